/*
 * Pairs a client's name and type with four figures: target, actual, achievement and target total.
 * All are held as Strings, so no sum or ratio is computed here.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class ActivityTargetActual_Model {
	/**
	 * The figures are text: an actual of 40 against a target of 50 is stored as "40" and "50".
	 * Achievement holds only what a caller sets and is never derived from those two.
	 */
	String Target,Achievement,ClientName,ClientType,Actual,TargetTotal;

	public String getAchievement() {
		return Achievement;
	}

	public void setAchievement(String achievement) {
		Achievement = achievement;
	}

	public String getActual() {
		return Actual;
	}

	public void setActual(String actual) {
		Actual = actual;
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

	public String getTarget() {
		return Target;
	}

	public void setTarget(String target) {
		Target = target;
	}

	public String getTargetTotal() {
		return TargetTotal;
	}

	public void setTargetTotal(String targetTotal) {
		TargetTotal = targetTotal;
	}

	
	
}
