/*
 * Holds a service's id, title and count as strings; the count is not parsed, so any text is stored
 * as given.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class ServicePeovided {
	String Id, Title, Count;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}
}
