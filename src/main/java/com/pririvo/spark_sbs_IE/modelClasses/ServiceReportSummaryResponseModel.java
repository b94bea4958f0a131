/*
 * Holds a service report summary in two groups: three lists of per-activity strings with an
 * ActivitiesSize count, and six scalar String fields for client, tier, contact, employee, and the
 * actual and mandated totals. Setters store the given objects as they are and getters return them,
 * so a list fetched here is the same instance the caller supplied.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

import java.util.ArrayList;

public class ServiceReportSummaryResponseModel
{
	/**
	 * ActivitiesSize is a String set on its own. Nothing here keeps it equal to the list sizes or
	 * keeps the three lists the same length, so code that indexes them together must check that.
	 */
	String ActivitiesSize;
	
	ArrayList<String> activityName;
	ArrayList<String> actualCount;
	ArrayList<String> mandatedCount;
	
	public String getActivitiesSize()
	{
		return ActivitiesSize;
	}
	public void setActivitiesSize(String activitiesSize)
	{
		this.ActivitiesSize = activitiesSize;
	}
	public ArrayList<String> getActivityName()
	{
		return activityName;
	}
	public void setActivityName(ArrayList<String> activityName)
	{
		this.activityName = activityName;
	}
	public ArrayList<String> getActualCount()
	{
		return actualCount;
	}
	public void setActualCount(ArrayList<String> actualCount)
	{
		this.actualCount = actualCount;
	}
	public ArrayList<String> getMandatedCount()
	{
		return mandatedCount;
	}
	public void setMandatedCount(ArrayList<String> mandatedCount)
	{
		this.mandatedCount = mandatedCount;
	}
	
	
	String Client;
	String ClientTier;
	String Contact;
	String Employee;
	String TotalActual;
	String TotalMandate;
	
	
	public String getClient()
	{
		return Client;
	}
	public void setClient(String client)
	{
		this.Client = client;
	}
	public String getClientTier()
	{
		return ClientTier;
	}
	public void setClientTier(String clientTier)
	{
		this.ClientTier = clientTier;
	}
	public String getContact()
	{
		return Contact;
	}
	public void setContact(String contact)
	{
		this.Contact = contact;
	}
	public String getEmployee()
	{
		return Employee;
	}
	public void setEmployee(String employee)
	{
		this.Employee = employee;
	}
	public String getTotalActual()
	{
		return TotalActual;
	}
	public void setTotalActual(String totalActual)
	{
		this.TotalActual = totalActual;
	}
	public String getTotalMandate()
	{
		return TotalMandate;
	}
	public void setTotalMandate(String totalMandate)
	{
		this.TotalMandate = totalMandate;
	}

}
