/*
 * Groups three lists for one registration: event tracks, AddRequestDateTimeModel entries and
 * meeting requests. It has only getters and setters, and each list is null until set.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

import java.util.ArrayList;

public class RegisterDataModel {
    ArrayList<EventTrack> mEventTrackList;
    ArrayList<AddRequestDateTimeModel> mAddReqDateTimeModelList;
    ArrayList<MeetingRequestModel> mMeetingRequestModelList;

    /**
     * Returns the stored list itself, so a caller's edits change this object's contents.
     */
    public ArrayList<EventTrack> getmEventTrackList() {
        return mEventTrackList;
    }

    /**
     * Keeps the caller's list reference, so the list is shared rather than copied.
     */
    public void setmEventTrackList(ArrayList<EventTrack> mEventTrackList) {
        this.mEventTrackList = mEventTrackList;
    }

    public ArrayList<AddRequestDateTimeModel> getmAddReqDateTimeModelList() {
        return mAddReqDateTimeModelList;
    }

    public void setmAddReqDateTimeModelList(ArrayList<AddRequestDateTimeModel> mAddReqDateTimeModelList) {
        this.mAddReqDateTimeModelList = mAddReqDateTimeModelList;
    }

    public ArrayList<MeetingRequestModel> getmMeetingRequestModelList() {
        return mMeetingRequestModelList;
    }

    public void setmMeetingRequestModelList(ArrayList<MeetingRequestModel> mMeetingRequestModelList) {
        this.mMeetingRequestModelList = mMeetingRequestModelList;
    }
}
