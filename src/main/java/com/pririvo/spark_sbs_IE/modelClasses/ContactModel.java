/*
 * Holds one contact as it appears in a list, as thirteen Strings with plain getters and setters.
 * They cover list name and header id, the contact's ID, name, company, designation, phones, email
 * and status. It is Serializable, and since every field is a String, the whole object can be
 * written by Java serialization with no extra handling.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

import java.io.Serializable;

public class ContactModel implements Serializable {

	/**
	 * These fields are package-private, so code in this package can read and write them without
	 * the accessors; each is null until set.
	 */
	String ListName,Company,ContactID,ContactName,Designation,HomePhone,OfficePhone,
	OtherPhone,Mobile,Email,ID,ListHdrID,Status;

	public String getListName() {
		return ListName;
	}

	public void setListName(String listName) {
		ListName = listName;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}

	/**
	 * Spelled ContactID here, while ContactDetailsModel uses ContactId, so copying between the two
	 * needs the matching accessor on each side.
	 */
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
	 * Status is free text; setStatus keeps whatever it is given, null included.
	 */
	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	
	

	
	
	}
