/*
 * Shows the clients or corporates linked to one event, chosen by the "Type" argument, inside the
 * DashBoard host. onCreateView reads the arguments, starts the matching AsyncTask and wires a
 * search box and two swipe-to-refresh layouts. Each task fetches JSON over HTTP on a worker
 * thread, then on the UI thread checks the status code, fills the fragment's full-list field and
 * binds an adapter. Search filters that cached list into a new list without a network call.
 * onAttach must set mainContext before onCreateView runs, because both the connectivity check and
 * the adapters use it.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.EventClientListModel;
import com.pririvo.spark_sbs_IE.modelClasses.EventCorporateListModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventClientCorporateList extends Fragment {

	/**
	 * Root view inflated in onCreateView; instantiateViews looks every child view up from it, so
	 * it must be set first.
	 */
	View mRootView;
	LinearLayout mStatusIndicatorLayout,mMainLayout,mNoResultLayout;
	/**
	 * Host activity, set in onAttach; used as the Context for connectivity checks, toasts and
	 * adapters.
	 */
	DashBoard mainContext;
	TextView mEventNameTV,mEventPeriodTV;
	/**
	 * Credentials copied from the application object in doInBackground just before each request.
	 */
	String mUserID,mDomain,mToken;
	ListView mClientCorporateList;
	/**
	 * Values taken from the fragment arguments; mEventID ends the request URL and mRequestCheck is
	 * copied onto every client row.
	 */
	String mEventID,mEventType,mEventName,mEventPeriod,mRequestCheck;
	/**
	 * Full corporate list from the last successful load; search reads it and never changes it, so
	 * clearing the search box and searching again still sees every row.
	 */
	ArrayList<EventCorporateListModel> mEventCorporateListModel_List;
	/**
	 * Scratch model shared by parseAndSet and the corporate search loop; each row gets a new
	 * instance before it is stored in a list.
	 */
	EventCorporateListModel mEventCorporateListModel;
	/**
	 * Full client list from the last successful load, replaced as a whole by each parse.
	 */
	ArrayList<EventClientListModel> mEventClientListModel_List;
	EventClientListModel mEventClientListModel;
	EditText mSearchET;
	/**
	 * mSwipeRefreshLayout wraps the list and mNoResultSwipeToRefresh wraps the no-result view;
	 * after a search or refresh exactly one of them is visible.
	 */
	SwipeRefreshLayout mSwipeRefreshLayout,mNoResultSwipeToRefresh;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		// Inflating with attachToRoot false lets the fragment manager add the view to the
		// container.
		mRootView=inflater.inflate(R.layout.event_client_corporate_list_fragment,container,false);
		// Must run before the argument block, which writes into the event name and period text
		// views.
		instantiateViews();
		//Getting bundle
		if(getArguments().getString("EventID")!=null){
			mEventID=getArguments().getString("EventID");
		}

		if(getArguments().getString("RequestCheck")!=null){
			mRequestCheck=getArguments().getString("RequestCheck");
		}

		if(getArguments().getString("Type")!=null){
			mEventType=getArguments().getString("Type");
			// Writes to a static header view on DashBoard, so "Client" shows as "Client List".
			DashBoard.sHeaderTextView.setText(mEventType+" List");
		}
		if(getArguments().getString("EventName")!=null){
			mEventName=getArguments().getString("EventName");
			mEventNameTV.setText(mEventName);
		}
		if(getArguments().getString("EventPeriod")!=null){
			mEventPeriod=getArguments().getString("EventPeriod");
			mEventPeriodTV.setText(mEventPeriod);
		}
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
		// A type other than "Client" or "Corporate", or no type at all, loads nothing and sets no
		// listeners. The match ignores case.
		if(mEventType!=null && mEventType.length()>0){
			if(mEventType.equalsIgnoreCase("Client")){
				// When offline nothing loads and no search or refresh listener is set, so those
				// controls do nothing until the fragment is created again.
				if(Utility.isConnectingToInternet(mainContext)){
					// The client branch hides the status indicator row; the corporate branch shows
					// it.
					mStatusIndicatorLayout.setVisibility(View.GONE);
					new AsynClassForClientList().execute();
					//Setting Listener for search key
					mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							// Only the keyboard's search action is handled; returning false for
							// other actions lets the system process them.
							if (actionId == EditorInfo.IME_ACTION_SEARCH) {
								// An empty box does nothing, but the action is still consumed by
								// the return true below.
								if((mSearchET.getText().toString()!=null) && (mSearchET.getText().toString().length()>0)){
									String mStr=mSearchET.getText().toString().toLowerCase();
									final ArrayList<EventClientListModel> mEventClientSearchList=new ArrayList<EventClientListModel>();
									for(int i=0;mEventClientListModel_List!=null && i<mEventClientListModel_List.size();i++){
										// Case-insensitive substring match on client name or
										// contact name; for example "ab" matches a client named
										// "Abc Ltd" because "abc ltd" contains "ab".
										if(mEventClientListModel_List.get(i).getClientName().toLowerCase().contains(mStr) || mEventClientListModel_List.get(i).getContName().toLowerCase().contains(mStr)){
											// Copies every field into a new model, so the search
											// list and the cached full list hold separate objects.
											mEventClientListModel=new EventClientListModel();
											mEventClientListModel.setContName(mEventClientListModel_List.get(i).getContName());
											mEventClientListModel.setContId(mEventClientListModel_List.get(i).getContId());
											mEventClientListModel.setClientId(mEventClientListModel_List.get(i).getClientId());
											mEventClientListModel.setClientName(mEventClientListModel_List.get(i).getClientName());
											mEventClientListModel.setPendingCount(mEventClientListModel_List.get(i).getPendingCount());
											mEventClientListModel.setReqCount(mEventClientListModel_List.get(i).getReqCount());
											mEventClientListModel.setRequestCheck(mEventClientListModel_List.get(i).getRequestCheck());
											mEventClientSearchList.add(mEventClientListModel);
										}
									}
									if((mEventClientSearchList!=null) && (mEventClientSearchList.size()>0)){
										// The dialog stays up for a fixed 1000 ms before the
										// results are bound, even though filtering is already
										// done.
										final ProgressDialog mDialog=new ProgressDialog(getContext());
										mDialog.setMessage("Please wait.");
										mDialog.setCanceledOnTouchOutside(false);
										mDialog.show();
										Handler mHandler=new Handler();
										mHandler.postDelayed(new Runnable() {

											@Override
											public void run() {
												if ((mDialog != null) && (mDialog.isShowing()))
	                                        		 	mDialog.dismiss();
												// Binding a new adapter replaces what was shown; the
												// cached full list stays as it was.
												EventClientListAdapter mAdapter=new EventClientListAdapter(mainContext,mEventClientSearchList);
												mClientCorporateList.setAdapter(mAdapter);
												mSwipeRefreshLayout.setVisibility(View.VISIBLE);
												mNoResultSwipeToRefresh.setVisibility(View.GONE);
											}
										},1000);
									}
									else{
										final ProgressDialog mDialog=new ProgressDialog(getContext());
										mDialog.setMessage("Please wait.");
										mDialog.setCanceledOnTouchOutside(false);
										mDialog.show();
										Handler mHandler=new Handler();
										mHandler.postDelayed(new Runnable() {

											@Override
											public void run() {
												if ((mDialog != null) && (mDialog.isShowing()))
	                                        		 	mDialog.dismiss();
												// No match clears the list and swaps to the
												// no-result refresh layout, which is the way back to
												// a full reload.
												mClientCorporateList.setAdapter(null);
												mSwipeRefreshLayout.setVisibility(View.GONE);
												mNoResultSwipeToRefresh.setVisibility(View.VISIBLE);
											}
										},1000);
									}
								}
								return true;
							}
							return false;
						}
					});
					//Swipe to refresh function
					mSwipeRefreshLayout.setColorSchemeResources(R.color.custom);
					mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						
						@Override
						public void onRefresh() {
							// Offline, a refresh only resets visibility; the list keeps its old
							// content.
							if(Utility.isConnectingToInternet(mainContext)){
								new AsynClassForClientList().execute("");
							}
							mSwipeRefreshLayout.setVisibility(View.VISIBLE);
							mNoResultSwipeToRefresh.setVisibility(View.GONE);
							// The spinner is stopped at once; the task's ProgressDialog shows
							// progress instead.
							mSwipeRefreshLayout.setRefreshing(false);
						}
					});

					mNoResultSwipeToRefresh.setColorSchemeResources(R.color.custom);
					mNoResultSwipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

						@Override
						public void onRefresh() {
							if(Utility.isConnectingToInternet(mainContext)){
								new AsynClassForClientList().execute("");
							}
							mSwipeRefreshLayout.setVisibility(View.VISIBLE);
							mNoResultSwipeToRefresh.setVisibility(View.GONE);
							mNoResultSwipeToRefresh.setRefreshing(false);
						}
					});
				}
			}
			else if(mEventType.equalsIgnoreCase("Corporate")){
				if(Utility.isConnectingToInternet(mainContext)){
					mStatusIndicatorLayout.setVisibility(View.VISIBLE);
					new AsynClassForCorporateList().execute();
					//Setting Listener for search key
					mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_SEARCH) {
								if((mSearchET.getText().toString()!=null) && (mSearchET.getText().toString().length()>0)){
									String mStr=mSearchET.getText().toString().toLowerCase();
									final ArrayList<EventCorporateListModel> mEventCorporateSearchList=new ArrayList<EventCorporateListModel>();
									for(int i=0;mEventCorporateListModel_List!=null && i<mEventCorporateListModel_List.size();i++){
										// Corporates are matched on name only, again
										// case-insensitively.
										if(mEventCorporateListModel_List.get(i).getCorpName().toLowerCase().contains(mStr)){
											mEventCorporateListModel=new EventCorporateListModel();
											mEventCorporateListModel.setCorpID(mEventCorporateListModel_List.get(i).getCorpID());
											mEventCorporateListModel.setCorpName(mEventCorporateListModel_List.get(i).getCorpName());
											mEventCorporateListModel.setPendingCount(mEventCorporateListModel_List.get(i).getPendingCount());
											mEventCorporateListModel.setReqCount(mEventCorporateListModel_List.get(i).getReqCount());
											mEventCorporateListModel.setStatus(mEventCorporateListModel_List.get(i).getStatus());
                                            // The event id is carried over so each filtered row
                                            // still knows its event.
                                            mEventCorporateListModel.setEventId(mEventCorporateListModel_List.get(i).getEventId());
											mEventCorporateSearchList.add(mEventCorporateListModel);
										}
									}
									if((mEventCorporateSearchList!=null) && (mEventCorporateSearchList.size()>0)){
										final ProgressDialog mDialog=new ProgressDialog(getContext());
										mDialog.setMessage("Please wait.");
										mDialog.setCanceledOnTouchOutside(false);
										mDialog.show();
										Handler mHandler=new Handler();
										mHandler.postDelayed(new Runnable() {

											@Override
											public void run() {
												if ((mDialog != null) && (mDialog.isShowing()))
	                                        		 	mDialog.dismiss();
												EventCorporateListAdapter mAdapter=new EventCorporateListAdapter(mainContext,mEventCorporateSearchList);
												mClientCorporateList.setAdapter(mAdapter);
												mSwipeRefreshLayout.setVisibility(View.VISIBLE);
												mNoResultSwipeToRefresh.setVisibility(View.GONE);
											}
										},1000);
									}
									else{
										final ProgressDialog mDialog=new ProgressDialog(getContext());
										mDialog.setMessage("Please wait.");
										mDialog.setCanceledOnTouchOutside(false);
										mDialog.show();
										Handler mHandler=new Handler();
										mHandler.postDelayed(new Runnable() {

											@Override
											public void run() {
												if ((mDialog != null) && (mDialog.isShowing()))
	                                        		 	mDialog.dismiss();
												mClientCorporateList.setAdapter(null);
												mSwipeRefreshLayout.setVisibility(View.GONE);
												mNoResultSwipeToRefresh.setVisibility(View.VISIBLE);
											}
										},1000);
									}
								}
								// The search action is consumed whether or not the box was empty.
								return true;
							}
							return false;
						}
					});
					//Setting Listener for swipe to refresh
					mSwipeRefreshLayout.setColorSchemeResources(R.color.custom);
					mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						
						@Override
						public void onRefresh() {
							if(Utility.isConnectingToInternet(mainContext)){
								// A refresh starts a new task; its parseAndSet replaces the cached
								// list, so rows removed on the server vanish here too.
								new AsynClassForCorporateList().execute("");
							}
							mSwipeRefreshLayout.setVisibility(View.VISIBLE);
							mNoResultSwipeToRefresh.setVisibility(View.GONE);
							mSwipeRefreshLayout.setRefreshing(false);
						}
					});

					mNoResultSwipeToRefresh.setColorSchemeResources(R.color.custom);
					mNoResultSwipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

						@Override
						public void onRefresh() {
							if(Utility.isConnectingToInternet(mainContext)){
								new AsynClassForCorporateList().execute("");
							}
							mSwipeRefreshLayout.setVisibility(View.VISIBLE);
							mNoResultSwipeToRefresh.setVisibility(View.GONE);
							mNoResultSwipeToRefresh.setRefreshing(false);
						}
					});
				}
			}
		}
		//To handle analytics
		handleScreenTrackingAnalytics();
		return mRootView;
	}

	private void handleScreenTrackingAnalytics() {
		// Screen tracking runs on every onCreateView, so each time the view is rebuilt a new
		// screen-view hit is sent.
		SmartBrokerApplication lApp= (SmartBrokerApplication) getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
		// The screen name must be set before the hit is built, because the tracker adds it to hits
		// sent afterwards.
		mTracker.setScreenName("EventClientCorporateList");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Loads the event's corporates. Each instance holds its own dialog and parsed status, so the
	 * refresh listeners create a new task every time rather than reusing one.
	 */
	private class AsynClassForCorporateList extends AsyncTask<String,String,String> {
		/**
		 * Built when the task is constructed, so the fragment must be attached at that moment for
		 * getContext to return a context.
		 */
		ProgressDialog mDialog=new ProgressDialog(getContext());
		String JsonResponse=null;
		HttpURLConnection urlConnection=null;
        BufferedReader reader=null;
        /**
         * Filled in onPostExecute from the parsed response and read by parseAndSet, which runs
         * after them on the same thread.
         */
        String lStatusCode,lStatus,lMessage;

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

		@Override
		protected String doInBackground(String... params) {
			try {
				// Reads credentials on the worker thread; they are stored in fragment fields
				// before the URL request uses them.
				SmartBrokerApplication lApp= (SmartBrokerApplication)getActivity().getApplicationContext();
				if(lApp!=null){
					mUserID=lApp.getUserID_BigVersion();
					mDomain=lApp.getDomainBigVersion();
					mToken=lApp.getToken();
				}
				// With mEventID "42" the URL ends in "/viewAllCorporates/42"; a null event id
				// gives "/viewAllCorporates/null".
				URL json=new URL(Constants.sURL+Constants.sVersionNumber+"/viewAllCorporates/"+mEventID);
				String line=Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
				// An empty or null reply leaves JsonResponse null, which onPostExecute reports as
				// a load failure.
				if(line!=null && line.length()>0)
					JsonResponse = line;
				//Changing &amp; to &
				if((JsonResponse!=null) && (JsonResponse.length()>0) && JsonResponse.contains("&amp;")){
					// "&amp;" has no regex metacharacters, so replaceAll works as a literal
					// replace here. Entity-encoded ampersands turn plain before parsing and
					// display.
					JsonResponse = JsonResponse.replaceAll("&amp;","&");
				}
				// Any exception from the request or URL building falls through to the final return
				// null.
				return JsonResponse;
			}
			catch (Exception e) {
			}
			finally{
                if(urlConnection!=null)
                    urlConnection.disconnect();
                if(reader!=null){
                    try {
                        reader.close();
                    }
                    catch(IOException e){
                    }
                }
            }
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed first so it never outlives the task, even when the fragment
			// has already been detached.
			if((mDialog!=null)&&(mDialog.isShowing()))
                mDialog.dismiss();
			// If the fragment was detached during the request, nothing else runs, because the
			// later steps need the activity.
			if(getActivity()==null) return;
			if(result!=null && result.length()>0){
                // Only the first three comma-separated pieces are used, as status code, status and
                // message; a message that contains a comma is cut at its first comma.
                String[] lVal=Utility.parseJSON(result).split(",");
                lStatusCode=lVal[0];
                lStatus=lVal[1];
                lMessage=lVal[2];
            }
			// A null or empty result gets a generic toast; code "100" is left to the re-login
			// branch below, and any other code other than "0" shows the server's message.
			if(result==null || result.length()==0)
				Toast.makeText(mainContext,"Unable to load the list. Please try again.",Toast.LENGTH_LONG).show();
			else if(!lStatusCode.equalsIgnoreCase("0") && !lStatusCode.equalsIgnoreCase("100"))
				Toast.makeText(mainContext,lMessage,Toast.LENGTH_LONG).show();
			// Parsing runs only for code "0"; parseAndSet also requires the status "Success".
			if(result!=null && result.length()>0 && lStatusCode.equalsIgnoreCase("0")){
				parseAndSet(result);
			}
			// A "Failed" status with code "100" clears the stored token and version rows and opens
			// LoginMain with no transition animation.
			if((lStatus!=null && lStatus.length()>0) && (lStatusCode!=null && lStatusCode.length()>0) && (lMessage!=null && lMessage.length()>0) && lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100") ){
	            Toast.makeText(getActivity(),lMessage,Toast.LENGTH_LONG).show();
	            //Delete table in data base
	            DataBaseAdapter dbAdapter=new DataBaseAdapter(getActivity());
	            try {
	                dbAdapter.open();
	                dbAdapter.deleteTokenInfo();
	                dbAdapter.deleteBigVersionInfo();
	            }
	            catch (SQLException e){
	            }
	            finally{
	                // Closing in finally releases the database even when a delete throws
	                // SQLException.
	                dbAdapter.close();
	            }
	            Intent i = new Intent(getActivity(),LoginMain.class);
	            startActivity(i);
	            getActivity().overridePendingTransition(0,0);
	        }
			//Setting ListView
			if(lStatus!=null && lStatus.length()>0 && lStatus.equalsIgnoreCase("Success") && lStatusCode!=null && lStatusCode.length()>0 && lStatusCode.equalsIgnoreCase("0")){
				if(mEventCorporateListModel_List!=null){
					EventCorporateListAdapter mAdapter=new EventCorporateListAdapter(mainContext,mEventCorporateListModel_List);
					mClientCorporateList.setAdapter(mAdapter);
				}
				mMainLayout.setVisibility(View.VISIBLE);	
			}
		}

		/**
		 * Builds the cached corporate list from the "Data" array. optString returns an empty
		 * string for missing keys, and any exception is swallowed, leaving the list as far as it
		 * was filled.
		 */
		private void parseAndSet(String result) {
			try {
				JSONObject lJsonResponse=new JSONObject(result);
				if(lJsonResponse!=null && (lStatus!=null && lStatus.length()>0) && lStatus.equalsIgnoreCase("Success") && (lStatusCode!=null && lStatusCode.length()>0) && lStatusCode.equalsIgnoreCase("0")){
					//Getting data array
					JSONArray lJSONListArr=lJsonResponse.optJSONArray("Data");
					// A new list on every call, so a refresh never appends to old rows.
					mEventCorporateListModel_List=new ArrayList<EventCorporateListModel>();
					if(lJSONListArr!=null){
						for (int i = 0; i <lJSONListArr.length() ; i++) {
							JSONObject lActionObject=lJSONListArr.optJSONObject(i);
							if(lActionObject!=null){
								mEventCorporateListModel=new EventCorporateListModel();
								mEventCorporateListModel.setCorpID(lActionObject.optString("CorpID"));
								mEventCorporateListModel.setCorpName(lActionObject.optString("CorpName"));
								mEventCorporateListModel.setPendingCount(lActionObject.optString("PendingCount"));
								mEventCorporateListModel.setReqCount(lActionObject.optString("ReqCount"));
								mEventCorporateListModel.setStatus(lActionObject.optString("Status"));
                                // The event id comes from the fragment, not the JSON, so every row
                                // carries the id of the event that was requested.
                                mEventCorporateListModel.setEventId(mEventID);
							}
							mEventCorporateListModel_List.add(mEventCorporateListModel);
						}
					}
				}
			}
			catch (Exception e) {
			}
		}
	}

	/**
	 * Client-list version of the corporate task; fetching, status handling and re-login follow the
	 * same steps with client models.
	 */
	private class AsynClassForClientList extends AsyncTask<String,String,String> {
		ProgressDialog mDialog=new ProgressDialog(getContext());
		String JsonResponse=null;
        HttpURLConnection urlConnection=null;
        BufferedReader reader=null;
        String lStatusCode,lStatus,lMessage;

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

		@Override
		protected String doInBackground(String... params) {
			try {
				SmartBrokerApplication lApp= (SmartBrokerApplication)getActivity().getApplicationContext();
				if(lApp!=null){
					mUserID=lApp.getUserID_BigVersion();
					mDomain=lApp.getDomainBigVersion();
					mToken=lApp.getToken();
				}
				// Same URL scheme as the corporate task, but against "/viewAllContacts/".
				URL json=new URL(Constants.sURL+Constants.sVersionNumber+"/viewAllContacts/"+mEventID);
				String line=Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
				if(line!=null && line.length()>0)
					JsonResponse = line;
				//Changing &amp; to &
				if((JsonResponse!=null) && (JsonResponse.length()>0) && JsonResponse.contains("&amp;")){
					// Same literal replacement as in the corporate task, done on the worker thread
					// before onPostExecute parses the text.
					JsonResponse = JsonResponse.replaceAll("&amp;","&");
				}
				return JsonResponse;
			}
			catch (Exception e) {
			}
			finally{
                if(urlConnection!=null)
                    urlConnection.disconnect();
                if(reader!=null){
                    try {
                        reader.close();
                    }
                    catch(IOException e){
                    }
                }
            }
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if((mDialog!=null)&&(mDialog.isShowing()))
                mDialog.dismiss();
			if(getActivity()==null) return;
			if(result!=null && result.length()>0){
                // Split into code, status and message exactly as the corporate task does.
                String[] lVal=Utility.parseJSON(result).split(",");
                lStatusCode=lVal[0];
                lStatus=lVal[1];
                lMessage=lVal[2];
            }
			if(result==null || result.length()==0)
				Toast.makeText(mainContext,"Unable to load the list. Please try again.",Toast.LENGTH_LONG).show();
			else if(!lStatusCode.equalsIgnoreCase("0") && !lStatusCode.equalsIgnoreCase("100"))
				Toast.makeText(mainContext,lMessage,Toast.LENGTH_LONG).show();
			if(result!=null && result.length()>0 && lStatusCode.equalsIgnoreCase("0")){
				parseAndSet(result);
			}
			if((lStatus!=null && lStatus.length()>0) && (lStatusCode!=null && lStatusCode.length()>0) && (lMessage!=null && lMessage.length()>0) && lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100") ){
	            Toast.makeText(getActivity(),lMessage,Toast.LENGTH_LONG).show();
	            //Delete table in data base
	            DataBaseAdapter dbAdapter=new DataBaseAdapter(getActivity());
	            try {
	                dbAdapter.open();
	                dbAdapter.deleteTokenInfo();
	                dbAdapter.deleteBigVersionInfo();
	            }
	            catch (SQLException e){
	            }
	            finally{
	                dbAdapter.close();
	            }
	            Intent i = new Intent(getActivity(),LoginMain.class);
	            startActivity(i);
	            getActivity().overridePendingTransition(0,0);
	        }
			//Setting ListView
			if(lStatus!=null && lStatus.length()>0 && lStatus.equalsIgnoreCase("Success") && lStatusCode!=null && lStatusCode.length()>0 && lStatusCode.equalsIgnoreCase("0")){
				if(mEventClientListModel_List!=null){
					EventClientListAdapter mAdapter=new EventClientListAdapter(mainContext,mEventClientListModel_List);
					mClientCorporateList.setAdapter(mAdapter);
				}
				mMainLayout.setVisibility(View.VISIBLE);	
			}
		}

		/**
		 * Client rows join two levels: contact fields from each "Data" entry and client fields
		 * from its nested "Client" object.
		 */
		private void parseAndSet(String result) {
			try {
				JSONObject lJsonResponse=new JSONObject(result);
				if(lJsonResponse!=null && (lStatus!=null && lStatus.length()>0) && lStatus.equalsIgnoreCase("Success") && (lStatusCode!=null && lStatusCode.length()>0) && lStatusCode.equalsIgnoreCase("0")){
					//Getting message
					lMessage=lJsonResponse.optString("Message");
					JSONArray lJSONListArr=lJsonResponse.optJSONArray("Data");
					mEventClientListModel_List=new ArrayList<EventClientListModel>();
					if(lJSONListArr!=null){
						for (int i = 0; i <lJSONListArr.length() ; i++) {
							JSONObject lActionObject=lJSONListArr.optJSONObject(i);
							if(lActionObject!=null){
								JSONObject lClientObject=lActionObject.optJSONObject("Client");
								// Entries without a nested "Client" object are skipped, so the
								// list can be shorter than the "Data" array.
								if(lClientObject!=null) {
                                    mEventClientListModel = new EventClientListModel();
                                    mEventClientListModel.setContName(lActionObject.optString("ContName"));
                                    mEventClientListModel.setContId(lActionObject.optString("ContId"));
                                    mEventClientListModel.setClientId(lClientObject.optString("ClientId"));
                                    mEventClientListModel.setClientName(lClientObject.optString("ClientName"));
                                    mEventClientListModel.setPendingCount(lClientObject.optString("PendingCount"));
                                    mEventClientListModel.setReqCount(lClientObject.optString("ReqCount"));
                                    // Every row gets the fragment's RequestCheck argument, which
                                    // may be null when the argument was absent.
                                    mEventClientListModel.setRequestCheck(mRequestCheck);
                                    mEventClientListModel_List.add(mEventClientListModel);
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

	/**
	 * Looks up views from mRootView; calling it before inflation would fail because mRootView is
	 * still null.
	 */
	private void instantiateViews() {
		mStatusIndicatorLayout=(LinearLayout) mRootView.findViewById(R.id.indicatorsLayout);
		mEventNameTV=(TextView) mRootView.findViewById(R.id.EventNameTV);
		mEventPeriodTV=(TextView) mRootView.findViewById(R.id.EventPeriodTV);
		mClientCorporateList=(ListView) mRootView.findViewById(R.id.ClientCorporateList);
		mMainLayout=(LinearLayout) mRootView.findViewById(R.id.MainLayout);
		mSearchET=(EditText) mRootView.findViewById(R.id.SearchET);
		mNoResultLayout=(LinearLayout) mRootView.findViewById(R.id.NoResultLayout);
		mSwipeRefreshLayout=(SwipeRefreshLayout) mRootView.findViewById(R.id.swipeToRefresh);
		mNoResultSwipeToRefresh=(SwipeRefreshLayout) mRootView.findViewById(R.id.NoResultSwipeToRefresh);
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host is cast to DashBoard, so any Activity host of another type throws
		// ClassCastException; a non-Activity context leaves mainContext null.
		if (context instanceof Activity) {
			mainContext = (DashBoard) context;
		}
	}
}
