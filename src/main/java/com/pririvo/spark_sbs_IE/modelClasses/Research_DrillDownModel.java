/*
 * Holds one drill-down row linking a contact to an activity: company and contact names and id,
 * activity name, pending count, source, read-on value, three phone numbers and last contact. All
 * are strings with getters and setters.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class Research_DrillDownModel {
    /**
     * The eleven String fields are declared in one statement and all start null until their
     * setters run.
     */
    String CompanyName,ActivityName,PendingCount,ContactID,ContactName,Source,ReadOn,OfficeNo,MobileNo,OtherNo,LastContact;

    public String getContactID() {
        return ContactID;
    }

    public void setContactID(String contactID) {
        ContactID = contactID;
    }

    public String getActivityName() {
        return ActivityName;
    }

    public void setActivityName(String activityName) {
        ActivityName = activityName;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    /**
     * LastContact is returned exactly as stored; it is never parsed as a date here.
     */
    public String getLastContact() {
        return LastContact;
    }

    public void setLastContact(String lastContact) {
        LastContact = lastContact;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getOfficeNo() {
        return OfficeNo;
    }

    public void setOfficeNo(String officeNo) {
        OfficeNo = officeNo;
    }

    public String getOtherNo() {
        return OtherNo;
    }

    public void setOtherNo(String otherNo) {
        OtherNo = otherNo;
    }

    /**
     * PendingCount is text, so a caller must parse it before comparing or summing.
     */
    public String getPendingCount() {
        return PendingCount;
    }

    public void setPendingCount(String pendingCount) {
        PendingCount = pendingCount;
    }

    /**
     * ReadOn is returned as the raw stored string, or null if it was never set.
     */
    public String getReadOn() {
        return ReadOn;
    }

    public void setReadOn(String readOn) {
        ReadOn = readOn;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }
}
