/*
 * Holds one date-and-time slot as strings (date, time, interval, an event's start and end, and a
 * chosen start and end) together with a selection flag.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class AddRequestDateTimeModel {
	/**
	 * All seven values are kept as the strings passed in, with no parsing or checks, so one never
	 * set reads back as null.
	 */
	String Date, Time, Interval, EventStartTime, EventEndTime, SelectedStartTime, SelectedEndTime;
	/**
	 * Starts false, so a new slot is unselected until setmIsSelected(true) is called.
	 */
	private boolean mIsSelected = false;

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getInterval() {
		return Interval;
	}

	public void setInterval(String interval) {
		Interval = interval;
	}

	public String getEventStartTime() {
		return EventStartTime;
	}

	public void setEventStartTime(String eventStartTime) {
		EventStartTime = eventStartTime;
	}

	public String getEventEndTime() {
		return EventEndTime;
	}

	public void setEventEndTime(String eventEndTime) {
		EventEndTime = eventEndTime;
	}

	public String getSelectedStartTime() {
		return SelectedStartTime;
	}

	public void setSelectedStartTime(String selectedStartTime) {
		SelectedStartTime = selectedStartTime;
	}

	public String getSelectedEndTime() {
		return SelectedEndTime;
	}

	public void setSelectedEndTime(String selectedEndTime) {
		SelectedEndTime = selectedEndTime;
	}

	public boolean ismIsSelected() {
		return mIsSelected;
	}

	public void setmIsSelected(boolean mIsSelected) {
		this.mIsSelected = mIsSelected;
	}
}
