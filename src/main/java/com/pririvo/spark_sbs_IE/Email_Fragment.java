/*
 * Implements the Send Email screen: it shows the contact passed in as arguments, lets the user add
 * client and corporate contacts through server-backed autocomplete, style the body with bold,
 * italic and underline spans, dictate text and attach files, then posts the message as XML. A
 * Version value read from the local database picks the protocol: "v1" uses the legacy endpoints
 * with user name and password, anything else uses the V2 endpoints with token and user-ID headers.
 * Send uploads each attachment, then sendEmail validates and starts the matching task, whose
 * GenerateXml fills the shared mwriter that doInBackground posts.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.MultiAutoCompleteTextView;
import android.widget.MultiAutoCompleteTextView.CommaTokenizer;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_ClientContact_Model;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_CorporateContact_Model;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

/**
 * Fragment for composing and sending an email to a contact.
 */
public class Email_Fragment extends Fragment{
	TextView bold_btn,italic_btn,underline_btn,normal_btn;
	/**
	 * The To field only displays the contact name and is disabled; the recipients actually sent
	 * come from mContactID and the selected autocomplete lists.
	 */
	EditText messageBody,sbj,destinationAddress;
	DashBoard mainContext;
	View Myview;
	/**
	 * Request code for the file chooser; onActivityResult tells it apart from 101, the speech
	 * request code.
	 */
	private static final int SELECT_PICTURE = 1;
	String selectedImagePath;
	Button btnSend,mBtnCancel;
	String mValueOfEmailID;
	Context context;
	Context mContext;
	/**
	 * Set to "Sent successfully" by the v1 send task only when the server answers HTTP 200; that
	 * task's onPostExecute needs it non-empty before it reports success.
	 */
	String mText = "";
	/**
	 * Comma-separated generated attachment names, rebuilt on each Send click; GenerateXml strips
	 * the trailing comma before it goes into the FileName element.
	 */
	String mFileNames = "";
	Button attachmentBtn;
	/**
	 * File-system paths of the chosen attachments, in the order picked; the attachment rows are
	 * rebuilt from it and Send uploads each entry.
	 */
	ArrayList<String> uriList;
	ImageView mSpeechIV_Meeting;
	MultiAutoCompleteTextView mAutoCompleteClientContactET,mAutoCompleteCorporateContactEt;
	/**
	 * The suggestion lists are replaced by each autocomplete response and read by position on item
	 * click; the selected lists grow by one entry per pick and are never cleared here.
	 */
	ArrayList<AutoComplete_ClientContact_Model> mAutoComplete_ClientContact_List,mSelectedAutoCompleteClientContactList;
	ArrayList<AutoComplete_CorporateContact_Model> mAutoComplete_CorporateContact_Model_List,mSelectedAutoCompleteCorporateContactList;
	
	AutoComplete_CorporateContact_Model mAutoComplete_CorporateContact_Model;
	AutoComplete_CorporateContact_Adapter mAutoComplete_CorporateContact_Adapter;
	HashMap<String, String> mAutoCompleteCorporateContact_HashMap;
	
	AutoComplete_ClientContact_Model mAutoComplete_ClientContact_Model;
	AutoComplete_ClientContact_Adapter mAdapterClientContact;
	HashMap<String, String> mAutoCompleteClientContact_HashMap;
	/**
	 * mContactID starts as the contact ID from the arguments; GenerateXml appends the selected
	 * contact values to it. mType and mSearch hold the last autocomplete type and keyword.
	 */
	String mType,mSearch,mContactID,mContactName,mDomain;
	/**
	 * Filled by GenerateXml and read by doInBackground straight after, so the two calls must stay
	 * in that order.
	 */
	StringWriter mwriter;
	String mUserID;
	String mToken;
	SmartBrokerApplication mApp;
	String mMessage="",mSubjectEmail;
	/**
	 * mVersionCheck holds the Version column read at view creation; "v1" (case-insensitive) routes
	 * to the legacy tasks, any other value to the V2 tasks.
	 */
	String mVersionCheck,uniqueID;
	DataBaseAdapter mDataBase;

	@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                             Bundle savedInstanceState) {
	        // Inflate the layout.
			
	        Myview =inflater.inflate(R.layout.email_fragment, container, false);
	        mApp=(SmartBrokerApplication) getActivity().getApplication();

	        // The arguments give the email ID, the recipient contact ID and the name shown in the
	        // To field; without them those fields stay null.
	        if(getArguments() != null){
	        	mValueOfEmailID=getArguments().getString("EmailID");
	        	mContactID=getArguments().getString(Constants.sContactsID);
	        	mContactName=getArguments().getString(Constants.sContactsName);

	        }
	        mContext=getActivity();
	        // The header widgets are static fields on the hosting DashBoard, so this screen sets
	        // the back button, title, search and menu icons each time its view is built.
	        DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
	        
	        DashBoard.sHeaderTextView.setText("Send Email");
	        DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
	        DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
	        
	        btnSend = (Button) Myview.findViewById(R.id.sendBtn);
	        mBtnCancel = (Button) Myview.findViewById(R.id.cancelBtn);
	        // The selected-contact lists are created fresh with each view, so picks from an
	        // earlier visit to this screen are not carried over.
	        mSelectedAutoCompleteCorporateContactList= new ArrayList<AutoComplete_CorporateContact_Model>();
	        mSelectedAutoCompleteClientContactList= new ArrayList<AutoComplete_ClientContact_Model>();
	        destinationAddress = (EditText)Myview.findViewById(R.id.toText);
	        sbj = (EditText) Myview.findViewById(R.id.subjectText);
	        messageBody =(EditText)Myview.findViewById(R.id.messageText);
	        destinationAddress.setText(mContactName);
	        destinationAddress.setEnabled(false);
	        bold_btn=(TextView)Myview.findViewById(R.id.bold);
	        italic_btn=(TextView)Myview.findViewById(R.id.italic);
	        underline_btn=(TextView)Myview.findViewById(R.id.underline);
	        normal_btn=(TextView)Myview.findViewById(R.id.normal);
	        mAutoCompleteClientContactET=(MultiAutoCompleteTextView)Myview.findViewById(R.id.autoCompletecontactNames);
	        mAutoCompleteCorporateContactEt=(MultiAutoCompleteTextView)Myview.findViewById(R.id.autoCompleteCorporateContact);
	        attachmentBtn=(Button)Myview.findViewById(R.id.addResearchButton);
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	        StrictMode.setThreadPolicy(policy);
	        uriList= new ArrayList<String>();
	        mSpeechIV_Meeting=(ImageView)Myview.findViewById(R.id.SpeechIV_Meeting);

			// Reads the stored token info to learn which server version to talk to; the cursor and
			// database are closed in finally, even when the read throws.
			Cursor cRegKeyVersion=null;
			try {
				if (mDataBase == null) {
				  mDataBase = new DataBaseAdapter(getActivity()); 
				} 
				mDataBase.open(); 
				cRegKeyVersion=mDataBase.getTokenInfo();
				int Version=cRegKeyVersion.getColumnIndexOrThrow("Version");
				if((cRegKeyVersion!=null) && (cRegKeyVersion.getCount()>0))
				{
					if(cRegKeyVersion.moveToFirst()){

						// Walks every row and keeps overwriting mVersionCheck, so the value of the
						// last row is the one used.
						do{
							mVersionCheck=cRegKeyVersion.getString(Version);

						}
						while (cRegKeyVersion.moveToNext());
					}
			
					cRegKeyVersion.close();
				}
			} catch (Exception ex) {
			} finally {
				if(cRegKeyVersion!=null)
				{
					cRegKeyVersion.close();
				}
				if(mDataBase!=null)
				{
					mDataBase.close();
				}
			}
	        
	        mSpeechIV_Meeting.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					promptSpeechInput();
				}
			});
			
			// Applies a bold span to the selected range of the body; the same span later becomes a
			// b tag when sendEmail converts the body with Html.toHtml.
			bold_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int startSelection=messageBody.getSelectionStart();
			        int endSelection=messageBody.getSelectionEnd();
			        // A selection made backwards reports start after end, for example start 10 and
			        // end 4; swapping gives the range 4 to 10 that setSpan expects.
			        if ( startSelection>endSelection )
			        {
			            int temp=endSelection;
			            endSelection=startSelection;
			            startSelection=temp;    
			        }
			        Spannable  s = messageBody.getText();
			        s.setSpan(new StyleSpan(Typeface.BOLD), startSelection, 
			                endSelection, 0);
			        // Setting the text and then the selection again keeps the user's highlighted
			        // range after the span is applied.
			        messageBody.setText(s);
			        messageBody.setSelection(startSelection,endSelection);
				}
			});
			
			italic_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int startSelection=messageBody.getSelectionStart();
			        int endSelection=messageBody.getSelectionEnd();
			        if ( startSelection>endSelection )
			        {
			            int temp=endSelection;
			            endSelection=startSelection;
			            startSelection=temp;    
			        }
			        Spannable  s = messageBody.getText();
			        s.setSpan(new StyleSpan(Typeface.ITALIC),startSelection , 
			                endSelection, 0);
			        messageBody.setText(s);
			        messageBody.setSelection(startSelection,endSelection);
				}
			});
			
			// Underline is added straight onto the editable text with exclusive-exclusive bounds,
			// so text typed at either edge of the range is not underlined.
			underline_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int startSelection=messageBody.getSelectionStart();
			        int endSelection=messageBody.getSelectionEnd();
			        if ( startSelection>endSelection )
			        {
			            int temp=endSelection;
			            endSelection=startSelection;
			            startSelection=temp;    
			        }
			        messageBody.getEditableText().setSpan(new UnderlineSpan(), 
			        		startSelection, endSelection, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			        messageBody.setSelection(startSelection,endSelection);
				}
			});
			
			// Clears formatting in the selection by removing every bold, italic and underline span
			// that overlaps it; spans reaching outside the selection are removed as a whole, not
			// trimmed.
			normal_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int startSelection=messageBody.getSelectionStart();
			        int endSelection=messageBody.getSelectionEnd();
			        if ( startSelection>endSelection )
			        {
			            int temp=endSelection;
			            endSelection=startSelection;
			            startSelection=temp;    
			        }
			        
			        Spannable  str = messageBody.getText();
			        // getSpans returns spans that merely overlap the range, so a bold span over
			        // characters 0 to 20 is removed even when only 5 to 8 is selected.
			        StyleSpan[] ss = str.getSpans(startSelection, endSelection, StyleSpan.class);
			        for (int i = 0; i < ss.length; i++) {
			            if (ss[i].getStyle() == android.graphics.Typeface.BOLD) {
			                str.removeSpan(ss[i]);
			        }
			        if (ss[i].getStyle() == android.graphics.Typeface.ITALIC) {
			            str.removeSpan(ss[i]);
			        }
			    }
			        
			        UnderlineSpan[] ulSpan = str.getSpans(startSelection, endSelection, UnderlineSpan.class);
			        for(int i=0; i < ulSpan.length; i++)
			     
			     str.removeSpan(ulSpan[i]);  // remove span
			     
			        
			        
			        messageBody.setText(str);
			        messageBody.setSelection(startSelection,endSelection);
				}
			});
	       
	        
	        // Comma tokenizing lets the field hold several contact names, each completed
	        // separately.
	        mAutoCompleteClientContactET.setTokenizer(new CommaTokenizer());
	        mAutoCompleteClientContactET.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					mType="Client";
					String[] str = s.toString().split(",");
					String string=str[str.length -1];
					if(string.length()>=3)
					{
						mSearch=string;
						// Nothing is requested when offline, so the suggestion list keeps its last
						// contents.
						if(Utility.isConnectingToInternet(mainContext))
						{

							// Each keystroke past the threshold starts a new task; results may
							// arrive in any order, and the last one to finish decides the list.
							if(mVersionCheck.equalsIgnoreCase("v1"))
							{
								new AsyntaskForAutoCompleteClientContact().execute(string, mType);
							}
							else
							{
								new AsyntaskForAutoCompleteClientContactForBigVersion().execute(string, mType);
							}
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
	        
	        
	        mAutoCompleteClientContactET.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Looks up the picked model by position in the current suggestion list;
					// picking the same name twice adds it twice, and its value then appears twice
					// in the ContactID sent.
					mSelectedAutoCompleteClientContactList.add(mAutoComplete_ClientContact_List.get(position));
				}
			});
	        
	        
	        mAutoCompleteCorporateContactEt.setTokenizer(new CommaTokenizer());
	        mAutoCompleteCorporateContactEt.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Same keyword rules as the client field, but with type "corporate", which
					// both the v1 query and the V2 path pass to the server.
					mType="corporate";
					String[] str = s.toString().split(",");
					String string=str[str.length -1];
					if(string.length()>=3)
					{
						mSearch=string;
						if(Utility.isConnectingToInternet(mainContext))
						{

							if(mVersionCheck.equalsIgnoreCase("v1"))
							{
								new AsyntaskForAutoCompleteCorporateContact().execute(string, mType);
							}
							else
							{
								new AsyntaskForAutoCompleteCorporateContactForBigVersion().execute(string, mType);
							}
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
	        mAutoCompleteCorporateContactEt.setOnItemClickListener(new OnItemClickListener() {
				

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The pick is recorded only when the suggestion list is non-empty and the
					// entry at that position exists.
					if((mAutoComplete_CorporateContact_Model_List.size()>0) &&
							(mAutoComplete_CorporateContact_Model_List.get(position)!=null))
					{
						mSelectedAutoCompleteCorporateContactList.add(mAutoComplete_CorporateContact_Model_List.get(position));
					}
					
				}
			});
	        
	          btnSend.setOnClickListener(new OnClickListener() {
					
					@Override
				public void onClick(View v) {
					// Clearing the names first means a second Send click rebuilds the list rather
					// than adding to the previous one.
					mFileNames="";
					if(!((uriList.size() <= 0) || (uriList.isEmpty())))
					{

						String[] mStringArray = new String[uriList.size()];
						mStringArray = uriList.toArray(mStringArray);
						String lFileName = null;

						for(int j=0;j<mStringArray.length;j++)
						{
							if(mStringArray[j] != null)
							{	
								// Builds a unique upload name from each path: for
								// "/sdcard/Download/my report.pdf" the last path piece "my
								// report.pdf" splits on dots into "my report" and "pdf", a random
								// UUID is inserted between them, and the name ends with a comma.
								// Only the first two dot-separated pieces are used.
								String[] lImgPathArray=mStringArray[j].trim().toString().split("/");
								lFileName=lImgPathArray[lImgPathArray.length-1];
								String[] filename=lFileName.trim().split("\\.");
								uniqueID = UUID.randomUUID().toString();
								mFileNames+=filename[0].toString()+uniqueID+(filename.length>1?"."+filename[1].toString():"")+",";
							}						

							// Spaces in any of the names so far become underscores, so the example
							// above becomes "my_report" followed by the UUID and ".pdf,".
							if(mFileNames.contains(" "))
							{
								mFileNames=mFileNames.replaceAll(" ", "_");
							}


						}
						FileInputStream fstrm;
						// Uploads the files one by one before the email request; each upload is
						// given the file path and the whole comma-separated name list.
						for(int i=0; i <uriList.size(); i++) 
						{ 
							try {
								String[] lImgPathArrayAgain=uriList.get(i).toString().split("/");
								String lFileNameAgain = lImgPathArrayAgain[lImgPathArrayAgain.length-1];
								String lImgPath=uriList.get(i).toString();
								fstrm = new FileInputStream(lImgPath);
								HttoFileUpload hfu = new HttoFileUpload(lImgPath, mainContext, mFileNames); 
								hfu.Send_Now(fstrm); 
							} catch (FileNotFoundException e) {
								Toast.makeText(getActivity(), "Unable to open attachment", Toast.LENGTH_SHORT).show();
								return;

							} 
						} 



					}
					// Runs whether or not there were attachments; with none, mFileNames stays
					// empty and FileName is sent empty.
					sendEmail();

				}
			});
	          
	          mBtnCancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Cancel discards the draft by going back to the previous fragment on the
						// back stack.
						getActivity().getSupportFragmentManager().popBackStack();			
					}
				});
	          
	          attachmentBtn.setOnClickListener(new OnClickListener() {
				
				@Override 
				public void onClick(View v) { 
						openGallery(); 
					} 
					// Opens a chooser for any file type
					  private void openGallery()
					  { 
						  Intent intent = new Intent(); 
						  intent.setType("*/*");
						  intent.setAction(Intent.ACTION_GET_CONTENT); 
						  startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE); 
					  }
			});	        
	        
	          
	       
	       // The button labels are rendered from HTML so each shows its own style.
	       bold_btn.setText(Html.fromHtml("<b>B</b>"));
	       italic_btn.setText(Html.fromHtml("<i>I</i>"));
	       underline_btn.setText(Html.fromHtml("<u>U</u>"));
	       handleScreenTrackingAnalytics();
	        return Myview;
	    }
	
   	 /**
   	  * Keeps the host as DashBoard, which the connectivity checks, uploads and runOnUiThread calls
   	  * rely on; onAttach runs before onCreateView, so it is set before any listener can fire.
   	  */
   	 @Override
   	 public void onAttach(Context context) {
   	        super.onAttach(context);
   	        if (context instanceof Activity) {
   	        	mainContext=(DashBoard)context;
   	           
   	        }
   	    }
	
	/**
	 * Sends one screen-view hit named "Email_Fragment" through the application's shared analytics
	 * tracker each time the view is created.
	 */
	private void handleScreenTrackingAnalytics() {
		// Obtain the shared Tracker instance.
		mApp=(SmartBrokerApplication) getActivity().getApplication();
		Tracker mTracker = mApp.getDefaultTracker();
		// Set screen name.
		mTracker.setScreenName("Email_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
}
	
	//Speech to text
	private void promptSpeechInput()
	{
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say something!");
		try 
		{
			startActivityForResult(intent, 101);
		} 
		catch (ActivityNotFoundException a) 
		{
			Toast.makeText(getActivity(),"Sorry! Your device doesn't support speech input", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){

		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 101: 
			if (resultCode == Activity.RESULT_OK && null != data) 
			{
				ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				String lTest=null;
				String lTestAgain=null;
				// Only the first, most likely recognition result is used. It is appended to the
				// existing body after a single space, for example "Hello" plus "world" gives
				// "Hello world"; an empty body is simply replaced. Setting the text this way drops
				// any styling spans already in the body.
				if(messageBody.getText().toString() != null && messageBody.getText().toString().length() > 0){
					lTest=messageBody.getText().toString();
				}
				if(lTest != null && lTest.length() > 0){
					lTestAgain=lTest+" "+result.get(0);
					messageBody.setText(lTestAgain);
				}else{
					messageBody.setText(result.get(0));
				}
					
			}
			break;

		default:
			break;
		}

		if (resultCode == Activity.RESULT_OK) 
		{
			
			if (requestCode == SELECT_PICTURE) {
				Uri selectedImageUri = data.getData();
				// First tries the MediaStore data column; when that yields no path, falls back to
				// the RealPathUtil helper suited to the running SDK level.
				selectedImagePath = getPath(selectedImageUri);
				if((selectedImagePath != null) && (selectedImagePath.length() > 0))
				{
					uriList.add(selectedImagePath);
				}
				else
				{
					if (Build.VERSION.SDK_INT < 11) 
						selectedImagePath = RealPathUtil.getRealPathFromURI_BelowAPI11(mainContext, data.getData());

					// SDK >= 11 && SDK < 19
					else if (Build.VERSION.SDK_INT < 19)								 
						selectedImagePath = RealPathUtil.getRealPathFromURI_API11to18(mainContext, data.getData());

					// SDK >= 19 (Android 4.4)
					else 
						selectedImagePath = RealPathUtil.getRealPathFromURI_API19(mainContext, data.getData());

					// A path that still cannot be resolved is silently ignored, so no attachment
					// row appears for it.
					if((selectedImagePath != null) && (selectedImagePath.length() > 0))
					{
						uriList.add(selectedImagePath);
					}
				}
				
				
				// Rebuilds the whole attachment list from uriList on every pick, so earlier rows
				// are removed and recreated rather than appended to.
				if(uriList!=null && uriList.size() > 0){
					LinearLayout ll = (LinearLayout)Myview.findViewById(R.id.multipleAttachmentsLayout);
					if(ll.getChildCount() > 0)
					ll.removeAllViews();
					for(int j=0;j<uriList.size();j++)
					{
						LinearLayout layout= new LinearLayout(getActivity());
						LayoutParams lParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						layout.setLayoutParams(lParam);
						layout.setOrientation(LinearLayout.HORIZONTAL);
						
						final TextView attachmentNameTv=new TextView(getActivity());
						// Zero width plus a weight lets the file name take the free space, and
						// single-line ellipsizing keeps long names from pushing the close icon off
						// the row.
						LinearLayout.LayoutParams lParamBtn = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
						lParamBtn.weight=0.1f;
						attachmentNameTv.setLayoutParams(lParamBtn);
						attachmentNameTv.setSingleLine(true); 
						attachmentNameTv.setEllipsize(TextUtils.TruncateAt.END);
						String[] attachmentPath=uriList.get(j).toString().split("/");
						final String lastName=attachmentPath[attachmentPath.length-1];
						attachmentNameTv.setText(lastName);
						final ImageView closeImage=new ImageView(getActivity());
						LinearLayout.LayoutParams lParamClose = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						lParamClose.gravity=Gravity.CENTER;
						closeImage.setLayoutParams(lParamClose);
						closeImage.setBackgroundResource(R.drawable.close_icon);
						closeImage.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Removes the first path ending in "/" plus this row's file name,
								// or equal to it; with two attachments of the same name from
								// different folders, the first matching one is removed, which may
								// not be this row's file. Only the name and icon are hidden, and
								// the empty row stays in the layout until the next rebuild.
								for(int i=0;i<uriList.size();i++)
								{
									String match=uriList.get(i);
									if((match != null) && (match.length() > 0) && (match.endsWith("/" + lastName) || match.equals(lastName)))
									{
										uriList.remove(i);
										attachmentNameTv.setVisibility(View.GONE);
										closeImage.setVisibility(View.GONE);
										break;
									}
								}
							}
						});
						
						layout.addView(attachmentNameTv);
						layout.addView(closeImage);
						ll.addView(layout);	
					}
				}
			}
		}
		
	}
	
	 /**
	  * Resolves a content URI to a file path through the MediaStore data column. It returns null
	  * when the URI is null or the column is absent, and the URI's own path when the query gives
	  * no cursor.
	  */
	 public String getPath(Uri uri) 
	    { String path = null;
	    if (uri != null)
	    {
	        String[] projection = { MediaStore.Images.Media.DATA };
	        // managedQuery ties the cursor to the activity's lifecycle, which is why it is not
	        // closed here.
	        Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null); 
	        if (cursor != null)
	        {
		        int column_index = cursor .getColumnIndex(MediaStore.Images.Media.DATA);
		        if (column_index >= 0)
		        {
			        cursor.moveToFirst();
			        path = cursor.getString(column_index);
		        }
	        }
	        else
	        {
	            path = uri.getPath();  
	        }
	        
	    }
	    return path;
	}
	   
	
	/**
	 * Validates that subject and body are non-empty, with an alert for each, then converts the
	 * body and its spans to HTML and starts the send task for the stored version. When offline
	 * nothing is sent and no message is shown.
	 */
	protected void sendEmail()
	{
		if(sbj.getText().toString().equals("") && sbj.getText().toString().length()==0)
		{
			Utility.showAlert("Plese Enter Subject .. " , getActivity());
		}
		else
		{
			mSubjectEmail=sbj.getText().toString();
			if(messageBody.getText().toString().equals("") && messageBody.getText().toString().length()==0)
			{
				Utility.showAlert("Plese Enter Content .. " , getActivity());
			}
			else
			{
				// Html.toHtml turns the bold, italic and underline spans into HTML tags, so the
				// Content element carries markup rather than plain text.
				mMessage=Html.toHtml(messageBody.getText());
				if(Utility.isConnectingToInternet(mainContext))
				{
					if(mVersionCheck.equalsIgnoreCase("v1"))
					{
				
						AsynClassForEmail lAsynClassForEmail= new AsynClassForEmail();
						lAsynClassForEmail.execute(mContactID);
					}
					else{
						new AsynClassForEmailForBigVersion().execute(mContactID);
					}
				}
			}
		}
	}
	
/**
 * Sends the email to the V2 endpoint: it builds the request XML, posts it with the stored token
 * and user ID as headers, and returns the response body as text, or null on I/O failure or an
 * empty body.
 */
private class AsynClassForEmailForBigVersion extends AsyncTask<String, Integer, String> 
{
			/**
			 * The dialog cannot be dismissed by the user; only onPostExecute closes it.
			 */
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
    			// Credentials are read from the application each time the task runs, so a
    			// refreshed token is picked up on the next send.
    			SmartBrokerApplication lApp=(SmartBrokerApplication) getActivity().getApplicationContext();
    			
    			if(lApp != null)
    			{
    				mUserID = lApp.getUserID_BigVersion();
    				mDomain = lApp.getDomainBigVersion();
    				mToken = lApp.getToken();
    			}

    				

    					// GenerateXml's return value is not used; the request body comes from
    					// mwriter, which GenerateXml replaces each time it runs.
    					GenerateXml();
    					String data = mwriter.toString();

        	            try { 
        	                final URL url = new URL(Constants.sURL+Constants.sVersionNumber+"/SendEmailV2/New");

        	                urlConnection = (HttpURLConnection) url.openConnection();
        	                urlConnection.setUseCaches(false);
        	                final String baseAuthStr =  mToken;
        	                urlConnection.addRequestProperty("Token", baseAuthStr);
           	                urlConnection.addRequestProperty("UserID",  mUserID);
        	                
        	                // Reads time out after 30 seconds, while connecting may take up to 300
        	                // seconds.
        	                urlConnection.setRequestProperty ("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
        	                urlConnection.setRequestProperty ("Accept","application/json");	
            				urlConnection.setReadTimeout(30 * 1000);
            				urlConnection.setConnectTimeout(300 * 1000);
            				urlConnection.setRequestMethod("POST");
            				urlConnection.setDoInput(true);
            				urlConnection.setDoOutput(true); 
            				OutputStream output = new BufferedOutputStream(urlConnection.getOutputStream());
            				output.write(data.getBytes());
            				output.flush();
                  
               
           	                int responseCode=urlConnection.getResponseCode();
           	          	InputStream inputStream = urlConnection.getInputStream();
        					
        				
        					StringBuffer buffer = new StringBuffer();
        					if (inputStream == null) {
        						
        						return null;
        					}
        					reader = new BufferedReader(new InputStreamReader(inputStream));
        					String inputLine;
        					// Lines are joined with a newline after each one, so the returned text
        					// always ends with a newline when the body is not empty.
        					while ((inputLine = reader.readLine()) != null)
        			            buffer.append(inputLine + "\n");
        					if (buffer.length() == 0) {
        						return null;
        					}
        					JsonResponse = buffer.toString();
        					
        					return JsonResponse;

               
        			            	
        	            }
        	            catch(IOException e)
    					{
    						return null;
    					} 
        	           finally {
        	            	if(urlConnection != null){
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
    		
    		/**
    		 * Builds the RequestData XML from the user name and domain, the recipient IDs, the
    		 * attachment names, the subject and the HTML body, stores it in mwriter and returns
    		 * it; returns an empty string if mApp is null or serialization throws.
    		 */
    		public String  GenerateXml() {
				Date myDate = new Date();
				// Reloading the contact ID from the arguments first keeps repeated sends from
				// appending the selected contacts twice.
				if(getArguments() != null){
					mContactID=getArguments().getString(Constants.sContactsID);
				}
		        SimpleDateFormat formatDate=new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
		        formatDate.format(myDate);
		        
				if(mApp != null)
				{
					// Recipients become one comma list. With a base ID "12", client picks "34" and
					// "56" and a corporate pick "78", the steps give "12,", then "12,34,56,", then
					// "12,34,56,78,", and the trailing comma is cut below to leave "12,34,56,78".
					if((mSelectedAutoCompleteClientContactList != null) && (mSelectedAutoCompleteClientContactList.size()>0))
					{
						if(!mContactID.contains(","))
						{
							mContactID=mContactID+",";
						}
						for(int i=0;i<mSelectedAutoCompleteClientContactList.size();i++)
						{
							mContactID=mContactID+mSelectedAutoCompleteClientContactList.get(i).getValue()+",";

						}		
					}
					
					if((mSelectedAutoCompleteCorporateContactList != null) && (mSelectedAutoCompleteCorporateContactList.size()>0))
					{
						if(!mContactID.contains(","))
						{
							mContactID=mContactID+",";
						}
						
						for(int i=0;i<mSelectedAutoCompleteCorporateContactList.size();i++)
						{
							mContactID=mContactID+mSelectedAutoCompleteCorporateContactList.get(i).getValue()+",";

						}		
					}
					
					if((mContactID != null) && (mContactID.length()>0) && (mContactID.charAt(mContactID.length()-1)==','))
					{
						mContactID=mContactID.substring(0, mContactID.length() - 1);
					}
					// The same trailing-comma cut applies to the attachment names built in the
					// Send handler.
					if((mFileNames != null) && (mFileNames.length()>0) && (mFileNames.charAt(mFileNames.length()-1)==','))
					{
						mFileNames=mFileNames.substring(0, mFileNames.length() - 1);
					}

					try{
					// XmlSerializer.text escapes markup characters, so the HTML body arrives as
					// text content of Content rather than as child elements.
					XmlSerializer xmlSerializer = Xml.newSerializer();
					mwriter = new StringWriter();
					xmlSerializer.setOutput(mwriter);
					xmlSerializer.startTag("", "RequestData");
					xmlSerializer.startTag("", "User");
					xmlSerializer.text(mApp.getUserNameBigVersion()+ "|"+mDomain);			
					xmlSerializer.endTag("", "User");					
					xmlSerializer.startTag("", "ContactID");
					xmlSerializer.text(mContactID);
					xmlSerializer.endTag("", "ContactID");
					xmlSerializer.startTag("", "FileName");
					xmlSerializer.text(mFileNames);
					xmlSerializer.endTag("", "FileName");
					xmlSerializer.startTag("", "Subject");
					xmlSerializer.text(mSubjectEmail);
					xmlSerializer.endTag("", "Subject");
					xmlSerializer.startTag("", "Content");
					xmlSerializer.text(mMessage);
					xmlSerializer.endTag("", "Content");
					
					
					xmlSerializer.endTag("", "RequestData");
					xmlSerializer.endDocument();
					
					return mwriter.toString();

					}
					catch (Exception e)
					{
						
					}
					
				}
				
				return "";

			}
			
    		@Override
    		protected void onPostExecute(String result) {
    			
    			if (mDialog != null && mDialog.isShowing()) {
    				mDialog.dismiss();
    			}
    			String lStatus=null;
    			String lMessage=null;
    			String lStatusCode=null;
    			try {
    				
    				JSONObject lJsonResponse = new JSONObject(result);
    				if(lJsonResponse != null)
    				{
    					lStatus=lJsonResponse.optString("Status");
    					lStatusCode=lJsonResponse.optString("StatusCode");
    					lMessage=lJsonResponse.optString("Message");
    					JSONArray JsonDataArray = lJsonResponse.optJSONArray("Data");
    					if(JsonDataArray != null) {
    						JsonDataArray.getString(0);
    					}
    						Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
            				

    				}
    						
    			}catch(Exception ex){	}
    			
    			// StatusCode "0" means the email was accepted, so the screen closes back to the
    			// previous fragment.
    			if(lStatusCode != null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0")){
    				getActivity().getSupportFragmentManager().popBackStack();
    			}
    			else if((lStatus != null && lStatus.length()>0) && (lMessage != null && lMessage.length()>0)){
    				// Status "Failed" with StatusCode "100" clears the stored token and version
    				// info and opens the login screen, so the user has to sign in again.
    				if((lStatus.equalsIgnoreCase("Failed")) && (lStatusCode != null && lStatusCode.length()>0 && lStatusCode.equalsIgnoreCase("100"))){
    					Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
    		    		DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity()); 
						try {
							dbAdapter.open();
							dbAdapter.deleteTokenInfo(); 
							dbAdapter.deleteBigVersionInfo();
							
						} catch (SQLException e1) { 
						
						}
						dbAdapter.close();
						Intent i = new Intent(getActivity(),LoginMain.class); 
						startActivity(i); 
						getActivity().overridePendingTransition(0, 0);
    				}
    			}	
    			
    		}
}






    
/**
 * Fetches client contact suggestions from the V2 autocomplete endpoint, replaces the client
 * suggestion list and updates the field's adapter on the UI thread; onPostExecute then checks the
 * reply for the status that forces a new login.
 */
private class AsyntaskForAutoCompleteClientContactForBigVersion extends AsyncTask<String, String, String> 
{
	String lStatus = "";
	String lMessage = "";
	String lStatusCode = "";
	String JsonResponse = null;
	HttpURLConnection urlConnection = null;
    BufferedReader reader = null;

		@Override
			protected void onPreExecute() {

			}
		@Override
			protected String doInBackground(String... params) {
				try{
					SmartBrokerApplication lApp=(SmartBrokerApplication) getActivity().getApplicationContext();
					
					if(lApp != null)
	    			{
	    				mUserID = lApp.getUserID_BigVersion();
	    				mDomain = lApp.getDomainBigVersion();
	    				mToken = lApp.getToken();
	    			}
    			
					if((mSearch != null) && (mSearch.length()>0))
					{
						if(mSearch.contains(" "))
						{
							mSearch=mSearch.replaceAll(" ", "%20");
						}
					}

					// The path carries the keyword, URI-encoded and trimmed, then the type, then
					// the V2 user ID; params come from the watcher as keyword and type.
					URL json = new URL(Constants.sURL+Constants.sVersionNumber+"/GetAutoCompleteContactV2/"+Uri.encode(params[0].trim())+"/"+params[1]+"/"+lApp.getUserID_BigVersion());
			
					String line=Utility.getHttpURLV2(json, mToken,mUserID, mainContext);
					if((line != null) && (line.length()>0))
					{
						JsonResponse=line;
					}
					
					
					// An empty reply leaves JsonResponse null; parsing then fails inside
					// parseAndSet and the previous suggestions stay in place.
					parseAndSet(JsonResponse);
					
					
		
					// The adapter is replaced only when the new list has entries, and the
					// threshold of 2 lets the dropdown show once two characters follow the last
					// comma.
					mainContext.runOnUiThread(new Runnable() {

						public void run() {
							if((mAutoComplete_ClientContact_List!=null) && (mAutoComplete_ClientContact_List.size()>0))
							{
								mAutoCompleteClientContactET.setThreshold(2);
								mAdapterClientContact = new AutoComplete_ClientContact_Adapter(getActivity(), R.layout.log_activity_fragment, R.id.nameText, mAutoComplete_ClientContact_List);
								mAutoCompleteClientContactET.setAdapter(mAdapterClientContact);
							}
							if(mAdapterClientContact!=null)
							{
								mAdapterClientContact.notifyDataSetChanged();
							}
						}
					});
					return JsonResponse;
				}
				catch(Exception e)
				{
					return null;
				}
				finally {
					if(urlConnection != null){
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
			if (getActivity() == null) return;

			if((result !=null) && (result.length()>0))
			{
				// The first three comma-separated fields of Utility.parseJSON's output are taken
				// as status code, status and message.
				String[] parts=Utility.parseJSON(result).split(",");
				lStatusCode=parts[0];
				lStatus=parts[1];
				lMessage=parts[2];
			}

		
			if((result !=null) && (result.length()>0))
			{
				String[] parts=Utility.parseJSON(result).split(",");
				lStatusCode=parts[0];
				lStatus=parts[1];
				lMessage=parts[2];
			}
		
	
		
			// lStatus and lStatusCode start as empty strings, so the equality checks below work
			// even when no reply was parsed.
			if((lStatus != null && lStatus.length()>0) || (lStatusCode != null && lStatusCode.length()>0 && lMessage != null && lMessage.length()>0)){
				// The same forced sign-out as in the send task: Failed with code 100 clears the
				// stored credentials and opens the login screen.
				if((lStatus.equalsIgnoreCase("Failed")) && (lStatusCode.equalsIgnoreCase("100"))){
					Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
		    		DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity()); 
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();
						
					} catch (SQLException e1) { 
					} 
					dbAdapter.close();
					Intent i = new Intent(getActivity(),LoginMain.class); 
					startActivity(i); 

					getActivity().overridePendingTransition(0, 0);
				}
			}	

		if((result != null) && (result.length()>0))
		{
			if(lStatusCode.equalsIgnoreCase("0"))
			{
					
			}
			
		}			
		}
		
	/**
	 * Fills the client suggestion list from the Data array of the reply, one model per object with
	 * its Name and Value. A reply without Data keeps the old list.
	 */
	private void parseAndSet(String result) {

		

		try
		{
				JSONObject lJsonResponse = new JSONObject(result);
				if(lJsonResponse != null)
				{
					if(lJsonResponse != null )
					{
						
						// These values go into the task's own fields; onPostExecute later
						// overwrites them from Utility.parseJSON.
						lStatus=lJsonResponse.optString("Status");
						lMessage=lJsonResponse.optString("Message");
						
						JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
						if(lJSONLine != null)
						{
							mAutoComplete_ClientContact_List = new ArrayList<AutoComplete_ClientContact_Model>();
							mAutoCompleteClientContact_HashMap= new HashMap<String, String>();
							for(int i=0;i<lJSONLine.length();i++)
							{
								mAutoComplete_ClientContact_Model= new AutoComplete_ClientContact_Model();
								final JSONObject lJSONObj = lJSONLine.optJSONObject(i);
								if(lJSONObj != null)
								{

									mAutoComplete_ClientContact_Model.setName(lJSONObj.optString("Name"));
									mAutoComplete_ClientContact_Model.setValue(lJSONObj.optString("Value"));
									// One map is created per reply and the same map object is
									// handed to each model while it is still being filled; a
									// repeated name keeps the value of its last entry.
									mAutoCompleteClientContact_HashMap.put(lJSONObj.optString("Name"), lJSONObj.optString("Value"));
									mAutoComplete_ClientContact_Model.setHashClientContacts(mAutoCompleteClientContact_HashMap);
									mAutoComplete_ClientContact_List.add(mAutoComplete_ClientContact_Model);
								}
								
							}
						}
					}
				}
			}
	
			catch(Exception e)
			{
			}
		}
	}





    
/**
 * Same flow as the client V2 task, but it fills the corporate suggestion list and adapter; the
 * type parameter is what tells the server which contacts to return.
 */
private class AsyntaskForAutoCompleteCorporateContactForBigVersion extends AsyncTask<String, String, String> 
{
	String lStatus = "";
	String lMessage = "";
	String lStatusCode = "";
	String JsonResponse = null;
	HttpURLConnection urlConnection = null;
    BufferedReader reader = null;

		@Override
			protected void onPreExecute() {


			}
		@Override
			protected String doInBackground(String... params) {
				try{
					SmartBrokerApplication lApp=(SmartBrokerApplication) getActivity().getApplicationContext();
					
					if(lApp != null)
	    			{
	    				mUserID = lApp.getUserID_BigVersion();
	    				mDomain = lApp.getDomainBigVersion();
	    				mToken = lApp.getToken();
	    			}
    			

					if((mSearch != null) && (mSearch.length()>0))
					{
						if(mSearch.contains(" "))
						{
							mSearch=mSearch.replaceAll(" ", "%20");
						}
					}
				// Built the same way as the client V2 request, with the keyword encoded and
				// trimmed and the V2 user ID appended.
				URL json = new URL(Constants.sURL+Constants.sVersionNumber+"/GetAutoCompleteContactV2/"+Uri.encode(params[0].trim())+"/"+params[1]+"/"+lApp.getUserID_BigVersion());
					String line=Utility.getHttpURLV2(json, mToken,mUserID, mainContext);
					if((line != null) && (line.length()>0))
					{
						JsonResponse=line;
					}


					parseAndSet(JsonResponse);

					// Runs on the UI thread because the adapter and the view may only be touched
					// there; the adapter is swapped only for a non-empty list.
					mainContext.runOnUiThread(new Runnable() {

						public void run() {
							if((mAutoComplete_CorporateContact_Model_List!=null) && (mAutoComplete_CorporateContact_Model_List.size()>0))
							{
								mAutoCompleteCorporateContactEt.setThreshold(2);
								mAutoComplete_CorporateContact_Adapter = new AutoComplete_CorporateContact_Adapter(getActivity(), R.layout.log_activity_fragment, R.id.nameText, mAutoComplete_CorporateContact_Model_List);
								mAutoCompleteCorporateContactEt.setAdapter(mAutoComplete_CorporateContact_Adapter);
							}
							if(mAutoComplete_CorporateContact_Adapter!=null)
							{
								mAutoComplete_CorporateContact_Adapter.notifyDataSetChanged();
							}
						}
					});
					return JsonResponse;
				}
				catch(Exception e)
				{
					return null;
				}
				finally {
					if(urlConnection != null){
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
			if (getActivity() == null) return;



			if((result !=null) && (result.length()>0))
			{
				String[] parts=Utility.parseJSON(result).split(",");
				lStatusCode=parts[0];
				lStatus=parts[1];
				lMessage=parts[2];
			}
		
	
	
			if((result !=null) && (result.length()>0))
			{
				String[] parts=Utility.parseJSON(result).split(",");
				lStatusCode=parts[0];
				lStatus=parts[1];
				lMessage=parts[2];
			}
		
	
	
			// Failed with code 100 signs the user out, as in the other V2 tasks.
			if((lStatus != null && lStatus.length()>0) || (lStatusCode != null && lStatusCode.length()>0 && lMessage != null && lMessage.length()>0)){
				if((lStatus.equalsIgnoreCase("Failed")) && (lStatusCode.equalsIgnoreCase("100"))){
					Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
		    		DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity()); 
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();
						
					} catch (SQLException e1) { 
					} 
					dbAdapter.close();
					Intent i = new Intent(getActivity(),LoginMain.class); 
					startActivity(i); 
					
					getActivity().overridePendingTransition(0, 0);
				}
			}	
	
			if((result != null) && (result.length()>0))
			{
				if(lStatusCode.equalsIgnoreCase("0"))
				{
					
				}
				
			}			

		}
		
	/**
	 * Builds the corporate suggestion list and shared name-to-value map from the Data array; a
	 * reply without Data, or one that is not JSON, leaves the previous list unchanged.
	 */
	private void parseAndSet(String result) {

		

		try
		{
				JSONObject lJsonResponse = new JSONObject(result);
				if(lJsonResponse != null)
				{
					if(lJsonResponse != null )
					{
						
						lStatus=lJsonResponse.optString("Status");
						lMessage=lJsonResponse.optString("Message");
						
						JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
						if(lJSONLine != null)
						{
							mAutoComplete_CorporateContact_Model_List = new ArrayList<AutoComplete_CorporateContact_Model>();
							mAutoCompleteCorporateContact_HashMap= new HashMap<String, String>();
							for(int i=0;i<lJSONLine.length();i++)
							{
								mAutoComplete_CorporateContact_Model= new AutoComplete_CorporateContact_Model();
								final JSONObject lJSONObj = lJSONLine.optJSONObject(i);
								if(lJSONObj != null)
								{

									mAutoComplete_CorporateContact_Model.setName(lJSONObj.optString("Name"));
									mAutoComplete_CorporateContact_Model.setValue(lJSONObj.optString("Value"));
									mAutoCompleteCorporateContact_HashMap.put(lJSONObj.optString("Name"), lJSONObj.optString("Value"));
									mAutoComplete_CorporateContact_Model.setHashCorporateContacts(mAutoCompleteCorporateContact_HashMap);
									mAutoComplete_CorporateContact_Model_List.add(mAutoComplete_CorporateContact_Model);
								}
								
							}
						}
					}
				}
			}
	
			catch(Exception e)
			{
			}
		}
	}



/**
 * Sends the email to the legacy endpoint: it posts the XML without headers, records HTTP 200 in
 * mText and returns the response text, or null when reading fails or the body is empty.
 */
public class AsynClassForEmail extends AsyncTask<String, String, String> 
{
		/**
		 * Unlike the V2 task, this dialog is not set non-cancelable, so the back key can dismiss
		 * it.
		 */
		ProgressDialog mDialog = new ProgressDialog(getActivity());
		@Override
		protected void onPreExecute() {	
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection conn = null;
            BufferedReader reader = null;
            String JsonResponse = null;

					// As in the V2 task, the request body is read from mwriter, which GenerateXml
					// has just replaced.
					GenerateXml();

					String data = mwriter.toString();
					mText="";

					try { 
						final URL url = new URL(Constants.sURL+"/SendEmail/New");


						conn = (HttpURLConnection) url.openConnection();
						conn.setReadTimeout(30 * 1000);
						conn.setConnectTimeout(300 * 1000);
						conn.setRequestMethod("POST");
						conn.setDoInput(true);
						conn.setDoOutput(true); 
						OutputStream output = new BufferedOutputStream(conn.getOutputStream());
						output.write(data.getBytes());
						output.flush();
						output.close();

						// mText is cleared before the request and set only on HTTP 200, so
						// onPostExecute can tell whether the status line reported success.
						int responseCode=conn.getResponseCode();
						if (responseCode == 200) {
							mText = "Sent successfully";
						}

						InputStream inputStream = conn.getInputStream();

						StringBuffer buffer = new StringBuffer();
						if (inputStream == null) {
							// Nothing to do.
							return null;
						}
						reader = new BufferedReader(new InputStreamReader(inputStream));
						String inputLine;
						while ((inputLine = reader.readLine()) != null)
							buffer.append(inputLine + "\n");
						if (buffer.length() == 0) {
							return null;
						}
						JsonResponse = buffer.toString();
						return JsonResponse;

					}
					catch(ProtocolException e)
					{


					}
					catch(IOException e)
					{

					}
					finally {
						conn.disconnect();
						if (reader != null) {
							try {
								reader.close();
							} catch (final IOException e) {
							}
						}
					}

					return JsonResponse;

		}
		
		/**
		 * Builds the same RequestData layout as the V2 version, except that the User element
		 * carries the user name, password and domain joined with vertical bars.
		 */
		public String  GenerateXml() {
			Date myDate = new Date();
			if(getArguments() != null){
				mContactID=getArguments().getString(Constants.sContactsID);
			}
	        SimpleDateFormat formatDate=new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
	        formatDate.format(myDate);
	        
			if(mApp != null)
			{
				
				if((mSelectedAutoCompleteClientContactList != null) && (mSelectedAutoCompleteClientContactList.size()>0))
				{
					if(!mContactID.contains(","))
					{
						mContactID=mContactID+",";
					}
					for(int i=0;i<mSelectedAutoCompleteClientContactList.size();i++)
					{
						mContactID=mContactID+mSelectedAutoCompleteClientContactList.get(i).getValue()+",";

					}		
				}
				// Joins recipients exactly as in the V2 builder: base ID, a comma if needed, each
				// selected value followed by a comma, then the final comma removed.
				if((mSelectedAutoCompleteCorporateContactList != null) && (mSelectedAutoCompleteCorporateContactList.size()>0))
				{
					if(!mContactID.contains(","))
					{
						mContactID=mContactID+",";
					}
					for(int i=0;i<mSelectedAutoCompleteCorporateContactList.size();i++)
					{
						mContactID=mContactID+mSelectedAutoCompleteCorporateContactList.get(i).getValue()+",";

					}		
				}
	
				if((mContactID != null) && (mContactID.length()>0) && (mContactID.charAt(mContactID.length()-1)==','))
				{
					mContactID=mContactID.substring(0, mContactID.length() - 1);
				}
				if((mFileNames != null) && (mFileNames.length()>0) && (mFileNames.charAt(mFileNames.length()-1)==','))
				{
					mFileNames=mFileNames.substring(0, mFileNames.length() - 1);
				}

				try{
				XmlSerializer xmlSerializer = Xml.newSerializer();
				mwriter = new StringWriter();
				xmlSerializer.setOutput(mwriter);
				xmlSerializer.startTag("", "RequestData");
				xmlSerializer.startTag("", "User");
				xmlSerializer.text(mApp.getUserName()+ "|"+mApp.getPassword()+"|"+mApp.getmDomain());			
				xmlSerializer.endTag("", "User");
				xmlSerializer.startTag("", "ContactID");
				xmlSerializer.text(mContactID);
				xmlSerializer.endTag("", "ContactID");
				xmlSerializer.startTag("", "FileName");
				xmlSerializer.text(mFileNames);
				xmlSerializer.endTag("", "FileName");
				xmlSerializer.startTag("", "Subject");
				xmlSerializer.text(mSubjectEmail);
				xmlSerializer.endTag("", "Subject");
				xmlSerializer.startTag("", "Content");
				xmlSerializer.text(mMessage);
				xmlSerializer.endTag("", "Content");
				
				
				xmlSerializer.endTag("", "RequestData");
				xmlSerializer.endDocument();
				
				return mwriter.toString();

				}
				catch (Exception e)
				{
					
				}
				

			}
			
			return "";

		}
		
		@Override
		protected void onPostExecute(String result) {
			
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (getActivity() == null) return;
			String lServerResponse = "";
			if ((result != null) && (result.length() > 0)) {
				
				if(result.length()>0 )
				{
					String[] parts=result.split(">");
					if(parts[1] != null && parts[1].length()>0 )
					{
						String[] partsAgain=parts[1].split("<");
						if(partsAgain[0] != null && partsAgain[0].length()>0)
						{
							lServerResponse=partsAgain[0];
						}
					}
				}
					
			}
			if((mText != null && mText.length()>0) && (lServerResponse != null && lServerResponse.length()>0)){
				if((lServerResponse.equalsIgnoreCase("Sent Successfully")))
				{
				Toast.makeText(mContext, mText, Toast.LENGTH_SHORT).show();
				getActivity().getSupportFragmentManager().popBackStack();			
				}
			}
		}
}




/**
 * Legacy client autocomplete: it queries by keyword and type with the user's name, password and
 * domain in the query string, fills the client suggestion list and refreshes the adapter on the UI
 * thread.
 */
public class AsyntaskForAutoCompleteClientContact extends AsyncTask<String, String, String> 
{
	

		@Override
			protected void onPreExecute() {

			}
		@Override
			protected String doInBackground(String... params) {
				try{
					if(mApp != null)
					{
						if((mSearch != null) && (mSearch.length()>0))
						{
							if(mSearch.contains(" "))
							{
								mSearch=mSearch.replaceAll(" ", "%20");
							}
						}
						// Spaces in the keyword are written as %20 before it is trimmed; other
						// characters go into the query string as typed.
						URL json = new URL(Constants.sURL+"GetAutoCompleteContact?KeyWord="+params[0].replaceAll(" ", "%20").trim()+"&Type="+params[1]+"&UserName="+mApp.getUserName()+"&Pwd="+mApp.getPassword()+"&Domain="+mApp.getmDomain());
						String line=Utility.getHttpURLV1(json,getActivity());
						parseandSetJSON(line);

					}

				}
				catch(Exception e)
				{}
				
				// Runs even when the request or parsing failed, in which case the old list, if
				// any, is shown again.
				mainContext.runOnUiThread(new Runnable() {

					public void run() {
						if((mAutoComplete_ClientContact_List!=null) && (mAutoComplete_ClientContact_List.size()>0))
						{
							mAutoCompleteClientContactET.setThreshold(2);
							mAdapterClientContact = new AutoComplete_ClientContact_Adapter(getActivity(), R.layout.log_activity_fragment, R.id.nameText, mAutoComplete_ClientContact_List);
							mAutoCompleteClientContactET.setAdapter(mAdapterClientContact);
						}
						if(mAdapterClientContact!=null)
						{
							mAdapterClientContact.notifyDataSetChanged();
						}
					}
				});
				return null;
			}

		/**
		 * Reads the GetAutoCompleteContactResult array of the legacy reply into models and one
		 * shared name-to-value map; a missing array leaves the current list unchanged.
		 */
		private void parseandSetJSON(String line) {

			try
			{
					JSONObject lJsonResponse = new JSONObject(line);
					if(lJsonResponse != null)
					{
						JSONArray lJSONAutoComplete = lJsonResponse.optJSONArray("GetAutoCompleteContactResult");
						
						if(lJSONAutoComplete != null)
						{
							mAutoComplete_ClientContact_List = new ArrayList<AutoComplete_ClientContact_Model>();
							mAutoCompleteClientContact_HashMap= new HashMap<String, String>();
							for(int i=0;i<lJSONAutoComplete.length();i++)
							{
								mAutoComplete_ClientContact_Model= new AutoComplete_ClientContact_Model();
								final JSONObject lJSONObj = lJSONAutoComplete.optJSONObject(i);
								if(lJSONObj != null)
								{

									mAutoComplete_ClientContact_Model.setName(lJSONObj.optString("Name"));
									mAutoComplete_ClientContact_Model.setValue(lJSONObj.optString("Value"));
									mAutoCompleteClientContact_HashMap.put(lJSONObj.optString("Name"), lJSONObj.optString("Value"));
									mAutoComplete_ClientContact_Model.setHashClientContacts(mAutoCompleteClientContact_HashMap);
									mAutoComplete_ClientContact_List.add(mAutoComplete_ClientContact_Model);
								}
								
							}
						}
					}
				}
		
				catch(Exception e)
				{
				}
		}
		@Override
		protected void onPostExecute(String result) {
	
		}
	}
	
	
	
	
	/**
	 * Legacy corporate autocomplete; the same request and parsing as the client version, but it
	 * fills the corporate list and adapter.
	 */
	public class AsyntaskForAutoCompleteCorporateContact extends AsyncTask<String, String, String> 
	{


			@Override
				protected void onPreExecute() {

				}
			@Override
				protected String doInBackground(String... params) {
					try{
						if(mApp != null)
						{
							if((mSearch != null) && (mSearch.length()>0))
							{
								if(mSearch.contains(" "))
								{
									mSearch=mSearch.replaceAll(" ", "%20");
								}
							}
							// The keyword is encoded the same way as in the client request, with
							// spaces as %20 and nothing else changed.
							URL json = new URL(Constants.sURL+"GetAutoCompleteContact?KeyWord="+params[0].replaceAll(" ", "%20").trim()+"&Type="+params[1]+"&UserName="+mApp.getUserName()+"&Pwd="+mApp.getPassword()+"&Domain="+mApp.getmDomain());
							String line=Utility.getHttpURLV1(json,getActivity());
							parseandSetJSONCorporateContact(line);

						}

					}
					catch(Exception e)
					{}
					// Refreshes the corporate dropdown on the UI thread; a new adapter is built
					// only when the list has entries.
					mainContext.runOnUiThread(new Runnable() {

						public void run() {
							if((mAutoComplete_CorporateContact_Model_List!=null) && (mAutoComplete_CorporateContact_Model_List.size()>0))
							{
								mAutoCompleteCorporateContactEt.setThreshold(2);
								mAutoComplete_CorporateContact_Adapter = new AutoComplete_CorporateContact_Adapter(getActivity(), R.layout.log_activity_fragment, R.id.nameText, mAutoComplete_CorporateContact_Model_List);
								mAutoCompleteCorporateContactEt.setAdapter(mAutoComplete_CorporateContact_Adapter);
							}
							if(mAutoComplete_CorporateContact_Adapter!=null)
							{
								mAutoComplete_CorporateContact_Adapter.notifyDataSetChanged();
							}
						}
					});
					return null;
				}

			/**
			 * Fills the corporate suggestion list and its name-to-value map from
			 * GetAutoCompleteContactResult, keeping the old list when the array is absent or the
			 * reply is not JSON.
			 */
			private void parseandSetJSONCorporateContact(String line) {

				try
				{
						JSONObject lJsonResponse = new JSONObject(line);
						if(lJsonResponse != null)
						{
							JSONArray lJSONAutoComplete = lJsonResponse.optJSONArray("GetAutoCompleteContactResult");
							
							if(lJSONAutoComplete != null)
							{
								mAutoComplete_CorporateContact_Model_List = new ArrayList<AutoComplete_CorporateContact_Model>();
								mAutoCompleteCorporateContact_HashMap= new HashMap<String, String>();
								for(int i=0;i<lJSONAutoComplete.length();i++)
								{
									mAutoComplete_CorporateContact_Model= new AutoComplete_CorporateContact_Model();
									final JSONObject lJSONObj = lJSONAutoComplete.optJSONObject(i);
									if(lJSONObj != null)
									{

										mAutoComplete_CorporateContact_Model.setName(lJSONObj.optString("Name"));
										mAutoComplete_CorporateContact_Model.setValue(lJSONObj.optString("Value"));
										mAutoCompleteCorporateContact_HashMap.put(lJSONObj.optString("Name"), lJSONObj.optString("Value"));
										mAutoComplete_CorporateContact_Model.setHashCorporateContacts(mAutoCompleteCorporateContact_HashMap);
										mAutoComplete_CorporateContact_Model_List.add(mAutoComplete_CorporateContact_Model);
									}
									
								}
							}
						}
					}
			
					catch(Exception e)
					{
					}
			}
			@Override
			protected void onPostExecute(String result) {

				
			}
		}
	
	
}
