/*
 * Holds one inactive client's row as strings: client name, client type, last date and account
 * manager.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class Inactive_Client_DrillDown_Model {
	String ClientName, ClientType, LastDate, AccountManager;

	public String getClientName() {
		return ClientName;
	}

	public void setClientName(String clientName) {
		ClientName = clientName;
	}

	public String getClientType() {
		return ClientType;
	}

	public void setClientType(String clientType) {
		ClientType = clientType;
	}

	public String getLastDate() {
		return LastDate;
	}

	public void setLastDate(String lastDate) {
		LastDate = lastDate;
	}

	/**
	 * The account manager can be set here but has no getter in this class; same-package code can
	 * read the field directly.
	 */
	public void setAccountManager(String accountManager) {
		AccountManager = accountManager;
	}
}
