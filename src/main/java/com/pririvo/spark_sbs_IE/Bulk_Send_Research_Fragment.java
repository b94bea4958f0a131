/*
 * Lets the user send a research item to a contact list as a bulk email, with an optional message
 * typed or dictated by voice. Arguments supply the research id and name plus the list id and type.
 * onCreateView reads a stored version from the local database, and Send picks one of two
 * background tasks by that version. Each task serializes the fields into a RequestData XML string
 * held in mwriter and POSTs it. Each task returns to the previous screen on success, and the newer
 * task also parses a JSON reply and handles a login-failure code.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class Bulk_Send_Research_Fragment extends Fragment {
    EditText subEdit,messEdit;
    Button sendBtn,cancelBtn;
    View myView;
    DashBoard mainContext;
    /**
     * mEmailContent is refreshed from messEdit on Send and after speech input, and both tasks
     * write it into the Content element.
     */
    String mResearchId,mEmailContent = "";
    Context context;
    Button mResearchNameBtn;
    String mEmailSubject;
    ImageView  mSpeechIV_Meeting;
    SmartBrokerApplication mApp;
    /**
     * mwriter is filled by whichever GenerateXml ran last and then read by doInBackground, so both
     * task types share it.
     */
    StringWriter mwriter;
    /**
     * mVersionCheck is set from the Version column in onCreateView and picks the task on Send;
     * mUserID, mDomain and mToken are set only by the newer task.
     */
    String mUserID, mDomain,mValueOfListID,mValueOfListType,mVersionCheck;
    /**
     * mText holds the outcome message that the older task shows once it finishes.
     */
    String mToken,mText="";
    String  mResearchName="";
    DataBaseAdapter mDataBase;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        myView = inflater.inflate(R.layout.bulk_send_research_fragment, container, false);
        mApp=(SmartBrokerApplication)getActivity().getApplication();

        // These DashBoard views are static, so the fragment sets the host's toolbar icons
        // directly.
        DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
        DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
        DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);

        // Without arguments the ids stay null and the research button keeps its layout text.
        if(getArguments() != null)
        {
            mResearchId = getArguments().getString(Constants.sResearchID);
            mResearchName = getArguments().getString(Constants.sResearchName);
            mValueOfListID = getArguments().getString(Constants.sListID);
            mValueOfListType = getArguments().getString(Constants.sListType);
        }
        sendBtn = (Button) myView.findViewById(R.id.sendBtn);
        cancelBtn = (Button) myView.findViewById(R.id.cancelBtn);

        subEdit = (EditText) myView.findViewById(R.id.subjectText);
        mResearchNameBtn = (Button)myView.findViewById(R.id.addResearchButton);
        mEmailSubject = subEdit.getText().toString();

        messEdit = (EditText) myView.findViewById(R.id.messageText);
        mEmailContent = messEdit.getText().toString();
        // The button shows the research name only when a non-empty one was passed.
        if((mResearchName!=null)&&(mResearchName.length()>0)) {
            mResearchNameBtn.setText(mResearchName.toString());
        }

        mSpeechIV_Meeting = (ImageView)myView.findViewById(R.id.SpeechIV_Meeting);
        mSpeechIV_Meeting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				promptSpeechInput();
			}
		});

        Cursor cRegKeyVersion = null;
        try {

            if(mDataBase == null){
                mDataBase = new DataBaseAdapter(getActivity());
            }
            mDataBase.open();
            cRegKeyVersion = mDataBase.getTokenInfo();

            int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");

            // The loop overwrites mVersionCheck on every row, so the last row wins; rows "v1" then
            // "v2" leave "v2". Any exception is swallowed, leaving mVersionCheck unchanged.
            if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0) {
                if (cRegKeyVersion.moveToFirst()) {
                    do {
                        // Get version from Database
                        mVersionCheck = cRegKeyVersion.getString(Version);
                    } while (cRegKeyVersion.moveToNext());
                }
            }
        }catch(Exception e){

        }finally {
            // The cursor and the database are closed whether or not the read succeeded.
            if(cRegKeyVersion != null) {
                cRegKeyVersion.close();
            }
            if(mDataBase != null) {
                mDataBase.close();
            }
        }

        // Opens the attachment view for the same research id, added to the back stack so Back
        // returns to this form.
        mResearchNameBtn.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
		        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		        AttachmentView_Fragment fragobj = new AttachmentView_Fragment();
                Bundle largs = new Bundle();
		        largs.putString(Constants.sResearchID,mResearchId);
		        fragobj.setArguments(largs);
                fragmentTransaction.replace(R.id.containerView,fragobj);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
			}
		});
        
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel puts a new contact list screen on top instead of popping the back stack.
                DashBoard mainActivity = (DashBoard) getContext();
                FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                ContactList_Fragment fragobj = new ContactList_Fragment();
                fragmentTransaction.replace(R.id.containerView, fragobj);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        
        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The message is read again so that edits typed after the last dictation are
                // included.
                mEmailContent = messEdit.getText().toString();
                // check for Internet status
                if (Utility.isConnectingToInternet(mainContext)) {

                    // Only "v1", in any case, uses the older endpoint; any other stored version
                    // uses the newer one.
                    if(mVersionCheck.equalsIgnoreCase("v1")){
                        new AsynClassForBulkResearch().execute();
                    }else{
                        new AsynClassForBulkResearchForBigVersion().execute();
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
        // The context is cast to DashBoard, so the host activity must be one.
        if(context instanceof Activity) {
            mainContext = (DashBoard)context;
        }
    }

    private  void handleScreenTrackingAnalytics()
    {
        // Sends one screen-view hit each time the view is created.
        mApp=(SmartBrokerApplication)getActivity().getApplication();
        Tracker mTracker = mApp.getDefaultTracker();
        mTracker.setScreenName("Bulk_Send_Research_Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    /**
     * Showing google speech input dialog
     * */
	 private void promptSpeechInput() {
	  // Asks for free-form recognition in the device's default locale; request code 101 ties the
	  // result back to onActivityResult.
	  Intent intent = new Intent(
	    RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	  intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
	    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	  intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
	  intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
	    "Say something!");
	  try {
	   startActivityForResult(intent, 101);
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
	  case 101: {
	   // Only a successful result with data is used; a cancelled dictation leaves the text
	   // unchanged.
	   if (resultCode == getActivity().RESULT_OK && null != data) {
	 
	    ArrayList<String> result = data
	      .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
	    String lTest="";
	    if((messEdit.getText().toString()!=null)&&(messEdit.getText().toString().length()>0)){
	     lTest = messEdit.getText().toString();
	    }else{
	     lTest = "";
	    }
	    // The top-ranked transcript is appended after a space when text already exists, and
	    // otherwise replaces the field; "Hello" plus spoken "world" becomes "Hello world".
	    if((lTest!=null)&&(lTest.length()>0)){
	     messEdit.setText(lTest + " "+result.get(0));
	    }else{
	    
	    messEdit.setText(result.get(0));
	    }
	    
	    if((messEdit.getText().toString()!=null)&&(messEdit.getText().toString().length()>0)){
	      mEmailContent = messEdit.getText().toString();
	    }
	   }
	   break;
	  }
	  
	  }
	 }
	
	
    
    /**
     * Sender for the newer version: it authenticates with Token and UserID headers, posts the XML,
     * and returns the raw response body or null.
     */
    private class  AsynClassForBulkResearchForBigVersion extends  AsyncTask<String,Integer,String>{
        /**
         * The dialog is built when the task is constructed, so the fragment must still be attached
         * then.
         */
        ProgressDialog mDialog = new ProgressDialog(getContext());
        String JsonResponse = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        @Override
        protected void onPreExecute(){
            mDialog.setMessage("Please wait.");
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected String  doInBackground(String... params) {
            // User id, domain and token are loaded before GenerateXml runs, because the User
            // element uses mDomain.
            SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity().getApplicationContext();
            if(lApp != null) {
                mUserID = lApp.getUserID_BigVersion();
                mDomain = lApp.getDomainBigVersion();
                mToken = lApp.getToken();
            }
            // reading values to form the Xml
            GenerateXml();

            String data = mwriter.toString();
            try {

                    // Unlike the older task, the endpoint path includes Constants.sVersionNumber.
                    URL url = new URL(Constants.sURL+Constants.sVersionNumber +"/SendResearchBlastV2/New");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setUseCaches(false);

                    final String baseAuthStr = mToken;

                    urlConnection.addRequestProperty("Token", baseAuthStr);
                    urlConnection.addRequestProperty("UserID", mUserID);

                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    urlConnection.setRequestProperty("Accept", "application/json");

                    // Both values are in milliseconds: 30 seconds to read and 300 seconds to
                    // connect.
                    urlConnection.setReadTimeout(30000);
                    urlConnection.setConnectTimeout(300000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    OutputStream output = new BufferedOutputStream(urlConnection.getOutputStream());
                    output.write(data.getBytes());
                    output.flush();


                // getResponseCode completes the exchange; for an error status, getInputStream
                // throws IOException and the task returns null.
                urlConnection.getResponseCode();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String inputLine;
                // Lines are joined back together with newlines; a body with no lines returns null.
                while ((inputLine = reader.readLine()) != null)
                    buffer.append(inputLine + "\n");
                if (buffer.length() == 0) {
                    // Stream was empty. No point in parsing.
                    return null;
                }
                JsonResponse = buffer.toString();

            } catch (IOException e) {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException ignored) {
                    }
                }
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException ignored) {

                    }
                }
            }
            return JsonResponse;
        }

        // Generating XML
        public String GenerateXml(){


            // Builds RequestData with User, ListID, Type, ResearchID and Content children, where
            // User is the big-version user name and mDomain joined by '|'. Returns the XML, or ""
            // when mApp is null or serializing throws.
            XmlSerializer xmlSerializer = null;
            String XmlData = "";

            if (mApp != null) {
                try {
                    xmlSerializer = Xml.newSerializer();
                    mwriter = new StringWriter();
                    xmlSerializer.setOutput(mwriter);

                    xmlSerializer.startTag("", "RequestData");
                    xmlSerializer.startTag("", "User");
                    xmlSerializer.text(mApp.getUserNameBigVersion()+ "|" +mDomain);

                    xmlSerializer.endTag("", "User");

                    xmlSerializer.startTag("", "ListID");
                    xmlSerializer.text(mValueOfListID);
                    xmlSerializer.endTag("", "ListID");

                    xmlSerializer.startTag("", "Type");
                    xmlSerializer.text(mValueOfListType);
                    xmlSerializer.endTag("", "Type");

                    xmlSerializer.startTag("", "ResearchID");
                    xmlSerializer.text(mResearchId);
                    xmlSerializer.endTag("", "ResearchID");

                    xmlSerializer.startTag("", "Content");
                    xmlSerializer.text(mEmailContent);
                    xmlSerializer.endTag("", "Content");

                    xmlSerializer.endTag("", "RequestData");
                    xmlSerializer.endDocument();

                    XmlData = mwriter.toString();
                    return XmlData;
                } catch (Exception e) {

                }

            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            // The dialog is dismissed before parsing, so it closes whatever the outcome.
            if(mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }

            String lStatus = null;
            String lMessage = null;
            String lStatusCode = null;
            JSONObject lJsonResponse = null;

            try {
                // A null result from a network failure or an empty body fails to parse and falls
                // into the catch, which shows the retry toast.
                lJsonResponse = new JSONObject(result);

                if(lJsonResponse != null){
                    lStatus = lJsonResponse.optString("Status");
                    lStatusCode = lJsonResponse.optString("StatusCode");
                    lMessage = lJsonResponse.optString("Message");

                    // Any parsed reply shows its Message, whether the request succeeded or failed.
                    Toast.makeText(getActivity(),lMessage,Toast.LENGTH_LONG).show();
                }


            }catch (Exception e){
                Toast.makeText(getActivity(),"Unable to submit, please try again",Toast.LENGTH_LONG).show();
            }
            // A StatusCode of "0" pops back to the previous screen.
            if(lStatusCode!= null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0")){
                getActivity().getSupportFragmentManager().popBackStack();

            }else if(lStatus != null && lStatus.length() > 0 && lMessage != null && lMessage.length() > 0 && lStatus.equalsIgnoreCase("Failed") && lStatusCode != null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("100")){
                // For Status "Failed" with StatusCode "100" and a message, the stored token and
                // big-version rows are deleted and the login activity opens without a transition
                // animation.
                Toast.makeText(getActivity(),lMessage,Toast.LENGTH_LONG).show();
                // delete the keyvalue pair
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
                /* remove the animation effects of start activity with the following method call */
                getActivity().overridePendingTransition(0, 0);

            }
        }
    }
    /**
     * Sender for the older version: it posts the XML with no auth headers and returns null when no
     * exception occurred, which onPostExecute treats as finished.
     */
    public class AsynClassForBulkResearch extends AsyncTask<String, String, String> {
        ProgressDialog mDialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // reading values to form the Xml
            GenerateXml();

            String data = mwriter.toString();
            // mText is reset so only this run's outcome is shown; it stays empty for a status
            // other than 200.
            mText = "";
            URL url = null;
            HttpURLConnection conn = null;
            try {

                url = new URL(Constants.sURL+"SendResearchBlast/New");
                conn = (HttpURLConnection) url.openConnection();

                conn.setReadTimeout(30000);
                conn.setConnectTimeout(300000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream output = new BufferedOutputStream(conn.getOutputStream());
                output.write(data.getBytes());
                output.flush();
                // Only HTTP 200 sets the success text; other status codes still fall through to
                // return null.
                if(conn.getResponseCode() == 200){
                    mText = "Successfully submitted";
                }

            } catch (ProtocolException e) {
                mText = "Unable to submit, please try again";
                return mText;
            } catch (IOException e) {
                mText = "Unable to submit, please try again";
                return mText;
            } finally {
                conn.disconnect();
            }

            // null means the request ran without an exception; an IOException returns the error
            // text instead.
            return null;
        }

        // Generating XML
        public String GenerateXml() {

            // Same RequestData layout as the newer task, but User joins the user name, the
            // password and mApp.getmDomain() with '|'.
            XmlSerializer xmlSerializer = null;
            String XmlData = "";

            if (mApp != null) {
                try {
                    xmlSerializer = Xml.newSerializer();
                    mwriter = new StringWriter();
                    xmlSerializer.setOutput(mwriter);

                    xmlSerializer.startTag("", "RequestData");
                    xmlSerializer.startTag("", "User");
                    xmlSerializer.text(mApp.getUserName() + "|"
                            + mApp.getPassword() + "|" + mApp.getmDomain());

                    xmlSerializer.endTag("", "User");

                    xmlSerializer.startTag("", "ListID");
                    xmlSerializer.text(mValueOfListID);
                    xmlSerializer.endTag("", "ListID");

                    xmlSerializer.startTag("", "Type");
                    xmlSerializer.text(mValueOfListType);
                    xmlSerializer.endTag("", "Type");

                    xmlSerializer.startTag("", "ResearchID");
                    xmlSerializer.text(mResearchId);
                    xmlSerializer.endTag("", "ResearchID");

                    xmlSerializer.startTag("", "Content");
                    xmlSerializer.text(mEmailContent);
                    xmlSerializer.endTag("", "Content");

                    xmlSerializer.endTag("", "RequestData");
                    xmlSerializer.endDocument();

                    XmlData = mwriter.toString();
                    return XmlData;
                } catch (Exception e) {

                }

            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if(mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }

            // Stops if the fragment was detached while the task ran, since both the toast and the
            // back stack need the activity.
            if(getActivity() == null) {
                return;
            }
            if((mText!=null)&&(mText.length()>0))
            {
                Toast.makeText(getActivity(),mText,Toast.LENGTH_SHORT).show();
            }
            // A null result pops back to the previous screen; an error result keeps the form open
            // for another try.
            if(result == null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }
}
