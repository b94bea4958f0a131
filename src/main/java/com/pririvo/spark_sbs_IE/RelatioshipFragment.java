/*
 * Shows the relationship contacts of one contact in three collapsible sections: owner, mandate and
 * interaction. On view creation it reads the stored API version from the local database. "v1"
 * starts a task that calls the GetRelationship endpoint with login details from the application
 * object; any other value starts a task that calls GetRelationshipV2 with a token. Both tasks
 * parse the JSON into the shared mRelationShipModelList. Then showDynamicViews builds one bordered
 * card per entry and adds it to the section named by the entry's Type.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.RelationshipModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelatioshipFragment extends Fragment {
	View myView;
	RelationshipModel mRelationShipModel;
	/**
	 * Null until a fetch parses a response. Each parse replaces it with a new list. When it is
	 * already non-null, onCreateView skips the network fetch and rebuilds the cards from it.
	 */
	ArrayList<RelationshipModel> mRelationShipModelList;
	TextView mOwnerTV,mManContactsTV,mInteractionContactsTV;
	/**
	 * mVersionCheck comes from the "Version" column of the token table. The V2 task fills mToken,
	 * mDomain and mUserID from the application object before it makes its request.
	 */
	String mContactID,mToken,mDomain,mUserID,mVersionCheck;
	/**
	 * Set in onAttach only when the context is an Activity. It is used for the connectivity check
	 * and is passed to the V2 HTTP helper.
	 */
	DashBoard mainContext;
	DataBaseAdapter mDataBase;
	LinearLayout mOwnerLayout,mMandateLayout,mInteractionLayout;
	public RelatioshipFragment() {

	}	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.relatioship_fragment, container,
				false);
		// The arguments bundle must carry the contact ID under Constants.sContactsID. That ID is
		// the only parameter handed to either fetch task.
		mContactID = getArguments().getString(Constants.sContactsID);
		// Views must be looked up before collapseExpand, because the listeners it registers are
		// attached to these fields.
		InstantiateViews();
		collapseExpand();
		
		Cursor cRegKeyVersion = null;
		try{
	    	// The adapter is kept across view recreations but is opened and closed within this one
	    	// call.
	    	if(mDataBase==null)
	    		mDataBase = new DataBaseAdapter(getActivity());
	    	
	    		mDataBase.open();
	    		cRegKeyVersion 	= mDataBase.getTokenInfo();
	    		// The column index is looked up once, before the row loop.
	    		int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");
						if (cRegKeyVersion != null) {
							if (cRegKeyVersion.getCount() > 0) {
								if(cRegKeyVersion.moveToFirst()){
									// Every row is read and each one overwrites the last, so the
									// final row's value wins. For example, rows "v1" then "v2"
									// leave mVersionCheck as "v2".
									do{						
							        	mVersionCheck = cRegKeyVersion.getString(Version);
								}while(cRegKeyVersion.moveToNext());
								}
			       cRegKeyVersion.close();
		         }	
	    }
	  }catch(Exception e){	
	    	
	    }finally {
		// Runs whether or not the read succeeded, so the database is always closed before any task
		// starts.
		if (cRegKeyVersion != null)
			cRegKeyVersion.close();
		if (mDataBase != null)
		    	mDataBase.close();
		    }
		
		// The first creation fetches from the network. A view recreated while the list is still
		// held reuses it without a request.
		if(null==mRelationShipModelList) {
			// With no connection, no task runs and the three sections stay empty.
			if (Utility.isConnectingToInternet(mainContext)){
				String[] param = { mContactID };
				// Compared case-insensitively, so "V1" also picks the legacy endpoint. Any other
				// version string picks the V2 task.
				if (mVersionCheck.equalsIgnoreCase("v1")){
					AsynClassForRelationShip lAsynClassForRelationShip = new AsynClassForRelationShip();
					lAsynClassForRelationShip.execute(param);
				}else{
					AsynClassForRelationShipForBigVersion lAsynClassForRelationShipBigVersion = new AsynClassForRelationShipForBigVersion();
			     	lAsynClassForRelationShipBigVersion.execute(param);	
				}
				 
			} 
		}else {
			showDynamicViews();
		}
		// A screen-view hit is sent each time the view is created, including recreations that
		// reuse the cached list.
		handleScreenTrackingAnalytics();
		return myView;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast assumes the host activity is a DashBoard.
		if (context instanceof Activity)
			mainContext = (DashBoard)context;
	}
	
	/**
	 * Handles Screen tracking
	 */
	private void handleScreenTrackingAnalytics(){
		// The tracker is taken from the application object, which must be a
		// SmartBrokerApplication.
		SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
				.getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName("RelationshipFragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
	}
	
	private void InstantiateViews() {
		mOwnerLayout = (LinearLayout)myView.findViewById(R.id.ownerLayout);
		mMandateLayout = (LinearLayout)myView.findViewById(R.id.MandatedContactsLayout);
		mInteractionLayout = (LinearLayout)myView.findViewById(R.id.interactionContactsLayout);
		
		mOwnerTV = (TextView)myView.findViewById(R.id.contactsonclientinfo);
		mManContactsTV = (TextView)myView.findViewById(R.id.textViewMandateContacts);
		mInteractionContactsTV = (TextView)myView.findViewById(R.id.interactionContactsTextView);
	}
	
	/**
	 * Gives the three headers accordion behaviour. Opening one section hides the other two and
	 * resets their icons to plus, so at most one section is open after any click.
	 */
	private void collapseExpand() {
		if (mOwnerTV != null) {
			mOwnerTV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// A GONE section expands and collapses its siblings. A visible section
					// collapses only itself and leaves the others as they are.
					if (mOwnerLayout.getVisibility() == View.GONE){
						mOwnerLayout.setVisibility(View.VISIBLE);
						// Puts 5 pixels between the header text and its right-hand plus or minus
						// icon.
						mOwnerTV.setCompoundDrawablePadding(5);
				        mOwnerTV.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.minus, 0);
				        mMandateLayout.setVisibility(View.GONE);
				        mManContactsTV.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.plus, 0);
				        mInteractionLayout.setVisibility(View.GONE);
				        mInteractionContactsTV.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.plus, 0);
				        
					}else{
						mOwnerLayout.setVisibility(View.GONE);
						mOwnerTV.setCompoundDrawablePadding(5);
				        mOwnerTV.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.plus, 0);
					}
					
				}
		   });
		}
		
		// Same toggle as the owner header, applied to the mandate section.
		if (mManContactsTV != null) {
			mManContactsTV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {					
					
					if (mMandateLayout.getVisibility() == View.GONE){
						mMandateLayout.setVisibility(View.VISIBLE);
						mManContactsTV.setCompoundDrawablePadding(5);
						mManContactsTV.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.minus, 0);
				        mOwnerLayout.setVisibility(View.GONE);
				        mOwnerTV.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.plus, 0);
				        mInteractionLayout.setVisibility(View.GONE);
				        mInteractionContactsTV.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.plus, 0);
				        
					}else{
						mMandateLayout.setVisibility(View.GONE);
						mManContactsTV.setCompoundDrawablePadding(5);
						mManContactsTV.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.plus, 0);
					}
					
				}
			});
		}
		
// Same toggle again, applied to the interaction section.
if (mInteractionContactsTV != null) {
	mInteractionContactsTV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {					
					
					if (mInteractionLayout.getVisibility() == View.GONE){
						mInteractionLayout.setVisibility(View.VISIBLE);
						mInteractionContactsTV.setCompoundDrawablePadding(5);
						mInteractionContactsTV.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.minus, 0);
				        mOwnerLayout.setVisibility(View.GONE);
				        mOwnerTV.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.plus, 0);
				        mMandateLayout.setVisibility(View.GONE);
				        mManContactsTV.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.plus, 0);
				        
					}else{
						mInteractionLayout.setVisibility(View.GONE);
						mInteractionContactsTV.setCompoundDrawablePadding(5);
						mInteractionContactsTV.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.plus, 0);
					}
					
				}
			});
		}
		
	}
	
	/**
	 * Legacy fetch. It blocks the screen with a dialog, requests the relationships in the
	 * background, parses them into the shared list, then builds the cards on the UI thread.
	 */
	public class AsynClassForRelationShip extends AsyncTask<String, String, String> {
		/**
		 * Created when the task object is constructed, so the task must be built while the
		 * fragment is attached.
		 */
		ProgressDialog mDialog = new ProgressDialog(getActivity());
		/**
		 * Written on the background thread and read in onPostExecute. A failure therefore only
		 * shows a toast and does not skip the view building.
		 */
		boolean mFetchFailed = false;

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
					
					// The query string is built from the contact ID plus the user name, password
					// and domain held by the application object.
					URL  json = new URL( Constants.sURL+"GetRelationship?" + "ContactID="+
                  			params[0] + "&UserName=" + lApp.getUserName() + "&Pwd="+
                  			lApp.getPassword() + "&Domain="+lApp.getmDomain());
				    
				    // The response body is parsed right here on the background thread, so
				    // mRelationShipModelList is set before onPostExecute runs.
				    String line = Utility.getHttpURLV1(json,getActivity());
					parseandSetJSON(line);
				}
			} catch (Exception e) {
				mFetchFailed = true;
			}
			// The result always travels through the shared list, never through the return value.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();

			// The toast is shown only while the fragment still has an activity.
			if (mFetchFailed && getActivity() != null)
				Toast.makeText(getActivity(), "Unable to load relationships.", Toast.LENGTH_LONG).show();

			// Runs on success and on failure. A null or empty list adds no cards.
			showDynamicViews();

		}
	}
		
	/**
	 * Expects an object with a "GetRelationshipResult" array. The list is replaced with an empty
	 * one before the array is read, so a response without the array leaves zero entries. If the
	 * body is not valid JSON, the exception is swallowed and the previous list stays. Array items
	 * that are not objects are skipped, and missing keys become empty strings through optString.
	 */
	private void parseandSetJSON(String line){
		JSONObject lJsonResponse = null;
		try {
			lJsonResponse = new JSONObject(line);
			if (lJsonResponse != null) {
				JSONArray lJSONListArr = lJsonResponse
						.optJSONArray("GetRelationshipResult");
				mRelationShipModelList = new ArrayList<RelationshipModel>();
				if(lJSONListArr!=null){
				for (int i = 0; i < lJSONListArr.length(); i++) {
					JSONObject lJsonObj = lJSONListArr.optJSONObject(i);
					if(lJsonObj!=null){
						mRelationShipModel = new RelationshipModel();
						mRelationShipModel.setBusinessUnit(lJsonObj
								.optString("BusinessUnit"));
						mRelationShipModel.setEmployee(lJsonObj
								.optString("Employee"));
						mRelationShipModel.setEmployeeDesignation(lJsonObj
								.optString("EmployeeDesignation"));
						mRelationShipModel.setEmployeeEmail(lJsonObj
								.optString("EmployeeEmail"));
						mRelationShipModel.setEmployeeMobile(lJsonObj
								.optString("EmployeeMobile"));
						mRelationShipModel.setModifiedOn(lJsonObj
								.optString("ModifiedOn"));
						mRelationShipModel.setStatus(lJsonObj
								.optString("Status"));
						mRelationShipModel.setType(lJsonObj
								.optString("Type"));

						mRelationShipModelList.add(mRelationShipModel);
					}
				}
			     }
		    }
			
		} catch (Exception e) {		}		
	}
	
	/**
	 * Appends one card per model to the section matching its Type, compared case-insensitively.
	 * Types other than "Owner", "Mandate" and "Interaction" produce no card. It returns at once
	 * when the fragment has no context, for example when a task finishes after detach.
	 */
	private void showDynamicViews(){
		if (getContext() == null)
			return;
		if(mRelationShipModelList!=null && mRelationShipModelList.size()>0){
		for(int i=0;i<mRelationShipModelList.size();i++){
			mRelationShipModel = mRelationShipModelList.get(i);
			if(mRelationShipModel.getType().equalsIgnoreCase("Owner") 
					&& mRelationShipModel.getType()!=null){
				TextView lOwnername = new TextView(getActivity());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				
				// The name and phone rows use params with zero margins; the email row uses lp.
				// Both match the parent's width and wrap their content's height.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0,0, 0);
				// Each card is a vertical layout with a border background. The name row is added
				// first, then the phone and email rows if they are present.
				LinearLayout lOwnerLayout = new LinearLayout(getActivity());
				lOwnerLayout.setOrientation(LinearLayout.VERTICAL);
				lOwnerLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				lOwnerLayout.setBackgroundResource(R.drawable.textview_border);	
				lOwnername.setPadding(10, 10, 10, 10);
				lOwnerLayout.addView(lOwnername);
 
				// The label is "Employee - Designation". For example, Employee "A. Lee" and
				// designation "Manager" give "A. Lee - Manager". An empty designation, or the
				// literal text "null", leaves just the employee name.
				String lOwnerStr = mRelationShipModel.getEmployee();
					if(mRelationShipModel.getEmployeeDesignation()!=null &&
							mRelationShipModel.getEmployeeDesignation().length()>0 &&
							!mRelationShipModel.getEmployeeDesignation().equalsIgnoreCase("null")){
						lOwnerStr += " - "+mRelationShipModel.getEmployeeDesignation();
					}
					lOwnername.setTextSize(14);
					lOwnername.setText(lOwnerStr);
					lOwnername.setLayoutParams(params);
					lOwnername.setCompoundDrawablePadding(10);
					// The active icon is the default. A non-empty Status of "active" (any case)
					// keeps it, any other non-empty Status switches to non_active, and an empty
					// Status keeps active.
					Drawable img = getContext().getResources().getDrawable(R.drawable.active);
					if(mRelationShipModel.getStatus()!=null && 
							mRelationShipModel.getStatus().length()>0){
						if(mRelationShipModel.getStatus().equalsIgnoreCase("active")){
							 img = getContext().getResources().getDrawable(R.drawable.active);
						}else{
							 img = getContext().getResources().getDrawable(R.drawable.non_active);
						}
					}
					
			        // setCompoundDrawables draws only within the bounds it is given, so the size
			        // is set explicitly: 20 by 30 for the status icon, 30 by 20 for the phone and
			        // mail icons.
			        img.setBounds(0, 0, 20, 30);
			        lOwnername.setCompoundDrawables(img, null, null, null);
			        // A phone row is added only when the mobile is non-empty and not the literal
			        // text "null". The email row below uses the same rule.
			        if(mRelationShipModel.getEmployeeMobile()!=null && 
			    			mRelationShipModel.getEmployeeMobile().length()>0 &&
			    			!mRelationShipModel.getEmployeeMobile().equalsIgnoreCase("null")){
			    		TextView lPhone = new TextView(getActivity());
			    		lPhone.setText(mRelationShipModel.getEmployeeMobile());
						lPhone.setLayoutParams(params);
						lPhone.setTextSize(14);
						lPhone.setPadding(10, 10, 10, 10);						
				        img = getContext().getResources().getDrawable(R.drawable.phone_contact);
				        img.setBounds(0, 0, 30, 20);
						lPhone.setCompoundDrawables(img, null, null, null);
						lPhone.setCompoundDrawablePadding(10);
						lOwnerLayout.addView(lPhone);
			    	}
			    	if(mRelationShipModel.getEmployeeEmail()!=null && 
			    			mRelationShipModel.getEmployeeEmail().length()>0 &&
			    			!mRelationShipModel.getEmployeeEmail().equalsIgnoreCase("null")){
			    		TextView lEmail = new TextView(getActivity());
			    		lEmail.setText(mRelationShipModel.getEmployeeEmail());
						lEmail.setLayoutParams(lp);
						lEmail.setTextSize(14);
						lEmail.setPadding(10, 10, 10, 10);
						 img = getContext().getResources().getDrawable(R.drawable.mail_contact);
				        img.setBounds(0, 0, 30, 20);
						lEmail.setCompoundDrawables(img, null, null, null);
						lEmail.setCompoundDrawablePadding(10);
						lOwnerLayout.addView(lEmail);
			    	}
			    	 // Owner cards go into the owner section without changing its visibility,
			    	 // unlike the mandate and interaction branches.
			    	 mOwnerLayout.addView(lOwnerLayout);
			}else if(mRelationShipModel.getType().equalsIgnoreCase("Mandate") 
					&& mRelationShipModel.getType()!=null){
				TextView lOwnername = new TextView(getActivity());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0,0, 0);
				LinearLayout lOwnerLayout = new LinearLayout(getActivity());
				lOwnerLayout.setOrientation(LinearLayout.VERTICAL);
				lOwnerLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				lOwnerLayout.setBackgroundResource(R.drawable.textview_border);	
				lOwnername.setPadding(10, 10, 10, 10);
				lOwnerLayout.addView(lOwnername);
 
				String lOwnerStr = mRelationShipModel.getEmployee();
					if(mRelationShipModel.getEmployeeDesignation()!=null &&
							mRelationShipModel.getEmployeeDesignation().length()>0 &&
							!mRelationShipModel.getEmployeeDesignation().equalsIgnoreCase("null")){
						lOwnerStr += " - "+mRelationShipModel.getEmployeeDesignation();
					}
					lOwnername.setTextSize(14);
					lOwnername.setText(lOwnerStr);
					lOwnername.setLayoutParams(params);
					lOwnername.setCompoundDrawablePadding(10);
					Drawable img = getContext().getResources().getDrawable(R.drawable.active);
					if(mRelationShipModel.getStatus()!=null && 
							mRelationShipModel.getStatus().length()>0){
						if(mRelationShipModel.getStatus().equalsIgnoreCase("active")){
							 img = getContext().getResources().getDrawable(R.drawable.active);
						}else{
							 img = getContext().getResources().getDrawable(R.drawable.non_active);
						}
					}
					
			        img.setBounds(0, 0, 20, 30);
			        lOwnername.setCompoundDrawables(img, null, null, null);
			        if(mRelationShipModel.getEmployeeMobile()!=null && 
			    			mRelationShipModel.getEmployeeMobile().length()>0 &&
			    			!mRelationShipModel.getEmployeeMobile().equalsIgnoreCase("null")){
			    		TextView lPhone = new TextView(getActivity());
			    		lPhone.setText(mRelationShipModel.getEmployeeMobile());
						lPhone.setLayoutParams(params);
						lPhone.setTextSize(14);
						lPhone.setPadding(10, 10, 10, 10);
						
				        img = getContext().getResources().getDrawable(R.drawable.phone_contact);
				        img.setBounds(0, 0, 30, 20);
						lPhone.setCompoundDrawables(img, null, null, null);
						lPhone.setCompoundDrawablePadding(10);
						lOwnerLayout.addView(lPhone);
			    	}
			    	if(mRelationShipModel.getEmployeeEmail()!=null && 
			    			mRelationShipModel.getEmployeeEmail().length()>0 &&
			    			!mRelationShipModel.getEmployeeEmail().equalsIgnoreCase("null")){
			    		TextView lEmail = new TextView(getActivity());
			    		lEmail.setText(mRelationShipModel.getEmployeeEmail());
						lEmail.setLayoutParams(lp);
						lEmail.setTextSize(14);
						lEmail.setPadding(10, 10, 10, 10);
						 img = getContext().getResources().getDrawable(R.drawable.mail_contact);
				        img.setBounds(0, 0, 30, 20);
						lEmail.setCompoundDrawables(img, null, null, null);
						lEmail.setCompoundDrawablePadding(10);
						lOwnerLayout.addView(lEmail);
			    	}
			    	mMandateLayout.addView(lOwnerLayout);
			    	// The section is hidden after each card is added, so the mandate list always
			    	// starts collapsed until its header is clicked.
			    	mMandateLayout.setVisibility(View.GONE);
			}else if(mRelationShipModel.getType().equalsIgnoreCase("Interaction")){
				TextView lOwnername = new TextView(getActivity());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0,0, 0);
				LinearLayout lOwnerLayout = new LinearLayout(getActivity());
				lOwnerLayout.setOrientation(LinearLayout.VERTICAL);
				lOwnerLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				lOwnerLayout.setBackgroundResource(R.drawable.textview_border);	
				lOwnername.setPadding(10, 10, 10, 10);
				lOwnerLayout.addView(lOwnername);
 
				String lOwnerStr = mRelationShipModel.getEmployee();
					if(mRelationShipModel.getEmployeeDesignation()!=null &&
							mRelationShipModel.getEmployeeDesignation().length()>0&&
							!mRelationShipModel.getEmployeeDesignation().equalsIgnoreCase("null")){
						lOwnerStr += " - "+mRelationShipModel.getEmployeeDesignation();
					}
					lOwnername.setTextSize(14);
					lOwnername.setText(lOwnerStr);
					lOwnername.setLayoutParams(params);
					lOwnername.setCompoundDrawablePadding(10);
					Drawable img = getContext().getResources().getDrawable(R.drawable.active);
					if(mRelationShipModel.getStatus()!=null && 
							mRelationShipModel.getStatus().length()>0){
						if(mRelationShipModel.getStatus().equalsIgnoreCase("active")){
							 img = getContext().getResources().getDrawable(R.drawable.active);
						}else{
							 img = getContext().getResources().getDrawable(R.drawable.non_active);
						}
					}
					
			        img.setBounds(0, 0, 20, 30);
			        lOwnername.setCompoundDrawables(img, null, null, null);
			        if(mRelationShipModel.getEmployeeMobile()!=null && 
			    			mRelationShipModel.getEmployeeMobile().length()>0 &&
			    			!mRelationShipModel.getEmployeeMobile().equalsIgnoreCase("null")){
			    		TextView lPhone = new TextView(getActivity());
			    		lPhone.setText(mRelationShipModel.getEmployeeMobile());
						lPhone.setLayoutParams(params);
						lPhone.setTextSize(14);
						lPhone.setPadding(10, 10, 10, 10);
				        img = getContext().getResources().getDrawable(R.drawable.phone_contact);
				        img.setBounds(0, 0, 30, 20);
						lPhone.setCompoundDrawables(img, null, null, null);
						lPhone.setCompoundDrawablePadding(10);
						lOwnerLayout.addView(lPhone);
			    	}
			    	if(mRelationShipModel.getEmployeeEmail()!=null && 
			    			mRelationShipModel.getEmployeeEmail().length()>0 &&
			    			!mRelationShipModel.getEmployeeEmail().equalsIgnoreCase("null")){
			    		TextView lEmail = new TextView(getActivity());
			    		lEmail.setText(mRelationShipModel.getEmployeeEmail());
						lEmail.setLayoutParams(lp);
						lEmail.setTextSize(14);
						lEmail.setPadding(10, 10, 10, 10);
						 img = getContext().getResources().getDrawable(R.drawable.mail_contact);
				        img.setBounds(0, 0, 30, 20);
						lEmail.setCompoundDrawables(img, null, null, null);
						lEmail.setCompoundDrawablePadding(10);
						lOwnerLayout.addView(lEmail);
			    	}
			    	mInteractionLayout.addView(lOwnerLayout);
			    	// Like the mandate section, the interaction section starts collapsed after its
			    	// cards are added.
			    	mInteractionLayout.setVisibility(View.GONE);
			}			
			 
		}
	  }
	}
	
	/**
	 * Token-based fetch. It requests the relationships in the background, hands the raw body to
	 * onPostExecute, and there checks the status before parsing.
	 */
	private class AsynClassForRelationShipForBigVersion extends AsyncTask<String, String, String> {
		ProgressDialog mDialog = new ProgressDialog(getContext());
		/**
		 * Filled from the response in onPostExecute and overwritten again by parseAndSet. An empty
		 * string means no status was read.
		 */
		String lStatus = "";
		String lMessage = "";
		String lStatusCode = "";
		@Override
		protected void onPreExecute() {
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			 String JsonResponse = null;
		  HttpURLConnection urlConnection = null;
		  BufferedReader reader = null;

		
		  try {
			  
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
						.getApplicationContext();
				if (lApp != null) {					
					 // Copies the user ID, domain and token from the application object into the
					 // fragment fields before the request is made.
					 mUserID = lApp.getUserID_BigVersion();
					 mDomain = lApp.getDomainBigVersion();
					 mToken =  lApp.getToken();
				}
					// The path is sURL + sVersionNumber + "/GetRelationshipV2/" + contact ID + "/"
					// + the V2 user ID.
					URL  json = new URL( Constants.sURL+Constants.sVersionNumber+
							"/GetRelationshipV2/"+params[0]+"/"+lApp.getUserID_BigVersion());
					
				    // The token and user ID go to the HTTP helper. Only a non-empty body becomes
				    // the task result; otherwise the result is null.
				    String line = Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
				    if(line!=null && line.length()>0){
				    	 JsonResponse = line;
				    }
				    
		  } catch (Exception e) {
			  JsonResponse = null;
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
			
			// A null result skips both status parsing and data parsing in onPostExecute, but the
			// views are still built.
			return JsonResponse;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			// Checked after the dialog is dismissed, so a detached fragment still clears its
			// dialog but shows nothing else.
			if (getActivity() == null) return;
			String lArray[];
			if(result!=null && result.length()>0){
			 // The helper's output is split on commas and its first three pieces are read as
			 // status code, status and message, in that order.
			 lArray = Utility.parseJSON(result).split(",");
			 lStatusCode = lArray[0];
			lStatus = lArray[1];
			lMessage = lArray[2];
		   }
		 
		 if(result!=null && result.length()>0){
				 lArray = Utility.parseJSON(result).split(",");
				 lStatusCode = lArray[0];
				lStatus = lArray[1];
				lMessage = lArray[2];
			   }
			 
			 // Looks for a forced-logout status only when a status, or a code together with a
			 // message, was read.
			 if((lStatus!=null && lStatus.length()>0) ||(lStatusCode!=null 
					 && lStatusCode.length()>0 && lMessage!=null && lMessage.length()>0)){
					// "Failed" with code "100" shows the server message, deletes the stored token
					// and version data, and opens LoginMain with no transition animation.
					// Execution still continues to showDynamicViews afterwards.
					if(lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")){
						Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
						// The adapter is opened and closed here, and the close runs even if a
						// delete throws SQLException.
						DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
						try{
						    dbAdapter.open();
						    dbAdapter.deleteTokenInfo();
						    dbAdapter.deleteBigVersionInfo();
						   }catch(SQLException e){
						   }finally {
						    dbAdapter.close();
						   }
						Intent i = new Intent(getActivity(), LoginMain.class);		
						startActivity(i);
						getActivity().overridePendingTransition(0, 0);
					}
					
				}

			 // Only status code "0" parses the data. Any other code leaves mRelationShipModelList
			 // as it was, which may be null.
			 if(result!=null && result.length()>0 && lStatusCode.equalsIgnoreCase("0")){
				 parseAndSet(result);
				   }
			 
			 // Runs in every case once the activity is present. With no list, it adds nothing.
			 showDynamicViews();
		}
		
		
	
			/**
			 * Expects an object with "Status", "Message" and a "Data" array. It overwrites lStatus
			 * and lMessage, then fills the list just like the legacy parser. A parse exception
			 * before the list is replaced keeps the old list.
			 */
			private void parseAndSet(String result) {
				JSONObject lJsonResponse = null;
				
					
					try {
						lJsonResponse = new JSONObject(result);
						if (lJsonResponse != null && lJsonResponse!= null) {
							lStatus = lJsonResponse.optString("Status");
							lMessage = lJsonResponse.optString("Message");
							JSONArray lJSONLine = lJsonResponse
									.optJSONArray("Data");
							// Replaced before "Data" is read, so a response without that array
							// leaves an empty list and no cards.
							mRelationShipModelList = new ArrayList<RelationshipModel>();
							if (lJSONLine != null) {
								  for (int i = 0; i < lJSONLine.length(); i++) {
									JSONObject lJsonObj = lJSONLine
											.optJSONObject(i);
									if (lJsonObj != null) {
										mRelationShipModel = new RelationshipModel();
										mRelationShipModel.setBusinessUnit(lJsonObj
												.optString("BusinessUnit"));
										mRelationShipModel.setEmployee(lJsonObj
												.optString("Employee"));
										mRelationShipModel.setEmployeeDesignation(lJsonObj
												.optString("EmployeeDesignation"));
										mRelationShipModel.setEmployeeEmail(lJsonObj
												.optString("EmployeeEmail"));
										mRelationShipModel.setEmployeeMobile(lJsonObj
												.optString("EmployeeMobile"));
										mRelationShipModel.setModifiedOn(lJsonObj
												.optString("ModifiedOn"));
										mRelationShipModel.setStatus(lJsonObj
												.optString("Status"));
										mRelationShipModel.setType(lJsonObj
												.optString("Type"));

										mRelationShipModelList.add(mRelationShipModel);

									}
								}
							}
						}
					} catch (Exception e) {
						
					}
		   
	
}
	}

}
