/*
 * Holds a stock's id and name for an autocomplete entry, plus a string-to-string map that
 * setHashStock stores by reference.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

import java.util.HashMap;

public class StockAutoCompleteModel {
	String StockID, StockName;
	HashMap<String, String> hashStock;

	/**
	 * The id has a setter but no getter in this class.
	 */
	public void setStockID(String stockID) {
		StockID = stockID;
	}

	public String getStockName() {
		return StockName;
	}

	public void setStockName(String stockName) {
		StockName = stockName;
	}

	public void setHashStock(HashMap<String, String> hashStock) {
		this.hashStock = hashStock;
	}
}
