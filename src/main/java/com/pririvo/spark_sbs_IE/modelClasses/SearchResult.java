/*
 * Carries one search hit as 23 String fields covering client, contact, corporate and phone
 * details. Each field has a getter and setter that store and return the value unchanged. The class
 * implements Serializable so an instance can be written out and restored whole, and because every
 * field is a String, the whole object serializes without extra work.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Changing its
 * fields or non-private methods changes that value, and instances serialized before the change
 * then fail to deserialize.
 */
public class SearchResult implements Serializable {

	/**
	 * Fields are package-private, so code in this package may set them directly without going
	 * through the setters.
	 */
	String Geography;
	/**
	 * Mobile_ID is the field behind getMobile_NO and setMobile_No; no accessor uses the Mobile_ID
	 * name.
	 */
	String Mobile_ID;
	String call_flag;
	String city;
	String clientType;
	String client_Code;
	String client_ID;
	String client_Name;
	String company;
	String contact_Name;
	String contact_id;
	String corporateID;
	String corporate_Name;
	String designation;
	String homeNo;

	String office_No;
	String other_No;
	String primaryAccountManager;
	/**
	 * search_Tyupe and searchType are independent fields, each with its own accessors. Writing one
	 * does not update the other, so callers must read the same field they set.
	 */
	String search_Tyupe;
	String sector;
	String searchType;
	String statud;
	String website;
	
	
	
	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public String getClient_Code() {
		return client_Code;
	}

	public void setClient_Code(String client_Code) {
		this.client_Code = client_Code;
	}

	public String getClient_ID() {
		return client_ID;
	}

	public void setClient_ID(String client_ID) {
		this.client_ID = client_ID;
	}

	public String getClient_Name() {
		return client_Name;
	}

	public void setClient_Name(String client_Name) {
		this.client_Name = client_Name;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getGeography() {
		return Geography;
	}

	public void setGeography(String geography) {
		this.Geography = geography;
	}

	public String getPrimaryAccountManager() {
		return primaryAccountManager;
	}

	public void setPrimaryAccountManager(String primaryAccountManager) {
		this.primaryAccountManager = primaryAccountManager;
	}

	public String getStatud() {
		return statud;
	}

	public void setStatud(String statud) {
		this.statud = statud;
	}
	public String getSearch_Tyupe() {
		return search_Tyupe;
	}

	public void setSearch_Tyupe(String search_Tyupe) {
		this.search_Tyupe = search_Tyupe;
	}

	
	public String getCall_flag() {
		return call_flag;
	}

	public void setCall_flag(String call_flag) {
		this.call_flag = call_flag;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getContact_id() {
		return contact_id;
	}

	public void setContact_id(String contact_id) {
		this.contact_id = contact_id;
	}

	public String getContact_Name() {
		return contact_Name;
	}

	public void setContact_Name(String contact_Name) {
		this.contact_Name = contact_Name;
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public String getHomeNo() {
		return homeNo;
	}

	public void setHomeNo(String homeNo) {
		this.homeNo = homeNo;
	}

	public String getMobile_NO() {
		return this.Mobile_ID;
	}

	public void setMobile_No(String mobile_ID) {
		this.Mobile_ID = mobile_ID;
	}

	public String getOffice_No() {
		return office_No;
	}

	public void setOffice_No(String office_No) {
		this.office_No = office_No;
	}

	public String getOther_No() {
		return other_No;
	}

	public void setOther_No(String other_No) {
		this.other_No = other_No;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCorporateID() {
		return corporateID;
	}

	public void setCorporateID(String corporateID) {
		this.corporateID = corporateID;
	}

	public String getCorporate_Name() {
		return corporate_Name;
	}

	public void setCorporate_Name(String corporate_Name) {
		this.corporate_Name = corporate_Name;
	}

	

	public String getSector() {
		return sector;
	}

	public void setSector(String sector) {
		this.sector = sector;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}
}
