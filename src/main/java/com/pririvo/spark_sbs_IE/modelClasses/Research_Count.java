/*
 * Holds one research item's Id, Name, Readby and SharedWith values as strings, each with a getter
 * and setter that store and return the value unchanged.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class Research_Count {
	String Id, Name, Readby, SharedWith;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getReadby() {
		return Readby;
	}

	public void setReadby(String readby) {
		Readby = readby;
	}

	public String getSharedWith() {
		return SharedWith;
	}

	public void setSharedWith(String sharedWith) {
		SharedWith = sharedWith;
	}
}
