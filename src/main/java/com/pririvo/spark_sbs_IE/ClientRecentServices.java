/*
 * Shows a client's recent services in a list that loads page by page from a web service as the
 * user scrolls. On creation the fragment reads a "Version" value from the local token table. A
 * value of "v1" selects the query-string loader; any other value selects the path-style loader,
 * which sends token headers. Both loaders share the page start index and the loading flag with the
 * scroll listener. Each loader appends parsed rows to one shared list, builds the adapter on the
 * first page and refreshes it on later pages.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.RecentServices;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientRecentServices extends Fragment {

    /**
     * Progress dialog used by the first-version loader. It is created lazily once and reused for
     * every page that loader fetches.
     */
    private ProgressDialog mDialog;
    ListView mRecentServicesListView;
    RecentServices_Adapter mAdapter;

    /**
     * Both parsers append to this list, and the same list is handed to every adapter built here.
     */
    ArrayList<RecentServices> mRecentServicesList;
    /**
     * Holds the row object most recently built by a parser.
     */
    RecentServices mRecentServices;
    /**
     * Client ID from the fragment arguments, put into both request URLs. It stays null when no
     * arguments were passed.
     */
    String mContactID;

    View mRootView;
    SmartBrokerApplication mApp;
    /**
     * Last "Version" value read from the token table. Comparing it case-insensitively with "v1"
     * picks which loader runs.
     */
    String mVersionCheck;
    DataBaseAdapter mDataBase;
    DashBoard mainContext;

    /**
     * One-based start index of the next page. Each successful request moves it to that request's
     * end index, so it goes 1, 6, 11 and so on.
     */
    int mStart=1;
    /**
     * Set by the scroll listener before a page request and cleared by the loaders when the request
     * ends. This stops overlapping requests.
     */
    Boolean mLoadingMore= false;
    /**
     * Filled from the application object by the second-version loader just before it builds its
     * request.
     */
    String mToken, mUserID, mDomain;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

									
		// inflate the layout and set up the top bar icons
        mRootView = inflater.inflate(R.layout.activity_wall_fragment, container, false);
        if (getArguments() != null) {
            // Without arguments, mContactID stays null.
            mContactID = getArguments().getString(Constants.sClientsID);
        }

        // The title and top-bar buttons are static views of the host dashboard, shared by every
        // screen it shows.
        DashBoard.sHeaderTextView.setText("Recent Services");
        DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
        DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
        DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		
		//initializing data parsing fields
        mRecentServicesList = new ArrayList<RecentServices>();
        mAdapter = new RecentServices_Adapter(getActivity(),mRecentServicesList);
        mRecentServicesListView = (ListView)mRootView.findViewById(R.id.activityWallList);

        Cursor cRegKeyVersion = null;
        try {
            if (mDataBase == null) {
                mDataBase = new DataBaseAdapter(getActivity());
            }
            mDataBase.open();

            cRegKeyVersion = mDataBase.getTokenInfo();
            // getColumnIndexOrThrow throws if the column is absent. The empty catch below then
            // leaves mVersionCheck unset.
            int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");

            if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0) {
                if (cRegKeyVersion.moveToFirst()) {
                    // Walks every row and keeps the Version of the last one.
                    do {
                        mVersionCheck = cRegKeyVersion.getString(Version);
                    } while (cRegKeyVersion.moveToNext());
                }
                cRegKeyVersion.close();
            }

        }catch(Exception e){

        }
        finally{
            // Runs on every path, including after an exception, so the cursor and database are
            // always released before the fragment goes on.
            if (cRegKeyVersion != null && !cRegKeyVersion.isClosed())
                cRegKeyVersion.close();
            if (mDataBase != null)
                mDataBase.close();
        }

        mRecentServicesListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Sum of the first visible index and the visible count. It equals the total only
                // when the last item is on screen, e.g. first 3 + visible 3 = total 6.
                int countInScreen = firstVisibleItem+visibleItemCount;
                int countIndex = view.getLastVisiblePosition();
                if(countInScreen==totalItemCount){

                    // Loads the next page only when no load is running, the last visible position
                    // is the final index (5 of 6 items) and the list is not empty.
                    if(!mLoadingMore && countIndex ==totalItemCount-1 && totalItemCount!=0)
                    {
                        // Set before any request starts, so further scroll callbacks during the
                        // same fetch do not queue a second request.
                        mLoadingMore=true;
                        //check for internet connection before hitting the next page
                        if (Utility.isConnectingToInternet(mainContext))
                        {
                            // Calling the recent services data for the next page
                            if(mVersionCheck.equalsIgnoreCase("v1"))
                            {
                                AsynClassForRecentService lAsynClassForActivityListListing = new AsynClassForRecentService();
                                lAsynClassForActivityListListing.execute("");
                            } else {
                                new AsynClassForRecentServiceForBigVersion().execute();
                            }
                        }
                    }
                }

            }
        });

        // Fetches the first page at creation. With no connection, nothing is loaded until the view
        // is created again.
        if (Utility.isConnectingToInternet(getActivity())) {
            if(mVersionCheck.equalsIgnoreCase("v1")){
                AsynClassForRecentService lAsynClassForActivityListListing = new AsynClassForRecentService();
                lAsynClassForActivityListListing.execute("");
            } else {
                new AsynClassForRecentServiceForBigVersion().execute();
            }


        }
        //initializing the google analytics and sending initial screen event data
        handleScreenTrackingAnalytics();
        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host as a DashBoard; the scroll listener passes it to the connectivity check.
        if (context instanceof Activity){
            DashBoard activity=(DashBoard) context;
            mainContext = activity;
        }
    }

    /*
        *  Sends the screen view event to Google Analytics
        */
    private void handleScreenTrackingAnalytics() {
        // Sends one screen-view hit under the name "ClientRecentServices" through the
        // application's default tracker.
        mApp = (SmartBrokerApplication) getActivity().getApplication();
        Tracker mTracker = mApp.getDefaultTracker();
        mTracker.setScreenName("ClientRecentServices");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    // inner class for async task to get and set the recent services list.
    public class AsynClassForRecentService extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // The dialog is shared with later pages. Both branches set the same message.
            if (mDialog == null) {
                mDialog = new ProgressDialog(getActivity());
            }
            if(mStart==1){
                mDialog.setMessage("Loading...");
            }else{
                mDialog.setMessage("Loading...");
            }
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            BufferedReader reader = null;
            try {
                mApp = (SmartBrokerApplication) getActivity().getApplication();
                if(mApp != null){

                    // Page window runs from mStart to mStart + 5, e.g. startIndex 1 and endIndex 6
                    // for the first page.
                    int mEndVal=mStart+5;
                    URL json = new URL(Constants.sURL+"ClientServiceDetail?ClientID="+mContactID+"&startIndex="+String.valueOf(mStart)+"&endIndex="+String.valueOf(mEndVal)+"&UserName="+mApp.getUserName()+"&Pwd="+mApp.getPassword()+"&Domain="+mApp.getmDomain());

                    URLConnection jc = json.openConnection();
                    reader = new BufferedReader(new InputStreamReader(jc.getInputStream()));
                    // Only the first line is read, so the service's JSON reply must arrive on a
                    // single line.
                    String line = reader.readLine();

                    // The flag is cleared and the start index advanced only after a reply is read.
                    // On an exception mStart is unchanged, so the next scroll asks for the same
                    // window again.
                    mLoadingMore=false;
                    mStart=mEndVal;

                    return line;
                }
            }
            catch(Exception exception){
                mLoadingMore=false;
            }
            finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
            // Returned when the application is null or the request threw. Parsing null then throws
            // inside the parser's catch, so nothing is added.
            return null;
        }

        //When the the task finishes data give it to the custom adapter to bind with json objects
        @Override
        protected void onPostExecute(String result) {
            if(mDialog != null && mDialog.isShowing())
            {
                mDialog.dismiss();
            }
            // If the fragment has been detached, the result is dropped.
            if (getActivity() == null) return;
            ParseandSetJSONForRecentServices(result);
            // The adapter is attached only while the list view has no child views, which is the
            // first page. Later pages are refreshed by the parser's notifyDataSetChanged.
            if(mRecentServicesList != null && mRecentServicesList.size() > 0 && mRecentServicesListView.getChildCount() == 0){

                mAdapter = new RecentServices_Adapter(getActivity(), mRecentServicesList);
                mRecentServicesListView.setVisibility(View.VISIBLE);
                mRecentServicesListView.setAdapter(mAdapter);

            }
        }
    }

    /**
     * Reads the "ClientServiceDetailResult" array, builds one RecentServices per element from its
     * fields and appends each to the shared list. Missing or malformed JSON is swallowed, leaving
     * the list as it was.
     */
    private void ParseandSetJSONForRecentServices(String pLine) {

        try {

            JSONObject lJsonResponse;
            try {
                lJsonResponse = new JSONObject(pLine);
                if (lJsonResponse != null) {

                    // optJSONArray gives null when the key is missing or is not an array; in that
                    // case no rows are added.
                    JSONArray lJSONArrObject = lJsonResponse.optJSONArray("ClientServiceDetailResult");
                    if (lJSONArrObject != null) {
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

                            }
                            mRecentServicesList.add(mRecentServices);
                        }
                        // A non-zero child count means rows are already shown, so the existing
                        // adapter is told the list grew. The call comes from onPostExecute on the
                        // main thread, so runOnUiThread runs it at once.
                        if(mRecentServicesList != null && mRecentServicesList.size()>0 && mRecentServicesListView.getChildCount() != 0) {
                            if (mAdapter != null) {

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            }

                        }
                    }
                }
            } catch (Exception e) {

            }
        } catch (Exception lException) {

        }
    }

    /**
     * Second-version loader. It requests a path-style URL with token and user headers, reads the
     * whole multi-line body and handles a session-expired reply by sending the user back to login.
     */
    private class AsynClassForRecentServiceForBigVersion extends AsyncTask<String, String, String> {
        /**
         * A new dialog is made for each task instance, shadowing the fragment's own mDialog, so
         * every page gets a fresh dialog.
         */
        ProgressDialog mDialog = new ProgressDialog(getContext());
        /**
         * Status and message from the last parsed reply, checked in onPostExecute for session
         * expiry.
         */
        String lStatus;
        String JsonResponse = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        String lMessage;

        @Override
        protected void onPreExecute() {
            if(mDialog == null){
                mDialog = new ProgressDialog(getActivity());
            }

            if(mStart==1){
                mDialog.setMessage("Loading...");
            }else{
                mDialog.setMessage("Loading...");
            }
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        // This function execute in separate thread
        @Override
        protected String doInBackground(String... params) {
            try {
                // User name, domain and token come from the application object on every page.
                SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
                if(lApp != null){
                    mUserID = lApp.getUserNameBigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }

                // Same six-index window as the first-version loader: 1 to 6, then 6 to 11.
                int mEndVal=mStart+5;
                URL json = new URL(Constants.sURL+Constants.sVersionNumber+"/ClientServiceDetailV2/"+mContactID+"/"+String.valueOf(mStart)+"/"+String.valueOf(mEndVal)+"/"+mUserID+"/"+mDomain);

                urlConnection = (HttpURLConnection) json.openConnection();
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Accept", "application/json");
                // Connect and read each time out after 30 seconds. A timeout throws and ends in
                // the catch below, returning null.
                urlConnection.setConnectTimeout(30000);
                urlConnection.setReadTimeout(30000);

                String baseAuthStr = mToken;
                // The stored token and user ID travel as request headers, not in the URL.
                urlConnection.addRequestProperty("Token", baseAuthStr);
                urlConnection.addRequestProperty("UserID", lApp.getUserID_BigVersion());
                urlConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {

                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String inputLine;

                // A newline is re-added after each line so the body keeps its line structure when
                // joined.
                while ((inputLine = reader.readLine()) != null)
                    buffer.append(inputLine + "\n");
                if (buffer.length() == 0) {
                    return null;
                }
                JsonResponse = buffer.toString();
                // Turns the HTML entity "&amp;" back into "&" before the JSON is parsed.
                if (JsonResponse != null && JsonResponse.length() > 0 && JsonResponse.contains("&amp;")) {
                    JsonResponse = JsonResponse.replaceAll("&amp;", "&");
                }

                // The start index advances only on a successful read. The catch leaves it
                // unchanged so the same window is requested again.
                mLoadingMore=false;
                mStart=mEndVal;


                return JsonResponse;
            } catch (Exception ex) {
                mLoadingMore=false;
                return null;
            } finally {
                // Runs on every path, so the connection is dropped and the reader closed even
                // after a failure.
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
        }

        // This function executed when doInBackground method finished its process
        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (getActivity() == null) return;
            parseAndSet(result);
            if(lStatus != null && lStatus.length() > 0  && lMessage != null && lMessage.length() > 0 ){
                // Only a "Failed" status paired with this exact message, compared
                // case-insensitively, counts as an expired session. Stored token and version data
                // are then deleted and the login screen opens with no transition animation.
                if(lStatus.equalsIgnoreCase("Failed") && lMessage.equalsIgnoreCase("Your session has expired !!!! Please try login again")){
                    Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                    DataBaseAdapter mDatabase = new DataBaseAdapter(getActivity());
                    try {
                        mDatabase.open();
                        mDatabase.deleteTokenInfo();
                        mDatabase.deleteBigVersionInfo();
                    } catch (SQLException e) {
                    } finally {
                        // Closes the database even when a delete throws SQLException.
                        mDatabase.close();
                    }

                    Intent i = new Intent(getActivity(), LoginMain.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(0, 0);
                }
            }

            // First page: a new adapter is attached. Later pages: the existing adapter is
            // notified, since this parser does not do it itself.
            if (mRecentServicesList != null && mRecentServicesList.size() > 0 && mRecentServicesListView.getChildCount() == 0) {

                mAdapter = new RecentServices_Adapter(getActivity(), mRecentServicesList);
                mRecentServicesListView.setVisibility(View.VISIBLE);
                mRecentServicesListView.setAdapter(mAdapter);
            } else if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }

        }

        /**
         * Reads the "ClientServiceDetailV2Result" object, records its Status and Message, and
         * appends one RecentServices per object in its "Data" array. Parse errors are swallowed.
         */
        private void parseAndSet(String pStr) {
            try {

                JSONObject lJsonResponse;
                try {
                    lJsonResponse = new JSONObject(pStr);
                    if (lJsonResponse != null) {

                        JSONObject lJsonResponseClientServiceDetailV2Result = lJsonResponse.optJSONObject("ClientServiceDetailV2Result");
                        if (lJsonResponseClientServiceDetailV2Result != null) {

                            lStatus = lJsonResponseClientServiceDetailV2Result.optString("Status");
                            lMessage = lJsonResponseClientServiceDetailV2Result.optString("Message");


                            JSONArray lJSONLine = lJsonResponseClientServiceDetailV2Result.optJSONArray("Data");
                            if (lJSONLine != null) {
                                // a short or empty page is the last one: stop asking for more
                                mLoadingMore = lJSONLine.length() < 5;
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
                                        // Only second-version rows carry a UserName.
                                        mRecentServices.setUserName(lJsonObj.optString("UserName"));

                                        // Unlike the first-version parser, a row is added only
                                        // when its JSON object is non-null.
                                        mRecentServicesList.add(mRecentServices);
                                    }

                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            } catch (Exception lException) {

            }
        }

    }
}
