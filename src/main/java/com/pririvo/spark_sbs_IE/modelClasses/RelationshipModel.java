/*
 * Describes one relationship entry: status, modified-on value, employee name, mobile, email and
 * designation, business unit and type. All are strings reached through getters and setters.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class RelationshipModel {
    /**
     * The eight fields are declared in one statement and all start null.
     */
    String Status,ModifiedOn,EmployeeMobile,EmployeeEmail,EmployeeDesignation,Employee,BusinessUnit,Type;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getBusinessUnit() {
        return BusinessUnit;
    }

    public void setBusinessUnit(String businessUnit) {
        BusinessUnit = businessUnit;
    }

    public String getEmployee() {
        return Employee;
    }

    public void setEmployee(String employee) {
        Employee = employee;
    }

    public String getEmployeeDesignation() {
        return EmployeeDesignation;
    }

    public void setEmployeeDesignation(String employeeDesignation) {
        EmployeeDesignation = employeeDesignation;
    }

    public String getEmployeeEmail() {
        return EmployeeEmail;
    }

    public void setEmployeeEmail(String employeeEmail) {
        EmployeeEmail = employeeEmail;
    }

    public String getEmployeeMobile() {
        return EmployeeMobile;
    }

    public void setEmployeeMobile(String employeeMobile) {
        EmployeeMobile = employeeMobile;
    }

    /**
     * ModifiedOn is text, not a date type, and nothing here parses it.
     */
    public String getModifiedOn() {
        return ModifiedOn;
    }

    public void setModifiedOn(String modifiedOn) {
        ModifiedOn = modifiedOn;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
