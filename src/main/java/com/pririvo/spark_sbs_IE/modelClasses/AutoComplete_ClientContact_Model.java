/*
 * Extends AutoComplete_CorporateContact_Model with a string-to-string map, which
 * setHashClientContacts stores as the caller's own map, not a copy.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

import java.util.HashMap;

public class AutoComplete_ClientContact_Model extends AutoComplete_CorporateContact_Model {
	HashMap<String, String> hashClientContacts;

	public void setHashClientContacts(HashMap<String, String> hashClientContacts) {
		this.hashClientContacts = hashClientContacts;
	}
}
