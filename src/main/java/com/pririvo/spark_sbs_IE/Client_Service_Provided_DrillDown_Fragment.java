/*
 * Shows the services recorded for one client. onCreateView reads the client, activity, view type
 * and count from the fragment arguments, reads the stored server version from the local token
 * table and, when online, starts one of two background tasks. The "v1" task sends a query-string
 * request with user name and password and parses it with ParseandSetJSONForRecentServices. The
 * other task calls the versioned REST path with a token, parses its "Data" array, and sends the
 * user to login when the server reports status Failed with code 100. Both tasks append to the
 * shared mRecentServicesList and bind it to the list view through RecentServices_Adapter once it
 * has rows.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.RecentServices;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Client_Service_Provided_DrillDown_Fragment extends Fragment {

	ListView mRecentServicesListView;
	RecentServices mRecentServices;
	/**
	 * Client, activity, view and count come from the fragment arguments; user ID, token and domain
	 * are filled in by the REST task from the application object.
	 */
	String mClientID, mActivityId, mViewType, mCount, mUserID, mToken, mDomain;
	View mRootView;
	/**
	 * Holds the Version column of the token table and chooses which of the two request tasks runs.
	 */
	String mVersionCheck;
	DataBaseAdapter mDataBase;
	/**
	 * Dialog used only by the v1 task; it is created lazily and reused on later loads.
	 */
	private ProgressDialog mDialog;
	/**
	 * Rows collected by either parser; it is recreated on each onCreateView, so a rebuilt view
	 * starts with an empty list.
	 */
	ArrayList<RecentServices> mRecentServicesList;
	RecentServices_Adapter mAdapter;
	/**
	 * Host activity stored in onAttach, which the lifecycle runs before onCreateView; it is passed
	 * to Utility for the connectivity check and the REST call.
	 */
	DashBoard mainContext;
	protected SmartBrokerApplication mApp;

	public Client_Service_Provided_DrillDown_Fragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.activity_wall_fragment, container, false);
		// The header controls are static views on DashBoard, so this fragment sets their state
		// directly each time its view is created.
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		// Without arguments the four IDs stay null, and string concatenation puts the text "null"
		// into the request URL.
		if (getArguments() != null) {
			mClientID = getArguments().getString(Constants.sClientsID);
			mActivityId = getArguments().getString(Constants.sActivityID);
			mCount = getArguments().getString(Constants.sCount);
			mViewType = getArguments().getString(Constants.sView);
		}
		DashBoard.sHeaderTextView.setText("Services");
		mRecentServicesList = new ArrayList<RecentServices>();
		mRecentServicesListView = (ListView) mRootView.findViewById(R.id.activityWallList);

		try {
			// The adapter is created once per fragment instance and reopened on each call; the
			// finally block closes it whether or not the read succeeds.
			if (mDataBase == null)
				mDataBase = new DataBaseAdapter(getActivity());
			mDataBase.open();

			Cursor cRegKeyVersion = mDataBase.getTokenInfo();
			int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");
			if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0) {

				if (cRegKeyVersion.moveToFirst()) {
					// Every row is visited, so when several rows exist the Version of the last row
					// is the one kept.
					do {
						mVersionCheck = cRegKeyVersion.getString(Version);
					} while (cRegKeyVersion.moveToNext());
				}
			}
			if (cRegKeyVersion != null)
				cRegKeyVersion.close();
		} catch (Exception e) {

		}

		finally {
			if (mDataBase != null)
				mDataBase.close();
		}
		// When offline, no task starts: nothing is loaded and no message is shown.
		if (Utility.isConnectingToInternet(mainContext)) {
			// "v1" servers use the legacy query-string service, others the versioned REST service
			if (mVersionCheck.equalsIgnoreCase("v1")) {
				AsynClassForRecentService lAsynClassForActivityListListing = new AsynClassForRecentService();
				lAsynClassForActivityListListing.execute("");
			} else {
				new AsynClassForRecentServiceForBigVersion().execute("");
			}
		}
		// A screen-view hit is sent each time the view is created, not only the first time.
		handleScreenTrackingAnalytics();
		
		return mRootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			mainContext = (DashBoard) context;
		}
	}
//------ Google analytics code starts here----------//
	private void handleScreenTrackingAnalytics() {
		// Sends this screen name as a screen-view hit through the application's default Analytics
		// tracker.
		mApp = (SmartBrokerApplication) getActivity().getApplication();
		Tracker mTracker = mApp.getDefaultTracker();
		mTracker.setScreenName("Client_Service_Provided_DrillDown_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

	}
//------ Google analytics code ends here----------//
	private class AsynClassForRecentServiceForBigVersion extends AsyncTask<String, String, String> {
		/**
		 * Created when the task object is built, so getContext() must already be non-null at that
		 * point.
		 */
		ProgressDialog mDialog = new ProgressDialog(getContext());
		String lStatusCode = "", lMessage = "", lStatus = "";

		@Override
		protected void onPreExecute() {

			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String JsonResponse = null;
			HttpURLConnection urlConnection = null;
			BufferedReader reader = null;
			try {
				// mUserID and mToken are later passed as request credentials to
				// Utility.getHttpURLV2.
				SmartBrokerApplication lApp = ((SmartBrokerApplication) getActivity().getApplicationContext());
				if (lApp != null) {
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}
				// For example, with client 12, activity 5, view W, count 10 and user 7, the base
				// URL is followed by v2/ClientServiceDrillDownV2/12/5/W/10/7.
				URL json = new URL(Constants.sURL
						+ Constants.sVersionNumber
						+ "/ClientServiceDrillDownV2/"
						+ mClientID + "/" + mActivityId + "/" + mViewType + "/" + mCount + "/"
						+ lApp.getUserID_BigVersion());

				String line = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);
				// An empty or null response leaves JsonResponse null, which onPostExecute treats
				// as nothing to show.
				if (line != null && line.length() > 0) {
					JsonResponse = line;

				}

			} catch (Exception e) {
				// Any failure returns null, the same result as an empty response.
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
			// The fragment may be detached while the request runs; the task stops here before it
			// uses the activity.
			if (getActivity() == null) {
				return;
			}
			if (result != null && result.length() > 0) {

				// The split expects at least three comma-separated fields in the order code,
				// status, message. For example, "100,Failed,Session expired" gives code 100,
				// status Failed and message Session expired. A message that contains a comma keeps
				// only its first part.
				String[] ljsonData = Utility.parseJSON(result).split(",");
				lStatusCode = ljsonData[0];
				lStatus = ljsonData[1];
				lMessage = ljsonData[2];

			}
			if (result != null && result.length() > 0) {
				String[] ljsonData = Utility.parseJSON(result).split(",");
				lStatusCode = ljsonData[0];
				lStatus = ljsonData[1];
				lMessage = ljsonData[2];

			}
			if ((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0)) {
				// Failed with code 100 ends the session: the message is shown, the stored token
				// and version info are deleted, and LoginMain opens with no transition.
				if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {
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
					Intent i = new Intent(getActivity(), LoginMain.class);
					startActivity(i);
					getActivity().overridePendingTransition(0, 0);
				}
			}
			// Only status code "0" counts as success and is parsed into rows.
			if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0"))
				parseAndSet(result);
			// The adapter is bound only when at least one row exists; an empty result leaves the
			// list view as it was.
			if (mRecentServicesList != null && mRecentServicesList.size() > 0) {
				mAdapter = new RecentServices_Adapter(getActivity(), mRecentServicesList);
				mRecentServicesListView.setVisibility(View.VISIBLE);
				mRecentServicesListView.setAdapter(mAdapter);
			}

		}

		/**
		 * Reads Status and Message again, then maps each Data element to a RecentServices, with
		 * "lstActType" going to isActType. Parse errors are swallowed, and rows added before the
		 * error are kept.
		 */
		private void parseAndSet(String result) {
			try {
				JSONObject lJsonResponse = new JSONObject(result);
				if (lJsonResponse != null) {
					if (lJsonResponse != null) {
						lStatus = lJsonResponse.optString("Status");
						lMessage = lJsonResponse.optString("Message");
						JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
						if (lJSONLine != null) {
							for (int j = 0; j < lJSONLine.length(); j++) {
								JSONObject lJsonObj = lJSONLine.optJSONObject(j);
								if (lJsonObj != null) {
									mRecentServices = new RecentServices();
									mRecentServices.setActivityDate((lJsonObj
											.optString("ActivityDate")));
									mRecentServices.setActivityID((lJsonObj
											.optString("ActivityId")));
									mRecentServices.setActivityName((lJsonObj
											.optString("ActivityName")));
									mRecentServices.setClientName((lJsonObj
											.optString("ClientName")));
									mRecentServices.setContactName((lJsonObj
											.optString("ContactName")));
									mRecentServices.setIsActType((lJsonObj.optString("lstActType")));
									mRecentServices.setRemarks((lJsonObj.optString("Remarks")));
									mRecentServices.setUserName((lJsonObj.optString("UserName")));
								}
								mRecentServicesList.add(mRecentServices);
							}
						}

					}
				}
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Parses the v1 response, turning each element of ClientServiceDrillDownResult into a row with
	 * the same field mapping as the REST parser. JSON errors are rethrown as RuntimeException so
	 * that the calling task returns "error".
	 */
	private void ParseandSetJSONForRecentServices(String line) {
		try {
			JSONObject lJsonResponse = new JSONObject(line);
			if (lJsonResponse != null) {
				JSONArray lJSONArrObject = lJsonResponse.optJSONArray("ClientServiceDrillDownResult");
				if (lJSONArrObject != null) {
					for (int i = 0; i < lJSONArrObject.length(); i++) {
						JSONObject lJsonObj = lJSONArrObject.getJSONObject(i);
						if (lJsonObj != null) {
							mRecentServices = new RecentServices();
							mRecentServices.setActivityDate((lJsonObj.optString("ActivityDate")));
							mRecentServices.setActivityID((lJsonObj.optString("ActivityId")));
							mRecentServices.setActivityName((lJsonObj.optString("ActivityName")));
							mRecentServices.setClientName((lJsonObj.optString("ClientName")));
							mRecentServices.setContactName((lJsonObj.optString("ContactName")));
							mRecentServices.setIsActType((lJsonObj.optString("lstActType")));
							mRecentServices.setRemarks((lJsonObj.optString("Remarks")));
							mRecentServices.setUserName((lJsonObj.optString("UserName")));
						}
						mRecentServicesList.add(mRecentServices);

					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public class AsynClassForRecentService extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {

			// The fragment-level dialog is made once and reused; back and outside touches cannot
			// dismiss it while loading.
			if (mDialog == null) {
				mDialog = new ProgressDialog(getActivity());
			}
			mDialog.setMessage("Loading...");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {

			try {
				mApp = (SmartBrokerApplication) getActivity().getApplication();
				if (mApp != null) {
					// The v1 request passes user name, password and domain as query parameters
					// rather than a token.
					URL json = new URL(
							Constants.sURL
									+ "ClientServiceDrillDown?ClientID="
									+ mClientID + "&ActivityID=" + mActivityId + "&View="
									+ mViewType + "&Count=" + mCount + "&UserName="
									+ mApp.getUserName() + "&Pwd=" + mApp.getPassword()
									+ "&Domain=" + mApp.getmDomain());

					String line = Utility.getHttpURLV1(json, getActivity());

					ParseandSetJSONForRecentServices(line);
				}
			} catch (Exception ex) {
				// Any exception, including parse errors rethrown by
				// ParseandSetJSONForRecentServices, returns "error"; success returns null.
				return "error";
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// A non-null result means the background step failed.
			if (result != null)
				Toast.makeText(getActivity(), "Unable to load services", Toast.LENGTH_LONG).show();

			if (mRecentServicesList != null && mRecentServicesList.size() > 0) {
				mAdapter = new RecentServices_Adapter(
						getActivity(), mRecentServicesList);
				mRecentServicesListView.setVisibility(View.VISIBLE);
				mRecentServicesListView.setAdapter(mAdapter);
			}

		}

	}

}
