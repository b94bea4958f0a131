/*
 * Describes one meeting with a client: date, slot times and type, client and contact names,
 * location, meeting type, a representative value, and a list of client contact names. It has only
 * getters and setters.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

import java.util.ArrayList;

public class EventCorporateDetailMeetingModel {
    /**
     * All nine String fields are declared in one statement and start null.
     */
    String Date,SlotEnd,SlotStart,SlotType,ClientName,ContName,Location,MeetingType,MeetingRep;
    /**
     * Stays null until setClientContactName is called, so a caller reading it must handle null as
     * well as an empty list.
     */
    ArrayList<String> ClientContactName;

    public String getMeetingRep() {
        return MeetingRep;
    }

    public void setMeetingRep(String meetingRep) {
        MeetingRep = meetingRep;
    }

    public String getMeetingType() {
        return MeetingType;
    }

    public void setMeetingType(String meetingType) {
        MeetingType = meetingType;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this object's
     * contents.
     */
    public ArrayList<String> getClientContactName() {
        return ClientContactName;
    }

    /**
     * Keeps the reference passed in, so the caller and this object share one list.
     */
    public void setClientContactName(ArrayList<String> clientContactName) {
        ClientContactName = clientContactName;
    }

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public String getContName() {
        return ContName;
    }

    public void setContName(String contName) {
        ContName = contName;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getSlotEnd() {
        return SlotEnd;
    }

    public void setSlotEnd(String slotEnd) {
        SlotEnd = slotEnd;
    }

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
}
