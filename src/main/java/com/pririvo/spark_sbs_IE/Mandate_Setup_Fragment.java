/*
 * Builds a mandate setup screen where the user picks contacts, an assignee, and activities with a
 * frequency and a count, then posts them all as one JSON request. When the device is online at
 * creation, it starts the frequency and assign-to downloads. The frequency task then starts the
 * activity-type download, so the activity rows are drawn with whatever frequency list was loaded.
 * Each keystroke in the contact field starts a search whose results fill name-keyed maps and the
 * autocomplete adapter. Every network task reloads user id, domain and token from the application,
 * and a reply of Failed with code 100 clears the stored login and opens the login screen.
 */
package com.pririvo.spark_sbs_IE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.Log_Activity_Model;
import com.pririvo.spark_sbs_IE.modelClasses.ServiceReportContactAutoCompleteModel;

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
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Needs to sit in a DashBoard activity: onAttach casts the context to DashBoard and onCreateView
 * casts getActivity() to it, so any other host fails with a ClassCastException.
 */
public class Mandate_Setup_Fragment extends Fragment {
	View mRootView;
	DashBoard mainContext;
	/**
	 * These three are overwritten from the application by every background task before it builds
	 * its URL or request headers, so they hold whatever the last task to start its background work
	 * loaded.
	 */
	String mToken;
	String mUserID;
	String mDomain;
	AutoCompleteTextView mContactAutoComplete;
	/**
	 * Last text typed in the contact field. AsynClassForContactList reads it when its background
	 * work runs rather than taking it from its parameters, so a later keystroke can replace it
	 * before an earlier search sends its request.
	 */
	String mSearchContact;
	ServiceReportContactAutoCompleteModel mServiceReportContactAutoCompleteModel;
	ServiceReportContactAutoComplete_Adapter mServiceReportContactAutoComplete_Adapter;
	ArrayList<ServiceReportContactAutoCompleteModel> mServiceReportContactAutoCompleteModel_List;
	/**
	 * Contact name to contact id. Every search adds to it and nothing clears it, so a name picked
	 * from an earlier search still resolves at save time. If two contacts share a name, the id
	 * seen last replaces the one stored before.
	 */
	HashMap<String, String> mContactHashmap;
	/**
	 * Contact name to designation and, in the next map, name to company, both filled by the search
	 * parser and read only to build the subtitle of each selected contact row.
	 */
	HashMap<String, String> mContactDesignationHashmap;
	HashMap<String, String> mContactClientHashmap;
	LinearLayout mLayoutTag;
	/**
	 * Names the user has picked, in the order picked, without duplicates. It feeds the drawn
	 * contact rows, the validation and the contactIDs field of the saved request.
	 */
	ArrayList<String> mContactDynamicList;
	Spinner mAssignToSpinner;
	/**
	 * Spinner titles for the assignee, always starting with Select, with a parallel map from title
	 * to server ID in which Select maps to "0".
	 */
	ArrayList<String> mAssignToList;
	HashMap<String, String> mAssignToHashMap;
	/**
	 * Frequency labels exactly as the server sent them. Each activity row's spinner uses them as
	 * its adapter data.
	 */
	ArrayList<String> mFrequencyList;
	ArrayList<String> mSpinner_List;
	List<EditText> mMeetingNumber_List;
	/**
	 * Activity models parsed from the server. Each drawn row's checkbox, spinner and count field
	 * hold one element as their tag and write the user's choices straight into it.
	 */
	ArrayList<Log_Activity_Model> Log_Activity_ArrayList;
	Log_Activity_Model mLog_Activity_Model;
	LinearLayout mMultipleActivities_Layout;
	TextView mSaveBtn,mCancelBtn;
	
	/**
	 * The framework re-creates fragments through this public no-argument constructor, so it must
	 * stay.
	 */
	public Mandate_Setup_Fragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.mandate_setup_fragment, container, false);

		// Updates the shared header views that DashBoard exposes as static fields, then asks the
		// host activity to run its close-button handling before this screen's own views are set
		// up.
		DashBoard.sHeaderTextView.setText("Mandate Setup");
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
		DashBoard lDashboardActivity = (DashBoard) getActivity();
		lDashboardActivity.closeButtonClick();
		
		// Must run before the listeners below, because it looks up every view this method later
		// uses.
		instantiateViews();

		// With no connection, no download starts: the assignee spinner gets no adapter and no
		// activity rows are drawn, so only contact search can fill the form later.
		if(Utility.isConnectingToInternet(mainContext)){
			AsynClassForFrequency lAsynClass = new AsynClassForFrequency();
			lAsynClass.execute("");
			AsynClassForAssignTo lTs= new AsynClassForAssignTo();
			lTs.execute("");
		}

		// The contact maps are created here rather than in the search task, so that results from
		// every search build up in the same maps over the life of the view.
		mContactHashmap = new HashMap<String, String>();
		mContactDesignationHashmap = new HashMap<String, String>();
		mContactClientHashmap = new HashMap<String, String>();

		mContactAutoComplete.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				String newText = s.toString();
				// A search starts for every change that leaves at least one character, so typing
				// "abc" can start three overlapping searches. The adapter from whichever one
				// finishes last stays on the field.
				if(newText.length() >=1){

					mSearchContact = newText;
					if(Utility.isConnectingToInternet(mainContext)){
						AsynClassForContactList lSearch = new AsynClassForContactList();
						lSearch.execute(mSearchContact);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});	
		
		// Created before the item-click listener below, which adds to it and to nothing else.
		mContactDynamicList = new ArrayList<String>();

		mContactAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if ((mContactAutoComplete.getText().toString()) != null && mContactAutoComplete.getText().toString().length() > 0) {
					// Hides the soft keyboard only when some view has focus, because the window
					// token comes from that focused view.
					View view1 = getActivity().getCurrentFocus();
					if (view1 != null) {
						InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(view1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					String match = mContactAutoComplete.getText().toString();
					// A name already in the list is not added again and the user sees a toast. The
					// field is cleared either way, so picking the same suggestion twice leaves one
					// row.
					if(match != null && match.length() > 0 && mContactDynamicList.contains(match)){
						Toast.makeText(getActivity(), "This contact has already been selected.", Toast.LENGTH_LONG).show();
					} else {
						mContactDynamicList.add(mContactAutoComplete.getText().toString());
					}
					mContactAutoComplete.setText("");
					mContactAutoComplete.setHint("Search Contact");

					// Rebuilds every contact row from the list. This runs after each pick, whether
					// or not the pick was a duplicate.
					if(mContactDynamicList != null && mContactDynamicList.size() > 0){
						drawDynamicContact();
					}
				}
			}
		});
		
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {						
				try {
					// Leaves the screen by popping the fragment back stack, and any exception from
					// doing so is ignored.
					getActivity().getSupportFragmentManager().popBackStack();
				} catch (Exception e) { }
			}
		});	
		
		mSaveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {	
				try {
					// A save request is sent only after isValidate accepts the form. isValidate
					// shows its own toast for the first rule the form breaks.
					if(isValidate()){						
						AsynClassForSaveMandateBigVersion lAsynClass = new AsynClassForSaveMandateBigVersion();
						lAsynClass.execute("");
					}
				} catch (Exception e) { }

			}
		});		
		
		
		 // Sends one screen-view analytics hit each time the view is created, including when the
		 // user comes back from the back stack.
		 handleScreenTrackingAnalytics();
		
		return mRootView;
	
	}
	
	/**
	 * Checks the rules in order and stops at the first one broken, showing its toast: at least one
	 * contact is picked, the assignee is not the Select entry, and, if activities were loaded, at
	 * least one is checked. Each checked activity also needs a frequency and a count that is
	 * neither empty nor "0".
	 */
	private boolean isValidate(){
		try {
			if(mContactDynamicList == null || mContactDynamicList.size() == 0){
				Utility.showToast("Please enter contact to continue", mainContext);
				return false;
			}else if(mAssignToSpinner != null && mAssignToSpinner.getSelectedItem()!= null && mAssignToSpinner.getSelectedItem().toString().equalsIgnoreCase("select")){
				Utility.showToast("Please choose assign To to continue", mainContext);
				return false;
			} 
			
			// With no activity list loaded at all, the activity rules are skipped. An empty save
			// can then still pass on contacts and assignee alone.
			if(Log_Activity_ArrayList != null && Log_Activity_ArrayList.size() > 0){				
				int count = 0;
	            for(int i = 0; i < Log_Activity_ArrayList.size(); i++){
	            	Log_Activity_Model lModel = Log_Activity_ArrayList.get(i);
	                if (lModel != null) {
	                    boolean lIsMarked = lModel.ismIsSelected();
	                    if (lIsMarked) {
	                    	count = count + 1;
	                    	String lFreqString = lModel.getFrequency();
	                    	String lAcivityCount = lModel.getActivityCount();
	                    	if(TextUtils.isEmpty(lFreqString)){
	    						Utility.showToast("Please select frequency to continue", mainContext);
	    						return false;
	    					} else if(TextUtils.isEmpty(lAcivityCount) || lAcivityCount.equals("0")){
	    						Utility.showToast("Please enter activity count to continue", mainContext);
	    						return false;
	    					}
		                }
	            	}
	            }
	    		// count is the number of checked rows. Zero here means rows exist but none is
	    		// ticked.
	    		if(count == 0){
	    			Utility.showToast("Please choose atleast one activity to continue", mainContext);
			   	    return false;
			   	 } 
			}
			return true;
		} catch (Exception e) {
			return true;
		} 
	}
	
	private void handleScreenTrackingAnalytics() {
		// The hosting activity's Application must be SmartBrokerApplication, which supplies the
		// analytics tracker.
		SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName("Mandate_Setup_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// mainContext is set only when the context is an Activity. Many calls later use it as a
		// Context and as the DashBoard host.
		if(context instanceof Activity){
			mainContext=(DashBoard)context;
		}
	}
	
	private void instantiateViews(){
		mContactAutoComplete = (AutoCompleteTextView)mRootView.findViewById(R.id.ContactAutoComplete);
		mLayoutTag = (LinearLayout)mRootView.findViewById(R.id.multipleContactLayout);
		mAssignToSpinner = (Spinner)mRootView.findViewById(R.id.AssignToSpinner);
		mMultipleActivities_Layout = (LinearLayout) mRootView.findViewById(R.id.multipleActivities);
		
		// Fixed frequency labels. The frequency spinners shown in the activity rows use
		// mFrequencyList from the server, not this list.
		mSpinner_List = new ArrayList<String>();
		mSpinner_List.add("Daily");
		mSpinner_List.add("Weekly");
		mSpinner_List.add("Monthly");
		mSpinner_List.add("Quaterly");
		mSpinner_List.add("Half Yearly");
		mSpinner_List.add("Yearly");
		
		mSaveBtn = (TextView) mRootView.findViewById(R.id.saveBtn);
		mCancelBtn = (TextView) mRootView.findViewById(R.id.cancelBtn);
	}
	
	/**
	 * Invoking linear layout to draw dynamically and adding data
	 */
	protected void drawDynamicContact() {
		mLayoutTag.setVisibility(View.VISIBLE);
		mLayoutTag.setPadding(5, 5, 5, 5);

		if (mLayoutTag.getChildCount() > 0) {
			mLayoutTag.removeAllViews();
		}
		// Each row is a vertical wrapper holding a horizontal row plus a 10px white separator. In
		// the row, a small spacer, the name-and-subtitle column, a hidden spacer, the remove icon
		// and an invisible icon sit side by side.
		for (int j = 0; j < mContactDynamicList.size(); j++) {
			LinearLayout layoutView = new LinearLayout(getActivity());
			final View Separtor = new LinearLayout(getActivity());
			LinearLayout.LayoutParams lParamView = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutView.setLayoutParams(lParamView);
			layoutView.setOrientation(LinearLayout.VERTICAL);

			LinearLayout layout = new LinearLayout(getContext());

			LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2);
			layout.setLayoutParams(lParam);

			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setBackgroundColor(Color.parseColor("#F7F7F7"));

			final TextView spaceTv = new TextView(getContext());
			LinearLayout.LayoutParams lParamSpaceTv = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT);
			// Width is 0 with a weight, so the row's free width is shared by weight. The spacer
			// gets 0.05, the text column 1.05 and the remove icon 0.02, so about 93 percent of the
			// free width goes to the text column.
			lParamSpaceTv.weight = 0.05f;
			spaceTv.setLayoutParams(lParamSpaceTv);
			spaceTv.setSingleLine(true);
			spaceTv.setEllipsize(TextUtils.TruncateAt.END);
			spaceTv.setTextColor(Color.parseColor("#000000"));
			
			LinearLayout layoutVertical = new LinearLayout(getContext());
			LinearLayout.LayoutParams lParamVertical = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT);
			lParamVertical.weight = 1.05f;
			layoutVertical.setLayoutParams(lParamVertical);
			layoutVertical.setOrientation(LinearLayout.VERTICAL);
						
			final TextView participantNameTv = new TextView(getContext());
			LinearLayout.LayoutParams lParamBtn = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lParamBtn.setMargins(0, 20, 0, 10);
			participantNameTv.setLayoutParams(lParamBtn);
			participantNameTv.setSingleLine(true);
			participantNameTv.setTextSize(13);
			participantNameTv.setEllipsize(TextUtils.TruncateAt.END);
			participantNameTv.setTextColor(Color.parseColor("#000000"));
			String newText = mContactDynamicList.get(j).toString();
			participantNameTv.setText(newText);
			participantNameTv.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
			
			final TextView DesignationClientNameTv = new TextView(getContext());
			LinearLayout.LayoutParams lParamDesignationClient = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lParamDesignationClient.setMargins(0, 10, 0, 20);
			DesignationClientNameTv.setLayoutParams(lParamDesignationClient);
			DesignationClientNameTv.setSingleLine(true);
			DesignationClientNameTv.setTextSize(10);
			DesignationClientNameTv.setEllipsize(TextUtils.TruncateAt.END);
			DesignationClientNameTv.setTextColor(Color.parseColor("#4A4A4A"));
			
			// The subtitle reads "designation @ company" from the search maps. If the name is
			// missing from a map, Java string concatenation puts the text "null" in that place.
			String newTextDesignClient = mContactDesignationHashmap.get(newText) + " @ " + mContactClientHashmap.get(newText);
			DesignationClientNameTv.setText(newTextDesignClient);
			DesignationClientNameTv.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);

			final TextView SpaceTv = new TextView(getContext());
			LinearLayout.LayoutParams lParamSpace = new LinearLayout.LayoutParams(
					0, 90 );
			lParamSpace.weight = 0.2f;
			lParamSpace.setMargins(15, 0, 15, 0);
			SpaceTv.setLayoutParams(lParamSpace);
			SpaceTv.setSingleLine(true);
			SpaceTv.setTextSize(13);
			SpaceTv.setEllipsize(TextUtils.TruncateAt.END);
			SpaceTv.setTextColor(Color.parseColor("#000000"));
			// This spacer and the right-hand icon below are added to the row but never shown: one
			// is GONE and the other INVISIBLE.
			SpaceTv.setVisibility(View.GONE);

			LinearLayout.LayoutParams lParamSepartor = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 10);
			Separtor.setLayoutParams(lParamSepartor);
			Separtor.setBackgroundColor(Color.parseColor("#FFFFFF"));

			final ImageView closeImage = new ImageView(getActivity());
			LinearLayout.LayoutParams lParamClose = new LinearLayout.LayoutParams(
					20,30);
			lParamClose.gravity = Gravity.CENTER_VERTICAL| Gravity.LEFT;
			lParamClose.weight = 0.02f;
			closeImage.setLayoutParams(lParamClose);
			closeImage.setBackgroundResource(R.drawable.cross_dynamic);

			final ImageView rightMarginImage = new ImageView(getActivity());
			LinearLayout.LayoutParams lParamRightMargin = new LinearLayout.LayoutParams(
					30,30);
			lParamRightMargin.gravity = Gravity.CENTER;
			rightMarginImage.setLayoutParams(lParamRightMargin);
			rightMarginImage.setBackgroundResource(R.drawable.close_dynamic);
			rightMarginImage.setVisibility(View.INVISIBLE);

			// Removing a contact takes its name out of the list and hides this row's views instead
			// of removing them. The row disappears for good on the next redraw. Other rows are not
			// touched.
			closeImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String match = participantNameTv.getText().toString();
					if(match != null && match.length() > 0 && mContactDynamicList.contains(match)){
						// indexOf finds the first entry with this name. Names are kept unique when
						// added, so this is the row's own entry.
						int position = mContactDynamicList.indexOf(match);
						mContactDynamicList.remove(position);

						participantNameTv.setVisibility(View.GONE);
						DesignationClientNameTv.setVisibility(View.GONE);
						closeImage.setVisibility(View.GONE);
						rightMarginImage.setVisibility(View.GONE);
						SpaceTv.setVisibility(View.GONE);
						spaceTv.setVisibility(View.GONE);	
						Separtor.setVisibility(View.GONE);
						
						// When the last contact is removed the hint is restored. The empty row
						// container itself stays visible.
						if(mContactDynamicList == null || mContactDynamicList.size() <= 0){
							mContactAutoComplete.setHint("Search Contact");
						}
					}					  
				}
			});
			
			// The views are nested in this order: the wrapper holds the row then the separator,
			// and the row holds spacer, text column, hidden spacer, remove icon and invisible
			// icon. Changing the order changes the on-screen order.
			layoutView.addView(layout);
			layout.addView(spaceTv);		
			layoutVertical.addView(participantNameTv);
			layoutVertical.addView(DesignationClientNameTv);		
			layout.addView(layoutVertical);
			layout.addView(SpaceTv);
			layout.addView(closeImage);
			layout.addView(rightMarginImage);
			layoutView.addView(Separtor);
			mLayoutTag.addView(layoutView);
		}		
	}
	
	/**
	 * Builds the JSON body for saving the mandate: assigned user, selected contact ids and the checked activities.
	 */
	private String createXmlToPost() {
		String s = "";
		try {
			JSONObject lMainJSONObj = new JSONObject();
			JSONArray lActivityArr = new JSONArray();

			String lAssigntoId = "";
			// The assignee id is looked up by the spinner's current title. If Select is still
			// chosen the id is "0", and if the spinner or list never loaded it stays an empty
			// string.
			if (mAssignToList != null && mAssignToHashMap.size() > 0 && mAssignToSpinner != null && mAssignToSpinner.getSelectedItem() != null && mAssignToSpinner.getSelectedItem().toString() != null && mAssignToSpinner.getSelectedItem().toString().length() > 0) {
				String lTitle = mAssignToSpinner.getSelectedItem().toString();
				if (!TextUtils.isEmpty(lTitle)) {
					lAssigntoId = mAssignToHashMap.get(lTitle);
				}
			}
			lMainJSONObj.put("UserId", lAssigntoId);

			String lContactIdsList = "";
			if (mContactDynamicList != null && mContactHashmap != null) {
				// Selected names are joined in pick order through the name-to-id map. For example,
				// picks A then B with ids 11 and 12 give "11,12". A name without an id adds
				// nothing.
				for (int i = 0; i < mContactDynamicList.size(); i++) {
					String lContactName = mContactDynamicList.get(i);
					if (!TextUtils.isEmpty(lContactName)) {
						String lContactId = mContactHashmap.get(lContactName);
						if (!TextUtils.isEmpty(lContactId)) {
							if (i == 0) {
								lContactIdsList = lContactIdsList + lContactId;
							} else {
								lContactIdsList = lContactIdsList + "," + lContactId;
							}
						}
					}
				}
			}
			lMainJSONObj.put("contactIDs", lContactIdsList);

			// Only checked models go into the array. Their count and frequency are whatever the
			// row views last wrote into them, and ContactID carries the assignee id, not a contact
			// id.
			for (int j = 0; Log_Activity_ArrayList != null && j < Log_Activity_ArrayList.size(); j++) {
				Log_Activity_Model lModel = Log_Activity_ArrayList.get(j);
				if (lModel != null) {
					boolean lIsSelected = lModel.ismIsSelected();
					if (lIsSelected) {
						JSONObject lActivityObj = new JSONObject();
						lActivityObj.put("ActivityCount", lModel.getActivityCount());
						lActivityObj.put("ActivityID", lModel.getActivityID());
						lActivityObj.put("ActivityName", lModel.getActivityName());
						lActivityObj.put("ContactID", lAssigntoId);
						lActivityObj.put("Frequency", lModel.getFrequency());
						lActivityArr.put(lActivityObj);
					}
				}
			}
			lMainJSONObj.put("lstActivity", lActivityArr);
			s = lMainJSONObj.toString();
		} catch (Exception e) { }
		return s;
	}
	
	/**
	 * Sends the mandate to the SaveMandateNewV2 endpoint and reacts to the reply. The dialog
	 * cannot be cancelled, so the user waits until onPostExecute dismisses it.
	 */
	private class AsynClassForSaveMandateBigVersion extends AsyncTask<String, Integer, String> {
		ProgressDialog mDialog = new ProgressDialog(getContext());
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		@Override
		protected void onPreExecute() {
			mDialog.setMessage("Please wait.");
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// Runs on a background thread and reads the application through getActivity(). If the
			// fragment was detached by then, this throws, and doInBackground only catches
			// IOException.
			SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
			if (lApp != null) {
				mUserID = lApp.getUserID_BigVersion();
				mDomain = lApp.getDomainBigVersion();
				mToken = lApp.getToken();
			}
			// The body is built here, on the background thread, from the current spinner
			// selection, the picked contacts and the activity models.
			String data = createXmlToPost();
			try {
				URL url = new URL(Constants.sURL + Constants.sVersionNumber + "/SaveMandateNewV2");
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setUseCaches(false);
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoOutput(true);
				urlConnection.setRequestProperty("Content-Type", "application/json");
				urlConnection.setRequestProperty("Accept", "application/json");
				// Connect and read timeouts are 30 seconds each. When one expires it surfaces as
				// an IOException, which yields a null result.
				urlConnection.setConnectTimeout(30000);
				urlConnection.setReadTimeout(30000);
				String baseAuthStr = mToken;
				urlConnection.addRequestProperty("Token", baseAuthStr);
				urlConnection.addRequestProperty("UserID", mUserID);

				urlConnection.connect();

				Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
				writer.write(data);
				writer.close();
				// Calling getResponseCode first makes the server reply available. For an error
				// status, getInputStream then throws IOException, so the task returns null.
				urlConnection.getResponseCode();
				InputStream inputStream = urlConnection.getInputStream();

				StringBuffer buffer = new StringBuffer();

				if (inputStream == null) {
					// Nothing to do.
					return null;
				}
				reader = new BufferedReader(new InputStreamReader(inputStream));

				String inputLine;
				// Reads the whole body line by line and adds "\n" after each line. The lines are
				// joined again before JSON parsing, which ignores the added line breaks.
				while ((inputLine = reader.readLine()) != null)
					buffer.append(inputLine + "\n");
				if (buffer.length() == 0) {
					// Stream was empty. No point in parsing.
					return null;
				}
				JsonResponse = buffer.toString();
				return JsonResponse;

			} catch (IOException e) {
				return null;
			} finally {
				// Runs on every path, including the early null returns, so the connection is
				// always disconnected and the reader closed if one was opened.
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (final IOException e) {}
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if(mDialog!=null && mDialog.isShowing()){
				mDialog.dismiss();	
			}
			
			String lStatus = null;
			String lMessage = null;
			String lStatusCode = null;
			try {
				// A null or non-JSON result throws here, which is caught, and leaves the status
				// null. Neither branch below then runs, so a failed request ends silently with the
				// dialog dismissed.
				JSONObject lJsonResponse = new JSONObject(result);
				if (lJsonResponse != null) {
					lStatus = lJsonResponse.optString("Status");
					lMessage = lJsonResponse.optString("Message");
					lStatusCode = lJsonResponse.optString("StatusCode");
					JSONArray lDataArray = lJsonResponse.optJSONArray("Data");
					if (lDataArray != null) {
						lDataArray.getString(0);
					}
				}
			} catch (Exception e) {
			}

			// Success needs both Status "Success" and StatusCode "0", compared without regard to
			// case. It shows a toast and pops this screen off the back stack.
			if (lStatus != null && lStatus.length() > 0 && lStatus.equalsIgnoreCase("Success") && lStatusCode != null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
				Toast.makeText(getActivity(), "saved successfully", Toast.LENGTH_LONG).show();
				getActivity().getSupportFragmentManager().popBackStack();

			} else if (lStatus != null && lStatus.length() > 0 && lMessage != null && lMessage.length() > 0 && lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {
				Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
				DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
				try {
					dbAdapter.open();
					dbAdapter.deleteTokenInfo();
					dbAdapter.deleteBigVersionInfo();
				} catch (SQLException sql_e) { }
				finally {
					dbAdapter.close();
				}
				Intent i = new Intent(getActivity(), LoginMain.class);
				startActivity(i);
				getActivity().overridePendingTransition(0, 0);
			}
		}
	}
	
	/**
	 * Loads the users a mandate can be assigned to and fills the assignee spinner. It is started
	 * together with the frequency task when the view is created.
	 */
	private class AsynClassForAssignTo extends AsyncTask<String, String, String>{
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
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
				if (lApp != null) {
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}

				// The user id is added as the last path segment of the getUsersForMandate URL.
				// Utility.getHttpURLV2 performs the request with the token and user id.
				URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/getUsersForMandate/" + mUserID );
				String line = Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
				if (line != null && line.length() > 0) {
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
					} catch (final IOException e) { }
				}
			}
		}

		@SuppressLint("DefaultLocale") @Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// If the fragment has been detached, it stops right after dismissing the dialog,
			// because every step below needs the activity.
			if (getActivity() == null) return;
			
			if (result != null && result.length() > 0) {
				String lStr = Utility.parseJSON(result);
				// Utility.parseJSON returns a comma-separated string. The first three parts are
				// read as status code, status and message.
				String parts[] = lStr.split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}

			if (result != null && result.length() > 0) {
				String lStr = Utility.parseJSON(result);
				String parts[] = lStr.split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}

			// The outer test passes when any status text was parsed, and only Failed with code 100
			// then triggers the logout steps.
			if ((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0)) {
				if (lStatus.equalsIgnoreCase("Failed") 	&& lStatusCode.equalsIgnoreCase("100")) {
					Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
					DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();
					} catch (SQLException sql_e) { }
					finally {
						dbAdapter.close();
					}
					Intent i = new Intent(getActivity(), LoginMain.class);
					startActivity(i);
					getActivity().overridePendingTransition(0, 0);
				}
			}

			// The user list is parsed only when the reply's status code is "0". Any other reply
			// leaves the list as it was.
			if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
				parseAndSetAssignTo(result);
			}
			
			// The adapter is set only when a list exists, so after a failed reply the spinner
			// keeps any adapter it had, or has none.
			if(mAssignToList != null && mAssignToList.size() > 0){
				ArrayAdapter<String> adapterSummaryBy = new ArrayAdapter<String>(mainContext,R.layout.spinner_item_new, mAssignToList);
				adapterSummaryBy.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mAssignToSpinner.setAdapter(adapterSummaryBy);			
			}
		
		}
		
		/**
		 * Rebuilds the title list and title-to-ID map from the Data array, starting with Select
		 * mapped to "0". Titles that appear twice overwrite each other's ID in the map but both
		 * appear in the spinner.
		 */
		private void parseAndSetAssignTo(String result) {
			try {
				JSONObject lJsonResponse = new JSONObject(result);
				if (lJsonResponse != null && lJsonResponse != null) {
					lStatus = lJsonResponse.optString("Status");
					lMessage = lJsonResponse.optString("Message");

					JSONArray lJSONArray = lJsonResponse.optJSONArray("Data");

					if (lJSONArray != null) {
						mAssignToList = new ArrayList<String>();
						mAssignToHashMap = new HashMap<String, String>();
						mAssignToList.add("Select");
						mAssignToHashMap.put("Select", "0");

						if (lJSONArray != null) {				
							for(int i = 0 ; i < lJSONArray.length(); i++) {
								JSONObject lJSONObjUser = lJSONArray.getJSONObject(i);
								mAssignToList.add(lJSONObjUser.getString("Title"));
								mAssignToHashMap.put(lJSONObjUser.getString("Title"), lJSONObjUser.getString("ID"));
							}	
						}
					}				
				}
			} catch (Exception e) { }
		}
	}
	
	/**
	 * Loads the frequency labels, then starts the activity-type download, so activity rows are
	 * always drawn after this reply is handled.
	 */
	private class AsynClassForFrequency extends AsyncTask<String, String, String>{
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
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
				if (lApp != null) {
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}

				// Builds the getMandateFrequencies URL with the user id as the last path segment,
				// like the other list downloads.
				URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/getMandateFrequencies/" + mUserID);
				String line = Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
				if (line != null && line.length() > 0) {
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

		@SuppressLint("DefaultLocale") @Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (getActivity() == null) return;
			
			if (result != null && result.length() > 0) {
				String lStr = Utility.parseJSON(result);
				String parts[] = lStr.split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}

			if (result != null && result.length() > 0) {
				String lStr = Utility.parseJSON(result);
				String parts[] = lStr.split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}

			if ((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0)) {
				if (lStatus.equalsIgnoreCase("Failed") 	&& lStatusCode.equalsIgnoreCase("100")) {
					Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
					DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();
					} catch (SQLException sql_e) { }
					finally {
						dbAdapter.close();
					}
					Intent i = new Intent(getActivity(), LoginMain.class);
					startActivity(i);
					getActivity().overridePendingTransition(0, 0);
				}
			}

			// Frequencies are parsed only for status code "0". Otherwise mFrequencyList stays null
			// and the activity spinners are left without an adapter.
			if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
				parseAndSetFrequency(result);
			}
			
			// Started even when the frequency reply failed, as long as the fragment is still
			// attached, so the activity rows are drawn in every such case.
			AsynClassForLogActivityForBigVersion lAsynClassForLogActivityForBigVersion = new AsynClassForLogActivityForBigVersion();
			lAsynClassForLogActivityForBigVersion.execute();
		}
		
		/**
		 * Replaces mFrequencyList with every entry of the Data array taken as a string, in server
		 * order.
		 */
		private void parseAndSetFrequency(String result) {
			try {
				JSONObject lJsonResponse = new JSONObject(result);
				if (lJsonResponse != null && lJsonResponse != null) {
					lStatus = lJsonResponse.optString("Status");
					lMessage = lJsonResponse.optString("Message");
					JSONArray lJSONArray = lJsonResponse.optJSONArray("Data");
					if (lJSONArray != null) {
						mFrequencyList = new ArrayList<String>();
						if (lJSONArray != null) {
							for (int i = 0 ; i < lJSONArray.length(); i++) {	
								String lFreq = lJSONArray.optString(i);
								mFrequencyList.add(lFreq);		
							}
						}
					}				
				}
			} catch (Exception e) { }
		}
	}
	
	/**
	 * Downloads the activity types, turns each into a Log_Activity_Model, and draws one selectable
	 * row per model, with a frequency spinner and a count field.
	 */
	private class AsynClassForLogActivityForBigVersion extends AsyncTask<String, String, String>{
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
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
				if (lApp != null) {
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}

				// The user id in this URL is read again from the application rather than from
				// mUserID. The two values come from the same getter.
				URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/BindActivityTypeV2/" + lApp.getUserID_BigVersion());
				String line = Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
				if (line != null && line.length() > 0) {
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

		@SuppressLint("DefaultLocale") @Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (getActivity() == null) return;
			
			if (result != null && result.length() > 0) {
				String lStr = Utility.parseJSON(result);
				String parts[] = lStr.split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}

			if (result != null && result.length() > 0) {
				String lStr = Utility.parseJSON(result);
				String parts[] = lStr.split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}

			if ((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0)) {
				if (lStatus.equalsIgnoreCase("Failed") 	&& lStatusCode.equalsIgnoreCase("100")) {
					Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
					DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();
					} catch (SQLException sql_e) { }
					finally {
						dbAdapter.close();
					}
					Intent i = new Intent(getActivity(), LoginMain.class);
					startActivity(i);
					getActivity().overridePendingTransition(0, 0);
				}
			}

			if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
				parseAndSet(result);
			}	
			// A new list is created for each download, and it collects the count field of each row
			// drawn with a real activity name.
			mMeetingNumber_List = new ArrayList<EditText>();

			// The rows are drawn only once a model list exists, and every earlier row is removed
			// first, so the activity area always matches the last parsed list.
			if(Log_Activity_ArrayList != null){
				mMultipleActivities_Layout.setVisibility(View.VISIBLE);

				if (mMultipleActivities_Layout.getChildCount() > 0) {
					mMultipleActivities_Layout.removeAllViews();
				}

				for (int j = 0; j < Log_Activity_ArrayList.size(); j++) {
					final LinearLayout layoutView = new LinearLayout(getActivity());
					final View Separtor = new LinearLayout(getActivity());

					LinearLayout.LayoutParams lParamView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutView.setLayoutParams(lParamView);
					layoutView.setOrientation(LinearLayout.VERTICAL);
					
					final LinearLayout layout = new LinearLayout(getActivity());
					Log_Activity_Model lLog_Activity_Model = Log_Activity_ArrayList.get(j);
					// Inside the row, the checkbox, spinner box and count field take weights 3.2,
					// 1.8 and 1. On 600px of free width that gives about 320, 180 and 100px.
					LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 6.5f);
					layout.setLayoutParams(lParam);
					layout.setOrientation(LinearLayout.HORIZONTAL);
					
					final CheckBox select_Activity_CB = new CheckBox(getActivity());
					final EditText count_ET = new EditText(getActivity());
					final TextView blank_Tv = new TextView(getActivity());

					LinearLayout.LayoutParams lParamSepartor = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 5);
					lParamSepartor.setMargins(0, 0, 0, 0);
					Separtor.setLayoutParams(lParamSepartor);
					Separtor.setPadding(2, 2, 2, 2);
					Separtor.setBackgroundColor(Color.parseColor("#FFFFFF"));

					LinearLayout.LayoutParams lParamCheckDate = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
					lParamCheckDate.weight = 3.2f;
					lParamCheckDate.setMargins(10, 0, 0, 0);
					select_Activity_CB.setPadding(8, 8, 8, 8);
					lParamCheckDate.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
					select_Activity_CB.setLayoutParams(lParamCheckDate);
					select_Activity_CB.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					select_Activity_CB.setTextSize(12);
					// The checkbox, spinner and count field all take this same model as their tag.
					// Their listeners write into it through the tag, which is how user input
					// reaches createXmlToPost.
					select_Activity_CB.setTag(lLog_Activity_Model);

					select_Activity_CB.setButtonDrawable(R.drawable.custom_checkbox);
					select_Activity_CB.setTextColor(Color.parseColor("#000000"));	
					select_Activity_CB.setSingleLine(true);

					Resources r  = mainContext.getResources();
					float scale = r.getDisplayMetrics().density;
					// Adds 5dp of left padding, converted to pixels and rounded. At density 2.0
					// that is (int)(5*2+0.5) = 10px more.
					select_Activity_CB.setPadding(select_Activity_CB.getPaddingLeft() + (int)(5 * scale + 0.5f), select_Activity_CB.getPaddingTop(), select_Activity_CB.getPaddingRight(), select_Activity_CB.getPaddingBottom());

					LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
					lp3.weight = 1.8f;
					lp3.setMargins(0, 0, 10, 0);
					LinearLayout lSpinnerLayout =  new LinearLayout(getActivity());	
					lSpinnerLayout.setLayoutParams(lp3); 
					lSpinnerLayout.setOrientation(LinearLayout.HORIZONTAL);
					lSpinnerLayout.setBackgroundResource(R.drawable.light_grey_row_border);
					lSpinnerLayout.setPadding(30, 15, 30, 15);	

					LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(0,60, 1f);
					final Spinner lBUSpinner = new Spinner(getActivity());
					lBUSpinner.setLayoutParams(lp4);
					lBUSpinner.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					lBUSpinner.setTag(lLog_Activity_Model);
					lSpinnerLayout.addView(lBUSpinner);

					// Without a loaded frequency list the spinner has no adapter and never reports
					// a selection. The model then keeps the Frequency value it was parsed with.
					if (mFrequencyList != null && mFrequencyList.size() > 0) {
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(mainContext, R.layout.spinner_item_new, mFrequencyList);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						lBUSpinner.setAdapter(adapter);
					}

					LinearLayout.LayoutParams lParamReceipt = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					lParamReceipt.weight = 1f;
					lParamReceipt.setMargins(5,1,5,1);
					lParamReceipt.gravity = Gravity.CENTER;
					count_ET.setLayoutParams(lParamReceipt);		
					count_ET.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
					count_ET.setPadding(8, 8, 8, 8);
					count_ET.setTextSize(12);
					count_ET.setInputType(InputType.TYPE_CLASS_NUMBER);
					count_ET.setTag(lLog_Activity_Model);
					count_ET.setSingleLine(true);				
					count_ET.setBackgroundDrawable(null);
					count_ET.setBackgroundResource(R.drawable.row_layout_border);
					
					count_ET.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
					CustomTextWatcher lTextWatcher = new CustomTextWatcher(count_ET);
					count_ET.addTextChangedListener(lTextWatcher);
					
					// Caps the count at 20 characters. InputType NUMBER limits the keyboard to
					// digits.
					int maxLength = 20;
					InputFilter[] fArray = new InputFilter[1];
					fArray[0] = new InputFilter.LengthFilter(maxLength);
					count_ET.setFilters(fArray);

					LinearLayout.LayoutParams lParamBlank = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
					lParamBlank.weight = .5f;
					lParamBlank.setMargins(5,1,5,1);
					lParamBlank.gravity = Gravity.CENTER;
					blank_Tv.setLayoutParams(lParamBlank);		
					blank_Tv.setGravity(Gravity.CENTER);
					blank_Tv.setPadding(8, 8, 8, 8);
					blank_Tv.setTextSize(12);				
					blank_Tv.setSingleLine(true);				
					blank_Tv.setBackgroundDrawable(null);

					// A model whose name is the text "null" gets a placeholder label and no
					// spinner, count field or listeners, so it can never become selected.
					if(Log_Activity_ArrayList.get(j).getActivityName().equalsIgnoreCase("null")){
						select_Activity_CB.setText("No item in this list");
						select_Activity_CB.setPadding(10, 0, 0, 0);
						layout.addView(select_Activity_CB);												
					} else {
						select_Activity_CB.setText(Log_Activity_ArrayList.get(j).getActivityName());
						count_ET.setText("");
						count_ET.setHint("0");
						mMeetingNumber_List.add(count_ET);

						layoutView.addView(layout);
						layout.addView(select_Activity_CB);
						layout.addView(lSpinnerLayout);
						layout.addView(count_ET);
						layoutView.addView(Separtor);
						// On each selection, including the first one the spinner reports for its
						// initial item, the chosen label is written into the row's model as its
						// frequency.
						lBUSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
							@Override 
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								if(parent != null){
									try {
										Spinner lSpinner = (Spinner) parent;
										if(lSpinner != null && lSpinner.getTag() != null){
											Log_Activity_Model lModel = (Log_Activity_Model) lSpinner.getTag();
											if(lModel != null){
												lModel.setFrequency(lSpinner.getSelectedItem().toString());
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

							@Override 
							public void onNothingSelected(AdapterView<?> parent) { 

							} 
						});	
						
						// Keeps the model's selected flag the same as the checkbox after each
						// click. Only models with this flag set are validated and saved.
						select_Activity_CB.setOnClickListener(new View.OnClickListener() {											
							@Override
							public void onClick(View v) {
								CheckBox lChkBox = (CheckBox) v;
								if(lChkBox != null && lChkBox.getTag() != null){
									Log_Activity_Model lModel = (Log_Activity_Model) lChkBox.getTag();
									if(lModel != null){
										if (select_Activity_CB.isChecked()) {
											lModel.setmIsSelected(true);
										} else{
											lModel.setmIsSelected(false);
										}
									}
								}
							}
						});	
					}				    
					mMultipleActivities_Layout.addView(layoutView);
				}

			}	
		}
		
		/**
		 * For each Data entry that has lstActivity, a new model list is built. Each such entry
		 * replaces the list, so only the last one remains. Fields missing from an item become
		 * empty strings through optString.
		 */
		private void parseAndSet(String result) {
			try {
				JSONObject lJsonResponse = new JSONObject(result);
				if (lJsonResponse != null && lJsonResponse != null) {
					lStatus = lJsonResponse.optString("Status");
					lMessage = lJsonResponse.optString("Message");

					JSONArray lJSONArray = lJsonResponse.optJSONArray("Data");
					if (lJSONArray != null) {		
						for (int j = 0; j < lJSONArray.length(); j++) {
							JSONObject lJSONObj = lJSONArray.optJSONObject(j);
							if (lJSONObj != null) {

								JSONArray lJSONListArr = lJSONObj.optJSONArray("lstActivity");

								if (lJSONListArr != null) {
									Log_Activity_ArrayList = new ArrayList<Log_Activity_Model>();
									for (int i = 0; i < lJSONListArr.length(); i++) {
										JSONObject lActionObject = lJSONListArr.optJSONObject(i);

										if (lActionObject != null) {
											mLog_Activity_Model = new Log_Activity_Model();
											mLog_Activity_Model.setActivityCount(lActionObject.optString("ActivityCount"));
											mLog_Activity_Model.setActivityID(lActionObject.optString("ActivityID"));
											mLog_Activity_Model.setActivityName(lActionObject.optString("ActivityName"));
											mLog_Activity_Model.setContactID(lActionObject.optString("ContactID"));
											mLog_Activity_Model.setFrequency(lActionObject.optString("Frequency"));	
										}
										Log_Activity_ArrayList.add(mLog_Activity_Model);
									}
								}			
							}	
						}
					}
				}
			} catch (Exception e) {
			}
		}	

	}
	
	/**
	 * Keeps one row's activity count in step with its field. Every text change writes the field's
	 * full text into the model held as the field's tag, and an empty field writes an empty string.
	 */
	private class CustomTextWatcher implements TextWatcher {
	    private EditText mEditText;
	    public CustomTextWatcher(EditText e) {
	        mEditText = e;
	    }
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    }
	    public void afterTextChanged(Editable s) {
	    	if(mEditText != null && mEditText.getTag() != null){
	    		Log_Activity_Model lModel = (Log_Activity_Model) mEditText.getTag();
	    		if(lModel != null && mEditText.getText() != null){
	    			String str	 = mEditText.getText().toString();
	    			lModel.setActivityCount(str);
	    		}
	    	}
	    	
	    }
	}
	
	/**
	 * Searches contacts by the current query and rebuilds the autocomplete suggestions. It has no
	 * progress dialog, so typing is never blocked.
	 */
	private class AsynClassForContactList extends AsyncTask<String, String, String>{
		String lStatus;
		String lMessage;
		String lStatusCode;

		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity().getApplicationContext();
				if(lApp != null){
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}

				// Uri.encode percent-encodes the query, so spaces and slashes stay inside a single
				// path segment after the user id.
				URL json = new URL(Constants.sURL+Constants.sVersionNumber+"/searchContactForMandate/"+mUserID+"/"+Uri.encode(mSearchContact));
				String line = Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
				if (line != null && line.length() > 0) {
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
					} catch (final IOException e) {}
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (getActivity() == null) return;
			if (result != null && result.length() > 0) {
				String lStr = Utility.parseJSON(result);
				String parts[] = lStr.split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}

			// Results are parsed only for status code "0". The login-expiry check below runs
			// afterwards, on the same parsed status.
			if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {					
				parseAndSet(result);
			}
			
			// Unlike the other tasks, this one needs status, status code and message all to be
			// non-empty before it checks for Failed with code 100.
			if ((lStatus != null && lStatus.length() > 0) && (lStatusCode != null && lStatusCode.length() > 0) && (lMessage != null && lMessage.length() > 0)) {
				if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {
					Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
					DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();
					} catch (SQLException sql_e) {}		
					finally {
						dbAdapter.close();
					}
					Intent i = new Intent(getActivity(), LoginMain.class);  
					startActivity(i);
					getActivity().overridePendingTransition(0, 0);			
				}
			}
			// With results, suggestions appear after two typed characters and come from a new
			// adapter. An empty result removes the adapter, so no stale suggestions stay shown.
			if(mServiceReportContactAutoCompleteModel_List != null && mServiceReportContactAutoCompleteModel_List.size() > 0){
				mContactAutoComplete.setThreshold(2);
				mServiceReportContactAutoComplete_Adapter = new ServiceReportContactAutoComplete_Adapter(getActivity(), R.layout.service_report_generate_fragment,R.id.nameText, mServiceReportContactAutoCompleteModel_List);
				mContactAutoComplete.setAdapter(mServiceReportContactAutoComplete_Adapter);

			} else {
				mContactAutoComplete.setAdapter(null); 
			}
			if(mServiceReportContactAutoComplete_Adapter != null){
				mServiceReportContactAutoComplete_Adapter.notifyDataSetChanged();
			}
		}

		
		/**
		 * Fills all three contact maps and a new suggestion list from the Data array. A missing or
		 * empty array leaves an empty list, which clears the suggestions in onPostExecute.
		 */
		private void parseAndSet(String result) {
			try {
				JSONObject lJsonResponse = new JSONObject(result);
				if (lJsonResponse != null) {
					

					JSONArray lJSONArray = lJsonResponse.optJSONArray("Data");
					if (lJSONArray != null && lJSONArray.length() > 0) {
						mServiceReportContactAutoCompleteModel_List = new ArrayList<ServiceReportContactAutoCompleteModel>();
						for (int i = 0; i < lJSONArray.length(); i++) {
							mServiceReportContactAutoCompleteModel = new ServiceReportContactAutoCompleteModel();
							JSONObject lJSONObj = lJSONArray.optJSONObject(i);
							if (lJSONObj != null) {
								mServiceReportContactAutoCompleteModel.setContactID(lJSONObj.optString("ContactID"));
								mServiceReportContactAutoCompleteModel.setContactName(lJSONObj.optString("ContactName"));
								mContactHashmap.put(lJSONObj.optString("ContactName"),lJSONObj.optString("ContactID"));
								mContactDesignationHashmap.put(lJSONObj.optString("ContactName"),lJSONObj.optString("Designation"));
								mContactClientHashmap.put(lJSONObj.optString("ContactName"),lJSONObj.optString("Company"));
								mServiceReportContactAutoCompleteModel.setClientName(lJSONObj.optString("Company"));
								// Each suggestion model is given the shared name-to-id map itself.
								// Later searches keep adding to that same map, and every model
								// sees the additions.
								mServiceReportContactAutoCompleteModel.setHashContact(mContactHashmap);
								mServiceReportContactAutoCompleteModel_List.add(mServiceReportContactAutoCompleteModel);
							}
						}
					} else {
						mServiceReportContactAutoCompleteModel_List =  new ArrayList<ServiceReportContactAutoCompleteModel>();
					}					
				}
			} catch (Exception e) { }

		}

	}
	
}
