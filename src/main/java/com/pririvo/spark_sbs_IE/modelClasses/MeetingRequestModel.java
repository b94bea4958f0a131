/*
 * Pairs a meeting date and meeting type with one AddRequestCorporateModel. All three start null
 * and are set and read through getters and setters.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class MeetingRequestModel {
    String mMeetingDate;
    String mMeetingType;
    /**
     * The setter keeps the reference it is given, so this object and the caller share one
     * AddRequestCorporateModel.
     */
    AddRequestCorporateModel mAddReqCorpModel;

    public AddRequestCorporateModel getmAddReqCorpModel() {
        return mAddReqCorpModel;
    }

    public void setmAddReqCorpModel(AddRequestCorporateModel mAddReqCorpModel) {
        this.mAddReqCorpModel = mAddReqCorpModel;
    }

    public String getmMeetingDate() {
        return mMeetingDate;
    }

    public void setmMeetingDate(String mMeetingDate) {
        this.mMeetingDate = mMeetingDate;
    }

    public String getmMeetingType() {
        return mMeetingType;
    }

    public void setmMeetingType(String mMeetingType) {
        this.mMeetingType = mMeetingType;
    }
}
