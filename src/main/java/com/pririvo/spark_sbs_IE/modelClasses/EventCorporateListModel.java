/*
 * Holds one corporate row for an event list: corporate id and name, pending and request counts,
 * event id and status, all as text with getters and setters.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class EventCorporateListModel {
    String CorpID;
    String CorpName;
    /**
     * The counts are strings and start null; a numeric comparison needs parsing first.
     */
    String PendingCount;
    String ReqCount;
    String EventId;
    /**
     * The status is free text; nothing in this class limits which values it may hold.
     */
    String Status;

    public String getEventId() {
        return EventId;
    }

    public void setEventId(String eventId) {
        EventId = eventId;
    }

    public String getCorpID() {
        return CorpID;
    }

    public void setCorpID(String corpID) {
        CorpID = corpID;
    }

    public String getCorpName() {
        return CorpName;
    }

    public void setCorpName(String corpName) {
        CorpName = corpName;
    }

    public String getPendingCount() {
        return PendingCount;
    }

    public void setPendingCount(String pendingCount) {
        PendingCount = pendingCount;
    }

    public String getReqCount() {
        return ReqCount;
    }

    public void setReqCount(String reqCount) {
        ReqCount = reqCount;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
