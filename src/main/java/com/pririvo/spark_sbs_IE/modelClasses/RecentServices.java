/*
 * Holds one recent activity as strings: its id, name and date, the client and contact names, an
 * IsActType value, the remarks and the user name.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class RecentServices {
	/**
	 * All eight values are stored exactly as given, with no parsing, so the date keeps whatever
	 * string form the caller supplied.
	 */
	String ActivityID, ActivityName, ActivityDate, ClientName, ContactName, IsActType, Remarks, UserName;

	public String getActivityID() {
		return ActivityID;
	}

	public void setActivityID(String activityID) {
		ActivityID = activityID;
	}

	public String getActivityName() {
		return ActivityName;
	}

	public void setActivityName(String activityName) {
		ActivityName = activityName;
	}

	public String getActivityDate() {
		return ActivityDate;
	}

	public void setActivityDate(String activityDate) {
		ActivityDate = activityDate;
	}

	/**
	 * ClientName and IsActType have setters but no getters in this class.
	 */
	public void setClientName(String clientName) {
		ClientName = clientName;
	}

	public String getContactName() {
		return ContactName;
	}

	public void setContactName(String contactName) {
		ContactName = contactName;
	}

	public void setIsActType(String isActType) {
		IsActType = isActType;
	}

	public String getRemarks() {
		return Remarks;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}
}
