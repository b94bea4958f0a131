/*
 * Adds an end time, an organizer, a list of Contact entries and a list of user strings to the
 * fields of My_Meeting_Model.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

import java.util.ArrayList;

public class My_Meeting_DrillDown_Model extends My_Meeting_Model {
	String EndTime, Organizer;
	ArrayList<Contact> ContactList;
	ArrayList<String> User;

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public void setOrganizer(String organizer) {
		Organizer = organizer;
	}

	/**
	 * Returns the list held, not a copy, so changes made through it change this meeting's
	 * contacts.
	 */
	public ArrayList<Contact> getContactList() {
		return ContactList;
	}

	public void setContactList(ArrayList<Contact> contactList) {
		ContactList = contactList;
	}

	public ArrayList<String> getUser() {
		return User;
	}

	public void setUser(ArrayList<String> user) {
		User = user;
	}
}
