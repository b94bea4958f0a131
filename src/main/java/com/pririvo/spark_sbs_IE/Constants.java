/*
 * Holds app-wide static values: the service base URLs and the REST version segment, the keys used
 * in fragment argument bundles, service method names, and mutable static state that screens share,
 * such as selected ID and name lists, the current contact model and call details.
 */
package com.pririvo.spark_sbs_IE;

import com.pririvo.spark_sbs_IE.modelClasses.ContactDetailsModel;

import java.util.ArrayList;

public class Constants {

    /**
     * Placed between sURL and the REST method path, as in sURL + "v2" +
     * "/ClientServiceDrillDownV2/...".
     */
    public static String sVersionNumber = "v2";

    /**
     * Base for service calls; it ends with a slash, so method names and paths are appended
     * directly.
     */
    public static String sURL = "http://203.0.113.10:8081/SBSWebService/MobileService.svc/";

    public static String lPasswordRest = "0";
    /**
     * These keys name Bundle entries, and sender and receiver must use the same constant; the
     * drill-down fragment reads sClientsID, sActivityID, sCount and sView.
     */
    public static String sSearchText = "SearchText";
    public static String sSearchType = "SearchType";
    public static String sFoundText = "FoundItem";
    public static String sFilterType = "FilterType";
    public static String sContactsID = "ContactsID";
    public static String sContactsName = "ContactsName";
    public static String sClientsID = "ClientsID";
    public static String sPhoneNO = "sPhoneNO";
    public static String sActivityID = "ActivityID";
    public static String sProductID = "ProductID";
    public static String sCorporateID = "CorporateID";
    public static String sView = "View";
    public static String sCount = "Count";

    public static String sListID = "ListID";
    public static String sListName = "ListName";
    public static String sListType = "ListType";
    public static String sResearchID = "ResearchID";
    public static String sResearchName = "ResearchName";

    public static String sEventID = "EventID";
    public static String sEventName = "EventName";
    public static String sEventPeriod = "EventPeriod";
    public static String sEventType = "EventType";

    public static String sCommonURL = "http://203.0.113.10:8081/SBSWebService/MobileService.svc/";
    public static String sRegKeyURL = "http://203.0.113.10:8081/SBSWebService/MobileService.svc/";

    public static String sCustomMessage = "Please update your system to get this feature!!";

    public static final String sDirectoryName = "SBS";

    /**
     * Both start as null, so readers must check for null before use.
     */
    public static ArrayList<String> sIDList = null;
    public static ArrayList<String> sNameList = null;
    /**
     * Service method names appended to a base URL; sResearchLazyLoadingMethodName and
     * mResearchDetailingMethod hold the same name.
     */
    public static String sSearchMethodName = "GetPreferenceWiseReportsFilter";
    public static String sResearchTop10MethodName = "GetSectorStockWiseReportsTop10";
    public static String sResearchLazyLoadingMethodName = "GetRecentResearchBy";
    public static String mResearchDetailingMethod = "GetRecentResearchBy";
    public static String sDownloadMethodName = "ResearchReportDownload";
    public static String sFullPath = "";
    public static ContactDetailsModel sContactDetailsModel;

    /**
     * Mutable call state shared across screens; it starts as empty strings.
     */
    public static String sCall_Start_Time = "";
    public static String sCall_Number = "";

    public static String sMinimumCall_Duration = "";
}
