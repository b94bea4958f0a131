/*
 * Describes one meeting slot with a corporate: date, slot start and end, slot type, corporate name
 * and id, representatives and meeting type. It stores only text fields accessed through getters
 * and setters.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class EventClientDetailMeetingModel {
    /**
     * Date is a String field, not a date type; nothing here parses it or checks it against the
     * slot times.
     */
    String Date;
    String SlotEnd;
    String SlotStart;
    String SlotType;
    String CorpName;
    String CorpID;
    String Representatives;
    String MeetingType;

    public String getRepresentatives() {
        return Representatives;
    }

    public void setRepresentatives(String representatives) {
        Representatives = representatives;
    }

    public String getMeetingType() {
        return MeetingType;
    }

    public void setMeetingType(String meetingType) {
        MeetingType = meetingType;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getSlotEnd() {
        return SlotEnd;
    }

    public void setSlotEnd(String slotEnd) {
        SlotEnd = slotEnd;
    }

    /**
     * Returns the slot start exactly as stored; nothing in this class checks that SlotStart comes
     * before SlotEnd.
     */
    public String getSlotStart() {
        return SlotStart;
    }

    public void setSlotStart(String slotStart) {
        SlotStart = slotStart;
    }

    public String getSlotType() {
        return SlotType;
    }

    public void setSlotType(String slotType) {
        SlotType = slotType;
    }

    public String getCorpName() {
        return CorpName;
    }

    public void setCorpName(String corpName) {
        CorpName = corpName;
    }

    public String getCorpID() {
        return CorpID;
    }

    public void setCorpID(String corpID) {
        CorpID = corpID;
    }
}
