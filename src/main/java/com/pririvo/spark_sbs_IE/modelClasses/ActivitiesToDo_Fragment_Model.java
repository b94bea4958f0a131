/*
 * Holds one to-do entry as eight Strings with plain accessors and no checks. It pairs an activity
 * name and source with a contact's company, name, phones and ID, plus a pending count.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class ActivitiesToDo_Fragment_Model {
	/**
	 * These fields are package-private, so same-package code can bypass the accessors.
	 */
	String Activityname,Source,CompanyName,ContactName,MobPhn,OfficePhn,PendingCount,ContactID;

	public String getContactID() {
		return ContactID;
	}

	public void setContactID(String contactID) {
		ContactID = contactID;
	}

	public String getActivityname() {
		return Activityname;
	}

	public void setActivityname(String activityname) {
		Activityname = activityname;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public String getContactName() {
		return ContactName;
	}

	public void setContactName(String contactName) {
		ContactName = contactName;
	}

	public String getMobPhn() {
		return MobPhn;
	}

	public void setMobPhn(String mobPhn) {
		MobPhn = mobPhn;
	}

	public String getOfficePhn() {
		return OfficePhn;
	}

	public void setOfficePhn(String officePhn) {
		OfficePhn = officePhn;
	}

	/**
	 * The pending count is text: a count of 3 comes back as "3", so it needs parsing before it can
	 * be compared or added.
	 */
	public String getPendingCount() {
		return PendingCount;
	}

	public void setPendingCount(String pendingCount) {
		PendingCount = pendingCount;
	}

	public String getSource() {
		return Source;
	}

	public void setSource(String source) {
		Source = source;
	}

}
