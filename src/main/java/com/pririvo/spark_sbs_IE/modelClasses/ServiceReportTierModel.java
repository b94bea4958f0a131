/*
 * Holds a tier's name and value strings and a selection flag that starts false.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class ServiceReportTierModel {
	String Name, Value;
	private boolean mIsSelected = false;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * Value can be set but has no getter in this class.
	 */
	public void setValue(String value) {
		Value = value;
	}

	public boolean ismIsSelected() {
		return mIsSelected;
	}

	public void setmIsSelected(boolean mIsSelected) {
		this.mIsSelected = mIsSelected;
	}
}
