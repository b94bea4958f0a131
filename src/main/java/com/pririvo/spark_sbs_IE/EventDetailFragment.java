/*
 * Shows the details of one event, whose ID comes from the fragment arguments. onCreateView
 * inflates the layout, looks up its views, and starts AsynClassForEventDetail when the device is
 * online. That task fetches the event JSON on a background thread and replaces "&amp;" with "&".
 * On the main thread it reads a status triple; for code "0", parseAndSet fills the event fields
 * and the count widgets, and the success branch writes the text views and shared Constants. A
 * "Failed"/"100" reply clears stored login data and opens LoginMain. The click listeners open
 * sibling screens with the event ID plus the name and period that the task stored.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventDetailFragment extends Fragment {

	/**
	 * Inflated layout; instantiateViews finds every view through it, so it must be assigned before
	 * that call.
	 */
	View mRootView;

	LinearLayout mCorporateLayout, mClientLayout, mConferenceHeaderLayout;

	TextView mCorpCountTV, mClientCountTV, mEventNameTV,
			mEventDurationTV, mEventVenueTV, mEventTypeTV, mEventDescTV,
			mCoordinatorTV, mCorpStatusTV, mAddRequestBT;

	TextView mCorporateCountTV, mClientCntTV, mClientStatusTV,
			mScheduleGroupCountTV, mScheduleSingleCountTV, mCorpTitleTV,mClientTitleTV;

	TextView mMeetingReCountTV, mMeetingsToSchedulesCountTV,
			mScheduledMeetingCountTV;

	TextView mAttendesCountTV, mAttendesTitleTV;

	TextView mMeetingGroupTV, mMeetingSingleCountTV;

	ProgressDialog mDialog;

	/**
	 * Set in onAttach, which runs before onCreateView. It serves as the context for the dialog,
	 * the network call, toasts, the database adapter and the login intent.
	 */
	DashBoard mainContext;
	
	RelativeLayout mMainLayout;

	ProgressBar mCorporatePB, mClientsPB, mMeetingReqPB, mScheduledPB,
			mMeetingsToSchdulePB, mAttendesPB;

	TextView mMeetingsToScheduledTV;

	/**
	 * Written by parseAndSet on the main thread and read later in onPostExecute. mEventName and
	 * mEventPeriod are also read by the click listeners at tap time, so a tap before the task
	 * finishes passes null for them.
	 */
	String mEventID, mEventName, mEventType, mEventVenue, mEventDesc,
			mStartDate, mEndDate, mEventPeriod, mCoordinatorName;

	/**
	 * mToken, mUserID and mDomain are reassigned inside each task's doInBackground from the
	 * application object. mClientCount and mCorporateCount are set only by the two count tasks.
	 */
	String mToken, mUserID, mDomain, mClientCount, mCorporateCount,
			mCheckRequest;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.event_detail_fragment,
				container, false);

		DashBoard.sHeaderTextView.setText("Event Detail");
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);

		DashBoard lDashboardActivity = (DashBoard) getActivity();
		lDashboardActivity.closeButtonClick();

		// Instantiate all the views of the layout
		instantiateViews();

		// mainContext is already set here because onAttach precedes onCreateView.
		mDialog = new ProgressDialog(mainContext);

		// getArguments() must be non-null here. RequestCheck is read only when an EventID was
		// supplied.
		if (getArguments().getString("EventID") != null) {
			mEventID = getArguments().getString("EventID");
			mCheckRequest = getArguments().getString("RequestCheck");

		}

		// Only the text "false", in any letter case, hides the add-request button. Null, empty or
		// any other value such as "true" leaves it as the layout defines it.
		if (mCheckRequest!=null && mCheckRequest.length() > 0 && mCheckRequest.equalsIgnoreCase("false")) {

			mAddRequestBT.setVisibility(View.GONE);

		}

		// Check for internet before making service call
		if (Utility.isConnectingToInternet(mainContext))
			new AsynClassForEventDetail().execute();

		// Click Listener for Corporate Section to go to other screen to show
		// List of resp corporates
		mCorporateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The host activity is cast to DashBoard because its support fragment manager
				// swaps the content of R.id.containerView.
				DashBoard mainActivity = (DashBoard) getContext();
				FragmentTransaction fragmentTransaction = mainActivity
						.getSupportFragmentManager().beginTransaction();
				// create a fragment object
				EventClientCorporateList fragobj = new EventClientCorporateList();
				// Set Data in Bundle to Send in it fragment
				Bundle args = new Bundle();
				// The values are read when the user taps, not when the listener is created, so
				// they reflect whatever the detail task has stored by then.
				args.putString("EventID", mEventID);
				// "Corporate" and "Client" tell EventClientCorporateList which list to show for
				// this event.
				args.putString("Type", "Corporate");
				args.putString("EventName", mEventName);
				args.putString("EventPeriod", mEventPeriod);

				fragobj.setArguments(args);
				// set the fragment into the container
				fragmentTransaction.replace(R.id.containerView, fragobj);
				// add fragment to backstack
				fragmentTransaction.addToBackStack(null);
				// Because of the back-stack entry, Back returns here. When this fragment's view is
				// created again, onCreateView runs again and refetches the details.
				fragmentTransaction.commit();

			}
		});

		// Click Listener for Clients Section to go to other screen to show List
		// of resp Clients
		mClientLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DashBoard mainActivity = (DashBoard) getContext();
				FragmentTransaction fragmentTransaction = mainActivity
						.getSupportFragmentManager().beginTransaction();
				// create a fragment object
				EventClientCorporateList fragobj = new EventClientCorporateList();
				// Set data in Bundle to Send in it fragment
				Bundle args = new Bundle();
				args.putString("EventID", mEventID);
				// Only the client list also receives RequestCheck, so that screen gets the same
				// add-request flag this one was given.
				args.putString("Type", "Client");
				args.putString("EventName", mEventName);
				args.putString("EventPeriod", mEventPeriod);
				args.putString("RequestCheck", mCheckRequest);

				fragobj.setArguments(args);
				// set the fragment into the container
				fragmentTransaction.replace(R.id.containerView, fragobj);
				// add fragment to backstack
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();

			}
		});

		// Click Listener for Add Request button to go to the add request
		// screen of this event
		mAddRequestBT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DashBoard mainActivity = (DashBoard) getContext();
				FragmentTransaction fragmentTransaction = mainActivity
						.getSupportFragmentManager().beginTransaction();
				// create a fragment object
				AddRequestEventFragment fragobj = new AddRequestEventFragment();
				// Set data in Bundle to Send in it fragment
				Bundle args = new Bundle();
				// The add-request screen receives only the event ID, not the name or period.
				args.putString("EventID", mEventID);

				fragobj.setArguments(args);
				// set the fragment into the container
				fragmentTransaction.replace(R.id.containerView, fragobj);
				// add fragment to backstack
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();

			}
		});
		
		handleScreenTrackingAnalytics();
		

		return mRootView;
	}

	/**
	 * Fetches the shared Tracker from the application and sends one screen-view hit. The screen
	 * name is set first so that the hit carries "EventDetailFragment".
	 */
	private void handleScreenTrackingAnalytics() {

		SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
				.getApplication();
		Tracker mTracker;
		// Obtain the shared Tracker instance.
		mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName("EventDetailFragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	// Instantiate all covered views of event detail screen
	private void instantiateViews() {

		mEventNameTV = (TextView) mRootView.findViewById(R.id.EventNameTV);
		mEventDurationTV = (TextView) mRootView
				.findViewById(R.id.EventDurationTV);
		mEventVenueTV = (TextView) mRootView.findViewById(R.id.EventVenueTV);
		mEventTypeTV = (TextView) mRootView.findViewById(R.id.EventTypeTV);
		mEventDescTV = (TextView) mRootView.findViewById(R.id.EventDescTV);
		mCoordinatorTV = (TextView) mRootView.findViewById(R.id.CoordinatorTV);
		mEventNameTV = (TextView) mRootView.findViewById(R.id.EventNameTV);
		mCorporateLayout = (LinearLayout) mRootView
				.findViewById(R.id.CorporateLayout);
		mClientLayout = (LinearLayout) mRootView
				.findViewById(R.id.ClientLayout);

		mMainLayout = (RelativeLayout) mRootView
				.findViewById(R.id.MainLayout);

		mAddRequestBT = (TextView) mRootView.findViewById(R.id.AddRequestBT);

		mConferenceHeaderLayout = (LinearLayout) mRootView
				.findViewById(R.id.ConferenceHeaderLayout);

		mCorporatePB = (ProgressBar) mRootView
				.findViewById(R.id.CorporateProgressBar);
		mMeetingReqPB = (ProgressBar) mRootView
				.findViewById(R.id.MeetingRequestProgressBar);
		mClientsPB = (ProgressBar) mRootView
				.findViewById(R.id.ClientProgressBar);
		mScheduledPB = (ProgressBar) mRootView
				.findViewById(R.id.ScheduleMeetingProgressBar);
		mAttendesPB = (ProgressBar) mRootView
				.findViewById(R.id.AttendesProgressBar);
		mMeetingsToSchdulePB = (ProgressBar) mRootView
				.findViewById(R.id.MeetingToScheduleProgressBar);
		mCorpStatusTV = (TextView) mRootView
				.findViewById(R.id.CorporatesStatus);

		mCorpTitleTV = (TextView) mRootView
				.findViewById(R.id.CorporatesTitle);
		mClientTitleTV = (TextView) mRootView
				.findViewById(R.id.clientTitle);

		mClientStatusTV = (TextView) mRootView.findViewById(R.id.clientStatus);

		mMeetingGroupTV = (TextView) mRootView.findViewById(R.id.meetingGroupCount);
		mMeetingSingleCountTV = (TextView) mRootView.findViewById(R.id.meetingSingleCount);
		mScheduleGroupCountTV = (TextView) mRootView.findViewById(R.id.scheduleGroupCount);
		mScheduleSingleCountTV = (TextView) mRootView.findViewById(R.id.scheduleSingleCount);
		// These count views receive bold HTML text from parseAndSet. Their progress bars are found
		// above.
		mCorpCountTV = (TextView) mRootView.findViewById(R.id.corporateCount);
		mMeetingReCountTV = (TextView) mRootView.findViewById(R.id.meetingCount);
		mClientCntTV = (TextView) mRootView.findViewById(R.id.clientCount);
		mScheduledMeetingCountTV = (TextView) mRootView.findViewById(R.id.scheduleMeetingCount);
		mAttendesCountTV = (TextView) mRootView.findViewById(R.id.attendesCount);

		mAttendesTitleTV = (TextView) mRootView.findViewById(R.id.attendesTitle);
		// Both of these fields look up R.id.MeetingToScheduleCount, so they refer to the same
		// TextView.
		mMeetingsToScheduledTV = (TextView) mRootView.findViewById(R.id.MeetingToScheduleCount);
		mMeetingsToSchedulesCountTV  = (TextView) mRootView.findViewById(R.id.MeetingToScheduleCount);


	}

	/**
	 * The context is stored only when it is an Activity and is then cast to DashBoard, so this
	 * fragment expects to be hosted by DashBoard.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			mainContext = (DashBoard) context;
		}
	}

	/**
	 * Loads the event details. doInBackground returns the raw JSON, or null on an empty reply or
	 * exception. onPostExecute dismisses the dialog, checks the status, and fills the fields and
	 * views on the main thread.
	 */
	private class AsynClassForEventDetail extends
			AsyncTask<String, String, String> {

		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		/**
		 * Status code, status word and message of this run. They stay null when the result is null
		 * or empty, which skips both status branches below.
		 */
		String lMessage, lStatusCode, lStatus;

		@Override
		protected void onPreExecute() {
			// The dialog cannot be dismissed by touching outside it. It is dismissed at the start
			// of onPostExecute.
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			try {

				// getActivity() is called from the worker thread, and the application context is
				// cast to SmartBrokerApplication to read the stored credentials.
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
						.getApplicationContext();

				if (lApp != null) {
					mUserID = lApp.getUserID_BigVersion();

					mDomain = lApp.getDomainBigVersion();

					mToken = lApp.getToken();
				}

				// Builds the request URL as Constants.sURL + Constants.sVersionNumber +
				// "/viewEventDetails/" + mEventID. For an ID of "42" the URL ends in
				// "/viewEventDetails/42".
				URL json = new URL(Constants.sURL
						+ Constants.sVersionNumber
						+ "/viewEventDetails/" + mEventID);

				// Make service call to api
				String line = Utility.getHttpURLV2(json, mToken, mUserID,
						mainContext);
				// A null or empty reply leaves JsonResponse null, and that null is what gets
				// returned.
				if (line != null && line.length() > 0) {

					JsonResponse = line;

				}

				if (JsonResponse != null && JsonResponse.length() > 0) {

					if (JsonResponse.contains("&amp;")) {

						// The "&amp;" pattern has no regex metacharacters, so replaceAll treats it
						// as literal text. For example, "A &amp; B" becomes "A & B". This runs on
						// the raw response before it is parsed as JSON.
						JsonResponse = JsonResponse.replaceAll("&amp;", "&");

					}

				}

				return JsonResponse;
			} catch (Exception e) {
				// Any exception during the request yields null. onPostExecute then only dismisses
				// the dialog and leaves the main layout untouched.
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

			// The dialog is dismissed before any parsing so it closes whatever the result is.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			// Parse and get StatusCode for Success and failed status
			if (result != null && result.length() > 0) {

				// The string from Utility.parseJSON is split on commas and read by position: code,
				// status, message. For "0,Success,OK" that gives code "0", status "Success" and
				// message "OK". A message containing a comma keeps only its first piece.
				String[] lstr = Utility.parseJSON(result).split(",");

				lStatusCode = lstr[0];
				lStatus = lstr[1];
				lMessage = lstr[2];

			}

			if (result != null && result.length() > 0) {
				// The event data is parsed only when the code is "0", and the main layout is shown
				// only after parseAndSet has updated the count widgets.
				if (lStatusCode.equalsIgnoreCase("0")) {

					parseAndSet(result);
					
					mMainLayout.setVisibility(View.VISIBLE);
				}

			}
			// All three status parts must be non-empty before the expired-login check runs.
			if(lStatus!=null && lStatus.length() > 0 && lStatusCode!=null && lStatusCode.length() > 0 && lMessage!=null && lMessage.length() > 0)
			{
				
			// Status "Failed" with code "100" shows the message, deletes the token and the stored
			// user/domain info, and starts LoginMain with no transition animation.
			if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {
				// Token Expire Then Take to Login Screen

				Toast toast = Toast.makeText(mainContext, lMessage,
						Toast.LENGTH_LONG);

				toast.show();
				
				DataBaseAdapter dbAdapter = new DataBaseAdapter(mainContext);

				// An SQLException is ignored, and the adapter is closed in finally whether or not
				// the deletes succeed.
				try {

					dbAdapter.open();
					
					dbAdapter.deleteTokenInfo();
					
					dbAdapter.deleteBigVersionInfo();

				} catch (SQLException e) {

				} finally {
					dbAdapter.close();
				}

				Intent i = new Intent(mainContext, LoginMain.class);
				mainContext.startActivity(i);
				mainContext.overridePendingTransition(0, 0);

			}
			}
			
			// This branch requires the same code "0" that triggered parseAndSet above, so the
			// event fields now hold the parsed values. Fields whose JSON key was missing are empty
			// strings and are skipped.
			if (lStatus!=null && lStatus.length() > 0 && lStatus.equalsIgnoreCase("Success")) {

				if(lStatusCode!=null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0"))
				{
					if (mEventName != null && mEventName.length() > 0) {
						mEventNameTV.setText(mEventName);
						// The name and ID are copied into the static Constants fields as well as
						// shown on screen.
						Constants.sEventName = mEventName;
						Constants.sEventID = mEventID;
						// Long event names need extra space above the header
						if (mEventName.length() >= 45) {
							mConferenceHeaderLayout.setPadding(0, 20, 0, 0);
						}
					}

					if (mEventType != null && mEventType.length() > 0) {
						mEventTypeTV.setText(mEventType);
						Constants.sEventType = mEventType;
					}

					if (mEventVenue != null && mEventVenue.length() > 0) {
						mEventVenueTV.setText(mEventVenue);
					}

					if (mEventDesc != null && mEventDesc.length() > 0) {
						mEventDescTV.setText(mEventDesc);
					}

					String lConvertedStartTime = "";
					String lConvertedEndTime = "";

					// Convert start date from yyyy-MM-dd to d/M/yyyy
					if (mStartDate != null && mStartDate.length() > 0) {
						// Only the part before the first space is kept, so "yyyy-MM-dd HH:mm:ss"
						// becomes "yyyy-MM-dd". The d/M/yyyy pattern then prints the day and month
						// without leading zeros, for example "05" becomes "5".
						String lStartDate = mStartDate.split(" ")[0];
						// A date with no "-" leaves the converted string empty, which later stops
						// the duration from being set.
						if (lStartDate.contains("-")) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							Date testDate = null;
							try {
								testDate = sdf.parse(lStartDate);
							} catch (Exception e) {
							}
							SimpleDateFormat formatter = new SimpleDateFormat("d/M/yyyy");
							String newFormat = formatter.format(testDate);
							lConvertedStartTime = newFormat;
						}
					}

					// Convert end date from yyyy-MM-dd to d/M/yyyy
					if (mEndDate != null && mEndDate.length() > 0) {
						String lEndTime = mEndDate.split(" ")[0];
						if (lEndTime.contains("-")) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							Date testDate = null;
							try {
								testDate = sdf.parse(lEndTime);
							} catch (Exception e) {
							}
							SimpleDateFormat formatter = new SimpleDateFormat("d/M/yyyy");
							String newFormat = formatter.format(testDate);
							lConvertedEndTime = newFormat;
						}
					}

					// The period is built only when both dates were converted. Otherwise
					// mEventPeriod, Constants.sEventPeriod and the duration text keep their
					// previous values.
					if (lConvertedStartTime != null && lConvertedStartTime.length() > 0
							&& lConvertedEndTime != null && lConvertedEndTime.length() > 0) {
						mEventPeriod = lConvertedStartTime + " - " + lConvertedEndTime;
						Constants.sEventPeriod = mEventPeriod;
						mEventDurationTV.setText(lConvertedStartTime + " - " + lConvertedEndTime);
					}

					// Show each coordinator on its own line
					if (mCoordinatorName != null && mCoordinatorName.length() > 0) {
						// Names joined by parseAndSet with ", " are split onto separate lines. For
						// example, "A, B" becomes "A<br>B", and Html.fromHtml renders the <br> as
						// a line break. A single name that itself contains ", " is split the same
						// way.
						if (mCoordinatorName.contains(", ")) {
							mCoordinatorName = mCoordinatorName.replaceAll(", ", "<br>");
						}
						mCoordinatorTV.setText(Html.fromHtml(mCoordinatorName));
					}
				}

			} 
			

		}

		/**
		 * Walks the "Data" array, and each object overwrites the shared event fields, so the last
		 * object's values win. Any exception, including a number that fails to parse, ends parsing
		 * silently, and widgets already updated keep their new values.
		 */
		private void parseAndSet(String result) {

			try {

				JSONObject lJsonResponse = new JSONObject(result);

				if (lJsonResponse != null) {

					JSONArray lJSONListArr = lJsonResponse.optJSONArray("Data");

					if (lJSONListArr != null) {

						for (int i = 0; i < lJSONListArr.length(); i++) {

							JSONObject lActionObject = lJSONListArr.optJSONObject(i);

							if (lActionObject != null) {

								// optString returns an empty string for a missing key, so
								// onPostExecute's length checks skip that field.
								mEventName = lActionObject.optString("EventName");
								mEventType = lActionObject.optString("EventType");
								mEventVenue = lActionObject.optString("EventVenue");
								mStartDate = lActionObject.optString("StartDate");
								mEndDate = lActionObject.optString("EndDate");
								mEventDesc = lActionObject.optString("EventDesc");

								JSONArray lJSONListCoordinator = lActionObject.optJSONArray("EventCoordinators");
								ArrayList<String> lCoordinatorList = new ArrayList<>();

								if (lJSONListCoordinator != null) {

									for (int j = 0; j < lJSONListCoordinator.length(); j++) {
										JSONObject lObject = lJSONListCoordinator.optJSONObject(j);
										if (lObject != null) {
											lCoordinatorList.add(lObject.optString("Name"));
										}
									}

									// Join coordinator names with ", "
									if (lCoordinatorList != null && lCoordinatorList.size() > 0) {
										// Appends each name followed by ", " and then cuts at the
										// last ", ". For example, ["A","B"] gives "A, B, " and
										// then "A, B". An empty or missing coordinator array
										// leaves mCoordinatorName unchanged.
										mCoordinatorName = "";
										for (int k = 0; k < lCoordinatorList.size(); k++) {
											mCoordinatorName = mCoordinatorName + lCoordinatorList.get(k) + ", ";
										}
										if (mCoordinatorName != null && mCoordinatorName.length() > 0) {
											mCoordinatorName = mCoordinatorName.substring(0,
													mCoordinatorName.lastIndexOf(", "));
										}
									}
								}

								JSONObject lCountObj = lActionObject.optJSONObject("Counts");

								if (lCountObj != null) {

									// The counts are read as strings. Integer.valueOf throws on a
									// value that is not a number, and the outer catch then stops
									// parsing at that point.
									String lClientCount = lCountObj.optString("ClientsCount");
									String lCorpsCount = lCountObj.optString("CorpsCount");
									String lGroupReq = lCountObj.optString("GroupRequests");
									String lGroupSch = lCountObj.optString("GroupScheduled");
									String lOneTooOneReq = lCountObj.optString("OneToOneRequests");
									String lOneToOneSch = lCountObj.optString("OneToOneScheduled");
									String lTotalReq = lCountObj.optString("TotalRequests");
									String lTotalSch = lCountObj.optString("TotalScheduled");
									String lUnsch = lCountObj.optString("UnscheduledCount");
									String lAttendeesCount = lCountObj.optString("AttendeesCount");
									String lCorpsCountConfirmed = lCountObj.optString("CorpsCountConfirmed");

									if (!TextUtils.isEmpty(lClientCount)) {
										// Max and progress are the same number, so the clients bar
										// is always drawn full when a count is present.
										mClientsPB.setMax(Integer.valueOf(lClientCount));
										mClientsPB.setProgress(Integer.valueOf(lClientCount).intValue());
										mClientCntTV.setText(Html.fromHtml("<b>" + lClientCount + "</b>"));
										mClientTitleTV.setText(Html.fromHtml("<b>Clients</b>"));
										mClientStatusTV.setVisibility(View.GONE);
									}

									if (!TextUtils.isEmpty(lCorpsCount)) {
										// The corporates bar uses the total as max and the
										// confirmed count as progress. For 10 corporates with 4
										// confirmed, the bar is 40% full and reads "4 Confirmed".
										// Without a confirmed count, progress is 0 and the status
										// text is hidden.
										mCorporatePB.setMax(Integer.valueOf(lCorpsCount));
										mCorpCountTV.setText(Html.fromHtml("<b>" + lCorpsCount + "</b>"));
										mCorpTitleTV.setText(Html.fromHtml("<b>Corporates</b>"));
										if (!TextUtils.isEmpty(lCorpsCountConfirmed)) {
											mCorpStatusTV.setVisibility(View.VISIBLE);
											mCorpStatusTV.setText(lCorpsCountConfirmed + " Confirmed");
											mCorporatePB.setProgress(Integer.valueOf(lCorpsCountConfirmed).intValue());
										} else {
											mCorpStatusTV.setVisibility(View.GONE);
											mCorporatePB.setProgress(0);
										}
									}

									if (!TextUtils.isEmpty(lAttendeesCount)) {
										// Attendees also use one value for both max and progress,
										// so this bar is full whenever the count is present.
										int AttendeesCount = Integer.valueOf(lAttendeesCount);
										mAttendesPB.setMax(AttendeesCount);
										mAttendesPB.setProgress(AttendeesCount);
										mAttendesCountTV.setText(Html.fromHtml("<b>" + AttendeesCount + "</b>"));
										mAttendesTitleTV.setText(Html.fromHtml("<b>Attendes</b>"));
									}

									// All three request counts must be non-empty. The bar uses the
									// group count as both max and progress, while the text shows
									// the total.
									if (!TextUtils.isEmpty(lGroupReq) && !TextUtils.isEmpty(lOneTooOneReq)
											&& !TextUtils.isEmpty(lTotalReq)) {
										mMeetingReqPB.setMax(Integer.valueOf(lGroupReq));
										mMeetingReqPB.setProgress(Integer.valueOf(lGroupReq).intValue());
										mMeetingGroupTV.setText(lGroupReq);
										mMeetingSingleCountTV.setText(lOneTooOneReq);
										mMeetingReCountTV.setText(Html.fromHtml("<b>" + lTotalReq + "</b>"));
									}

									if (!TextUtils.isEmpty(lGroupSch) && !TextUtils.isEmpty(lOneToOneSch)
											&& !TextUtils.isEmpty(lTotalSch)) {
										// The scheduled bar's max is TotalRequests even though
										// only the scheduled counts are checked above. With 20
										// total requests and 5 group meetings scheduled, it is a
										// quarter full. An empty TotalRequests makes
										// Integer.valueOf throw, which skips the rest of the
										// counts.
										mScheduledPB.setMax(Integer.valueOf(lTotalReq));
										mScheduledPB.setProgress(Integer.valueOf(lGroupSch).intValue());
										mScheduleGroupCountTV.setText(lGroupSch);
										mScheduleSingleCountTV.setText(lOneToOneSch);
										mScheduledMeetingCountTV.setText(Html.fromHtml("<b>" + lTotalSch + "</b>"));
									}

									if (!TextUtils.isEmpty(lUnsch)) {
										// The to-schedule bar shows unscheduled against total
										// requests. For example, 8 of 20 fills it to 40%.
										mMeetingsToSchdulePB.setMax(Integer.valueOf(lTotalReq));
										mMeetingsToSchdulePB.setProgress(Integer.valueOf(lUnsch).intValue());
										mMeetingsToSchedulesCountTV.setText(Html.fromHtml("<b>" + lUnsch + "</b>"));
									}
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
	 * Requests "/viewAllContacts/" for the event and stores the length of its "Data" array in
	 * mClientCount. Its status and expired-login handling follows the detail task, but it never
	 * shows the progress dialog itself.
	 */
	private class AsynClassForClientCount extends
			AsyncTask<String, String, String> {

		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		String lMessage, lStatusCode, lStatus;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {

			try {

				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
						.getApplicationContext();

				if (lApp != null) {
					mUserID = lApp.getUserID_BigVersion();

					mDomain = lApp.getDomainBigVersion();

					mToken = lApp.getToken();
				}

				URL json = new URL(Constants.sURL
						+ Constants.sVersionNumber
						+ "/viewAllContacts/" + mEventID);

				// Make service call to api
				String line = Utility.getHttpURLV2(json, mToken, mUserID,
						mainContext);
				if (line != null && line.length() > 0) {

					JsonResponse = line;

				}

				if (JsonResponse != null && JsonResponse.length() > 0) {

					if (JsonResponse.contains("&amp;")) {

						JsonResponse = JsonResponse.replaceAll("&amp;", "&");

					}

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

			// Dismisses the shared mDialog if it is showing, even though this task never shows it.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			// Parse and get StatusCode for Success and failed status
			if (result != null && result.length() > 0) {

				String[] lstr = Utility.parseJSON(result).split(",");

				lStatusCode = lstr[0];
				lStatus = lstr[1];
				lMessage = lstr[2];

			}

			if (result != null && result.length() > 0) {
				if (lStatusCode.equalsIgnoreCase("0")) {

					parseAndSet(result);
				}

			}
			if(lStatus!=null && lStatus.length() > 0 && lStatusCode!=null && lStatusCode.length() > 0 && lMessage!=null && lMessage.length() > 0)
			{
				
			if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {
				// Token Expire Then Take to Login Screen

				Toast toast = Toast.makeText(mainContext, lMessage,
						Toast.LENGTH_LONG);

				toast.show();
				
				DataBaseAdapter dbAdapter = new DataBaseAdapter(mainContext);

				try {

					dbAdapter.open();
					
					dbAdapter.deleteTokenInfo();
					
					dbAdapter.deleteBigVersionInfo();

				} catch (SQLException e) {

				} finally {
					dbAdapter.close();
				}

				Intent i = new Intent(mainContext, LoginMain.class);
				mainContext.startActivity(i);
				mainContext.overridePendingTransition(0, 0);

			}
			}
			
			if (lStatus!=null && lStatus.length() > 0 && lStatus.equalsIgnoreCase("Success")) {

				if(lStatusCode!=null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0"))
				{
					
					
					if(mClientCount!=null && mClientCount.length() > 0  )
					{

					}

					// On success this task also reveals the main layout.
					mMainLayout.setVisibility(View.VISIBLE);
				}

			} 
			

		}

		/**
		 * Re-checks the status and code that onPostExecute already stored, then counts the "Data"
		 * entries. Three entries give mClientCount "3", and a missing array keeps the previous
		 * value.
		 */
		private void parseAndSet(String result) {

			try {

				JSONObject lJsonResponse = new JSONObject(result);

				if (lJsonResponse != null) {

					if(lStatus!=null && lStatus.length() > 0 && lStatus.equalsIgnoreCase("Success"))
					{
						if(lStatusCode!=null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0"))
						{
							// Replaces the message from Utility.parseJSON with the reply's
							// top-level "Message" field.
							lMessage =  lJsonResponse.optString("Message");

							JSONArray lJSONListArr = lJsonResponse.optJSONArray("Data");


							if(lJSONListArr!=null)
							{

								mClientCount = String.valueOf(lJSONListArr.length());
							}

						}
					}

				}

			} catch (Exception e) {

			}

		}
	}
	

	/**
	 * Requests "/viewAllCorporates/" and stores the number of "Data" entries in mCorporateCount.
	 * Unlike the other two tasks, it neither touches the progress dialog nor changes the main
	 * layout's visibility.
	 */
	private class AsynClassForCorporateCount extends
			AsyncTask<String, String, String> {
		

		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		String lMessage, lStatusCode, lStatus;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {

			try {

				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
						.getApplicationContext();

				if (lApp != null) {
					mUserID = lApp.getUserID_BigVersion();

					mDomain = lApp.getDomainBigVersion();

					mToken = lApp.getToken();
				}

				URL json = new URL(Constants.sURL
						+ Constants.sVersionNumber
						+ "/viewAllCorporates/" + mEventID);

				// Make service call to api
				String line = Utility.getHttpURLV2(json, mToken, mUserID,
						mainContext);
				if (line != null && line.length() > 0) {

					JsonResponse = line;

				}

				if (JsonResponse != null && JsonResponse.length() > 0) {

					if (JsonResponse.contains("&amp;")) {

						JsonResponse = JsonResponse.replaceAll("&amp;", "&");

					}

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

			// Parse and get StatusCode for Success and failed status
			if (result != null && result.length() > 0) {

				// Status parsing matches the detail task: code, status and message are taken by
				// position from the comma-split string.
				String[] lstr = Utility.parseJSON(result).split(",");

				lStatusCode = lstr[0];
				lStatus = lstr[1];
				lMessage = lstr[2];

			}

			if (result != null && result.length() > 0) {
				if (lStatusCode.equalsIgnoreCase("0")) {

					parseAndSet(result);
				}

			}
			if(lStatus!=null && lStatus.length() > 0 && lStatusCode!=null && lStatusCode.length() > 0 && lMessage!=null && lMessage.length() > 0)
			{
				
			if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {
				// Token Expire Then Take to Login Screen

				Toast toast = Toast.makeText(mainContext, lMessage,
						Toast.LENGTH_LONG);

				toast.show();
				
				DataBaseAdapter dbAdapter = new DataBaseAdapter(mainContext);

				try {

					dbAdapter.open();
					
					dbAdapter.deleteTokenInfo();
					
					dbAdapter.deleteBigVersionInfo();

				} catch (SQLException e) {

				} finally {
					dbAdapter.close();
				}

				Intent i = new Intent(mainContext, LoginMain.class);
				mainContext.startActivity(i);
				mainContext.overridePendingTransition(0, 0);

			}
			}
			
			if (lStatus!=null && lStatus.length() > 0 && lStatus.equalsIgnoreCase("Success")) {

				if(lStatusCode!=null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0"))
				{
					if(mCorporateCount!=null && mCorporateCount.length() > 0  )
					{

					}

				
				}

			} 

		}

		private void parseAndSet(String result) {

			try {

				JSONObject lJsonResponse = new JSONObject(result);

				if (lJsonResponse != null) {

					if(lStatus!=null && lStatus.length() > 0 && lStatus.equalsIgnoreCase("Success"))
					{
						if(lStatusCode!=null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0"))
						{
							lMessage =  lJsonResponse.optString("Message");

							JSONArray lJSONListArr = lJsonResponse.optJSONArray("Data");


							if(lJSONListArr!=null)
							{

								// The count is the number of entries in the array, turned into a
								// string. For example, five corporates give "5".
								mCorporateCount = String.valueOf(lJSONListArr.length());
							}

						}
					}

				}

			} catch (Exception e) {

			}

		}
	}
}
