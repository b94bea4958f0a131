/*
 * Shows the meetings for one chosen day in a list, fetched from the V2 service. onAttach stores
 * the DashBoard host before onCreateView uses it. onCreateView reads the stored service version
 * from the local database, wires the date label to a date picker and calls loadMeetings.
 * loadMeetings formats the shared mCalendar as the request date and, when online and the version
 * is not v1, starts the AsyncTask. The task's onPostExecute either ends the session on a
 * Failed/100 status or fills the list through parseAndSet.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.My_Meeting_Model;

import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the user's meetings of the selected date (today at first); a row opens My_Meeting_Listing.
 */
public class My_Meeting_Fragment extends Fragment
{
    View myView;
    ListView mMeetingList;
    TextView mMeetingDateTV;
    /**
     * mVersionCheck is read in onCreateView; mSelectionDate is mCalendar as yyyy-MM-dd text, set
     * by loadMeetings and used in both the request and the adapter; mUserID and mToken are
     * refreshed from the application on the worker thread before each request.
     */
    String mUserID, mToken, mVersionCheck, mSelectionDate;
    DataBaseAdapter mDataBase;
    ArrayList<My_Meeting_Model> mMyMeetingModelList;
    /**
     * Starts at the current date; the picker both reads and writes it, so reopening the picker
     * shows the last chosen day.
     */
    Calendar mCalendar = Calendar.getInstance();
    /**
     * Set in onAttach and null before that, so everything in onCreateView depends on attach having
     * run first.
     */
    DashBoard mainContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        myView = inflater.inflate(R.layout.my_meeting_fragment, container, false);

        // The header controls are static fields on DashBoard, so each fragment sets their
        // visibility and title again whenever its view is built.
        DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
        DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
        DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
        DashBoard.sHeaderTextView.setText("My Meetings");
        mainContext.closeButtonClick();

        mMeetingList = (ListView) myView.findViewById(R.id.MeetingList);
        mMeetingDateTV = (TextView) myView.findViewById(R.id.MeetingDateTV);

        // Every row of the token table is visited and the last row's Version is kept; any
        // exception is swallowed, leaving mVersionCheck as it was.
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
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            // Cursor and database are closed on every path, so later code has to open its own
            // connection.
            if (cRegKeyVersion != null)
                cRegKeyVersion.close();
            if (mDataBase != null)
                mDataBase.close();
        }

        mMeetingDateTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The picker opens on the selected day; Calendar and DatePicker both count months
                // from 0, so month is passed through unchanged.
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
                    {
                        mCalendar.set(year, month, dayOfMonth);
                        loadMeetings();
                    }
                }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // The first load uses today, because mCalendar has not been changed yet.
        loadMeetings();

        handleScreenTrackingAnalytics();

        return myView;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // An Activity host must be a DashBoard, otherwise the cast throws ClassCastException.
        if (context instanceof Activity)
        {
            mainContext = (DashBoard) context;
        }
    }

    /**
     * Sends one screen-view hit under this fragment's fixed name to the application's default
     * tracker.
     */
    private void handleScreenTrackingAnalytics()
    {
        SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();
        Tracker mTracker = lApp.getDefaultTracker();
        mTracker.setScreenName("My_Meeting_Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * The label is updated before the connectivity check, so when offline it shows the new day
     * while the list still holds the previous results.
     */
    private void loadMeetings()
    {
        mSelectionDate = new SimpleDateFormat("yyyy-MM-dd").format(mCalendar.getTime());
        mMeetingDateTV.setText(mSelectionDate);

        if (Utility.isConnectingToInternet(mainContext))
        {
            // For a v1 service only the configured notice is shown and no request is made.
            if (mVersionCheck.equalsIgnoreCase("v1"))
                Toast.makeText(mainContext, Constants.sCustomMessage, Toast.LENGTH_LONG).show();
            else
                new AsynClassForMyMeetingForBigVersion().execute();
        }
    }

    /**
     * Fetches the meetings for mSelectionDate behind a progress dialog that a touch outside cannot
     * dismiss.
     */
    private class AsynClassForMyMeetingForBigVersion extends AsyncTask<String, String, String>
    {
        ProgressDialog mDialog = new ProgressDialog(getContext());
        /**
         * Empty defaults make both status checks below fail when there is no reply at all.
         */
        String lStatus = "", lMessage = "", lStatusCode = "";

        @Override
        protected void onPreExecute()
        {
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                // Building the URL or looking up the application can throw, and then the task
                // returns null; network errors instead come back from getHttpURLV2 as the text
                // Unable to connect.
                SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
                mUserID = lApp.getUserID_BigVersion();
                mToken = lApp.getToken();

                // Path is the base URL and version, then GetMyMeetingsV2, the yyyy-MM-dd date and
                // the user id.
                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/GetMyMeetingsV2/" + mSelectionDate + "/" + mUserID);
                return Utility.getHttpURLV2(json, mToken, mUserID, mainContext);
            }
            catch (Exception e)
            {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
            // If the fragment was detached while loading, no UI is touched.
            if (getActivity() == null) return;

            if (result != null && result.length() > 0)
            {
                // parseJSON always yields StatusCode,Status,Message; for example, a reply of
                // Unable to connect becomes -1,Failed,Unable to connect, so neither branch below
                // runs.
                String lArray[] = Utility.parseJSON(result).split(",");
                lStatusCode = lArray[0];
                lStatus = lArray[1];
                lMessage = lArray[2];
            }

            // Failed with code 100 means the session is no longer valid: the stored token and
            // big-version data are deleted, SQL errors are ignored, and the login screen opens
            // without a transition animation.
            if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
            {
                Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
                try
                {
                    dbAdapter.open();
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
                getActivity().overridePendingTransition(0, 0);
            }

            // Code 0 rebuilds the list from this reply and replaces any earlier adapter; an empty
            // result also shows a notice.
            if (lStatusCode.equalsIgnoreCase("0"))
            {
                parseAndSet(result);
                mMeetingList.setAdapter(new My_Meeting_Adapter(mainContext, mMyMeetingModelList, mSelectionDate));
                if (mMyMeetingModelList.size() == 0)
                    Toast.makeText(mainContext, "No meetings found!", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Starts from a new list so earlier days never mix in; a missing Data array or malformed
         * JSON ends parsing in the catch, keeping only the rows read so far.
         */
        private void parseAndSet(String result)
        {
            mMyMeetingModelList = new ArrayList<My_Meeting_Model>();
            try
            {
                JSONArray lJSONLine = new JSONObject(result).optJSONArray("Data");
                for (int i = 0; i < lJSONLine.length(); i++)
                {
                    JSONObject lMeetingObj = lJSONLine.optJSONObject(i);
                    My_Meeting_Model lMeetingModel = new My_Meeting_Model();
                    // optString gives an empty string for any missing key, so each model always
                    // gets non-null text.
                    lMeetingModel.setID(lMeetingObj.optString("ID"));
                    lMeetingModel.setTitle(lMeetingObj.optString("Title"));
                    lMeetingModel.setStartTime(lMeetingObj.optString("StartTime"));
                    lMeetingModel.setLocation(lMeetingObj.optString("Location"));
                    lMeetingModel.setDescription(lMeetingObj.optString("Description"));
                    mMyMeetingModelList.add(lMeetingModel);
                }
            }
            catch (Exception e)
            {
            }
        }
    }
}
