/*
 * Shows target-versus-actual rows for the timespan passed in the fragment arguments under
 * "TypeSpan". When the view is created it sets up the shared DashBoard header and then, if the
 * device is online, starts a background task that fetches JSON with the stored user ID and token.
 * After the fetch, the task reads a status code, status and message from the response. It parses
 * the "Data" array into models only when the code is "0" and binds them to the list through
 * ActivityTargetActual_Adapter. A "Failed"/"100" reply clears stored login data and opens
 * LoginMain, and a screen view is sent to analytics on each view creation.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.ActivityTargetActual_Model;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityTargetActual_Fragment extends Fragment {
    DashBoard mainContext;
    View myView;
    ListView mCountLV;
    String mToken, mUserID, mDomain, mTypeTimespan;
    ArrayList<ActivityTargetActual_Model> mActivityTargetActual_ModelList;
    ActivityTargetActual_Adapter mAdapter;
    ActivityTargetActual_Model mActivityTargetActual_Model;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Get the view from activity_target_actual_fragment.xml
        myView = inflater.inflate(R.layout.activity_target_actual_fragment, container, false);

        // The header controls are static fields on DashBoard, so these calls change the hosting
        // activity's header directly.
        DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
        DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
        DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
        DashBoard.sHeaderTextView.setText("Target vs Actual");


        // The host must be a DashBoard, or this cast throws ClassCastException.
        DashBoard lDashboardActivity = (DashBoard) getActivity();
        lDashboardActivity.closeButtonClick();

        // Must come after inflation, because instantiateViews looks the list up inside myView.
        instantiateViews();
        // The arguments must be set and hold "TypeSpan", or this throws NullPointerException; the
        // value becomes a path segment of the request URL.
        mTypeTimespan = this.getArguments().getString("TypeSpan");

        // Get the json from server and return json string, parse and assign on bean.
        if (Utility.isConnectingToInternet(mainContext)) {
            // mainContext is set in onAttach, which runs before onCreateView. When offline no task
            // runs, so the list keeps no adapter.
            new AsynClassForTargetActualForBigVersion().execute();
        }

        handleScreenTrackingAnalytics();
        return myView;
    } // Method ends for the onCreateView(,,)


    /**
     * Sends one screen-view hit under a fixed screen name through the application's default
     * tracker.
     */
    private void handleScreenTrackingAnalytics() {
        SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();
        Tracker mTracker = lApp.getDefaultTracker();
        mTracker.setScreenName("ActivityTargetActual_Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only Activity contexts are kept, and each is cast to DashBoard for later use as the
        // network and connectivity context.
        if (context instanceof Activity) {
            mainContext = (DashBoard) context;
        }
    } // Method ends for the onAttach(context)


    private void instantiateViews() {
        mCountLV = (ListView) myView.findViewById(R.id.CountLV);
    } // Method ends for the instantiateViews()


    /**
     * Holds the progress dialog, the raw response and the three status parts split from it, which
     * onPostExecute reads.
     */
    private class AsynClassForTargetActualForBigVersion extends AsyncTask<String, String, String> {
        /**
         * Built with the fragment's context when the task object is created in onCreateView, so
         * getContext is non-null at that point.
         */
        ProgressDialog mDialog = new ProgressDialog(getContext());
        String JsonResponse = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String lMessage, lStatus, lStatusCode;


        @Override
        protected void onPreExecute() {
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        } // Method ends for the onPreExecute()


        @Override
        protected String doInBackground(String... params) {
            try {
                SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();

                if (lApp != null) {
                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }

                // The path is base URL, version, endpoint, timespan and user ID. For example,
                // TypeSpan "M" and user ID "42" give a path ending in
                // /getTargetVsActualDrillDownV2/M/42.
                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/getTargetVsActualDrillDownV2/" + mTypeTimespan + "/" + lApp.getUserID_BigVersion());
                // An empty or null reply leaves JsonResponse null, which onPostExecute treats as
                // no result.
                String line = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);

                if (line != null && line.length() > 0) {
                    JsonResponse = line;
                }

                // Only "&amp;" is turned back into "&". Other entities are left as they are.
                if (JsonResponse != null && JsonResponse.length() > 0 && JsonResponse.contains("&amp;")) {
                    // replaceAll takes a regex, but "&amp;" has no special characters, so it
                    // matches literally.
                    JsonResponse = JsonResponse.replaceAll("&amp;", "&");
                }

                return JsonResponse;

            } catch (Exception e) {
                // Any failure in the fetch, including a missing activity, yields null, so no
                // parsing or sign-out happens afterwards.
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } // Method ends for the doInBackground(string...)


        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before the detach check, so the spinner closes even when the
            // fragment has gone.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // The later steps need a live activity for toasts, the database and the adapter, so
            // the method stops here when detached.
            if (getActivity() == null) return;

            if (result != null && result.length() > 0) {
                // The three comma-separated pieces are taken as code, status and message. A parsed
                // value of "0,Success,OK" gives code "0".
                String[] parts = Utility.parseJSON(result).split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }

            // Only status code "0" (case-insensitive) fills the model list; any other code leaves
            // it as it was.
            if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
                parseAndSet(result);
            }

            if (lStatus != null && lStatus.length() > 0 && lStatusCode != null && lStatusCode.length() > 0 &&
                    lMessage != null && lMessage.length() > 0) {
                // "Failed" with code "100" signs the user out: it shows the server message,
                // deletes token and big-version records, and opens LoginMain with no transition
                // animation.
                if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {
                    Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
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


            // A non-empty list gets a new adapter and a visible view. Otherwise the whole fragment
            // view is hidden, which covers an empty "Data" array, a failed fetch and the offline
            // case.
            if (mActivityTargetActual_ModelList != null && mActivityTargetActual_ModelList.size() > 0) {
                ActivityTargetActual_Adapter mAdapter = new ActivityTargetActual_Adapter(getActivity(), mActivityTargetActual_ModelList);
                mCountLV.setAdapter(mAdapter);
                myView.setVisibility(View.VISIBLE);
            } else {
                myView.setVisibility(View.GONE);
            }
        } // Method ends for the onPostExecute(string)


        /**
         * Builds a new list from the "Data" array. optString gives an empty string for each
         * missing key, and an element that is not an object still adds an empty model. A JSON
         * parse error leaves the previous list in place.
         */
        private void parseAndSet(String result) {
            JSONObject lJsonResponse;
            try {
                lJsonResponse = new JSONObject(result);
                if (lJsonResponse != null) {
                    JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
                    if (lJSONLine != null) {
                        mActivityTargetActual_ModelList = new ArrayList<>();
                        for (int i = 0; i < lJSONLine.length(); i++) {
                            // The field is reassigned for every row, so after the loop it refers
                            // to the last model added.
                            mActivityTargetActual_Model = new ActivityTargetActual_Model();
                            JSONObject lContactListObj = lJSONLine.optJSONObject(i);
                            if (lContactListObj != null) {
                                mActivityTargetActual_Model.setAchievement(lContactListObj.optString("Achievement"));
                                mActivityTargetActual_Model.setActual(lContactListObj.optString("Actual"));
                                mActivityTargetActual_Model.setClientName(lContactListObj.optString("ClientName"));
                                mActivityTargetActual_Model.setClientType(lContactListObj.optString("ClientType"));
                                mActivityTargetActual_Model.setTarget(lContactListObj.optString("Target"));
                                mActivityTargetActual_Model.setTargetTotal(lContactListObj.optString("TargetTotal"));
                            }
                            mActivityTargetActual_ModelList.add(mActivityTargetActual_Model);
                        }
                    } // if ends for lJSONLine
                } // if ends for lJsonResponse
            } catch (Exception e) {
            }
        } // Method ends for the parseAndSet(string)
    } // Asynctask ends for the AsynClassForTargetActualForBigVersion

}
