/*
 * Holds one status line for an activity as five Strings: activity name, contact name, user name,
 * date and remarks. Each is stored and returned as given.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class ActivityStatus_Model {

	String ActivityName,ContactName,UserName,DATE,REMARKS;

	public String getREMARKS() {
		return REMARKS;
	}

	public void setREMARKS(String rEMARKS) {
		REMARKS = rEMARKS;
	}

	/**
	 * No date format is checked here; the String comes back exactly as it was set, null included.
	 */
	public String getDATE() {
		return DATE;
	}

	public void setDATE(String dATE) {
		DATE = dATE;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getActivityName() {
		return ActivityName;
	}

	public void setActivityName(String activityName) {
		ActivityName = activityName;
	}

	public String getContactName() {
		return ContactName;
	}

	public void setContactName(String contactName) {
		ContactName = contactName;
	}	
	
	
	
}
