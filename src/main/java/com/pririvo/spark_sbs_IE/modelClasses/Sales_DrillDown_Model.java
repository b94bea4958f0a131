/*
 * Holds one row of drill-down data as twelve String fields, each read and written through its own
 * getter and setter with no conversion or checks. Every field starts as null until its setter
 * runs. Values such as PendingCount are kept as text, so any numeric use needs a parse by the
 * caller.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class Sales_DrillDown_Model {
	
	/**
	 * Fields have no access modifier, so classes in this package can read and write them directly
	 * without going through the setters.
	 */
	String ID;
	String Activityname;
	String CompanyName;
	String ContactName;
	String LastContact;
	String MobPhn;
	String OfficePhn;
	String OtherPhn;
	String PendingCount;
	String ReadOn;
	String Source;
	/**
	 * ContactID is separate from ID; setting one leaves the other unchanged.
	 */
	String ContactID;
	
	public String getContactID()
	{
		return ContactID;
	}
	public void setContactID(String contactID)
	{
		this.ContactID = contactID;
	}
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		this.ID = iD;
	}
	public String getActivityname() {
		return Activityname;
	}
	public void setActivityname(String activityname) {
		this.Activityname = activityname;
	}
	public String getCompanyName() {
		return CompanyName;
	}
	public void setCompanyName(String companyName) {
		this.CompanyName = companyName;
	}
	
	public String getContactName() {
		return ContactName;
	}
	public void setContactName(String contactName) {
		this.ContactName = contactName;
	}
	public String getLastContact() {
		return LastContact;
	}
	public void setLastContact(String lastContact) {
		this.LastContact = lastContact;
	}
	
	public String getMobPhn() {
		return MobPhn;
	}
	public void setMobPhn(String mobPhn) {
		this.MobPhn = mobPhn;
	}
	public String getOfficePhn() {
		return OfficePhn;
	}
	
	public void setOfficePhn(String officePhn) {
		this.OfficePhn = officePhn;
	}
	
	public String getOtherPhn() {
		return OtherPhn;
	}
	
	public void setOtherPhn(String otherPhn) {
		this.OtherPhn = otherPhn;
	}
	
	public String getPendingCount() {
		return PendingCount;
	}
	
	public void setPendingCount(String pendingCount) {
		this.PendingCount = pendingCount;
	}
	
	public String getReadOn() {
		return ReadOn;
	}
	
	public void setReadOn(String readOn) {
		this.ReadOn = readOn;
	}
	
	public String getSource() {
		return Source;
	}
	
	public void setSource(String source) {
		this.Source = source;
	}
	

}
