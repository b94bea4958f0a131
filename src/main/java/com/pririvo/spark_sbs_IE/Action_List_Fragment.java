/*
 * Shows the signed-in user's action lists in a list view inside the DashBoard host. onCreateView
 * reads the stored API version from the local database. When no list is cached and the device is
 * online, it starts one of two background tasks: "v1" calls the header service with the stored
 * user name, password and domain, and any other version calls a versioned endpoint with user ID
 * and token. Both tasks fill the shared mActionListModelList on the worker thread, then in
 * onPostExecute bind it to an Action_List_Adapter and show the count. The newer task also reads a
 * status code first and sends the user back to login on a failed status 100.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.ActionListmodel;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Action_List_Fragment extends Fragment{

	View myView;
	ListView mActionListView;
	ActionListmodel mActionListmodel;
	/**
	 * Version value read from the token table in onCreateView; "v1" selects the older request and
	 * any other value selects the newer one.
	 */
	String mVersionCheck;
	/**
	 * Parsed action lists shared by both tasks and the adapter; it stays null until a response is
	 * parsed, and onCreateView uses that null to decide whether to download.
	 */
	ArrayList<ActionListmodel> mActionListModelList;
	Action_List_Adapter adapter;
	TextView mSelectContactOnActionList;
	DataBaseAdapter mDataBase;
	/**
	 * Host activity captured in onAttach; used for the connectivity check and by the newer
	 * request.
	 */
	DashBoard mainContext;
	protected SmartBrokerApplication lApp;
	/**
	 * Credentials for the newer request, copied from the application object inside its background
	 * task.
	 */
	String mUserID,mDomain,mToken;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		myView = inflater.inflate(R.layout.action_list_fragment, container,false);
		// The header controls are static views on DashBoard shared by its fragments, so each
		// fragment sets their visibility and title when its view is created.
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		DashBoard.sHeaderTextView.setText("My Action Lists");
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);

		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		DashBoard lDashboardActivity = (DashBoard)getActivity();
		lDashboardActivity.closeButtonClick();

		mActionListView = (ListView)myView.findViewById(R.id.listViewOnActionList);
		mSelectContactOnActionList = (TextView)myView.findViewById(R.id.selectContactOnActionList);
		Cursor cRegKeyVersion = null;
		try{
			if(mDataBase == null)
			{
				mDataBase = new DataBaseAdapter(getActivity());
			}
			// The database is opened for this read only and closed in the finally block below,
			// including when the read throws.
			mDataBase.open();
			cRegKeyVersion = mDataBase.getTokenInfo();
			int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");
			if(cRegKeyVersion != null && cRegKeyVersion.getCount() > 0)
			{
				if(cRegKeyVersion.moveToFirst()){
					// If the token table holds several rows, the loop leaves the last row's
					// version in mVersionCheck.
					do{
						mVersionCheck = cRegKeyVersion.getString(Version);
					} while(cRegKeyVersion.moveToNext());
				}
			}
		}catch(Exception e)
		{

		}
		finally{
			if (cRegKeyVersion != null)
				cRegKeyVersion.close();
			if(mDataBase != null)
				mDataBase.close();
		}
		// The fragment instance keeps its fields while its view is destroyed and re-created, so
		// only the first view creation downloads and later ones rebind the cached list.
		if(mActionListModelList == null)
		{
			// When offline nothing is requested and the list stays empty.
			if (Utility.isConnectingToInternet(mainContext)) {
				if(mVersionCheck.equalsIgnoreCase("v1"))
				{
					AsynClassForActionListListing lAsynClassForActionListListing = new AsynClassForActionListListing();
					lAsynClassForActionListListing.execute();
				}
				else
				{
					new AsynClassForActionListListingForBigVersion().execute();
				}

			} 
		}
		else
		{
			if(mActionListModelList != null && mActionListModelList.size() > 0)
			{
				Action_List_Adapter mAdapter = new Action_List_Adapter(getActivity(),mActionListModelList);
				mActionListView.setAdapter(mAdapter);
				// With three lists, for example, this shows "You have 3 Action List".
				mSelectContactOnActionList.setText("You have "+mActionListModelList.size()+" Action List");
			}
		}
		mActionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {


			}					
		});

		handleScreenTrackingAnalytics();
		return myView;
	}
	//Keeps the hosting DashBoard activity as context

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity){
			mainContext = (DashBoard) context;
		}
	}
	//Method to implement google analytics for individual screen in spark
	private void handleScreenTrackingAnalytics() {
		lApp = (SmartBrokerApplication)getActivity().getApplication();
		com.google.android.gms.analytics.Tracker mTracker = lApp
				.getDefaultTracker();
		mTracker.setScreenName("Action_List_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}


	@Override
	public void onPause() {
		super.onPause();
		onSaveInstanceState(new Bundle());
	}
	/*******************************
	 * Method for Implementing ASynctask to make a request to the server
	 ******************************/
	public class AsynClassForActionListListing extends AsyncTask<String, String, String> {

		/**
		 * The dialog is created when the task object is constructed, so the task must be built
		 * while the fragment is attached to an activity.
		 */
		ProgressDialog mDialog = new ProgressDialog(getActivity());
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
			// Both the request and the parsing run here on the worker thread, and parsing replaces
			// mActionListModelList; any exception is swallowed.
			try 
			{
				lApp = (SmartBrokerApplication)getActivity().getApplication();

				if(lApp != null)
				{
					//the action list header service takes the user's credentials and domain as parameters
					URL json = new URL(Constants.sURL+"GetActionListHdr?UserName="+lApp.getUserName()+"&Pwd="+lApp.getPassword()+"&Domain="+lApp.getmDomain()); 
					String line = Utility.getHttpURLV1(json, getActivity());
					parseandSetJSON(line);
				}							


			} catch (Exception e) {
			}
			// The result is always null; onPostExecute reads the parsed list from the fragment
			// field instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			//ProgressDialog should be dismissed here 
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			} 
			// After the dialog is dismissed, it stops if the fragment has been detached, because
			// building the adapter needs an activity.
			if (getActivity() == null) return;
			if(mActionListModelList != null && mActionListModelList.size() > 0)
			{
				Action_List_Adapter mAdapter = new Action_List_Adapter(getActivity(),mActionListModelList);
				mActionListView.setAdapter(mAdapter);
				mSelectContactOnActionList.setText("You have "+mActionListModelList.size()+" Action List");			
			}
		}
	}

	/**
	 * Builds a fresh list only when the text is non-empty and parses as a JSON object. A missing
	 * GetActionListHdrResult array leaves an empty list, and optString turns missing keys into
	 * empty strings.
	 */
	private void parseandSetJSON(String line)
	{
		try
		{
			if(!TextUtils.isEmpty(line))
			{
				JSONObject lJsonResponse = new JSONObject(line);	
				if(lJsonResponse != null)
				{
					JSONArray lJSONListArr = lJsonResponse.optJSONArray("GetActionListHdrResult");
					mActionListModelList = new ArrayList<ActionListmodel>();

					if(lJSONListArr != null)
					{
						for(int i = 0;i<lJSONListArr.length();i++)
						{
							JSONObject lActionObject = lJSONListArr.optJSONObject(i);
							if(lActionObject != null)
							{
								mActionListmodel = new ActionListmodel();
								mActionListmodel.setActivityTypeCSV(lActionObject.optString("ActivityTypeCSV"));
								mActionListmodel.setAssignedTo(lActionObject.optString("AssignedTo"));
								mActionListmodel.setCreatedBy(lActionObject.optString("CreatedBy"));
								mActionListmodel.setDeleteFlag(lActionObject.optString("DeleteFlag"));
								mActionListmodel.setDetails(lActionObject.optString("Details"));
								mActionListmodel.setExpCompletionDate(lActionObject.optString("ExpCompletionDate"));
								mActionListmodel.setListID(lActionObject.optString("ListID"));
								mActionListmodel.setListName(lActionObject.optString("ListName"));
								mActionListmodel.setPeriodicity(lActionObject.optString("Periodicity"));
								mActionListmodel.setTasks(lActionObject.optString("Tasks"));
								mActionListmodel.setCount(lActionObject.optString("Count"));
								mActionListmodel.setCreatedOn(lActionObject.optString("CreatedOn"));
							}	
							mActionListModelList.add(mActionListmodel);
						}
					}
				}
			}
		}catch(Exception e){}
	}

	/**
	 * Request used for every version other than "v1": it calls GetActionListHdrV2 through
	 * Utility.getHttpURLV2 and checks a status code before parsing.
	 */
	private class AsynClassForActionListListingForBigVersion extends AsyncTask<String, String, String> {
		ProgressDialog mDialog = new ProgressDialog(getContext());
		String lStatus = "";
		String lMessage = "";
		String lStatusCode = "";
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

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
				// Cast from the application context, so the app's Application class must be
				// SmartBrokerApplication.
				SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity().getApplicationContext();
				if(lApp != null)
				{
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}
				// The endpoint path is the base URL, then the version number, then
				// "/GetActionListHdrV2/", then the user ID.
				URL json = new URL(Constants.sURL+Constants.sVersionNumber+"/GetActionListHdrV2/"+lApp.getUserID_BigVersion());
				String line = Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
				// A null or empty body leaves JsonResponse null, which onPostExecute treats as no
				// result.
				if (line != null && line.length() > 0) 
				{
					JsonResponse = line;
				}
			} catch (Exception e) {
				return null;
			}
			finally{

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
		protected void onPostExecute(String result) 
		{

			// ProgressDialog should be dismissed here
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (getActivity() == null) return;

			if (result != null && result.length() > 0) 
			{
				// The value from Utility.parseJSON is split on every comma and read as code,
				// status, message; "0,Success,OK", for example, gives code "0".
				String[] parts = Utility.parseJSON(result).split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}

			if (result != null && result.length() > 0) 
			{
				String[] parts = Utility.parseJSON(result).split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}
			if ((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0)) 
			{
				// Status "Failed" with code "100" clears the stored token and version info and
				// opens LoginMain, so the user must sign in again.
				if(lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
				{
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
					Intent i = new Intent(getActivity(),LoginMain.class);
					startActivity(i);
					// Zero animation ids make the switch to the login screen appear without a
					// transition.
					getActivity().overridePendingTransition(0, 0);
				}
			}

			// Only code "0" parses the data; otherwise any list already held by the fragment is
			// shown again below.
			if (result != null && (result.length() > 0) && lStatusCode.equalsIgnoreCase("0"))
			{
				parseAndSet(result);
			}
			if(mActionListModelList != null && mActionListModelList.size() > 0)
			{
				Action_List_Adapter mAdapter = new Action_List_Adapter(getActivity(),mActionListModelList);
				mActionListView.setAdapter(mAdapter);
				mSelectContactOnActionList.setText("You have "+mActionListModelList.size()+" Action List");			
			}
		}

		//*******************************************
		//Method to parse the JSOn Returned by web service
		//*******************************************
		private void parseAndSet(String result) 
		{
			try
			{
				// Stores Status and Message in the task fields and rebuilds the list from the
				// "Data" array, using the same field mapping as parseandSetJSON.
				JSONObject lJsonResponse = new JSONObject(result);	
				if(lJsonResponse != null && lJsonResponse != null)
				{
					lStatus = lJsonResponse.optString("Status");
					lMessage = lJsonResponse.optString("Message");
					JSONArray lJSONListArr = lJsonResponse.optJSONArray("Data");
					mActionListModelList = new ArrayList<ActionListmodel>();

					if(lJSONListArr != null)
					{
						for(int i = 0;i<lJSONListArr.length();i++)
						{
							JSONObject lActionObject = lJSONListArr.optJSONObject(i);
							if(lActionObject != null)
							{
								mActionListmodel = new ActionListmodel();
								mActionListmodel.setActivityTypeCSV(lActionObject.optString("ActivityTypeCSV"));
								mActionListmodel.setAssignedTo(lActionObject.optString("AssignedTo"));
								mActionListmodel.setCreatedBy(lActionObject.optString("CreatedBy"));
								mActionListmodel.setDeleteFlag(lActionObject.optString("DeleteFlag"));
								mActionListmodel.setDetails(lActionObject.optString("Details"));
								mActionListmodel.setExpCompletionDate(lActionObject.optString("ExpCompletionDate"));
								mActionListmodel.setListID(lActionObject.optString("ListID"));
								mActionListmodel.setListName(lActionObject.optString("ListName"));
								mActionListmodel.setPeriodicity(lActionObject.optString("Periodicity"));
								mActionListmodel.setTasks(lActionObject.optString("Tasks"));
								mActionListmodel.setCount(lActionObject.optString("Count"));
								mActionListmodel.setCreatedOn(lActionObject.optString("CreatedOn"));
							}	
							mActionListModelList.add(mActionListmodel);
						}
					}
				}
			}catch(Exception e){}
		}
	}	
}
