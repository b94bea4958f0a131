/*
 * Holds one activity entry: id, name, count, contact id and frequency, three maps of related names
 * and ids, and a selection flag. It has only getters and setters.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

import java.util.HashMap;

public class Log_Activity_Model {
    String ActivityID;
    String ActivityName;
    /**
     * The count is text and starts null, so it must be parsed before any arithmetic.
     */
    String ActivityCount;
    String ContactID;
    String Frequency;
    /**
     * The three maps have no initialiser and stay null until their setters run.
     */
    HashMap<String,String> logActivityUsers;
    HashMap<String,String> savingID;
    HashMap<String,String> savingNameUser;
    /**
     * Unlike the other fields this one is private, so code elsewhere in the package must use the
     * accessors. It starts false explicitly.
     */
    private boolean mIsSelected = false;

    public HashMap<String, String> getSavingNameUser() {
        return savingNameUser;
    }

    public void setSavingNameUser(HashMap<String, String> savingNameUser) {
        this.savingNameUser = savingNameUser;
    }

    /**
     * Returns the live map, so changes a caller makes to it are seen through this object.
     */
    public HashMap<String, String> getSavingID() {
        return savingID;
    }

    public void setSavingID(HashMap<String, String> savingID) {
        this.savingID = savingID;
    }

    /**
     * The getter name keeps the field's m prefix, giving ismIsSelected.
     */
    public boolean ismIsSelected() {
        return mIsSelected;
    }

    public void setmIsSelected(boolean mIsSelected) {
        this.mIsSelected = mIsSelected;
    }

    public String getActivityCount() {
        return ActivityCount;
    }

    public void setActivityCount(String activityCount) {
        ActivityCount = activityCount;
    }

    public String getActivityID() {
        return ActivityID;
    }

    public void setActivityID(String activityID) {
        ActivityID = activityID;
    }

    public String getActivityName() {
        return ActivityName;
    }

    public void setActivityName(String activityName) {
        ActivityName = activityName;
    }

    public String getContactID() {
        return ContactID;
    }

    public void setContactID(String contactID) {
        ContactID = contactID;
    }

    public String getFrequency() {
        return Frequency;
    }

    public void setFrequency(String frequency) {
        Frequency = frequency;
    }

    public HashMap<String, String> getLogActivityUsers() {
        return logActivityUsers;
    }

    public void setLogActivityUsers(HashMap<String, String> logActivityUsers) {
        this.logActivityUsers = logActivityUsers;
    }
}
