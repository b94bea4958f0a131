/*
 * An ActionListmodel whose setListDetails passes its value to the inherited setDetails.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class ContactListModel extends ActionListmodel {

	public void setListDetails(String listDetails) {
		setDetails(listDetails);
	}
}
