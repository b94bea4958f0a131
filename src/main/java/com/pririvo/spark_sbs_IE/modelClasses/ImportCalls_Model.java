/*
 * Holds an imported call's name, date and number, which have getters but no setters here, and a
 * selection flag.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class ImportCalls_Model {
	String Call_name, Call_date, Number;
	/**
	 * Starts false; setmIsSelected changes it.
	 */
	private boolean mIsSelected = false;

	public String getCall_name() {
		return Call_name;
	}

	public String getCall_date() {
		return Call_date;
	}

	public String getNumber() {
		return Number;
	}

	public boolean ismIsSelected() {
		return mIsSelected;
	}

	public void setmIsSelected(boolean mIsSelected) {
		this.mIsSelected = mIsSelected;
	}
}
