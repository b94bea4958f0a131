/*
 * Holds one activity wall entry as seven Strings with plain getters and setters: entry date,
 * remarks, company, contact name, a display type, user name and CommonKey.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class ActivityWallModel {

	String EntryDate,Remarks,Company,ContactName,ActivityDisplayType,UserName,CommonKey;

	/**
	 * CommonKey comes back as stored; nothing in this class builds or checks it, so it is null
	 * until a caller sets it.
	 */
	public String getCommonKey() {
		return CommonKey;
	}

	public void setCommonKey(String commonKey) {
		CommonKey = commonKey;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getActivityDisplayType() {
		return ActivityDisplayType;
	}

	public void setActivityDisplayType(String activityDisplayType) {
		ActivityDisplayType = activityDisplayType;
	}

	public String getContactName() {
		return ContactName;
	}

	public void setContactName(String contactName) {
		ContactName = contactName;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}

	/**
	 * The entry date is free text; no parsing or format check happens here.
	 */
	public String getEntryDate() {
		return EntryDate;
	}

	public void setEntryDate(String entryDate) {
		EntryDate = entryDate;
	}

	public String getRemarks() {
		return Remarks;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

}
