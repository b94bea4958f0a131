/*
 * Provides a screen for composing an SMS to one number, with speech dictation. The message is
 * posted as XML to a server, and then the device's SMS app is opened already filled in.
 * onCreateView reads the stored "Version" value from the local database, wires the buttons, and
 * fills in the recipient after a placeholder AsyncTask finishes. On send, the click handler copies
 * the fields into mPhoneNo and mMessage, shows mDialog, and starts one of two tasks depending on
 * whether that version is "v1". Both tasks share the fragment's mwriter, mPhoneNo, mMessage,
 * mContactID and mDialog, and each dismisses the dialog when it finishes.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class Send_SMS_Fragment extends Fragment {
	/**
	 * Sent with the speech recognizer intent and matched in onActivityResult to tell its result
	 * apart from other activity results.
	 */
	private static final int REQ_CODE_SPEECH_INPUT = 101;
	DataBaseAdapter mDataBase;
	ProgressDialog mDialog;
	/**
	 * Assigned in onAttach as a DashBoard; onCreateView dereferences it immediately, so it relies
	 * on onAttach having run with a DashBoard activity.
	 */
	DashBoard mainContext;
	SmartBrokerApplication mApp;

	/**
	 * Recipient and body used by both GenerateXml methods and by the final SMS intent; they change
	 * only when the send button sees non-empty fields.
	 */
	String mPhoneNo = "";
	String mMessage = "";
	/**
	 * Result flag of the v1 task: reset to "" at the start of each request and set to a non-empty
	 * text only on HTTP 200.
	 */
	String mText = "";
	boolean mIsSent = false;
	String mDomain;
	String mToken;
	String mUserID;
	ImageView mSpeechIV_Meeting;
	Button sendSMS;
	Button cancelButton;
	EditText messageTxt;
	TextView phoneNumber;
	String mPhoneArgs;
	View myView;
	Context context;
	/**
	 * Holds the Version column of the last row returned by getTokenInfo; "v1" selects the legacy
	 * task. It stays null when no row is read, and the equalsIgnoreCase call in sendSMS_By_Intent
	 * then throws inside its try, so no task starts.
	 */
	String mVersionCheck;
	String mContactID;
	String mContactDetailPhoneNumber ;
	String mContactListListingPhoneNumber ;
	String mActionListListingPhoneNumber ;
	/**
	 * Filled by the running task's GenerateXml and read straight afterwards in its doInBackground
	 * as the request body.
	 */
	StringWriter mwriter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.send_sms_layout, container, false);
		mainContext.sBackImageBtn.setVisibility(View.VISIBLE);
		mainContext.sHeaderTextView.setText("Send SMS");
		mainContext.lSearchBtn.setVisibility(View.VISIBLE);
		mainContext.lhamburgerIcon.setVisibility(View.VISIBLE);
		context = getActivity();
		mApp = (SmartBrokerApplication) getActivity().getApplication();
		mDialog = new ProgressDialog(mainContext);
		
		// The arguments carry the phone number and contact ID; the number is put on screen only
		// after AsynClassForUserInterface completes, and the ID is sent in the ContactID element.
		if(getArguments() != null){
			mPhoneArgs = getArguments().getString(Constants.sPhoneNO);
			mContactID = getArguments().getString(Constants.sContactsID);
		}
		sendSMS = (Button)myView.findViewById(R.id.sendBtn);
		cancelButton =(Button)myView.findViewById(R.id.cancelBtn);
		messageTxt =(EditText)myView.findViewById(R.id.messageText);
		phoneNumber =(TextView)myView.findViewById(R.id.toText);

		Cursor cRegKeyVersion = null;
		try
		{
			if(mDataBase==null)
			{
				mDataBase = new DataBaseAdapter(getActivity());
			}
			mDataBase.open();
			cRegKeyVersion = mDataBase.getTokenInfo();
			int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");


			if(cRegKeyVersion !=null && cRegKeyVersion.getCount() >0 )
			{
				if(cRegKeyVersion.moveToFirst())
				{
					// Each row overwrites mVersionCheck, so when several rows exist the last one
					// wins.
					do
					{
						mVersionCheck =cRegKeyVersion.getString(Version);

					}while(cRegKeyVersion.moveToNext());
				}

			}
		}catch(Exception e)
		{

		}finally{
			// Runs on success and after any swallowed exception, so the cursor and the database
			// are always released.
			if (cRegKeyVersion != null)
				cRegKeyVersion.close();
			if(mDataBase !=null){
				mDataBase.close();
			}
		}


		// Shows the wait dialog, does no background work, then writes mPhoneArgs into the
		// recipient field on the UI thread.
		new AsynClassForUserInterface().execute();


		mSpeechIV_Meeting = (ImageView) myView.findViewById(R.id.SpeechIV_Meeting);
		mSpeechIV_Meeting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				promptSpeechInput();
			}
		}); 	


		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves without sending by returning to the previous back-stack entry.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		sendSMS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mPhoneNo and mMessage are overwritten only when their fields are non-empty.
				// Otherwise they keep their earlier values, which both start as "".
				if(!phoneNumber.getText().toString().equals("") && phoneNumber.getText().toString().length() > 0)
				{
					mPhoneNo = phoneNumber.getText().toString();
				}
				if(!messageTxt.getText().toString().equals("") && messageTxt.getText().toString().length() > 0)
				{
					mMessage = messageTxt.getText().toString();
				}
				// Uses the trimmed text, so a message of only spaces such as "   " shows the alert
				// even though the check above has already copied it into mMessage.
				if (messageTxt.getText().toString().trim().length() == 0) {
					Utility.showAlert("Plese Enter Text To Send .. ", getActivity());
				}else{
		        	  // When there is no connection nothing is shown and nothing is sent.
		        	  if (Utility.isConnectingToInternet(mainContext)) {
		      			mDialog.setMessage("Please wait.");				
		      			mDialog.setCanceledOnTouchOutside(false);
		      			mDialog.show();
		      			// The dialog shown here is dismissed in the onPostExecute of whichever
		      			// task sendSMS_By_Intent starts.
		      			sendSMS_By_Intent(mPhoneNo, mMessage);
		        	  }
				}
			}
		});

		handleScreenTrackingAnalytics();
		return myView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			mainContext = (DashBoard) context;
		}
	}

	/**
	 * Reports one screen-view hit named "Send_SMS_Fragment" through the application's default
	 * Analytics tracker each time the view is created.
	 */
	private void handleScreenTrackingAnalytics() {
		// Get tracker.
		SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName("Send_SMS_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

	}

	/**
	 * Showing google speech input dialog
	 * */
	private void promptSpeechInput() {
		// Requests free-form recognition in the device's default locale; if no activity can handle
		// it, the catch below shows a toast instead.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				"Say something!");
		try {
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(getActivity(),
					"Sorry! Your device doesn't support speech input",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Receiving speech input
	 * */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQ_CODE_SPEECH_INPUT: {
			if (resultCode == getActivity().RESULT_OK && null != data) {

				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				String lTest ;
				// Appends the first recognition result after any text already typed, separated by
				// a space: "Call me" plus "tomorrow" gives "Call me tomorrow"; with an empty field
				// the result alone is set.
				if(messageTxt.getText().toString() != null && messageTxt.getText().toString().length() > 0){
					lTest = messageTxt.getText().toString();
				}else{
					lTest = "";
				}

				if(lTest != null && lTest.length() > 0 ){
					messageTxt.setText(lTest +" "+result.get(0)) ;
				}else{
					messageTxt.setText(result.get(0)) ;
				}
			}
			break;
		}

		}
	}

	private void sendSMS_By_Intent(String phoneNumber, String message) {
		try{
			// The comparison ignores case, so "V1" also picks the legacy endpoint; the execute
			// arguments are unused because both tasks read the fragment fields directly.
			if(mVersionCheck.equalsIgnoreCase("v1")){
				AsynClassForSMS lAsynClassForSMS = new AsynClassForSMS();
				lAsynClassForSMS.execute(phoneNumber, mMessage);
			}else{
				new AsynClassForSMSForBigVersion().execute(phoneNumber, mMessage);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the numbers with commas into an sms: URI, e.g. ["123","456"] gives "sms:123,456", and
	 * puts the body in three extras so different SMS apps can pick it up.
	 */
	private void newSendSmsIntent(Context context, String message, ArrayList<String> lList) {
		String numbersStr = TextUtils.join(",", lList);
		Uri uri = Uri.parse("sms:" + numbersStr);
		Intent i = new Intent();
		i.setData(uri);
		i.putExtra(Intent.EXTRA_TEXT, message);
		i.putExtra("sms_body", message);
		i.putExtra("address", numbersStr);
		i.putExtra("exit_on_sent", true);

		// On KitKat and later, ACTION_SENDTO is aimed at the default SMS app when one exists;
		// older releases use ACTION_VIEW with the MMS-SMS MIME type.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // KitKat or newer
			i.setAction(Intent.ACTION_SENDTO);
			String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
			if (defaultSmsPackageName != null) { // Can be null when there is no default SMS app
				i.setPackage(defaultSmsPackageName);
			}
		} else {
			i.setAction(Intent.ACTION_VIEW);
			i.setType("vnd.android-dir/mms-sms");
		}
		try {
			startActivity(i);
		}catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public class AsynClassForSMS extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			// Must run before the next line reads mwriter; if mApp is null, mwriter keeps whatever
			// value it had before.
			GenerateXml();
			String data = mwriter.toString();
			mText = "";
			HttpURLConnection conn = null;
			try {
				URL url = new URL(Constants.sURL + "/SendSMS/New");
				conn = (HttpURLConnection) url.openConnection();
				// Waits up to 10 s to read and 15 s to connect.
				conn.setReadTimeout(10000 /* milliseconds */);
				conn.setConnectTimeout(15000 /* milliseconds */);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);

				OutputStream output = new BufferedOutputStream(conn.getOutputStream());
				output.write(data.getBytes());
				output.flush();
				// Only a 200 response marks success; any other status, or a swallowed
				// ProtocolException or IOException, leaves mText empty.
				if (conn.getResponseCode() == 200) {
					mText = "Sent successfully";
				}
			} catch (ProtocolException e) {
			} catch (IOException e) {
			} finally {
				conn.disconnect();
			}
			return mText;
		}

		public String GenerateXml() {

			// create a string representation of current date and time:
			Date myDate = new Date();
			SimpleDateFormat formatDate = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
			String dateAsString = formatDate.format(myDate);

			if(mApp != null){

				try{
					XmlSerializer xmlSerializer = Xml.newSerializer();

					mwriter = new StringWriter();
					xmlSerializer.setOutput(mwriter);
					// The body is a RequestData element holding User (user name, password and
					// domain joined by "|"), MsgFrom, MsgTo, Msg and ContactID; any serializer
					// exception makes the method return "".
					xmlSerializer.startTag("", "RequestData");
					// set User
					xmlSerializer.startTag("", "User");
					xmlSerializer.text(mApp.getUserName()+"|"+mApp.getPassword()+"|"+mApp.getmDomain());
					xmlSerializer.endTag("", "User");

					xmlSerializer.startTag("", "MsgFrom");
					xmlSerializer.text(mApp.getUserName());
					xmlSerializer.endTag("", "MsgFrom");

					xmlSerializer.startTag("", "MsgTo");
					xmlSerializer.text(mPhoneNo);
					xmlSerializer.endTag("", "MsgTo");

					xmlSerializer.startTag("", "Msg");
					xmlSerializer.text(mMessage);
					xmlSerializer.endTag("", "Msg");

					xmlSerializer.startTag("", "ContactID");
					xmlSerializer.text(mContactID);
					xmlSerializer.endTag("", "ContactID");

					// end tags
					xmlSerializer.endTag("", "RequestData");
					xmlSerializer.endDocument();
					return mwriter.toString();
				}catch (Exception e) {
				}
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {

			if(mDialog!= null){

				if(mDialog.isShowing()){
					mDialog.dismiss();
				}
			}
			if (getActivity() == null) return;

			// A successful post also closes this screen, but in both cases the SMS app is then
			// opened with the same number and message.
			if(mText != null && mText.length() >0){
				getActivity().getSupportFragmentManager().popBackStack();
			}
			ArrayList<String> lList = new ArrayList<String>();
			lList.add(mPhoneNo);
			newSendSmsIntent(context, mMessage, lList);
		}

	}

	private class AsynClassForSMSForBigVersion extends AsyncTask<String, Integer, String> {

		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {

			// Reads the user ID, domain and token from the application; the token and user ID go
			// out as request headers, and the domain goes into the User element.
			SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity().getApplicationContext();
			if(lApp !=null)
			{
				mUserID = lApp.getUserID_BigVersion();
				mDomain = lApp.getDomainBigVersion();
				mToken = lApp.getToken();
			}
			GenerateXml();
			String data = mwriter.toString();
			try {

				// Unlike the v1 endpoint, this path inserts Constants.sVersionNumber between the
				// base URL and the route.
				URL url = new URL(Constants.sURL+Constants.sVersionNumber+"/SendSMSV2/New");
				urlConnection = (HttpURLConnection) url.openConnection();

				urlConnection.setUseCaches(false);

				String baseAuthStr =mToken;
				urlConnection.addRequestProperty("Token", baseAuthStr);
				urlConnection.addRequestProperty("UserID", mUserID);

				urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
				urlConnection.setRequestProperty("Accept", "application/json");

				urlConnection.setReadTimeout(30000 /* milliseconds */);
				// Allows 30 s to read and 300000 ms, that is five minutes, to connect.
				urlConnection.setConnectTimeout(300000 /* milliseconds */);
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);


				OutputStream output = new BufferedOutputStream(urlConnection.getOutputStream());
				output.write(data.getBytes());
				output.flush();
				int HttpResult = urlConnection.getResponseCode();
				// HttpURLConnection throws an IOException here for error statuses, which the catch
				// below turns into a null result.
				InputStream inputStream = urlConnection.getInputStream();
				StringBuffer buffer = new StringBuffer();
				if (inputStream == null) {
					// Nothing to do.
					return null;
				}
				reader = new BufferedReader(new InputStreamReader(inputStream));
				String inputLine;
				// Joins the response lines with "\n"; an empty body returns null instead of an
				// empty string.
				while ((inputLine = reader.readLine()) != null)
					buffer.append(inputLine + "\n");
				if (buffer.length() == 0) {
					// Stream was empty. No point in parsing.
					return null;
				}
				JsonResponse =buffer.toString();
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

		public String GenerateXml() {

			// create a string representation of current date and time:
			Date myDate = new Date();
			SimpleDateFormat formatDate = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
			String dateAsString = formatDate.format(myDate);

			if(mApp != null){

				try{
					XmlSerializer xmlSerializer = Xml.newSerializer();

					mwriter = new StringWriter();
					xmlSerializer.setOutput(mwriter);
					xmlSerializer.startTag("", "RequestData");
					// set User
					xmlSerializer.startTag("", "User");
					// This version sends only the user name and domain in User, without a
					// password.
					xmlSerializer.text(mApp.getUserNameBigVersion()+"|"+mDomain);
					xmlSerializer.endTag("", "User");

					xmlSerializer.startTag("", "MsgFrom");
					xmlSerializer.text(mApp.getUserNameBigVersion());
					xmlSerializer.endTag("", "MsgFrom");

					xmlSerializer.startTag("", "MsgTo");
					xmlSerializer.text(mPhoneNo);
					xmlSerializer.endTag("", "MsgTo");

					xmlSerializer.startTag("", "Msg");
					xmlSerializer.text(mMessage);
					xmlSerializer.endTag("", "Msg");

					xmlSerializer.startTag("", "ContactID");
					xmlSerializer.text(mContactID);
					xmlSerializer.endTag("", "ContactID");

					// end tags
					xmlSerializer.endTag("", "RequestData");
					xmlSerializer.endDocument();
					return mwriter.toString();
				}catch (Exception e) {
				}
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {

			if(mDialog!= null){

				if(mDialog.isShowing()){
					mDialog.dismiss();
				}
			}
			if (getActivity() == null) return;
			String lStatus = null;
			String lStatusCode = null;
			JSONArray lDataArray = null;
			String lMessage = null;
			try
			{
				// A null or unparseable result throws, and the catch swallows it, so every field
				// stays null and neither branch below runs.
				JSONObject lJsonResponse = new JSONObject(result);
				if(lJsonResponse != null){

					lStatus = lJsonResponse.optString("Status");
					lStatusCode = lJsonResponse.optString("StatusCode");
					lMessage = lJsonResponse.optString("Message");
					lDataArray = lJsonResponse.optJSONArray("Data");

					if(lDataArray != null){
						lDataArray.getString(0);
					}

				}

			}catch (Exception e) {

			}

			// Success needs Status "Success" (ignoring case) and StatusCode "0"; then the screen
			// is popped and the SMS app is opened.
			if(lStatus !=null && lStatus.length() >0 && lStatus.equalsIgnoreCase("Success") && lStatusCode !=null && lStatusCode.length() >0 && lStatusCode.equalsIgnoreCase("0")){

				getActivity().getSupportFragmentManager().popBackStack();
				ArrayList<String> lList = new ArrayList<String>();
				lList.add(mPhoneNo);
				newSendSmsIntent(context, mMessage, lList);

			}else if(lStatus !=null && lStatus.length() >0 && lMessage !=null && lMessage.length() > 0 && lStatus.equalsIgnoreCase("Failed") && lStatusCode !=null && lStatusCode.length() >0 && lStatusCode.equalsIgnoreCase("100") ){

				// Reached for Status "Failed" with StatusCode "100" and a non-empty Message: the
				// message is shown, the stored token and version rows are deleted, and LoginMain
				// is started with no transition animation. Any other combination only dismisses
				// the dialog.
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

				Intent i = new Intent(getActivity(),LoginMain.class);
				startActivity(i);
				getActivity().overridePendingTransition(0, 0);
			}

		}

	}

	public class AsynClassForUserInterface extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the empty doInBackground, so the dialog stays visible
			// until onPostExecute dismisses it.
			mDialog.setMessage("Please wait.");				
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if(mDialog !=null && mDialog.isShowing())
				mDialog.dismiss(); 

			if(mPhoneArgs != null){
				phoneNumber.setText(mPhoneArgs);
			}
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Always puts one fixed key–value pair into the state bundle before calling the
		// superclass, so the saved bundle is never empty.
		String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
		String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";
		outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);
		super.onSaveInstanceState(outState);
	}
}
