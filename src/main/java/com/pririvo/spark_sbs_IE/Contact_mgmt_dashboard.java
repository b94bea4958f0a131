/*
 * Shows a dashboard of contact and action-list counts fetched from a web service, and checks
 * whether the server's version is newer than the app's. On view creation the stored token row
 * decides the path: the value "v1" starts two tasks that call the older endpoints with user name,
 * password and domain, and any other value starts one task that calls a versioned endpoint with a
 * token. Each task parses its JSON into the outer class's count fields in the background, then
 * writes those fields into the text views and progress bars on the UI thread. Each resume runs a
 * version check that may update the shared version constant or offer an upgrade.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Must be attached to a DashBoard activity, because onAttach casts the context to it and view
 * setup uses DashBoard's static header views.
 */
public class Contact_mgmt_dashboard extends Fragment {
	
	// Variables
	int mContactsCountMax, mContactsCountMin=0;
	int mActionlistCountMax, mActionlistCountMin=0;
	/**
	 * Filled by AsynClassForContactsChange and shown against mContactsCountMax.
	 */
	int mContactsCreated, mContactsModified;
	TextView totalContacts, totalActionable,mCreatedContactsTv,mModifiedContactsTv;
	private ProgressDialog mDialog;
	DashBoard mainContext;
	protected SmartBrokerApplication mApp;
	ProgressBar progressBarTop,progressBarCreated,progressBarModified;
	DataBaseAdapter mDataBase;
	/**
	 * Version column of the stored token row; it selects which count tasks run.
	 */
	String mVersionCheck;
	View myView ;
	/**
	 * Version strings such as "v3", reduced to their numeric parts (3) by the version check.
	 */
	String mServiceVersionNumber, mAPKVersionNumber;
	int mAPKVersionNo ,mServerVersionNo;
	
	//Big Version Variables
	String mUserID, mToken, mDomain;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.contact_mgmt_dashboard,container, false);
		// The dashboard hides the back button and shows the search and menu icons that other
		// screens may change.
		DashBoard.sBackImageBtn.setVisibility(View.GONE);
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
		progressBarTop = (ProgressBar) myView.findViewById(R.id.progressBar);
		progressBarCreated = (ProgressBar) myView.findViewById(R.id.progressBarContactChange);
		progressBarModified = (ProgressBar) myView.findViewById(R.id.progressBarModifiedContacts);
		DashBoard lMainActivity = (DashBoard)getActivity();
		DashBoard.sHeaderTextView.setText("Dashboard");
		SmartBrokerApplication lApp = ((SmartBrokerApplication)(getActivity().getApplication()));
		// Registers the hosting activity with the application object.
		lApp.setmDashboardActivity(lMainActivity);
		totalContacts = (TextView) myView.findViewById(R.id.ContactsCount);
		totalActionable = (TextView) myView.findViewById(R.id.ActionlistCount);
		mCreatedContactsTv = (TextView) myView.findViewById(R.id.ContactsChangeCount);
		mModifiedContactsTv = (TextView) myView.findViewById(R.id.modifiedContactsChangeCount);
		
		Cursor cRegKeyVersion = null;
		try {
			if (mDataBase == null) {
				mDataBase = new DataBaseAdapter(getActivity());
			}
			mDataBase.open();
			cRegKeyVersion = mDataBase.getTokenInfo();
			// Throws if the column is missing; the empty catch then leaves mVersionCheck
			// unchanged.
			int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");
			if (cRegKeyVersion != null) {
				if (cRegKeyVersion.getCount() > 0) {
					if (cRegKeyVersion.moveToFirst()) {
						// Each row overwrites the value, so the last row wins.
						do {
							mVersionCheck = cRegKeyVersion.getString(Version);
						} while (cRegKeyVersion.moveToNext());
					}
				}

			}
		} catch (Exception e) {
		}finally {
			// Cursor and database are closed whether or not the read succeeded.
			if (cRegKeyVersion != null) {
				cRegKeyVersion.close();
			}
			if (mDataBase != null) {
				mDataBase.close();
			}
		}
		// Kept only when the shared constant is non-empty; AsyncForVersionCheck compares it with
		// the server's version.
		if (Constants.sVersionNumber != null && Constants.sVersionNumber.length() > 0) {
			mAPKVersionNumber = Constants.sVersionNumber;
		}
		
		// Without a connection no count task runs and the views keep their layout text.
		if (Utility.isConnectingToInternet(mainContext)) {

			// "v1" in any letter case selects the two older endpoints, which run side by side and
			// share mDialog.
			if (mVersionCheck.equalsIgnoreCase("v1")) { 
				new AsynClassForContactsCount().execute();
				new AsynClassForContactsChange().execute();
			}else {
				new AsynClassForContactsCountForBigVersion().execute("");
			}	
		}
		handleScreenTrackingAnalytics();
		return myView;
	}
	
	//Check app version when call In onResume
	@Override
	public void onResume() {
		// Re-read on every resume because an earlier version check may have replaced
		// Constants.sVersionNumber.
		if (Constants.sVersionNumber != null && Constants.sVersionNumber.length() > 0) {
			mAPKVersionNumber = Constants.sVersionNumber;
		}
		if (Utility.isConnectingToInternet(mainContext)) {
			 new AsyncForVersionCheck().execute("");
		}
		super.onResume();
	}
	public void onAttach(Context context) {
	    super.onAttach(context);
	    if (context instanceof Activity){
	        // mainContext feeds the connectivity checks and the token-based HTTP call.
	        mainContext=(DashBoard) context;
	    }
	}
	
	// Method for screen name's tracking.
	private void handleScreenTrackingAnalytics() {
		mApp = ((SmartBrokerApplication)(getActivity().getApplication()));
		Tracker mTracker = mApp.getDefaultTracker();
		mTracker.setScreenName("Contact_mgmt_dashboard");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Fetches total and owned contact counts from the older endpoint.
	 */
	public class AsynClassForContactsCount extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			// mDialog is shared with AsynClassForContactsChange and created once, so whichever
			// task finishes first dismisses it.
			if (mDialog == null) {
				mDialog = new ProgressDialog(getActivity());
			}
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

			try {
				URL jsonContactsCount;
				mApp = (SmartBrokerApplication) getActivity().getApplication();
				
				if (mApp != null) {
					// Query built from the application's stored user name, password and domain;
					// any exception is swallowed and the count fields keep their previous values.
					jsonContactsCount = new URL(Constants.sURL + "ContactsCount?UserName=" + mApp.getUserName() + "&Pwd=" + mApp.getPassword() + "&Domain=" + mApp.getmDomain());

					String lineContactsCount = Utility.getHttpURLV1(jsonContactsCount,getActivity());
					parseandSetJSONContactsCount(lineContactsCount);
				} 
			}catch (Exception e) {
			}

			// The return value is unused; onPostExecute reads the fields that parsing set.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if ((mDialog != null) && (mDialog.isShowing())) {
				mDialog.dismiss();
			}
			UpdateProgress();
			if (mContactsCountMax >= 0 && mContactsCountMin >= 0) {
				totalContacts.setText("Total Count: " + mContactsCountMax+ "\n Owned by me: " + mContactsCountMin);
			}
			if (mActionlistCountMax >= 0 && mActionlistCountMin >= 0) {
				totalActionable.setText("Total Count: " + mActionlistCountMax+ "\n Owned by me: " + mActionlistCountMin);
			}
		}
	}

	/**
	 * The top bar is set only when the total is non-zero and the owned count positive; the
	 * action-list bar is always set. Example: total 40, owned 10 fills a quarter of the top bar.
	 */
	public void UpdateProgress() {
		ProgressBar progressBarBottom = (ProgressBar) myView.findViewById(R.id.progressBarActionable);
		if (mContactsCountMax != 0 && mContactsCountMin > 0) {
			progressBarTop.setMax(mContactsCountMax);
			progressBarTop.setProgress(mContactsCountMin);
		}
		progressBarBottom.setMax(mActionlistCountMax);
		progressBarBottom.setProgress(mActionlistCountMin);
	}

	// The following will take the JSON Data and store the contact counts.
	private void parseandSetJSONContactsCount(String lineContactsCount) {
		 JSONObject lJsonResponse;

		try {
			lJsonResponse = new JSONObject(lineContactsCount);
			JSONArray lJSON;
			if (lJsonResponse != null) {
				// Expects {"ContactsCountResult":[total, owned]}; for [120, 35], Max becomes 120
				// and Min 35.
				lJSON = lJsonResponse.optJSONArray("ContactsCountResult");

				if (lJSON != null) {
					// Only indexes 0 and 1 are read; further elements are ignored.
					for (int i = 0; i <= lJSON.length(); i++) {
						if (i == 0)
							mContactsCountMax = lJSON.getInt(0);
						if (i == 1)
							mContactsCountMin = lJSON.getInt(1);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	//This task is for our version to check the contacts change count
	public class AsynClassForContactsChange extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			if (mDialog == null) {
				mDialog = new ProgressDialog(getActivity());
			}
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

			try {
				URL jsonContactsCount;
				// Same request shape as the count task but for the created and modified counts.
				mApp = (SmartBrokerApplication) getActivity().getApplication();
				
				if (mApp != null) {
					jsonContactsCount = new URL(Constants.sURL + "ContactChangeCount?UserName=" + mApp.getUserName() + "&Pwd=" + mApp.getPassword() + "&Domain=" + mApp.getmDomain());

					String lineContactsCount = Utility.getHttpURLV1(jsonContactsCount,getActivity());
					parseandSetJSONContactsChange(lineContactsCount);
				} 
			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if ((mDialog != null) && (mDialog.isShowing())) {
				mDialog.dismiss();
			}
			UpdateProgressContactsChange();
			// Both labels use whatever total AsynClassForContactsCount has stored by the time this
			// task finishes.
			if (mContactsCountMax >= 0 && mContactsCreated >= 0) {
				mCreatedContactsTv.setText("Total Count: " + mContactsCountMax+ "\n Created Contacts: " + mContactsCreated);
			}
			if (mContactsCountMax >= 0 && mContactsModified >= 0) {
				mModifiedContactsTv.setText("Total Count: " + mContactsCountMax+ "\n Modified Contacts: " + mContactsModified);
			}
			
		}
	}
	
	//This will update the progressbar of contact creation and modification
	public void UpdateProgressContactsChange() {
		ProgressBar progressBarBottom = (ProgressBar) myView.findViewById(R.id.progressBarActionable);
		// Both bars share the contact total as their maximum; with total 200 and 50 created, the
		// created bar is a quarter full.
		if (mContactsCountMax != 0 && mContactsCreated >= 0 && mContactsModified >=0) {
			progressBarCreated.setMax(mContactsCountMax);
			progressBarCreated.setProgress(mContactsCreated);
			progressBarModified.setMax(mContactsCountMax);
			progressBarModified.setProgress(mContactsModified);
		}
	}
	
	// The following will take the JSON Data and store the created and modified counts.
		private void parseandSetJSONContactsChange(String lineContactsCount) {
			 JSONObject lJsonResponse;

			try {
				lJsonResponse = new JSONObject(lineContactsCount);
				JSONArray lJSON;
				if (lJsonResponse != null) {
					// Expects {"ContactChangeCountResult":[created, modified]}; index 0 goes to
					// mContactsCreated and 1 to mContactsModified.
					lJSON = lJsonResponse.optJSONArray("ContactChangeCountResult");
				
					for (int i = 0; i <= lJSON.length(); i++) {
						if (i == 0)
							mContactsCreated = lJSON.getInt(0);
						if (i == 1)
							mContactsModified = lJSON.getInt(1);
					}
				}
			} catch (Exception e) {
			}
		}
		
		//     ******************************  BIG VERSION  ***********************************
		// Fetches the total and owned contact counts
		private class AsynClassForContactsCountForBigVersion extends AsyncTask<String, String, String> {
			/**
			 * Own dialog, created when the task is constructed on the UI thread; it shadows the
			 * fragment's mDialog.
			 */
			ProgressDialog mDialog = new ProgressDialog(getContext());
			String lStatus = "";
			String lMessage = "";
			String lStatusCode="";
			String JsonResponse = null;
			HttpURLConnection urlConnection = null;
			BufferedReader reader = null;
			/**
			 * Before Execution.
			 */
			@Override
			protected void onPreExecute() {

				mDialog.setMessage("Please wait.");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}

			@Override
			protected String doInBackground(String... params) {
				try {
					SmartBrokerApplication lApp = ((SmartBrokerApplication) (getActivity()
							.getApplicationContext()));
					if (lApp != null) {
						// Copies user id, domain and token from the application into the outer
						// fields used by the request.
						mUserID = lApp.getUserID_BigVersion();
						mDomain=lApp.getDomainBigVersion();
						mToken=lApp.getToken();
					}		

					// Path combines the base URL, the shared version constant and the user id;
					// with "v2" it becomes base + "v2/ContactsCountV2/" + id.
					URL json = new URL(Constants.sURL+Constants.sVersionNumber+"/ContactsCountV2/"
							+ lApp.getUserID_BigVersion());
					String line=Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
					if (line != null && line.length() > 0) {
						JsonResponse = line;
					}
					// An empty response leaves JsonResponse null, so null is returned.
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

			/**
			 * After the execution of the task.
			 */
			@Override
			protected void onPostExecute(String result) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// Stops after closing the dialog if the fragment has been detached.
				if (getActivity() == null) return;
				
				if (result != null && result.length()>0) {
					// Utility.parseJSON yields "code,status,message"; at least three
					// comma-separated parts are expected.
					String[] parts =Utility.parseJSON(result).split(",");
					lStatusCode = parts[0];
					lStatus =parts[1];
					lMessage = parts[2];
				}
				
				
				if (result != null && result.length() > 0) {
                  String[] parts =Utility.parseJSON(result).split(",");
					
					lStatusCode = parts[0];
					
					lStatus =parts[1];
					lMessage = parts[2];
				}
				
				// if status is Failed with status code 100
					if (((lStatus != null && lStatus.length() > 0)|| (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0)) && lStatus.equalsIgnoreCase("Failed")&& (lStatusCode.equalsIgnoreCase("100"))) {
					Toast.makeText(getActivity(), lMessage,Toast.LENGTH_LONG).show();
					
					// Delete Token and BigVersion Info and go back to login
					
					DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();
					} catch (SQLException e) {
					} finally {
						dbAdapter.close();
					}
					
					Intent i = new Intent(getActivity(),
							LoginMain.class);
					startActivity(i);
					getActivity().overridePendingTransition(0,
							0);
				}
				
				// Code "0" marks success; only then is the Data array parsed.
				if (result != null && result.length() > 0) {
				if (lStatusCode
						.equalsIgnoreCase("0")) {
					parseAndSet(result);
				}
				}
				// Runs on every outcome, so after a failure the views show the previous counts.
				UpdateProgress();
				if (mContactsCountMax >= 0 && mContactsCountMin >= 0) {
					totalContacts.setText("Total Count: " + mContactsCountMax + "\n Owned by me: " + mContactsCountMin);
				}
				if (mActionlistCountMax >= 0 && mActionlistCountMin >= 0) {
					totalActionable.setText("Total Count: " + mActionlistCountMax + "\n Owned by me: " + mActionlistCountMin);
				}
			}
			
			// Here parse Json and set the data
			private void parseAndSet(String result) {
				JSONObject lJsonResponse;

				try {
					// Expects {"Status":..., "Message":..., "Data":[contacts total, owned, actions
					// total, owned]}; Data [120,35,18,6] gives the top bar 35/120 and the bottom
					// bar 6/18.
					lJsonResponse = new JSONObject(result);

					if (lJsonResponse != null) {
				    	// This is Local Status
			    		lStatus = lJsonResponse.optString("Status");
			    		lMessage = lJsonResponse.optString("Message");
			    		
			    		JSONArray lJSON = lJsonResponse.optJSONArray("Data");
			    		
			    		if(lJSON != null){
			    			for(int i = 0; i <= lJSON.length() ; i++){
			    				if(i==0)
			    					mContactsCountMax = lJSON.getInt(0);
			    				if(i==1)
			    					mContactsCountMin = lJSON.getInt(1);
			    				if(i==2)
			    					mActionlistCountMax = lJSON.getInt(2);
			    				if(i==3)
			    					mActionlistCountMin = lJSON.getInt(3);
			    			}
			    		}
			    	}
				} catch (Exception e) {
				}
			}
		}
		
		//Compares the service version with the app version and offers an upgrade
		
		public class AsyncForVersionCheck extends AsyncTask<String, String, String> {
			/**
			 * Not cancelable, so the user waits for the check to finish.
			 */
			ProgressDialog mDialog=new ProgressDialog(getContext());
			String line = "";

			protected void onPreExecute() {
				mDialog.setMessage("Please wait...");
				mDialog.setCancelable(false);
				mDialog.setCanceledOnTouchOutside(false);
				this.mDialog.show();

			}

			protected String doInBackground(String... params) {
				try {
					// The endpoint returns the server's current version string.
					URL json = new URL(Constants.sURL + "sys/getCurrentVersion");
					line = Utility.getHttpURLV1(json,getActivity());
				} catch (Exception e) {
					
					// A FileNotFoundException, found by its text, is treated as server version
					// "v1"; any other failure leaves line empty.
					if (e.toString().contains("FileNotFoundException")) {
						line = "v1";
					}
				}
				return line;

			}

			protected void onPostExecute(String result) {

				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (result != null && result.length() > 0) {
					// Strips one leading and one trailing double quote, turning "\"v3\"" into v3.
					String s = result.replaceAll("^\"|\"$", "");
					mServiceVersionNumber = s;
				}
				boolean lServerParsed = false;
				if (mServiceVersionNumber != null && mServiceVersionNumber.length() > 0) {
					// Splitting "v3" on "v" gives ["", "3"], so part 1 is the number 3; the string
					// must start with v.
					String[] parts = mServiceVersionNumber.split("v");
					String lServerVersion = parts[1];
					if (lServerVersion != null && lServerVersion.length() > 0) {
						mServerVersionNo = Integer.parseInt(lServerVersion);
						lServerParsed = true;
					}
				}

				if (mAPKVersionNumber != null && mAPKVersionNumber.length() > 0) {
					String[] parts = mAPKVersionNumber.split("v");
					String lAPKVersion = parts[1];
					if (lAPKVersion != null && lAPKVersion.length() > 0) {
						mAPKVersionNo = Integer.parseInt(lAPKVersion);
					}
				}
				// When the server's version is equal to or older than the app's, the shared
				// constant takes the server's string, so later token-based URLs use the server's
				// version.
				if (lServerParsed && mServerVersionNo == mAPKVersionNo) {
					Constants.sVersionNumber=mServiceVersionNumber;
				}
				if (lServerParsed && mServerVersionNo < mAPKVersionNo) {
					Constants.sVersionNumber=mServiceVersionNumber;
				}
				// The server number persists in the field across resumes; a newer server version
				// offers an upgrade.
				if (mServerVersionNo > mAPKVersionNo) {
					
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("New App Upgrade Available");
					builder.setMessage("Download now?");
					builder.setPositiveButton("YES",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
										// Tries the store app's market URI first and falls back to
										// the store web page when no activity handles it.
										final String appPackageName = getActivity().getPackageName(); 
										try {
										startActivity(new Intent(
													Intent.ACTION_VIEW,
													Uri.parse("market://details?id="
															+ appPackageName)));
												} catch (ActivityNotFoundException anfe) {
													startActivity(new Intent(
															Intent.ACTION_VIEW,
															Uri.parse("https://play.google.com/store/apps/details?id="
																	+ appPackageName)));
												}
											}
										});
					builder.setNegativeButton("NO",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											// Declining closes the activity and sends the task to
											// the background.
											getActivity().finish();
											getActivity().moveTaskToBack(true);
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}

			}
		}
}
