package com.pririvo.spark_sbs_IE;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.pririvo.spark_sbs_IE.modelClasses.Assign_LogActivity_Model;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_Tag_Model;
import com.pririvo.spark_sbs_IE.modelClasses.Log_Activity_Model;
import com.pririvo.spark_sbs_IE.modelClasses.ShareUsers_LogActivity_Model;
import com.pririvo.spark_sbs_IE.modelClasses.Users_LogActivity_Model;
import com.pririvo.spark_sbs_IE.modelClasses.Users_LogActivity_Participants_Model;
import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Log activity screen. Its background tasks load activity types, users and tags
 * and push the results into the screen's views.
 */
public class Log_Activity_Fragment extends Fragment{

	
	
    DashBoard mainContext;
    
    String mDomain;
    
    String mUserID;
    
    String mToken;
	
	
	TextView mContactNameTv;
	
	
	
	TextView mMeetingOriginator;
	
	
	HashMap<String, String> mActivityHashMap;
	
	
	HashMap<String, String> mSaveIDHashMap;
	
	
	Log_Activity_Model mLog_Activity_Model;	
	
	
	ArrayList<Log_Activity_Model> Log_Activity_ArrayList;
	
	
	String [] mUsersArray;
	
	
	Users_LogActivity_Model mUsers_LogActivity_Model;
	
	
	ArrayList<Users_LogActivity_Model> mUsers_LogActivity_Model_List;
	
	
	HashMap<String, String> mUserHashMap;
	
	
	ShareUsers_LogActivity_Model mShareUsers_LogActivity_Model;
	
	
	ArrayList<ShareUsers_LogActivity_Model> mShareUsers_LogActivity_Model_List;
	
	
	Assign_LogActivity_Model mAssign_LogActivity_Model;
	
	
	ArrayList<Assign_LogActivity_Model> mAssign_LogActivity_List;
	
	
	ArrayList<Users_LogActivity_Participants_Model> mUsers_LogActivity_Participants_List; 
	
	
	HashMap<String, String> mPartcipantsHashMap;
	
	
	Users_LogActivity_Participants_Model mUsers_LogActivity_Participants_Model;
	
	
	Spinner mSpinnerType;
	
	
	Spinner mLocationSpinner;
	
	
	
	
	MultiAutoCompleteTextView mAutoCompleteTagEt;	
	
	
	ArrayList<AutoComplete_Tag_Model> mAutoComplete_Tag_List;
	
	
	HashMap<String, String> mAutoCompleteTag_HashMap;
	
	
	AutoComplete_Tag_Model mAutoComplete_Tag_Model; 
	
	AutoComplete_Tag_Adapter mAdapterTag;	
	
	
	ProgressDialog mDialog;
	
	
	TextView mTodayDateTv;
	
	
	TextView mResolutionDate_TV;
	
	
	String mContactName;
	
	
	/**
	 * The leading empty string makes the first spinner item blank.
	 */
	String [] mLocationArray = new String [] {"","Client Office","Company Office" , "Others"};
	
	String [] mActivityTypeArray;	
	
	
	String mSearch;
	
	
	/**
	 * Loads activity types and users, fills the type and location spinners, the contact and
	 * originator labels and both date fields, then starts the groups load.
	 */
	private class AsynClassForLogActivityForBigVersion  extends AsyncTask<String, String, String> 
	{
		
		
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
			try {				
				
				SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity()
						.getApplicationContext();
				if(lApp!=null){
					// The user ID, domain and token are re-read before each request, so the call
					// uses the values stored in the application at that moment.
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}
				
				
				URL json = new URL(Constants.sURL+Constants.sVersionNumber+ "/BindActivityTypeV2/"
						+ lApp.getUserID_BigVersion());
				
				
				String line = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);
				
				
				if(line!=null && line.length() > 0){
					JsonResponse = line;
				}
				return JsonResponse;				
			} 
			catch (Exception e) {
				return null;
			}
			
			finally {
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
			if(result != null && result.length() > 0){
				
				
				// Utility.parseJSON must return at least three comma-separated fields, in the
				// order status code, status, message. Any commas inside the message split it
				// further, so only the part before the first comma reaches lMessage.
				String[] parts = Utility.parseJSON(result).split(",");	
				
				lStatusCode = parts[0];	
				
				lStatus = parts[1];	
				
				lMessage = parts[2];	
				
			}			
			
			
			if((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && 
					lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0))
			{
				// An empty or null result leaves lStatus as "", so this branch is skipped and no
				// logout happens.
				if(lStatus.equalsIgnoreCase("Failed"))
				{					
					// Status "Failed" with code "100" shows the message, clears the stored token
					// and big-version data, and opens the login screen. A failed database open
					// skips the deletes but still moves to login.
					if(lStatusCode.equalsIgnoreCase("100"))
					{
					// A duration of 1 is Toast.LENGTH_LONG.
					Toast.makeText(getActivity(), lMessage, 1).show();
					
					DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
					
					try {
						
						dbAdapter.open();
						
						dbAdapter.deleteTokenInfo();
						
						dbAdapter.deleteBigVersionInfo();
					} catch (SQLException e) {
						
					}
					
					Intent i=new Intent(getActivity(),LoginMain.class);
					
					
					startActivity(i);
					
					// Passing 0, 0 turns off the switch animation.
					getActivity().overridePendingTransition(0,0);
					}
				}				
			}			
			
			if(result != null && result.length() > 0){
				// Activity types and users are parsed only when the status code is "0". On any
				// other code, the spinners keep their earlier arrays.
				if(lStatusCode.equalsIgnoreCase("0")){										
					parseAndSet(result);					
				}
			}
			
			UpdateCurrentDate();		
			
			
			if(mLocationArray!=null && mLocationArray.length > 0){
				
				
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 
						android.R.layout.simple_spinner_item, mLocationArray);				
				
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				mLocationSpinner.setAdapter(adapter);
			}
			
			
			if(mActivityTypeArray!=null && mActivityTypeArray.length > 0){
				
				
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 
						android.R.layout.simple_spinner_item, mActivityTypeArray);				
				
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				mSpinnerType.setAdapter(adapter);
			}
			
			
			// The field is cleared when there is no contact name, so an older name is not left
			// showing.
			if(mContactName != null)
			{
				mContactNameTv.setText(mContactName);
			}
			else
			{
				mContactNameTv.setText("");
			}
			
			
			SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity()
					.getApplication();
			if(lApp != null)
			{
				mMeetingOriginator.setText(lApp.getmUserDisplayName());
			}
			
			// The groups task starts only after this task has filled the spinners and labels. This
			// keeps the two loads in sequence.
			new AsynClassForLogActivityGroupsForBigVersion().execute("");
		}
				
		private void UpdateCurrentDate() {
			Calendar c = Calendar.getInstance();
			// Two-digit year, with day before month. The same string goes to both the today and
			// resolution date fields.
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy");
			String formattedDate = df.format(c.getTime());
			mTodayDateTv.setText(formattedDate);
			mResolutionDate_TV.setText(formattedDate);
		}
		
		
		/**
		 * Any parse error is swallowed. Lists and maps built before the error keep their new
		 * contents.
		 */
		private void parseAndSet(String result){
			try{				
				JSONObject lJsonResponse = new JSONObject(result);				
				if (lJsonResponse != null) {
					if (lJsonResponse != null) {						
						lStatus = lJsonResponse.optString("Status");
						lMessage = lJsonResponse.optString("Message");						
						JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
						if (lJSONLine != null) {
							for (int j = 0; j < lJSONLine.length(); j++) {								
								JSONObject lJSONObj = lJSONLine.optJSONObject(j);
								if (lJSONObj != null) {
									JSONArray lJSONListArr =
											lJSONObj.optJSONArray("lstActivity");
									
									if (lJSONListArr != null) {										
										// The array has one slot per lstActivity entry. A
										// non-object entry leaves its slot null.
										mActivityTypeArray = new String[lJSONListArr.length()];
										
										Log_Activity_ArrayList = new ArrayList<Log_Activity_Model>();
										
										mActivityHashMap = new HashMap<String, String>();
										
										mSaveIDHashMap = new HashMap<String, String>();
										for (int i = 0; i < lJSONListArr.length(); i++) { 
											JSONObject lActionObject = lJSONListArr.optJSONObject(i);
											if (lActionObject != null) {
												mLog_Activity_Model = new Log_Activity_Model();
												mLog_Activity_Model.setActivityCount
												(lActionObject.optString("ActivityCount"));
												mLog_Activity_Model.setActivityID
												(lActionObject.optString("ActivityID"));
												mLog_Activity_Model.setActivityName
												(lActionObject.optString("ActivityName"));
												mLog_Activity_Model.setContactID
												(lActionObject.optString("ContactID"));
												mLog_Activity_Model.setFrequency
												(lActionObject.optString("Frequency"));
												
												
												// Both maps are keyed by ActivityName, so a repeated
												// name keeps the ID and Frequency of its last entry.
												mActivityHashMap.put(lActionObject.optString("ActivityName")
														,lActionObject.optString("ActivityID"));
												mSaveIDHashMap.put(lActionObject.optString("ActivityName")
														,lActionObject.optString("Frequency"));
												mActivityTypeArray[i] = 
														lActionObject.optString("ActivityName");
											}
											Log_Activity_ArrayList.add(mLog_Activity_Model);
											
											// Every model gets the same two map instances. After
											// the loop, each model sees every activity name, not
											// only its own.
											mLog_Activity_Model.setLogActivityUsers(mActivityHashMap);
											
											
											mLog_Activity_Model.setSavingID(mSaveIDHashMap);
										}										
									}
									
									
									JSONArray lJSONUserArr =
											lJSONObj.optJSONArray("lstUser");
									if (lJSONUserArr != null) {											
										
										// first entry stays empty
										mUsersArray = new String [lJSONUserArr.length()+1];
										
										mUserHashMap = new HashMap<String, String>();
										
										mPartcipantsHashMap = new HashMap<String, String>();
										
										
										mUsersArray[0] = "";
										
										mUsers_LogActivity_Participants_List = new 
												ArrayList<Users_LogActivity_Participants_Model>();
										
										mUsers_LogActivity_Model_List = new 
												ArrayList<Users_LogActivity_Model>();
										
										mAssign_LogActivity_List = new 
												ArrayList<Assign_LogActivity_Model>();
										
										mShareUsers_LogActivity_Model_List = new 
												ArrayList<ShareUsers_LogActivity_Model>();
										
										for (int i = 0; i < lJSONUserArr.length(); i++) { 
											JSONObject lUserObject = lJSONUserArr.optJSONObject(i);
											if (lUserObject != null) {												
												
												mShareUsers_LogActivity_Model 
												= new ShareUsers_LogActivity_Model();
												
												
												mUsers_LogActivity_Model = new
														Users_LogActivity_Model();
												
												
												mUsers_LogActivity_Participants_Model = new
														Users_LogActivity_Participants_Model();
												
												
												mAssign_LogActivity_Model = 
														new Assign_LogActivity_Model();
												
												
												mUsers_LogActivity_Participants_Model.setID
												(lUserObject.optString("ID"));
												
												mUsers_LogActivity_Model.setID
												(lUserObject.optString("ID"));
												
												mAssign_LogActivity_Model.setID
												(lUserObject.optString("ID"));
												
												mShareUsers_LogActivity_Model.setID
												(lUserObject.optString("ID"));
												
												mUsers_LogActivity_Participants_Model.setTitle
												(lUserObject.optString("Title"));
												
												mUsers_LogActivity_Model.setTitle
												(lUserObject.optString("Title"));
												
												mAssign_LogActivity_Model.setTitle
												(lUserObject.optString("Title"));
												
												mShareUsers_LogActivity_Model.setTitle
												(lUserObject.optString("Title"));												
												
												
												// Both maps are keyed by Title, so a repeated title
												// keeps the ID of its last entry.
												mUserHashMap.put
												(lUserObject.optString("Title")
														,lUserObject.optString("ID"));
												
												mPartcipantsHashMap.put
												(lUserObject.optString("Title"),
														lUserObject.optString("ID"));
												
												// The i+1 offset keeps index 0 as the blank entry.
												mUsersArray[i+1] = lUserObject.optString("Title");				
												
											}
											mUsers_LogActivity_Model_List.add
											(mUsers_LogActivity_Model);
											
											
											mUsers_LogActivity_Participants_List.add(
													mUsers_LogActivity_Participants_Model);
											
											
											mAssign_LogActivity_List.add(mAssign_LogActivity_Model);
											
											
											mShareUsers_LogActivity_Model_List.add
											(mShareUsers_LogActivity_Model);											
										}										
									}									
								}
							}
						}
					}
				}
			}
			catch(Exception e){
				
			}
		}
	}
	
	
	/**
	 * Fetches tag suggestions for mSearch and attaches them to the tag field.
	 */
	private class AsyntaskForAutoCompleteTagForBigVersion extends 
	AsyncTask<String, String, String> 
	{
		String lStatus = ""; 
		String lMessage = "";
		String lStatusCode = "";
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected String doInBackground(String... params) {
			try {	

				
				SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity()
						.getApplicationContext();
				if(lApp!=null){
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}
				
				
				if(mSearch!= null && mSearch.length() > 0 && mSearch.contains(" "))
				{					
					// This rewrites mSearch itself, so "big deal" becomes "big%20deal" in the URL
					// path. The field keeps the encoded form afterwards.
					mSearch = mSearch.replaceAll(" ", "%20");
				}
			

				// If mSearch is null, trim throws. The catch then returns null and no tags are
				// parsed.
				URL json = new URL(Constants.sURL+ Constants.sVersionNumber + "/searchInteractionTags/"+
						mSearch.trim()+"/"+lApp.getUserID_BigVersion());						

				String line = Utility.getHttpURLV2(json, mToken, mUserID,mainContext);
				
				if(line!=null && line.length() > 0){
					JsonResponse = line;
				}
				// Parsing runs here on the background thread, so the tag list is ready before
				// onPostExecute reads it. The list is replaced only when the response has a "Data"
				// array.
				parseAndSet(JsonResponse);
				return JsonResponse;

			} catch (Exception e) {
				
				return null;
			}

			finally {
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

			if(result != null && result.length() > 0){		
				String[] parts = Utility.parseJSON(result).split(",");
				lStatusCode = parts[0];		
				lStatus = parts[1];		
				lMessage = parts[2];					
			}
			
			if(result != null && result.length() > 0){
				String[] parts = Utility.parseJSON(result).split(",");
				lStatusCode = parts[0];		
				lStatus = parts[1];		
				lMessage = parts[2];			
			}
			
			
			if((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && 
					lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0))
			{
				if(lStatus.equalsIgnoreCase("Failed"))
				{					
					if(lStatusCode.equalsIgnoreCase("100"))
					{
					Toast.makeText(getActivity(), lMessage, 1).show();
					
					DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
					
					try {
						
						dbAdapter.open();
						
						dbAdapter.deleteTokenInfo();
						
						dbAdapter.deleteBigVersionInfo();
					} catch (SQLException e) {
						
					}
					
					Intent i=new Intent(getActivity(),LoginMain.class);
					
					
					startActivity(i);
					
					getActivity().overridePendingTransition(0,0);
					}
				}				
			}
			
			if(result != null && result.length() > 0){
				if(lStatusCode.equalsIgnoreCase("0")){
					
				}
			}		
			// The adapter is attached only while the field has text. A threshold of 1 shows
			// suggestions after the first character.
			if(mAutoComplete_Tag_List != null && mAutoComplete_Tag_List.size() > 0)
			{
				
				if(mAutoCompleteTagEt != null && mAutoCompleteTagEt.getText() != null &&
								mAutoCompleteTagEt.getText().toString().length() > 0){				
					mAutoCompleteTagEt.setThreshold(1);	
					mAdapterTag = new	
							AutoComplete_Tag_Adapter(getActivity(),
									R.layout.log_activity_fragment, R.id.nameText, 
									mAutoComplete_Tag_List);					
					mAutoCompleteTagEt.setAdapter(mAdapterTag);
				}
			}
			else
			{
				if(mAutoCompleteTagEt != null && mAutoCompleteTagEt.getText() != null &&
						mAutoCompleteTagEt.getText().toString().length() > 0){
					
					// On an empty or missing result, an empty list is attached, so suggestions
					// from an earlier search are not shown.
					mAutoComplete_Tag_List = new ArrayList<AutoComplete_Tag_Model>();
					mAutoCompleteTagEt.setThreshold(1);	
					mAdapterTag = new	
							AutoComplete_Tag_Adapter(getActivity(),
									R.layout.log_activity_fragment, R.id.nameText, 
									mAutoComplete_Tag_List);					
					mAutoCompleteTagEt.setAdapter(mAdapterTag);
				}
			}
			
			
			if(mAdapterTag != null)
			{			
				// Refreshes the list view even when the same adapter is kept.
				mAdapterTag.notifyDataSetChanged();
			}
		}		
		
		
		
		/**
		 * Any parse error is swallowed. The previous tag list stays in place unless a "Data" array
		 * was reached.
		 */
		private void parseAndSet(String result){
			try{				
				JSONObject lJsonResponse = new JSONObject(result);				
				if (lJsonResponse != null) {
					if (lJsonResponse != null) {						
						lStatus = lJsonResponse.optString("Status");
						lMessage = lJsonResponse.optString("Message");						
						JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
						if (lJSONLine != null) {
							
							mAutoComplete_Tag_List = new ArrayList<AutoComplete_Tag_Model>();
							
							mAutoCompleteTag_HashMap = new HashMap<String, String>();
							
							for (int i = 0; i < lJSONLine.length(); i++) {
								
								mAutoComplete_Tag_Model = new AutoComplete_Tag_Model();								
								JSONObject lJSONObj = lJSONLine.optJSONObject(i);
								if (lJSONObj != null) {									
									
									// commas are stripped from tag names
									String Name = lJSONObj.optString("Name");
									if(Name.contains(","))
									{										
										Name = Name.replaceAll(",", "");
									}									
									mAutoComplete_Tag_Model.setName(Name);										
									mAutoComplete_Tag_Model.setValue(lJSONObj.optString("ID"));
									
									// The key is the name after the commas are removed, so lookups
									// by the shown name find the ID.
									mAutoCompleteTag_HashMap.put(Name,
											lJSONObj.optString("ID"));
									
									// All tag models share this one map. Each model ends up
									// holding every name-to-ID pair from the response.
									mAutoComplete_Tag_Model.setHashTags(mAutoCompleteTag_HashMap);
									
									mAutoComplete_Tag_List.add(mAutoComplete_Tag_Model);
									
								}
							}
						}
					}
				}				
			}
			catch (Exception e) {		
			}			
		}
	}
}
