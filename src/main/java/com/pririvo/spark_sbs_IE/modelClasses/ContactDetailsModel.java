/*
 * Describes one contact in detail with twenty-four Strings. They cover name, ID, company,
 * designation, department, several phone numbers, two emails, fax, address, secretary details,
 * status, owners, remarks and a few flags. Each has a plain getter and setter that stores and
 * returns the value unchanged, with no checks, so unset fields read null. ClientDetailsModel holds
 * a list of these objects.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class ContactDetailsModel {

	/**
	 * Declared apart from the main group but handled the same way: package-private Strings with
	 * plain accessors.
	 */
	String OtherNo,Extention,Designation;
	
	/**
	 * These fields are package-private, so same-package code can set them without the setters. The
	 * id is spelled ContactId here, with accessors getContactId and setContactId.
	 */
	String Address,AlternateEmail,BusinessFax,CallFlag,	Company,ContactId,
	ContactName,ContactStatus,	CreatedBy,Department,	HomeNo,
	InteractionUser,	Mandated,	Mobile,	OfficeNo,Owners,Remarks,
	SecretaryEMail,SecretaryMobileNo,	SecretaryName,EmailID;

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getAlternateEmail() {
		return AlternateEmail;
	}

	public void setAlternateEmail(String alternateEmail) {
		AlternateEmail = alternateEmail;
	}

	public String getBusinessFax() {
		return BusinessFax;
	}

	public void setBusinessFax(String businessFax) {
		BusinessFax = businessFax;
	}

	/**
	 * CallFlag is a String, not a boolean, so its meaning rests on the text stored.
	 */
	public String getCallFlag() {
		return CallFlag;
	}

	public void setCallFlag(String callFlag) {
		CallFlag = callFlag;
	}

	public String getContactStatus() {
		return ContactStatus;
	}

	public void setContactStatus(String contactStatus) {
		ContactStatus = contactStatus;
	}

	public String getDepartment() {
		return Department;
	}

	public void setDepartment(String department) {
		Department = department;
	}

	public String getDesignation() {
		return Designation;
	}

	public void setDesignation(String designation) {
		Designation = designation;
	}

	/**
	 * Extention is kept apart from OfficeNo; nothing joins the two into one number.
	 */
	public String getExtention() {
		return Extention;
	}

	public void setExtention(String extention) {
		Extention = extention;
	}

	
	public String getHomeNo() {
		return HomeNo;
	}

	public void setHomeNo(String homeNo) {
		HomeNo = homeNo;
	}

	public String getInteractionUser() {
		return InteractionUser;
	}

	public void setInteractionUser(String interactionUser) {
		InteractionUser = interactionUser;
	}

	/**
	 * Mandated is text as well; any value, null included, is kept as given.
	 */
	public String getMandated() {
		return Mandated;
	}

	public void setMandated(String mandated) {
		Mandated = mandated;
	}

	

	public String getOtherNo() {
		return OtherNo;
	}

	public void setOtherNo(String otherNo) {
		OtherNo = otherNo;
	}

	/**
	 * Owners is one String; nothing here splits it into separate names.
	 */
	public String getOwners() {
		return Owners;
	}

	public void setOwners(String owners) {
		Owners = owners;
	}

	public String getRemarks() {
		return Remarks;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

	/**
	 * The three secretary fields are set one at a time; setting any one of them leaves the others
	 * unchanged.
	 */
	public String getSecretaryEMail() {
		return SecretaryEMail;
	}

	public void setSecretaryEMail(String secretaryEMail) {
		SecretaryEMail = secretaryEMail;
	}

	public String getSecretaryMobileNo() {
		return SecretaryMobileNo;
	}

	public void setSecretaryMobileNo(String secretaryMobileNo) {
		SecretaryMobileNo = secretaryMobileNo;
	}

	public String getSecretaryName() {
		return SecretaryName;
	}

	public void setSecretaryName(String secretaryName) {
		SecretaryName = secretaryName;
	}

	public String getContactId() {
		return ContactId;
	}

	public void setContactId(String contactId) {
		ContactId = contactId;
	}

	public String getContactName() {
		return ContactName;
	}

	public void setContactName(String contactName) {
		ContactName = contactName;
	}

	public String getCreatedBy() {
		return CreatedBy;
	}

	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}

	/**
	 * The main email is in EmailID and a second one in AlternateEmail; neither is checked for
	 * format.
	 */
	public String getEmailID() {
		return EmailID;
	}

	public void setEmailID(String emailID) {
		EmailID = emailID;
	}

	/**
	 * Mobile, OfficeNo, HomeNo and OtherNo are separate Strings; none falls back to another when
	 * it is null.
	 */
	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getOfficeNo() {
		return OfficeNo;
	}

	public void setOfficeNo(String officeNo) {
		OfficeNo = officeNo;
	}

	
	

}
