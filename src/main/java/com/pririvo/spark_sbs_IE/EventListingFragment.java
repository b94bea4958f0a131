/*
 * Shows a list of events fetched from the server for a window from 15 days before to 15 days after
 * today, with two tabs that request the type "Upcoming" or "Passed". onCreateView sets the
 * DashBoard header, wires both tabs and starts an "Upcoming" fetch when a connection is available.
 * Each fetch runs AsynClassForEventListing: a progress dialog, a background GET through
 * Utility.getHttpURLV2, then onPostExecute reads the status triple, fills mEventListingModel_List
 * through parseAndSet and binds EventListingAdapter or shows the empty message. mStartDate,
 * mEndDate and mType are written on the UI thread before execute() and read when the task builds
 * its URL, so they must be set first.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.EventListingModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventListingFragment extends Fragment {

    /**
     * Root of the inflated layout; instantiateViews looks every view up in it, so it must be
     * assigned before that call.
     */
    View mRootView;
    /**
     * Host activity, stored in onAttach; used for the connectivity checks and the "No events
     * found!" toast.
     */
    DashBoard mainContext;
    ListView mEventListLV;
    String mUserID, mToken, mDomain;
    String mStartDate, mEndDate, mType;
    /**
     * Filled by parseAndSet and kept across fetches; a parse that finds no "Data" entries replaces
     * it with an empty list, which onPostExecute shows as the no-events state.
     */
    ArrayList<EventListingModel> mEventListingModel_List;
    EventListingModel mEventListingModel;
    TextView mAllSelectedTV, mAllUnselectedTV;
    TextView mUpcomingSelectedTV, mUpcomingUnselectedTV;
    TextView mPastSelectedTV, mPastUnSelectedTV;
    TextView mNoEventsTV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.event_listing_fragment, container, false);

        DashBoard.sHeaderTextView.setText("Events");
        DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
        DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
        DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);

        // The host must be a DashBoard, otherwise this cast throws.
        DashBoard lDashboardActivity = (DashBoard) getActivity();
        lDashboardActivity.closeButtonClick();

        // Must run before the listeners below, which dereference the tab fields.
        instantiateViews();

        // Upcoming tab: when connected, it starts a fetch and then shows the selected Upcoming
        // label and the unselected Past label; both All labels are hidden. Offline, a tap changes
        // nothing.
        mUpcomingUnselectedTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isConnectingToInternet(mainContext)) {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

                    // Adding to DAY_OF_YEAR carries into the month and year, so subtracting 15
                    // days from early in a month yields a day in the previous month and the window
                    // spans 30 days around today.
                    Calendar CalendarStart = Calendar.getInstance();
                    CalendarStart.add(Calendar.DAY_OF_YEAR, -15);
                    mStartDate = df.format(CalendarStart.getTime());

                    Calendar CalendarEnd = Calendar.getInstance();
                    CalendarEnd.add(Calendar.DAY_OF_YEAR, 15);
                    mEndDate = df.format(CalendarEnd.getTime());

                    mType = "Upcoming";

                    // The three values were just assigned and SimpleDateFormat yields non-empty
                    // text, so this guard passes whenever the connection check did.
                    if (mStartDate != null && mStartDate.length() > 0
                            && mEndDate != null && mEndDate.length() > 0
                            && mType != null && mType.length() > 0) {
                        new AsynClassForEventListing().execute();
                    }

                    mAllSelectedTV.setVisibility(View.GONE);
                    mAllUnselectedTV.setVisibility(View.GONE);

                    mUpcomingSelectedTV.setVisibility(View.VISIBLE);
                    mUpcomingUnselectedTV.setVisibility(View.GONE);

                    mPastSelectedTV.setVisibility(View.GONE);
                    mPastUnSelectedTV.setVisibility(View.VISIBLE);
                }
            }
        });

        // Past tab: same 15-day window as Upcoming, so only the "Passed" type segment in the URL
        // differs between the two requests.
        mPastUnSelectedTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isConnectingToInternet(mainContext)) {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

                    Calendar CalendarStart = Calendar.getInstance();
                    CalendarStart.add(Calendar.DAY_OF_YEAR, -15);
                    mStartDate = df.format(CalendarStart.getTime());

                    Calendar CalendarEnd = Calendar.getInstance();
                    CalendarEnd.add(Calendar.DAY_OF_YEAR, 15);
                    mEndDate = df.format(CalendarEnd.getTime());

                    mType = "Passed";

                    if (mStartDate != null && mStartDate.length() > 0
                            && mEndDate != null && mEndDate.length() > 0
                            && mType != null && mType.length() > 0) {
                        new AsynClassForEventListing().execute();
                    }

                    mAllSelectedTV.setVisibility(View.GONE);
                    mAllUnselectedTV.setVisibility(View.GONE);

                    mUpcomingSelectedTV.setVisibility(View.GONE);
                    mUpcomingUnselectedTV.setVisibility(View.VISIBLE);

                    mPastSelectedTV.setVisibility(View.VISIBLE);
                    mPastUnSelectedTV.setVisibility(View.GONE);
                }
            }
        });

        // Initial load matches the Upcoming tab but leaves tab visibility as the layout defines
        // it.
        if (Utility.isConnectingToInternet(mainContext)) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

            Calendar CalendarStart = Calendar.getInstance();
            CalendarStart.add(Calendar.DAY_OF_YEAR, -15);
            mStartDate = df.format(CalendarStart.getTime());

            Calendar CalendarEnd = Calendar.getInstance();
            CalendarEnd.add(Calendar.DAY_OF_YEAR, 15);
            mEndDate = df.format(CalendarEnd.getTime());

            mType = "Upcoming";

            if (mStartDate != null && mStartDate.length() > 0
                    && mEndDate != null && mEndDate.length() > 0
                    && mType != null && mType.length() > 0) {
                new AsynClassForEventListing().execute();
            }
        }

        // Sends a screen-view hit each time the view is created, including after returning to the
        // fragment.
        handleScreenTrackingAnalytics();
        return mRootView;
    }

    /**
     * Uses the application-wide tracker, so the application class must be SmartBrokerApplication;
     * the screen name stays on the shared tracker for later hits.
     */
    private void handleScreenTrackingAnalytics(){

        // Obtain the shared Tracker instance.
        SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();
        Tracker mTracker = lApp.getDefaultTracker();
        // This screen name value will remain set on the tracker and sent with
        // hits until it is set to a new value or to null.
        mTracker.setScreenName("EventListingFragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Keeps the host only when it is an Activity; the cast requires it to be a DashBoard.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            mainContext =(DashBoard) context;
        }
    }

    private void instantiateViews() {
        mEventListLV = (ListView) mRootView.findViewById(R.id.EventList);
        mAllSelectedTV = (TextView) mRootView.findViewById(R.id.AllSelectedTV);
        mAllUnselectedTV = (TextView) mRootView.findViewById(R.id.AllUnselectedTV);
        mUpcomingSelectedTV = (TextView) mRootView.findViewById(R.id.UpcomingSelectedTV);
        mUpcomingUnselectedTV = (TextView) mRootView.findViewById(R.id.UpcomingUnselectedTV);
        mPastSelectedTV = (TextView) mRootView.findViewById(R.id.PastSelectedTV);
        mPastUnSelectedTV = (TextView) mRootView.findViewById(R.id.PastUnselectedTV);
        mNoEventsTV = (TextView) mRootView.findViewById(R.id.NoEventsTV);
    }

    /**
     * execute() is called with no arguments, so params is empty; the String result is the raw JSON
     * text or null.
     */
    private class AsynClassForEventListing extends AsyncTask<String, String, String> {

        /**
         * Created when the task object is constructed, using the fragment's context at that
         * moment.
         */
        ProgressDialog mDialog = new ProgressDialog(getContext());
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
                // Credentials are read again on every run, so a changed token is picked up by the
                // next fetch.
                SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
                if (lApp != null) {
                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }

                // Path shape is sURL + sVersionNumber + "/viewEventsByDate/{start}/{end}/{type}",
                // with dates in yyyy-MM-dd.
                URL json = new URL(com.pririvo.spark_sbs_IE.Constants.sURL + Constants.sVersionNumber +
                        "/viewEventsByDate/" + mStartDate + "/" + mEndDate + "/" + mType);

                String line = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);

                // A null or empty reply leaves JsonResponse null, and null is returned.
                if (line != null && line.length() > 0) {
                    JsonResponse = line;
                }

                // HTML-escaped ampersands are turned back into "&" before parsing. "&amp;"
                // contains no regex metacharacters, so replaceAll matches it literally.
                if(JsonResponse != null && JsonResponse.length() > 0  && JsonResponse.contains("&amp;")) {
                    JsonResponse = JsonResponse.replaceAll("&amp;", "&");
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

        /**
         * Held on the task instance; each fetch creates a new task, so values from an earlier
         * fetch never carry over.
         */
        String lStatusCode, lStatus, lMessage;

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // If the fragment is detached by the time the reply arrives, no UI work is done beyond
            // closing the dialog.
            if (getActivity() == null) return;

            if (result != null && result.length() > 0) {
                // Utility.parseJSON returns a comma-joined "code,status,message"; since the split
                // is on every comma, lMessage holds only the text up to the next comma.
                String parsedJSON = Utility.parseJSON(result);
                String[] splitString = parsedJSON.split(",");
                lStatusCode = splitString[0];
                lStatus = splitString[1];
                lMessage = splitString[2];
            }

            // Status code "0" is the only case that parses the event data.
            if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
                parseAndSet(result);
            }

            // Status code "100" with "Failed" ends the session here: the server message is shown,
            // stored token and version rows are deleted, and LoginMain is opened with no
            // transition animation.
            if (lStatus != null && lStatus.length() > 0 && lStatusCode != null && lStatusCode.length() > 0
                    && lMessage != null && lMessage.length() > 0 && lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {
                Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
                try {
                    dbAdapter.open();
                    dbAdapter.deleteTokenInfo();
                    dbAdapter.deleteBigVersionInfo();
                } catch (SQLException e) {
                } finally {
                    // Closing in finally releases the database whether or not the deletes
                    // succeeded.
                    dbAdapter.close();
                }

                Intent i = new Intent(getActivity(), LoginMain.class);
                startActivity(i);
                getActivity().overridePendingTransition(0, 0);
            }

            // Only "Success" with code "0" touches the list; an empty list clears the adapter so
            // stale rows from the previous tab disappear.
            if (lStatus != null && lStatus.length() > 0 && lStatus.equalsIgnoreCase("Success")
                    && lStatusCode != null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
                if (mEventListingModel_List != null && mEventListingModel_List.size() > 0) {
                    EventListingAdapter mAdapter = new EventListingAdapter(getActivity(), mEventListingModel_List);
                    mEventListLV.setAdapter(mAdapter);
                    mNoEventsTV.setVisibility(View.GONE);
                } else {
                    mEventListLV.setAdapter(null);
                    Toast.makeText(mainContext, "No events found!", Toast.LENGTH_LONG).show();
                    mNoEventsTV.setVisibility(View.VISIBLE);
                }
            }

        }

        /**
         * Maps each object in the "Data" array to an EventListingModel; optString gives "" for any
         * missing key. A parse exception is swallowed and the list keeps its previous contents.
         */
        private void parseAndSet(String result) {
            try {
                JSONObject lJsonResponse = new JSONObject(result);
                if (lJsonResponse != null) {
                    JSONArray lJSONListArr = lJsonResponse.optJSONArray("Data");
                    if (lJSONListArr != null && lJSONListArr.length() > 0) {
                        mEventListingModel_List = new ArrayList<>();
                        for (int i = 0; i < lJSONListArr.length(); i++) {
                            JSONObject lActionObject = lJSONListArr.optJSONObject(i);
                            if (lActionObject != null) {
                                mEventListingModel = new EventListingModel();
                                mEventListingModel.setEventID(lActionObject.optString("EventID"));
                                mEventListingModel.setEventName(lActionObject.optString("EventName"));
                                mEventListingModel.setEventType(lActionObject.optString("EventType"));
                                mEventListingModel.setEventVenue(lActionObject.optString("EventVenue"));
                                mEventListingModel.setStartDate(lActionObject.optString("StartDate"));
                                mEventListingModel.setEndDate(lActionObject.optString("EndDate"));
                            }
                            // The add sits outside the null check, so every array index appends
                            // one entry.
                            mEventListingModel_List.add(mEventListingModel);
                        }
                    } else {
                        mEventListingModel_List = new ArrayList<>();
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
