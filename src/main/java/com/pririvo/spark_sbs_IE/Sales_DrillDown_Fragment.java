/*
 * Shows the contacts for one drill-down type and age bucket, fetched from a server and rendered
 * through Sales_DrillDown_Adapter. onCreateView reads the Type and age arguments, sets the
 * DashBoard header, and reads a stored Version value from the local database. That value picks the
 * request task: the V1 task sends user name, password and domain as query parameters, while the
 * other passes a token and user ID to Utility.getHttpURLV2. The chosen task parses the response
 * into the shared field mSales_DrillDown_Model_List. Its onPostExecute then binds that list to the
 * ListView and shows or hides the whole view depending on whether the list has rows.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.Sales_DrillDown_Model;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sales_DrillDown_Fragment  extends Fragment{
	
	TextView mselectContactOnSalesDrillDown;
	ListView mSalesDrillDown;
	ArrayList<Sales_DrillDown_Model> mSales_DrillDown_Model_List;
	Sales_DrillDown_Model mSales_drilldown_Fragment_Model;
	View myView;
	/**
	 * Filled from different sources before a request is built: mType and mAge from the fragment
	 * arguments, mVersionCheck from the local token table, and mUserID, mDomain and mToken from
	 * the application object in the big-version task.
	 */
	String mType,mAge,mUserID,mDomain,mToken,mVersionCheck;
	DataBaseAdapter mDataBase;
	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreateView. It is the Context
	 * for the connectivity check and for the V2 HTTP call.
	 */
	DashBoard mainContext;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.sales_drill_down_fragment, container, false);
		if(getArguments() != null){
			mType = getArguments().getString("Type");
			mAge = getArguments().getString("age");
		}
		
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		
		// Only these four exact age strings change the header; any other value leaves the existing
		// title. For example, "30 to 60" shows "31 To 60 Days".
		if(mAge != null && mAge.length() > 0){
			if("7 days".equals(mAge)){
				DashBoard.sHeaderTextView.setText("<7 Days");
			}
			if("7 to 30".equals(mAge)){
				DashBoard.sHeaderTextView.setText("7 To 30 Days");
			}
			if("30 to 60".equals(mAge)){
				DashBoard.sHeaderTextView.setText("31 To 60 Days");
			}
			if("More 60".equals(mAge)){
				DashBoard.sHeaderTextView.setText(">60 Days");	
			}
		}
		
		
		// Reads the Version column of the token table. With several rows the loop keeps the last
		// row's value. A failed read is ignored, and the finally block still closes the database.
		try {
			if (mDataBase == null) { mDataBase = new DataBaseAdapter(getActivity());}
			mDataBase.open();
			Cursor cRegKeyVersion = mDataBase.getTokenInfo();
			int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");
			if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0) {
				if (cRegKeyVersion.moveToFirst()) {
					do {
						mVersionCheck = cRegKeyVersion.getString(Version);
					}while (cRegKeyVersion.moveToNext());
				}
			}
			if (cRegKeyVersion != null) { cRegKeyVersion.close(); }
		} catch (Exception exception) {}
		finally{
			if (mDataBase != null) { mDataBase.close();}
		}
		
		// The cast requires the host activity to be a DashBoard, and closeButtonClick runs on it
		// before any list request starts.
		DashBoard lDashboardActivity = (DashBoard) getActivity();
		lDashboardActivity.closeButtonClick();
		
		mselectContactOnSalesDrillDown = (TextView) myView.findViewById(R.id.selectContactOnContactList);
		mSalesDrillDown = (ListView) myView.findViewById(R.id.listViewOnSalesDrillDown);
		
		// When offline no request starts and the inflated view stays as laid out. A version of
		// "v1" in any letter case picks the query-string endpoint; any other value picks the
		// token-based endpoint.
		if (Utility.isConnectingToInternet(mainContext)) {
			if(mVersionCheck.equalsIgnoreCase("v1")){
				new AsynClassForSalesDrillDown().execute();	
			}else{
				new AsynClassForSalesDrillDownForBigVersion().execute();
			}
		}
		handleScreenTrackingAnalytics();
		return myView;
	}
	
	
	@Override
	public void onAttach(Context context) {
	    super.onAttach(context);
	    if (context instanceof Activity){
	        mainContext =(DashBoard) context;
	    }
	}

	
	/**
	 * Sends one screen-view hit, with the fixed screen name Sales_DrillDown_Fragment, to the
	 * application's default tracker each time the view is created.
	 */
	private void handleScreenTrackingAnalytics() {
		SmartBrokerApplication lApp =(SmartBrokerApplication) getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName("Sales_DrillDown_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/** This method will get JSON data and Parse that data and will set into model class*/
	private void parseandSetJSON(String line){
		try{
			JSONObject lJsonResponse =new JSONObject(line);
			if(lJsonResponse != null){
				// Rows come from the GetNoTouchDrillDownResult array. If that key is absent or is
				// not an array, the list keeps its earlier contents. Otherwise a fresh list
				// replaces the old one, so rows from an earlier call are dropped.
				JSONArray lContactArr = lJsonResponse.optJSONArray("GetNoTouchDrillDownResult");
				if(lContactArr != null){
					mSales_DrillDown_Model_List = new ArrayList<Sales_DrillDown_Model>();
					for(int i =0;i<lContactArr.length();i++){
						mSales_drilldown_Fragment_Model = new Sales_DrillDown_Model();
						JSONObject lDrillDownArr = lContactArr.optJSONObject(i);
						// An element that is not an object still adds a model, with no fields set.
						// optString returns an empty string for any absent key.
						if(lDrillDownArr != null){
							mSales_drilldown_Fragment_Model.setActivityname(lDrillDownArr.optString("Activityname"));
							mSales_drilldown_Fragment_Model.setCompanyName(lDrillDownArr.optString("CompanyName"));
							mSales_drilldown_Fragment_Model.setContactName(lDrillDownArr.optString("ContactName"));
							mSales_drilldown_Fragment_Model.setLastContact(lDrillDownArr.optString("LastContact"));
							mSales_drilldown_Fragment_Model.setContactID(lDrillDownArr.optString("ContactID"));
							mSales_drilldown_Fragment_Model.setMobPhn(lDrillDownArr.optString("MobPhn"));
							mSales_drilldown_Fragment_Model.setOfficePhn(lDrillDownArr.optString("OfficePhn"));
							mSales_drilldown_Fragment_Model.setOtherPhn(lDrillDownArr.optString("OtherPhn"));
							mSales_drilldown_Fragment_Model.setPendingCount(lDrillDownArr.optString("PendingCount"));
							mSales_drilldown_Fragment_Model.setReadOn(lDrillDownArr.optString("ReadOn"));
							mSales_drilldown_Fragment_Model.setSource(lDrillDownArr.optString("Source"));
							mSales_drilldown_Fragment_Model.setID(lDrillDownArr.optString("ID"));
						}
						mSales_DrillDown_Model_List.add(mSales_drilldown_Fragment_Model);
					}
				}
			}
		}
		catch(Exception e){}
	}
	
	/** This method will get JSON data and Parse that data and will set into model class*/
	private void parseandSetMandatedJSON(String line){
		try{
			JSONObject lJsonResponse =new JSONObject(line);
			if(lJsonResponse != null){
				// Reads the same array and fields as parseandSetJSON, except that ID is not copied
				// into the model.
				JSONArray lContactArr = lJsonResponse.optJSONArray("GetNoTouchDrillDownResult");
				if(lContactArr != null){
					mSales_DrillDown_Model_List = new ArrayList<Sales_DrillDown_Model>();
					for(int i =0;i<lContactArr.length();i++){
						mSales_drilldown_Fragment_Model = new Sales_DrillDown_Model();
						JSONObject lDrillDownArr = lContactArr.optJSONObject(i);
						if(lDrillDownArr != null){
							mSales_drilldown_Fragment_Model.setActivityname(lDrillDownArr.optString("Activityname"));
							mSales_drilldown_Fragment_Model.setCompanyName(lDrillDownArr.optString("CompanyName"));
							mSales_drilldown_Fragment_Model.setContactName(lDrillDownArr.optString("ContactName"));
							mSales_drilldown_Fragment_Model.setLastContact(lDrillDownArr.optString("LastContact"));
							mSales_drilldown_Fragment_Model.setContactID(lDrillDownArr.optString("ContactID"));
							mSales_drilldown_Fragment_Model.setMobPhn(lDrillDownArr.optString("MobPhn"));
							mSales_drilldown_Fragment_Model.setOfficePhn(lDrillDownArr.optString("OfficePhn"));
							mSales_drilldown_Fragment_Model.setOtherPhn(lDrillDownArr.optString("OtherPhn"));
							mSales_drilldown_Fragment_Model.setPendingCount(lDrillDownArr.optString("PendingCount"));
							mSales_drilldown_Fragment_Model.setReadOn(lDrillDownArr.optString("ReadOn"));
							mSales_drilldown_Fragment_Model.setSource(lDrillDownArr.optString("Source"));
						}
						mSales_DrillDown_Model_List.add(mSales_drilldown_Fragment_Model);
					}
				}
			}
		}
		catch(Exception e){}
	}
	
	/** This Async class will get drill-down data from server */
	public class AsynClassForSalesDrillDown extends AsyncTask<String, String, String >{
		/**
		 * Built when the task object is constructed, so getActivity() must be non-null at that
		 * moment; construction inside onCreateView meets this.
		 */
		ProgressDialog mDialog =new ProgressDialog(getActivity());
		@Override
		protected void onPreExecute() {
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}


		@Override
		protected String doInBackground(String... params) {
			try{
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();
				if(lApp != null){
				
					// Spaces in the age are encoded before the URL is built, so "7 to 30" becomes
					// "7%20to%2030". The encoded value is written back into the mAge field.
					if(mAge != null && mAge.length()>0 && mAge.contains(" ")){
						mAge = mAge.replace(" ", "%20");
					}
					URL json = new URL(Constants.sURL+"GetNoTouchDrillDown?Type="+mType+"&age="+mAge+"&UserName="+lApp.getUserName()+"&Pwd="+lApp.getPassword()+"&Domain="+lApp.getmDomain());
					// Parsing runs on the background thread and fills mSales_DrillDown_Model_List.
					// Any exception, including a network failure, leaves the list as it was, and
					// the task always returns null.
					String line =Utility.getHttpURLV1(json, getActivity());
					parseandSetJSON(line);
				}
			}
			catch(Exception e){}
			return null;
		} 

		@Override
		protected void onPostExecute(String result){
			if (mDialog != null && mDialog.isShowing()) {mDialog.dismiss();}
			// The dialog is dismissed first so it cannot stay on screen. If the fragment is no
			// longer attached, no views are touched.
			if (getActivity() == null) return;
			// A missing or empty list hides the whole fragment view instead of showing an empty
			// list.
			if(mSales_DrillDown_Model_List != null && mSales_DrillDown_Model_List.size()>0){
				Sales_DrillDown_Adapter mAdapter = new Sales_DrillDown_Adapter(getActivity(), mSales_DrillDown_Model_List);
				mSalesDrillDown.setAdapter(mAdapter);
				mselectContactOnSalesDrillDown.setText("You have "+mSales_DrillDown_Model_List.size()+" Contact(s)");
				myView.setVisibility(View.VISIBLE);
			}else{
				myView.setVisibility(View.GONE);
			}
		}
	}

	
	
	/** This Async class will get mandate drill-down data from server */
	public class AsynClassForMandatedDrillDown extends AsyncTask<String, String, String >{
		ProgressDialog mDialog =new ProgressDialog(getActivity());
		@Override
		protected void onPreExecute() {
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}


		@Override
		protected String doInBackground(String... params) {
			try{
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();
				if(lApp != null){
					// The path segments follow this order: the literal age, then user name,
					// password and domain.
					URL json = new URL(Constants.sURL+"GetNoTouchMandateDrillDown/age"+"/"+lApp.getUserName()+"/"+lApp.getPassword()+"/"+lApp.getmDomain());
					String line =Utility.getHttpURLV1(json, getActivity());
					parseandSetMandatedJSON(line);
				}
			}
			catch(Exception e){}
			return null;
		} 

		@Override
		protected void onPostExecute(String result){
			if (mDialog != null && mDialog.isShowing()) {mDialog.dismiss();}
			if (getActivity() == null) return;
			// Unlike the other two tasks, an empty result leaves the view's visibility unchanged.
			if(mSales_DrillDown_Model_List != null && mSales_DrillDown_Model_List.size()>0){
				Sales_DrillDown_Adapter mAdapter = new Sales_DrillDown_Adapter(getActivity(), mSales_DrillDown_Model_List);
				mSalesDrillDown.setAdapter(mAdapter);
				mselectContactOnSalesDrillDown.setText("You have "+mSales_DrillDown_Model_List.size()+" Contact(s)");
			}
		}
	}
	
	
	/**
	 * Token-based request path. doInBackground only fetches the raw response text. onPostExecute
	 * reads the status fields, handles an expired session, and parses the rows only on success.
	 */
	private class AsynClassForSalesDrillDownForBigVersion extends AsyncTask<String, String, String > {
		ProgressDialog mDialog = new ProgressDialog(getContext());
		String lStatus ="";
		String lMessage ="";
		String lStatusCode ="";
		/**
		 * Stays null unless the HTTP call returns a non-empty line. It is the value handed to
		 * onPostExecute as result.
		 */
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
				SmartBrokerApplication lApp =(SmartBrokerApplication)getActivity().getApplicationContext();
				if(lApp != null){
					// The user ID and token read here are passed to Utility.getHttpURLV2 together
					// with the request URL below.
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}

				if(mAge != null && mAge.length()>0 && mAge.contains(" ")){
					mAge = mAge.replace(" ", "%20");
				}

				// The version number, type, encoded age and user ID become path segments, for
				// example .../GetNoTouchDrillDownV2/<type>/7%20to%2030/<user id>.
				URL json = new URL(Constants.sURL+Constants.sVersionNumber+"/"+"GetNoTouchDrillDownV2/"+mType+"/"+mAge+"/"+lApp.getUserID_BigVersion());
				String line =Utility.getHttpURLV2(json, mToken, mUserID, mainContext);
				if(line != null && line.length()>0){JsonResponse =line;}
			}
			catch(Exception e){}
			finally{
				if (urlConnection != null) {urlConnection.disconnect();}
				if (reader != null) {
					try {reader.close();} catch (final IOException ignored) {}
				}
			}
			return JsonResponse;
		} 

		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing()) {mDialog.dismiss();}
			if (getActivity() == null) return;

			if(result != null && result.length()>0){
				// Utility.parseJSON yields a comma-separated string, read in order as status code,
				// status and message. A message that contains a comma keeps only the text before
				// its first comma.
				String[] parts = Utility.parseJSON(result).split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}

			if(result != null && result.length()>0){
				String[] parts = Utility.parseJSON(result).split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];

			}
			// A status of Failed together with code 100 shows the server message, deletes the
			// stored token and big-version rows, and opens LoginMain so the user signs in again.
			if((lStatus != null && lStatus.length()>0) || lStatusCode != null && lStatusCode.length()>0 && lMessage != null && lMessage.length()>0){
				if(lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")){
					Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
					DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();
					} catch (SQLException e) {} finally { dbAdapter.close(); }
					Intent i = new Intent(getActivity(), LoginMain.class);
					startActivity(i);
					getActivity().overridePendingTransition(0, 0);
				}
			}

			// Rows are parsed only when the status code is "0". With any other code the list keeps
			// its earlier state, which is null on a first load, and the view is hidden below.
			if(result != null && result.length()>0 && lStatusCode.equalsIgnoreCase("0")){
				parseAndSet(result);
			}
			if(mSales_DrillDown_Model_List != null && mSales_DrillDown_Model_List.size()>0){
				Sales_DrillDown_Adapter mAdapter = new Sales_DrillDown_Adapter(getActivity(), mSales_DrillDown_Model_List);
				mSalesDrillDown.setAdapter(mAdapter);
				mselectContactOnSalesDrillDown.setText("You have "+mSales_DrillDown_Model_List.size()+" Contact(s)");
				myView.setVisibility(View.VISIBLE);
			}else{
				myView.setVisibility(View.GONE);
			}
		}

		/**
		 * Runs on the main thread from onPostExecute. It also refreshes lStatus and lMessage from
		 * the Status and Message keys. Rows are built from the Data array as in parseandSetJSON,
		 * including ID. A missing Data array leaves the list unchanged, and parse errors are
		 * ignored.
		 */
		private void parseAndSet(String result) {
			try{
				JSONObject lJsonResponse = new JSONObject(result);
				if(lJsonResponse != null){
					if(lJsonResponse != null){
						lStatus = lJsonResponse.optString("Status");
						lMessage = lJsonResponse.optString("Message");
						JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
						if(lJSONLine != null){
							mSales_DrillDown_Model_List = new ArrayList<Sales_DrillDown_Model>();
							for(int i =0;i<lJSONLine.length();i++){
								mSales_drilldown_Fragment_Model = new Sales_DrillDown_Model();
								JSONObject lDrillDownArr = lJSONLine.optJSONObject(i);
								if(lDrillDownArr != null){
									mSales_drilldown_Fragment_Model.setActivityname(lDrillDownArr.optString("Activityname"));
									mSales_drilldown_Fragment_Model.setCompanyName(lDrillDownArr.optString("CompanyName"));
									mSales_drilldown_Fragment_Model.setContactName(lDrillDownArr.optString("ContactName"));
									mSales_drilldown_Fragment_Model.setLastContact(lDrillDownArr.optString("LastContact"));
									mSales_drilldown_Fragment_Model.setContactID(lDrillDownArr.optString("ContactID"));
									mSales_drilldown_Fragment_Model.setMobPhn(lDrillDownArr.optString("MobPhn"));
									mSales_drilldown_Fragment_Model.setOfficePhn(lDrillDownArr.optString("OfficePhn"));
									mSales_drilldown_Fragment_Model.setOtherPhn(lDrillDownArr.optString("OtherPhn"));
									mSales_drilldown_Fragment_Model.setPendingCount(lDrillDownArr.optString("PendingCount"));
									mSales_drilldown_Fragment_Model.setReadOn(lDrillDownArr.optString("ReadOn"));
									mSales_drilldown_Fragment_Model.setSource(lDrillDownArr.optString("Source"));
									mSales_drilldown_Fragment_Model.setID(lDrillDownArr.optString("ID"));
								}
								mSales_DrillDown_Model_List.add(mSales_drilldown_Fragment_Model);
							}

						}
					}
				}
			}

			catch(Exception localException){
			}
		}
	}
}
