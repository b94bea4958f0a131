/*
 * Shows a contact's services as per-period counts of services provided plus a short list of recent
 * services, each loaded from a web service. onCreateView reads the stored API version from the
 * local database, clears the shared period lists on DashBoard, then starts either the v1 task pair
 * (credentials in the query string) or the v2 pair (token passed to Utility.getHttpURLV2). Each
 * task parses its JSON in the background into the static DashBoard lists or mRecentServicesList,
 * and its onPostExecute builds rows by hand into the layouts. The spinner then switches among the
 * four period lists, with mView tracking the chosen period so a row click can open the matching
 * drill-down. onAttach must run first, because it sets mainContext, which the online check and
 * both HTTP helpers use.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.RecentServices;
import com.pririvo.spark_sbs_IE.modelClasses.ServicePeovided;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Services_fragment extends Fragment {

    /**
     * Containers for the built rows; the two Contact layouts are section wrappers that are made
     * visible only once data for that section arrives.
     */
    LinearLayout mRecentServicesLayout,mServicesProvidedLayout,mRecentContactLayout,mServiceProvidedContactLayout;
    View mRootView;
    /**
     * Holds the most recently built or selected period list; the parsers overwrite it per period
     * and a row click reassigns it to the list matching mView.
     */
    ArrayList<ServicePeovided> mServiceList;
    /**
     * Scratch references reused for each parsed item, so they only ever point at the last item
     * added.
     */
    ServicePeovided mServiceModel;
    RecentServices mRecentServices;
    /**
     * mView names the period the rows currently show. It starts as "Week" because the weekly list
     * is what the tasks display after loading, matching spinner position 0.
     */
    String mView = "Week",mContactID,mState;
    Spinner mServicesMenu;
    TextView mViewMoreTV;
    DataBaseAdapter mDataBase;
    /**
     * mVersionCheck is read from the database and chooses the v1 or v2 requests. The other three
     * are filled from the application object inside the v2 tasks' background threads.
     */
    String mVersionCheck,mUserID,mToken,mDomain;
    ArrayList<RecentServices> mRecentServicesList;
    /**
     * Set in onAttach; every network helper call receives it as its context.
     */
    DashBoard mainContext;

    public Services_fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflates the shared contact layout and looks up the widgets that the tasks and listeners
        // later fill or toggle.
        mRootView = inflater.inflate(R.layout.contact_services_fragment, container, false);
        mServicesProvidedLayout = (LinearLayout) mRootView.findViewById(R.id.servicesProvidedList);
        mServicesMenu = (Spinner) mRootView.findViewById(R.id.spinnerMenuContact);
        mRecentServicesLayout = (LinearLayout) mRootView.findViewById(R.id.RecentServicesLayout);
        mRecentContactLayout = (LinearLayout) mRootView.findViewById(R.id.RecentservicesContact);
        mServiceProvidedContactLayout = (LinearLayout) mRootView.findViewById(R.id.servicesProvidedContact);
        mViewMoreTV = (TextView) mRootView.findViewById(R.id.viewMore);

        //Reset the Static objects on dashBoard
        DashBoard.mWeeklyServices = null;
        // These statics are shared with other screens, so clearing them here means the spinner
        // shows nothing until this contact's summary has been parsed, rather than lists left by an
        // earlier visit.
        DashBoard.mMonthlyServices = null;
        DashBoard.mQuarterlyServices = null;
        DashBoard.mYearlyServices = null;

        // Opens the full recent-services screen for the same contact, passing the contact id and
        // mState as arguments.
        mViewMoreTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets DashBoard's shared type to "Service" before switching screens, since the
                // next fragment reads nothing else about the mode from here.
                DashBoard.mType = "Service";
                DashBoard mainActivity = (DashBoard) getContext();
                FragmentTransaction fragmentTransaction = mainActivity
                        .getSupportFragmentManager().beginTransaction();
                Bundle bundle=new Bundle();
                bundle.putString(Constants.sContactsID,mContactID);
                bundle.putString("mState",mState);
                RecentServices_Fragment fragobj = new RecentServices_Fragment();
                fragobj.setArguments(bundle);
                // Replacing the shared container and adding to the back stack lets Back return to
                // this fragment.
                fragmentTransaction.replace(R.id.containerView, fragobj);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // Both values come from the fragment arguments; mState is then set to "Services"
        // regardless of what was passed.
        if(getArguments() != null){
            mContactID = getArguments().getString(Constants.sContactsID);
            mState = getArguments().getString("mState");
            mState="Services";
        }

        // Reads the stored token row to learn the API version. If the cursor has several rows, the
        // loop keeps the last row's value. Any failure is swallowed, and the finally block closes
        // both the cursor and the database in every case.
        Cursor cRegKeyVersion = null;
        try {
            if (mDataBase == null) {
                mDataBase = new DataBaseAdapter(getActivity());
            }
            mDataBase.open();
            // Get the Information
            cRegKeyVersion = mDataBase.getTokenInfo();
            int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");
            if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0) {

                if (cRegKeyVersion.moveToFirst()) {
                    do {
                        mVersionCheck = cRegKeyVersion.getString(Version);

                    } while (cRegKeyVersion.moveToNext());
                }
            }
        } catch (Exception e) {

        } finally {
            if (cRegKeyVersion != null)
                cRegKeyVersion.close();
            if (mDataBase != null) {
                mDataBase.close();
            }
        }

        // Requests start only when online; offline, both sections stay hidden and empty.
        if (Utility.isConnectingToInternet(mainContext)) {
            mServicesProvidedLayout.removeAllViews();
            // "v1" (case-insensitive) selects the legacy endpoints. Any other stored value uses
            // the v2 endpoints with token-based calls.
            if(mVersionCheck.equalsIgnoreCase("v1")) {

                AsynClassForService lAsynClassForCorporateDetail = new AsynClassForService();
                lAsynClassForCorporateDetail.execute();

                AsynClassForRecentService lAsynClassForRecentService = new AsynClassForRecentService();
                lAsynClassForRecentService.execute();
            }else{
                new AsynClassForServiceForBigVersion().execute("");
                new AsynClassForRecentServiceForBigVersion().execute("");
            }
        }

        // Spinner positions map 0 to Week, 1 to Month, 2 to Quarter and 3 to Year. The layout is
        // cleared first. If the chosen period's list is still null, the rows stay empty and mView
        // keeps its previous value, so later row clicks still index the previously shown period.
        mServicesMenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                mServicesProvidedLayout.removeAllViews();
                switch (position)
                {
                    case 0:
                        if(DashBoard.mWeeklyServices != null) {
                            mView = "Week";
                            createDynamicLayout(DashBoard.mWeeklyServices);
                        }
                        break;
                    case 1:
                        if(DashBoard.mMonthlyServices != null) {
                            mView = "Month";
                            createDynamicLayout(DashBoard.mMonthlyServices);
                        }
                        break;
                    case 2:
                        if(DashBoard.mQuarterlyServices != null) {
                            mView = "Quarter";
                            createDynamicLayout(DashBoard.mQuarterlyServices);
                        }
                        break;
                    case 3:
                        if(DashBoard.mYearlyServices != null) {
                            mView = "Year";
                            createDynamicLayout(DashBoard.mYearlyServices);
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Reports a screen view each time the view is created.
        handleScreenTrackingAnalytics();
        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host is a DashBoard; any other Activity would make the cast throw a
        // ClassCastException here.
        if (context instanceof Activity){
            this.mainContext =(DashBoard) context;
        }

    }

    /**
     * Tags the application's default analytics tracker with this screen's name and sends one
     * screen-view hit.
     */
    private void handleScreenTrackingAnalytics() {
        SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();
        Tracker mTracker = lApp.getDefaultTracker();
        mTracker.setScreenName("Services_fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    //region Asyntask
    public class AsynClassForService extends AsyncTask<String, String, String> {

        /**
         * Created with the activity at construction, so the task must be built while the fragment
         * is attached. Each task owns its own dialog, so two dialogs open together when both tasks
         * start.
         */
        ProgressDialog mDialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Builds the v1 summary request with the contact id and the stored username, password
            // and domain. It fetches the body, then parses it on this background thread straight
            // into the DashBoard statics. Errors are swallowed, so a failed call simply leaves the
            // lists null.
            try {
                URL lURL;
                SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();
                if (lApp != null) {
                    lURL = new URL(Constants.sURL + "ContactServiceSummary?FromDate=FromDate&EndDate=EndDate&ContactID=" +mContactID+ "&UserName=" + lApp.getUserName() +
                            "&Pwd=" + lApp.getPassword() + "&Domain=" + lApp.getmDomain());

                    String line = Utility.getHttpURLV1(lURL,mainContext);
                    parseandSetJSON(line);
                }
            } catch (Exception e) {

            }
            return null;
        }

        /**
         * Dismisses the dialog before the attachment check, so it closes even when the fragment is
         * already gone. It then shows the weekly list by default, matching mView's "Week".
         */
        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (getActivity() == null) return;

            if (DashBoard.mWeeklyServices != null ) {
                mServiceProvidedContactLayout.setVisibility(View.VISIBLE);
                createDynamicLayout(DashBoard.mWeeklyServices);
            }
        }
    }

    public class AsynClassForRecentService extends AsyncTask<String, String, String> {

        ProgressDialog mDialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Asks the v1 detail endpoint for items 1 through 5 for this contact and parses them
            // into mRecentServicesList. Errors are swallowed, leaving the list as it was.
            try {
                URL lURL;
                SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();
                if (lApp != null) {

                    lURL = new URL(Constants.sURL + "ContactServiceDetail?ContactID=" +mContactID+ "&startIndex=1&endIndex=5&UserName=" + lApp.getUserName() +
                            "&Pwd=" + lApp.getPassword() + "&Domain=" + lApp.getmDomain());
                    String line = Utility.getHttpURLV1(lURL,mainContext);
                    ParseandSetJSONForRecentServices(line);
                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (getActivity() == null) return;
            // The recent section becomes visible only when at least one item was parsed. The
            // view-more link is hidden in both branches.
            if(mRecentServicesList != null && mRecentServicesList.size()>0){
                mRecentContactLayout.setVisibility(View.VISIBLE);
                createDynamicRecentLayout(mRecentServicesList);
                mViewMoreTV.setVisibility(View.GONE);
            }else{
                mViewMoreTV.setVisibility(View.GONE);
            }
        }
    }
    //endregion

    //region AsynTAsk For BigVersion
    private class AsynClassForServiceForBigVersion extends AsyncTask<String,String,String>{
        /**
         * v2 summary task. lStatus, lStatusCode and lMessage hold the envelope fields taken from
         * the response in onPostExecute.
         */
        ProgressDialog mDialog = new ProgressDialog(getContext());
        String lStatus = "", lMessage = "", lStatusCode = "";
        String JsonResponse = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        @Override
        protected void onPreExecute() {
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        /**
         * Loads the v2 credentials from the application, then requests the summary for this
         * contact and user with the token. It returns the body only when it is non-empty; any
         * exception yields null, which onPostExecute treats as no data.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                URL lURL;
                SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
                if (lApp != null) {
                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }
                lURL = new URL(Constants.sURL + Constants.sVersionNumber + "/ContactServiceSummaryV2/FromDate/EndDate/" +mContactID+"/"+lApp.getUserID_BigVersion());

                String line = Utility.getHttpURLV2(lURL,mToken,mUserID,mainContext);
                if (line != null && line.length() > 0) {
                    JsonResponse = line;
                }
            } catch (Exception e) {
                JsonResponse = null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {

                    }
                }
            }
            return JsonResponse;
        }

        /**
         * Splits Utility.parseJSON's result on commas into status code, status and message, in
         * that order. A "Failed" status with code "100" wipes the stored token and v2 info and
         * opens LoginMain. Only code "0" leads to parsing. On any other outcome the statics keep
         * their cleared null values, so the weekly block below shows nothing.
         */
        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (getActivity() == null) return;

            if (result != null && result.length() > 0) {
                String lArr[] = Utility.parseJSON(result).split(",");
                lStatusCode = lArr[0];
                lStatus = lArr[1];
                lMessage = lArr[2];
            }


            if (result != null && result.length() > 0) {
                String lArr[] = Utility.parseJSON(result).split(",");
                lStatusCode = lArr[0];
                lStatus = lArr[1];
                lMessage = lArr[2];
            }

            // The guard passes when a status is present, or when both a code and a message are
            // present.
            if ((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0)) {
                if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {
                    Toast.makeText(getActivity(), lMessage,
                            Toast.LENGTH_LONG).show();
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
                    getActivity().overridePendingTransition(0, 0);

                }
            }

            if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
                parseAndSet(result);
            }

            if (DashBoard.mWeeklyServices != null ) {
                mServiceProvidedContactLayout.setVisibility(View.VISIBLE);
                createDynamicLayout(DashBoard.mWeeklyServices);
            }
        }

        /**
         * Parses the v2 envelope: "Data" is an array whose objects may carry Monthly, Weekly,
         * Quarterly and Yearly entries, each with an "lstActType" array of Count/Title/ID items.
         * Each present period replaces its DashBoard list and each absent one nulls it, so with
         * several Data elements the last one wins. An exception part-way keeps the periods already
         * assigned.
         */
        private void parseAndSet(String result){
            try{
                JSONObject lJsonResponse = new JSONObject(result);
                if (lJsonResponse != null) {
                    if (lJsonResponse != null) {
                        lStatus = lJsonResponse.optString("Status");
                        lMessage = lJsonResponse.optString("Message");
                        JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
                        if (lJSONLine != null) {
                            for (int j = 0; j < lJSONLine.length(); j++) {
                                JSONObject lJSONArrObject = lJSONLine.optJSONObject(j);
                                if (lJSONArrObject != null) {

                                    JSONObject lJSONMonthArr = lJSONArrObject.optJSONObject("Monthly");
                                    if (lJSONMonthArr != null) {
                                        mServiceList = new ArrayList<ServicePeovided>();
                                        JSONArray lJSONMOnthArray = lJSONMonthArr.optJSONArray("lstActType");
                                        for (int i = 0; i < lJSONMOnthArray.length(); i++) {
                                            mServiceModel = new ServicePeovided();
                                            JSONObject lJSONObj = lJSONMOnthArray.optJSONObject(i);
                                            mServiceModel.setCount(lJSONObj.optString("Count"));
                                            mServiceModel.setTitle(lJSONObj.optString("Title"));
                                            mServiceModel.setId(lJSONObj.optString("ID"));
                                            mServiceList.add(mServiceModel);
                                        }

                                        DashBoard.mMonthlyServices = mServiceList;
                                    } else {
                                        DashBoard.mMonthlyServices = null;
                                    }
                                    JSONObject lJSONWeeklyArr = lJSONArrObject.optJSONObject("Weekly");
                                    if (lJSONWeeklyArr != null) {
                                        mServiceList = new ArrayList<ServicePeovided>();
                                        JSONArray lJSONMOnthArray = lJSONWeeklyArr.optJSONArray("lstActType");
                                        for (int i = 0; i < lJSONMOnthArray.length(); i++) {
                                            mServiceModel = new ServicePeovided();
                                            JSONObject lJSONObj = lJSONMOnthArray.optJSONObject(i);
                                            mServiceModel.setCount(lJSONObj.optString("Count"));
                                            mServiceModel.setTitle(lJSONObj.optString("Title"));
                                            mServiceModel.setId(lJSONObj.optString("ID"));
                                            mServiceList.add(mServiceModel);
                                        }

                                        DashBoard.mWeeklyServices = mServiceList;
                                    } else {
                                        DashBoard.mWeeklyServices = null;
                                    }
                                    JSONObject lJSONQuarterlyArr = lJSONArrObject.optJSONObject("Quarterly");
                                    if (lJSONQuarterlyArr != null) {
                                        mServiceList = new ArrayList<ServicePeovided>();
                                        JSONArray lJSONMOnthArray = lJSONQuarterlyArr.optJSONArray("lstActType");
                                        for (int i = 0; i < lJSONMOnthArray.length(); i++) {
                                            mServiceModel = new ServicePeovided();
                                            JSONObject lJSONObj = lJSONMOnthArray.optJSONObject(i);
                                            mServiceModel.setCount(lJSONObj.optString("Count"));
                                            mServiceModel.setTitle(lJSONObj.optString("Title"));
                                            mServiceModel.setId(lJSONObj.optString("ID"));
                                            mServiceList.add(mServiceModel);
                                        }

                                        DashBoard.mQuarterlyServices = mServiceList;
                                    } else {
                                        DashBoard.mQuarterlyServices = null;
                                    }
                                    JSONObject lJSONYearlyArr = lJSONArrObject.optJSONObject("Yearly");
                                    if (lJSONYearlyArr != null) {
                                        mServiceList = new ArrayList<ServicePeovided>();
                                        JSONArray lJSONMOnthArray = lJSONYearlyArr.optJSONArray("lstActType");
                                        for (int i = 0; i < lJSONMOnthArray.length(); i++) {
                                            mServiceModel = new ServicePeovided();
                                            JSONObject lJSONObj = lJSONMOnthArray.optJSONObject(i);
                                            mServiceModel.setCount(lJSONObj.optString("Count"));
                                            mServiceModel.setTitle(lJSONObj.optString("Title"));
                                            mServiceModel.setId(lJSONObj.optString("ID"));
                                            mServiceList.add(mServiceModel);
                                        }

                                        DashBoard.mYearlyServices = mServiceList;
                                    } else {
                                        DashBoard.mYearlyServices = null;
                                    }
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){

            }

        }
    }

    /**
     * v2 recent-services task. It mirrors the summary task's envelope handling but requests detail
     * items 1 to 5 and fills mRecentServicesList instead of the period lists.
     */
    private class AsynClassForRecentServiceForBigVersion extends AsyncTask<String,String,String>{
        ProgressDialog mDialog = new ProgressDialog(getContext());
        String lStatus = "", lMessage = "", lStatusCode = "";
        String JsonResponse = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        @Override
        protected void onPreExecute() {
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        /**
         * Same credential loading and error handling as the v2 summary request; the path carries
         * the contact id, the range 1 to 5 and the user id.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                URL lURL;
                SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
                if (lApp != null) {
                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }
                lURL = new URL(Constants.sURL + Constants.sVersionNumber + "/ContactServiceDetailV2/"+mContactID+"/"+"1"+"/"+"5"+"/"+lApp.getUserID_BigVersion());

                String line = Utility.getHttpURLV2(lURL,mToken,mUserID,mainContext);
                if (line != null && line.length() > 0) {
                    JsonResponse = line;
                }
            } catch (Exception e) {
                JsonResponse = null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {

                    }
                }
            }
            return JsonResponse;
        }

        /**
         * A "Failed"/"100" reply logs the user out exactly as in the summary task. Only code "0"
         * parses the items, and the section then shows only when the list is non-empty.
         */
        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (getActivity() == null) return;

            if (result != null && result.length() > 0) {
                String lArr[] = Utility.parseJSON(result).split(",");
                lStatusCode = lArr[0];
                lStatus = lArr[1];
                lMessage = lArr[2];
            }


            if (result != null && result.length() > 0) {
                String lArr[] = Utility.parseJSON(result).split(",");
                lStatusCode = lArr[0];
                lStatus = lArr[1];
                lMessage = lArr[2];
            }

            if ((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0)) {
                if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {
                    Toast.makeText(getActivity(), lMessage,
                            Toast.LENGTH_LONG).show();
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
                    getActivity().overridePendingTransition(0, 0);

                }
            }

            if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
                parseAndSet(result);
            }
            if (mRecentServicesList != null && mRecentServicesList.size() > 0) {
                mRecentContactLayout.setVisibility(View.VISIBLE);
                createDynamicRecentLayout(mRecentServicesList);
                mViewMoreTV.setVisibility(View.GONE);
            } else {
                mViewMoreTV.setVisibility(View.GONE);
            }
        }

        /**
         * Reads "Data" as a flat array of activity objects and rebuilds mRecentServicesList from
         * scratch when the array is present. getJSONObject throws on a non-object element, which
         * aborts the loop but keeps the items added so far.
         */
        private void parseAndSet(String result){
            try{
                JSONObject lJsonResponse = new JSONObject(result);
                if (lJsonResponse != null) {
                    if (lJsonResponse != null) {
                        lStatus = lJsonResponse.optString("Status");
                        lMessage = lJsonResponse.optString("Message");
                        JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
                        if (lJSONLine != null) {
                            mRecentServicesList= new ArrayList<RecentServices>();
                            for (int i = 0; i < lJSONLine.length(); i++) {
                                JSONObject lJsonObj = lJSONLine.getJSONObject(i);
                                if (lJsonObj != null) {
                                    mRecentServices = new RecentServices();
                                    mRecentServices.setActivityDate(lJsonObj.optString("ActivityDate"));
                                    mRecentServices.setActivityID(lJsonObj.optString("ActivityId"));
                                    mRecentServices.setActivityName(lJsonObj.optString("ActivityName"));
                                    mRecentServices.setClientName(lJsonObj.optString("ClientName"));
                                    mRecentServices.setContactName(lJsonObj.optString("ContactName"));
                                    mRecentServices.setIsActType(lJsonObj.optString("lstActType"));
                                    mRecentServices.setRemarks(lJsonObj.optString("Remarks"));
                                    mRecentServices.setUserName(lJsonObj.optString("UserName"));
                                    mRecentServicesList.add(mRecentServices);
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){

            }

        }
    }
    //endregion

    //region JsonParse
    private void parseandSetJSON(String line)
    {
        // Parses the v1 body, where the period objects sit directly under
        // "ContactServiceSummaryResult". Each present period becomes a fresh ServicePeovided list
        // stored on DashBoard, and each missing period nulls its list. For example, a reply with
        // only Weekly and Yearly leaves Month and Quarter null, so choosing them in the spinner
        // shows no rows.
        try {
            JSONObject lJsonResponse = new JSONObject(line);
            if(lJsonResponse != null ) {
                JSONObject lJSONArrObject = lJsonResponse.optJSONObject("ContactServiceSummaryResult");
                if (lJSONArrObject != null) {

                    JSONObject lJSONMonthArr = lJSONArrObject.optJSONObject("Monthly");
                    if(lJSONMonthArr != null) {
                        mServiceList = new ArrayList<ServicePeovided>();
                        JSONArray lJSONMOnthArray = lJSONMonthArr.optJSONArray("lstActType");
                        for (int i = 0; i < lJSONMOnthArray.length(); i++) {
                            mServiceModel = new ServicePeovided();
                            JSONObject lJSONObj = lJSONMOnthArray.optJSONObject(i);
                            mServiceModel.setCount(lJSONObj.optString("Count"));
                            mServiceModel.setTitle(lJSONObj.optString("Title"));
                            mServiceModel.setId(lJSONObj.optString("ID"));
                            mServiceList.add(mServiceModel);
                        }

                        DashBoard.mMonthlyServices = mServiceList;
                    }else{
                        DashBoard.mMonthlyServices = null;
                    }
                    JSONObject lJSONWeeklyArr = lJSONArrObject.optJSONObject("Weekly");
                    if(lJSONWeeklyArr != null) {
                        mServiceList = new ArrayList<ServicePeovided>();
                        JSONArray lJSONMOnthArray = lJSONWeeklyArr.optJSONArray("lstActType");
                        for (int i = 0; i < lJSONMOnthArray.length(); i++) {
                            mServiceModel = new ServicePeovided();
                            JSONObject lJSONObj = lJSONMOnthArray.optJSONObject(i);
                            mServiceModel.setCount(lJSONObj.optString("Count"));
                            mServiceModel.setTitle(lJSONObj.optString("Title"));
                            mServiceModel.setId(lJSONObj.optString("ID"));
                            mServiceList.add(mServiceModel);
                        }

                        DashBoard.mWeeklyServices = mServiceList;
                    }else {
                        DashBoard.mWeeklyServices = null;
                    }
                    JSONObject lJSONQuarterlyArr = lJSONArrObject.optJSONObject("Quarterly");
                    if(lJSONQuarterlyArr != null) {
                        mServiceList = new ArrayList<ServicePeovided>();
                        JSONArray lJSONMOnthArray = lJSONQuarterlyArr.optJSONArray("lstActType");
                        for (int i = 0; i < lJSONMOnthArray.length(); i++) {
                            mServiceModel = new ServicePeovided();
                            JSONObject lJSONObj = lJSONMOnthArray.optJSONObject(i);
                            mServiceModel.setCount(lJSONObj.optString("Count"));
                            mServiceModel.setTitle(lJSONObj.optString("Title"));
                            mServiceModel.setId(lJSONObj.optString("ID"));
                            mServiceList.add(mServiceModel);
                        }

                        DashBoard.mQuarterlyServices = mServiceList;
                    }else {
                        DashBoard.mQuarterlyServices = null;
                    }
                    JSONObject lJSONYearlyArr = lJSONArrObject.optJSONObject("Yearly");
                    if(lJSONYearlyArr != null) {
                        mServiceList = new ArrayList<ServicePeovided>();
                        JSONArray lJSONMOnthArray = lJSONYearlyArr.optJSONArray("lstActType");
                        for (int i = 0; i < lJSONMOnthArray.length(); i++) {
                            mServiceModel = new ServicePeovided();
                            JSONObject lJSONObj = lJSONMOnthArray.optJSONObject(i);
                            mServiceModel.setCount(lJSONObj.optString("Count"));
                            mServiceModel.setTitle(lJSONObj.optString("Title"));
                            mServiceModel.setId(lJSONObj.optString("ID"));
                            mServiceList.add(mServiceModel);
                        }

                        DashBoard.mYearlyServices = mServiceList;
                    }else {
                        DashBoard.mYearlyServices = null;
                    }
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Parses the v1 detail reply, whose items sit in the "ContactServiceDetailResult" array, into
     * a new mRecentServicesList using the same fields as the v2 parser. If that array is absent,
     * the previous list is kept.
     */
    private void ParseandSetJSONForRecentServices(String line)
    {
        try {
            JSONObject lJsonResponse = new JSONObject(line);
            if(lJsonResponse != null ) {
                JSONArray lJSONArrObject = lJsonResponse.optJSONArray("ContactServiceDetailResult");
                if (lJSONArrObject != null) {
                    mRecentServicesList= new ArrayList<RecentServices>();
                    for (int i = 0; i < lJSONArrObject.length(); i++) {
                        JSONObject lJsonObj = lJSONArrObject.getJSONObject(i);
                        if (lJsonObj != null) {
                            mRecentServices = new RecentServices();
                            mRecentServices.setActivityDate(lJsonObj.optString("ActivityDate"));
                            mRecentServices.setActivityID(lJsonObj.optString("ActivityId"));
                            mRecentServices.setActivityName(lJsonObj.optString("ActivityName"));
                            mRecentServices.setClientName(lJsonObj.optString("ClientName"));
                            mRecentServices.setContactName(lJsonObj.optString("ContactName"));
                            mRecentServices.setIsActType(lJsonObj.optString("lstActType"));
                            mRecentServices.setRemarks(lJsonObj.optString("Remarks"));
                            mRecentServices.setUserName(lJsonObj.optString("UserName"));
                            mRecentServicesList.add(mRecentServices);
                        }
                    }
                }
            }
        }catch (Exception e){

        }
    }
    //endregion

    //region DynamicLayoutCreate

    private void createDynamicRecentLayout(ArrayList<RecentServices> lRecentServicesList){
        // Always clears old rows first, so calling this again never duplicates entries.
        mRecentServicesLayout.removeAllViews();

        if (lRecentServicesList != null && lRecentServicesList.size() > 0) {
            // Only the first three recent services are shown
            for (int i = 0; i < lRecentServicesList.size(); i++) {
                // With five fetched items, rows are built for indices 0, 1 and 2, and the loop
                // breaks on reaching index 3.
                if (i != 3) {
                    LinearLayout lChildLayout = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams dim = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,0.0f);
                    dim.setMargins(0, 1, 0, 0);
                    lChildLayout.setLayoutParams(dim);
                    lChildLayout.setPadding(7, 7, 7, 7);
                    lChildLayout.setBackgroundColor(Color.WHITE);
                    lChildLayout.setOrientation(LinearLayout.VERTICAL);

                    LinearLayout.LayoutParams dim2 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,0.0f);
                    dim2.setMargins(5, 0, 0, 0);
                    TextView lSubject = new TextView(getActivity());
                    lSubject.setLayoutParams(dim2);
                    lSubject.setTextSize(16);
                    // Reads as "<user> had a <activity> with <contact>". The activity id rides on
                    // the view's tag, although nothing here reads it back.
                    lSubject.setText(lRecentServicesList.get(i).getUserName()+" had a "+lRecentServicesList.get(i).getActivityName() + " with "+lRecentServicesList.get(i).getContactName());
                    lSubject.setTag(lRecentServicesList.get(i).getActivityID());
                    lChildLayout.addView(lSubject);

                    TextView lActivityDate = new TextView(getActivity());
                    lActivityDate.setLayoutParams(dim2);
                    lActivityDate.setTextSize(14);
                    lActivityDate.setText(lRecentServicesList.get(i).getActivityDate());
                    lChildLayout.addView(lActivityDate);

                    // Remarks are rendered as markup in a WebView with JavaScript off. Passing a
                    // null MIME type lets WebView fall back to text/html.
                    WebView web  = new WebView(getActivity());
                    web.setLayoutParams(dim2);
                    web.getSettings().setJavaScriptEnabled(false);
                    web.loadData(lRecentServicesList.get(i).getRemarks(),null,null);
                    lChildLayout.addView(web);

                    mRecentServicesLayout.addView(lChildLayout);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Builds one horizontal row per service, holding the title and its count, and attaches a click
     * handler that opens the drill-down for that row.
     */
    private void createDynamicLayout(ArrayList<ServicePeovided> lServiceList)
    {
        // Clears any rows left from the previously shown period before adding the new list's rows.
        if(mServicesProvidedLayout.getChildCount() > 0) {
            mServicesProvidedLayout.removeAllViews();
        }
        if(lServiceList != null && lServiceList.size()>0) {
            for (int i = 0; i < lServiceList.size(); i++) {
                LinearLayout lChildLayout = new LinearLayout(getActivity());
                LinearLayout.LayoutParams dim = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,0.0f);
                dim.setMargins(0,1,0,0);
                lChildLayout.setLayoutParams(dim);
                lChildLayout.setPadding(7, 7, 7, 7);
                lChildLayout.setBackgroundColor(Color.WHITE);
                // The row's id is its index in the list, which the click handler uses to pick the
                // same item back out of the period list.
                lChildLayout.setId(i);
                lChildLayout.setOrientation(LinearLayout.HORIZONTAL);
                // Zero width with weights 0.90 and 0.1 splits the row roughly nine to one between
                // the title and the right-aligned count.
                LinearLayout.LayoutParams dim2 = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,0.90f);
                dim2.setMargins(5,0,0,0);
                TextView lServiceName = new TextView(getActivity());
                lServiceName.setLayoutParams(dim2);

                lServiceName.setText(lServiceList.get(i).getTitle());
                lServiceName.setTag(lServiceList.get(i).getId());
                lChildLayout.addView(lServiceName);
                TextView lServiceCount = new TextView(getActivity());
                LinearLayout.LayoutParams dim3 = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,0.1f);
                dim3.setMargins(0,0,5,0);
                lServiceCount.setLayoutParams(dim3);

                lServiceCount.setTag(lServiceList.get(i).getId());
                lServiceCount.setGravity(Gravity.RIGHT);
                lServiceCount.setText(lServiceList.get(i).getCount());
                lChildLayout.addView(lServiceCount);
                lChildLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-resolves the list from mView at click time rather than using
                        // lServiceList. For example, with "Month" selected, a click on the third
                        // row (id 2) reads mMonthlyServices.get(2).
                        if (!TextUtils.isEmpty(mView)) {
                            if (mView.equalsIgnoreCase("Week")) {
                                mServiceList = DashBoard.mWeeklyServices;
                            } else if (mView.equalsIgnoreCase("Month")) {
                                mServiceList = DashBoard.mMonthlyServices;
                            } else if (mView.equalsIgnoreCase("Quarter")) {
                                mServiceList = DashBoard.mQuarterlyServices;
                            } else if (mView.equalsIgnoreCase("Year")) {
                                mServiceList = DashBoard.mYearlyServices;
                            }
                        }

                        // Ids come from the loop index, so this holds for every row built above.
                        if(lChildLayout.getId()>=0){
                            int id = lChildLayout.getId();
                            DashBoard mainActivity = (DashBoard) getContext();
                            FragmentTransaction fragmentTransaction = mainActivity
                                    .getSupportFragmentManager().beginTransaction();
                            // Passes the contact, the service id, its count and the period name to
                            // the drill-down fragment, which replaces this one with Back returning
                            // here.
                            Bundle bundle=new Bundle();
                            bundle.putString(Constants.sContactsID,mContactID);
                            bundle.putString(Constants.sActivityID,mServiceList.get(id).getId());
                            bundle.putString(Constants.sCount,mServiceList.get(id).getCount());
                            bundle.putString(Constants.sView,mView);
                            Service_Provided_DrillDown_Fragment fragobj = new Service_Provided_DrillDown_Fragment();
                            fragobj.setArguments(bundle);
                            fragmentTransaction.replace(R.id.containerView, fragobj);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }

                    }
                });
                mServicesProvidedLayout.addView(lChildLayout);
            }
        }
    }
    //endregion
}
