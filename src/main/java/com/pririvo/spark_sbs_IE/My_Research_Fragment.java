/*
 * Shows the user's research items with their read counts in a list, fetched from a server in one
 * of two modes chosen by a version value read from the local database. In the "v1" mode one
 * background task fetches the whole list in a single request and publishes it to the shared
 * DashBoard.sResearchCountList. In any other mode a paged task requests rows from offset mStart
 * and appends them. The scroll listener starts the next page near the end of the list until a
 * short or empty page clears the loading flag. Both tasks finish on the UI thread by reading the
 * shared list back, updating the count label and attaching an adapter on the first fill. Tapping
 * an item with a nonzero read count opens a drill-down fragment for its product id.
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
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.Research_Count;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class My_Research_Fragment extends Fragment {

	/**
	 * Created in onCreateView but not attached there; the paged task only builds and attaches a
	 * new adapter when this field is non-null.
	 */
	My_Research_Adapter mAdapter;

	/**
	 * Set in onAttach and used as the context for connectivity checks and the paged HTTP call.
	 */
	DashBoard mainContext;
	/**
	 * Each fetch ends by replacing this with DashBoard.sResearchCountList, which in paged mode is
	 * the same list parseAndSet appended to.
	 */
	ArrayList<Research_Count> mResearchCountList;
	View mRootView;
	ListView mResearchList;
	TextView mCountTV;
	Research_Count mResearchCount;

	AsynClassForResearchLayout				lAsynClassForResearchLayout;
	AsynClassForResearchLayoutForBigVersion	lAsynClassForResearchLayoutForBigVersion;

	private ProgressDialog					mDialog;

	DataBaseAdapter							mDataBase ;
	/**
	 * Taken from the Version column of the token table; "v1" selects the single-request path and
	 * any other value selects the paged path.
	 */
	String									mVersionCheck;

	/**
	 * Offset sent to the paged endpoint. It is reset to 0 before the first load and raised by one
	 * per parsed row, so after a full page of 30 rows the next request starts at 30.
	 */
	int										mStart = 1;
	/**
	 * Only parseAndSet clears this, on a short page or a reply without a Data array; while it is
	 * false the scroll listener starts no more requests.
	 */
	private boolean loading = true;

	int count = 0;

	String mUserID;
	String mToken;
	String mDomain;

	/**
	 * Rows in a full page. A shorter page ends paging, and count divided by this value gates new
	 * scroll requests.
	 */
	int 	mListLimit = 30;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.contactlist_fragment, container,
				false);

		DashBoard lDashboardActivity = (DashBoard) getActivity();
		lDashboardActivity.closeButtonClick();
		mResearchCountList = new ArrayList<Research_Count>();
		mAdapter = new My_Research_Adapter(getActivity(), mResearchCountList);
		mResearchList = (ListView) mRootView
				.findViewById(R.id.listViewOnContactList);
		// The header and toolbar controls are static DashBoard views, so they are reset each time
		// this view is created.
		DashBoard.sHeaderTextView.setText("My Research");
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		mCountTV = (TextView) mRootView
				.findViewById(R.id.selectContactOnContactList);
		try {

			// The database is opened here and closed in the outer finally, whether or not reading
			// the version succeeds.
			if (mDataBase == null)
				mDataBase = new DataBaseAdapter(getActivity());
			mDataBase.open();

			Cursor cRegKeyVersion = mDataBase.getTokenInfo();

			try {
				int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");

				// If the token table holds several rows, the loop leaves the value from the last
				// row.
				if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0) {
					if (cRegKeyVersion.moveToFirst()) {
						do {
							mVersionCheck = cRegKeyVersion.getString(Version);
						} while (cRegKeyVersion.moveToNext());
					}

				}
			} finally {
				// The cursor is closed even if the column lookup throws; the outer catch then
				// swallows the error and mVersionCheck keeps its earlier value.
				if (cRegKeyVersion != null)
					cRegKeyVersion.close();
			}

		} catch (Exception e) {

		} finally {
			if (mDataBase != null)
				mDataBase.close();

		}

		mResearchList
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

						// A load is considered when the end of the list is within 4 rows. Example:
						// 30 items with 10 visible and the first visible at 17 gives 30-10=20 <=
						// 17+4=21.
						int visibleThreshold = 4;

						int page = 0;
						if (Utility.isConnectingToInternet(mainContext))
						{
							if (loading) {
								if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) ) {
									if(!mVersionCheck.equalsIgnoreCase("v1"))
									{
										if(lAsynClassForResearchLayoutForBigVersion != null && lAsynClassForResearchLayoutForBigVersion.getStatus() == AsyncTask.Status.RUNNING)
										{
											// The page being loaded is awaited: a second request from the same start would list its rows twice.
										}
										else
										{
											// page is a local that starts at 0 on each call, so
											// this requires count to be at least mListLimit.
											// Example: 29/30 is 0 and starts nothing, while 30/30
											// is 1 and starts a request.
											if (page < count / mListLimit) {
												lAsynClassForResearchLayoutForBigVersion = new AsynClassForResearchLayoutForBigVersion();
												lAsynClassForResearchLayoutForBigVersion.execute(new String[] { "" });
												page++;
											}
										}

										// Leaves the flag set; only parseAndSet can turn paging
										// off.
										loading = true;
									}

								}
							}
						}
					}
				});

		// The list was created empty just above, so this branch always runs. It resets mStart and
		// count so the first page starts at offset 0.
		if (mResearchCountList.size() == 0) {
			mStart = 0;
			count = mResearchCountList.size();
			if(Utility.isConnectingToInternet(mainContext))
			{
				if(mVersionCheck.equalsIgnoreCase("v1"))
				{
					lAsynClassForResearchLayout = new AsynClassForResearchLayout();
					lAsynClassForResearchLayout.execute(new String[]{""});
				}
				else
				{
					lAsynClassForResearchLayoutForBigVersion = new AsynClassForResearchLayoutForBigVersion();
					lAsynClassForResearchLayoutForBigVersion.execute(new String[]{""});
				}
			}
		}

		// Listener: clicking a research item that has been read opens its
		// drill down page
		mResearchList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Only items whose read count is non-empty and not "0" open the
						// drill-down; a click on any other item does nothing.
						if (mResearchCountList.get(position).getReadby() != null && 
								mResearchCountList.get(position).getReadby().length() > 0 &&
								!mResearchCountList.get(position).getReadby().equalsIgnoreCase("0"))
						{


							DashBoard mainActivity = (DashBoard) getActivity();
							mainActivity.drawerLayout.closeDrawers();
							FragmentTransaction fragmentTransaction = mainActivity
									.getSupportFragmentManager()
									.beginTransaction();
							My_Research_DrillDown_Fragment fragResearch = new My_Research_DrillDown_Fragment();

							Bundle bundle = new Bundle();
							bundle.putString(Constants.sProductID,
									mResearchCountList.get(position).getId());
							fragResearch.setArguments(bundle);

							fragmentTransaction.replace(R.id.containerView, fragResearch);
							// Adding to the back stack lets the back action return to this list.
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.commit();

						}

					}
				});

		handleScreenTrackingAnalytics();
		
		return mRootView;
	}


	
	/**
	 * The cast to DashBoard throws ClassCastException if the host activity is of another type.
	 */
	@Override
	public void onAttach(Context context) {

		super.onAttach(context);
		
		if (context instanceof Activity){
			
			mainContext = (DashBoard) context;

         }
	}


	
	/**
	 * Sends one screen-view hit to the application's default analytics tracker each time the view
	 * is created.
	 */
	private void handleScreenTrackingAnalytics() {
		 
         SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity().getApplication();
         Tracker mTracker = lApp.getDefaultTracker();
         mTracker.setScreenName("My_Research_Fragment");
         mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Single-request path. Its own dialog field hides the fragment's mDialog, so each task
	 * instance shows a new dialog.
	 */
	public class AsynClassForResearchLayout extends
			AsyncTask<String, String, String> {

		ProgressDialog mDialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {

			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
						.getApplication();

				if (lApp != null) {

					// The user name, password and domain are sent as query parameters of a GET
					// request.
					URL json = new URL(Constants.sURL
							+ "GetReadership?UserName=" + lApp.getUserName()
							+ "&Pwd=" + lApp.getPassword() + "&Domain="
							+ lApp.getmDomain());
					URLConnection jc = null;

						jc = json.openConnection();

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(jc.getInputStream()));
					try {
						// Only the first line of the reply is read, so the JSON must arrive on one
						// line.
						String line = reader.readLine();

						parseandSetJSON(line);
					} finally {
						reader.close();
					}

				}

			} catch (Exception ex) {

			}

			// The result always reaches the UI through DashBoard.sResearchCountList, which
			// parseandSetJSON sets, never through this return value.
			return null;

		}

		@Override
		protected void onPostExecute(String result) {

			if (mDialog != null && mDialog.isShowing())

				mDialog.dismiss();
			// The dialog is dismissed before this check; if the fragment is detached, no views are
			// touched.
			if(getActivity() == null)
				return;

			mResearchCountList = DashBoard.sResearchCountList;

			// An adapter is attached only when the list view has no rows yet. In every other case,
			// including a list view that already shows rows, the root view is hidden.
			if (mResearchCountList != null && mResearchCountList.size() > 0
					&& mResearchList != null
					&& mResearchList.getChildCount() == 0) {

				My_Research_Adapter mAdapter;
				mAdapter = new My_Research_Adapter(getActivity(),
						mResearchCountList);
				mResearchList.setAdapter(mAdapter);
				mCountTV.setText("Total Reserach  "
						+ mResearchCountList.size());
				mRootView.setVisibility(View.VISIBLE);
			}

			else
				mRootView.setVisibility(View.GONE);

		}

	}

	/**
	 * Expects an object with a GetReadershipResult array. ProductID, ProductName, ReadCount and
	 * TotalCount of each element fill one Research_Count, and the array replaces the whole list. A
	 * parse error is swallowed and leaves the shared list as it was.
	 */
	private void parseandSetJSON(String line) {

		if (line != null && line.length() != 0) {
			try {

				JSONObject lJsonResponse = new JSONObject(line);

				if (lJsonResponse != null) {

					JSONArray lContactArr = lJsonResponse
							.optJSONArray("GetReadershipResult");
					if (lContactArr != null) {
						mResearchCountList = new ArrayList<Research_Count>();

						for (int i = 0; i < lContactArr.length(); i++) {

							mResearchCount = new Research_Count();

							JSONObject lJSONObj = lContactArr.getJSONObject(i);

							if (lJSONObj != null) {

								mResearchCount.setId(lJSONObj
										.optString("ProductID"));
								mResearchCount.setName(lJSONObj
										.optString("ProductName"));
								mResearchCount.setReadby(lJSONObj
										.optString("ReadCount"));
								mResearchCount.setSharedWith(lJSONObj
										.optString("TotalCount"));

								mResearchCountList.add(mResearchCount);

							}

						}

						DashBoard.sResearchCountList = mResearchCountList;

					}

				}

			} catch (Exception e) {
			}
		}

	}


	/**
	 * Paged path. Unlike the single-request task, it uses the fragment's mDialog, so one dialog is
	 * reused across pages.
	 */
	private class AsynClassForResearchLayoutForBigVersion extends AsyncTask<String, String, String>{

		String lStatus = "";

		String lMessage = "";

		String lStatusCode = "";

		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		@Override
		protected void onPreExecute() {

			if (mDialog == null)
				mDialog = new ProgressDialog(getActivity());

				if (mStart == 0)
					mDialog.setMessage("Loading...");
				else
					mDialog.setMessage("Loading...");

			mDialog.setCanceledOnTouchOutside(false);
			// The dialog cannot be dismissed by the user while a page loads.
			mDialog.setCancelable(false);
			mDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity().getApplicationContext();

				if (lApp != null)
				{

					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();

				}

				// The path carries the user id and the current offset mStart.
				URL json = new URL(Constants.sURL+Constants.sVersionNumber+"/GetReadershipV2/"+lApp.getUserID_BigVersion()+"/"+String.valueOf(mStart));

				// A null or empty reply leaves JsonResponse null, and onPostExecute then treats
				// the run as having no data.
				String line = Utility.getHttpURLV2(json, mToken, mUserID,mainContext);
				if(line != null && line.length() > 0)
					JsonResponse = line;


			} catch (Exception ex) {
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

			return JsonResponse;
		}

		@Override
		protected void onPostExecute(final String result) {

			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();

			if(result != null && result.length() > 0)
			{
				// The parsed reply is split on commas into status code, status and message, in
				// that order.
				String[] lArrOfStr= Utility.parseJSON(result).split(",");
				lStatusCode = lArrOfStr[0];
				lStatus = lArrOfStr[1];
				lMessage = lArrOfStr[2];
			}

			if(result != null && result.length() > 0)
			{
				String[] lArrOfStr= Utility.parseJSON(result).split(",");
				lStatusCode = lArrOfStr[0];
				lStatus = lArrOfStr[1];
				lMessage = lArrOfStr[2];
			}

			if ((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0))
			{
				// A "Failed" status with code "100" shows the message, deletes the stored token
				// and version info, and opens the login screen.
				if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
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

					Intent i = new Intent(getActivity(), LoginMain.class);
					startActivity(i);
					getActivity().overridePendingTransition(0, 0);
				}
			}

			if(result != null && result.length() > 0)
			{
				// Rows are parsed only when the status code is "0".
				if(lStatusCode.equalsIgnoreCase("0"))
					parseAndSet(result);
			}

			mResearchCountList = DashBoard.sResearchCountList;

			if (mResearchCountList != null && mResearchCountList.size() > 0)
			{

				mCountTV.setText("Total Reserach  "
						+ mResearchCountList.size());

			}

			// A new adapter is attached only on the first fill; later pages rely on
			// notifyDataSetChanged in parseAndSet.
			if (mResearchCountList != null && mResearchCountList.size() > 0
					&& mResearchList != null
					&& mResearchList.getChildCount() == 0) {
				try
				{
					if(mAdapter != null)
					{
						mAdapter = new My_Research_Adapter(getActivity(),
								mResearchCountList);
						mResearchList.setAdapter(mAdapter);

						mRootView.setVisibility(View.VISIBLE);
					}

				}

				catch(Exception e)
				{

				}
			}

		}

		/**
		 * Reads Status, Message and the Data array, and appends each element to the current list
		 * rather than replacing it, then publishes the list to DashBoard.sResearchCountList.
		 */
		private void parseAndSet(String result) {
			try {

				JSONObject lJsonResponse = new JSONObject(result);

				if (lJsonResponse != null) {
					if (lJsonResponse != null)
					{
						lStatus = lJsonResponse.optString("Status");
						lMessage = lJsonResponse.optString("Message");
						JSONArray lJSONLine = lJsonResponse
								.optJSONArray("Data");
						if (lJSONLine != null) {

							// A short page means there is nothing more to load
							if(lJSONLine.length() < mListLimit )
							{
								loading = false;
							}

							for (int i = 0; i < lJSONLine.length(); i++) {
								mResearchCount = new Research_Count();
								JSONObject lJSONObj = lJSONLine
										.getJSONObject(i);
								if (lJSONObj != null) {

									// Moves the offset past each received row, so the next request
									// continues after the last row.
									mStart++;
									mResearchCount.setId(lJSONObj
											.optString("ProductID"));
									mResearchCount.setName(lJSONObj
											.optString("ProductName"));
									mResearchCount.setReadby(lJSONObj
											.optString("ReadCount"));
									mResearchCount.setSharedWith(lJSONObj
											.optString("TotalCount"));

								}

								mResearchCountList.add(mResearchCount);
								// Tracks the loaded row count that the scroll listener compares
								// with mListLimit.
								count = mResearchCountList.size();
							}

							DashBoard.sResearchCountList = mResearchCountList;
							// Only an adapter whose list view already shows rows is notified; the
							// first fill is handled when onPostExecute attaches a new adapter.
							if (mResearchCountList != null
									&& !mResearchCountList.isEmpty()
									&& mResearchList.getChildCount() != 0
									&& mResearchCountList.size() > 0
									&& mAdapter != null)
							{
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										try
										{
											mAdapter.notifyDataSetChanged();
										}
										catch(Exception e)
										{

										}

									}
								});
							}

						}
						else
						{
							// A reply without a Data array also ends paging.
							loading = false;
						}
					}

				}

			} catch (Exception e) {

			}
		}

	}


}
