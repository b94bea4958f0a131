/*
 * Builds the screen for writing and sending an email through a server: recipients come from server
 * autocomplete in a comma-separated field, with a subject, a styled message turned into HTML,
 * optional file attachments and, on the newer API, a list of users to notify. The stored API
 * version decides which endpoints are used; "v1" selects the older request format and anything
 * else the token-based one. When attachments exist, AsyncTasks upload them one at a time, each
 * upload starting the next from its onPostExecute, and the email request is posted after the last
 * one. Fragment fields such as mContactID, mSectorID, mFileNames, mSubject, mMessage, uploadCount
 * and mLastAttachmentFlag carry state between the send button and these tasks. On the newer API,
 * opening the screen also starts a chain of three loaders that fills the notification list.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_Email_Model;
import com.pririvo.spark_sbs_IE.modelClasses.UploadAttachment_Model;
import com.pririvo.spark_sbs_IE.modelClasses.Users_LogActivity_Model;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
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
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

/**
 * Hosted only by DashBoard: onCreateView and onAttach cast the activity to it, so another host
 * fails with a ClassCastException.
 */
public class Send_Email_Fragment extends Fragment {

	Button attachmentBtn, sendBtn, cancelBtn;
	ImageView mSpeechIV_Meeting;
	/**
	 * Request code for the attachment chooser; onActivityResult checks it, while speech input uses
	 * the literal 101.
	 */
	private static final int SELECT_PICTURE = 1;
	/**
	 * Assigned in onAttach and used for connectivity checks and toasts, including those shown from
	 * the AsyncTask callbacks.
	 */
	DashBoard mainContext;
	TextView bold_btn, italic_btn, underline_btn, normal_btn,
			mSendNotificationsNames;
	EditText subjectText;
	EditText messageText;
	MultiAutoCompleteTextView autoCompleteTv;
	/**
	 * File paths of the chosen attachments, in the order they were picked; upload tasks compare
	 * their index with uriList.size() - 1 to know when the last file has gone up.
	 */
	ArrayList<String> uriList;
	String selectedImagePath;
	Context context;
	/**
	 * Refreshed from the application object in the background step of each newer-API task, then
	 * sent as the Token and UserID request headers.
	 */
	String mDomain, mUserID, mToken;
	/**
	 * Filled by the GenerateXml methods of the two email tasks; their doInBackground reads it
	 * right after building, so it only ever holds the latest request body.
	 */
	StringWriter mwriter;
	/**
	 * mAutoHashMap and mTypeHashMap map a suggestion title to its ID and type; mUserHashMap maps a
	 * notification title, including "(Group)" entries, to the ID sent in NotificationTo.
	 */
	HashMap<String, String> mAutoHashMap, mTypeHashMap, mUserHashMap;
	ProgressDialog mDialog;
	AutoComplete_Email_Model mAutoCompleteModel;
	ArrayList<AutoComplete_Email_Model> mAutoCompleteModelList;
	/**
	 * Collects every suggestion the user has clicked and is only appended to; at send time it is
	 * filtered against the names still present in the field, so removing a name from the text
	 * drops it from the request.
	 */
	ArrayList<AutoComplete_Email_Model> mSelectedAutoCompleteList;
	/**
	 * mContactID and mSectorID are built as comma-joined ID lists when Send is tapped, and
	 * mFileNames as the comma-joined upload names; mSearch holds the current autocomplete query.
	 */
	String mSearch = "", mText = "", mFileNames = "", mContactID = "",
			mSubjectEmail, converted_txt = "", mSectorID = "", mContactIds = "";
	/**
	 * mVersionCheck is read from the local database in onCreateView and compared
	 * case-insensitively with "v1" to choose between the two request formats.
	 */
	String mFilename, mTo, mSubject, mMessage, mVersionCheck;
	SmartBrokerApplication mApp;
	AutoComplete_Adapter adapter;
	LinearLayout mSendNotificationLayout;
	DataBaseAdapter mDataBase;
	public byte[] bitmapdata;
	public ByteArrayOutputStream bos;
	String uniqueID;
	/**
	 * One model per attachment, in uriList order, holding its path and generated upload name;
	 * uploadCount indexes into it while the uploads chain.
	 */
	ArrayList<UploadAttachment_Model> mFinalDocumentUpload;
	/**
	 * Set true by the upload whose index equals uriList.size() - 1; the email request is only
	 * started once this flag is set.
	 */
	boolean mLastAttachmentFlag = false;
	/**
	 * Counts finished uploads of the current send and is reset to 0 each time Send passes its
	 * checks.
	 */
	int uploadCount = 0;
	Dialog dialogMulti;
	/**
	 * The full notification list, users first and then groups; the selected state lives on each
	 * model, so ticks survive while the dialog is reopened or searched.
	 */
	ArrayList<Users_LogActivity_Model> mUsers_LogActivity_Model_List,
			mUsersSearch_LogActivity_Model_List;
	Users_LogActivity_Model mUsers_LogActivity_Model;
	/**
	 * mUsersArray reserves slot 0 as an empty string and holds titles from slot 1 on.
	 */
	String[] mAutoArray, mUsersArray;
	View myView;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept in myView because onActivityResult later looks up the attachment
		// layout through it.
		myView = inflater.inflate(R.layout.send_email_fragment, container,
				false);
		// closeButtonClick is called on the dashboard before the shared header widgets are changed
		// below.
		DashBoard lDashboardActivity = (DashBoard) getActivity();
		lDashboardActivity.closeButtonClick();

		context = getActivity();

		/* for show progress dialog */
		mDialog = new ProgressDialog(getContext());

		/* create instance for application */
		mApp = (SmartBrokerApplication) getActivity().getApplication();

		// These header views are static fields on DashBoard, so this screen changes the shared
		// title bar rather than its own layout.
		DashBoard.sHeaderTextView.setText("Send Email");
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);

		/* layout for the send notification users */
		mSendNotificationLayout = (LinearLayout) myView
				.findViewById(R.id.trSendNotificationText);

		/* find view by id */
		attachmentBtn = (Button) myView.findViewById(R.id.addResearchButton);
		sendBtn = (Button) myView.findViewById(R.id.sendBtn);
		subjectText = (EditText) myView.findViewById(R.id.subjectText);
		messageText = (EditText) myView.findViewById(R.id.messageText);
		autoCompleteTv = (MultiAutoCompleteTextView) myView
				.findViewById(R.id.autoText);
		cancelBtn = (Button) myView.findViewById(R.id.cancelBtn);
		bold_btn = (TextView) myView.findViewById(R.id.bold);
		italic_btn = (TextView) myView.findViewById(R.id.italic);
		underline_btn = (TextView) myView.findViewById(R.id.underline);
		normal_btn = (TextView) myView.findViewById(R.id.normal);
		mSpeechIV_Meeting = (ImageView) myView.findViewById(R.id.SpeechIV_Meeting);
		mSendNotificationsNames = (TextView) myView
				.findViewById(R.id.sendNotificationName);

		/* onclick of speech recognizer btn */
		mSpeechIV_Meeting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptSpeechInput();
			}
		});

		/* onclick of layout of add members */
		mSendNotificationsNames.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fillCustomDropDown();
			}
		});

		/* create array list for selected items */
		mSelectedAutoCompleteList = new ArrayList<AutoComplete_Email_Model>();

		/* allow network access */
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// permitAll turns off StrictMode checks for this thread, so disk or network work on the UI
		// thread is not reported or stopped.
		StrictMode.setThreadPolicy(policy);

		/* create arraylist */
		uriList = new ArrayList<String>();

		// Reads the API version once per view creation; any exception is swallowed and
		// mVersionCheck keeps its previous value, while the finally block closes the database
		// either way.
		try {
			/* create instance for data base adapter */
			if (mDataBase == null)
				mDataBase = new DataBaseAdapter(getActivity());

			/* open data base */
			mDataBase.open();

			/* get info from data base */
			Cursor cRegKeyVersion = mDataBase.getTokenInfo();
			int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");
			/* read the stored API version */
			if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0) {
				// The loop keeps the value from the last row, so rows holding "v1" then "v2" leave
				// mVersionCheck as "v2".
				if (cRegKeyVersion.moveToFirst()) {
					do {
						mVersionCheck = cRegKeyVersion.getString(Version);
					} while (cRegKeyVersion.moveToNext());
				}
			}
			if (cRegKeyVersion != null)
				cRegKeyVersion.close();
		} catch (Exception e) {

		} finally {
			if (mDataBase != null)
				mDataBase.close();
		}

		/*
		 * when the user click on bold button set the text as bold for selected
		 * text
		 */
		bold_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// A selection made backwards has start greater than end; the swap puts them in
				// order so setSpan gets a valid range. The same swap is repeated in the italic,
				// underline and normal handlers.
				int startSelection = messageText.getSelectionStart();
				int endSelection = messageText.getSelectionEnd();
				if (startSelection > endSelection) {
					startSelection = messageText.getSelectionEnd();
					endSelection = messageText.getSelectionStart();
				}
				// getText returns the live Spannable, so setSpan styles the text in place; setText
				// and setSelection then redraw it and keep the highlight, so the user can apply
				// another style to the same range.
				Spannable s = messageText.getText();
				s.setSpan(new StyleSpan(Typeface.BOLD), startSelection,
						endSelection, 0);
				messageText.setText(s);
				messageText.setSelection(startSelection, endSelection);
			}
		});

		italic_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				int startSelection = messageText.getSelectionStart();
				int endSelection = messageText.getSelectionEnd();
				if (startSelection > endSelection) {
					startSelection = messageText.getSelectionEnd();
					endSelection = messageText.getSelectionStart();
				}
				Spannable s = messageText.getText();
				s.setSpan(new StyleSpan(Typeface.ITALIC), startSelection,
						endSelection, 0);
				messageText.setText(s);
				messageText.setSelection(startSelection, endSelection);
			}
		});

		underline_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				int startSelection = messageText.getSelectionStart();
				int endSelection = messageText.getSelectionEnd();
				if (startSelection > endSelection) {
					startSelection = messageText.getSelectionEnd();
					endSelection = messageText.getSelectionStart();
				}
				// SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the range from being
				// underlined as well.
				messageText.getEditableText().setSpan(new UnderlineSpan(),
						startSelection, endSelection,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				messageText.setSelection(startSelection, endSelection);
			}
		});

		/*
		 * when the user click on normal then it will set the text as normal for
		 * selected text
		 */
		normal_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				int startSelection = messageText.getSelectionStart();
				int endSelection = messageText.getSelectionEnd();
				if (startSelection > endSelection) {
					startSelection = messageText.getSelectionEnd();
					endSelection = messageText.getSelectionStart();
				}
				// getSpans returns every span that overlaps the selection, and removeSpan drops
				// the whole span, so styling that runs past the selection is lost as well.
				Spannable str = messageText.getText();
				StyleSpan[] ss = str.getSpans(startSelection, endSelection,
						StyleSpan.class);
				// Only spans whose style is exactly BOLD or ITALIC are removed; a single
				// BOLD_ITALIC span stays.
				for (int i = 0; i < ss.length; i++) {
					if (ss[i].getStyle() == Typeface.BOLD) {
						str.removeSpan(ss[i]);
					}

					if (ss[i].getStyle() == Typeface.ITALIC) {
						str.removeSpan(ss[i]);
					}
				}
				// All underline spans overlapping the selection are removed without checking their
				// style.
				UnderlineSpan[] ulSpan = str.getSpans(startSelection,
						endSelection, UnderlineSpan.class);
				for (int i = 0; i < ulSpan.length; i++) {
					str.removeSpan(ulSpan[i]);

				}
				messageText.setText(str);
				messageText.setSelection(startSelection, endSelection);
			}
		});

		/*
		 * when the user click on the autocompletetextview then here we filter
		 * the autocomplete textview for relatedcontacts with sectors
		 */

		autoCompleteTv
				.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

		// With the comma tokenizer, a picked suggestion replaces only the text after the last
		// comma and is followed by ", ". The watcher searches on that last token once it has at
		// least 2 characters, leading space included: for "Ann, Bo" the token is " Bo" (length 3).
		// Every qualifying keystroke starts a new task and resets mAutoCompleteModelList.
		autoCompleteTv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (!TextUtils.isEmpty(s)) {
					final String newText = s.toString();
					if (!TextUtils.isEmpty(s)
							&& s.toString().contains(",")) {
						// split drops trailing empty strings, so for "Ann," the last part is "Ann"
						// and that name is searched again.
						final String[] Parts = newText.split(",");
						if (Parts != null && Parts.length > 0) {
							final String lastOne = Parts[Parts.length - 1];
							if (lastOne.length() >= 2) {
								mSearch = lastOne;
								mAutoCompleteModelList = new ArrayList<AutoComplete_Email_Model>();
								// When offline no task is started and no message is shown; the
								// chosen task depends on mVersionCheck.
								if (Utility.isConnectingToInternet(mainContext)) {
									if(mVersionCheck.equalsIgnoreCase("v1")) {
										new AsyntaskForAutoComplete()
												.execute(new String[] { mSearch });
									}else {
										new AsyntaskForAutoCompleteForBigVersion()
												.execute(new String[] { mSearch });
									}
								}
							}
						}
					} else if (!TextUtils.isEmpty(newText)
							&& newText.length() >= 2) {
						mSearch = newText;
						mAutoCompleteModelList = new ArrayList<AutoComplete_Email_Model>();
						if (Utility.isConnectingToInternet(mainContext)) {
							if(mVersionCheck.equalsIgnoreCase("v1")){
								new AsyntaskForAutoComplete()
										.execute(new String[] { mSearch });
							}else {
								new AsyntaskForAutoCompleteForBigVersion()
										.execute(new String[] { mSearch });
							}
						}
					} else if (newText != null && newText.length() < 2) {
						mSearch = newText;
					}
				} else {
					mSearch = "";
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					final String newText = s.toString();
				}
			}
		});

		// position is used as an index into mAutoCompleteModelList, the list the adapter was built
		// from, so the clicked model's ID and type can be looked up again at send time.
		autoCompleteTv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				/* on click of item get the selected item */
				if (mAutoCompleteModelList != null
						&& mAutoCompleteModelList.size() > 0) {
					mSelectedAutoCompleteList.add(mAutoCompleteModelList
							.get(position));
				}
			}
		});

		/*
		 * when the user click on send button then it will send some information
		 * to server
		 */
		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// the IDs are gathered again on each tap, so a send the checks refuse adds none twice
				mContactID = "";
				mSectorID = "";
				// Flow of a send: work out the contact and sector IDs from the names in the field,
				// check subject and message, turn the message into HTML, then either start
				// uploading attachments or post the email straight away.
				if (autoCompleteTv.getText().toString().length() > 0
						&& autoCompleteTv.getText().toString() != null) {
					if (mSelectedAutoCompleteList != null
							&& mSelectedAutoCompleteList.size() > 0) {
						// lList ends up holding every clicked model whose title, trimmed and
						// compared without case, equals one of the comma-separated names still in
						// the field.
						ArrayList<AutoComplete_Email_Model> lList = null;
						final String lText = autoCompleteTv.getText()
								.toString();
						if (lText.contains(",")) {
							final String[] Parts = lText.split(",");
							if (Parts != null && Parts.length > 0) {
								lList = new ArrayList<AutoComplete_Email_Model>();
								for (int lPartIndex = 0; lPartIndex < Parts.length; lPartIndex++) {
									final String lName = Parts[lPartIndex]
											.trim();
									if (!TextUtils.isEmpty(lName)) {
										for (int i = 0; i < mSelectedAutoCompleteList
												.size(); i++) {
											// A model clicked twice is added twice here; the
											// duplicates are removed later by removing repeated
											// IDs.
											if (lName
													.equalsIgnoreCase(mSelectedAutoCompleteList
															.get(i).getTitle()
															.trim())) {
												lList.add(mSelectedAutoCompleteList
														.get(i));
											}
										}
									}
								}
							}
						} else {
							lList = new ArrayList<AutoComplete_Email_Model>();
							final String lName = lText.trim();
							if (!TextUtils.isEmpty(lName)) {
								for (int i = 0; i < mSelectedAutoCompleteList
										.size(); i++) {
									if (lName
											.equalsIgnoreCase(mSelectedAutoCompleteList
													.get(i).getTitle().trim())) {
										lList.add(mSelectedAutoCompleteList
												.get(i));
									}
								}
							}
						}

						// mContactID starts empty on each tap, so this makes it ","; IDs are then
						// appended as "id,". For contacts 12 and 7 it becomes ",12,7,", the
						// leading comma is removed below to give "12,7,", and GenerateXml cuts the
						// last comma to send "12,7".
						if (!mContactID.contains(",")) {
							mContactID = mContactID + ",";
						}

						if (!mSectorID.contains(",")) {
							mSectorID = mSectorID + ",";
						}

						if (lList != null && lList.size() > 0) {
							ArrayList<String> lRemoveContactDuplicateList = new ArrayList<String>();
							ArrayList<String> lRemoveSectorDuplicateList = new ArrayList<String>();
							for (int i = 0; i < lList.size(); i++) {
								// Only models whose type contains "Contact" or "Sector" add IDs;
								// any other type is ignored.
								if (lList.get(i).getType().contains("Contact")) {
									lRemoveContactDuplicateList.add(lList
											.get(i).getID());
								} else if (lList.get(i)
										.getType().contains("Sector")) {
									lRemoveSectorDuplicateList.add(lList.get(i)
											.getID());
								}
							}
							// removeDuplicates keeps the first occurrence of each ID in its
							// original order before the IDs are appended.
							if (lRemoveContactDuplicateList != null
									&& lRemoveContactDuplicateList.size() > 0) {
								ArrayList<String> newList = removeDuplicates(lRemoveContactDuplicateList);
								for (int i = 0; i < newList.size(); i++) {
									mContactID = mContactID + newList.get(i)
											+ ",";
								}
							}

							if (lRemoveSectorDuplicateList != null
									&& lRemoveSectorDuplicateList.size() > 0) {
								ArrayList<String> newList = removeDuplicates(lRemoveSectorDuplicateList);
								for (int i = 0; i < newList.size(); i++) {
									mSectorID = mSectorID + newList.get(i)
											+ ",";
								}
							}

						}
					}

					// With no contacts the value is just ",", which this step turns into an empty
					// string.
					if (mContactID != null && mContactID.length() > 0
							&& mContactID.startsWith(",")) {
						mContactID = mContactID.replaceFirst(",", "");
					}
					if (mSectorID != null && mSectorID.length() > 0
							&& mSectorID.startsWith(",")) {
						mSectorID = mSectorID.replaceFirst(",", "");
					}

					// An empty subject shows an alert and sends nothing; a subject made only of
					// spaces passes.
					if (subjectText.getText().toString().equals("")
							&& subjectText.getText().toString().length() == 0) {
						Utility.showAlert("Please Enter Subject .. ",
								getActivity());
					} else {
						mSubject = subjectText.getText().toString();

						if (messageText.getText().toString().equals("")
								&& messageText.getText().toString().length() == 0) {
							Utility.showAlert("Please Enter Message .. ",
									getActivity());
						} else {
							// Html.toHtml turns the bold, italic and underline spans into HTML
							// tags, so the styles reach the server in the Content element.
							mMessage = Html.toHtml(messageText.getText())
									.toString();
							// These are reset before every send so a retried send does not pick up
							// counts, a last flag or file names from an earlier attempt.
							uploadCount = 0;
							mLastAttachmentFlag = false;
							mFileNames = "";
							// Every path in uriList is non-null and non-empty because
							// onActivityResult only adds such values, which keeps DocNameList
							// indices aligned with uriList below.
							if (uriList.size() > 0 && !uriList.isEmpty()) {

								mFinalDocumentUpload = new ArrayList<UploadAttachment_Model>();
								ArrayList<String> DocNameList = new ArrayList<String>();

								String[] mStringArray = new String[uriList
										.size()];
								mStringArray = uriList.toArray(mStringArray);

								// Example: "/sdcard/Docs/my report.pdf" gives the last segment "my
								// report.pdf", which splits at the last dot into "my report" and
								// ".pdf". The upload name becomes "my report" plus a random UUID
								// plus ".pdf", then spaces become underscores.
								for (int i = 0; i < mStringArray.length; i++) {

									if (mStringArray[i] != null) {
										String newText = mStringArray[i]
												.toString();
										String[] parts = newText.split("/");
										String lastOne = parts[parts.length - 1];
										// lDot > 0 means a name starting with its only dot, such
										// as ".notes", keeps the whole name as its base with an
										// empty extension.
										int lDot = lastOne.lastIndexOf('.');
										String[] filenameArray = lDot > 0 ? new String[] {
												lastOne.substring(0, lDot),
												lastOne.substring(lDot) }
												: new String[] { lastOne, "" };

										// The random UUID makes each upload name unique, even when
										// the same file is attached twice.
										UUID uuid = UUID.randomUUID();
										uniqueID = uuid.toString();

										String lName = filenameArray[0]
												+ uniqueID
												+ filenameArray[1];
										if (lName.contains(" ")) {
											lName = lName.replaceAll(" ", "_");
										}
										DocNameList.add(lName);
										// mFileNames repeats the same generated name followed by a
										// comma; GenerateXml removes the final comma before it is
										// sent.
										mFileNames = mFileNames
												+ filenameArray[0] + uniqueID
												+ filenameArray[1] + ",";
									}
									// Spaces in the whole list are replaced again on each pass, so
									// mFileNames matches the underscored names stored in
									// DocNameList.
									if (mFileNames.contains(" ")) {
										mFileNames = mFileNames.replaceAll(
												" ", "_");
									}
								}

								// One upload model is built per attachment, with an empty file
								// type; the file name generated above is the one both the upload
								// URL and the email's FileName element use.
								for (int z = 0; z < uriList.size(); z++) {
									UploadAttachment_Model lUploadAttachment_Model = new UploadAttachment_Model();
									lUploadAttachment_Model
											.setSelectedPath(uriList.get(z)
													.toString());
									lUploadAttachment_Model.setFileType("");
									lUploadAttachment_Model.setFileName(DocNameList
											.get(z));
									mFinalDocumentUpload
											.add(lUploadAttachment_Model);
								}

								/* only the first attachment is started here, the rest follow after each upload */
								for (int z = 0; z < mFinalDocumentUpload.size(); z++) {
									String Path, FileName, FileType;
									try {
										Path = mFinalDocumentUpload.get(z)
												.getSelectedPath();
										FileName = mFinalDocumentUpload.get(z)
												.getFileName();
										FileType = mFinalDocumentUpload.get(z)
												.getFileType();
										// Both branches start the same task with the same
										// arguments; the task itself checks the extension again,
										// sending images as recompressed JPEG and other files as
										// raw bytes.
										try {
											/* for image file */
											if (FileName.contains(".jpg")
													|| FileName.contains(".png")
													|| FileName.contains(".gif")) {
												if (Utility
														.isConnectingToInternet(mainContext)) {
													// The upload task is chosen by
													// Constants.sVersionNumber, while the email and
													// autocomplete tasks are chosen by mVersionCheck.
													if (Constants.sVersionNumber
															.equalsIgnoreCase("v1")) {
														AsynClassForPost lAsynClassForPost = new AsynClassForPost();
														lAsynClassForPost
																.execute(new String[] {
																		Path,
																		FileName,
																		FileType,
																		String.valueOf(z) });
													} else {
														new AsynClassForPostForBigVersion()
																.execute(new String[] {
																		Path,
																		FileName,
																		FileType,
																		String.valueOf(z) });
													}
												}
												/* for pdf file */
											} else {
												if (Utility
														.isConnectingToInternet(mainContext)) {
													if (Constants.sVersionNumber
															.equalsIgnoreCase("v1")) {
														AsynClassForPost lAsynClassForPost = new AsynClassForPost();
														lAsynClassForPost
																.execute(new String[] {
																		Path,
																		FileName,
																		FileType,
																		String.valueOf(z) });
													} else {
														new AsynClassForPostForBigVersion()
																.execute(new String[] {
																		Path,
																		FileName,
																		FileType,
																		String.valueOf(z) });
													}
												}
											}
											// The loop stops after the first attachment is
											// started, whether or not a task was actually
											// launched.
											break;
										} catch (Exception e) {
											break;
										}
									} catch (Exception e) {

									}

								}

							} else {
								// Without attachments the email is posted at once; when offline
								// nothing happens and no message is shown.
								if (Utility.isConnectingToInternet(mainContext)) {
									if (mVersionCheck
											.equalsIgnoreCase("v1")) {
										new AsynClassForEmail()
												.execute(new String[] { });
									} else {
										new AsynClassForEmailForBigVersion()
												.execute(new String[] { });
									}
								}
							}
						}
					}
				} else {
					Utility.showAlert("Please Enter Recipient .. ",
							getActivity());
				}
			}
		});

		/* create an intent for gallery activity */
		attachmentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openGallery();
			}

			/* for select a file to attach */
			private void openGallery() {
				Intent intent = new Intent();
				intent.setType("*/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(
						Intent.createChooser(intent, "Select Picture"),
						SELECT_PICTURE);
			}
		});

		/*
		 * when the user click on cancelbutton then go back to the previous
		 * screen
		 */
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Popping the back stack leaves the screen and discards the draft.
				getActivity().getSupportFragmentManager().popBackStack();

			}
		});

		bold_btn.setText(Html.fromHtml("<b>B</b>"));
		italic_btn.setText(Html.fromHtml("<i>I</i>"));
		underline_btn.setText(Html.fromHtml("<u>U</u>"));

		/* load users for the send notification list */
		if (Utility.isConnectingToInternet(mainContext)) {
			if (mVersionCheck
					.equalsIgnoreCase("v1")) {
				mSendNotificationLayout.setVisibility(View.GONE);
			} else {
				new AsynClassForLogActivityForBigVersion().execute(new String[] {});
				mSendNotificationLayout.setVisibility(View.VISIBLE);
			}
		}
		
		/* handle screen tracking*/
		handleScreenTrackingAnalytics();

		return myView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// mainContext is set only when the context is an Activity, and the cast means it must be a
		// DashBoard.
		if (context instanceof Activity) {
			mainContext = (DashBoard) context;
		}
	}

	/* method to fill custom dropdown */
	private void fillCustomDropDown() {
		// Builds a multi-choice dialog over the notification list. The selected state is stored on
		// each Users_LogActivity_Model, so it survives across searches and reopened dialogs; OK
		// rebuilds the visible names from those flags.
		dialogMulti = new Dialog(getActivity());
		dialogMulti.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMulti.setContentView(R.layout.dilog_checkbox);
		TextView lHeaderTextView = (TextView) dialogMulti
				.findViewById(R.id.headerText);
		lHeaderTextView.setText("Select Users");
		Button lOkButton = (Button) dialogMulti.findViewById(R.id.okBtn);
		final ListView lActivityListView = (ListView) dialogMulti
				.findViewById(R.id.customDropDownList);
		final ListView lActivitySearchListView = (ListView) dialogMulti
				.findViewById(R.id.customDropDownSearchList);
		LinearLayout layout = (LinearLayout) dialogMulti
				.findViewById(R.id.searchLayout);
		final EditText lSearchET = (EditText) dialogMulti
				.findViewById(R.id.searchET);
		ImageView lCloseIV = (ImageView) dialogMulti
				.findViewById(R.id.closeBtn);

		// Multiple-choice mode here only affects the list view; which items are selected is still
		// read from the models' own flags.
		lActivityListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// Clearing the search resets the search list to null and shows the full list again.
		lCloseIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					lSearchET.setText("");
					mUsersSearch_LogActivity_Model_List = null;
					lActivitySearchListView.setVisibility(View.GONE);
					MultiSelectSpinnerAdapter adapter = new MultiSelectSpinnerAdapter(
							getActivity(),
							android.R.layout.simple_list_item_1,
							mUsers_LogActivity_Model_List);
					lActivityListView.setAdapter(adapter);
					lActivityListView.setVisibility(View.VISIBLE);
					lActivitySearchListView.setVisibility(View.GONE);
					dialogMulti.show();
				} catch (Exception e) {

				}
			}
		});

		lSearchET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence c, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence c, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable c) {
				// Each edit filters the full list again; when performSearch returns null the lists
				// are left as they were.
				mUsersSearch_LogActivity_Model_List = performSearch(lSearchET);
				if (mUsersSearch_LogActivity_Model_List != null) {
					MultiSelectSpinnerAdapter adapter = new MultiSelectSpinnerAdapter(
							getActivity(),
							android.R.layout.simple_list_item_1,
							mUsersSearch_LogActivity_Model_List);
					lActivitySearchListView.setAdapter(adapter);
					dialogMulti.show();
					lActivityListView.setVisibility(View.GONE);
					lActivitySearchListView.setVisibility(View.VISIBLE);
				}
			}
		});

		// If the users have not loaded (offline, "v1", or a failed request), the dialog is never
		// shown.
		if (mUsers_LogActivity_Model_List != null) {
			MultiSelectSpinnerAdapter adapter = new MultiSelectSpinnerAdapter(
					getActivity(), android.R.layout.simple_list_item_1,
					mUsers_LogActivity_Model_List);
			lActivityListView.setAdapter(adapter);
			dialogMulti.show();
		}

		lOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Names are rebuilt from the full list in list order, each followed by ", ", e.g.
				// "Ann, Sales (Group), ". The newer GenerateXml later trims this text and drops
				// its last character to undo the trailing separator.
				if (mUsers_LogActivity_Model_List != null
						&& mUsers_LogActivity_Model_List.size() > 0) {
					mSendNotificationsNames.setText("");
					for (int i = 0; i < mUsers_LogActivity_Model_List.size(); i++) {
						if (mUsers_LogActivity_Model_List.get(i)
								.ismIsSelected()) {
							mSendNotificationsNames
									.append(mUsers_LogActivity_Model_List
											.get(i).getTitle());
							mSendNotificationsNames.append(", ");
						}
					}
				}
				dialogMulti.dismiss();
			}
		});

	}

	/**
	 * Returns the models whose title contains the search text, ignoring case; empty text returns
	 * the full list.
	 */
	private ArrayList<Users_LogActivity_Model> performSearch(EditText mSearchET) {
		ArrayList<Users_LogActivity_Model> list = null;
		try {
			// Any exception is swallowed, and the method then returns null.
			if (mSearchET.getText() != null
					&& mSearchET.getText().toString().length() > 0) {
				String lStrToSearch = mSearchET.getText().toString();
				if (mUsers_LogActivity_Model_List != null
						&& mUsers_LogActivity_Model_List.size() > 0) {
					mUsersSearch_LogActivity_Model_List = new ArrayList<Users_LogActivity_Model>();
					for (int i = 0; i < mUsers_LogActivity_Model_List.size(); i++) {
						Users_LogActivity_Model lModel = mUsers_LogActivity_Model_List
								.get(i);
						if (lModel != null) {
							String lTitle = lModel.getTitle();
							if (!TextUtils.isEmpty(lTitle)
									&& lTitle.toLowerCase().contains(
											lStrToSearch.toLowerCase())) {
								mUsersSearch_LogActivity_Model_List.add(lModel);
							}
						}
					}
				}
			} else {
				// For empty text the search list is the full list itself, not a copy.
				mUsersSearch_LogActivity_Model_List = mUsers_LogActivity_Model_List;
			}
			list = mUsersSearch_LogActivity_Model_List;
		} catch (Exception e) {
		}
		return list;
	}

	/* handle screen tracking analyst */
	private void handleScreenTrackingAnalytics() {
		// Sends one screen-view hit under the name "Send_Email_Fragment" to the application's
		// default analytics tracker.
		SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
				.getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName("Send_Email_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/* onclick of speech reco btn launch the speech input popup */
	private void promptSpeechInput() {
		// Asks the system recognizer for free-form speech in the device's default language; the
		// text comes back to onActivityResult under request code 101.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
				Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				"Say something!");
		try {
			// ActivityNotFoundException means no activity can handle the recognize intent, so a
			// toast is shown instead.
			startActivityForResult(intent, 101);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(
					getActivity(),
					"Sorry! Your device doesn't support speech input",
					Toast.LENGTH_SHORT).show();
		}
	}

	/* on activity result of recognize data sent by user */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the speech result is handled in this switch; attachment picks are handled by the
		// separate check below it.
		switch (requestCode) {
		case 101: {

			/*
			 * if the user speak someting then append that sentence to the
			 * message edit text
			 */
			if (resultCode == getActivity().RESULT_OK && null != data) {

				// Only the first and best-ranked recognition result is used; it is added to the
				// existing message after a single space, or replaces an empty message.
				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

				String lTest;
				// Reading the text this way keeps only the characters, so any bold, italic or
				// underline spans are dropped when the recognized text is added.
				if (messageText.getText().toString() != null
						&& messageText.getText().toString().length() > 0) {
					lTest = messageText.getText().toString();
				} else {
					lTest = "";
				}

				if (lTest != null && lTest.length() > 0) {
					messageText.setText(lTest
							+ " "
							+ result.get(0));
				} else {
					messageText.setText(result.get(0));
				}

			}
			break;
		}

		}
		// This check runs for every request code, but the inner test lets only SELECT_PICTURE
		// results through.
		if (resultCode == getActivity().RESULT_OK) {
			if (requestCode == SELECT_PICTURE) {
				// getPath is tried first; when it gives no path, RealPathUtil is asked with a
				// method chosen by API level (below 11, 11 to 18, or 19 and up). A path is only
				// added when one of them returns non-empty text.
				Uri selectedImageUri = data.getData();
				selectedImagePath = getPath(selectedImageUri);
				if (selectedImagePath != null && selectedImagePath.length() > 0) {
					uriList.add(selectedImagePath);
				} else {
					if (Build.VERSION.SDK_INT < 11)
						selectedImagePath = RealPathUtil
								.getRealPathFromURI_BelowAPI11(mainContext,
										data.getData());

					// SDK >= 11 && SDK < 19
					else if (Build.VERSION.SDK_INT < 19)
						selectedImagePath = RealPathUtil.getRealPathFromURI_API11to18(
								mainContext, data.getData());

					// SDK >= 19
					else
						selectedImagePath = RealPathUtil.getRealPathFromURI_API19(mainContext,
										data.getData());
					if (selectedImagePath != null
							&& selectedImagePath.length() > 0) {
						uriList.add(selectedImagePath);
					}
				}

				// The whole attachment list is rebuilt after each pick, with one row per path
				// showing the last path segment and a close icon.
				if (uriList != null && uriList.size() > 0) {
					LinearLayout ll = (LinearLayout) myView
							.findViewById(R.id.multipleAttachmentsLayout);
					if (ll.getChildCount() > 0) {
						ll.removeAllViews();
					}
					for (int j = 0; j < uriList.size(); j++) {
						LinearLayout layout = new LinearLayout(getActivity());
						LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						layout.setLayoutParams(lParam);
						layout.setOrientation(LinearLayout.HORIZONTAL);

						final TextView attachmentNameTv = new TextView(
								getActivity());
						LinearLayout.LayoutParams lParamBtn = new LinearLayout.LayoutParams(
								0, LinearLayout.LayoutParams.WRAP_CONTENT);
						lParamBtn.weight = 0.1f;
						attachmentNameTv.setLayoutParams(lParamBtn);
						attachmentNameTv.setSingleLine(true);
						attachmentNameTv.setEllipsize(TextUtils.TruncateAt.END);
						// lPath is captured by the close handler so it can find this row's entry
						// in uriList.
						final String lPath = uriList.get(j).toString();
						String[] parts = lPath.split("/");
						final String lastName = parts[parts.length - 1];
						attachmentNameTv.setText(lastName);

						final ImageView closeImage = new ImageView(
								getActivity());
						LinearLayout.LayoutParams lParamClose = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lParamClose.gravity = Gravity.CENTER;
						closeImage.setLayoutParams(lParamClose);
						closeImage.setBackgroundResource(R.drawable.close_icon);
						closeImage.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The first equal path is removed and the row's views are hidden;
								// if the same file was picked twice, each close removes one entry.
								for (int i = 0; i < uriList.size(); i++) {
									String match = uriList.get(i);
									if (match != null && match.length() > 0) {
										if (match.equals(lPath)) {
											uriList.remove(i);
											attachmentNameTv
													.setVisibility(View.GONE);
											closeImage
													.setVisibility(View.GONE);
											break;
										}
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

	/* to get the real path */
	public String getPath(Uri uri) {
		// Looks up the MediaStore DATA column for the URI with the deprecated managedQuery.
		String path = null;
		if (uri != null) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = getActivity().managedQuery(uri, projection, null,
					null, null);
			// When the cursor has no DATA column the method returns null, which sends the caller
			// to the RealPathUtil fallback.
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				if (column_index >= 0) {
					cursor.moveToFirst();
					path = cursor.getString(column_index);
				}
			} else {
				// With no cursor the URI's own path is used as it is.
				path = uri.getPath();
			}
		}
		return path;
	}

	/* to pdf to byte */
	public byte[] pdfToByte(String Path) {

		// Reads a whole file into memory for upload; it is used for every attachment that is not
		// an image, not only PDFs.
		File file = new File(Path);
		byte[] bFile = null;
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(file);
			// The array is sized from file.length(), so a file over Integer.MAX_VALUE bytes wraps
			// when cast to int.
			byte[] bFile1 = new byte[(int) file.length()];
			// bFile is set before the read, so an IOException during the read returns an array of
			// zeros of the file's length, while FileNotFoundException returns null.
			bFile = new byte[(int) file.length()];

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// One read call is expected to fill the array; the number of bytes actually read is
			// not checked.
			fileInputStream.read(bFile1);
			bos.write(bFile1);
			bFile = bos.toByteArray();
			fileInputStream.close();

		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return bFile;
	}

	/* uploads an attachment to the server */
	public class AsynClassForPost extends AsyncTask<String, String, String> {
		/**
		 * Uploads one attachment for the "v1" API and, from onPostExecute, starts the next one or,
		 * after the last, the email request. This ProgressDialog hides the fragment's mDialog
		 * inside the task.
		 */
		ProgressDialog mDialog = new ProgressDialog(getContext());
		HttpURLConnection conn = null;

		/* on preexecute of asynctask */
		@Override
		protected void onPreExecute() {
			mDialog.setMessage("Please wait.");
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		/* backgroud process to get input from server */
		@Override
		protected String doInBackground(String... params) {
			final String lFilePath = params[0];
			String lFileName = params[1];
			final String lFileType = params[2];
			String JsonResponse = null;
			final String lUploadCount = params[3];

			try {
				// Images are decoded and recompressed as JPEG at quality 75, whatever their
				// original format, while the upload name keeps the original extension.
				if (lFileName.contains(".jpg") || lFileName.contains(".png")
						|| lFileName.contains(".gif")) {
					Bitmap bm = BitmapFactory.decodeFile(lFilePath);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.JPEG, 75, bos);
					// A trailing comma is stripped from the file name before it is put into the
					// URL.
					if (lFileName != null
							&& lFileName.length() > 0
							&& lFileName
									.charAt(lFileName.length() - 1) == ',') {
						lFileName = lFileName.substring(0,
								lFileName.length() - 1);
					}
					// The file name and body size go in the URL path as
					// /SendEmailAttachmentToinner/name/size, and the raw bytes are the POST body.
					URL url = new URL(Constants.sURL
							+ "/SendEmailAttachmentToinner/" + lFileName + "/"
							+ bos.size());
					conn = (HttpURLConnection) url.openConnection();
					// Both timeouts are ten minutes (600000 ms), which allows for slow uploads of
					// large files.
					conn.setReadTimeout(600000);
					conn.setConnectTimeout(600000);
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);
					OutputStream output = new BufferedOutputStream(
							conn.getOutputStream());
					output.write(bos.toByteArray());

					output.flush();

					InputStream inputStream = conn.getInputStream();
					StringBuffer buffer = new StringBuffer();

					if (inputStream == null) {
						// Nothing to do.
						return null;
					}
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream));

					String inputLine;

					while ((inputLine = reader.readLine()) != null)
						buffer.append(inputLine + "\n");
					if (buffer.length() == 0) {
						return null;
					}
					JsonResponse = buffer.toString();
					System.out.print(JsonResponse);

					// The index passed as the fourth parameter sets mLastAttachmentFlag when it is
					// the last position in uriList.
					int upload_count = Integer.parseInt(lUploadCount);
					if (upload_count == uriList.size() - 1) {
						mLastAttachmentFlag = true;
					}
				} else {
					byte[] data = pdfToByte(lFilePath);
					if (lFileName != null
							&& lFileName.length() > 0
							&& lFileName
									.charAt(lFileName.length() - 1) == ',') {
						lFileName = lFileName.substring(0,
								lFileName.length() - 1);
					}
					conn = (HttpURLConnection) new URL(Constants.sURL
							+ "/SendEmailAttachmentToinner/" + lFileName + "/"
							+ data.length).openConnection();
					conn.setReadTimeout(600000);
					conn.setConnectTimeout(600000);
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);
					OutputStream output = new BufferedOutputStream(
							conn.getOutputStream());
					output.write(data);
					output.flush();

					InputStream inputStream = conn.getInputStream();
					StringBuffer buffer = new StringBuffer();

					if (inputStream == null) {
						// Nothing to do.
						return null;
					}
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream));

					String inputLine;

					while ((inputLine = reader.readLine()) != null)
						buffer.append(inputLine + "\n");
					if (buffer.length() == 0) {
						return null;
					}
					JsonResponse = buffer.toString();
					System.out.print(JsonResponse);

					int upload_count = Integer.parseInt(lUploadCount);
					if (upload_count == uriList.size() - 1) {
						mLastAttachmentFlag = true;
					}
				}

			} catch (ProtocolException e) {
				if (conn != null)
					conn.disconnect();
			} catch (IOException e) {
				if (conn != null)
					conn.disconnect();
			} catch (Exception e) {
				if (conn != null)
					conn.disconnect();
			} finally {
				if (conn != null)
					conn.disconnect();

			}
			return JsonResponse;
		}

		/* after retrieving the data update view */
		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Each non-null result advances the chain: with three attachments, the send button
			// starts index 0, then this starts 1 and 2, and after the third result uploadCount
			// reaches 3 and the email is posted if the last flag is set. A null result stops the
			// chain without a message.
			if (result != null) {
				uploadCount++;
				if (uploadCount < mFinalDocumentUpload.size()) {
					UploadAttachment_Model lNext = mFinalDocumentUpload
							.get(uploadCount);
					// The next upload in this chain is always another AsynClassForPost, whatever
					// the version setting.
					new AsynClassForPost().execute(new String[] {
							lNext.getSelectedPath(), lNext.getFileName(),
							lNext.getFileType(), String.valueOf(uploadCount) });
				} else if (mLastAttachmentFlag
						&& Utility.isConnectingToInternet(mainContext)) {
					// The email task is chosen by mVersionCheck.
					if (mVersionCheck.equalsIgnoreCase("v1")) {
						new AsynClassForEmail().execute(new String[] {});
					} else {
						new AsynClassForEmailForBigVersion()
								.execute(new String[] {});
					}
				}
			}
		}
	}

	/*
	 * This method will remove duplicate words from arraylist
	 */
	public static <T> ArrayList<T> removeDuplicates(ArrayList<T> list) {

		// Create a new LinkedHashSet
		Set<T> set = new LinkedHashSet<T>();

		// Add the elements to set
		set.addAll(list);

		// Clear the list
		list.clear();

		// add the elements of set
		// with no duplicates to the list
		list.addAll(set);

		// return the list
		return list;
	}

	/* get information from server into async task and send to server */
	public class AsynClassForEmail extends AsyncTask<String, String, String> {

		/**
		 * Posts the "v1" email request built by GenerateXml and leaves the screen when the server
		 * reports success.
		 */
		ProgressDialog mDialog = new ProgressDialog(getActivity());
		String JsonResponse = null;
		HttpURLConnection conn = null;

		/* on preexecute method */
		@Override
		protected void onPreExecute() {
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		/* background process */
		@Override
		protected String doInBackground(String... params) {

			// GenerateXml puts the request into mwriter; if serialization throws, it returns ""
			// and mwriter keeps whatever it held before.
			GenerateXml();
			final String data = mwriter.toString();
			mText = "";

			try {
				// The "v1" endpoint has no version prefix in its path.
				URL url = new URL(Constants.sURL+ "/SendEmailfromMenu/New");
				conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(30000);
				// The read timeout is 30 seconds and the connect timeout 300 seconds.
				conn.setConnectTimeout(300000);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);

				OutputStream output = new BufferedOutputStream(
						conn.getOutputStream());
				output.write(data.getBytes());
				output.flush();

				// mText is set only for HTTP 200; onPostExecute needs both it and the server's
				// message text to count the send as successful.
				if (conn.getResponseCode() == 200) {
					mText = "Successfully submitted";

				}

				// For an error status getInputStream throws IOException; it is caught below and
				// the method returns null.
				InputStream inputStream = conn.getInputStream();
				StringBuffer buffer = new StringBuffer();

				if (inputStream == null) {
					// Nothing to do.
					return null;
				}

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));

				String inputLine;
				while ((inputLine = reader.readLine()) != null)
					buffer.append(inputLine + "\n");
				if (buffer.length() == 0) {
					return null;
				}
				JsonResponse = buffer.toString();

				return JsonResponse;
			} catch (ProtocolException e) {

			} catch (IOException e) {

			} finally {
				conn.disconnect();
			}
			return JsonResponse;

		}

		/* this methode is used to generate xml from model class */
		public String GenerateXml() {
			// Trailing commas are cut from the ID and file-name lists before they are written, so
			// "12,7," is sent as "12,7".
			String lCurrentDate = "";
			Date myDate = new Date();
			SimpleDateFormat formatDate = new SimpleDateFormat(
					"yyyy_MM_dd_hh_mm_ss");
			lCurrentDate = formatDate.format(myDate);

			// With no application object nothing is built and "" is returned.
			if (mApp != null) {
				if (mContactID != null && mContactID.length() > 0
						&& mContactID.charAt(mContactID.length() - 1) == ',') {
					mContactID = mContactID.substring(0,
							mContactID.length() - 1);
				}

				if (mFileNames != null && mFileNames.length() > 0
						&& mFileNames.charAt(mFileNames.length() - 1) == ',') {
					mFileNames = mFileNames.substring(0, mFileNames.length() - 1);
				}

				if (mSectorID != null && mSectorID.length() > 0
						&& mSectorID.charAt(mSectorID.length() - 1) == ',') {
					mSectorID = mSectorID.substring(0, mSectorID.length() - 1);
				}

				try {
					// Writes RequestData with the elements User, ContactID, SectorID, FileName,
					// Subject and Content. The serializer escapes text, so the HTML in Content is
					// sent as escaped text inside the element.
					XmlSerializer xmlSerializer = Xml.newSerializer();
					mwriter = new StringWriter();
					xmlSerializer.setOutput(mwriter);
					xmlSerializer.startTag("", "RequestData");
					xmlSerializer.startTag("", "User");
					// The User element joins the user name, password and domain with "|".
					xmlSerializer.text(mApp.getUserName()
							+ "|"
							+ mApp.getPassword()
							+ "|"
							+ mApp.getmDomain());
					xmlSerializer.endTag("", "User");
					xmlSerializer.startTag("", "ContactID");
					xmlSerializer.text(mContactID);
					xmlSerializer.endTag("", "ContactID");
					xmlSerializer.startTag("", "SectorID");
					xmlSerializer.text(mSectorID);
					xmlSerializer.endTag("", "SectorID");
					xmlSerializer.startTag("", "FileName");
					xmlSerializer.text(mFileNames);
					xmlSerializer.endTag("", "FileName");
					xmlSerializer.startTag("", "Subject");
					xmlSerializer.text(mSubject);
					xmlSerializer.endTag("", "Subject");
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

		/* post method after retrieving the data */
		@Override
		protected void onPostExecute(String result) {

			// All handling, including the toasts and navigation, runs only if the dialog is still
			// showing when the task finishes.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				String lServerResponse = "";
				if (result != null && result.length() > 0) {
					// Takes the text between the first '>' and the next '<': for "<string>Sent
					// Successfully</string>" parts[1] is "Sent Successfully</string", which gives
					// "Sent Successfully".
					String[] parts = result.split(">");
					if (parts[1] != null && parts[1].length() > 0) {
						String[] partsAgain = parts[1].split("<");
						if (partsAgain[0] != null && partsAgain[0].length() > 0) {
							lServerResponse = partsAgain[0];
						}
					}
				}
				// Success requires both a 200 status and the exact text "Sent Successfully"
				// (compared without case); otherwise the failure toast is shown and the screen
				// stays.
				if (mText != null && mText.length() > 0 && lServerResponse != null
						&& lServerResponse.length() > 0
						&& lServerResponse.equalsIgnoreCase("Sent Successfully")) {
					Toast.makeText(context, mText, Toast.LENGTH_SHORT)
							.show();

					getActivity().getSupportFragmentManager().popBackStack();
				} else {
					Toast.makeText(context,
							"Failure in sending email, please try again!",
							Toast.LENGTH_LONG).show();
				}
				if (result != null && result.length() > 0) {

				}
			}
		}
	}

	/*
	 * Create AsynktaskForAutoComplete and get contacts from server and fill
	 * in to autoComplete text view
	 */

	public class AsyntaskForAutoComplete extends
			AsyncTask<String, String, String> {
		/* On preexecute method */
		@Override
		protected void onPreExecute() {

		}

		/* background process */
		@Override
		protected String doInBackground(String... params) {

			// Fetches suggestions for mSearch from the "v1" endpoint and fills
			// mAutoCompleteModelList in the background; onPostExecute then attaches them to the
			// field.
			try {
				// Only spaces are turned into "%20"; other characters go into the query string as
				// typed.
				mSearch = mSearch.trim();
				if (mSearch != null && mSearch.length() > 0
						&& mSearch.contains(" ")) {
					mSearch = mSearch.replaceAll(" ", "%20");
				}
				if (mApp != null) {
					// The user name, password and domain are passed as query parameters on every
					// suggestion request.
					final URL json = new URL(Constants.sURL
							+ "GetAutoCompleteData?KeyWord="
							+ mSearch.trim() + "&UserName="
							+ mApp.getUserName() + "&Pwd="
							+ mApp.getPassword() + "&Domain="
							+ mApp.getmDomain());
					String line = Utility.getHttpURLV1(json, getActivity());
					parseandSetJSON(line);
				}

			} catch (Exception e) {

			}

			return null;
		}

		/* parse the data */
		private void parseandSetJSON(String line) {
			try {
				// Failures are swallowed, which leaves the empty list set by the text watcher so
				// onPostExecute clears the suggestions.
				final JSONObject lJsonResponse = new JSONObject(line);
				if (lJsonResponse != null) {
					// Suggestions are read from the GetAutoCompleteDataResult array; an absent or
					// empty array leaves the list as it was.
					JSONArray lJSONAutoComplete = lJsonResponse
							.optJSONArray("GetAutoCompleteDataResult");
					if (lJSONAutoComplete != null
							&& lJSONAutoComplete.length() > 0) {
						// Both maps are keyed by title, so two suggestions with the same title
						// keep only the later ID and type.
						mAutoHashMap = new HashMap<String, String>();
						mTypeHashMap = new HashMap<String, String>();
						mAutoCompleteModelList = new ArrayList<AutoComplete_Email_Model>();
						for (int i = 0; i < lJSONAutoComplete.length(); i++) {
							mAutoCompleteModel = new AutoComplete_Email_Model();
							JSONObject lJSONObj = lJSONAutoComplete
									.optJSONObject(i);
							if (lJSONObj != null) {
								mAutoCompleteModel.setCompanyId(lJSONObj
										.optString("CompanyId"));
								mAutoCompleteModel.setCompanyName(lJSONObj
										.optString("CompanyName"));
								mAutoCompleteModel.setContactCount(lJSONObj
										.optString("ContactCount"));
								mAutoCompleteModel.setEmail(lJSONObj
										.optString("Email"));
								mAutoCompleteModel.setID(lJSONObj
										.optString("ID"));
								mAutoCompleteModel.setTitle(lJSONObj
										.optString("Title"));
								mAutoCompleteModel.setType(lJSONObj
										.optString("Type"));
								mAutoHashMap.put(lJSONObj.optString("Title"),
										lJSONObj.optString("ID"));
								mTypeHashMap.put(lJSONObj.optString("Title"),
										lJSONObj.optString("Type"));
							}
							// An entry that is not a JSON object still adds an empty model, which
							// keeps positions in the list matching the JSON array.
							mAutoCompleteModelList.add(mAutoCompleteModel);
						}
					}
				}
			} catch (Exception e) {

			}

		}

		/* post execute is used to update the view after retreving the data */
		@Override
		protected void onPostExecute(String result) {
			// The task returns early when the fragment is no longer attached, since the adapter
			// needs the activity.
			if (getActivity() == null) return;
			// The adapter is only replaced while the field still has text; with no results an
			// empty adapter removes the old suggestions.
			if (mAutoCompleteModelList != null
					&& mAutoCompleteModelList.size() > 0) {
				if (autoCompleteTv != null
						&& autoCompleteTv.getText() != null
						&& autoCompleteTv.getText().toString().length() > 0) {
					// A threshold of 2 matches the watcher's two-character minimum before
					// suggestions appear.
					autoCompleteTv.setThreshold(2);
					adapter = new AutoComplete_Adapter(getActivity(),
							R.layout.send_email_fragment, R.id.nameText,
							mAutoCompleteModelList);
					autoCompleteTv.setAdapter(adapter);
				}
			} else {
				mAutoCompleteModelList = new ArrayList<AutoComplete_Email_Model>();
				adapter = new AutoComplete_Adapter(getActivity(),
						R.layout.send_email_fragment, R.id.nameText,
						mAutoCompleteModelList);
				autoCompleteTv.setAdapter(adapter);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/* get information from server into async task and send to server */
	private class AsynClassForEmailForBigVersion extends
			AsyncTask<String, Integer, String> {

		/**
		 * Posts the newer-API email request with token headers; on success it leaves the screen,
		 * and on an expired session it clears stored login data and opens the login screen.
		 */
		ProgressDialog mDialog = new ProgressDialog(getContext());
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		/* on preexecute method */
		@Override
		protected void onPreExecute() {
			mDialog.setMessage("Please wait.");
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		/* backgroud process to get input from server */
		@Override
		protected String doInBackground(String... params) {

			// The credentials are read from the application context here, before GenerateXml and
			// the headers use them.
			SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
					.getApplicationContext();
			if (lApp != null) {
				mUserID = lApp.getUserID_BigVersion();
				mDomain = lApp.getDomainBigVersion();
				mToken = lApp.getToken();
			}

			GenerateXml();
			final String data = mwriter.toString();
			String lResult;

			try {
				// The URL is the base URL, then Constants.sVersionNumber, then
				// "/SendEmailfromMenuV2/New".
				URL url = new URL(Constants.sURL
						+ Constants.sVersionNumber
						+ "/SendEmailfromMenuV2/New");
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setUseCaches(false);
				String baseAuthStr = mToken;
				// The token and user ID go in custom headers rather than in the request body.
				urlConnection.addRequestProperty("Token", baseAuthStr);
				urlConnection.addRequestProperty("UserID", mUserID);
				urlConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded;charset=UTF-8");
				urlConnection.setRequestProperty("Accept", "application/json");
				urlConnection.setReadTimeout(30000);

				urlConnection.setConnectTimeout(300000);
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);

				OutputStream output = new BufferedOutputStream(
						urlConnection.getOutputStream());
				output.write(data.getBytes());
				output.flush();

				// An error status makes getInputStream throw IOException, which returns null;
				// onPostExecute then fails to parse and shows no toast.
				int responseCode = urlConnection.getResponseCode();
				InputStream inputStream = urlConnection.getInputStream();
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

				lResult = JsonResponse;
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
					} catch (IOException e) {
					}
				}
			}

		}

		/* this methode is used to generate xml from model class */
		public String GenerateXml() {
			// Builds the same request as the "v1" version, but User holds the newer user name and
			// domain without a password, and a NotificationTo element is added.
			String lCurrentDate = "";
			Date myDate = new Date();
			SimpleDateFormat formatDate = new SimpleDateFormat(
					"yyyy_MM_dd_hh_mm_ss");
			lCurrentDate = formatDate.format(myDate);

			if (mApp != null) {

				if (mContactID != null && mContactID.length() > 0
						&& mContactID.charAt(mContactID.length() - 1) == ',') {
					mContactID = mContactID.substring(0,
							mContactID.length() - 1);
				}

				if (mFileNames != null && mFileNames.length() > 0
						&& mFileNames.charAt(mFileNames.length() - 1) == ',') {
					mFileNames = mFileNames.substring(0, mFileNames.length() - 1);
				}

				if (mSectorID != null && mSectorID.length() > 0
						&& mSectorID.charAt(mSectorID.length() - 1) == ',') {
					mSectorID = mSectorID.substring(0, mSectorID.length() - 1);
				}

				try {
					XmlSerializer xmlSerializer = Xml.newSerializer();
					mwriter = new StringWriter();
					xmlSerializer.setOutput(mwriter);
					xmlSerializer.startTag("", "RequestData");
					xmlSerializer.startTag("", "User");
					xmlSerializer.text(mApp.getUserNameBigVersion() + "|"
							+ mDomain);
					xmlSerializer.endTag("", "User");
					xmlSerializer.startTag("", "ContactID");
					xmlSerializer.text(mContactID);
					xmlSerializer.endTag("", "ContactID");
					xmlSerializer.startTag("", "SectorID");
					xmlSerializer.text(mSectorID);
					xmlSerializer.endTag("", "SectorID");

					xmlSerializer.startTag("", "FileName");
					xmlSerializer.text(mFileNames);
					xmlSerializer.endTag("", "FileName");

					// Example: "Ann, Sales (Group), " is trimmed and loses its last character,
					// giving "Ann, Sales (Group)", which splits into "Ann" and " Sales (Group)".
					// Each trimmed name is looked up in mUserHashMap, e.g. to "15" and "42^group",
					// and the result "15,42^group," loses its final comma.
					String[] lNotificationParts = null;
					String lNotificationID = "";
					if (mSendNotificationsNames != null
							&& mSendNotificationsNames.getText().toString()
									.length() > 0) {
						String lNotificationName = mSendNotificationsNames
								.getText().toString();

						if (lNotificationName != null
								&& lNotificationName.length() > 0) {
							lNotificationName = lNotificationName.trim();
							lNotificationParts = lNotificationName.substring(0,
									lNotificationName.length() - 1).split(",");
						}

						if (lNotificationParts != null
								&& lNotificationParts.length > 0) {
							for (int i = 0; i < lNotificationParts.length; i++) {
								// With no user map, no IDs are collected and NotificationTo is
								// written empty.
								if (mUserHashMap != null) {
									String ID = mUserHashMap
											.get(lNotificationParts[i].trim());
									lNotificationID = lNotificationID + ID + ",";
								}
							}
						}
					}

					if (lNotificationID != null && lNotificationID.length() > 0) {
						lNotificationID = lNotificationID.substring(0,
								lNotificationID.length() - 1);
					}

					xmlSerializer.startTag("", "NotificationTo");
					xmlSerializer.text(lNotificationID);
					xmlSerializer.endTag("", "NotificationTo");

					xmlSerializer.startTag("", "Subject");
					xmlSerializer.text(mSubject);
					xmlSerializer.endTag("", "Subject");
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

		/* post method after retrieving the data */
		@Override
		protected void onPostExecute(String result) {
			// The reply is read as JSON with Status, Message and StatusCode; a null or non-JSON
			// result throws into the catch, so no toast is shown.
			String lStatus = null;
			String lMessage = null;
			String lStatusCode = null;
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			try {
				final JSONObject lJsonResponse = new JSONObject(result);
				if (lJsonResponse != null) {
					lStatus = lJsonResponse.optString("Status");
					lMessage = lJsonResponse.optString("Message");
					lStatusCode = lJsonResponse.optString("StatusCode");
					final JSONArray lDataArray = lJsonResponse
							.optJSONArray("Data");
					if (lDataArray != null) {
						final String lDataResult = lDataArray.getString(0);
					}
					// The toast depends on Status alone; leaving the screen below also requires
					// StatusCode "0".
					if (!TextUtils.isEmpty(lStatus)) {
						if (lStatus.equalsIgnoreCase("Success")) {

							Toast.makeText(getActivity(),
									"Email sent successfully",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getActivity(),
									"Failure in sending email, please try again!",
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getActivity(),
								"Failure in sending email, please try again!",
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
			}
			// Status "Failed" with StatusCode "100" is handled as an expired session: the server
			// message is shown, stored token data is deleted and the login screen is opened.
			if (lStatus != null && lStatus.length() > 0
					&& lStatus.equalsIgnoreCase("Success")
					&& lStatusCode != null && lStatusCode.length() > 0
					&& lStatusCode.equalsIgnoreCase("0")) {
				getActivity().getSupportFragmentManager().popBackStack();
			} else if (lStatus != null && lStatus.length() > 0
					&& lMessage != null && lMessage.length() > 0
					&& lStatus.equalsIgnoreCase("Failed")
					&& lStatusCode.equalsIgnoreCase("100")) {
				Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG)
						.show();

				DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
				try {
					dbAdapter.open();
					dbAdapter.deleteTokenInfo();
					dbAdapter.deleteBigVersionInfo();
				} catch (SQLException e) {

				} finally {
					dbAdapter.close();
				}
				// overridePendingTransition(0, 0) switches to the login screen without an
				// animation.
				final Intent i = new Intent(getActivity(), LoginMain.class);
				startActivity(i);
				getActivity().overridePendingTransition(0, 0);
			}
		}
	}

	/* uploads an attachment to the server and starts the next one */
	private class AsynClassForPostForBigVersion extends
			AsyncTask<String, Integer, String> {
		/**
		 * Uploads one attachment for the newer API and, on success, starts the next one, or the
		 * email request once the last upload has set mLastAttachmentFlag.
		 */
		ProgressDialog mDialog = new ProgressDialog(getContext());
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		/* on preexecute of asynctask */
		@Override
		protected void onPreExecute() {
			mDialog.setMessage("Please wait.");
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		/* backgroud process to get input from server */
		@Override
		protected String doInBackground(String... params) {
			// The credentials come from mApp here, while the other newer-API tasks read them from
			// the application context.
			if (mApp != null) {
				mUserID = mApp.getUserID_BigVersion();
				mDomain = mApp.getDomainBigVersion();
				mToken = mApp.getToken();
			}
			String lResult = null;
			String lFilePath = params[0];
			String lFileName = params[1];
			String lFileType = params[2];
			String lUploadCount = params[3];

			try {
				if (lFileName.contains(".jpg") || lFileName.contains(".png")
						|| lFileName.contains(".gif")) {
					Bitmap bm = BitmapFactory.decodeFile(lFilePath);
					// A file that cannot be decoded as a bitmap ends the task with null, which
					// onPostExecute reports through the catch toast.
					if (bm == null)
						return null;
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// Images are recompressed as JPEG at quality 50 in this version, against 75 in
					// the "v1" upload.
					bm.compress(Bitmap.CompressFormat.JPEG, 50, bos);
					if (lFileName != null
							&& lFileName.length() > 0
							&& lFileName
									.charAt(lFileName.length() - 1) == ',') {
						lFileName = lFileName.substring(0,
								lFileName.length() - 1);
					}
					// The path is /SendEmailAttachmentToinnerV2/name/size after the version
					// prefix, with the token and user ID sent as headers.
					URL url = new URL(Constants.sURL
							+ Constants.sVersionNumber + "/SendEmailAttachmentToinnerV2/" + lFileName + "/"
							+ bos.size());
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setUseCaches(false);
					String baseAuthStr = mToken;
					urlConnection.addRequestProperty("Token", baseAuthStr);
					urlConnection.addRequestProperty("UserID", mUserID);
					urlConnection.setReadTimeout(600000);
					urlConnection.setConnectTimeout(600000);
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);
					OutputStream output = new BufferedOutputStream(
							urlConnection.getOutputStream());
					output.write(bos.toByteArray());

					output.flush();

					// The status code is only printed; an error status still makes getInputStream
					// throw IOException, which returns null.
					int responseCode = urlConnection.getResponseCode();
					System.out.println(responseCode);
					InputStream inputStream = urlConnection.getInputStream();
					StringBuffer buffer = new StringBuffer();

					if (inputStream == null) {
						// Nothing to do.
						return null;
					}
					reader = new BufferedReader(new InputStreamReader(
							inputStream));

					String inputLine;

					while ((inputLine = reader.readLine()) != null)
						buffer.append(inputLine + "\n");
					if (buffer.length() == 0) {
						return null;
					}
					JsonResponse = buffer.toString();
					System.out.print(JsonResponse);

					// As in the "v1" upload, the index from the fourth parameter sets the last
					// flag when it equals uriList.size() - 1.
					int upload_count = Integer.parseInt(lUploadCount);
					if (upload_count == uriList.size() - 1) {
						mLastAttachmentFlag = true;
					}

					lResult = JsonResponse;
				} else {
					byte[] data = pdfToByte(lFilePath);
					if (lFileName != null
							&& lFileName.length() > 0
							&& lFileName
									.charAt(lFileName.length() - 1) == ',') {
						lFileName = lFileName.substring(0,
								lFileName.length() - 1);
					}
					// The null check on data comes after its use in the file-name step, so only
					// the URL building is protected by it.
					if (data == null)
						return null;
					URL url = new URL(Constants.sURL
							+ Constants.sVersionNumber
							+ "/SendEmailAttachmentToinnerV2/" + lFileName + "/"
							+ data.length);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setUseCaches(false);
					String baseAuthStr = mToken;
					urlConnection.addRequestProperty("Token", baseAuthStr);
					urlConnection.addRequestProperty("UserID", mUserID);
					urlConnection.setReadTimeout(600000);
					urlConnection.setConnectTimeout(600000);
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);
					OutputStream output = new BufferedOutputStream(
							urlConnection.getOutputStream());
					output.write(data);
					output.flush();

					int responseCode = urlConnection.getResponseCode();
					System.out.println(responseCode);
					InputStream inputStream = urlConnection.getInputStream();
					StringBuffer buffer = new StringBuffer();

					if (inputStream == null) {
						// Nothing to do.
						return null;
					}
					reader = new BufferedReader(new InputStreamReader(
							inputStream));

					String inputLine;

					while ((inputLine = reader.readLine()) != null)
						buffer.append(inputLine + "\n");
					if (buffer.length() == 0) {
						return null;
					}
					JsonResponse = buffer.toString();
					System.out.print(JsonResponse);

					int upload_count = Integer.parseInt(lUploadCount);
					if (upload_count == uriList.size() - 1) {
						mLastAttachmentFlag = true;
					}

					lResult = JsonResponse;
				}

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
			return lResult;

		}

		/* after retrieving the data update view */
		@Override
		protected void onPostExecute(String result) {
			System.out.print(result);
			// Handles the reply to one upload: on Status "Success" with StatusCode "0", the count
			// goes up and the next upload, if any, is started.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			try {
				final JSONObject lJsonResponse = new JSONObject(result);
				if (lJsonResponse != null) {
					final String lStatus = lJsonResponse.optString("Status");
					final String lMessage = lJsonResponse.optString("Message");
					final String lStatusCode = lJsonResponse
							.optString("StatusCode");
					final JSONArray lDataArray = lJsonResponse
							.optJSONArray("Data");
					if (lDataArray != null) {
						final String lDataResult = lDataArray.getString(0);
					}
					// Any other status, or a missing status or code, shows the server's Message
					// and stops the chain.
					if (!TextUtils.isEmpty(lStatus)
							&& !TextUtils.isEmpty(lStatusCode)) {
						if (lStatus.equalsIgnoreCase("Success")
								&& lStatusCode.equalsIgnoreCase("0")) {
							// Example with two files: the send button starts index 0; its success
							// gives uploadCount 1, which starts index 1 with the flag still false.
							// Index 1 sets the flag in the background, and its success gives
							// uploadCount 2, so no upload follows and the email is posted.
							uploadCount++;
							if (uploadCount < uriList.size()) {
								// The loop starts from uploadCount and stops after it launches one
								// upload; when offline it launches nothing and goes through the
								// remaining indices without effect.
								for (int z = uploadCount; z < uriList.size(); z++) {
									String Path, FileName, FileType;
									try {
										Path = mFinalDocumentUpload.get(z)
												.getSelectedPath();
										FileName = mFinalDocumentUpload.get(z)
												.getFileName();
										FileType = mFinalDocumentUpload.get(z)
												.getFileType();
										try {
											/* for image file */
											if (FileName.contains(".jpg")
													|| FileName.contains(".png")
													|| FileName.contains(".gif")) {
												if (Utility
														.isConnectingToInternet(mainContext)) {
													if (Constants.sVersionNumber
															.equalsIgnoreCase("v1")) {
														AsynClassForPost lAsynClassForPost = new AsynClassForPost();
														lAsynClassForPost
																.execute(new String[] {
																		Path,
																		FileName,
																		FileType,
																		String.valueOf(z) });
													} else {
														new AsynClassForPostForBigVersion()
																.execute(new String[] {
																		Path,
																		FileName,
																		FileType,
																		String.valueOf(z) });
													}
													// Breaking here keeps the uploads strictly one after
													// another, with each started from the previous one's
													// callback.
													break;
												}
												/* for pdf file */
											} else {
												if (Utility
														.isConnectingToInternet(mainContext)) {
													if (Constants.sVersionNumber
															.equalsIgnoreCase("v1")) {
														AsynClassForPost lAsynClassForPost = new AsynClassForPost();
														lAsynClassForPost
																.execute(new String[] {
																		Path,
																		FileName,
																		FileType,
																		String.valueOf(z) });
													} else {
														new AsynClassForPostForBigVersion()
																.execute(new String[] {
																		Path,
																		FileName,
																		FileType,
																		String.valueOf(z) });
													}
													break;
												}
											}
										} catch (Exception e) {

										}
									} catch (Exception e) {

									}

								}
							}

							// The email task is started only after the upload that set the flag,
							// and is chosen by mVersionCheck.
							if (mLastAttachmentFlag == true) {
								if (Utility.isConnectingToInternet(mainContext)) {
									if (mVersionCheck
											.equalsIgnoreCase("v1")) {
										new AsynClassForEmail()
												.execute(new String[] { });
									} else {
										new AsynClassForEmailForBigVersion()
												.execute(new String[] { });
									}
								}
							}
						} else {
							Utility.showToast(lMessage, mainContext);
						}
					} else {
						Utility.showToast(lMessage, mainContext);
					}
				}
			} catch (Exception e) {
				// Parse failures, including the null returned after a network error, end here with
				// a generic toast.
				Utility.showToast(
						"Something went wrong! Please try again.", mainContext);
			}
		}

	}

	/* get information from server into async task and send to server */
	private class AsynClassForLogActivityForBigVersion extends
			AsyncTask<String, String, String> {
		/**
		 * Loads the user list for notifications from BindActivityTypeV2, then always starts the
		 * groups loader. It shows the fragment's shared mDialog, which the next tasks in the chain
		 * dismiss.
		 */
		String lStatus = "", lMessage = "", lStatusCode = "";
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		/* preexecute method */
		@Override
		protected void onPreExecute() {
			// This uses the fragment-level mDialog instead of one owned by the task; the groups or
			// default-users task dismisses it once its own request has finished.
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		/* background process */
		@Override
		protected String doInBackground(String... params) {
			// Exceptions are swallowed, and a null result then skips parsing but still starts the
			// next loader.
			try {
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
						.getApplicationContext();
				if (lApp != null) {
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}
				final URL json = new URL(Constants.sURL
						+ Constants.sVersionNumber + "/BindActivityTypeV2/"
						+ lApp.getUserID_BigVersion());
				// Utility.getHttpURLV2 is given the token and user ID along with the URL.
				String line = Utility.getHttpURLV2(json, mToken, mUserID,
						mainContext);
				if (line != null && line.length() > 0) {
					JsonResponse = line;
				}
			} catch (Exception e) {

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

		/* post execute is used to update the UI after getting data from server */
		@Override
		protected void onPostExecute(String result) {
			// The task returns early when the fragment is detached, which also stops the rest of
			// the loader chain.
			if (getActivity() == null) return;

			if (result != null && result.length() > 0) {
				// Utility.parseJSON returns a comma-joined string read here as status code, status
				// and message, in that order.
				String[] parts = Utility.parseJSON(result).split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}
			if (result != null && result.length() > 0) {
				String[] parts = Utility.parseJSON(result).split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}
			// Status "Failed" with StatusCode "100" clears the stored token data and opens the
			// login screen, as in the email task.
			if (((lStatus != null && lStatus.length() > 0) || (lStatusCode != null
					&& lStatusCode.length() > 0 && lMessage != null && lMessage
					.length() > 0))
					&& lStatus.equalsIgnoreCase("Failed")
					&& lStatusCode.equalsIgnoreCase("100")) {
				Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG)
						.show();

				DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
				try {
					dbAdapter.open();
					dbAdapter.deleteTokenInfo();
					dbAdapter.deleteBigVersionInfo();
				} catch (SQLException e) {

				} finally {
					dbAdapter.close();
				}
				final Intent i = new Intent(getActivity(), LoginMain.class);
				startActivity(i);
				getActivity().overridePendingTransition(0, 0);
			}
			// Users are parsed only for StatusCode "0", but the groups loader is started whatever
			// the result.
			if (result != null && result.length() > 0
					&& lStatusCode.equalsIgnoreCase("0")) {
				parseAndSet(result);
			}
			new AsynClassForLogActivityGroupsForBigVersion()
					.execute(new String[] { "" });
		}

		/* parse data and set into fields */
		private void parseAndSet(String result) {
			try {
				final JSONObject lJsonResponse = new JSONObject(result);
				if (lJsonResponse != null) {
					lStatus = lJsonResponse.optString("Status");
					lMessage = lJsonResponse.optString("Message");
					// Each object in Data may carry an lstUser array; each such array replaces the
					// list, the array and the user map, so the last one wins.
					final JSONArray lJSONLine = lJsonResponse
							.optJSONArray("Data");
					if (lJSONLine != null) {
						for (int j = 0; j < lJSONLine.length(); j++) {
							final JSONObject lJSONObj = lJSONLine
									.optJSONObject(j);
							if (lJSONObj != null) {
								final JSONArray lJSONUserArr = lJSONObj
										.optJSONArray("lstUser");
								if (lJSONUserArr != null) {
									// The titles array has one extra slot so index 0 can stay
									// empty, with user i stored at i + 1.
									mUsersArray = new String[lJSONUserArr
											.length() + 1];
									mUserHashMap = new HashMap<String, String>();
									mUsersArray[0] = "";
									mUsers_LogActivity_Model_List = new ArrayList<Users_LogActivity_Model>();
									for (int i = 0; i < lJSONUserArr.length(); i++) {
										final JSONObject lUserObject = lJSONUserArr
												.optJSONObject(i);
										if (lUserObject != null) {
											mUsers_LogActivity_Model = new Users_LogActivity_Model();
											mUsers_LogActivity_Model
													.setID(lUserObject
															.optString("ID"));
											mUsers_LogActivity_Model
													.setTitle(lUserObject
															.optString("Title"));
											// The title is the key and the ID the value, which is
											// the mapping GenerateXml uses to turn chosen names
											// back into IDs.
											mUserHashMap.put(
													lUserObject
															.optString("Title"),
													lUserObject.optString("ID"));
											mUsersArray[i + 1] = lUserObject
													.optString("Title");
										}
										mUsers_LogActivity_Model_List
												.add(mUsers_LogActivity_Model);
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

	/* get information from server into async task and send to server */
	private class AsynClassForLogActivityGroupsForBigVersion extends
			AsyncTask<String, String, String> {
		/**
		 * Appends groups from getAllGroupsV2 to the notification list, then always starts the
		 * default-selection loader.
		 */
		String lStatus = "", lMessage = "", lStatusCode = "";
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		/* preexecute method */
		@Override
		protected void onPreExecute() {

		}

		/* background process */
		@Override
		protected String doInBackground(String... params) {
			try {
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
						.getApplicationContext();
				if (lApp != null) {
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}
				final URL json = new URL(Constants.sURL
						+ Constants.sVersionNumber + "/getAllGroupsV2/"
						+ lApp.getUserID_BigVersion());
				String line = Utility.getHttpURLV2(json, mToken, mUserID,
						mainContext);
				if (line != null && line.length() > 0) {
					JsonResponse = line;
				}
			} catch (Exception e) {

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

		/* post execute is used to update the UI after getting data from server */
		@Override
		protected void onPostExecute(String result) {
			// Dismisses the shared dialog shown by the user loader before anything else runs.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (getActivity() == null) return;
			if (result != null && result.length() > 0) {
				String[] parts = Utility.parseJSON(result).split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}
			if (result != null && result.length() > 0) {
				String[] parts = Utility.parseJSON(result).split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}
			if (((lStatus != null && lStatus.length() > 0) || (lStatusCode != null
					&& lStatusCode.length() > 0 && lMessage != null && lMessage
					.length() > 0))
					&& lStatus.equalsIgnoreCase("Failed")
					&& lStatusCode.equalsIgnoreCase("100")) {
				Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG)
						.show();

				DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
				try {
					dbAdapter.open();
					dbAdapter.deleteTokenInfo();
					dbAdapter.deleteBigVersionInfo();
				} catch (SQLException e) {

				} finally {
					dbAdapter.close();
				}
				final Intent i = new Intent(getActivity(), LoginMain.class);
				startActivity(i);
				getActivity().overridePendingTransition(0, 0);
			}
			if (result != null && result.length() > 0
					&& lStatusCode.equalsIgnoreCase("0")) {
				parseAndSet(result);
			}
			// The default-selection loader runs last, so group entries are already in the list
			// when defaults are matched.
			new AsynClassForDefaultUsersGroupsForBigVersion()
					.execute(new String[] { "" });
		}

		/* parse data and set into fields */
		private void parseAndSet(String result) {
			try {
				if (!TextUtils.isEmpty(result)) {
					final JSONObject lJSONObj = new JSONObject(result);
					if (lJSONObj != null) {
						// getJSONArray throws when Data is missing, and the catch then leaves the
						// list with users only.
						final JSONArray lJSONArr = lJSONObj.getJSONArray("Data");
						if (lJSONArr != null) {
							// The user map is created here if the user loader did not create one,
							// so group names can still be resolved.
							if (mUserHashMap == null)
								mUserHashMap = new HashMap<String, String>();
							for (int i = 0; i < lJSONArr.length(); i++) {
								final JSONObject lJSONObjData = lJSONArr
										.getJSONObject(i);
								if (lJSONObjData != null) {
									if (mUsers_LogActivity_Model_List != null
											&& mUsers_LogActivity_Model_List
													.size() > 0) {
										mUsers_LogActivity_Model = new Users_LogActivity_Model();
										// Group entries are told apart by their values: "Sales"
										// with Value "42" becomes title "Sales (Group)" and ID
										// "42^group".
										mUsers_LogActivity_Model
												.setID(lJSONObjData
														.optString("Value")
														+ "^group");
										mUsers_LogActivity_Model
												.setTitle(lJSONObjData
														.optString("Name")
														+ " (Group)");
										mUserHashMap
												.put(lJSONObjData
														.optString("Name")
														+ " (Group)",
														lJSONObjData
																.optString("Value")
																+ "^group");
										if (mUsersArray != null
												&& i + 1 < mUsersArray.length)
											mUsersArray[i + 1] = lJSONObjData
													.optString("Name") + " (Group)";
									} else {
										// With no users loaded, a new list is started, so the
										// dialog can show groups alone.
										mUsers_LogActivity_Model_List = new ArrayList<Users_LogActivity_Model>();
										mUsers_LogActivity_Model = new Users_LogActivity_Model();
										mUsers_LogActivity_Model
												.setID(lJSONObjData
														.optString("Value")
														+ "^group");
										mUsers_LogActivity_Model
												.setTitle(lJSONObjData
														.optString("Name")
														+ " (Group)");
										mUserHashMap
												.put(lJSONObjData
														.optString("Name")
														+ " (Group)",
														lJSONObjData
																.optString("Value")
																+ "^group");
										if (mUsersArray != null
												&& i + 1 < mUsersArray.length)
											mUsersArray[i + 1] = lJSONObjData
													.optString("Name") + " (Group)";
									}
								}
								// Each group model is added after the branch, so both branches
								// append to the list.
								mUsers_LogActivity_Model_List
										.add(mUsers_LogActivity_Model);
							}
						}
					}
				}

			} catch (Exception e) {

			}
		}
	}

	/* get information from server into async task and send to server */
	private class AsynClassForDefaultUsersGroupsForBigVersion extends
			AsyncTask<String, String, String> {
		/**
		 * Fetches the default recipients for the "email" screen and marks the matching
		 * notification entries as selected, adding their titles to the names line.
		 */
		String lStatus = "", lMessage = "", lStatusCode = "";
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		/* preexecute method */
		@Override
		protected void onPreExecute() {

		}

		/* background process */
		@Override
		protected String doInBackground(String... params) {
			try {
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
						.getApplicationContext();
				if (lApp != null) {
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}
				// The path ends with the user ID and "/email", which selects the defaults for this
				// screen.
				final URL json = new URL(
						Constants.sURL
								+ Constants.sVersionNumber
								+ "/getDefaultUsersGroupsByScreenV2/"
								+ lApp.getUserID_BigVersion() + "/email");
				String line = Utility.getHttpURLV2(json, mToken, mUserID,
						mainContext);
				if (line != null && line.length() > 0) {
					JsonResponse = line;
				}
			} catch (Exception e) {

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

		/* post execute is used to update the UI after getting data from server */
		@Override
		protected void onPostExecute(String result) {
			// Dismisses the shared dialog again; it is a no-op if the groups loader already closed
			// it.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (getActivity() == null) return;
			if (result != null && result.length() > 0) {
				String[] parts = Utility.parseJSON(result).split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}
			if (result != null && result.length() > 0) {
				String[] parts = Utility.parseJSON(result).split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}
			if (((lStatus != null && lStatus.length() > 0) || (lStatusCode != null
					&& lStatusCode.length() > 0 && lMessage != null && lMessage
					.length() > 0))
					&& lStatus.equalsIgnoreCase("Failed")
					&& lStatusCode.equalsIgnoreCase("100")) {
				Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG)
						.show();

				DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
				try {
					dbAdapter.open();
					dbAdapter.deleteTokenInfo();
					dbAdapter.deleteBigVersionInfo();
				} catch (SQLException e) {

				} finally {
					dbAdapter.close();
				}
				final Intent i = new Intent(getActivity(), LoginMain.class);
				startActivity(i);
				getActivity().overridePendingTransition(0, 0);
			}
			if (result != null && result.length() > 0
					&& lStatusCode.equalsIgnoreCase("0")) {
				parseAndSet(result);
			}
		}

		/* parse data and set into fields */
		private void parseAndSet(String result) {
			try {
				if (!TextUtils.isEmpty(result)) {
					// Only the Value of each Data object is collected, to be matched against model
					// IDs.
					ArrayList<String> lDefaultUserIDs = null;
					final JSONObject lJSONObj = new JSONObject(result);
					if (lJSONObj != null) {
						final JSONArray lJSONArr = lJSONObj.getJSONArray("Data");
						lDefaultUserIDs = new ArrayList<String>();
						if (lJSONArr != null) {
							for (int i = 0; i < lJSONArr.length(); i++) {
								final JSONObject lJSONObjData = lJSONArr
										.getJSONObject(i);
								if (lJSONObjData != null) {
									lDefaultUserIDs.add(lJSONObjData
											.optString("Value"));
								}
							}
						}
					}
					if (mUsers_LogActivity_Model_List != null
							&& mUsers_LogActivity_Model_List.size() > 0) {
						// Matching ignores case and compares each default Value with the model
						// IDs, which for groups end in "^group".
						for (int j = 0; j < lDefaultUserIDs.size(); j++) {
							String lDefaultID = lDefaultUserIDs.get(j);
							for (int i = 0; i < mUsers_LogActivity_Model_List
									.size(); i++) {
								String lUserID = mUsers_LogActivity_Model_List
										.get(i).getID();
								if (lDefaultID.equalsIgnoreCase(lUserID)) {
									mUsers_LogActivity_Model_List.get(i)
											.setmIsSelected(true);
								}
							}
						}

						// Selected titles are appended to the names line without clearing it, each
						// followed by ", ", in the same format the OK button writes.
						if (mUsers_LogActivity_Model_List != null
								&& mUsers_LogActivity_Model_List.size() > 0) {
							for (int i = 0; i < mUsers_LogActivity_Model_List
									.size(); i++) {
								if (mUsers_LogActivity_Model_List.get(i)
										.ismIsSelected()) {
									mSendNotificationsNames
											.append(mUsers_LogActivity_Model_List
													.get(i).getTitle());
									mSendNotificationsNames.append(", ");
								}
							}
						}
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/* get information from server into async task and send to server */
	private class AsyntaskForAutoCompleteForBigVersion extends
			AsyncTask<String, String, String> {
		/**
		 * Fetches suggestions from the newer API's GetAutoCompleteDataV2 endpoint, checks for an
		 * expired session, and then refreshes the suggestion adapter as the "v1" task does.
		 */
		String lStatus = "", lMessage = "", lStatusCode = "";
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		/* preexecute method */
		@Override
		protected void onPreExecute() {

		}

		/* background process */
		@Override
		protected String doInBackground(String... params) {
			try {
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
						.getApplicationContext();
				if (lApp != null) {
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}
				// Uri.encode escapes the query for use as a path segment, so spaces and other
				// reserved characters are sent percent-encoded.
				mSearch = mSearch.trim();
				// The URL path holds the encoded search text and then the user ID.
				final URL json = new URL(Constants.sURL
						+ Constants.sVersionNumber + "/GetAutoCompleteDataV2/"
						+ Uri.encode(mSearch) + "/" + lApp.getUserID_BigVersion());
				String line = Utility.getHttpURLV2(json, mToken, mUserID,
						mainContext);

				if (line != null && line.length() > 0) {
					JsonResponse = line;
				}

			} catch (Exception e) {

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

		/* update UI after getting data from server */
		@Override
		protected void onPostExecute(String result) {
			// The reply is parsed into the model list before the status is checked, so suggestions
			// are set even from a reply that also reports failure.
			if (getActivity() == null) return;
			// parse data and set into fields
			parseAndSet(result);
			if (result != null && result.length() > 0) {
				// The status fields come from Utility.parseJSON in the order code, status,
				// message, as in the other loaders.
				String[] parts = Utility.parseJSON(result).split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}
			if (result != null && result.length() > 0) {
				String[] parts = Utility.parseJSON(result).split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}
			// Status "Failed" with StatusCode "100" is handled as an expired session, as in the
			// other newer-API tasks.
			if (((lStatus != null && lStatus.length() > 0) || (lStatusCode != null
					&& lStatusCode.length() > 0 && lMessage != null && lMessage
					.length() > 0))
					&& lStatus.equalsIgnoreCase("Failed")
					&& lStatusCode.equalsIgnoreCase("100")) {
				Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG)
						.show();

				DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
				try {
					dbAdapter.open();
					dbAdapter.deleteTokenInfo();
					dbAdapter.deleteBigVersionInfo();
				} catch (SQLException e) {

				} finally {
					dbAdapter.close();
				}
				final Intent i = new Intent(getActivity(), LoginMain.class);
				startActivity(i);
				getActivity().overridePendingTransition(0, 0);
			}
			if (result != null && result.length() > 0
					&& lStatusCode.equalsIgnoreCase("0")) {

			}

			// The adapter handling is the same as the "v1" task: threshold 2 while the field has
			// text, and an empty adapter when there are no results.
			if (mAutoCompleteModelList != null
					&& mAutoCompleteModelList.size() > 0) {
				if (autoCompleteTv != null
						&& autoCompleteTv.getText() != null
						&& autoCompleteTv.getText().toString().length() > 0) {
					autoCompleteTv.setThreshold(2);
					adapter = new AutoComplete_Adapter(getActivity(),
							R.layout.send_email_fragment, R.id.nameText,
							mAutoCompleteModelList);
					autoCompleteTv.setAdapter(adapter);
				}
			} else {
				mAutoCompleteModelList = new ArrayList<AutoComplete_Email_Model>();
				adapter = new AutoComplete_Adapter(getActivity(),
						R.layout.send_email_fragment, R.id.nameText,
						mAutoCompleteModelList);
				autoCompleteTv.setAdapter(adapter);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		/* parse datas and set into fields */
		private void parseAndSet(String result) {
			try {
				// A null or non-JSON result throws into the catch and leaves the list reset by the
				// text watcher, which then clears the suggestions.
				final JSONObject lJsonResponse = new JSONObject(result);
				if (lJsonResponse != null) {
					if (lJsonResponse != null) {
						lStatus = lJsonResponse.optString("Status");
						lMessage = lJsonResponse.optString("Message");
						final JSONArray lJSONLine = lJsonResponse
								.optJSONArray("Data");
						// Suggestions are read from the Data array, with the same fields and
						// title-keyed maps as the "v1" parser.
						if (lJSONLine != null) {
							mAutoHashMap = new HashMap<String, String>();
							mTypeHashMap = new HashMap<String, String>();
							mAutoCompleteModelList = new ArrayList<AutoComplete_Email_Model>();
							for (int i = 0; i < lJSONLine.length(); i++) {
								mAutoCompleteModel = new AutoComplete_Email_Model();
								final JSONObject lJSONObj = lJSONLine
										.optJSONObject(i);
								if (lJSONObj != null) {
									mAutoCompleteModel
											.setCompanyId(lJSONObj
													.optString("CompanyId"));
									mAutoCompleteModel.setCompanyName(lJSONObj
											.optString("CompanyName"));
									mAutoCompleteModel
											.setContactCount(lJSONObj
													.optString("ContactCount"));
									mAutoCompleteModel.setEmail(lJSONObj
											.optString("Email"));
									mAutoCompleteModel.setID(lJSONObj
											.optString("ID"));
									mAutoCompleteModel.setTitle(lJSONObj
											.optString("Title"));
									mAutoCompleteModel.setType(lJSONObj
											.optString("Type"));
									// Titles are the keys, so a repeated title keeps only the last
									// ID and type.
									mAutoHashMap.put(
											lJSONObj.optString("Title"),
											lJSONObj.optString("ID"));
									mTypeHashMap.put(
											lJSONObj.optString("Title"),
											lJSONObj.optString("Type"));
								}
								mAutoCompleteModelList.add(mAutoCompleteModel);
							}
						}
					}
				}
			} catch (Exception e) {

			}
		}
	}

}
