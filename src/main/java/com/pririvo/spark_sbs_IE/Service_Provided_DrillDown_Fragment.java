/*
 * Shows the list of services recorded for one contact and activity, opened as a drill-down from
 * the dashboard. onCreateView reads the contact, activity, count and view type from the fragment
 * arguments and reads the stored API version from the local token table. When online, it starts
 * one of two background loaders. The "v1" loader sends the stored user name, password and domain
 * in a query string. The other loader sends a path-style request with the stored token and user
 * ID. Both loaders append RecentServices entries to the shared mRecentServicesList and then bind
 * it to the ListView through RecentServices_Adapter.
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

public class Service_Provided_DrillDown_Fragment extends Fragment {

	DashBoard mainContext;
	RecentServices_Adapter mAdapter;
	ListView mRecentServicesListView;
	View mRootView;
	/**
	 * Request inputs: the four drill-down arguments, the stored API version, and the user ID,
	 * domain and token that the second loader fills in before its request.
	 */
	String mContactID, mActivityId, mCount, mViewType, mUserID, mDomain, mToken,mVersionCheck;
	RecentServices mRecentServices;
	ArrayList<RecentServices> mRecentServicesList;
	DataBaseAdapter mDataBase;
	private ProgressDialog mDialog;
		

	/**
	 * Inflates the drill-down list and starts loading the services.
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.activity_wall_fragment, container,false);
		if (getArguments() != null) {
			mContactID = getArguments().getString(Constants.sContactsID);
			mActivityId = getArguments().getString(Constants.sActivityID);
			mCount = getArguments().getString(Constants.sCount);
			mViewType = getArguments().getString(Constants.sView);
		}
		// These header views are static fields of the hosting DashBoard, so each screen sets its
		// own title and button visibility when its view is created.
		DashBoard.sHeaderTextView.setText("Services");
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		// A new list is made for each view creation, and both loaders only append to it, so
		// entries from an earlier load are not carried over.
		mRecentServicesList = new ArrayList<RecentServices>();
		Cursor cRegKeyVersion = null;
		try {
			if (mDataBase == null)
				mDataBase = new DataBaseAdapter(getActivity());
			
			// The finally block closes the cursor and the database even when a query throws.
			// Exceptions are swallowed here, so mVersionCheck keeps whatever value it already had.
			mDataBase.open();
			cRegKeyVersion = mDataBase.getTokenInfo();
			int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");
			if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0) {
				if (cRegKeyVersion.moveToFirst()) {
					// Every row is read and each one overwrites mVersionCheck, so with several
					// token rows the Version of the last row decides the loader.
					do {
						
						mVersionCheck =cRegKeyVersion.getString(Version);
					} while (cRegKeyVersion.moveToNext());
				}
			}
		} catch (Exception e) {
			
		}finally{
			if (cRegKeyVersion != null)
				cRegKeyVersion.close();
			if(mDataBase != null){
				mDataBase.close();
			}
		}
		mRecentServicesListView = (ListView) mRootView.findViewById(R.id.activityWallList);
		// When there is no connection, no request is made and the list stays hidden with no
		// message.
		if (Utility.isConnectingToInternet(mainContext)) {
			// The comparison ignores case, so "V1" also picks the first loader; any other version
			// string goes to the path-style loader.
			if(mVersionCheck.equalsIgnoreCase("v1")){
				AsynClassForRecentService lAsynClassForActivityListListing = new AsynClassForRecentService();
				lAsynClassForActivityListListing.execute("");
			}else{
				new AsynClassForRecentServiceForBigVersion().execute("");
			}
		}
		handleScreenTrackingAnalytics();
		return mRootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			// The cast requires the host to be a DashBoard. mainContext is later used for the
			// connectivity check and the second loader's request.
			mainContext = (DashBoard) context;
		}
	}

	/**
	 * Method to get Global Tracker to calculate the Screen Name.
	 */
	private void handleScreenTrackingAnalytics() {
		SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
				.getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName(Service_Provided_DrillDown_Fragment.class
				.getSimpleName());
		// Send a screen view.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Async class to download JSON response for Activity Drill down area and
	 * parse and assign it to Recent Services Class.
	 */
	public class AsynClassForRecentService extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			// The dialog is a fragment field, so later runs of this loader reuse the same
			// instance.
			if (mDialog == null) {
				mDialog = new ProgressDialog(getActivity());
			}
			mDialog.setMessage("Loading...");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// The result string is the failure signal: null on success and "error" on any
			// exception, which makes onPostExecute show the toast.
			try {
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
						.getApplication();
				if (lApp != null) {
					URL json = new URL(
							Constants.sURL
									+ "ContactServiceDrillDown?ContactID="
									+ mContactID
									+ "&ActivityID="
									+ mActivityId
									+ "&View="
									+ mViewType
									+ "&Count="
									+ mCount
									+ "&UserName="
									+ lApp.getUserName() + "&Pwd="
									+ lApp.getPassword() + "&Domain="
									+ lApp.getmDomain());
					String line = Utility.getHttpURLV1(json, getActivity());
					// Parsing runs on the background thread. A parse error is rethrown as a
					// RuntimeException, which the catch below turns into "error". Entries added
					// before the error stay in the list.
					ParseandSetJSONForRecentServices(line);
				}
			} catch (Exception e) {
				return "error";
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			if (result != null)
				Toast.makeText(getActivity(), "Unable to load services", Toast.LENGTH_LONG).show();
			// The list is shown whenever it has entries, even after an error, so a partly parsed
			// response still appears.
			if (mRecentServicesList != null && mRecentServicesList.size() > 0) {
				mAdapter = new RecentServices_Adapter(getActivity(),
						mRecentServicesList);
				mRecentServicesListView.setVisibility(View.VISIBLE);
				mRecentServicesListView.setAdapter(mAdapter);

			}
		}
	}
	/**
	 * parsing and setting JSON response
	 * 
	 * @param line
	 */
	private void ParseandSetJSONForRecentServices(String line) {

		try {
			JSONObject lJsonResponse = new JSONObject(line);
			if (lJsonResponse != null) {
				JSONArray lJSONArrObject = lJsonResponse
						.optJSONArray("ContactServiceDrillDownResult");
				if (lJSONArrObject != null) {
					// Each element of ContactServiceDrillDownResult becomes one RecentServices.
					// Keys that are absent come back from optString as empty strings instead of
					// throwing.
					for (int i = 0; i < lJSONArrObject.length(); i++) {
						JSONObject lJsonObj = lJSONArrObject.getJSONObject(i);
						if (lJsonObj != null) {
							mRecentServices = new RecentServices();
							mRecentServices.setActivityDate(lJsonObj
									.optString("ActivityDate"));
							mRecentServices.setActivityID(lJsonObj
									.optString("ActivityId"));
							mRecentServices.setActivityName(lJsonObj
									.optString("ActivityName"));
							mRecentServices.setClientName(lJsonObj
									.optString("ClientName"));
							mRecentServices.setContactName(lJsonObj
									.optString("ContactName"));
							mRecentServices.setIsActType(lJsonObj
									.optString("lstActType"));
							mRecentServices.setRemarks(lJsonObj
									.optString("Remarks"));
							mRecentServices.setUserName(lJsonObj
									.optString("UserName"));
						}
						mRecentServicesList.add(mRecentServices);
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	private class AsynClassForRecentServiceForBigVersion extends AsyncTask<String, String, String> {

		/**
		 * This field hides the fragment's mDialog, so each run of this loader gets its own dialog,
		 * created when the task is constructed.
		 */
		private ProgressDialog mDialog = new ProgressDialog(getContext());
		/**
		 * The status fields start out empty and are filled from the response in onPostExecute.
		 */
		private String lStatus = "", lMessage = "", lStatusCode = "", JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;



		@Override
		protected void onPreExecute() {
			if (mDialog == null) {
				mDialog = new ProgressDialog(getActivity());
			}
			mDialog.setMessage("Loading...");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try{
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
						.getApplicationContext();
				if (lApp != null) {
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}
				// The path segments are, in order: contact ID, activity ID, view type, count and
				// user ID, all placed under the API version number.
				URL json = new URL(Constants.sURL+Constants.sVersionNumber+"/ContactServiceDrillDownV2/"+mContactID+"/"+mActivityId+"/"+mViewType+"/"+mCount+"/"+lApp.getUserID_BigVersion());
				String line = Utility.getHttpURLV2(json, mToken, mUserID,mainContext);
				// An empty response leaves JsonResponse null, so onPostExecute skips status
				// handling and parsing.
				if (line != null && line.length() > 0) {
					JsonResponse = line;
				}
				return JsonResponse;
			}catch (Exception e){
				// On an exception the result is null, so the dialog is dismissed without any
				// message.
				return null;
			}finally{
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
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			if(result != null && result.length() > 0){
				// The output of Utility.parseJSON is split on commas and read as code, status,
				// message. For example, "100,Failed,..." gives lStatusCode "100" and lStatus
				// "Failed".
				String[] JsonData = Utility.parseJSON(result).split(",");
				lStatusCode =JsonData[0];
				lStatus = JsonData[1];
				lMessage = JsonData[2];
			}
			if(result != null && result.length() > 0){
				String[] JsonData = Utility.parseJSON(result).split(",");
				lStatusCode =JsonData[0];
				lStatus = JsonData[1];
				lMessage = JsonData[2];
			}
			// The block runs if a status is present, or if both a code and a message are present.
			if ( (lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0) ) {
				// Status "Failed" with code "100" ends the session and returns to login
				if(lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")){
					Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
					// Errors while deleting the stored token and version data are ignored, and the
					// database is closed in finally either way.
					DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();
					} catch (SQLException e) { }
					finally {
						dbAdapter.close();
					}
					Intent i = new Intent(getActivity(),LoginMain.class);
					startActivity(i);
					// Passing 0 for both animations opens the login screen without a transition.
					getActivity().overridePendingTransition(0, 0);	
				}
			}
			if(result != null && result.length() >0){
				// Rows are parsed only when the status code is "0". With code "100" or any other
				// code, nothing is added to the list.
				if(lStatusCode.equalsIgnoreCase("0")){
					parseAndSet(result);
				}
			}
			if (mRecentServicesList != null && mRecentServicesList.size() > 0) {
				mAdapter = new RecentServices_Adapter(getActivity(),
						mRecentServicesList);
				mRecentServicesListView.setVisibility(View.VISIBLE);
				mRecentServicesListView.setAdapter(mAdapter);

			}
		}

		/**
		 * Reads Status and Message, overwriting the values taken from Utility.parseJSON, then
		 * turns each element of the Data array into a RecentServices. Any exception is swallowed,
		 * and entries added before it remain in the list.
		 */
		private void parseAndSet(String result) {
			try {
				JSONObject lJsonResponse = new JSONObject(result);
				if (lJsonResponse != null) {
					if (lJsonResponse != null) {
						lStatus = lJsonResponse.optString("Status");
						lMessage = lJsonResponse.optString("Message");
						JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
						if(lJSONLine != null){
							for (int i = 0; i < lJSONLine.length(); i++) {
								JSONObject lJsonObj = lJSONLine.getJSONObject(i);
								if (lJsonObj != null) {
									mRecentServices = new RecentServices();
									mRecentServices.setActivityDate(lJsonObj
											.optString("ActivityDate"));
									mRecentServices.setActivityID(lJsonObj
											.optString("ActivityId"));
									mRecentServices.setActivityName(lJsonObj
											.optString("ActivityName"));
									mRecentServices.setClientName(lJsonObj
											.optString("ClientName"));
									mRecentServices.setContactName(lJsonObj
											.optString("ContactName"));
									mRecentServices.setIsActType(lJsonObj
											.optString("lstActType"));
									mRecentServices.setRemarks(lJsonObj
											.optString("Remarks"));
									mRecentServices.setUserName(lJsonObj
											.optString("UserName"));
								}
								mRecentServicesList.add(mRecentServices);
							}}
					}
				}
			} catch (Exception e) {

			}
		}
	}

}
