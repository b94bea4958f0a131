/*
 * Holds a contact's name and company as strings; the company has a setter only.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class Contact {
	String Name, Company;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setCompany(String company) {
		Company = company;
	}
}
