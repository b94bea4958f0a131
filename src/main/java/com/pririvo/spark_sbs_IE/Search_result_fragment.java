/*
 * Runs a search against the back end and lists the matching clients, contacts and corporates in a
 * RecyclerView. When the view is created, it reads the search text and type from the arguments and
 * the API version from the local database. It then starts one of two AsyncTasks: a v1 query-string
 * request or a token-based path request. Both parse the JSON into mSearchResultList and publish it
 * to DashBoard.sSearchResultList before binding the adapter on the UI thread. Tapping a row opens
 * the matching detail fragment, chosen by the type tag set on each SearchResult during parsing.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.SearchResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Search_result_fragment extends Fragment{

	View					mrootView;
	RecyclerView			mRecyclerView;
	Button					mFilterBtn;
	/**
	 * mTextToSearch holds the user's text with spaces already turned into %20. mTypeOfSearch is
	 * the filter string, such as one containing "All" or a comma-led list. mUserID, mDomain and
	 * mToken are filled only by the token-based task.
	 */
	String					mTextToSearch,mTypeOfSearch,mDomain,mUserID,mToken;
	Context					mContext;
	String					mAfterApplyingFilter;
	TextView				mFoundResultsTV;
	/**
	 * Kept across view rebuilds of the same fragment instance, so a null list means no search has
	 * finished yet and a non-null list is shown again without a new request.
	 */
	ArrayList<SearchResult>	mSearchResultList;
	/**
	 * Set in onAttach and passed to the connectivity check and the v2 HTTP helper.
	 */
	DashBoard				mainContext;
	int								counter;
	DataBaseAdapter					mDataBase;
	/**
	 * Version value read from the token table; "v1" selects the query-string endpoint and anything
	 * else the path-based endpoint.
	 */
	String								mVersionCheck;


	/**
	 * Returns a bare fragment; the caller supplies the sSearchText and sSearchType arguments that
	 * onCreateView reads.
	 */
	public static Fragment newInstance(Context context) {
		Search_result_fragment f = new Search_result_fragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mTextToSearch 	= args.getString(Constants.sSearchText);
			mTypeOfSearch 	= args.getString(Constants.sSearchType);
		}

		// Spaces become %20 here, for example "new york" becomes "new%20york"; both request
		// builders turn %20 back into spaces before encoding, so the text is not escaped twice.
		if(mTextToSearch != null && mTextToSearch.length() > 0){
			if(mTextToSearch.contains(" ")){
				mTextToSearch =  mTextToSearch.replace(" ", "%20");
			}
		}

		mContext 			= getActivity();
		mrootView 			= inflater.inflate(R.layout.search_fragment, null);

		// The header bar lives in static views on DashBoard, so this fragment sets the title and
		// shows the back buttons and search bar itself each time its view is built.
		DashBoard.sHeaderTextView.setText("Search Result");
		DashBoard.sBackImageBtnInBar.setVisibility(View.VISIBLE);
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		DashBoard.mSearchBarLayout.setVisibility(View.VISIBLE);
		DashBoard.mByDefaultLayout.setVisibility(View.GONE);
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);

		mFoundResultsTV 	= (TextView) mrootView.findViewById(R.id.resultsFoundTV);
		mFilterBtn 			= (Button) mrootView.findViewById(R.id.filterBtn);

		// Reads the stored API version; the loop walks every row and keeps the Version from the
		// last one, and the finally block closes the cursor and database whether or not reading
		// succeeded.
		Cursor cRegKeyVersion = null;
		try{
			//---Get info from DB--
			if (mDataBase == null){
				mDataBase = new DataBaseAdapter(getActivity());
			}

			mDataBase.open();
			cRegKeyVersion        = mDataBase.getTokenInfo();
			int Version				=	 cRegKeyVersion.getColumnIndexOrThrow("Version");

			if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0) {
				if (cRegKeyVersion.moveToFirst()) {
					do {
						mVersionCheck 	= cRegKeyVersion.getString(Version);
					} while (cRegKeyVersion.moveToNext());
				}
				cRegKeyVersion.close();
			}
		}catch(Exception e){
		}finally{
			//--close DB--
			if (cRegKeyVersion != null) {
				cRegKeyVersion.close();
			}
			if (mDataBase != null) {
				mDataBase.close();
			}
		}

		// Opens the filter screen, passing the current "Found N results" text and the escaped
		// search text. It goes on the back stack, so Back returns to this fragment.
		mFilterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				bundle.putString(Constants.sFoundText, mFoundResultsTV.getText().toString() );
				bundle.putString(Constants.sSearchText, mTextToSearch );

				Search_Filter_Fragment fragobj = new Search_Filter_Fragment();
				fragobj.setArguments(bundle);
				FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
				fragTransaction.replace(R.id.containerView, fragobj);
				fragTransaction.addToBackStack(null);
				fragTransaction.commit();
			}
		});

		mRecyclerView = (RecyclerView) mrootView.findViewById(R.id.seachRecyclerView);
		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(llm);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
		// First build starts a request only when online; with no connection the list stays null
		// and the screen shows no results.
		if (mSearchResultList == null) {
			if (Utility.isConnectingToInternet(mainContext)) {
				// An "All" search clears the shared filter type held statically on
				// Search_Filter_Fragment, so an earlier filter choice does not carry over.
				if (mTypeOfSearch != null && mTypeOfSearch.length() > 0 && mTypeOfSearch.contains("All")) {
					Search_Filter_Fragment.sFilterType = "";
				}
				// The version from the database decides the protocol: "v1" sends user name and
				// password as query parameters, and the other task sends a token through
				// Utility.getHttpURLV2.
				if (mVersionCheck.equalsIgnoreCase("v1")) {
					AsynClassToSearch lAsynClassToSearch = new AsynClassToSearch();
					lAsynClassToSearch.execute("");
				} else {
					AsynClassToSearchForBigVersion lAsynClassToSearch = new AsynClassToSearchForBigVersion();
					lAsynClassToSearch.execute();

				}
			}
		} else {
			if (mTypeOfSearch != null && mTypeOfSearch.length() > 0 && mTypeOfSearch.contains("All")) {
				Search_Filter_Fragment.sFilterType = "";
			}

			if (mSearchResultList != null && mSearchResultList.size() > 0) {

				Search_result_Adapter mAdapter = new Search_result_Adapter(mSearchResultList);
				mRecyclerView.setAdapter(mAdapter);
				mRecyclerView.setItemAnimator(new DefaultItemAnimator());
				mFoundResultsTV.setText("Found " + mSearchResultList.size() + " results");
			}
		}
		//--part of Item click Listner--
		//--onItem Click Event --
		mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListner(mContext, mRecyclerView, new RecyclerItemClickListner.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {

				// Republishes the current list to DashBoard before navigating, so the activity
				// holds the same results the user tapped.
				DashBoard.sSearchResultList = mSearchResultList;
				if (mSearchResultList != null && mSearchResultList.size() > 0) {
					SearchResult lSearchResult = mSearchResultList.get(position);
					// The type tag set during parsing picks the destination: Clients pass the
					// client ID, Contacts pass the contact ID and name, and Corporates pass the
					// corporate ID. A row with any other tag does nothing.
					if (lSearchResult.getSearchType().equalsIgnoreCase("Clients")) {
						DashBoard mainActivity = (DashBoard) getContext();
						FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
						Bundle bundle = new Bundle();
						bundle.putString(Constants.sClientsID, lSearchResult.getClient_ID());

						Client_Detail_Fragment fragobj = new Client_Detail_Fragment();
						fragobj.setArguments(bundle);
						fragmentTransaction.replace(R.id.containerView, fragobj);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();

					} else if (lSearchResult.getSearchType().equalsIgnoreCase("Contacts")) {
						DashBoard mainActivity = (DashBoard) getContext();
						FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
						Bundle bundle = new Bundle();
						bundle.putString(Constants.sContactsID, lSearchResult.getContact_id());
						bundle.putString("ContactName", lSearchResult.getContact_Name());
						ContactDetails_Fragment fragobj = new ContactDetails_Fragment();
						fragobj.setArguments(bundle);
						fragmentTransaction.replace(R.id.containerView, fragobj);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();

					} else if (lSearchResult.getSearchType().equalsIgnoreCase("Corporates")) {
						DashBoard mainActivity = (DashBoard) getContext();
						FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
						Bundle bundle = new Bundle();
						bundle.putString(Constants.sCorporateID, lSearchResult.getCorporateID());

						Corporate_Details_Fragment fragobj = new Corporate_Details_Fragment();
						fragobj.setArguments(bundle);
						fragmentTransaction.replace(R.id.containerView, fragobj);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
				}

			}

			@Override
			public void onItemLongClick(View view, int position) {
			}
		}));

		handleScreenTrackingAnalytics();

		return mrootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity){
			// Cast to DashBoard because the static header views and the navigation code expect
			// that activity; other Activity types would fail this cast.
			mainContext = (DashBoard) context;
		}
	}

	/**
	 * Sends one screen-view hit to the Google Analytics tracker held by the application object,
	 * named after this fragment, each time the view is created.
	 */
	private void handleScreenTrackingAnalytics() {
		// Obtain the shared Tracker instance.
		SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName("Search_result_fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

	}

	/**
	 * Undoes the earlier %20 escaping, URL-encodes as UTF-8, then turns the form-style "+" for
	 * spaces back into %20. "new%20york" becomes "new york", then "new+york", then "new%20york". A
	 * literal "a+b" is encoded to "a%2Bb" first, so the final replace touches only spaces.
	 */
	private static String encodeSearchText(String text) throws UnsupportedEncodingException {
		return URLEncoder.encode(text.replace("%20", " "), "UTF-8").replace("+", "%20");
	}

	@Override
	public void onPause() {

		super.onPause();
		onSaveInstanceState(new Bundle());
	}

	/**
	 * v1 search task. The parsed result goes into the fragment's fields, not the return value,
	 * which is always null. Any exception during the request or parse sets mFailed for
	 * onPostExecute to report.
	 */
	public class AsynClassToSearch extends AsyncTask<String, String, String> {

		/**
		 * The dialog is built when the task object is created, so the task must be constructed
		 * while the fragment is attached to an activity.
		 */
		ProgressDialog mDialog = new ProgressDialog(getActivity());
		boolean mFailed = false;

		@Override
		protected void onPreExecute() {

			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				URLConnection jc;
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();

				if(lApp != null){

					// An "All" search goes through Utility.getHttpURLV1. Other filters open a
					// plain URLConnection and parse only the first line of the response body.
					if(mTypeOfSearch.contains("All")){

						// An empty search text is replaced with the placeholder "searchWith" so
						// the SearchWith parameter is never blank.
						if(mTextToSearch == "" ||  mTextToSearch.length() == 0 ){
							mTextToSearch = "searchWith";
						}
						URL json = new URL(Constants.sURL+"SearchAll?SearchWith="+encodeSearchText(mTextToSearch)+"&UserName="+lApp.getUserName()+"&SearchFilter="+mTypeOfSearch+"&Pwd="+lApp.getPassword()+"&Domain="+lApp.getmDomain());
						String line = null;

						line = Utility.getHttpURLV1(json,getActivity());
						parseandSetJSON(line);

					}else{

						if(mTypeOfSearch != null && mTypeOfSearch.length() > 0){
							// Strips only the first comma, so a filter such as ",Clients,Contacts"
							// is sent as "Clients,Contacts".
							mTypeOfSearch = mTypeOfSearch.replaceFirst(",", "");
						}
						URL json = new URL(Constants.sURL+"SearchAll?SearchWith="+encodeSearchText(mTextToSearch)+"&UserName="+lApp.getUserName()+"&SearchFilter="+mTypeOfSearch.trim()+"&Pwd="+lApp.getPassword()+"&Domain="+lApp.getmDomain());
						jc = json.openConnection();
						BufferedReader reader = new BufferedReader(new InputStreamReader(jc.getInputStream()));
						String line;
						try {
							line = reader.readLine();
						} finally {
							reader.close();
						}
						parseandSetJSON(line);
					}
				}
			} catch (Exception e) {
				mFailed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
			// The dialog is dismissed before this check so it never outlives the request; if the
			// fragment has been detached, no view or toast is touched.
			if (getActivity() == null) return;

			if(mFailed){
				Toast.makeText(getActivity(), "Search failed. Please try again.", Toast.LENGTH_LONG).show();
			}

			// On failure or zero results the list and count text keep whatever they showed before.
			if(mSearchResultList != null && mSearchResultList.size() > 0){
				DashBoard.sBackImageBtnInBar.setVisibility(View.VISIBLE);
				Search_result_Adapter mAdapter = new Search_result_Adapter(mSearchResultList);
				mRecyclerView.setAdapter(mAdapter);
				mRecyclerView.setItemAnimator(new DefaultItemAnimator());
				mFoundResultsTV.setText("Found "+mSearchResultList.size()+" results");
			}

		}
	}

	/**
	 * Builds a new list from the SearchAllResult object, appending all Clients, then Contacts,
	 * then Corporates, each tagged with its type for the click handler. With two clients and one
	 * contact, indexes 0 and 1 are clients and 2 is the contact. A missing key makes getString
	 * throw. The catch then leaves the partly built list in the field and skips publishing it to
	 * DashBoard.
	 */
	private void parseandSetJSON(String line) {
		try {
			JSONObject lJsonResponse = new JSONObject(line);
			JSONObject lJSONObj;
			if( lJsonResponse != null){
				lJSONObj = lJsonResponse.getJSONObject("SearchAllResult");

				if(lJSONObj != null ){
					SearchResult lSearchResult;
					mSearchResultList = new ArrayList<SearchResult>();

					JSONArray lClientsJSONArray = lJSONObj.optJSONArray("Clients");
					if(lClientsJSONArray != null && lClientsJSONArray.length() > 0){
						for(int i=0;i<lClientsJSONArray.length();i++){	
							lSearchResult = new SearchResult();
							JSONObject lJSONClientObject = lClientsJSONArray.getJSONObject(i);

							if(lJSONClientObject != null){
								lSearchResult.setClient_Code(lJSONClientObject.getString("ClientCode"));
								lSearchResult.setClient_ID(lJSONClientObject.getString("ClientID"));
								lSearchResult.setClient_Name(lJSONClientObject.getString("ClientName"));
								lSearchResult.setClientType(lJSONClientObject.getString("ClientType"));
								lSearchResult.setGeography(lJSONClientObject.getString("Geography"));
								lSearchResult.setPrimaryAccountManager(lJSONClientObject.getString("PrimaryAccountManager"));
								lSearchResult.setStatud(lJSONClientObject.getString("Status"));
								lSearchResult.setSearchType("Clients");

							}

							// The entry is added even if its JSON object was null, in which case
							// it has no type tag and a tap on it does nothing.
							mSearchResultList.add(lSearchResult);
						}
					}

					JSONArray lContactsJSONArray = lJSONObj.optJSONArray("Contacts");
					if(lContactsJSONArray != null && lContactsJSONArray.length() > 0){
						for(int i=0;i<lContactsJSONArray.length();i++){	
							lSearchResult = new SearchResult();
							JSONObject lJSONClientObject = lContactsJSONArray.getJSONObject(i);

							if(lJSONClientObject != null){
								lSearchResult.setCompany(lJSONClientObject.getString("Company"));
								lSearchResult.setContact_id(lJSONClientObject.getString("ContactID"));
								lSearchResult.setContact_Name(lJSONClientObject.getString("ContactName"));
								lSearchResult.setDesignation(lJSONClientObject.getString("Designation"));
								lSearchResult.setHomeNo(lJSONClientObject.getString("HomeNo"));
								lSearchResult.setMobile_No(lJSONClientObject.getString("MobileNo"));
								lSearchResult.setOffice_No(lJSONClientObject.getString("OfficeNo"));
								lSearchResult.setOther_No(lJSONClientObject.getString("OtherNo"));
								lSearchResult.setSearchType("Contacts");

							}

							mSearchResultList.add(lSearchResult);
						}
					}

					JSONArray lCorporatesJSONArray = lJSONObj.optJSONArray("Corporates");
					if(lCorporatesJSONArray != null && lCorporatesJSONArray.length() > 0){
						for(int i=0;i<lCorporatesJSONArray.length();i++){	
							lSearchResult = new SearchResult();
							JSONObject lJSONClientObject = lCorporatesJSONArray.getJSONObject(i);

							if(lJSONClientObject != null){
								lSearchResult.setCity(lJSONClientObject.getString("City"));
								lSearchResult.setCorporateID(lJSONClientObject.getString("CorporateID"));
								lSearchResult.setCorporate_Name(lJSONClientObject.getString("CorporateName"));
								lSearchResult.setPrimaryAccountManager(lJSONClientObject.getString("PrimaryAccountManager"));
								lSearchResult.setSector(lJSONClientObject.getString("Sector"));
								lSearchResult.setStatud(lJSONClientObject.getString("Status"));
								lSearchResult.setWebsite(lJSONClientObject.getString("Website"));
								lSearchResult.setSearchType("Corporates");
							}

							mSearchResultList.add(lSearchResult);
						}
					}
				}
			}
			// Reached only when parsing finished without an exception; DashBoard then sees the
			// same list instance as this fragment.
			DashBoard.sSearchResultList = mSearchResultList;

		} catch (Exception e) {
		}
	}

	/**
	 * Token-based search task. doInBackground returns the raw response body, or null on any error
	 * or empty body, and onPostExecute decides from its status fields whether to parse, log out or
	 * do nothing.
	 */
	private class AsynClassToSearchForBigVersion extends AsyncTask<String, String, String> {

		URL								json;
		ProgressDialog					mDialog						= new ProgressDialog(getContext());
		String							lStatus						= "",lMessage = "",lStatusCode = "";
		String							JsonResponse 				= null;
		HttpURLConnection 				urlConnection 				= null;
		BufferedReader 					reader 						= null;

		@Override
		protected void onPreExecute() {

			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				// Credentials are read from the application object on the background thread, and
				// the user ID, domain and token are stored in fragment fields.
				SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity().getApplicationContext();

				if(lApp != null){
					mUserID 			= lApp.getUserID_BigVersion();
					mDomain 			= lApp.getDomainBigVersion();
					mToken 				= lApp.getToken();
				}


				if(mTypeOfSearch.contains("All")){

					// As in the v1 task, an empty text is replaced with "searchWith" so the URL
					// path segment is not empty.
					if(mTextToSearch == "" ||  mTextToSearch.length() == 0 ){
						mTextToSearch = "searchWith";
					}
					// Uri.encode escapes every character outside letters, digits and a few marks,
					// so "new york" becomes "new%20york" and a "/" in the text becomes "%2F",
					// keeping the text in one path segment.
					json = new URL(Constants.sURL+Constants.sVersionNumber+"/SearchAllV2/"+Uri.encode(mTextToSearch.replace("%20", " "))+"/"+mTypeOfSearch+"/"+lApp.getUserID_BigVersion());
				}else{
					if(mTypeOfSearch != null && mTypeOfSearch.length() > 0){
						// Only the non-All branch drops the first comma of the filter; the URL
						// shape is otherwise the same in both branches.
						mTypeOfSearch = mTypeOfSearch.replaceFirst(",", "");
					}

					json = new URL(Constants.sURL+Constants.sVersionNumber+"/SearchAllV2/"+Uri.encode(mTextToSearch.replace("%20", " "))+"/"+mTypeOfSearch+"/"+lApp.getUserID_BigVersion());
				}
				// The helper gets the token and user ID for authorisation; an empty reply is
				// normalised to null so onPostExecute treats it like a failure.
				String line = Utility.getHttpURLV2(json,mToken, mUserID,mainContext);

				if(line != null && line.length() > 0){
					JsonResponse = line;
				}

				return JsonResponse;
			} catch (Exception e) {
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
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
			if (getActivity() == null) return;
			if(result != null && result.length() > 0){
				// Utility.parseJSON returns a comma-separated summary, and its first three fields
				// are taken as status code, status and message; with a null result these keep
				// their empty defaults.
				String[] parts 				= Utility.parseJSON(result).split(",");
				lStatusCode 				= parts[0];
				lStatus 					= parts[1];
				lMessage 					= parts[2];
			}
			if(result != null && result.length() > 0){
				String[] parts 				= Utility.parseJSON(result).split(",");
				lStatusCode 				= parts[0];
				lStatus 					= parts[1];
				lMessage 					= parts[2];
			}

			if((lStatus != null && lStatus.length() > 0) || (lStatusCode != null &&lStatusCode.length() > 0 && lMessage != null &&lMessage.length() > 0)){
				// The combination of status "Failed" and code "100" signs the user out. It shows
				// the server message, deletes the stored token and version rows, and opens
				// LoginMain with no transition animation.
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
					Intent i = new Intent(getActivity(), LoginMain.class);
					startActivity(i);
					getActivity().overridePendingTransition(0, 0);
				}
			}
			// Results are parsed only when the status code is "0"; any other code leaves the list
			// as it was, so earlier results stay on screen.
			if(result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")){

				parseAndSet(result);
			}


			if(mSearchResultList != null && mSearchResultList.size() > 0){
				DashBoard.sBackImageBtnInBar.setVisibility(View.VISIBLE);
				Search_result_Adapter mAdapter = new Search_result_Adapter(mSearchResultList);
				mRecyclerView.setAdapter(mAdapter);
				mRecyclerView.setItemAnimator(new DefaultItemAnimator());
				mFoundResultsTV.setText("Found "+mSearchResultList.size()+" results");
			}
		}

		/**
		 * Reads Status, Message and the Data array, and each Data element carries its own Clients,
		 * Contacts and Corporates arrays. The per-type parsing matches parseandSetJSON, and the
		 * same rule applies: an exception keeps the partial list but skips publishing it to
		 * DashBoard.
		 */
		private void parseAndSet(String result) {
			try {
				JSONObject lJsonResponse 			= new JSONObject(result);
				JSONArray lJSONLine 				;
				JSONObject lJSONObj 				;
				if( lJsonResponse != null){

					if( lJsonResponse != null){
						lStatus 					= lJsonResponse.optString("Status");
						lMessage 					= lJsonResponse.optString("Message");

						lJSONLine 					= lJsonResponse.optJSONArray("Data");
						// A fresh list is created even when Data is missing, so a reply without
						// Data clears earlier results and the count text is left unchanged.
						mSearchResultList 		= new ArrayList<SearchResult>();
						SearchResult lSearchResult;

						if(lJSONLine != null ){

							for(int j=0;j<lJSONLine.length();j++){	

								lJSONObj = lJSONLine.optJSONObject(j);

								if(lJSONObj != null ){

									mSearchResultList = new ArrayList<SearchResult>();

									JSONArray lClientsJSONArray = lJSONObj.optJSONArray("Clients");
									if(lClientsJSONArray != null && lClientsJSONArray.length() > 0){
										for(int i=0;i<lClientsJSONArray.length();i++){	
											lSearchResult = new SearchResult();
											JSONObject lJSONClientObject = lClientsJSONArray.getJSONObject(i);

											if(lJSONClientObject != null){
												lSearchResult.setClient_Code(lJSONClientObject.getString("ClientCode"));
												lSearchResult.setClient_ID(lJSONClientObject.getString("ClientID"));
												lSearchResult.setClient_Name(lJSONClientObject.getString("ClientName"));
												lSearchResult.setClientType(lJSONClientObject.getString("ClientType"));
												lSearchResult.setGeography(lJSONClientObject.getString("Geography"));
												lSearchResult.setPrimaryAccountManager(lJSONClientObject.getString("PrimaryAccountManager"));
												lSearchResult.setStatud(lJSONClientObject.getString("Status"));
												lSearchResult.setSearchType("Clients");

											}

											mSearchResultList.add(lSearchResult);
										}
									}

									JSONArray lContactsJSONArray = lJSONObj.optJSONArray("Contacts");
									if(lContactsJSONArray != null && lContactsJSONArray.length() > 0){
										for(int i=0;i<lContactsJSONArray.length();i++){	
											lSearchResult = new SearchResult();
											JSONObject lJSONClientObject = lContactsJSONArray.getJSONObject(i);

											if(lJSONClientObject != null){
												lSearchResult.setCompany(lJSONClientObject.getString("Company"));
												lSearchResult.setContact_id(lJSONClientObject.getString("ContactID"));
												lSearchResult.setContact_Name(lJSONClientObject.getString("ContactName"));
												lSearchResult.setDesignation(lJSONClientObject.getString("Designation"));
												lSearchResult.setHomeNo(lJSONClientObject.getString("HomeNo"));
												lSearchResult.setMobile_No(lJSONClientObject.getString("MobileNo"));
												lSearchResult.setOffice_No(lJSONClientObject.getString("OfficeNo"));
												lSearchResult.setOther_No(lJSONClientObject.getString("OtherNo"));
												lSearchResult.setSearchType("Contacts");

											}

											mSearchResultList.add(lSearchResult);
										}
									}

									JSONArray lCorporatesJSONArray = lJSONObj.optJSONArray("Corporates");
									if(lCorporatesJSONArray != null && lCorporatesJSONArray.length() > 0){
										for(int i=0;i<lCorporatesJSONArray.length();i++){	
											lSearchResult = new SearchResult();
											JSONObject lJSONClientObject = lCorporatesJSONArray.getJSONObject(i);

											if(lJSONClientObject != null){
												lSearchResult.setCity(lJSONClientObject.getString("City"));
												lSearchResult.setCorporateID(lJSONClientObject.getString("CorporateID"));
												lSearchResult.setCorporate_Name(lJSONClientObject.getString("CorporateName"));
												lSearchResult.setPrimaryAccountManager(lJSONClientObject.getString("PrimaryAccountManager"));
												lSearchResult.setSector(lJSONClientObject.getString("Sector"));
												lSearchResult.setStatud(lJSONClientObject.getString("Status"));
												lSearchResult.setWebsite(lJSONClientObject.getString("Website"));
												lSearchResult.setSearchType("Corporates");
											}
											mSearchResultList.add(lSearchResult);
										}
									}
								}
							}
						}
					}

				}
				// Publishes the list to DashBoard only after the whole response parsed without an
				// exception.
				DashBoard.sSearchResultList = mSearchResultList;

			} catch (Exception e) {
			}
		}
	}

}
