/*
 * Shows a paged detail report in a list. The eleven strings passed under "DataResponse" become the
 * fields of a JSON request body, which an AsyncTask posts to the service report endpoint with the
 * token and user ID from the application. The response's Data array is flattened, from each
 * element's detailReport entries, into models appended to one shared list behind a single adapter.
 * mStart serves both as the next request's StartIndex and as a row counter advanced once per
 * parsed row, while count mirrors the list size and limits how many further pages scrolling may
 * request. The first page is requested from onCreateView, and later pages when the list is
 * scrolled near its end.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.ServiceReportDetailResponseModel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceReportDetailResponseFragment extends Fragment{
	
	View mRootView;
	ListView mReportList;
	ServiceReportDetailResponseModel mServiceReportDetailResponseModel;
	/**
	 * Backing list shared with mAdapter; rows are only appended, so each page adds to the rows
	 * already shown.
	 */
	ArrayList<ServiceReportDetailResponseModel> mServiceReportDetailResponseModel_List;
	ServiceReportDetailResponseAdapter mAdapter;
	/**
	 * StartIndex sent with the next request; it starts at 1 and grows by one per parsed row, so
	 * after a first page of 10 rows the next request asks for index 11.
	 */
	int mStart = 1;
	/**
	 * Guards the scroll listener: set before a page is requested and cleared on the next scroll
	 * callback once the list has rows.
	 */
	private boolean loading = true;
	LinearLayout mMandatedHeaderLayout;

	String mSummaryBy;
	String mClientTierID;
	String mEmpID;
	String mClientID;
	String mContactID;
	String mDomain;
	String mToken;
	String mUserID;
	String mReportType;
	String mStartDate;
	String mEndDate;
	String mServiceActivityID;
	String mColumnType;
	/**
	 * User ID taken from the arguments and sent in the JSON body; mUserID, read from the
	 * application, goes in the request header instead.
	 */
	String lUserID;
	
	ArrayList<String> mDataResponse;
	AsyncForPostReport lAsyncForPostReport;
	
	/**
	 * Number of rows held, updated after each parsed page; the scroll listener divides it by 10 to
	 * decide whether another page may exist.
	 */
	int count = 0;
	
	/**
	 * Host activity, set in onAttach, which the fragment lifecycle runs before onCreateView, so
	 * the connectivity checks, toasts and dialogs here can use it.
	 */
	DashBoard mainContext;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.service_report_summary_response_fragment,container,false);
        // Reconfigures the host's shared header views for this screen.
        DashBoard.sHeaderTextView.setText("Detail Report");
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
        
        DashBoard lDashboardActivity = (DashBoard)getActivity();
        lDashboardActivity.closeButtonClick();
        
        mServiceReportDetailResponseModel_List = new ArrayList<ServiceReportDetailResponseModel>();
        mAdapter = new ServiceReportDetailResponseAdapter(getActivity(),mServiceReportDetailResponseModel_List);
        instantiateViews();
        
        mMandatedHeaderLayout.setVisibility(View.GONE);
        
        mDataResponse = new ArrayList<String>();
        if ( getArguments().getSerializable("DataResponse") != null){
        	
        	mDataResponse = (ArrayList<String>) getArguments().getSerializable("DataResponse");
        	
        }
       
        // The list is positional: a non-empty list must hold at least 11 entries, in the order
        // columns, report type, start date, end date, summary, activity IDs, client tier,
        // employees, client, contacts and user ID, which makeJSONData sends back under matching
        // keys.
        if ( mDataResponse != null && mDataResponse.size() > 0 ){
        	     	
        	mColumnType = mDataResponse.get(0);
        	mReportType = mDataResponse.get(1);
        	mStartDate = mDataResponse.get(2);
        	mEndDate = mDataResponse.get(3);
        	mSummaryBy = mDataResponse.get(4);
        	mServiceActivityID = mDataResponse.get(5);
        	mClientTierID = mDataResponse.get(6);
        	mEmpID = mDataResponse.get(7);
        	mClientID = mDataResponse.get(8);
        	mContactID = mDataResponse.get(9);
        	lUserID = mDataResponse.get(10);
        	
        	// The list was created just above and is still empty, so this starts a first page from
        	// index 1.
        	if ( mServiceReportDetailResponseModel_List.size() == 0 ){
        		
        		mStart = 1;
        		
        		count = mServiceReportDetailResponseModel_List.size();
        		
        		if ( Utility.isConnectingToInternet(mainContext)){
            		
            		JSONObject post_data = new JSONObject();
                    post_data = makeJSONData();
                    
                    // Connectivity is checked again after the body is built; a body that failed to
                    // build is null, and nothing is sent.
                    if ((post_data != null && post_data.length() > 0) && Utility.isConnectingToInternet(mainContext)) {
                    	
                    	new AsyncForPostReport().execute(String.valueOf(post_data));
                    	
                    }
        		}
        	}
        }
        
        // Paging is driven by scroll position, so a further page is only requested after the user
        // scrolls near the end of the list.
        mReportList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				
			}
			
			// Kept in the listener, so it persists across callbacks. After a first page of 10 rows
			// count is 10, page 0 passes and page becomes 1; a second full page makes count 20 and
			// allows page 2; a short page of 5 gives count 25, 25/10 is 2, and paging stops.
			int page = 0;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// Number of rows from the end at which the next page is requested.
				int visibleThreshold = 3;
				// previousTotal is local, so loading clears as soon as the list holds any
				// row.
				int previousTotal = 0;
				
				if (loading) {
		            if (totalItemCount > previousTotal) {
		                loading = false;
		                
		            }
		            
		        }
				if (Utility.isConnectingToInternet(mainContext)){
					
					if (!loading ) {
						
						// Load the next page when the end of the list is near
						if ( ( totalItemCount - visibleItemCount ) <= ( firstVisibleItem + visibleThreshold ) ) {
							
							loading = true;
							
							if ( lAsyncForPostReport != null && lAsyncForPostReport.getStatus() ==  AsyncTask.Status.RUNNING ) {
								
								JSONObject post_data = new JSONObject();
								post_data = makeJSONData();
							    
							   
							    if ((post_data != null && post_data.length() > 0) && Utility.isConnectingToInternet(mainContext)) {
							    	
							    	new AsyncForPostReport().execute(String.valueOf(post_data));
							    	
							    }
							}
							else{
								
								// page counts the pages requested by scrolling, so this passes only
								// once count has reached the next multiple of 10. For a count of 9,
								// 9/10 is 0 and no further page is requested.
								if ( page < (count/10) ) {
								
									JSONObject post_data = new JSONObject();
									post_data = makeJSONData();
								    
								   
								    if ((post_data != null && post_data.length() > 0) && Utility.isConnectingToInternet(mainContext)) {
								    	
								    	new AsyncForPostReport().execute(String.valueOf(post_data));
								    
								    }
								    
								    page++;
								}
								
							}
						 }
					 }
					
				}
				
			}
		});
		
		handleScreenTrackingAnalytics();  
        return mRootView;
	}
	/**
	 * Reports a screen view for this fragment to the application's shared analytics tracker.
	 */
	private void handleScreenTrackingAnalytics() {
		// Obtain the shared Tracker instance.
		SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName("ServiceReportDetailResponseFragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	 @Override
	    public void onAttach(Context context) {
		 
	        super.onAttach(context);
	        // Only an Activity context is cast, and the cast assumes the host is a DashBoard.
	        if (context instanceof Activity) {
	           
	            mainContext = (DashBoard) context;
	        }
	      
	    }
	/**
	 * Needs mRootView to be inflated first, so it runs after the inflate in onCreateView.
	 */
	private void instantiateViews() {
		
		mReportList = (ListView)mRootView.findViewById(R.id.ReportList);
		
		mMandatedHeaderLayout = (LinearLayout)mRootView.findViewById(R.id.MandatedHeaderLayout);
		
	}
	
	/**
	 * Builds the request body from the stored fields and the current mStart; a JSONException
	 * yields null, which every caller treats as nothing to send.
	 */
	private JSONObject makeJSONData(){
		
		JSONObject jsonObj = new JSONObject();
		
		 try {
			 
		    	jsonObj.put("Columns", mColumnType);
		    	jsonObj.put("ReportType", mReportType);
		    	jsonObj.put("FromDate", mStartDate);
		    	jsonObj.put("ToDate", mEndDate);
		    	jsonObj.put("SummaryBy", mSummaryBy);
		    	jsonObj.put("ActivityIDs", mServiceActivityID);
		    	jsonObj.put("ClientTier", mClientTierID);
		    	jsonObj.put("Employees", mEmpID);
		    	jsonObj.put("ClientID", mClientID);
		    	jsonObj.put("Contacts", mContactID);
		    	// Read at call time, so a request made after a page is parsed continues from the
		    	// row after the last one received.
		    	jsonObj.put("StartIndex", String.valueOf(mStart));
		    	jsonObj.put("UserID", lUserID);
		    	
		 } catch (JSONException e) {
			
			 jsonObj = null;
		 }
		return jsonObj;
		
		
	}
	/**
	 * Posts one JSON body per execution; an AsyncTask runs only once, so each page needs a new
	 * instance.
	 */
	private class AsyncForPostReport extends AsyncTask<String, Integer, String>{
		
		ProgressDialog mDialog = new ProgressDialog(getContext());
		
		 String JsonResponse = null;
		 HttpURLConnection urlConnection = null;
	     BufferedReader reader = null;
		
		@Override
		protected void onPreExecute() {
			
			
			if ( mDialog == null ){
				
				mDialog = new ProgressDialog(getActivity());
				
			}
		
			if (mStart == 1){
				
				mDialog.setMessage("Loading...");
			}
			else{
				
				mDialog.setMessage("Loading...");
			}
			
			// The dialog cannot be dismissed by the user, so it stays until onPostExecute
			// dismisses it.
			mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
            mDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			
			
			 String JsonDATA = params[0];
		     InputStream inputStream = null;
		     
		     
		     
		        try {
		        	
		        	// Reads the session values from the application on the background thread and
		        	// stores them in fragment fields before the connection is built.
		        	SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
					
					if ( lApp != null ) {
						
						mUserID = lApp.getUserID_BigVersion();
		                mDomain = lApp.getDomainBigVersion();
		                mToken = lApp.getToken();
					
					}
		            URL url = new URL(Constants.sURL+Constants.sVersionNumber +"/GetClientServiceRptV2");
		     
		            urlConnection = (HttpURLConnection) url.openConnection();
		            urlConnection.setUseCaches(false);
		 
		            urlConnection.setRequestMethod("POST");
		            urlConnection.setDoOutput(true);
		            urlConnection.setRequestProperty("Content-Type", "application/json");
		            urlConnection.setRequestProperty("Accept", "application/json");
		            urlConnection.setConnectTimeout(30 * 1000);
		            urlConnection.setReadTimeout(30 * 1000);
		            // The token and user ID go in request headers, separate from the UserID inside
		            // the JSON body.
		            String baseAuthStr = mToken;
		            urlConnection.addRequestProperty("Token", baseAuthStr);
		            urlConnection.addRequestProperty("UserID", mUserID);
		            urlConnection.connect();
		     
		            // Closing the writer flushes the whole body before the response is read.
		            Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
		            writer.write(JsonDATA);
		            writer.close();
		     
		            urlConnection.getResponseCode();
		            // For an error status, getInputStream throws IOException, so the catch returns
		            // null and the user sees the load-failure toast.
		            inputStream = urlConnection.getInputStream();
		            StringBuffer buffer = new StringBuffer();
		 
		            if (inputStream == null) {
		               return null;
		           }
		            reader = new BufferedReader(new InputStreamReader(inputStream));
		 
		           String inputLine;
		            // Each line is appended with a newline; an empty body returns null, just as a
		            // network failure does.
		            while ((inputLine = reader.readLine()) != null)
		                buffer.append(inputLine + "\n");
		            if (buffer.length() == 0) {
		                return null;
		            }
		            JsonResponse = buffer.toString();
		 
		            return JsonResponse;

		        } catch (IOException e) {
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
			 
			// Runs on the UI thread after doInBackground; the dialog is dismissed before any
			// result handling, so it closes on success and failure alike.
			if ( mDialog != null && mDialog.isShowing() ){
				
				mDialog.dismiss();
					
			}
			
			if ( result == null ){
				
				Toast.makeText(mainContext, "Unable to load the report. Please try again.", Toast.LENGTH_LONG).show();
				return;
			}
			
			String lStatus = null;
			String lMessage = null;
			String lStatusCode = null;
			String lData = "";
	 		 
	 		 // A response that is not a JSON object leaves lStatus null, so neither branch below
	 		 // runs.
	 		 try{
	 			 
	 			JSONObject lJsonResponse = new JSONObject(result);
	 	         if ( lJsonResponse != null ) {
	 	        	
	 	        	 lStatus = lJsonResponse.optString("Status");
	 	        	 lMessage = lJsonResponse.optString("Message");
	 	        	 lStatusCode = lJsonResponse.optString("StatusCode");
	 	        	
	 	        	 lData = (lJsonResponse.optJSONArray("Data")).toString();
	 	        	 
	 	         }
	 		 }
	 		 catch(Exception e){

	 	     }
	 		 
	 		 // Any non-empty Status with a StatusCode other than 100 is treated as data.
	 		 if ( ( lStatus != null && lStatus.length() > 0 ) && ( !lStatusCode.equalsIgnoreCase("100") )){
	 	        	
	 	        	 parseAndSetDataResponse(lData);
	 		
                     if ( mServiceReportDetailResponseModel_List != null && mServiceReportDetailResponseModel_List.size() > 0 ){
	 		
	 		                 // The adapter is attached only while the list shows no rows, which is
	 		                 // the first page with results; later pages reach the list through
	 		                 // notifyDataSetChanged in parseAndSetDataResponse.
	 		                 if ( mReportList.getChildCount() == 0 ){
	 		
	 			                       mReportList.setAdapter(mAdapter);
	 		
	 		                   }
			                    
			                }
			        }
			 else if ((lStatus != null && lStatus.length() > 0) &&( lStatusCode != null && lStatusCode.length() > 0)){
				 
				 // Status Failed with code 100 shows the server message, deletes the stored token
				 // and version data, and opens the login screen.
				 if (lStatus.equalsIgnoreCase("Failed")&& lStatusCode.equalsIgnoreCase("100")){
					 
					 
					 
					 Toast.makeText(ServiceReportDetailResponseFragment.this.getActivity(),lMessage, Toast.LENGTH_LONG).show();
					 
					 DataBaseAdapter dbAdapter=new DataBaseAdapter(getActivity());
		              // delete session token
		               try {
							dbAdapter.open();
							dbAdapter.deleteTokenInfo();
							dbAdapter.deleteBigVersionInfo();
						} 
		               catch (SQLException e) {
						} finally {
							// Closed in finally, so the database is released even when a deletion
							// throws.
							dbAdapter.close();
						}
		            // navigate to login page
				           Intent i=new Intent(getActivity(),LoginMain.class);
				           startActivity(i);
				    	   getActivity().overridePendingTransition(0, 0);
					 
		            }
				 
				
			 }
		 }
	}

	/**
	 * Flattens each element's detailReport array into models appended in order. An element whose
	 * detailReport is empty shows the no-record dialog only while mStart is still 1, and an empty
	 * top-level array shows it every time.
	 */
	private void parseAndSetDataResponse(String response) {
		
		try {
			
			JSONArray lJSONArray = new JSONArray(response);
			if ( lJSONArray != null && lJSONArray.length() > 0 ){
				
				for ( int i = 0; i<lJSONArray.length(); i++ ){
					
					JSONObject lJSONObj = lJSONArray.optJSONObject(i);
					
					 if ( lJSONObj != null ){
						 
						 // getJSONArray throws when detailReport is missing, which ends the whole
						 // parse in the catch below and keeps the rows already appended.
						 JSONArray lJSONArrayDetailReport = lJSONObj.getJSONArray("detailReport");
						 if ( lJSONArrayDetailReport != null && lJSONArrayDetailReport.length() > 0 ){
								
								for ( int j = 0; j<lJSONArrayDetailReport.length(); j++ ){
									
									// A fresh model per row, with the field reused as a cursor; a
									// null row still appends an empty model but does not advance
									// mStart.
									mServiceReportDetailResponseModel = new ServiceReportDetailResponseModel();
									
									JSONObject lJSONObjDetailReport = lJSONArrayDetailReport.optJSONObject(j);
									
									 if ( lJSONObjDetailReport != null ){
										 
										 mStart = mStart + 1;
										 mServiceReportDetailResponseModel.setActivity(lJSONObjDetailReport.optString("Activity"));
										 mServiceReportDetailResponseModel.setActivityDate(lJSONObjDetailReport.optString("ActivityDate"));
										 mServiceReportDetailResponseModel.setRemarks(lJSONObjDetailReport.optString("Remarks"));
										 mServiceReportDetailResponseModel.setClient(lJSONObjDetailReport.optString("Client"));
										 mServiceReportDetailResponseModel.setContact(lJSONObjDetailReport.optString("Contact"));
										 mServiceReportDetailResponseModel.setDuration(lJSONObjDetailReport.optString("Duration"));
										 mServiceReportDetailResponseModel.setEmployee(lJSONObjDetailReport.optString("Employee"));
										 mServiceReportDetailResponseModel.setParticipants(lJSONObjDetailReport.optString("Participants"));
										 mServiceReportDetailResponseModel.setTags(lJSONObjDetailReport.optString("Tags"));
										 mServiceReportDetailResponseModel.setSubject(lJSONObjDetailReport.optString("Subject"));
										
										
									 }
									 mServiceReportDetailResponseModel_List.add(mServiceReportDetailResponseModel);
								}
								
								 // Refreshed after each detailReport array, so count tracks the
								 // total rows across all pages.
								 count = mServiceReportDetailResponseModel_List.size();
								
								
				                 // Only refreshes when the list already shows rows; on the first
				                 // page, onPostExecute attaches the adapter after this returns.
				                 if (mServiceReportDetailResponseModel_List != null && !mServiceReportDetailResponseModel_List.isEmpty() && mReportList.getChildCount() != 0 ) {
				 		
				     		if ( mServiceReportDetailResponseModel_List.size() > 0 ){
				     			
				     			           if (mAdapter != null) {
				     			        	  // Called from onPostExecute on the UI thread, so
				     			        	  // runOnUiThread runs the refresh immediately.
				     			        	  getActivity().runOnUiThread(new Runnable() {
											
				     			        	  public void run() {
				     			        		 try{
												
				     			        	        mAdapter.notifyDataSetChanged();
				     			        		 }
				     			        		 catch(Exception e){
				     			        			 
				     			        		 }
											}
				     			        	  });
												
				     			          }
				     		}
				 		}
				
			    }else{
			    	 
					 // mStart still at 1 means no row has been parsed on any page, so the report
					 // is empty; an empty later page only stops the list from growing.
					 if ( mStart == 1 ){
						 
						  AlertDialog.Builder builder1 = new AlertDialog.Builder(mainContext);
					         builder1.setMessage("No record found!");
					         builder1.setCancelable(false);
					         builder1.setPositiveButton(
					                 "OK",
					                 new DialogInterface.OnClickListener() {
					                     public void onClick(DialogInterface dialog, int id) {
					                         dialog.cancel();
					                         // Closing the dialog also leaves this screen by
					                         // popping the fragment back stack.
					                         getActivity().getSupportFragmentManager().popBackStack();
					                         
					                     }
					                 });

					         AlertDialog alert11 = builder1.create();
					         alert11.show();
						 
					 }

				}
						 
			}
			
		}
		}
		else{
			
			   // An empty Data array reports no records and returns to the previous screen, even
			   // after earlier pages have loaded.
			   AlertDialog.Builder builder1 = new AlertDialog.Builder(mainContext);
		         builder1.setMessage("No record found!");
		         builder1.setCancelable(false);
		         builder1.setPositiveButton(
		                 "OK",
		                 new DialogInterface.OnClickListener() {
		                     public void onClick(DialogInterface dialog, int id) {
		                         dialog.cancel();
		                         getActivity().getSupportFragmentManager().popBackStack();
		                         
		                     }
		                 });

		         AlertDialog alert11 = builder1.create();
		         alert11.show();
			
		}  
			
		}catch (JSONException e) {

		}
	}
	
	
}
