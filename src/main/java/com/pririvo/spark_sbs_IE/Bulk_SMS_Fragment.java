/*
 * Screen for sending one typed or dictated message to every phone number in a contact list. On
 * creation it reads a version value from the local database: "v1" selects the older endpoints, and
 * any other value selects the newer endpoints that use a token. A first background task fetches
 * the list's numbers into Phoneline or mPhoneNumbers. Pressing send posts an XML request with the
 * message, and on success the stored numbers are cleaned, de-duplicated and passed to the device's
 * SMS app through an intent before the fragment pops itself off the back stack. On the newer
 * endpoints, status "Failed" with code "100" clears the stored token data and opens the login
 * screen.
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
import android.telephony.PhoneNumberUtils;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class Bulk_SMS_Fragment extends Fragment {
	View myView;
	Context context;
	/**
	 * Set in onAttach and used as the context for the connectivity checks and the newer GET call.
	 */
	DashBoard mainContext;
	SmartBrokerApplication mApp;
	/**
	 * Filled by GenerateXml; the send tasks read it right after calling it, so it holds the body
	 * of the latest request.
	 */
	StringWriter mwriter;
	/**
	 * mText becomes non-empty only when the older send gets HTTP 200. mVersionCheck holds the
	 * version read from the database and picks the endpoint family.
	 */
	String mText = "",mlistName,mUserID,mToken,mDomain,mVersionCheck;
	/**
	 * Raw JSON body from the older contact-number fetch, kept until a successful older send parses
	 * it.
	 */
	String Phoneline;
	TextView sendBulkSMS, messageTxt,cancelButton;
	ImageView mSpeechIV_Meeting;
	/**
	 * List id, name and type come from the fragment arguments; mMessage is set by sendEmail from
	 * the text box.
	 */
	String mListID,mListType,mMessage;
	/**
	 * The "Data" array from the newer fetch, kept for the newer send task to dial once the server
	 * accepts the blast.
	 */
	JSONArray  mPhoneNumbers;
	TextView listName; 
	DataBaseAdapter mDataBase;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.bulk_sms_fragment, container, false);
		mApp = (SmartBrokerApplication)getActivity().getApplication();
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		
		context = getActivity();
		// Arguments are optional; without them the list fields stay null and the header text is
		// not set.
		if(this.getArguments() != null){
			mlistName = getArguments().getString(Constants.sListName);
			mListID = getArguments().getString(Constants.sListID);
			mListType = getArguments().getString(Constants.sListType);
		}
		sendBulkSMS = (Button) myView.findViewById(R.id.sendBtn);
		cancelButton = (Button) myView.findViewById(R.id.cancelBtn);
		messageTxt = (EditText)myView.findViewById(R.id.messageText);
		listName = (TextView)myView.findViewById(R.id.toText);
		
		// Reads the token row only to learn the API version; the finally block closes the cursor
		// and the database whether or not the read worked.
		Cursor cRegKeyVersion = null;
		try {
			if(mDataBase == null){
				mDataBase = new DataBaseAdapter(getActivity());
			}
		mDataBase.open();
		cRegKeyVersion = mDataBase.getTokenInfo();
		// Throws if the column is missing; the empty catch then leaves mVersionCheck unset.
		int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");
		if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0) {
			if (cRegKeyVersion.moveToFirst()) {
				// Walks every row, so with several rows the last row's Version wins.
				do {
					mVersionCheck = cRegKeyVersion.getString(Version);
				} while (cRegKeyVersion.moveToNext());
			}
			cRegKeyVersion.close();
		}	
		} catch (Exception e) {
		} finally {
			if (cRegKeyVersion != null) {
				cRegKeyVersion.close();
			}
			if (mDataBase != null) {
				mDataBase.close();
			}
		}
		// The list fetch starts only when online; offline, neither task runs and the list name is
		// never shown.
		if (Utility.isConnectingToInternet(mainContext)) {
			// Case-insensitive, so "V1" also selects the older endpoints.
			if (mVersionCheck.equalsIgnoreCase("v1")) {
				new AsynClassForUserInterface().execute();
			} else {
				new AsynClassForUserInterfaceForBigVersion().execute();
			}
		}
		
		mSpeechIV_Meeting = (ImageView) myView.findViewById(R.id.SpeechIV_Meeting);
				
		mSpeechIV_Meeting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	    promptSpeechInput();
			}
		});
				
	
			 cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().getSupportFragmentManager().popBackStack();
					}
				});
			 
			 // The handler is named sendEmail, but it starts the SMS blast.
			 sendBulkSMS.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendEmail();
					}
				});
			 
			handleScreenTrackingAnalytics();
	 return myView;		
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		if (context instanceof Activity){
			mainContext =(DashBoard) context;
		}
	}
	
	/**
	 * Sends one screen-view hit under the fixed name "Bulk_SMS_Fragment" each time the view is
	 * created.
	 */
	private void handleScreenTrackingAnalytics() {
		mApp = (SmartBrokerApplication) getActivity().getApplication();
		Tracker mTracker = mApp.getDefaultTracker();
		mTracker.setScreenName("Bulk_SMS_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	 /**
     * Showing google speech input dialog
     * */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                "Say something!");
        try {
            // Request code 101 must match the case in onActivityResult, or the recognised text is
            // dropped.
            startActivityForResult(intent,
                    101);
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
        // Only request 101 with RESULT_OK is handled. The top recognition result is appended after
        // a space, e.g. "Call me" plus "tomorrow" gives "Call me tomorrow", or it replaces an
        // empty box.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101: {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                	String lTest = "";
                	if (messageTxt.getText().toString() != null && messageTxt.getText().toString().length() > 0){
                		lTest = messageTxt.getText().toString();
                	}
                	if (lTest != null && lTest.length() > 0){
                		messageTxt.setText(lTest +" "+result.get(0));
                	} else {
                		messageTxt.setText(result.get(0));
                	}
                }
                break;
            }
        }
    }

	/**
	 * Older fetch of the list's numbers. The response is stored in Phoneline and not returned, so
	 * onPostExecute only closes the dialog and shows the list name.
	 */
	public class AsynClassForUserInterface extends AsyncTask<String, String, String> {
		/**
		 * The dialog is built from getActivity() when the task object is created, so the task must
		 * be created while the fragment is attached.
		 */
		ProgressDialog mDialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			/*************************Create a ProgressDialog**********************/
			/*************************user wait for result**************************/
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}
 
		@Override
		protected String doInBackground(String... params) {
			try {
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
				if (lApp != null) {
					// GET query carries list id, type, user name, password and domain.
					URL json = new URL(Constants.sURL+ "GetListContactNumber?ListID="+mListID+"&Type="+mListType+"&UserName="+lApp.getUserName()+"&Pwd="+ lApp.getPassword()+"&Domain="+lApp.getmDomain());
					// Any failure is swallowed, and Phoneline keeps its earlier value, which is
					// null at first.
					Phoneline = Utility.getHttpURLV1(json, getActivity());
				}
			} catch (Exception e) {
			}
			/*************************the server response is kept in Phoneline*******************/
			return null; 
		}

		@Override
		protected void onPostExecute(String result) {
			/*************************Cancel the progressDialog Once result arrives*****************/
			if (mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
			/*************************Set the result to the view*****************/
				if (mlistName != null) {
					listName
					.setText(mlistName);
				} 
			
					
		}
	}
	
	/**
	 * Validates and dispatches a send. Empty text shows an alert, no connection silently does
	 * nothing, and otherwise the same "v1" check as onCreateView picks the task.
	 */
	protected void sendEmail() {
		// mMessage is only replaced by non-empty text, so it keeps the last message that was sent.
		if(!messageTxt.getText().toString().equals("")){
		mMessage = messageTxt.getText().toString();
		}
		if(messageTxt.getText().toString().equals("")){
			Utility.showAlert("Plese Enter Text To Send .. ", getActivity());
		}else if(Utility.isConnectingToInternet(mainContext)){
			if (mVersionCheck.equalsIgnoreCase("v1")) {
				new AsynClassForBulkSMS().execute();
			} else {
				new AsynClassForBulkSMSForBigVersion().execute();
			}
		}
		
		
	
	}
	
	/**
	 * Older blast request: POSTs the XML and, on HTTP 200, opens the SMS app with the numbers
	 * fetched earlier.
	 */
	public class AsynClassForBulkSMS extends AsyncTask<String, String, String> {
		ProgressDialog mDialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			/*************************Create a ProgressDialog**********************/
			/*************************user wait for result**************************/
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}
 
		@Override
		protected String doInBackground(String... params) {
			// Must run first, because the body is read from mwriter, which GenerateXml replaces.
			GenerateXml();
			String data = mwriter.toString();
			// Reset so that only a 200 from this run leaves it non-empty for onPostExecute.
			mText = "";
			URL url;
			HttpURLConnection conn = null;
				try {
					
					URL json = new URL(Constants.sURL+"SendSMSBlast/New");
					
					url = new URL(json.toString());
					
					conn = (HttpURLConnection) url.openConnection();
					// 30 s read timeout and 300 s connect timeout, in milliseconds.
					conn.setReadTimeout(30000);
					conn.setConnectTimeout(300000);
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);
					
					OutputStream output = new BufferedOutputStream(conn.getOutputStream());
					output.write(data.getBytes());
					output.flush();
					
					// Only the status code is checked; the response body is never read.
					if (conn.getResponseCode() == 200) {
						
						mText = "Sent successfully";
					} 
					

				} catch (ProtocolException e) {
					/*************************return null on exception*****************/
					
				} catch (IOException e) {
					/*************************return null on exception*****************/
					
				} finally {
					/*************************close the connection********************/
					conn.disconnect();
				} 
			return null; 
		}

		/**
		 * Builds RequestData with User as user|password|domain, then ListID, Type, MsgFrom and
		 * Msg. If mApp is null, mwriter is not replaced and an empty string is returned.
		 */
		public String GenerateXml() {
			String response ="";
			Date myDate = new Date();
			SimpleDateFormat formatDate = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
			formatDate.format(myDate);
			
			if(mApp != null )
			{
			try {
				XmlSerializer xmlSerializer = Xml.newSerializer();
				mwriter = new StringWriter();
				
				/*************************build an XMl using writer******************************/
				xmlSerializer.setOutput(mwriter);   
				xmlSerializer.startTag("", "RequestData");
				xmlSerializer.startTag("", "User");
				xmlSerializer.text(mApp.getUserName()+ "|"+mApp.getPassword()+ "|" +mApp.getmDomain());
				xmlSerializer.endTag("", "User");
				
				xmlSerializer.startTag("", "ListID");
					xmlSerializer.text(mListID);
				xmlSerializer.endTag("", "ListID");
				
				xmlSerializer.startTag("", "Type");
					xmlSerializer.text(mListType);
				xmlSerializer.endTag("", "Type");
				
				xmlSerializer.startTag("", "MsgFrom");
				xmlSerializer.text(mApp.getUserName());
			xmlSerializer.endTag("", "MsgFrom");
			
			xmlSerializer.startTag("", "Msg");
				xmlSerializer.text(mMessage);
			xmlSerializer.endTag("", "Msg");
				

				xmlSerializer.endTag("", "RequestData");
				xmlSerializer.endDocument();
				
				response = mwriter.toString();
				
			} catch (Exception e) {
			}
		}
				
				
				
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			/*************************Cancel the progressDialog Once result arrives*****************/
			if (mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
			// Stops once the fragment is detached, since the next steps need the activity.
			if (getActivity() == null) return;
			/*************************Set the result to the view*****************/
			
		
			
			if(mText != null && mText.length() > 0){
				
				// Success path: dial the numbers from the earlier fetch, then leave the screen.
				parseandSetJSONUsingIntent(Phoneline);
				getActivity().getSupportFragmentManager().popBackStack();
			}
			
					
		}
		
		/**
		 * Expects a JSON object whose "GetListContactNumberResult" array holds number strings.
		 * Each number is checked, formatted, reduced to digits and cut to its last 10, duplicates
		 * are dropped, and the list goes to the SMS intent. Parse errors send nothing.
		 */
		private void parseandSetJSONUsingIntent(String phoneline) {
			try {
				JSONObject lJsonResponse = new JSONObject(phoneline);
				if (lJsonResponse != null){
					JSONArray mViewResult = lJsonResponse.optJSONArray("GetListContactNumberResult");
					if (mViewResult != null){
						
						ArrayList<String> lList = new ArrayList<String>();
					
						/*************************extract the response from server**************************/
						for (int i = 0; i < mViewResult.length(); i++) {
							String phone_Num = mViewResult.getString(i);
							try {
							// isValidPhone runs on the raw string, so an entry is filtered before
							// any formatting.
							if (!isValidPhone(phone_Num)) continue;
							
				                	    if (Build.VERSION.SDK_INT >= 21){
				                	    	// On API 21+ formatting uses the default locale's
				                	    	// country.
				                	    	phone_Num = PhoneNumberUtils.formatNumber(phone_Num, Locale.getDefault().getCountry());
				                	    } else {
				                	    	phone_Num = PhoneNumberUtils.formatNumber(phone_Num);
				                	    }
				                	   
				                	    // Strips everything but digits, e.g. "+1 555-123-4567"
				                	    // gives "15551234567", and the 10-digit cut below then
				                	    // gives "5551234567".
				                	    phone_Num = phone_Num.replaceAll("\\D", "");
				                	    // keep only the last 10 digits
				                	    if (phone_Num.length() > 10){
				                	    	phone_Num = phone_Num.substring(phone_Num.length()- 10);
				                	    }
								String match = phone_Num;
								if (match != null && match.length() > 0) {
									// Duplicates are compared after normalisation, so "+1
									// 555-123-4567" and "555.123.4567" both become "5551234567"
									// and are kept once.
									if (lList.contains(match)){
										continue;
									}
								} 
								if (phone_Num != null) {
									lList.add(phone_Num);
								}
				                   
							} catch (Exception e) {
								
							}
							
						}
						sendSms_Using_Intent(context, mMessage, lList);
					}
				}
				
			} catch (Exception e) {
				
			}
			
		}
	}
	
	
	/**
	 * Joins the numbers with ";" into an smsto: URI, e.g. ["5551234567","5559876543"] gives
	 * "smsto:5551234567;5559876543". The text is put in both EXTRA_TEXT and "sms_body", and the
	 * numbers also go in the "address" extra.
	 */
	private void sendSms_Using_Intent(Context context, String text,
	    ArrayList<String> lList) {
        String numbersStr = TextUtils.join(";", lList);
       
        Uri uri = Uri.parse("smsto:" + numbersStr);
        Intent intent = new Intent();
        intent.setData(uri);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra("sms_body", text);
        intent.putExtra("address", numbersStr);
        intent.putExtra("exit_on_sent", true);
    
        // On API 19+ the SENDTO intent targets the default SMS app when one is set; older versions
        // use VIEW with the mms-sms type.
        if (Build.VERSION.SDK_INT >= 19) {
                intent.setAction(Intent.ACTION_SENDTO);
                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
                if (defaultSmsPackageName != null) {
                        intent.setPackage(defaultSmsPackageName);
                }
        } else {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setType("vnd.android-dir/mms-sms");
        }
    
        try {
                // If no app can handle the intent, the exception is swallowed and nothing is
                // shown.
                startActivity(intent);
        } catch (ActivityNotFoundException ex) {
        }
    
    }
	
	/**
	 * Accepts a first character that is a digit or '+', or 1 to 3 digits in parentheses, followed
	 * by 3 to 15 digits, hyphens, dots or spaces. "(01)555 1234" passes; "555" fails because only
	 * two characters follow the first.
	 */
	public static boolean isValidPhone(String phone) {
		String expression = "^([0-9\\+]|\\(\\d{1,3}\\))[0-9\\-\\. ]{3,15}$";
		CharSequence inputString = phone;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputString);
		if (matcher.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Newer fetch of the list's numbers: a token GET whose raw JSON is returned to onPostExecute,
	 * which checks the session status and stores the "Data" array.
	 */
	private class AsynClassForUserInterfaceForBigVersion extends
			AsyncTask<String, String, String> {
		ProgressDialog mDialog = new ProgressDialog(getContext());
		String lStatus = "";
		String lMessage = "";
		String lStatusCode = "";
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		@Override
		protected void onPreExecute() {
			/************************* Create a ProgressDialog **********************/
			/*************************
			 * user wait for result
			 **************************/
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
						.getApplicationContext();
				// Copies the user id, domain and token into fragment fields; the newer send task
				// reads them again before use.
				if (lApp != null) {
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}
				// An empty list id is sent as "0"; a null mListID throws here and the task returns
				// null.
				if (mListID.length() == 0){
					mListID = "0";
				}
				/*************************** build URL ***************************/
				String uri = Constants.sURL + Constants.sVersionNumber + "/GetListContactNumberV2/"
						+ mListID + "/" + mListType
						+ "/" + lApp.getUserID_BigVersion();
				URL json = new URL(uri);
				// The token and user id go to Utility.getHttpURLV2; the path carries the list id,
				// type and user id.
				String line = Utility.getHttpURLV2(json, mToken, mUserID,
						mainContext);
				if (line != null && line.length() > 0) {
					JsonResponse = line;
				}
				/************************* return server response *******************/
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
					} catch (IOException e) {
					}
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			/************************* Cancel the progressDialog Once result arrives *****************/
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (getActivity() == null) return;
			if (result != null && result.length() > 0) {
				// Utility.parseJSON's result is split on commas into code, status and message, so
				// it must yield at least three parts.
				String lStatusMessage = Utility.parseJSON(result);
				String[] msgStatus = lStatusMessage.split(",");
				lStatusCode = msgStatus[0];
				lStatus = msgStatus[1];
				lMessage = msgStatus[2];
			}
			/************************* Set the result to the view *****************/
			if (result != null && result.length() > 0) {
				String lStatusMessage = Utility.parseJSON(result);
				String[] msgStatus = lStatusMessage.split(",");
				lStatusCode = msgStatus[0];
				lStatus = msgStatus[1];
				lMessage = msgStatus[2];
			}
			if ((lStatus != null && lStatus.length() > 0)
					|| (lStatusCode != null && lStatusCode.length() > 0
							&& lMessage != null && lMessage.length() > 0)) {
				// Status "Failed" with code "100" ends the session: show the message, delete the
				// token and version rows, and open LoginMain without a transition animation.
				if (lStatus.equalsIgnoreCase("Failed")
						&& lStatusCode.equalsIgnoreCase("100")) {
					Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG)
							.show();
					DataBaseAdapter dbAdapter = new DataBaseAdapter(
							getActivity());
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();
					} catch (SQLException e1) {
					} finally {
						dbAdapter.close();
					}
					Intent i = new Intent(getActivity(), LoginMain.class);
					startActivity(i);
					getActivity().overridePendingTransition(0, 0);
				}
			}

			/*************************extract the response from server**************************/
			if (result != null && result.length() > 0
					&& lStatusCode.equalsIgnoreCase("0")) {
				parseAndSet(result);
			}
			// The list name is shown whether or not the fetch worked.
			if (mlistName != null) {
				listName.setText(mlistName);
			} 
		}

		/**
		 * Copies Status and Message into the task fields and keeps the "Data" array in
		 * mPhoneNumbers; a parse error leaves mPhoneNumbers unchanged.
		 */
		private void parseAndSet(String result) {
			JSONObject lJsonResponse;
			try {
				lJsonResponse = new JSONObject(result);
				if (lJsonResponse != null) {
					if (lJsonResponse != null) {
						lStatus = lJsonResponse.optString("Status");
						lMessage = lJsonResponse.optString("Message");
						JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
						mPhoneNumbers = lJSONLine;
					}
				}
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Newer blast request: POSTs the XML with token headers, reads the JSON reply, and on status
	 * code "0" dials mPhoneNumbers.
	 */
	private class AsynClassForBulkSMSForBigVersion extends
			AsyncTask<String, Integer, String> {
		ProgressDialog mDialog = new ProgressDialog(getContext());
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		@Override
		protected void onPreExecute() {
			/************************* Create a ProgressDialog **********************/
			/*************************
			 * user wait for result
			 **************************/
			mDialog.setMessage("Please wait.");
			// Unlike the other dialogs, this one also ignores the back key while the send runs.
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Credentials are refreshed before GenerateXml, because the User element uses mDomain.
			SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
					.getApplicationContext();
			if (lApp != null) {
				mUserID = lApp.getUserID_BigVersion();
				mDomain = lApp.getDomainBigVersion();
				mToken = lApp.getToken();
			}
			GenerateXml();
			String data = mwriter.toString();
			try {
	
				URL url = new URL(Constants.sURL + Constants.sVersionNumber
						+ "/SendSMSBlastV2/New");
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setUseCaches(false);

				String baseAuthStr = mToken;
				// The session token and user id go in request headers, while the body is the XML
				// from mwriter.
				urlConnection.addRequestProperty("Token", baseAuthStr);
				urlConnection.addRequestProperty("UserID", mUserID);
				urlConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded;charset=UTF-8");
				urlConnection.setRequestProperty("Accept",
						"application/json");
				urlConnection.setReadTimeout(30000);
				urlConnection.setConnectTimeout(300000);
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);

				OutputStream output = new BufferedOutputStream(
						urlConnection.getOutputStream());
				output.write(data.getBytes());
				output.flush();
				// Completes the request. getInputStream then throws IOException for error
				// statuses, which makes the task return null.
				urlConnection.getResponseCode();

				InputStream inputStream = urlConnection.getInputStream();
				StringBuffer buffer = new StringBuffer();
				if (inputStream == null) {
					return null;
				}
				reader = new BufferedReader(new InputStreamReader(inputStream));

				String inputLine;
				// Each response line is appended with a trailing newline; an empty body returns
				// null.
				while ((inputLine = reader.readLine()) != null)
					buffer.append(inputLine + "\n");
				if (buffer.length() == 0) {
					return null;
				}
				JsonResponse = buffer.toString();

			} catch (IOException e) {
				return null;
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
			}
			return JsonResponse;
		}

		/**
		 * Applies the same filtering, 10-digit normalisation and de-duplication as the older path,
		 * taking numbers from the stored "Data" array; a null array sends nothing.
		 */
		private void parseandSetJSONUsingIntent(JSONArray phoneline) {
			JSONArray mViewResult = phoneline;
			if (mViewResult != null) {
				try {
					ArrayList<String> lList = new ArrayList<String>();
					for (int i = 0; i < mViewResult.length(); i++) {
						String phone_Num = mViewResult.getString(i);
						try {
							if (!isValidPhone(phone_Num))
								continue;

							if (Build.VERSION.SDK_INT >= 21) {
								phone_Num = PhoneNumberUtils.formatNumber(
										phone_Num, Locale.getDefault()
												.getCountry());
							} else {
								phone_Num = PhoneNumberUtils
										.formatNumber(phone_Num);
							}

							phone_Num = phone_Num.replaceAll("\\D", "");
							// keep only the last 10 digits
							if (phone_Num.length() > 10) {
								phone_Num = phone_Num
										.substring(phone_Num.length()
												- 10);
							}
							String match = phone_Num;
							if (match != null && match.length() > 0) {
								if (lList.contains(match)) {
									continue;
								}
							}
							if (phone_Num != null) {
								lList.add(phone_Num);
							}

						} catch (Exception e) {

						}
					}
					sendSms_Using_Intent(context, mMessage, lList);
				} catch (Exception e) {

				}
			}
		}

		/**
		 * Same element layout as the older request, but User is the newer user name and mDomain
		 * joined by "|", with no password.
		 */
		public String GenerateXml() {
			String response = "";
			Date myDate = new Date();
			SimpleDateFormat formatDate = new SimpleDateFormat(
					"yyyy_MM_dd_hh_mm_ss");
			formatDate.format(myDate);

			if (mApp != null) {
				try {
					XmlSerializer xmlSerializer = Xml.newSerializer();
					mwriter = new StringWriter();

					/************************* build an XMl using writer ******************************/
					xmlSerializer.setOutput(mwriter);
					xmlSerializer.startTag("", "RequestData");

					xmlSerializer.startTag("", "User");
					xmlSerializer.text(mApp.getUserNameBigVersion() + "|" + mDomain);
					xmlSerializer.endTag("", "User");

					xmlSerializer.startTag("", "ListID");
					xmlSerializer.text(mListID);
					xmlSerializer.endTag("", "ListID");

					xmlSerializer.startTag("", "Type");
					xmlSerializer.text(mListType);
					xmlSerializer.endTag("", "Type");

					xmlSerializer.startTag("", "MsgFrom");
					xmlSerializer.text(mApp.getUserNameBigVersion());
					xmlSerializer.endTag("", "MsgFrom");

					xmlSerializer.startTag("", "Msg");
					xmlSerializer.text(mMessage);
					xmlSerializer.endTag("", "Msg");

					xmlSerializer
							.endTag("", "RequestData");
					xmlSerializer.endDocument();

					response = mwriter.toString();

				} catch (Exception e) {
				}
			}

			return response;
		}

		/**
		 * Reads Status, StatusCode and Message from the reply; a result that fails to parse leaves
		 * all three null, so neither branch below runs.
		 */
		@Override
		protected void onPostExecute(String result) {
			/************************* Cancel the progressDialog Once result arrives *****************/
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			/************************* Set the result to the view *****************/
			String lStatus = null;
			String lMessage = null;
			String lStatusCode = null;

			try {
				JSONObject lJsonResponse = new JSONObject(result);
				if (lJsonResponse != null) {
					lStatus = lJsonResponse.optString("Status");
					lStatusCode = lJsonResponse.optString("StatusCode");
					lMessage = lJsonResponse.optString("Message");

				}

			} catch (Exception e) {

			}
			
			// Code "0" means the blast was accepted. The SMS app opens only if the fetch task
			// already stored mPhoneNumbers, but the screen is popped either way.
			if (lStatusCode != null && lStatusCode.length() > 0
					&& lStatusCode.equalsIgnoreCase("0")) {

				parseandSetJSONUsingIntent(mPhoneNumbers);
				getActivity().getSupportFragmentManager().popBackStack();
			} else if (lStatus != null
					&& lStatus.length() > 0 && lMessage != null
					&& lMessage.length() > 0) {
				// Same session-expiry handling as in the fetch task: the message is shown, the
				// stored token data is cleared and login opens.
				if (lStatus.equalsIgnoreCase("Failed")
						&& lStatusCode != null && lStatusCode.length() > 0
						&& lStatusCode.equalsIgnoreCase("100")) {
					Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG)
							.show();
					DataBaseAdapter dbAdapter = new DataBaseAdapter(
							getActivity());
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();
					} catch (SQLException e1) {
					} finally {
						dbAdapter.close();
					}
					Intent i = new Intent(getActivity(), LoginMain.class);
					startActivity(i);
					getActivity().overridePendingTransition(0, 0);
				}
			}

		}
	}

}
