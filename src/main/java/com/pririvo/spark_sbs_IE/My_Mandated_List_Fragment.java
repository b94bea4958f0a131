/*
 * Shows the user's mandated contacts in a list and offers buttons that open the research, bulk
 * email and bulk SMS screens for the mandated group. onCreateView reads the stored API version
 * from the local token table. If the device is online, it then starts one of two background tasks.
 * The "v1" task calls a query-string endpoint and fills the shared contact list through
 * parseandSetJSON; any other version calls a path-style endpoint and parses the reply in
 * parseAndSet. Both tasks bind mMyMandatedContactsModelList to the ListView on the UI thread, and
 * a Failed status with code 100 deletes the stored token and version rows and opens the login
 * screen.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.My_Mandated_List_Model;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is used to create MyMandated contact Listing. Where use can view their mandated contacts.
 */
public class My_Mandated_List_Fragment extends Fragment
{
    View myView;
    ListView listView;
    Button emailBtn, smsBtn;
    Button mNew_BT;
    TextView mSendResearch;
    /**
     * mUserID, mDomain and mToken are assigned only in the path-style task's background step, and
     * mToken is then passed to the HTTP helper by either task.
     */
    String mUserID, mDomain, mToken, mVersionCheck;
    My_Mandated_List_Adapter mAdapter;
    /**
     * Each successful parse replaces this list with a new one; it stays null if no reply has been
     * parsed, and that hides the whole view.
     */
    ArrayList<My_Mandated_List_Model> mMyMandatedContactsModelList;
    DataBaseAdapter mDataBase;
    /**
     * A single holder shared by both parse loops; a new instance is created for each array element
     * before it is added.
     */
    My_Mandated_List_Model mMandatedListModel;
    /**
     * The button handlers set these just before they build the arguments for the next screen.
     */
    String mMandatedlistName, mMandatedListID, mMandatedType, mMessage;
    TextView mselectContactOnContactList;
    /**
     * Set in onAttach, which runs before onCreateView, so it is available for the connectivity
     * check and the HTTP helper.
     */
    DashBoard mainContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        myView = inflater.inflate(R.layout.my_mandated_list_fragment, container, false);

        // The header controls are static members of DashBoard, so this fragment configures them
        // directly; the cast below requires DashBoard to host this fragment.
        DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
        DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
        DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
        DashBoard.sHeaderTextView.setText("My Mandated Contacts");
        DashBoard lDashboardActivity = (DashBoard) getActivity();
        lDashboardActivity.closeButtonClick();

        listView = (ListView) myView.findViewById(R.id.list);
        emailBtn = (Button) myView.findViewById(R.id.messageButton);
        mSendResearch = (TextView) myView.findViewById(R.id.textViewbottomLeft);
        mNew_BT = (Button) myView.findViewById(R.id.new_btn);

        // The loop keeps the Version value of the last row, so if the table has several token rows
        // the final one decides which loader runs.
        Cursor cRegKeyVersion = null;
        try
        {
            if (mDataBase == null)
                mDataBase = new DataBaseAdapter(getActivity());
            mDataBase.open();
            cRegKeyVersion = mDataBase.getTokenInfo();
            int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");
            if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0)
            {

                if (cRegKeyVersion.moveToFirst())
                {
                    do
                    {
                        mVersionCheck = cRegKeyVersion.getString(Version);
                    } while (cRegKeyVersion.moveToNext());
                }
                cRegKeyVersion.close();
            }

        }
        catch (Exception e)
        {

        }
        finally
        {
            // This repeats the close for the path where an exception skipped the close inside the
            // try; the database is shut before any network work starts.
            if (cRegKeyVersion != null)
                cRegKeyVersion.close();
            if (mDataBase != null)
            {
                mDataBase.close();
            }
        }

        mNew_BT.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });


        // Passes an empty list ID and the type "Mandate" under the shared Constants keys that the
        // next screen reads.
        mSendResearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mMandatedListID = "";
                mMandatedType = "Mandate";
                DashBoard mainActivity = (DashBoard) getContext();
                FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                Send_Research_fragment fragobj = new Send_Research_fragment();
                Bundle args = new Bundle();
                args.putString(Constants.sListID, mMandatedListID);
                args.putString(Constants.sListType, mMandatedType);
                fragobj.setArguments(args);

                fragmentTransaction.replace(R.id.containerView, fragobj);
                // The back-stack entry makes Back return to this list instead of leaving the
                // container empty.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        emailBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mMandatedlistName = "Mandated";
                mMandatedListID = "";
                mMandatedType = "Mandate";
                DashBoard mainActivity = (DashBoard) getActivity();
                FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                Bulk_Email_Fragment fragAction = new Bulk_Email_Fragment();
                Bundle args = new Bundle();
                args.putString(Constants.sListName, mMandatedlistName);
                // Here the list ID goes in as the int 0, while the SMS and research handlers store
                // an empty string under the same key.
                args.putInt(Constants.sListID, 0);
                args.putString(Constants.sListType, mMandatedType);
                fragAction.setArguments(args);

                fragmentTransaction.replace(R.id.containerView, fragAction);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });


        smsBtn = (Button) myView.findViewById(R.id.smsButton);
        smsBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mMandatedlistName = "Mandated";
                mMandatedListID = "";
                mMandatedType = "Mandate";
                DashBoard mainActivity = (DashBoard) getContext();
                FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                Bulk_SMS_Fragment fragobj = new Bulk_SMS_Fragment();
                Bundle args = new Bundle();
                args.putString(Constants.sListName, mMandatedlistName);
                args.putString(Constants.sListID, mMandatedListID);
                args.putString(Constants.sListType, mMandatedType);
                fragobj.setArguments(args);
                fragmentTransaction.replace(R.id.containerView, fragobj);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        mselectContactOnContactList = (TextView) myView.findViewById(R.id.selectContactOnContactList);


        // Nothing starts when the device is offline, so no dialog, list or message appears.
        if (Utility.isConnectingToInternet(mainContext))
        {
            // The match ignores case, so "V1" also selects the query-string loader; every other
            // stored value uses the path-style loader.
            if (mVersionCheck.equalsIgnoreCase("v1"))
            {
                AsynClassForMyMandatedContacts lAsynClassForMyMandatedContacts = new AsynClassForMyMandatedContacts();
                lAsynClassForMyMandatedContacts.execute();
            }
            else
            {
                AsynClassForMyMandatedContactsForBigVersion lAsynClassForMyMandatedContactsForBigVersion = new AsynClassForMyMandatedContactsForBigVersion();
                // doInBackground ignores its parameters, so the empty string only satisfies the
                // execute signature.
                lAsynClassForMyMandatedContactsForBigVersion.execute("");

            }
        }


        // A screen view is sent each time the view is created, including when the user returns
        // here from the back stack.
        handleScreenTrackingAnalytics();


        return myView;
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Only an Activity context is kept, and it is cast to DashBoard, so attaching to any other
        // activity type fails here.
        if (context instanceof Activity)
        {
            mainContext = (DashBoard) context;
        }
    }


    /**
     * This method is handles the Google Analytics
     */

    private void handleScreenTrackingAnalytics()
    {
        // [START screen_view_hit]
        SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();
        Tracker mTracker = lApp.getDefaultTracker();
        mTracker.setScreenName("My_Mandated_List_Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // [END screen_view_hit]
    }


    /**
     * This method is used to parse json and set the data
     */


    private void parseandSetJSON(String line)
    {
        // Expects an object whose "GetMandatedContactsResult" array holds one object per contact.
        // If the array is missing, the earlier list stays in place; any parse error is swallowed
        // silently.
        try
        {
            JSONObject lJsonResponse = new JSONObject(line);
            if (lJsonResponse != null)
            {
                JSONArray lMandatedArr = lJsonResponse.optJSONArray("GetMandatedContactsResult");
                if (lMandatedArr != null)
                {

                    mMyMandatedContactsModelList = new ArrayList<My_Mandated_List_Model>();
                    // Elements that are not objects still add an empty model, so the count shown
                    // later always equals the array length.
                    for (int i = 0; i < lMandatedArr.length(); i++)
                    {
                        mMandatedListModel = new My_Mandated_List_Model();

                        JSONObject lMandatedListObj = lMandatedArr.optJSONObject(i);
                        if (lMandatedListObj != null)
                        {

                            // optString yields an empty string for a missing key, so a model never
                            // holds null for these fields.
                            mMandatedListModel.setCompany(lMandatedListObj.optString("Company"));
                            mMandatedListModel.setContactID(lMandatedListObj.optString("ContactID"));
                            mMandatedListModel.setContactName(lMandatedListObj.optString("ContactName"));
                            mMandatedListModel.setDesignation(lMandatedListObj.optString("Designation"));
                            mMandatedListModel.setMobileNo(lMandatedListObj.optString("MobileNo"));
                            mMandatedListModel.setOtherNo(lMandatedListObj.optString("OtherNo"));
                        }

                        mMyMandatedContactsModelList.add(mMandatedListModel);

                    }
                }
            }

        }
        catch (Exception e)
        {

        }

    }

    /**
     * Loader for the "v1" version. It shows a blocking dialog, fetches and parses on a worker
     * thread, then binds the list on the UI thread.
     */
    public class AsynClassForMyMandatedContacts extends AsyncTask<String, String, String>
    {
        /**
         * The dialog is built when the task is constructed, so the task must be created while the
         * fragment is attached to an activity.
         */
        ProgressDialog mDialog = new ProgressDialog(getActivity());
        /**
         * Set only when doInBackground throws; onPostExecute turns it into a toast.
         */
        boolean mFailed = false;

        @Override
        protected void onPreExecute()
        {// Showing progress dialog
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

        }

        @Override
        protected String doInBackground(String... params)
        {


            try
            {
                SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();
                if (lApp != null)
                {
                    // Query values are encoded so characters like '&' or '#' in credentials survive
                    URL json = new URL(Constants.sURL + "GetMandatedContacts?UserName=" + URLEncoder.encode(String.valueOf(lApp.getUserName()), "UTF-8")
                            + "&Pwd=" + URLEncoder.encode(String.valueOf(lApp.getPassword()), "UTF-8")
                            + "&Domain=" + URLEncoder.encode(String.valueOf(lApp.getmDomain()), "UTF-8"));
                    // Parsing runs on the worker thread and writes the fragment's list field,
                    // which onPostExecute reads after the background step finishes.
                    String line = Utility.getHttpURLV2(json, mToken, lApp.getUserID_BigVersion(), mainContext);
                    parseandSetJSON(line);
                }


            }
            catch (Exception e)
            {
                mFailed = true;
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result)
        {
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
            // The dialog is dismissed first, so it closes even if the fragment has already
            // detached; the binding that follows needs a live activity.
            if (getActivity() == null) return;


            // An empty or missing list hides the whole fragment view. With three contacts, the
            // text reads "You have 3 mandated contact(s)".
            if (mMyMandatedContactsModelList != null && mMyMandatedContactsModelList.size() > 0)
            {
                mAdapter = new My_Mandated_List_Adapter(getActivity(), mMyMandatedContactsModelList);
                listView.setAdapter(mAdapter);
                mselectContactOnContactList.setText("You have " + mMyMandatedContactsModelList.size() + " mandated contact(s)");
                myView.setVisibility(View.VISIBLE);
            }
            else
                myView.setVisibility(View.GONE);
            // The failure toast is independent of the list check, so an exception can leave an
            // earlier list on screen and still show the message.
            if (mFailed)
                Toast.makeText(getActivity(), "Unable to load mandated contacts.", Toast.LENGTH_LONG).show();

        }
    }


    /**
     * Loader for every version other than "v1". The background step returns the raw reply text,
     * and onPostExecute decodes the status, handles session failure and parses the data.
     */
    private class AsynClassForMyMandatedContactsForBigVersion extends AsyncTask<String, String, String>
    {

        ProgressDialog mDialog = new ProgressDialog(getContext());
        /**
         * These start as empty strings, so the status checks below see empty values when there is
         * no reply.
         */
        String lStatus = "", lMessage = "", lStatusCode = "";

        String JsonResponse = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        @Override
        protected void onPreExecute()
        {// Showing progress dialog
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

        }

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();

                if (lApp != null)
                {
                    // These write the fragment's shared fields, so mToken and mUserID keep their
                    // values after this task finishes.
                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }

                // The user ID is appended as a path segment after the version number and
                // "GetMandatedContactsV2".
                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/GetMandatedContactsV2/" + lApp.getUserID_BigVersion());
                String line = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);
                // An empty or null reply falls through to the final return null, the same result
                // as a failed request.
                if (line != null && line.length() > 0)
                {
                    JsonResponse = line;
                    return JsonResponse;
                }
            }
            catch (Exception e)
            {
                return null;
            }
            finally
            {
                if (urlConnection != null)
                {
                    urlConnection.disconnect();
                }
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (final IOException e)
                    {

                    }
                }
            }


            return null;
        }


        @Override
        protected void onPostExecute(String result)
        {
            if (null != mDialog && mDialog.isShowing())
                mDialog.dismiss();
            if (getActivity() == null) return;

            // Utility.parseJSON returns comma-separated text, and its first three parts are taken
            // as code, status and message. A reply decoded to "100,Failed,x" sets code "100",
            // status "Failed" and message "x", and a message containing commas keeps only its
            // first part.
            if (result != null && result.length() > 0)
            {
                String lValues = Utility.parseJSON(result);
                String lArray[] = lValues.split(",");
                lStatusCode = lArray[0];
                lStatus = lArray[1];
                lMessage = lArray[2];


            }
            if ((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0))
            {
                // Only the pair status "Failed" with code "100" triggers the logout path, and it
                // shows the server message first.
                if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
                {
                    Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                    DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
                    try
                    {
                        dbAdapter.open();
                        // Both stored token rows and version rows are removed, so the next launch
                        // has no saved session.
                        dbAdapter.deleteTokenInfo();
                        dbAdapter.deleteBigVersionInfo();

                    }
                    catch (SQLException e)
                    {

                    }
                    finally
                    {
                        dbAdapter.close();
                    }

                    Intent i = new Intent(getActivity(), LoginMain.class);
                    startActivity(i);
                    // Passing 0 for both animations makes the switch to the login screen instant.
                    getActivity().overridePendingTransition(0, 0);

                }
            }

            // The contact list is parsed only when the status code is exactly "0"; other codes
            // leave the earlier list, if any, to decide what shows.
            if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0"))
                parseAndSet(result);


            if (mMyMandatedContactsModelList != null && mMyMandatedContactsModelList.size() > 0)
            {
                mAdapter = new My_Mandated_List_Adapter(getActivity(), mMyMandatedContactsModelList);
                listView.setAdapter(mAdapter);
                mselectContactOnContactList.setText("You have " + mMyMandatedContactsModelList.size() + " mandated contact(s)");
                myView.setVisibility(View.VISIBLE);
            }
            else
                myView.setVisibility(View.GONE);
        }

        /**
         * Reads the top-level "Status" and "Message", which overwrite the values taken from
         * Utility.parseJSON, and then builds the list from the "Data" array. A missing array keeps
         * the earlier list, and parse errors are swallowed.
         */
        private void parseAndSet(String result)
        {
            try
            {
                JSONObject lJsonResponse = new JSONObject(result);
                if (lJsonResponse != null && lJsonResponse != null)
                {
                    lStatus = lJsonResponse.optString("Status");
                    lMessage = lJsonResponse.optString("Message");
                    JSONArray lJSONLine = null;
                    lJSONLine = lJsonResponse.optJSONArray("Data");
                    if (lJSONLine != null)
                    {
                        mMyMandatedContactsModelList = new ArrayList<My_Mandated_List_Model>();
                        for (int i = 0; i < lJSONLine.length(); i++)
                        {
                            // As in the other loader, an element that is not an object still adds
                            // an empty model, so the list length matches the "Data" array.
                            mMandatedListModel = new My_Mandated_List_Model();
                            JSONObject lMandatedListObj = lJSONLine.optJSONObject(i);
                            if (lMandatedListObj != null)
                            {
                                mMandatedListModel.setCompany(lMandatedListObj.optString("Company"));
                                mMandatedListModel.setContactID(lMandatedListObj.optString("ContactID"));
                                mMandatedListModel.setContactName(lMandatedListObj.optString("ContactName"));
                                mMandatedListModel.setDesignation(lMandatedListObj.optString("Designation"));
                                mMandatedListModel.setMobileNo(lMandatedListObj.optString("MobileNo"));
                                mMandatedListModel.setOtherNo(lMandatedListObj.optString("OtherNo"));
                            }

                            mMyMandatedContactsModelList.add(mMandatedListModel);
                        }
                    }
                }

            }
            catch (Exception e)
            {

            }
        }
    }
}
