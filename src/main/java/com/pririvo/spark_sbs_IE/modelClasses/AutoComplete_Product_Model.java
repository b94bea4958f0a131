/*
 * Pairs a product's name with a value string and keeps a string-to-string map.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

import java.util.HashMap;

public class AutoComplete_Product_Model {
	String Name, Value;
	/**
	 * Holds the caller's map itself, not a copy, so later changes to it show here.
	 */
	HashMap<String, String> hashProducts;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public void setHashProducts(HashMap<String, String> hashProducts) {
		this.hashProducts = hashProducts;
	}
}
