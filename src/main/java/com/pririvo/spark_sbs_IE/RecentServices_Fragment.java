/*
 * Shows a paged list of recent service activities for one contact, fetched as JSON from a server.
 * When the view is created it reads a Version value from the local database, then starts one of
 * two background tasks: the first builds a query-string request when the value is "v1", the second
 * builds a path-based request with token headers otherwise. Each task shows a progress dialog,
 * parses the reply into RecentServices objects appended to the shared list, and adds one to mStart
 * per parsed row. A scroll listener starts the next fetch when the last row is visible and
 * mLoadingMore is false; each task clears that flag when it finishes.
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
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.RecentServices;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class RecentServices_Fragment extends Fragment {

	View mRootView;
	DataBaseAdapter mDataBase;

	RecentServices_Adapter mAdapter;
	ArrayList<RecentServices> mRecentServicesList;
	ListView mRecentServicesListView;
	RecentServices mRecentServices;

	/**
	 * One-based index of the first row to request, advanced by one per parsed row. For example, it
	 * starts at 1, and a page of 6 rows leaves it at 7, so the next request asks for 7 to 12.
	 */
	int mStart = 1;
	/**
	 * Set before a task starts and cleared in its onPostExecute, so scroll callbacks during a
	 * request do not start a second one.
	 */
	Boolean mLoadingMore = false;

	/**
	 * Holds the Version column of the last token row read; "v1" (any case) selects the
	 * query-string endpoint.
	 */
	String mVersionCheck;

	String mUserID, mDomain, mToken;

	String mState;
	String mContactID;

	/**
	 * Set in onAttach and used for the connectivity checks before each fetch.
	 */
	DashBoard mainContext;
	/**
	 * Progress dialog for the v1 task, created on first use and reused across pages.
	 */
	private ProgressDialog mDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mRootView = inflater.inflate(R.layout.activity_wall_fragment, container, false);

		// Without arguments mContactID stays null and is sent that way in the request.
		Bundle lBundle = getArguments();
		if (lBundle != null) {
			mContactID = getArguments().getString(Constants.sContactsID);
			mState = getArguments().getString("mState");
		}

		// Header controls are static views on DashBoard, changed directly from this fragment.
		DashBoard.sHeaderTextView.setText("Recent Services");
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);

		mRecentServicesList = new ArrayList<RecentServices>();
		// The adapter is built here but is attached to the ListView only after the first page
		// arrives.
		mAdapter = new RecentServices_Adapter(getActivity(), mRecentServicesList);
		mRecentServicesListView = (ListView) mRootView.findViewById(R.id.activityWallList);

		//Check local database for CRM Version (V1)
		Cursor cRegKeyVersion = null;
		try {
			// The database is opened and read inside the try, and the finally block closes both
			// cursor and database even if the read throws. Exceptions are swallowed, so a failed
			// read leaves mVersionCheck null.
			if(mDataBase == null){
				mDataBase = new DataBaseAdapter(getActivity());
			}
			mDataBase.open();
			cRegKeyVersion = mDataBase.getTokenInfo();
			int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");
			if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0) {
				if (cRegKeyVersion.moveToFirst()) {
					// Each row overwrites mVersionCheck, so the value from the last row is kept.
					do {
						mVersionCheck = cRegKeyVersion.getString(Version);
					} while (cRegKeyVersion.moveToNext());
				}
				cRegKeyVersion.close();
			}
		} catch (Exception e) {
		}finally{
			if (cRegKeyVersion != null) {
				cRegKeyVersion.close();
			}
			if (mDataBase != null) {
				mDataBase.close();
			}
		}
		mRecentServicesListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState){

			}

			// Loads more only at the bottom of the list. For example, with first visible 4, 6
			// visible and 10 total, lastInScreen is 10 and the last visible position is 9, so a
			// fetch starts. The totalItemCount check stops a fetch on an empty list.
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount){
				int lastInScreen = firstVisibleItem + visibleItemCount;
				int lastVisibleIndex = view.getLastVisiblePosition();
				if( (lastInScreen == totalItemCount)&& (!mLoadingMore) && (lastVisibleIndex == totalItemCount -1) && totalItemCount != 0){
					// After a parse sets the list to null or leaves it empty, this check fails and
					// no further pages are requested.
					if (mRecentServicesList != null && mRecentServicesList.size() > 0) {
						if (Utility.isConnectingToInternet(mainContext)) {
							mLoadingMore = true;
							if (mVersionCheck.equalsIgnoreCase("v1")) {
								AsynClassForRecentService lAsynClassForActivityListListing=new AsynClassForRecentService();
								lAsynClassForActivityListListing.execute("");
							} else {
								new AsynClassForRecentServiceForBigVersion().execute(""); 
							}
						}
					}
				}
			}
		});

		// Initial load with mStart still 1.
		if (Utility.isConnectingToInternet(mainContext)) {
			if (mVersionCheck.equalsIgnoreCase("v1")) {
				AsynClassForRecentService lAsynClassForActivityListListing=new AsynClassForRecentService();
				lAsynClassForActivityListListing.execute("");
			} else {
				new AsynClassForRecentServiceForBigVersion().execute(""); 
			}
		}

		//Google Analytics
		handleScreenTrackingAnalytics();

		return mRootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Only an Activity context is cast, and it must be a DashBoard for the cast to succeed.
		if(context instanceof Activity) {
			mainContext = (DashBoard) context;
		}
	}

	/**
	 * Sends one screen-view hit per view creation through the application's tracker.
	 */
	private void handleScreenTrackingAnalytics(){
		SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
		String screenViewed = "RecentServices_Fragment";
		mTracker.setScreenName(screenViewed);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public class AsynClassForRecentService extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute()
		{
			if (mDialog == null) {
				mDialog = new ProgressDialog(getActivity());
			}
			// Both branches set the same message, so first and later pages show the same text.
			if (mStart == 1) {
				mDialog.setMessage("Loading...");
			}else {
				mDialog.setMessage("Loading...");
			}
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity().getApplication();
				if (lApp != null) {
					// Requests a window of six indices. For example, mStart 1 gives endIndex 6.
					int lEndIndex = mStart + 5;
					URL lJSONURL = new URL(Constants.sURL + "ContactServiceDetail?ContactID=" + mContactID + "&startIndex=" + String.valueOf(mStart) + "&endIndex=" + String.valueOf(lEndIndex)  +  "&UserName=" + lApp.getUserName() + "&Pwd=" + lApp.getPassword() + "&Domain=" + lApp.getmDomain());
					URLConnection jc = lJSONURL.openConnection();
					try {
						BufferedReader reader = new BufferedReader(new InputStreamReader(jc.getInputStream()));
						try {
							// Only the first line of the body is returned, so the reply is read as
							// a single line of JSON.
							return reader.readLine();
						} finally {
							reader.close();
						}
					} finally {
						// The connection is closed after the reader, whether or not reading
						// succeeded.
						if (jc instanceof HttpURLConnection) {
							((HttpURLConnection) jc).disconnect();
						}
					}
				}
			} catch (Exception e) {
				// Any failure returns null, and onPostExecute then skips parsing.
				return null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Cleared before parsing so the next scroll to the bottom can fetch again.
			mLoadingMore = false;
			if (result != null) {
				ParseandSetJSONForRecentServices(result);
			}
			if (mRecentServicesList != null && mRecentServicesList.size() > 0) {
				// A ListView with no child rows has not shown data yet, so the adapter is attached
				// here only for the first page. Later pages are shown by the notifyDataSetChanged
				// call in the parser.
				if (mRecentServicesListView.getChildCount() == 0) {
					mAdapter = new RecentServices_Adapter(getActivity(), mRecentServicesList);
					mRecentServicesListView.setVisibility(View.VISIBLE);
					mRecentServicesListView.setAdapter(mAdapter);
				}
			}
		}
	}

	/**
	 * Expects an object whose "ContactServiceDetailResult" array holds one object per service. An
	 * empty or missing array sets the list to null, which ends paging. Every exception, including
	 * a malformed reply, is swallowed.
	 */
	private void ParseandSetJSONForRecentServices(String Result) {
		try {
			JSONObject lJsonResponse = new JSONObject(Result);
			JSONArray lJSONArrObject;
			if (lJsonResponse != null)
			{
				lJSONArrObject=lJsonResponse.optJSONArray("ContactServiceDetailResult");
				if (lJSONArrObject!=null) {
					if (lJSONArrObject.length() == 0){
						mRecentServicesList = null;
					}
					for (int i=0; i < lJSONArrObject.length(); i++)
					{
						JSONObject object = lJSONArrObject.getJSONObject(i);
						if(object!=null){
							// Counting parsed rows here sets the start of the next request window.
							mStart++;
							mRecentServices = new RecentServices();
							mRecentServices.setActivityDate(object.optString("ActivityDate"));
							mRecentServices.setActivityID(object.optString("ActivityId"));
							mRecentServices.setActivityName(object.optString("ActivityName"));
							mRecentServices.setClientName(object.optString("ClientName"));
							mRecentServices.setContactName(object.optString("ContactName"));
							mRecentServices.setIsActType(object.optString("lstActType"));
							mRecentServices.setRemarks(object.optString("Remarks"));
						}
						mRecentServicesList.add(mRecentServices);
					}
					// Refreshes the adapter only when rows are already on screen; the first page
					// is attached in onPostExecute instead.
					if (mRecentServicesList != null && mRecentServicesList.size() > 0 && mRecentServicesListView.getChildCount() != 0 && mAdapter != null) {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								mAdapter.notifyDataSetChanged();
							}
						});
					}
				}else{
					mRecentServicesList = null;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same flow as the v1 task, but the user, domain and token come from the application, the
	 * range is passed as path segments, and the reply is wrapped with a status and message.
	 */
	private class AsynClassForRecentServiceForBigVersion extends AsyncTask<String, String, String> {

		/**
		 * This dialog belongs to the task, is created when the task object is constructed, and
		 * hides the fragment's mDialog inside this class.
		 */
		private ProgressDialog mDialog = new ProgressDialog(getContext());
		String lMessage,lStatus;
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		@Override
		protected void onPreExecute()
		{
			if (mDialog == null) {
				mDialog = new ProgressDialog(getActivity());
			}
			if (mStart == 1) {
				mDialog.setMessage("Loading...");
			}else {
				mDialog.setMessage("Loading...");
			}
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Values are stored in fragment fields and then used in the URL and headers below.
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
				if (lApp != null) {
					mUserID = lApp.getUserNameBigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}

				// Same six-index window as the v1 request.
				int lEndIndex = mStart + 5;

				URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/ContactServiceDetailV2"+"/"+mContactID+"/"+String.valueOf(mStart)+"/"+String.valueOf(lEndIndex)+"/"+mUserID+"/"+mDomain);

				urlConnection = (HttpURLConnection)json.openConnection();
				urlConnection.setUseCaches(false);
				urlConnection.setRequestProperty("Accept", "application/json");
				// Connect and read each give up after 30 seconds; the exception makes the method
				// return null.
				urlConnection.setConnectTimeout(30000);
				urlConnection.setReadTimeout(30000);

				String baseAuthStr = mToken;
				// The token and user ID are sent as request headers, not in the URL.
				urlConnection.addRequestProperty("Token", baseAuthStr);
				urlConnection.addRequestProperty("UserID", lApp.getUserID_BigVersion());
				urlConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				urlConnection.connect();

				// Read the input stream into a String
				InputStream inputStream = urlConnection.getInputStream();
				StringBuffer buffer = new StringBuffer();
				if (inputStream == null) {
					// Nothing to do.
					return null;
				}

				reader = new BufferedReader(new InputStreamReader(inputStream));

				String line;
				// Joins all lines with newline characters, so a multi-line body is parsed as one
				// string.
				while ((line = reader.readLine()) != null) {
					buffer.append(line + "\n");
				}

				if (buffer.length() == 0) {
					// Stream was empty. No point in parsing.
					return null;
				}
				JsonResponse = buffer.toString();

				if(JsonResponse!=null){
					// Every "&amp;" in the body becomes "&" before parsing.
					if(JsonResponse.length() >0 && JsonResponse.contains("&amp;")){
						JsonResponse = JsonResponse.replaceAll("&amp;", "&"); 
					}
				}

			}catch (Exception e) {
				return null;
			}
			finally {
				// Runs on every path, including the early null returns, so the connection and
				// reader are always released.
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
			mLoadingMore = false;
			// Parsing sets lStatus and lMessage, which the session check below reads.
			parseAndSet(result);

			if (lStatus!=null && lStatus.length()>0 && lMessage!=null && lMessage.length()>0) {
				// Only this exact status and message pair counts as an expired session. It clears
				// the token and big-version records, then opens LoginMain with no transition
				// animation.
				if (lStatus.equalsIgnoreCase("Failed") && lMessage.equalsIgnoreCase("Your session has expired !!!! Please try login again")) {
					Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
					DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();
					} catch (SQLException e) {} finally {
						dbAdapter.close();
					}

					Intent i = new Intent(getActivity(),LoginMain.class);
					startActivity(i);
					getActivity().overridePendingTransition(0,0);
				}
			}
			// Attaches the adapter only for the first page, as in the v1 task.
			if (mRecentServicesList != null && mRecentServicesList.size() > 0) {
				if (mRecentServicesListView.getChildCount() == 0) {
					mAdapter = new RecentServices_Adapter(getActivity(), mRecentServicesList);
					mRecentServicesListView.setVisibility(View.VISIBLE);
					mRecentServicesListView.setAdapter(mAdapter);
				}
			}
		}

		/**
		 * Expects a "ContactServiceDetailV2Result" object holding Status, Message and a Data array
		 * of rows. Unlike the v1 parser, it also reads UserName. A missing or empty Data array
		 * sets the list to null. All exceptions are swallowed.
		 */
		private void parseAndSet(String Result) {
			try {
				JSONObject lJsonResponse = new JSONObject(Result);
				if (lJsonResponse != null)
				{
					JSONObject lJsonResponseContactServiceDetailV2Result=lJsonResponse.optJSONObject("ContactServiceDetailV2Result");
					if (lJsonResponseContactServiceDetailV2Result!=null) {

						// Stored in task fields so onPostExecute can check for an expired session
						// after parsing.
						lStatus=lJsonResponseContactServiceDetailV2Result.optString("Status");
						lMessage = lJsonResponseContactServiceDetailV2Result.optString("Message");
						JSONArray lJSONLine=lJsonResponseContactServiceDetailV2Result.optJSONArray("Data");

						if (lJSONLine!=null) {
							if (lJSONLine.length() == 0){
								mRecentServicesList = null;
							}
							for (int i=0; i<lJSONLine.length(); i++) {
								JSONObject lJsonObj= lJSONLine.getJSONObject(i);
								if (lJsonObj != null){
									// Each parsed row moves the next request's start index forward
									// by one.
									mStart++;
									mRecentServices = new RecentServices();
									mRecentServices.setActivityDate(lJsonObj.optString("ActivityDate"));
									mRecentServices.setActivityID(lJsonObj.optString("ActivityId"));
									mRecentServices.setActivityName(lJsonObj.optString("ActivityName"));
									mRecentServices.setClientName(lJsonObj.optString("ClientName"));
									mRecentServices.setContactName(lJsonObj.optString("ContactName"));
									mRecentServices.setIsActType(lJsonObj.optString("lstActType"));
									mRecentServices.setRemarks(lJsonObj.optString("Remarks"));
									mRecentServices.setUserName(lJsonObj.optString("UserName"));
									mRecentServicesList.add(mRecentServices);
								}
							}
							// Notifies the adapter only when rows are already displayed; the first
							// page is handled by onPostExecute.
							if (mRecentServicesList != null && mRecentServicesList.size() > 0 && mRecentServicesListView.getChildCount() != 0 && mAdapter != null) {
								getActivity().runOnUiThread(new Runnable() {
									public void run() {
										mAdapter.notifyDataSetChanged();
									}
								});
							}
						}else{
							mRecentServicesList = null;
						}
					}
				}
			} catch (Exception e) {}
		}
	}
}
