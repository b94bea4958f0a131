/*
 * Builds a dashboard screen with activity counts per day, week or month, a no-touch ageing pie
 * chart, and semicircle gauges for revenue and inactive clients per MTD, QTD or YTD. In
 * onCreateView, a stored app version of "v1" first logs in again with saved credentials, and only
 * a successful login starts the three query-string tasks; any other version starts four
 * token-based tasks. Each task parses its response in doInBackground into shared fields such as
 * hashCountList, mDashboard_IFL_Model and mDashboardChartList, and onPostExecute copies them into
 * views. Click and tab handlers read the same fields, and onResume runs a version check that can
 * offer an upgrade.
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.Dashboard_IFL_Model;
import com.pririvo.spark_sbs_IE.modelClasses.Dashboard_Revenue_Model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nearly all state lives in package-visible fields shared between the inner AsyncTasks and the
 * click listeners. The tasks write these fields on a worker thread, and onPostExecute and the
 * listeners read them on the main thread, so a listener fired before its task finishes sees the
 * previous or default values.
 */
public class Dashboard_IFL extends Fragment {

	/**
	 * Tappable labels for the four no-touch age buckets. Each one's click handler first checks the
	 * matching count view declared on the next line before it opens the sales drill-down.
	 */
	TextView sevenDaysTv, sevenToThirtyTv, ThirtyOneToSixtyTv,
			greaterThanSixtyTv;
	TextView sevenDaysCountTv, sevenToThirtyCountTv, ThirtyOneToSixtyCountTv,
			greaterThanSixtyCountTv;
	ProgressDialog mDialog;
	/**
	 * Both maps go from a bucket label such as "< 7 Days" to the server's string value: a count in
	 * the first and a percentage in the second. The parsers rebuild them per chart entry, and
	 * setData replaces them with the maps of the chart being shown.
	 */
	HashMap<String, String> mNoTouchCountList, mNotouchPer;
	/**
	 * mDashboardChartList holds one model per entry of the ageing result. A single entry is typed
	 * "Sales"; with two or more, index 0 is "Sector" and index 1 is "Mandate". mDashboard_IFL_List
	 * collects the activity-to-do model when its entry is accepted.
	 */
	ArrayList<Dashboard_IFL_Model> mDashboard_IFL_List,
			mDashboardChartList;
	/**
	 * mDashboard_IFL_Model is created once per view in onCreateView; every count parser writes
	 * into it and the interval tabs read from it. mDashboardModel is reused as a cursor by both
	 * the parsers and the Mandate/Sector handlers.
	 */
	Dashboard_IFL_Model mDashboard_IFL_Model, mDashboardModel;
	/**
	 * Maps the integer codes declared further down (100 to 112) to counts. Each count kind has a
	 * day, week and month code, and today's activities has a single code.
	 */
	HashMap<Integer, Integer> hashCountList;
	View myView;
	LinearLayout lv1, activeLinearLayout, targetLinearLayout;
	TextView monthTv, weekTv, dayTv;
	TextView inboundCountTv, outboundCountTv, meetingsCountTv, bespokeCountTv;
	TextView activityToDoTv, activityToDoCountTv, newActivitiesTv,
			todayActivitiesCountTv;
	TextView mMandateTV, mSectorTV;
	/**
	 * Chart type passed as "Type" to Sales_DrillDown_Fragment. The ageing parsers leave it at the
	 * type of the last entry they built, and setData then overwrites it with the type of the chart
	 * actually displayed.
	 */
	String mType = "Sales";
	int mSevenDays, mSevenToThirtyCount, mThirtyOneToSixtyCount,
			mGreaterThanSixtyCount;
	/**
	 * Raw bucket percentages read in setData. They are copied into an array that calculateData
	 * turns into pie slice angles, so these fields keep the unconverted values.
	 */
	float percentlessSeven, percentSevenToThirty, percentThirtyToSixty,
			percentGreaterSixty;
	/**
	 * Gauge inputs in percent, clamped to at most 100 before conversion, so a gauge never sweeps
	 * past its 180-degree half circle.
	 */
	float mhalfInactiveChart,mhalfRevenueChart=0;
	/**
	 * Each parser sets its flag to "yes" once it gets through its section without an exception.
	 * The pie-chart tasks consult these flags when they decide the root view's visibility.
	 */
	String mResponseGetNoTouchAgeing = "",
			mResponseActivitytodo = "", mResponseBespoke = "",
			mResponseInboundCallCount = "", mResponseMeetingsCount = "",
			mResponseOutboundCallCount = "", mResponseTodaysActivityCount = "";
	
	/**
	 * Tab views pick MTD, QTD or YTD. The "Points" views show the inactive-client counts per
	 * bucket, and the "txt" views are their labels. A label and its value view open the same
	 * drill-down age.
	 */
	TextView mMonthTab,mQuaterTab,mYearTab,mOneTothreePoints,mThreeToSixPoints,mSixToninePoints,mGreaterninePoints,mOneTothreetxt,
	mThreeToSixtxt,mSixToninetxt,mGreaterninetxt;
	
	/**
	 * Set in onAttach by casting the host. It is used as the Context for toasts, the database
	 * adapter and the HTTP helpers, so it is null until the fragment is attached to a DashBoard.
	 */
	DashBoard mainContext;
	
	/**
	 * Distinct keys into hashCountList, one per count kind and interval. The parsers write with
	 * them and the interval tabs and onPostExecute read with them, so both sides must use the same
	 * constant.
	 */
	int mdayBeSpoke = 100;
	int mWeekBeSpoke = 101;
	int mMonthBeSpoke = 102;
	int mdayInbound = 103;
	int mWeekInbound = 104;
	int mMonthInbound = 105;
	int mdayMeetingsCount = 106;
	int mWeekMeetingsCount = 107;
	int mMonthMeetingsCount = 108;
	int mdayOutboundCallCount = 109;
	int mWeekOutboundCallCount = 110;
	int mMonthOutboundCallCount = 111;
	int mTodayActivity = 112;
	/**
	 * Integers taken from strings of the form "v" plus digits in AsyncForVersionCheck. They
	 * default to 0 when a string is empty.
	 */
	int mAPKVersionNo, mServerVersionNo;
	String mAPKVersionNumber, mServiceVersionNumber;
	protected SmartBrokerApplication lApp;
	LinearLayout mOptionsTab;
	
	/**
	 * mUserName comes from the local user table. mToken, mDomain and mUserID are copied from the
	 * application object by the token-based tasks before each request. mResponse holds the first
	 * line of the login reply.
	 */
	String mUserName, mToken, mDomain, mUserID, mResponse;
	
	//variables for semi circle
	float  mMtdPerRev, mMtdActRev, mMtdTarRev, mMtdPerCli, mMtdActCli, mMtdTarCli;
	float   mQtdPerRev, mQtdActRev, mQtdTarRev, mQtdPerCli, mQtdActCli, mQtdTarCli;
	float   mYtdPerRev, mYtdActRev, mYtdTarRev, mYtdPerCli, mYtdActCli, mYtdTarCli;
	/**
	 * Per-period maps from an inactive bucket name ("1-3", "3-6", "6-9", "More-9") to the value
	 * string shown in the matching Points view. They stay null until a revenue parse finds a
	 * result array.
	 */
	HashMap<String, String> mActiveClientsHashMTD,mActiveClientsHashQTD,mActiveClientsHashYTD;
	ArrayList<Dashboard_Revenue_Model> mRevenueChart_List;
	Dashboard_Revenue_Model mRevenueChart_Model;
	DataBaseAdapter mDataBase;
	/**
	 * Copy of the app's stored version taken in onCreateView. When it equals "v1", the target
	 * gauge and the four activity counts show Constants.sCustomMessage instead of navigating.
	 */
	String mVersionCheck="";
	/**
	 * Interval currently selected by the day/week/month tabs, passed as "TypeSpan" to
	 * ActivityStatus_Fragment. mTypeActualTarget is the period selected by the month/quarter/year
	 * tabs, passed to ActivityTargetActual_Fragment.
	 */
	String mTypeInterval = "daily";
	String mTypeActualTarget = "MTD";
	
	
	/**
	 * Inflates the layout and binds views before anything else, because both the async tasks and
	 * onClick() reference the bound fields. It then sets the hosting activity's shared header
	 * controls through its static views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.dashboard_ifl, container, false);
		instantiateViews();
		lApp = (SmartBrokerApplication) getActivity().getApplication();
		DashBoard.sHeaderTextView.setText("Dashboard");
		DashBoard.sBackImageBtn.setVisibility(View.GONE);
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
		
		DashBoard lDashboardActivity = (DashBoard) getActivity();
		// Registers this activity with the application so other code can reach it; the header is
		// also put into dashboard state through closeButtonClick before data loads.
		lDashboardActivity.closeButtonClick();
		lApp.setmDashboardActivity(lDashboardActivity);

		// Starts on the daily interval, which matches the day-keyed counts that the counts tasks
		// put into the views first.
		mTypeInterval = "daily";
		// A fresh map and model per created view, so the parsers and tabs of this view share one
		// pair of objects.
		hashCountList = new HashMap<Integer, Integer>();
		mDashboard_IFL_Model = new Dashboard_IFL_Model();
		
		// Keeps the app's version string for AsyncForVersionCheck, which compares its number with
		// the server's.
		if(Constants.sVersionNumber != null && Constants.sVersionNumber.length() > 0){
			mAPKVersionNumber = Constants.sVersionNumber;
		}
		
		// Data is fetched only when a connection exists and a version is stored. Otherwise the
		// listeners are still registered below, but the count and chart views are never filled.
		if(Utility.isConnectingToInternet(mainContext) && lApp != null && lApp.getVersion() != null){
			mVersionCheck = lApp.getVersion();
		// For "v1", loading waits on the login check (parseandSetJSON starts the tasks). Other
		// versions start the four token tasks directly; with execute() they run one after another
		// on AsyncTask's default serial executor, and each shows its own progress dialog.
		if(lApp.getVersion().equalsIgnoreCase("v1")){
			checkUserDetails();
		}
		else{
			new AsynClassForCallTimeForBigVersion().execute();
			new AsynClassForBespokeCountForBigVersion().execute();
			new AsynClassForPieChartSalesForBigVersion().execute();
			new AsynClassForRevenueClientStatsForBigVersion().execute();
		}}
		onClick();
		handleScreenTrackingAnalytics();
		return myView;

	}

	/**
	 * Deletes the stored user values before the callers send the user to the login screen. Any
	 * exception is swallowed, so the navigation still happens when the delete fails.
	 */
	private void clearDB() {
		try{
		if (mDataBase == null)
			mDataBase = new DataBaseAdapter(mainContext);
		if (mDataBase != null) {
			mDataBase.open();
			mDataBase.deleteUserValues();
			mDataBase.close();
		}
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Expects an object with "UserLoginResult" holding "IsAuthenticated". The text "true" in any
	 * case starts the counts, pie and revenue tasks. Any other value, including a missing one,
	 * clears the stored user and replaces this activity with LoginMain. A missing
	 * "UserLoginResult" or unparsable JSON does nothing at all.
	 */
	private void parseandSetJSON(String line) {
		JSONObject lLoginObject;
		String lAunthenticateUser;
		try {
			JSONObject lJsonResponse = new JSONObject(line);
			if (lJsonResponse != null) {
				lLoginObject = lJsonResponse.optJSONObject("UserLoginResult");
				if (lLoginObject != null) {
					lAunthenticateUser = lLoginObject.optString("IsAuthenticated");

					if (!TextUtils.isEmpty((lAunthenticateUser))
							&& lAunthenticateUser.equalsIgnoreCase("true")) {
						new AsynClassForBespokeCount().execute();
						new AsynClassForPieChartSales().execute();
						new AsynClassForRevenueClientStats().execute();
					} else {
						clearDB();
						Intent j = new Intent(getActivity(), LoginMain.class);
						startActivity(j);
						getActivity().finish();
					}
				}

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Reads the saved credentials and starts one login task per stored row, so several rows
	 * produce several logins and several data loads. The three values travel as one comma-joined
	 * string that the task splits again, so each value must be free of commas to land in its slot.
	 * An empty table sends the user to the login screen.
	 */
	private void checkUserDetails() {
		Cursor c1 = null;
		try {
			if (mDataBase == null)
				mDataBase = new DataBaseAdapter(mainContext);
			
			mDataBase.open();
			c1 = mDataBase.fetchUserInfo();
			// Column indexes are looked up once, before the loop, and reused for every row.
			int iUserNameIndex = c1.getColumnIndexOrThrow("UserName");
			int iDomainIndex = c1.getColumnIndexOrThrow("Domain");
			int iPassIndex = c1.getColumnIndexOrThrow("Password");

			
			if (c1 != null) {
				if (c1.getCount() > 0) {
					if (c1.moveToFirst()) {
						do {

							String lUserName = c1.getString(iUserNameIndex);
							mUserName = lUserName;
							String lPassword = c1.getString(iPassIndex);

							String lDomain = c1.getString(iDomainIndex);

							AsynClassForLoginSplash lAsynClassForLoginSplash = new AsynClassForLoginSplash();
							lAsynClassForLoginSplash.execute(lUserName + ","
									+ lPassword + "," + lDomain);

						} while (c1.moveToNext());
					}

					c1.close();

				}

				else {
					clearDB();
					Intent j = new Intent(getActivity(), LoginMain.class);
					startActivity(j);
					getActivity().finish();
				}
			}
		} catch (Exception e) {
		} finally {
			// Runs on both the success and exception paths, so the cursor and database are closed
			// however the method exits.
			if (c1 != null && !c1.isClosed()) {
				c1.close();
			}
			if (mDataBase != null) {
				mDataBase.close();
			}
		}
	}
	/**
	 * Runs on every resume while connected, not just the first. Each run shows a non-cancelable
	 * progress dialog until the version reply arrives.
	 */
	@Override
	public void onResume() {
		if(Constants.sVersionNumber != null && Constants.sVersionNumber.length() > 0){
			mAPKVersionNumber = Constants.sVersionNumber;
		}
		if(Utility.isConnectingToInternet(mainContext)){
		new AsyncForVersionCheck().execute("");}
		super.onResume();
	}
	
	/**
	 * Only an Activity host is stored, and it is cast to DashBoard, so hosting this fragment
	 * elsewhere fails here.
	 */
	@Override
	public void onAttach(Context a) {
		super.onAttach(a);
		if (a instanceof Activity) {

			mainContext = (DashBoard) a;
		}
	}
	
	/**
	 * Sends one screen-view hit named "Dashboard_IFL" to the application's analytics tracker each
	 * time the view is created.
	 */
	private void handleScreenTrackingAnalytics() 
	{
		lApp = (SmartBrokerApplication) getActivity().getApplication();

		Tracker mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName("Dashboard_IFL");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	/**
	 * Attaches every listener in one pass. The views must already be bound by instantiateViews,
	 * and each handler reads the shared fields at click time rather than capturing values now.
	 */
	public void onClick() {
		
			if (targetLinearLayout != null) {
				targetLinearLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A non-"v1" version (including an empty one when no version was stored)
						// opens the target/actual screen for the period selected by the month,
						// quarter or year tab.
						if (!TextUtils.isEmpty(mVersionCheck) && mVersionCheck.equalsIgnoreCase("v1")) {
									Toast.makeText(mainContext,
											Constants.sCustomMessage,
											Toast.LENGTH_LONG).show();
								}
						else{
						FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
						ActivityTargetActual_Fragment fragobjwall = new ActivityTargetActual_Fragment();
					Bundle largs = new Bundle();
					largs.putString("TypeSpan", mTypeActualTarget);
					fragobjwall.setArguments(largs);
						fragmentTransaction.replace(R.id.containerView, fragobjwall);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
						}	
					}
				});
			}
			// Count views open ActivityStatus_Fragment with a heading and the current interval.
			// The shown text goes through Integer.parseInt, so it must be an integer at click
			// time. A displayed 0 gives a toast instead of navigating.
			inboundCountTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// mVersionCheck starts as an empty string, never null, so this comparison is
					// safe to call even when no version was stored.
					if (mVersionCheck.equalsIgnoreCase("v1")) {
						Toast.makeText(mainContext,
								Constants.sCustomMessage,
								Toast.LENGTH_LONG).show();
					}
					else if(Integer.parseInt(inboundCountTv.getText().toString()) == 0){
						Toast.makeText(mainContext,"No data to display!",Toast.LENGTH_LONG).show();
					}
					else {
						FragmentTransaction fragmentTransaction = getActivity()
								.getSupportFragmentManager().beginTransaction();
						ActivityStatus_Fragment fragobjwall = new ActivityStatus_Fragment();
						Bundle largs = new Bundle();
						largs.putString("CountHeading", "Inbound Calls");
						largs.putString("TypeSpan", mTypeInterval);
						fragobjwall.setArguments(largs);
						fragmentTransaction.replace(R.id.containerView,
								fragobjwall);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
				}
			});
			outboundCountTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mVersionCheck.equalsIgnoreCase("v1")) {
						Toast.makeText(mainContext,
								Constants.sCustomMessage,
								Toast.LENGTH_LONG).show();
					}
					else if(Integer.parseInt(outboundCountTv.getText().toString()) == 0){
						Toast.makeText(mainContext,"No data to display!",Toast.LENGTH_LONG).show();
					}
					else {
						FragmentTransaction fragmentTransaction = getActivity()
								.getSupportFragmentManager().beginTransaction();
						ActivityStatus_Fragment fragobjwall = new ActivityStatus_Fragment();
						Bundle largs = new Bundle();
						largs.putString("CountHeading", "Outbound Calls");
						largs.putString("TypeSpan", mTypeInterval);
						fragobjwall.setArguments(largs);
						fragmentTransaction.replace(R.id.containerView,
								fragobjwall);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
				}
			});
			meetingsCountTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mVersionCheck.equalsIgnoreCase("v1")) {
						Toast.makeText(mainContext,
								Constants.sCustomMessage,
								Toast.LENGTH_LONG).show();
					}
					else if(Integer.parseInt(meetingsCountTv.getText().toString()) == 0){
						Toast.makeText(mainContext,"No data to display!",Toast.LENGTH_LONG).show();
					}
					else {
						FragmentTransaction fragmentTransaction = getActivity()
								.getSupportFragmentManager().beginTransaction();
						ActivityStatus_Fragment fragobjwall = new ActivityStatus_Fragment();
						Bundle largs = new Bundle();
						largs.putString("CountHeading", "Meetings");
						largs.putString("TypeSpan", mTypeInterval);
						fragobjwall.setArguments(largs);
						fragmentTransaction.replace(R.id.containerView,
								fragobjwall);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
				}
			});
			bespokeCountTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					if (mVersionCheck.equalsIgnoreCase("v1")) {
						Toast.makeText(mainContext,
								Constants.sCustomMessage,
								Toast.LENGTH_LONG).show();
					}
					else if(Integer.parseInt(bespokeCountTv.getText().toString()) == 0){
						Toast.makeText(mainContext,"No data to display!",Toast.LENGTH_LONG).show();
					}
					else {
						FragmentTransaction fragmentTransaction = getActivity()
								.getSupportFragmentManager().beginTransaction();
						ActivityStatus_Fragment fragobjwall = new ActivityStatus_Fragment();
						Bundle largs = new Bundle();
						largs.putString("CountHeading", "Bespoke Research");
						largs.putString("TypeSpan", mTypeInterval);
						fragobjwall.setArguments(largs);
						fragmentTransaction.replace(R.id.containerView,
								fragobjwall);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
				}
			});
			// Opens the inactive-client drill-down for the "1-3" bucket only when the bucket's
			// value view is neither empty nor "0". The age strings passed here match the keys of
			// the active-client maps.
			mOneTothreetxt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(!mOneTothreePoints.getText().toString().equals("") && !mOneTothreePoints.getText().toString().equals("0")){
						
						FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
						InactiveClient_DrillDown_Fragment fragobjwall = new InactiveClient_DrillDown_Fragment() ;
						Bundle largs = new Bundle();
						largs.putString("age", "1-3");
						fragobjwall.setArguments(largs);
						fragmentTransaction.replace(R.id.containerView, fragobjwall);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
					
				}
			});
			mThreeToSixtxt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(!mThreeToSixPoints.getText().toString().equals("") && !mThreeToSixPoints.getText().toString().equals("0")){
						
						FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
						InactiveClient_DrillDown_Fragment fragobjwall = new InactiveClient_DrillDown_Fragment() ;
						Bundle largs = new Bundle();
						largs.putString("age", "3-6");
						fragobjwall.setArguments(largs);
						fragmentTransaction.replace(R.id.containerView, fragobjwall);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
					
				}
			});
			mSixToninetxt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(!mSixToninePoints.getText().toString().equals("") && !mSixToninePoints.getText().toString().equals("0")){
						
						FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
						InactiveClient_DrillDown_Fragment fragobjwall = new InactiveClient_DrillDown_Fragment() ;
						Bundle largs = new Bundle();
						largs.putString("age", "6-9");
						fragobjwall.setArguments(largs);
						fragmentTransaction.replace(R.id.containerView, fragobjwall);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
					
				}
			});
			mGreaterninetxt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(!mGreaterninePoints.getText().toString().equals("") && !mGreaterninePoints.getText().toString().equals("0")){
						
						FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
						InactiveClient_DrillDown_Fragment fragobjwall = new InactiveClient_DrillDown_Fragment() ;
						Bundle largs = new Bundle();
						largs.putString("age", "More-9");
						fragobjwall.setArguments(largs);
						fragmentTransaction.replace(R.id.containerView, fragobjwall);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
					
				}
			});			
			// The value view behaves exactly like its label above, so tapping either the number or
			// the text opens the same bucket.
			mOneTothreePoints.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(!mOneTothreePoints.getText().toString().equals("") && !mOneTothreePoints.getText().toString().equals("0")){
						
						FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
						InactiveClient_DrillDown_Fragment fragobjwall = new InactiveClient_DrillDown_Fragment() ;
						Bundle largs = new Bundle();
						largs.putString("age", "1-3");
						fragobjwall.setArguments(largs);
						fragmentTransaction.replace(R.id.containerView, fragobjwall);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
					
				}
			});
			mThreeToSixPoints.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(!mThreeToSixPoints.getText().toString().equals("") && !mThreeToSixPoints.getText().toString().equals("0")){
						
						FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
						InactiveClient_DrillDown_Fragment fragobjwall = new InactiveClient_DrillDown_Fragment() ;
						Bundle largs = new Bundle();
						largs.putString("age", "3-6");
						fragobjwall.setArguments(largs);
						fragmentTransaction.replace(R.id.containerView, fragobjwall);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
					
				}
			});
			mSixToninePoints.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(!mSixToninePoints.getText().toString().equals("") && !mSixToninePoints.getText().toString().equals("0")){
						
						FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
						InactiveClient_DrillDown_Fragment fragobjwall = new InactiveClient_DrillDown_Fragment() ;
						Bundle largs = new Bundle();
						largs.putString("age", "6-9");
						fragobjwall.setArguments(largs);
						fragmentTransaction.replace(R.id.containerView, fragobjwall);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
					
				}
			});
			mGreaterninePoints.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(!mGreaterninePoints.getText().toString().equals("") && !mGreaterninePoints.getText().toString().equals("0")){
						
						FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
						InactiveClient_DrillDown_Fragment fragobjwall = new InactiveClient_DrillDown_Fragment() ;
						Bundle largs = new Bundle();
						largs.putString("age", "More-9");
						fragobjwall.setArguments(largs);
						fragmentTransaction.replace(R.id.containerView, fragobjwall);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
					
				}
			});
			// Switches to MTD: highlights this tab, copies the MTD bucket values into the Points
			// views and redraws both gauges. Example: mMtdPerRev 135 is clamped to 100 and drawn
			// as a 180-degree arc; 40 becomes 72 degrees. A negative percentage skips its redraw,
			// so the previous gauge stays.
			mMonthTab.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mTypeActualTarget = "MTD";
					mMonthTab.setBackgroundColor(Color.parseColor("#1B3663"));
					mQuaterTab.setBackgroundColor(Color.parseColor("#EFA731"));
					mYearTab.setBackgroundColor(Color.parseColor("#EFA731"));
					if(mActiveClientsHashMTD != null){
					mOneTothreePoints.setText(mActiveClientsHashMTD.get("1-3"));
					mThreeToSixPoints.setText(mActiveClientsHashMTD.get("3-6"));
					mSixToninePoints.setText(mActiveClientsHashMTD.get("6-9"));
					mGreaterninePoints.setText(mActiveClientsHashMTD.get("More-9"));}
					if(mMtdPerRev >= 0){
						mhalfRevenueChart=mMtdPerRev;
						if(mhalfRevenueChart>100)
							mhalfRevenueChart=100;
					CreateHalfChartRev(mhalfRevenueChart);
				}
					if(mMtdPerCli >= 0){
						mhalfInactiveChart=mMtdPerCli;
						if(mhalfInactiveChart>100)
							mhalfInactiveChart=100;
					CreateHalfChartClient(mhalfInactiveChart);}
					
				}
			});
			// Same steps for the quarter; each redraw runs only when its guarding value is
			// non-negative, otherwise the gauge from the earlier tab remains.
			mQuaterTab.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mTypeActualTarget = "QTD";
					mQuaterTab.setBackgroundColor(Color.parseColor("#1B3663"));
					mMonthTab.setBackgroundColor(Color.parseColor("#EFA731"));
					mYearTab.setBackgroundColor(Color.parseColor("#EFA731"));
					if(mActiveClientsHashQTD != null){
					mOneTothreePoints.setText(mActiveClientsHashQTD.get("1-3"));
					mThreeToSixPoints.setText(mActiveClientsHashQTD.get("3-6"));
					mSixToninePoints.setText(mActiveClientsHashQTD.get("6-9"));
					mGreaterninePoints.setText(mActiveClientsHashQTD.get("More-9"));}
					if(mQtdActRev >= 0){
						mhalfRevenueChart=mQtdPerRev;
						if(mhalfRevenueChart>100)
							mhalfRevenueChart=100;
					CreateHalfChartRev(mhalfRevenueChart);}
					if(mQtdPerCli >= 0){
						mhalfInactiveChart=mQtdPerCli;
						if(mhalfInactiveChart>100)
							mhalfInactiveChart=100;
						CreateHalfChartClient(mhalfInactiveChart);}
					
				}
			});
			// Same steps for the year, using the YTD map and the YTD percentages as the drawn
			// values.
			mYearTab.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mTypeActualTarget = "YTD";
					mYearTab.setBackgroundColor(Color.parseColor("#1B3663"));
					mMonthTab.setBackgroundColor(Color.parseColor("#EFA731"));
					mQuaterTab.setBackgroundColor(Color.parseColor("#EFA731"));
					if(mActiveClientsHashYTD != null){
					mOneTothreePoints.setText(mActiveClientsHashYTD.get("1-3"));
					mThreeToSixPoints.setText(mActiveClientsHashYTD.get("3-6"));
					mSixToninePoints.setText(mActiveClientsHashYTD.get("6-9"));
					mGreaterninePoints.setText(mActiveClientsHashYTD.get("More-9"));}
					if(mQtdPerCli >= 0){
						mhalfRevenueChart=mYtdPerRev;
						if(mhalfRevenueChart>100)
							mhalfRevenueChart=100;
					CreateHalfChartRev(mhalfRevenueChart);}
					if(mQtdPerCli >= 0){
						mhalfInactiveChart=mYtdPerCli;
						if(mhalfInactiveChart>100)
							mhalfInactiveChart=100;
						CreateHalfChartClient(mhalfInactiveChart);}
					
				}
			});
			
			// Opens the sales drill-down for the "7 days" bucket with the type of the chart on
			// screen. A count showing "0" does nothing.
			sevenDaysTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (sevenDaysCountTv.getText() == null
							|| sevenDaysCountTv.getText().equals("0")) {

					} else {
						FragmentTransaction fragmentTransaction = getActivity()
								.getSupportFragmentManager().beginTransaction();
						Sales_DrillDown_Fragment fragobjwall = new Sales_DrillDown_Fragment();
						Bundle largs = new Bundle();
						largs.putString("age", "7 days");
						largs.putString("Type", mType);
						fragobjwall.setArguments(largs);
						fragmentTransaction.replace(R.id.containerView,
								fragobjwall);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
				}
			});

			sevenToThirtyTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (sevenToThirtyCountTv.getText() == null
							|| sevenToThirtyCountTv.getText().equals("0")) {

					} else {
						FragmentTransaction fragmentTransaction = getActivity()
								.getSupportFragmentManager().beginTransaction();
						Sales_DrillDown_Fragment fragobjwall = new Sales_DrillDown_Fragment();
						Bundle largs = new Bundle();
						largs.putString("age", "7 to 30");
						largs.putString("Type", mType);
						fragobjwall.setArguments(largs);
						fragmentTransaction.replace(R.id.containerView,
								fragobjwall);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
				}
			});

			ThirtyOneToSixtyTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (ThirtyOneToSixtyCountTv.getText() == null
							|| ThirtyOneToSixtyCountTv.getText().equals("0")) {

					} else {
						FragmentTransaction fragmentTransaction = getActivity()
								.getSupportFragmentManager().beginTransaction();
						Sales_DrillDown_Fragment fragobjwall = new Sales_DrillDown_Fragment();
						Bundle largs = new Bundle();
						largs.putString("age", "30 to 60");
						largs.putString("Type", mType);
						fragobjwall.setArguments(largs);
						fragmentTransaction.replace(R.id.containerView,
								fragobjwall);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
				}
			});

			// Highlights Mandate and scans the chart list for a model typed "Mandate". If none
			// matches, the loop ends on the last element, and that model is displayed.
			mMandateTV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mMandateTV.setBackgroundColor(Color.parseColor("#1B3663"));
					mSectorTV.setBackgroundColor(Color.parseColor("#EFA731"));
						if (mDashboardChartList != null && mDashboardChartList.size() > 0)
						{
							for (int iCnt = 0; iCnt < mDashboardChartList.size(); iCnt ++ )
							{
								mDashboardModel = mDashboardChartList.get(iCnt);
								if (mDashboardModel.getType().equalsIgnoreCase("Mandate")){
									break;
								}
							}
							// These assignments repeat what setData does with the same model, so
							// the fields and the drawn chart come from the one model.
							mNoTouchCountList = mDashboardModel.getNoTouchCount();
							mNotouchPer = mDashboardModel.getNotouchPer();
							setData(mDashboardModel);
						}
					
				}
			});
			// Unlike the Mandate handler, both the highlight and the reload happen only when chart
			// data exists.
			mSectorTV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
						if (mDashboardChartList != null && mDashboardChartList.size() > 0){
							mSectorTV.setBackgroundColor(Color.parseColor("#1B3663"));
							mMandateTV.setBackgroundColor(Color.parseColor("#EFA731"));
							if (mDashboardChartList != null && mDashboardChartList.size() > 0)
							{
								for (int iCnt = 0; iCnt < mDashboardChartList.size(); iCnt ++ )
								{
									mDashboardModel = mDashboardChartList.get(iCnt);
									if (mDashboardModel.getType().equalsIgnoreCase("Sector")){
										break;
									}
								}
								mNoTouchCountList = mDashboardModel.getNoTouchCount();
								mNotouchPer = mDashboardModel.getNotouchPer();
								setData(mDashboardModel);
							}
						}
					
				}
			});

			greaterThanSixtyTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (greaterThanSixtyCountTv.getText() == null
							|| greaterThanSixtyCountTv.getText().equals("0")) {

					} else {
						FragmentTransaction fragmentTransaction = getActivity()
								.getSupportFragmentManager().beginTransaction();
						Sales_DrillDown_Fragment fragobjwall = new Sales_DrillDown_Fragment();
						Bundle largs = new Bundle();
						largs.putString("age", "More 60");
						largs.putString("Type", mType);
						fragobjwall.setArguments(largs);
						fragmentTransaction.replace(R.id.containerView,
								fragobjwall);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
				}

				});

			// Switches the four activity counts to their day codes. The today's-activity count and
			// the to-do count do not depend on the interval, so the day, week and month handlers
			// set them the same way.
			dayTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mTypeInterval = "daily";
					dayTv.setBackgroundColor(Color.parseColor("#1B3663"));
					weekTv.setBackgroundColor(Color.parseColor("#EFA731"));
					monthTv.setBackgroundColor(Color.parseColor("#EFA731"));
					// A code missing from the model's map makes toString() throw inside this click
					// handler, so these lines require the counts task to have filled every day
					// code.
					inboundCountTv.setText(mDashboard_IFL_Model.getHashCounts()
							.get(mdayInbound).toString());
					outboundCountTv.setText(mDashboard_IFL_Model
							.getHashCounts().get(mdayOutboundCallCount)
							.toString());
					meetingsCountTv.setText(mDashboard_IFL_Model
							.getHashCounts().get(mdayMeetingsCount)
							.toString());
					bespokeCountTv.setText(mDashboard_IFL_Model.getHashCounts()
							.get(mdayBeSpoke).toString());

					todayActivitiesCountTv.setText(mDashboard_IFL_Model
							.getHashCounts().get(mTodayActivity).toString());

					activityToDoCountTv.setText(mDashboard_IFL_Model.getCount()
							.toString());

					// Turns the server's Text value from the accepted to-do entry into the
					// heading. Texts other than the five known labels leave the heading unchanged.
					if (mDashboard_IFL_Model.getText() != null
							&& mDashboard_IFL_Model.getText().length() > 0) {
						if (mDashboard_IFL_Model.getText().equals("Today")) {
							activityToDoTv.setText("Activities To Do today");

						} else if (mDashboard_IFL_Model.getText().equals(
								"This Week")) {
							activityToDoTv
									.setText("Activities to do in this week");
						} else if (mDashboard_IFL_Model.getText().equals(
								"This Month")) {
							activityToDoTv
									.setText("Activities to do in this month");
						} else if (mDashboard_IFL_Model.getText().equals(
								"This Quarter")) {
							activityToDoTv
									.setText("Activities to do in this quater");
						} else if (mDashboard_IFL_Model.getText().equals(
								"This Year")) {
							activityToDoTv
									.setText("Activities to do in this year");
						}
					}

				}
			});

			// Same as the day handler but with the week codes; the weekly interval is also what
			// the count views then pass as "TypeSpan".
			weekTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mTypeInterval = "weekly";
					weekTv.setBackgroundColor(Color.parseColor("#1B3663"));
					monthTv.setBackgroundColor(Color.parseColor("#EFA731"));
					dayTv.setBackgroundColor(Color.parseColor("#EFA731"));
					inboundCountTv.setText(mDashboard_IFL_Model.getHashCounts()
							.get(mWeekInbound).toString());
					outboundCountTv.setText(mDashboard_IFL_Model
							.getHashCounts().get(mWeekOutboundCallCount)
							.toString());
					meetingsCountTv.setText(mDashboard_IFL_Model
							.getHashCounts().get(mWeekMeetingsCount)
							.toString());
					bespokeCountTv.setText(mDashboard_IFL_Model.getHashCounts()
							.get(mWeekBeSpoke).toString());

					todayActivitiesCountTv.setText(mDashboard_IFL_Model
							.getHashCounts().get(mTodayActivity).toString());

					activityToDoCountTv.setText(mDashboard_IFL_Model.getCount()
							.toString());
					if (mDashboard_IFL_Model.getText() != null
							&& mDashboard_IFL_Model.getText().length() > 0) {
						if (mDashboard_IFL_Model.getText().equals("Today")) {
							activityToDoTv.setText("Activities To Do today");

						} else if (mDashboard_IFL_Model.getText().equals(
								"This Week")) {
							activityToDoTv
									.setText("Activities to do in this week");
						} else if (mDashboard_IFL_Model.getText().equals(
								"This Month")) {
							activityToDoTv
									.setText("Activities to do in this month");
						} else if (mDashboard_IFL_Model.getText().equals(
								"This Quarter")) {
							activityToDoTv
									.setText("Activities to do in this quater");
						} else if (mDashboard_IFL_Model.getText().equals(
								"This Year")) {
							activityToDoTv
									.setText("Activities to do in this year");
						}
					}
				}
			});

			// Same as the day handler but with the month codes.
			monthTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mTypeInterval = "monthly";
					weekTv.setBackgroundColor(Color.parseColor("#EFA731"));
					monthTv.setBackgroundColor(Color.parseColor("#1B3663"));
					dayTv.setBackgroundColor(Color.parseColor("#EFA731"));
					inboundCountTv.setText(mDashboard_IFL_Model.getHashCounts()
							.get(mMonthInbound).toString());
					outboundCountTv.setText(mDashboard_IFL_Model
							.getHashCounts().get(mMonthOutboundCallCount)
							.toString());
					meetingsCountTv.setText(mDashboard_IFL_Model
							.getHashCounts().get(mMonthMeetingsCount)
							.toString());
					bespokeCountTv.setText(mDashboard_IFL_Model.getHashCounts()
							.get(mMonthBeSpoke).toString());

					todayActivitiesCountTv.setText(mDashboard_IFL_Model
							.getHashCounts().get(mTodayActivity).toString());

					activityToDoCountTv.setText(mDashboard_IFL_Model.getCount()
							.toString());
					if (mDashboard_IFL_Model.getText() != null
							&& mDashboard_IFL_Model.getText().length() > 0) {
						if (mDashboard_IFL_Model.getText().equals("Today")) {
							activityToDoTv.setText("Activities To Do today");

						} else if (mDashboard_IFL_Model.getText().equals(
								"This Week")) {
							activityToDoTv
									.setText("Activities to do in this week");
						} else if (mDashboard_IFL_Model.getText().equals(
								"This Month")) {
							activityToDoTv
									.setText("Activities to do in this month");
						} else if (mDashboard_IFL_Model.getText().equals(
								"This Quarter")) {
							activityToDoTv
									.setText("Activities to do in this quater");
						} else if (mDashboard_IFL_Model.getText().equals(
								"This Year")) {
							activityToDoTv
									.setText("Activities to do in this year");
						}
					}
				}
			});

			// Opens the activity wall without arguments, so it works before any data has loaded.
			newActivitiesTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					FragmentTransaction fragmentTransaction = getActivity()
							.getSupportFragmentManager().beginTransaction();
					ActivityWall_Fragment fragobjwall = new ActivityWall_Fragment();
					fragmentTransaction.replace(R.id.containerView, fragobjwall);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}
			});

			// Navigates only for a positive to-do count. It passes the order id and count of the
			// single entry accepted by the parser, plus the heading text currently shown.
			activityToDoTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					int lCount = mDashboard_IFL_Model.getCount();
					if (lCount != 0) {
						if (lCount > 0) {
							FragmentTransaction fragmentTransaction = getActivity()
									.getSupportFragmentManager()
									.beginTransaction();
							ActivitiesToDo_Fragment fragobjwall = new ActivitiesToDo_Fragment();
							Bundle args = new Bundle();
							args.putString("OrderID", mDashboard_IFL_Model
									.getOrderId().toString());
							args.putString("ActivityToDoHeader",
									activityToDoTv.getText().toString());
							args.putString("ActivityToDCount",
									String.valueOf(lCount));
							fragobjwall.setArguments(args);
							fragmentTransaction.replace(R.id.containerView,
									fragobjwall);
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.commit();
						}
					}
				}
			});

			// Opens the activity wall whatever today's count is; the count is read from the map
			// first, so the today code must be present.
			todayActivitiesCountTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					int lCount = mDashboard_IFL_Model.getHashCounts().get(
							mTodayActivity);
					FragmentTransaction fragmentTransaction = getActivity()
							.getSupportFragmentManager().beginTransaction();
					ActivityWall_Fragment fragobjwall = new ActivityWall_Fragment();
					fragmentTransaction.replace(R.id.containerView, fragobjwall);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();

				}
			});

			// Mirrors the heading's handler so tapping the number opens the same to-do list.
			activityToDoCountTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					int lCount = mDashboard_IFL_Model.getCount();
					if (lCount != 0) {
						if (lCount > 0) {
							FragmentTransaction fragmentTransaction = getActivity()
									.getSupportFragmentManager()
									.beginTransaction();
							ActivitiesToDo_Fragment fragobjwall = new ActivitiesToDo_Fragment();
							Bundle args = new Bundle();
							args.putString("OrderID", mDashboard_IFL_Model
									.getOrderId().toString());
							args.putString("ActivityToDoHeader",
									activityToDoTv.getText().toString());
							args.putString("ActivityToDCount",
									String.valueOf(lCount));
							fragobjwall.setArguments(args);
							fragmentTransaction.replace(R.id.containerView,
									fragobjwall);
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.commit();
						}
					}
				}
			});
		
	}

	/**
	 * Every view referenced by the listeners and tasks is bound here. The resource id
	 * greatedThanSixtyCount is used as it stands in the layout.
	 */
	private void instantiateViews() {
		sevenDaysTv = (TextView) myView.findViewById(R.id.sevenDays);

		sevenToThirtyTv = (TextView) myView.findViewById(R.id.sevenToThirty);

		ThirtyOneToSixtyTv = (TextView) myView
				.findViewById(R.id.ThirtyOneToSixty);

		greaterThanSixtyTv = (TextView) myView
				.findViewById(R.id.greaterThanSixty);
		
		mOptionsTab = (LinearLayout)myView.findViewById(R.id.optionTabs);

		// count

		sevenDaysCountTv = (TextView) myView.findViewById(R.id.sevenDaysCount);

		sevenToThirtyCountTv = (TextView) myView
				.findViewById(R.id.sevenToThirtyCount);

		ThirtyOneToSixtyCountTv = (TextView) myView
				.findViewById(R.id.ThirtyOneToSixtyCount);

		greaterThanSixtyCountTv = (TextView) myView
				.findViewById(R.id.greatedThanSixtyCount);

		// tv bespoke

		dayTv = (TextView) myView.findViewById(R.id.day);

		weekTv = (TextView) myView.findViewById(R.id.week);

		monthTv = (TextView) myView.findViewById(R.id.month);

		inboundCountTv = (TextView) myView.findViewById(R.id.inboundCount);

		outboundCountTv = (TextView) myView.findViewById(R.id.outboundCount);

		meetingsCountTv = (TextView) myView.findViewById(R.id.meetingsCount);

		bespokeCountTv = (TextView) myView.findViewById(R.id.bespokeCount);

		activityToDoTv = (TextView) myView.findViewById(R.id.activityToDo);

		activityToDoCountTv = (TextView) myView
				.findViewById(R.id.activityToDoCount);

		newActivitiesTv = (TextView) myView.findViewById(R.id.newActivities);

		todayActivitiesCountTv = (TextView) myView
				.findViewById(R.id.todayActivitiesCount);

		mMandateTV = (TextView) myView.findViewById(R.id.mandatedTab);

		mSectorTV = (TextView) myView.findViewById(R.id.sectorTab);

		lv1 = (LinearLayout) myView.findViewById(R.id.linearPie);
		
		targetLinearLayout = (LinearLayout) myView
				.findViewById(R.id.semiCircletarget);

		activeLinearLayout = (LinearLayout) myView
				.findViewById(R.id.semiCircleActive);

		 mMonthTab = (TextView) myView.findViewById(R.id.monthTab);
		
		 mQuaterTab = (TextView) myView.findViewById(R.id.quaterTab);
		
		 mYearTab = (TextView) myView.findViewById(R.id.yearTab);
		
		 mOneTothreePoints = (TextView) myView.findViewById(R.id.oneTothreePoints);
		
		 mThreeToSixPoints = (TextView) myView.findViewById(R.id.threeToSixPoints);
		
		 mSixToninePoints = (TextView) myView.findViewById(R.id.sixToninePoints);
		
		 mGreaterninePoints = (TextView) myView.findViewById(R.id.greaterninePoints);

		 mOneTothreetxt = (TextView) myView.findViewById(R.id.oneTothreetxt);

		 mThreeToSixtxt = (TextView) myView.findViewById(R.id.threeToSixtxt);

		 mSixToninetxt = (TextView) myView.findViewById(R.id.sixToninetxt);

		 mGreaterninetxt = (TextView) myView.findViewById(R.id.greaterninetxt);

	}

	/**
	 * Displays one chart model: stores its type and maps, writes the four counts and keeps them as
	 * ints, then rebuilds the pie. The bucket keys must match the server's keys exactly. A
	 * non-numeric value throws, and the catch leaves the views after that point unchanged.
	 */
	private void setData(Dashboard_IFL_Model lModel){
		try{
			mType = lModel.getType();
			mNoTouchCountList = lModel.getNoTouchCount();
			mNotouchPer = lModel.getNotouchPer();
			if(mNoTouchCountList != null && mNoTouchCountList.size() > 0)
			{
				// These four labels are the exact keys the server uses in both the NotouchCount
				// and NotouchPer arrays.
				String lw="< 7 Days"; String lx="7 To 30 Days"; String ly="31 to 60 Days"; String lz="> 60 Days";
				sevenDaysCountTv.setText(mNoTouchCountList.get(lw));
				mSevenDays=Integer.valueOf(mNoTouchCountList.get(lw));
				sevenToThirtyCountTv.setText(mNoTouchCountList.get(lx));
				mSevenToThirtyCount=Integer.valueOf(mNoTouchCountList.get(lx));
				ThirtyOneToSixtyCountTv
									.setText(mNoTouchCountList.get(ly));
				mThirtyOneToSixtyCount=Integer.valueOf(mNoTouchCountList.get(ly));
				greaterThanSixtyCountTv
									.setText(mNoTouchCountList.get(lz));
				mGreaterThanSixtyCount=Integer.valueOf(mNoTouchCountList.get(lz));
			}
			if (mNotouchPer != null && mNotouchPer.size() > 0)
			{
				String lw="< 7 Days"; String lx="7 To 30 Days"; String ly="31 to 60 Days"; String lz="> 60 Days";
				percentlessSeven = Float.valueOf(mNotouchPer.get(lw));
				percentSevenToThirty = Float.valueOf(mNotouchPer.get(lx));
				percentThirtyToSixty = Float.valueOf(mNotouchPer.get(ly));
				percentGreaterSixty = Float.valueOf(mNotouchPer.get(lz));
			
				// Array order sets the slice order and colours in MyGraphview: under 7 days, 7 to
				// 30, 31 to 60, over 60.
				float[] mPercent = {percentlessSeven,percentSevenToThirty,percentThirtyToSixty,percentGreaterSixty};
				mPercent=calculateData(mPercent);
		
				// A new pie view replaces whatever lv1 held, so repeated calls do not stack
				// charts.
				MyGraphview graphview = new MyGraphview(getActivity(), mPercent);
				lv1.removeAllViews();
				lv1.addView(graphview);
			}
		}
		catch(Exception e)
		{
		}
				
	}
	
	/**
	 * Converts shares into angles proportional to their total. Example: {10, 30, 20, 40} totals
	 * 100 and becomes {36, 108, 72, 144}. Entries that are zero or negative are left unchanged, so
	 * an all-zero input never divides. The array is modified in place and also returned.
	 */
	private float[] calculateData(float[] mPercent)
	{
		float total =0;
		for(int i=0;i<mPercent.length;i++)
		{
			total += mPercent[i];
		}

		for(int i=0;i<mPercent.length;i++)
		{
			if(mPercent[i] > 0)
			{
				mPercent[i] = (mPercent[i] / total) * 360;
			}
		}

		return mPercent;
	
	}

	/**
	 * Pie chart view. Its bounds come from lv1's size when the view is constructed; for a laid-out
	 * container w/w and h/h are 1, so the oval spans from (1,1) to (w,h).
	 */
	public class MyGraphview extends View {
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private Paint blankpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private float[] value_degree;
		int w = lv1.getWidth();
		int h = lv1.getHeight();
		RectF rectf = new RectF(w/w, h/h, w, h);

		/**
		 * Copies the angles into the view's own array, so later changes to the caller's array do
		 * not change the drawing.
		 */
		public MyGraphview(Context context, float[] values) {
			super(context);

			value_degree = new float[values.length];
			for (int i = 0; i < values.length; i++) {
				value_degree[i] = values[i];
			}
		}

		/**
		 * Running start angle of the next slice. It is reset at the start of every draw so
		 * repeated draws do not keep adding to it.
		 */
		float temp = 0;

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			temp = 0;
			// A light grey full disc is drawn first, so any part not covered by slices, such as
			// all-zero data, shows as grey.
			int blankcolor = Color.argb(242, 242, 242, 242);
			blankpaint.setColor(blankcolor);
			canvas.drawArc(rectf, 0,360, true, blankpaint);

			// Slices follow one another clockwise from 0 degrees. With angles {36, 108, 72, 144},
			// the start angles are 0, 36, 144 and 216, each start being the previous start plus
			// the previous sweep.
			for (int i = 0; i < value_degree.length; i++) {
			
				if (i == 0) {
					int color = Color.argb(255, 41, 180, 99);
					paint.setColor(color);
					canvas.drawArc(rectf, 0,value_degree[i], true, paint);
				}

				if (i == 1) {

					temp += value_degree[i - 1];
					int color = Color.argb(255, 232, 114, 100);
					paint.setColor(color);
					canvas.drawArc(rectf, temp,value_degree[i], true, paint);
				}
				if (i == 2) {

					temp += value_degree[i - 1];
					int color = Color.argb(255, 244, 153, 12);
					paint.setColor(color);
					canvas.drawArc(rectf, temp,value_degree[i], true, paint);
				}
				if (i == 3) {

					temp += value_degree[i - 1];
					int color = Color.argb(255, 30, 119, 187);
					paint.setColor(color);
					canvas.drawArc(rectf, temp,value_degree[i], true, paint);
				}
			}

		}
	}

	/**
	 * Builds mDashboardChartList from "GetNoTouchAgeingResult". Each entry's "NotouchCount" and
	 * "NotouchPer" arrays hold {key, value} objects that are collected into maps. Entries after
	 * index 1 get no type here. The response flag is set whenever the top-level object parses,
	 * even without the result array.
	 */
	private void parseandSetJSONGetNoTouchAgeing(String line) {
		JSONObject  lJsonResponses = null;
		
		if (line == null) {

		} else {
			try {
				lJsonResponses = new JSONObject(line);
				if (lJsonResponses != null) {
					JSONArray lJSONLine = lJsonResponses.optJSONArray("GetNoTouchAgeingResult");
					if (lJSONLine != null) {
						mDashboardChartList = new ArrayList<Dashboard_IFL_Model>();
						for (int i = 0; i < lJSONLine.length(); i++) {
							mDashboardModel = new Dashboard_IFL_Model();
							// The type depends only on position and array length: one entry is
							// "Sales", and with two or more, index 0 is "Sector" and index 1 is
							// "Mandate".
							if(lJSONLine.length()==1){
								mDashboardModel.setType("Sales");
								mType="Sales";
							}
							else if(i==0){
								mDashboardModel.setType("Sector");
								mType="Sector";
							}
							else if(i==1){
								mDashboardModel.setType("Mandate");
								mType="Mandate";
							}
							JSONObject lJSONObjDashCount = lJSONLine.optJSONObject(i);
							if(lJSONObjDashCount != null)
							{
								JSONArray lJSONL = lJSONObjDashCount
										.optJSONArray("NotouchCount");
								if(lJSONL!=null){
									mNoTouchCountList = new HashMap<String, String>();
									for (int j=0;j<lJSONL.length();j++){
										JSONObject lJSONObjIN = lJSONL.optJSONObject(j);
										lJSONObjIN.optString("key");
										lJSONObjIN.optString("value");
									mNoTouchCountList.put(lJSONObjIN.optString("key"),
											lJSONObjIN.optString("value"));		
									}
									mDashboardModel.setNoTouchCount(mNoTouchCountList);
								}
								JSONArray lJSONLM = lJSONObjDashCount
										.optJSONArray("NotouchPer");
								if(lJSONLM!=null){
									mNotouchPer = new HashMap<String, String>();
									for (int j=0;j<lJSONLM.length();j++){
										JSONObject lJSONObjIN = lJSONLM.optJSONObject(j);
									mNotouchPer.put(lJSONObjIN.optString("key"),
											lJSONObjIN.optString("value"));
								}
								mDashboardModel.setNotouchPer(mNotouchPer);
							}
							}
							
							mDashboardChartList.add(mDashboardModel);
						}
							
					}
						mResponseGetNoTouchAgeing = "yes";
								}
						}
							 catch (Exception e) {
			}
		}
	}

	/**
	 * Semicircle gauge used for both the revenue and client charts. Its bounds come from
	 * activeLinearLayout's size in both cases, so both gauges are drawn at that container's
	 * dimensions.
	 */
	public class MyHalfGraphview extends View {
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private Paint blankpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private float value_degree = 0;
		int w = activeLinearLayout.getWidth();
		int h = activeLinearLayout.getHeight();
		RectF rectf = new RectF(w/w, h/h, w, h);

		public MyHalfGraphview(Context context, float values) {
			super(context);

			value_degree = values;
		}

		float temp = 0;
		float lastTemp =0;

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			try{
			int color = Color.argb(255, 30, 119, 187);
			int blankcolor = Color.argb(242, 242, 242, 242);
			paint.setColor(color);
			blankpaint.setColor(blankcolor);

			// The grey background covers 180 to 360 degrees, which is the upper half because
			// Android angles grow clockwise from the positive x axis. The coloured arc starts at
			// 180 and sweeps value_degree, so 90 degrees fills the left quarter.
			canvas.drawArc(rectf,180,180, true, blankpaint);
			canvas.drawArc(rectf,180,value_degree, true, paint);
			}
			catch(Exception e)
			{
			}
					}
	}
	
	
	
	/**
	 * Query-string variant of the revenue and inactive-client load. doInBackground fetches and
	 * parses into the shared fields, and onPostExecute fills the Points views and gauges for MTD.
	 */
	public class AsynClassForRevenueClientStats extends
	AsyncTask<String, String, String> {
/**
 * Created when the task is constructed, so the fragment must be attached when the task is
 * instantiated.
 */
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
		// User name, password and domain come from the application object and are sent as query
		// parameters of GetRevenueClientStats.
		URL json = new URL(Constants.sURL + "GetRevenueClientStats?UserName="+lApp.getUserName()+"&Pwd="+lApp.getPassword()+"&Domain="+lApp.getmDomain());
		
		String line = Utility.getHttpURLV1(json,mainContext);
   		parseandSetJSONRevenue(line);
	}
		catch (Exception e) {
	}
	return null;
}

/**
 * Each element has TimeSpan, Actual, Percentage, Target and "lstInactive". An element whose list
 * has exactly one entry, Name "NA" with Value "0", is a revenue record for its span; any element
 * with a longer list is an inactive-client record. A non-numeric Actual, Percentage or Target
 * throws, and the catch ends the parse.
 */
private void parseandSetJSONRevenue(String line) {
	JSONObject lJsonResponses = null;

	try {
		if (!TextUtils.isEmpty(line)) {
			lJsonResponses = new JSONObject(line);
		JSONArray lJSONLine;
		if (lJsonResponses != null) {
			lJSONLine = lJsonResponses.optJSONArray("GetRevenueClientStatsResult");
			
			if (lJSONLine != null) {
				// All three maps are recreated before the loop, so a successful parse drops values
				// from earlier loads even for spans the new response omits.
				mActiveClientsHashMTD  = new HashMap<String, String>();
				mActiveClientsHashQTD = new HashMap<String, String>();
				mActiveClientsHashYTD = new HashMap<String, String>();
				mRevenueChart_List = new ArrayList<Dashboard_Revenue_Model>();
				for(int i=0; i < lJSONLine.length(); i++)
				{
					mRevenueChart_Model = new Dashboard_Revenue_Model();
					JSONObject lJSONObjIN = lJSONLine.optJSONObject(i);
					if (lJSONObjIN != null)
					{
						JSONArray lJSONL = lJSONObjIN.optJSONArray("lstInactive");
						JSONObject lJSONObjI = null;
						if (lJSONL != null)
						{
							
						for(int j=0; j < lJSONL.length(); j++)
						{
							lJSONObjI=lJSONL.optJSONObject(j);
					//Revenue	
							if(lJSONL.length() == 1 ){
							if(lJSONObjI.optString("Name").equals("NA") && lJSONObjI.optString("Value").equals("0") && lJSONObjIN.optString("TimeSpan").equals("MTD")){
								 mMtdActRev = Float.valueOf(lJSONObjIN.optString("Actual"));
								 mMtdPerRev = Float.valueOf(lJSONObjIN.optString("Percentage"));
								 mMtdTarRev = Float.valueOf(lJSONObjIN.optString("Target"));
							}
							if(lJSONObjI.optString("Name").equals("NA") && lJSONObjI.optString("Value").equals("0")  && lJSONObjIN.optString("TimeSpan").equals("QTD")){
								 mQtdActRev = Float.valueOf(lJSONObjIN.optString("Actual"));
								 mQtdPerRev = Float.valueOf(lJSONObjIN.optString("Percentage"));
								 mQtdTarRev = Float.valueOf(lJSONObjIN.optString("Target"));
							}
							
							if(lJSONObjI.optString("Name").equals("NA") && lJSONObjI.optString("Value").equals("0")  && lJSONObjIN.optString("TimeSpan").equals("YTD")){
								 mYtdActRev = Float.valueOf(lJSONObjIN.optString("Actual"));
								 mYtdPerRev = Float.valueOf(lJSONObjIN.optString("Percentage"));
								 mYtdTarRev = Float.valueOf(lJSONObjIN.optString("Target"));
							}
						}
							//InActiveClients
							else
							{
								// Example: TimeSpan "QTD", Percentage "45", lstInactive
								// [{"Name":"1-3","Value":"4"},{"Name":"3-6","Value":"2"}] sets
								// mQtdPerCli to 45 and the QTD map to {1-3: 4, 3-6: 2}. The span's
								// floats are reassigned once per bucket entry, always to the same
								// values.
								if(lJSONObjIN.optString("TimeSpan").equals("MTD"))
								{
									 mMtdActCli = Float.valueOf(lJSONObjIN.optString("Actual"));
									 mMtdPerCli = Float.valueOf(lJSONObjIN.optString("Percentage"));
									 mMtdTarCli = Float.valueOf(lJSONObjIN.optString("Target"));
									 mActiveClientsHashMTD .put(lJSONObjI.optString("Name"),
												lJSONObjI.optString("Value"));
								}
								if(lJSONObjIN.optString("TimeSpan").equals("QTD"))
								{
									 mQtdActCli = Float.valueOf(lJSONObjIN.optString("Actual"));
									 mQtdPerCli = Float.valueOf(lJSONObjIN.optString("Percentage"));
									 mQtdTarCli = Float.valueOf(lJSONObjIN.optString("Target"));
									 mActiveClientsHashQTD .put(lJSONObjI.optString("Name"),
												lJSONObjI.optString("Value"));
								}
								if(lJSONObjIN.optString("TimeSpan").equals("YTD"))
								{
									 mYtdActCli = Float.valueOf(lJSONObjIN.optString("Actual"));
									 mYtdPerCli = Float.valueOf(lJSONObjIN.optString("Percentage"));
									 mYtdTarCli = Float.valueOf(lJSONObjIN.optString("Target"));
									 mActiveClientsHashYTD .put(lJSONObjI.optString("Name"),
												lJSONObjI.optString("Value"));
								}
							}
						
						}
						}
						
					}
				}
			}
		}
	}
		} catch (Exception e) {
	}

}

/**
 * Runs on the main thread after the parse. The floats start at 0, so with no data both gauges are
 * still drawn at 0 degrees and only the grey half circle shows.
 */
@Override
protected void onPostExecute(String result) {

	if (mDialog != null && mDialog.isShowing()) {
		mDialog.dismiss();
	}
	try{
	if(mActiveClientsHashMTD != null)
	{
		mOneTothreePoints.setText(mActiveClientsHashMTD.get("1-3"));
		mThreeToSixPoints.setText(mActiveClientsHashMTD.get("3-6"));
		mSixToninePoints.setText(mActiveClientsHashMTD.get("6-9"));
		mGreaterninePoints.setText(mActiveClientsHashMTD.get("More-9"));
	}
	if(mMtdPerRev >= 0){
		mhalfRevenueChart=mMtdPerRev;
		if(mhalfRevenueChart>100)
			mhalfRevenueChart=100;
	CreateHalfChartRev(mhalfRevenueChart);
	}
	if(mMtdPerCli >= 0){
		mhalfInactiveChart=mMtdPerCli;
		if(mhalfInactiveChart>100)
			mhalfInactiveChart=100;
		CreateHalfChartClient(mhalfInactiveChart);}
	
	}
	catch(Exception e)
	{
	}

}
}
	
	/**
	 * Converts a clamped percentage to degrees and replaces the content of the inactive-client
	 * container. Example: 50 percent gives a 90-degree arc.
	 */
	private void CreateHalfChartClient(float halfInactiveChart) {
		float mhalfInactiveChart = halfInactiveChart;
		try{
		mhalfInactiveChart = calculateData(mhalfInactiveChart);

		MyHalfGraphview halfgraphview = new MyHalfGraphview(getActivity(), mhalfInactiveChart);
		activeLinearLayout.removeAllViews();
		activeLinearLayout.addView(halfgraphview);
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Same as the client gauge but drawn into targetLinearLayout, which is also the view whose
	 * click opens the target/actual screen.
	 */
	private void CreateHalfChartRev(float lhalfRevenueChart)  {
		float mhalfRevenueChart = lhalfRevenueChart;
		try{
		mhalfRevenueChart = calculateData(mhalfRevenueChart);

		MyHalfGraphview halfgraphview = new MyHalfGraphview(getActivity(), mhalfRevenueChart);
		targetLinearLayout.removeAllViews();
		targetLinearLayout.addView(halfgraphview);
		}
		catch(Exception e)
		{
		}
	
	}
	
	/**
	 * Maps 0 to 100 percent onto 0 to 180 degrees. Example: 75 becomes 135. Values of zero or
	 * below are returned unchanged, and callers clamp at 100 so the arc never passes a half
	 * circle.
	 */
	private float calculateData(float mhalfInactiveChart)
	{
		float total =100;
			if(mhalfInactiveChart > 0){
				mhalfInactiveChart = (mhalfInactiveChart / total) * 180;
			}

		return mhalfInactiveChart;
	}
	/**
	 * Reads "ActivitytodoCount" inside "GetDashboardCountsResult". Only a positive count whose
	 * Text is one of the five known labels updates the shared model's count, order id and text.
	 * Otherwise the model keeps its earlier values. A missing object or array throws, and the flag
	 * then stays unset.
	 */
	private void parseandSetJSONActivitytodo(String line)
	{

		JSONObject lJsonResponse = null;
		JSONArray lJSONDashCount;

		
			try {
				lJsonResponse = new JSONObject(line);
				if (lJsonResponse != null) {

					lJSONDashCount = lJsonResponse.optJSONObject(
							"GetDashboardCountsResult")
							.optJSONArray("ActivitytodoCount");

					mDashboard_IFL_List = new ArrayList<Dashboard_IFL_Model>();

					// only the first entry is read
					int i = 0;
					// Uses an if, not a loop, so only index 0 is examined even when the array
					// holds more entries.
					if (i < lJSONDashCount.length()) {

						JSONObject lJsonObj = lJSONDashCount.optJSONObject(i);

						if (lJsonObj.optInt("Count") != 0) {
							if (lJsonObj.optInt("Count") > 0) {
								if (lJsonObj.optString("Text") != null
										&& lJsonObj.optString("Text").equals(
												"Today")) {
									mDashboard_IFL_Model.setCount(lJsonObj
											.optInt("Count"));
									mDashboard_IFL_Model.setOrderId(lJsonObj
											.optInt("OrderId"));
									mDashboard_IFL_Model.setText(lJsonObj
											.optString("Text"));
									mDashboard_IFL_List
											.add(mDashboard_IFL_Model);

								} else if (lJsonObj.optString("Text") != null
										&& lJsonObj.optString("Text").equals(
												"This Week")) {

									mDashboard_IFL_Model.setCount(lJsonObj
											.optInt("Count"));
									mDashboard_IFL_Model.setOrderId(lJsonObj
											.optInt("OrderId"));
									mDashboard_IFL_Model.setText(lJsonObj
											.optString("Text"));
									mDashboard_IFL_List
											.add(mDashboard_IFL_Model);

								} else if (lJsonObj.optString("Text") != null
										&& lJsonObj.optString("Text").equals(
												"This Month")) {

									mDashboard_IFL_Model.setCount(lJsonObj
											.optInt("Count"));
									mDashboard_IFL_Model.setOrderId(lJsonObj
											.optInt("OrderId"));
									mDashboard_IFL_Model.setText(lJsonObj
											.optString("Text"));
									mDashboard_IFL_List
											.add(mDashboard_IFL_Model);
								} else if (lJsonObj.optString("Text") != null
										&& lJsonObj.optString("Text").equals(
												"This Quarter")) {

									mDashboard_IFL_Model.setCount(lJsonObj
											.optInt("Count"));
									mDashboard_IFL_Model.setOrderId(lJsonObj
											.optInt("OrderId"));
									mDashboard_IFL_Model.setText(lJsonObj
											.optString("Text"));
									mDashboard_IFL_List
											.add(mDashboard_IFL_Model);
								} else if (lJsonObj.optString("Text") != null
										&& lJsonObj.optString("Text").equals(
												"This Year")) {

									mDashboard_IFL_Model.setCount(lJsonObj
											.optInt("Count"));
									mDashboard_IFL_Model.setOrderId(lJsonObj
											.optInt("OrderId"));
									mDashboard_IFL_Model.setText(lJsonObj
											.optString("Text"));
									mDashboard_IFL_List
											.add(mDashboard_IFL_Model);
								}
							}
						}
					}
					mResponseActivitytodo = "yes";
				}
			} catch (Exception e) {
			}
		}

	
	/**
	 * "BespokeCount" is a positional array of day, week and month counts; entries after index 2
	 * are ignored. Example: [3, 10, 25] puts 3 under 100, 10 under 101 and 25 under 102. A
	 * non-integer entry throws, keeping the codes stored before it and leaving the flag unset.
	 */
	private void parseandSetJSONBespoke(String line) {
		JSONObject lJsonResponse = null;
		JSONArray lJSONDashCount;

		
			try {
				lJsonResponse = new JSONObject(line);
				if (lJsonResponse != null) {

					lJSONDashCount = lJsonResponse.optJSONObject(
							"GetDashboardCountsResult").optJSONArray(
							"BespokeCount");

					for (int i = 0; i < lJSONDashCount.length(); i++) {

						if (i == 0) {
							hashCountList.put(mdayBeSpoke,
									lJSONDashCount.getInt(0));
							mDashboard_IFL_Model.setHashCounts(hashCountList);
						}
						if (i == 1) {
							hashCountList.put(mWeekBeSpoke,
									lJSONDashCount.getInt(1));
							mDashboard_IFL_Model.setHashCounts(hashCountList);
						}
						if (i == 2) {
							hashCountList.put(mMonthBeSpoke,
									lJSONDashCount.getInt(2));
							mDashboard_IFL_Model.setHashCounts(hashCountList);
						}
					}
					mResponseBespoke = "yes";
				}
			} catch (Exception e) {
			}
		}

	/**
	 * Same positional layout as the bespoke counts, stored under codes 103 to 105. The model gets
	 * the map once after the loop, and since it is the same map object, the earlier calls already
	 * share it.
	 */
	private void parseandSetJSONInboundCallCount(String line) {

			JSONObject lJsonResponse = null;
			JSONArray lJSONDashCount;

				try {
					lJsonResponse = new JSONObject(line);
					if (lJsonResponse != null) {

						lJSONDashCount = lJsonResponse.optJSONObject(
								"GetDashboardCountsResult").optJSONArray(
								"InboundCallCount");

						for (int i = 0; i < lJSONDashCount.length(); i++) {

							if (i == 0) {
								hashCountList.put(mdayInbound,
										lJSONDashCount.getInt(0));

							}
							if (i == 1) {
								hashCountList.put(mWeekInbound,
										lJSONDashCount.getInt(1));

							}
							if (i == 2) {
								hashCountList.put(mMonthInbound,
										lJSONDashCount.getInt(2));

							}
						}

						mDashboard_IFL_Model.setHashCounts(hashCountList);
						mResponseInboundCallCount = "yes";
					}
				} catch (Exception e) {
				}
			}

	/**
	 * Meetings counts by position, stored under codes 106 to 108.
	 */
	private void parseandSetJSONMeetingsCount(String line) {


			JSONObject lJsonResponse = null;
			JSONArray lJSONDashCount;

				try {
					lJsonResponse = new JSONObject(line);
					if (lJsonResponse != null) {

						lJSONDashCount = lJsonResponse.optJSONObject(
								"GetDashboardCountsResult").optJSONArray(
								"MeetingsCount");

						for (int i = 0; i < lJSONDashCount.length(); i++) {

							if (i == 0) {
								hashCountList.put(mdayMeetingsCount,
										lJSONDashCount.getInt(0));
								mDashboard_IFL_Model
										.setHashCounts(hashCountList);
							}
							if (i == 1) {
								hashCountList.put(mWeekMeetingsCount,
										lJSONDashCount.getInt(1));
								mDashboard_IFL_Model
										.setHashCounts(hashCountList);
							}
							if (i == 2) {
								hashCountList.put(mMonthMeetingsCount,
										lJSONDashCount.getInt(2));
								mDashboard_IFL_Model
										.setHashCounts(hashCountList);
							}
						}
						mResponseMeetingsCount = "yes";
					}
				} catch (Exception e) {
				}
			}

	/**
	 * Outbound call counts by position, stored under codes 109 to 111.
	 */
	private void parseandSetJSONOutboundCallCount(String line) {

		JSONObject lJsonResponse = null;
		JSONArray lJSONDashCount;

			try {
				lJsonResponse = new JSONObject(line);
				if (lJsonResponse != null) {

					lJSONDashCount = lJsonResponse.optJSONObject(
							"GetDashboardCountsResult").optJSONArray(
							"OutboundCallCount");

					for (int i = 0; i < lJSONDashCount.length(); i++) {

						if (i == 0) {
							hashCountList.put(mdayOutboundCallCount,
									lJSONDashCount.getInt(0));
							mDashboard_IFL_Model.setHashCounts(hashCountList);
						}
						if (i == 1) {
							hashCountList.put(mWeekOutboundCallCount,
									lJSONDashCount.getInt(1));
							mDashboard_IFL_Model.setHashCounts(hashCountList);
						}
						if (i == 2) {
							hashCountList.put(mMonthOutboundCallCount,
									lJSONDashCount.getInt(2));
							mDashboard_IFL_Model.setHashCounts(hashCountList);
						}
					}
					mResponseOutboundCallCount = "yes";
				}
			} catch (Exception e) {
			}
		}

	/**
	 * optInt yields 0 when "TodaysActivityCount" is absent or not a number, so a present result
	 * object always stores a value under code 112.
	 */
	private void parseandSetJSONTodaysActivityCount(String line) {

		JSONObject lJsonResponse = null;
		
			try {
				lJsonResponse = new JSONObject(line);
				if (lJsonResponse != null) {

					int lTodayCount = lJsonResponse.optJSONObject(
							"GetDashboardCountsResult").optInt(
							"TodaysActivityCount");
					hashCountList.put(mTodayActivity, lTodayCount);
					mDashboard_IFL_Model.setHashCounts(hashCountList);

					mResponseTodaysActivityCount = "yes";
				}
			} catch (Exception e) {
			}
		
	}

	/**
	 * Query-string variant of the counts load. One response feeds all six parsers, and each parses
	 * the full string again on the worker thread. Each parser catches its own errors, so one
	 * missing section does not stop the others.
	 */
	public class AsynClassForBespokeCount extends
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
				// The same credential parameters as the other query-string tasks, sent to
				// GetDashboardCounts.
				URL json = new URL(Constants.sURL + "GetDashboardCounts?UserName="+lApp.getUserName()+"&Pwd="+lApp.getPassword()+"&Domain="+lApp.getmDomain());
				String line = Utility.getHttpURLV1(json,mainContext);
                parseandSetJSONActivitytodo(line);
                parseandSetJSONBespoke(line);
                parseandSetJSONInboundCallCount(line);
                parseandSetJSONMeetingsCount(line);
                parseandSetJSONOutboundCallCount(line);
                parseandSetJSONTodaysActivityCount(line);
			}
			
			catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			
			try{
				// Shows the day counts only when at least one code was stored; otherwise the whole
				// fragment view is hidden. Inbound goes through String.valueOf, while the other
				// counts call toString(), which throws for a missing code, and the catch skips the
				// remaining updates.
				if (hashCountList != null && hashCountList.size() > 0) {

					inboundCountTv.setText(String.valueOf(hashCountList
							.get(mdayInbound)));
					outboundCountTv.setText(hashCountList.get(
							mdayOutboundCallCount).toString());
					meetingsCountTv.setText(hashCountList.get(
							mdayMeetingsCount).toString());
					bespokeCountTv.setText(hashCountList.get(
							mdayBeSpoke).toString());

					todayActivitiesCountTv.setText(hashCountList.get(
							mTodayActivity).toString());
					if (mDashboard_IFL_Model.getText() != null
							&& mDashboard_IFL_Model.getText().length() > 0) {
						if (mDashboard_IFL_Model.getText().equals("Today")) {
							activityToDoTv.setText("Activities To Do today");

						} else if (mDashboard_IFL_Model.getText().equals(
								"This Week")) {
							activityToDoTv
									.setText("Activities to do in this week");
						} else if (mDashboard_IFL_Model.getText().equals(
								"This Month")) {
							activityToDoTv
									.setText("Activities to do in this month");
						} else if (mDashboard_IFL_Model.getText().equals(
								"This Quarter")) {
							activityToDoTv
									.setText("Activities to do in this quater");
						} else if (mDashboard_IFL_Model.getText().equals(
								"This Year")) {
							activityToDoTv
									.setText("Activities to do in this year");
						}
					}
					activityToDoCountTv.setText(mDashboard_IFL_Model.getCount()
							.toString());
					myView.setVisibility(View.VISIBLE);
				}

				else {
					myView.setVisibility(View.GONE);
				}
			}
			catch(Exception e)
			{
			}}

	}
	
	/**
	 * Re-authenticates with the saved credentials. It uses the fragment's mDialog, created once
	 * and made non-cancelable, and leaves its result in mResponse for onPostExecute.
	 */
	private class AsynClassForLoginSplash extends AsyncTask<String, String, String> 
	{
		@Override
		protected void onPreExecute() {
			if(mDialog == null)
				mDialog = new ProgressDialog(mainContext);
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(false);
			mDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {

			try {
				// params[0] must be "user,password,domain"; split yields the three values by
				// position.
				String param = params[0];
				String[] paramValues = null;
				if(params[0] != null)
					 paramValues = param.split(",");

				String lStr = Constants.sURL+"UserLogin?UserName="+paramValues[0]+"&Pwd="+paramValues[1]+"&Domain="+paramValues[2];
				// Newlines are removed from the assembled address before it becomes a URL.
				if(lStr.contains("\n")){
					lStr = lStr.replaceAll("\n", "");
				}
				URL json = new URL(Uri.parse(lStr)
                .toString());

				URLConnection jc = json.openConnection();
		         BufferedReader reader =
		           new BufferedReader(
		              new InputStreamReader(
		                 jc.getInputStream()));
		         try {
		        	 // Only the first line of the reply is kept, so the login JSON must arrive on
		        	 // one line.
		        	 mResponse = reader.readLine();
		         } finally {
		        	 reader.close();
		         }
			} 
			catch (Exception e) {
				mResponse = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// A failed request (mResponse null) shows a retry toast and starts nothing; a reply of
			// any content goes to parseandSetJSON.
			if (mResponse == null) {
				Toast.makeText(mainContext, "Unable to connect. Please try again.", Toast.LENGTH_LONG).show();
				return;
			}
			parseandSetJSON(mResponse);
		}
	}

	/**
	 * Asks the server for its current version and compares the number after "v" with the app's
	 * number.
	 */
	public class AsyncForVersionCheck extends AsyncTask<String, String, String>{
		
		String line;
		ProgressDialog mDialog = new ProgressDialog(getContext());
		@Override
		protected void onPreExecute() {
       	 
            mDialog.setMessage("Please wait...");
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            }
		
		@Override
		protected String doInBackground(String... params) {
			try{

				URL json = new URL(Constants.sURL+"sys/getCurrentVersion");

				line = Utility.getHttpURLV1(json, mainContext);

			}

			catch (Exception e)
			{
			// An exception whose text mentions FileNotFoundException is treated as a server on
			// version "v1"; other failures leave line null, which onPostExecute also maps to "v1".
			if (e.toString().contains("FileNotFoundException"))
			{
				line = "v1";
			}
			}
			return line;
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			
			if(result != null && result.length() > 0){
				// Strips one leading and one trailing double quote, so the reply "\"v3\"" becomes
				// v3.
				String s = result.replaceAll("^\"|\"$", "");
				 mServiceVersionNumber = s;
			}
			else{
				mServiceVersionNumber = "v1";
			}
			if(mServiceVersionNumber != null && mServiceVersionNumber.length() > 0){
				// Both strings must look like "v" followed by digits: splitting "v3" on "v" gives
				// ["", "3"], and parts[1] parses to 3.
				String[] parts = mServiceVersionNumber.split("v");
				String lServerVersion = parts[1];
				if(lServerVersion != null && lServerVersion.length() > 0){
				mServerVersionNo = Integer.parseInt(lServerVersion);}
			}
			if(mAPKVersionNumber != null && mAPKVersionNumber.length() > 0){
				String[] parts = mAPKVersionNumber.split("v");
				String lAPKVersion = parts[1];
				if(lAPKVersion != null && lAPKVersion.length() > 0){
				mAPKVersionNo = Integer.parseInt(lAPKVersion);}
			}
			
			// Equal or lower server numbers adopt the server's string as the global version.
			// Example: app v3 and server v2 sets the global version to "v2". Only a higher server
			// number prompts; app v2 and server v3 shows the upgrade dialog.
			if( mServerVersionNo == mAPKVersionNo){
				Constants.sVersionNumber = mServiceVersionNumber;
			}
			if( mServerVersionNo < mAPKVersionNo){
				Constants.sVersionNumber = mServiceVersionNumber;
			}
			if( mServerVersionNo > mAPKVersionNo){
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setTitle("New App Upgrade Available");
			builder.setMessage("Download now?");
			// Yes opens the app's store listing using its package name, and falls back to the web
			// listing when no activity can handle the first intent.
			builder.setPositiveButton("YES",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							
							final String appPackageName = Dashboard_IFL.this.getActivity().getPackageName();
							try {
							    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
							} catch (ActivityNotFoundException anfe) {
							    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
							}
						}
					});

			// No finishes the activity and moves the task to the background, so declining the
			// upgrade leaves the dashboard.
			builder.setNegativeButton("NO",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							Dashboard_IFL.this.getActivity().finish();
							Dashboard_IFL.this.getActivity().moveTaskToBack(true);
						}
					});

			AlertDialog alert = builder.create();
			alert.show();
			}
			
		}
	}
	
	/**
	 * Query-string variant of the ageing chart load; parsing happens in
	 * parseandSetJSONGetNoTouchAgeing on the worker thread.
	 */
	public class AsynClassForPieChartSales extends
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
		// Same credential query parameters, sent to GetNoTouchAgeing.
		URL json = new URL(Constants.sURL + "GetNoTouchAgeing?UserName="+lApp.getUserName()+"&Pwd="+lApp.getPassword()+"&Domain="+lApp.getmDomain());
		
		String line = Utility.getHttpURLV1(json,mainContext);
   		parseandSetJSONGetNoTouchAgeing(line);
	}
		catch (Exception e) {
	}
	return null;
}

@Override
protected void onPostExecute(String result) {

	if (mDialog != null && mDialog.isShowing()) {
		mDialog.dismiss();
	}
	try{
	if (mDashboardChartList != null && mDashboardChartList.size() > 0)
	{
		// With two or more models, the Mandate/Sector tabs are shown and index 1 ("Mandate") is
		// drawn first. With one model, the tabs are hidden but keep their space (INVISIBLE), and
		// the "Sales" model is drawn.
		if (mDashboardChartList.size() > 1)
		{
			mOptionsTab.setVisibility(View.VISIBLE);
			if (mDashboardChartList != null && mDashboardChartList.size() > 0)
				setData(mDashboardChartList.get(1));
		}else{
			mOptionsTab.setVisibility(View.INVISIBLE);
			if (mDashboardChartList != null && mDashboardChartList.size() > 0)
				setData(mDashboardChartList.get(0));
		}
	}
	if (mResponseGetNoTouchAgeing.equalsIgnoreCase("yes")
			|| mResponseActivitytodo.equalsIgnoreCase("yes")
			|| mResponseBespoke.equalsIgnoreCase("yes")
			|| mResponseInboundCallCount.equalsIgnoreCase("yes")
			|| mResponseMeetingsCount.equalsIgnoreCase("yes")
			|| mResponseOutboundCallCount.equalsIgnoreCase("yes")
			|| mResponseTodaysActivityCount.equalsIgnoreCase("yes")
			|| mResponseGetNoTouchAgeing != null
			|| mResponseActivitytodo != null || mResponseBespoke != null
			|| mResponseInboundCallCount != null
			|| mResponseMeetingsCount != null
			|| mResponseOutboundCallCount != null
			|| mResponseTodaysActivityCount != null) {

		myView.setVisibility(View.VISIBLE);
	}

	else {
		myView.setVisibility(View.GONE);
	}} 
	catch (Exception e)
	{
		
	}

}
}
	
	/**
	 * Token-based variant of the revenue load. The address embeds the global version string and
	 * the user id, and the token and user id go to Utility.getHttpURLV2. onPostExecute checks the
	 * status before parsing.
	 */
	private class AsynClassForRevenueClientStatsForBigVersion  extends AsyncTask<String, String, String>{
		
		ProgressDialog mDialog = new ProgressDialog(getContext());
		String lStatus = "";
		String lMessage = "";
		String lStatusCode = "";
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		 
	        @Override
	            protected void onPreExecute() {
	        	 
	            mDialog.setMessage("Please wait...");
	            mDialog.setCancelable(false);
	            mDialog.setCanceledOnTouchOutside(false);
	            mDialog.show();
	            }
	 
	 
	        @Override
	            protected String doInBackground(String... arg0) {
	 
	            String line = null;
	            try {
	            	// A local lApp is read from the activity's application context; its user id,
	            	// domain and token are copied into the fragment fields used for the request.
	            	SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
					if(lApp !=null){
						mUserID = lApp.getUserID_BigVersion();
						mDomain = lApp.getDomainBigVersion();
						mToken = lApp.getToken();
					}
	            URL json = new URL(Constants.sURL + Constants.sVersionNumber+"/GetRevenueClientStatsV2/"+lApp.getUserID_BigVersion());

	            line = Utility.getHttpURLV2(json, mToken,
						 mUserID, mainContext);
	            if(line != null && line.length() > 0){
	    			JsonResponse = line;
	    			}	
	        } catch (Exception e) { 
	           
	            }
	 
	        finally{
	            if(urlConnection != null)
	            urlConnection.disconnect(); 
	            try {
					if(reader != null)
					reader.close();
				} catch (IOException e) {
				}
	        }
	            // Returns the body only when it is non-empty; a failed or empty fetch returns null
	            // and onPostExecute skips parsing.
	            return JsonResponse;
	        }
	 
	        @Override
	            protected void onPostExecute(String result) {
	            
	        	if (mDialog != null && mDialog.isShowing()) {
        			mDialog.dismiss();
        		}
	        	
	        	
	        	if(result != null && result.length() > 0){
					// Utility.parseJSON returns a comma-separated string read here as status code,
					// status and message by position. It must have at least three fields, and a
					// message containing commas is cut at its first comma.
					String lParsedResult =  Utility.parseJSON(result);
	        		
					String[] parts= lParsedResult.split(",");

				    lStatusCode = parts[0];
				    lStatus=parts[1];
					
					lMessage=parts[2];
				}
	        	if(lStatus != null && lStatus.length() > 0 || ((lStatusCode != null && lStatusCode.length() > 0) && (lMessage != null && lMessage.length() > 0))){
	        		// Status "Failed" with code "100" shows the server message, deletes the stored
	        		// token and version data, and opens LoginMain with no transition animation.
	        		if(lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")){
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
	            		Intent i=new Intent(getActivity(),LoginMain.class);
	            		startActivity(i);
	            		getActivity().overridePendingTransition(0,0);
	            	}
	        	}
	        	// Only status code "0" leads to parsing; the gauge and Points refresh below still
	        	// runs afterwards, using whatever values the fields already hold.
	        	if(result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")){
	        		parseAndSet(result);
	        	}
	        	if(mActiveClientsHashMTD != null)
				{
					mOneTothreePoints.setText(mActiveClientsHashMTD.get("1-3"));
					mThreeToSixPoints.setText(mActiveClientsHashMTD.get("3-6"));
					mSixToninePoints.setText(mActiveClientsHashMTD.get("6-9"));
					mGreaterninePoints.setText(mActiveClientsHashMTD.get("More-9"));
				}
				if(mMtdPerRev >= 0){
					mhalfRevenueChart=mMtdPerRev;
					if(mhalfRevenueChart>100)
						mhalfRevenueChart=100;
				CreateHalfChartRev(mhalfRevenueChart);
				}
				if(mMtdPerCli >= 0){
					mhalfInactiveChart=mMtdPerCli;
					if(mhalfInactiveChart>100)
						mhalfInactiveChart=100;
					CreateHalfChartClient(mhalfInactiveChart);}
	     
	        }
	        
	        /**
	         * Same record rules as the query-string revenue parser, but the records sit in "Data".
	         * It also stores the body's Status and Message in the task fields.
	         */
	        private void parseAndSet(String result) {
	        	JSONObject lJsonResponse;
		        JSONArray lJSONLine;
	        	
	        	try{
	        		
	        		lJsonResponse = new JSONObject(result);
	        	
	        		if (lJsonResponse != null) {

	        		if(lJsonResponse != null)
	        		{
	        			lStatus = lJsonResponse.optString("Status");
	        			lMessage = lJsonResponse.optString("Message");
	        			lJSONLine = lJsonResponse.optJSONArray("Data");
	        			
	        			if (lJSONLine != null) {
	        				mActiveClientsHashMTD  = new HashMap<String, String>();
	        				mActiveClientsHashQTD = new HashMap<String, String>();
	        				mActiveClientsHashYTD = new HashMap<String, String>();
	        				mRevenueChart_List = new ArrayList<Dashboard_Revenue_Model>();
	        				for(int i=0; i < lJSONLine.length(); i++)
	        				{
	        					mRevenueChart_Model = new Dashboard_Revenue_Model();
	        					JSONObject lJSONObjIN = lJSONLine.optJSONObject(i);
	        					JSONArray lJSONL = lJSONObjIN.optJSONArray("lstInactive");
	        					JSONObject lJSONObjI = null;
	        					if (lJSONL != null)
	        					{
	        							
	        					for(int j=0; j < lJSONL.length(); j++)
	        					{
	        						lJSONObjI=lJSONL.optJSONObject(j);
	        						if(lJSONL.length() == 1 ){
	        						if(lJSONObjI.optString("Name").equals("NA") && lJSONObjI.optString("Value").equals("0") && lJSONObjIN.optString("TimeSpan").equals("MTD")){
	        							 mMtdActRev = Float.valueOf(lJSONObjIN.optString("Actual"));
	        							 mMtdPerRev = Float.valueOf(lJSONObjIN.optString("Percentage"));
	        							 mMtdTarRev = Float.valueOf(lJSONObjIN.optString("Target"));
	        						}
	        						if(lJSONObjI.optString("Name").equals("NA") && lJSONObjI.optString("Value").equals("0")  && lJSONObjIN.optString("TimeSpan").equals("QTD")){
	        							 mQtdActRev = Float.valueOf(lJSONObjIN.optString("Actual"));
	        							 mQtdPerRev = Float.valueOf(lJSONObjIN.optString("Percentage"));
	        							 mQtdTarRev = Float.valueOf(lJSONObjIN.optString("Target"));
	        						}
	        						
	        						if(lJSONObjI.optString("Name").equals("NA") && lJSONObjI.optString("Value").equals("0")  && lJSONObjIN.optString("TimeSpan").equals("YTD")){
	        							 mYtdActRev = Float.valueOf(lJSONObjIN.optString("Actual"));
	        							 mYtdPerRev = Float.valueOf(lJSONObjIN.optString("Percentage"));
	        							 mYtdTarRev = Float.valueOf(lJSONObjIN.optString("Target"));
	        						}
	        					}
	        					else
	        					{
	        						if(lJSONObjIN.optString("TimeSpan").equals("MTD"))
	        						{
	        							 mMtdActCli = Float.valueOf(lJSONObjIN.optString("Actual"));
	        							 mMtdPerCli = Float.valueOf(lJSONObjIN.optString("Percentage"));
	        							 mMtdTarCli = Float.valueOf(lJSONObjIN.optString("Target"));
	        							 mActiveClientsHashMTD .put(lJSONObjI.optString("Name"),
	        										lJSONObjI.optString("Value"));
	        						}
	        						if(lJSONObjIN.optString("TimeSpan").equals("QTD"))
	        						{
	        							 mQtdActCli = Float.valueOf(lJSONObjIN.optString("Actual"));
	        							 mQtdPerCli = Float.valueOf(lJSONObjIN.optString("Percentage"));
	        							 mQtdTarCli = Float.valueOf(lJSONObjIN.optString("Target"));
	        							 mActiveClientsHashQTD .put(lJSONObjI.optString("Name"),
	        										lJSONObjI.optString("Value"));
	        						}
	        						if(lJSONObjIN.optString("TimeSpan").equals("YTD"))
	        						{
	        							 mYtdActCli = Float.valueOf(lJSONObjIN.optString("Actual"));
	        							 mYtdPerCli = Float.valueOf(lJSONObjIN.optString("Percentage"));
	        							 mYtdTarCli = Float.valueOf(lJSONObjIN.optString("Target"));
	        							 mActiveClientsHashYTD .put(lJSONObjI.optString("Name"),
	        										lJSONObjI.optString("Value"));
	        						}
	        					}
	        					
	        					}
	        					}
	        				}
	        			}
	        		}
	        	}
	        	}catch(Exception e){
	        		
	        	}
	        	
	        }
	    }
	
	
	/**
	 * Token-based variant of the ageing chart load, using the same status handling as the revenue
	 * task before parsing.
	 */
	private class AsynClassForPieChartSalesForBigVersion  extends AsyncTask<String, String, String>{
		
		ProgressDialog mDialog = new ProgressDialog(getContext());
		String lStatus = "";
		String lMessage = "";
		String lStatusCode = "";
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		 
	        @Override
	            protected void onPreExecute() {
	        	 
	            mDialog.setMessage("Please wait...");
	            mDialog.setCancelable(false);
	            mDialog.setCanceledOnTouchOutside(false);
	            mDialog.show();
	            }
	 
	 
	        @Override
	            protected String doInBackground(String... arg0) {
	 
	            String line = null;
	            try {
	            	SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
					if(lApp !=null){
						mUserID = lApp.getUserID_BigVersion();
						mDomain = lApp.getDomainBigVersion();
						mToken = lApp.getToken();
					}
	            // The address embeds the global version string and the user id, as with the other
	            // token-based endpoints.
	            URL json = new URL(Constants.sURL + Constants.sVersionNumber+"/GetNoTouchAgeingV2/"+lApp.getUserID_BigVersion());

	            line = Utility.getHttpURLV2(json, mToken,
						 mUserID, mainContext);
	            if(line != null && line.length() > 0){
	    			JsonResponse = line;
	    			}	
	        } catch (Exception e) { 
	           
	            }
	 
	        finally{
	            if(urlConnection != null)
	            urlConnection.disconnect(); 
	            try {
					if(reader != null)
					reader.close();
				} catch (IOException e) {
				}
	        }
	            return JsonResponse;
	        }
	 
	        @Override
	            protected void onPostExecute(String result) {
	            
	        	if (mDialog != null && mDialog.isShowing()) {
        			mDialog.dismiss();
        		}
	        	
	        	
	        	if(result != null && result.length() > 0){
					String lParsedResult =  Utility.parseJSON(result);
	        		
					String[] parts= lParsedResult.split(",");

				    lStatusCode = parts[0];
				    lStatus=parts[1];
					
					lMessage=parts[2];
				}
	        	if(lStatus != null && lStatus.length() > 0 || ((lStatusCode != null && lStatusCode.length() > 0) && (lMessage != null && lMessage.length() > 0))){
	        		if(lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")){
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
	            		Intent i=new Intent(getActivity(),LoginMain.class);
	            		startActivity(i);
	            		getActivity().overridePendingTransition(0,0);
	            	}
	        	}
	        	if(result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")){
	        		parseAndSet(result);
	        	}
	        	
	    		// Same display choice as the query-string pie task: index 1 with tabs when there
	    		// are several models, index 0 without tabs when there is one.
	    		if (mDashboardChartList != null && mDashboardChartList.size() > 0)
	    		{
	    			if (mDashboardChartList.size() > 1)
	    			{
	    				mOptionsTab.setVisibility(View.VISIBLE);
	    				if (mDashboardChartList != null && mDashboardChartList.size() > 0)
	    					setData(mDashboardChartList.get(1));
	    			}else{
	    				mOptionsTab.setVisibility(View.INVISIBLE);
	    				if (mDashboardChartList != null && mDashboardChartList.size() > 0)
	    					setData(mDashboardChartList.get(0));
	    			}
	    		}
	    		if (mResponseGetNoTouchAgeing.equalsIgnoreCase("yes") || mResponseActivitytodo.equalsIgnoreCase("yes") || mResponseBespoke.equalsIgnoreCase("yes") || mResponseInboundCallCount.equalsIgnoreCase("yes") || mResponseMeetingsCount.equalsIgnoreCase("yes") || mResponseOutboundCallCount.equalsIgnoreCase("yes") || mResponseTodaysActivityCount.equalsIgnoreCase("yes") || mResponseGetNoTouchAgeing != null || mResponseActivitytodo != null ||  mResponseBespoke != null || mResponseInboundCallCount != null || mResponseMeetingsCount != null || mResponseOutboundCallCount != null || mResponseTodaysActivityCount != null) {

	    			myView.setVisibility(View.VISIBLE);
	    		}

	    		else {
	    			myView.setVisibility(View.GONE);
	    		}
	        }
	        
	        /**
	         * Same positional typing and key/value map building as
	         * parseandSetJSONGetNoTouchAgeing, reading the chart entries from "Data".
	         */
	        private void parseAndSet(String result) {
	        	JSONObject lJsonResponse;
		        JSONArray lJSONLine;
	        	
	        	try{
	        		
	        		lJsonResponse = new JSONObject(result);
	        	
	        		if (lJsonResponse != null) {

	        		if(lJsonResponse != null)
	        		{
	        			lStatus = lJsonResponse.optString("Status");
	        			lMessage = lJsonResponse.optString("Message");
	        			lJSONLine = lJsonResponse.optJSONArray("Data");
	        			
	        			if (lJSONLine != null) {
	    					mDashboardChartList = new ArrayList<Dashboard_IFL_Model>();
	    					for (int i = 0; i < lJSONLine.length(); i++) {
	    						mDashboardModel = new Dashboard_IFL_Model();
	    						if(lJSONLine.length()==1){
	    							mDashboardModel.setType("Sales");
	    							mType="Sales";
	    						}
	    						else if(i==0){
	    							mDashboardModel.setType("Sector");
	    							mType="Sector";
	    						}
	    						else if(i==1){
	    							mDashboardModel.setType("Mandate");
	    							mType="Mandate";
	    						}
	    						JSONObject lJSONObjDashCount = lJSONLine.optJSONObject(i);
	    						if(lJSONObjDashCount != null)
	    						{
	    							JSONArray lJSONL = lJSONObjDashCount
	    									.optJSONArray("NotouchCount");
	    							if(lJSONL!=null){
	    								mNoTouchCountList = new HashMap<String, String>();
	    								for (int j=0;j<lJSONL.length();j++){
	    									JSONObject lJSONObjIN = lJSONL.optJSONObject(j);
	    								mNoTouchCountList.put(lJSONObjIN.optString("key"),
	    										lJSONObjIN.optString("value"));		
	    								}
	    								mDashboardModel.setNoTouchCount(mNoTouchCountList);
	    							}
	    							JSONArray lJSONLM = lJSONObjDashCount
	    									.optJSONArray("NotouchPer");
	    							if(lJSONLM!=null){
	    								mNotouchPer = new HashMap<String, String>();
	    								for (int j=0;j<lJSONLM.length();j++){
	    									JSONObject lJSONObjIN = lJSONLM.optJSONObject(j);
	    								mNotouchPer.put(lJSONObjIN.optString("key"),
	    										lJSONObjIN.optString("value"));
	    							}
	    							mDashboardModel.setNotouchPer(mNotouchPer);
	    						}
	    						}
	    						
	    						mDashboardChartList.add(mDashboardModel);
	    					}
	    						
	    				}
	    					mResponseGetNoTouchAgeing = "yes";
	    							}
	        		}
	        	}catch(Exception e){
	        		
	        	}
	        	
	        }
	    }
	
	
	/**
	 * Token-based variant of the counts load. Its status fields start as null, and the failure
	 * check requires status, code and message to be non-empty together.
	 */
	private class AsynClassForBespokeCountForBigVersion  extends AsyncTask<String, String, String>{
		
		ProgressDialog mDialog = new ProgressDialog(getContext());
		String lStatus;
		String lMessage ;
		String lStatusCode;
		String JsonResponse = "";
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		 
	        @Override
	            protected void onPreExecute() {
	        	 
	            mDialog.setMessage("Please wait...");
	            mDialog.setCancelable(false);
	            mDialog.setCanceledOnTouchOutside(false);
	            mDialog.show();
	            }
	 
	 
	        @Override
	            protected String doInBackground(String... arg0) {
	 
	            String line = null;
	            try {
	            	SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
					if(lApp !=null){
						mUserID = lApp.getUserID_BigVersion();
						mDomain = lApp.getDomainBigVersion();
						mToken = lApp.getToken();
					}
	            URL json = new URL(Constants.sURL + Constants.sVersionNumber+"/GetDashboardCountsV2/"+lApp.getUserID_BigVersion());

	            line = Utility.getHttpURLV2(json, mToken,
						 mUserID, mainContext);
	            if(line != null && line.length() > 0){
	    			JsonResponse = line;
	    			}	
	        } catch (Exception e) { 
	        	// An exception returns null straight from the catch; the finally block still runs
	        	// before the method returns.
	        	return null;
	            }
	 
	        finally{
	            if(urlConnection != null)
	            urlConnection.disconnect(); 
	            try {
					if(reader != null)
					reader.close();
				} catch (IOException e) {
				}
	        }
	            return JsonResponse;
	        }
	 
	        @Override
	            protected void onPostExecute(String result) {
	            
	        	if (mDialog != null && mDialog.isShowing()) {
        			mDialog.dismiss();
        		}
	        	
	        	
	        	if(result != null && result.length() > 0){
					String lParsedResult =  Utility.parseJSON(result);
	        		
					String[] parts= lParsedResult.split(",");

				    lStatusCode = parts[0];
				    lStatus=parts[1];
					
					lMessage=parts[2];
				}
	        	// All three parsed fields must be non-empty here, so a reply missing any of them
	        	// never triggers the forced logout.
	        	if(lStatus != null && lStatus.length() > 0 && lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0){
	        		if(lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")){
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
	            		Intent i=new Intent(getActivity(),LoginMain.class);
	            		startActivity(i);
	            		getActivity().overridePendingTransition(0,0);
	            	}
	        	}
	        	if(result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")){
	        		parseAndSet(result);
	        	}
	        	
	      		if (hashCountList != null && hashCountList.size() > 0) {
	    			inboundCountTv.setText(String.valueOf(hashCountList
	    					.get(mdayInbound)));
	    			outboundCountTv.setText(hashCountList.get(
	    					mdayOutboundCallCount).toString());
	    			meetingsCountTv.setText(hashCountList.get(
	    					mdayMeetingsCount).toString());
	    			bespokeCountTv.setText(hashCountList.get(
	    					mdayBeSpoke).toString());

	    			todayActivitiesCountTv.setText(hashCountList.get(
	    					mTodayActivity).toString());
	    			if (mDashboard_IFL_Model.getText() != null
	    					&& mDashboard_IFL_Model.getText().length() > 0) {
	    				if (mDashboard_IFL_Model.getText().equals("Today")) {
	    					activityToDoTv.setText("Activities To Do today");

	    				} else if (mDashboard_IFL_Model.getText().equals(
	    						"This Week")) {
	    					activityToDoTv
	    							.setText("Activities to do in this week");
	    				} else if (mDashboard_IFL_Model.getText().equals(
	    						"This Month")) {
	    					activityToDoTv
	    							.setText("Activities to do in this month");
	    				} else if (mDashboard_IFL_Model.getText().equals(
	    						"This Quarter")) {
	    					activityToDoTv
	    							.setText("Activities to do in this quater");
	    				} else if (mDashboard_IFL_Model.getText().equals(
	    						"This Year")) {
	    					activityToDoTv
	    							.setText("Activities to do in this year");
	    				}
	    			}
	    			activityToDoCountTv.setText(mDashboard_IFL_Model.getCount()
	    					.toString());
	    			myView.setVisibility(View.VISIBLE);
	    		}

	    		else {
	    			myView.setVisibility(View.GONE);
	    		}
	        }
	        
	        /**
	         * Each element of "Data" carries all six count sections under the same names as the
	         * query-string response. The sections are parsed in order, and a missing section array
	         * throws, which skips every later section. With several elements, later ones overwrite
	         * the earlier counts.
	         */
	        private void parseAndSet(String result) {
	        	JSONObject lJsonResponse;
		        JSONArray lJSONDashCount;
	        	
	        	try{
	        		
	        		lJsonResponse = new JSONObject(result);
	        	
	        		if (lJsonResponse != null) {

	        		if(lJsonResponse != null)
	        		{
	        			lStatus = lJsonResponse.optString("Status");
	        			lStatusCode = lJsonResponse.optString("StatusCode");
	        			lMessage = lJsonResponse.optString("Message");
	        			JSONArray lJSONArray = lJsonResponse.optJSONArray("Data");
	        			
	        			if(lJSONArray != null && lJSONArray.length() > 0){
	        				for (int i = 0; i < lJSONArray.length(); i++) {
	        					JSONObject lJSONObj = lJSONArray.optJSONObject(i);
	        					{

	        						lJSONDashCount = lJSONObj
	        								.optJSONArray("ActivitytodoCount");

	        						mDashboard_IFL_List = new ArrayList<Dashboard_IFL_Model>();

	        						// only the first entry is read
	        						int j = 0;
	        						// As in the query-string parser, only the first to-do entry is
	        						// considered.
	        						if (j < lJSONDashCount.length()) {

	        							JSONObject lJsonObj = lJSONDashCount.optJSONObject(j);

	        							if (lJsonObj.optInt("Count") != 0) {
	        								if (lJsonObj.optInt("Count") > 0) {
	        									if (lJsonObj.optString("Text") != null
	        											&& lJsonObj.optString("Text").equals(
	        													"Today")) {
	        										mDashboard_IFL_Model.setCount(lJsonObj
	        												.optInt("Count"));
	        										mDashboard_IFL_Model.setOrderId(lJsonObj
	        												.optInt("OrderId"));
	        										mDashboard_IFL_Model.setText(lJsonObj
	        												.optString("Text"));
	        										mDashboard_IFL_List
	        										.add(mDashboard_IFL_Model);

	        									} else if (lJsonObj.optString("Text") != null
	        											&& lJsonObj.optString("Text").equals(
	        													"This Week")) {

	        										mDashboard_IFL_Model.setCount(lJsonObj
	        												.optInt("Count"));
	        										mDashboard_IFL_Model.setOrderId(lJsonObj
	        												.optInt("OrderId"));
	        										mDashboard_IFL_Model.setText(lJsonObj
	        												.optString("Text"));
	        										mDashboard_IFL_List
	        										.add(mDashboard_IFL_Model);

	        									} else if (lJsonObj.optString("Text") != null
	        											&& lJsonObj.optString("Text").equals(
	        													"This Month")) {

	        										mDashboard_IFL_Model.setCount(lJsonObj
	        												.optInt("Count"));
	        										mDashboard_IFL_Model.setOrderId(lJsonObj
	        												.optInt("OrderId"));
	        										mDashboard_IFL_Model.setText(lJsonObj
	        												.optString("Text"));
	        										mDashboard_IFL_List
	        										.add(mDashboard_IFL_Model);
	        									} else if (lJsonObj.optString("Text") != null
	        											&& lJsonObj.optString("Text").equals(
	        													"This Quarter")) {

	        										mDashboard_IFL_Model.setCount(lJsonObj
	        												.optInt("Count"));
	        										mDashboard_IFL_Model.setOrderId(lJsonObj
	        												.optInt("OrderId"));
	        										mDashboard_IFL_Model.setText(lJsonObj
	        												.optString("Text"));
	        										mDashboard_IFL_List
	        										.add(mDashboard_IFL_Model);
	        									} else if (lJsonObj.optString("Text") != null
	        											&& lJsonObj.optString("Text").equals(
	        													"This Year")) {

	        										mDashboard_IFL_Model.setCount(lJsonObj
	        												.optInt("Count"));
	        										mDashboard_IFL_Model.setOrderId(lJsonObj
	        												.optInt("OrderId"));
	        										mDashboard_IFL_Model.setText(lJsonObj
	        												.optString("Text"));
	        										mDashboard_IFL_List
	        										.add(mDashboard_IFL_Model);
	        									}
	        								}
	        							}
	        						}
	        						mResponseActivitytodo = "yes";

	        						lJSONDashCount = lJSONObj
	        								.optJSONArray("BespokeCount");

	        						for (int k = 0; k < lJSONDashCount.length(); k++) {

	        							if (k == 0) {
	        								hashCountList.put(mdayBeSpoke,
	        										lJSONDashCount.getInt(0));
	        								mDashboard_IFL_Model.setHashCounts(hashCountList);
	        							}
	        							if (k == 1) {
	        								hashCountList.put(mWeekBeSpoke,
	        										lJSONDashCount.getInt(1));
	        								mDashboard_IFL_Model.setHashCounts(hashCountList);
	        							}
	        							if (k == 2) {
	        								hashCountList.put(mMonthBeSpoke,
	        										lJSONDashCount.getInt(2));
	        								mDashboard_IFL_Model.setHashCounts(hashCountList);
	        							}
	        						}
	        						mResponseBespoke = "yes";

	        						lJSONDashCount = lJSONObj
	        								.optJSONArray("InboundCallCount");

	        						for (int l = 0; l < lJSONDashCount.length(); l++) {

	        							if (l == 0) {
	        								hashCountList.put(mdayInbound,
	        										lJSONDashCount.getInt(0));

	        							}
	        							if (l == 1) {
	        								hashCountList.put(mWeekInbound,
	        										lJSONDashCount.getInt(1));

	        							}
	        							if (l == 2) {
	        								hashCountList.put(mMonthInbound,
	        										lJSONDashCount.getInt(2));

	        							}
	        						}

	        						mDashboard_IFL_Model.setHashCounts(hashCountList);
	        						mResponseInboundCallCount = "yes";

	        						lJSONDashCount = lJSONObj
	        								.optJSONArray("MeetingsCount");

	        						for (int m = 0; m < lJSONDashCount.length(); m++) {

	        							if (m == 0) {
	        								hashCountList.put(mdayMeetingsCount,
	        										lJSONDashCount.getInt(0));
	        								mDashboard_IFL_Model
	        								.setHashCounts(hashCountList);
	        							}
	        							if (m == 1) {
	        								hashCountList.put(mWeekMeetingsCount,
	        										lJSONDashCount.getInt(1));
	        								mDashboard_IFL_Model
	        								.setHashCounts(hashCountList);
	        							}
	        							if (m == 2) {
	        								hashCountList.put(mMonthMeetingsCount,
	        										lJSONDashCount.getInt(2));
	        								mDashboard_IFL_Model
	        								.setHashCounts(hashCountList);
	        							}
	        						}
	        						mResponseMeetingsCount = "yes";

	        						lJSONDashCount = lJSONObj
	        								.optJSONArray("OutboundCallCount");

	        						for (int n = 0; n < lJSONDashCount.length(); n++) {

	        							if (n == 0) {
	        								hashCountList.put(mdayOutboundCallCount,
	        										lJSONDashCount.getInt(0));
	        								mDashboard_IFL_Model.setHashCounts(hashCountList);
	        							}
	        							if (n == 1) {
	        								hashCountList.put(mWeekOutboundCallCount,
	        										lJSONDashCount.getInt(1));
	        								mDashboard_IFL_Model.setHashCounts(hashCountList);
	        							}
	        							if (n == 2) {
	        								hashCountList.put(mMonthOutboundCallCount,
	        										lJSONDashCount.getInt(2));
	        								mDashboard_IFL_Model.setHashCounts(hashCountList);
	        							}
	        						}
	        						mResponseOutboundCallCount = "yes";

	        						// optInt gives 0 when the key is absent, so today's count is
	        						// always stored once the earlier sections have succeeded.
	        						int lTodayCount = lJSONObj.optInt(
	        								"TodaysActivityCount");
	        						hashCountList.put(mTodayActivity, lTodayCount);
	        						mDashboard_IFL_Model.setHashCounts(hashCountList);

	        						mResponseTodaysActivityCount = "yes";
	        					}
	        				}
	        			}
	        		}
	        	}
	        	}catch(Exception e){
	        		
	        	}
	        	
	        }
	    }
	
	/**
	 * Fetches the minimum call time setting with the same token flow; it changes no views, only a
	 * global value.
	 */
	private class AsynClassForCallTimeForBigVersion  extends AsyncTask<String, String, String>{
		
		ProgressDialog mDialog = new ProgressDialog(getContext());
		String lStatus;
		String lMessage ;
		String lStatusCode;
		String JsonResponse = "";
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		 
	        @Override
	            protected void onPreExecute() {
	        	 
	            mDialog.setMessage("Please wait...");
	            mDialog.setCancelable(false);
	            mDialog.setCanceledOnTouchOutside(false);
	            mDialog.show();
	            }
	 
	 
	        @Override
	            protected String doInBackground(String... arg0) {
	 
	            String line = null;
	            try {
	            	SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
					if(lApp !=null){
						mUserID = lApp.getUserID_BigVersion();
						mDomain = lApp.getDomainBigVersion();
						mToken = lApp.getToken();
					}
	            URL json = new URL(Constants.sURL + Constants.sVersionNumber+"/GetMinimumCallTimeConfig/"+lApp.getUserID_BigVersion());

	            line = Utility.getHttpURLV2(json, mToken,
						 mUserID, mainContext);
	            if(line != null && line.length() > 0){
	    			JsonResponse = line;
	    			}	
	        } catch (Exception e) { 
	        	return null;
	            }
	 
	        finally{
	            if(urlConnection != null)
	            urlConnection.disconnect(); 
	            try {
					if(reader != null)
					reader.close();
				} catch (IOException e) {
				}
	        }
	            return JsonResponse;
	        }
	 
	        @Override
	            protected void onPostExecute(String result) {
	            
	        	if (mDialog != null && mDialog.isShowing()) {
        			mDialog.dismiss();
        		}
	        	
	        	
	        	if(result != null && result.length() > 0){
					String lParsedResult =  Utility.parseJSON(result);
	        		
					String[] parts= lParsedResult.split(",");

				    lStatusCode = parts[0];
				    lStatus=parts[1];
					
					lMessage=parts[2];
				}
	        	if(lStatus != null && lStatus.length() > 0 && lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0){
	        		if(lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")){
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
	            		Intent i=new Intent(getActivity(),LoginMain.class);
	            		startActivity(i);
	            		getActivity().overridePendingTransition(0,0);
	            	}
	        	}
	        	if(result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")){
	        		parseAndSet(result);
	        	}
	        }
	        
	        /**
	         * Stores the first element of "Data" as a string in Constants.sMinimumCall_Duration.
	         * An empty or missing array leaves the earlier value in place.
	         */
	        private void parseAndSet(String result) {
	        	JSONObject lJsonResponse;
	        	
	        	try{
	        		
	        		lJsonResponse = new JSONObject(result);
	        	
	        		if (lJsonResponse != null) {
	        			
	        			JSONArray lJSONArr = lJsonResponse.optJSONArray("Data");
	        			if(lJSONArr != null && lJSONArr.length() > 0){
	        				Constants.sMinimumCall_Duration = lJSONArr.optString(0);
	        			}
	        	}
	        	}catch(Exception e){
	        		
	        	}
	        	
	        }
	    }
}
