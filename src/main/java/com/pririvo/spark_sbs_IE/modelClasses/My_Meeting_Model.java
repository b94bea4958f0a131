/*
 * Holds a meeting's id, title, start time, location and description as strings;
 * My_Meeting_DrillDown_Model extends it with end time, organizer, contacts and users.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class My_Meeting_Model {
	/**
	 * The fields are package-private, so a subclass in this package can use them directly.
	 */
	String ID, Title, StartTime, Location, Description;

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

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getLocation() {
		return Location;
	}

	public void setLocation(String location) {
		Location = location;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}
}
