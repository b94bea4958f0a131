/*
 * Holds a client's id and name for an autocomplete entry, plus a string-to-string map that
 * setHashClient stores by reference.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

import java.util.HashMap;

public class ServiceReportClientAutoCompleteModel {
	String ClientID, ClientName;
	HashMap<String, String> hashClient;

	/**
	 * The id has a setter but no getter in this class.
	 */
	public void setClientID(String clientID) {
		ClientID = clientID;
	}

	public String getClientName() {
		return ClientName;
	}

	public void setClientName(String clientName) {
		ClientName = clientName;
	}

	public void setHashClient(HashMap<String, String> hashClient) {
		this.hashClient = hashClient;
	}
}
