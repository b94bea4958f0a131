/*
 * Keeps a corporate's ID and name, a chosen date, a list of dates, and two boolean flags, each
 * behind a plain getter and setter.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

import java.util.ArrayList;

public class AddRequestCorporateModel {
	String CorpID,CorpName,ChoosenDate;
	ArrayList<String> DateRangeList;
	/**
	 * Both flags start false, so a new object reads as neither MeetingType nor Requested until a
	 * setter changes it.
	 */
	private boolean MeetingType=false,Requested=false;
	
	public boolean isRequested() {
		return Requested;
	}

	public void setRequested(boolean requested) {
		Requested = requested;
	}

	public boolean isMeetingType() {
		return MeetingType;
	}

	public void setMeetingType(boolean meetingType) {
		MeetingType = meetingType;
	}

	/**
	 * ChoosenDate is stored apart from the list; nothing checks that it is one of the list's
	 * entries.
	 */
	public String getChoosenDate() {
		return ChoosenDate;
	}

	public void setChoosenDate(String choosenDate) {
		ChoosenDate = choosenDate;
	}

	/**
	 * Returns the stored list itself, which is null until set, so changes a caller makes through
	 * it show here too.
	 */
	public ArrayList<String> getDateRangeList() {
		return DateRangeList;
	}

	public void setDateRangeList(ArrayList<String> dateRangeList) {
		DateRangeList = dateRangeList;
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

	
}
