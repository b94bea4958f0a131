/*
 * Builds the screen where one client contact's meeting requests for an event are viewed and saved.
 * When a ContactID argument is given, the request data loads at once; otherwise the event's
 * contacts are fetched into a spinner, and the data loads when a real contact (position above 0)
 * is picked. The load task parses the reply into tracks, offered date/time slots and corporates,
 * plus a RegisterDataModel of the contact's saved availability and meetings, and hands all of them
 * to three adapters. The save button serializes the flags the UI set on those same objects into a
 * RequestData XML document and POSTs it. Each non-null reply first goes through checkStatus.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.AddRequestCorporateModel;
import com.pririvo.spark_sbs_IE.modelClasses.AddRequestDateTimeModel;
import com.pririvo.spark_sbs_IE.modelClasses.EventTrack;
import com.pririvo.spark_sbs_IE.modelClasses.MeetingRequestModel;
import com.pririvo.spark_sbs_IE.modelClasses.RegisterDataModel;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

/**
 * Meeting requests of a client contact at an event: tracks, available dates/times and the
 * corporates to meet. Without a ContactID argument the contact is picked from the event's contacts.
 */
public class AddRequestEventFragment extends Fragment
{
    /**
     * Public and static, and replaced with new lists by parseAndSet on every load. The save task
     * reads the isMisSelected and isRequested flags back from these same objects, so the adapters
     * must edit them in place rather than copies.
     */
    public static ArrayList<EventTrack> mEventTrackList;
    public static ArrayList<AddRequestCorporateModel> mAddRequestCorporateModel_List;

    View mRootView;
    TextView mEventNameTV, mContactNameTV;
    Spinner mContactSpinner;
    GridView mTrackGV;
    ListView mDateTimeList, mCorporateList;
    Button mSaveBtn;
    /**
     * mContactID comes from the argument or from the spinner selection, and while it is null or
     * empty the save button only shows a toast.
     */
    String mEventID, mContactID, mUserID, mToken, mDomain;
    /**
     * Kept parallel to the spinner labels: index 0 holds "" for the "Select Contact" prompt, so
     * spinner position i maps to mContactIDList.get(i).
     */
    ArrayList<String> mContactIDList;
    ArrayList<AddRequestDateTimeModel> mAddRequestDateTimeModel_List;
    RegisterDataModel mRegisterDataModel;
    /**
     * Set in onAttach, which runs before onCreateView, so it is ready for the listeners and tasks;
     * the cast means the host activity must be a DashBoard.
     */
    DashBoard mainContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mRootView = inflater.inflate(R.layout.add_request_event_fragment, container, false);

        // The header widgets are static fields of DashBoard, so this screen reconfigures the
        // shared header each time its view is created.
        DashBoard.sHeaderTextView.setText("Add Request");
        DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
        DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
        DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);

        mEventNameTV = (TextView) mRootView.findViewById(R.id.EventNameTV);
        mContactNameTV = (TextView) mRootView.findViewById(R.id.ContactNameTV);
        mContactSpinner = (Spinner) mRootView.findViewById(R.id.ContactSpinner);
        mTrackGV = (GridView) mRootView.findViewById(R.id.TrackGV);
        mDateTimeList = (ListView) mRootView.findViewById(R.id.DateTimeList);
        mCorporateList = (ListView) mRootView.findViewById(R.id.CorporateList);
        mSaveBtn = (Button) mRootView.findViewById(R.id.SaveBtn);

        // Session values read once here; getForBigVersion and the POST send mToken and mUserID as
        // headers, and mUserID also goes into the request-data path.
        SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
        mUserID = lApp.getUserID_BigVersion();
        mDomain = lApp.getDomainBigVersion();
        mToken = lApp.getToken();

        // getArguments() is null unless the fragment was created with a Bundle, so callers must
        // always pass one that carries EventID.
        mEventID = getArguments().getString("EventID");
        mContactID = getArguments().getString("ContactID");

        if (Constants.sEventName != null && Constants.sEventName.length() > 0)
            mEventNameTV.setText(Constants.sEventName);

        // A given contact hides the spinner and shows "ContactName - ClientName"; otherwise the
        // label is hidden and the contact list is fetched instead.
        if (mContactID != null)
        {
            mContactSpinner.setVisibility(View.GONE);
            mContactNameTV.setText(getArguments().getString("ContactName") + " - " + getArguments().getString("ClientName"));
            // Offline, nothing is fetched and no message is shown, so the lists stay empty.
            if (Utility.isConnectingToInternet(mainContext))
                new AsynClassForRequestDataForBigVersion().execute();
        }
        else
        {
            mContactNameTV.setVisibility(View.GONE);
            if (Utility.isConnectingToInternet(mainContext))
                new AsynClassForContactsForBigVersion().execute();
        }

        mContactSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Position 0 is the prompt; the spinner also reports it when its adapter is first
                // set, so this check keeps that from starting a load with an empty ID.
                if (position > 0 && Utility.isConnectingToInternet(mainContext))
                {
                    mContactID = mContactIDList.get(position);
                    new AsynClassForRequestDataForBigVersion().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        mSaveBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // TextUtils.isEmpty covers both null (no argument and nothing picked) and the ""
                // that belongs to the prompt entry.
                if (TextUtils.isEmpty(mContactID))
                    Toast.makeText(mainContext, "Please select contact!", Toast.LENGTH_LONG).show();
                else if (Utility.isConnectingToInternet(mainContext))
                    new AsynClassForPostForBigVersion().execute();
            }
        });

        handleScreenTrackingAnalytics();

        return mRootView;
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
        mTracker.setScreenName("AddRequestEventFragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    // Index of the corporate in mAddRequestCorporateModel_List, or -1
    public static int getPositionById(String corpId)
    {
        // Matches case-insensitively and returns the first hit, so duplicate IDs resolve to the
        // earliest corporate; the list must already have been filled by parseAndSet.
        for (int i = 0; i < mAddRequestCorporateModel_List.size(); i++)
        {
            if (mAddRequestCorporateModel_List.get(i).getCorpID().equalsIgnoreCase(corpId))
                return i;
        }
        return -1;
    }

    // Status parts of a V2 reply; on Failed/100 the session is closed and LoginMain opened
    private String[] checkStatus(String result)
    {
        // Element 0 of the split is read as the status code, element 1 as the status and element 2
        // as the message.
        String lArray[] = Utility.parseJSON(result).split(",");
        if (lArray[1].equalsIgnoreCase("Failed") && lArray[0].equalsIgnoreCase("100"))
        {
            Toast.makeText(getActivity(), lArray[2], Toast.LENGTH_LONG).show();
            DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
            try
            {
                // Failures while clearing the stored token and version data are ignored, and the
                // finally block still closes the database.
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
            // overridePendingTransition(0, 0) suppresses the animation. The array is still
            // returned, and its code "100" is not "0", so the loading callers stop there.
            Intent i = new Intent(getActivity(), LoginMain.class);
            startActivity(i);
            getActivity().overridePendingTransition(0, 0);
        }
        return lArray;
    }

    private String getForBigVersion(String lPath) throws IOException
    {
        // Joins the base URL, version number and path, then lets Utility.getHttpURLV2 perform the
        // GET with the token and user ID.
        return Utility.getHttpURLV2(new URL(Constants.sURL + Constants.sVersionNumber + lPath), mToken, mUserID, mainContext);
    }

    private static void addTag(XmlSerializer xmlSerializer, String lName, String lText) throws IOException
    {
        xmlSerializer.startTag("", lName);
        // A null value is written as empty text, so a missing ID still yields an element instead
        // of passing null to the serializer.
        xmlSerializer.text(lText == null ? "" : lText);
        xmlSerializer.endTag("", lName);
    }

    // The event's client contacts for the contact spinner
    private class AsynClassForContactsForBigVersion extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                // Any failure becomes null, which onPostExecute treats as nothing to show.
                return getForBigVersion("/viewAllContacts/" + mEventID);
            }
            catch (Exception e)
            {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            // The task can finish after the fragment has detached; without an activity, no views
            // or toasts may be touched.
            if (getActivity() == null) return;
            // Short-circuit order keeps checkStatus from running on a null result; anything but
            // code "0" stops here.
            if (result == null || !checkStatus(result)[0].equalsIgnoreCase("0"))
                return;

            ArrayList<String> lContactNameList = new ArrayList<String>();
            mContactIDList = new ArrayList<String>();
            // The prompt label and the "" ID are added together so that both lists stay
            // index-aligned.
            lContactNameList.add("Select Contact");
            mContactIDList.add("");
            // If an element lacks a Client object, the exception ends the loop, and the spinner is
            // still filled with the entries parsed before it.
            try
            {
                JSONArray lJSONListArr = new JSONObject(result).optJSONArray("Data");
                for (int i = 0; i < lJSONListArr.length(); i++)
                {
                    JSONObject lContactObj = lJSONListArr.optJSONObject(i);
                    lContactNameList.add(lContactObj.optString("ContName") + " - " + lContactObj.optJSONObject("Client").optString("ClientName"));
                    mContactIDList.add(lContactObj.optString("ContId"));
                }
            }
            catch (Exception e)
            {
            }
            ArrayAdapter<String> lAdapter = new ArrayAdapter<String>(mainContext, R.layout.spinner_item, lContactNameList);
            lAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mContactSpinner.setAdapter(lAdapter);
        }
    }

    /**
     * Loads tracks, slots, corporates and the contact's saved choices for mEventID and mContactID
     * behind a progress dialog the user cannot dismiss by touching outside it.
     */
    private class AsynClassForRequestDataForBigVersion extends AsyncTask<String, String, String>
    {
        /**
         * Built when the task object is constructed, from getContext(), so the task must be
         * created while the fragment is attached.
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
        protected String doInBackground(String... params)
        {
            try
            {
                return getForBigVersion("/GetEventRequestV2/" + mEventID + "/" + mContactID + "/" + mUserID);
            }
            catch (Exception e)
            {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            // The dialog is dismissed before the detach check so that it is never left on screen.
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
            if (getActivity() == null) return;

            if (result == null || !checkStatus(result)[0].equalsIgnoreCase("0"))
                return;

            try
            {
                // Only the first element of Data is used. Any exception, whether in parsing or in
                // building the adapters, skips the adapters that were not yet set, leaving the
                // previous ones in place.
                parseAndSet(new JSONObject(result).optJSONArray("Data").optJSONObject(0));
                mTrackGV.setAdapter(new EventTrackGV_Adapter(mainContext, mEventTrackList, mRegisterDataModel));
                mDateTimeList.setAdapter(new AddRequestDateTimeAdapter(mainContext, mAddRequestDateTimeModel_List, mRegisterDataModel));
                mCorporateList.setAdapter(new AddRequestCorporateAdapter(mainContext, mAddRequestCorporateModel_List, mRegisterDataModel));
            }
            catch (Exception e)
            {
            }
        }

        /**
         * Corporates must be parsed before Meetings, because getPositionById searches
         * mAddRequestCorporateModel_List to attach each meeting to its corporate.
         */
        private void parseAndSet(JSONObject lDataObj)
        {
            // Fresh lists and a fresh model on every load, so switching contacts never mixes their
            // data.
            mEventTrackList = new ArrayList<EventTrack>();
            mAddRequestDateTimeModel_List = new ArrayList<AddRequestDateTimeModel>();
            mAddRequestCorporateModel_List = new ArrayList<AddRequestCorporateModel>();
            mRegisterDataModel = new RegisterDataModel();
            mRegisterDataModel.setmAddReqDateTimeModelList(new ArrayList<AddRequestDateTimeModel>());
            mRegisterDataModel.setmMeetingRequestModelList(new ArrayList<MeetingRequestModel>());

            // optJSONArray returns null for a missing key, so every array read here must be
            // present or the exception ends the parse.
            JSONArray lArr = lDataObj.optJSONArray("Tracks");
            for (int i = 0; i < lArr.length(); i++)
            {
                JSONObject lObj = lArr.optJSONObject(i);
                EventTrack lEventTrack = new EventTrack();
                lEventTrack.setmTrackId(lObj.optString("TrackID"));
                lEventTrack.setmTrackName(lObj.optString("TrackName"));
                lEventTrack.setmTrackDate(lObj.optString("TrackDate"));
                lEventTrack.setmRequestStatus(lObj.optString("RequestStatus"));
                // A track starts selected unless its status equals "pending" in any case.
                // "Pending" gives false, while "Approved" or a missing status (optString gives "")
                // gives true.
                lEventTrack.setMisSelected(!lEventTrack.getmRequestStatus().equalsIgnoreCase("pending"));
                mEventTrackList.add(lEventTrack);
            }

            lArr = lDataObj.optJSONArray("Dates");
            for (int i = 0; i < lArr.length(); i++)
            {
                JSONObject lObj = lArr.optJSONObject(i);
                AddRequestDateTimeModel lDateTimeModel = new AddRequestDateTimeModel();
                lDateTimeModel.setDate(lObj.optString("Date"));
                lDateTimeModel.setTime(lObj.optString("Time"));
                lDateTimeModel.setInterval(lObj.optString("Interval"));
                mAddRequestDateTimeModel_List.add(lDateTimeModel);
            }

            lArr = lDataObj.optJSONArray("Corporates");
            for (int i = 0; i < lArr.length(); i++)
            {
                JSONObject lObj = lArr.optJSONObject(i);
                AddRequestCorporateModel lCorporateModel = new AddRequestCorporateModel();
                lCorporateModel.setCorpID(lObj.optString("CorpID"));
                lCorporateModel.setCorpName(lObj.optString("CorpName"));
                ArrayList<String> lDateRangeList = new ArrayList<String>();
                JSONArray lDates = lObj.optJSONArray("Dates");
                // The corporate's dates are kept as strings in reply order for the corporate
                // adapter to offer.
                for (int j = 0; j < lDates.length(); j++)
                    lDateRangeList.add(lDates.optString(j));
                lCorporateModel.setDateRangeList(lDateRangeList);
                mAddRequestCorporateModel_List.add(lCorporateModel);
            }

            // The contact's saved availability and meeting requests
            lArr = lDataObj.optJSONArray("Availability");
            // Saved availability goes into the register model, kept apart from the offered slots
            // in mAddRequestDateTimeModel_List.
            for (int i = 0; i < lArr.length(); i++)
            {
                JSONObject lObj = lArr.optJSONObject(i);
                AddRequestDateTimeModel lDateTimeModel = new AddRequestDateTimeModel();
                lDateTimeModel.setDate(lObj.optString("Date"));
                lDateTimeModel.setEventStartTime(lObj.optString("StartTime"));
                lDateTimeModel.setEventEndTime(lObj.optString("EndTime"));
                mRegisterDataModel.getmAddReqDateTimeModelList().add(lDateTimeModel);
            }

            lArr = lDataObj.optJSONArray("Meetings");
            for (int i = 0; i < lArr.length(); i++)
            {
                JSONObject lObj = lArr.optJSONObject(i);
                // Meetings whose CorpID matches no parsed corporate are dropped.
                // setRequested(true) marks a match, so saving sends that corporate again unless
                // the user clears it.
                int lPos = getPositionById(lObj.optString("CorpID"));
                if (lPos >= 0)
                {
                    MeetingRequestModel lMeetingRequestModel = new MeetingRequestModel();
                    lMeetingRequestModel.setmMeetingDate(lObj.optString("Date"));
                    lMeetingRequestModel.setmMeetingType(lObj.optString("MeetingType"));
                    lMeetingRequestModel.setmAddReqCorpModel(mAddRequestCorporateModel_List.get(lPos));
                    mAddRequestCorporateModel_List.get(lPos).setRequested(true);
                    mRegisterDataModel.getmMeetingRequestModelList().add(lMeetingRequestModel);
                }
            }
        }
    }

    /**
     * Sends the current selections for mContactID at mEventID and goes back a screen when the
     * server answers with code 0.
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
                XmlSerializer xmlSerializer = Xml.newSerializer();
                StringWriter lWriter = new StringWriter();
                xmlSerializer.setOutput(lWriter);
                // The root RequestData holds User as "userName|domain", EventID, ContactID and
                // Tracks, then one Availability per selected slot and one Meeting per requested
                // corporate.
                xmlSerializer.startTag("", "RequestData");
                addTag(xmlSerializer, "User", lApp.getUserNameBigVersion() + "|" + mDomain);
                addTag(xmlSerializer, "EventID", mEventID);
                addTag(xmlSerializer, "ContactID", mContactID);
                String lTracks = "";
                for (EventTrack lEventTrack : mEventTrackList)
                {
                    if (lEventTrack.isMisSelected())
                        lTracks = lTracks + (lTracks.length() > 0 ? "," : "") + lEventTrack.getmTrackId();
                }
                addTag(xmlSerializer, "Tracks", lTracks);
                for (AddRequestDateTimeModel lDateTimeModel : mAddRequestDateTimeModel_List)
                {
                    if (lDateTimeModel.ismIsSelected())
                    {
                        xmlSerializer.startTag("", "Availability");
                        // Only the text before the first space of the slot's date is sent.
                        addTag(xmlSerializer, "Date", lDateTimeModel.getDate().split(" ")[0]);
                        addTag(xmlSerializer, "StartTime", lDateTimeModel.getSelectedStartTime());
                        addTag(xmlSerializer, "EndTime", lDateTimeModel.getSelectedEndTime());
                        xmlSerializer.endTag("", "Availability");
                    }
                }
                for (AddRequestCorporateModel lCorporateModel : mAddRequestCorporateModel_List)
                {
                    if (lCorporateModel.isRequested())
                    {
                        xmlSerializer.startTag("", "Meeting");
                        addTag(xmlSerializer, "CorpID", lCorporateModel.getCorpID());
                        // The chosen date is converted from d/M/yyyy to yyyy-MM-dd; with no chosen
                        // date, the element is empty.
                        addTag(xmlSerializer, "Date", lCorporateModel.getChoosenDate() == null ? "" : Utility.parseScheduleDate(lCorporateModel.getChoosenDate(), "d/M/yyyy", "yyyy-MM-dd"));
                        // isMeetingType() true sends OneToOne, and false sends GroupMeeting.
                        addTag(xmlSerializer, "MeetingType", lCorporateModel.isMeetingType() ? "OneToOne" : "GroupMeeting");
                        xmlSerializer.endTag("", "Meeting");
                    }
                }
                xmlSerializer.endTag("", "RequestData");
                // endDocument flushes everything the serializer holds into lWriter before its text
                // is taken as the body.
                xmlSerializer.endDocument();

                URL url = new URL(Constants.sURL + Constants.sVersionNumber + "/SaveEventRequestV2/New");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setUseCaches(false);
                // Same Token and UserID headers as the GET calls, with 30-second connect and read
                // timeouts.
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
                output.write(lWriter.toString().getBytes("UTF-8"));
                output.flush();
                // Response lines are joined without separators. getInputStream throws for HTTP
                // error codes, which ends in the catch and returns null.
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
                // The connection is released on both success and failure.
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

            // Null covers every network, HTTP and serialization failure, all reported with one
            // generic message.
            if (result == null)
            {
                Toast.makeText(getActivity(), "Unable to save request. Please try again.", Toast.LENGTH_LONG).show();
                return;
            }

            String lArray[] = checkStatus(result);
            // Code 100 is left to checkStatus, which shows its message only when the status is
            // Failed; every other code shows the server message, and code 0 also leaves the
            // screen.
            if (!lArray[0].equalsIgnoreCase("100"))
                Toast.makeText(getActivity(), lArray[2], Toast.LENGTH_LONG).show();
            if (lArray[0].equalsIgnoreCase("0"))
                getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
