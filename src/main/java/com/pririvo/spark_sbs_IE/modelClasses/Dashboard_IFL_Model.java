/*
 * Carries one dashboard entry: a label, a type, a count, an ordering value, and three maps of
 * per-key figures. It has no behaviour beyond getters and setters.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

import java.util.HashMap;

public class Dashboard_IFL_Model {
    /**
     * The scalar fields start as "" and 0, so their getters never return null before a setter
     * runs. The three maps below have no initialiser and stay null until set.
     */
    String Text= "";
    String Type= "";
    Integer Count = 0;
    Integer OrderId = 0;
    HashMap<String,String> NotouchPer;
    HashMap<String,String> noTouchCount;
    HashMap<Integer,Integer> hashCounts;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    /**
     * Returns the stored map itself, so changes a caller makes to it show up in this object.
     */
    public HashMap<String, String> getNotouchPer() {
        return NotouchPer;
    }

    public void setNotouchPer(HashMap<String, String> notouchPer) {
        NotouchPer = notouchPer;
    }

    public HashMap<String, String> getNoTouchCount() {
        return noTouchCount;
    }

    public void setNoTouchCount(HashMap<String, String> noTouchCount) {
        this.noTouchCount = noTouchCount;
    }

    public HashMap<Integer, Integer> getHashCounts() {
        return hashCounts;
    }

    /**
     * Keeps the caller's map reference; later edits to that map through the caller are visible
     * here.
     */
    public void setHashCounts(HashMap<Integer, Integer> hashCounts) {
        this.hashCounts = hashCounts;
    }

    public Integer getCount() {
        return Count;
    }

    public void setCount(Integer count) {
        Count = count;
    }

    public Integer getOrderId() {
        return OrderId;
    }

    public void setOrderId(Integer orderId) {
        OrderId = orderId;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }
}
