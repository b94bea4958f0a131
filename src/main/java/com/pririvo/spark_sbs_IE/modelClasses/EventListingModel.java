/*
 * Holds one event listing as six strings (id, name, type, venue, start date and end date), each
 * with a getter and setter.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class EventListingModel {
	/**
	 * The dates stay as the strings given, unparsed, so any ordering or formatting of StartDate
	 * and EndDate is left to the code that reads them.
	 */
	String EventID, EventName, EventType, EventVenue, StartDate, EndDate;

	public String getEventID() {
		return EventID;
	}

	public void setEventID(String eventID) {
		EventID = eventID;
	}

	public String getEventName() {
		return EventName;
	}

	public void setEventName(String eventName) {
		EventName = eventName;
	}

	public String getEventType() {
		return EventType;
	}

	public void setEventType(String eventType) {
		EventType = eventType;
	}

	public String getEventVenue() {
		return EventVenue;
	}

	public void setEventVenue(String eventVenue) {
		EventVenue = eventVenue;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String startDate) {
		StartDate = startDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
}
