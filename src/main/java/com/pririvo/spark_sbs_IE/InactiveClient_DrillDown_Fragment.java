/*
 * Shows the inactive clients for one age bucket, passed in the fragment arguments under "age", as
 * a list with a count label. onAttach stores the host DashBoard, and onCreateView reads the stored
 * API version from the local database. If that version is "v1", onCreateView starts
 * AsynClassForInactiveClient, which queries by user name, password and domain and reads the
 * "GetInactiveClientDrillDownResult" array. Any other version starts
 * AsynClassForInactiveClientForBigVersion, which queries by age and user id and checks a status
 * code first. Both tasks fill the shared field mInactive_Client_DrillDown_Model_List in the
 * background, and their onPostExecute binds it to the list view.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.Inactive_Client_DrillDown_Model;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InactiveClient_DrillDown_Fragment extends Fragment {

    View myView;
    /**
     * mAge comes from the arguments and mVersionCheck from the token table; the V2 task fills
     * mToken, mUserID and mDomain on its background thread.
     */
    String mAge, mToken, mUserID, mDomain, mType, mVersionCheck;
    /**
     * Scratch model that both parsers reuse; each array element gets a fresh instance before it is
     * added to the list.
     */
    Inactive_Client_DrillDown_Model mSales_drilldown_Fragment_Model;
    ListView mSalesDrillDown;
    /**
     * Shared result list; a parser builds a new list only when its JSON array is present,
     * otherwise the field keeps its previous value, which may be null.
     */
    ArrayList<Inactive_Client_DrillDown_Model> mInactive_Client_DrillDown_Model_List;
    /**
     * Set in onAttach, which runs before onCreateView, so the connectivity check and the V2
     * request can use it.
     */
    DashBoard mainContext;
    TextView mselectContactOnSalesDrillDown;
    DataBaseAdapter mDataBase;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.inactive_client_fragment, container, false);
        // The arguments are optional; without them mAge stays null and none of the header labels
        // below are set.
        if (getArguments() != null) {
            mAge = getArguments().getString("age");
        }
        // These are static views on DashBoard, so this fragment changes the shared header for
        // whichever screen is showing.
        DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
        DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
        DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);


        // Note: Here we read the stored API version from the token info.
        Cursor cRegKeyVersion = null;
        try {
            if (mDataBase == null)
                mDataBase = new DataBaseAdapter(getActivity());
            mDataBase.open();
            cRegKeyVersion = mDataBase.getTokenInfo();
            // getColumnIndexOrThrow throws if the column is missing; the empty catch below
            // swallows that and leaves mVersionCheck unchanged.
            int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");
            if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0) {
                if (cRegKeyVersion.moveToFirst()) {
                    // Every row is visited and each one overwrites mVersionCheck, so the last row
                    // wins: rows "v1" then "v2" give "v2".
                    do {
                        mVersionCheck = cRegKeyVersion.getString(Version);
                    } while (cRegKeyVersion.moveToNext());
                }
                // Closed early on the normal path; the finally block closes the cursor again only
                // if it is still open.
                cRegKeyVersion.close();
            }
        } catch (Exception e) {

        } finally {
            // The finally block releases the cursor and the database even when the read throws.
            if (cRegKeyVersion != null && !cRegKeyVersion.isClosed())
                cRegKeyVersion.close();
            if (mDataBase != null)
                mDataBase.close();
        }

        // Maps the age code to a header label, for example "More-9" becomes "> 9 months"; an
        // unrecognised code leaves the header unchanged.
        if (mAge != null && mAge.length() > 0) {
            if ("1-3".equals(mAge))
                DashBoard.sHeaderTextView.setText("1-3months");
            if ("3-6".equals(mAge))
                DashBoard.sHeaderTextView.setText("3-6months");
            if ("6-9".equals(mAge))
                DashBoard.sHeaderTextView.setText("6-9months");
            if ("More-9".equals(mAge))
                DashBoard.sHeaderTextView.setText("> 9 months");
        }

        // The host must be a DashBoard or this cast throws ClassCastException.
        DashBoard lDashboardActivity = (DashBoard) getActivity();
        lDashboardActivity.closeButtonClick();
        mselectContactOnSalesDrillDown = myView.findViewById(R.id.selectContactOnContactList);
        mSalesDrillDown = myView.findViewById(R.id.listViewOnSalesDrillDown);
        // When offline no task starts, so the list stays empty and the label keeps its layout
        // text.
        if (Utility.isConnectingToInternet(mainContext)) {
            // "v1" is matched without regard to case; any other stored value, for example "v2",
            // takes the V2 endpoint.
            if (mVersionCheck.equalsIgnoreCase("v1"))
                new AsynClassForInactiveClient().execute();
            else
                new AsynClassForInactiveClientForBigVersion().execute();
        }
        handleScreenTrackingAnalytics();
        return myView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mainContext = (DashBoard) context;
        }
    }

    private void handleScreenTrackingAnalytics() {
        SmartBrokerApplication lApp = (SmartBrokerApplication) (getActivity()).getApplication();
        Tracker mTracker = lApp.getDefaultTracker();
        mTracker.setScreenName("InactiveClient_DrillDown_Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Calls the V2 endpoint, signs the user out when the server answers "Failed" with code 100,
     * and fills the list when the code is "0".
     */
    private class AsynClassForInactiveClientForBigVersion extends AsyncTask<String, String, String> {

        /**
         * Built when the task object is created on the main thread, before execute() calls
         * onPreExecute.
         */
        ProgressDialog mDialog = new ProgressDialog(getContext());
        /**
         * Status parts read from the response; the empty defaults mean the checks in onPostExecute
         * fail when no response arrived.
         */
        String lStatus = "", lMessage = "", lStatusCode = "", JsonResponse = null;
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
                // The path is sURL + sVersionNumber + "/GetInactiveClientDrillDownV2/" + age + "/"
                // + user id, so age "1-3" ends in "/GetInactiveClientDrillDownV2/1-3/" followed by
                // the user id.
                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/GetInactiveClientDrillDownV2/" + mAge + "/" + lApp.getUserID_BigVersion());
                String line = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);
                // A null or empty body leaves JsonResponse null, and onPostExecute then skips all
                // parsing.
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
                        // ignore
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // The fragment may have been detached while the request ran; the dialog is still
            // dismissed, but nothing else touches the UI.
            if (getActivity() == null) return;
            if (result != null && result.length() > 0) {
                // The parsed string is split on commas into code, status and message, so
                // "100,Failed,Session expired" gives code "100", status "Failed" and message
                // "Session expired"; a comma inside the message cuts it short.
                String lResult = Utility.parseJSON(result);
                String[] Array = lResult.split(",");
                lStatusCode = Array[0];
                lStatus = Array[1];
                lMessage = Array[2];
            }
            if (result != null && result.length() > 0) {
                String lResult = Utility.parseJSON(result);
                String[] Array = lResult.split(",");
                lStatusCode = Array[0];
                lStatus = Array[1];
                lMessage = Array[2];
            }
            // && binds tighter than ||, so this holds when status is non-empty, or when both code
            // and message are non-empty.
            if ((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0) && (lMessage != null && lMessage.length() > 0)) {
                // Only status "Failed" together with code "100" clears the stored token and
                // version info and opens LoginMain without a transition animation.
                if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {
                    Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                    // Note: If failed, deleting stored info and returning to login.
                    DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
                    try {
                        dbAdapter.open();
                        dbAdapter.deleteTokenInfo();
                        dbAdapter.deleteBigVersionInfo();
                    } catch (SQLException e) {
                    } finally {
                        // Closed in finally so the database is released even if a delete throws
                        // SQLException.
                        dbAdapter.close();
                    }
                    Intent i = new Intent(getActivity(), LoginMain.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(0, 0);
                }
            }
            if (result != null && result.length() > 0) {
                // Only code "0" parses the body into the list; any other code leaves the list as
                // it was.
                if (lStatusCode.equalsIgnoreCase("0")) {
                    parseAndSet(result);
                }
            }
            // The adapter is attached only when at least one client came back; three entries give
            // the label "You have 3 Inactive Client(s)".
            if (mInactive_Client_DrillDown_Model_List != null && mInactive_Client_DrillDown_Model_List.size() > 0) {
                Inactive_Client_DrillDown_Adapter mAdapter = new Inactive_Client_DrillDown_Adapter(getActivity(), mInactive_Client_DrillDown_Model_List);
                mSalesDrillDown.setAdapter(mAdapter);
                mselectContactOnSalesDrillDown.setText("You have " + mInactive_Client_DrillDown_Model_List.size() + " Inactive Client(s)");
            }
        }

        /**
         * Reads Status, Message and the "Data" array; optString returns "" for missing keys, and
         * any parse error stops the loop, leaving a partly filled list.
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
                            mInactive_Client_DrillDown_Model_List = new ArrayList<Inactive_Client_DrillDown_Model>();
                            for (int i = 0; i < lJSONLine.length(); i++) {
                                mSales_drilldown_Fragment_Model = new Inactive_Client_DrillDown_Model();
                                JSONObject lDrillDownArr = lJSONLine.optJSONObject(i);
                                if (lDrillDownArr != null) {
                                    mSales_drilldown_Fragment_Model.setAccountManager(lDrillDownArr.optString("AccountManager"));
                                    mSales_drilldown_Fragment_Model.setClientName(lDrillDownArr.optString("ClientName"));
                                    mSales_drilldown_Fragment_Model.setClientType(lDrillDownArr.optString("ClientType"));
                                    mSales_drilldown_Fragment_Model.setLastDate(lDrillDownArr.optString("LastDate"));
                                }
                                // The model is added even when the element is not a JSON object,
                                // so the list length always matches the array length.
                                mInactive_Client_DrillDown_Model_List.add(mSales_drilldown_Fragment_Model);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Calls the older endpoint and parses the response on the background thread; it returns
     * nothing, and onPostExecute reads the shared list instead.
     */
    public class AsynClassForInactiveClient extends AsyncTask<String, String, String> {

        /**
         * Built from getActivity() when the task is created, so the fragment must already be
         * attached.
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
            try {
                SmartBrokerApplication lApp = (SmartBrokerApplication) (getActivity().getApplication());
                if (lApp != null) {
                    // The user name, password and domain are read from the application object and
                    // placed in the query string next to the age.
                    URL json = new URL(Constants.sURL + "GetInactiveClientDrillDown?Ageing=" + mAge + "&UserName=" + lApp.getUserName() + "&Pwd=" + lApp.getPassword() + "&Domain=" + lApp.getmDomain());

                    // fetch the response and parse it into the list
                    String line = Utility.getHttpURLV1(json, getActivity());
                    // Parsing runs on the worker thread and fills the shared list before
                    // onPostExecute reads it.
                    parseandSetMandatedJSON(line);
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
            // Same detach guard as the V2 task; the result string is always null here, so only the
            // list is checked.
            if (getActivity() == null) return;
            if (mInactive_Client_DrillDown_Model_List != null && mInactive_Client_DrillDown_Model_List.size() > 0) {
                Inactive_Client_DrillDown_Adapter mAdapter = new Inactive_Client_DrillDown_Adapter(getActivity(), mInactive_Client_DrillDown_Model_List);
                mSalesDrillDown.setAdapter(mAdapter);
                mselectContactOnSalesDrillDown.setText("You have " + mInactive_Client_DrillDown_Model_List.size() + " Inactive Client(s)");
            }
        }
    }

    /**
     * Builds the list from the "GetInactiveClientDrillDownResult" array in the same way as
     * parseAndSet, but there is no status check; if the key is absent or the JSON cannot be
     * parsed, the list is left unchanged.
     */
    private void parseandSetMandatedJSON(String line) {
        try {
            JSONObject lJsonResponse = new JSONObject(line);
            if (lJsonResponse != null) {
                JSONArray lContactArr = lJsonResponse.optJSONArray("GetInactiveClientDrillDownResult");
                if (lContactArr != null) {
                    mInactive_Client_DrillDown_Model_List = new ArrayList<Inactive_Client_DrillDown_Model>();
                    for (int i = 0; i < lContactArr.length(); i++) {
                        mSales_drilldown_Fragment_Model = new Inactive_Client_DrillDown_Model();
                        JSONObject lDrillDownArr = lContactArr.optJSONObject(i);
                        if (lDrillDownArr != null) {
                            mSales_drilldown_Fragment_Model.setAccountManager(lDrillDownArr.optString("AccountManager"));
                            mSales_drilldown_Fragment_Model.setClientName(lDrillDownArr.optString("ClientName"));
                            mSales_drilldown_Fragment_Model.setClientType(lDrillDownArr.optString("ClientType"));
                            mSales_drilldown_Fragment_Model.setLastDate(lDrillDownArr.optString("LastDate"));
                        }
                        // Null elements still add an empty model, so the row count equals the
                        // array length.
                        mInactive_Client_DrillDown_Model_List.add(mSales_drilldown_Fragment_Model);
                    }
                }
            }
        } catch (Exception e) {

        }
    }
}
