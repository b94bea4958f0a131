/*
 * Shows the contacts of one corporate as a collapsible list inside the dashboard. onCreateView
 * reads the stored Version from the local database and the corporate id from the fragment
 * arguments. When a connection is available, it starts one of two background tasks: the "v1" task
 * sends user name, password and domain as query parameters, and the other calls a versioned
 * endpoint with a token and user id. Both tasks fill the shared mCorporateDetailModelList on the
 * worker thread, then on the UI thread add either one tappable row per contact or a single "no
 * contact" line. Tapping a row replaces the container with ContactDetails_Fragment.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.CorporateDetailModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Contacts_Fragment extends Fragment {
    /**
     * Set only in onAttach, and only when the context is an Activity; used for the connectivity
     * check and the v2 HTTP call.
     */
    DashBoard mainContext;
    View mRootView;
    LinearLayout mContacts, mClientInfoLayout, mContactsCollapseLayout;

    /**
     * Scratch model that the parse loops and addLayoutDynamically both overwrite; it holds only
     * the last contact touched, never a stable selection.
     */
    CorporateDetailModel mCorporateDetailModel;
    /**
     * Built by the parse methods on the worker thread and read by addLayoutDynamically on the UI
     * thread after the task finishes; each parse replaces it with a new list rather than clearing
     * it.
     */
    ArrayList<CorporateDetailModel> mCorporateDetailModelList;
    SmartBrokerApplication mApp;
    String mCorporateId;
    /**
     * Last Version value read from the token table; "v1" in any letter case selects
     * AsynClassForCorporateDetail, any other value selects the other task.
     */
    String mVersionCheck;
    String mToken;
    String mUserID;
    String mDomain;
    DataBaseAdapter mDataBase;

    @Override

    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.mainContext = (DashBoard) context;
        }
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.contacts_fragment, container, false);
        // These DashBoard views are static, so every fresh view of this fragment forces the
        // search, menu and back buttons visible again.
        DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
        DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
        DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);

        InstantiateViews();
        // Tapping the header flips the contact list between VISIBLE and GONE; the starting state
        // comes from the layout.
        mClientInfoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mContactsCollapseLayout.getVisibility() == View.VISIBLE) {
                    mContactsCollapseLayout.setVisibility(View.GONE);
                } else {
                    mContactsCollapseLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        Cursor cRegKeyVersion = null;
        try {
            // The adapter is created lazily and reused across view recreations, but it is opened
            // here and closed in finally, so it is open only for this read.
            if (mDataBase == null)
                mDataBase = new DataBaseAdapter(getActivity());
            mDataBase.open();
            cRegKeyVersion = mDataBase.getTokenInfo();
            int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");
            if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0) {
                // Each row overwrites mVersionCheck, so the last row wins; rows "v1" then "v2"
                // leave "v2".
                if (cRegKeyVersion.moveToFirst()) {
                    do {
                        mVersionCheck = cRegKeyVersion.getString(Version);
                    } while (cRegKeyVersion.moveToNext());
                }
                cRegKeyVersion.close();
            }
        } catch (Exception e) {

        } finally {
            // Closing in finally also releases the cursor when an exception skipped the close
            // above.
            if (cRegKeyVersion != null)
                cRegKeyVersion.close();
            if (mDataBase != null)
                mDataBase.close();
        }
        // The caller must put the corporate id under Constants.sCorporateID when creating this
        // fragment.
        Bundle mBundle = this.getArguments();
        mCorporateId = mBundle.getString(Constants.sCorporateID);
        // Offline, no task starts, so neither contact rows nor the "no contact" line are added.
        if (Utility.isConnectingToInternet(mainContext)) {

            if (mVersionCheck.equalsIgnoreCase("v1")) {
                AsynClassForCorporateDetail lAsynClassForRelationShip = new AsynClassForCorporateDetail();
                lAsynClassForRelationShip.execute(mCorporateId);
            } else {
                AsynClassForCorporateDetailForBigVersion lAsynClassForRelationShip = new AsynClassForCorporateDetailForBigVersion();
                lAsynClassForRelationShip.execute(mCorporateId);

            }
        }
        // Sent on every view creation, whether or not a request was started.
        handleScreenTrackingAnalytics();
        return mRootView;
    }

    /**
     * Reports a screen view named "Contacts_Fragment" through the application's shared analytics
     * Tracker.
     */
    private void handleScreenTrackingAnalytics() {
        mApp = (SmartBrokerApplication) getActivity().getApplication();
        // Obtain the shared Tracker instance.
        Tracker mTracker = mApp.getDefaultTracker();
        mTracker.setScreenName("Contacts_Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Appends a fixed message to the collapsible list; nothing removes earlier children, so each
     * call adds another line.
     */
    private void addNoRecordFind() {
        LinearLayout.LayoutParams dimTV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView lContactNameTextView = new TextView(getActivity());
        lContactNameTextView.setLayoutParams(dimTV);
        lContactNameTextView.setTextSize(14);
        lContactNameTextView.setPadding(20, 0, 0, 0);
        lContactNameTextView.setText("No Contact found for this corporate.");
        mContactsCollapseLayout.addView(lContactNameTextView);
    }

    /**
     * Builds one vertical row per model: a "name - (company)" line, then optional phone and e-mail
     * lines, with a click handler that opens the contact's details. Rows are appended after
     * whatever the collapsible layout already holds.
     */
    private void addLayoutDynamically() {
        if (mCorporateDetailModelList != null && mCorporateDetailModelList.size() > 0) {
            for (int i = 0; i < mCorporateDetailModelList.size(); i++) {
                mCorporateDetailModel = mCorporateDetailModelList.get(i);
                // A null entry ends the loop, so no rows are built for later entries; the parse
                // methods add only non-null models, so this applies only if the list is filled
                // elsewhere.
                if (mCorporateDetailModel == null) {
                    return;
                }
                // Each row opens the contact it was built for
                final CorporateDetailModel lRowModel = mCorporateDetailModel;
                LinearLayout lContactLayout = new LinearLayout(getActivity());
                lContactLayout.setOrientation(LinearLayout.VERTICAL);
                lContactLayout.setPadding(0, 10, 10, 10);
                lContactLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                lContactLayout.setBackgroundResource(R.drawable.textview_border);

                LinearLayout.LayoutParams dim = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                android.widget.LinearLayout.LayoutParams dimTV = new
                        android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lContactLayout.setLayoutParams(dim);
                TextView lContactNameTextView = new TextView(getActivity());
                lContactNameTextView.setLayoutParams(dimTV);
                lContactNameTextView.setTextSize(14);
                lContactNameTextView.setPadding(20, 0, 0, 0);
                // Missing JSON keys become "" through optString, so a contact with no company
                // shows as "Name - ()".
                lContactNameTextView.setText(mCorporateDetailModel.getContactName() + " - (" + mCorporateDetailModel.getCompany() + ")");
                lContactLayout.addView(lContactNameTextView);


                // The phone line is added only for a non-empty mobile number that is not the
                // literal text "null", which optString returns for a JSON null value.
                if (mCorporateDetailModel.getMobile() != null && mCorporateDetailModel.getMobile().length() > 0 && !
                        mCorporateDetailModel.getMobile().equalsIgnoreCase("null")) {

                    TextView lContactphoneTextView = new TextView(getActivity());
                    lContactphoneTextView.setLayoutParams(dimTV);
                    lContactphoneTextView.setTextSize(14);
                    lContactphoneTextView.setPadding(20, 5, 5, 5);
                    lContactphoneTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone_contact, 0, 0, 0);
                    lContactphoneTextView.setCompoundDrawablePadding(10);
                    lContactphoneTextView.setText(mCorporateDetailModel.getMobile());
                    lContactLayout.addView(lContactphoneTextView);
                }
                // Same rule as for the phone line: an empty or "null" e-mail adds no line.
                if (mCorporateDetailModel.getEmailID() != null && mCorporateDetailModel.getEmailID().length() > 0 && !
                        mCorporateDetailModel.getEmailID().equalsIgnoreCase("null")) {
                    TextView lContactEmailTextView = new TextView(getActivity());
                    lContactEmailTextView.setLayoutParams(dimTV);
                    lContactEmailTextView.setTextSize(14);
                    lContactEmailTextView.setPadding(20, 5, 5, 5);
                    lContactEmailTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mail_contact, 0, 0, 0);
                    lContactEmailTextView.setText(mCorporateDetailModel.getEmailID());
                    lContactEmailTextView.setCompoundDrawablePadding(10);
                    lContactLayout.addView(lContactEmailTextView);
                }
                mContactsCollapseLayout.addView(lContactLayout);

                lContactLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // Resolved at click time from the fragment's current host, which must be a
                        // DashBoard.
                        DashBoard mainActivity = (DashBoard) getContext();
                        FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                        Bundle bundle = new Bundle();
                        // ContactDetails_Fragment receives the contact id under
                        // Constants.sContactsID and the display name under "ContactName".
                        bundle.putString(Constants.sContactsID, lRowModel.getContactID());
                        bundle.putString("ContactName", lRowModel.getContactName());

                        ContactDetails_Fragment fragobj = new ContactDetails_Fragment();
                        fragobj.setArguments(bundle);
                        fragmentTransaction.replace(R.id.containerView, fragobj);
                        // Putting this on the back stack lets Back return here; onCreateView then
                        // runs again and fetches the contacts anew.
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });
            }
        }
    }

    /**
     * Must run right after inflation, because the click listener and the row builders use these
     * two layouts.
     */
    private void InstantiateViews() {
        mClientInfoLayout = (LinearLayout) mRootView.findViewById(R.id.contactsLayout);
        mContactsCollapseLayout = (LinearLayout) mRootView.findViewById(R.id.conatctsCollapseLayout);
    }


    /**
     * Older request path: fetches the corporate's contacts with credentials in the query string,
     * parses them on the worker thread and renders them or an error toast.
     */
    public class AsynClassForCorporateDetail extends AsyncTask<String, String, String> {

        /**
         * Built when the task object is created on the UI thread, so getActivity() must be
         * non-null at that moment.
         */
        ProgressDialog mDialog = new ProgressDialog(getActivity());
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the write visible
         * to the UI thread.
         */
        boolean mRequestFailed;

        protected void onPreExecute() {
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }


        /**
         * parseandSetJSON swallows its own errors, so the flag is set only when building the URL
         * or making the HTTP call fails; the method returns null, and onPostExecute ignores its
         * result.
         */
        protected String doInBackground(String... params) {
            try {
                mApp = (SmartBrokerApplication) getActivity().getApplication();
                if (mApp != null) {
                    // For id 42 the request reads sURL +
                    // "CorporateDetail?CorporateID=42&UserName=…&Pwd=…&Domain=…", with values
                    // taken from the application object.
                    URL json = new URL(Constants.sURL + "CorporateDetail?CorporateID=" + params[0] +
                            "&UserName=" + mApp.getUserName() +
                            "&Pwd=" + mApp.getPassword() + "&Domain=" + mApp.getmDomain());
                    String line = Utility.getHttpURLV1(json, getActivity());


                    // Parsing runs here, off the UI thread, so only plain fields are touched and
                    // no views are built yet.
                    parseandSetJSON(line);


                }
            } catch (Exception e) {
                mRequestFailed = true;
            }
            return null;
        }


        protected void onPostExecute(String result) {
            // The dialog is dismissed before the detach check so it never outlives the task.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // A null Activity means the fragment was detached while loading, so no views or toasts
            // are created.
            if (getActivity() == null) {
                return;
            }

            // A failed request shows only a toast, without the "no contact" line; a successful
            // request with an empty list gets that line instead.
            if (mRequestFailed) {
                Toast.makeText(getActivity(), "Unable to load contacts.", Toast.LENGTH_LONG).show();
            } else if (mCorporateDetailModelList != null && mCorporateDetailModelList.size() > 0) {
                addLayoutDynamically();
            } else {
                addNoRecordFind();
            }

        }
    }

    /**
     * Expects {"CorporateDetailResult":{"ContactList":[{...}]}}. Each non-null contact object
     * becomes one model; keys that are missing become "". A new list is created only when
     * CorporateDetailResult is an object, so an empty or missing ContactList still yields an empty
     * list. Any other shape leaves the list untouched, and parse exceptions are ignored, which can
     * leave a partly filled list.
     */
    private void parseandSetJSON(String line) {


        try {

            JSONObject lJsonResponse = new JSONObject(line);
            mCorporateDetailModel = new CorporateDetailModel();
            if (lJsonResponse != null) {
                JSONObject lJSONArrObject = lJsonResponse.optJSONObject("CorporateDetailResult");


                if (lJSONArrObject != null) {
                    JSONArray lJSONListArr = lJSONArrObject.optJSONArray("ContactList");
                    mCorporateDetailModelList = new ArrayList<CorporateDetailModel>();
                    if (lJSONListArr != null) {
                        for (int i = 0; i < lJSONListArr.length(); i++) {
                            JSONObject lJsonObj = lJSONListArr.optJSONObject(i);

                            if (lJsonObj != null) {
                                mCorporateDetailModel = new CorporateDetailModel();
                                mCorporateDetailModel.setContactName(lJsonObj.optString("ContactName"));
                                mCorporateDetailModel.setOfficeNo(lJsonObj.optString("OfficeNo"));
                                mCorporateDetailModel.setEmailID(lJsonObj.optString("EmailID"));
                                mCorporateDetailModel.setCompany(lJsonObj.optString("Company"));
                                mCorporateDetailModel.setDesignation(lJsonObj.optString("Designation"));
                                mCorporateDetailModel.setContactID(lJsonObj.optString("ContactID"));
                                mCorporateDetailModel.setCompany(lJsonObj.optString("Company"));
                                mCorporateDetailModel.setContactId(lJsonObj.optString("ContactID"));
                                mCorporateDetailModel.setContactName(lJsonObj.optString("ContactName"));
                                mCorporateDetailModel.setCreatedBy(lJsonObj.optString("CreatedBy"));
                                mCorporateDetailModel.setEmailID(lJsonObj.optString("EmailID"));
                                // The model's mobile value comes from the "MobileNo" key, which
                                // addLayoutDynamically shows as the phone line.
                                mCorporateDetailModel.setMobile(lJsonObj.optString("MobileNo"));
                                mCorporateDetailModel.setOfficeNo(lJsonObj.optString("OfficeNo"));
                                mCorporateDetailModel.setAddress(lJsonObj.optString("Address"));
                                mCorporateDetailModel.setAlternateEmail(lJsonObj.optString("AlternateEmail"));
                                mCorporateDetailModel.setBusinessFax(lJsonObj.optString("BusinessFax "));
                                mCorporateDetailModel.setCallFlag(lJsonObj.optString("CallFlag"));
                                mCorporateDetailModel.setContactStatus(lJsonObj.optString("ContactStatus"));
                                mCorporateDetailModel.setDepartment(lJsonObj.optString("Department"));
                                mCorporateDetailModel.setDesignation(lJsonObj.optString("Designation"));
                                mCorporateDetailModel.setExtention(lJsonObj.optString("Extention"));
                                mCorporateDetailModel.setHomeNo(lJsonObj.optString("HomeNo"));
                                mCorporateDetailModel.setInteractionUser(lJsonObj.optString("InteractionUser"));
                                mCorporateDetailModel.setMandated(lJsonObj.optString("Mandated"));
                                mCorporateDetailModel.setOtherNo(lJsonObj.optString("OtherNo"));
                                mCorporateDetailModel.setOwners(lJsonObj.optString("Owners"));
                                mCorporateDetailModel.setRemarks(lJsonObj.optString("Remarks"));
                                mCorporateDetailModel.setSecretaryEMail(lJsonObj.optString("SecretaryEMail"));
                                mCorporateDetailModel.setSecretaryMobileNo(lJsonObj.optString("SecretaryMobileNo"));
                                mCorporateDetailModel.setSecretaryName(lJsonObj.optString("SecretaryName"));
                                mCorporateDetailModelList.add(mCorporateDetailModel);

                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Token-based request path for non-"v1" installs. It expects a response with status code,
     * status and message. Code "0" means contacts are parsed; status "Failed" with code "100" ends
     * the session and opens the login screen.
     */
    private class AsynClassForCorporateDetailForBigVersion extends AsyncTask<String, String, String> {
        /**
         * These start as "" so the checks in onPostExecute fail when no response was parsed.
         */
        String lStatus = "";
        String lMessage = "";
        String JsonResponse = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String lStatusCode = "";
        ProgressDialog mDialog = new ProgressDialog(getContext());

        protected void onPreExecute() {

            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

        }

        protected String doInBackground(String... params) {
            try {
                // Reads the user id, domain and token stored on the application; mUserID and
                // mToken are then passed to the HTTP helper.
                SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
                if (lApp != null) {
                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();

                    mToken = lApp.getToken();

                }
                // For corporate 42 and user 7 the path ends in "/CorporateDetailV2/42/7", after
                // sURL and sVersionNumber.
                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/CorporateDetailV2/" + params[0] + "/"

                        + lApp.getUserID_BigVersion());
                String line = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);
                // An empty body is treated like no response and returns null.
                if (line != null && line.length() > 0) {
                    JsonResponse = line;

                }
                return JsonResponse;
            } catch (Exception e) {
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();

                    } catch (IOException ioe) {
                    }
                }
            }
        }

        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // A detached fragment gets no toast, no login redirect and no rows.
            if (getActivity() == null) {
                return;
            }
            // Utility.parseJSON yields a comma-joined string whose first three parts are status
            // code, status and message; "0,Success,Done" gives code "0", status "Success", message
            // "Done".
            if (result != null && result.length() > 0) {
                String s = Utility.parseJSON(result);
                String[] parts = s.split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }
            if (result != null && result.length() > 0 ) {
                String s = Utility.parseJSON(result);
                String[] parts = s.split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }
            // The session branch needs a non-empty status, or both a code and a message, and then
            // the exact pair "Failed"/"100".
            if ((lStatus != null && lStatus.length() > 0)
                    || (lStatusCode != null && lStatusCode.length() > 0
                    && (lMessage != null && lMessage.length() > 0))) {
                if (lStatus.equalsIgnoreCase("Failed")
                        && lStatusCode.equalsIgnoreCase("100")) {
                    Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();

                    // Deleting the stored token and version rows makes the login screen start
                    // without the old session.
                    DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
                    try {
                        dbAdapter.open();
                        dbAdapter.deleteTokenInfo();
                        dbAdapter.deleteBigVersionInfo();

                    } catch (SQLException e) {

                    } finally {
                        dbAdapter.close();
                    }

                    Intent i = new Intent(getActivity(), LoginMain.class);
                    startActivity(i);
                    // Passing 0 for both animations makes the switch to the login screen appear
                    // instantly.
                    getActivity().overridePendingTransition(0, 0);
                }

            }
            if (result != null && result.length() > 0) {
                // Only status code "0" parses contacts; any other code leaves the list as it was,
                // null on the first load.
                if (lStatusCode.equalsIgnoreCase("0")) {

                    parseAndSet(result);
                }
            }
            // Runs for every outcome, including failures and the login redirect, so a failed load
            // still shows the "no contact" line.
            if( mCorporateDetailModelList != null && mCorporateDetailModelList.size()>0){
                addLayoutDynamically();
            }else{
                addNoRecordFind();
            }
        }

        /**
         * Expects {"Status":…,"Message":…,"Data":[{"ContactList":[{...}]}]} and overwrites lStatus
         * and lMessage with the top-level values. Contacts are read field by field, as in
         * parseandSetJSON, and exceptions are ignored.
         */
        private void parseAndSet(String result) {


            try {

                JSONObject lJsonResponse = new JSONObject(result);
                if (lJsonResponse != null) {

                    mCorporateDetailModel = new CorporateDetailModel();

                    if (lJsonResponse != null) {
                        lStatus = lJsonResponse.optString("Status");
                        lMessage = lJsonResponse.optString("Message");
                        JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
                        if (lJSONLine != null) {

                            for (int j = 0; j < lJSONLine.length(); j++) {
                                JSONObject lJSONArrObject = lJSONLine.optJSONObject(j);

                                if (lJSONArrObject != null) {
                                    JSONArray lJSONListArr = lJSONArrObject.optJSONArray("ContactList");
                                    // The list is recreated for every Data entry, so with two
                                    // entries only the second entry's contacts remain.
                                    mCorporateDetailModelList = new ArrayList<CorporateDetailModel>();
                                    if (lJSONListArr != null) {
                                        for (int i = 0; i < lJSONListArr.length(); i++) {
                                            JSONObject lJsonObj = lJSONListArr.optJSONObject(i);

                                            if (lJsonObj != null) {
                                                mCorporateDetailModel = new CorporateDetailModel();
                                                mCorporateDetailModel.setContactName(lJsonObj.optString("ContactName"));
                                                mCorporateDetailModel.setOfficeNo(lJsonObj.optString("OfficeNo"));
                                                mCorporateDetailModel.setEmailID(lJsonObj.optString("EmailID"));
                                                mCorporateDetailModel.setCompany(lJsonObj.optString("Company"));
                                                mCorporateDetailModel.setDesignation(lJsonObj.optString("Designation"));
                                                mCorporateDetailModel.setContactID(lJsonObj.optString("ContactID"));
                                                mCorporateDetailModel.setCompany(lJsonObj.optString("Company"));
                                                mCorporateDetailModel.setContactId(lJsonObj.optString("ContactID"));
                                                mCorporateDetailModel.setContactName(lJsonObj.optString("ContactName"));
                                                mCorporateDetailModel.setCreatedBy(lJsonObj.optString("CreatedBy"));
                                                mCorporateDetailModel.setEmailID(lJsonObj.optString("EmailID"));
                                                mCorporateDetailModel.setMobile(lJsonObj.optString("MobileNo"));
                                                mCorporateDetailModel.setOfficeNo(lJsonObj.optString("OfficeNo"));
                                                mCorporateDetailModel.setAddress(lJsonObj.optString("Address"));
                                                mCorporateDetailModel.setAlternateEmail(lJsonObj.optString("AlternateEmail"));
                                                mCorporateDetailModel.setBusinessFax(lJsonObj.optString("BusinessFax "));
                                                mCorporateDetailModel.setCallFlag(lJsonObj.optString("CallFlag"));
                                                mCorporateDetailModel.setContactStatus(lJsonObj.optString("ContactStatus"));
                                                mCorporateDetailModel.setDepartment(lJsonObj.optString("Department"));
                                                mCorporateDetailModel.setDesignation(lJsonObj.optString("Designation"));
                                                mCorporateDetailModel.setExtention(lJsonObj.optString("Extention"));
                                                mCorporateDetailModel.setHomeNo(lJsonObj.optString("HomeNo"));
                                                mCorporateDetailModel.setInteractionUser(lJsonObj.optString("InteractionUser"));
                                                mCorporateDetailModel.setMandated(lJsonObj.optString("Mandated"));
                                                mCorporateDetailModel.setOtherNo(lJsonObj.optString("OtherNo"));
                                                mCorporateDetailModel.setOwners(lJsonObj.optString("Owners"));
                                                mCorporateDetailModel.setRemarks(lJsonObj.optString("Remarks"));
                                                mCorporateDetailModel.setSecretaryEMail(lJsonObj.optString("SecretaryEMail"));
                                                mCorporateDetailModel.setSecretaryMobileNo(lJsonObj.optString("SecretaryMobileNo"));
                                                mCorporateDetailModel.setSecretaryName(lJsonObj.optString("SecretaryName"));
                                                mCorporateDetailModelList.add(mCorporateDetailModel);

                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }


                }
            } catch (Exception e) {
            }
        }
    }


}
