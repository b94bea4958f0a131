/*
 * Shows the attachment names of one research report, whose ID arrives in the arguments under
 * Constants.sResearchID. onCreateView reads the stored Version from the token table. A value of
 * "v1" shows Constants.sCustomMessage instead of loading; any other value starts an AsyncTask that
 * fetches the report detail. The task runs the shared status check: code 100 with Failed clears
 * the stored login data and opens LoginMain. On code 0, it lists the non-empty names from the
 * first Data element's Attachments array.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the attachment names of a research report.
 */
public class AttachmentView_Fragment extends Fragment
{
    View myView;
    ListView mAttachmentList;
    /**
     * mVersionCheck ends up holding the Version column of the last row in the token table.
     */
    String mResearchID, mUserID, mToken, mVersionCheck;
    DataBaseAdapter mDataBase;
    ArrayList<String> mAttachmentNameList;
    DashBoard mainContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        myView = inflater.inflate(R.layout.attachment_view_fragment, container, false);

        DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
        DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
        DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
        DashBoard.sHeaderTextView.setText("Attachments");
        mainContext.closeButtonClick();

        mAttachmentList = (ListView) myView.findViewById(R.id.AttachmentList);

        mResearchID = getArguments().getString(Constants.sResearchID);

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
                    // The loop overwrites the value on every row, so only the last row's Version
                    // counts.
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
            if (cRegKeyVersion != null)
                cRegKeyVersion.close();
            if (mDataBase != null)
                mDataBase.close();
        }

        // Offline, nothing is loaded and no message is shown.
        if (Utility.isConnectingToInternet(mainContext))
        {
            if (mVersionCheck.equalsIgnoreCase("v1"))
                Toast.makeText(mainContext, Constants.sCustomMessage, Toast.LENGTH_LONG).show();
            else
                new AsynClassForAttachmentsForBigVersion().execute();
        }

        handleScreenTrackingAnalytics();

        return myView;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof Activity)
        {
            mainContext = (DashBoard) context;
        }
    }

    private void handleScreenTrackingAnalytics()
    {
        SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();
        Tracker mTracker = lApp.getDefaultTracker();
        mTracker.setScreenName("AttachmentView_Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private class AsynClassForAttachmentsForBigVersion extends AsyncTask<String, String, String>
    {
        ProgressDialog mDialog = new ProgressDialog(getContext());
        /**
         * These start as "", so a null or empty result matches neither status branch, and the list
         * stays unset with no toast.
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
                // Credentials are read inside the background task and stored in the fragment's
                // fields.
                SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
                mUserID = lApp.getUserID_BigVersion();
                mToken = lApp.getToken();

                // The path is the detailing method name, then the user ID, then the research ID.
                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/" + Constants.mResearchDetailingMethod + "/" + mUserID + "/" + mResearchID);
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
            if (getActivity() == null) return;

            if (result != null && result.length() > 0)
            {
                // Element 0 of the split is the status code, element 1 the status and element 2
                // the message.
                String lArray[] = Utility.parseJSON(result).split(",");
                lStatusCode = lArray[0];
                lStatus = lArray[1];
                lMessage = lArray[2];
            }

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

            // Only code 0 fills the list, and an empty result there is reported with a toast
            // instead of a blank screen.
            if (lStatusCode.equalsIgnoreCase("0"))
            {
                parseAndSet(result);
                mAttachmentList.setAdapter(new ArrayAdapter<String>(mainContext, android.R.layout.simple_list_item_1, mAttachmentNameList));
                if (mAttachmentNameList.size() == 0)
                    Toast.makeText(mainContext, "No attachments found!", Toast.LENGTH_LONG).show();
            }
        }

        private void parseAndSet(String result)
        {
            mAttachmentNameList = new ArrayList<String>();
            try
            {
                // Element 0 is the report asked for; the reports after it follow (Research_Listing pages with them).
                JSONArray lJSONLine = new JSONObject(result).optJSONArray("Data");
                // Math.min(1, length) limits the loop to element 0 and makes an empty Data array
                // give no iterations.
                for (int i = 0; i < Math.min(1, lJSONLine.length()); i++)
                {
                    JSONArray lAttachments = lJSONLine.optJSONObject(i).optJSONArray("Attachments");
                    for (int j = 0; j < lAttachments.length(); j++)
                    {
                        // Blank names are skipped. A parse exception keeps the names collected so
                        // far, and the list is still shown.
                        if (!TextUtils.isEmpty(lAttachments.optString(j)))
                            mAttachmentNameList.add(lAttachments.optString(j));
                    }
                }
            }
            catch (Exception e)
            {
            }
        }
    }
}
