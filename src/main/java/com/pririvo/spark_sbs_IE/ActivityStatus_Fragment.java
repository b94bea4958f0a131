/*
 * Shows a list of activity records for one dashboard heading (inbound calls, outbound calls,
 * meetings or bespoke research) and one timespan, both passed in as fragment arguments.
 * onCreateView reads the two arguments and sets the host's shared header views. When the device is
 * online, it starts the one background task whose heading matches. Each task fetches a JSON body
 * on a worker thread from an endpoint built from the timespan and the user ID. Back on the main
 * thread, a status of Failed with code 100 sends the user to login, and code "0" parses the Data
 * array into models bound through ActivityStatus_Adapter.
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
import com.pririvo.spark_sbs_IE.modelClasses.ActivityStatus_Model;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Expects a DashBoard host: onAttach casts the context to DashBoard, and onCreateView writes to
 * DashBoard's static header views.
 */
public class ActivityStatus_Fragment extends Fragment {

	/**
	 * Root view of the inflated layout. The tasks show it when rows arrive and set it to GONE when
	 * there are none.
	 */
	View myView;
	/**
	 * Set in onAttach. It is used for the connectivity check and is passed to Utility.getHttpURLV2
	 * on the worker thread.
	 */
	DashBoard mainContext;
	/**
	 * Picks both the header title and which of the four tasks runs.
	 */
	String mHeadingText;

	ListView mCountLV;
	ActivityStatus_Adapter mAdapter;
	/**
	 * Null until a parse finds a Data array, and replaced by each later parse. A null or empty
	 * list hides the whole view.
	 */
	ArrayList<ActivityStatus_Model> mActivityStatus_ModelList;
	/**
	 * Reused as scratch by the parse loops, which assign a new instance before each add, so list
	 * entries are distinct objects.
	 */
	ActivityStatus_Model mActivityStatus_Model;
	/**
	 * mTypeTimespan comes from the arguments and becomes a URL path segment. The other three are
	 * filled on the worker thread from the application object.
	 */
	String mDomain, mToken, mUserID, mTypeTimespan;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.activity_status_fragment, container,
				false);

		// The fragment must be created with an arguments Bundle; otherwise getArguments() returns
		// null and this line throws.
		mHeadingText = getArguments().getString("CountHeading");
		mTypeTimespan = getArguments().getString("TypeSpan");

		// These are static fields on DashBoard, so they must already be set by the host before
		// this fragment is shown.
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);

		DashBoard lDashboardActivity = (DashBoard) getActivity();

		lDashboardActivity.closeButtonClick();

		// Must follow inflation, because it looks up the list inside myView.
		instantiateViews();

		// A missing or empty heading leaves the header text unchanged and starts no request.
		if (mHeadingText != null && mHeadingText.length() > 0) {

			DashBoard.sHeaderTextView.setText(mHeadingText);

			// When offline, nothing is fetched, no dialog appears and no message is shown; the
			// list keeps no adapter.
			if (Utility.isConnectingToInternet(mainContext)) {

				// Headings are compared ignoring case, so "inbound calls" also matches. Any
				// heading other than these four starts no task, and at most one of the four can
				// match.
				if (mHeadingText.equalsIgnoreCase("Inbound Calls")) {
					new AsynClassForInboundCallsForBigVersion().execute();
				}

				if (mHeadingText.equalsIgnoreCase("Outbound Calls")) {
					new AsynClassForOutboundCallsForBigVersion().execute();
				}

				if (mHeadingText.equalsIgnoreCase("Meetings")) {
					new AsynClassForMeetingsForBigVersion().execute();
				}

				if (mHeadingText.equalsIgnoreCase("Bespoke Research")) {
					new AsynClassForBespokeResearchForBigVersion().execute();
				}

			}
		}

		// The screen view is sent whatever the heading or connectivity.
		handleScreenTrackingAnalytics();

		return myView;
	}

	/**
	 * Reports one screen view under the fixed name ActivityStatus_Fragment through the
	 * application's default tracker.
	 */
	private void handleScreenTrackingAnalytics() {
		SmartBrokerApplication lApp = ((SmartBrokerApplication) getActivity()
				.getApplication());
		Tracker mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName("ActivityStatus_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException if the hosting Activity is not a DashBoard.
		if (context instanceof Activity) {
			mainContext = (DashBoard) context;
		}
	}

	private void instantiateViews() {

		// mCountLV is the list that onPostExecute later fills with an adapter.
		mCountLV = (ListView) myView.findViewById(R.id.CountLV);

	}

	// Loads the inbound call details for the selected timespan
	private class AsynClassForInboundCallsForBigVersion extends
			AsyncTask<String, String, String> {

		/**
		 * Built when the task object is constructed, so the task must be created while the
		 * fragment is attached and getContext() is not null.
		 */
		ProgressDialog mDialog = new ProgressDialog(getContext());

		/**
		 * Runs on the main thread before doInBackground. Touching outside the dialog does not
		 * dismiss it, so the user waits for the response.
		 */
		protected void onPreExecute() {
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		/**
		 * These start as empty strings, so an empty response leaves every status check false and
		 * only the empty-list branch runs.
		 */
		String lStatus = "";
		String lMessage = "";
		String lStatusCode = "";
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		@Override
		protected String doInBackground(String... params) {
			try {
				// Runs on the worker thread. If the fragment is detached, getActivity() is null
				// and the exception lands in the catch, so the task returns null.
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
						.getApplicationContext();

				if (lApp != null) {
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}

				// For example, timespan "Week" and user ID "42" give sURL + sVersionNumber +
				// "/getInboundCallDrillDownV2/Week/42".
				URL json = new URL(Constants.sURL + Constants.sVersionNumber
						+ "/getInboundCallDrillDownV2/" + mTypeTimespan + "/"
						+ lApp.getUserID_BigVersion());

				// The token and user ID from the application are passed with the URL, and the
				// returned text is taken as the JSON body.
				String line = Utility.getHttpURLV2(json, mToken, mUserID,
						mainContext);

				// An empty body leaves JsonResponse null, which onPostExecute treats the same as a
				// failed request.
				if (line != null && line.length() > 0) {
					JsonResponse = line;
				}

				return JsonResponse;
			} catch (Exception e) {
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

			return null;

		}

		@Override
		protected void onPostExecute(String result) {

			// The dialog is dismissed before the detach check, so it closes even when the result
			// is thrown away.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			// Every later step uses getActivity(), so a detached fragment ends here with nothing
			// shown.
			if (getActivity() == null) {
				return;
			}

			if (result != null && result.length() > 0) {

				// Reads the first three comma-separated parts of Utility.parseJSON's output as
				// code, status and message, in that order. The output must have at least three
				// parts. A message containing commas is cut at its first comma, so
				// "100,Failed,Session ended, log in" yields the message "Session ended".
				String[] lJsonStatus = Utility.parseJSON(result).split(",");

				lStatusCode = lJsonStatus[0];
				lStatus = lJsonStatus[1];
				lMessage = lJsonStatus[2];
			}

			if (result != null && result.length() > 0) {

				String[] lJsonStatus = Utility.parseJSON(result).split(",");

				lStatusCode = lJsonStatus[0];
				lStatus = lJsonStatus[1];
				lMessage = lJsonStatus[2];
			}

			// Handling Token Expire navigation to Login Screen

			if ((lStatus != null && lStatus.length() > 0)
					|| (lStatusCode != null && lStatusCode.length() > 0
							&& lMessage != null && lMessage.length() > 0)) {

				// Both parts must match, ignoring case: status Failed with any other code, or code
				// 100 with any other status, is not treated as an expired token.
				if (lStatus.equalsIgnoreCase("Failed")
						&& lStatusCode.equalsIgnoreCase("100")) {

					Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG)
							.show();
					// The stored token and big-version data are deleted so the login screen starts
					// without saved credentials; close runs in finally even if a delete throws.
					DataBaseAdapter dbAdapter = new DataBaseAdapter(
							getActivity());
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

					// Passing 0 for both animations makes the switch to login appear instantly.
					getActivity().overridePendingTransition(0, 0);

				}
			}

			// Handling Success response from the Server

			if (result != null && result.length() > 0
					&& lStatusCode.equalsIgnoreCase("0")) {

				// Only code "0" is parsed. Parsing also overwrites lStatus and lMessage with the
				// JSON Status and Message fields.
				parseAndSet(result);
			}

			// A failure, an expired token or an empty Data array all end in the GONE branch, so
			// the user sees no list rather than an empty one.
			if (mActivityStatus_ModelList != null
					&& mActivityStatus_ModelList.size() > 0) {

				ActivityStatus_Adapter mAdapter = new ActivityStatus_Adapter(
						getActivity(), mActivityStatus_ModelList);
				mCountLV.setAdapter(mAdapter);
				myView.setVisibility(View.VISIBLE);

			} else {
				myView.setVisibility(View.GONE);
			}

		}

		/**
		 * Turns each Data element into one model. ACTIVITY.ActivityName becomes the activity name,
		 * CONTACT.ContactName the contact, DATE and REMARKS are copied directly, and USER.Title
		 * becomes the user name. optString gives "" for absent keys. A JSON error is swallowed and
		 * keeps whatever list was built up to that point.
		 */
		private void parseAndSet(String result) {
			try {
				JSONObject lJsonResponse = new JSONObject(result);

				if (lJsonResponse != null) {

					lStatus = lJsonResponse.optString("Status");
					lMessage = lJsonResponse.optString("Message");

					JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");

					if (lJSONLine != null) {

						// A fresh list replaces any previous one, so rows from an earlier response
						// never carry over.
						mActivityStatus_ModelList = new ArrayList<ActivityStatus_Model>();

						for (int i = 0; i < lJSONLine.length(); i++) {

							mActivityStatus_Model = new ActivityStatus_Model();

							JSONObject lContactListObj = lJSONLine
									.optJSONObject(i);

							if (lContactListObj != null) {

								JSONObject lACTIVITYObj = lContactListObj
										.optJSONObject("ACTIVITY");

								if (lACTIVITYObj != null) {

									mActivityStatus_Model
											.setActivityName(lACTIVITYObj
													.optString("ActivityName"));
								}

								JSONObject lCONTACTObj = lContactListObj
										.optJSONObject("CONTACT");

								if (lCONTACTObj != null) {

									mActivityStatus_Model
											.setContactName(lCONTACTObj
													.optString("ContactName"));
								}

								mActivityStatus_Model
										.setDATE(lContactListObj
												.optString("DATE"));
								mActivityStatus_Model.setREMARKS(lContactListObj
										.optString("REMARKS"));

								JSONObject lUSERObj = lContactListObj
										.optJSONObject("USER");

								if (lUSERObj != null) {

									mActivityStatus_Model.setUserName(lUSERObj
											.optString("Title"));
								}
							}
							// The model is added even when the element is not an object, so the
							// row count always equals the array length; such a row has no fields
							// set.
							mActivityStatus_ModelList
									.add(mActivityStatus_Model);

						}

					}
				}
			} catch (Exception e) {

			}
		}
	}

	// Loads the outbound call details for the selected timespan
	private class AsynClassForOutboundCallsForBigVersion extends
			AsyncTask<String, String, String> {

		/**
		 * Same construction rule as the inbound task: create it only while attached.
		 */
		ProgressDialog mDialog = new ProgressDialog(getContext());

		protected void onPreExecute() {
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		String lStatus = "";
		String lMessage = "";
		String lStatusCode = "";
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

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

				// Differs from the inbound task only in this endpoint path,
				// getOutboundCallDrillDownV2, followed by the timespan and user ID segments.
				URL json = new URL(Constants.sURL + Constants.sVersionNumber
						+ "/getOutboundCallDrillDownV2/" + mTypeTimespan + "/"
						+ lApp.getUserID_BigVersion());

				String line = Utility.getHttpURLV2(json, mToken, mUserID,
						mainContext);

				if (line != null && line.length() > 0) {
					JsonResponse = line;
				}

				// A body, or null when the body was empty; the catch path below also yields null.
				return JsonResponse;
			} catch (Exception e) {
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

			return null;

		}

		@Override
		protected void onPostExecute(String result) {

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			if (getActivity() == null) {
				return;
			}

			// Relies on the same three-part code,status,message layout from Utility.parseJSON;
			// fewer than three parts would throw an index exception.
			if (result != null && result.length() > 0) {

				String[] lJsonStatus = Utility.parseJSON(result).split(",");

				lStatusCode = lJsonStatus[0];
				lStatus = lJsonStatus[1];
				lMessage = lJsonStatus[2];
			}

			if (result != null && result.length() > 0) {

				String[] lJsonStatus = Utility.parseJSON(result).split(",");

				lStatusCode = lJsonStatus[0];
				lStatus = lJsonStatus[1];
				lMessage = lJsonStatus[2];
			}

			// Handling Token Expire navigation to Login Screen

			if ((lStatus != null && lStatus.length() > 0)
					|| (lStatusCode != null && lStatusCode.length() > 0
							&& lMessage != null && lMessage.length() > 0)) {

				// An expired token is recognised only by status Failed with code 100, ignoring
				// case; stored credentials are cleared before LoginMain opens.
				if (lStatus.equalsIgnoreCase("Failed")
						&& lStatusCode.equalsIgnoreCase("100")) {

					Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG)
							.show();
					DataBaseAdapter dbAdapter = new DataBaseAdapter(
							getActivity());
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

			// Handling Success response from the Server

			if (result != null && result.length() > 0
					&& lStatusCode.equalsIgnoreCase("0")) {

				// Rows are built only on code "0"; other codes fall through to the GONE branch
				// unless a previous parse left a list.
				parseAndSet(result);
			}

			// The root view's visibility depends solely on whether the shared model list has rows.
			if (mActivityStatus_ModelList != null
					&& mActivityStatus_ModelList.size() > 0) {

				ActivityStatus_Adapter mAdapter = new ActivityStatus_Adapter(
						getActivity(), mActivityStatus_ModelList);
				mCountLV.setAdapter(mAdapter);
				myView.setVisibility(View.VISIBLE);

			} else {
				myView.setVisibility(View.GONE);
			}

		}

		/**
		 * Same field mapping as the inbound parser. An element missing ACTIVITY, CONTACT or USER
		 * keeps those model fields unset instead of failing.
		 */
		private void parseAndSet(String result) {
			try {
				JSONObject lJsonResponse = new JSONObject(result);

				if (lJsonResponse != null) {

					lStatus = lJsonResponse.optString("Status");
					lMessage = lJsonResponse.optString("Message");

					JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");

					if (lJSONLine != null) {

						// Replaces the fragment-level list, which every task in this class shares.
						mActivityStatus_ModelList = new ArrayList<ActivityStatus_Model>();

						for (int i = 0; i < lJSONLine.length(); i++) {

							mActivityStatus_Model = new ActivityStatus_Model();

							JSONObject lContactListObj = lJSONLine
									.optJSONObject(i);

							if (lContactListObj != null) {

								JSONObject lACTIVITYObj = lContactListObj
										.optJSONObject("ACTIVITY");

								if (lACTIVITYObj != null) {

									mActivityStatus_Model
											.setActivityName(lACTIVITYObj
													.optString("ActivityName"));
								}

								JSONObject lCONTACTObj = lContactListObj
										.optJSONObject("CONTACT");

								if (lCONTACTObj != null) {

									mActivityStatus_Model
											.setContactName(lCONTACTObj
													.optString("ContactName"));
								}

								mActivityStatus_Model
										.setDATE(lContactListObj
												.optString("DATE"));
								mActivityStatus_Model.setREMARKS(lContactListObj
										.optString("REMARKS"));

								JSONObject lUSERObj = lContactListObj
										.optJSONObject("USER");

								if (lUSERObj != null) {

									mActivityStatus_Model.setUserName(lUSERObj
											.optString("Title"));
								}
							}
							// One row per array index, including non-object elements.
							mActivityStatus_ModelList
									.add(mActivityStatus_Model);

						}

					}
				}
			} catch (Exception e) {

			}
		}
	}

	// Loads the meeting details for the selected timespan
	private class AsynClassForMeetingsForBigVersion extends
			AsyncTask<String, String, String> {

		/**
		 * The dialog needs a live context when the task is constructed.
		 */
		ProgressDialog mDialog = new ProgressDialog(getContext());

		protected void onPreExecute() {
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		String lStatus = "";
		String lMessage = "";
		String lStatusCode = "";
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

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

				// The meetings endpoint is getMeetingsDrillDownV2; for example, timespan "Month"
				// and user ID "7" end the URL in "/getMeetingsDrillDownV2/Month/7".
				URL json = new URL(Constants.sURL + Constants.sVersionNumber
						+ "/getMeetingsDrillDownV2/" + mTypeTimespan + "/"
						+ lApp.getUserID_BigVersion());

				// Credentials are read just above, on this worker thread, before the request is
				// made.
				String line = Utility.getHttpURLV2(json, mToken, mUserID,
						mainContext);

				if (line != null && line.length() > 0) {
					JsonResponse = line;
				}

				return JsonResponse;
			} catch (Exception e) {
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

			return null;

		}

		@Override
		protected void onPostExecute(String result) {

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			// Skips all UI work when the fragment has lost its activity while the request ran.
			if (getActivity() == null) {
				return;
			}

			if (result != null && result.length() > 0) {

				// The split keeps empty parts between commas, so "0,," gives code "0" with an
				// empty status and message.
				String[] lJsonStatus = Utility.parseJSON(result).split(",");

				lStatusCode = lJsonStatus[0];
				lStatus = lJsonStatus[1];
				lMessage = lJsonStatus[2];
			}

			if (result != null && result.length() > 0) {

				String[] lJsonStatus = Utility.parseJSON(result).split(",");

				lStatusCode = lJsonStatus[0];
				lStatus = lJsonStatus[1];
				lMessage = lJsonStatus[2];
			}

			// Handling Token Expire navigation to Login Screen

			if ((lStatus != null && lStatus.length() > 0)
					|| (lStatusCode != null && lStatusCode.length() > 0
							&& lMessage != null && lMessage.length() > 0)) {

				// On a match, the toast shows the third comma-separated part as the message.
				if (lStatus.equalsIgnoreCase("Failed")
						&& lStatusCode.equalsIgnoreCase("100")) {

					Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG)
							.show();
					DataBaseAdapter dbAdapter = new DataBaseAdapter(
							getActivity());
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

			// Handling Success response from the Server

			if (result != null && result.length() > 0
					&& lStatusCode.equalsIgnoreCase("0")) {

				// The JSON Status and Message read during parsing replace the values from the
				// comma split.
				parseAndSet(result);
			}

			// With no rows the whole fragment view is hidden, header excepted.
			if (mActivityStatus_ModelList != null
					&& mActivityStatus_ModelList.size() > 0) {

				ActivityStatus_Adapter mAdapter = new ActivityStatus_Adapter(
						getActivity(), mActivityStatus_ModelList);
				mCountLV.setAdapter(mAdapter);
				myView.setVisibility(View.VISIBLE);

			} else {
				myView.setVisibility(View.GONE);
			}

		}

		/**
		 * Reads the same nested keys as the other parsers: ACTIVITY, CONTACT and USER objects plus
		 * top-level DATE and REMARKS.
		 */
		private void parseAndSet(String result) {
			try {
				JSONObject lJsonResponse = new JSONObject(result);

				if (lJsonResponse != null) {

					lStatus = lJsonResponse.optString("Status");
					lMessage = lJsonResponse.optString("Message");

					JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");

					if (lJSONLine != null) {

						mActivityStatus_ModelList = new ArrayList<ActivityStatus_Model>();

						for (int i = 0; i < lJSONLine.length(); i++) {

							mActivityStatus_Model = new ActivityStatus_Model();

							JSONObject lContactListObj = lJSONLine
									.optJSONObject(i);

							if (lContactListObj != null) {

								JSONObject lACTIVITYObj = lContactListObj
										.optJSONObject("ACTIVITY");

								if (lACTIVITYObj != null) {

									mActivityStatus_Model
											.setActivityName(lACTIVITYObj
													.optString("ActivityName"));
								}

								JSONObject lCONTACTObj = lContactListObj
										.optJSONObject("CONTACT");

								if (lCONTACTObj != null) {

									mActivityStatus_Model
											.setContactName(lCONTACTObj
													.optString("ContactName"));
								}

								mActivityStatus_Model
										.setDATE(lContactListObj
												.optString("DATE"));
								mActivityStatus_Model.setREMARKS(lContactListObj
										.optString("REMARKS"));

								JSONObject lUSERObj = lContactListObj
										.optJSONObject("USER");

								if (lUSERObj != null) {

									mActivityStatus_Model.setUserName(lUSERObj
											.optString("Title"));
								}
							}
							// Each iteration's new model instance goes into the list in array
							// order, which the adapter keeps.
							mActivityStatus_ModelList
									.add(mActivityStatus_Model);

						}

					}
				}
			} catch (Exception e) {

			}
		}
	}

	// Loads the bespoke research details for the selected timespan
	private class AsynClassForBespokeResearchForBigVersion extends
			AsyncTask<String, String, String> {

		/**
		 * Built at construction from getContext(), so this task cannot be created after detach.
		 */
		ProgressDialog mDialog = new ProgressDialog(getContext());

		protected void onPreExecute() {
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		String lStatus = "";
		String lMessage = "";
		String lStatusCode = "";
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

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

				// The bespoke research endpoint is getBespokeDrillDownV2, followed by the same
				// timespan and user ID segments.
				URL json = new URL(Constants.sURL + Constants.sVersionNumber
						+ "/getBespokeDrillDownV2/" + mTypeTimespan + "/"
						+ lApp.getUserID_BigVersion());

				String line = Utility.getHttpURLV2(json, mToken, mUserID,
						mainContext);

				if (line != null && line.length() > 0) {
					JsonResponse = line;
				}

				// Null here means an empty body; exceptions reach the null return after the
				// finally block.
				return JsonResponse;
			} catch (Exception e) {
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

			return null;

		}

		@Override
		protected void onPostExecute(String result) {

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			// Stops before any toast, database access or navigation once the fragment is detached.
			if (getActivity() == null) {
				return;
			}

			if (result != null && result.length() > 0) {

				// Code, status and message come from fixed positions 0, 1 and 2 of the comma-split
				// output.
				String[] lJsonStatus = Utility.parseJSON(result).split(",");

				lStatusCode = lJsonStatus[0];
				lStatus = lJsonStatus[1];
				lMessage = lJsonStatus[2];
			}

			if (result != null && result.length() > 0) {

				String[] lJsonStatus = Utility.parseJSON(result).split(",");

				lStatusCode = lJsonStatus[0];
				lStatus = lJsonStatus[1];
				lMessage = lJsonStatus[2];
			}

			// Handling Token Expire navigation to Login Screen

			if ((lStatus != null && lStatus.length() > 0)
					|| (lStatusCode != null && lStatusCode.length() > 0
							&& lMessage != null && lMessage.length() > 0)) {

				// The token-expiry path clears the database records and opens login, but leaves
				// this screen's own list handling to continue below.
				if (lStatus.equalsIgnoreCase("Failed")
						&& lStatusCode.equalsIgnoreCase("100")) {

					Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG)
							.show();
					DataBaseAdapter dbAdapter = new DataBaseAdapter(
							getActivity());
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

			// Handling Success response from the Server

			if (result != null && result.length() > 0
					&& lStatusCode.equalsIgnoreCase("0")) {

				// A parse failure leaves the list as it was before the call, or partly built if
				// the error came inside the loop.
				parseAndSet(result);
			}

			if (mActivityStatus_ModelList != null
					&& mActivityStatus_ModelList.size() > 0) {

				ActivityStatus_Adapter mAdapter = new ActivityStatus_Adapter(
						getActivity(), mActivityStatus_ModelList);
				mCountLV.setAdapter(mAdapter);
				myView.setVisibility(View.VISIBLE);

			} else {
				myView.setVisibility(View.GONE);
			}

		}

		/**
		 * For an element {"USER":{"Title":"A"},"DATE":"d"}, the model gets user name "A", date
		 * "d", empty remarks, and no activity or contact name.
		 */
		private void parseAndSet(String result) {
			try {
				JSONObject lJsonResponse = new JSONObject(result);

				if (lJsonResponse != null) {

					lStatus = lJsonResponse.optString("Status");
					lMessage = lJsonResponse.optString("Message");

					JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");

					if (lJSONLine != null) {

						mActivityStatus_ModelList = new ArrayList<ActivityStatus_Model>();

						for (int i = 0; i < lJSONLine.length(); i++) {

							mActivityStatus_Model = new ActivityStatus_Model();

							JSONObject lContactListObj = lJSONLine
									.optJSONObject(i);

							if (lContactListObj != null) {

								JSONObject lACTIVITYObj = lContactListObj
										.optJSONObject("ACTIVITY");

								if (lACTIVITYObj != null) {

									mActivityStatus_Model
											.setActivityName(lACTIVITYObj
													.optString("ActivityName"));
								}

								JSONObject lCONTACTObj = lContactListObj
										.optJSONObject("CONTACT");

								if (lCONTACTObj != null) {

									mActivityStatus_Model
											.setContactName(lCONTACTObj
													.optString("ContactName"));
								}

								mActivityStatus_Model
										.setDATE(lContactListObj
												.optString("DATE"));
								mActivityStatus_Model.setREMARKS(lContactListObj
										.optString("REMARKS"));

								JSONObject lUSERObj = lContactListObj
										.optJSONObject("USER");

								if (lUSERObj != null) {

									mActivityStatus_Model.setUserName(lUSERObj
											.optString("Title"));
								}
							}
							// Non-object elements still add an empty model, keeping the row count
							// equal to the Data length.
							mActivityStatus_ModelList
									.add(mActivityStatus_Model);

						}

					}
				}
			} catch (Exception e) {

			}
		}
	}
}
