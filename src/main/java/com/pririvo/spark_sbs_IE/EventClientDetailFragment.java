/*
 * Shows one contact's meeting schedule for an event by making two server requests in sequence and
 * listing the combined results in one ListView. onCreateView reads the event and contact IDs from
 * the arguments and, when both are set and the device is online, starts AsynClassForClientDetail
 * for scheduled meetings. After that task has handled its reply, it starts
 * AsynClassForClientDetailUnschedule for pending meetings. Both tasks append to the same fragment
 * list and write the shared name fields, and the second task attaches the adapter and reveals the
 * layout. Separate buttons open a request form or, after a confirmation, send the schedule by
 * email through a third task.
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
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.EventClientDetailMeetingModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventClientDetailFragment extends Fragment {

	View mRootView;
	ProgressDialog mDialog;
	TextView mEventNameTV, mEventPeriodTV, mContNameTV, mClientNameTV;
	/**
	 * Credentials are not kept between screens; each background task reloads user ID, domain and
	 * token from the application object before building its URL.
	 */
	String mEventID,mContID,mUserID,mDomain,mToken;
	DashBoard mainContext;
	LinearLayout mMainLayout;
	ListView mClientMeetingList;
	/**
	 * The client and contact names are filled while a reply is parsed and shown afterwards.
	 * mRequestCheck holds the "true" or "false" argument that decides whether a new meeting
	 * request may be made.
	 */
	String mClientName,mContactName,mRequestCheck;
	TextView mRequestTV,mSendEmailTV;
	ImageView mSendEmailIV;
	/**
	 * Holds the model currently being filled in the meeting loops; each parsed meeting gets a new
	 * instance before it is added to the list.
	 */
	EventClientDetailMeetingModel mEventClientDetailMeetingModel;
	/**
	 * Created only when a fetch is about to start, so it is null if the IDs are missing or the
	 * device is offline. Scheduled entries are added first and unscheduled ones after them.
	 */
	ArrayList<EventClientDetailMeetingModel> mEventClientDetailMeetingModel_List;

	/**
	 * Keeps the host as a DashBoard for network checks and toasts; a host activity of any other
	 * type would fail this cast with a ClassCastException.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			mainContext = (DashBoard) context;
		}
	}

	/**
	 * Sets the shared DashBoard header, binds the views, reads the arguments and starts the first
	 * fetch, then wires the buttons and logs the screen view.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.event_client_detail, container,false);
		
		DashBoard.sHeaderTextView.setText("Client Detail");
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);

		instantiateViews();
		mDialog = new ProgressDialog(getContext());
		
		
		// getArguments() must not be null here, so this fragment has to be created with a Bundle;
		// a missing key just leaves the field null.
		if (getArguments().getString("EventID") != null) {
			mEventID = getArguments().getString("EventID");
		}
		if (getArguments().getString("RequestCheck") != null) {
			mRequestCheck = getArguments().getString("RequestCheck");
		}
		if (getArguments().getString("ContID") != null) {
			mContID = getArguments().getString("ContID");
		}
		
		if(Constants.sEventName != null && Constants.sEventName.length()>0){
			mEventNameTV.setText(Constants.sEventName);
		}
		
		if(Constants.sEventPeriod != null && Constants.sEventPeriod.length()>0){
			mEventPeriodTV.setText(Constants.sEventPeriod);
		}
		// Without both IDs or without a connection, no request is made and the list stays empty.
		if (mEventID != null && mEventID.length() > 0 && mContID != null
				&& mContID.length() > 0) {
			if (Utility.isConnectingToInternet(mainContext)) {
				// The list must exist before the task starts because both parseAndSet methods add
				// to it without a null check.
				mEventClientDetailMeetingModel_List = new ArrayList<EventClientDetailMeetingModel>();
				(new AsynClassForClientDetail())
						.execute();
			}
		}
		// The icon and the text label both open the same confirmation dialog.
		mSendEmailIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				emailAlert();				
			}
		});
		mSendEmailTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				emailAlert();				
			}
		});
		mRequestTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// "true" opens the request form, "false" shows a toast, and any other value or a
				// null value does nothing. The comparison ignores case, so "TRUE" also passes.
				if(mRequestCheck != null && mRequestCheck.length()>0){
					if(mRequestCheck.equalsIgnoreCase("true")){
						// The names passed on are whatever the fetch has stored so far, so they
						// are null if the user taps before the first reply is parsed.
						DashBoard mainActivity = (DashBoard) getContext();
						FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
						AddRequestEventFragment fragobj = new AddRequestEventFragment();
						Bundle args = new Bundle();
						args.putString("EventID", mEventID);
						args.putString("ContactID", mContID);
						args.putString("ContactName", mContactName);
						args.putString("ClientName", mClientName);
						fragobj.setArguments(args);
						fragmentTransaction.replace(R.id.containerView, fragobj);
						// Adding the transaction to the back stack lets the back button return to
						// this schedule.
						fragmentTransaction.addToBackStack(null);fragmentTransaction.commit();
					}else if(mRequestCheck.equalsIgnoreCase("false")){
						Toast.makeText(mainContext,"You cannot add a meeting request for a past event!",Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		handleScreenTrackingAnalytics();
		
		return mRootView;
	}
	
	/**
	 * Sends one screen-view hit under a fixed screen name through the application's default
	 * analytics tracker.
	 */
	private void handleScreenTrackingAnalytics() {
		
		SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName("EventClientDetailFragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
	}

	/**
	 * "Yes" calls sendEmail and "No" only closes the dialog; any exception while building or
	 * showing the dialog is swallowed.
	 */
	private void emailAlert() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("Do you want to send schedule Email ")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									sendEmail();					
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

								}
							});
			builder.create();
			builder.show();

		} catch (Exception e) {

		}
	}
	
	/**
	 * Uses the same guards as the first fetch: both IDs must be non-empty and the device online,
	 * otherwise nothing is sent.
	 */
	private void sendEmail() {
		try {

			if (mEventID != null && mEventID.length() > 0 && mContID != null
					&& mContID.length() > 0) {
				if (Utility.isConnectingToInternet(mainContext)) {
					(new AsynClassForSendClientScheduleEmail())
							.execute();
				}
			}
		} catch (Exception e) {

		}
	}
	
	private void instantiateViews() {
		
		mEventNameTV = (TextView) mRootView.findViewById(R.id.EventNameTV);
		mEventPeriodTV = (TextView) mRootView.findViewById(R.id.EventPeriodTV);
		mMainLayout = (LinearLayout) mRootView.findViewById(R.id.MainLayout);
		mClientMeetingList = (ListView) mRootView.findViewById(R.id.ClientMeetingList);
		mContNameTV = (TextView) mRootView.findViewById(R.id.ContNameTV);
		mClientNameTV = (TextView) mRootView.findViewById(R.id.ClientNameTV);
		mSendEmailIV = (ImageView) mRootView.findViewById(R.id.SendEmailIV);
		mRequestTV = (TextView) mRootView.findViewById(R.id.RequestTV);
		mSendEmailTV = (TextView) mRootView.findViewById(R.id.SendEmailTV);
		
	}
	
	/**
	 * Second request in the chain, for pending meetings. Its onPostExecute is the only place that
	 * attaches the list adapter and makes the main layout visible.
	 */
	private class AsynClassForClientDetailUnschedule extends AsyncTask<String, String, String> {

		String lStatus,lStatusCode,lMessage;
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		
		@Override
	    protected void onPreExecute() {
	    }

		/**
		 * Runs off the main thread and returns the raw reply with "&amp;" unescaped. It returns
		 * null when the reply is empty or any exception is thrown.
		 */
		@Override
	    protected String doInBackground(String... params) {

			try {
				
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
				if (lApp != null){
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}
				// The path is base URL + version + "/viewPendingSchedule/" + event ID + "/" +
				// contact ID.
				URL json = new URL(Constants.sURL + Constants.sVersionNumber
						+"/viewPendingSchedule/"+ mEventID + "/"+mContID);

				String lResponse = Utility.getHttpURLV2(json, mToken,mUserID,mainContext);

				if (lResponse != null && lResponse.length() > 0) {
					JsonResponse = lResponse;
				}

				// Check & Replace ( &amp; ) with ( & )

				if (JsonResponse != null && JsonResponse.length() > 0) {
					// Every "&amp;" in the raw reply becomes "&" before JSON parsing, so names and
					// text show a plain ampersand.
					if (JsonResponse.contains("&amp;")) {
						JsonResponse = JsonResponse.replaceAll("&amp;", "&");
					}
				}

				return JsonResponse;

			}catch (Exception e) {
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

			// The shared progress dialog is dismissed before the detached check, so it never stays
			// on screen when the fragment is gone.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (getActivity() == null) return;
			
			if (result != null && result.length() > 0) {
				// The helper's result is split on commas into code, status and message. For
				// example, "0,Success,OK" gives code "0", status "Success" and message "OK". Fewer
				// than three parts would make the indexing throw.
				String lCode = Utility.parseJSON(result);
				String[] ProcessArray = lCode.split(",");
				lStatusCode = ProcessArray[0];
				lStatus = ProcessArray[1];
				lMessage = ProcessArray[2];
			}

			// Parsing happens only for code "0"; the status is checked again inside parseAndSet.
			if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
				parseAndSet(result);
			}
			
			if (lStatus != null && lStatus.length() > 0 && lStatusCode != null	&& lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0) {
				// Status "Failed" with code "100" ends the session: a toast shows the message, the
				// stored token and version info are deleted, and the login screen opens without an
				// animation.
				if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {
					Toast.makeText(getActivity(), lMessage,
							Toast.LENGTH_LONG).show();

					DataBaseAdapter dbAdapter = new DataBaseAdapter(
							getActivity());
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();
					} catch (SQLException e) {
					} finally {
						dbAdapter.close();
					}

					Intent i = new Intent(getActivity(),
							LoginMain.class);
					startActivity(i);
					getActivity().overridePendingTransition(0, 0);
				}
			}
			
			// On Success with code "0" the combined list is shown. Scheduled entries from the
			// first task come first, because this task only starts after that one finishes.
			if (lStatus != null && lStatus.length() > 0 && lStatus.equalsIgnoreCase("Success") && lStatusCode != null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
								
				if(mClientName != null && mClientName.length()>0){
					mClientNameTV.setText(mClientName);
				}
				if(mContactName != null && mContactName.length()>0){
					// The contact name is wrapped in bold HTML tags and rendered through
					// Html.fromHtml.
					String lSetText = "Contact - <B>" + mContactName +"</B>";
					mContNameTV.setText(Html.fromHtml(lSetText));
				}
				
				if(mEventClientDetailMeetingModel_List != null && mEventClientDetailMeetingModel_List.size()>0){
					
					EventClientDetailMeetingAdapter mAdapter = new EventClientDetailMeetingAdapter(getActivity(), mEventClientDetailMeetingModel_List);
					mClientMeetingList.setAdapter(mAdapter);
				}
				
				mMainLayout.setVisibility(View.VISIBLE);
				
			}
		}
		
		/**
		 * Walks each element of "Data". Client and contact names are overwritten by every element,
		 * so the last element wins. Each entry in "Meetings" becomes a model tagged "Unscheduled".
		 * An empty or missing "Data" array writes "No data available" into the client name view.
		 * Any exception stops parsing and keeps what was already added.
		 */
		private void parseAndSet(String result) {
			try {
				JSONObject lJsonResponse = new JSONObject(result);
				if (lJsonResponse != null && lStatus != null && lStatus.length() > 0 && lStatus.equalsIgnoreCase("Success") && lStatusCode != null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
					
					JSONArray lJSONListArr = lJsonResponse.optJSONArray("Data");
					if (lJSONListArr != null && lJSONListArr.length()>0) {
						
						for (int i = 0; i < lJSONListArr.length(); i++) {
							
							JSONObject lActionObject = lJSONListArr.optJSONObject(i);
							if (lActionObject != null) {
								JSONObject lClientObject = lActionObject.optJSONObject("Client");
								if(lClientObject != null){
									mClientName = lClientObject.optString("ClientName");
								}
								mContactName = lActionObject.optString("ContName");
								JSONArray lJSONMeetingsArr = lActionObject.optJSONArray("Meetings");
								if(lJSONMeetingsArr != null){
									for (int j = 0; j < lJSONMeetingsArr.length(); j++) {
										JSONObject lMeetingsObject = lJSONMeetingsArr.optJSONObject(j);
										if(lMeetingsObject != null){
											mEventClientDetailMeetingModel = new EventClientDetailMeetingModel();
											
											mEventClientDetailMeetingModel.setDate(lMeetingsObject.optString("Date"));
											mEventClientDetailMeetingModel.setSlotEnd(lMeetingsObject.optString("SlotEnd"));
											mEventClientDetailMeetingModel.setSlotStart(lMeetingsObject.optString("SlotStart"));
											mEventClientDetailMeetingModel.setSlotType(lMeetingsObject.optString("SlotType"));
											// This type tag separates these entries from the
											// "Scheduled" ones that the other task puts in the
											// same list.
											mEventClientDetailMeetingModel.setMeetingType("Unscheduled");
											
											JSONObject lCorporateObject = lMeetingsObject.optJSONObject("Corporate");
											if(lCorporateObject != null){
												
												mEventClientDetailMeetingModel.setCorpID(lCorporateObject.optString("CorpID"));
												mEventClientDetailMeetingModel.setCorpName(lCorporateObject.optString("CorpName"));
												
											}
										}
										mEventClientDetailMeetingModel_List.add(mEventClientDetailMeetingModel);
									}
								}
							}
						}
					}else{
						mClientNameTV.setText("No data available");
					}
				}

			} catch (Exception e) {
				
			}

		}
	
	}
	/**
	 * First request in the chain, for scheduled meetings. It shows the shared progress dialog and,
	 * once its reply is handled, starts the pending-meeting request.
	 */
	private class AsynClassForClientDetail extends AsyncTask<String, String, String> {

		String lStatus,lStatusCode,lMessage;
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		
		/**
		 * The dialog can't be dismissed by tapping outside it, so it stays until onPostExecute of
		 * this task closes it.
		 */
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
				if (lApp != null){
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}
				// The path is base URL + version + "/viewContactSchedule/" + event ID + "/" +
				// contact ID.
				URL json = new URL(Constants.sURL + Constants.sVersionNumber
						+"/viewContactSchedule/"+ mEventID + "/"+mContID);

				String lResponse = Utility.getHttpURLV2(json, mToken,mUserID,mainContext);

				if (lResponse != null && lResponse.length() > 0) {
					JsonResponse = lResponse;
				}

				// Check & Replace ( &amp; ) with ( & )

				if (JsonResponse != null && JsonResponse.length() > 0) {
					if (JsonResponse.contains("&amp;")) {
						JsonResponse = JsonResponse.replaceAll("&amp;", "&");
					}
				}

				return JsonResponse;

			}catch (Exception e) {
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

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// If the fragment is detached, this returns before the second task is started, so the
			// pending meetings are never fetched.
			if (getActivity() == null) return;
			
			if (result != null && result.length() > 0) {
				String lCode = Utility.parseJSON(result);
				String[] ProcessArray = lCode.split(",");
				lStatusCode = ProcessArray[0];
				lStatus = ProcessArray[1];
				lMessage = ProcessArray[2];
			}

			if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
				parseAndSet(result);
			}
			
			if (lStatus != null && lStatus.length() > 0 && lStatusCode != null	&& lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0) {
				if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {
					Toast.makeText(getActivity(), lMessage,
							Toast.LENGTH_LONG).show();

					DataBaseAdapter dbAdapter = new DataBaseAdapter(
							getActivity());
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();
					} catch (SQLException e) {
					} finally {
						dbAdapter.close();
					}

					Intent i = new Intent(getActivity(),
							LoginMain.class);
					startActivity(i);
					getActivity().overridePendingTransition(0, 0);
				}
			}
			
			// Only the names are shown here. The adapter and layout visibility are handled by the
			// second task, so they cover both sets of meetings.
			if (lStatus != null && lStatus.length() > 0 && lStatus.equalsIgnoreCase("Success") && lStatusCode != null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
								
				if(mClientName != null && mClientName.length()>0){
					mClientNameTV.setText(mClientName);
				}
				if(mContactName != null && mContactName.length()>0){
					String lSetText = "Contact - <B>" + mContactName +"</B>";
					mContNameTV.setText(Html.fromHtml(lSetText));
				}
				
				
			}
			// Scheduled meetings are loaded; now fetch the unscheduled ones
			new AsynClassForClientDetailUnschedule()
			.execute();
			
		}
		
		/**
		 * Works like the pending-meeting parser, but tags entries "Scheduled" and also builds a
		 * representative string for each meeting from its "REPLIST" array.
		 */
		private void parseAndSet(String result) {
			try {
				JSONObject lJsonResponse = new JSONObject(result);
				if (lJsonResponse != null && lStatus != null && lStatus.length() > 0 && lStatus.equalsIgnoreCase("Success") && lStatusCode != null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
					
					JSONArray lJSONListArr = lJsonResponse.optJSONArray("Data");
					if (lJSONListArr != null && lJSONListArr.length()>0) {
						
						for (int i = 0; i < lJSONListArr.length(); i++) {
							
							JSONObject lActionObject = lJSONListArr.optJSONObject(i);
							if (lActionObject != null) {
								JSONObject lClientObject = lActionObject.optJSONObject("Client");
								if(lClientObject != null){
									mClientName = lClientObject.optString("ClientName");
								}
								mContactName = lActionObject.optString("ContName");
								JSONArray lJSONMeetingsArr = lActionObject.optJSONArray("Meetings");
								if(lJSONMeetingsArr != null){
									for (int j = 0; j < lJSONMeetingsArr.length(); j++) {
										JSONObject lMeetingsObject = lJSONMeetingsArr.optJSONObject(j);
										if(lMeetingsObject != null){
											mEventClientDetailMeetingModel = new EventClientDetailMeetingModel();
											
											mEventClientDetailMeetingModel.setDate(lMeetingsObject.optString("Date"));
											mEventClientDetailMeetingModel.setSlotEnd(lMeetingsObject.optString("SlotEnd"));
											mEventClientDetailMeetingModel.setSlotStart(lMeetingsObject.optString("SlotStart"));
											mEventClientDetailMeetingModel.setSlotType(lMeetingsObject.optString("SlotType"));
											mEventClientDetailMeetingModel.setMeetingType("Scheduled");
											
											JSONObject lCorporateObject = lMeetingsObject.optJSONObject("Corporate");
											if(lCorporateObject != null){
												
												mEventClientDetailMeetingModel.setCorpID(lCorporateObject.optString("CorpID"));
												mEventClientDetailMeetingModel.setCorpName(lCorporateObject.optString("CorpName"));
												
											}
										}
										
										// Names are trimmed and joined with ", ". For example,
										// RepName values " X " and "Y" give "X, Y". Entries with
										// empty names are skipped, and a missing list leaves an
										// empty string.
										String lRepresentatives = "";
										JSONArray lRepJSONArray = lMeetingsObject.optJSONArray("REPLIST");
										if(lRepJSONArray != null){
											for (int k = 0; k < lRepJSONArray.length(); k++) {
												
												JSONObject lObj = lRepJSONArray.optJSONObject(k);
												if(lObj != null){
													
													String lName = lObj.optString("RepName");
													if(!TextUtils.isEmpty(lName)){
														if(k == 0){
															lRepresentatives = lName.trim();
														}else{
															lRepresentatives = lRepresentatives + ", " + lName.trim();
														}
													}
													
												}
											}
										}
										mEventClientDetailMeetingModel.setRepresentatives(lRepresentatives);
										mEventClientDetailMeetingModel_List.add(mEventClientDetailMeetingModel);
									}
								}
							}
						}
					}else{
						mClientNameTV.setText("No data available");
					}
				}

			} catch (Exception e) {
				
			}

		}
	
	}

	/**
	 * Asks the server to email the contact's schedule. It uses its own progress dialog field,
	 * which hides the fragment's mDialog, so this dialog is separate from the fetch dialog.
	 */
	private class AsynClassForSendClientScheduleEmail extends AsyncTask<String, String, String> {

		String lStatus,lStatusCode,lMessage,lUserID;
		ProgressDialog mDialog = new ProgressDialog(getContext());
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
				if (lApp != null){
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
					// The user ID is kept in a task-local field as well, because it forms the last
					// segment of the request path.
					lUserID = lApp.getUserID_BigVersion();
				}
				// The path is base URL + version + "/sendClientSchedule/" + event ID + "/" +
				// contact ID + "/" + user ID.
				URL json = new URL(Constants.sURL + Constants.sVersionNumber
						+"/sendClientSchedule/"+ mEventID + "/" + mContID + "/"+lUserID);

				String lResponse = Utility.getHttpURLV2(json, mToken,mUserID,mainContext);

				if (lResponse != null && lResponse.length() > 0) {
					JsonResponse = lResponse;
				}

				// Check & Replace ( &amp; ) with ( & )

				if (JsonResponse != null && JsonResponse.length() > 0) {
					if (JsonResponse.contains("&amp;")) {
						JsonResponse = JsonResponse.replaceAll("&amp;", "&");
					}
				}

				return JsonResponse;

			}catch (Exception e) {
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

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (getActivity() == null) return;
			
			if (result != null && result.length() > 0) {
				String lCode = Utility.parseJSON(result);
				String[] ProcessArray = lCode.split(",");
				lStatusCode = ProcessArray[0];
				lStatus = ProcessArray[1];
				lMessage = ProcessArray[2];
			}

			// A reply with code "0" is parsed; any other outcome shows the server message as a
			// toast.
			if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
				parseAndSet(result);
			}else{
				Toast.makeText(mainContext, lMessage,
						Toast.LENGTH_LONG).show();
			}
			
			if (lStatus != null && lStatus.length() > 0 && lStatusCode != null	&& lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0) {
				// This is the same session-expiry handling as the fetch tasks: the stored
				// credentials are cleared and the login screen opens.
				if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {
					Toast.makeText(getActivity(), lMessage,
							Toast.LENGTH_LONG).show();

					DataBaseAdapter dbAdapter = new DataBaseAdapter(
							getActivity());
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();
					} catch (SQLException e) {
					} finally {
						dbAdapter.close();
					}

					Intent i = new Intent(getActivity(),
							LoginMain.class);
					startActivity(i);
					getActivity().overridePendingTransition(0, 0);
				}
			}
			
			// On success the server message is shown and the back stack is popped, which leaves
			// this screen.
			if (lStatus != null && lStatus.length() > 0 && lStatus.equalsIgnoreCase("Success") && lStatusCode != null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
								
				Toast.makeText(mainContext, lMessage,
						Toast.LENGTH_LONG).show();
				
				// getActivity() is known to be non-null here because of the earlier detached
				// check.
				getActivity().getSupportFragmentManager().popBackStack();
			
			}
			
		}
		
		private void parseAndSet(String result) {
			try {
				JSONObject lJsonResponse = new JSONObject(result);
				if (lJsonResponse != null) {
					
					lJsonResponse.optJSONArray("Data");
				}

			} catch (Exception e) {
				
			}

		}
	
	}
	
}
