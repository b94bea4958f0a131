/*
 * Holds a user's id and title with a selection flag; the Assign, ShareUsers and Participants
 * subclasses reuse it unchanged.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class Users_LogActivity_Model {
	String ID, Title;
	/**
	 * New instances start unselected.
	 */
	private boolean mIsSelected = false;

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

	public boolean ismIsSelected() {
		return mIsSelected;
	}

	public void setmIsSelected(boolean mIsSelected) {
		this.mIsSelected = mIsSelected;
	}
}
