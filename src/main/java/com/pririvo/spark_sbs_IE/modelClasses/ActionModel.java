/*
 * Carries one action row as fifteen Strings: an activity's type, ID and status, the list it sits
 * in, and a contact's name, company, designation, phones and email. Each setter stores what it
 * gets, null included, and nothing is checked or derived, so every field is null until set. Unlike
 * ContactModel, it does not implement Serializable.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class ActionModel {

	/**
	 * These fields are package-private, so code in the same package may set them directly and skip
	 * the setters.
	 */
	String ActivityType,ActivityID,Status,ListHdrID,ListName,ID,ContactID,ContactName,Company,Designation,HomePhone,OfficePhone,
	OtherPhone,Mobile,Email;

	public String getListName() {
		return ListName;
	}

	public void setListName(String listName) {
		ListName = listName;
	}

	/**
	 * ActivityID and ActivityType are independent Strings; setting one never changes the other.
	 */
	public String getActivityID() {
		return ActivityID;
	}

	public void setActivityID(String activityID) {
		ActivityID = activityID;
	}

	public String getActivityType() {
		return ActivityType;
	}

	public void setActivityType(String activityType) {
		ActivityType = activityType;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public String getContactID() {
		return ContactID;
	}

	public void setContactID(String contactID) {
		ContactID = contactID;
	}

	public String getContactName() {
		return ContactName;
	}

	public void setContactName(String contactName) {
		ContactName = contactName;
	}

	public String getDesignation() {
		return Designation;
	}

	public void setDesignation(String designation) {
		Designation = designation;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getHomePhone() {
		return HomePhone;
	}

	public void setHomePhone(String homePhone) {
		HomePhone = homePhone;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	/**
	 * Stored as text with no link to ListName, so a caller must set both to keep them matching.
	 */
	public String getListHdrID() {
		return ListHdrID;
	}

	public void setListHdrID(String listHdrID) {
		ListHdrID = listHdrID;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getOfficePhone() {
		return OfficePhone;
	}

	public void setOfficePhone(String officePhone) {
		OfficePhone = officePhone;
	}

	public String getOtherPhone() {
		return OtherPhone;
	}

	public void setOtherPhone(String otherPhone) {
		OtherPhone = otherPhone;
	}

	/**
	 * Status is free text; any value, including null, is kept exactly as given.
	 */
	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	
	
}
