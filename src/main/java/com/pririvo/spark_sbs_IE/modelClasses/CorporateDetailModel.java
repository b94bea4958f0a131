/*
 * Holds one corporate contact record as plain text fields: company, contact, phone, email,
 * secretary, ownership and status details. There is no logic: each getter returns its field and
 * each setter overwrites it. Callers fill a record through the setters and read it back through
 * the getters.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

/**
 * Every field is package-private, so other classes in this package can read or assign them
 * directly without going through the setters. With only the default constructor, every field
 * starts as null until something sets it.
 */
public class CorporateDetailModel {
	String Address;
	String AlternateEmail;
	String BusinessFax;
	String CallFlag;
	/**
	 * Although it names a count, this is a String, so a caller that needs arithmetic must parse
	 * it; an unset count is null, not zero.
	 */
	String ContactCount;
	String ContactStatus;
	String Department;
	String Extention;
	String HomeNo;
	String InteractionUser;
	String Mandated;
	String OtherNo;
	String Owners;
	String Remarks;
	String SecretaryEMail;
	String SecretaryMobileNo;
	String SecretaryName;
	/**
	 * ContactId here and ContactID further down are two separate fields. getContactId/setContactId
	 * and getContactID/setContactID each touch only their own field, so setting one leaves the
	 * other null or unchanged.
	 */
	String ContactId;
	String CreatedBy;
	String Mobile;
	String CorporateID;
	String Sector;
	String PrimaryAccountManager;
	/**
	 * This field and corporateName start with a lowercase letter, unlike the rest. Their setters
	 * must assign through this., because the parameter has the same name and would otherwise only
	 * be assigned to itself.
	 */
	String status;
	String Website;
	String corporateName;
	String City;
	String ContactID;
	String Designation;
	String Company;
	String ContactName;
	String OfficeNo;
	String EmailID;

	public String getAddress() {
		return Address;
	}

	/**
	 * Stores the argument as given, with no trimming, validation or null check; every setter in
	 * this class behaves the same way.
	 */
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

	public String getCreatedBy() {
		return CreatedBy;
	}

	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getContactCount() {
		return ContactCount;
	}

	public void setContactCount(String contactCount) {
		ContactCount = contactCount;
	}

	public String getCorporateID() {
		return CorporateID;
	}

	public void setCorporateID(String corporateID) {
		CorporateID = corporateID;
	}

	public String getSector() {
		return Sector;
	}

	public void setSector(String sector) {
		Sector = sector;
	}

	public String getPrimaryAccountManager() {
		return PrimaryAccountManager;
	}

	public void setPrimaryAccountManager(String primaryAccountManager) {
		PrimaryAccountManager = primaryAccountManager;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Without this. the assignment would target the parameter, and status would stay null.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getWebsite() {
		return Website;
	}

	public void setWebsite(String website) {
		Website = website;
	}

	public String getCorporateName() {
		return corporateName;
	}

	/**
	 * The parameter shadows the field, so this. is required for the value to be kept.
	 */
	public void setCorporateName(String corporateName) {
		this.corporateName = corporateName;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getContactID() {
		return ContactID;
	}

	public void setContactID(String contactID) {
		ContactID = contactID;
	}

	public String getDesignation() {
		return Designation;
	}

	public void setDesignation(String designation) {
		Designation = designation;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public String getContactName() {
		return ContactName;
	}

	public void setContactName(String contactName) {
		ContactName = contactName;
	}

	public String getOfficeNo() {
		return OfficeNo;
	}

	public void setOfficeNo(String officeNo) {
		OfficeNo = officeNo;
	}

	public String getEmailID() {
		return EmailID;
	}

	public void setEmailID(String emailID) {
		EmailID = emailID;
	}

}
