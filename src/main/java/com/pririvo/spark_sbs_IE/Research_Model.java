/*
 * Holds one research report as plain fields: report text, company and sector data, prices, author
 * contact details, a note id, an attachment list and a thumbnail Bitmap. Every accessor stores or
 * returns the reference it is given, with no checks, conversion or copying, so a value read back
 * is exactly what was last set. Prices, dates, ids and the liked flag are all kept as Strings, and
 * code that wants to compare prices must parse them first. The fields have no access modifier, so
 * other classes in this package can read or write them directly without going through the
 * accessors.
 */
package com.pririvo.spark_sbs_IE;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Research_Model implements Parcelable {

    /**
     * Nothing here is set in a constructor, so every getter returns null until its matching setter
     * has run.
     */
    String Company;
    String CurrentPrice;
    String Date;
    String Description;
    String Id;
    String LeadAuthor;

    String Product;
    String Recommendation;
    String ReportName;
    String Sector;
    String SubAuthor;
    String TargetPrice;
    String Title;
    /**
     * The setter keeps the caller's list itself, so changes the caller makes to that list later
     * also show through getmAttachments.
     */
    ArrayList<String> mAttachments;
    String mNoteId;
    String mVideoLink;
    /**
     * The liked state is a String, not a boolean, and its accessors are named getLiked and
     * setLiked rather than after the field.
     */
    String isLiked;
    /**
     * The decoded thumbnail is kept in memory for as long as this model object is referenced.
     */
    Bitmap mThumbnailImg;
    String AuthorEmail;
    String AuthorMobile;
    String LeadAuthorID;
    String ContentType;
    String Designation;
    String ActiveInactiveStatus;

    public String getContentType() {
        return ContentType;
    }

    public void setContentType(String contentType) {
        ContentType = contentType;
    }

    public String getDesignation() {
        return Designation;
    }

    public void setDesignation(String designation) {
        Designation = designation;
    }

    public String getActiveInactiveStatus() {
        return ActiveInactiveStatus;
    }

    public void setActiveInactiveStatus(String activeInactiveStatus) {
        ActiveInactiveStatus = activeInactiveStatus;
    }

    public String getmNoteId() {
        return mNoteId;
    }

    public void setmNoteId(String mNoteId) {
        this.mNoteId = mNoteId;
    }

    public ArrayList<String> getmAttachments() {
        return mAttachments;
    }

    public void setmAttachments(ArrayList<String> mAttachments) {
        this.mAttachments = mAttachments;
    }

    public String getmVideoLink() {
        return mVideoLink;
    }

    public void setmVideoLink(String mVideoLink) {
        this.mVideoLink = mVideoLink;
    }

    /**
     * Returns the raw string that was last passed to setLiked, or null if setLiked was never
     * called.
     */
    public String getLiked() {
        return isLiked;
    }

    public void setLiked(String liked) {
        isLiked = liked;
    }

    public Bitmap getmThumbnailImg() {
        return mThumbnailImg;
    }

    public void setmThumbnailImg(Bitmap mThumbnailImg) {
        this.mThumbnailImg = mThumbnailImg;
    }

    public String getAuthorEmail() {
        return AuthorEmail;
    }

    public void setAuthorEmail(String authorEmail) {
        AuthorEmail = authorEmail;
    }

    public String getAuthorMobile() {
        return AuthorMobile;
    }

    public void setAuthorMobile(String authorMobile) {
        AuthorMobile = authorMobile;
    }

    public String getLeadAuthorID() {
        return LeadAuthorID;
    }

    public void setLeadAuthorID(String leadAuthorID) {
        LeadAuthorID = leadAuthorID;
    }

    public String getCompany() {

        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public String getCurrentPrice() {
        return CurrentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        CurrentPrice = currentPrice;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getLeadAuthor() {
        return LeadAuthor;
    }

    public void setLeadAuthor(String leadAuthor) {
        LeadAuthor = leadAuthor;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getRecommendation() {
        return Recommendation;
    }

    public void setRecommendation(String recommendation) {
        Recommendation = recommendation;
    }

    public String getReportName() {
        return ReportName;
    }

    public void setReportName(String reportName) {
        ReportName = reportName;
    }

    public String getSector() {
        return Sector;
    }

    public void setSector(String sector) {
        Sector = sector;
    }

    public String getSubAuthor() {
        return SubAuthor;
    }

    public void setSubAuthor(String subAuthor) {
        SubAuthor = subAuthor;
    }

    public String getTargetPrice() {
        return TargetPrice;
    }

    public void setTargetPrice(String targetPrice) {
        TargetPrice = targetPrice;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    @Override
    public int describeContents() {
        // Returning 0 flags no special contents, such as file descriptors, for the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public static final Research_Model CREATOR = new Research_Model();
}
