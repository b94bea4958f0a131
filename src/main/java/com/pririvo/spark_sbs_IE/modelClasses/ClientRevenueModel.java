/*
 * Holds one revenue row as seven Strings: a time span, actual and target amounts, gross and net
 * brokerage, a percentage, and lstInactive.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class ClientRevenueModel {
	/**
	 * Amounts stay as text, so nothing here works out a percentage from actual and target. For an
	 * actual of "40" and a target of "50", Percentage holds only what a caller sets.
	 */
	String TimeSpan,Actual,Target,GrossBrokerage,NetBrokerage,Percentage,lstInactive;

	/**
	 * This field starts lowercase unlike the others, but its accessor pair follows the same
	 * get/set naming.
	 */
	public String getLstInactive() {
		return lstInactive;
	}

	public void setLstInactive(String lstInactive) {
		this.lstInactive = lstInactive;
	}

	public String getActual() {
		return Actual;
	}

	public void setActual(String actual) {
		Actual = actual;
	}

	public String getGrossBrokerage() {
		return GrossBrokerage;
	}

	public void setGrossBrokerage(String grossBrokerage) {
		GrossBrokerage = grossBrokerage;
	}

	public String getNetBrokerage() {
		return NetBrokerage;
	}

	public void setNetBrokerage(String netBrokerage) {
		NetBrokerage = netBrokerage;
	}

	public String getPercentage() {
		return Percentage;
	}

	public void setPercentage(String percentage) {
		Percentage = percentage;
	}

	public String getTarget() {
		return Target;
	}

	public void setTarget(String target) {
		Target = target;
	}

	public String getTimeSpan() {
		return TimeSpan;
	}

	public void setTimeSpan(String timeSpan) {
		TimeSpan = timeSpan;
	}
	

}
