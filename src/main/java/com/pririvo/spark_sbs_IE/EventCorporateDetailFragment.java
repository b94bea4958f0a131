/*
 * Shows one corporate's schedule for the selected event: its name, status, representatives and a
 * list of meetings, plus an action that emails that schedule. On view creation it reads the event
 * and corporate IDs from the fragment arguments, and the event name, period and type from shared
 * static Constants. It then starts a background fetch of the scheduled meetings. When that fetch
 * succeeds, it starts a second fetch of pending meetings. Both tasks write into the same fragment
 * fields and append to the same meeting list, so the adapter built at the end of the second fetch
 * shows both kinds. Each of the three tasks splits the server reply into a status code, a status
 * and a message. On status "Failed" with code "100", a task deletes stored token data and opens
 * the login screen.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.EventCorporateDetailMeetingModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventCorporateDetailFragment extends Fragment{

	// View for root layout
	View mRootView;

	// Activity context
	DashBoard mainContext;

	// Progress dialog
	ProgressDialog mDialog;

	// Instantiating views
	TextView mCorporateNameTV, mEventNameTV, mEventPeriodTV, mRepNameTV, mCancelledTV, mTentativeTV, mInvitedTV, mConfirmTV, 
	mRequestTV, mSendEmailTV, mAddRepHeadingTV, mAddRepNameTV;
	/**
	 * mMainLayout stays as inflated until the pending-meetings fetch succeeds, which makes it
	 * visible. The scheduled fetch hides the two representative layouts when no names were parsed.
	 */
	LinearLayout mMainLayout, mRepresentativeLayout, mAdditionalRepresentativeLayout;
	/**
	 * Gets an adapter only once, after the pending fetch succeeds with a non-empty meeting list.
	 */
	ListView mCorporateMeetingList;
	ImageView mSendEmailIV;
	/**
	 * Plain View whose background color marks the corporate's status. It is set together with the
	 * four status labels.
	 */
	View mViewColor;

	// Variables for saving data
	String mEventID, mCorpID, mEventType, mType, mCorporateName, mCorpName,mRespresentativeName,
	mStatus, mUserID, mToken,mDomain, mAddRespresentativeName;
	ArrayList<String>mAdditionalRepreList,mRepresentativeList;

	// MODEL Object
	EventCorporateDetailMeetingModel mEventCorporateDetailMeetingModel;
	/**
	 * Created only in onCreateView, and only when both IDs are present and the device is online.
	 * Both fetch tasks append to it from their parseAndSet: scheduled meetings first, then pending
	 * ones.
	 */
	ArrayList<EventCorporateDetailMeetingModel>mEventCorporateDetailMeetingModel_List;

	/**
	 * getArguments() must be non-null, because it is dereferenced before any check. Each argument
	 * key is copied only when present, so a missing key leaves its field null. With missing IDs or
	 * no connection, no fetch runs and the meeting list stays null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mRootView = inflater.inflate(R.layout.event_corporate_detail, container, false);
		// The header widgets are static fields on the hosting DashBoard, so this fragment changes
		// the shared header each time its view is created.
		DashBoard.sHeaderTextView.setText("Corporate Detail");
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);

		//Initialize UI
		instantiateViews();
		// Progress dialog
		mDialog = new ProgressDialog(getContext());
		// Get event ID
		if (getArguments().getString("EventID") != null) {
			// Arguments are read into fields once per view creation. The two IDs later form part
			// of the path of every request URL.
			mEventID = getArguments().getString("EventID");
		}
		// Get corp ID
		if (getArguments().getString("CorpID") != null) {
			mCorpID = getArguments().getString("CorpID");
		}
		// Get corp Name
		if (getArguments().getString("CorpName") != null) {
			mCorporateName = getArguments().getString("CorpName");
		}
		// Get Event Type
		if (Constants.sEventType != null && Constants.sEventType.length() > 0) {
			// mEventType stays null unless the shared type contains "conference" or "roadshow",
			// ignoring case. "conference" is tested first, so "Annual Roadshow" gives "Roadshow",
			// and a string containing both words gives "Conference". A null mEventType later makes
			// sendEmail do nothing.
			mType = Constants.sEventType;
			if (mType.toLowerCase().contains("conference")) {
				mEventType = "Conference";
			} else if (mType.toLowerCase().contains("roadshow")) {
				mEventType = "Roadshow";
			}
		}
		// Get mEventName
		if (Constants.sEventName != null &&  Constants.sEventName.length() > 0) {
			mEventNameTV.setText(Constants.sEventName);
		}
		// Get mEventPeriod
		if (Constants.sEventPeriod != null && Constants.sEventPeriod.length() > 0) {
			mEventPeriodTV.setText(Constants.sEventPeriod);
		}

		// Check ID is not null AND Check Internet connectivity
		if(mEventID != null && mEventID.length() > 0 && mCorpID != null && mCorpID.length() > 0) {
			// onAttach runs before onCreateView, so mainContext is already set for the
			// connectivity check.
			if(Utility.isConnectingToInternet(mainContext)) {
				// Initialize array list
				mEventCorporateDetailMeetingModel_List = new ArrayList<EventCorporateDetailMeetingModel>();
				// Only the scheduled fetch starts here. The pending fetch is started from its
				// success path, which keeps the list order as scheduled then pending and lets both
				// tasks reuse the one progress dialog.
				AsynClassForCorporateDetail getMyCorporateDetail=new AsynClassForCorporateDetail();
				getMyCorporateDetail.execute();
			}
		}

		// Send Corporate Schedule
		mSendEmailIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emailAlert();
			}
		});
		// The icon and the label share the same handler, so a tap on either one asks for
		// confirmation before anything is sent.
		mSendEmailTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emailAlert();
			}
		});

		// Reports a screen view through the application's default Google Analytics tracker each
		// time the view is built.
		handleScreenTrackingAnalytics();
		return mRootView;
	}

	// send Corporate schedule confirmation alert
	private void emailAlert(){
		// Only "Yes" calls sendEmail; "No" has an empty handler and the dialog just closes. Any
		// exception while building or showing the dialog is swallowed, so that failure shows
		// nothing to the user.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("Do you want to send schedule Email ").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					sendEmail();
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			// Create and show the AlertDialog
			builder.create();
			builder.show();
		}
		catch(Exception e){
		}
	}

	/**
	 * Starts the send task only when the event ID, corporate ID and mapped event type are all
	 * non-empty and the device is online. Otherwise it returns without any message to the user.
	 */
	private void sendEmail() {
		// Check ALl IDS is not null
		try {
			if(mEventID != null && mEventID.length() > 0 && mCorpID != null && mCorpID.length() > 0 &&
					mEventType != null && mEventType.length() > 0) {
				// Check Internet connectivity
				if(Utility.isConnectingToInternet(mainContext)) {
					// Corporate Schedule Email 
					AsynClassForSendCorporateScheduleEmail getEmail=new AsynClassForSendCorporateScheduleEmail();
					getEmail.execute();
				}
			}
		} catch (Exception e) {
		}
	}

	// Send screen view to analytics
	private void handleScreenTrackingAnalytics() {
		// Casts the Application to SmartBrokerApplication, so the hosting app must use that class.
		// getActivity() is non-null here because this runs during onCreateView.
		SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName("EventCorporateDetailFragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Stores the host as DashBoard, so a host Activity of any other class throws
	 * ClassCastException here. A context that is not an Activity leaves mainContext null.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity){
			mainContext = (DashBoard) context;
		}
	}

	/**
	 * Fetches the pending meetings for the same event and corporate and appends them as
	 * "Unscheduled" items. It is started only by the scheduled task's success path. Its own
	 * success branch is the one that sets the list adapter and shows the main layout.
	 */
	private class AsynClassForCorporateDetailUnschedule extends AsyncTask<String, String, String> {

		/**
		 * The status parts belong to each task instance. They stay null when the reply is empty,
		 * so the status branches in onPostExecute then do nothing.
		 */
		String lStatusCode, lMessage, JsonResponse = null, lStatus;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		@Override
		protected void onPreExecute() {
			// Reuses the fragment's shared dialog, which the scheduled task dismissed just before
			// starting this one.
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				// Credentials are re-read from the application on every run and stored in fragment
				// fields. The token and user ID are then passed to Utility.getHttpURLV2 together
				// with the request URL.
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
				if(lApp != null){
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}
				/** Defining the URL to connect */
				URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/viewCorpSchedulePending/" + mEventID + "/" + mCorpID);
				String lAuthorization = mToken;
				String lDomainInfo = mUserID;

				// A null or empty reply leaves JsonResponse null, which onPostExecute treats as no
				// data.
				String lStatusLineResponse = Utility.getHttpURLV2(json, lAuthorization, lDomainInfo, mainContext);
				if(lStatusLineResponse != null && lStatusLineResponse.length() > 0) {
					JsonResponse = lStatusLineResponse;
				}
				// Turns the escaped ampersand back into a plain one before parsing, so "A &amp; B"
				// reaches the JSON parser as "A & B".
				if(JsonResponse != null && JsonResponse.length() > 0 && JsonResponse.contains("&amp;")) {
					JsonResponse = JsonResponse.replaceAll("&amp;", "&");
				}
				return JsonResponse;
			} catch (Exception e) {
				// Any exception thrown while building the URL or calling the helper returns null,
				// so onPostExecute skips every branch.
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
			// The dialog is dismissed before the detached check, so it is closed even when the
			// fragment has gone.
			if(mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			// Stops when the fragment is detached, since every later step needs the Activity.
			if(getActivity() == null)
				return;
			if(result != null && result.length() > 0){
				/** Parsing the JSON and get status code as well as status from JSON */
				String[] lStatusArray = Utility.parseJSON(result).split(",");
				// The string from Utility.parseJSON is split on commas. Its first three parts are
				// taken, in order, as status code, status and message.
				lStatusCode = lStatusArray[0];
				lStatus = lStatusArray[1];
				lMessage = lStatusArray[2];
			}

			// Parses the body only for code "0". parseAndSet repeats the "Success" check itself,
			// so a "0" code with any other status adds nothing.
			if(result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
				parseAndSet(result);
			}
			// Code "100" with status "Failed" and a non-empty message shows that message and
			// deletes the token and big-version rows from the local database. It then opens
			// LoginMain with no transition animation. The database is closed in finally even when
			// a SQLException is swallowed.
			if(lStatus != null && lStatus.length() > 0 && lStatusCode != null && lStatusCode.length() > 0 && 
					lMessage != null && lMessage.length() > 0 && lStatus.equalsIgnoreCase("Failed")
					&& lStatusCode.equalsIgnoreCase("100")) {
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

				/** Now, redirects to Login Page*/
				Intent i = new Intent(getActivity(), LoginMain.class);
				startActivity(i);
				getActivity().overridePendingTransition(0, 0);
			}
			else if(lStatus != null && lStatus.length() > 0 && lStatus.equalsIgnoreCase("Success") &&
					lStatusCode != null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
				// Each non-empty name overwrites the label in turn: the reply's mCorpName first,
				// then the argument mCorporateName, so a non-empty argument is what stays shown. A
				// value equal to "null", ignoring case, writes "No data available" instead.
				if(mCorpName != null && mCorpName.length() > 0) {
					if(mCorpName.equalsIgnoreCase("null")){
						mCorporateNameTV.setText("No data available");
					}else{
						mCorporateNameTV.setText(mCorpName);
					}
				}
				if(mCorporateName != null && mCorporateName.length() > 0) {
					if(mCorporateName.equalsIgnoreCase("null")){
						mCorporateNameTV.setText("No data available");
					}else{
						mCorporateNameTV.setText(mCorporateName);
					}
				}
				// Exactly one of the four status labels is made visible, and the color bar is set
				// to match. A status outside these four leaves the labels and color as they were.
				if(mStatus != null && mStatus.length() > 0) {
					if(mStatus.equalsIgnoreCase("Confirm")) {
						mConfirmTV.setVisibility(View.VISIBLE);
						mTentativeTV.setVisibility(View.GONE);
						mInvitedTV.setVisibility(View.GONE);
						mCancelledTV.setVisibility(View.GONE);
						mViewColor.setBackgroundColor(Color.parseColor("#7ED321"));

					} else if(mStatus.equalsIgnoreCase("Tentative")) {
						mConfirmTV.setVisibility(View.GONE);
						mTentativeTV.setVisibility(View.VISIBLE);
						mInvitedTV.setVisibility(View.GONE);
						mCancelledTV.setVisibility(View.GONE);
						mViewColor.setBackgroundColor(Color.parseColor("#800080"));

					} else if(mStatus.equalsIgnoreCase("Invited")) {
						mConfirmTV.setVisibility(View.GONE);
						mTentativeTV.setVisibility(View.GONE);
						mInvitedTV.setVisibility(View.VISIBLE);
						mCancelledTV.setVisibility(View.GONE);
						mViewColor.setBackgroundColor(Color.parseColor("#EDA63F"));

					} else if(mStatus.equalsIgnoreCase("Cancelled")) {
						mConfirmTV.setVisibility(View.GONE);
						mTentativeTV.setVisibility(View.GONE);
						mInvitedTV.setVisibility(View.GONE);
						mCancelledTV.setVisibility(View.VISIBLE);
						mViewColor.setBackgroundColor(Color.parseColor("#FF0000"));
					}
				}
				// Unlike the scheduled task, an empty name here sets placeholder text instead of
				// hiding the section. If the scheduled task already hid that section, the
				// placeholder stays invisible.
				if(mRespresentativeName != null && mRespresentativeName.length() > 0) {
					mRepNameTV.setText(mRespresentativeName);
				} else {
					mRepNameTV.setText("No Representative");
				}
				if(mAddRespresentativeName != null && mAddRespresentativeName.length() > 0) {
					mAddRepNameTV.setText(mAddRespresentativeName);
				} else {
					mAddRepNameTV.setText("No Add. Representative");
				}
				//set the data
				if(mEventCorporateDetailMeetingModel_List != null && mEventCorporateDetailMeetingModel_List.size() > 0) {
					// The adapter receives the combined list: scheduled items added by the first
					// task, followed by the unscheduled items added here.
					EventCorporateDetailMeetingAdapter mAdapter=new EventCorporateDetailMeetingAdapter(getActivity(), mEventCorporateDetailMeetingModel_List);
					mCorporateMeetingList.setAdapter(mAdapter);
				}
				// The main content becomes visible only here, on success of the second fetch.
				mMainLayout.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Walks every entry in "Data". Name, status and representatives are overwritten per entry,
		 * so with several entries the last one wins, while meetings from every entry are appended.
		 * Any JSON error is swallowed and keeps whatever was parsed before it.
		 */
		private void parseAndSet(String response) {
			try {
				JSONObject lJsonResponse = new JSONObject(response);
				if(lJsonResponse != null && lStatus != null && lStatus.length() > 0 && lStatus.equalsIgnoreCase("Success") &&
						lStatusCode != null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
					JSONArray lJSONListArr = lJsonResponse.optJSONArray("Data");
					if(lJSONListArr != null) {
						for(int lPos = 0; lPos < lJSONListArr.length(); lPos++) {
							JSONObject lActionObject = lJSONListArr.optJSONObject(lPos);
							if(lActionObject != null) {
								// optString yields "" for a missing key and the text "null" for a
								// JSON null, which is why onPostExecute compares names against
								// "null".
								mCorpName = lActionObject.optString("CorpName");
								mStatus = lActionObject.optString("Status");
								// get corp representatives
								JSONArray lJSONCorpRepresentativesArr = lActionObject.optJSONArray("CorpRepresentatives");
								if(lJSONCorpRepresentativesArr != null) {
									// Element 0 of CorpRepresentatives sets the main
									// representative, and element 1, if present, sets the
									// additional one. Further elements are ignored.
									JSONObject lRepresentativesObject = lJSONCorpRepresentativesArr.optJSONObject(0);
									if(lRepresentativesObject != null) {
										mRespresentativeName = lRepresentativesObject.optString("RepName");
									}
									if(lJSONCorpRepresentativesArr.optJSONObject(1) != null) {
										JSONObject lAddRepresentativesObject = lJSONCorpRepresentativesArr.optJSONObject(1);
										if(lAddRepresentativesObject != null) {
											mAddRespresentativeName = lAddRepresentativesObject.optString("RepName");
										}
									}
								}
								// get primary representatives
								JSONArray lPrimaryRepArr = lActionObject.optJSONArray("PrimaryRepresentatives");
								// Each primary representative is appended, with a ", " separator,
								// onto whatever mRespresentativeName already holds. That includes
								// the value set just above or left by the scheduled task. For
								// example, "Ann" plus entries Bob and Cy gives "Ann, Bob, Cy".
								if(lPrimaryRepArr != null && lPrimaryRepArr.length() > 0) {
									for(int i = 0; i < lPrimaryRepArr.length(); i++) {
										JSONObject lObj = lPrimaryRepArr.optJSONObject(i);
										if(lObj != null) {
											mRespresentativeName = (TextUtils.isEmpty(mRespresentativeName) ? "" : mRespresentativeName + ", ") + lObj.optString("RepName");
										}
									}
								}
								if (!TextUtils.isEmpty(mRespresentativeName)) {
									if (mRespresentativeName.charAt(0) == ',') {
										mRespresentativeName.replace(",", "");
									}
								}
								// get secondary representatives
								JSONArray lSeconRepArr = lActionObject.optJSONArray("SecondaryRepresentatives");
								// Secondary representatives are appended onto
								// mAddRespresentativeName by the same rule.
								if(lSeconRepArr != null && lSeconRepArr.length() > 0) {
									for(int i = 0; i < lSeconRepArr.length(); i++) {
										JSONObject lObj = lSeconRepArr.optJSONObject(i);
										if(lObj != null) {
											mAddRespresentativeName = (TextUtils.isEmpty(mAddRespresentativeName) ? "" : mAddRespresentativeName + ", ") + lObj.optString("RepName");
										}
									}
								}
								if (!TextUtils.isEmpty(mAddRespresentativeName)) {
									if (mAddRespresentativeName.charAt(0) == ',') {
										mAddRespresentativeName.replace(",", "");
									}
								}
								// get meetings
								JSONArray lMeetingArr = lActionObject.optJSONArray("Meetings");
								if(lMeetingArr != null) {
									for(int i = 0; i < lMeetingArr.length(); i++) {
										JSONObject lMeetingObject = lMeetingArr.optJSONObject(i);
										if(lMeetingObject != null) {
											// A fresh model is built per meeting and tagged
											// "Unscheduled", while the scheduled task tags its
											// items "Scheduled".
											mEventCorporateDetailMeetingModel = new EventCorporateDetailMeetingModel();
											mEventCorporateDetailMeetingModel.setDate(lMeetingObject.optString("Date"));
											mEventCorporateDetailMeetingModel.setLocation(lMeetingObject.optString("Location"));
											mEventCorporateDetailMeetingModel.setSlotEnd(lMeetingObject.optString("SlotEnd"));
											mEventCorporateDetailMeetingModel.setSlotStart(lMeetingObject.optString("SlotStart"));
											mEventCorporateDetailMeetingModel.setSlotType(lMeetingObject.optString("SlotType"));
											mEventCorporateDetailMeetingModel.setMeetingType("Unscheduled");
											// get client contact details
											if(lMeetingObject.optString("SlotType") != null && lMeetingObject.optString("SlotType").length() > 0) {
												// OneToOne keeps only the first contact's name and
												// client. Group slots, here either "GroupMeeting" or
												// "Group", collect every contact into a list.
												if(lMeetingObject.optString("SlotType").equalsIgnoreCase("OneToOne")) {
													JSONArray lMeetingContactsArr = lMeetingObject.optJSONArray("MeetingContacts");
													if(lMeetingContactsArr != null) {
														JSONObject lMeetingContactsObject = lMeetingContactsArr.optJSONObject(0);
														if(lMeetingContactsObject != null) {
															mEventCorporateDetailMeetingModel.setContName(lMeetingContactsObject.optString("ContName"));
															JSONObject lClientObject = lMeetingContactsObject.optJSONObject("Client");
															if(lClientObject != null) {
																mEventCorporateDetailMeetingModel.setClientName(lClientObject.optString("ClientName"));
															}
														}
													}
												} else if(lMeetingObject.optString("SlotType").equalsIgnoreCase("GroupMeeting") ||
														(lMeetingObject.optString("SlotType").equalsIgnoreCase("Group"))) {
													JSONArray lMeetingContactsArr = lMeetingObject.optJSONArray("MeetingContacts");
													String lContName, lClientName;
													ArrayList<String>lArrayClientContact = new ArrayList<String>();
													if(lMeetingContactsArr != null) {
														for(int k = 0; k < lMeetingContactsArr.length(); k++) {
															JSONObject lMeetingContactsObject = lMeetingContactsArr.optJSONObject(k);
															if(lMeetingContactsObject != null) {
																lContName = lMeetingContactsObject.optString("ContName");
																lClientName = "";
																JSONObject lClientObject = lMeetingContactsObject.optJSONObject("Client");
																if(lClientObject != null) {
																	lClientName = lClientObject.optString("ClientName");
																}
																// A contact is kept only when both its name and its
																// client name are non-empty, formatted as "~ @name#
																// - client". For example, name Lee and client C1
																// give "~ @Lee# - C1".
																if(lContName != null && lContName.length() > 0 && lClientName != null && lClientName.length() > 0) {
																	lArrayClientContact.add("~ "+"@"+lContName+"#"+ " - " +lClientName);
																}
															}
														}
														// The list is stored even when empty, as long as
														// MeetingContacts exists. Without that array the
														// model gets no contact list.
														mEventCorporateDetailMeetingModel.setClientContactName(lArrayClientContact);
													}
												}
											}
										}
										mEventCorporateDetailMeetingModel_List.add(mEventCorporateDetailMeetingModel);
									}
								}
							}
						}}
				}
			}
			catch(Exception e) {
			}
		}

	}

	/**
	 * Fetches the scheduled meetings and the corporate details. Its success path fills the header
	 * fields, hides empty representative sections, then starts the pending-meetings task, which
	 * finishes building the screen.
	 */
	private class AsynClassForCorporateDetail extends AsyncTask<String, String, String> {


		String lStatusCode, lMessage, JsonResponse = null, lStatus;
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
				if(lApp != null){
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}
				/** Defining the URL to connect */
				URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/viewCorporateSchedule/" + mEventID + "/" + mCorpID);
				String lAuthorization = mToken;
				String lDomainInfo = mUserID;

				// Same request and credential handling as the pending task; only the endpoint
				// segment of the URL differs.
				String lStatusLineResponse = Utility.getHttpURLV2(json, lAuthorization, lDomainInfo, mainContext);
				if(lStatusLineResponse != null && lStatusLineResponse.length() > 0) {
					JsonResponse = lStatusLineResponse;
				}
				if(JsonResponse != null && JsonResponse.length() > 0 && JsonResponse.contains("&amp;")) {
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

		@Override
		protected void onPostExecute(String result) {
			if(mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			if(getActivity() == null)
				return;

			if(result != null && result.length() > 0){
				/** Parsing the JSON and get status code as well as status from JSON */
				String[] lStatusArray = Utility.parseJSON(result).split(",");
				lStatusCode = lStatusArray[0];
				lStatus = lStatusArray[1];
				lMessage = lStatusArray[2];
			}

			// The body is parsed before the status branches, so the fields those branches display
			// are already filled.
			if(result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
				parseAndSet(result);
			}
			// Same login-reset handling as the pending task. It also ends the chain, because the
			// pending fetch starts only in the success branch.
			if(lStatus != null && lStatus.length() > 0 && lStatusCode != null && lStatusCode.length() > 0 && 
					lMessage != null && lMessage.length() > 0 && lStatus.equalsIgnoreCase("Failed")
					&& lStatusCode.equalsIgnoreCase("100")) {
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

				/** Now, redirects to Login Page*/
				Intent i = new Intent(getActivity(), LoginMain.class);
				startActivity(i);
				getActivity().overridePendingTransition(0, 0);
			}
			else if(lStatus != null && lStatus.length() > 0 && lStatus.equalsIgnoreCase("Success") &&
					lStatusCode != null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
				if(mCorpName != null && mCorpName.length() > 0) {
					if(mCorpName.equalsIgnoreCase("null")){
						mCorporateNameTV.setText("No data available");
					}else{
						mCorporateNameTV.setText(mCorpName);
					}
				}
				if(mCorporateName != null && mCorporateName.length() > 0) {
					if(mCorporateName.equalsIgnoreCase("null")){
						mCorporateNameTV.setText("No data available");
					}else{
						mCorporateNameTV.setText(mCorporateName);
					}
				}
				if(mStatus != null && mStatus.length() > 0) {
					if(mStatus.equalsIgnoreCase("Confirm")) {
						mConfirmTV.setVisibility(View.VISIBLE);
						mTentativeTV.setVisibility(View.GONE);
						mInvitedTV.setVisibility(View.GONE);
						mCancelledTV.setVisibility(View.GONE);
						mViewColor.setBackgroundColor(Color.parseColor("#7ED321"));
					} else if(mStatus.equalsIgnoreCase("Tentative")) {
						mConfirmTV.setVisibility(View.GONE);
						mTentativeTV.setVisibility(View.VISIBLE);
						mInvitedTV.setVisibility(View.GONE);
						mCancelledTV.setVisibility(View.GONE);
						mViewColor.setBackgroundColor(Color.parseColor("#800080"));
					} else if(mStatus.equalsIgnoreCase("Invited")) {
						mConfirmTV.setVisibility(View.GONE);
						mTentativeTV.setVisibility(View.GONE);
						mInvitedTV.setVisibility(View.VISIBLE);
						mCancelledTV.setVisibility(View.GONE);
						mViewColor.setBackgroundColor(Color.parseColor("#EDA63F"));
					} else if(mStatus.equalsIgnoreCase("Cancelled")) {
						mConfirmTV.setVisibility(View.GONE);
						mTentativeTV.setVisibility(View.GONE);
						mInvitedTV.setVisibility(View.GONE);
						mCancelledTV.setVisibility(View.VISIBLE);
						mViewColor.setBackgroundColor(Color.parseColor("#FF0000"));
					}
				}
				// An empty name hides the whole representative section instead of showing
				// placeholder text.
				if(mRespresentativeName != null && mRespresentativeName.length() > 0) {
					mRepNameTV.setText(mRespresentativeName);
				} else {
					mRepresentativeLayout.setVisibility(View.GONE);
				}
				if(mAddRespresentativeName != null && mAddRespresentativeName.length() > 0) {
					mAddRepNameTV.setText(mAddRespresentativeName);
				} else {
					mAdditionalRepresentativeLayout.setVisibility(View.GONE);
				}
				// Load the pending (unscheduled) meetings
				AsynClassForCorporateDetailUnschedule getMyCorporateDetail=new AsynClassForCorporateDetailUnschedule();
				// Started only on success, so any failure or logout leaves the main layout hidden
				// and no adapter set.
				getMyCorporateDetail.execute();
			}
		}

		/**
		 * Same walk over "Data" as the pending task, except that representative names are rebuilt
		 * from scratch and each meeting also carries its rep list.
		 */
		private void parseAndSet(String response) {
			try {
				JSONObject lJsonResponse = new JSONObject(response);
				if(lJsonResponse != null && lStatus != null && lStatus.length() > 0 && lStatus.equalsIgnoreCase("Success") &&
						lStatusCode != null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
					JSONArray lJSONListArr = lJsonResponse.optJSONArray("Data");
					if(lJSONListArr != null) {
						for(int lPos = 0; lPos < lJSONListArr.length(); lPos++) {
							JSONObject lActionObject = lJSONListArr.optJSONObject(lPos);
							if(lActionObject != null) {
								mCorpName = lActionObject.optString("CorpName");
								mStatus = lActionObject.optString("Status");
								// get corp representatives
								JSONArray lJSONCorpRepresentativesArr = lActionObject.optJSONArray("CorpRepresentatives");
								if(lJSONCorpRepresentativesArr != null) {

									JSONObject lRepresentativesObject = lJSONCorpRepresentativesArr.optJSONObject(0);
									if(lRepresentativesObject != null) {
										mRespresentativeName = lRepresentativesObject.optString("RepName");
									}
									if(lJSONCorpRepresentativesArr.optJSONObject(1) != null) {
										JSONObject lAddRepresentativesObject = lJSONCorpRepresentativesArr.optJSONObject(1);
										if(lAddRepresentativesObject != null) {
											mAddRespresentativeName = lAddRepresentativesObject.optString("RepName");
										}
									}
								}
								// get primary representatives
								JSONArray lPrimaryRepArr = lActionObject.optJSONArray("PrimaryRepresentatives");
								// A non-empty primary array replaces the name taken from
								// CorpRepresentatives. It resets the name to "" and joins entries
								// that are non-empty and not "null", adding ", " before every
								// element after index 0; Ann and Bob give "Ann, Bob". An empty or
								// missing array keeps the CorpRepresentatives value.
								if(lPrimaryRepArr != null && lPrimaryRepArr.length() > 0) {
									mRespresentativeName = "";
									for(int i = 0; i < lPrimaryRepArr.length(); i++) {
										JSONObject lObj = lPrimaryRepArr.optJSONObject(i);
										if (null != lObj && !TextUtils.isEmpty(lObj.optString("RepName")) &&
												!lObj.optString("RepName").equalsIgnoreCase("null")) {
											if (i == 0) {
												mRespresentativeName = mRespresentativeName
														+ lObj.optString("RepName");
											} else {
												mRespresentativeName = mRespresentativeName
														+ ", " + lObj.optString("RepName");
											}
										}
									}
								}
								// get secondary representatives
								JSONArray lSeconRepArr = lActionObject.optJSONArray("SecondaryRepresentatives");
								// Secondary representatives rebuild mAddRespresentativeName by the
								// same rule.
								if(lSeconRepArr != null && lSeconRepArr.length() > 0) {
									mAddRespresentativeName = "";
									for(int i = 0; i < lSeconRepArr.length(); i++) {
										JSONObject lObj = lSeconRepArr.optJSONObject(i);
										if (null != lObj && !TextUtils.isEmpty(lObj.optString("RepName")) &&
												!lObj.optString("RepName").equalsIgnoreCase("null")) {
											if (i == 0) {
												mAddRespresentativeName = mAddRespresentativeName
														+ lObj.optString("RepName");
											} else {
												mAddRespresentativeName = mAddRespresentativeName
														+ ", " + lObj.optString("RepName");
											}
										}
									}
								}
								// get meetings
								JSONArray lMeetingArr = lActionObject.optJSONArray("Meetings");
								if(lMeetingArr != null) {
									for(int i = 0; i < lMeetingArr.length(); i++) {
										JSONObject lMeetingObject = lMeetingArr.optJSONObject(i);
										if(lMeetingObject != null) {
											mEventCorporateDetailMeetingModel = new EventCorporateDetailMeetingModel();
											mEventCorporateDetailMeetingModel.setDate(lMeetingObject.optString("Date"));
											mEventCorporateDetailMeetingModel.setLocation(lMeetingObject.optString("Location"));
											mEventCorporateDetailMeetingModel.setSlotEnd(lMeetingObject.optString("SlotEnd"));
											mEventCorporateDetailMeetingModel.setSlotStart(lMeetingObject.optString("SlotStart"));
											mEventCorporateDetailMeetingModel.setSlotType(lMeetingObject.optString("SlotType"));
											mEventCorporateDetailMeetingModel.setMeetingType("Scheduled");
											// get client contact details
											if(lMeetingObject.optString("SlotType") != null && lMeetingObject.optString("SlotType").length() > 0) {
												if(lMeetingObject.optString("SlotType").equalsIgnoreCase("OneToOne")) {
													JSONArray lMeetingContactsArr = lMeetingObject.optJSONArray("MeetingContacts");
													if(lMeetingContactsArr != null) {
														JSONObject lMeetingContactsObject = lMeetingContactsArr.optJSONObject(0);
														if(lMeetingContactsObject != null) {
															mEventCorporateDetailMeetingModel.setContName(lMeetingContactsObject.optString("ContName"));
															JSONObject lClientObject = lMeetingContactsObject.optJSONObject("Client");
															if(lClientObject != null) {
																mEventCorporateDetailMeetingModel.setClientName(lClientObject.optString("ClientName"));
															}
														}
													}
												} else if(lMeetingObject.optString("SlotType").equalsIgnoreCase("GroupMeeting")) {
													// Only "GroupMeeting" counts as a group here, so a
													// "Group" slot gets no contact list in this task.
													JSONArray lMeetingContactsArr = lMeetingObject.optJSONArray("MeetingContacts");
													String lContName, lClientName;
													ArrayList<String>lArrayClientContact = new ArrayList<String>();
													if(lMeetingContactsArr != null) {
														for(int k = 0; k < lMeetingContactsArr.length(); k++) {
															JSONObject lMeetingContactsObject = lMeetingContactsArr.optJSONObject(k);
															if(lMeetingContactsObject != null) {
																lContName = lMeetingContactsObject.optString("ContName");
																lClientName = "";
																JSONObject lClientObject = lMeetingContactsObject.optJSONObject("Client");
																if(lClientObject != null) {
																	lClientName = lClientObject.optString("ClientName");
																}
																if(lContName != null && lContName.length() > 0 && lClientName != null && lClientName.length() > 0) {
																	lArrayClientContact.add("~ "+"@"+lContName+"#"+ " - " +lClientName);
																}
															}
														}
														mEventCorporateDetailMeetingModel.setClientContactName(lArrayClientContact);
													}
												}
											}
											// get meeting rep list
											JSONArray lMeetingRepArr = lMeetingObject.optJSONArray("REPLIST");
											// Every rep name is added with a trailing comma, then
											// the string is cut at the last comma. For example, X
											// and Y give "X,Y," and then "X,Y". An array with no
											// readable objects leaves the string empty, and no rep
											// is set.
											if(lMeetingRepArr != null) {
												String lRepName = "";
												for(int k = 0; k < lMeetingRepArr.length(); k++) {
													JSONObject lMeetingRepObject = lMeetingRepArr.optJSONObject(k);
													if(lMeetingRepObject != null) {
														lRepName = lRepName + lMeetingRepObject.optString("RepName")+",";
													}
												}
												if(lRepName != null && lRepName.length() > 0) {
													lRepName = lRepName.substring(0,lRepName.lastIndexOf(","));
													mEventCorporateDetailMeetingModel.setMeetingRep(lRepName);
												}
											}
										}
										// Appends to the shared fragment list, which the pending
										// task later extends before the adapter is built.
										mEventCorporateDetailMeetingModel_List.add(mEventCorporateDetailMeetingModel);
									}
								}
							}
						}}
				}
			}
			catch(Exception e) {
			}
		}

	}

	// initialize User interface for view
	private void instantiateViews() {
		// Every widget is looked up in mRootView, so this must run after inflation and before
		// onCreateView touches any view field.
		mCorporateNameTV = (TextView)mRootView.findViewById(R.id.CorporateNameTV);
		mViewColor = mRootView.findViewById(R.id.ViewColor);
		mEventNameTV = (TextView)mRootView.findViewById(R.id.EventNameTV);
		mEventPeriodTV = (TextView)mRootView.findViewById(R.id.EventPeriodTV);
		mRepNameTV = (TextView)mRootView.findViewById(R.id.RepNameTV);
		mAddRepHeadingTV = (TextView)mRootView.findViewById(R.id.AddRepHeadingTV);
		mAddRepNameTV = (TextView)mRootView.findViewById(R.id.AddRepNameTV);
		mCancelledTV = (TextView)mRootView.findViewById(R.id.CancelledTV);
		mInvitedTV = (TextView)mRootView.findViewById(R.id.InvitedTV);
		mTentativeTV = (TextView)mRootView.findViewById(R.id.TentativeTV);
		mConfirmTV = (TextView)mRootView.findViewById(R.id.ConfirmTV);
		mRequestTV = (TextView)mRootView.findViewById(R.id.RequestTV);
		mMainLayout = (LinearLayout)mRootView.findViewById(R.id.MainLayout);
		mCorporateMeetingList = (ListView)mRootView.findViewById(R.id.CorporateMeetingList);
		mSendEmailIV = (ImageView)mRootView.findViewById(R.id.SendEmailIV);
		mSendEmailTV = (TextView)mRootView.findViewById(R.id.SendEmailTV);
		mRepresentativeLayout = (LinearLayout)mRootView.findViewById(R.id.RepresentativeLayout);
		mAdditionalRepresentativeLayout = (LinearLayout)mRootView.findViewById(R.id.AdditionalRepresentativeLayout);
	}


	/**
	 * Asks the server to send the schedule email for the event, corporate, event type and current
	 * user. On success it shows the server's message and pops this fragment off the back stack.
	 */
	private class AsynClassForSendCorporateScheduleEmail extends AsyncTask<String, String, String> {

		String lStatusCode, lMessage, JsonResponse = null, lStatus,lUserID;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		/**
		 * This task has its own dialog, created when the task object is constructed, so it does
		 * not share the fragment's loading dialog.
		 */
		ProgressDialog mDialog= new ProgressDialog(getContext());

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
				if(lApp != null){
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
					// lUserID is the value placed in the URL path; it comes from the same getter
					// as mUserID.
					lUserID = lApp.getUserID_BigVersion();
				}

				/** Defining the URL to connect */
				URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/sendCorporateSchedule/" + mEventID + "/"+ mCorpID + "/" + mEventType + "/" +lUserID);
				String lAuthorization = mToken;
				String lDomainInfo = mUserID;

				String lStatusLineResponse = Utility.getHttpURLV2(json, lAuthorization, lDomainInfo, mainContext);
				if(lStatusLineResponse != null && lStatusLineResponse.length() > 0) {
					JsonResponse = lStatusLineResponse;
				}
				if(JsonResponse != null && JsonResponse.length() > 0 && JsonResponse.contains("&amp;")) {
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

		@Override
		protected void onPostExecute(String result) {

			if(mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			// Stops when the fragment is detached, since the toast, database and navigation steps
			// all need the Activity.
			if(getActivity() == null)
				return;

			if(result != null && result.length() > 0){
				/** Parsing the JSON and get status code as well as status from JSON */
				String[] lStatusArray = Utility.parseJSON(result).split(",");
				lStatusCode = lStatusArray[0];
				lStatus = lStatusArray[1];
				lMessage = lStatusArray[2];
			}

			// A code other than "0" shows the server message as a toast before the status checks
			// below run.
			if(result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
				parseAndSet(result);
			} else {
				Toast.makeText(mainContext, lMessage, Toast.LENGTH_LONG).show();
			}
			if(lStatus != null && lStatus.length() > 0 && lStatusCode != null && lStatusCode.length() > 0 && 
					lMessage != null && lMessage.length() > 0 && lStatus.equalsIgnoreCase("Failed")
					&& lStatusCode.equalsIgnoreCase("100")) {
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

				/** Now, redirects to Login Page*/
				Intent i = new Intent(getActivity(), LoginMain.class);
				startActivity(i);
				getActivity().overridePendingTransition(0, 0);
			}
			else if(lStatus != null && lStatus.length() > 0 && lStatus.equalsIgnoreCase("Success") &&
					lStatusCode != null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
				// Display email "schedule sent"
				Toast.makeText(mainContext, lMessage, Toast.LENGTH_LONG).show();
				// Send Email Successfully
				getActivity().getSupportFragmentManager().popBackStack();
			}
		}

		private void parseAndSet(String response) {
			try {
				JSONObject lJsonResponse = new JSONObject(response);
				if(lJsonResponse != null) {
					lJsonResponse.optJSONArray("Data");
				}
			}
			catch(Exception e) {
			}
		}

	}
}
