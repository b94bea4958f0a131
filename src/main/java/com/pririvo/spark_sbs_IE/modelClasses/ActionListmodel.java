/*
 * Holds one action list record as twelve String fields behind plain getters and setters. It is
 * Serializable, and since every field is a String, the whole object can be written by Java
 * serialization with no extra handling. No value is checked or converted: each setter stores its
 * argument as given, null included, so unset fields read null.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

import java.io.Serializable;

public class ActionListmodel implements Serializable {

	/**
	 * These fields are package-private, so code in this package can read and write them without
	 * going through the accessors.
	 */
	String ListName,ListID,AssignedTo,Tasks,CreatedBy,CreatedOn,Count,Periodicity,
	ExpCompletionDate,Details,DeleteFlag,ActivityTypeCSV;

	/**
	 * Count is text, so a count of 5 comes back as "5" and must be parsed before any arithmetic.
	 */
	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

	/**
	 * The value comes back as the single String that was stored; nothing here splits it into
	 * parts.
	 */
	public String getActivityTypeCSV() {
		return ActivityTypeCSV;
	}

	public void setActivityTypeCSV(String activityTypeCSV) {
		ActivityTypeCSV = activityTypeCSV;
	}

	public String getAssignedTo() {
		return AssignedTo;
	}

	public void setAssignedTo(String assignedTo) {
		AssignedTo = assignedTo;
	}

	public String getCreatedBy() {
		return CreatedBy;
	}

	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}

	public String getCreatedOn() {
		return CreatedOn;
	}

	public void setCreatedOn(String createdOn) {
		CreatedOn = createdOn;
	}

	/**
	 * DeleteFlag is a String, not a boolean, so its meaning rests entirely on the text stored.
	 */
	public String getDeleteFlag() {
		return DeleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		DeleteFlag = deleteFlag;
	}

	public String getDetails() {
		return Details;
	}

	public void setDetails(String details) {
		Details = details;
	}

	public String getExpCompletionDate() {
		return ExpCompletionDate;
	}

	public void setExpCompletionDate(String expCompletionDate) {
		ExpCompletionDate = expCompletionDate;
	}

	public String getListID() {
		return ListID;
	}

	public void setListID(String listID) {
		ListID = listID;
	}

	public String getListName() {
		return ListName;
	}

	public void setListName(String listName) {
		ListName = listName;
	}

	public String getPeriodicity() {
		return Periodicity;
	}

	public void setPeriodicity(String periodicity) {
		Periodicity = periodicity;
	}

	public String getTasks() {
		return Tasks;
	}

	public void setTasks(String tasks) {
		Tasks = tasks;
	}


}
