/*
 * Shows the readership drill-down list for one product. The fragment reads a stored version marker
 * from the local database and, when online, starts one of two background tasks that fetch
 * readership rows from the server. For "v1", a query-string request is made and its JSON is parsed
 * on the worker thread. For any other version, a path-style request carries a token, and the JSON
 * is parsed in onPostExecute after a status check. Both paths fill mResearch_DrillDownModelList,
 * which backs the list adapter and the item clicks that open contact details.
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
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.Research_DrillDownModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class My_Research_DrillDown_Fragment extends Fragment {
    /**
     * Rows backing the list. Either parser replaces the whole list, and item clicks index into it
     * by position, so positions match the adapter's rows.
     */
    ArrayList<Research_DrillDownModel> mResearch_DrillDownModelList;
    ListView mResearchDrillDownList;
    DashBoard mainContext;
    /**
     * mProductID comes from the fragment arguments, and mVersionCheck from the token table.
     * mUserID, mDomain and mToken are filled only by the newer-version task.
     */
    String mProductID, mUserID, mDomain, mVersionCheck, mToken;
    TextView mCountTV;
    DataBaseAdapter mDataBase;
    View mRootView;
    /**
     * Row currently being built while parsing; a fresh instance is created for every array entry
     * before it is added to the list.
     */
    Research_DrillDownModel mResearch_DrillDownModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.contactlist_fragment, container, false);
        // The DashBoard header controls are static and shared by screens, so this screen sets its
        // own title and buttons each time its view is created.
        DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
        DashBoard.sHeaderTextView.setText("My Research");
        DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
        DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
        mResearchDrillDownList = (ListView) mRootView.findViewById(R.id.listViewOnContactList);
        mCountTV = (TextView) mRootView.findViewById(R.id.selectContactOnContactList);

        try {
            if(mDataBase == null){
                mDataBase = new DataBaseAdapter(getActivity());
            }
            mDataBase.open();
            Cursor cRegKeyVersion = mDataBase.getTokenInfo();
            try {
                // getColumnIndexOrThrow throws if the Version column is absent; the outer empty
                // catch then swallows it and mVersionCheck keeps its previous value.
                int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");
                if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0) {
                    if (cRegKeyVersion.moveToFirst()) {
                        // Every row overwrites mVersionCheck, so the last row wins: rows "v1" then
                        // "v2" leave "v2".
                        do {
                            mVersionCheck = cRegKeyVersion.getString(Version);
                        } while (cRegKeyVersion.moveToNext());
                    }
                }
            } finally {
                // The cursor is closed here before the outer finally closes the database it came
                // from.
                if (cRegKeyVersion != null) {
                    cRegKeyVersion.close();
                }
            }
        } catch (Exception e) {
        } finally {
            // Runs whether or not reading succeeded, so the database is not left open by this
            // screen.
            if (mDataBase != null) {
                mDataBase.close();
            }
        }

        if (getArguments() != null) {
            mProductID = getArguments().getString(Constants.sProductID);
        }
        // Offline, no task starts, the adapter is never set and the list stays empty. mainContext
        // is set in onAttach, which the framework calls before onCreateView.
        if (Utility.isConnectingToInternet(mainContext)) {
            // The comparison ignores case, so "V1" also picks the query-string request; every
            // other value picks the newer task.
            if(mVersionCheck.equalsIgnoreCase("v1")){
                AsynClassForResearchDrillDown lAsynClassForResearchDrillDown = new AsynClassForResearchDrillDown();
                lAsynClassForResearchDrillDown.execute();
            } else {
                AsynClassForResearchDrillDownForBigVersion lAsynClassForResearchDrillDownForBigVersion = new AsynClassForResearchDrillDownForBigVersion();
                // The empty string argument is not read by doInBackground.
                lAsynClassForResearchDrillDownForBigVersion.execute("");
            }
        }
        // The listener is set before data arrives, but rows exist to click only after a task has
        // set an adapter from the same list.
        mResearchDrillDownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The host is cast to DashBoard, the same activity stored as mainContext, to reach
                // its support fragment manager.
                DashBoard mainActivity = (DashBoard) getContext();
                FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString(Constants.sContactsID, mResearch_DrillDownModelList.get(position).getContactID());
                bundle.putString("ContactName", mResearch_DrillDownModelList.get(position).getContactName());
                ContactDetails_Fragment fragobj = new ContactDetails_Fragment();
                fragobj.setArguments(bundle);
                fragmentTransaction.replace(R.id.containerView, fragobj);
                // Added to the back stack so Back returns to this list instead of leaving the
                // screen.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // A screen view is sent every time the view is created, including when returning from
        // contact details.
        handleScreenTrackingAnalytics();

        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The host activity is expected to be DashBoard; the cast gives this fragment access
            // to it as mainContext.
            mainContext = (DashBoard) context;
        }
    }

    //implementing Google Analytics
    private void handleScreenTrackingAnalytics(){
        // Get tracker.
        SmartBrokerApplication lApp = ((SmartBrokerApplication) getActivity().getApplication());
        Tracker mTracker = lApp.getDefaultTracker();

        // Set screen name.
        String screenName = "My_Research_DrillDown_Fragment";
        // The screen name is set on the shared tracker before sending, so the following hit is
        // recorded under this name.
        mTracker.setScreenName(screenName);

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Task for the "v1" server. Credentials from the application object go in the query string,
     * and parsing happens on the worker thread. The result is null on success and "Failed" when
     * any exception occurs.
     */
    public class AsynClassForResearchDrillDown extends AsyncTask<String, String, String> {
        /**
         * Created when the task object is built, which happens on the UI thread in onCreateView
         * while the activity is attached.
         */
        ProgressDialog mDialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            //Start Progress Dialog (Message)
            mDialog.setMessage("Please wait.");
            // Touching outside does not dismiss the dialog; it stays until onPostExecute dismisses
            // it.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Any exception, whether from the URL, the network or the cast, is reported as
            // "Failed".
            try {
                SmartBrokerApplication lApp = (SmartBrokerApplication) ((Activity) getActivity()).getApplication();
                if (lApp != null) {
                    URL json = new URL(Constants.sURL + "GetReadershipDrillDownMobile?prodId=" + mProductID +
                            "&UserName=" + lApp.getUserName() + "&Pwd=" + lApp.getPassword() + "&Domain=" + lApp.getmDomain());
                    // Parsing here fills the list field before onPostExecute reads it, because
                    // onPostExecute runs after doInBackground returns.
                    String line = Utility.getHttpURLV1(json, getActivity());
                    parseandSetJSON(line);
                }
            } catch (Exception e) {
                return "Failed";
            }
            // Null signals success even when the response held no rows; onPostExecute then just
            // hides the view.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // The fragment may have been detached during loading; without an activity there is
            // nothing to toast or adapt, so it returns after closing the dialog.
            if (getActivity() == null) {
                return;
            }
            // A failure shows a toast but still falls through, so any list from an earlier load is
            // shown again.
            if (result != null) {
                Toast.makeText(getActivity(), "Unable to load the readership details.", Toast.LENGTH_LONG).show();
            }
            if (mResearch_DrillDownModelList != null && mResearch_DrillDownModelList.size() > 0) {
                MyResearch_DrillDownAdapter mAdapter = new MyResearch_DrillDownAdapter(getActivity(), mResearch_DrillDownModelList);
                mResearchDrillDownList.setAdapter(mAdapter);
                mCountTV.setText("Below is the readership result");
                mRootView.setVisibility(View.VISIBLE);
            } else {
                // With no rows, the whole root view is hidden, including the count text.
                mRootView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Task for newer server versions. It returns the raw body from the worker thread and does all
     * parsing and the status check in onPostExecute on the UI thread.
     */
    private class AsynClassForResearchDrillDownForBigVersion extends AsyncTask<String, String, String> {
        ProgressDialog mDialog = new ProgressDialog(getContext());
        /**
         * These start empty, so when there is no body the status checks below compare empty
         * strings and neither logout nor parsing happens.
         */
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

        @Override
        protected String doInBackground(String... params) {
            try {
                SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
                if (lApp != null) {
                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }
                // Product and user ID are path segments, e.g. product "P1" and user "U9" give sURL
                // + sVersionNumber + "/GetReadershipDrillDownMobileV2/P1/U9".
                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/GetReadershipDrillDownMobileV2/" + mProductID + "/" + lApp.getUserID_BigVersion());
                String line = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);

                // An empty body leaves JsonResponse null, which onPostExecute treats the same as a
                // failed request.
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
                    } catch (final IOException e) {
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (getActivity() == null) {
                return;
            }
            // Utility.parseJSON returns comma-separated text whose first three parts are status
            // code, status and message; "100,Failed,Expired" gives code "100". Any comma inside
            // the message cuts it at that comma.
            if (result != null && result.length() > 0) {
                String data = Utility.parseJSON(result);
                String[] parts = data.split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }
            if (result != null && result.length() > 0) {
                String data = Utility.parseJSON(result);
                String[] parts = data.split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }
            // Because of the final two equalsIgnoreCase checks, this branch runs only when status
            // is "Failed" and code is "100", in any letter case.
            if (((lStatus != null && lStatus.length() > 0) || ((lStatusCode != null && lStatusCode.length() > 0)
                    && (lMessage != null && lMessage.length() > 0))) && lStatus.equalsIgnoreCase("Failed")
                    && lStatusCode.equalsIgnoreCase("100")) {
                Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
                try {
                    dbAdapter.open();
                    // Removing the stored token and version rows means the login screen starts
                    // from an empty session.
                    dbAdapter.deleteTokenInfo();
                    dbAdapter.deleteBigVersionInfo();
                } catch (SQLException e) {

                } finally {
                    dbAdapter.close();
                }
                Intent i = new Intent(getActivity(), LoginMain.class);
                startActivity(i);
                // Zero animation resources make the switch to the login screen appear instantly.
                getActivity().overridePendingTransition(0, 0);
            }
            // Only code "0" leads to parsing; any other code leaves the list as it was before this
            // load.
            if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
                parseAndSet(result);
            }

            if (mResearch_DrillDownModelList != null && mResearch_DrillDownModelList.size() > 0) {
                MyResearch_DrillDownAdapter mAdapter = new MyResearch_DrillDownAdapter(getActivity(), mResearch_DrillDownModelList);
                mResearchDrillDownList.setAdapter(mAdapter);
                mCountTV.setText("Below is the readership result");
                mRootView.setVisibility(View.VISIBLE);
            } else {
                mRootView.setVisibility(View.GONE);
            }
        }

        /**
         * Reads Status and Message into the task's fields and builds rows from the "Data" array.
         * Entries that are not objects are skipped, and missing keys become empty strings through
         * optString.
         */
        private void parseAndSet(String result) {
            try {
                JSONObject lJsonResponse = new JSONObject(result);
                if (lJsonResponse != null) {
                    if (lJsonResponse != null) {
                        lStatus = lJsonResponse.optString("Status");
                        lMessage = lJsonResponse.optString("Message");
                        JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
                        if (lJSONLine != null) {
                            // A new list replaces the old one only when "Data" is an array;
                            // otherwise the previous rows remain.
                            mResearch_DrillDownModelList = new ArrayList<>();
                            for (int i = 0; i < lJSONLine.length(); i++) {
                                mResearch_DrillDownModel = new Research_DrillDownModel();
                                JSONObject lJSONOnj = lJSONLine.optJSONObject(i);
                                if (lJSONOnj != null) {
                                    mResearch_DrillDownModel.setActivityName(lJSONOnj.optString("Activityname"));
                                    mResearch_DrillDownModel.setCompanyName(lJSONOnj.optString("CompanyName"));
                                    mResearch_DrillDownModel.setContactName(lJSONOnj.optString("ContactName"));
                                    mResearch_DrillDownModel.setLastContact(lJSONOnj.optString("LastContact"));
                                    mResearch_DrillDownModel.setMobileNo(lJSONOnj.optString("MobPhn"));
                                    mResearch_DrillDownModel.setOfficeNo(lJSONOnj.optString("OfficePhn"));
                                    mResearch_DrillDownModel.setOtherNo(lJSONOnj.optString("OtherPhn"));
                                    mResearch_DrillDownModel.setPendingCount(lJSONOnj.optString("PendingCount"));
                                    mResearch_DrillDownModel.setReadOn(lJSONOnj.optString("ReadOn"));
                                    mResearch_DrillDownModel.setSource(lJSONOnj.optString("Source"));
                                    mResearch_DrillDownModel.setContactID(lJSONOnj.optString("ContactID"));
                                    mResearch_DrillDownModelList.add(mResearch_DrillDownModel);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Parses the "v1" response, whose rows sit under "GetReadershipDrillDownMobileResult" with the
     * same field names as the newer format. Null or empty input leaves the list unchanged, and a
     * parse error keeps the rows added before it.
     */
    private void parseandSetJSON(String line) {
        if (line != null) {
            if (line.length() == 0) {

            } else {
                try {
                    JSONObject lJsonResponse = new JSONObject(line);
                    if (lJsonResponse != null) {
                        if (lJsonResponse != null) {
                            JSONArray lJSONArr = lJsonResponse.optJSONArray("GetReadershipDrillDownMobileResult");
                            if (lJSONArr != null) {
                                mResearch_DrillDownModelList = new ArrayList<>();
                                for (int i = 0; i < lJSONArr.length(); i++) {
                                    mResearch_DrillDownModel = new Research_DrillDownModel();
                                    JSONObject lJSONOnj = lJSONArr.optJSONObject(i);
                                    if (lJSONOnj != null) {
                                        mResearch_DrillDownModel.setActivityName(lJSONOnj.optString("Activityname"));
                                        mResearch_DrillDownModel.setCompanyName(lJSONOnj.optString("CompanyName"));
                                        mResearch_DrillDownModel.setContactName(lJSONOnj.optString("ContactName"));
                                        mResearch_DrillDownModel.setLastContact(lJSONOnj.optString("LastContact"));
                                        mResearch_DrillDownModel.setMobileNo(lJSONOnj.optString("MobPhn"));
                                        mResearch_DrillDownModel.setOfficeNo(lJSONOnj.optString("OfficePhn"));
                                        mResearch_DrillDownModel.setOtherNo(lJSONOnj.optString("OtherPhn"));
                                        mResearch_DrillDownModel.setPendingCount(lJSONOnj.optString("PendingCount"));
                                        mResearch_DrillDownModel.setReadOn(lJSONOnj.optString("ReadOn"));
                                        mResearch_DrillDownModel.setSource(lJSONOnj.optString("Source"));
                                        mResearch_DrillDownModel.setContactID(lJSONOnj.optString("ContactID"));
                                        mResearch_DrillDownModelList.add(mResearch_DrillDownModel);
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
}
