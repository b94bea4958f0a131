/*
 * Holds one service report detail row as ten String fields, from activity and date through
 * participants, remarks and tags. Each field has a getter and setter that pass the value through
 * unchanged.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class ServiceReportDetailResponseModel
{
	/**
	 * All fields start null. ActivityDate and Duration are plain text, so any date or numeric
	 * handling is left to the caller, including what to do on null or malformed text.
	 */
	String Activity;
	String ActivityDate;
	String Client;
	String Contact;
	String Duration;
	String Employee;
	String Participants;
	String Remarks;
	String Subject;
	String Tags;
	public String getSubject()
	{
		return Subject;
	}
	public void setSubject(String subject)
	{
		this.Subject = subject;
	}
	public String getActivity()
	{
		return Activity;
	}
	public void setActivity(String activity)
	{
		this.Activity = activity;
	}
	public String getActivityDate()
	{
		return ActivityDate;
	}
	public void setActivityDate(String activityDate)
	{
		this.ActivityDate = activityDate;
	}
	public String getRemarks()
	{
		return Remarks;
	}
	public void setRemarks(String remarks)
	{
		this.Remarks = remarks;
	}
	
	public String getClient()
	{
		return Client;
	}
	public void setClient(String client)
	{
		this.Client = client;
	}
	public String getContact()
	{
		return Contact;
	}
	public void setContact(String contact)
	{
		this.Contact = contact;
	}
	public String getDuration()
	{
		return Duration;
	}
	public void setDuration(String duration)
	{
		this.Duration = duration;
	}
	public String getEmployee()
	{
		return Employee;
	}
	public void setEmployee(String employee)
	{
		this.Employee = employee;
	}
	public String getParticipants()
	{
		return Participants;
	}
	public void setParticipants(String participants)
	{
		this.Participants = participants;
	}
	public String getTags()
	{
		return Tags;
	}
	public void setTags(String tags)
	{
		this.Tags = tags;
	}

}
