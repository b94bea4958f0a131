/*
 * Logs the length of an outgoing call that the app started, once the phone goes idle, and posts it
 * to the server. onReceive stamps the broadcast time as the call's end and reads the stored API
 * version from the local database. It also registers a one-shot CustomPhoneStateListener. That
 * listener compares the end stamp with Constants.sCall_Start_Time, asks about short calls through
 * a dialog on the dashboard activity, and passes the record to SavePhoneCall_New_WithClock. That
 * method fills shared fields that one of two AsyncTasks read; the stored version picks the task,
 * which sends the request and clears the pending-call globals.
 */
package com.pririvo.spark_sbs_IE;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Broadcast receiver class to capture only event after call was disconnected
 */
public class PhoneStateBroadcastReceiver extends BroadcastReceiver {
	
	TelephonyManager telephony;
	CustomPhoneStateListener customPhoneListener;
	
	/**
	 * mDuration, mCallType and mNewCallTime are filled by SavePhoneCall_New_WithClock; mUserID,
	 * mDomain and mToken are loaded inside the MakeCallV2 task.
	 */
	String incoming_nr = "", mDuration = "",mCallType = "", mDomain,mToken,mUserID;
    private static String sDateTime;
    private int prev_state = 0; 
    private static boolean isIncoming;
    /**
     * Static, so the state from the last callback carries over to the next receiver instance; it
     * starts at IDLE.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    String mPhoneNumber;
   
    DataBaseAdapter mDataBase;
    Context mContext;
    DashBoard mDash;
    SmartBrokerApplication mApp;
    /**
     * Holds the Version column of the last row from getTokenInfo. "v1" in any case selects the
     * query-string MakeCall task, and any other value selects the MakeCallV2 task.
     */
    String mVersionCheck;
    
      /**
       * strCallTime is stamped in every onReceive with the same yyyy_MM_dd_HH_mm_ss pattern used
       * to parse Constants.sCall_Start_Time, and it serves as the call's end time. mNewCallTime is
       * the copy that the upload tasks send and may rewrite.
       */
      String mNewCallTime = "", strCallTime = "";
	@Override
	public void onReceive(Context context, Intent intent)
	{
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
       // A fresh listener for each broadcast. Registering for LISTEN_CALL_STATE makes the
       // telephony service report the current state, and the listener unregisters itself after
       // handling one callback.
       customPhoneListener = new CustomPhoneStateListener();
           // Only a call the app marked with a non-empty Constants.sCall_Number is tracked.
           // Otherwise nothing is registered and the version lookup below is skipped.
           if(!TextUtils.isEmpty(Constants.sCall_Number))
           telephony.listen(customPhoneListener,PhoneStateListener.LISTEN_CALL_STATE);

           // The dashboard held by the application supplies the dialogs, toasts and Application
           // used later. The null check below covers the case where no dashboard is held.
           mDash = ((SmartBrokerApplication)context.getApplicationContext())
				   .getmDashboardActivity();
		if(mApp == null && mDash != null){
			mApp = (SmartBrokerApplication) mDash.getApplication();
		}
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		// This moment, when the broadcast arrived, is what the listener uses as the stop time.
		strCallTime = sdf.format(c.getTime());
		if(!TextUtils.isEmpty(Constants.sCall_Number)) {
			if(mApp!=null) {
				mApp.setCalledNumber(Constants.sCall_Number);
			}
			mContext = context;
			if (mContext != null) {
				Cursor cRegKeyVersion = null;
				try {
					if (mDataBase == null)
						mDataBase = new DataBaseAdapter(mContext);
					mDataBase.open();
					cRegKeyVersion = mDataBase.getTokenInfo();
					int versionColumn = cRegKeyVersion.getColumnIndexOrThrow("Version");
					if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0) {
						if (cRegKeyVersion.moveToFirst()) {
							// The loop walks every row, so mVersionCheck ends up with the value
							// from the last one.
							do {
								mVersionCheck = cRegKeyVersion.getString(versionColumn);

							} while (cRegKeyVersion.moveToNext());
						}
						cRegKeyVersion.close();
					}
				}
				catch(Exception e){
					// Any database failure abandons the lookup and leaves mVersionCheck as it was;
					// the finally block still closes the cursor and the database.
					return;
				}
				finally {
					if (cRegKeyVersion != null)
						cRegKeyVersion.close();
					if (mDataBase != null)
						mDataBase.close();

				}
			}

		}
	}
	

       

/**
 * Handles a single call-state callback per registration. Only the IDLE branch logs anything,
 * through findDifference and SavePhoneCall_New_WithClock.
 */
public class CustomPhoneStateListener extends PhoneStateListener {

private static final String TAG = "CustomPhoneStateListener";
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if(!TextUtils.isEmpty(Constants.sCall_Number)) {
			if (incomingNumber != null && incomingNumber.length() > 0) {
				incoming_nr = incomingNumber;
			}


			switch (state) {

		        case TelephonyManager.CALL_STATE_RINGING:
		        	 prev_state = state;
		         break;

		        case TelephonyManager.CALL_STATE_OFFHOOK:
		        	 prev_state = state;
		         break;

		        case TelephonyManager.CALL_STATE_IDLE:

		        	// An IDLE that directly follows RINGING is skipped, so only an idle state
		        	// reached from another state leads to logging.
		        	if (lastState != TelephonyManager.CALL_STATE_RINGING && !isIncoming)
					  {
					   String startTime =  Constants.sCall_Start_Time;
					   String stopTime = strCallTime;
					   
					   int Duration = 0;
					   
					   if(!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(stopTime)) {
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
							Date d1 = null;
							Date d2 = null;
							try {
								d1 = simpleDateFormat.parse(startTime);
								d2 = simpleDateFormat.parse(stopTime);

							} catch (ParseException e) {
								e.printStackTrace();
							}

							// Example: a start of ..._10_00_00 and a stop of ..._10_01_30 on the
							// same day give 90000 ms, so Duration is 90.
							Duration = findDifference(d1, d2); // This shall result in start and end time difference in seconds

							// Falls back to 60 seconds when Constants.sMinimumCall_Duration is
							// empty or not an integer; the parse error is swallowed.
							int minDuration = 60;
							try {
								if (!TextUtils.isEmpty(Constants.sMinimumCall_Duration))
									minDuration = Integer.parseInt(Constants.sMinimumCall_Duration);
							}
							catch(Exception e) {

							}


							// The comparison is strict. With the default of 60, a 90-second call
							// is saved at once, while a 60-second call goes to the confirmation
							// dialog.
							if (Duration > minDuration) {
								SavePhoneCall_New_WithClock(strCallTime, Duration);

							} else {
								// Copied into a final local so the anonymous YES handler can
								// capture it.
								final int finalDuration = Duration;
								AlertDialog.Builder builder = new AlertDialog.Builder(mDash);
								builder.setMessage("It seems to be a very short call, do you still want to log it?");
								builder.setPositiveButton("YES",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {

												dialog.dismiss();
												SavePhoneCall_New_WithClock(strCallTime, finalDuration);

											}
										});
								builder.setNegativeButton("NO",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.dismiss();
												// User pressed the cancel button
												Constants.sCall_Number = "";
												Constants.sCall_Start_Time = "";
												// Clear the last called number
												SmartBrokerApplication lApp = (SmartBrokerApplication) mDash.getApplicationContext();
												if (lApp != null) {
													lApp.setCalledNumber("");
												}

											}
										});

								AlertDialog alert = builder.create();
								alert.show();
								// Dialog buttons exist only after show(), so the colours are
								// applied after the dialog is displayed.
								Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
								nbutton.setTextColor(mDash.getResources().getColor(R.color.custom));
								Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
								pbutton.setTextColor(mDash.getResources().getColor(R.color.custom));

							}
						}
					  }
		        	
		          // After an idle callback these checks leave prev_state at IDLE. There is no
		          // break before default, which only ends the switch.
		          if(prev_state == TelephonyManager.CALL_STATE_OFFHOOK)
		          {
		        	  prev_state = state;
		          }
		          if(prev_state == TelephonyManager.CALL_STATE_RINGING)
		          {
		        	  prev_state = state;
		          }

		        default:break;
			}

			lastState = state;

			super.onCallStateChanged(state, incomingNumber);

			// Unregistering here means each broadcast's listener acts on at most one state report.
			telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_NONE);


		}

	}

/**
 * Returns whole seconds, truncated toward zero by integer division. For example, 89999 ms gives
 * 89. A stop earlier than the start gives a negative count.
 */
public int findDifference(Date d1, Date d2) {

    // milliseconds
    long different = d2.getTime() - d1.getTime();

    System.out.println("startDate : " + d1);
    System.out.println("endDate : "+ d2);
    System.out.println("different : " + different);

    long secondsInMilli = 1000;

    long elapsedSeconds = different / secondsInMilli;

    return (int) elapsedSeconds;
}
	
	/**
	 * Publishes duration, type and time through shared fields, because the AsyncTasks read those
	 * fields instead of taking parameters.
	 */
	private void SavePhoneCall_New_WithClock(String CallDate,  long duration) {
		try {
			
			mDuration = String.valueOf(duration );
			mCallType = "OUT";
			mNewCallTime = CallDate;	
			// mCallType was just set to OUT, so only duration > 5 decides the outcome. A call of 6
			// seconds or more is uploaded. A call of 5 or fewer seconds only clears the
			// pending-call globals, even after the user chose YES.
			if (duration > 5 && mCallType != null && mCallType.length() > 0 && mCallType.equalsIgnoreCase("OUT")) {
				// Send the call log to the server
				if (mVersionCheck.equalsIgnoreCase("v1")) {
					AsynClassForCall lAsynClassForCall = new AsynClassForCall();
					lAsynClassForCall.execute();
				} else {
					AsynClassForCallForBigVersion lAsynClassForCallForBigVer = new AsynClassForCallForBigVersion();
					lAsynClassForCallForBigVer.execute();
				}
			} else {
				Constants.sCall_Number = "";
				Constants.sCall_Start_Time = "";
				// Clear the last called number
				SmartBrokerApplication lApp = (SmartBrokerApplication) mDash.getApplicationContext();
				if (lApp != null) {
					lApp.setCalledNumber("");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 /**
	  * Sends the call to the query-string MakeCall endpoint and reads only the first line of the
	  * reply, which is printed. The progress dialog is built on mDash when the task object is
	  * created.
	  */
	 public  class AsynClassForCall extends AsyncTask<String, String, String> {
	    	
	    	ProgressDialog mDialog = new ProgressDialog(mDash);
	    	 String lPhoneNumber;
	    	@Override
	    	protected void onPreExecute() {
	    		mDialog.setMessage("Please wait.");
	    		mDialog.setCanceledOnTouchOutside(false);
	    		mDialog.show();
	    	}
	    	
	    	@Override
	    	protected String doInBackground(String... params) {
	    		try {
	    			mApp = (SmartBrokerApplication) mDash.getApplication();	 
		    		 lPhoneNumber = mApp.getCalledNumber();

	    			// execute() with no arguments passes an empty array, so this check holds for
	    			// the call made here.
	    			if (params != null) {				
	    				if (mNewCallTime != null && mNewCallTime.length() > 0) {
	    					// Spaces become %20, and colons become dashes only when a space was
	    					// present. A stamp in the yyyy_MM_dd_HH_mm_ss pattern has neither, so
	    					// it passes through unchanged.
	    					if (mNewCallTime.contains(" ")) {
	    						mNewCallTime = mNewCallTime.replace(" ", "%20");
	    						if (mNewCallTime.contains(":")) {
	    							mNewCallTime = mNewCallTime.replace(":", "-");
	    						}
	    					
	    					
	    				}

	    				}
	    				if(lPhoneNumber != null && lPhoneNumber.length()>0){
		    				if(lPhoneNumber.contains("+")){
		    				// Every plus sign is dropped before the number goes into the URL; the
		    				// remaining spaces become %20 below.
		    				lPhoneNumber = lPhoneNumber.replaceAll("\\+", "");
		    				}
		    				}
	    						URL json = new URL(Constants.sURL
	    								+ "MakeCall?PhnNo="
	    								+ lPhoneNumber.replace(" ", "%20") + "&ContactID="
	    								+ Constants.sContactDetailsModel.getContactId() + "&CallType="
	    								+ mCallType + "&CallTime="
	    								+ mNewCallTime + "&Duration="
	    								+ mDuration + "&UserName="
	    								+ mApp.getUserName() + "&Pwd="
	    								+ mApp.getPassword() + "&Domain="
	    								+ mApp.getmDomain());
	    				URLConnection jc = json.openConnection();
	    				BufferedReader reader = new BufferedReader(
	    						new InputStreamReader(jc.getInputStream()));
	    				String line;
	    				try {
	    					line = reader.readLine();
	    				} finally {
	    					reader.close();
	    				}
	    				System.out.println(line);
	    			}
	    		}catch(Exception e) {
					// Any failure, including a network error, clears the pending number, the start
					// time and the application's called number.
					Constants.sCall_Number = "";
					Constants.sCall_Start_Time = "";
					// Clear the last called number
					SmartBrokerApplication  lApp = (SmartBrokerApplication) mDash.getApplicationContext();
					if (lApp != null) {
						lApp.setCalledNumber("");
					}
				}
	    		
	    		return null;
	    	}
	    	
	    	@Override
	    	protected void onPostExecute(String result) {
	    		if (mDialog != null && mDialog.isShowing()) {
	    			mDialog.dismiss();
	    		}
	    	}
	    }

}
	 
	 /**
	  * Sends the call to the versioned MakeCallV2 endpoint with each field as a path segment and
	  * the stored token and user ID as headers. It returns the whole response body for
	  * onPostExecute to parse.
	  */
	 private class AsynClassForCallForBigVersion extends AsyncTask<String, String, String> {
		 ProgressDialog mDialog = new ProgressDialog(mDash);
		 String JsonResponse = null;
		 HttpURLConnection urlConnection = null;
		 BufferedReader reader = null;
			String lPhoneNumber;
			String lStatus,lMessage;
			@Override
			protected void onPreExecute() {
				mDialog.setMessage("Please wait.");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}

			@Override
			protected String doInBackground(String... params) {
				try {
					SmartBrokerApplication lApp = (SmartBrokerApplication) mDash.getApplicationContext();
					if(lApp != null){
						mUserID = lApp.getUserID_BigVersion();
						mDomain =lApp.getDomainBigVersion(); 
						mToken = lApp.getToken();
						lPhoneNumber = lApp.getCalledNumber();

					}
					
					if(mNewCallTime != null && mNewCallTime.length()>0){
						if (mNewCallTime.contains(" ")) {
    						mNewCallTime = mNewCallTime.replace(" ", "%20");
    						if (mNewCallTime.contains(":")) {
    							mNewCallTime = mNewCallTime.replace(":", "-");
    						}
    					
    					}
					}
                     if(lPhoneNumber != null && lPhoneNumber.length()>0){
    				if(lPhoneNumber.contains("+")){
    				lPhoneNumber = lPhoneNumber.replaceAll("\\+", "");
    				}
    				}
                     // Only the phone number is percent-encoded, with Uri.encode; the other
                     // segments go in as they are.
                     URL json = new URL(
                       Constants.sURL + Constants.sVersionNumber +"/MakeCallV2/"+Uri.encode(lPhoneNumber)+"/"+Constants.sContactDetailsModel.getContactId()+"/"+mCallType+"/"+mNewCallTime+"/"+mDuration+"/"+
                       mUserID );
                     urlConnection =   (HttpURLConnection)json.openConnection();
                     urlConnection.setUseCaches(false);
                     urlConnection.setRequestProperty("Accept", "application/json");
                     // With 30-second limits on connecting and reading, a stalled server ends in
                     // the catch block instead of holding the task.
                     urlConnection.setConnectTimeout(30000);
                     urlConnection.setReadTimeout(30000);
                     String baseAuthStr = mToken;
                     urlConnection.addRequestProperty("Token", baseAuthStr);
                     urlConnection.addRequestProperty("UserID", mUserID);
                     urlConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                             urlConnection.connect();
                     // This sends the request and waits for the status. For an error status,
                     // getInputStream below throws, and the catch block clears the pending call.
                     urlConnection.getResponseCode();

                             InputStream inputStream = urlConnection.getInputStream();

                             StringBuffer buffer = new StringBuffer();
                             if (inputStream == null) {
                                 // Nothing to do.
                                 return null;
                             }
                             reader =
                             new BufferedReader(new InputStreamReader(inputStream));

                             String inputLine;
                             while ((inputLine = reader.readLine()) != null){
                                 // Each line gets a trailing newline, so a non-empty result always
                                 // ends with one.
                                 buffer.append(inputLine + "\n");
                             }
                             if (buffer.length() == 0) {
                                 // Stream was empty. No point in parsing.
                                 return null;

                             }
                     JsonResponse = buffer.toString();
                             System.out.print(JsonResponse);
                             if(JsonResponse != null && JsonResponse.length()>0){
                             if(JsonResponse.contains("&amp;")){
                                 // Turns the &amp; entity back into a plain ampersand before the
                                 // JSON is parsed.
                                 JsonResponse = JsonResponse.replaceAll("&amp;", "&");
                             }
                             }
                             return JsonResponse;
                         }
                         catch(Exception e)
                         {
                             Constants.sCall_Number = "";
                             Constants.sCall_Start_Time = "";
                             // Clear the last called number
                             SmartBrokerApplication  lApp = (SmartBrokerApplication) mDash.getApplicationContext();
                             if (lApp != null) {
                                 lApp.setCalledNumber("");
                             }
                         }
                         finally {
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

			// Reached only after the catch block, so onPostExecute receives null whenever the
			// request failed.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			
			JSONObject lJsonResponse = null;
			String  lStatus = null, lMessage = null, lStatusCode = null;
			try {
				// A result that cannot be parsed as a JSON object throws here, and the catch block
				// below shows "Unable to log the call.".
				lJsonResponse = new JSONObject(result);
				if (lJsonResponse != null) {
					lStatus = lJsonResponse.optString("Status");
					lMessage = lJsonResponse.optString("Message");
					lStatusCode = lJsonResponse.optString("StatusCode");
					JSONArray lDataArray = lJsonResponse.optJSONArray("Data");
					if(lDataArray!= null ){
						lDataArray.optString(0);
						
					}
					// The server's Message is shown whatever the status, and then the pending-call
					// globals are cleared.
					Toast.makeText(mDash, lMessage, Toast.LENGTH_LONG).show();
					customPhoneListener = new CustomPhoneStateListener();
					telephony.listen(customPhoneListener,PhoneStateListener.LISTEN_NONE);

					Constants.sCall_Number = "";
					Constants.sCall_Start_Time = "";
					// Clear the last called number
					SmartBrokerApplication  lApp = (SmartBrokerApplication) mDash.getApplicationContext();
					if (lApp != null) {
						lApp.setCalledNumber("");
					}

					customPhoneListener = null;


		}
			}
			catch(Exception e){
				Toast.makeText(mDash, "Unable to log the call.", Toast.LENGTH_LONG).show();
				Constants.sCall_Number = "";
				Constants.sCall_Start_Time = "";
				// Clear the last called number
				SmartBrokerApplication  lApp = (SmartBrokerApplication) mDash.getApplicationContext();
				if (lApp != null) {
					lApp.setCalledNumber("");
				}
				
			}
			// Status "Failed" with StatusCode "0" and a message deletes the stored token and
			// version data and opens LoginMain. When parsing failed, lStatus stays null, so the
			// short-circuit keeps lStatusCode from being read.
			if( (lStatus != null && lStatus.length()>0) && (lMessage != null && lMessage.length()>0) 
					&& lStatus.equalsIgnoreCase("Failed") && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0")){
				Toast.makeText(mDash, lMessage, Toast.LENGTH_LONG).show();
				DataBaseAdapter dbAdapter = new DataBaseAdapter(mDash);
                try {
                    dbAdapter.open();
                    dbAdapter.deleteTokenInfo();
                    dbAdapter.deleteBigVersionInfo();
                }
                catch (SQLException lSQLException){

                }

				dbAdapter.close();
				Intent i = new Intent(mDash, LoginMain.class);
				mDash.startActivity(i);
				// Zero animation ids suppress the transition animation.
				mDash.overridePendingTransition(0, 0);
			}
			
		}
	}   

	
	
}
