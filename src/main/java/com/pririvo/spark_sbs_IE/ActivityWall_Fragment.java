/*
 * Shows a paged wall of recent activities fetched from a server, using one of two API flavours
 * chosen by the Version value stored in the local token table: "v1" uses a legacy query-string
 * endpoint, and any other value uses versioned REST paths with a token. On creation the fragment
 * reads that version and sets up the list and its listeners. A non-v1 wall first fetches the saved
 * sort type, which checks a radio button and starts the first page load; a v1 wall loads its first
 * page at once. Paging is driven by the shared mStart index, which each parser advances once per
 * row received, and by mCheck, the size of the last non-v1 page. Rows go into mActivityModelList,
 * the list that backs mAdapter. Tapping a row can fetch and show the contact names linked to its
 * CommonKey, and a long press opens a bottom sheet leading to the activity update screen.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.ActivityWallModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityWall_Fragment extends Fragment{
	
	ListView mActivityList;
	DataBaseAdapter mDataBase;
	/**
	 * Start index sent with each list request. The parsers add one for every non-null row they
	 * read, so the next request continues after the last row received. Fresh loads reset it to 0;
	 * for example, after a first page of 15 rows the next request asks from index 15.
	 */
	int mStart=1;
	String mToken,mUserID,mDomain;
	private boolean loading=true;
	ArrayList<ActivityWallModel> mActivityModelList;
	ArrayList<String> mContactGroup_List;
	ActivityWallModel mActivityWallModel;
	ActivityWall_Fragment_Adapter mAdapter;
	private ProgressDialog mDialog;
	View mRootView,loadMoreView;
	/**
	 * Filled from the Version column of the token table. It is dereferenced by the touch listener,
	 * the first-load check and the sort handlers, so it must be set before any of them runs.
	 */
	String mVersionCheck;
	RadioButton mActivityDate_RB,mLastModified_RB;
	TextView mSortTV;
	AsynClassForActivityListListingForBigVersion lAsynClassForActivityListListingForBigVersion;
	AsynClassForActivityListListing lAsynClassForActivityListListing;
	protected SmartBrokerApplication lApp;
	/**
	 * Either "Activity" or "Entry", taken from the radio buttons just before each non-v1 list
	 * request and appended as the last URL path segment. If neither button is checked it keeps its
	 * previous value, which starts as "".
	 */
	String mSortByType="";
	/**
	 * mPageSize together with mCheck decides whether a further page is fetched. mPageIndex counts
	 * rows added by the non-v1 parser. count mirrors the current list size.
	 */
	int mPageSize=15,mPageIndex=0,mTotallistSize=0,count=0;
	/**
	 * Number of entries in the last non-v1 "Data" array. Only the non-v1 parser assigns it, so on
	 * the v1 path it stays 0.
	 */
	int mCheck=0;
	
	/**
	 * Set in onAttach. Used for the connectivity checks and passed to the versioned HTTP helper.
	 */
	DashBoard mainContext;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mRootView = inflater.inflate(R.layout.activity_wall_fragment, container, false);
		mActivityModelList=new ArrayList<ActivityWallModel>();
		// The adapter wraps the same list instance the parsers append to, so new rows show up
		// after notifyDataSetChanged without creating another adapter.
		mAdapter=new ActivityWall_Fragment_Adapter(getActivity(), mActivityModelList);

		mActivityList = (ListView)mRootView.findViewById(R.id.activityWallList);
		mActivityDate_RB=(RadioButton)mRootView.findViewById(R.id.Summary_RB);
		mLastModified_RB=(RadioButton)mRootView.findViewById(R.id.Details_RB);
		mSortTV=(TextView)mRootView.findViewById(R.id.SortTV);
		
		// Each sort button unchecks the other on click, so only one sort choice stays checked. The
		// choice is read only when the next non-v1 request is built.
		mActivityDate_RB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLastModified_RB.setChecked(false);
			}
		});

		mLastModified_RB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivityDate_RB.setChecked(false);
			}
		});

		
		// The header views are static fields of DashBoard, so this fragment sets the shared
		// toolbar state whenever its view is created.
		DashBoard.sHeaderTextView.setText("Activity Wall");
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
		final DashBoard lDashboardActivity = ((DashBoard)getActivity());
		lDashboardActivity.closeButtonClick();
		Cursor cRegKeyVersion = null;


		
		try{
			
			// Keeps any adapter from an earlier view creation; it is opened here and closed in the
			// finally block.
			if(mDataBase==null)
			{
				mDataBase =new DataBaseAdapter(getActivity());
			}
			
			mDataBase.open();
			cRegKeyVersion = mDataBase.getTokenInfo();
			// getColumnIndexOrThrow throws if the column is missing, and the empty catch then
			// leaves mVersionCheck unset.
			int Version=cRegKeyVersion.getColumnIndexOrThrow("Version");
			if(cRegKeyVersion!=null && cRegKeyVersion.getCount()>0)
			{
				// If the token table holds several rows, the loop keeps the last row's Version.
				if (cRegKeyVersion.moveToFirst()) {
					do {
						mVersionCheck=cRegKeyVersion.getString(Version);
					}while (cRegKeyVersion.moveToNext());
				}
				cRegKeyVersion.close();
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			// Closes the cursor and the database whether the read succeeded or threw.
			if(cRegKeyVersion!=null && !cRegKeyVersion.isClosed())
			{
				cRegKeyVersion.close();
			}
			if(mDataBase!=null)
			{
				mDataBase.close();
			}
		}
		
		// Detects an upward swipe that ends at the bottom of the list and loads the next page. The
		// finger's y position is stored on ACTION_DOWN and compared on ACTION_UP; a smaller y
		// means the finger moved up.
		mActivityList.setOnTouchListener(new OnTouchListener() {
			
			float height;

		    public boolean onTouch(View v, MotionEvent event) {
		        final int action = event.getAction();
		        float y = event.getY();
		        if(action==MotionEvent.ACTION_DOWN){
		            height=y;
		        }
		        if (action == MotionEvent.ACTION_UP) {
		            if(height<y){
		            }else if(height > y) {
		            	// The list counts as at the bottom when the last adapter item is visible
		            	// and the bottom edge of the last child fits inside the list height.
		            	if (mActivityList != null && mActivityList.getChildCount() > 0 && 
		                        mActivityList.getLastVisiblePosition() == mActivityList.getAdapter().getCount()-1 && 
		                        mActivityList.getChildAt(mActivityList.getChildCount()-1).getBottom() <= mActivityList.getHeight()) {
		            			// Another page is requested only when the last page looked full.
		            			// With mPageSize 15, a page of 15 rows gives 15 % 15 == 0, so the
		            			// next page loads; a page of 7 gives 7 % 15 and 7 % 16 both
		            			// non-zero, so paging stops. On the v1 path mCheck stays 0, so the
		            			// check always passes there.
		            			if (mCheck % mPageSize == 0 || mCheck % (mPageSize+1) == 0) {
		            				if(mVersionCheck.equalsIgnoreCase("v1"))
		        					{
		        						lAsynClassForActivityListListing=new AsynClassForActivityListListing();
		        						lAsynClassForActivityListListing.execute("");
		        					}
		        					else
		        					{
		        						lAsynClassForActivityListListingForBigVersion=new AsynClassForActivityListListingForBigVersion();
		        						lAsynClassForActivityListListingForBigVersion.execute("");
		        					}
								}
		            	}
		            }
		        }

		        // Returning false lets the ListView still handle the touch, so scrolling and item
		        // clicks keep working.
		        return false;
		    }
		});
		// The first load needs a connection. For a non-v1 wall the sorting request runs first, and
		// its result calls setSortRB, which starts the list load. For v1 the list is fetched at
		// once from index 0.
		if(Utility.isConnectingToInternet(mainContext))
		{
			if(!mVersionCheck.equalsIgnoreCase("v1"))
			{
				AsynClassForGetActivityWallSortingForBigVersion lGetActivitySorting = new AsynClassForGetActivityWallSortingForBigVersion();
				lGetActivitySorting.execute();
			}
			else
			{
				mStart=0;
				lAsynClassForActivityListListing=new AsynClassForActivityListListing();
				lAsynClassForActivityListListing.execute("");
			}

		}

		
		
		// Tapping the sort label restarts the wall with the current radio choice. It empties the
		// adapter on screen, then swaps in a fresh list and adapter and resets mStart to 0. The
		// new adapter is attached later by the post-load code, once the ListView has no child
		// rows.
		mSortTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mAdapter.clear();
				mAdapter.notifyDataSetChanged();
				
				mActivityModelList=new ArrayList<ActivityWallModel>();
				mAdapter=new ActivityWall_Fragment_Adapter(getActivity(), mActivityModelList);
				
				mStart=0;
				count=mActivityModelList.size();
				if(Utility.isConnectingToInternet(mainContext))
				{
					if(mVersionCheck.equalsIgnoreCase("v1"))
					{
						lAsynClassForActivityListListing=new AsynClassForActivityListListing();
						lAsynClassForActivityListListing.execute("");
					}
					else
					{
						lAsynClassForActivityListListingForBigVersion=new AsynClassForActivityListListingForBigVersion();
						lAsynClassForActivityListListingForBigVersion.execute("");
					}
				}
			}

		});
		
		// A row opens the contact popup only when its ContactName parses as a non-zero integer,
		// and the request is keyed by the row's CommonKey. For example, "3" triggers the fetch,
		// while "0" or "abc" do nothing because the NumberFormatException is swallowed.
		mActivityList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int pos, long id) {
			
				try
				{
					if (!TextUtils.isEmpty(mActivityModelList.get(pos).getContactName().toString())) {
						try{
							if (Integer.parseInt(mActivityModelList.get(pos).getContactName().toString()) != 0) {
								AsynClassForContactPopUpForBigVersion lContactPopUpForBigVersion = new AsynClassForContactPopUpForBigVersion();
								lContactPopUpForBigVersion.execute(mActivityModelList.get(pos).getCommonKey().toString());
							}
						} catch (NumberFormatException e){}
					}
				}catch (Exception e) {
		        }
		    }
		});
		
		// Returning true consumes the long press, so the normal item click does not also fire.
		// Rows with an empty CommonKey get no bottom sheet.
		mActivityList.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,View view, int pos, long id) {
				if(!TextUtils.isEmpty(mActivityModelList.get(pos).getCommonKey().toString()))
				{
					openPopUpActivityWall(mActivityModelList.get(pos).getCommonKey().toString());
				}
				return true;
			}
		});	
		
		//============= HANDLE ANALYTICS============================//
		handleScreenTrackingAnalytics();

		return mRootView;
	}
	
	//Method to set radio button
	private void setSortRB(String lSortType) {
		if (!TextUtils.isEmpty(lSortType)) {
			if (lSortType.equalsIgnoreCase("Entry")) {
				mLastModified_RB.setChecked(true);
				mActivityDate_RB.setChecked(false);
			} else if (lSortType.equalsIgnoreCase("Activity")) {
				mLastModified_RB.setChecked(false);
				mActivityDate_RB.setChecked(true);
			}else{
				mLastModified_RB.setChecked(true);
				mActivityDate_RB.setChecked(false);
			}
		}		
		// Starts the first page load only when no rows are present yet, so a sort response
		// arriving after rows were loaded does not load them again.
		if (mActivityModelList.size() == 0) {
			mStart=0;
			count=mActivityModelList.size();
			if(Utility.isConnectingToInternet(mainContext))
			{
				if(mVersionCheck.equalsIgnoreCase("v1"))
				{
					lAsynClassForActivityListListing=new AsynClassForActivityListListing();
					lAsynClassForActivityListListing.execute("");
				}
				else
				{
					lAsynClassForActivityListListingForBigVersion=new AsynClassForActivityListListingForBigVersion();
					lAsynClassForActivityListListingForBigVersion.execute("");
				}
			}
		}
	}

	/**
	 * Builds a title-less dialog with one inflated row per name in Dynamic_Layout. An empty name
	 * leaves that row's text as inflated. Any failure, such as a detached activity, is swallowed
	 * and no dialog appears.
	 */
	public void setContactGroupList_PopUp(ArrayList<String> lList) {
		try {

			Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_popup_contact_list_layout);
			LinearLayout lDynamic_Layout = (LinearLayout) dialog.findViewById(R.id.Dynamic_Layout);
			for (int j = 0; j < lList.size(); j++) {

				View child = getActivity().getLayoutInflater().inflate(R.layout.popup_contact_detail_row, null);
				TextView lFieldName_TV = (TextView) child.findViewById(R.id.FieldName_TV);
				String lFieldName = lList.get(j).toString();
				if (!TextUtils.isEmpty(lFieldName)) {
					lFieldName_TV.setText(lFieldName);
				}
				lDynamic_Layout.addView(child);
			}
			dialog.show();
		} catch (Exception e) {

		}
	}
		
	/**
	 * Shows a full-width sheet anchored to the bottom of the screen. Its log-activity action opens
	 * Update_Log_Activity_Fragment in containerView with the CommonKey as the "CommonKey"
	 * argument. The transaction is added to the back stack, so Back returns to this wall.
	 */
	private void openPopUpActivityWall(final String CommonKey) {
		final Dialog mBottomSheetDialog = new Dialog(getActivity(),R.style.MaterialDialogSheet);
		View view= getLayoutInflater().inflate(R.layout.custom_bottom_action_layout, null);
		mBottomSheetDialog.setContentView(view);
		mBottomSheetDialog.setCancelable(true);
		mBottomSheetDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
		mBottomSheetDialog.show();
		
		TextView lUpdateActivity_TV,lCancelTV;
		
		lUpdateActivity_TV=(TextView)view.findViewById(R.id.LogActivity_TV);
		lCancelTV = (TextView) view.findViewById(R.id.cancelTV);
		
		lUpdateActivity_TV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mBottomSheetDialog.dismiss();
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				Update_Log_Activity_Fragment frag = new Update_Log_Activity_Fragment();
				Bundle args = new Bundle();
				args.putString("CommonKey", CommonKey);
				frag.setArguments(args);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.replace(R.id.containerView, frag, "Update_Log_Activity_Fragment").commit();
			}
		});
		
		lCancelTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try{
					mBottomSheetDialog.dismiss();
				}catch(Exception e){}
			}

		});
	}
		
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof Activity){
			// The cast assumes the host activity is a DashBoard; the stored reference serves both
			// the connectivity checks and the HTTP helper.
			mainContext=(DashBoard) context;
		}
	}
	
	//---- --------------------GOOGLE ANALYTICS-----------------------
	private void handleScreenTrackingAnalytics() {
		
		// Sends a single screen-view hit under the fragment's name each time onCreateView runs.
		lApp = ((SmartBrokerApplication) (getActivity().getApplication()));
		Tracker mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName("ActivityWall_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	
	/**
	 * Loads one page from the legacy endpoint and parses it with parseandSetJSON. It shares the
	 * fragment-level mDialog with the contact popup task.
	 */
	private class AsynClassForActivityListListing extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			if(mDialog==null)
			{
				mDialog = new ProgressDialog(getActivity());
			}
			if(mStart==1)
			{
				mDialog.setMessage("Loading...");
			}
			else{
				mDialog.setMessage("Loading...");
			}
			mDialog.setCanceledOnTouchOutside(false);
			// The dialog cannot be dismissed by the user, so it blocks the screen until
			// onPostExecute closes it.
			mDialog.setCancelable(false);
			mDialog.show();
			
		}
		
		@Override
		protected String doInBackground(String... params) {

			try
			{
				lApp =  ((SmartBrokerApplication)(getActivity().getApplication()));
				if(lApp!=null)
				{
					// startIndex carries mStart, so each request continues where the previous page
					// ended.
					URL json =new URL(Constants.sURL +"RecentActivities?UserName="+lApp.getUserName()+"&Pwd="+lApp.getPassword()+"&Domain="+lApp.getmDomain()+"&startIndex="+String.valueOf(mStart));
					String line = Utility.getHttpURLV1(json, getActivity());
					return line;
				}
			}catch(Exception e)
			{
				
			}
			// Null is returned when the application object is missing or the request throws.
			// parseandSetJSON treats null as empty and adds nothing.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			
			parseandSetJSON(result);
			
			// Attaches the adapter only on the first load that yields rows, while the ListView has
			// no child views. Later pages are shown through notifyDataSetChanged inside the
			// parser.
			if(mActivityModelList != null && mActivityModelList.size() > 0 && mActivityList != null && mActivityList.getChildCount() == 0)	{
				try
				{
					if(mAdapter!=null)
					{
						mActivityList.setAdapter(mAdapter);
					}
				}
				catch (Exception e) {

				}
			}
		}
		
	}
	
	/**
	 * Loads one page from the versioned RecentActivitiesV2 endpoint using the stored token and
	 * user ID. It checks the response status and either forces a new login or appends the rows.
	 */
	private class AsynClassForActivityListListingForBigVersion extends AsyncTask<String, String, String>{

		/**
		 * This task's own dialog field hides the fragment's mDialog, so a fresh dialog is made for
		 * each run.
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
			if(mDialog==null)
			{
				mDialog = new ProgressDialog(getActivity());
			}
			if(mStart==1)
			{
				mDialog.setMessage("Loading...");
			}
			else{
				mDialog.setMessage("Loading...");
			}
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(false);
			mDialog.show();
			
		}
		
		@Override
		protected String doInBackground(String... params) {

			try
			{
				// Refreshes the shared token, user ID and domain fields from the application
				// before every request.
				SmartBrokerApplication lApp =  ((SmartBrokerApplication)(getActivity().getApplicationContext()));
				if(lApp!=null)
				{
					mUserID=lApp.getUserID_BigVersion();
					mDomain=lApp.getDomainBigVersion();
					mToken=lApp.getToken();
				}
				
				if(mActivityDate_RB.isChecked()){
					mSortByType = "Activity";
				}else if(mLastModified_RB.isChecked()){
					mSortByType = "Entry";
				}
				
				// The path is base URL, version, /RecentActivitiesV2/, start index, user ID and
				// sort type. For example, start 15 with sort "Entry" asks for rows from 15 onward
				// ordered by entry.
				URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/RecentActivitiesV2/" + String.valueOf(mStart)+"/"+lApp.getUserID_BigVersion()+"/"+mSortByType);
				String line=Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
				
				if(line != null && line.length() > 0)
				{
					JsonResponse = line;
				}
				return JsonResponse;
			}catch(Exception e)
			{
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
	            }
	            
				if (reader != null) {
	                try {
	                    reader.close();
	                }
	                catch (final IOException e){
	                	
	                }
	            }
	        }
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			
			if(result != null && result.length() > 0)
			{
				// Utility.parseJSON yields a comma-joined string, read here as status code, status
				// and message in that order.
				String[] parts = Utility.parseJSON(result).split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}
			
			if(result != null && result.length() > 0)
			{
				String[] parts = Utility.parseJSON(result).split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}
			
			// In effect this fires when the status is "Failed" with code "100". The stored token
			// and version data are deleted and LoginMain is started, so the user must sign in
			// again.
			if( ( (lStatus != null && lStatus.length() > 0) || ( lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0)) && lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
			{
				Toast.makeText(getActivity(),lMessage, Toast.LENGTH_LONG).show();
				
				DataBaseAdapter dbAdapter =new DataBaseAdapter(getActivity());
				try {
					dbAdapter.open();
					dbAdapter.deleteTokenInfo();
					dbAdapter.deleteBigVersionInfo();
				} catch (SQLException sqlexc){
					
				} finally {
					dbAdapter.close();
				}
				
				Intent i = new Intent(getActivity(), LoginMain.class);
				startActivity(i);
				getActivity().overridePendingTransition(0, 0);
				
			}

			// Code "0" marks a successful response; only then are the rows parsed and appended.
			if(result!=null && result.length()>0 && lStatusCode.equalsIgnoreCase("0"))
			{
				parseAndSet(result);
			}
			
			// A failed response carrying the exact session-expired message also clears the stored
			// login data and returns to LoginMain.
			if(lStatus != null && lStatus.length() > 0 && lMessage != null && lMessage.length() > 0 && lStatus.equalsIgnoreCase("Failed") && lMessage.equalsIgnoreCase("Your session has expired !!!! Please try login again"))
			{
				Toast.makeText(getActivity(),lMessage, Toast.LENGTH_LONG).show();
				
				DataBaseAdapter dbAdapter =new DataBaseAdapter(getActivity());
				try {
					dbAdapter.open();
					dbAdapter.deleteTokenInfo();
					dbAdapter.deleteBigVersionInfo();
				} catch (SQLException sqlexc){
					
				} finally {
					dbAdapter.close();
				}
				
				Intent i = new Intent(getActivity(), LoginMain.class);
				startActivity(i);
				getActivity().overridePendingTransition(0, 0);
				
			}
		}
		
		/**
		 * Turns each object in "Data" into an ActivityWallModel and appends it to the shared list.
		 * mStart and mPageIndex advance by one per row, and mCheck records the page length for the
		 * paging check. A null entry still adds an empty model but does not advance mStart. For
		 * example, 15 rows from start 0 leave mStart at 15 and mCheck at 15.
		 */
		private void parseAndSet(String result) {
			try
			{
				JSONObject lJsonResponse=new JSONObject(result);
				if(lJsonResponse!=null)
				{
					if(lJsonResponse!=null)
					{
						lStatus=lJsonResponse.optString("Status");
						lMessage=lJsonResponse.optString("Message");
						JSONArray lJSONLine =lJsonResponse.optJSONArray("Data");
						
						if (lJSONLine != null) {
							
							mCheck=lJSONLine.length();

							for(int i=0;i<lJSONLine.length();i++){
								
								mActivityWallModel=new ActivityWallModel();
								JSONObject lJsonObj = lJSONLine.optJSONObject(i);
								if(lJsonObj!=null){
									mStart++;
									mActivityWallModel.setUserName(lJsonObj.optString("UserName"));
									mActivityWallModel.setCompany(lJsonObj.optString("CompanyName"));
									mActivityWallModel.setContactName(lJsonObj.optString("ContactName"));
									mActivityWallModel.setEntryDate(lJsonObj.optString("EntryDate"));
									mActivityWallModel.setRemarks(lJsonObj.optString("Remarks"));
									mActivityWallModel.setActivityDisplayType(lJsonObj.optString("ActivityDisplayType"));
									mActivityWallModel.setCommonKey(lJsonObj.optString("CommonKey"));
								}
								mActivityModelList.add(mActivityWallModel);
								count = mActivityModelList.size();
								mPageIndex++;
								
							}
							// Called only when "Data" is an array; a missing array leaves the list
							// and mCheck unchanged.
							bindData();
						}
					}
				}
			}
			catch (Exception e) {

		}
	}
		
		/**
		 * Updates the view for three cases. If the list view already shows rows it is just
		 * notified. If it has rows in the list but no child views yet, the adapter is attached. If
		 * no rows exist at all, the list is hidden.
		 */
		private void bindData(){
			if (mActivityModelList != null && !mActivityModelList.isEmpty() && mActivityList.getChildCount() != 0 && mActivityModelList.size() > 0) {
				if (mAdapter != null) {                        	
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								mAdapter.notifyDataSetChanged();
							} catch (Exception e) {

							}

						}
					});
				}
			} else if (mActivityModelList != null && mActivityModelList.size() > 0 && mActivityList.getChildCount() == 0) {
				try {
					mActivityList.setAdapter(mAdapter);
				} catch (Exception e) {
				
				}
			} else if (mActivityModelList == null || mActivityModelList.size() == 0) {
				// The list is hidden when no rows exist and nothing in the shown code makes it
				// visible again.
				mActivityList.setVisibility(View.GONE);
			}
		}
		
	}	

/**
 * Parses a v1 response: each object in "RecentActivitiesResult" becomes a row, and mStart advances
 * per non-null object. CommonKey is not copied for v1 rows. It only notifies an adapter that is
 * already on screen; the first attach is done in onPostExecute.
 */
private void parseandSetJSON(String line){
	
	try {
		if (!TextUtils.isEmpty(line)) {

			JSONObject lJsonResponse = new JSONObject(line);

			if (lJsonResponse != null) {
				JSONArray lJSONListArr = lJsonResponse.optJSONArray("RecentActivitiesResult");
				
				if (lJSONListArr != null) {

					for (int i = 0; i < lJSONListArr.length(); i++) {

						mActivityWallModel=new ActivityWallModel();
						
						JSONObject lJsonObj = lJSONListArr.optJSONObject(i);
						
						if(lJsonObj!=null){
							
							mStart++;
							
								mActivityWallModel.setUserName(lJsonObj.optString("UserName"));
								mActivityWallModel.setCompany(lJsonObj.optString("CompanyName"));
								mActivityWallModel.setContactName(lJsonObj.optString("ContactName"));
								mActivityWallModel.setEntryDate(lJsonObj.optString("EntryDate"));
								mActivityWallModel.setRemarks(lJsonObj.optString("Remarks"));
								mActivityWallModel.setActivityDisplayType(lJsonObj.optString("ActivityDisplayType"));
								
						}
						
						mActivityModelList.add(mActivityWallModel);
						count=mActivityModelList.size();
					}
				
					if (mActivityModelList != null && !mActivityModelList.isEmpty() && mActivityList.getChildCount() != 0 && mActivityModelList.size() > 0) {
						if (mAdapter != null) {                        	
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										mAdapter.notifyDataSetChanged();
									} catch (Exception e) {
										
										
									}

								}
							});
						}
					}
				}
			}
		}
	}catch (Exception e) {
		
	}
}

/**
 * Fetches the contact names linked to a CommonKey and shows them in a dialog. It reuses the
 * fragment-level mDialog, so it keeps whatever cancelable setting an earlier list load gave that
 * dialog.
 */
private class AsynClassForContactPopUpForBigVersion extends AsyncTask<String, String, String>{

	String lStatus = "";
	String lMessage = "";
	String lStatusCode = "";
	String JsonResponse = null;
    HttpURLConnection urlConnection = null;
    BufferedReader reader = null;
    
	@Override
	protected void onPreExecute() {
		if(mDialog==null)
		{
			mDialog = new ProgressDialog(getActivity());
		}
		mDialog.setMessage("Please wait.");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}
	
	@Override
	protected String doInBackground(String... params) {

		try
		{
			SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
			
			if (lApp != null) {
				mUserID = lApp.getUserID_BigVersion();
				mDomain = lApp.getDomainBigVersion();
				mToken = lApp.getToken();
			}
			
			String lCommonKey = params[0];
			
			// The path is base URL, version, /GetContactsByCommonKey/, the row's CommonKey and the
			// user ID.
			URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/GetContactsByCommonKey/" + lCommonKey + "/"+lApp.getUserID_BigVersion());
			String line=Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
			
			if(line != null && line.length() > 0)
			{
				JsonResponse = line;
				
			}
			return JsonResponse;
		}catch(Exception e)
		{
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
            }
            
			if (reader != null) {
                try {
                    reader.close();
                }
                catch (final IOException e){
                	
                }
            }
        }
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Stops when the fragment has been detached, because the steps below need an activity.
		if (getActivity() == null) return;
		
		if(result != null && result.length() > 0)
		{
			String[] parts = Utility.parseJSON(result).split(",");
			lStatusCode = parts[0];
			lStatus = parts[1];
			lMessage = parts[2];
		}
		
		// Uses the same "Failed" with code "100" rule as the list task to force a new login.
		if( ( (lStatus != null && lStatus.length() > 0) || ( lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0)) && lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
		{
			Toast.makeText(getActivity(),lMessage, Toast.LENGTH_LONG).show();
			
			DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
			try {
				dbAdapter.open();
				dbAdapter.deleteTokenInfo();
				dbAdapter.deleteBigVersionInfo();
			} catch (SQLException sqlexc){
				
			} finally {
				dbAdapter.close();
			}
			
			Intent i = new Intent(getActivity(), LoginMain.class);
			startActivity(i);
			getActivity().overridePendingTransition(0, 0);
			
		}

		if(result!=null && result.length()>0 && lStatusCode.equalsIgnoreCase("0"))
		{
			parseAndSet(result);
		}
	}
	
	/**
	 * Reads "Data" as an array of plain strings into a new mContactGroup_List and shows the popup
	 * only if at least one name was collected.
	 */
	private void parseAndSet(String result) {
		try
		{
			JSONObject lJsonResponse=new JSONObject(result);
			if(lJsonResponse!=null)
			{
				if(lJsonResponse!=null)
				{
					lStatus=lJsonResponse.optString("Status");
					lMessage=lJsonResponse.optString("Message");
					JSONArray lJSONLine =lJsonResponse.optJSONArray("Data");
					
					if (lJSONLine != null) {
						
						mContactGroup_List = new ArrayList<String>();
						
						for(int j=0;j<lJSONLine.length();j++){
							
							String lContactName = lJSONLine.optString(j);
							
							if(lContactName!=null){
								mContactGroup_List.add(lContactName);
									
								}
						}
					}
				}
			}
			
			if (mContactGroup_List != null && mContactGroup_List.size() > 0) {
				setContactGroupList_PopUp(mContactGroup_List);
			}
			
			
		}catch(Exception e){}
	}
	
}

/**
 * Fetches the user's saved wall sort type without a progress dialog. Its success path calls
 * setSortRB, which also starts the first list load; any other outcome starts no load from here.
 */
private class AsynClassForGetActivityWallSortingForBigVersion extends AsyncTask<String, String, String>{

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

		try
		{
			SmartBrokerApplication lApp =  ((SmartBrokerApplication)(getActivity().getApplicationContext()));
			if(lApp!=null)
			{
				mUserID=lApp.getUserID_BigVersion();
				mDomain=lApp.getDomainBigVersion();
				mToken=lApp.getToken();
			}
			
			URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/GetActivityWallSorting/"+lApp.getUserID_BigVersion());
			String line=Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
			
			if(line != null && line.length() > 0)
			{
				JsonResponse = line;
				
			}
			return JsonResponse;
		}catch(Exception e)
		{
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
            }
            
			if (reader != null) {
                try {
                    reader.close();
                }
                catch (final IOException e){
                	
                }
            }
        }
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		// Returns early when the fragment is detached, because setSortRB and the re-login path
		// need the activity.
		if (getActivity() == null) return;
		
		if(result != null && result.length() > 0)
		{
			String[] parts = Utility.parseJSON(result).split(",");
			lStatusCode = parts[0];
			lStatus = parts[1];
			lMessage = parts[2];
		}
		
		if( ( (lStatus != null && lStatus.length() > 0) || ( lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0)) && lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
		{
			Toast.makeText(getActivity(),lMessage, Toast.LENGTH_LONG).show();
			
			DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
			try {
				dbAdapter.open();
				dbAdapter.deleteTokenInfo();
				dbAdapter.deleteBigVersionInfo();
			} catch (SQLException sqlexc){
				
			} finally {
				dbAdapter.close();
			}
			
			Intent i = new Intent(getActivity(), LoginMain.class);
			startActivity(i);
			getActivity().overridePendingTransition(0, 0);
			
		}

		if(result!=null && result.length()>0 && lStatusCode.equalsIgnoreCase("0"))
		{
			parseAndSet(result);
		}
	}
	
	/**
	 * Only the first entry of "Data" is used, as the sort type. If the array is empty, optString
	 * yields an empty string, so setSortRB leaves the buttons unchanged but still loads the first
	 * page when the list is empty.
	 */
	private void parseAndSet(String result) {
		try
		{
			JSONObject lJsonResponse=new JSONObject(result);
			if(lJsonResponse!=null)
			{
				if(lJsonResponse!=null)
				{
					lStatus=lJsonResponse.optString("Status");
					lMessage=lJsonResponse.optString("Message");
					JSONArray lJSONLine =lJsonResponse.optJSONArray("Data");
					
					if (lJSONLine != null) {
						
						String lSortType = lJSONLine.optString(0);
						setSortRB(lSortType);
						
					}
				}
			}
		}catch(Exception e){}
	}
}	
	
	
}
