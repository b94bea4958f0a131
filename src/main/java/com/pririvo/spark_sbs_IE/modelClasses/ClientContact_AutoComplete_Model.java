/*
 * Holds a client name, a contact name, a contact id and a String-to-String map, with plain
 * accessors and no checks.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

import java.util.HashMap;

public class ClientContact_AutoComplete_Model {
	String ClientName,ContName,ContId;
	HashMap<String, String> hashClientContact;
	public String getClientName() {
		return ClientName;
	}
	public void setClientName(String clientName) {
		ClientName = clientName;
	}
	/**
	 * The map is shared by reference with whoever set it, and it is null until set.
	 */
	public HashMap<String, String> getHashClientContact() {
		return hashClientContact;
	}
	public void setHashClientContact(HashMap<String, String> hashClientContact) {
		this.hashClientContact = hashClientContact;
	}
	public String getContName() {
		return ContName;
	}
	public void setContName(String contName) {
		ContName = contName;
	}
	/**
	 * The setter stores the id as given, null included, and the getter returns it unchanged.
	 */
	public String getContId() {
		return ContId;
	}
	public void setContId(String contId) {
		ContId = contId;
	}
	
	
}
