package com.pririvo.spark_sbs_IE;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_ClientContact_Model;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_CorporateContact_Model;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_Product_Model;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_Tag_Model;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import org.xmlpull.v1.XmlSerializer;

public class Log_Activity_Fragment extends Fragment {

    SmartBrokerApplication mApp;
    DashBoard mainContext;

    EditText mActivityDetailEt, mNextStepEt, mSubjectEt, mDuration_ET,
            mEnterLocationET, mClientQuery_ET;

    TextView mSelectParticipants, mSendNotificationsNames,
            mAsignedToEt, mShareWithNameTV;

    MultiAutoCompleteTextView mAutoCompleteProductEt,
            mAutoCompleteCorporateContactEt, mAutoCompleteClientContactET,
            mAutoCompleteTagEt;

    ArrayList<AutoComplete_Product_Model> mSelectedAutoCompleteProductList;
    ArrayList<AutoComplete_CorporateContact_Model> mSelectedAutoCompleteCorporateContactList;
    ArrayList<AutoComplete_ClientContact_Model> mSelectedAutoCompleteClientContactList;
    ArrayList<AutoComplete_Tag_Model> mSelectedAutoCompleteTagList;

    Spinner mStartTime_Spinner, mEndTime_Spinner, mStock_One_Spinner,
            mStock_Two_Spinner, mStock_Three_Spinner, mStock_Four_Spinner,
            mStock_Five_Spinner, mStock_Six_Spinner, mStock_Seven_Spinner,
            mStock_Eight_Spinner, mStock_Nine_Spinner, mStock_Ten_Spinner;

    AutoCompleteTextView mStock_One_ACTV, mStock_Two_ACTV, mStock_Three_ACTV,
            mStock_Four_ACTV, mStock_Five_ACTV, mStock_Six_ACTV,
            mStock_Seven_ACTV, mStock_Eight_ACTV, mStock_Nine_ACTV,
            mStock_Ten_ACTV;

    String mDateActivityTop, mContactID, mDomain, mSelectedActivityType, mDateDueBottom;
    String mSelectedParticipantsFinal = "";
    boolean mIsChecked = false;
    String mSelectedLocation = "", mResolutionDate_Value = "";
    HashMap<String, String> mUserHashMap, mStockHashMap, mActivityHashMap,
            mRecommendation_List_HashMap;

    StringWriter mwriter;

    /**
     * AsyncTask whose GenerateXml turns the fragment's form state into a single RequestData XML
     * string.
     */
    private class AsynClassForPostForBigVersion extends AsyncTask<String, Integer, String> {

        /**
         * Builds RequestData with User, details, Product, Stocks, Tag, Remarks, Subject,
         * TimeDuration, ClientQuery and FollowUp, in that order. It reads the views directly and
         * rewrites mContactID, mSelectedParticipantsFinal, mSelectedLocation, mDateDueBottom and
         * mwriter as it goes.
         */
        public String GenerateXml() {

            String returnStr = "";

            try {

                // With mApp null, nothing is built and "" is returned.
                if (mApp != null) {
                    XmlSerializer serializer = Xml.newSerializer();
                    mwriter = new StringWriter();
                    serializer.setOutput(mwriter);
                    serializer.startTag("", "RequestData");

                    serializer.startTag("", "User");
                    // User is sent as "userName|domain".
                    serializer.text(mApp.getUserNameBigVersion() + "|" + mDomain);
                    serializer.endTag("", "User");

                    serializer.startTag("", "details");

                    /* PART 1 STARTS */
                    String lSelectParticipants = "";

                    // Only selected client contacts whose names still appear in the field text are
                    // sent, so a selection removed from the text is left out. Names are compared
                    // trimmed and case-insensitively. For example, text "ann lee, Bob" with
                    // selections Ann Lee, Carl and Bob sends the values of Ann Lee and Bob only.
                    if (mSelectedAutoCompleteClientContactList != null && mSelectedAutoCompleteClientContactList.size() > 0) {

                        ArrayList<AutoComplete_ClientContact_Model> lList = null;

                        String lText = mAutoCompleteClientContactET.getText().toString();

                        // Text with commas is matched name by name. Text made only of commas, such
                        // as ",,,", splits to an empty array, which leaves lList null and adds no
                        // IDs. Without a comma, the whole trimmed text is treated as one name.
                        if (lText.contains(",")) {

                            String[] Parts = lText.split(",");

                            if (Parts != null && Parts.length > 0) {

                                lList = new ArrayList<>();

                                for (int i = 0; i < Parts.length; i++) {

                                    String lName = Parts[i].trim();

                                    if (!TextUtils.isEmpty(lName)) {

                                        for (int j = 0; j < mSelectedAutoCompleteClientContactList
                                                .size(); j++) {

                                            if (lName
                                                    .equalsIgnoreCase(mSelectedAutoCompleteClientContactList
                                                            .get(j).getName().trim())) {
                                                lList.add(mSelectedAutoCompleteClientContactList
                                                        .get(j));
                                            }

                                        }

                                    }

                                }

                            }

                        } else {

                            lList = new ArrayList<>();

                            String lName = lText.trim();

                            if (!TextUtils.isEmpty(lName)) {

                                for (int i = 0; i < mSelectedAutoCompleteClientContactList.size(); i++) {

                                    if (lName
                                            .equalsIgnoreCase(mSelectedAutoCompleteClientContactList
                                                    .get(i).getName().trim())) {
                                        lList.add(mSelectedAutoCompleteClientContactList
                                                .get(i));
                                    }

                                }

                            }

                        }

                        // A lone ID with no comma gets one appended so the IDs added below stay
                        // separated. For example, "12" becomes "12," and then "12,34,". An empty
                        // value becomes ",", and that leading comma is removed further down.
                        if (!mContactID.contains(",")) {
                            mContactID += ",";
                        }

                        if (lList != null && lList.size() > 0) {

                            // Values are gathered and passed through removeDuplicates before they
                            // are appended, because the same value can match more than once, for
                            // example when a name is typed twice.
                            ArrayList<String> lRemoveDuplicateList = new ArrayList<>();
                            for (int i = 0; i < lList.size(); i++) {
                                lRemoveDuplicateList.add(lList.get(i).getValue());
                            }

                            if (lRemoveDuplicateList != null && lRemoveDuplicateList.size() > 0) {
                                ArrayList<String> newList = Log_Activity_Fragment.removeDuplicates(lRemoveDuplicateList);
                                for (int i = 0; i < newList.size(); i++) {
                                    mContactID += newList.get(i) + ",";
                                }
                            }
                        }
                    }

                    // Corporate contacts use the same matching and append to the same mContactID,
                    // after the client IDs.
                    if (mSelectedAutoCompleteCorporateContactList != null && mSelectedAutoCompleteCorporateContactList.size() > 0) {

                        ArrayList<AutoComplete_CorporateContact_Model> lList = null;

                        String lText = mAutoCompleteCorporateContactEt.getText().toString();

                        if (lText.contains(",")) {

                            String[] Parts = lText.split(",");

                            if (Parts != null && Parts.length > 0) {

                                lList = new ArrayList<>();

                                for (int i = 0; i < Parts.length; i++) {

                                    String lName = Parts[i].trim();

                                    if (!TextUtils.isEmpty(lName)) {

                                        for (int j = 0; j < mSelectedAutoCompleteCorporateContactList
                                                .size(); j++) {

                                            if (lName
                                                    .equalsIgnoreCase(mSelectedAutoCompleteCorporateContactList
                                                            .get(j).getName().trim())) {
                                                lList.add(mSelectedAutoCompleteCorporateContactList
                                                        .get(j));
                                            }

                                        }

                                    }

                                }

                            }

                        } else {

                            lList = new ArrayList<>();

                            String lName = lText.trim();

                            if (!TextUtils.isEmpty(lName)) {

                                for (int i = 0; i < mSelectedAutoCompleteCorporateContactList.size(); i++) {

                                    if (lName
                                            .equalsIgnoreCase(mSelectedAutoCompleteCorporateContactList
                                                    .get(i).getName().trim())) {
                                        lList.add(mSelectedAutoCompleteCorporateContactList
                                                .get(i));
                                    }

                                }

                            }

                        }

                        // After the client block, mContactID usually already ends with a comma.
                        // This adds one only when it still has none.
                        if (!mContactID.contains(",")) {
                            mContactID += ",";
                        }

                        if (lList != null && lList.size() > 0) {

                            ArrayList<String> lRemoveDuplicateList = new ArrayList<>();
                            for (int i = 0; i < lList.size(); i++) {
                                lRemoveDuplicateList.add(lList.get(i).getValue());
                            }

                            if (lRemoveDuplicateList != null && lRemoveDuplicateList.size() > 0) {
                                ArrayList<String> newList = Log_Activity_Fragment.removeDuplicates(lRemoveDuplicateList);
                                for (int i = 0; i < newList.size(); i++) {
                                    mContactID += newList.get(i) + ",";
                                }
                            }
                        }
                    }

                    // This cuts the trailing comma left by the appends, for example "12,34,56," to
                    // "12,34,56".
                    if (mContactID != null && mContactID.length() > 0
                            && mContactID.charAt(mContactID.length() - 1) == ',') {
                        mContactID = mContactID.substring(0, mContactID.length() - 1);
                    }

                    if (mContactID != null && mContactID.length() > 0) {
                        // A leading comma is left when mContactID started out empty: "" becomes
                        // ",", then ",34,56," and, after the trailing cut, ",34,56". replaceFirst
                        // treats "," as a literal pattern, so only that first comma is removed.
                        if (mContactID.startsWith(",")) {
                            mContactID = mContactID.replaceFirst(",", "");
                        }
                    }

                    // This is a final pass over the combined client and corporate IDs. It splits
                    // on commas, drops empty or blank segments, passes the rest through
                    // removeDuplicates and rejoins them with commas. For example, "12,,34" gives
                    // "12,34". A value without any comma is left as it is.
                    if (mContactID != null && mContactID.length() > 0 && mContactID.contains(",")) {

                        String[] Parts = mContactID.split(",");

                        ArrayList<String> lRemoveDuplicateList = new ArrayList<>();

                        for (int i = 0; i < Parts.length; i++) {

                            if (!TextUtils.isEmpty(Parts[i])) {

                                String Text = Parts[i].trim();

                                if (!TextUtils.isEmpty(Text)) {

                                    lRemoveDuplicateList.add(Text);

                                }

                            }
                        }

                        // The field is cleared so the rebuilt list replaces the old value rather
                        // than adding to it.
                        mContactID = "";

                        if (lRemoveDuplicateList != null && lRemoveDuplicateList.size() > 0) {
                            ArrayList<String> newList = Log_Activity_Fragment.removeDuplicates(lRemoveDuplicateList);
                            for (int i = 0; i < newList.size(); i++) {
                                mContactID += newList.get(i) + ",";
                            }
                        }

                        if (mContactID != null && mContactID.length() > 0
                                && mContactID.charAt(mContactID.length() - 1) == ',') {
                            mContactID = mContactID.substring(0, mContactID.length() - 1);
                        }

                        System.out.print(mContactID);
                    }

                    // Participant IDs come from the view's tag, not its visible text. A single
                    // trailing comma is removed below.
                    if (mSelectParticipants.getTag() != null && mSelectParticipants.getTag().toString().length() > 0) {
                        lSelectParticipants = mSelectParticipants.getTag()
                                .toString();
                    }
                    if (lSelectParticipants != null
                            && lSelectParticipants.length() > 0
                            && lSelectParticipants.charAt(lSelectParticipants
                            .length() - 1) == ',') {
                        lSelectParticipants = lSelectParticipants.substring(0,
                                lSelectParticipants.length() - 1);
                    }

                    // This trims the field itself, so the stored value loses its trailing comma as
                    // well.
                    if (mSelectedParticipantsFinal != null
                            && mSelectedParticipantsFinal.length() > 0
                            && mSelectedParticipantsFinal.charAt(mSelectedParticipantsFinal
                            .length() - 1) == ',') {
                        mSelectedParticipantsFinal = mSelectedParticipantsFinal.substring(0,
                                mSelectedParticipantsFinal.length() - 1);
                    }

                    /* PART 1 END */

                    /* PART 2 START; FOR USER_LIST SELECTED ID */

                    String lNotificationID = "";
                    String lNotificationName;
                    String[] lNotificationParts = null;

                    if (mSendNotificationsNames != null
                            && mSendNotificationsNames.getText().toString().length() > 0) {
                        lNotificationName = mSendNotificationsNames.getText()
                                .toString();

                        if (lNotificationName != null
                                && lNotificationName.length() > 0) {
                            lNotificationName = lNotificationName.trim();
                            // The trimmed text always loses its last character, so it is expected
                            // to end in a comma. For example, "Ann, Bob," becomes "Ann, Bob" and
                            // splits into "Ann" and " Bob", which is trimmed at lookup.
                            lNotificationName = lNotificationName.substring(0, lNotificationName.length() - 1);

                            lNotificationParts = lNotificationName.split(",");
                        }

                        if (lNotificationParts != null
                                && lNotificationParts.length > 0) {
                            for (int i = 0; i < lNotificationParts.length; i++) {
                                if (mUserHashMap != null) {
                                    String ID = mUserHashMap.get(lNotificationParts[i].trim());
                                    // Each trimmed name is looked up in mUserHashMap and its ID is
                                    // appended with a comma; the trailing comma is cut below. When
                                    // mUserHashMap is null, no IDs are collected and the field is
                                    // sent empty.
                                    lNotificationID = lNotificationID + ID + ",";
                                }
                            }
                        }

                    }

                    // This drops the trailing comma, for example "7,9," to "7,9". With no names,
                    // the value stays "".
                    if (lNotificationID != null && lNotificationID.length() > 0) {
                        lNotificationID = lNotificationID.substring(0, lNotificationID.length() - 1);
                    } else {
                        lNotificationID = "";
                    }

                    String lShareName = "",
                            lShareID = "";

                    String[] lShareParts = null;

                    if (mShareWithNameTV != null
                            && mShareWithNameTV.getText().toString().length() > 0) {
                        lShareName = mShareWithNameTV.getText().toString();

                        if (lShareName != null && lShareName.length() > 0) {
                            lShareName = lShareName.trim();
                            // The same last-character cut applies as for the notification names.
                            // The cut text itself is also sent as lShareName, the last field of
                            // details.
                            lShareName = lShareName.substring(0, lShareName.length() - 1);

                            lShareParts = lShareName.split(",");
                        } else {
                            lShareName = "";
                        }

                        if (lShareParts != null && lShareParts.length > 0) {
                            for (int i = 0; i < lShareParts.length; i++) {
                                if (mUserHashMap != null) {
                                    String ID = mUserHashMap.get(lShareParts[i].trim());
                                    lShareID = lShareID + ID + ",";
                                }
                            }
                        }

                    }

                    // The same trailing-comma cut applies to the share IDs; with no names, the
                    // value is "".
                    if (lShareID != null && lShareID.length() > 0) {
                        lShareID = lShareID.substring(0, lShareID.length() - 1);
                    } else {
                        lShareID = "";
                    }

                    // "Others" (any case) is replaced by the typed location, or by "" when nothing
                    // is typed. This overwrites the field itself, so after one call it no longer
                    // holds "Others".
                    if (mSelectedLocation.equalsIgnoreCase("Others")) {
                        if (!TextUtils.isEmpty(mEnterLocationET.getText().toString())) {
                            mSelectedLocation = mEnterLocationET.getText()
                                    .toString();
                        } else {
                            mSelectedLocation = "";
                        }

                    }

                    // An empty mContactID aborts the request and returns null, unlike the ""
                    // returned on failure. The tags opened so far are never closed or returned.
                    // The toast goes through runOnUiThread so it can be shown whichever thread
                    // calls this.
                    if (TextUtils.isEmpty(mContactID)) {
                        mainContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mainContext, "Please check contact name!", Toast.LENGTH_LONG).show();
                            }
                        });

                        return null;
                    } else {

                        // details is one '|'-joined record of ten fields in this fixed order. An
                        // empty value still keeps its slot, so there are nine separators unless a
                        // value itself contains '|'.
                        serializer.text(mContactID + "|" + mSelectedActivityType + "|"
                                + mActivityHashMap.get(mSelectedActivityType) + "|"
                                + mSelectedLocation + "|"
                                + lSelectParticipants + "|"
                                + mSelectedParticipantsFinal + "|"
                                + mDateActivityTop + "|" + lNotificationID + "|"
                                + lShareID + "|"
                                + lShareName);
                        serializer.endTag("", "details");


		/* PART 2 END */

                        String lSelectProducts = "";

                        // Products follow the same text-to-selection matching as the contacts.
                        // Their values form a comma list that is sent even when empty, which gives
                        // an empty Product element.
                        if (mSelectedAutoCompleteProductList != null && mSelectedAutoCompleteProductList.size() > 0) {

                            ArrayList<AutoComplete_Product_Model> lList = null;

                            String lText = mAutoCompleteProductEt.getText().toString();

                            if (lText.contains(",")) {

                                String[] Parts = lText.split(",");

                                if (Parts != null && Parts.length > 0) {

                                    lList = new ArrayList<>();

                                    for (int i = 0; i < Parts.length; i++) {

                                        String lName = Parts[i].trim();

                                        if (!TextUtils.isEmpty(lName)) {

                                            for (int j = 0; j < mSelectedAutoCompleteProductList
                                                    .size(); j++) {

                                                if (lName
                                                        .equalsIgnoreCase(mSelectedAutoCompleteProductList
                                                                .get(j).getName().trim())) {
                                                    lList.add(mSelectedAutoCompleteProductList
                                                            .get(j));
                                                }

                                            }

                                        }

                                    }

                                }

                            } else {

                                lList = new ArrayList<>();

                                String lName = lText.trim();

                                if (!TextUtils.isEmpty(lName)) {

                                    for (int i = 0; i < mSelectedAutoCompleteProductList.size(); i++) {

                                        if (lName
                                                .equalsIgnoreCase(mSelectedAutoCompleteProductList
                                                        .get(i).getName().trim())) {
                                            lList.add(mSelectedAutoCompleteProductList
                                                    .get(i));
                                        }

                                    }

                                }
                            }

                            if (lList != null && lList.size() > 0) {

                                ArrayList<String> lRemoveDuplicateList = new ArrayList<>();
                                for (int i = 0; i < lList.size(); i++) {
                                    lRemoveDuplicateList.add(lList.get(i).getValue());
                                }

                                if (lRemoveDuplicateList != null && lRemoveDuplicateList.size() > 0) {
                                    ArrayList<String> newList = Log_Activity_Fragment.removeDuplicates(lRemoveDuplicateList);
                                    for (int i = 0; i < newList.size(); i++) {
                                        lSelectProducts += newList.get(i) + ",";
                                    }
                                }
                            }
                        }


                        if (lSelectProducts != null
                                && lSelectProducts.length() > 0
                                && lSelectProducts.charAt(lSelectProducts
                                .length() - 1) == ',') {
                            lSelectProducts = lSelectProducts.substring(0,
                                    lSelectProducts.length() - 1);
                        }
                        serializer.startTag("", "Product");
                        serializer.text(lSelectProducts);
                        serializer.endTag("", "Product");

                        String lStock_Recommendation_Selected = "";

                        String lAC_TV = "", lAC_TV_ID = "";

                        String lRecommend_Value = "", lRecommend_ID = "";

                        // There are ten fixed stock rows, read in order from one to ten. A row
                        // adds "stockId,recommendationId|" only when its text is non-empty, that
                        // text maps to a non-empty ID in mStockHashMap, and the spinner value is
                        // non-empty. Skipped rows leave no gap; for example, rows one and three
                        // alone give "101,2|305,1|".
                        lAC_TV = mStock_One_ACTV.getText().toString();
                        lRecommend_Value = mStock_One_Spinner
                                .getSelectedItem().toString();

                        if (!TextUtils.isEmpty(lAC_TV)) {
                            // The lookup uses the text exactly as typed, untrimmed and
                            // case-sensitive. A name absent from the map yields null, which
                            // TextUtils.isEmpty counts as empty, so the row is skipped.
                            lAC_TV_ID = mStockHashMap.get(lAC_TV);

                            if (!TextUtils.isEmpty(lAC_TV_ID)
                                    && !TextUtils
                                    .isEmpty(lRecommend_Value)) {

                                lRecommend_ID = mRecommendation_List_HashMap
                                        .get(lRecommend_Value);

                                lStock_Recommendation_Selected += lAC_TV_ID
                                        + "," + lRecommend_ID + "|";

                            }

                        }

                        lAC_TV = mStock_Two_ACTV.getText().toString();
                        lRecommend_Value = mStock_Two_Spinner
                                .getSelectedItem().toString();

                        if (!TextUtils.isEmpty(lAC_TV)) {
                            lAC_TV_ID = mStockHashMap.get(lAC_TV);

                            if (!TextUtils.isEmpty(lAC_TV_ID)
                                    && !TextUtils
                                    .isEmpty(lRecommend_Value)) {

                                lRecommend_ID = mRecommendation_List_HashMap
                                        .get(lRecommend_Value);

                                lStock_Recommendation_Selected += lAC_TV_ID
                                        + "," + lRecommend_ID + "|";

                            }

                        }

                        lAC_TV = mStock_Three_ACTV.getText().toString();
                        lRecommend_Value = mStock_Three_Spinner
                                .getSelectedItem().toString();

                        if (!TextUtils.isEmpty(lAC_TV)) {
                            lAC_TV_ID = mStockHashMap.get(lAC_TV);

                            if (!TextUtils.isEmpty(lAC_TV_ID)
                                    && !TextUtils
                                    .isEmpty(lRecommend_Value)) {

                                lRecommend_ID = mRecommendation_List_HashMap
                                        .get(lRecommend_Value);

                                lStock_Recommendation_Selected += lAC_TV_ID
                                        + "," + lRecommend_ID + "|";

                            }

                        }

                        lAC_TV = mStock_Four_ACTV.getText().toString();
                        lRecommend_Value = mStock_Four_Spinner
                                .getSelectedItem().toString();

                        if (!TextUtils.isEmpty(lAC_TV)) {
                            lAC_TV_ID = mStockHashMap.get(lAC_TV);

                            if (!TextUtils.isEmpty(lAC_TV_ID)
                                    && !TextUtils
                                    .isEmpty(lRecommend_Value)) {

                                lRecommend_ID = mRecommendation_List_HashMap
                                        .get(lRecommend_Value);

                                lStock_Recommendation_Selected += lAC_TV_ID
                                        + "," + lRecommend_ID + "|";

                            }

                        }

                        lAC_TV = mStock_Five_ACTV.getText().toString();
                        lRecommend_Value = mStock_Five_Spinner
                                .getSelectedItem().toString();

                        if (!TextUtils.isEmpty(lAC_TV)) {
                            lAC_TV_ID = mStockHashMap.get(lAC_TV);

                            if (!TextUtils.isEmpty(lAC_TV_ID)
                                    && !TextUtils
                                    .isEmpty(lRecommend_Value)) {

                                lRecommend_ID = mRecommendation_List_HashMap
                                        .get(lRecommend_Value);

                                lStock_Recommendation_Selected += lAC_TV_ID
                                        + "," + lRecommend_ID + "|";

                            }

                        }

                        lAC_TV = mStock_Six_ACTV.getText().toString();
                        lRecommend_Value = mStock_Six_Spinner
                                .getSelectedItem().toString();

                        if (!TextUtils.isEmpty(lAC_TV)) {
                            lAC_TV_ID = mStockHashMap.get(lAC_TV);

                            if (!TextUtils.isEmpty(lAC_TV_ID)
                                    && !TextUtils
                                    .isEmpty(lRecommend_Value)) {

                                lRecommend_ID = mRecommendation_List_HashMap
                                        .get(lRecommend_Value);

                                lStock_Recommendation_Selected += lAC_TV_ID
                                        + "," + lRecommend_ID + "|";

                            }

                        }

                        lAC_TV = mStock_Seven_ACTV.getText().toString();
                        lRecommend_Value = mStock_Seven_Spinner
                                .getSelectedItem().toString();

                        if (!TextUtils.isEmpty(lAC_TV)) {
                            lAC_TV_ID = mStockHashMap.get(lAC_TV);

                            if (!TextUtils.isEmpty(lAC_TV_ID)
                                    && !TextUtils
                                    .isEmpty(lRecommend_Value)) {

                                lRecommend_ID = mRecommendation_List_HashMap
                                        .get(lRecommend_Value);

                                lStock_Recommendation_Selected += lAC_TV_ID
                                        + "," + lRecommend_ID + "|";

                            }

                        }

                        lAC_TV = mStock_Eight_ACTV.getText().toString();
                        lRecommend_Value = mStock_Eight_Spinner
                                .getSelectedItem().toString();

                        if (!TextUtils.isEmpty(lAC_TV)) {
                            lAC_TV_ID = mStockHashMap.get(lAC_TV);

                            if (!TextUtils.isEmpty(lAC_TV_ID)
                                    && !TextUtils
                                    .isEmpty(lRecommend_Value)) {

                                lRecommend_ID = mRecommendation_List_HashMap
                                        .get(lRecommend_Value);

                                lStock_Recommendation_Selected += lAC_TV_ID
                                        + "," + lRecommend_ID + "|";

                            }

                        }

                        lAC_TV = mStock_Nine_ACTV.getText().toString();
                        lRecommend_Value = mStock_Nine_Spinner
                                .getSelectedItem().toString();

                        if (!TextUtils.isEmpty(lAC_TV)) {
                            lAC_TV_ID = mStockHashMap.get(lAC_TV);

                            if (!TextUtils.isEmpty(lAC_TV_ID)
                                    && !TextUtils
                                    .isEmpty(lRecommend_Value)) {

                                lRecommend_ID = mRecommendation_List_HashMap
                                        .get(lRecommend_Value);

                                lStock_Recommendation_Selected += lAC_TV_ID
                                        + "," + lRecommend_ID + "|";

                            }

                        }

                        lAC_TV = mStock_Ten_ACTV.getText().toString();
                        lRecommend_Value = mStock_Ten_Spinner
                                .getSelectedItem().toString();

                        if (!TextUtils.isEmpty(lAC_TV)) {
                            lAC_TV_ID = mStockHashMap.get(lAC_TV);

                            if (!TextUtils.isEmpty(lAC_TV_ID)
                                    && !TextUtils
                                    .isEmpty(lRecommend_Value)) {

                                lRecommend_ID = mRecommendation_List_HashMap
                                        .get(lRecommend_Value);

                                lStock_Recommendation_Selected += lAC_TV_ID
                                        + "," + lRecommend_ID + "|";

                            }

                        }

                        // Every addition ends in '|', so a non-empty value always has one to drop.
                        // For example, "101,2|305,1|" becomes "101,2|305,1".
                        if (!TextUtils.isEmpty(lStock_Recommendation_Selected)) {
                            lStock_Recommendation_Selected = lStock_Recommendation_Selected.substring(0, lStock_Recommendation_Selected.length() - 1);
                        }

                        serializer.startTag("", "Stocks");
                        serializer.text(lStock_Recommendation_Selected);
                        serializer.endTag("", "Stocks");

                        String lSelectTags = "";

                        // Tags use the same matching as products and are likewise always written,
                        // even when empty.
                        if (mSelectedAutoCompleteTagList != null && mSelectedAutoCompleteTagList.size() > 0) {

                            ArrayList<AutoComplete_Tag_Model> lList = null;

                            String lText = mAutoCompleteTagEt.getText().toString();

                            if (lText.contains(",")) {

                                String[] Parts = lText.split(",");

                                if (Parts != null && Parts.length > 0) {

                                    lList = new ArrayList<>();

                                    for (int i = 0; i < Parts.length; i++) {

                                        String lName = Parts[i].trim();

                                        if (!TextUtils.isEmpty(lName)) {

                                            for (int j = 0; j < mSelectedAutoCompleteTagList
                                                    .size(); j++) {

                                                if (lName
                                                        .equalsIgnoreCase(mSelectedAutoCompleteTagList
                                                                .get(j).getName().trim())) {
                                                    lList.add(mSelectedAutoCompleteTagList
                                                            .get(j));
                                                }

                                            }

                                        }

                                    }

                                }

                            } else {

                                lList = new ArrayList<>();

                                String lName = lText.trim();

                                if (!TextUtils.isEmpty(lName)) {

                                    for (int i = 0; i < mSelectedAutoCompleteTagList.size(); i++) {

                                        if (lName
                                                .equalsIgnoreCase(mSelectedAutoCompleteTagList
                                                        .get(i).getName().trim())) {
                                            lList.add(mSelectedAutoCompleteTagList
                                                    .get(i));
                                        }

                                    }

                                }

                            }

                            if (lList != null && lList.size() > 0) {

                                ArrayList<String> lRemoveDuplicateList = new ArrayList<>();
                                for (int i = 0; i < lList.size(); i++) {
                                    lRemoveDuplicateList.add(lList.get(i).getValue());
                                }

                                if (lRemoveDuplicateList != null && lRemoveDuplicateList.size() > 0) {
                                    ArrayList<String> newList = Log_Activity_Fragment.removeDuplicates(lRemoveDuplicateList);
                                    for (int i = 0; i < newList.size(); i++) {
                                        lSelectTags += newList.get(i) + ",";
                                    }
                                }
                            }
                        }

                        if (lSelectTags != null
                                && lSelectTags.length() > 0
                                && lSelectTags.charAt(lSelectTags
                                .length() - 1) == ',') {
                            lSelectTags = lSelectTags.substring(0,
                                    lSelectTags.length() - 1);
                        }

                        serializer.startTag("", "Tag");
                        serializer.text(lSelectTags);
                        serializer.endTag("", "Tag");

                        String remark = "";
                        if (!TextUtils.isEmpty(mActivityDetailEt.getText().toString())) {
                            remark = mActivityDetailEt.getText().toString();
                        }
                        serializer.startTag("", "Remarks");
                        serializer.text(remark);
                        serializer.endTag("", "Remarks");

                        String subject = "";
                        if (!TextUtils.isEmpty(mSubjectEt.getText().toString())) {
                            subject = mSubjectEt.getText().toString();
                        }
                        serializer.startTag("", "Subject");
                        serializer.text(subject);
                        serializer.endTag("", "Subject");

                        // TimeDuration is start|end|duration, with each part "" when missing. For
                        // example, "10:00|11:00|" is sent when no duration was typed.
                        String lStartTime = "";
                        if (!TextUtils.isEmpty(mStartTime_Spinner.getSelectedItem().toString())) {
                            lStartTime = mStartTime_Spinner
                                    .getSelectedItem().toString();
                        }

                        String lEndTime = "";
                        if (!TextUtils.isEmpty(mEndTime_Spinner.getSelectedItem().toString())) {
                            lEndTime = mEndTime_Spinner.getSelectedItem()
                                    .toString();
                        }

                        String lDuration = "";
                        if (!TextUtils.isEmpty(mDuration_ET.getText().toString())) {
                            lDuration = mDuration_ET.getText().toString();
                        }
                        serializer.startTag("", "TimeDuration");
                        serializer.text(lStartTime + "|" + lEndTime + "|"
                                + lDuration);
                        serializer.endTag("", "TimeDuration");

                        // Only the "Client Query" type (any case) sends
                        // "TRUE|resolutionDate|query". Every other type sends just "FALSE".
                        if (mSelectedActivityType
                                .equalsIgnoreCase("Client Query")) {

                            String clientQuery = "";
                            if (!TextUtils.isEmpty(mClientQuery_ET.getText().toString())) {
                                clientQuery = mClientQuery_ET.getText().toString();
                            }
                            serializer.startTag("", "ClientQuery");
                            serializer.text("TRUE" + "|"
                                    + mResolutionDate_Value + "|" + clientQuery);
                            serializer.endTag("", "ClientQuery");

                        } else {

                            serializer.startTag("", "ClientQuery");
                            serializer.text("FALSE");
                            serializer.endTag("", "ClientQuery");

                        }

                        serializer.startTag("",  "FollowUp");
                        // This mirrors mIsChecked as "TRUE" or "FALSE".
                        String setReturnCall = "FALSE";
                        if (!mIsChecked) {
                            setReturnCall = "FALSE";
                        } else if (mIsChecked) {
                            setReturnCall = "TRUE";
                        }

                        // A null due date is sent as "0", and the field keeps that value
                        // afterwards. nextplan and lSelectAssign also default to "0", whereas the
                        // earlier fields default to "".
                        if (mDateDueBottom == null) {
                            mDateDueBottom = "0";
                        }

                        String nextplan = "0";

                        if (mNextStepEt.getText().toString() != null
                                && mNextStepEt.getText().toString().length() > 0) {
                            nextplan = mNextStepEt.getText().toString();
                        }

                        // only a tag ending in ',' is taken, without that comma
                        String lSelectAssign = "0";
                        if (mAsignedToEt.getTag() != null
                                && mAsignedToEt.getTag().toString().length() > 0
                                && mAsignedToEt.getTag().toString()
                                .charAt(mAsignedToEt.getTag()
                                        .toString().length() - 1) == ',') {
                            lSelectAssign = mAsignedToEt
                                    .getTag()
                                    .toString()
                                    .substring(
                                            0,
                                            mAsignedToEt
                                                    .getTag()
                                                    .toString()
                                                    .length() - 1);
                        }

                        // FollowUp is returnCall|dueDate|0|assign|nextPlan, and the third slot is
                        // always 0.
                        serializer.text(setReturnCall + "|"
                                + mDateDueBottom + "|" + 0 + "|"
                                + lSelectAssign + "|" + nextplan);

                        serializer.endTag("", "FollowUp");

                        serializer.endTag("", "RequestData");
                        // endDocument completes the document before mwriter is read. The same
                        // writer also stays reachable through the mwriter field.
                        serializer.endDocument();

                        returnStr = mwriter.toString();

                    }

                }

            } catch (Exception ex) {
                // Any exception ends up here and the method returns "". Callers therefore get ""
                // for a failure or a null mApp, null for a missing contact, and the XML otherwise.
                Log.d("Ex", ex.getMessage());
                returnStr = "";
            }

            return returnStr;
        }
    }
}
