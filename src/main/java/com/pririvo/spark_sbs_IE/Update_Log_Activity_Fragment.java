/*
 * Loads one logged activity, identified by the CommonKey argument, and lets the user save an
 * edited subject and remarks. onAttach stores the DashBoard host. onCreateView reads the stored
 * service version and, when online and not on v1, starts a task that fetches the activity and its
 * contact names. The Save button posts the subject and remarks as XML through a second task. Both
 * tasks pass replies to checkStatus, which ends the session on Failed/100; a save that returns
 * code 0 pops this fragment off the back stack.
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
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

/**
 * Shows a logged activity (by its CommonKey) and saves the edited subject and remarks.
 */
public class Update_Log_Activity_Fragment extends Fragment
{
    View myView;
    TextView mActivityTypeTV, mActivityDateTV, mContactsTV;
    EditText mSubjectEt, mRemarksEt;
    Button mSaveBtn;
    /**
     * mCommonKey keys both fetches and the save; mUserID, mToken and mDomain are refreshed from
     * the application on the worker thread before each request.
     */
    String mCommonKey, mUserID, mToken, mDomain, mVersionCheck;
    DataBaseAdapter mDataBase;
    DashBoard mainContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        myView = inflater.inflate(R.layout.update_log_activity_fragment, container, false);

        // The header controls are static on DashBoard and are set again each time this view is
        // built.
        DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
        DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
        DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
        DashBoard.sHeaderTextView.setText("Update Activity");
        mainContext.closeButtonClick();

        mActivityTypeTV = (TextView) myView.findViewById(R.id.ActivityTypeTV);
        mActivityDateTV = (TextView) myView.findViewById(R.id.ActivityDateTV);
        mContactsTV = (TextView) myView.findViewById(R.id.ContactsTV);
        mSubjectEt = (EditText) myView.findViewById(R.id.SubjectET);
        mRemarksEt = (EditText) myView.findViewById(R.id.RemarksET);
        mSaveBtn = (Button) myView.findViewById(R.id.SaveBtn);

        // The fragment must have arguments containing CommonKey; without an arguments bundle this
        // line throws.
        mCommonKey = getArguments().getString("CommonKey");

        // The last row's Version is kept; any exception is swallowed and leaves mVersionCheck
        // unchanged.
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
            // Cursor and database are closed on every path.
            if (cRegKeyVersion != null)
                cRegKeyVersion.close();
            if (mDataBase != null)
                mDataBase.close();
        }

        // The fetch runs once per view creation; when offline the form stays empty.
        if (Utility.isConnectingToInternet(mainContext))
        {
            if (mVersionCheck.equalsIgnoreCase("v1"))
                Toast.makeText(mainContext, Constants.sCustomMessage, Toast.LENGTH_LONG).show();
            else
                new AsynClassForLogActivityForBigVersion().execute();
        }

        mSaveBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Saving checks connectivity only, not the stored version, and sends whatever the
                // fields hold at that moment.
                if (Utility.isConnectingToInternet(mainContext))
                    new AsynClassForPostForBigVersion().execute();
            }
        });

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
        mTracker.setScreenName("Update_Log_Activity_Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    // Status parts of a V2 reply; on Failed/100 the session is closed and LoginMain opened
    private String[] checkStatus(String result)
    {
        // Indexes 0 to 2 are always present because parseJSON emits three comma-free parts; for
        // example, Unable to connect becomes [-1, Failed, Unable to connect].
        String lArray[] = Utility.parseJSON(result).split(",");
        if (lArray[1].equalsIgnoreCase("Failed") && lArray[0].equalsIgnoreCase("100"))
        {
            Toast.makeText(getActivity(), lArray[2], Toast.LENGTH_LONG).show();
            // The stored token and big-version data are deleted before the login screen opens; SQL
            // errors are ignored and the adapter is closed in every case.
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
        // Returned even after logging out, so callers still check the code and must not treat 100
        // as success.
        return lArray;
    }

    // Fetches the activity, then the names of its contacts
    private class AsynClassForLogActivityForBigVersion extends AsyncTask<String, String, String[]>
    {
        /**
         * Created with the task on the main thread; a touch outside cannot dismiss it.
         */
        ProgressDialog mDialog = new ProgressDialog(getContext());

        @Override
        protected void onPreExecute()
        {
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected String[] doInBackground(String... params)
        {
            try
            {
                SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
                mUserID = lApp.getUserID_BigVersion();
                mToken = lApp.getToken();

                // Two GETs run one after the other on the same worker thread, one for the activity
                // and one for its contacts, both keyed by CommonKey and user id.
                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/GetLogActivityV2/" + mCommonKey + "/" + mUserID);
                URL jsonContacts = new URL(Constants.sURL + Constants.sVersionNumber + "/GetContactsByCommonKey/" + mCommonKey + "/" + mUserID);
                // getHttpURLV2 does not throw on network errors, so the null below only comes from
                // failures outside the requests, such as the application lookup or URL building.
                return new String[]{Utility.getHttpURLV2(json, mToken, mUserID, mainContext), Utility.getHttpURLV2(jsonContacts, mToken, mUserID, mainContext)};
            }
            catch (Exception e)
            {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String[] result)
        {
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
            // If the fragment was detached while loading, no UI is touched.
            if (getActivity() == null) return;

            // Only the activity reply's status decides; the contacts reply is parsed without a
            // status check.
            if (result == null || !checkStatus(result[0])[0].equalsIgnoreCase("0"))
                return;

            try
            {
                JSONArray lJSONLine = new JSONObject(result[0]).optJSONArray("Data");
                // Each element overwrites the same fields, so when there are several entries the
                // last one is shown.
                for (int i = 0; i < lJSONLine.length(); i++)
                {
                    JSONObject lActivityObj = lJSONLine.optJSONObject(i);
                    mActivityTypeTV.setText(lActivityObj.optString("ActivityDisplayType"));
                    mActivityDateTV.setText(lActivityObj.optString("EntryDate"));
                    mSubjectEt.setText(lActivityObj.optString("Subject"));
                    mRemarksEt.setText(lActivityObj.optString("Remarks"));
                }

                // A failure from here on leaves the activity fields filled but the contacts text
                // unchanged.
                JSONArray lContactArr = new JSONObject(result[1]).optJSONArray("Data");
                String lContacts = "";
                for (int j = 0; j < lContactArr.length(); j++)
                {
                    // Names are joined with a comma and a space, so [A, B, C] gives A, B, C and an
                    // empty array gives empty text.
                    lContacts = lContacts + (j == 0 ? "" : ", ") + lContactArr.optString(j);
                }
                mContactsTV.setText(lContacts);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Posts the edited subject and remarks for mCommonKey and reports the server's answer.
     */
    private class AsynClassForPostForBigVersion extends AsyncTask<String, String, String>
    {
        ProgressDialog mDialog = new ProgressDialog(getContext());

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
            HttpURLConnection urlConnection = null;
            try
            {
                SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
                mUserID = lApp.getUserID_BigVersion();
                mDomain = lApp.getDomainBigVersion();
                mToken = lApp.getToken();

                // The body is an XML document: RequestData holding User (user name and domain
                // joined by |), CommonKey, Subject and Remarks; the serializer escapes special
                // characters in the text.
                XmlSerializer xmlSerializer = Xml.newSerializer();
                StringWriter lWriter = new StringWriter();
                xmlSerializer.setOutput(lWriter);
                xmlSerializer.startTag("", "RequestData");
                xmlSerializer.startTag("", "User");
                xmlSerializer.text(lApp.getUserNameBigVersion() + "|" + mDomain);
                xmlSerializer.endTag("", "User");
                xmlSerializer.startTag("", "CommonKey");
                xmlSerializer.text(mCommonKey);
                xmlSerializer.endTag("", "CommonKey");
                xmlSerializer.startTag("", "Subject");
                // The EditText contents are read on the worker thread at send time.
                xmlSerializer.text(mSubjectEt.getText().toString());
                xmlSerializer.endTag("", "Subject");
                xmlSerializer.startTag("", "Remarks");
                xmlSerializer.text(mRemarksEt.getText().toString());
                xmlSerializer.endTag("", "Remarks");
                xmlSerializer.endTag("", "RequestData");
                // endDocument closes open tags and flushes the serializer into lWriter, so lWriter
                // holds the complete XML before it is sent.
                xmlSerializer.endDocument();

                // This request opens its own connection with the same Token and UserID headers and
                // 30-second timeouts used by the GET helpers.
                URL url = new URL(Constants.sURL + Constants.sVersionNumber + "/UpdateLogActivityV2/New");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setUseCaches(false);
                urlConnection.addRequestProperty("Token", mToken);
                urlConnection.addRequestProperty("UserID", mUserID);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setReadTimeout(30000);
                urlConnection.setConnectTimeout(30000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream output = new BufferedOutputStream(urlConnection.getOutputStream());
                // The XML is written as UTF-8 bytes, then flushed before the reply is read.
                output.write(lWriter.toString().getBytes("UTF-8"));
                output.flush();
                // An HTTP error status makes getInputStream throw, so the task returns null; reply
                // lines are concatenated without separators.
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuffer buffer = new StringBuffer();
                String inputLine;
                while ((inputLine = reader.readLine()) != null)
                    buffer.append(inputLine);
                reader.close();
                return buffer.toString();
            }
            catch (Exception e)
            {
                return null;
            }
            finally
            {
                // The connection is released on success and on failure.
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
            if (getActivity() == null) return;

            // A null result means the post failed; no message is shown.
            if (result == null)
                return;

            String lArray[] = checkStatus(result);
            // For code 100, checkStatus has already shown the message, so only other codes show
            // the server's message here, whether success or failure.
            if (!lArray[0].equalsIgnoreCase("100"))
                Toast.makeText(getActivity(), lArray[2], Toast.LENGTH_LONG).show();
            // Code 0 returns to the previous screen.
            if (lArray[0].equalsIgnoreCase("0"))
                getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
