/*
 * Holds one contact suggestion: its name, its ID, a client name and a String-to-String map, each
 * set and read through plain accessors.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

import java.util.HashMap;

public class ServiceReportContactAutoCompleteModel {
	
	String ContactName;
	String ContactID;
	String ClientName;
	/**
	 * The setter keeps the caller's HashMap itself and the getter hands back that same object, so
	 * changes made through either reference show in the other.
	 */
	HashMap<String, String> hashContact;
	
	public String getContactID() {
		return ContactID;
	}
	public String getClientName() {
		return ClientName;
	}
	public void setClientName(String clientName) {
		this.ClientName = clientName;
	}
	
	public void setContactID(String contactID) {
		this.ContactID = contactID;
	}
	public String getContactName() {
		return ContactName;
	}
	public void setContactName(String contactName) {
		this.ContactName = contactName;
	}
	public HashMap<String, String> getHashContact() {
		return hashContact;
	}
	public void setHashContact(HashMap<String, String> hashContact) {
		this.hashContact = hashContact;
	}
	
	
	
	

}
