/*
 * Shows, for one client, how many services of each kind were provided in the chosen week, month,
 * quarter or year, plus a short list of recent services. The client ID arrives in the fragment
 * arguments. On view creation the stored API version is read from the local database: "v1" starts
 * two tasks that call query-string endpoints with user name and password, and any other value
 * starts two tasks that call path-style V2 endpoints with a token. Period summaries are kept in
 * four static lists on DashBoard, which the task callbacks, the spinner listener and the row click
 * handler all read, while recent services go to mRecentServicesList. Tapping a summary row or
 * "view more" replaces the container with a detail fragment and adds it to the back stack.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.RecentServices;
import com.pririvo.spark_sbs_IE.modelClasses.ServicePeovided;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host must be a DashBoard: onAttach casts the context to it, and onCreateView, the tasks and
 * the click handlers depend on that cast, with onAttach running before onCreateView so mainContext
 * is set for the connectivity check.
 */
public class Client_Services extends Fragment {

	View mRootView;
	LinearLayout mServicesProvidedLayout;
	Spinner mServicesMenu;
	LinearLayout mRecentServicesLayout;
	LinearLayout mRecentContactLayout;
	LinearLayout mServiceProvidedContactLayout;
	TextView mViewMoreTV;
	SmartBrokerApplication mApp;
	/**
	 * Filled from the application by the V2 tasks just before each request and passed to
	 * Utility.getHttpURLV2.
	 */
	String mToken;
	DataBaseAdapter mDataBase;
	/**
	 * Version column of the last row in the token table; it picks between the v1 and V2 task pairs
	 * in onCreateView.
	 */
	String mVersionCheck;
	String mUserID;
	String mDomain;
	/**
	 * Taken from the arguments under Constants.sClientsID; every request URL includes it, and it
	 * is passed on to both detail fragments.
	 */
	String mClientId;
	/**
	 * Scratch model reused by the summary parsers; each parsed item gets a new instance, so
	 * earlier list entries are not overwritten.
	 */
	ServicePeovided mServiceModel;
	/**
	 * The parsers reassign this for each period they build, and the row click handler reassigns it
	 * to the list matching mView before indexing it by row ID.
	 */
	ArrayList<ServicePeovided> mServiceList;
	RecentServices mRecentServices;
	/**
	 * Replaced as a whole by either recent-services parser and rendered by
	 * createDynamicRecentLayout.
	 */
	ArrayList<RecentServices> mRecentServicesList;
	DashBoard mainContext;
	/**
	 * Label of the period on screen, passed to the drill-down fragment as Constants.sView; it
	 * starts at "Week" because both summary tasks render the weekly list first.
	 */
	String mView="Week";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.contact_services_fragment,
				container, false);
		// These toolbar controls are static views on DashBoard, so the fragment can switch them on
		// without holding an activity reference.
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		mServicesProvidedLayout = (LinearLayout) mRootView
				.findViewById(R.id.servicesProvidedList);
		mServicesMenu = (Spinner) mRootView
				.findViewById(R.id.spinnerMenuContact);
		mRecentServicesLayout = (LinearLayout) mRootView
				.findViewById(R.id.RecentServicesLayout);
		mRecentContactLayout = (LinearLayout) mRootView
				.findViewById(R.id.RecentservicesContact);
		mServiceProvidedContactLayout = (LinearLayout) mRootView
				.findViewById(R.id.servicesProvidedContact);
		mViewMoreTV = (TextView) mRootView.findViewById(R.id.viewMore);
		// The period lists are static and outlive this fragment, so they are cleared here; later
		// code renders a list only when it is non-null, so another client's earlier data cannot
		// reappear before the new response arrives.
		DashBoard.mWeeklyServices = null;
		DashBoard.mMonthlyServices = null;
		DashBoard.mQuarterlyServices = null;
		DashBoard.mYearlyServices = null;

		Cursor cRegKeyVersion = null;
		try {
			// The adapter is created once per fragment instance and reopened on each view
			// creation.
			if (mDataBase == null) {
				mDataBase = new DataBaseAdapter(getActivity());
			}
			mDataBase.open();
			// With several rows the loop leaves mVersionCheck at the last row's Version value;
			// with none it stays as it was.
			cRegKeyVersion = mDataBase.getTokenInfo();
			int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");
			if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0) {
				if (cRegKeyVersion.moveToFirst()) {
					do {
						mVersionCheck = cRegKeyVersion.getString(Version);
					} while (cRegKeyVersion.moveToNext());
				}
			}
		} catch (Exception e) {
		}

		finally {
			// Runs whether or not the read succeeded; the empty catch above swallows any failure
			// and leaves mVersionCheck unchanged.
			if (cRegKeyVersion != null) {
				cRegKeyVersion.close();
			}
			if (mDataBase != null) {
				mDataBase.close();
			}
		}
		// mClientId is read when the user taps, not now, so the value assigned from the arguments
		// further down still reaches the new fragment.
		mViewMoreTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// DashBoard.mType is shared state that the recent-services fragment can read to
				// know which list it was opened for.
				DashBoard.mType="Services";
				DashBoard mainActivity = (DashBoard) getContext();
				FragmentTransaction in = mainActivity
						.getSupportFragmentManager().beginTransaction();
				Bundle data = new Bundle();
				data.putString(Constants.sClientsID, mClientId);
				ClientRecentServices fragobj = new ClientRecentServices();
				fragobj.setArguments(data);
				in.replace(R.id.containerView, fragobj);
				// Adding to the back stack lets Back return to this fragment instead of leaving
				// the activity.
				in.addToBackStack(null);
				in.commit();

			}
		});
		if (getArguments() != null) {
			mClientId = getArguments().getString(Constants.sClientsID);
		}
		// Get data
		if (Utility.isConnectingToInternet(mainContext)) {

			// equalsIgnoreCase makes "V1" choose the v1 endpoints too; every other stored value
			// selects the V2 task pair.
			if (mVersionCheck.equalsIgnoreCase("v1")) {
				// Each task builds its own progress dialog when constructed, so both must be
				// created while the fragment is attached.
				AsynClassForService lAsynClassForCorporateDetail = new AsynClassForService();
				lAsynClassForCorporateDetail.execute();

				AsynClassForRecentService lAsynClassForRecentService = new AsynClassForRecentService();
				lAsynClassForRecentService.execute();
			} else {
				// Executing the tasks through AsyncTask.execute queues them on the shared serial
				// executor, so the summary request finishes before the recent-services request
				// starts.
				new AsynClassForServiceForBigVersion().execute();
				new AsynClassForRecentServiceForBigVersion().execute();
			}

		}

		// Spinner for services provided
		mServicesMenu.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// Rows of the previous period are cleared first; if the chosen period's list is
				// still null the area stays empty and mView keeps its old value.
				mServicesProvidedLayout.removeAllViews();
				// Positions map 0 to week, 1 to month, 2 to quarter and 3 to year. The spinner
				// also reports its initial selection; if that happens before a task finishes, the
				// lists are still null and nothing is drawn until onPostExecute renders the weekly
				// list.
				switch (position) {
				case 0:
					if(DashBoard.mWeeklyServices!=null){
						mView="Week";
					    createDynamicLayout(DashBoard.mWeeklyServices);
					}
				
					break;
				case 1:
					if(DashBoard.mMonthlyServices!=null){
						mView="Month";
					createDynamicLayout(DashBoard.mMonthlyServices);
					}
					break;
				case 2:
					if(DashBoard.mQuarterlyServices!=null){
						mView="Quarter";
					createDynamicLayout(DashBoard.mQuarterlyServices);
					}
					break;
				case 3:
					if(DashBoard.mYearlyServices!=null){
						mView="Year";
						createDynamicLayout(DashBoard.mYearlyServices);
					}
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});
		/* Google Analytics Handling */
		handleScreenTrackingAnalytics();
		return mRootView;
	}

	/**
	 * Runs before onCreateView, so mainContext is set when the connectivity check and the V2
	 * requests use it; a non-DashBoard activity would fail the cast.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			mainContext = (DashBoard) context;
		}
	}

	/**
	 * Sends one screen-view hit named "Client_Services" to the application's default analytics
	 * tracker each time the view is created.
	 */
	private void handleScreenTrackingAnalytics() {
		mApp = (SmartBrokerApplication) getActivity().getApplication();
		Tracker mTracker = mApp.getDefaultTracker();
		/* setting screen name for client services */
		mTracker.setScreenName("Client_Services");
		/* sending screen view hit */
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * v1 summary task: fetches counts for all four periods in one request, parses them on the
	 * background thread into the static DashBoard lists, then shows the weekly rows.
	 */
	public class AsynClassForService extends AsyncTask<String, String, String> {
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
				// Any exception here, including a missing activity, is swallowed, so the static
				// lists stay null and onPostExecute draws no summary rows.
				mApp = (SmartBrokerApplication) getActivity().getApplication();

				if (mApp != null) {
					// FromDate and EndDate are sent as the literal words, not as dates; the client
					// ID and the application's user name, password and domain are concatenated
					// into the query as they are.
					URL json = new URL(Constants.sURL
							+"ClientServiceSummary?FromDate=FromDate&" +
					        "EndDate=EndDate&ClientID="+mClientId+"&UserName="+mApp.getUserName()+"&"+
							"Pwd="+ mApp.getPassword()+"&Domain="+ mApp.getmDomain());
					String line = Utility.getHttpURLV1(json, getActivity());
					// Parsing runs on the worker thread and writes the static lists that
					// onPostExecute then reads on the UI thread.
					parseandSetJSON(line);
				}
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before the attachment check so it does not stay on screen
			// after the fragment has gone.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (getActivity() == null) {
				return;
			}
			// The weekly list is drawn by default because mView starts as "Week" and the spinner
			// starts at position 0.
			if (DashBoard.mWeeklyServices != null) {
				mServiceProvidedContactLayout.setVisibility(View.VISIBLE);
				createDynamicLayout(DashBoard.mWeeklyServices);

			}
			mViewMoreTV.setVisibility(View.GONE);

		}
	}

	/**
	 * v1 recent-services task: requests the client's service detail records with startIndex 1 and
	 * endIndex 5, parses them in the background, and renders at most three of them.
	 */
	public class AsynClassForRecentService extends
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
				mApp = (SmartBrokerApplication) getActivity().getApplication();

				if (mApp != null) {
					URL json = new URL(Constants.sURL
							+ "ClientServiceDetail?ClientID="
							+ mClientId + "&startIndex=1" + "&endIndex=5"
							+ "&UserName=" + mApp.getUserName() + "&" + "Pwd="
							+ mApp.getPassword() + "&Domain="
							+ mApp.getmDomain());
					String line = Utility.getHttpURLV1(json, getActivity());
					ParseandSetJSONForRecentServices(line);
				}
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (getActivity() == null) {
				return;
			}

			// With no records the recent layout keeps its current visibility and only the "view
			// more" label is hidden.
			if (mRecentServicesList != null && mRecentServicesList.size() > 0) {
				mRecentContactLayout.setVisibility(View.VISIBLE);
				createDynamicRecentLayout(mRecentServicesList);
				mViewMoreTV.setVisibility(View.GONE);

			} else {
				mViewMoreTV.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Expects {"ClientServiceSummaryResult": {"Monthly": {"lstActType": [{"Count","Title","ID"}]},
	 * "Weekly": …, "Quarterly": …, "Yearly": …}} and handles the periods in that order. A missing
	 * period leaves its static list untouched, which is null after onCreateView. Any exception
	 * stops parsing where it happens and is swallowed, so periods handled earlier stay set and
	 * later ones stay null; for example, a Weekly object without "lstActType" leaves Monthly
	 * filled and Weekly, Quarterly and Yearly null.
	 */
	private void parseandSetJSON(String line) {

		try {
			if (line != null && !TextUtils.isEmpty(line)) {
				JSONObject lJsonResponse = new JSONObject(line);
				if (lJsonResponse != null) {
					JSONObject lJSONArrObject = lJsonResponse
							.optJSONObject("ClientServiceSummaryResult");
						if (lJSONArrObject != null) {
							
						    JSONObject lJSONMonthArr=lJSONArrObject.optJSONObject("Monthly");
						    if(lJSONMonthArr!=null){
						    	// A fresh list per period keeps the four static lists from sharing
						    	// one instance.
						    	mServiceList = new ArrayList<ServicePeovided>();
						    	JSONArray lJSONMOnthArray=lJSONMonthArr.optJSONArray("lstActType");
						    	for(int i=0;i<lJSONMOnthArray.length();i++){
						    		mServiceModel= new ServicePeovided();
						    		JSONObject lJSONObj= lJSONMOnthArray.optJSONObject(i);
						    		// optString turns a missing key into an empty string, so
						    		// counts and IDs stay text and are never parsed as numbers
						    		// here.
						    		mServiceModel.setCount(lJSONObj.optString("Count"));
						    		mServiceModel.setTitle(lJSONObj.optString("Title"));
						    		mServiceModel.setId(lJSONObj.optString("ID"));
						    		mServiceList.add(mServiceModel);
						    	}
						    	/* storing month service details in global */
						    	DashBoard.mMonthlyServices=mServiceList;
						    }
						    
						    JSONObject lJSONWeeklyArr=lJSONArrObject.optJSONObject("Weekly");
						    if(lJSONWeeklyArr!=null){
						    	mServiceList = new ArrayList<ServicePeovided>();
						    	JSONArray lJSONMOnthArray=lJSONWeeklyArr.optJSONArray("lstActType");
						    	for(int i=0;i<lJSONMOnthArray.length();i++){
						    		mServiceModel= new ServicePeovided();
						    		JSONObject lJSONObj= lJSONMOnthArray.optJSONObject(i);
						    		mServiceModel.setCount(lJSONObj.optString("Count"));
						    		mServiceModel.setTitle(lJSONObj.optString("Title"));
						    		mServiceModel.setId(lJSONObj.optString("ID"));
						    		mServiceList.add(mServiceModel);
						    	}
						    	/* storing week service details in global */
						    	DashBoard.mWeeklyServices=mServiceList;
						    }
						    
						    JSONObject lJSONQuarterlyArr=lJSONArrObject.optJSONObject("Quarterly");
						    if(lJSONQuarterlyArr!=null){
						    	mServiceList = new ArrayList<ServicePeovided>();
						    	JSONArray lJSONMOnthArray=lJSONQuarterlyArr.optJSONArray("lstActType");
						    	for(int i=0;i<lJSONMOnthArray.length();i++){
						    		mServiceModel= new ServicePeovided();
						    		JSONObject lJSONObj= lJSONMOnthArray.optJSONObject(i);
						    		mServiceModel.setCount(lJSONObj.optString("Count"));
						    		mServiceModel.setTitle(lJSONObj.optString("Title"));
						    		mServiceModel.setId(lJSONObj.optString("ID"));
						    		mServiceList.add(mServiceModel);
						    	}
						    	/* storing Quarter service details in global */
						    	DashBoard.mQuarterlyServices=mServiceList;
						    }
						    
						    JSONObject lJSONYearlyArr=lJSONArrObject.optJSONObject("Yearly");
						    if(lJSONYearlyArr!=null){
						    	mServiceList = new ArrayList<ServicePeovided>();
						    	JSONArray lJSONMOnthArray=lJSONYearlyArr.optJSONArray("lstActType");
						    	for(int i=0;i<lJSONMOnthArray.length();i++){
						    		mServiceModel= new ServicePeovided();
						    		JSONObject lJSONObj= lJSONMOnthArray.optJSONObject(i);
						    		mServiceModel.setCount(lJSONObj.optString("Count"));
						    		mServiceModel.setTitle(lJSONObj.optString("Title"));
						    		mServiceModel.setId(lJSONObj.optString("ID"));
						    		mServiceList.add(mServiceModel);
						    	}
						    	/* storing Year service details in global */
						    	DashBoard.mYearlyServices=mServiceList;
						    }
						    
						    
					}

				}
			}
		} catch (Exception Ex) {

		}

	}

	/**
	 * Expects {"ClientServiceDetailResult": [ {ActivityDate, ActivityId, ActivityName, ClientName,
	 * ContactName, lstActType, Remarks, UserName} ]}. The list is replaced only when that array is
	 * present. Text that is not a JSON object makes the constructor throw, and the catch leaves
	 * the previous list in place.
	 */
	private void ParseandSetJSONForRecentServices(String line) {
		try {
			JSONObject lJsonResponse = new JSONObject(line);
			if (lJsonResponse != null) {
				JSONArray lJSONArrObject = lJsonResponse
						.optJSONArray("ClientServiceDetailResult");
				if (lJSONArrObject != null) {
					mRecentServicesList = new ArrayList<RecentServices>();
					for (int i = 0; i < lJSONArrObject.length(); i++) {
						// getJSONObject throws for an element that is not an object; the exception
						// ends the loop, and mRecentServicesList keeps the items added before it.
						JSONObject lJsonObj = lJSONArrObject
								.getJSONObject(i);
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
							mRecentServicesList.add(mRecentServices);

						}
					}
				}

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Builds one white vertical card per record, each showing "<user> had a <activity> with
	 * <contact>", then the date, then the remarks. The loop stops at the list size or at index 3,
	 * whichever comes first: 5 records give cards for indices 0 to 2, and 2 records give 2 cards.
	 */
	private void createDynamicRecentLayout(
			ArrayList<RecentServices> lRecentServicesList) {

		// Old cards are removed first, so an empty or null list leaves the section blank.
		mRecentServicesLayout.removeAllViews();

		if (lRecentServicesList != null && lRecentServicesList.size() > 0) {
			// show at most the first three recent services
			for (int i = 0; i < lRecentServicesList.size() && i != 3; i++) {
				LinearLayout lChildLayout = new LinearLayout(getActivity());
				LayoutParams dim = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, 0f);
				// Margins and padding here are raw pixels, and the 1-pixel top margin separates
				// consecutive cards.
				dim.setMargins(0, 1, 0, 0);
				lChildLayout.setLayoutParams(dim);
				lChildLayout.setPadding(7, 7, 7, 7);
				lChildLayout.setBackgroundColor(Color.WHITE);
				lChildLayout.setOrientation(LinearLayout.VERTICAL);

				// Layout for Subject
				LayoutParams dim1 = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, 0f);
				dim1.setMargins(5, 0, 0, 0);
				TextView lSubject = new TextView(getActivity());
				lSubject.setLayoutParams(dim1);
				lSubject.setTextSize(16);
				lSubject.setText(lRecentServicesList.get(i).getUserName()
						+ " had a "
						+ lRecentServicesList.get(i).getActivityName()
						+ " with "
						+ lRecentServicesList.get(i).getContactName());
				// The activity ID travels on the view as its tag.
				lSubject.setTag(lRecentServicesList.get(i).getActivityID());
				
				lChildLayout.addView(lSubject);

				// Layout for Activity Date
				TextView lActivityDate = new TextView(getActivity());
				lActivityDate.setLayoutParams(dim1);
				lActivityDate.setTextSize(14);
				lActivityDate.setText(lRecentServicesList.get(i)
						.getActivityDate());
				lChildLayout.addView(lActivityDate);

				// Layout for Remarks
				TextView lRemarks = new TextView(getActivity());
				lRemarks.setLayoutParams(dim1);
				lRemarks.setTextSize(14);
				lRemarks.setText(lRecentServicesList.get(i).getRemarks());
				lChildLayout.addView(lRemarks);

				lChildLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

				mRecentServicesLayout.addView(lChildLayout);

			}
		}
	}

	/**
	 * Builds one white horizontal row per service, with the title on the left and the count
	 * right-aligned on the right. Both text views have zero width and weights 0.9 and 0.1, so they
	 * split the row's width 90 to 10. Each row's view ID is its index in the list, which the click
	 * handler uses to find the service.
	 */
	private void createDynamicLayout(ArrayList<ServicePeovided> lServiceList) {
		if (mServicesProvidedLayout.getChildCount() >= 0)
			mServicesProvidedLayout.removeAllViews();

		if (lServiceList != null && lServiceList.size() > 0) {
			for (int i = 0; i < lServiceList.size(); i++) {

				final LinearLayout lChildLayout = new LinearLayout(
						getActivity());
				LayoutParams dim = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, 0f);
				dim.setMargins(0, 1, 0, 0);
				lChildLayout.setLayoutParams(dim);
				lChildLayout.setPadding(7, 7, 7, 7);
				lChildLayout.setBackgroundColor(Color.WHITE);
				// The view ID is the list position; for example, the third row gets ID 2 and a tap
				// on it reads element 2 of the list for the current period.
				lChildLayout.setId(i);
				lChildLayout.setOrientation(LinearLayout.HORIZONTAL);

				// Content Layout
				LayoutParams dim1 = new LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 0.9f);
				dim1.setMargins(5, 0, 0, 0);
				TextView lServiceName = new TextView(getActivity());
				lServiceName.setLayoutParams(dim1);
				lServiceName.setText(lServiceList.get(i).getTitle());
				lServiceName.setTag(lServiceList.get(i).getId());
				lChildLayout.addView(lServiceName);

				// Count Layout
				TextView lServiceCount = new TextView(getActivity());
				LayoutParams dim2 = new LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 0.1f);

				dim2.setMargins(0, 0, 5, 0);
				lServiceCount.setLayoutParams(dim2);
				lServiceCount.setTag(lServiceList.get(i).getId());
				lServiceCount
						.setGravity(Gravity.RIGHT);
				lServiceCount.setText(lServiceList.get(i).getCount());
				lChildLayout.addView(lServiceCount);

				// The handler looks up the list from the static fields by mView at tap time
				// instead of keeping lServiceList. This stays in step because the spinner sets
				// mView only when it renders that same list.
				lChildLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int id = lChildLayout.getId(); 
						DashBoard mainActivity = (DashBoard) getContext();
						FragmentTransaction in = mainActivity
								.getSupportFragmentManager().beginTransaction();
						Bundle data = new Bundle();
						if(mView.equalsIgnoreCase("Week")){
							mServiceList=DashBoard.mWeeklyServices;
						}
						else if(mView.equalsIgnoreCase("Month")){
							mServiceList=DashBoard.mMonthlyServices;
						}
						else if(mView.equalsIgnoreCase("Quarter")){
							mServiceList=DashBoard.mQuarterlyServices;
						}
						else if(mView.equalsIgnoreCase("Year")){
							mServiceList=DashBoard.mYearlyServices;
						}
						data.putString(Constants.sClientsID, mClientId);
						// The activity ID and count of the tapped service are handed to the
						// drill-down fragment as strings, with the client ID and the period label.
						data.putString(Constants.sActivityID,mServiceList.get(id).getId());
						data.putString(Constants.sCount, mServiceList.get(id).getCount());
						data.putString(Constants.sView, mView);
						Client_Service_Provided_DrillDown_Fragment fragobj = new Client_Service_Provided_DrillDown_Fragment();
						fragobj.setArguments(data);
						in.replace(R.id.containerView, fragobj);
						in.addToBackStack(null);
						in.commit();
					}
				});

				mServicesProvidedLayout.addView(lChildLayout);
			}
		}
	}

	/*
	 * Async Class for service summary
	 */
	private class AsynClassForServiceForBigVersion extends
			AsyncTask<String, String, String> {
		/**
		 * Built with getContext() when the task is constructed, so the task has to be created
		 * while the fragment is attached.
		 */
		ProgressDialog mDialog = new ProgressDialog(getContext());
		/**
		 * Status fields start empty, so a null or empty response never matches the "Failed" check
		 * below.
		 */
		String lStatus = "";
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
				URL json = null;

				// User ID, domain and token are copied from the application into the fragment
				// fields before the URL is built.
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
						.getApplicationContext();
				if (lApp != null) {
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}
				// Path form: sURL + sVersionNumber + "/ClientServiceSummaryV2/FromDate/EndDate/" +
				// client ID + "/" + user ID, where FromDate and EndDate are literal path segments.
				json = new URL(Constants.sURL
						+ Constants.sVersionNumber
						+ "/ClientServiceSummaryV2/FromDate/EndDate/"
						+ mClientId + "/" + lApp.getUserID_BigVersion());
				String line = Utility.getHttpURLV2(json, mToken, mUserID,
						mainContext);
				// Only a non-empty response becomes the task result; otherwise null reaches
				// onPostExecute.
				if (line != null && line.length() > 0) {
					JsonResponse = line;
				}
			} catch (Exception e) {

			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (final IOException ignored) {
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
			if (getActivity() == null) {
				return;
			}

			// Utility.parseJSON yields a comma-separated triple that is split into status code,
			// status and message, in that order.
			String[] parts = null;
			if (result != null && result.length() > 0) {
				parts = Utility.parseJSON(result).split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}
			if (result != null && result.length() > 0) {
				parts = Utility.parseJSON(result).split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}
			if ((lStatus != null && lStatus.length() > 0)
					|| (lStatusCode != null && lStatusCode.length() > 0
							&& lMessage != null && lMessage.length() > 0)) {

				// On status "Failed" with code "100" the message is shown as a toast, the stored
				// token and V2 data are deleted from the database, and LoginMain is started with
				// no transition animation. Execution then continues below, and the code is not
				// "0", so nothing is parsed.
				if (lStatus.equalsIgnoreCase("Failed")) {
					if (lStatusCode.equalsIgnoreCase("100")) {
						Toast.makeText(getActivity(), lMessage,
								Toast.LENGTH_LONG).show();
						DataBaseAdapter dbAdapter = new DataBaseAdapter(
								getActivity());

						// The adapter is closed in finally, whether or not the deletes succeed.
						try {
							dbAdapter.open();
							dbAdapter.deleteTokenInfo();
							dbAdapter.deleteBigVersionInfo();
						} catch (SQLException mSQLException) {
						} finally {
							dbAdapter.close();
						}

						Intent i = new Intent(getActivity(), LoginMain.class);
						startActivity(i);
						getActivity().overridePendingTransition(0, 0);
					}
				}

			}

			// Only status code "0" leads to parsing. Unlike the v1 task, this parse runs here on
			// the UI thread.
			if (result != null && result.length() > 0) {
				if (lStatusCode.equalsIgnoreCase("0")) {

					parseAndSet(result);

				}

			}
			if(DashBoard.mWeeklyServices!=null){
			    mServiceProvidedContactLayout.setVisibility(View.VISIBLE);
			    createDynamicLayout(DashBoard.mWeeklyServices);
			}
			mViewMoreTV.setVisibility(View.GONE);
		}

		/**
		 * Expects {"Status", "Message", "Data": [ {"Monthly", "Weekly", "Quarterly", "Yearly"} ]},
		 * where each period holds "lstActType" items with Count, Title and ID. Every Data element
		 * overwrites the periods it contains, so if two elements both carry Weekly, the weekly
		 * list comes from the second. As in the v1 parser, an exception ends parsing silently.
		 */
		private void parseAndSet(String result) {
			try {
				JSONObject lJsonResponse = new JSONObject(result);
				if (lJsonResponse != null && lJsonResponse != null) {
					lStatus = lJsonResponse.optString("Status");
					lMessage = lJsonResponse.optString("Message");
					JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
					if (lJSONLine != null) {

						for (int j = 0; j < lJSONLine.length(); j++) {
							JSONObject lJSONArrObject = lJSONLine
									.optJSONObject(j);
							if (lJSONArrObject != null) {
								
							    JSONObject lJSONMonthArr=lJSONArrObject.optJSONObject("Monthly");
							    if(lJSONMonthArr!=null){
							    	// A new list per period, so each static field gets its own
							    	// instance.
							    	mServiceList = new ArrayList<ServicePeovided>();
							    	JSONArray lJSONMOnthArray=lJSONMonthArr.optJSONArray("lstActType");
							    	for(int i=0;i<lJSONMOnthArray.length();i++){
							    		mServiceModel= new ServicePeovided();
							    		JSONObject lJSONObj= lJSONMOnthArray.optJSONObject(i);
							    		mServiceModel.setCount(lJSONObj.optString("Count"));
							    		mServiceModel.setTitle(lJSONObj.optString("Title"));
							    		mServiceModel.setId(lJSONObj.optString("ID"));
							    		mServiceList.add(mServiceModel);
							    	}
							    	DashBoard.mMonthlyServices=mServiceList;
							    }
							    
							    JSONObject lJSONWeeklyArr=lJSONArrObject.optJSONObject("Weekly");
							    if(lJSONWeeklyArr!=null){
							    	mServiceList = new ArrayList<ServicePeovided>();
							    	JSONArray lJSONMOnthArray=lJSONWeeklyArr.optJSONArray("lstActType");
							    	for(int i=0;i<lJSONMOnthArray.length();i++){
							    		mServiceModel= new ServicePeovided();
							    		JSONObject lJSONObj= lJSONMOnthArray.optJSONObject(i);
							    		mServiceModel.setCount(lJSONObj.optString("Count"));
							    		mServiceModel.setTitle(lJSONObj.optString("Title"));
							    		mServiceModel.setId(lJSONObj.optString("ID"));
							    		mServiceList.add(mServiceModel);
							    	}
							    	DashBoard.mWeeklyServices=mServiceList;
							    }
							    
							    JSONObject lJSONQuarterlyArr=lJSONArrObject.optJSONObject("Quarterly");
							    if(lJSONQuarterlyArr!=null){
							    	mServiceList = new ArrayList<ServicePeovided>();
							    	JSONArray lJSONMOnthArray=lJSONQuarterlyArr.optJSONArray("lstActType");
							    	for(int i=0;i<lJSONMOnthArray.length();i++){
							    		mServiceModel= new ServicePeovided();
							    		JSONObject lJSONObj= lJSONMOnthArray.optJSONObject(i);
							    		mServiceModel.setCount(lJSONObj.optString("Count"));
							    		mServiceModel.setTitle(lJSONObj.optString("Title"));
							    		mServiceModel.setId(lJSONObj.optString("ID"));
							    		mServiceList.add(mServiceModel);
							    	}
							    	DashBoard.mQuarterlyServices=mServiceList;
							    }
							    
							    JSONObject lJSONYearlyArr=lJSONArrObject.optJSONObject("Yearly");
							    if(lJSONYearlyArr!=null){
							    	mServiceList = new ArrayList<ServicePeovided>();
							    	JSONArray lJSONMOnthArray=lJSONYearlyArr.optJSONArray("lstActType");
							    	for(int i=0;i<lJSONMOnthArray.length();i++){
							    		mServiceModel= new ServicePeovided();
							    		JSONObject lJSONObj= lJSONMOnthArray.optJSONObject(i);
							    		mServiceModel.setCount(lJSONObj.optString("Count"));
							    		mServiceModel.setTitle(lJSONObj.optString("Title"));
							    		mServiceModel.setId(lJSONObj.optString("ID"));
							    		mServiceList.add(mServiceModel);
							    	}
							    	DashBoard.mYearlyServices=mServiceList;
							    }
							}

						}
					}

				}
			} catch (Exception e) {

			}
		}

	}

	/*
	 * Async Class for recent services
	 */
	private class AsynClassForRecentServiceForBigVersion extends
			AsyncTask<String, String, String> {
		/**
		 * Same dialog handling as the summary task: it is created at construction time from
		 * getContext().
		 */
		ProgressDialog mDialog = new ProgressDialog(getContext());
		String lStatus = "";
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
				URL json = null;

				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
						.getApplicationContext();
				if (lApp != null) {
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}
				// Path form: sURL + sVersionNumber + "/ClientServiceDetailV2/" + client ID +
				// "/1/5/" + user ID; the 1 and 5 sit where the v1 request passes startIndex and
				// endIndex.
				json = new URL(Constants.sURL
						+ Constants.sVersionNumber
						+ "/ClientServiceDetailV2/"
						+ mClientId + "/1/5/" + lApp.getUserID_BigVersion());
				String line = Utility.getHttpURLV2(json, mToken, mUserID,
						mainContext);
				if (line != null && line.length() > 0) {
					JsonResponse = line;
				}
			} catch (Exception e) {

			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (final IOException ignored) {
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
			if (getActivity() == null) {
				return;
			}

			String[] parts = null;
			if (result != null && result.length() > 0) {
				parts = Utility.parseJSON(result).split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}
			if (result != null && result.length() > 0) {
				parts = Utility.parseJSON(result).split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}
			if ((lStatus != null && lStatus.length() > 0)
					|| (lStatusCode != null && lStatusCode.length() > 0
							&& lMessage != null && lMessage.length() > 0)) {

				// Same session-expiry handling as the summary task: a "Failed" status with code
				// "100" clears the stored token and V2 data and starts LoginMain.
				if (lStatus.equalsIgnoreCase("Failed")) {
					if (lStatusCode.equalsIgnoreCase("100")) {
						Toast.makeText(getActivity(), lMessage,
								Toast.LENGTH_LONG).show();
						DataBaseAdapter dbAdapter = new DataBaseAdapter(
								getActivity());

						try {
							dbAdapter.open();
							dbAdapter.deleteTokenInfo();
							dbAdapter.deleteBigVersionInfo();
						} catch (SQLException mSQLException) {
						} finally {
							dbAdapter.close();
						}

						Intent i = new Intent(getActivity(), LoginMain.class);
						startActivity(i);
						getActivity().overridePendingTransition(0, 0);
					}
				}

			}

			// Records are parsed only for status code "0"; otherwise the list from any earlier
			// parse is rendered unchanged.
			if (result != null && result.length() > 0) {
				if (lStatusCode.equalsIgnoreCase("0")) {

					parseAndSet(result);

				}

			}
			
			// Rendering still caps the display at three cards even when more records arrive.
			if (mRecentServicesList != null && mRecentServicesList.size() > 0) {
				mRecentContactLayout.setVisibility(View.VISIBLE);
				createDynamicRecentLayout(mRecentServicesList);
				mViewMoreTV.setVisibility(View.GONE);

			} else {
				mViewMoreTV.setVisibility(View.GONE);
			}
		}

		/**
		 * Reads the same fields as the v1 recent parser, but from the "Data" array of the V2
		 * envelope. The list is replaced only when "Data" is present, and a non-object element
		 * ends the loop through the swallowed exception.
		 */
		private void parseAndSet(String result) {
			try {
				JSONObject lJsonResponse = new JSONObject(result);
				if (lJsonResponse != null && lJsonResponse != null) {
					lStatus = lJsonResponse.optString("Status");
					lMessage = lJsonResponse.optString("Message");
					JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
					if (lJSONLine != null) {
						// A fresh list replaces the previous one, so records from an earlier
						// response are not mixed in.
						mRecentServicesList = new ArrayList<RecentServices>();
						for (int i = 0; i < lJSONLine.length(); i++) {
							JSONObject lJsonObj = lJSONLine.getJSONObject(i);
							if (lJsonObj != null) {
								mRecentServices= new RecentServices();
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
								mRecentServicesList.add(mRecentServices);

							}

						}
					}

				}
			} catch (Exception e) {

			}
		}

	}
}
