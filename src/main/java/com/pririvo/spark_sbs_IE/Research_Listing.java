/*
 * Shows research reports in a fragment with two lists: a paged list of all reports and a list of
 * search results. On first creation AsyncForFirstTenRecords fetches the first page into
 * mSectorReportModelList, which mAdapter shares. An upward swipe at the bottom of that list runs
 * AsyncForLazyLoading, which asks for the reports after mIndexID and appends them. The keyboard's
 * search action runs AsyncForSectorSearch, whose results fill mSearchModelList and a separate
 * adapter on mResearchLV, and the close icon switches back. Each parse also rebuilds or extends
 * the static Constants.sIDList and sNameList in step with the list on screen, and a tap opens
 * Research_Detailing_Fragment with the tapped position.
 */
package com.pririvo.spark_sbs_IE;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Research_Listing extends Fragment {

	View myView;
	Context mContext;
	Dashboard_IFL mParentActivity;
	ListView mResearchLV;
	EditText mSearchET;
	TextView mNoRecordTV;
	ListView mLazyLoadingLV;
	/**
	 * mContactId and mToken come from the application in onCreateView and go into every request;
	 * mIndexID holds the Id of the last report parsed and is the cursor for the next page.
	 */
	String mContactId,mIndexID,mToken;
	Research_Listing_Adapter mAdapter;
	LinearLayout mSearchLAyout;
	ImageView mSearchIV;

	/**
	 * Full list fetched page by page. It lives in the fragment instance, so when only the view is
	 * rebuilt, for example on return from the detail screen on the back stack, the held reports
	 * are shown again instead of fetched.
	 */
	private ArrayList<Research_Model> mSectorReportModelList = null;
	/**
	 * Results of the latest search, replaced whole by each parseSectorData call; item taps on
	 * mResearchLV index into it.
	 */
	private ArrayList<Research_Model> mSearchModelList;

	String mSearchType = "";

	/**
	 * Element count of the last page response, 0 at start; the swipe handler loads more only while
	 * it is a multiple of 10.
	 */
	int mCheck = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		myView = inflater.inflate(R.layout.research_listing_fragment, container, false);
		mContext = getActivity();
		
		// The cast requires the fragment to be hosted by DashBoard; its static header views are
		// set up for this screen.
		DashBoard lDashboardActivity = (DashBoard) getActivity();

		lDashboardActivity.closeButtonClick();

		DashBoard.sHeaderTextView.setText("Research");	

		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);

		Utility.checkVersion(mContext);

		instantiateViews();

		// The user id and token are read before any task starts, since each request builds its URL
		// and headers from them.
		SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity().getApplicationContext();
		if(lApp != null){
			mContactId = lApp.getUserID_BigVersion();
			mToken = lApp.getToken();
		}

		if(mSectorReportModelList == null){
			mSectorReportModelList = new ArrayList<Research_Model>();
		}

		// mAdapter wraps the same list object the page parsers append to, so notifyDataSetChanged
		// is enough to show new pages.
		mAdapter = new Research_Listing_Adapter(mContext, mSectorReportModelList);

		// When reports are already held they are redisplayed without a request; otherwise the
		// first page is fetched.
		if(mSectorReportModelList != null && mSectorReportModelList.size() > 0){
			setDataToList();
		}else{
			new AsyncForFirstTenRecords().execute("");
		}

		mLazyLoadingLV.setOnTouchListener(new View.OnTouchListener() {
			// Y of the last ACTION_DOWN, compared with the Y at ACTION_UP to tell the direction of
			// the swipe.
			float height;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				float lHeight = event.getY();

				if (action == MotionEvent.ACTION_DOWN) {
					height = lHeight;

				} else if (action == MotionEvent.ACTION_UP) {
					// Only a release above the press point counts, meaning the finger moved up and
					// pushed the list toward its end; equal Y values are ignored as well.
					if (!(height < lHeight)) {
						if (height > lHeight) {

							// Lazy loading code here
							if (mLazyLoadingLV.getChildCount() != 0 && mLazyLoadingLV.getLastVisiblePosition() == (mLazyLoadingLV.getAdapter().getCount() - 1) &&
									mLazyLoadingLV.getChildAt(mLazyLoadingLV.getChildCount() -1).getBottom() <= mLazyLoadingLV.getHeight()) {

								// With mCheck at 10 after a full first page the next page is
								// requested; a page of 7 gives a remainder of 7 and stops further
								// requests.
								if (mCheck % 10 == 0) {

									new AsyncForLazyLoading().execute("");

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

		if(mSearchIV != null){
			mSearchIV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View pArg0) {
					try{
						// The keyboard is hidden through whichever view has focus; with no focused
						// view there is nothing to hide.
						View view = getActivity().getCurrentFocus();
						if (view != null) {  
							InputMethodManager inputManager = (InputMethodManager)  getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
							inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
						}
						mSearchLAyout.setVisibility(View.GONE);
						mNoRecordTV.setVisibility(View.GONE);
						// Returns to the full paged list and restores the shared ID and name lists
						// to match it.
						setDataToList();
					}catch(Exception e){}
				}
			});
		}

		// The keyboard's search key runs the search on the typed text.
		if(mSearchET != null){
			mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if(actionId == EditorInfo.IME_ACTION_SEARCH){
						// The text is trimmed first; blank text is still sent and leaves an empty
						// last path segment.
						new AsyncForSectorSearch().execute(mSearchET.getText().toString().trim());
						return true;
					}
					return false;
				}
			});
		}

		if(mResearchLV != null){
			mResearchLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pPosition, long id) {

					// Positions index mSearchModelList, which parseSectorData filled in the same
					// order as Constants.sIDList, so the Position argument matches that list too.
					if(mSearchModelList != null && pPosition >= 0){

						Research_Model lSectorModel = mSearchModelList.get(pPosition);

						if(lSectorModel != null){

							String lId = lSectorModel.getId();
							// Rows without an Id, where optString gave an empty string for a
							// missing key, open nothing.
							if(!TextUtils.isEmpty(lId)){

								FragmentTransaction fragmentTransaction =
										getActivity().getSupportFragmentManager().beginTransaction();

								Research_Detailing_Fragment frag =
										new Research_Detailing_Fragment();

								Bundle lPositionBundle = new Bundle();
								lPositionBundle.putInt("Position", pPosition);
								lPositionBundle.putString("FirstTime", "YES");
								frag.setArguments(lPositionBundle);

								// The listing goes onto the back stack so Back returns to it; its
								// fields, the held reports included, survive while only the view
								// is rebuilt.
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.replace(R.id.containerView, frag,
										"ResearchDetailing").commit();
							}
						}
					}
				}
			});
		}

		if(mLazyLoadingLV != null){
			mLazyLoadingLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pPosition, long id) {

					// Same as the search list handler, but positions index the full list, which
					// the page parsers and setDataToList keep in step with Constants.sIDList.
					if(mSectorReportModelList != null && pPosition >= 0){

						Research_Model lSectorModel = mSectorReportModelList.get(pPosition);

						if(lSectorModel != null){

							String lId = lSectorModel.getId();
							if(!TextUtils.isEmpty(lId)){

								FragmentTransaction fragmentTransaction =
										getActivity().getSupportFragmentManager().beginTransaction();

								Research_Detailing_Fragment frag =
										new Research_Detailing_Fragment();

								Bundle lPositionBundle = new Bundle();
								lPositionBundle.putInt("Position", pPosition);
								lPositionBundle.putString("FirstTime", "YES");
								frag.setArguments(lPositionBundle);

								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.replace(R.id.containerView, frag,
										"ResearchDetailing").commit();
							}
						}
					}
				}
			});
		}

		return myView;
	}

	/**
	 * Looks up the views in myView, so it must run after inflation; the listener setup later
	 * checks each view for null.
	 */
	private void instantiateViews(){

		try{
			mResearchLV = (ListView)myView.findViewById(R.id.researchListView);

			mNoRecordTV = (TextView)myView.findViewById(R.id.noRecordsTV);
			mLazyLoadingLV = (ListView)myView.findViewById(R.id.LazyLoadingLV);

			mSearchET = (EditText)myView.findViewById(R.id.searchET);
			mSearchLAyout = (LinearLayout)myView.findViewById(R.id.searchLayout);

			mSearchIV = (ImageView)myView.findViewById(R.id.closeBtn);

		}catch(Exception e){}

	}

	/**
	 * Builds a fresh mSearchModelList from a search response, replaces the shared ID and name
	 * lists with the results' Ids and report names index for index, then shows the results.
	 * Missing top-level keys read as empty strings, but a missing key inside Author makes
	 * getString throw, and the catch then drops the rest of the parse, the display step included.
	 */
	private void parseSectorData(JSONArray pData){

		try{
			mSearchModelList = new ArrayList<Research_Model>();

			Constants.sIDList = new ArrayList<String>();
			Constants.sNameList = new ArrayList<String>();

			for(int i=0;i<pData.length();i++){

				Research_Model lResearchModel = new Research_Model();

				JSONObject lJsonObj = pData.getJSONObject(i);

				if(lJsonObj != null){

					lJsonObj.optString("Attachments");
					String lCompany = lJsonObj.optString("Company");
					String lCurrentPrice = lJsonObj.optString("CurrentPrice");
					String lDate = lJsonObj.optString("Date");
					String lDescription = lJsonObj.optString("Notes");
					String lId = lJsonObj.optString("Id");
					lJsonObj.optString("LeadAuthor");
					String lProduct = lJsonObj.optString("Product");
					String lRecommendation = lJsonObj.optString("Recommendation");
					String lReportName = lJsonObj.optString("ReportName");
					String lSector = lJsonObj.optString("Sector");
					lJsonObj.optString("SubAuthor");
					lJsonObj.optString("TargetPrice");
					String lTitle = lJsonObj.optString("Title");
					lJsonObj.optString("ThumbNail");
					String lmVideoLink = lJsonObj.optString("VideoLink");
					String lContentType = lJsonObj.optString("ContentType");

					JSONObject lJsonObjAuthor = lJsonObj.optJSONObject("Author");

					// Author details, and the video link with them, are set only when an Author
					// object is present.
					if(lJsonObjAuthor != null){

						String lName = lJsonObjAuthor.getString("Name");
						lJsonObjAuthor.getString("Department");
						String lEmailId = lJsonObjAuthor.getString("EmailId");
						String lMobile = lJsonObjAuthor.getString("Mobile");
						String lUserId = lJsonObjAuthor.getString("UserId");

						lResearchModel.setLeadAuthorID(lUserId);
						lResearchModel.setLeadAuthor(lName);
						lResearchModel.setAuthorEmail(lEmailId);
						lResearchModel.setAuthorMobile(lMobile);
						lResearchModel.setmVideoLink(lmVideoLink);
					}
					
					lResearchModel.setTitle(lTitle);
					lResearchModel.setCompany(lCompany);
					lResearchModel.setContentType(lContentType);
					lResearchModel.setSector(lSector);
					lResearchModel.setCurrentPrice(lCurrentPrice);
					lResearchModel.setDate(lDate);
					lResearchModel.setDescription(lDescription);
					lResearchModel.setId(lId);
					lResearchModel.setProduct(lProduct);
					lResearchModel.setRecommendation(lRecommendation);
					lResearchModel.setReportName(lReportName);

					Constants.sIDList.add(lId);
					Constants.sNameList.add(lReportName);

				}

				mSearchModelList.add(lResearchModel);
			}

			setSearchDataToList(); 

		}catch(Exception e){}
	}

	/**
	 * Shows the full paged list when it holds any report; otherwise both lists are hidden and the
	 * no-records text is shown.
	 */
	private void setDataToList(){

		try{
			if(mSectorReportModelList != null && mSectorReportModelList.size() > 0){

				mNoRecordTV.setVisibility(View.GONE);
				mResearchLV.setVisibility(View.GONE);
				mLazyLoadingLV.setVisibility(View.VISIBLE);
				// mAdapter is attached here, so later pages notify the adapter the list shows.
				mLazyLoadingLV.setAdapter(mAdapter);
				// a search replaced the shared ID and name lists: they describe the full list's reports again
				Constants.sIDList = new ArrayList<String>();
				Constants.sNameList = new ArrayList<String>();
				for (Research_Model lModel : mSectorReportModelList) {
					Constants.sIDList.add(lModel.getId());
					Constants.sNameList.add(lModel.getReportName());
				}

			}else{

				mResearchLV.setVisibility(View.GONE);
				mLazyLoadingLV.setVisibility(View.GONE);
				mNoRecordTV.setVisibility(View.VISIBLE);
			}
		}catch(Exception e){}
	}

	/**
	 * Shows search results in mResearchLV with their own adapter and hides the paged list. With no
	 * results a toast is shown and both lists are hidden, while mNoRecordTV keeps its current
	 * visibility.
	 */
	private void setSearchDataToList(){

		try{
			if(mSearchModelList != null && mSearchModelList.size() > 0){

				mResearchLV.setVisibility(View.VISIBLE);
				mLazyLoadingLV.setVisibility(View.GONE);
				mResearchLV.setAdapter(new Research_Listing_Adapter(mContext, mSearchModelList));

			}else{
				Utility.showToast("No reports found matching your search", mContext);
				mResearchLV.setVisibility(View.GONE);
				mLazyLoadingLV.setVisibility(View.GONE);
			}
		}catch(Exception e){}
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

	}

	/**
	 * Sends the search text with the contact id and hands a parsed response to parseSectorData;
	 * failures are reported by toast.
	 */
	private class AsyncForSectorSearch extends AsyncTask<String, Integer, String>{

		/**
		 * Built when the task is constructed on the UI thread, so getActivity() must be non-null
		 * then; shown in onPreExecute and dismissed when the response arrives.
		 */
		ProgressDialog mDialog = new ProgressDialog(getActivity());
		String mUserID;

		@Override
		protected void onPreExecute() {
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String lResponse = null;
			String lSearchText = "";
			try{
				SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity().getApplicationContext();
				if(lApp != null){
					// The user id is read again for the request, while mContactId and mToken come
					// from the fragment fields.
					mUserID = lApp.getUserID_BigVersion();
				}

				lSearchText = params[0];

				// For example "tata motors" encodes to "tata+motors" and becomes "tata%20motors",
				// while a typed plus is encoded as %2B and is left alone by the replace.
				if(!TextUtils.isEmpty(lSearchText)){
					// Escaping the text for the url, with spaces as the %20 Ascii character code since url does not accept spaces
					lSearchText = URLEncoder.encode(lSearchText, "UTF-8").replace("+", "%20");
				}

				// The search text is escaped so that it stays a single path segment.
				URL lUrl = new URL(Constants.sURL+Constants.sVersionNumber+"/"+Constants.sSearchMethodName+"/"+ mContactId+"/"+lSearchText);

				// Any exception from URL building or the request leaves lResponse null, which
				// onPostExecute treats as a failed call.
				lResponse = Utility.getHttpURLV2(lUrl, mToken, mUserID, mContext);

			}catch(Exception e){}

			return lResponse;
		}

		@Override
		protected void onPostExecute(String result) {

			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}

			// Null or empty responses and the connection-failure text skip parsing; a null array
			// from parseWebResponseAndGetData leaves the screen as it was.
			if(!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("Unable to connect")){

				JSONArray lJsonArray = Utility.parseWebResponseAndGetData(result, mContext);

				if(lJsonArray != null){
					parseSectorData(lJsonArray);
				}

			}else{
				// The toast shows the response text itself, so the user sees the
				// connection-failure message.
				Utility.showToast(result, mContext);
			}
		}
	}

	/**
	 * Requests the reports after mIndexID and appends them to mSectorReportModelList; failures are
	 * ignored silently.
	 */
	private class AsyncForLazyLoading extends AsyncTask<String, Integer, String>{

		ProgressDialog mDialog = new ProgressDialog(getActivity());
		String mUserID;

		@Override
		protected void onPreExecute() {
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String lResponse = null;
			try{

				SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity().getApplicationContext();
				if(lApp != null){
					mUserID = lApp.getUserID_BigVersion();
				}

				// mIndexID is the Id of the last report parsed by either page parser, so each
				// request continues where the previous page ended.
				URL lUrl = new URL(Constants.sURL+Constants.sVersionNumber+"/" + Constants.sResearchLazyLoadingMethodName +"/"+ mContactId+"/"+mIndexID);

				lResponse = Utility.getHttpURLV2(lUrl, mToken, mUserID, mContext);


			}catch(Exception e){}

			return lResponse;
		}

		@Override
		protected void onPostExecute(String result) {

			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}

			if(!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("Unable to connect")){

				JSONArray lJsonArray = Utility.parseWebResponseAndGetData(result, mContext);

				if(lJsonArray != null){
					parseSectorDataNew(lJsonArray);
				}

			}
		}

		/**
		 * Runs on the UI thread from onPostExecute. It keeps the shared lists if they exist and
		 * appends to them, index-aligned with mSectorReportModelList, then refreshes mAdapter or
		 * attaches it.
		 */
		private void parseSectorDataNew(JSONArray pData) {

			try {

				if(Constants.sIDList == null){
					Constants.sIDList = new ArrayList<String>();
					Constants.sNameList = new ArrayList<String>();
				}

				// Counts every element, the skipped first one included: a response of 10 elements
				// adds 9 reports and sets mCheck to 10, so the swipe handler may still request
				// another page.
				mCheck = pData.length();

				// GetRecentResearchBy answers the report with mIndexID first, and that one is held
				// already: the new records start at element 1.
				for (int i = 1; i < pData.length(); i++) {

					Research_Model lSectorModel = new Research_Model();

					JSONObject lJsonObj = pData.getJSONObject(i);

					if(lJsonObj != null){

						lJsonObj.optString("Attachments");
						String lCompany = lJsonObj.optString("Company");
						String lCurrentPrice = lJsonObj.optString("CurrentPrice");
						String lDate = lJsonObj.optString("Date");
						String lDescription = lJsonObj.optString("Notes");
						String lId = lJsonObj.optString("Id");
						lJsonObj.optString("LeadAuthor");
						String lProduct = lJsonObj.optString("Product");
						String lRecommendation = lJsonObj.optString("Recommendation");
						String lReportName = lJsonObj.optString("ReportName");
						String lSector = lJsonObj.optString("Sector");
						lJsonObj.optString("SubAuthor");
						lJsonObj.optString("TargetPrice");
						String lTitle = lJsonObj.optString("Title");
						lJsonObj.optString("ThumbNail");
						String lmVideoLink = lJsonObj.optString("VideoLink");
						String lContentType = lJsonObj.optString("ContentType");

						JSONObject lJsonObjAuthor = lJsonObj.optJSONObject("Author");

						if(lJsonObjAuthor != null){

							String lName = lJsonObjAuthor.getString("Name");
							lJsonObjAuthor.getString("Department");
							String lEmailId = lJsonObjAuthor.getString("EmailId");
							String lMobile = lJsonObjAuthor.getString("Mobile");
							String lUserId = lJsonObjAuthor.getString("UserId");

							lSectorModel.setLeadAuthorID(lUserId);
							lSectorModel.setLeadAuthor(lName);
							lSectorModel.setAuthorEmail(lEmailId);
							lSectorModel.setAuthorMobile(lMobile);
							lSectorModel.setmVideoLink(lmVideoLink);
						}

						lSectorModel.setTitle(lTitle);
						lSectorModel.setCompany(lCompany);
						lSectorModel.setContentType(lContentType);
						lSectorModel.setSector(lSector);
						lSectorModel.setCurrentPrice(lCurrentPrice);
						lSectorModel.setDate(lDate);
						lSectorModel.setDescription(lDescription);
						lSectorModel.setId(lId);
						lSectorModel.setProduct(lProduct);
						lSectorModel.setRecommendation(lRecommendation);
						lSectorModel.setReportName(lReportName);

						Constants.sIDList.add(lId);
						Constants.sNameList.add(lReportName);

						// Advances the cursor to this report so the next lazy request starts after
						// it.
						mIndexID = lId;

					}
					mSectorReportModelList.add(lSectorModel);
				}

				// Rows on screen mean the adapter is attached and only needs refreshing; no rows
				// means the adapter is attached and the list shown here; an empty list shows the
				// no-records text.
				if (mSectorReportModelList != null && mSectorReportModelList.size() > 0 && mLazyLoadingLV.getChildCount() != 0) {

					if (mAdapter != null) {

						// onPostExecute already runs on the UI thread, so runOnUiThread runs this
						// block at once.
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {

								try {

									mAdapter.notifyDataSetChanged();

									if(mLazyLoadingLV != null){
										mLazyLoadingLV.invalidateViews();
									}

								} catch (Exception e) {
								}

							}
						});

					}

				} else if (mSectorReportModelList != null && mSectorReportModelList.size() > 0 && mLazyLoadingLV.getChildCount() == 0) {
					try {
						mLazyLoadingLV.setVisibility(View.VISIBLE);
						mNoRecordTV.setVisibility(View.GONE);
						mResearchLV.setVisibility(View.GONE);
						mLazyLoadingLV.setAdapter(mAdapter);
					} catch (Exception e) {
					}
				} else {
					mResearchLV.setVisibility(View.GONE);
					mLazyLoadingLV.setVisibility(View.GONE);
					mNoRecordTV.setVisibility(View.VISIBLE);
					
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Fetches the first page for the contact and starts the paged list; on failure only the dialog
	 * is dismissed.
	 */
	private class AsyncForFirstTenRecords extends AsyncTask<String, Integer, String>{

		ProgressDialog mDialog = new ProgressDialog(getActivity());
		String mUserID;

		@Override
		protected void onPreExecute() {
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String lResponse = null;
			try{

				SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity().getApplicationContext();
				if(lApp != null){
					mUserID = lApp.getUserID_BigVersion();
				}

				// Unlike the search and lazy requests, this method name is written into the URL
				// instead of read from Constants.
				URL lUrl = new URL(Constants.sURL+Constants.sVersionNumber+"/GetSectorStockWiseReportsTop10/"+ mContactId);

				lResponse = Utility.getHttpURLV2(lUrl, mToken, mUserID, mContext);


			}catch(Exception e){}

			return lResponse;
		}

		@Override
		protected void onPostExecute(String result) {

			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}

			if(!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("Unable to connect")){

				JSONArray lJsonArray = Utility.parseWebResponseAndGetData(result, mContext);

				if(lJsonArray != null){
					parseSectorDataNew(lJsonArray);
				}

			}
		}

		/**
		 * Unlike the lazy parser, it resets the shared ID and name lists, reads every element from
		 * index 0, and takes the Author name and id from the Title and ID keys.
		 */
		private void parseSectorDataNew(JSONArray pData) {

			try {

				Constants.sIDList = new ArrayList<String>();
				Constants.sNameList = new ArrayList<String>();

				// A first page of 10 elements gives mCheck 10, which allows the first lazy load;
				// fewer than 10 leaves a remainder and no more pages are requested.
				mCheck = pData.length();

				for (int i = 0; i < pData.length(); i++) {

					Research_Model lSectorModel = new Research_Model();

					JSONObject lJsonObj = pData.getJSONObject(i);

					if(lJsonObj != null){

						lJsonObj.optString("Attachments");
						String lCompany = lJsonObj.optString("Company");
						String lCurrentPrice = lJsonObj.optString("CurrentPrice");
						String lDate = lJsonObj.optString("Date");
						String lDescription = lJsonObj.optString("Notes");
						String lId = lJsonObj.optString("Id");
						lJsonObj.optString("LeadAuthor");
						String lProduct = lJsonObj.optString("Product");
						String lRecommendation = lJsonObj.optString("Recommendation");
						String lReportName = lJsonObj.optString("ReportName");
						String lSector = lJsonObj.optString("Sector");
						lJsonObj.optString("SubAuthor");
						lJsonObj.optString("TargetPrice");
						String lTitle = lJsonObj.optString("Title");
						lJsonObj.optString("ThumbNail");
						String lmVideoLink = lJsonObj.optString("VideoLink");
						String lContentType = lJsonObj.optString("ContentType");

						JSONObject lJsonObjAuthor = lJsonObj.optJSONObject("Author");

						if(lJsonObjAuthor != null){

							String lName = lJsonObjAuthor.getString("Title");
							lJsonObjAuthor.getString("Department");
							String lEmailId = lJsonObjAuthor.getString("EmailId");
							String lMobile = lJsonObjAuthor.getString("Mobile");
							String lUserId = lJsonObjAuthor.getString("ID");

							lSectorModel.setLeadAuthorID(lUserId);
							lSectorModel.setLeadAuthor(lName);
							lSectorModel.setAuthorEmail(lEmailId);
							lSectorModel.setAuthorMobile(lMobile);
							lSectorModel.setmVideoLink(lmVideoLink);
						}

						lSectorModel.setTitle(lTitle);
						lSectorModel.setCompany(lCompany);
						lSectorModel.setContentType(lContentType);
						lSectorModel.setSector(lSector);
						lSectorModel.setCurrentPrice(lCurrentPrice);
						lSectorModel.setDate(lDate);
						lSectorModel.setDescription(lDescription);
						lSectorModel.setId(lId);
						lSectorModel.setProduct(lProduct);
						lSectorModel.setRecommendation(lRecommendation);
						lSectorModel.setReportName(lReportName);

						Constants.sIDList.add(lId);
						Constants.sNameList.add(lReportName);

						// After the loop this holds the last report's Id, the cursor for
						// AsyncForLazyLoading.
						mIndexID = lId;

					}
					mSectorReportModelList.add(lSectorModel);
				}

				// On first creation the lazy list has no adapter and no rows, so a non-empty first
				// page takes the second branch, attaching mAdapter and showing the list.
				if (mSectorReportModelList != null && mSectorReportModelList.size() > 0 && mLazyLoadingLV.getChildCount() != 0) {

					if (mAdapter != null) {

						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {

								try {

									mAdapter.notifyDataSetChanged();

									if(mResearchLV != null){
										mResearchLV.invalidateViews();
									}

								} catch (Exception e) {
								}

							}
						});

					}

				} else if (mSectorReportModelList != null && mSectorReportModelList.size() > 0 && mLazyLoadingLV.getChildCount() == 0) {
					try {
						mLazyLoadingLV.setVisibility(View.VISIBLE);
						mNoRecordTV.setVisibility(View.GONE);
						mResearchLV.setVisibility(View.GONE);
						mLazyLoadingLV.setAdapter(mAdapter);
					} catch (Exception e) {
					}
				} else {
					mResearchLV.setVisibility(View.GONE);
					mLazyLoadingLV.setVisibility(View.GONE);
					mNoRecordTV.setVisibility(View.VISIBLE);
					
				}
			} catch (Exception e) {

			}
		}
	}

}
