/*
 * Pairs a filter name with a checked flag.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class SearchFilterTypeModel {

    String mFilterName;
    /**
     * This is a boxed Boolean, so it starts as null rather than false; unboxing it before
     * setmIsChecked runs throws NullPointerException.
     */
    Boolean mIsChecked;

    public String getmFilterName() {
        return mFilterName;
    }

    public void setmFilterName(String mFilterName) {
        this.mFilterName = mFilterName;
    }

    public Boolean getmIsChecked() {
        return mIsChecked;
    }

    public void setmIsChecked(Boolean mIsChecked) {
        this.mIsChecked = mIsChecked;
    }
}
