/*
 * Composes and sends a research item to one or more contacts. onCreateView binds the form and
 * reads the stored Version value; that value picks between two server API families, the v1
 * query-string endpoints or the V2 endpoints that carry Token and UserID headers. It also wires
 * the two comma-separated contact fields to background lookups. Each edit writes the search term
 * and field type into shared fields (mSearch, mType), and a lookup AsyncTask reads them, replaces
 * the suggestion list that item clicks index into, and rebuilds the dropdown adapters. Sending
 * runs another AsyncTask that folds the picked IDs into mContactId, serialises a RequestData XML
 * document into mwriter, POSTs it and pops the screen on success.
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
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_ClientContact_Model;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_CorporateContact_Model;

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
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class SendResearch extends Fragment {
	View Myview;
	Button btnCancelBtn;
	Button btnSend;
	EditText destinationAddress;
	AutoComplete_ClientContact_Adapter mAdapterClientContact;
	/**
	 * Application object cast in onCreateView. The v1 lookup tasks and both GenerateXml methods
	 * skip their work when it is null.
	 */
	SmartBrokerApplication mApp;
	Button mAttachmentBtn;
	MultiAutoCompleteTextView mAutoCompleteClientContactET;
	/**
	 * Rebuilt for each client response. The same map instance is handed to every model of that
	 * response as rows are added, so a duplicated Name keeps only the last Value in the map.
	 */
	HashMap<String, String> mAutoCompleteClientContact_HashMap;
	MultiAutoCompleteTextView mAutoCompleteCorporateContactEt;

	/** AutoComplete **/
	HashMap<String, String> mAutoCompleteCorporateContact_HashMap;
	/**
	 * Suggestions from the latest client lookup. The text watcher swaps in an empty list before
	 * each request, and the response parser replaces it. Item clicks read the entry at the clicked
	 * position, so this must be the same list the current adapter was built from.
	 */
	ArrayList<AutoComplete_ClientContact_Model> mAutoComplete_ClientContact_List;
	AutoComplete_ClientContact_Model mAutoComplete_ClientContact_Model;
	AutoComplete_CorporateContact_Adapter mAutoComplete_CorporateContact_Adapter;
	AutoComplete_CorporateContact_Model mAutoComplete_CorporateContact_Model;
	/**
	 * Corporate counterpart of the client suggestion list, with the same replace-per-request rule
	 * and the same index coupling to the corporate adapter.
	 */
	ArrayList<AutoComplete_CorporateContact_Model> mAutoComplete_CorporateContact_Model_List;
	/** Arguments **/
	String mContactId;
	/**
	 * Snapshot of mContactId taken on the first V2 send. Each later V2 send restores mContactId
	 * from it before appending, so a second attempt sends the same ID list rather than one with
	 * the IDs repeated.
	 */
	String mBaseContactId;
	String mContactName;
	/** Context For the Class **/
	Context mContext;
	DataBaseAdapter mDataBase;
	String mDomain;
	Button mItalic;
	Button mBold;
	/**
	 * Text for the Content element. GenerateXml only overwrites it when the body is non-empty, so
	 * an empty body sends the last non-empty text or the initial empty string.
	 */
	String mMessage = "";
	String mResearchId;
	String mResearchName;
	/**
	 * Contacts picked from the dropdowns. Entries are only ever added: deleting a name from the
	 * field text does not remove it here, and picking the same name twice adds it twice.
	 */
	ArrayList<AutoComplete_ClientContact_Model> mSelectedAutoCompleteClientContactList;
	ArrayList<AutoComplete_CorporateContact_Model> mSelectedAutoCompleteCorporateContactList;
	/**
	 * Current lookup term. Whichever watcher fired last writes it, and the lookup tasks read and
	 * rewrite it on their worker threads.
	 */
	String mSearch;
	ImageView mSpeechIV_Meeting;
	String mSubjectEmail;
	/**
	 * The v1 send task sets this to a success message on HTTP 200. Its onPostExecute only toasts
	 * and closes the screen when this is non-empty.
	 */
	String mText = "";
	/**
	 * Token, user ID and domain are reloaded from the application at the start of each V2 task.
	 * They are then used as headers, as a URL path segment or as XML text.
	 */
	String mToken;
	
	/**
	 * Either Client or Corporate, set by the watcher of the field being edited and sent to the
	 * server as the lookup type.
	 */
	String mType;
	String mUserID;
	/**
	 * Version column of the stored token row. Equal to v1 (ignoring case) selects the query-string
	 * endpoints; anything else selects the V2 endpoints.
	 */
	String mVersionCheck;
	/**
	 * Hosting DashBoard, set in onAttach. It is used for connectivity checks and passed to the V2
	 * HTTP helper.
	 */
	DashBoard mainContext;
	EditText messageBody;
	EditText sbj;
	/**
	 * Output of the last GenerateXml call. Both send tasks read this writer, not the method's
	 * return value.
	 */
	StringWriter mwriter;
	/**
	 * Builds the form each time the view is created. Arguments supply the research to attach and
	 * the contact the screen was opened for. That contact's name is pre-filled with a trailing
	 * comma and space, so the comma tokenizer treats it as a finished entry and new typing starts
	 * the next one.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Myview = inflater.inflate(R.layout.send_research, container,
				false);
		mApp = (SmartBrokerApplication) getActivity().getApplication();
		if (getArguments() != null) {
			mResearchId = getArguments().getString(Constants.sResearchID);
			mResearchName = getArguments().getString(Constants.sResearchName);
			mContactId = getArguments().getString(Constants.sContactsID);
			mContactName = getArguments().getString("ContactName");
		}
		mContext = getActivity();
		// The header views are static fields on DashBoard shared by every screen, so this screen
		// sets its own title and button visibility each time its view is built.
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		DashBoard.sHeaderTextView.setText("Send Research");
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
		btnCancelBtn = (Button) Myview.findViewById(R.id.cancelBtn);
		mAttachmentBtn = (Button) Myview.findViewById(R.id.addResearchButton);
		btnSend = (Button) Myview.findViewById(R.id.sendBtn);
		// With no research name passed, the attachment button keeps the label from the layout.
		if (mResearchName != null && mResearchName.length() > 0)
			mAttachmentBtn.setText(mResearchName);
		/** Array list holder creation, once: what was picked stays when the view is made again on coming back **/
		if (mSelectedAutoCompleteClientContactList == null) {
			mSelectedAutoCompleteCorporateContactList = new ArrayList<AutoComplete_CorporateContact_Model>();
			mSelectedAutoCompleteClientContactList = new ArrayList<AutoComplete_ClientContact_Model>();
		}
		/** Multi AutoComplete TextViews **/
		mAutoCompleteClientContactET = (MultiAutoCompleteTextView) Myview
				.findViewById(R.id.autoCompletecontactNames);
		mAutoCompleteCorporateContactEt = (MultiAutoCompleteTextView) Myview
				.findViewById(R.id.autoCompleteCorporateContact);

		destinationAddress = (EditText) Myview
				.findViewById(R.id.toText);
		
		// The free-text To field is hidden and never read; recipients come from mContactId and the
		// two contact fields.
		destinationAddress.setVisibility(View.GONE);
		sbj = (EditText) Myview.findViewById(R.id.subjectText);
		
		messageBody = (EditText) Myview
				.findViewById(R.id.messageText);
		
		if (mContactName != null && mContactName.length() > 0)
			mAutoCompleteClientContactET.setText((mContactName + ", "));
		
		/** Speech input **/
		mSpeechIV_Meeting = (ImageView) Myview
				.findViewById(R.id.SpeechIV_Meeting);
		mSpeechIV_Meeting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				promptSpeechInput();
			}
		});
		
		/** Open DB and Get all the values **/
		Cursor cRegKeyVersion = null;
		// Loads the Version column of the stored token rows into mVersionCheck. With several rows,
		// the loop leaves the last row's value. Any exception is swallowed, and the finally block
		// closes the cursor and the database on every path.
		try {
			
			if (mDataBase == null)
				mDataBase = new DataBaseAdapter(getActivity());
			
			mDataBase.open();
			
			cRegKeyVersion = mDataBase.getTokenInfo();
			
			int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");
			
			if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0) {
				
				if (cRegKeyVersion.moveToFirst()) {
					
					do {
						
						mVersionCheck = cRegKeyVersion.getString(Version);
						
					} while (cRegKeyVersion.moveToNext());
				}
				cRegKeyVersion.close();
			}
			
		} catch (Exception e) {
		} finally {
			if (cRegKeyVersion != null)
				cRegKeyVersion.close();
			if (mDataBase != null)
				mDataBase.close();
		}
		
		/** AutoCompleteText **/
		mAutoCompleteClientContactET
				.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
		// Client field watcher. When the text has commas, only the part after the last comma is
		// searched, and only once it has two or more characters. Example: "Ann Lee, Bo" splits
		// into "Ann Lee" and " Bo". " Bo" has three characters because the space counts, so a
		// lookup starts. For "Ann," split drops the trailing empty part, so "Ann" itself is
		// searched again.
		mAutoCompleteClientContactET.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Set before any check, so the next lookup task reads the type of whichever field
				// was edited last.
				mType = "Client";
				if (!TextUtils.isEmpty(s)) {
					String newText = s.toString();
					if (!TextUtils.isEmpty(s)
							&& s.toString().contains(",")) {
						String[] parts = newText.split(",");
						if (parts != null && parts.length > 0) {
							String lastOne = parts[parts.length - 1];
							if (lastOne.length() >= 2) {
								mSearch = lastOne;
								// A fresh empty list before each request means a click that lands
								// before the response finds no entries and adds nothing.
								mAutoComplete_ClientContact_List = new ArrayList<AutoComplete_ClientContact_Model>();
								// Without a connection no lookup starts and no message is shown.
								// The version value then chooses the v1 or the V2 lookup task.
								if (Utility.isConnectingToInternet(mainContext)) {
									if (mVersionCheck.equalsIgnoreCase("v1"))
										new AsyntaskForAutoCompleteClientContact()
												.execute(mSearch);
									else
										new AsyntaskForAutoCompleteClientContactForBigVersion()
												.execute(mSearch);
								}

							}
						}

					} else if (!TextUtils.isEmpty(newText)
							&& newText.length() >= 2) {
						// Text with no comma is searched whole once it reaches two characters. A
						// shorter term is only stored and starts no request.
						mSearch = newText;
						mAutoComplete_ClientContact_List = new ArrayList<AutoComplete_ClientContact_Model>();
						if (Utility.isConnectingToInternet(mainContext)) {
							if (mVersionCheck.equalsIgnoreCase("v1"))
								new AsyntaskForAutoCompleteClientContact()
										.execute(mSearch);
							else
								new AsyntaskForAutoCompleteClientContactForBigVersion()
										.execute(mSearch);
						}
					} else if (newText != null && newText.length() < 2)
						mSearch = newText;
				} else
					mSearch = "";
			}
		});
		// Adds the model at the clicked position of the current suggestion list. This works
		// because onPostExecute of the lookup tasks builds the adapter from that same list.
		mAutoCompleteClientContactET
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long arg3) {
						if (mAutoComplete_ClientContact_List != null
								&& mAutoComplete_ClientContact_List.size() > 0)
							mSelectedAutoCompleteClientContactList
									.add(mAutoComplete_ClientContact_List
											.get(position));
					}
				});
		/** AutoCompleteText Ends **/

		/** Corporate Contacts **/
		mAutoCompleteCorporateContactEt
				.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
		// Corporate field watcher. It follows the same splitting and two-character rules as the
		// client field, but sets the type to Corporate and resets the corporate suggestion list.
		mAutoCompleteCorporateContactEt
				.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable arg0) {
					}

					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						mType = "Corporate";
						if (!TextUtils.isEmpty(s)) {
							String newText = s.toString();
							if (!TextUtils.isEmpty(s)
									&& s.toString().contains(",")) {
								String[] parts = newText.split(",");
								if (parts != null && parts.length > 0) {
									String lastOne = parts[parts.length - 1];
									if (lastOne.length() >= 2) {
										mSearch = lastOne;
										mAutoComplete_CorporateContact_Model_List = new ArrayList<AutoComplete_CorporateContact_Model>();
										if (Utility.isConnectingToInternet(mainContext)) {
											if (mVersionCheck.equalsIgnoreCase("v1"))
												new AsyntaskForAutoCompleteCorporateContact()
														.execute(mSearch);
											else
												new AsyntaskForAutoCompleteCorporateContactForBigVersion()
														.execute(mSearch);
										}
									}
								}

							} else if (!TextUtils.isEmpty(newText)
									&& newText.length() >= 2) {
								mSearch = newText;
								mAutoComplete_CorporateContact_Model_List = new ArrayList<AutoComplete_CorporateContact_Model>();
								if (Utility.isConnectingToInternet(mainContext)) {
									if (mVersionCheck.equalsIgnoreCase("v1"))
										new AsyntaskForAutoCompleteCorporateContact()
												.execute(mSearch);
									else
										new AsyntaskForAutoCompleteCorporateContactForBigVersion()
												.execute(mSearch);
								}
							} else if (newText != null
									&& newText.length() < 2)
								mSearch = newText;
						} else
							mSearch = "";
					}
				});
		// Adds the clicked corporate suggestion by position, guarded against an empty or
		// not-yet-filled list.
		mAutoCompleteCorporateContactEt
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long arg3) {
						if (mAutoComplete_CorporateContact_Model_List != null
								&& mAutoComplete_CorporateContact_Model_List
										.size() > 0)
							mSelectedAutoCompleteCorporateContactList
									.add(mAutoComplete_CorporateContact_Model_List
											.get(position));
					}
				});
		/** Corporate Contacts Ends **/
		
		mAttachmentBtn.setOnClickListener(new View.OnClickListener() {
			// Replaces this screen with the attachment view for the same research ID. The
			// transaction goes on the back stack, so Back returns to this fragment instance with
			// its picked contacts still held.
			public void onClick(View v) {
				/** get its Fragment Manager **/
				FragmentTransaction fragmentTransaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				/** instantiate AttachmentView_Fragment **/
				AttachmentView_Fragment fragobj = new AttachmentView_Fragment();
				Bundle largs = new Bundle();
				largs.putString(Constants.sResearchID, mResearchId);
				fragobj.setArguments(largs);
				/** pass Fragment layout **/
				fragmentTransaction.replace(R.id.containerView, fragobj);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});
		
		btnCancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leaves without sending by popping this screen off the back stack.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		
		btnSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendEmail();
			}
		});
		// Records a screen view every time the view is created, including on return from the
		// attachment view.
		handleScreenTrackingAnalytics();
		return Myview;
	}

	/**
	 * The cast assumes the host activity is a DashBoard. The stored reference is what the watchers
	 * and sendEmail pass to the connectivity check.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			mainContext = (DashBoard) context;
		}
	}

	/**
	 * Sends a screen-view hit named SendResearch through the application's default analytics
	 * tracker.
	 */
	private void handleScreenTrackingAnalytics() {
		/** Get Application Context **/
		SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
				.getApplication();
		/** Get Tracker **/
		Tracker mTracker = lApp.getDefaultTracker();
		/** Set Screen Name **/
		mTracker.setScreenName("SendResearch");
		/** Send a screen view. **/
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Showing google speech input dialog *
	 **/
	private void promptSpeechInput() {
		// Starts the platform recognizer in free-form mode for the device's default locale.
		// Request code 101 is what onActivityResult matches to pick up the result.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say something!");
		try {
			startActivityForResult(intent, 101);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(getActivity(),
					"Sorry! Your device doesn't support speech input",
					Toast.LENGTH_SHORT).show();
		}
	}

	/** Receiving speech input */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 101: {
			// Only a successful result with data is used. The first match is appended to the
			// existing body after one space: "Call back" plus "tomorrow" gives "Call back
			// tomorrow". An empty body simply takes the match.
			if (resultCode == Activity.RESULT_OK && null != data) {
				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				String lTest = "";
				if (messageBody.getText().toString() != null
						&& messageBody.getText().toString().length() > 0)
					lTest = messageBody.getText().toString();
				if (lTest != null && lTest.length() > 0) {
					messageBody.setText(lTest + " " + result.get(0));
				} else
					messageBody.setText(result.get(0));
			}
			break;
		}
		}
	}
	/**
	 * Chooses the send task by mVersionCheck. Without a connection nothing is sent and nothing is
	 * shown. Both tasks build their request from fields, not from the contact ID passed to
	 * execute.
	 */
	protected void sendEmail() {
		if (Utility.isConnectingToInternet(mainContext)) {
			if (mVersionCheck.equalsIgnoreCase("v1")){
				AsynClassForResearch lAsynClassForResearch = new AsynClassForResearch();
				lAsynClassForResearch.execute(mContactId);
			}else{
				new AsynClassForResearchForBigVersion().execute(mContactId);
			}
		}
	}
	
	/** Synch to Send the Research Activity forBigVersion **/
	private class AsynClassForResearchForBigVersion extends
			AsyncTask<String, Integer, String> {
		/**
		 * Sends the research through the V2 endpoint with the stored token. The reader and
		 * connection are kept as fields so the finally block can release them.
		 */
		BufferedReader reader = null;
		HttpURLConnection urlConnection = null;
		String JsonResponse = null;
		private final ProgressDialog mDialog = new ProgressDialog(getContext());

		@Override
		protected void onPreExecute() {
			mDialog.setMessage("Please wait.");
			// The dialog cannot be dismissed by Back or by an outside touch, so it stays until
			// onPostExecute dismisses it.
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		protected String doInBackground(String... params) {
			// Credentials are refreshed from the application on every send, so the token currently
			// stored there is the one used.
			SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
					.getApplicationContext();
			if(lApp!=null){
				mUserID = lApp.getUserID_BigVersion();
				mDomain = lApp.getDomainBigVersion();
				mToken = lApp.getToken();
			}
			// Example: arguments give 12 and contact 34 is picked. The first send stores base 12
			// and sends 12,34. A second send resets mContactId to 12 and again sends 12,34 instead
			// of 12,34,34.
			if (mBaseContactId == null)
				mBaseContactId = mContactId;
			mContactId = mBaseContactId;
			GenerateXml();
			String data = mwriter.toString();
			try {
				// POSTs to sURL, then sVersionNumber, then /SendResearchV2/New. Token and UserID
				// go as headers, and the body is the XML text from GenerateXml, written as bytes
				// in the platform default charset.
				URL url = new URL(Constants.sURL+Constants.sVersionNumber+"/SendResearchV2/New");
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setUseCaches(false);
				String baseAuthStr = mToken;
				urlConnection.addRequestProperty("Token", baseAuthStr);
				urlConnection.addRequestProperty("UserID", mUserID);
				urlConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded;charset=UTF-8");
				urlConnection.setRequestProperty("Accept", "application/json");
				// Timeouts are in milliseconds: the read timeout is 30 seconds and the connect
				// timeout 300 seconds.
				urlConnection.setReadTimeout(30000);
				urlConnection.setConnectTimeout(300000);
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				OutputStream output = new BufferedOutputStream(
						urlConnection.getOutputStream());
				output.write(data.getBytes());
				output.flush();
				// getResponseCode completes the request. getInputStream then throws IOException
				// for an error status (400 and up), and the catch turns that into a null result.
				urlConnection.getResponseCode();
				InputStream inputStream = urlConnection.getInputStream();
				StringBuffer buffer = new StringBuffer();
				if (inputStream == null) {
					return null;
				}
				reader = new BufferedReader(new InputStreamReader(inputStream));
				String inputLine;
				// Each line gets its newline back. An empty body returns null, the same as a
				// failed request.
				while ((inputLine = reader.readLine()) != null)
					buffer.append(inputLine + "\n");
				if (buffer.length() == 0) {
					return null;
				}
				JsonResponse = buffer.toString();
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
		
		/**
		 * Rebuilds mContactId and mwriter from the current form state. It must run on each send,
		 * because doInBackground reads the writer it creates.
		 */
		public String GenerateXml() {
			if (messageBody.getText() != null
					&& messageBody.getText().length() > 0)
				mMessage = messageBody.getText().toString();
			if (mApp != null) {
				if (mSelectedAutoCompleteClientContactList != null
						&& mSelectedAutoCompleteClientContactList.size() > 0) {
					// The comma check keeps the base ID apart from the first appended ID. Each
					// selected value is then followed by a comma, and the last comma is stripped
					// below. Example: base 12, client 34 and corporate 56 give 12, then "12,34,",
					// then "12,34,56,", and finally 12,34,56.
					if (!mContactId.contains(","))
						mContactId = mContactId + ",";
					for (int i = 0; i < mSelectedAutoCompleteClientContactList
							.size(); i++)
						mContactId = mContactId
								+ mSelectedAutoCompleteClientContactList.get(i)
										.getValue() + ",";
				}
				if (mSelectedAutoCompleteCorporateContactList != null
						&& mSelectedAutoCompleteCorporateContactList.size() > 0) {
					if (!mContactId.contains(","))
						mContactId = mContactId + ",";
					for (int i = 0; i < mSelectedAutoCompleteCorporateContactList
							.size(); i++)
						mContactId = mContactId
								+ mSelectedAutoCompleteCorporateContactList
										.get(i).getValue() + ",";
				}
				if (mContactId != null && mContactId.length() > 0
						&& mContactId.charAt(mContactId.length() - 1) == ',')
					mContactId = mContactId.substring(0, mContactId.length() - 1);
				try {
					// Writes a RequestData element holding User (user name, a bar, then the
					// domain), ContactID, ResearchID and Content. No namespace is used, and no XML
					// declaration is written because startDocument is never called. text() escapes
					// markup characters in the values.
					XmlSerializer xmlSerializer = Xml.newSerializer();
					mwriter = new StringWriter();
					xmlSerializer.setOutput(mwriter);
					xmlSerializer.startTag("", "RequestData");
					xmlSerializer.startTag("", "User");
					xmlSerializer.text(mApp.getUserNameBigVersion()
							+ "|" + mDomain);
					xmlSerializer.endTag("", "User");
					xmlSerializer.startTag("", "ContactID");
					xmlSerializer.text(mContactId);
					xmlSerializer.endTag("", "ContactID");
					xmlSerializer.startTag("", "ResearchID");
					xmlSerializer.text(mResearchId);
					xmlSerializer.endTag("", "ResearchID");
					xmlSerializer.startTag("", "Content");
					xmlSerializer.text(mMessage);
					xmlSerializer.endTag("", "Content");
					xmlSerializer.endTag("", "RequestData");
					xmlSerializer.endDocument();
					return mwriter.toString();
				} catch (Exception e) {
				}
			}
			// Returned when mApp is null or serialisation throws. Callers ignore this return value
			// and read mwriter.
			return "";
		}

		/**
		 * Dismisses the dialog, then reads Status, StatusCode and Message from the JSON reply and
		 * shows Message. A reply that cannot be parsed shows the retry toast and leaves all three
		 * codes null, so neither branch below runs.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			String lMessage = null, lStatusCode = null, lStatus = null;
			JSONObject lJsonResponse = null;
			try {
				lJsonResponse = new JSONObject(result);
				if (lJsonResponse != null) {
					lStatus = lJsonResponse.optString("Status");
					lStatusCode = lJsonResponse.optString("StatusCode");
					lMessage = lJsonResponse.optString("Message");
					JSONArray lDataArray = lJsonResponse.optJSONArray("Data");
					if (lDataArray != null) {
						lDataArray.getString(0);
					}
					Toast.makeText(getActivity(), lMessage,Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception e) {
				Toast.makeText(getActivity(), "Unable to send research. Please try again.",
						Toast.LENGTH_LONG).show();
			}
			// StatusCode 0 closes this screen by popping the back stack.
			if (lStatusCode != null && lStatusCode.length() > 0
					&& lStatusCode.equalsIgnoreCase("0")) {
				getActivity().getSupportFragmentManager().popBackStack();
			} else if (lStatus != null && lStatus.length() > 0 && lMessage != null && lMessage.length() > 0 
					&& lStatus.equalsIgnoreCase("Failed") && lStatusCode != null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("100")) {
				// Status Failed with StatusCode 100 deletes the stored token and version rows and
				// opens LoginMain with no transition animation. An SQLException from the deletes
				// is ignored, and the adapter is still closed.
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

	/** Background Synch for sending new Research Activity **/
	public class AsynClassForResearch extends AsyncTask<String, String, String> {
		/**
		 * This dialog blocks outside touches but stays cancelable by Back. Cancelling it does not
		 * stop the request.
		 */
		private final ProgressDialog mDialog = new ProgressDialog(getActivity());

		/** Task started **/
		@Override
		protected void onPreExecute() {
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		/** Actual operation **/
		@Override
		protected String doInBackground(String... params) {
			// Builds mwriter first. If no writer was ever created, because mApp was null, no
			// request is made and the task returns null.
			GenerateXml();
			if (mwriter != null) {
				String data = mwriter.toString();
				// Cleared before every attempt, so an earlier success message cannot close the
				// screen after this send fails.
				mText = "";
				HttpURLConnection conn = null;
				BufferedReader reader = null;
				try {
					// POSTs the XML, whose User element carries user name, password and domain, to
					// sURL followed by SendResearch/New, with no extra headers.
					URL url = new URL(Constants.sURL + "SendResearch/New");
					conn = (HttpURLConnection) url.openConnection();
					conn.setReadTimeout(30000);
					conn.setConnectTimeout(300000);
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);
					OutputStream output = new BufferedOutputStream(
							conn.getOutputStream());
					output.write(data.getBytes());
					output.flush();
					output.close();
					// mText is set before the body is read. So onPostExecute reports success
					// whenever the status was 200, whatever happens afterwards; the returned body
					// is not used there.
					if (conn.getResponseCode() == 200) {
						/** Successfully submitted **/
						mText = "Successfully submitted";
					}
					InputStream inputStream = conn.getInputStream();
					StringBuffer buffer = new StringBuffer();
					if (inputStream == null) {
						// Nothing to do.
						return null;
					}
					reader = new BufferedReader(new InputStreamReader(
							inputStream));
					String inputLine;
					while ((inputLine = reader.readLine()) != null)
						// Since it's JSON, adding a newline isn't necessary (it won't affect parsing)
						// But it does make debugging a *lot* easier if you print out the completed buffer for debugging.
						buffer.append(inputLine + "\n");
					if (buffer.length() == 0) {
						// Stream was empty. No point in parsing.
						return null;
					}
					return buffer.toString();
				} catch (ProtocolException e) {
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
						}
					}
					conn.disconnect();
				}
			}
			return null;
		}

		/**
		 * Same contact-ID folding and XML layout as the V2 version. It appends directly to
		 * mContactId without restoring a base first, and the User element joins user name,
		 * password and domain with bars.
		 */
		public String GenerateXml() {
			if (messageBody.getText() != null
					&& messageBody.getText().length() > 0)
				mMessage = messageBody.getText().toString();
			if (mApp != null) {
				if (mSelectedAutoCompleteClientContactList != null
						&& mSelectedAutoCompleteClientContactList.size() > 0) {
					if (!mContactId.contains(","))
						mContactId = mContactId + ",";
					for (int i = 0; i < mSelectedAutoCompleteClientContactList
							.size(); i++)
						mContactId = mContactId
								+ mSelectedAutoCompleteClientContactList.get(i)
										.getValue() + ",";
				}
				if (mSelectedAutoCompleteCorporateContactList != null
						&& mSelectedAutoCompleteCorporateContactList.size() > 0) {
					if (!mContactId.contains(","))
						mContactId = mContactId + ",";
					for (int i = 0; i < mSelectedAutoCompleteCorporateContactList
							.size(); i++)
						mContactId = mContactId
								+ mSelectedAutoCompleteCorporateContactList
										.get(i).getValue() + ",";
				}
				if (mContactId != null && mContactId.length() > 0
						&& mContactId.charAt(mContactId.length() - 1) == ',')
					mContactId = mContactId.substring(0, mContactId.length() - 1);
				try {
					XmlSerializer xmlSerializer = Xml.newSerializer();
					mwriter = new StringWriter();
					xmlSerializer.setOutput(mwriter);
					xmlSerializer.startTag("", "RequestData");
					xmlSerializer.startTag("", "User");
					xmlSerializer.text(mApp.getUserName() + "|"
							+ mApp.getPassword() + "|" + mApp.getmDomain());
					xmlSerializer.endTag("", "User");
					xmlSerializer.startTag("", "ContactID");
					xmlSerializer.text(mContactId);
					xmlSerializer.endTag("", "ContactID");
					xmlSerializer.startTag("", "ResearchID");
					xmlSerializer.text(mResearchId);
					xmlSerializer.endTag("", "ResearchID");
					xmlSerializer.startTag("", "Content");
					xmlSerializer.text(mMessage);
					xmlSerializer.endTag("", "Content");
					xmlSerializer.endTag("", "RequestData");
					xmlSerializer.endDocument();
					return mwriter.toString();
				} catch (Exception e) {
				}
			}
			return "";
		}

		/** Once the synch is completed **/
		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Stops if the fragment was detached while the request ran. Otherwise a non-empty
			// mText means status 200, so the message is shown and the screen pops.
			if (getActivity() == null) return;
			if (mText != null && mText.length() > 0) {
				Toast.makeText(mContext, mText, Toast.LENGTH_SHORT).show();
				getActivity().getSupportFragmentManager().popBackStack();
			}
		}
	}

	/** ASYNCH TASK forBIGVERSION Auto Complete for Corporate Contacts **/
	private class AsyntaskForAutoCompleteCorporateContactForBigVersion extends AsyncTask<String, String, String> {
		/**
		 * Status fields start empty, so the sign-out check in onPostExecute compares empty strings
		 * when no reply was split.
		 */
		String lMessage = "";
		String lStatus = "";
		String lStatusCode = "";
		BufferedReader reader = null;
		HttpURLConnection urlConnection = null;
		String JsonResponse = null;
		/** Task started **/
		@Override
		protected void onPreExecute() {
		}

		/** Actual operation **/
		@Override
		protected String doInBackground(String... params) {
			try {
				// Credentials are reloaded for each lookup from the application object.
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
				if(lApp!=null){
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}
				// Spaces are turned into %20 here and back into spaces in the URL line, where
				// Uri.encode encodes them again. Example: " Bo Li" becomes "Bo%20Li", then "Bo
				// Li", and the path segment is "Bo%20Li".
				if(mSearch!=null && mSearch.length()>0 && mSearch.contains(" "))
					{
					mSearch = mSearch.trim();
					mSearch = mSearch.replaceAll(" ", "%20");
			}
				/** Connecting to Internet and Reading Result **/
				URL json = new URL(Constants.sURL+Constants.sVersionNumber+"/GetAutoCompleteContactV2/"+Uri.encode(mSearch.trim().replace("%20", " "))+"/"+mType+"/"+lApp.getUserID_BigVersion());
				// The V2 helper gets the token and user ID. A non-empty reply becomes the task
				// result and is parsed on this worker thread.
				String line = Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
				if (line != null && line.length() > 0) {
					JsonResponse = line;
				}
				// Also runs for a null reply. Parsing then fails inside parseAndSet's own catch,
				// and the corporate list keeps the empty list the watcher set.
				parseAndSet(JsonResponse);
			} catch (Exception e) {
				// Any exception ends the task with a null result, so onPostExecute skips the
				// status split.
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
			return JsonResponse;
		}

		/**
		 * Replaces the corporate suggestion list only when the reply has a Data array. Each object
		 * row's Name and Value become one model, and rows that are not objects are skipped. It
		 * writes shared fields from the worker thread, and onPostExecute reads them on the UI
		 * thread.
		 */
		private void parseAndSet(String result) {
			JSONObject lJsonResponse = null;
			try {
				lJsonResponse = new JSONObject(result);
				if (lJsonResponse != null && lJsonResponse != null) {
					lStatus = lJsonResponse.optString("Status");
					lMessage = lJsonResponse.optString("Message");
					JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
					if (lJSONLine != null) {
						mAutoComplete_CorporateContact_Model_List = new ArrayList<AutoComplete_CorporateContact_Model>();
						mAutoCompleteCorporateContact_HashMap = new HashMap<String, String>();
						for (int i = 0; i < lJSONLine.length(); i++) {
							mAutoComplete_CorporateContact_Model = new AutoComplete_CorporateContact_Model();
							JSONObject lJSONObj = lJSONLine.optJSONObject(i);
							if (lJSONObj != null) {
								mAutoComplete_CorporateContact_Model.setName(lJSONObj.optString("Name"));
								mAutoComplete_CorporateContact_Model.setValue(lJSONObj.optString("Value"));
								// The map grows as rows are added, and the same instance is given
								// to each model; a repeated Name overwrites its earlier Value in
								// the map.
								mAutoCompleteCorporateContact_HashMap.put(lJSONObj.optString("Name"),lJSONObj.optString("Value"));
								mAutoComplete_CorporateContact_Model.setHashCorporateContacts(mAutoCompleteCorporateContact_HashMap);
								mAutoComplete_CorporateContact_Model_List.add(mAutoComplete_CorporateContact_Model);
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}

		/** Once the synch is completed **/
		@Override 
		protected void onPostExecute(String result) {
			// Nothing touches views once the fragment has been detached.
			if (getActivity() == null) return;
			
			if (result != null && result.length() > 0 ) {
				// Utility.parseJSON's output is split on commas, and its first three parts are
				// taken as status code, status and message. These replace the values parseAndSet
				// read.
				String parser = Utility.parseJSON(result); // extract the JSON from the result string and split by ,
				String[] splited = parser.split(",");
				lStatusCode = splited[0];
				lStatus = splited[1];
				lMessage = splited[2];
			}
			if (result != null && result.length() > 0 ) {
				String parser = Utility.parseJSON(result); // extract the JSON from the result string and split by ,
				String[] splited = parser.split(",");
				lStatusCode = splited[0];
				lStatus = splited[1];
				lMessage = splited[2];
			}
		 // A reply with Status Failed and code 100 takes the same sign-out path as the send task:
		 // the stored token and version rows are deleted and LoginMain opens.
		 if (((lStatus != null && lStatus.length() > 0) || (lStatusCode != null &&  lStatusCode.length() > 0 && lMessage !=null && lMessage.length() > 0))  && lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")){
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
		if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {}
		
		
			// A non-empty list with text still in the field gets a new adapter with a
			// two-character threshold. An empty list always gets a new empty adapter, so earlier
			// suggestions disappear. Example: three matches for "Bo" give a three-row dropdown,
			// and zero matches give none.
			if (mAutoComplete_CorporateContact_Model_List != null	&& mAutoComplete_CorporateContact_Model_List.size() > 0) {
				if (mAutoCompleteCorporateContactEt != null
						&& mAutoCompleteCorporateContactEt.getText() != null
						&& mAutoCompleteCorporateContactEt.getText()
								.toString().length() > 0) {
					mAutoCompleteCorporateContactEt.setThreshold(2);
					mAutoComplete_CorporateContact_Adapter = new AutoComplete_CorporateContact_Adapter(getActivity(),
							R.layout.log_activity_fragment,
							R.id.nameText,
							mAutoComplete_CorporateContact_Model_List);
					mAutoCompleteCorporateContactEt
							.setAdapter(mAutoComplete_CorporateContact_Adapter);
				}
			} else {
				mAutoComplete_CorporateContact_Model_List = new ArrayList<AutoComplete_CorporateContact_Model>();
				mAutoComplete_CorporateContact_Adapter = new AutoComplete_CorporateContact_Adapter(
						getActivity(), R.layout.log_activity_fragment,
						R.id.nameText, mAutoComplete_CorporateContact_Model_List);
				mAutoCompleteCorporateContactEt
						.setAdapter(mAutoComplete_CorporateContact_Adapter);
			}
			if (mAutoComplete_CorporateContact_Adapter != null)
				mAutoComplete_CorporateContact_Adapter.notifyDataSetChanged();

			// The client adapter is rebuilt too, from whatever client list is current. An empty
			// client list therefore also clears that field's dropdown, even though this task only
			// looked up corporate contacts.
			if (mAutoComplete_ClientContact_List != null
					&& mAutoComplete_ClientContact_List.size() > 0) {
				if (mAutoCompleteClientContactET != null
						&& mAutoCompleteClientContactET.getText() != null
						&& mAutoCompleteClientContactET.getText().toString()
								.length() > 0) {
					mAutoCompleteClientContactET.setThreshold(2);
					mAdapterClientContact = new AutoComplete_ClientContact_Adapter(
							getActivity(), R.layout.log_activity_fragment,
							R.id.nameText, mAutoComplete_ClientContact_List);
					mAutoCompleteClientContactET.setAdapter(mAdapterClientContact);
				}
			} else {
				mAutoComplete_ClientContact_List = new ArrayList<AutoComplete_ClientContact_Model>();
				mAdapterClientContact = new AutoComplete_ClientContact_Adapter(
						getActivity(), R.layout.log_activity_fragment,
						R.id.nameText, mAutoComplete_ClientContact_List);
				mAutoCompleteClientContactET.setAdapter(mAdapterClientContact);
			}
			if (mAdapterClientContact != null)
				mAdapterClientContact.notifyDataSetChanged();
		}
	}
	
	/** ASYNCH TASK forBIGVERSION AutoComplete for Client Contacts **/
	private class AsyntaskForAutoCompleteClientContactForBigVersion extends
			AsyncTask<String, String, String> {
		/**
		 * Client counterpart of the corporate V2 lookup. It uses the same URL, credentials and
		 * sign-out handling, but fills only the client list and the client adapter.
		 */
		BufferedReader reader = null;
		HttpURLConnection urlConnection = null;
		String JsonResponse = null;

		/** Task started **/
		@Override
		protected void onPreExecute() {
		}

		/** Actual operation **/
		@Override
		protected String doInBackground(String... params) {
			try {
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
						.getApplicationContext();
				if(lApp!=null){
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}
				// Same space handling as the corporate V2 lookup. The %20 form is turned back into
				// spaces before Uri.encode, so the path segment ends up as the percent-encoded
				// trimmed term.
				if(mSearch!=null && mSearch.length()>0 && mSearch.contains(" "))
					{
					mSearch = mSearch.trim();
					mSearch = mSearch.replaceAll(" ", "%20");
			}
				/**
				 * Connecting to Internet and Reading Result
				 * **/
				URL json = new URL(
						Constants.sURL+Constants.sVersionNumber+"/GetAutoCompleteContactV2/"+Uri.encode(mSearch.trim().replace("%20", " "))+"/"+mType+"/"+lApp.getUserID_BigVersion());
				String line = Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
				if (line != null && line.length() > 0) {
					JsonResponse = line;
				}
				parseAndSet(JsonResponse);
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
			return JsonResponse;
		}

		/**
		 * Status fields start empty, so the sign-out check compares empty strings when no reply
		 * was split.
		 */
		private String lStatus ="";
		private String lStatusCode ="";
		private String lMessage ="";
		/**
		 * Builds a new client list and name-to-value map from the Data array, one model per object
		 * row. When Data is missing, the list stays as the watcher left it.
		 */
		private void parseAndSet(String result) {
			JSONObject lJsonResponse = null;
			try {
				lJsonResponse = new JSONObject(result);
				if (lJsonResponse != null && lJsonResponse != null) {
					lStatus = lJsonResponse.optString("Status");
					lMessage = lJsonResponse.optString("Message");
					JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
					if (lJSONLine != null) {
						mAutoComplete_ClientContact_List = new ArrayList<AutoComplete_ClientContact_Model>();
						mAutoCompleteClientContact_HashMap = new HashMap<String, String>();
						for (int i = 0; i < lJSONLine.length(); i++) {
							mAutoComplete_ClientContact_Model = new AutoComplete_ClientContact_Model();
							JSONObject lJSONObj = lJSONLine.optJSONObject(i);
							if (lJSONObj != null) {
								mAutoComplete_ClientContact_Model.setName(lJSONObj.optString("Name"));
								mAutoComplete_ClientContact_Model.setValue(lJSONObj.optString("Value"));
								mAutoCompleteClientContact_HashMap.put(lJSONObj.optString("Name"),lJSONObj.optString("Value"));
								mAutoComplete_ClientContact_Model.setHashClientContacts(mAutoCompleteClientContact_HashMap);
								mAutoComplete_ClientContact_List.add(mAutoComplete_ClientContact_Model);
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}

		/** Once the synch is completed **/
		@Override
		protected void onPostExecute(String result) {
			// Returns early once detached. Otherwise it splits the parsed status, signs out on
			// Failed with code 100, and rebuilds the client dropdown from the list.
			if (getActivity() == null) return;
			if (result != null && result.length() > 0 ) {
				String parser = Utility.parseJSON(result); // extract the JSON from the result string and split by ,
				String[] splited = parser.split(",");
				lStatusCode = splited[0];
				lStatus = splited[1];
				lMessage = splited[2];
			}
			if (result != null && result.length() > 0 ) {
				String parser = Utility.parseJSON(result); // extract the JSON from the result string and split by ,
				String[] splited = parser.split(",");
				lStatusCode = splited[0];
				lStatus = splited[1];
				lMessage = splited[2];
			}
		 // Deletes the stored token and version rows and opens LoginMain without animation when
		 // the reply says Failed with code 100.
		 if (((lStatus != null && lStatus.length() > 0) || (lStatusCode != null &&  lStatusCode.length() > 0 && lMessage !=null && lMessage.length() > 0))  && lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")){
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
		if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {}
			// Same adapter rule as the corporate task: matches with text still in the field get a
			// new adapter with threshold 2, and no matches get an empty one.
			if (mAutoComplete_ClientContact_List != null
					&& mAutoComplete_ClientContact_List.size() > 0) {
				if (mAutoCompleteClientContactET != null
						&& mAutoCompleteClientContactET.getText() != null
						&& mAutoCompleteClientContactET.getText().toString()
								.length() > 0) {
					mAutoCompleteClientContactET.setThreshold(2);
					mAdapterClientContact = new AutoComplete_ClientContact_Adapter(
							getActivity(), R.layout.log_activity_fragment,
							R.id.nameText, mAutoComplete_ClientContact_List);
					mAutoCompleteClientContactET.setAdapter(mAdapterClientContact);
				}
			} else {
				mAutoComplete_ClientContact_List = new ArrayList<AutoComplete_ClientContact_Model>();
				mAdapterClientContact = new AutoComplete_ClientContact_Adapter(
						getActivity(), R.layout.log_activity_fragment,
						R.id.nameText, mAutoComplete_ClientContact_List);
				mAutoCompleteClientContactET.setAdapter(mAdapterClientContact);
			}
			if (mAdapterClientContact != null)
				mAdapterClientContact.notifyDataSetChanged();
		}
	}
	
	/** ASYNCH TASK Auto Complete for Corporate Contacts **/
	public class AsyntaskForAutoCompleteCorporateContact extends
			AsyncTask<String, String, String> {

		/** Task started **/
		@Override
		protected void onPreExecute() {
		}

		/** Actual operation **/
		@Override
		protected String doInBackground(String... params) {
			// v1 lookup. Credentials go as UserName, Pwd and Domain query parameters and the term
			// as KeyWord. Nothing runs when mApp is null, and every exception is swallowed, so the
			// task always returns null.
			try {
				if (mApp != null) {
					if (!TextUtils.isEmpty(mSearch))
						mSearch = mSearch.trim();
					// The term is trimmed, and spaces become %20 and then spaces again before
					// Uri.encode. Example: "Bo Li" ends up in KeyWord as "Bo%20Li".
					if(mSearch!=null && mSearch.length()>0 && mSearch.contains(" "))
						mSearch = mSearch.replaceAll(" ", "%20");
					/**
					 * Connecting to Internet and Reading
					 * Result **/
					URL json = new URL(
							Constants.sURL + "GetAutoCompleteContact?KeyWord="
									+ Uri.encode(mSearch.trim().replace("%20", " ")) + "&Type=" + mType
									+ "&UserName=" + mApp.getUserName()
									+ "&Pwd=" + mApp.getPassword() + "&Domain="
									+ mApp.getmDomain());
					// The reply is parsed here on the worker thread. onPostExecute reads the
					// resulting list field, not the task's return value.
					String line = Utility.getHttpURLV1(json,
							getActivity());
					parseandSetJSONCorporateContact(line);
				}
			} catch (Exception e) {
			}
			return null;
		}

		/**
		 * Reads suggestions from the GetAutoCompleteContactResult array instead of Data. It
		 * replaces the corporate list and shared map only when that array exists.
		 */
		private void parseandSetJSONCorporateContact(String line) {
			JSONObject lJsonResponse = null;
			try {
				lJsonResponse = new JSONObject(line);
				if (lJsonResponse != null) {
					JSONArray lJSONAutoComplete = lJsonResponse
							.optJSONArray("GetAutoCompleteContactResult");
					if (lJSONAutoComplete != null) {
						mAutoComplete_CorporateContact_Model_List = new ArrayList<AutoComplete_CorporateContact_Model>();
						mAutoCompleteCorporateContact_HashMap = new HashMap<String, String>();
						for (int i = 0; i < lJSONAutoComplete.length(); i++) {
							mAutoComplete_CorporateContact_Model = new AutoComplete_CorporateContact_Model();
							JSONObject lJSONObj = lJSONAutoComplete
									.optJSONObject(i);
							if (lJSONObj != null) {
								mAutoComplete_CorporateContact_Model
										.setName(lJSONObj.optString("Name"));
								mAutoComplete_CorporateContact_Model
										.setValue(lJSONObj.optString("Value"));
								mAutoCompleteCorporateContact_HashMap.put(
										lJSONObj.optString("Name"),
										lJSONObj.optString("Value"));
								mAutoComplete_CorporateContact_Model
										.setHashCorporateContacts(mAutoCompleteCorporateContact_HashMap);
								mAutoComplete_CorporateContact_Model_List
										.add(mAutoComplete_CorporateContact_Model);
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Once the synch is completed, set the ArrayList to Text View of
		 * Corporate Contact
		 **/
		@Override
		protected void onPostExecute(String result) {
			// Rebuilds the corporate adapter from the list the parser left, then the client
			// adapter from the current client list. Either list being empty resets its field to an
			// empty adapter.
			if (getActivity() == null) return;
			if (mAutoComplete_CorporateContact_Model_List != null
					&& mAutoComplete_CorporateContact_Model_List.size() > 0) {
				if (mAutoCompleteCorporateContactEt != null
						&& mAutoCompleteCorporateContactEt.getText() != null
						&& mAutoCompleteCorporateContactEt.getText()
								.toString().length() > 0) {
					mAutoCompleteCorporateContactEt.setThreshold(2);
					mAutoComplete_CorporateContact_Adapter = new AutoComplete_CorporateContact_Adapter(
							getActivity(), R.layout.log_activity_fragment,
							R.id.nameText,
							mAutoComplete_CorporateContact_Model_List);
					mAutoCompleteCorporateContactEt
							.setAdapter(mAutoComplete_CorporateContact_Adapter);
				}
			} else {
				mAutoComplete_CorporateContact_Model_List = new ArrayList<AutoComplete_CorporateContact_Model>();
				mAutoComplete_CorporateContact_Adapter = new AutoComplete_CorporateContact_Adapter(
						getActivity(), R.layout.log_activity_fragment,
						R.id.nameText, mAutoComplete_CorporateContact_Model_List);
				mAutoCompleteCorporateContactEt
						.setAdapter(mAutoComplete_CorporateContact_Adapter);
			}
			if (mAutoComplete_CorporateContact_Adapter != null)
				mAutoComplete_CorporateContact_Adapter.notifyDataSetChanged();

			// The client field is refreshed here as well, so both dropdowns always match their
			// current lists after any corporate lookup.
			if (mAutoComplete_ClientContact_List != null
					&& mAutoComplete_ClientContact_List.size() > 0) {
				if (mAutoCompleteClientContactET != null
						&& mAutoCompleteClientContactET.getText() != null
						&& mAutoCompleteClientContactET.getText().toString()
								.length() > 0) {
					mAutoCompleteClientContactET.setThreshold(2);
					mAdapterClientContact = new AutoComplete_ClientContact_Adapter(
							getActivity(), R.layout.log_activity_fragment,
							R.id.nameText, mAutoComplete_ClientContact_List);
					mAutoCompleteClientContactET.setAdapter(mAdapterClientContact);
				}
			} else {
				mAutoComplete_ClientContact_List = new ArrayList<AutoComplete_ClientContact_Model>();
				mAdapterClientContact = new AutoComplete_ClientContact_Adapter(
						getActivity(), R.layout.log_activity_fragment,
						R.id.nameText, mAutoComplete_ClientContact_List);
				mAutoCompleteClientContactET.setAdapter(mAdapterClientContact);
			}
			if (mAdapterClientContact != null)
				mAdapterClientContact.notifyDataSetChanged();
		}
	}

	/** ASYNCH TASK in Client Contacts for AutoComplete **/
	public class AsyntaskForAutoCompleteClientContact extends
			AsyncTask<String, String, String> {

		/** Task started **/
		@Override
		protected void onPreExecute() {
		}

		/** Actual operation **/
		@Override
		protected String doInBackground(String... params) {
			// v1 client lookup with the same query-string URL and swallowed errors as the
			// corporate one. Only the parser target differs.
			try {
				if (mApp != null) {
					if (!TextUtils.isEmpty(mSearch))
						mSearch = mSearch.trim();
					if(mSearch!=null && mSearch.length()>0 && mSearch.contains(" "))
						mSearch = mSearch.replaceAll(" ", "%20");
					/**
					 * Connecting to Internet and Reading
					 * Result **/
					URL json = new URL(Constants.sURL + "GetAutoCompleteContact?KeyWord="
									+ Uri.encode(mSearch.trim().replace("%20", " ")) + "&Type=" + mType+ "&UserName=" + mApp.getUserName()+ "&Pwd=" + mApp.getPassword() + "&Domain="+ mApp.getmDomain());
					String line = Utility.getHttpURLV1(json,
							getActivity());
					parseandSetJSON(line);
				}
			} catch (Exception e) {
			}
			return null;
		}

		/** Able to retreive thr values from JSON -- Set and Reset them **/
		private void parseandSetJSON(String line) {
			// Fills the client list and shared name-to-value map from
			// GetAutoCompleteContactResult. A reply that fails to parse leaves the watcher's empty
			// list in place.
			JSONObject lJsonResponse = null;
			try {
				lJsonResponse = new JSONObject(line);
				if (lJsonResponse != null) {
					JSONArray lJSONAutoComplete = lJsonResponse
							.optJSONArray("GetAutoCompleteContactResult");
					if (lJSONAutoComplete != null) {
						mAutoComplete_ClientContact_List = new ArrayList<AutoComplete_ClientContact_Model>();
						mAutoCompleteClientContact_HashMap = new HashMap<String, String>();
						for (int i = 0; i < lJSONAutoComplete.length(); i++) {
							mAutoComplete_ClientContact_Model = new AutoComplete_ClientContact_Model();
							JSONObject lJSONObj = lJSONAutoComplete
									.optJSONObject(i);
							if (lJSONObj != null) {
								mAutoComplete_ClientContact_Model
										.setName(lJSONObj.optString("Name"));
								mAutoComplete_ClientContact_Model
										.setValue(lJSONObj.optString("Value"));
								mAutoCompleteClientContact_HashMap.put(
										lJSONObj.optString("Name"),
										lJSONObj.optString("Value"));
								mAutoComplete_ClientContact_Model
										.setHashClientContacts(mAutoCompleteClientContact_HashMap);
								mAutoComplete_ClientContact_List
										.add(mAutoComplete_ClientContact_Model);
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}

		/**
		 * After Synch is done - set the Array list to Text View of
		 * ClientContact
		 **/
		@Override
		protected void onPostExecute(String result) {
			// Does nothing once detached. It rebuilds the client adapter, using threshold 2 when
			// matches exist and text remains, or an empty adapter otherwise, then notifies it.
			if (getActivity() == null) return;
			if (mAutoComplete_ClientContact_List != null
					&& mAutoComplete_ClientContact_List.size() > 0) {
				if (mAutoCompleteClientContactET != null
						&& mAutoCompleteClientContactET.getText() != null
						&& mAutoCompleteClientContactET.getText().toString()
								.length() > 0) {
					mAutoCompleteClientContactET.setThreshold(2);
					mAdapterClientContact = new AutoComplete_ClientContact_Adapter(
							getActivity(), R.layout.log_activity_fragment,
							R.id.nameText, mAutoComplete_ClientContact_List);
					mAutoCompleteClientContactET.setAdapter(mAdapterClientContact);
				}
			} else {
				mAutoComplete_ClientContact_List = new ArrayList<AutoComplete_ClientContact_Model>();
				mAdapterClientContact = new AutoComplete_ClientContact_Adapter(
						getActivity(), R.layout.log_activity_fragment,
						R.id.nameText, mAutoComplete_ClientContact_List);
				mAutoCompleteClientContactET.setAdapter(mAdapterClientContact);
			}
			if (mAdapterClientContact != null)
				mAdapterClientContact.notifyDataSetChanged();
		}
	}
}
