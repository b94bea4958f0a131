/*
 * Describes one event track: its id, parent event id, name, track and event dates, time,
 * description, location, representatives and request status, plus a selection flag. The flag is
 * the only non-text field.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

/**
 * Every accessor keeps the m prefix of its field, so callers use names like getmTrackId and
 * isMisSelected rather than getTrackId.
 */
public class EventTrack {
    String mTrackId;
    String mEventID;
    String mTrackName;
    /**
     * Both dates are stored as text and never parsed here, so their format is whatever the caller
     * supplies.
     */
    String mTrackDate;
    String mEventDate;
    String mTrackTime;
    String mTrackDesc;
    String mTrackLocation;
    String mTrackRepresentatives;
    /**
     * A String that starts null; no set of allowed values is enforced.
     */
    String mRequestStatus;
    /**
     * A primitive boolean, so it starts false and can never be null.
     */
    boolean misSelected;

    public String getmTrackTime() {
        return mTrackTime;
    }

    public void setmTrackTime(String mTrackTime) {
        this.mTrackTime = mTrackTime;
    }

    /**
     * The is form is used because the field is boolean; its name combines the m prefix with
     * isSelected.
     */
    public boolean isMisSelected() {
        return misSelected;
    }

    public void setMisSelected(boolean misSelected) {
        this.misSelected = misSelected;
    }

    public String getmEventID() {
        return mEventID;
    }

    public void setmEventID(String mEventID) {
        this.mEventID = mEventID;
    }

    public String getmTrackId() {
         return   mTrackId;
    }

    public void setmTrackId(String mTrackId) {
        this.mTrackId = mTrackId;
    }

    public String getmEventDate() {
        return mEventDate;
    }

    public void setmEventDate(String mEventDate) {
        this.mEventDate = mEventDate;
    }

    public String getmRequestStatus() {
        return mRequestStatus;
    }

    public void setmRequestStatus(String mRequestStatus) {
        this.mRequestStatus = mRequestStatus;
    }

    public String getmTrackDate() {
        return mTrackDate;
    }

    public void setmTrackDate(String mTrackDate) {
        this.mTrackDate = mTrackDate;
    }

    public String getmTrackDesc() {
        return mTrackDesc;
    }

    public void setmTrackDesc(String mTrackDesc) {
        this.mTrackDesc = mTrackDesc;
    }

    public String getmTrackLocation() {
        return mTrackLocation;
    }

    public void setmTrackLocation(String mTrackLocation) {
        this.mTrackLocation = mTrackLocation;
    }

    public String getmTrackName() {
        return mTrackName;
    }

    public void setmTrackName(String mTrackName) {
        this.mTrackName = mTrackName;
    }

    public String getmTrackRepresentatives() {
        return mTrackRepresentatives;
    }

    public void setmTrackRepresentatives(String mTrackRepresentatives) {
        this.mTrackRepresentatives = mTrackRepresentatives;
    }
}
