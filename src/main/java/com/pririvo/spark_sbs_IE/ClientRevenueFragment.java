/*
 * Shows one client's revenue broken down by period in a list. When the view is created it reads
 * the stored "Version" value from the local database and takes the client id from the fragment
 * arguments. If the device is online and the version is "v2", it starts a background request, and
 * the spinner starts the same request again each time an item is selected. The inner task reads
 * credentials from the application object into the fragment's fields, fetches the JSON and runs
 * one of two paths: on status "Failed" with code "100" it wipes the stored login data, and on code
 * "0" it parses the data and binds it through Client_Revenue_list_Adapter. The fragment and its
 * inner task read and write the same fields.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.ClientRevenueModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientRevenueFragment extends Fragment {

    DashBoard mainContext;
    /**
     * mView goes into the request URL as the period segment. It starts as "WTD", and the spinner
     * sets it to the selected item's text, or to "" when the selection is null or empty.
     */
    String mUserID, mToken, mDomain, mClientId, mVersionCheck, mView = "WTD";
    ClientRevenueModel mClientRevenueModelModel;
    /**
     * parseAndSet replaces this list only when a response carries a "Data" array. While it is null
     * or empty, the list and its header stay hidden.
     */
    ArrayList<ClientRevenueModel> mClientRevenueModelList;
    ListView mRevenue_lv;
    Spinner mServicesMenu;
    SmartBrokerApplication mApp;
    LinearLayout mHeaderLv_ll;
    DataBaseAdapter mDataBase;
    View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.client_revenue_fragment, container, false);
        // The toolbar controls are static fields on DashBoard, so this screen sets their
        // visibility directly on the host activity.
        DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
        DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
        DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);

        mServicesMenu = (Spinner) mRootView.findViewById(R.id.spinnerMenuContact);
        mHeaderLv_ll = (LinearLayout) mRootView.findViewById(R.id.header_lv);
        mRevenue_lv = (ListView) mRootView.findViewById(R.id.revenue_lv);
        // Each time this view is created, the four static period fields on DashBoard are set back
        // to null.
        DashBoard.mWeeklyServices = null;
        DashBoard.mMonthlyServices = null;
        DashBoard.mQuarterlyServices = null;
        DashBoard.mYearlyServices = null;

        // The cursor is declared outside the try block so that the finally block can close it even
        // when the query throws.
        Cursor cRegKeyVersion = null;
        try {
            if (mDataBase == null) {
                mDataBase = new DataBaseAdapter(getActivity());
            }
            // The database is opened just for this read and closed again in the finally block.
            mDataBase.open();

            cRegKeyVersion = mDataBase.getTokenInfo();
            int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");

            if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0) {
                if (cRegKeyVersion.moveToFirst()) {
                    // The loop walks every row, so mVersionCheck ends up holding the last row's
                    // Version. If there are no rows it keeps its earlier value, which is null on
                    // first use and stops the request below from running.
                    do {
                        mVersionCheck = cRegKeyVersion.getString(Version);
                    } while (cRegKeyVersion.moveToNext());
                }
            }
        } catch (Exception e) {
        } finally {
            if (cRegKeyVersion != null) {
                cRegKeyVersion.close();
            }
            if (mDataBase != null) {
                mDataBase.close();
            }
        }

        // With no arguments, mClientId stays null and the literal text "null" ends up in the
        // request path.
        if (getArguments() != null) {
            mClientId = getArguments().getString(Constants.sClientsID);
        }

        // mainContext is set in onAttach. The request runs only when both the connectivity check
        // and the case-insensitive "v2" version match pass.
        if ((Utility.isConnectingToInternet(mainContext) == true) && "v2".equalsIgnoreCase(mVersionCheck)) {
            AsynClassForServiceForBigVersion initAsynURLCallForBigVersion = new ClientRevenueFragment.AsynClassForServiceForBigVersion();
            initAsynURLCallForBigVersion.execute();
        }


        // Each selection starts a fresh task, and earlier tasks are not cancelled. Whichever task
        // finishes last decides what the list shows.
        mServicesMenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // A non-empty item becomes the period text. Otherwise mView becomes "", which
                // leaves an empty segment in the URL, as in
                // ".../GetClientRevenueV2/<clientId>//<userId>".
                if ((mServicesMenu.getSelectedItem() != null) && !(mServicesMenu.getSelectedItem().equals(""))) {

                    if ((Utility.isConnectingToInternet(mainContext) == true) && "v2".equalsIgnoreCase(mVersionCheck)) {

                        mView = mServicesMenu.getSelectedItem().toString();
                        AsynClassForServiceForBigVersion initAsynURLCallForBigVersion = new ClientRevenueFragment.AsynClassForServiceForBigVersion();
                        initAsynURLCallForBigVersion.execute();

                    }
                } else {
                    if ((Utility.isConnectingToInternet(mainContext) == true) && "v2".equalsIgnoreCase(mVersionCheck)) {

                        mView = "";
                        AsynClassForServiceForBigVersion initAsynURLCallForBigVersion = new ClientRevenueFragment.AsynClassForServiceForBigVersion();
                        initAsynURLCallForBigVersion.execute();

                    }
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });


        handleScreenTrackingAnalytics();

        return mRootView;
    }


    /**
     * The task is non-static, so it reads mClientId and mView and writes mUserID, mToken, mDomain
     * and the model list of the fragment that owns it. Its String parameters are not used.
     */
    private class AsynClassForServiceForBigVersion extends AsyncTask<String, String, String> {

        /**
         * The dialog is built when the task is constructed and uses the fragment's context, so the
         * task has to be created while the fragment is attached.
         */
        ProgressDialog mDialog = new ProgressDialog(getContext());
        /**
         * These fields start empty, so a null result leaves them empty and the logout and parse
         * branches are both skipped.
         */
        String lStatus = "", lMessage = "", lStatusCode = "";
        String JsonResponse = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        @Override
        protected void onPreExecute() {
            // Touching outside the dialog does not close it; onPostExecute dismisses it whatever
            // the outcome.
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                // This runs on a worker thread and copies the user id, domain and token from the
                // application object into the fragment's fields before building the URL.
                SmartBrokerApplication lApp = (SmartBrokerApplication) (getActivity().getApplicationContext());

                if (lApp != null) {
                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }

                // With the default period the URL is sURL + sVersionNumber +
                // "/GetClientRevenueV2/" + clientId + "/WTD/" + userId.
                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/GetClientRevenueV2/" + mClientId + "/" + mView + "/" + lApp.getUserID_BigVersion());

                String line = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);

                // Only a non-empty response is kept. A null or empty response, or any exception
                // caught below, makes the task return null.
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
                    {
                        try {
                            reader.close();
                        } catch (IOException e) {

                        }
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // The dialog is dismissed before the detach check, so it closes even when the fragment
            // has left its activity.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }

            // A detached fragment has no activity to show a toast, start the login screen or
            // inflate rows, so the task stops here.
            if (getActivity() == null) {
                return;
            }


            String[] arrSplitResult;

            if (result != null && result.length() > 0) {
                // The parsed result is split on commas and read by position: index 0 is the status
                // code, 1 is the status and 2 is the message. It needs at least three parts.
                arrSplitResult = Utility.parseJSON(result).split(",");
                lStatusCode = arrSplitResult[0];
                lStatus = arrSplitResult[1];
                lMessage = arrSplitResult[2];

            }


            if (result != null && result.length() > 0) {
                arrSplitResult = Utility.parseJSON(result).split(",");
                lStatusCode = arrSplitResult[0];
                lStatus = arrSplitResult[1];
                lMessage = arrSplitResult[2];

            }

            // Status "Failed" with code "100": clear stored login data and return to the login screen
            if (((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0) && (lMessage != null && lMessage.length() > 0)) && ((lStatus.equalsIgnoreCase("Failed")) && (lStatusCode.equalsIgnoreCase("100")))) {

                // The server message is shown, the stored token and version records are deleted,
                // and LoginMain opens with no transition animation.
                Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
                try {

                    dbAdapter.open();
                    dbAdapter.deleteTokenInfo();
                    dbAdapter.deleteBigVersionInfo();

                } catch (SQLException e) {
                } finally {
                    // The adapter is closed in finally, so it is closed even when a delete throws
                    // SQLException.
                    dbAdapter.close();
                }
                Intent i = new Intent(getActivity(), LoginMain.class);
                startActivity(i);
                getActivity().overridePendingTransition(0, 0);
            }


            // Rows are parsed only when the status code is "0". Any other code, including the
            // empty default after a null result, leaves the list as it was.
            if (result != null && result.length() > 0 && (lStatusCode.equalsIgnoreCase("0"))) {
                parseAndSet(result);
            }

            // The list is checked after parsing, so a list filled by an earlier response is shown
            // again when this response was not parsed.
            if (mClientRevenueModelList != null && mClientRevenueModelList.size() > 0) {

                mRevenue_lv.setVisibility(View.VISIBLE);
                mHeaderLv_ll.setVisibility(View.VISIBLE);

                // A new adapter is set on every completed request instead of updating the old one.
                Client_Revenue_list_Adapter mAdapter = new Client_Revenue_list_Adapter(getActivity(), mClientRevenueModelList);

                mRevenue_lv.setAdapter(mAdapter);

            } else {
                mRevenue_lv.setVisibility(View.GONE);
                mHeaderLv_ll.setVisibility(View.GONE);
            }


        }


        /**
         * Overwrites lStatus and lMessage with the top-level "Status" and "Message" fields, then
         * builds one model per element of "Data". org.json's optString gives "" for any missing
         * key, so the models hold empty strings rather than nulls.
         */
        private void parseAndSet(String result) {

            try {
                JSONObject lJsonResponse = new JSONObject(result);
                JSONArray lJSONLine;
                JSONObject lJSONArrObject;

                if (lJsonResponse != null && lJsonResponse != null) {
                    lStatus = lJsonResponse.optString("Status");
                    lMessage = lJsonResponse.optString("Message");
                    lJSONLine = lJsonResponse.optJSONArray("Data");

                    if (lJSONLine != null) {
                        // An empty "Data" array yields an empty list, which hides the list view
                        // and its header in onPostExecute.
                        mClientRevenueModelList = new ArrayList<ClientRevenueModel>();
                        for (int j = 0; j < lJSONLine.length(); j++) {
                            lJSONArrObject = lJSONLine.optJSONObject(j);
                            if (lJSONArrObject != null) {
                                mClientRevenueModelModel = new ClientRevenueModel();
                                mClientRevenueModelModel.setActual(lJSONArrObject.optString("Actual"));
                                mClientRevenueModelModel.setGrossBrokerage(lJSONArrObject.optString("GrossBrokerage"));
                                mClientRevenueModelModel.setLstInactive(lJSONArrObject.optString("lstInactive"));
                                mClientRevenueModelModel.setNetBrokerage(lJSONArrObject.optString("NetBrokerage"));
                                mClientRevenueModelModel.setPercentage(lJSONArrObject.optString("Percentage"));
                                mClientRevenueModelModel.setTarget(lJSONArrObject.optString("Target"));
                                mClientRevenueModelModel.setTimeSpan(lJSONArrObject.optString("TimeSpan"));

                            }
                            mClientRevenueModelList.add(mClientRevenueModelModel);

                        }
                    }
                }
            } catch (Exception e) {
            }

        }


    }

    /**
     * Whenever the context is an Activity it is cast to DashBoard, so this fragment has to be
     * hosted by DashBoard. For any other context, mainContext stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mainContext = (DashBoard) context;
        }
    }

    /**
     * This also assigns mApp.
     */
    private void handleScreenTrackingAnalytics() {

        mApp = (SmartBrokerApplication) (getActivity().getApplication());
        // Sends one screen-view hit named "Client_Revenue" through the application's shared
        // analytics tracker each time the view is created.
        Tracker mTracker = mApp.getDefaultTracker();
        mTracker.setScreenName("Client_Revenue");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }


}
