/*
 * Holds one contact row as strings: id, name, company, designation, mobile number and other
 * number.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class My_Mandated_List_Model {
	String ContactID, ContactName, Company, Designation, MobileNo, OtherNo;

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

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public String getDesignation() {
		return Designation;
	}

	public void setDesignation(String designation) {
		Designation = designation;
	}

	/**
	 * The two phone numbers have setters but no getters here; code in this package can still read
	 * the fields directly.
	 */
	public void setMobileNo(String mobileNo) {
		MobileNo = mobileNo;
	}

	public void setOtherNo(String otherNo) {
		OtherNo = otherNo;
	}
}
