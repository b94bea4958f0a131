/*
 * Shows the actions of one action list, picked by the list ID in the fragment arguments, and
 * reports the latest phone call back to the server. onCreateView reads the stored API version from
 * the local database. It then either rebinds an already loaded mActionModelList or starts one of
 * two background loaders. The "v1" loader sends credentials as query parameters and parses on the
 * background thread; the other loader sends a token and parses in onPostExecute. onResume reads
 * the newest call-log entry whenever the static call fields hold a phone number, and uploads it
 * through the task for the same version. On a "Failed" status with code 100, the newer-version
 * tasks clear stored login data and open LoginMain.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.ActionModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suppresses the deprecation warnings raised by ProgressDialog and Activity.startManagingCursor,
 * which this fragment uses.
 */
@SuppressWarnings("deprecation")
public class ActionList_Listing_Fragment extends Fragment {

    ListView mActionListView;
    TextView mCountTV;
    DashBoard mMainActivity;
    /**
     * Holds the loaded actions. It stays non-null after a load, so a recreated view on the same
     * fragment instance rebinds it instead of fetching again.
     */
    ArrayList<ActionModel> mActionModelList;
    protected SmartBrokerApplication lApp;
    /**
     * mVersionCheck holds the "Version" column read from the token table and picks between the v1
     * and the newer API in every network path. mUserID, mDomain and mToken are filled by the
     * newer-version tasks just before each request.
     */
    String mActionListId,mDomain,mUserID,mToken,mVersionCheck;
    ActionModel mActionModel;
    View mRootView;
    DataBaseAdapter mDataBase;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.action_list_listing_fragment, container, false);
        // These are static views on the hosting DashBoard, so showing them here changes the shared
        // header for whichever screen comes next.
        DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
        DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
        DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
        String value=getArguments().getString(Constants.sListName);
        // An empty or missing list name leaves the header text that the previous screen set.
        if(TextUtils.isEmpty(value)==false){
            DashBoard.sHeaderTextView.setText(value);
        }
        mActionListId = getArguments().getString(Constants.sListID);
        mActionListView = (ListView)mRootView.findViewById(R.id.listViewOnContactList);
        mCountTV = (TextView)mRootView.findViewById(R.id.countContactList);
        try{
            // The adapter is created once per fragment instance and reused. It is opened here and
            // closed in the finally block below, even if the read fails.
            if(mDataBase==null)
                mDataBase = new DataBaseAdapter(getActivity());
            mDataBase.open();
            Cursor cRegKeyVersion = mDataBase.getTokenInfo();
            try {
                int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");
                if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0) {
                    if (cRegKeyVersion.moveToFirst()) {
                        // The loop keeps overwriting mVersionCheck, so with several token rows the
                        // last row's Version wins.
                        do {
                            mVersionCheck = cRegKeyVersion.getString(Version);
                        } while (cRegKeyVersion.moveToNext());
                    }
                }
            } finally {
                if (cRegKeyVersion != null)
                    cRegKeyVersion.close();
            }
        } catch (Exception e) {
        } finally {
            if (mDataBase != null)
                mDataBase.close();
        }

        mActionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });

        // A null list means nothing has been loaded for this instance yet. A non-empty list is
        // bound straight away with no network call. An empty list does neither, so the ListView
        // and count stay blank.
        if(mActionModelList == null){
            // When offline, nothing is fetched and no message is shown. mainContext comes from
            // onAttach, which runs before onCreateView.
            if(Utility.isConnectingToInternet(mainContext)){
                // Only the exact value "v1" (ignoring case) takes the query-string API. Any other
                // stored version uses the newer path-based API, which is authorised with a token.
                if (mVersionCheck.equalsIgnoreCase("v1")) {
                    AsynClassForActionList mAsyn = new AsynClassForActionList();
                    String[] lParam = {mActionListId};
                    mAsyn.execute(lParam);
                } else {
                    String[] lParam = {mActionListId};
                    new ActionList_Listing_Fragment.AsynClassForActionListForBigVersion().execute(lParam);
                }
            }
        }
        else if(mActionModelList!=null && mActionModelList.size()>0){
            ActionListListing_Adapter mAdapter = new ActionListListing_Adapter(getActivity(), mActionModelList);
            mActionListView.setAdapter(mAdapter);
            mCountTV.setText("You have "+mActionModelList.size() +" action(s) in this list");
        }
        handleScreenTrackingAnalytics();
        return mRootView;
    }

    DashBoard mainContext;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            mainContext =(DashBoard) context;
        }
    }

    /**
     * Runs on every onCreateView, so each time the view is recreated a new screen view is sent
     * under the fixed name "ActionList_Listing_Fragment".
     */
    private void handleScreenTrackingAnalytics() {
        lApp = (SmartBrokerApplication)getActivity().getApplication();
        Tracker mTracker=lApp.getDefaultTracker();
        mTracker.setScreenName("ActionList_Listing_Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void parseandSetJSON(String line) {
        try {
            /**** Check if server responded with some JSON ****/
            if(TextUtils.isEmpty(line)==false) {
                /**** Getting JSONArray node ****/
                JSONObject lJsonResponse = new JSONObject(line);
                if (lJsonResponse != null) {
                    JSONArray lJSONListArr = lJsonResponse.optJSONArray("GetActionListDetailsResult");
                    // The list is replaced before the loop. A response with an empty or missing
                    // GetActionListDetailsResult array therefore leaves an empty list, and
                    // onPostExecute then skips binding the adapter.
                    mActionModelList = new ArrayList<ActionModel>();
                    if (lJSONListArr != null) {
                        for (int i = 0; i < lJSONListArr.length(); i++) {

                            JSONObject lContactObject = lJSONListArr.optJSONObject(i);
                            if(lContactObject != null) {
                                mActionModel = new ActionModel();

                                mActionModel.setActivityID(lContactObject.optString("ActivityID"));
                                mActionModel.setActivityType(lContactObject.optString("ActivityType"));
                                mActionModel.setCompany(lContactObject.optString("Company"));
                                mActionModel.setContactID(lContactObject.optString("ContactID"));
                                mActionModel.setContactName(lContactObject.optString("ContactName"));
                                mActionModel.setDesignation(lContactObject.optString("Designation"));
                                mActionModel.setEmail(lContactObject.optString("Email"));
                                mActionModel.setHomePhone(lContactObject.optString("HomePhone"));
                                mActionModel.setID(lContactObject.optString("ID"));
                                mActionModel.setListHdrID(lContactObject.optString("ListHdrID"));
                                mActionModel.setMobile(lContactObject.optString("Mobile"));
                                mActionModel.setOfficePhone(lContactObject.optString("OfficePhone"));
                                mActionModel.setOtherPhone(lContactObject.optString("OtherPhone"));
                                mActionModel.setStatus(lContactObject.optString("Status"));
                                mActionModel.setListName(lContactObject.optString("ListName"));
                            }
                            // The add happens outside the null check, so a non-object array entry
                            // appends whatever mActionModel last referred to.
                            mActionModelList.add(mActionModel);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mobile no", mPhoneNo);
        outState.putString("Contact Id", mContactId);
        outState.putString("Call Time", mCallTime);
    }

    /**
     * These are static, so they are shared by every instance of this fragment and outlive view and
     * fragment recreation. mDuration and mCallType are filled by SavePhoneCall. mPhoneNo,
     * mContactId and mCallTime are read by the call-upload tasks.
     */
    static String mPhoneNo, mContactId,mCallTime,mDuration,mCallType;
    /**
     * This dialog is dismissed by both call-upload tasks once their request finishes.
     */
    static AlertDialog ad;

    @Override
    public void onResume() {
        super.onResume();
        // mPhoneNo is not cleared here or in SavePhoneCall. While it stays set, every resume reads
        // the call log again and may upload again.
        if(mPhoneNo!=null && mPhoneNo.length()>0) {
            SavePhoneCall();
        }
    }

    /**
     * Reads only the newest call-log row, maps its type to "OUT", "IN" or "MISSED", and stores the
     * duration and type in the static fields. It starts an upload only when the call lasted more
     * than 5 seconds. Any failure, including an empty call log, ends the method silently through
     * the outer catch.
     */
    private void SavePhoneCall() {
        mMainActivity = (DashBoard) getContext();
        try {
            String lActivityType = null;
            /**** Get CallLog Informartion using CallLog class ****/
            Cursor c = mMainActivity.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null,
                    null, android.provider.CallLog.Calls.DATE + " DESC");
            // Ties the cursor to the activity lifecycle, so the activity closes it rather than
            // this method.
            mMainActivity.startManagingCursor(c);
            int number = c.getColumnIndex(android.provider.CallLog.Calls.NUMBER);
            int date = c.getColumnIndex(android.provider.CallLog.Calls.DATE);
            int type = c.getColumnIndex(android.provider.CallLog.Calls.TYPE);
            int duration = c.getColumnIndex(android.provider.CallLog.Calls.DURATION);
            ArrayList<String> num = new ArrayList<String>();
            try {
                // When the call log is empty, moveToFirst returns false and the getString below
                // throws, which the outer catch absorbs.
                c.moveToFirst();
            } catch (Exception mEx) {
            }

            /**** Reading the latest call log entry ****/
            String phNumber = c.getString(number);

            /**** Get call Date ****/
            String callDate = c.getString(date);
            // Converts the DATE column, which holds epoch milliseconds as text, into a
            // java.sql.Date.
            Date callDayTime = new Date(Long.valueOf(callDate));

            /**** Get call Type ****/
            int callType = c.getInt(type);
            String phonenumber = c.getString(number);
            /**** Get call Duration ****/
            int calldDuration = c.getInt(duration);

            // Any other call type leaves lActivityType null, and the upload then sends "null" as
            // CallType. Example: an outgoing call of 12 seconds gives mCallType "OUT" and
            // mDuration "12", and an upload starts because 12 > 5.
            switch (callType) {
                case CallLog.Calls.OUTGOING_TYPE:
                    lActivityType = "OUT";
                    break;

                case CallLog.Calls.INCOMING_TYPE:
                    lActivityType = "IN";
                    break;

                case CallLog.Calls.MISSED_TYPE:
                    lActivityType = "MISSED";
                    calldDuration = 0;
                    break;
            }

            /**** Setting Duration and Call Type ****/
            mDuration = String.valueOf(calldDuration);
            mCallType=lActivityType;

            /**** Calling AsynClassForCall when call duration is greater than 5 ****/
            if (calldDuration > 5) {
                if (Utility.isConnectingToInternet(mainContext)){
                    // The same "v1" test as in onCreateView picks the upload API. mVersionCheck
                    // must already be set, which happens in onCreateView before any resume.
                    if (mVersionCheck.equalsIgnoreCase("v1")) {
                        AsynClassForCall mAsyn = new AsynClassForCall();
                        mAsyn.execute();
                    }else {
                        new AsynClassForCallForBigVersion().execute();
                    }
                }
            }
        } catch (Exception mE) {
        }
    }

    /**
     * AsynClass for MakeCall API
     **/
    public class AsynClassForCall extends AsyncTask<String, String, String> {
        /**
         * The dialog is built when the task is constructed, so mMainActivity must be set first.
         * SavePhoneCall assigns it before creating this task.
         */
        ProgressDialog mDialog = new ProgressDialog(mMainActivity);

        protected void onPreExecute() {
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        protected String doInBackground(String... params) {
            try {
                lApp = (SmartBrokerApplication) mMainActivity.getApplication();

                // execute() with no arguments passes an empty array, not null, so this block
                // always runs.
                if (params != null) {
                    /**** replacing space with characters ****/
                    if (mCallTime!=null && mCallTime.length()>0 && mCallTime.contains(" ")) {
                        // The space is encoded and the colons swapped only when the time contains
                        // a space. For example, "day 10:30" becomes "day%2010-30". Because
                        // mCallTime is static, the rewritten value stays for later uploads.
                        mCallTime = mCallTime.replace(" ", "%20");
                        if (mCallTime.contains(":")) {
                            mCallTime = mCallTime.replace(":", "-");
                        }
                    }

                    // The user name, password and domain come from the application object and
                    // travel as plain query parameters. Only spaces in the phone number are
                    // encoded.
                    URL json = new URL(Constants.sURL + "MakeCall" + "?PhnNo="
                            + mPhoneNo.replace(" ", "%20") + "&ContactID=" + mContactId + "&CallType="+mCallType
                            + "&CallTime=" + mCallTime + "&Duration="+mDuration+"&UserName="
                            + lApp.getUserName() + "&Pwd=" + lApp.getPassword() + "&Domain="+lApp.getmDomain());

                    /**** Getting JSON from URL ****/
                    Utility.getHttpURLV1(json,getActivity());

                }

            } catch (Exception mE) {
            }
            // The server response is discarded. onPostExecute only closes the progress dialog and
            // the shared alert.
            return null;
        }

        protected void onPostExecute(String lResult) {
            if (mDialog != null && mDialog.isShowing()){
                mDialog.dismiss();
            }

            /**** closing the alert AlertDialog ****/
            if (ad != null && ad.isShowing()){
                ad.dismiss();
            }
        }
    }

    /**
     * Loads the action list through the v1 GetActionListDetails endpoint and parses it on the
     * background thread. It returns the raw response so onPostExecute can tell whether anything
     * arrived.
     */
    public class AsynClassForActionList extends AsyncTask<String, String, String> {
        /**
         * The dialog is bound to the activity present when the task is constructed.
         */
        ProgressDialog mDialog = new ProgressDialog(getActivity());

        protected void onPreExecute() {
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        protected String doInBackground(String... params) {
            String line = null;
            try {
                lApp = (SmartBrokerApplication) getActivity().getApplication();
                if (lApp != null) {
                    URL json = new URL(Constants.sURL + "GetActionListDetails" + "?ActionListID=" + params[0] + "&UserName="
                            + lApp.getUserName() + "&Pwd=" + lApp.getPassword() + "&Domain="+lApp.getmDomain());
                    /**** Getting JSON from URL ****/
                    line = Utility.getHttpURLV1(json, getActivity());
                    parseandSetJSON(line);
                }
            } catch (Exception mE) {
            }
            return line;
        }

        protected void onPostExecute(final String lResult) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // If the fragment was detached while loading, there is no activity to show a toast or
            // bind an adapter.
            if (getActivity() == null) return;
            // The toast covers a null or empty response. Binding below still runs if an earlier
            // load left a non-empty list.
            if (TextUtils.isEmpty(lResult)) {
                Toast.makeText(getActivity(), "Unable to load the action list.", Toast.LENGTH_LONG).show();
            }
            if (mActionModelList != null && mActionModelList.size() > 0) {
                ActionListListing_Adapter mAdapter = new ActionListListing_Adapter(getActivity(), mActionModelList);
                mActionListView.setAdapter(mAdapter);
                mCountTV.setText("You have  " +mActionModelList.size() +" action(s) in this list");
            }
        }
    }


    /**
     * Uploads the last call through the path-based MakeCallV2 endpoint using the stored token. It
     * then checks the status code to detect a rejected login.
     */
    private class AsynClassForCallForBigVersion extends AsyncTask<String, String, String> {

        HttpURLConnection urlConnection = null;
        BufferedReader lReader = null;
        String JsonResponse = null,lStatus = "",lMessage = "",lStatusCode = "";
        ProgressDialog mDialog = new ProgressDialog(getContext());

        protected void onPreExecute() {

            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        protected String doInBackground(String... params) {

            try {

                SmartBrokerApplication lApp=(SmartBrokerApplication)getActivity().getApplicationContext();
                if (lApp != null){
                    // These go into fragment fields shared with the other newer-version task. Both
                    // tasks refresh them before each request.
                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }
                if (mCallTime!=null && mCallTime.length()>0 && mCallTime.contains(" ")) {
                    mCallTime = mCallTime.replace(" ", "%20");
                    if (mCallTime.contains(":")) {
                        // Like the v1 upload, this only runs when the time has a space, but colons
                        // become underscores here. For example, "day 10:30" becomes "day%2010_30".
                        mCallTime = mCallTime.replace(":", "_");
                    }
                }

                // The phone number goes through Uri.encode because it is a path segment. The other
                // values are inserted as they are.
                URL json = new URL(Constants.sURL+ Constants.sVersionNumber + "/MakeCallV2/"+Uri.encode(mPhoneNo)+"/"+mContactId+"/"+mCallType+"/"+mCallTime+"/"+mDuration+"/"+lApp.getUserID_BigVersion());
                String line = Utility.getHttpURLV2(json, mToken, mUserID,mainContext);
                if (line != null && line.length() > 0) {
                    JsonResponse = line;
                }
                // An empty response leaves JsonResponse null, so onPostExecute treats it the same
                // as a failed request.
                return JsonResponse;
            }
            catch(Exception e)
            {
                return null;
            }
            finally {

                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (lReader != null) {
                    try {
                        lReader.close();
                    } catch (IOException e) {

                    }
                }
            }
        }

        protected void onPostExecute(final String lResult) {

            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
            if (lResult != null && lResult.length() > 0){
                // The output of Utility.parseJSON is split on commas into status code, status and
                // message. Fewer than three pieces would throw ArrayIndexOutOfBoundsException here
                // on the main thread.
                String[] lStatusMessage = Utility.parseJSON(lResult).split(",");
                lStatusCode = lStatusMessage[0];
                lStatus = lStatusMessage[1];
                lMessage = lStatusMessage[2];
            }
            if (lResult != null && lResult.length() > 0){
                String[] lStatusMessage = Utility.parseJSON(lResult).split(",");
                lStatusCode = lStatusMessage[0];
                lStatus = lStatusMessage[1];
                lMessage = lStatusMessage[2];
            }
            // With no response, the status fields keep their initial empty strings and this block
            // is skipped.
            if ((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0))
            {
                // Status "Failed" with code "100" ends the session. The stored token and version
                // rows are deleted, the server message is shown, and LoginMain opens with no
                // transition animation.
                if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
                {
                    Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                    DataBaseAdapter lDBAdapter = new DataBaseAdapter(getActivity());
                    try {
                        lDBAdapter.open();
                        lDBAdapter.deleteTokenInfo();
                        lDBAdapter.deleteBigVersionInfo();
                    } catch (SQLException e) {

                    } finally {
                        lDBAdapter.close();
                    }
                    Intent intent = new Intent(getActivity(), LoginMain.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(0, 0);
                }
            }
            // The body is parsed only when the status code is exactly "0".
            if (lResult != null && lResult.length() > 0 && lStatusCode.equalsIgnoreCase("0")){
                parseAndSet(lResult);
            }
            /**** closing the alert AlertDialog ****/
            if (ad != null && ad.isShowing()){
                ad.dismiss();
            }
        }

        private void parseAndSet(String lResult) {

            try {
                new JSONObject(lResult);
            } catch (Exception e) {
            }
        }

    }


    /**
     * Loads the action list through the path-based GetActionListDetailsV2 endpoint with the stored
     * token. It parses and binds in onPostExecute, on the main thread.
     */
    private class AsynClassForActionListForBigVersion extends AsyncTask<String, String, String> {

        HttpURLConnection urlConnection = null;
        BufferedReader lReader = null;
        String JsonResponse = null,lStatus = "",lMessage = "",lStatusCode = "";
        ProgressDialog mDialog = new ProgressDialog(getContext());

        protected void onPreExecute() {

            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        protected String doInBackground(String... params) {

            try {

                SmartBrokerApplication lApp=(SmartBrokerApplication)getActivity().getApplicationContext();
                if (lApp != null){
                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }
                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/GetActionListDetailsV2/"+ params[0] +"/" +lApp.getUserID_BigVersion());
                String line = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);
                if (line != null && line.length() > 0) {
                    JsonResponse = line;
                }
                return JsonResponse;
            }
            catch(Exception e)
            {
                return null;
            }
            finally {

                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (lReader != null) {
                    try {
                        lReader.close();
                    } catch (IOException e) {

                    }
                }
            }
        }

        protected void onPostExecute(final String lResult) {

            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
            // Returns before any parsing when the fragment has been detached, so no login redirect
            // or binding happens in that case.
            if (getActivity() == null) return;
            if (lResult != null && lResult.length() > 0){
                String[] lStatusMessage = Utility.parseJSON(lResult).split(",");
                lStatusCode = lStatusMessage[0];
                lStatus = lStatusMessage[1];
                lMessage = lStatusMessage[2];
            }
            if (lResult != null && lResult.length() > 0){
                String[] lStatusMessage = Utility.parseJSON(lResult).split(",");
                lStatusCode = lStatusMessage[0];
                lStatus = lStatusMessage[1];
                lMessage = lStatusMessage[2];
            }
            if ((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0))
            {
                if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
                {
                    Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                    DataBaseAdapter lDBAdapter = new DataBaseAdapter(getActivity());
                    try {
                        lDBAdapter.open();
                        lDBAdapter.deleteTokenInfo();
                        lDBAdapter.deleteBigVersionInfo();
                    } catch (SQLException e) {

                    } finally {
                        lDBAdapter.close();
                    }
                    Intent intent = new Intent(getActivity(), LoginMain.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(0, 0);
                }
            }
            // Only status code "0" fills mActionModelList. Any other code leaves the list as it
            // was, and the binding below then shows the earlier data if there is any.
            if (lResult != null && lResult.length() > 0 && lStatusCode.equalsIgnoreCase("0")){
                parseAndSet(lResult);
            }
            if (mActionModelList != null && mActionModelList.size() > 0) {
                ActionListListing_Adapter mAdapter = new ActionListListing_Adapter(getActivity(), mActionModelList);
                mActionListView.setAdapter(mAdapter);
                mCountTV.setText("You have  " +mActionModelList.size() +" action(s) in this list");
            }
        }

        /**
         * Reads Status and Message from the top-level object, overwriting the values taken from
         * Utility.parseJSON. Each element of the Data array is mapped to an ActionModel with the
         * same field keys as the v1 parser. Errors are swallowed, leaving whatever list was built
         * so far.
         */
        private void parseAndSet(String lResult) {

            try {
                JSONObject lJsonResponse = new JSONObject(lResult);
                if (lJsonResponse != null && lJsonResponse != null) {
                    lStatus = lJsonResponse.optString("Status");
                    lMessage = lJsonResponse.optString("Message");
                    // The list is replaced before the loop, so a missing or empty Data array gives
                    // an empty list, and nothing is bound.
                    mActionModelList = new ArrayList<ActionModel>();
                    JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
                    if (lJSONLine != null) {
                        for (int i = 0; i < lJSONLine.length(); i++) {

                            JSONObject lContactObject = lJSONLine.optJSONObject(i);
                            if(lContactObject != null) {
                                mActionModel = new ActionModel();

                                mActionModel.setActivityID(lContactObject.optString("ActivityID"));
                                mActionModel.setActivityType(lContactObject.optString("ActivityType"));
                                mActionModel.setCompany(lContactObject.optString("Company"));
                                mActionModel.setContactID(lContactObject.optString("ContactID"));
                                mActionModel.setContactName(lContactObject.optString("ContactName"));
                                mActionModel.setDesignation(lContactObject.optString("Designation"));
                                mActionModel.setEmail(lContactObject.optString("Email"));
                                mActionModel.setHomePhone(lContactObject.optString("HomePhone"));
                                mActionModel.setID(lContactObject.optString("ID"));
                                mActionModel.setListHdrID(lContactObject.optString("ListHdrID"));
                                mActionModel.setMobile(lContactObject.optString("Mobile"));
                                mActionModel.setOfficePhone(lContactObject.optString("OfficePhone"));
                                mActionModel.setOtherPhone(lContactObject.optString("OtherPhone"));
                                mActionModel.setStatus(lContactObject.optString("Status"));
                                mActionModel.setListName(lContactObject.optString("ListName"));
                            }
                            // As in the v1 parser, the add sits outside the null check, so a
                            // non-object entry repeats the previous model.
                            mActionModelList.add(mActionModel);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

    }

}
