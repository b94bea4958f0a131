/*
 * Describes one client by eight Strings: ID, name, code, type, primary account manager, status,
 * tier and geography. It links the client to its contacts through a list of ContactDetailsModel
 * objects. Nothing is validated, and every field is null until set.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

import java.util.ArrayList;

public class ClientDetailsModel {
String ClientID,ClientName,ClientCode,ClientType,PrimaryAccountManager,Status,TierName,Geography;


/**
 * This list is null until set, because the class never creates one, so a caller must supply it
 * before contacts can be added through the getter.
 */
ArrayList<ContactDetailsModel> mContactModelList;

/**
 * Returns the stored list itself rather than a copy, so adding or removing contacts through it
 * changes this object.
 */
public ArrayList<ContactDetailsModel> getmContactModelList() {
	return mContactModelList;
}
/**
 * Keeps the caller's list, not a copy, so later edits by the caller show up here.
 */
public void setmContactModelList(ArrayList<ContactDetailsModel> mContactModelList) {
	this.mContactModelList = mContactModelList;
}
public String getClientCode() {
	return ClientCode;
}
public void setClientCode(String clientCode) {
	ClientCode = clientCode;
}
public String getClientID() {
	return ClientID;
}
public void setClientID(String clientID) {
	ClientID = clientID;
}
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
public String getGeography() {
	return Geography;
}
public void setGeography(String geography) {
	Geography = geography;
}
public String getPrimaryAccountManager() {
	return PrimaryAccountManager;
}
public void setPrimaryAccountManager(String primaryAccountManager) {
	PrimaryAccountManager = primaryAccountManager;
}
/**
 * Status is free text; any value is stored exactly as given.
 */
public String getStatus() {
	return Status;
}
public void setStatus(String status) {
	Status = status;
}
public String getTierName() {
	return TierName;
}
public void setTierName(String tierName) {
	TierName = tierName;
}

}
