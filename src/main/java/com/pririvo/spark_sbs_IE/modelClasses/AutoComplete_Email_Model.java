/*
 * Holds one autocomplete entry as strings: an ID, title and type, plus a company id, company name,
 * contact count and email.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class AutoComplete_Email_Model {
	String ID, Title, Type, CompanyId, CompanyName, ContactCount, Email;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	/**
	 * Company, contact count and email have setters but no getters in this class; code in the same
	 * package can read the fields directly.
	 */
	public void setCompanyId(String companyId) {
		CompanyId = companyId;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public void setContactCount(String contactCount) {
		ContactCount = contactCount;
	}

	public void setEmail(String email) {
		Email = email;
	}
}
