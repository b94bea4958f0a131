/*
 * Holds a Name and value pair alongside a String-to-String map, each stored and returned as given.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

import java.util.HashMap;

public class AutoComplete_CorporateContact_Model {
	String Name,value;
	HashMap<String, String> hashCorporateContacts;
	
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	/**
	 * Returns the same map reference that was set, null until then, so edits made through it
	 * change this object's map.
	 */
	public HashMap<String, String> getHashCorporateContacts() {
		return hashCorporateContacts;
	}
	public void setHashCorporateContacts(
			HashMap<String, String> hashCorporateContacts) {
		this.hashCorporateContacts = hashCorporateContacts;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

}
