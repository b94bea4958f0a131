/*
 * Shows the list of activities to do for one order, taken from the fragment arguments, and fills
 * it from one of two web endpoints. onCreateView reads the stored Version from the local database.
 * If the device is online, "v1" starts the query-string task and any other value starts the
 * token-based task. Both tasks parse the reply on the background thread into the shared
 * mActivitiesToDo_Model_List field. In onPostExecute, a non-empty list is bound to the ListView
 * through ActivitiesToDo_Adapter, and otherwise the whole fragment view is hidden. A screen-view
 * analytics hit is also sent on every create.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.ActivitiesToDo_Fragment_Model;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitiesToDo_Fragment extends Fragment {

	View myView;

	DashBoard mainContext;
	ListView mContactListView;
	/**
	 * Each successful parse replaces this list rather than appending to it. It stays null until a
	 * reply contains the expected array, and an empty array gives an empty list, which hides the
	 * view.
	 */
	ArrayList<ActivitiesToDo_Fragment_Model> mActivitiesToDo_Model_List;
	/**
	 * Scratch holder that both parsers reuse; after a parse it holds only the last model built.
	 */
	ActivitiesToDo_Fragment_Model mActivitiesToDo_Fragment_Model;
	/**
	 * Only ActivityToDCount starts as "", while mOrderID and ActivityToDoHeader start null and
	 * stay null unless the arguments supply them.
	 */
	String mOrderID, ActivityToDoHeader, ActivityToDCount = "";
	TextView mselectContactOnContactList;
	DataBaseAdapter mDataBase;
	protected SmartBrokerApplication lApp;
	String mUserID, mToken, mDomain, mVersionCheck;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		myView = inflater.inflate(R.layout.activitiestodo_fragment, container,
				false);

		// The three values are copied only when both OrderID and ActivityToDoHeader are present.
		// If either is missing, all three keep their initial values and the header below is set to
		// null.
		if (getArguments() != null) {
			if (getArguments().getString("OrderID") != null
					&& getArguments().getString("ActivityToDoHeader") != null) {
				mOrderID = getArguments().getString("OrderID");
				ActivityToDoHeader = getArguments().getString(
						"ActivityToDoHeader");
				ActivityToDCount = getArguments().getString("ActivityToDCount");
			}
		}
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		DashBoard.sHeaderTextView.setText(ActivityToDoHeader);
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
		// The cast requires the host activity to be a DashBoard.
		DashBoard lDashboardActivity = (DashBoard) getActivity();
		lDashboardActivity.closeButtonClick();
		mContactListView = (ListView) myView
				.findViewById(R.id.listViewOnActivitiestodo);
		mselectContactOnContactList = (TextView) myView
				.findViewById(R.id.selectContactOnContactList);

		Cursor cRegKeyVersion = null;
		try {
			if (mDataBase == null) {
				mDataBase = new DataBaseAdapter(getActivity());
			}

			mDataBase.open();
			cRegKeyVersion = mDataBase.getTokenInfo();
			int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");
			// When several token rows exist, the loop overwrites mVersionCheck each time, so the
			// last row's Version is the one used.
			if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0) {
				if (cRegKeyVersion.moveToFirst()) {
					do {
						mVersionCheck = cRegKeyVersion.getString(Version);
					} while (cRegKeyVersion.moveToNext());
				}
				cRegKeyVersion.close();
			}
		} catch (Exception e) {

		} finally {
			// The cursor may already have been closed inside the try, hence the isClosed check.
			// The database is closed here even when the read throws, and because the exception is
			// swallowed, mVersionCheck can stay unset.
			if (cRegKeyVersion != null && !cRegKeyVersion.isClosed()) {
				cRegKeyVersion.close();
			}
			if (mDataBase != null) {
				mDataBase.close();
			}
		}

		// With no connection, no task starts and the list is never filled.
		if (Utility.isConnectingToInternet(mainContext)) {
			if (mVersionCheck.equalsIgnoreCase("v1")) {
				new AsynClassForContactListListing().execute();
			} else {
				new AsynClassForContactListListingForBigVersion().execute();
			}
		}
		handleScreenTrackingAnalytics();
		return myView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (context instanceof Activity) {
			// mainContext is used later for the connectivity check and the token-based request,
			// and it is set only when the context is an Activity.
			mainContext = (DashBoard) context;
		}
	}

	public class AsynClassForContactListListing extends
			AsyncTask<String, String, String> {
		/**
		 * The dialog is built when the task object is created, so the fragment must already be
		 * attached at that point.
		 */
		ProgressDialog mDialog = new ProgressDialog(getActivity());

		protected void onPreExecute() {
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();

		}

		@Override
		protected String doInBackground(String... arg0) {

			try {
				lApp = ((SmartBrokerApplication) getActivity().getApplication());
				if (lApp != null) {
					// The stored user name, password and domain from the application object are
					// sent as query parameters next to the order ID.
					URL json = new URL(Constants.sURL
							+ "GetActivityDrillDown?OrderID=" + mOrderID
							+ "&UserName=" + lApp.getUserName() + "&Pwd="
							+ lApp.getPassword() + "&Domain="
							+ lApp.getmDomain());
					String line = Utility.getHttpURLV1(json, getActivity());

					// This writes the shared list on the worker thread, and AsyncTask runs
					// onPostExecute only after doInBackground returns, so the finished list is
					// visible there.
					parseandSetJSON(line);
				}

			} catch (Exception e) {

			}
			// The result value is unused; onPostExecute reads the shared list field instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// The dialog is dismissed first so it does not stay up, then nothing touches views
			// once the fragment has lost its activity.
			if (getActivity() == null) return;

			if (mActivitiesToDo_Model_List != null
					&& mActivitiesToDo_Model_List.size() > 0) {
				ActivitiesToDo_Adapter mAdapter = new ActivitiesToDo_Adapter(
						getActivity(), mActivitiesToDo_Model_List);
				mContactListView.setAdapter(mAdapter);
				// The count line is written only when the arguments supplied a non-empty count;
				// otherwise the layout's own text remains.
				if (ActivityToDCount != null && ActivityToDCount.length() > 0) {
					mselectContactOnContactList.setText("You have "
							+ ActivityToDCount + " Activities to do");
				}
				myView.setVisibility(View.VISIBLE);
			} else {
				myView.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Expects a JSON object holding a GetActivityDrillDownResult array and builds one model per
	 * element, with optString giving "" for missing keys. An element that is not an object still
	 * adds a blank model, so an array of 3 with a number in the middle yields 3 models with the
	 * middle one empty. Unparseable text is swallowed and leaves the previous list in place.
	 */
	private void parseandSetJSON(String line) {

		try {
			if (!TextUtils.isEmpty(line)) {
				JSONObject lJsonResponse = new JSONObject(line);
				if (lJsonResponse != null) {
					JSONArray lContactArr = lJsonResponse
							.optJSONArray("GetActivityDrillDownResult");
					if (lContactArr != null) {

						mActivitiesToDo_Model_List = new ArrayList<ActivitiesToDo_Fragment_Model>();
						for (int i = 0; i < lContactArr.length(); i++) {
							mActivitiesToDo_Fragment_Model = new ActivitiesToDo_Fragment_Model();
							JSONObject lContactListObj = lContactArr
									.optJSONObject(i);
							if (lContactListObj != null) {
								mActivitiesToDo_Fragment_Model
										.setActivityname(lContactListObj
												.optString("Activityname"));
								mActivitiesToDo_Fragment_Model
										.setCompanyName(lContactListObj
												.optString("CompanyName"));
								mActivitiesToDo_Fragment_Model
										.setContactID(lContactListObj
												.optString("ContactID"));
								mActivitiesToDo_Fragment_Model
										.setContactName(lContactListObj
												.optString("ContactName"));
								mActivitiesToDo_Fragment_Model
										.setMobPhn(lContactListObj
												.optString("MobPhn"));
								mActivitiesToDo_Fragment_Model
										.setOfficePhn(lContactListObj
												.optString("OfficePhn"));
								mActivitiesToDo_Fragment_Model
										.setPendingCount(lContactListObj
												.optString("PendingCount"));
								mActivitiesToDo_Fragment_Model
										.setSource(lContactListObj
												.optString("Source"));
							}
							mActivitiesToDo_Model_List
									.add(mActivitiesToDo_Fragment_Model);
						}

					}
				}
			}
		} catch (Exception e) {

		}
	}

	private class AsynClassForContactListListingForBigVersion extends
			AsyncTask<String, String, String> {

		ProgressDialog mDialog = new ProgressDialog(getContext());
		/**
		 * The status fields start as "" so the checks in onPostExecute can run even when nothing
		 * was parsed.
		 */
		String lStatus = "", lMessage = "", lStatusCode = "", JsonResponse = null;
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
				SmartBrokerApplication lApp = ((SmartBrokerApplication) getActivity()
						.getApplicationContext());
				if (lApp != null) {
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();

					mToken = lApp.getToken();
				}
				// The path is sURL plus sVersionNumber plus "/GetActivityDrillDownV2/", then the
				// order ID, "/" and the user ID. For example, order "42" and user "7" end the path
				// with "/GetActivityDrillDownV2/42/7".
				URL json = new URL(Constants.sURL + Constants.sVersionNumber
						+ "/GetActivityDrillDownV2/" + mOrderID + "/"
						+ lApp.getUserID_BigVersion());

				String line = Utility
						.getHttpURLV2(json, mToken, mUserID, mainContext);

				// An empty reply leaves JsonResponse null, so onPostExecute treats it like a
				// failed request.
				if (line != null && line.length() > 0) {
					JsonResponse = line;
				}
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

			return JsonResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (getActivity() == null) return;
			
			
			if (result != null && result.length() > 0) {

				// The parsed reply is read positionally as a comma-separated string, with index 0
				// as the status code, index 1 as the status and index 2 as the message.
				String respone = Utility.parseJSON(result);
				String[] splitData = respone.split(",");
				{
					lStatusCode = splitData[0];
					lStatus = splitData[1];
					lMessage = splitData[2];
				}
			}
			if (result != null && result.length() > 0) {

				String respone = Utility.parseJSON(result);
				String[] splitData = respone.split(",");
				{
					lStatusCode = splitData[0];
					lStatus = splitData[1];
					lMessage = splitData[2];
				}
			}
		
			if (lStatus != null && lStatus.length() > 0
					|| (lStatusCode != null && lStatusCode.length() > 0
							&& lMessage != null && lMessage.length() > 0)) {
				// Rejected session: clear stored login data and go back to the login screen
				if (lStatus.equalsIgnoreCase("Failed")
						&& lStatusCode.equalsIgnoreCase("100")) {
					Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG)
							.show();
					// Deleting the stored token and big-version info forces a fresh login. An
					// SQLException is swallowed, but the adapter is still closed.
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
					// A zero transition switches screens without animation; the list handling
					// below still runs in this fragment.
					getActivity().overridePendingTransition(0, 0);
				}
			}
			// Row data is parsed only when the status code is "0". Any other code leaves the list
			// unchanged, which on a first load means null and a hidden view.
			if (result != null && result.length() > 0
					&& lStatusCode.equalsIgnoreCase("0")) {
				parseAndSet(result);
			}
			if (mActivitiesToDo_Model_List != null
					&& mActivitiesToDo_Model_List.size() > 0) {
				ActivitiesToDo_Adapter mAdapter = new ActivitiesToDo_Adapter(
						getActivity(), mActivitiesToDo_Model_List);
				mContactListView.setAdapter(mAdapter);
				if (ActivityToDCount != null && ActivityToDCount.length() > 0) {
					mselectContactOnContactList.setText("You have "
							+ ActivityToDCount + " Activities to do");
				}
				myView.setVisibility(View.VISIBLE);
			} else {
				myView.setVisibility(View.GONE);
			}
		}

		/**
		 * parseAndSet overwrites lStatus and lMessage with the reply's Status and Message, then
		 * maps the Data array with the same field rules as parseandSetJSON.
		 */
		private void parseAndSet(String result) {
			try {
				JSONObject lJsonResponse = new JSONObject(result);
				if (lJsonResponse != null) {
					if (lJsonResponse != null) {
						lStatus = lJsonResponse.optString("Status");
						lMessage = lJsonResponse.optString("Message");

						JSONArray lJSONLine = lJsonResponse
								.optJSONArray("Data");

						if (lJSONLine != null) {

							mActivitiesToDo_Model_List = new ArrayList<ActivitiesToDo_Fragment_Model>();
							for (int i = 0; i < lJSONLine.length(); i++) {
								mActivitiesToDo_Fragment_Model = new ActivitiesToDo_Fragment_Model();
								JSONObject lContactListObj = lJSONLine
										.optJSONObject(i);
								if (lContactListObj != null) {
									mActivitiesToDo_Fragment_Model
											.setActivityname(lContactListObj
													.optString("Activityname"));
									mActivitiesToDo_Fragment_Model
											.setCompanyName(lContactListObj
													.optString("CompanyName"));
									mActivitiesToDo_Fragment_Model
											.setContactID(lContactListObj
													.optString("ContactID"));
									mActivitiesToDo_Fragment_Model
											.setContactName(lContactListObj
													.optString("ContactName"));
									mActivitiesToDo_Fragment_Model
											.setMobPhn(lContactListObj
													.optString("MobPhn"));
									mActivitiesToDo_Fragment_Model
											.setOfficePhn(lContactListObj
													.optString("OfficePhn"));
									mActivitiesToDo_Fragment_Model
											.setPendingCount(lContactListObj
													.optString("PendingCount"));
									mActivitiesToDo_Fragment_Model
											.setSource(lContactListObj
													.optString("Source"));
								}
								mActivitiesToDo_Model_List
										.add(mActivitiesToDo_Fragment_Model);
							}

						}
					}
				}
			} catch (Exception e) {

			}
		}
	}
	
	/**
	 * The screen name is set on the shared tracker before sending, so the hit is attributed to
	 * this screen; this needs an attached activity.
	 */
	private void handleScreenTrackingAnalytics() {
		lApp = ((SmartBrokerApplication) getActivity().getApplication());
		Tracker mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName("ActivitiesToDo_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

}
