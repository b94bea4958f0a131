/*
 * Shows the details of one meeting, picked by the "MyMeetingId" argument, as a list inside the
 * DashBoard activity. onCreateView reads the stored API version from the local database and, when
 * online, starts one of two background tasks. The "v1" task calls GetMeetingDetl with user name,
 * password and domain as query parameters and parses the reply on the background thread. The other
 * task calls GetMeetingDetlV2 with a token, checks status fields and parses in onPostExecute. Both
 * tasks leave their result in the shared field mMy_Meeting_DrillDown_Model_List, which
 * onPostExecute binds to the list through My_Meeting_Listing_Adapter.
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
import com.pririvo.spark_sbs_IE.modelClasses.Contact;
import com.pririvo.spark_sbs_IE.modelClasses.My_Meeting_DrillDown_Model;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class My_Meeting_Listing extends Fragment {

	View myView;
	ListView listView;
	/**
	 * Holds the "Version" value read from the token table; "v1" selects the query-string task and
	 * any other value selects the token task.
	 */
	String mVersionCheck;
	/**
	 * Opened and closed only inside onCreateView, for the single version lookup.
	 */
	DataBaseAdapter mDataBase;
	String mMeetingId;
	/**
	 * Scratch fields written by both parsers; the list field is what onPostExecute binds to the
	 * view.
	 */
	ArrayList<Contact> mContactModelList;
	Contact mContactModel;
	My_Meeting_DrillDown_Model mMy_Meeting_DrillDown_Model;
	ArrayList<My_Meeting_DrillDown_Model> mMy_Meeting_DrillDown_Model_List;
	/**
	 * Filled by the token task's doInBackground from the application object, then passed to
	 * Utility.getHttpURLV2.
	 */
	String mUserID,mToken,mDomain;
	/**
	 * Set in onAttach; used for the connectivity check and as the context of the V2 request.
	 */
	DashBoard mainContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.my_meeting_listing, container, false);
		// The DashBoard toolbar controls are static fields, so this screen can show them directly.
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);

		// With no arguments mMeetingId stays null, and string concatenation puts the text "null"
		// into the request URLs.
		if(getArguments() != null)
		{
			mMeetingId = getArguments().getString("MyMeetingId");
		}

		listView = (ListView)myView.findViewById(R.id.listViewOnMeetingsListing);
		Cursor cRegKeyVersion = null;
		try{ 
			if(mDataBase == null)
				mDataBase = new DataBaseAdapter(getActivity());
			mDataBase.open();
			cRegKeyVersion = mDataBase.getTokenInfo();
			// The column index is looked up before the null check, so any failure here lands in
			// the empty catch and leaves mVersionCheck at its previous value.
			int Version = cRegKeyVersion .getColumnIndexOrThrow("Version");

			if(cRegKeyVersion != null && cRegKeyVersion.getCount() >0){ 
				if(cRegKeyVersion.moveToFirst()){
					// The loop visits every row, so with several rows the last row's Version wins.
					do
					{
						mVersionCheck = cRegKeyVersion .getString(Version);
					}while(cRegKeyVersion.moveToNext());
				}
				cRegKeyVersion.close();
			}
		}catch (Exception e) {}
		finally{
			// The finally block releases the cursor and the database on every path, including when
			// the lookup throws.
			if(cRegKeyVersion != null)
				cRegKeyVersion.close();
			if(mDataBase != null)
				mDataBase.close();
		}

		// When offline no task runs and the list stays empty, but the screen view is still
		// reported below.
		if( Utility.isConnectingToInternet(mainContext))
		{
			if(mVersionCheck.equalsIgnoreCase("v1"))
			{
				new AsynClassForMyMeeting().execute();
			}
			else
			{
				// The "" argument is ignored by the task's doInBackground.
				new AsynClassForMyMeetingForBigVersion().execute("");
			}
		}

		handleScreenTrackingAnalytics();
		return  myView;
	}

	//***********************************************************************//
	@Override public void onAttach(Context context) {
		super.onAttach(context);
		// Only an Activity context is cast to DashBoard; any other context leaves mainContext
		// null.
		if (context instanceof Activity){
			mainContext =(DashBoard) context;
		}
	}

	//**************************************************************************
	//Screen view analytics
		private void handleScreenTrackingAnalytics() {
			//Get tracker.
			SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();
			// Each time the view is created, one screen view named "My_Meeting_Listing" goes to
			// the application's default analytics tracker.
			Tracker mTracker = lApp.getDefaultTracker();
			// Set screen name.
			mTracker.setScreenName("My_Meeting_Listing");
			// Send a screen view.
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());	
		}	
	//**************************************************************************

	public class AsynClassForMyMeeting extends AsyncTask<String , String , String>
	{
		/**
		 * The dialog is built from getActivity() when the task object is constructed, so the task
		 * must be created while the fragment is attached.
		 */
		ProgressDialog mDialog = new ProgressDialog(getActivity());
		/**
		 * Set only when doInBackground throws; onPostExecute reads it on the UI thread to decide
		 * on the failure toast.
		 */
		private boolean mLoadFailed = false;

		@Override
		protected void onPreExecute() {

			mDialog.setMessage("Please wait.");
			// Touches outside do not dismiss the dialog; onPostExecute dismisses it.
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}


		@Override
		protected String doInBackground(String... params) {

			try{
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();
				if(lApp != null){
					// The v1 endpoint takes the meeting id, user name, password and domain as
					// query parameters.
					URL json = new URL( Constants.sURL + "GetMeetingDetl?MeetID=" + mMeetingId + "&UserName=" + lApp.getUserName() +"&Pwd=" + lApp.getPassword() +"&Domain=" + lApp.getmDomain());
					String line = Utility.getHttpURLV1(json,getActivity());
					// Parsing runs on the background thread and writes the fragment's list field,
					// which onPostExecute reads after the task finishes.
					parseandSetJSON(line);
				}
			}
			catch(Exception e){
				mLoadFailed = true;
			}
			// Always returns null; the result travels through the fragment fields, not the return
			// value.
			return null;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			// If the fragment was detached while the request ran, it stops before touching views
			// or showing toasts.
			if(getActivity() == null)
				return;

			// The toast and the list binding are independent: the list is bound whenever a parse
			// left at least one model in the field.
			if(mLoadFailed)
				Toast.makeText(getActivity(), "Unable to load meeting details. Please try again.", Toast.LENGTH_LONG).show();


			if(mMy_Meeting_DrillDown_Model_List != null && mMy_Meeting_DrillDown_Model_List.size() >0 )
			{
				My_Meeting_Listing_Adapter mAdapter = new My_Meeting_Listing_Adapter(getActivity(), mMy_Meeting_DrillDown_Model_List);
				listView.setAdapter(mAdapter);
			}

		}

	}

	/**
	 * Builds one meeting model from the "GetMeetingDetlResult" object and wraps it in a new
	 * one-item list. For example
	 * {"GetMeetingDetlResult":{"Title":"T","Contacts":[{"key":"N","value":"C"}],"User":["u"]}}
	 * gives a model titled "T" with one contact named "N" at company "C" and users ["u"]. If the
	 * result object is missing the list field is left unchanged, and malformed JSON is caught and
	 * ignored.
	 */
	private void parseandSetJSON(String line) {

		try{
			JSONObject lJsonResponse = new JSONObject(line);
			if(lJsonResponse != null)
			{
				// optJSONObject returns null when the key is absent or not an object, which skips
				// all model building.
				JSONObject lJSONObj = lJsonResponse.optJSONObject("GetMeetingDetlResult");

				if(lJSONObj != null )
				{

					mMy_Meeting_DrillDown_Model_List = new ArrayList<My_Meeting_DrillDown_Model>();
					mMy_Meeting_DrillDown_Model = new My_Meeting_DrillDown_Model();
					// optString yields "" for missing keys, so absent fields appear as empty text
					// in the row.
					mMy_Meeting_DrillDown_Model.setDescription( lJSONObj.optString("Description") );
					mMy_Meeting_DrillDown_Model.setEndTime(lJSONObj.optString("EndTime"));
					mMy_Meeting_DrillDown_Model.setID(lJSONObj.optString("ID"));
					mMy_Meeting_DrillDown_Model.setLocation(lJSONObj.optString("Location"));
					mMy_Meeting_DrillDown_Model.setOrganizer(lJSONObj.optString("Organizer"));
					mMy_Meeting_DrillDown_Model.setStartTime(lJSONObj.optString("StartTime"));
					mMy_Meeting_DrillDown_Model.setTitle(lJSONObj.optString("Title"));

					//Add ContactArray.
					JSONArray lContactArray = lJSONObj.optJSONArray("Contacts");
					// Without a "Contacts" array the model's contact list is never set; the
					// adapter checks it for null.
					if(lContactArray != null)
					{
						mContactModelList = new ArrayList<Contact>();
						for( int i = 0; i< lContactArray.length(); i++)
						{
							JSONObject  lContactObject = lContactArray.optJSONObject(i);
							if(lContactObject != null)
							{
								mContactModel = new Contact();
								// Each contact's "key" becomes its name and "value" its company.
								mContactModel.setName(lContactObject.optString("key"));
								mContactModel.setCompany(lContactObject.optString("value"));
							}
							mContactModelList.add(mContactModel);
						}
						mMy_Meeting_DrillDown_Model.setContactList(mContactModelList);
					}

					//Add User
					ArrayList<String> lUsersList = new ArrayList<String>(); 
					// Without a "User" array the model's user list is never set, and the adapter
					// then shows no participants line.
					JSONArray lUsersArray = lJSONObj.optJSONArray("User");
					if(lUsersArray != null)
					{
						for (int i = 0 ; i < lUsersArray.length(); i++) {
							lUsersList.add(lUsersArray.optString(i));
						}
						mMy_Meeting_DrillDown_Model.setUser(lUsersList);
					}

					mMy_Meeting_DrillDown_Model_List.add(mMy_Meeting_DrillDown_Model);
				}
			}
		}
		catch(Exception e){}
	}

	//****************************1st AsyncCall For Big Version*************************
	private class AsynClassForMyMeetingForBigVersion extends AsyncTask<String, String, String> {

		/**
		 * Uses getContext() at construction, so the task must be created while the fragment is
		 * attached.
		 */
		ProgressDialog mDialog = new ProgressDialog(getContext());
		/**
		 * Status code, status and message are filled from the reply in onPostExecute; they start
		 * as "" so the checks there see empty strings when there is no reply.
		 */
		String lStatus ="" ;
		String lMessage = "";
		String lStatusCode = "";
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
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
				if(lApp != null)
				{
					// Stored in fragment fields so the same values are passed to getHttpURLV2
					// below.
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}
				// The path is sURL, then the version number, then
				// "/GetMeetingDetlV2/<meetingId>/<userId>"; for meeting 42 and user 7 it ends in
				// "GetMeetingDetlV2/42/7".
				URL json = new URL(Constants.sURL+ Constants.sVersionNumber + "/"+ "GetMeetingDetlV2/"+mMeetingId+"/"+lApp.getUserID_BigVersion());
				String line = Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
				// An empty reply leaves JsonResponse null, so onPostExecute skips both the status
				// check and the parsing.
				if(line != null && line.length() >0){
					JsonResponse = line;
				}
				return  JsonResponse;

			} catch (Exception e) {
				// Any exception returns null and is handled like an empty reply: no toast, no
				// logout, no parsing.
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

			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			if(getActivity() == null)
				return;

			if(result != null && result.length() >0)
			{
				// Utility.parseJSON's text is split on commas into code, status and message, and
				// indexes 0 to 2 must exist. For example "0,Success,OK" gives code "0", status
				// "Success" and message "OK"; a message that contains a comma is cut at that
				// comma.
				String[] mResultStrings =  Utility.parseJSON(result).split(",");
				lStatusCode = mResultStrings[0];
				lStatus = mResultStrings[1];
				lMessage = mResultStrings[2];
			}

			if (result != null  && result.length() >0) {
				String[] mResultStrings =  Utility.parseJSON(result).split(",");
				lStatusCode = mResultStrings[0];
				lStatus = mResultStrings[1];
				lMessage = mResultStrings[2];
			}

			// Whatever the length checks find, the equalsIgnoreCase calls require status "Failed"
			// and code "100", ignoring case.
			if( ( (lStatus != null && lStatus.length() >0) || (lStatusCode != null && lStatusCode.length() >0 && lMessage !=null && lMessage.length() >0))
					&& lStatus.equalsIgnoreCase("Failed")  && lStatusCode.equalsIgnoreCase("100") )
			{
				Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();

				//If Status = "Failed" and "StateCode" = 100 then clear token, domain and userID from BigVersionTable.
				DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
				try{
					dbAdapter.open();
					dbAdapter.deleteTokenInfo();
					dbAdapter.deleteBigVersionInfo();

				} catch(SQLException lEx) {

				} finally {
					dbAdapter.close();
				}
				//Calling LoginMain class if Status = "Failed" and "StateCode" = 100
				Intent i = new Intent(getActivity(), LoginMain.class);
				startActivity(i);
				// Zero animation ids turn off the activity transition.
				getActivity().overridePendingTransition(0, 0);
			}

			// Parsing happens only for code "0"; other codes skip it, and the binding below still
			// uses whatever list the field already holds.
			if(result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0"))
			{ 
				parseAndSet(result);
			}
			if(mMy_Meeting_DrillDown_Model_List != null && mMy_Meeting_DrillDown_Model_List.size() >0)
			{
				My_Meeting_Listing_Adapter mAdapter = new My_Meeting_Listing_Adapter(getActivity(), mMy_Meeting_DrillDown_Model_List);
				listView.setAdapter(mAdapter);
			}

		}

		/**
		 * Reads "Status" and "Message", then turns each object in the "Data" array into a meeting
		 * model, using the same field mapping as parseandSetJSON. A missing "Data" array leaves
		 * the list field unchanged, and parse errors are caught and ignored.
		 */
		private void parseAndSet(String result) {

			try{
				JSONObject lJsonResponse = new JSONObject(result);
				if(lJsonResponse != null)
				{
					if(lJsonResponse != null)
					{
						// These overwrite the status and message that onPostExecute has already
						// checked, so they only affect later reads of these fields.
						lStatus = lJsonResponse.optString("Status");
						lMessage = lJsonResponse.optString("Message");

						JSONArray lJSONLine=lJsonResponse.optJSONArray("Data");
						if(lJSONLine != null){
							for(int j=0;j<lJSONLine.length();j++){
								JSONObject lJSONObj=lJSONLine.optJSONObject(j);
								if(lJSONObj != null)
								{
									mMy_Meeting_DrillDown_Model_List = new ArrayList<My_Meeting_DrillDown_Model>();
									mMy_Meeting_DrillDown_Model = new My_Meeting_DrillDown_Model();
									mMy_Meeting_DrillDown_Model.setDescription( lJSONObj.optString("Description") );
									mMy_Meeting_DrillDown_Model.setEndTime(lJSONObj.optString("EndTime"));
									mMy_Meeting_DrillDown_Model.setID(lJSONObj.optString("ID"));
									mMy_Meeting_DrillDown_Model.setLocation(lJSONObj.optString("Location"));
									mMy_Meeting_DrillDown_Model.setOrganizer(lJSONObj.optString("Organizer"));
									mMy_Meeting_DrillDown_Model.setStartTime(lJSONObj.optString("StartTime"));
									mMy_Meeting_DrillDown_Model.setTitle(lJSONObj.optString("Title"));
									//Add ContactArray.
									JSONArray lContactArray = lJSONObj.optJSONArray("Contacts");
									if(lContactArray != null)
									{
										mContactModelList = new ArrayList<Contact>();
										for( int i = 0; i< lContactArray.length(); i++)
										{
											JSONObject  lContactObject = lContactArray.optJSONObject(i);
											if(lContactObject != null)
											{
												mContactModel = new Contact();
												// As in the v1 parser, "key" maps to the contact's
												// name and "value" to its company.
												mContactModel.setName(lContactObject.optString("key"));
												mContactModel.setCompany(lContactObject.optString("value"));
											}
											mContactModelList.add(mContactModel);
										}
										mMy_Meeting_DrillDown_Model.setContactList(mContactModelList);
									}

									//Add User
									ArrayList<String> lUsersList = new ArrayList<String>(); 
									JSONArray lUsersArray = lJSONObj.optJSONArray("User");
									if(lUsersArray != null)
									{
										for (int i = 0 ; i < lUsersArray.length(); i++) {
											lUsersList.add(lUsersArray.optString(i));
										}
										mMy_Meeting_DrillDown_Model.setUser(lUsersList);
									}

									mMy_Meeting_DrillDown_Model_List.add(mMy_Meeting_DrillDown_Model);
								}
							}
						}
					}//JsonObject != null
				}

			} catch(Exception lEx){ }
		}
	}
}
