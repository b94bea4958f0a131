package com.pririvo.spark_sbs_IE;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.Assign_LogActivity_Model;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_ClientContact_Model;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_CorporateContact_Model;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_Product_Model;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_Tag_Model;
import com.pririvo.spark_sbs_IE.modelClasses.Log_Activity_Model;
import com.pririvo.spark_sbs_IE.modelClasses.ShareUsers_LogActivity_Model;
import com.pririvo.spark_sbs_IE.modelClasses.StockAutoCompleteModel;
import com.pririvo.spark_sbs_IE.modelClasses.Users_LogActivity_Model;
import com.pririvo.spark_sbs_IE.modelClasses.Users_LogActivity_Participants_Model;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

/**
 * Log activity screen. Holds the form widgets, data models, lookup maps and
 * working state used by that screen.
 */
@SuppressWarnings("deprecation")
public class Log_Activity_Fragment extends Fragment {

	/**
	 * All fields here have package access, so classes in com.pririvo.spark_sbs_IE can read or write
	 * them directly.
	 */
	Context context;
	/**
	 * Host activity as DashBoard, set in onAttach. The tasks and listeners use it for connectivity
	 * checks, toasts, file uploads and runOnUiThread, so it must be set before any of them runs.
	 */
	DashBoard mainContext;
	View myView;
	/**
	 * Each of these four dialogs is rebuilt from scratch every time its picker opens. The field
	 * keeps only the latest one so that its list and OK handlers can show or dismiss it.
	 */
	Dialog dialogParticipants;
	Dialog dialogMulti;
	Dialog dialogAssign;
	Dialog dialogMultiShare;

	/**
	 * Created lazily in onCreateView and opened only long enough to read the stored version, then
	 * closed in the finally block.
	 */
	DataBaseAdapter mDataBase;
	
	/**
	 * Each versioned task copies these from the application object just before it builds a
	 * request. The token and user ID are passed to Utility.getHttpURLV2, and the save post puts
	 * them in request headers.
	 */
	String mUserID;
	String mToken;
	String mDomain;
	/**
	 * Compared with "v1", ignoring case, throughout the fragment. That value picks the legacy
	 * tasks and hides the share, attachment and notification rows; any other value picks the
	 * versioned tasks.
	 */
	String mVersionCheck;
	/**
	 * Text of the chosen type spinner item. It is the key into mActivityHashMap and
	 * mSaveIDHashMap, and it goes into the saved details as the type name.
	 */
	String mSelectedActivityType;
	String mSelectedTransactionType;
	
	/**
	 * Maps a user or group title to its ID. The group loader adds "Name (Group)" keys with
	 * "Value^group" IDs, and GenerateXml uses this map to turn the names shown in the notification
	 * and share views back into IDs.
	 */
	HashMap<String, String> mUserHashMap;
	/**
	 * Title-to-ID map for participants, built in the same loop as mUserHashMap from the same user
	 * entries.
	 */
	HashMap<String, String> mPartcipantsHashMap;
	/**
	 * Maps an activity name to the Frequency value of its entry. The type listener and the save
	 * checks treat "Client", "Corporate" and "Client & Corporate" as the kinds of contact that
	 * type needs.
	 */
	HashMap<String, String> mSaveIDHashMap;
	/**
	 * Maps an activity name to its ActivityID, which GenerateXml sends right after the type name.
	 */
	HashMap<String, String> mActivityHashMap;
	/**
	 * One slot per lstActivity entry, in server order. It is the type spinner's data, so the first
	 * slot is the type chosen by default.
	 */
	String[] mActivityTypeArray;
	String[] mUserArray;
	/**
	 * Index 0 holds an empty string, and user titles follow from index 1, one per lstUser entry.
	 */
	String[] mUsersArray;
	

	EditText mDuration_ET;
	EditText mNextStepEt;
	EditText mSubjectEt;
	EditText mActivityDetailEt;
	EditText mEnterLocationET;
	EditText mClientQuery_ET;
	TextView mDueDateTv;
	TextView mTodayDateTv;
	RelativeLayout mResolutionDate_Layout;
	TextView mResolutionDate_TV;
	RelativeLayout mDuedateLayout;
	LinearLayout mDurationLayout;
	Spinner mSpinnerType;
	Spinner mSpinnerTransactionType;
	LinearLayout mTransactionLayout;
	Spinner mLocationSpinner;
	Spinner mSpinnerAction;
	CheckBox mFollowUpRequired;
	ImageView mDueDatecalender;
	ImageView mSpeechIV_ClientQuery;
	ImageView mSpeechIV_Meeting;
	DatePickerDialog.OnDateSetListener mDateTop;
	DatePickerDialog.OnDateSetListener mDateBottom;
	/**
	 * Null until a due date passes the picker check. The save check for a follow-up relies on that
	 * null, and the versioned GenerateXml sends the text "0" in its place.
	 */
	String mDateDueBottom;
	Spinner mSendNotificationSpinner;
	TextView mSendNotificationsNames;

	Spinner mParticipantsSpinner;
	TextView mMeetingOriginator;
	TextView mAsignedText;
	/**
	 * Full user list behind the notification picker. The group loader appends group entries to it,
	 * and the default-notification loader marks some entries as selected.
	 */
	ArrayList<Users_LogActivity_Model> mUsers_LogActivity_Model_List;
	/**
	 * Filtered copy of the list above while a search is typed. It holds the same model objects, so
	 * a tick made in the search results also marks the matching full-list entry.
	 */
	ArrayList<Users_LogActivity_Model> mUsersSearch_LogActivity_Model_List;
	/**
	 * Participant list, filled in the same loop as mAssign_LogActivity_List from lstUser, so index
	 * i names the same user in both lists.
	 */
	ArrayList<Users_LogActivity_Participants_Model> mUsers_LogActivity_Participants_List;
	ArrayList<Users_LogActivity_Participants_Model> mUsersSearch_LogActivity_Participants_List;

	SmartBrokerApplication mApp;
	
	TextView mSelectParticipants;
	ImageView datePickerTop;
	LinearLayout mAsignedLayout;
	TextView mAsignedToEt;
	/**
	 * Assign-to list. Its entries carry the selection flag that the assign dialog reads on OK.
	 */
	ArrayList<Assign_LogActivity_Model> mAssign_LogActivity_List;
	ArrayList<Assign_LogActivity_Model> mAssignSearch_LogActivity_List;
	
	Spinner mStock_One_Spinner;
	AutoCompleteTextView mStock_One_ACTV;
	ImageView mAddStock_One_IV;
	LinearLayout mStockRecLayoutOne;

	Spinner mStock_Two_Spinner;
	AutoCompleteTextView mStock_Two_ACTV;
	ImageView mAddStock_Two_IV;
	ImageView mDeleteStock_Two_IV;
	LinearLayout mStockRecLayoutTwo;

	Spinner mStock_Three_Spinner;
	AutoCompleteTextView mStock_Three_ACTV;
	ImageView mAddStock_Three_IV;
	ImageView mDeleteStock_Three_IV;
	LinearLayout mStockRecLayoutThree;

	Spinner mStock_Four_Spinner;
	AutoCompleteTextView mStock_Four_ACTV;
	ImageView mAddStock_Four_IV;
	ImageView mDeleteStock_Four_IV;
	LinearLayout mStockRecLayoutFour;

	Spinner mStock_Five_Spinner;
	AutoCompleteTextView mStock_Five_ACTV;
	ImageView mAddStock_Five_IV;
	ImageView mDeleteStock_Five_IV;
	LinearLayout mStockRecLayoutFive;

	Spinner mStock_Six_Spinner;
	AutoCompleteTextView mStock_Six_ACTV;
	ImageView mAddStock_Six_IV;
	ImageView mDeleteStock_Six_IV;
	LinearLayout mStockRecLayoutSix;

	Spinner mStock_Seven_Spinner;
	AutoCompleteTextView mStock_Seven_ACTV;
	ImageView mAddStock_Seven_IV;
	ImageView mDeleteStock_Seven_IV;
	LinearLayout mStockRecLayoutSeven;

	Spinner mStock_Eight_Spinner;
	AutoCompleteTextView mStock_Eight_ACTV;
	ImageView mAddStock_Eight_IV;
	ImageView mDeleteStock_Eight_IV;
	LinearLayout mStockRecLayoutEight;

	Spinner mStock_Nine_Spinner;
	AutoCompleteTextView mStock_Nine_ACTV;
	ImageView mAddStock_Nine_IV;
	ImageView mDeleteStock_Nine_IV;
	LinearLayout mStockRecLayoutNine;

	Spinner mStock_Ten_Spinner;
	AutoCompleteTextView mStock_Ten_ACTV;
	ImageView mDeleteStock_Ten_IV;
	LinearLayout mStockRecLayoutTen;

	// typeahead
	ArrayList<StockAutoCompleteModel> mStockAutoCompleteModel_List;
	StockAutoCompleteModel mStockAutoCompleteModel;
	StockAutoComplete_Adapter mStockAutoComplete_Adapter;
	/**
	 * Maps a stock name to its ID. It is created in onCreateView before any stock search and is
	 * only added to afterwards, so names from every earlier lookup still resolve when GenerateXml
	 * reads the ten stock fields.
	 */
	HashMap<String, String> mStockHashMap;

	LinearLayout mClientcontactLayout;
	LinearLayout mContactLayout;
	MultiAutoCompleteTextView mAutoCompleteClientContactET;
	AutoComplete_ClientContact_Model mAutoComplete_ClientContact_Model;
	ArrayList<AutoComplete_ClientContact_Model> mAutoComplete_ClientContact_List;
	/**
	 * Every client suggestion the user clicked, in click order, including ones later erased from
	 * the text field. GenerateXml keeps only those whose name still appears among the field's
	 * comma-separated parts.
	 */
	ArrayList<AutoComplete_ClientContact_Model> mSelectedAutoCompleteClientContactList;
	AutoComplete_ClientContact_Adapter mAdapterClientContact;
	
	TextView mTransactionType;

	
	TextView mShareWithNameTV;
	ArrayList<ShareUsers_LogActivity_Model> mShareUsers_LogActivity_Model_List;
	ArrayList<ShareUsers_LogActivity_Model> mShareUsersSearch_LogActivityModel_List;

	
	LinearLayout mSpinnerLayout;
	Spinner mSpinnerContact;

	/**
	 * Comma-terminated participant IDs such as "4,9,". The builder is stored as the participants
	 * view's tag, and GenerateXml cuts the final comma.
	 */
	StringBuilder mSelcetedParticipantsID;
	/**
	 * Comma-terminated assignee IDs, stored as the assigned view's tag. The save check and both
	 * GenerateXml methods read the tag, not this field.
	 */
	StringBuilder mSelcetedAssignID;
	/**
	 * Participant names as shown on screen. They end in a comma until GenerateXml cuts it, and
	 * they are the sixth details field of the versioned request.
	 */
	String mSelectedParticipantsFinal = "";
	String mSelectedAssignFinal = "";
	Log_Activity_Model mLog_Activity_Model;

	ArrayList<Log_Activity_Model> Log_Activity_ArrayList;

	Users_LogActivity_Participants_Model mUsers_LogActivity_Participants_Model;

	Users_LogActivity_Model mUsers_LogActivity_Model;
	Assign_LogActivity_Model mAssign_LogActivity_Model;
	ShareUsers_LogActivity_Model mShareUsers_LogActivity_Model;
	
	/**
	 * Set to a success message only when the legacy save reply has HTTP status 200. The legacy
	 * onPostExecute needs both this message and a "true" body before it shows the toast and leaves
	 * the screen.
	 */
	String mText = "";
	
	HashMap<String, String> mAutoCompleteClientContact_HashMap;
	/**
	 * Maps a recommendation name to its ID. GenerateXml looks up each stock row's spinner text
	 * here.
	 */
	HashMap<String, String> mRecommendation_List_HashMap;

	LinearLayout mCorporateContactLayout;
	MultiAutoCompleteTextView mAutoCompleteCorporateContactEt;
	HashMap<String, String> mAutoCompleteCorporateContact_HashMap;
	AutoComplete_CorporateContact_Model mAutoComplete_CorporateContact_Model;
	ArrayList<AutoComplete_CorporateContact_Model> mAutoComplete_CorporateContact_Model_List;
	/**
	 * Corporate suggestions the user clicked. GenerateXml treats this list the same way as the
	 * client list.
	 */
	ArrayList<AutoComplete_CorporateContact_Model> mSelectedAutoCompleteCorporateContactList;
	AutoComplete_CorporateContact_Adapter mAutoComplete_CorporateContact_Adapter;

	LinearLayout mLocationLayout;

	LinearLayout mEnterLocation_Layout;

	LinearLayout mClientQuery_Layout;

	LinearLayout mOriginatorLayout;
	LinearLayout mparticipantsLayout;
	/**
	 * Activity date in "yyyy_MM_dd_HH_mm_ss". It is set to now in onCreateView and replaced only
	 * when the top picker accepts a date, so the save check on it normally passes.
	 */
	String mDateActivityTop;
	/**
	 * Follow-up state, kept apart from the CheckBox and flipped on every click. It controls the
	 * follow-up rows, the save checks and the TRUE or FALSE flag in the FollowUp element.
	 */
	boolean mIsChecked = false;
	

	LinearLayout mNextStepLayout;

	TextView mNextStepText;
	/**
	 * Location spinner data. The leading empty entry is selected first, and "Others" reveals the
	 * free-text location row.
	 */
	String[] mLocationArray = { "", "Client Office", "Company Office", "Others" };
	String mSelectedPartcipants = "";
	MultiAutoCompleteTextView mAutoCompleteTagEt;
	AutoComplete_Tag_Model mAutoComplete_Tag_Model;

	ArrayList<AutoComplete_Tag_Model> mAutoComplete_Tag_List;

	HashMap<String, String> mAutoCompleteTag_HashMap;
	ArrayList<AutoComplete_Tag_Model> mSelectedAutoCompleteTagList;
	AutoComplete_Tag_Adapter mAdapterTag;

	LinearLayout mShareWithLayout;
	TextView mContactNameTv;
	String mContactName;

	TextView mActivityDetail_Header;

	MultiAutoCompleteTextView mAutoCompleteProductEt;
	HashMap<String, String> mAutoCompleteProduct_HashMap;
	AutoComplete_Product_Model mAutoComplete_Product_Model;
	ArrayList<AutoComplete_Product_Model> mAutoComplete_Product_List;
	ArrayList<AutoComplete_Product_Model> mSelectedAutoCompleteProductList;
	AutoComplete_Product_Adapter mAdapterProduct;

	/**
	 * Today's day, month and year as two-digit, two-digit and four-digit strings. Both date
	 * pickers parse them to judge whether a picked date lies before or after today.
	 */
	String mDayOfMonth = "";
	String mMonthOfYear = "";
	String mYear = "";
	/**
	 * Request code for the file chooser. onActivityResult checks it after the two speech cases.
	 */
	private static final int SELECT_PICTURE = 1;

	String selectedImagePath;
	/**
	 * UUID of the most recently named attachment; getAttachmentPosted makes a new one for each
	 * file.
	 */
	String uniqueID;
	/**
	 * Holds the XML built by the latest GenerateXml call. The save tasks read it back in
	 * doInBackground.
	 */
	StringWriter mwriter;

	/**
	 * Spinner text of the chosen location. The versioned GenerateXml overwrites it with the typed
	 * location when it is "Others".
	 */
	String mSelectedLocation = "";

	LinearLayout mStartEndTime_Layout;

	Spinner mStartTime_Spinner;
	Spinner mEndTime_Spinner;

	/**
	 * Time slot strings from the server with an empty first entry. A single adapter over this list
	 * serves both time spinners.
	 */
	ArrayList<String> mTimeSlot_List;

	/**
	 * Shared by both date pickers and the startup defaults. Each picker writes its pick into this
	 * calendar before checking it, so the next picker opens on the last picked day whether or not
	 * that day was accepted.
	 */
	Calendar myCalendar;
	String mSelectedNotificationTo;
	
	/**
	 * "Client" or "Corporate", set by whichever contact field changed last. The contact lookup
	 * tasks put it in the URL to say which kind of contact to search.
	 */
	String mType;

	Button mAttachmentBtn;
	/**
	 * Local file paths of the picked attachments, in pick order. A row's close icon removes its
	 * entry, and getAttachmentPosted uploads whatever remains.
	 */
	ArrayList<String> uriList;
	/**
	 * Server-side names of the attachments, each followed by a comma. It is rebuilt on each
	 * versioned save and sent in the FileName element.
	 */
	String mFileNames = "";
	
	/**
	 * Starts as the contact passed in the arguments, or empty. Both GenerateXml methods append the
	 * picked contact IDs to it and rewrite it in place, so after a save attempt it holds the full
	 * joined list.
	 */
	String mContactID;
	
	/**
	 * Last search term taken from a contact, product or tag field. Each lookup task receives its
	 * term as the execute argument and builds its URL from that argument.
	 */
	String mSearch;
	/**
	 * Progress dialog shared by the fragment. It is created after the listeners are set and before
	 * the startup loaders, which show it.
	 */
	ProgressDialog mDialog;
	Button mSaveBtn;
	Button mCancelBtn;
	/**
	 * Text of the stock field that changed last. AsyncForStockList reads it when the task runs,
	 * not when the task is started.
	 */
	String mSearchStock;

	/**
	 * Toast texts: the first is for the top picker's future-date check, the second for the
	 * due-date picker's past-date check.
	 */
	String mDate_Message = "Log Activity date can't be future date.";
	String mFdate_Message = "Log Activity date can't be previous date.";
	
	/**
	 * Resolution date in "yyyy_MM_dd". It is today at startup and then follows the top picker's
	 * accepted date; only a "Client Query" save sends it.
	 */
	String mResolutionDate_Value = "";
	/**
	 * Recommendation names in server order, shared by all ten stock spinners.
	 */
	ArrayList<String> mRecommendation_List;
	
	LinearLayout mNotificationsName;
	
	/**
	 * Contact ID passed in the arguments, or empty. A suggestion with this Value is refused with a
	 * toast, so the passed contact is not added twice.
	 */
	String mCheckDuplicateContactID = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		myView = inflater.inflate(R.layout.log_activity_fragment,container, false);
		// The application object supplies the login details used by the legacy requests and by the
		// originator text.
		mApp = (SmartBrokerApplication) getActivity().getApplication();
		context = getActivity();
	   // These are static views of DashBoard, so the header and its buttons change for the whole
	   // host screen while this fragment is shown.
	   DashBoard.sHeaderTextView.setText("Log Activity");
	    DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		
		// Must run before the listener setup below, because every widget field stays null until it
		// is found there. It also creates the four lists that suggestion clicks append to.
		instantiateViews();
		// A new list for each created view, so attachments do not carry over from an earlier form.
		uriList = new ArrayList<>();
		// With arguments the screen is tied to one contact. Its name fills the contact row, and
		// its ID seeds both mContactID and the duplicate check.
		if(getArguments() != null)
		{
			mContactName = getArguments().getString("contact_Name");
			mContactID = getArguments().getString(Constants.sContactsID);
			mCheckDuplicateContactID = getArguments().getString(Constants.sContactsID);
		}else
		{
			// No contact was passed, so the contact row is hidden and the contact IDs come only
			// from the client and corporate fields.
			mContactLayout.setVisibility(View.GONE);
			mContactID= "";
			mCheckDuplicateContactID = "";
		}
		Cursor cRegKeyVersion = null;
		try {
			if(mDataBase == null){
				mDataBase = new DataBaseAdapter(getActivity()); 
			}
			mDataBase.open();
			cRegKeyVersion = mDataBase.getTokenInfo();
			// The column index is looked up once and reused for every row.
			int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");
		if (cRegKeyVersion != null && cRegKeyVersion.getCount()>0) {
				if (cRegKeyVersion.moveToFirst()) {
					// Every row is read, so mVersionCheck ends with the Version of the last row.
					do {
						mVersionCheck = cRegKeyVersion.getString(Version);
					} while (cRegKeyVersion.moveToNext());
				}
				cRegKeyVersion.close();
		  }				
		} catch (Exception e) {
		} finally {
			// The cursor and adapter are closed even when the read throws. The exception is
			// dropped, so mVersionCheck keeps whatever value it already had.
			if (cRegKeyVersion != null) {
				cRegKeyVersion.close();
			}
			if (mDataBase != null) {
				mDataBase.close();
			}
		}
		
	// Each microphone button passes a tag that promptSpeechInput turns into its own request code,
	// so the recognized text lands in the matching field.
	mSpeechIV_Meeting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				promptSpeechInput("SpeechIV_Meeting");
			}
		});	
	mSpeechIV_ClientQuery.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			promptSpeechInput("SpeechIV_ClientQuery");
		}
	}); 	
		
		// The legacy save XML has no share, file or notification fields, so the rows that gather
		// those values are hidden for "v1".
		if (mVersionCheck.equalsIgnoreCase("v1")) {
			mShareWithLayout.setVisibility(View.GONE);
			mAttachmentBtn.setVisibility(View.GONE);
			mNotificationsName.setVisibility(View.GONE);
		} 
		// With the comma tokenizer each chosen suggestion is followed by ", ", and new suggestions
		// are matched against the text after the last comma.
		mAutoCompleteClientContactET.setTokenizer(new 	MultiAutoCompleteTextView.CommaTokenizer());
		// Each edit starts a lookup for the last comma-separated token. For "Ann, Bo" the split
		// gives "Ann" and " Bo", so "Bo" is searched. For "Ann, " the last piece trims to nothing
		// and no search starts, which is the field's state right after a suggestion is picked.
		mAutoCompleteClientContactET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Records which kind of contact the lookup is for; the lookup task reads it when
				// it builds its URL.
				mType = "Client";
				if (!TextUtils.isEmpty(s)) 
				{
					String newText = s.toString();
					if (!TextUtils.isEmpty(s) && s.toString().contains(",")) 
					{
						String parts[] = newText.split(",");
						if (parts != null && parts.length > 0) {
							String lastOne = parts[parts.length - 1];
							lastOne = lastOne.trim();
								if (lastOne.length() >= 1) 
								{
									mSearch = lastOne;									
									// The suggestion list and map are replaced with empty ones
									// before the request goes out, so a click that arrives before
									// the reply finds nothing to add.
									mAutoComplete_ClientContact_List = new ArrayList<AutoComplete_ClientContact_Model>();
									mAutoCompleteClientContact_HashMap = new HashMap<String, String>();
									if (Utility.isConnectingToInternet(mainContext))
									{
										// The stored version is checked on every edit to pick the
										// legacy or the versioned lookup task.
										if (mVersionCheck.equalsIgnoreCase("v1")) 
										{
											new AsyntaskForAutoCompleteClientContact().execute(mSearch);
										}else
										{
											new AsyntaskForAutoCompleteClientContactForBigVersion().execute(mSearch);
										}									
									}
								}
							}
					     }else if(!TextUtils.isEmpty(newText) && newText.length() >= 1)
					    {
					    	// Text without a comma is searched whole. Surrounding spaces are kept
					    	// here, and the tasks trim their argument.
					    	mSearch = newText;										
							mAutoComplete_ClientContact_List = new ArrayList<AutoComplete_ClientContact_Model>();
							mAutoCompleteClientContact_HashMap = new HashMap<String, String>();
							if (Utility.isConnectingToInternet(mainContext))	{
							   if (mVersionCheck.equalsIgnoreCase("v1")) {
									new AsyntaskForAutoCompleteClientContact().execute(mSearch);
								}else
								{
									new AsyntaskForAutoCompleteClientContactForBigVersion().execute(mSearch);
								}	}
					     }else if(newText != null && newText.length() <1){
								mSearch = newText;
					     }
				} else
						mSearch = "";
		                		
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	   
		// position indexes the suggestion list that is current when the click arrives, which is
		// the list the adapter was built on.
		mAutoCompleteClientContactET.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mAutoComplete_ClientContact_List != null && mAutoComplete_ClientContact_List.size()>0) 
				{
	  				// The duplicate check applies only when the screen was opened for a contact.
	  				// The suggestion's Value is compared with that contact's ID, ignoring case.
	  				if (!TextUtils.isEmpty(mCheckDuplicateContactID))
					{
				       if (mAutoComplete_ClientContact_List.get(position).getValue().equalsIgnoreCase(mCheckDuplicateContactID)) 
					    {
							Utility.showToast("Contact is already been selected", mainContext);
						} else {
							// A click is appended without checking earlier clicks, so one contact
							// can be listed twice; GenerateXml removes repeated IDs before
							// sending.
							mSelectedAutoCompleteClientContactList.add(mAutoComplete_ClientContact_List.get(position));
						}
					}else {
								mSelectedAutoCompleteClientContactList.add(mAutoComplete_ClientContact_List.get(position));
					}
				}
			}
		});	
	
		
		// Corporate field: the same token rules as the client field, but mType becomes "Corporate"
		// and the corporate lookup tasks run.
		mAutoCompleteCorporateContactEt.setTokenizer(new 	MultiAutoCompleteTextView.CommaTokenizer());
		mAutoCompleteCorporateContactEt.addTextChangedListener(new TextWatcher() {
	   
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
					mType = "Corporate";
					if (!TextUtils.isEmpty(s)) 
					{
						String newText = s.toString();
						if (!TextUtils.isEmpty(s) && s.toString().contains(",")) 
						{
							String parts[] = newText.split(",");
							if (parts != null && parts.length > 0) {
								String lastOne = parts[parts.length - 1];
								lastOne = lastOne.trim();
								   if (lastOne.length() >= 1)
								   {
										mSearch = lastOne;									
										mAutoComplete_CorporateContact_Model_List = new ArrayList<AutoComplete_CorporateContact_Model>();
										mAutoCompleteCorporateContact_HashMap = new HashMap<String, String>();
									if (Utility.isConnectingToInternet(mainContext)) {
										if (mVersionCheck.equalsIgnoreCase("v1")) {
											new AsyntaskForAutoCompleteCorporateContact().execute(mSearch);
										}else
										{
											new AsyntaskForAutoCompleteCorporateContactForBigVersion().execute(mSearch);
										}	}
								}
							}
					}else if(!TextUtils.isEmpty(newText) && newText.length() >= 1)
				    {
				    	mSearch = newText;										
						mAutoComplete_CorporateContact_Model_List = new ArrayList<AutoComplete_CorporateContact_Model>();
						mAutoCompleteCorporateContact_HashMap = new HashMap<String, String>();
						if (Utility.isConnectingToInternet(mainContext)){
						if (mVersionCheck.equalsIgnoreCase("v1")){
								new AsyntaskForAutoCompleteCorporateContact().execute(mSearch);
							}else
							{
								new AsyntaskForAutoCompleteCorporateContactForBigVersion().execute(mSearch);
							}}
				    }else if(newText != null && newText.length() <1){
							mSearch = newText;}} 
					else
						mSearch = "";
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	    

	   
		mAutoCompleteCorporateContactEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The same duplicate rule as the client field applies, and the clicked entry goes
				// into the corporate selected list.
				if (mAutoComplete_CorporateContact_Model_List != null
						&& mAutoComplete_CorporateContact_Model_List.size() > 0) 
					if (!TextUtils.isEmpty(mCheckDuplicateContactID))
					{
						if (mAutoComplete_CorporateContact_Model_List.get(position).getValue().equalsIgnoreCase(mCheckDuplicateContactID)) 
						{
							Utility.showToast("Contact is already been selected", mainContext);
						} else {
							mSelectedAutoCompleteCorporateContactList.add(mAutoComplete_CorporateContact_Model_List.get(position));
						}
					} else {
						mSelectedAutoCompleteCorporateContactList.add(mAutoComplete_CorporateContact_Model_List.get(position));
						}
						
			}
					
		});
		
		
		// Runs whenever the type changes, including the first selection after the adapter is set,
		// and shows or hides rows by the type's name. A type named "Client Meeting", for example,
		// contains "Meeting", so it shows the time, duration, location and originator rows.
		mSpinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
			{
				mSelectedActivityType = mSpinnerType.getSelectedItem().toString();
				// contains is case-sensitive, so a lower-case "call" in a type name would not show
				// the time rows.
				if (mSelectedActivityType.contains("Call") || mSelectedActivityType.contains("Meeting")) 
				{
					mStartEndTime_Layout.setVisibility(View.VISIBLE);
					mDurationLayout.setVisibility(View.VISIBLE);
				} else {
					mStartEndTime_Layout.setVisibility(View.GONE);
					mDurationLayout.setVisibility(View.GONE);
				}
				
				if (mSelectedActivityType.contains("Meeting"))
				{
					mLocationLayout.setVisibility(View.VISIBLE);
					mOriginatorLayout.setVisibility(View.VISIBLE);
				}else
				{
					mLocationLayout.setVisibility(View.GONE);	
					mOriginatorLayout.setVisibility(View.GONE);
				}
				
				// Only this exact name, ignoring case, turns on the resolution date and query rows
				// and renames the detail header. GenerateXml checks the same name before it sends
				// the ClientQuery data.
				if(mSelectedActivityType.equalsIgnoreCase("Client Query"))
				{
					mResolutionDate_Layout.setVisibility(View.VISIBLE);
					mClientQuery_Layout.setVisibility(View.VISIBLE);
					mActivityDetail_Header.setText("Closure Remark");
				
				}else
				{
					mResolutionDate_Layout.setVisibility(View.GONE);
					mClientQuery_Layout.setVisibility(View.GONE);
					mActivityDetail_Header.setText("Activity Detail");
				}
				
				// The entry's Frequency value decides which contact fields are shown. When it is
				// missing or holds some other value, both contact rows keep their current
				// visibility.
				String lStr = mSaveIDHashMap.get(mSelectedActivityType);
				 if (lStr != null && lStr.length() > 0 && lStr.equals("Client"))
				 {
					mCorporateContactLayout.setVisibility(View.GONE);
					mClientcontactLayout.setVisibility(View.VISIBLE);
				}else if (lStr != null && lStr.length() > 0 && lStr.equals("Corporate")) {
					mClientcontactLayout.setVisibility(View.GONE);
					mCorporateContactLayout.setVisibility(View.VISIBLE);
				} else if ( lStr != null && lStr.length() > 0 && lStr.equals("Client & Corporate")) {
					mCorporateContactLayout.setVisibility(View.VISIBLE);
					mClientcontactLayout.setVisibility(View.VISIBLE);
				}
			
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		mLocationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				
				// Kept in a field because GenerateXml sends it, or the typed text when it is
				// "Others".
				mSelectedLocation = mLocationSpinner.getSelectedItem().toString();
				if (mSelectedLocation.equalsIgnoreCase("Others")) {	
					 mEnterLocation_Layout.setVisibility(View.VISIBLE);
				}else
				{
					 mEnterLocation_Layout.setVisibility(View.GONE);
				}	
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	
		// The text is cleared before the dialog opens because the dialog's OK handler appends
		// names instead of replacing them.
		mAsignedToEt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAsignedToEt.setText("");
				fillCustomAssigns();
			}
		});
		
		// Cleared for the same reason: the participants OK handler appends to this text.
		mSelectParticipants.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				mSelectParticipants.setText("");
				fillCustomParticipants();
				
			}
		});
		
		// This text is not cleared here, because the notification dialog's OK handler clears it
		// before appending.
		mSendNotificationsNames.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				fillCustomDropDown();
				
			}
		});
		
		
		mShareWithNameTV.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				fillShareDropDown();
				
			}
		});
		
			
		// Returning true consumes the touch, so the spinner's own dropdown never opens and the
		// user dialog appears in its place.
		mSendNotificationSpinner.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				fillCustomDropDown();
					return true;
			}
		});
		
		// Today is formatted as "dd-MM-yyyy" and split on "-". That gives day, month and year
		// strings with leading zeros, which Integer.parseInt later reads as plain numbers.
		final SimpleDateFormat current_date_formatter = new SimpleDateFormat( "dd-MM-yyyy");

		myCalendar = Calendar.getInstance();
		
		String formattedDate = current_date_formatter.format(myCalendar.getTime());
		 
		 if(formattedDate != null && formattedDate.length() > 0)
		 {
			 String[] parts = formattedDate.split("-");
			 mDayOfMonth = parts[0];
			 mMonthOfYear = parts[1];
			 mYear = parts[2];
		 }
		
		// Checks a picked activity date against today. A later year, a later month in this year or
		// a later day in this month shows a toast and leaves the shown date unchanged; any other
		// date updates it.
		mDateTop = new DatePickerDialog.OnDateSetListener() {		 
	        @Override
	        public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
	            // The calendar is updated before the check, so even a refused date becomes the day
	            // that both pickers open on next.
	            myCalendar.set(Calendar.YEAR, year);
	            myCalendar.set(Calendar.MONTH, monthOfYear);
	            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	            
	            int y = Integer.parseInt((String.valueOf(year)));
         	    // The picker's month is zero-based, so one is added to compare it with the "MM"
         	    // month held in mMonthOfYear.
         	    int m = Integer.parseInt((String.valueOf(monthOfYear + 1)));
         	    int d = Integer.parseInt((String.valueOf(dayOfMonth)));

	             // The activity date may not lie in the future
	             if(y > Integer.parseInt(mYear))
	             {
	            	Toast.makeText(context,mDate_Message, Toast.LENGTH_LONG).show();
	  
	             }else if(m > Integer.parseInt(mMonthOfYear) && y == Integer.parseInt(mYear))
	             {
	            	Toast.makeText(context,mDate_Message, Toast.LENGTH_LONG).show();
 
	             }else if(d > Integer.parseInt(mDayOfMonth) && y == Integer.parseInt(mYear) && m == Integer.parseInt(mMonthOfYear))
	             {
	            	Toast.makeText(context,mDate_Message, Toast.LENGTH_LONG).show();
	       
	             }else
	             {
	                updateTodayActivity();   
	              
	             }
	        }
 
	      

			// Shows the accepted date as "dd/MM/yy" in both the activity date and resolution date
			// views, and stores the two request formats, so the resolution date always follows the
			// activity date.
			private void updateTodayActivity()
			{
				String myFormat = "dd/MM/yy";
	            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
	            mTodayDateTv.setText(sdf.format(myCalendar.getTime()));
	            mResolutionDate_TV.setText(sdf.format(myCalendar.getTime()));
	            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                SimpleDateFormat formatResDate = new SimpleDateFormat("yyyy_MM_dd");
                // The time of day in this value comes from myCalendar, which keeps the time at
                // which onCreateView created it.
                mDateActivityTop = formatDate.format(myCalendar.getTime());
                mResolutionDate_Value = formatResDate.format(myCalendar.getTime());
                
			}  }; 
		
			
		// The dialog opens on myCalendar, which holds the last picked day.
		datePickerTop.setOnClickListener(new View.OnClickListener() {	 
	        @Override
	        public void onClick(View v) {	       	 
	            new DatePickerDialog(getActivity(), mDateTop, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
	           	myCalendar.get(Calendar.DAY_OF_MONTH)).show();
	        }
	    });
		
		
		
		// mDateBottom is assigned further down, but it is read only when this icon is clicked,
		// which is after onCreateView has finished.
		mDueDatecalender.setOnClickListener(new View.OnClickListener() {
        
            @Override
            public void onClick(View v) {
            new DatePickerDialog(getActivity(), mDateBottom, myCalendar .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
			myCalendar.get(Calendar.DAY_OF_MONTH)).show() ;
            }  });
		
		
		// Mirror of the top check: an earlier year, an earlier month in this year or an earlier
		// day in this month is refused, so today and any later day pass.
		mDateBottom = new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth)
            {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
               
	            int y = Integer.parseInt((String.valueOf(year)));
        	    int m = Integer.parseInt((String.valueOf(monthOfYear + 1)));
        	    int d = Integer.parseInt((String.valueOf(dayOfMonth)));

	            // The due date may not lie in the past
	            if(y < Integer.parseInt(mYear))
	            {
                    Toast.makeText(context,mFdate_Message, Toast.LENGTH_LONG).show();
	            }else if(m < Integer.parseInt(mMonthOfYear) && y == Integer.parseInt(mYear))
	            {
                   Toast.makeText(context,mFdate_Message, Toast.LENGTH_LONG).show();
	            }else if(d < Integer.parseInt(mDayOfMonth) && y == Integer.parseInt(mYear) && m == Integer.parseInt(mMonthOfYear))
	            {
	                  Toast.makeText(context,mFdate_Message, Toast.LENGTH_LONG).show();
	            } else
	            {
	                 updateDueDate();
	            }
            }

		
		// Shows the due date as "dd/MM/yy" and stores the request form in mDateDueBottom; a
		// non-null value also tells the save check that a due date was chosen.
		private void updateDueDate() {
            String myFormat = "dd/MM/yy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            mDueDateTv.setText(sdf.format(myCalendar.getTime()));
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
            mDateDueBottom = formatDate.format(myCalendar.getTime());
        }}; 
        
		
		// Each click flips mIsChecked and shows or hides the due date, next step and assignee rows
		// together.
		mFollowUpRequired.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!mIsChecked)
				{
					mIsChecked = true ; 
					mDuedateLayout.setVisibility(View.VISIBLE);
					mNextStepLayout.setVisibility(View.VISIBLE);
					mAsignedLayout.setVisibility(View.VISIBLE);
			
				}else if(mIsChecked)
				{
					mIsChecked = false ; 
					
					mDuedateLayout.setVisibility(View.GONE);
					mNextStepLayout.setVisibility(View.GONE);
					mAsignedLayout.setVisibility(View.GONE);
					
				}
				
			}
		});

		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					 // Leaves without saving by popping this fragment's back-stack entry.
					 getActivity().getSupportFragmentManager().popBackStack();
				}
			});
		
		
		// Hides the keyboard, checks connectivity and then the required fields in order, and stops
		// at the first failure with an alert. Only a complete form reaches a save task.
		mSaveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Attachments are posted only after the checks below pass.
				
				if (myView != null) 
				{
					 // The root view's window token is enough to close the keyboard, whichever
					 // field has focus.
					 InputMethodManager imm = (InputMethodManager) getActivity().getSystemService (getActivity().getApplicationContext().INPUT_METHOD_SERVICE);
					 imm.hideSoftInputFromWindow(myView.getWindowToken(), 0);
				}
				
				if (Utility.isConnectingToInternet(getActivity()))
				{
					// The date gets a default at startup, so this check fails only when that
					// default is missing.
					if (mDateActivityTop == null || mDateActivityTop.length() == 0) 
					{
						Utility.showAlert("Please Select Activity Date .. ", getActivity());
					} else if (mSelectedActivityType == null || mSelectedActivityType.length() == 0) 
					{
						Utility.showAlert("Please Select Activity Type .. ", getActivity());
					} 
					else {
						// With a follow-up, a due date, at least one assignee ID in the tag and a
						// next step are all required, checked in that order.
						if (mIsChecked && mIsChecked) {
							if (mDateDueBottom == null) 
							{
								Utility.showAlert("Please select followup due date", getActivity());
								return;
							} 
							// The assign dialog sets the tag only when at least one user was
							// ticked, so an empty selection stops here.
							if (mAsignedToEt.getTag() == null || mAsignedToEt.getTag().toString().length() <= 0)
							{
								Utility.showAlert("Please select Assigned To", getActivity());
								return;
							}
							if (mNextStepEt.getText().toString() == null || mNextStepEt.getText().toString().length()<= 0) 
							{
								Utility.showAlert("Please enter next step", getActivity());
								return;
							}
						}
						// A screen opened for a contact needs only the contact name to be shown.
						// Otherwise the required contact fields depend on the Frequency value of
						// the chosen type.
						if (getArguments() != null)
						{
							if (mContactNameTv.getText() == null || mContactNameTv.getText().length() == 0)
							{
								Utility.showAlert("Contact Name is not Valid .. ", getActivity());
								return;
							}
						}else {
							if (mSaveIDHashMap.get(mSelectedActivityType).equals("Client")) 
							{
								if (mAutoCompleteClientContactET.getText() == null || mAutoCompleteClientContactET.getText().length() == 0)	
								{
									Utility.showAlert("Please Select Client Contact .. ", getActivity());	
									return;
								} }
							
							if (mSaveIDHashMap.get(mSelectedActivityType).equals("Corporate"))
							{
								if (mAutoCompleteCorporateContactEt.getText() == null || mAutoCompleteCorporateContactEt.getText().length() == 0) 
								{
									Utility.showAlert("Please Select Corporate Contact .. ", getActivity());	
									return;
								} }
							
							if (mSaveIDHashMap.get(mSelectedActivityType).equals("Client & Corporate")) 
							{
								// For a type that needs both kinds of contact, one filled field of
								// either kind is enough.
								if ((mAutoCompleteClientContactET.getText() == null || mAutoCompleteClientContactET.getText().length() == 0) && (mAutoCompleteCorporateContactEt.getText() == null || mAutoCompleteCorporateContactEt.getText().length() == 0)) 
								{
									
									Utility.showAlert("Please Select Client or Corporate Contact .. ", getActivity());
									return;
									
								}}
   			             }
						
							// The version decides the save path. The versioned path uploads the
							// attachments first, so mFileNames holds their server names when the
							// task's GenerateXml writes the FileName element.
							if (Utility.isConnectingToInternet(mainContext)) 
							{
								if (mVersionCheck.equalsIgnoreCase("v1"))
								{
									 new AsynClassForPost().execute();
								}else
								{
									 getAttachmentPosted();
									 new AsynClassForPostForBigVersion().execute();
								}}
					}
				}
					
		  }});
	 
     // Created here so that the loaders started below can show it in their onPreExecute.
     mDialog = new  ProgressDialog(getActivity());
    
     
     SimpleDateFormat formatDate = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
     SimpleDateFormat formatDateRes = new SimpleDateFormat("yyyy_MM_dd");
     // The activity and resolution dates default to now, so a save works without opening the
     // picker.
     mDateActivityTop = formatDate.format(myCalendar.getTime());
     mResolutionDate_Value = formatDateRes.format(myCalendar.getTime());
     
     
     // Nothing is loaded while offline, which leaves the spinners empty. "v1" loads types and
     // users in one call. Otherwise the type loader starts the groups and default-user chain,
     // while recommendations and time slots load alongside it.
     if (Utility.isConnectingToInternet(mainContext))
		{
			if (mVersionCheck.equalsIgnoreCase("v1"))
				
			{
				 new AsynClassForLogActivity().execute();	
			}else
			{
				 new AsynClassForLogActivityForBigVersion().execute();
				 new AsyncForRecommendationSpinnerForBigVersion().execute();
				 new AsyncForTimeSpinnerForBigVersion().execute();		
		}}
     
    mAttachmentBtn.setOnClickListener(new View.OnClickListener() {
     @Override
        public void onClick(View arg0) {
           openGallery();
        }      
        private void openGallery() {
            // The chooser accepts any MIME type. Its result comes back through SELECT_PICTURE.
            Intent intent = new Intent();
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent,"Select Picture"), SELECT_PICTURE);
     }     
    });
	
	// Row n's add icon reveals row n+1, and resets that row's stock text and recommendation only
	// if the row was hidden, so pressing it again keeps what the row holds.
	mAddStock_One_IV.setOnClickListener(new View.OnClickListener() 
	{
		@Override
		public void onClick(View view)
		{
			if (mStockRecLayoutTwo.getVisibility() != View.VISIBLE){
				mStock_Two_ACTV.setText("");
				mStock_Two_Spinner.setSelection(0);}
			mStockRecLayoutTwo.setVisibility(View.VISIBLE);
			
		}
	});
	mAddStock_Two_IV.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if (mStockRecLayoutThree.getVisibility() != View.VISIBLE)
			{
                mStock_Three_ACTV.setText("");
    			mStock_Three_Spinner.setSelection(0);
			}
			mStockRecLayoutThree.setVisibility(View.VISIBLE);
		}
	});
	
	mAddStock_Three_IV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (mStockRecLayoutFour.getVisibility() != View.VISIBLE) 
			    {
			     mStock_Four_ACTV.setText("");
			     mStock_Four_Spinner.setSelection(0);	
				}
				mStockRecLayoutFour.setVisibility(View.VISIBLE);
			}
		});
	mAddStock_Four_IV.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View view) {
					if (mStockRecLayoutFive.getVisibility() != View.VISIBLE)
					{
					mStock_Five_ACTV.setText("");
				 	mStock_Five_Spinner.setSelection(0);	
				    }
					mStockRecLayoutFive.setVisibility(View.VISIBLE);
				}	
	});
	
	mAddStock_Five_IV.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if (mStockRecLayoutSix.getVisibility() != View.VISIBLE) 
		    {
				mStock_Six_ACTV.setText("");
				mStock_Six_Spinner.setSelection(0);	
			}
			mStockRecLayoutSix.setVisibility(View.VISIBLE);
		}	
   });
	
	mAddStock_Six_IV.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mStockRecLayoutSeven.getVisibility() != View.VISIBLE)
			{
            mStock_Seven_ACTV.setText("");
            mStock_Seven_Spinner.setSelection(0);
			}
			mStockRecLayoutSeven.setVisibility(View.VISIBLE);
	 }});
	
	mAddStock_Seven_IV.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(mStockRecLayoutEight.getVisibility() != View.VISIBLE)
			{
	        mStock_Eight_ACTV.setText("");
	        mStock_Eight_Spinner.setSelection(0);
	        }
			mStockRecLayoutEight.setVisibility(View.VISIBLE);
		}});
	
	mAddStock_Eight_IV.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(mStockRecLayoutNine.getVisibility() != View.VISIBLE)
			{
			mStock_Nine_ACTV.setText("");
			mStock_Nine_Spinner.setSelection(0);
			}
			mStockRecLayoutNine.setVisibility(View.VISIBLE);
		}});
	
	mAddStock_Nine_IV.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(mStockRecLayoutTen.getVisibility() != View.VISIBLE)
			{
			mStock_Ten_ACTV.setText("");
			mStock_Ten_Spinner.setSelection(0);
			}
			// Row ten is the last one and has no add icon, so at most ten stock rows can be
			// filled.
			mStockRecLayoutTen.setVisibility(View.VISIBLE);
		}});
   

	// Deleting hides the row and clears its stock text and recommendation, so GenerateXml, which
	// skips rows with empty text, leaves it out.
	mDeleteStock_Two_IV.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			mStockRecLayoutTwo.setVisibility(View.GONE);
			mStock_Two_ACTV.setText("");
			mStock_Two_Spinner.setSelection(0);
		}
	});

	mDeleteStock_Three_IV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					mStockRecLayoutThree.setVisibility(View.GONE);
					mStock_Three_ACTV.setText("");
			        mStock_Three_Spinner.setSelection(0);
				}
			});
	mDeleteStock_Four_IV.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			mStockRecLayoutFour.setVisibility(View.GONE);
			mStock_Four_ACTV.setText("");
			mStock_Four_Spinner.setSelection(0);
			
		}
	});
	mDeleteStock_Five_IV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					mStockRecLayoutFive.setVisibility(View.GONE);
				    mStock_Five_ACTV.setText("");
				    mStock_Five_Spinner.setSelection(0);
				}});

  mDeleteStock_Six_IV.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			mStockRecLayoutSix.setVisibility(View.GONE);
			mStock_Six_ACTV.setText("");
			mStock_Six_Spinner.setSelection(0);
			
		}
	});
	  
  mDeleteStock_Seven_IV.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			mStockRecLayoutSeven.setVisibility(View.GONE);
			mStock_Seven_ACTV.setText("");
			mStock_Seven_Spinner.setSelection(0);
		}
	});
	  
  mDeleteStock_Eight_IV.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			mStockRecLayoutEight.setVisibility(View.GONE);
			mStock_Eight_ACTV.setText("");
			mStock_Eight_Spinner.setSelection(0);
			
		}
	});
  mDeleteStock_Nine_IV.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			mStockRecLayoutNine.setVisibility(View.GONE);
			mStock_Nine_ACTV.setText("");
			mStock_Nine_Spinner.setSelection(0);
			
		}
	});
  // Row one has no delete icon and always stays visible.
  mDeleteStock_Ten_IV.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			mStockRecLayoutTen.setVisibility(View.GONE);
			mStock_Ten_ACTV.setText("");
			mStock_Ten_Spinner.setSelection(0);
			
		}
	});
  
  // Product lookups exist only on the versioned path. With "v1" this watcher still tracks the term
  // but never starts a request.
  mAutoCompleteProductEt .setTokenizer(new 	MultiAutoCompleteTextView.CommaTokenizer());
  mAutoCompleteProductEt.addTextChangedListener(new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!TextUtils.isEmpty(s)) 
			{
				String newText = s.toString();
				if (!TextUtils.isEmpty(s) && s.toString().contains(",")) 
				{
					String parts[] = newText.split(",");
					if (parts != null && parts.length > 0) {
						String lastOne = parts[parts.length - 1];
						lastOne = lastOne.trim();
							if (lastOne.length() >= 1) 
							{
								mSearch = lastOne;									
								mAutoComplete_Product_List = new ArrayList<AutoComplete_Product_Model>();
								mAutoCompleteProduct_HashMap = new HashMap<String, String>();
								if (Utility.isConnectingToInternet(mainContext))
								{
									if (!mVersionCheck.equalsIgnoreCase("v1")) 
									{
										new AsyntaskForAutoCompleteProductForBigVersion().execute(mSearch);
									}
								}
							}
						}
				     }else if(!TextUtils.isEmpty(newText) && newText.length() >= 1)
				    {
				    	mSearch = newText;										
				    	mAutoComplete_Product_List = new ArrayList<AutoComplete_Product_Model>();
				    	mAutoCompleteProduct_HashMap = new HashMap<String, String>();
					if (Utility.isConnectingToInternet(mainContext))	{
					   if (!mVersionCheck.equalsIgnoreCase("v1")) {
							new AsyntaskForAutoCompleteProductForBigVersion().execute(mSearch);
						}}
				     }else if(newText != null && newText.length() <1){
							mSearch = newText;
				     }
			} else
					mSearch = "";
	                		
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	});
   
  mAutoCompleteProductEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (mAutoComplete_Product_List  != null && mAutoComplete_Product_List .size()>0) 
			{
				// Each clicked product is appended; GenerateXml keeps only those whose names still
				// appear in the field.
				mSelectedAutoCompleteProductList.add(mAutoComplete_Product_List.get(position));
		}
	  }
  });
  
  // Created before the stock watchers are attached, because the first stock reply writes into it.
  mStockHashMap = new HashMap<String, String>();
  // Any change that leaves at least one character in a stock field stores the text and starts a
  // lookup. The field itself is passed to the task, so the reply's adapter attaches to the field
  // that asked.
  mStock_One_ACTV.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Unlike the contact fields, the whole text is the search term, since each stock field
			// holds one name.
			String newText = s.toString();
			   if (newText.length() >= 1) 
			   {
				     mSearchStock = newText;		
					if (Utility.isConnectingToInternet(mainContext)) 
					{
							new AsyncForStockList().execute(mStock_One_ACTV);
					}
			   }			
		}		
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	});
  
  mStock_Two_ACTV.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String newText = s.toString();
			   if (newText.length() >= 1) 
			   {
				     mSearchStock = newText;		
					if (Utility.isConnectingToInternet(mainContext)) 
					{
							new AsyncForStockList().execute(mStock_Two_ACTV);
					}
			   }			
		}		
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}});
  
  mStock_Three_ACTV.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String newText = s.toString();
			   if (newText.length() >= 1) 
			   {
				     mSearchStock = newText;		
					if (Utility.isConnectingToInternet(mainContext)) 
					{
							new AsyncForStockList().execute(mStock_Three_ACTV);
					}
			   }			
		}		
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}});
  
  mStock_Four_ACTV.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String newText = s.toString();
			   if (newText.length() >= 1) 
			   {
				     mSearchStock = newText;		
					if (Utility.isConnectingToInternet(mainContext)) 
					{
							new AsyncForStockList().execute(mStock_Four_ACTV);
					}
			   }			
		}		
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}});
  
  mStock_Five_ACTV.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String newText = s.toString();
			   if (newText.length() >= 1) 
			   {
				     mSearchStock = newText;		
					if (Utility.isConnectingToInternet(mainContext)) 
					{
							new AsyncForStockList().execute(mStock_Five_ACTV);
					}
			   }			
		}		
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}});
  
  mStock_Six_ACTV.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String newText = s.toString();
			   if (newText.length() >= 1) 
			   {
				     mSearchStock = newText;		
					if (Utility.isConnectingToInternet(mainContext)) 
					{
							new AsyncForStockList().execute(mStock_Six_ACTV);
					}
			   }			
		}		
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}});
  
  mStock_Seven_ACTV.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String newText = s.toString();
			   if (newText.length() >= 1) 
			   {
				     mSearchStock = newText;		
					if (Utility.isConnectingToInternet(mainContext)) 
					{
							new AsyncForStockList().execute(mStock_Seven_ACTV);
					}
			   }			
		}		
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}});
  
  mStock_Eight_ACTV.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String newText = s.toString();
			   if (newText.length() >= 1) 
			   {
				     mSearchStock = newText;		
					if (Utility.isConnectingToInternet(mainContext)) 
					{
							new AsyncForStockList().execute(mStock_Eight_ACTV);
					}
			   }			
		}		
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}});
  
  mStock_Nine_ACTV.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String newText = s.toString();
			   if (newText.length() >= 1) 
			   {
				     mSearchStock = newText;		
					if (Utility.isConnectingToInternet(mainContext)) 
					{
							new AsyncForStockList().execute(mStock_Nine_ACTV);
					}
			   }			
		}		
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}});
  
  mStock_Ten_ACTV.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String newText = s.toString();
			   if (newText.length() >= 1) 
			   {
				     mSearchStock = newText;		
					if (Utility.isConnectingToInternet(mainContext)) 
					{
							new AsyncForStockList().execute(mStock_Ten_ACTV);
					}
			   }			
		}		
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}});
  
 
 	// When both spinners hold a time, the end must not come before the start. A valid pair fills
 	// the duration in seconds; an invalid pair resets this spinner to the blank first slot and
 	// shows a toast.
 	mStartTime_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			String lStartTime = mStartTime_Spinner.getSelectedItem().toString();
			 // An empty end slot skips the check, so the start can be chosen first.
			 if(!TextUtils.isEmpty(mEndTime_Spinner.getSelectedItem().toString()))
				{
					String lEndTime = mEndTime_Spinner.getSelectedItem().toString();
			        
            	if(isDateAfter(lStartTime ,lEndTime))
            	{
            		try 
                    {
            			SimpleDateFormat SDF = new SimpleDateFormat("h:mm a");  
                        Date Start = SDF.parse(lStartTime);  
                        Date End = SDF.parse(lEndTime);
                        long diffInMs = End.getTime() - Start.getTime(); 
                        // The difference is taken in seconds: "9:00 AM" to "9:30 AM" is 1800000
                        // ms, shown as 1800.
                        long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMs); 
            			mDuration_ET.setText(String.valueOf(diffInSec));
                    } catch (Exception e) 
                    { 
                    } 	
            	}else
            	{
            		mStartTime_Spinner.setSelection(0);
            		Utility.showToast("Please select correct time!",mainContext);
            	}	
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
 	});
 	
 	// Mirror of the start listener: an end before the start resets the end spinner instead.
 	mEndTime_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			String EndDate = mEndTime_Spinner.getSelectedItem().toString();
			if(!TextUtils.isEmpty(mStartTime_Spinner.getSelectedItem().toString()))
			{
				String StartDate = mStartTime_Spinner.getSelectedItem().toString();
          	if(isDateAfter(StartDate ,EndDate))
          	{
          		try 
                {
          			SimpleDateFormat SDF = new SimpleDateFormat("h:mm a");  
                    Date Start = SDF.parse(StartDate);  
                    Date End = SDF.parse(EndDate);
                    long diffInMs = End.getTime() - Start.getTime(); 
                    long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMs); 
          			mDuration_ET.setText(String.valueOf(diffInSec));
                } catch (Exception e) 
                { 
                } 	
          	}else
          	{
          		mEndTime_Spinner.setSelection(0);
          		Utility.showToast("Please select correct time!",mainContext);
          	}	
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
 	});
 	// Tag lookups also run only on the versioned path, using the same last-token rule as the
 	// contact fields.
 	mAutoCompleteTagEt.setTokenizer(new 	MultiAutoCompleteTextView.CommaTokenizer());
 	mAutoCompleteTagEt.addTextChangedListener(new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!TextUtils.isEmpty(s)) 
			{
				String newText = s.toString();
				if (!TextUtils.isEmpty(s) && s.toString().contains(",")) 
				{
					String parts[] = newText.split(",");
					if (parts != null && parts.length > 0) {
						String lastOne = parts[parts.length - 1];
						lastOne = lastOne.trim();
							if (lastOne.length() >= 1) 
							{
								mSearch = lastOne;									
								mAutoComplete_Tag_List = new ArrayList<AutoComplete_Tag_Model>();
								mAutoCompleteTag_HashMap = new HashMap<String, String>();
								if (Utility.isConnectingToInternet(mainContext))
								{
									if (!mVersionCheck.equalsIgnoreCase("v1")) {
										new AsyntaskForAutoCompleteTagForBigVersion().execute(mSearch);
									}
								}
							}
						}
				     }else if(!TextUtils.isEmpty(newText) && newText.length() >= 1)
				    {
				    	mSearch = newText;										
				    	mAutoComplete_Tag_List = new ArrayList<AutoComplete_Tag_Model>();
				    	mAutoCompleteTag_HashMap = new HashMap<String, String>();
					if (Utility.isConnectingToInternet(mainContext))	{
					   if (!mVersionCheck.equalsIgnoreCase("v1")) {
							new AsyntaskForAutoCompleteTagForBigVersion().execute(mSearch);
						}}
				     }else if(newText != null && newText.length() <1){
							mSearch = newText;
				     }
			} else
					mSearch = "";
	                		
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	});
 	
 	mAutoCompleteTagEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (mAutoComplete_Tag_List  != null && mAutoComplete_Tag_List.size()>0) 
			{
			// Clicked tags are appended; GenerateXml keeps those still present in the field and
			// removes repeated IDs.
			mSelectedAutoCompleteTagList.add(mAutoComplete_Tag_List.get(position));
			}
		}});
 	 // Sends one screen-view hit each time the view is created.
 	 handleScreenTrackingAnalytics();
		return myView; }
	/**
	 * Parses both times with "h:mm a" and returns true when the end equals or follows the start.
	 * Both parse onto the same base day, so only the time of day counts: "10:00 AM" to "9:00 AM"
	 * gives false and equal times give true. Text that fails to parse, such as a blank slot, gives
	 * false. The AM/PM markers follow the default locale.
	 */
	public static boolean isDateAfter(String startDate, String endDate) {
		boolean status = false;
		try {

			String myFormatString = "h:mm a";
			SimpleDateFormat df = new SimpleDateFormat(myFormatString);
			Date date1 = df.parse(endDate);
			Date startingDate = df.parse(startDate);

			if (date1.after(startingDate) || date1.equals(startingDate))
				status = true;
			else
				status = false;

		} catch (Exception e) {
			status = false;
		}
		return status;

	}

	/* Speech to Text in Fragment */

	/**
	 * Showing google speech input dialog
	 * */
	private void promptSpeechInput(String Type) {
		// Asks a speech recognizer for free-form text in the device's default language. The
		// request code sends the result to the meeting detail field (101) or to the client query
		// field (102).
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say something!");
		try {

			// Any other type string starts no activity at all.
			if (Type.equalsIgnoreCase("SpeechIV_Meeting"))
				startActivityForResult(intent, 101);
			else if (Type.equalsIgnoreCase("SpeechIV_ClientQuery"))
				startActivityForResult(intent, 102);

		} catch (ActivityNotFoundException a) {
			// Thrown when no installed app handles the recognize-speech intent.
			Toast.makeText(getActivity(),
					"Sorry! Your device doesn't support speech input",
					Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Runs on the UI thread, before the save task starts. It first gives each attached file a
	 * unique server name and collects the names in mFileNames, then uploads every file through
	 * HttoFileUpload.
	 */
	private void getAttachmentPosted() {
		mFileNames = "";
		// With no attachments mFileNames stays empty, and the FileName element is sent empty.
		if (uriList.size() > 0 && !uriList.isEmpty()) {

			String[] mStringArray = new String[uriList.size()];

			mStringArray = uriList.toArray(mStringArray);

			for (int i = 0; i < mStringArray.length; i++) {
				if (mStringArray[i] != null) {

					// The last path segment is the file name. Split on dots, it gets a new UUID
					// after its first piece, so "/sd/report.pdf" becomes "report" + uuid +
					// ".pdf,".
					String[] temp = mStringArray[i].trim().toString().split("/");
					String filename = temp[temp.length - 1];

					String[] filenameArray = filename.trim().split("\\.");

					// A new UUID per file, so picking the same file twice still gives two distinct
					// names.
					uniqueID = UUID.randomUUID().toString();

					mFileNames += filenameArray[0].toString() + uniqueID
							+ (filenameArray.length > 1 ? "." + filenameArray[1].toString() : "") + ",";

				}

				// Spaces in the names become underscores. The check runs after each file over the
				// whole list, so earlier names are covered too.
				if (mFileNames.contains(" ")) {
					mFileNames = mFileNames.replaceAll(" ", "_");
				}

			}

			// Each file is opened by its path and handed over together with the complete
			// mFileNames list. A file that cannot be opened is skipped, and the remaining files
			// still upload.
			for (int z = 0; z < uriList.size(); z++) {
				FileInputStream lIn = null;
				try {

					String[] temp = uriList.get(z).toString().split("/");
					String filename = temp[temp.length - 1];

					String lImgPath = uriList.get(z).toString();

					lIn = new FileInputStream(lImgPath);

					HttoFileUpload hfu = new HttoFileUpload(lImgPath,
							mainContext, mFileNames);
					hfu.Send_Now(lIn);
				} catch (FileNotFoundException e) {

				}

			}

		}
	}

	/**
	 * Receiving speech input and picked attachments
	 * */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 101 and 102 append the first recognized phrase to their field after a space, or
		// fill the field when it is empty; the recognizer returns its phrases best first.
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 101: {
			if (resultCode == Activity.RESULT_OK && null != data) {

				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				String lTest;
				if (mActivityDetailEt.getText().toString() != null
						&& mActivityDetailEt.getText().toString().length() > 0)
					lTest = mActivityDetailEt.getText().toString();

				else
					lTest = "";

				if (lTest != null && lTest.length() > 0)

					mActivityDetailEt.setText(lTest + " " + result.get(0));
				else

					mActivityDetailEt.setText(result.get(0));

			}
			break;
		}

		case 102: {
			if (resultCode == Activity.RESULT_OK && null != data) {

				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				String lTest;
				if (mClientQuery_ET.getText().toString() != null
						&& mClientQuery_ET.getText().toString().length() > 0)
					lTest = mClientQuery_ET.getText().toString();

				else
					lTest = "";

				if (lTest != null && lTest.length() > 0)

					mClientQuery_ET.setText(lTest + " " + result.get(0));
				else

					mClientQuery_ET.setText(result.get(0));

			}
			break;
		}

		}
	
		// The attachment result (SELECT_PICTURE) is handled here, after the switch rather than inside
		// it.
		if (resultCode == Activity.RESULT_OK) {
			// The MediaStore data column is tried first. If that yields no path, RealPathUtil
			// resolves the URI according to the running API level. A path found either way is
			// added, and the attachment rows are redrawn.
			if (requestCode == SELECT_PICTURE) {
				// get the Uri for the picked file
				Uri selectedImageUri = data.getData();
				selectedImagePath = getPath(selectedImageUri);
				if (selectedImagePath != null && selectedImagePath.length() > 0) {
					uriList.add(selectedImagePath);

					if (uriList != null && uriList.size() > 0)
						workWithURILIST();
				} else {
					// get Real Path from Uri
					try {
						// The resolver is chosen by the running API level: below 11, from 11 to
						// 18, or 19 and up.
						if (Build.VERSION.SDK_INT < 11)
							selectedImagePath = RealPathUtil
									.getRealPathFromURI_BelowAPI11(mainContext,
											data.getData());

						// SDK >= 11 && SDK < 19
						else if (Build.VERSION.SDK_INT < 19)
							selectedImagePath = RealPathUtil
									.getRealPathFromURI_API11to18(mainContext,
											data.getData());

						// SDK >= 19 (Android 4.4)
						else
							selectedImagePath = RealPathUtil
									.getRealPathFromURI_API19(mainContext,
											data.getData());

						if (selectedImagePath != null
								&& selectedImagePath.length() > 0)
							uriList.add(selectedImagePath);

						if (uriList != null && uriList.size() > 0)
							workWithURILIST();
					} catch (Exception e) {

					}
				}

			}
		}

	}

	/**
	 * Redraws the attachment rows from uriList: one horizontal row per path, holding the file name
	 * and a close icon.
	 */
	private void workWithURILIST() {

		LinearLayout ll = (LinearLayout) myView
				.findViewById(R.id.multipleAttachmentsLayout);

		// Existing rows are removed first, so the rows always match uriList one to one.
		if (ll.getChildCount() > 0)
			ll.removeAllViews();

		for (int j = 0; j < uriList.size(); j++) {

			LinearLayout layout = new LinearLayout(getActivity());
			LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(lParam);
			// The name and the close icon sit side by side.
			layout.setOrientation(LinearLayout.HORIZONTAL);

			final TextView attachmentNameTv = new TextView(getActivity());
			LinearLayout.LayoutParams lParamBtn = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A zero width with a weight lets the name take the width left over by the close icon
			// and end long names with an ellipsis.
			lParamBtn.weight = 0.1f;
			attachmentNameTv.setLayoutParams(lParamBtn);
			attachmentNameTv.setSingleLine(true);
			attachmentNameTv.setEllipsize(TextUtils.TruncateAt.END);

			String[] temp = uriList.get(j).toString().split("/");
			// Captured by the close handler, so each icon knows which file name its row shows.
			final String lastName = temp[temp.length - 1];
			attachmentNameTv.setText(lastName);

			final ImageView closeImage = new ImageView(getActivity());
			LinearLayout.LayoutParams lParamClose = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lParamClose.gravity = Gravity.CENTER;
			closeImage.setLayoutParams(lParamClose);
			closeImage.setBackgroundResource(R.drawable.close_icon);

			// Removes the first list entry whose last segment equals this row's name, and hides
			// the row's name and icon. The empty row container stays in the layout until the next
			// redraw.
			closeImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int i = 0; i < uriList.size(); i++) {

						String match = attachmentNameTv.getText().toString();
						// only drop the list entry that belongs to this row
						String[] entryParts = uriList.get(i).toString().split("/");

						if (match != null && match.length() > 0)
							if (match.contains(lastName)
									&& entryParts[entryParts.length - 1].equals(lastName)) {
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

	/**
	 * Reads the file path from the MediaStore DATA column of the URI. A null cursor falls back to
	 * the URI's own path. A cursor without that column returns null, which makes onActivityResult
	 * try RealPathUtil.
	 */
	public String getPath(Uri uri) {
		String selectedImagePath = null;
		if (uri != null) {
			String[] projection = { MediaStore.Images.Media.DATA };
			// managedQuery ties the cursor to the activity's lifecycle, so the cursor is not
			// closed here.
			Cursor cursor = getActivity().managedQuery(uri, projection, null,
					null, null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				if (column_index >= 0) {
					cursor.moveToFirst();
					selectedImagePath = cursor.getString(column_index);
				}
			} else {
				selectedImagePath = uri.getPath();
			}
		}
		return selectedImagePath;
	}

	/**
	 * Looks up every widget in the inflated view by ID; it needs myView to be set, and it must run
	 * before any listener is attached. It also creates the selected lists that suggestion clicks
	 * append to.
	 */
	private void instantiateViews() {
		mContactLayout = (LinearLayout) myView.findViewById(R.id.trContact);
		mSelectedAutoCompleteCorporateContactList = new ArrayList<AutoComplete_CorporateContact_Model>();
		mSelectedAutoCompleteClientContactList = new ArrayList<AutoComplete_ClientContact_Model>();
		mSelectedAutoCompleteProductList = new ArrayList<AutoComplete_Product_Model>();
		mSelectedAutoCompleteTagList = new ArrayList<AutoComplete_Tag_Model>();
		mLocationLayout = (LinearLayout) myView.findViewById(R.id.trLoc);
		mparticipantsLayout = (LinearLayout) myView.findViewById(R.id.trPart);
		mOriginatorLayout = (LinearLayout) myView.findViewById(R.id.trMeetOrg);

		mNotificationsName = (LinearLayout) myView
			.findViewById(R.id.trSendNotificationText);
		mSpinnerLayout = (LinearLayout) myView.findViewById(R.id.trSendMailto);
		datePickerTop = (ImageView) myView.findViewById(R.id.calender);
		mDueDatecalender = (ImageView) myView.findViewById(R.id.dueDatecalender);
		mNextStepText = (TextView) myView.findViewById(R.id.nextStepText);
		mAsignedText = (TextView) myView.findViewById(R.id.asignedText);
		mDuedateLayout = (RelativeLayout) myView.findViewById(R.id.dueDateLayout);
		mNextStepLayout = (LinearLayout) myView.findViewById(R.id.nextStepLayout);
		mAsignedLayout = (LinearLayout) myView.findViewById(R.id.asignedLayout);
		mClientcontactLayout = (LinearLayout) myView
			.findViewById(R.id.clientcontactLayout);
		mCorporateContactLayout = (LinearLayout) myView
			.findViewById(R.id.corporateContactLayout);
		mTodayDateTv = (TextView) myView.findViewById(R.id.todaydate);
		mContactNameTv = (TextView) myView.findViewById(R.id.contactName);
		mDueDateTv = (TextView) myView.findViewById(R.id.dueDateSelect);
		mSubjectEt = (EditText) myView.findViewById(R.id.subjectEdit);
		mAutoCompleteClientContactET = (MultiAutoCompleteTextView) myView
			.findViewById(R.id.autoCompletecontactNames);

		mAutoCompleteCorporateContactEt = (MultiAutoCompleteTextView) myView
			.findViewById(R.id.autoCompleteCorporateContact);
		mAsignedToEt = (TextView) myView.findViewById(R.id.asignedToEdit);
		mActivityDetailEt = (EditText) myView
			.findViewById(R.id.activityDetailEdit);
		mSendNotificationSpinner = (Spinner) myView
			.findViewById(R.id.sendNotificationEdit);
		mLocationSpinner = (Spinner) myView.findViewById(R.id.spinnerlocation);
		mParticipantsSpinner = (Spinner) myView
			.findViewById(R.id.participantsEdit);
		mNextStepEt = (EditText) myView.findViewById(R.id.nextStepEdit);
		mSpinnerContact = (Spinner) myView.findViewById(R.id.spinnerContact);
		mSpinnerType = (Spinner) myView.findViewById(R.id.spinnerType);
		mSpinnerAction = (Spinner) myView.findViewById(R.id.spinnerAction);
		mFollowUpRequired = (CheckBox) myView.findViewById(R.id.followUpCheck);
		mSaveBtn = (Button) myView.findViewById(R.id.saveBtn);
		mCancelBtn = (Button) myView.findViewById(R.id.cancelBtn);

		mMeetingOriginator = (TextView) myView.findViewById(R.id.meetingEdit);
		mSendNotificationsNames = (TextView) myView
			.findViewById(R.id.sendNotificationName);
		mSelectParticipants = (TextView) myView
			.findViewById(R.id.sendPartcipantsName);

		mShareWithLayout = (LinearLayout) myView.findViewById(R.id.ShareWithLayout);
		mShareWithNameTV = (TextView) myView.findViewById(R.id.ShareWithNameTV);

		mAttachmentBtn = (Button) myView.findViewById(R.id.AttachmentBtn);

		mSpeechIV_Meeting = (ImageView) myView.findViewById(R.id.SpeechIV_Meeting);

		// For Stock Recommondation
		mAutoCompleteProductEt = (MultiAutoCompleteTextView) myView.findViewById(R.id.autoCompleteProduct);

		mAutoCompleteTagEt = (MultiAutoCompleteTextView) myView.findViewById(R.id.autoCompleteTag);

		mStockRecLayoutOne = (LinearLayout) myView.findViewById(R.id.StockRecLayoutOne);
		mStockRecLayoutTwo = (LinearLayout) myView.findViewById(R.id.StockRecLayoutTwo);
		mStockRecLayoutThree = (LinearLayout) myView.findViewById(R.id.StockRecLayoutThree);
		mStockRecLayoutFour = (LinearLayout) myView.findViewById(R.id.StockRecLayoutFour);
		mStockRecLayoutFive = (LinearLayout) myView.findViewById(R.id.StockRecLayoutFive);
		mStockRecLayoutSix = (LinearLayout) myView.findViewById(R.id.StockRecLayoutSix);
		mStockRecLayoutSeven = (LinearLayout) myView.findViewById(R.id.StockRecLayoutSeven);
		mStockRecLayoutEight = (LinearLayout) myView.findViewById(R.id.StockRecLayoutEight);
		mStockRecLayoutNine = (LinearLayout) myView.findViewById(R.id.StockRecLayoutNine);
		mStockRecLayoutTen = (LinearLayout) myView.findViewById(R.id.StockRecLayoutTen);

		mAddStock_One_IV = (ImageView) myView.findViewById(R.id.AddStock_One_IV);
		mAddStock_Two_IV = (ImageView) myView.findViewById(R.id.AddStock_Two_IV);
		mAddStock_Three_IV = (ImageView) myView.findViewById(R.id.AddStock_Three_IV);
		mAddStock_Four_IV = (ImageView) myView.findViewById(R.id.AddStock_Four_IV);
		mAddStock_Five_IV = (ImageView) myView.findViewById(R.id.AddStock_Five_IV);
		mAddStock_Six_IV = (ImageView) myView.findViewById(R.id.AddStock_Six_IV);
		mAddStock_Seven_IV = (ImageView) myView.findViewById(R.id.AddStock_Seven_IV);
		mAddStock_Eight_IV = (ImageView) myView.findViewById(R.id.AddStock_Eight_IV);
		mAddStock_Nine_IV = (ImageView) myView.findViewById(R.id.AddStock_Nine_IV);

		mDeleteStock_Two_IV = (ImageView) myView.findViewById(R.id.DeleteStock_Two_IV);
		mDeleteStock_Three_IV = (ImageView) myView.findViewById(R.id.DeleteStock_Three_IV);
		mDeleteStock_Four_IV = (ImageView) myView.findViewById(R.id.DeleteStock_Four_IV);
		mDeleteStock_Five_IV = (ImageView) myView.findViewById(R.id.DeleteStock_Five_IV);
		mDeleteStock_Six_IV = (ImageView) myView.findViewById(R.id.DeleteStock_Six_IV);
		mDeleteStock_Seven_IV = (ImageView) myView.findViewById(R.id.DeleteStock_Seven_IV);
		mDeleteStock_Eight_IV = (ImageView) myView.findViewById(R.id.DeleteStock_Eight_IV);
		mDeleteStock_Nine_IV = (ImageView) myView.findViewById(R.id.DeleteStock_Nine_IV);
		mDeleteStock_Ten_IV = (ImageView) myView.findViewById(R.id.DeleteStock_Ten_IV);

		mStock_One_Spinner = (Spinner) myView.findViewById(R.id.Stock_One_Spinner);
		mStock_Two_Spinner = (Spinner) myView.findViewById(R.id.Stock_Two_Spinner);
		mStock_Three_Spinner = (Spinner) myView.findViewById(R.id.Stock_Three_Spinner);
		mStock_Four_Spinner = (Spinner) myView.findViewById(R.id.Stock_Four_Spinner);
		mStock_Five_Spinner = (Spinner) myView.findViewById(R.id.Stock_Five_Spinner);
		mStock_Six_Spinner = (Spinner) myView.findViewById(R.id.Stock_Six_Spinner);
		mStock_Seven_Spinner = (Spinner) myView.findViewById(R.id.Stock_Seven_Spinner);
		mStock_Eight_Spinner = (Spinner) myView.findViewById(R.id.Stock_Eight_Spinner);
		mStock_Nine_Spinner = (Spinner) myView.findViewById(R.id.Stock_Nine_Spinner);
		mStock_Ten_Spinner = (Spinner) myView.findViewById(R.id.Stock_Ten_Spinner);

		mStock_One_ACTV = (AutoCompleteTextView) myView.findViewById(R.id.Stock_One_ACTV);
		mStock_Two_ACTV = (AutoCompleteTextView) myView.findViewById(R.id.Stock_Two_ACTV);
		mStock_Three_ACTV = (AutoCompleteTextView) myView.findViewById(R.id.Stock_Three_ACTV);
		mStock_Four_ACTV = (AutoCompleteTextView) myView.findViewById(R.id.Stock_Four_ACTV);
		mStock_Five_ACTV = (AutoCompleteTextView) myView.findViewById(R.id.Stock_Five_ACTV);
		mStock_Six_ACTV = (AutoCompleteTextView) myView.findViewById(R.id.Stock_Six_ACTV);
		mStock_Seven_ACTV = (AutoCompleteTextView) myView.findViewById(R.id.Stock_Seven_ACTV);
		mStock_Eight_ACTV = (AutoCompleteTextView) myView.findViewById(R.id.Stock_Eight_ACTV);
		mStock_Nine_ACTV = (AutoCompleteTextView) myView.findViewById(R.id.Stock_Nine_ACTV);
		mStock_Ten_ACTV = (AutoCompleteTextView) myView.findViewById(R.id.Stock_Ten_ACTV);

		mEnterLocation_Layout = (LinearLayout) myView.findViewById(R.id.EnterLocation_Layout);
		mEnterLocationET = (EditText) myView.findViewById(R.id.EnterLocationET);

		mStartEndTime_Layout = (LinearLayout) myView.findViewById(R.id.StartEndTime_Layout);
		mDurationLayout = (LinearLayout) myView.findViewById(R.id.DurationLayout);

		mStartTime_Spinner = (Spinner) myView.findViewById(R.id.StartTime_Spinner);
		mEndTime_Spinner = (Spinner) myView.findViewById(R.id.EndTime_Spinner);
		mDuration_ET = (EditText) myView.findViewById(R.id.Duration_ET);

		mResolutionDate_Layout = (RelativeLayout) myView.findViewById(R.id.ResolutionDate_Layout);
		mResolutionDate_TV = (TextView) myView.findViewById(R.id.ResolutionDate_TV);

		mClientQuery_Layout = (LinearLayout) myView.findViewById(R.id.ClientQuery_Layout);
		mClientQuery_ET = (EditText) myView.findViewById(R.id.ClientQuery_ET);
		mSpeechIV_ClientQuery = (ImageView) myView.findViewById(R.id.SpeechIV_ClientQuery);

		mActivityDetail_Header = (TextView)myView.findViewById(R.id.activityDetailText);
	}

	/**
	 * mainContext is set only when the host is an Activity, and the cast throws a
	 * ClassCastException unless that activity is a DashBoard.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			mainContext = (DashBoard) context;
		}
	}

	/**
	 * Reports this screen under the fixed name "Log_Activity_Fragment" through the application's
	 * default tracker.
	 */
	private void handleScreenTrackingAnalytics() {

		SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();

		mTracker.setScreenName("Log_Activity_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Case-insensitive substring filter on participant titles. Empty search text returns the full
	 * list object itself. With text but an empty or missing full list, the previous filter result
	 * is returned unchanged. An exception yields null, which the caller treats as no update.
	 */
	private ArrayList<Users_LogActivity_Participants_Model>  performSearchParticipants(EditText mSearchET) {
		try {
			if (mSearchET.getText() != null && mSearchET.getText().toString().length() > 0) {
				String lStrToSearch = mSearchET.getText().toString();
				if (mUsers_LogActivity_Participants_List != null && mUsers_LogActivity_Participants_List.size() > 0) {
					mUsersSearch_LogActivity_Participants_List = new ArrayList<Users_LogActivity_Participants_Model>();
					for (int i=0; i<mUsers_LogActivity_Participants_List.size(); i++) {
						Users_LogActivity_Participants_Model lModel= mUsers_LogActivity_Participants_List.get(i);
						if (lModel != null) {
							String lTitle = lModel.getTitle();
							if (!TextUtils.isEmpty(lTitle)) {
								if (lTitle.toLowerCase().contains(lStrToSearch.toLowerCase())) {
									mUsersSearch_LogActivity_Participants_List.add(lModel);
								}
							}
						}
					}
				}
			} else {
				mUsersSearch_LogActivity_Participants_List = mUsers_LogActivity_Participants_List;
			}
			return mUsersSearch_LogActivity_Participants_List;
		} catch (Exception e) {}
		return null;
	}

	/**
	 * The same filter over the notification users: a title "Ann Lee" matches both "lee" and "ANN".
	 */
	private ArrayList<Users_LogActivity_Model>  performSearch(EditText mSearchET) {
		try {
			if (mSearchET.getText() != null && mSearchET.getText().toString().length() > 0) {
				String lStrToSearch = mSearchET.getText().toString();
				if (mUsers_LogActivity_Model_List != null && mUsers_LogActivity_Model_List.size() > 0) {
					mUsersSearch_LogActivity_Model_List = new ArrayList<Users_LogActivity_Model>();
					for (int i=0; i<mUsers_LogActivity_Model_List.size(); i++) {
						Users_LogActivity_Model lModel= mUsers_LogActivity_Model_List.get(i);
						if (lModel != null) {
							String lTitle = lModel.getTitle();
							if (!TextUtils.isEmpty(lTitle)) {
								if (lTitle.toLowerCase().contains(lStrToSearch.toLowerCase())) {
									mUsersSearch_LogActivity_Model_List.add(lModel);
								}
							}
						}
					}
				}
			} else {
				mUsersSearch_LogActivity_Model_List = mUsers_LogActivity_Model_List;
			}
			return mUsersSearch_LogActivity_Model_List;
		} catch (Exception e) {}
		return null;
	}


	/**
	 * The same filter over the share-with users.
	 */
	private ArrayList<ShareUsers_LogActivity_Model>  performShareWithSearch(EditText mSearchET) {
		try {
			if (mSearchET.getText() != null && mSearchET.getText().toString().length() > 0) {
				String lStrToSearch = mSearchET.getText().toString();
				if (mShareUsers_LogActivity_Model_List != null && mShareUsers_LogActivity_Model_List.size() > 0) {
					mShareUsersSearch_LogActivityModel_List = new ArrayList<ShareUsers_LogActivity_Model>();
					for (int i=0; i<mShareUsers_LogActivity_Model_List.size(); i++) {
						ShareUsers_LogActivity_Model lModel= mShareUsers_LogActivity_Model_List.get(i);
						if (lModel != null) {
							String lTitle = lModel.getTitle();
							if (!TextUtils.isEmpty(lTitle)) {
								if (lTitle.toLowerCase().contains(lStrToSearch.toLowerCase())) {
									mShareUsersSearch_LogActivityModel_List.add(lModel);
								}
							}
						}
					}
				}
			} else {
				mShareUsersSearch_LogActivityModel_List = mShareUsers_LogActivity_Model_List;
			}
			return mShareUsersSearch_LogActivityModel_List;
		} catch (Exception e) {}
		return null;
	}
	/**
	 * The same filter for assignees. The result goes through a local variable, so an exception
	 * returns null rather than a stale list.
	 */
	private ArrayList<Assign_LogActivity_Model> performSearchAssign(EditText mSearchET) {
		ArrayList<Assign_LogActivity_Model> lResultList = null;
		try{
			if (mSearchET.getText() != null && mSearchET.getText().toString().length() > 0) {
				String lStrToSearch = mSearchET.getText().toString();
				if (mAssign_LogActivity_List != null && mAssign_LogActivity_List.size() > 0) {
					mAssignSearch_LogActivity_List = new ArrayList<Assign_LogActivity_Model>();
					for (int i = 0; i < mAssign_LogActivity_List.size(); i++) {
						Assign_LogActivity_Model lModel = mAssign_LogActivity_List
								.get(i);
						if (lModel != null) {
							String lTitle = lModel.getTitle();
							if (!TextUtils.isEmpty(lTitle)) {
								if(lTitle.toLowerCase().contains(lStrToSearch.toLowerCase())){
									mAssignSearch_LogActivity_List.add(lModel);
								}
							}
						}
					}
				}
			} else {
				mAssignSearch_LogActivity_List = mAssign_LogActivity_List;
			}
			lResultList = mAssignSearch_LogActivity_List;
		}catch(Exception e){}
		return lResultList;

	}




	/**
	 * Opens a new multi-select dialog over the notification users. A full list and a filtered list
	 * share one layout: typing swaps in the filtered list, and the close icon clears the text and
	 * swaps back. On OK every ticked user of the full list is written to the names view.
	 */
	private void fillCustomDropDown() {
		dialogMulti = new Dialog(getActivity());
		dialogMulti.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMulti.setContentView(R.layout.dilog_checkbox);

		TextView lTitle = (TextView) dialogMulti.findViewById(R.id.headerText);
		lTitle.setText("Select Users");
		Button lOkButton = (Button) dialogMulti.findViewById(R.id.okBtn);
		final ListView lActivityListView = (ListView) dialogMulti.findViewById(R.id.customDropDownList);
		final ListView lActivitySearchListView = (ListView) dialogMulti.findViewById(R.id.customDropDownSearchList);

		LinearLayout lSearchLayout = (LinearLayout) dialogMulti.findViewById(R.id.searchLayout);
		final EditText lSearchET = (EditText) dialogMulti.findViewById(R.id.searchET);
		ImageView lCloseIV = (ImageView) dialogMulti.findViewById(R.id.closeBtn);

		lActivityListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// The dialog stays open; only the search is reset and the full list shown again.
		lCloseIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					lSearchET.setText("");
					mUsersSearch_LogActivity_Model_List = null;
					lActivitySearchListView.setVisibility(View.GONE);
					MultiSelectSpinnerAdapter quickAdapter = new MultiSelectSpinnerAdapter(getActivity(),
							android.R.layout.simple_list_item_1, mUsers_LogActivity_Model_List);
					lActivityListView.setAdapter(quickAdapter);
					lActivityListView.setVisibility(View.VISIBLE);
					lActivitySearchListView.setVisibility(View.GONE);
					dialogMulti.show();
				}catch(Exception e){}
			}
		});

		// Filtering runs after every change. A null result leaves both lists as they were.
		lSearchET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				mUsersSearch_LogActivity_Model_List = performSearch(lSearchET);
				if(mUsersSearch_LogActivity_Model_List != null){
					MultiSelectSpinnerAdapter quickAdapter = new MultiSelectSpinnerAdapter(getActivity(),
							android.R.layout.simple_list_item_1, mUsersSearch_LogActivity_Model_List);
					lActivitySearchListView.setAdapter(quickAdapter);
					dialogMulti.show();
					lActivityListView.setVisibility(View.GONE);
					lActivitySearchListView.setVisibility(View.VISIBLE);
				}

			}
		});

		// The adapter gets the shared model list, so selection flags set during an earlier opening
		// are still on the models.
		MultiSelectSpinnerAdapter quickAdapter = new MultiSelectSpinnerAdapter(getActivity(),
				android.R.layout.simple_list_item_1, mUsers_LogActivity_Model_List);
		lActivityListView.setAdapter(quickAdapter);

		dialogMulti.show();

		lOkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The names are rebuilt from the flags each time, as "Ann, Bo, ". GenerateXml
				// trims that text and drops the last comma before mapping the names to IDs.
				mSendNotificationsNames.setText("");
				if(mUsers_LogActivity_Model_List != null && mUsers_LogActivity_Model_List.size() > 0){
					// The mSpinnerLayout row is hidden once a user list exists.
					mSpinnerLayout.setVisibility(LinearLayout.GONE);
					for(int i=0; i < mUsers_LogActivity_Model_List.size(); i++){
						Users_LogActivity_Model lUserModel = mUsers_LogActivity_Model_List.get(i);
						boolean jIsSelected = lUserModel.ismIsSelected();
						if(jIsSelected){
							mSendNotificationsNames.append(mUsers_LogActivity_Model_List.get(i).getTitle());
							mSendNotificationsNames.append(", ");
						}
					}
				}
				dialogMulti.dismiss();


			}
		});
	}

	/**
	 * The same dialog for share-with users. On OK the share names view is rebuilt from the flags.
	 */
	private void fillShareDropDown() {
		dialogMultiShare = new Dialog(getActivity());
		dialogMultiShare.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMultiShare.setContentView(R.layout.dilog_checkbox);

		TextView lTitle = (TextView) dialogMultiShare.findViewById(R.id.headerText);
		lTitle.setText("Select Users");
		Button lOkButton = (Button) dialogMultiShare.findViewById(R.id.okBtn);
		final ListView lActivityListView = (ListView) dialogMultiShare.findViewById(R.id.customDropDownList);
		final ListView lActivitySearchListView = (ListView) dialogMultiShare.findViewById(R.id.customDropDownSearchList);

		LinearLayout lSearchLayout = (LinearLayout) dialogMultiShare.findViewById(R.id.searchLayout);
		final EditText lSearchET = (EditText) dialogMultiShare.findViewById(R.id.searchET);
		ImageView lCloseIV = (ImageView) dialogMultiShare.findViewById(R.id.closeBtn);

		lActivityListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		lCloseIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					lSearchET.setText("");
					mShareUsersSearch_LogActivityModel_List = null;
					lActivitySearchListView.setVisibility(View.GONE);
					MultiSelectShareSpinnerAdapter quickAdapter = new MultiSelectShareSpinnerAdapter(getActivity(),
							android.R.layout.simple_list_item_1, mShareUsers_LogActivity_Model_List);
					lActivityListView.setAdapter(quickAdapter);
					lActivityListView.setVisibility(View.VISIBLE);
					lActivitySearchListView.setVisibility(View.GONE);
					dialogMultiShare.show();
				}catch(Exception e){}
			}
		});

		lSearchET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				mShareUsersSearch_LogActivityModel_List = performShareWithSearch(lSearchET);
				if(mShareUsersSearch_LogActivityModel_List != null){
					MultiSelectShareSpinnerAdapter quickAdapter = new MultiSelectShareSpinnerAdapter(getActivity(),
							android.R.layout.simple_list_item_1, mShareUsersSearch_LogActivityModel_List);
					lActivitySearchListView.setAdapter(quickAdapter);
					dialogMultiShare.show();
					lActivityListView.setVisibility(View.GONE);
					lActivitySearchListView.setVisibility(View.VISIBLE);
				}

			}
		});

		MultiSelectShareSpinnerAdapter quickAdapter = new MultiSelectShareSpinnerAdapter(getActivity(),
				android.R.layout.simple_list_item_1, mShareUsers_LogActivity_Model_List);
		lActivityListView.setAdapter(quickAdapter);

		dialogMultiShare.show();

		lOkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareWithNameTV.setText("");
				if(mShareUsers_LogActivity_Model_List != null && mShareUsers_LogActivity_Model_List.size() > 0){
					mSpinnerLayout.setVisibility(LinearLayout.GONE);
					for(int i=0; i < mShareUsers_LogActivity_Model_List.size(); i++){
						ShareUsers_LogActivity_Model lUserModel = mShareUsers_LogActivity_Model_List.get(i);
						boolean jIsSelected = lUserModel.ismIsSelected();
						if(jIsSelected){
							mShareWithNameTV.append(mShareUsers_LogActivity_Model_List.get(i).getTitle());
							mShareWithNameTV.append(", ");
						}
					}
				}
				dialogMultiShare.dismiss();


			}
		});
	}
	/**
	 * Multi-select dialog for assignees. On OK the ticked names are appended to the assigned view,
	 * and the matching IDs are collected into its tag.
	 */
	private void fillCustomAssigns() {
		dialogAssign = new Dialog(getActivity());
		dialogAssign.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogAssign.setContentView(R.layout.dilog_checkbox);

		TextView lTitle = (TextView) dialogAssign.findViewById(R.id.headerText);
		lTitle.setText("Select Users");
		Button lOkButton = (Button) dialogAssign.findViewById(R.id.okBtn);
		final ListView lActivityListView = (ListView) dialogAssign.findViewById(R.id.customDropDownList);
		final ListView lActivitySearchListView = (ListView) dialogAssign.findViewById(R.id.customDropDownSearchList);

		LinearLayout lSearchLayout = (LinearLayout) dialogAssign.findViewById(R.id.searchLayout);
		final EditText lSearchET = (EditText) dialogAssign.findViewById(R.id.searchET);
		ImageView lCloseIV = (ImageView) dialogAssign.findViewById(R.id.closeBtn);

		lActivityListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		lCloseIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					lSearchET.setText("");
					mAssignSearch_LogActivity_List = null;
					lActivitySearchListView.setVisibility(View.GONE);
					MultiSelectAssignAdapter quickAdapter = new MultiSelectAssignAdapter(getActivity(),
							android.R.layout.simple_list_item_1, mAssign_LogActivity_List);
					lActivityListView.setAdapter(quickAdapter);
					lActivityListView.setVisibility(View.VISIBLE);
					lActivitySearchListView.setVisibility(View.GONE);
					dialogAssign.show();
				}catch(Exception e){}
			}
		});

		lSearchET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				mAssignSearch_LogActivity_List = performSearchAssign(lSearchET);
				if(mAssignSearch_LogActivity_List != null){
					MultiSelectAssignAdapter quickAdapter = new MultiSelectAssignAdapter(getActivity(),
							android.R.layout.simple_list_item_1, mAssignSearch_LogActivity_List);
					lActivitySearchListView.setAdapter(quickAdapter);
					dialogAssign.show();
					lActivityListView.setVisibility(View.GONE);
					lActivitySearchListView.setVisibility(View.VISIBLE);
				}

			}
		});

		MultiSelectAssignAdapter quickAdapter = new MultiSelectAssignAdapter(getActivity(),
				android.R.layout.simple_list_item_1, mAssign_LogActivity_List);
		lActivityListView.setAdapter(quickAdapter);

		dialogAssign.show();

		lOkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mAssign_LogActivity_List != null && mAssign_LogActivity_List.size() > 0){
					mSpinnerLayout.setVisibility(LinearLayout.GONE);
					mSelcetedAssignID=new StringBuilder();
					// The tag is cleared first, so with nothing ticked it stays null and the
					// follow-up save check stops.
					mAsignedToEt.setTag(null);
					for(int i=0; i < mAssign_LogActivity_List.size(); i++){
						Assign_LogActivity_Model lUserModel = mAssign_LogActivity_List.get(i);
						boolean jIsSelected = lUserModel.ismIsSelected();
						if(jIsSelected){
							mAsignedToEt.append(mAssign_LogActivity_List.get(i).getTitle());
							mAsignedToEt.append(",");
							// The ID is read from the participants list at the same index. Both
							// lists are filled in the same loop from lstUser, so index i is the
							// same user in each.
							mSelcetedAssignID.append(mUsers_LogActivity_Participants_List.get(i).getID());
							mSelcetedAssignID.append(",");
							// The tag is the StringBuilder itself, so it also holds every ID
							// appended later in this loop; GenerateXml turns it into text.
							mAsignedToEt.setTag(mSelcetedAssignID);
						}
					}
					// The names as shown, ending in a comma.
					mSelectedAssignFinal = mAsignedToEt.getText().toString();
				}
				dialogAssign.dismiss();


			}
		});
	}
	/**
	 * Multi-select dialog for participants. On OK the ticked names are appended to the
	 * participants view and their IDs to its tag, and the notification names row is shown once any
	 * participant is ticked.
	 */
	private void fillCustomParticipants() {
		dialogParticipants = new Dialog(getActivity());
		dialogParticipants.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogParticipants.setContentView(R.layout.dilog_checkbox);

		TextView lTitle = (TextView) dialogParticipants.findViewById(R.id.headerText);
		lTitle.setText("Select Participants");
		Button lOkButton = (Button) dialogParticipants.findViewById(R.id.okBtn);
		final ListView lActivityListView = (ListView) dialogParticipants.findViewById(R.id.customDropDownList);
		final ListView lActivitySearchListView = (ListView) dialogParticipants.findViewById(R.id.customDropDownSearchList);

		LinearLayout lSearchLayout = (LinearLayout) dialogParticipants.findViewById(R.id.searchLayout);
		final EditText lSearchET = (EditText) dialogParticipants.findViewById(R.id.searchET);
		ImageView lCloseIV = (ImageView) dialogParticipants.findViewById(R.id.closeBtn);

		lActivityListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		lCloseIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					lSearchET.setText("");
					mUsersSearch_LogActivity_Participants_List = null;
					lActivitySearchListView.setVisibility(View.GONE);
					MultiSelectSpinnerAdapterParticipants quickAdapter = new MultiSelectSpinnerAdapterParticipants(getActivity(),
							android.R.layout.simple_list_item_1, mUsers_LogActivity_Participants_List);
					lActivityListView.setAdapter(quickAdapter);
					lActivityListView.setVisibility(View.VISIBLE);
					lActivitySearchListView.setVisibility(View.GONE);
					dialogParticipants.show();
				}catch(Exception e){}
			}
		});

		lSearchET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				mUsersSearch_LogActivity_Participants_List = performSearchParticipants(lSearchET);
				if(mUsersSearch_LogActivity_Participants_List != null){
					MultiSelectSpinnerAdapterParticipants quickAdapter = new MultiSelectSpinnerAdapterParticipants(getActivity(),
							android.R.layout.simple_list_item_1, mUsersSearch_LogActivity_Participants_List);
					lActivitySearchListView.setAdapter(quickAdapter);
					dialogParticipants.show();
					lActivityListView.setVisibility(View.GONE);
					lActivitySearchListView.setVisibility(View.VISIBLE);
				}

			}
		});

		MultiSelectSpinnerAdapterParticipants quickAdapter = new MultiSelectSpinnerAdapterParticipants(getActivity(),
				android.R.layout.simple_list_item_1, mUsers_LogActivity_Participants_List);
		lActivityListView.setAdapter(quickAdapter);

		dialogParticipants.show();

		lOkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mUsers_LogActivity_Participants_List != null && mUsers_LogActivity_Participants_List.size() > 0){
					mSpinnerLayout.setVisibility(LinearLayout.GONE);
					mSelcetedParticipantsID=new StringBuilder();
					for(int i=0; i < mUsers_LogActivity_Participants_List.size(); i++){
						Users_LogActivity_Participants_Model lUserModel = mUsers_LogActivity_Participants_List.get(i);
						boolean jIsSelected = lUserModel.ismIsSelected();
						if(jIsSelected){
							mNotificationsName.setVisibility(View.VISIBLE);
							mSelectParticipants.append(mUsers_LogActivity_Participants_List.get(i).getTitle());
							mSelectParticipants.append(",");
							mSelcetedParticipantsID.append(mUsers_LogActivity_Participants_List.get(i).getID());
							mSelcetedParticipantsID.append(",");
							mSelectParticipants.setTag(mSelcetedParticipantsID);
						}
					}
					// Kept for GenerateXml, which cuts the final comma and sends the value as the
					// participant names.
					mSelectedParticipantsFinal = mSelectParticipants.getText().toString();
				}
				dialogParticipants.dismiss();
			}
		});
	}
    /**
     * Parses the legacy BindActivityTypeResult reply. lstActivity fills the type array and both
     * activity maps; lstUser fills the user array, both user maps and the four parallel user
     * lists. Parse errors are swallowed, leaving whatever the fields already held.
     */
    private void parseandSetJSON(String line)
    {
        try
        {
            JSONObject lJsonResponse = new JSONObject(line);
            if (lJsonResponse != null)
            {
                JSONObject lJSONObj = lJsonResponse.optJSONObject("BindActivityTypeResult");
                if (lJSONObj != null)
                {
                    JSONArray lJSONListArr = lJSONObj.optJSONArray("lstActivity");
                    if (lJSONListArr != null)
                    {
                        mActivityTypeArray = new String[lJSONListArr.length()];
                        Log_Activity_ArrayList = new ArrayList<Log_Activity_Model>();
                        mActivityHashMap = new HashMap<String, String>();
                        mSaveIDHashMap = new HashMap<String, String>();
                        for (int i = 0; i < lJSONListArr.length(); i++)
                        {
                            JSONObject lActionObject = lJSONListArr.optJSONObject(i);
                            if (lActionObject != null)
                            {
                                mLog_Activity_Model = new Log_Activity_Model();
                                mLog_Activity_Model.setActivityCount(lActionObject.optString("ActivityCount"));
                                mLog_Activity_Model.setActivityID(lActionObject.optString("ActivityID"));
                                mLog_Activity_Model.setActivityName(lActionObject.optString("ActivityName"));
                                mLog_Activity_Model.setContactID(lActionObject.optString("ContactID"));
                                mLog_Activity_Model.setFrequency(lActionObject.optString("Frequency"));
                                // Keyed by name, so two activities with the same name keep the ID
                                // and Frequency of the later one.
                                mActivityHashMap.put(lActionObject.optString("ActivityName"), lActionObject.optString("ActivityID"));
                                mSaveIDHashMap.put(lActionObject.optString("ActivityName"), lActionObject.optString("Frequency"));
                                mActivityTypeArray[i] = lActionObject.optString("ActivityName");
                            }
                            Log_Activity_ArrayList.add(mLog_Activity_Model);
                            // Every model gets the same two map objects, so each model sees the
                            // complete maps once the loop ends.
                            mLog_Activity_Model.setLogActivityUsers(mActivityHashMap);
                            mLog_Activity_Model.setSavingID(mSaveIDHashMap);
                        }
                    }
                    JSONArray lJSONUserArr = lJSONObj.optJSONArray("lstUser");
                    if (lJSONUserArr != null)
                    {
                        // One extra slot for the empty first entry.
                        mUsersArray = new String[lJSONUserArr.length() + 1];
                        mUserHashMap = new HashMap<String, String>();
                        mPartcipantsHashMap = new HashMap<String, String>();
                        mUsersArray[0] = "";
                        mUsers_LogActivity_Participants_List = new ArrayList<Users_LogActivity_Participants_Model>();
                        mUsers_LogActivity_Model_List = new ArrayList<Users_LogActivity_Model>();
                        mAssign_LogActivity_List = new ArrayList<Assign_LogActivity_Model>();
                        mShareUsers_LogActivity_Model_List = new ArrayList<ShareUsers_LogActivity_Model>();
                        for (int i = 0; i < lJSONUserArr.length(); i++)
                        {
                            JSONObject lUserObject = lJSONUserArr.optJSONObject(i);
                            if (lUserObject != null)
                            {
                                mShareUsers_LogActivity_Model = new ShareUsers_LogActivity_Model();
                                mUsers_LogActivity_Model = new Users_LogActivity_Model();
                                mUsers_LogActivity_Participants_Model = new Users_LogActivity_Participants_Model();
                                mAssign_LogActivity_Model = new Assign_LogActivity_Model();
                                mUsers_LogActivity_Participants_Model.setID(lUserObject.optString("ID"));
                                mUsers_LogActivity_Model.setID(lUserObject.optString("ID"));
                                mAssign_LogActivity_Model.setID(lUserObject.optString("ID"));
                                mShareUsers_LogActivity_Model.setID(lUserObject.optString("ID"));
                                mUsers_LogActivity_Participants_Model.setTitle(lUserObject.optString("Title"));
                                mUsers_LogActivity_Model.setTitle(lUserObject.optString("Title"));
                                mAssign_LogActivity_Model.setTitle(lUserObject.optString("Title"));
                                mShareUsers_LogActivity_Model.setTitle(lUserObject.optString("Title"));
                                mUserHashMap.put(lUserObject.optString("Title"), lUserObject.optString("ID"));
                                mPartcipantsHashMap.put(lUserObject.optString("Title"), lUserObject.optString("ID"));
                                mUsersArray[i + 1] = lUserObject.optString("Title");
                            }
                            // The four lists grow together, so a given index refers to the same
                            // user in each of them.
                            mUsers_LogActivity_Model_List.add(mUsers_LogActivity_Model);
                            mUsers_LogActivity_Participants_List.add(mUsers_LogActivity_Participants_Model);
                            mAssign_LogActivity_List.add(mAssign_LogActivity_Model);
                            mShareUsers_LogActivity_Model_List.add(mShareUsers_LogActivity_Model);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {}
    }


    /* To Remove Duplicates from ArrayList Start */
    public static <T> ArrayList<T> removeDuplicates(ArrayList<T> list)
    {
        // Keeps the first occurrence of each element in its original order and refills the same
        // list, which is also returned: [3, 1, 3, 2] becomes [3, 1, 2]. Elements are compared with
        // equals and hashCode, so strings match by content.
        Set<T> set = new LinkedHashSet<T>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    /*
     * Bind Recommendation Spinner
     */
    private void bindRecommendationSpinner(Spinner lSpinner)
    {
        // Binds the recommendation names to one spinner through a new adapter. An empty or missing
        // list leaves the spinner's current adapter in place.
        if (mRecommendation_List != null && mRecommendation_List.size() > 0)
        {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_new, mRecommendation_List);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            lSpinner.setAdapter(adapter);
        }
    }

    /*
     * Bind Time Spinner
     */
    private void bindTimeSpinner()
    {
        // One adapter serves both time spinners, so they list the same slots, starting with the
        // blank entry.
        if (mTimeSlot_List != null && mTimeSlot_List.size() > 0)
        {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_new, mTimeSlot_List);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mStartTime_Spinner.setAdapter(adapter);
            mEndTime_Spinner.setAdapter(adapter);
        }
    }

	/*
     * To Get JSON from API Start
	 */
    private class AsyncForTimeSpinnerForBigVersion extends AsyncTask<String, String, String>
    {
        /**
         * Status fields for this request. onPostExecute fills them from the Utility.parseJSON
         * result.
         */
        String lStatus = "", lMessage = "", lStatusCode = "";
        String JsonResponse = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected String doInBackground(String... params)
        {

            try
            {
                // The application object supplies the versioned user ID, domain and token at the
                // moment the request is built.
                SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
                if (lApp != null)
                {
                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }
                // The slot range is requested for the current versioned user ID.
                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/GetSlotRange/" + lApp.getUserID_BigVersion());
                String line = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);
                if (line != null && line.length() > 0)
                    JsonResponse = line;
                // Parsing happens here on the worker thread, so mTimeSlot_List is complete before
                // onPostExecute binds it.
                parseAndSet(JsonResponse);
                return JsonResponse;
            }
            catch (Exception e)
            {
                return null;
            }
            finally
            {
                if (urlConnection != null)
                    urlConnection.disconnect();
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (final IOException e)
                    {

                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            // A detached fragment has no activity to show results in, so the task stops here.
            if (getActivity() == null) return;
            if (result != null && result.length() > 0)
            {
                // The Utility.parseJSON result is split on commas and read as code, status and
                // message. Only the third piece reaches lMessage, so a message that itself
                // contains a comma is cut at that comma.
                String[] parts = Utility.parseJSON(result).split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }

            if (result != null && result.length() > 0)
            {
                String[] parts = Utility.parseJSON(result).split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }

            // Status "Failed" with code "100" ends the session: the message is shown, the stored
            // token and versioned login info are deleted, and the login screen opens with no
            // transition animation.
            if (((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0)) && lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
            {
                Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
                try
                {
                    dbAdapter.open();
                    dbAdapter.deleteTokenInfo();
                    dbAdapter.deleteBigVersionInfo();
                }
                catch (SQLException e)
                {
                }
                finally
                {
                    dbAdapter.close();
                }
                Intent i = new Intent(getActivity(), LoginMain.class);
                startActivity(i);
                getActivity().overridePendingTransition(0, 0);
            }
            // The slots are bound only on code "0"; any other reply leaves both time spinners as
            // they were.
            if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0"))
                bindTimeSpinner();
        }

        /**
         * Data is an array of slot strings. Empty strings are skipped, and a blank entry goes
         * first so that both spinners start with nothing chosen.
         */
        private void parseAndSet(String result)
        {
            try
            {
                JSONObject lJsonResponse = new JSONObject(result);
                if (lJsonResponse != null && lJsonResponse != null)
                {
                    lStatus = lJsonResponse.optString("Status");
                    lMessage = lJsonResponse.optString("Message");
                    JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
                    String Value ="";
                    if (lJSONLine != null)
                    {
                        mTimeSlot_List = new ArrayList<String>();
                        mTimeSlot_List.add("");
                        for (int i = 0; i < lJSONLine.length(); i++)
                        {
                             Value = lJSONLine.optString(i);
                            if(Value!=null && Value.length()>0)
                                mTimeSlot_List.add(Value);
                        }
                    }
                }
            }
            catch (Exception e)
            {

            }
        }
    }
	/*
     * To Get JSON from API End
	 */

	/*
     *  Load Stock Autocompletelist Async Task Start
	 */

    private class AsyncForStockList extends AsyncTask<AutoCompleteTextView, String, String>
    {
        /**
         * The stock field that started this lookup; the reply's adapter attaches to it.
         */
        AutoCompleteTextView lAC_TV;
        String lStatus, lMessage, lStatusCode;
        String JsonResponse = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected String doInBackground(AutoCompleteTextView... params)
        {

            try
            {
                lAC_TV = params[0];
                // The search text goes into the URL path, encoded whole by Uri.encode. The field
                // itself is left as typed.
                SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
                if (lApp != null)
                {
                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }
                // The whole term forms one path segment, followed by the user ID.
                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/AutoCompleteStock/" + Uri.encode(mSearchStock) + "/" + lApp.getUserID_BigVersion());
                String line = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);
                if (line != null && line.length() > 0)
                    JsonResponse = line;
                return JsonResponse;
            }
            catch (Exception e)
            {
                return null;
            }
            finally
            {
                if (urlConnection != null)
                    urlConnection.disconnect();
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (final IOException e)
                    {

                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (getActivity() == null) return;
            if (result != null && result.length() > 0)
            {
                String[] parts = Utility.parseJSON(result).split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }

            // Unlike most tasks here, this one parses in onPostExecute on the UI thread, and only
            // when the code is "0".
            if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0"))
            {
                parseAndSet(result);
            }

            if (lStatus != null && lStatus.length() > 0 && lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0 && lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
            {
                Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
                try
                {

                    dbAdapter.open();
                    dbAdapter.deleteTokenInfo();
                    dbAdapter.deleteBigVersionInfo();
                }
                catch (SQLException e)
                {
                }
                finally
                {
                    dbAdapter.close();
                }
                Intent i = new Intent(getActivity(), LoginMain.class);
                startActivity(i);
                getActivity().overridePendingTransition(0, 0);
            }
            // With results, suggestions start after one character. With none, the field's adapter
            // is removed so that older suggestions do not show. The list field is shared by all
            // ten stock fields, so it holds the latest reply from any of them.
            if (mStockAutoCompleteModel_List != null && mStockAutoCompleteModel_List.size() > 0)
            {
                lAC_TV.setThreshold(1);
                mStockAutoComplete_Adapter = new StockAutoComplete_Adapter(getActivity(), R.layout.add_request_event_fragment, R.id.nameText, mStockAutoCompleteModel_List);
                lAC_TV.setAdapter(mStockAutoComplete_Adapter);
            }
            else
            {
                lAC_TV.setAdapter(null);
            }
            if (mStockAutoComplete_Adapter != null)
                mStockAutoComplete_Adapter.notifyDataSetChanged();
        }

        /**
         * Data holds CorporateID and CorporateName pairs. Each name and ID also go into
         * mStockHashMap, which GenerateXml uses to turn a chosen name into its ID. An empty Data
         * array leaves an empty list.
         */
        private void parseAndSet(String result)
        {

            try
            {
                JSONObject lJsonResponse = new JSONObject(result);
                if (lJsonResponse != null)
                {
                    JSONArray lJSONArray = lJsonResponse.optJSONArray("Data");
                    if (lJSONArray != null && lJSONArray.length() > 0)
                    {
                        mStockAutoCompleteModel_List = new ArrayList<StockAutoCompleteModel>();
                        for (int i = 0; i < lJSONArray.length(); i++)
                        {
                            mStockAutoCompleteModel = new StockAutoCompleteModel();
                            JSONObject lJSONObj = lJSONArray.optJSONObject(i);
                            if (lJSONObj != null)
                            {
                                mStockAutoCompleteModel.setStockID(lJSONObj.optString("CorporateID"));
                                mStockAutoCompleteModel.setStockName(lJSONObj.optString("CorporateName"));
                                mStockHashMap.put(lJSONObj.optString("CorporateName"), lJSONObj.optString("CorporateID"));
                                // Every model shares the one growing map.
                                mStockAutoCompleteModel.setHashStock(mStockHashMap);
                                mStockAutoCompleteModel_List.add(mStockAutoCompleteModel);
                            }
                        }
                    }
                    else
                    {
                        mStockAutoCompleteModel_List = new ArrayList<StockAutoCompleteModel>();
                    }
                }
            }
            catch (Exception e)
            {

            }
        }
    }

    private class AsyncForRecommendationSpinnerForBigVersion extends AsyncTask<String, String, String> {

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


            try {

                SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
                if (lApp != null) {
                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }

                // The recommendation names are requested once per screen, for the current user.
                URL url = new URL(Constants.sURL + Constants.sVersionNumber + "/BindRecommendation/" + lApp.getUserID_BigVersion());

                String response = Utility.getHttpURLV2(url, mToken, mUserID, mainContext);
                if (response != null && response.length() > 0) {
                    JsonResponse = response;
                }
                // Parsed on the worker thread, so the list is ready when onPostExecute binds it.
                parseAndSet(JsonResponse);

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


        @Override
        protected void onPostExecute(String result) {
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

            if ((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0)) {
                if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {
                    Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                    DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());

                    // open connection to local DB
                    try {
                        dbAdapter.open();

                        // truncate token info and big version info table
                        dbAdapter.deleteTokenInfo();
                        dbAdapter.deleteBigVersionInfo();

                    } catch (SQLException e) {
                    } finally {
                        dbAdapter.close();
                    }

                    // go back to login screen
                    Intent i = new Intent(getActivity(), LoginMain.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(0, 0);
                }
            }
            // On code "0" the same list is bound to all ten stock rows, each through its own
            // adapter.
            if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
                bindRecommendationSpinner(mStock_One_Spinner);
                bindRecommendationSpinner(mStock_Two_Spinner);
                bindRecommendationSpinner(mStock_Three_Spinner);
                bindRecommendationSpinner(mStock_Four_Spinner);
                bindRecommendationSpinner(mStock_Five_Spinner);
                bindRecommendationSpinner(mStock_Six_Spinner);
                bindRecommendationSpinner(mStock_Seven_Spinner);
                bindRecommendationSpinner(mStock_Eight_Spinner);
                bindRecommendationSpinner(mStock_Nine_Spinner);
                bindRecommendationSpinner(mStock_Ten_Spinner);
            }

        }

        /**
         * Data holds Name and ID pairs. Names go into the spinner list in server order with no
         * blank entry, so every row starts on the first recommendation, and the map turns a chosen
         * name back into its ID.
         */
        private void parseAndSet(String result) {

            JSONObject lJsonResponse;

            try {
                lJsonResponse = new JSONObject(result);

                if (lJsonResponse == null || lJsonResponse == null) {
                    return;
                }

                lStatus = lJsonResponse.optString("Status");
                lMessage = lJsonResponse.optString("Message");

                JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
                if (lJSONLine != null) {
                    mRecommendation_List = new ArrayList<String>();
                    mRecommendation_List_HashMap = new HashMap<String, String>();

                    for (int i = 0; i < lJSONLine.length(); i++) {

                        JSONObject lJSONObj = lJSONLine.optJSONObject(i);

                        if (lJSONObj != null) {
                            mRecommendation_List.add(lJSONObj.optString("Name"));
                            mRecommendation_List_HashMap.put(lJSONObj.optString("Name"), lJSONObj.optString("ID"));
                        }
                    }
                }

            } catch (Exception e) {
            }

        }
    }

    /**
     * Versioned save task. doInBackground builds the XML, keeps a copy in a text file, posts it
     * and returns the reply body; onPostExecute reads Status, StatusCode and Message from that
     * body.
     */
    private class AsynClassForPostForBigVersion extends AsyncTask<String, Integer, String> {

        /**
         * This task's own dialog, separate from the fragment's mDialog, built with the context
         * that is current when the task is created.
         */
        ProgressDialog mDialog = new ProgressDialog(getContext());
        String JsonResponse = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("Please wait.");
            // Not cancellable, so the user cannot leave the form while the save is in progress.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }


        @Override
        protected String doInBackground(String... params) {

            SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
            if (lApp != null) {
                mUserID = lApp.getUserID_BigVersion();
                mDomain = lApp.getDomainBigVersion();
                mToken = lApp.getToken();
            }
            // Fills mwriter; the post body is whatever mwriter holds afterwards.
            GenerateXml();

            String data = mwriter.toString();
            // An empty body closes the dialog and returns null, and onPostExecute then shows
            // nothing.
            if (TextUtils.isEmpty(data)) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                return null;
            }

            String lPath = Utility.getPath(getContext());

            // A copy of each request is written to "XML File.txt" in the "XML SBS IE" folder under
            // Utility.getPath, replacing the previous copy. Write errors do not stop the post.
            File file = new File(lPath, "XML SBS IE");
            if (!file.exists()) {
                file.mkdir();
            }

            try {
                File gpxfile = new File(file, "XML File" + ".txt");
                FileWriter writer = null;

                writer = new FileWriter(gpxfile);

                writer.append(data);

                writer.flush();
                writer.close();
            } catch (Exception e) {

            }

            try {
                // The request goes to SaveLogActivityV2/New with the token and user ID as headers
                // and the XML text as the body.
                URL url = new URL(Constants.sURL + Constants.sVersionNumber  + "/SaveLogActivityV2/New");

                InputStream inputStream = null;
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setUseCaches(false);
                String lToken = mToken;
                urlConnection.addRequestProperty("Token", lToken);
                urlConnection.addRequestProperty("UserID", mUserID);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                urlConnection.setRequestProperty("Accept", "application/json");
                // Set Timeout and method
                urlConnection.setReadTimeout(30000); // 30 seconds
                urlConnection.setConnectTimeout(300000); // 5 minutes
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream output = new BufferedOutputStream(urlConnection.getOutputStream());
                output.write(data.getBytes());
                output.flush();
                // Connect to server
                urlConnection.getResponseCode();

                inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));


                String inputLine;
                // Each line is kept with a trailing newline, so the body reaches onPostExecute
                // whole for JSON parsing.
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
         * Builds RequestData with User, details, Product, Stocks, Tag, Remarks, Subject,
         * TimeDuration, ClientQuery, FollowUp and FileName, in that order. It reads the views directly and
         * rewrites mContactID, mSelectedParticipantsFinal, mSelectedLocation, mDateDueBottom and
         * mwriter as it goes.
         */
        public String GenerateXml() {

            // Returned empty when mApp is null or when building throws.
            String returnStr = "";

            try {

                if (mApp != null) {
                    XmlSerializer serializer = Xml.newSerializer();
                    // A new writer on every call, so a second save never appends to the first
                    // request.
                    mwriter = new StringWriter();
                    serializer.setOutput(mwriter);
                    serializer.startTag("", "RequestData");

                    serializer.startTag("", "User");
                    // User is the versioned user name and the domain, joined by "|". mDomain was
                    // refreshed by doInBackground just before this call.
                    serializer.text(mApp.getUserNameBigVersion() + "|" + mDomain);
                    serializer.endTag("", "User");

                    serializer.startTag("", "details");

                    /* PART 1 STARTS */
                    String lSelectParticipants = "";

                    // Only clicked suggestions whose name still appears in the field count. For
                    // text "Ann, Bo, " with clicks on Ann, Cy and Bo, the parts "Ann" and "Bo"
                    // match and Cy is dropped; the trailing blank part is skipped.
                    if (mSelectedAutoCompleteClientContactList != null && mSelectedAutoCompleteClientContactList.size() > 0) {

                        ArrayList<AutoComplete_ClientContact_Model> lList = null;

                        String lText = mAutoCompleteClientContactET.getText().toString();

                        if (lText.contains(",")) {

                            String[] Parts = lText.split(",");

                            if (Parts != null && Parts.length > 0) {

                                lList = new ArrayList<>();

                                for (int i = 0; i < Parts.length; i++) {

                                    String lName = Parts[i].trim();

                                    if (!TextUtils.isEmpty(lName)) {

                                        for (int j = 0; j < mSelectedAutoCompleteClientContactList
                                                .size(); j++) {

                                            // Names are compared trimmed and ignoring case, and
                                            // every matching entry is kept, so a name clicked
                                            // twice appears twice until the dedupe below.
                                            if (lName
                                                    .equalsIgnoreCase(mSelectedAutoCompleteClientContactList
                                                            .get(j).getName().trim())) {
                                                lList.add(mSelectedAutoCompleteClientContactList
                                                        .get(j));
                                            }

                                        }

                                    }

                                }

                            }

                        } else {

                            lList = new ArrayList<>();

                            String lName = lText.trim();

                            if (!TextUtils.isEmpty(lName)) {

                                for (int i = 0; i < mSelectedAutoCompleteClientContactList.size(); i++) {

                                    if (lName
                                            .equalsIgnoreCase(mSelectedAutoCompleteClientContactList
                                                    .get(i).getName().trim())) {
                                        lList.add(mSelectedAutoCompleteClientContactList
                                                .get(i));
                                    }

                                }

                            }

                        }

                        // Ensures a comma separates the argument contact from the picked ones:
                        // "42" becomes "42,", and an empty ID becomes ",", whose leading comma is
                        // removed further on.
                        if (!mContactID.contains(",")) {
                            mContactID += ",";
                        }

                        // Repeated Values are dropped with removeDuplicates, then each one is
                        // appended with a trailing comma.
                        if (lList != null && lList.size() > 0) {

                            ArrayList<String> lRemoveDuplicateList = new ArrayList<>();
                            for (int i = 0; i < lList.size(); i++) {
                                lRemoveDuplicateList.add(lList.get(i).getValue());
                            }

                            if (lRemoveDuplicateList != null && lRemoveDuplicateList.size() > 0) {
                                ArrayList<String> newList = Log_Activity_Fragment.removeDuplicates(lRemoveDuplicateList);
                                for (int i = 0; i < newList.size(); i++) {
                                    mContactID += newList.get(i) + ",";
                                }
                            }
                        }
                    }

                    // Corporate contacts are matched and appended the same way, after the client
                    // ones.
                    if (mSelectedAutoCompleteCorporateContactList != null && mSelectedAutoCompleteCorporateContactList.size() > 0) {

                        ArrayList<AutoComplete_CorporateContact_Model> lList = null;

                        String lText = mAutoCompleteCorporateContactEt.getText().toString();

                        if (lText.contains(",")) {

                            String[] Parts = lText.split(",");

                            if (Parts != null && Parts.length > 0) {

                                lList = new ArrayList<>();

                                for (int i = 0; i < Parts.length; i++) {

                                    String lName = Parts[i].trim();

                                    if (!TextUtils.isEmpty(lName)) {

                                        for (int j = 0; j < mSelectedAutoCompleteCorporateContactList
                                                .size(); j++) {

                                            if (lName
                                                    .equalsIgnoreCase(mSelectedAutoCompleteCorporateContactList
                                                            .get(j).getName().trim())) {
                                                lList.add(mSelectedAutoCompleteCorporateContactList
                                                        .get(j));
                                            }

                                        }

                                    }

                                }

                            }

                        } else {

                            lList = new ArrayList<>();

                            String lName = lText.trim();

                            if (!TextUtils.isEmpty(lName)) {

                                for (int i = 0; i < mSelectedAutoCompleteCorporateContactList.size(); i++) {

                                    if (lName
                                            .equalsIgnoreCase(mSelectedAutoCompleteCorporateContactList
                                                    .get(i).getName().trim())) {
                                        lList.add(mSelectedAutoCompleteCorporateContactList
                                                .get(i));
                                    }

                                }

                            }

                        }

                        if (!mContactID.contains(",")) {
                            mContactID += ",";
                        }

                        if (lList != null && lList.size() > 0) {

                            ArrayList<String> lRemoveDuplicateList = new ArrayList<>();
                            for (int i = 0; i < lList.size(); i++) {
                                lRemoveDuplicateList.add(lList.get(i).getValue());
                            }

                            if (lRemoveDuplicateList != null && lRemoveDuplicateList.size() > 0) {
                                ArrayList<String> newList = Log_Activity_Fragment.removeDuplicates(lRemoveDuplicateList);
                                for (int i = 0; i < newList.size(); i++) {
                                    mContactID += newList.get(i) + ",";
                                }
                            }
                        }
                    }

                    // The trailing comma is cut, then a leading one: ",7,9," becomes ",7,9" and
                    // then "7,9".
                    if (mContactID != null && mContactID.length() > 0
                            && mContactID.charAt(mContactID.length() - 1) == ',') {
                        mContactID = mContactID.substring(0, mContactID.length() - 1);
                    }

                    if (mContactID != null && mContactID.length() > 0) {
                        if (mContactID.startsWith(",")) {
                            mContactID = mContactID.replaceFirst(",", "");
                        }
                    }

                    // A final pass drops empty pieces and repeats across the argument, client and
                    // corporate IDs: "7,9,7" becomes "7,9", and "7,,9" becomes "7,9".
                    if (mContactID != null && mContactID.length() > 0 && mContactID.contains(",")) {

                        String[] Parts = mContactID.split(",");

                        ArrayList<String> lRemoveDuplicateList = new ArrayList<>();

                        for (int i = 0; i < Parts.length; i++) {

                            if (!TextUtils.isEmpty(Parts[i])) {

                                String Text = Parts[i].trim();

                                if (!TextUtils.isEmpty(Text)) {

                                    lRemoveDuplicateList.add(Text);

                                }

                            }
                        }

                        mContactID = "";

                        if (lRemoveDuplicateList != null && lRemoveDuplicateList.size() > 0) {
                            ArrayList<String> newList = Log_Activity_Fragment.removeDuplicates(lRemoveDuplicateList);
                            for (int i = 0; i < newList.size(); i++) {
                                mContactID += newList.get(i) + ",";
                            }
                        }

                        if (mContactID != null && mContactID.length() > 0
                                && mContactID.charAt(mContactID.length() - 1) == ',') {
                            mContactID = mContactID.substring(0, mContactID.length() - 1);
                        }

                        // Writes the joined IDs to standard output.
                        System.out.print(mContactID);
                    }

                    // Participant IDs come from the participants view's tag, which the participant
                    // dialog set to its ID StringBuilder.
                    if (mSelectParticipants.getTag() != null && mSelectParticipants.getTag().toString().length() > 0) {
                        lSelectParticipants = mSelectParticipants.getTag()
                                .toString();
                    }
                    if (lSelectParticipants != null
                            && lSelectParticipants.length() > 0
                            && lSelectParticipants.charAt(lSelectParticipants
                            .length() - 1) == ',') {
                        lSelectParticipants = lSelectParticipants.substring(0,
                                lSelectParticipants.length() - 1);
                    }

                    // This field is cut in place, so a later save cuts it again only if it still
                    // ends with a comma.
                    if (mSelectedParticipantsFinal != null
                            && mSelectedParticipantsFinal.length() > 0
                            && mSelectedParticipantsFinal.charAt(mSelectedParticipantsFinal
                            .length() - 1) == ',') {
                        mSelectedParticipantsFinal = mSelectedParticipantsFinal.substring(0,
                                mSelectedParticipantsFinal.length() - 1);
                    }

                    /* PART 1 END */

                    /* PART 2 START; FOR USER_LIST SELECTED ID */

                    String lNotificationID = "";
                    String lNotificationName;
                    String[] lNotificationParts = null;

                    // Names shown in the notification view, such as "Ann, Bo, ", are trimmed to
                    // "Ann, Bo," and cut to "Ann, Bo". Each trimmed name is then looked up in
                    // mUserHashMap, and its ID is appended with a comma.
                    if (mSendNotificationsNames != null
                            && mSendNotificationsNames.getText().toString().length() > 0) {
                        lNotificationName = mSendNotificationsNames.getText()
                                .toString();

                        if (lNotificationName != null
                                && lNotificationName.length() > 0) {
                            lNotificationName = lNotificationName.trim();
                            // The last character is cut without checking it; this relies on the
                            // view text ending with the ", " that the dialogs and default loaders
                            // append.
                            lNotificationName = lNotificationName.substring(0, lNotificationName.length() - 1);

                            lNotificationParts = lNotificationName.split(",");
                        }

                        if (lNotificationParts != null
                                && lNotificationParts.length > 0) {
                            for (int i = 0; i < lNotificationParts.length; i++) {
                                // Group names resolve to "Value^group" IDs here, because the group
                                // loader put them in this map.
                                if (mUserHashMap != null) {
                                    String ID = mUserHashMap.get(lNotificationParts[i].trim());
                                    lNotificationID = lNotificationID + ID + ",";
                                }
                            }
                        }

                    }

                    // The final comma is removed, or the value stays empty when no names were
                    // shown.
                    if (lNotificationID != null && lNotificationID.length() > 0) {
                        lNotificationID = lNotificationID.substring(0, lNotificationID.length() - 1);
                    } else {
                        lNotificationID = "";
                    }

                    // Share names go through the same trimming and lookup. Both the IDs and the
                    // trimmed names are sent.
                    String lShareName = "",
                            lShareID = "";

                    String[] lShareParts = null;

                    if (mShareWithNameTV != null
                            && mShareWithNameTV.getText().toString().length() > 0) {
                        lShareName = mShareWithNameTV.getText().toString();

                        if (lShareName != null && lShareName.length() > 0) {
                            lShareName = lShareName.trim();
                            lShareName = lShareName.substring(0, lShareName.length() - 1);

                            lShareParts = lShareName.split(",");
                        } else {
                            lShareName = "";
                        }

                        if (lShareParts != null && lShareParts.length > 0) {
                            for (int i = 0; i < lShareParts.length; i++) {
                                if (mUserHashMap != null) {
                                    String ID = mUserHashMap.get(lShareParts[i].trim());
                                    lShareID = lShareID + ID + ",";
                                }
                            }
                        }

                    }

                    if (lShareID != null && lShareID.length() > 0) {
                        lShareID = lShareID.substring(0, lShareID.length() - 1);
                    } else {
                        lShareID = "";
                    }

                    // For "Others" the typed location replaces the spinner text, or the value
                    // becomes empty when nothing was typed. The result stays in the field.
                    if (mSelectedLocation.equalsIgnoreCase("Others")) {
                        if (!TextUtils.isEmpty(mEnterLocationET.getText().toString())) {
                            mSelectedLocation = mEnterLocationET.getText()
                                    .toString();
                        } else {
                            mSelectedLocation = "";
                        }

                    }

                    // With no contact at all there is no request: a toast is posted to the UI
                    // thread and null is returned.
                    if (TextUtils.isEmpty(mContactID)) {
                        mainContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mainContext, "Please check contact name!", Toast.LENGTH_LONG).show();
                            }
                        });

                        return null;
                    } else {

                        // details holds ten "|"-separated fields in a fixed order: contact IDs,
                        // type name, type ID, location, participant IDs, participant names,
                        // activity date, notification IDs, share IDs and share names.
                        serializer.text(mContactID + "|" + mSelectedActivityType + "|"
                                + mActivityHashMap.get(mSelectedActivityType) + "|"
                                + mSelectedLocation + "|"
                                + lSelectParticipants + "|"
                                + mSelectedParticipantsFinal + "|"
                                + mDateActivityTop + "|" + lNotificationID + "|"
                                + lShareID + "|"
                                + lShareName);
                        serializer.endTag("", "details");


		/* PART 2 END */

                        String lSelectProducts = "";

                        // Products use the same name matching and dedupe as the contacts, but are
                        // joined into their own comma list.
                        if (mSelectedAutoCompleteProductList != null && mSelectedAutoCompleteProductList.size() > 0) {

                            ArrayList<AutoComplete_Product_Model> lList = null;

                            String lText = mAutoCompleteProductEt.getText().toString();

                            if (lText.contains(",")) {

                                String[] Parts = lText.split(",");

                                if (Parts != null && Parts.length > 0) {

                                    lList = new ArrayList<>();

                                    for (int i = 0; i < Parts.length; i++) {

                                        String lName = Parts[i].trim();

                                        if (!TextUtils.isEmpty(lName)) {

                                            for (int j = 0; j < mSelectedAutoCompleteProductList
                                                    .size(); j++) {

                                                if (lName
                                                        .equalsIgnoreCase(mSelectedAutoCompleteProductList
                                                                .get(j).getName().trim())) {
                                                    lList.add(mSelectedAutoCompleteProductList
                                                            .get(j));
                                                }

                                            }

                                        }

                                    }

                                }

                            } else {

                                lList = new ArrayList<>();

                                String lName = lText.trim();

                                if (!TextUtils.isEmpty(lName)) {

                                    for (int i = 0; i < mSelectedAutoCompleteProductList.size(); i++) {

                                        if (lName
                                                .equalsIgnoreCase(mSelectedAutoCompleteProductList
                                                        .get(i).getName().trim())) {
                                            lList.add(mSelectedAutoCompleteProductList
                                                    .get(i));
                                        }

                                    }

                                }
                            }

                            if (lList != null && lList.size() > 0) {

                                ArrayList<String> lRemoveDuplicateList = new ArrayList<>();
                                for (int i = 0; i < lList.size(); i++) {
                                    lRemoveDuplicateList.add(lList.get(i).getValue());
                                }

                                if (lRemoveDuplicateList != null && lRemoveDuplicateList.size() > 0) {
                                    ArrayList<String> newList = Log_Activity_Fragment.removeDuplicates(lRemoveDuplicateList);
                                    for (int i = 0; i < newList.size(); i++) {
                                        lSelectProducts += newList.get(i) + ",";
                                    }
                                }
                            }
                        }


                        if (lSelectProducts != null
                                && lSelectProducts.length() > 0
                                && lSelectProducts.charAt(lSelectProducts
                                .length() - 1) == ',') {
                            lSelectProducts = lSelectProducts.substring(0,
                                    lSelectProducts.length() - 1);
                        }
                        // Product, Stocks and Tag are written even when empty, so the element
                        // order never changes.
                        serializer.startTag("", "Product");
                        serializer.text(lSelectProducts);
                        serializer.endTag("", "Product");

                        // Each stock row adds "stockID,recommendationID|" when its text is a known
                        // stock name and its spinner shows a recommendation. A row whose name maps
                        // to 12, with a recommendation that maps to 3, adds "12,3|"; rows with
                        // empty or unknown text add nothing.
                        String lStock_Recommendation_Selected = "";

                        String lAC_TV = "", lAC_TV_ID = "";

                        String lRecommend_Value = "", lRecommend_ID = "";

                        lAC_TV = mStock_One_ACTV.getText().toString();
                        lRecommend_Value = mStock_One_Spinner
                                .getSelectedItem().toString();

                        if (!TextUtils.isEmpty(lAC_TV)) {
                            // The text must equal a stored name exactly, so text that is not a
                            // name from an earlier stock reply is skipped.
                            lAC_TV_ID = mStockHashMap.get(lAC_TV);

                            if (!TextUtils.isEmpty(lAC_TV_ID)
                                    && !TextUtils
                                    .isEmpty(lRecommend_Value)) {

                                lRecommend_ID = mRecommendation_List_HashMap
                                        .get(lRecommend_Value);

                                lStock_Recommendation_Selected += lAC_TV_ID
                                        + "," + lRecommend_ID + "|";

                            }

                        }

                        lAC_TV = mStock_Two_ACTV.getText().toString();
                        lRecommend_Value = mStock_Two_Spinner
                                .getSelectedItem().toString();

                        if (!TextUtils.isEmpty(lAC_TV)) {
                            lAC_TV_ID = mStockHashMap.get(lAC_TV);

                            if (!TextUtils.isEmpty(lAC_TV_ID)
                                    && !TextUtils
                                    .isEmpty(lRecommend_Value)) {

                                lRecommend_ID = mRecommendation_List_HashMap
                                        .get(lRecommend_Value);

                                lStock_Recommendation_Selected += lAC_TV_ID
                                        + "," + lRecommend_ID + "|";

                            }

                        }

                        lAC_TV = mStock_Three_ACTV.getText().toString();
                        lRecommend_Value = mStock_Three_Spinner
                                .getSelectedItem().toString();

                        if (!TextUtils.isEmpty(lAC_TV)) {
                            lAC_TV_ID = mStockHashMap.get(lAC_TV);

                            if (!TextUtils.isEmpty(lAC_TV_ID)
                                    && !TextUtils
                                    .isEmpty(lRecommend_Value)) {

                                lRecommend_ID = mRecommendation_List_HashMap
                                        .get(lRecommend_Value);

                                lStock_Recommendation_Selected += lAC_TV_ID
                                        + "," + lRecommend_ID + "|";

                            }

                        }

                        lAC_TV = mStock_Four_ACTV.getText().toString();
                        lRecommend_Value = mStock_Four_Spinner
                                .getSelectedItem().toString();

                        if (!TextUtils.isEmpty(lAC_TV)) {
                            lAC_TV_ID = mStockHashMap.get(lAC_TV);

                            if (!TextUtils.isEmpty(lAC_TV_ID)
                                    && !TextUtils
                                    .isEmpty(lRecommend_Value)) {

                                lRecommend_ID = mRecommendation_List_HashMap
                                        .get(lRecommend_Value);

                                lStock_Recommendation_Selected += lAC_TV_ID
                                        + "," + lRecommend_ID + "|";

                            }

                        }

                        lAC_TV = mStock_Five_ACTV.getText().toString();
                        lRecommend_Value = mStock_Five_Spinner
                                .getSelectedItem().toString();

                        if (!TextUtils.isEmpty(lAC_TV)) {
                            lAC_TV_ID = mStockHashMap.get(lAC_TV);

                            if (!TextUtils.isEmpty(lAC_TV_ID)
                                    && !TextUtils
                                    .isEmpty(lRecommend_Value)) {

                                lRecommend_ID = mRecommendation_List_HashMap
                                        .get(lRecommend_Value);

                                lStock_Recommendation_Selected += lAC_TV_ID
                                        + "," + lRecommend_ID + "|";

                            }

                        }

                        lAC_TV = mStock_Six_ACTV.getText().toString();
                        lRecommend_Value = mStock_Six_Spinner
                                .getSelectedItem().toString();

                        if (!TextUtils.isEmpty(lAC_TV)) {
                            lAC_TV_ID = mStockHashMap.get(lAC_TV);

                            if (!TextUtils.isEmpty(lAC_TV_ID)
                                    && !TextUtils
                                    .isEmpty(lRecommend_Value)) {

                                lRecommend_ID = mRecommendation_List_HashMap
                                        .get(lRecommend_Value);

                                lStock_Recommendation_Selected += lAC_TV_ID
                                        + "," + lRecommend_ID + "|";

                            }

                        }

                        lAC_TV = mStock_Seven_ACTV.getText().toString();
                        lRecommend_Value = mStock_Seven_Spinner
                                .getSelectedItem().toString();

                        if (!TextUtils.isEmpty(lAC_TV)) {
                            lAC_TV_ID = mStockHashMap.get(lAC_TV);

                            if (!TextUtils.isEmpty(lAC_TV_ID)
                                    && !TextUtils
                                    .isEmpty(lRecommend_Value)) {

                                lRecommend_ID = mRecommendation_List_HashMap
                                        .get(lRecommend_Value);

                                lStock_Recommendation_Selected += lAC_TV_ID
                                        + "," + lRecommend_ID + "|";

                            }

                        }

                        lAC_TV = mStock_Eight_ACTV.getText().toString();
                        lRecommend_Value = mStock_Eight_Spinner
                                .getSelectedItem().toString();

                        if (!TextUtils.isEmpty(lAC_TV)) {
                            lAC_TV_ID = mStockHashMap.get(lAC_TV);

                            if (!TextUtils.isEmpty(lAC_TV_ID)
                                    && !TextUtils
                                    .isEmpty(lRecommend_Value)) {

                                lRecommend_ID = mRecommendation_List_HashMap
                                        .get(lRecommend_Value);

                                lStock_Recommendation_Selected += lAC_TV_ID
                                        + "," + lRecommend_ID + "|";

                            }

                        }

                        lAC_TV = mStock_Nine_ACTV.getText().toString();
                        lRecommend_Value = mStock_Nine_Spinner
                                .getSelectedItem().toString();

                        if (!TextUtils.isEmpty(lAC_TV)) {
                            lAC_TV_ID = mStockHashMap.get(lAC_TV);

                            if (!TextUtils.isEmpty(lAC_TV_ID)
                                    && !TextUtils
                                    .isEmpty(lRecommend_Value)) {

                                lRecommend_ID = mRecommendation_List_HashMap
                                        .get(lRecommend_Value);

                                lStock_Recommendation_Selected += lAC_TV_ID
                                        + "," + lRecommend_ID + "|";

                            }

                        }

                        lAC_TV = mStock_Ten_ACTV.getText().toString();
                        lRecommend_Value = mStock_Ten_Spinner
                                .getSelectedItem().toString();

                        if (!TextUtils.isEmpty(lAC_TV)) {
                            lAC_TV_ID = mStockHashMap.get(lAC_TV);

                            if (!TextUtils.isEmpty(lAC_TV_ID)
                                    && !TextUtils
                                    .isEmpty(lRecommend_Value)) {

                                lRecommend_ID = mRecommendation_List_HashMap
                                        .get(lRecommend_Value);

                                lStock_Recommendation_Selected += lAC_TV_ID
                                        + "," + lRecommend_ID + "|";

                            }

                        }

                        // The final "|" is cut, so two rows give "12,3|15,1".
                        if (!TextUtils.isEmpty(lStock_Recommendation_Selected)) {
                            lStock_Recommendation_Selected = lStock_Recommendation_Selected.substring(0, lStock_Recommendation_Selected.length() - 1);
                        }

                        serializer.startTag("", "Stocks");
                        serializer.text(lStock_Recommendation_Selected);
                        serializer.endTag("", "Stocks");

                        String lSelectTags = "";

                        // Tags follow the product rules and are sent as a comma list.
                        if (mSelectedAutoCompleteTagList != null && mSelectedAutoCompleteTagList.size() > 0) {

                            ArrayList<AutoComplete_Tag_Model> lList = null;

                            String lText = mAutoCompleteTagEt.getText().toString();

                            if (lText.contains(",")) {

                                String[] Parts = lText.split(",");

                                if (Parts != null && Parts.length > 0) {

                                    lList = new ArrayList<>();

                                    for (int i = 0; i < Parts.length; i++) {

                                        String lName = Parts[i].trim();

                                        if (!TextUtils.isEmpty(lName)) {

                                            for (int j = 0; j < mSelectedAutoCompleteTagList
                                                    .size(); j++) {

                                                if (lName
                                                        .equalsIgnoreCase(mSelectedAutoCompleteTagList
                                                                .get(j).getName().trim())) {
                                                    lList.add(mSelectedAutoCompleteTagList
                                                            .get(j));
                                                }

                                            }

                                        }

                                    }

                                }

                            } else {

                                lList = new ArrayList<>();

                                String lName = lText.trim();

                                if (!TextUtils.isEmpty(lName)) {

                                    for (int i = 0; i < mSelectedAutoCompleteTagList.size(); i++) {

                                        if (lName
                                                .equalsIgnoreCase(mSelectedAutoCompleteTagList
                                                        .get(i).getName().trim())) {
                                            lList.add(mSelectedAutoCompleteTagList
                                                    .get(i));
                                        }

                                    }

                                }

                            }

                            if (lList != null && lList.size() > 0) {

                                ArrayList<String> lRemoveDuplicateList = new ArrayList<>();
                                for (int i = 0; i < lList.size(); i++) {
                                    lRemoveDuplicateList.add(lList.get(i).getValue());
                                }

                                if (lRemoveDuplicateList != null && lRemoveDuplicateList.size() > 0) {
                                    ArrayList<String> newList = Log_Activity_Fragment.removeDuplicates(lRemoveDuplicateList);
                                    for (int i = 0; i < newList.size(); i++) {
                                        lSelectTags += newList.get(i) + ",";
                                    }
                                }
                            }
                        }

                        if (lSelectTags != null
                                && lSelectTags.length() > 0
                                && lSelectTags.charAt(lSelectTags
                                .length() - 1) == ',') {
                            lSelectTags = lSelectTags.substring(0,
                                    lSelectTags.length() - 1);
                        }

                        serializer.startTag("", "Tag");
                        serializer.text(lSelectTags);
                        serializer.endTag("", "Tag");

                        String remark = "";
                        // Remarks and Subject are sent as typed, or empty.
                        if (!TextUtils.isEmpty(mActivityDetailEt.getText().toString())) {
                            remark = mActivityDetailEt.getText().toString();
                        }
                        serializer.startTag("", "Remarks");
                        serializer.text(remark);
                        serializer.endTag("", "Remarks");

                        String subject = "";
                        if (!TextUtils.isEmpty(mSubjectEt.getText().toString())) {
                            subject = mSubjectEt.getText().toString();
                        }
                        serializer.startTag("", "Subject");
                        serializer.text(subject);
                        serializer.endTag("", "Subject");

                        // TimeDuration is "start|end|seconds", each part empty when unset, for
                        // example "9:00 AM|9:30 AM|1800".
                        String lStartTime = "";
                        if (!TextUtils.isEmpty(mStartTime_Spinner.getSelectedItem().toString())) {
                            lStartTime = mStartTime_Spinner
                                    .getSelectedItem().toString();
                        }

                        String lEndTime = "";
                        if (!TextUtils.isEmpty(mEndTime_Spinner.getSelectedItem().toString())) {
                            lEndTime = mEndTime_Spinner.getSelectedItem()
                                    .toString();
                        }

                        String lDuration = "";
                        if (!TextUtils.isEmpty(mDuration_ET.getText().toString())) {
                            lDuration = mDuration_ET.getText().toString();
                        }
                        serializer.startTag("", "TimeDuration");
                        serializer.text(lStartTime + "|" + lEndTime + "|"
                                + lDuration);
                        serializer.endTag("", "TimeDuration");

                        // Only the "Client Query" type sends "TRUE|resolution date|query text";
                        // every other type sends "FALSE".
                        if (mSelectedActivityType
                                .equalsIgnoreCase("Client Query")) {

                            String clientQuery = "";
                            if (!TextUtils.isEmpty(mClientQuery_ET.getText().toString())) {
                                clientQuery = mClientQuery_ET.getText().toString();
                            }
                            serializer.startTag("", "ClientQuery");
                            serializer.text("TRUE" + "|"
                                    + mResolutionDate_Value + "|" + clientQuery);
                            serializer.endTag("", "ClientQuery");

                        } else {

                            serializer.startTag("", "ClientQuery");
                            serializer.text("FALSE");
                            serializer.endTag("", "ClientQuery");

                        }

                        serializer.startTag("",  "FollowUp");
                        // FollowUp is "flag|due date|0|assignee IDs|next step". With no follow-up
                        // and nothing entered it reads "FALSE|0|0|0|0".
                        String setReturnCall = "FALSE";
                        if (!mIsChecked) {
                            setReturnCall = "FALSE";
                        } else if (mIsChecked) {
                            setReturnCall = "TRUE";
                        }

                        if (mDateDueBottom == null) {
                            // A missing due date is sent as "0", and that value stays in the
                            // field.
                            mDateDueBottom = "0";
                        }

                        String nextplan = "0";

                        if (mNextStepEt.getText().toString() != null
                                && mNextStepEt.getText().toString().length() > 0) {
                            nextplan = mNextStepEt.getText().toString();
                        }

                        // only a tag ending in ',' is taken, without that comma
                        String lSelectAssign = "0";
                        if (mAsignedToEt.getTag() != null
                                && mAsignedToEt.getTag().toString().length() > 0
                                && mAsignedToEt.getTag().toString()
                                .charAt(mAsignedToEt.getTag()
                                        .toString().length() - 1) == ',') {
                            lSelectAssign = mAsignedToEt
                                    .getTag()
                                    .toString()
                                    .substring(
                                            0,
                                            mAsignedToEt
                                                    .getTag()
                                                    .toString()
                                                    .length() - 1);
                        }

                        serializer.text(setReturnCall + "|"
                                + mDateDueBottom + "|" + 0 + "|"
                                + lSelectAssign + "|" + nextplan);

                        serializer.endTag("", "FollowUp");

                        // The names the attachments were uploaded under, so the activity names them.
                        serializer.startTag("", "FileName");
                        // The server names made by getAttachmentPosted, comma-terminated, or
                        // empty.
                        serializer.text(mFileNames);
                        serializer.endTag("", "FileName");

                        serializer.endTag("", "RequestData");
                        serializer.endDocument();

                        // Only a complete build returns the XML text; the early return for a
                        // missing contact gives null.
                        returnStr = mwriter.toString();

                    }

                }

            } catch (Exception ex) {
                Log.d("Ex", String.valueOf(ex.getMessage()));
                returnStr = "";
            }

            return returnStr;
        }
		
	    /**
	     * Closes the dialog, shows the reply's message whenever the reply parses as JSON, leaves
	     * the screen on "Success" with code "0", and ends the session on "Failed" with code "100".
	     */
	    @SuppressLint("NewApi")
		@Override
        protected void onPostExecute(String result) {
	    	
	    	if (mDialog != null && mDialog.isShowing()) {
		        mDialog.dismiss();
		    }
	    	
	    	String lStatus = null,lMessage=null,lStatusCode=null;
			
		    try {
			    	
					// A null or non-JSON reply throws here and the exception is swallowed, so the
					// status stays null and neither branch below runs.
					JSONObject lJsonResponse = new JSONObject(result);
					if(lJsonResponse!=null)
					{
						lStatus=lJsonResponse.optString("Status");
						lMessage=lJsonResponse.optString("Message");
						lStatusCode= lJsonResponse.optString("StatusCode");
						JSONArray lDataArray=lJsonResponse.optJSONArray("Data");
						
						if(lDataArray!=null && lDataArray.length()>0)
						{
							lDataArray.getString(0);
						}
						
						Toast.makeText(Log_Activity_Fragment.this.getActivity(), lMessage, Toast.LENGTH_LONG).show();
					}
				
				} catch (Exception e) {
				}
		    
			
		    // Success
			if(lStatus!=null && lStatus.length()>0 && lStatus.equalsIgnoreCase("Success") )
			{
				if(lStatusCode!=null && lStatusCode.length()>0 && lStatusCode.equalsIgnoreCase("0"))
				{
					// On success the screen returns to the previous one by popping this fragment.
					Log_Activity_Fragment.this.getActivity().getSupportFragmentManager().popBackStack();
				}
			
			}
			else if(lStatus!=null && lStatus.length()>0 && lStatusCode!=null && lStatusCode.length()>0 && lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
			{
				Toast.makeText(Log_Activity_Fragment.this.getActivity(), lMessage, Toast.LENGTH_LONG).show();
				
				DataBaseAdapter dbAdapter = new DataBaseAdapter(Log_Activity_Fragment.this.getActivity());
				try {
					dbAdapter.open();
					dbAdapter.deleteTokenInfo();
					dbAdapter.deleteBigVersionInfo();
					
					} catch (SQLException e) 
					{
					
					} finally {
						dbAdapter.close();
					}
				
				Intent i = new Intent(Log_Activity_Fragment.this.getActivity(),LoginMain.class);
				startActivity(i);
				Log_Activity_Fragment.this.getActivity().overridePendingTransition(0, 0);
			}
		}
    }

	// async class for get default user shared with BigVersion
	@SuppressLint("NewApi")
	private class AsynClassForDefaultUsersGroupsShareWithForBigVersion  extends AsyncTask <String, String, String>
	{
		
		
		/**
		 * Loads the default share-with users for the "activityshare" screen. This task is the last
		 * link of the versioned loading chain.
		 */
		String JsonResponse = null;
	    HttpURLConnection urlConnection = null;
	    BufferedReader reader = null;
		
		 String lStatus = "";
		 String lMessage = "";
		 String lStatusCode = "";
	    
		@Override
	    protected void onPreExecute() 
		{
	    }

	    @Override
	    protected String doInBackground(String... params) 
	    {
	        try {
					
					SmartBrokerApplication lApp = ((SmartBrokerApplication)getActivity().getApplicationContext());
					if(lApp!=null)
					{
						mUserID= lApp.getUserID_BigVersion();
						mDomain=lApp.getDomainBigVersion();
						mToken=lApp.getToken();
						
					}
	        		
	                // Requested for the current user and the fixed screen key "activityshare".
	                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/" +  "getDefaultUsersGroupsByScreenV2/" + lApp.getUserID_BigVersion() + "/" + "activityshare");
	                String line=null;
	                line = Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
				       
	                if(line !=null && line.length()>0){
	                    JsonResponse = line;
	                }
	        
	        }
	        catch ( Exception e) 
	        {
	        }
	        finally{
	            if (urlConnection != null)
	                urlConnection.disconnect();
	            if (reader != null) 
	            {
	                try {
	                    reader.close();
	                } catch (final IOException e) {
	                }
	            }
	        }
	        return JsonResponse;
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	
	    	// Closes the shared dialog that the activity type loader opened.
	    	if (mDialog != null && mDialog.isShowing()) {
		        mDialog.dismiss();
		    }
	    	if (getActivity() == null) return;
	    	
	    	if(result !=null && result.length()>0)
			{
				String[] lArray=Utility.parseJSON(result).split(",");
				lStatusCode=lArray[0];
				lStatus=lArray[1];
				lMessage=lArray[2];
			}

			if(result !=null && result.length()>0)
			{
				String[] lArray=Utility.parseJSON(result).split(",");
				lStatusCode=lArray[0];
				lStatus=lArray[1];
				lMessage=lArray[2];
			}
			
			if((lStatus!=null && lStatus.length()>0) || (lStatusCode!=null && lStatusCode.length()>0 && lMessage!=null && lMessage.length()>0))
			{
				if(lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
				{
					Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
					
					DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();
						
						} catch (SQLException e) 
						{
						
						} finally {
							dbAdapter.close();
						}
					
					Intent i = new Intent(getActivity(),LoginMain.class);
					startActivity(i);
					getActivity().overridePendingTransition(0, 0);
				}
				
			}
			
			// Defaults are applied only on code "0".
			if(result!=null && result.length()>0 && lStatusCode.equalsIgnoreCase("0"))
			{
				parseAndSet(result);
			}
	    }
	    
	    /**
	     * Collects the Value of each Data entry, ticks every share user whose ID equals one of
	     * them ignoring case, and appends the ticked titles to the share view as "Name, ".
	     * getJSONArray throws when Data is missing, and that exception ends the method.
	     */
	    private void parseAndSet(String result) 
		{ 
			try 
			{
				if(!TextUtils.isEmpty(result))
				{
					ArrayList<String> lDefaultUserIDs=null;
					JSONArray lJSONArr=null;
					JSONObject lJSONObjData=null;
					
					JSONObject lJSONObj=new JSONObject(result);
					if(lJSONObj!=null)
					{
						lJSONArr=lJSONObj.getJSONArray("Data");
						
						lDefaultUserIDs=new ArrayList<String>();
						
						if(lJSONArr!=null)
						{

							for(int i=0;i<lJSONArr.length();i++)
							{
								lJSONObjData=lJSONArr.getJSONObject(i);
								
								if(lJSONObjData!=null)
								{
									lDefaultUserIDs.add(lJSONObjData.optString("Value"));
								}
							}
						}
					}
					
					// Nothing is ticked when the share list is empty.
					if(mShareUsers_LogActivity_Model_List!=null && mShareUsers_LogActivity_Model_List.size() >0)
					{
						for(int j=0;j<lDefaultUserIDs.size();j++)
						{
							String lDefaultID=lDefaultUserIDs.get(j);
							
							for(int i=0;i < mShareUsers_LogActivity_Model_List.size(); i++)
							{
								String lUserID=mShareUsers_LogActivity_Model_List.get(i).getID();
								if(lDefaultID.equalsIgnoreCase(lUserID))
								{
									mShareUsers_LogActivity_Model_List.get(i).setmIsSelected(true);
								}
							}
							
						}
						
						if(mShareUsers_LogActivity_Model_List!=null && mShareUsers_LogActivity_Model_List.size() >0)
						{
							for(int i=0;i < mShareUsers_LogActivity_Model_List.size(); i++)
							{
								
								if(mShareUsers_LogActivity_Model_List.get(i).ismIsSelected())
								{
									mShareWithNameTV.append(mShareUsers_LogActivity_Model_List.get(i).getTitle());
									mShareWithNameTV.append(", ");
								}
							}
						}
						
					}
				}
				
			} 
			catch (Exception e) 
			{
				
			}			
		}
	}
	// async class for get default user send with BigVersion
	@SuppressLint("NewApi")
	private class AsynClassForDefaultUsersGroupsNotificationForBigVersion  extends AsyncTask <String, String, String>
	{
		
		
		/**
		 * Loads the default notification users for the "activity" screen, then always starts the
		 * share-with defaults loader.
		 */
		String JsonResponse = null;
	    HttpURLConnection urlConnection = null;
	    BufferedReader reader = null;
		
		 String lStatus = "";
		 String lMessage = "";
		 String lStatusCode = "";
	    
		
	    @Override
	    protected void onPreExecute() {
	    }

	    @Override
	    protected String doInBackground(String... params) {
	        try {
					
					SmartBrokerApplication lApp = ((SmartBrokerApplication)getActivity().getApplicationContext());
					if(lApp!=null)
					{
						mUserID= lApp.getUserID_BigVersion();
						mDomain=lApp.getDomainBigVersion();
						mToken=lApp.getToken();
						
					}
	        		
	                // Same endpoint as the share defaults, with the screen key "activity".
	                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/" +  "getDefaultUsersGroupsByScreenV2/" + lApp.getUserID_BigVersion() + "/" + "activity");
	                String line=null;
					line = Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
	                if(line !=null && line.length()>0){
	                    JsonResponse = line;
	                }
	        
	        }
	        catch ( Exception e) {
	            
	        }
	        finally{
	            if (urlConnection != null)
	                urlConnection.disconnect();
	            if (reader != null) {
	                try {
	                    reader.close();
	                } catch (final IOException e) {
	                    
	                }
	            }
	        }
	        return JsonResponse;
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	
	    	if (mDialog != null && mDialog.isShowing()) {
		        mDialog.dismiss();
		    }
	    	if (getActivity() == null) return;
	    	
	    	if(result !=null && result.length()>0)
			{
				String[] lArray=Utility.parseJSON(result).split(",");
				lStatusCode=lArray[0];
				lStatus=lArray[1];
				lMessage=lArray[2];
			}

			if(result !=null && result.length()>0)
			{
				String[] lArray=Utility.parseJSON(result).split(",");
				lStatusCode=lArray[0];
				lStatus=lArray[1];
				lMessage=lArray[2];
			}
			
			if((lStatus!=null && lStatus.length()>0) || (lStatusCode!=null && lStatusCode.length()>0 && lMessage!=null && lMessage.length()>0))
			{
				if(lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
				{
					Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
					
					DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();
						
						} catch (SQLException e) 
						{
						
						} finally {
							dbAdapter.close();
						}
					
					Intent i = new Intent(getActivity(),LoginMain.class);
					startActivity(i);
					getActivity().overridePendingTransition(0, 0);
				}
				
			}
			
			// Success
			if(result!=null && result.length()>0 && lStatusCode.equalsIgnoreCase("0"))
			{
				parseAndSet(result);
			}
			
			// Starts the next link of the chain whatever this reply was.
			new AsynClassForDefaultUsersGroupsShareWithForBigVersion().execute("");
	    }
	    
	    /**
	     * Marks defaults the same way as the share loader, but on the notification user list and
	     * its names view.
	     */
	    private void parseAndSet(String result) 
		{ 
			try 
			{
				if(!TextUtils.isEmpty(result))
				{
					ArrayList<String> lDefaultUserIDs=null;
					JSONArray lJSONArr=null;
					JSONObject lJSONObjData=null;
					
					JSONObject lJSONObj=new JSONObject(result);
					if(lJSONObj!=null)
					{
						lJSONArr=lJSONObj.getJSONArray("Data");
						
						lDefaultUserIDs=new ArrayList<String>();
						
						if(lJSONArr!=null)
						{

							for(int i=0;i<lJSONArr.length();i++)
							{
								lJSONObjData=lJSONArr.getJSONObject(i);
								
								if(lJSONObjData!=null)
								{
									lDefaultUserIDs.add(lJSONObjData.optString("Value"));
								}
							}
						}
					}
					
					if(mUsers_LogActivity_Model_List!=null && mUsers_LogActivity_Model_List.size() >0)
					{
						for(int j=0;j<lDefaultUserIDs.size();j++)
						{
							String lDefaultID=lDefaultUserIDs.get(j);
							
							for(int i=0;i < mUsers_LogActivity_Model_List.size(); i++)
							{
								String lUserID=mUsers_LogActivity_Model_List.get(i).getID();
								if(lDefaultID.equalsIgnoreCase(lUserID))
								{
									mUsers_LogActivity_Model_List.get(i).setmIsSelected(true);
								}
							}
							
						}
						
						if(mUsers_LogActivity_Model_List!=null && mUsers_LogActivity_Model_List.size() >0)
						{
							for(int i=0;i < mUsers_LogActivity_Model_List.size(); i++)
							{
								
								if(mUsers_LogActivity_Model_List.get(i).ismIsSelected())
								{
									mSendNotificationsNames.append(mUsers_LogActivity_Model_List.get(i).getTitle());
									mSendNotificationsNames.append(", ");
								}
							}
						}
						
					}
					
					
				}
				
			} 
			catch (Exception e) 
			{
			}	
			
		}
	}
	
	// async class for get all groups of BigVersion 
	@SuppressLint("NewApi")
	private class AsynClassForLogActivityGroupsForBigVersion  extends AsyncTask <String, String, String>
	{
		/**
		 * Loads the user groups and adds them to the notification and share lists, then always
		 * starts the default-notification loader.
		 */
		String JsonResponse = null;
	    HttpURLConnection urlConnection = null;
	    BufferedReader reader = null;
		
		 String lStatus = "";
		 String lMessage = "";
		 String lStatusCode = "";
	    
		
	    @Override
	    protected void onPreExecute() {
	    }

	    @Override
	    protected String doInBackground(String... params) {
	        try {
					
					SmartBrokerApplication lApp = ((SmartBrokerApplication)getActivity().getApplicationContext());
					if(lApp!=null)
					{
						mUserID= lApp.getUserID_BigVersion();
						mDomain=lApp.getDomainBigVersion();
						mToken=lApp.getToken();
						
					}
	        		
	                // All groups for the current user.
	                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/" +  "getAllGroupsV2/" + lApp.getUserID_BigVersion());
	                String line=null;
					line = Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
	                if(line !=null && line.length()>0){
	                    JsonResponse = line;
	                }
	        
	        }
	        catch ( Exception e) {
	            
	        }
	        finally{
	            if (urlConnection != null)
	                urlConnection.disconnect();
	            if (reader != null) {
	                try {
	                    reader.close();
	                } catch (final IOException e) {
	                    
	                }
	            }
	        }
	        return JsonResponse;
	    }

	    @Override
	    protected void onPostExecute(String result) {
			if (getActivity() == null) return;
			
			if(result !=null && result.length()>0)
			{
					String[] lArray=Utility.parseJSON(result).split(",");
					lStatusCode=lArray[0];
					lStatus=lArray[1];
					lMessage=lArray[2];
			}

			if(result !=null && result.length()>0)
			{
					String[] lArray=Utility.parseJSON(result).split(",");
					lStatusCode=lArray[0];
					lStatus=lArray[1];
					lMessage=lArray[2];
			}
			
			if((lStatus!=null && lStatus.length()>0) || (lStatusCode!=null && lStatusCode.length()>0 && lMessage!=null && lMessage.length()>0))
			{
				if(lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
				{
					Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
					
					DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();
						
						} catch (SQLException e) 
						{
						
						} finally {
							dbAdapter.close();
						}
					
					Intent i = new Intent(getActivity(),LoginMain.class);
					startActivity(i);
					getActivity().overridePendingTransition(0, 0);
				}
				
			}
			
			// Success
			if(result!=null && result.length()>0 && lStatusCode.equalsIgnoreCase("0"))
			{
				parseAndSet(result);
			}
			
			// Next link of the chain, run even when this reply failed.
			new AsynClassForDefaultUsersGroupsNotificationForBigVersion().execute("");
	    }
	    
	    /**
	     * Each group becomes a user entry with ID "Value^group" and title "Name (Group)" in both
	     * the notification and share lists. The title-to-ID pair also goes into mUserHashMap, so
	     * GenerateXml sends group IDs with the "^group" suffix. The participant and assign lists
	     * get no groups.
	     */
	    private void parseAndSet(String result) 
		{ 
			try 
			{
				if(!TextUtils.isEmpty(result))
				{
					JSONArray lJSONArr=null;
					JSONObject lJSONObjData=null,lJSONObj=null;

					lJSONObj=new JSONObject(result);
					if(lJSONObj!=null)
					{
						lJSONArr=lJSONObj.getJSONArray("Data");

						if(lJSONArr!=null)
						{
							for(int i=0;i<lJSONArr.length();i++)
							{
								lJSONObjData=lJSONArr.getJSONObject(i);
								
								if(lJSONObjData!=null)
								{
									// A missing or empty list is created first; otherwise the
									// group is simply added after the users.
									if(mUsers_LogActivity_Model_List!=null && mUsers_LogActivity_Model_List.size() >0)
									{
										mUsers_LogActivity_Model=new Users_LogActivity_Model();
										mUsers_LogActivity_Model.setID(lJSONObjData.optString("Value") + "^"+"group");
										mUsers_LogActivity_Model.setTitle(lJSONObjData.optString("Name") + " (Group)");
										mUserHashMap.put(lJSONObjData.optString("Name") + " (Group)",lJSONObjData.optString("Value") + "^"+"group"); 
										mUsersArray[i+1]=lJSONObjData.optString("Name") + " (Group)";
									}
									else
									{
										mUsers_LogActivity_Model_List=new ArrayList<Users_LogActivity_Model>();
										mUsers_LogActivity_Model=new Users_LogActivity_Model();
										mUsers_LogActivity_Model.setID(lJSONObjData.optString("Value") + "^"+"group");
										mUsers_LogActivity_Model.setTitle(lJSONObjData.optString("Name") + " (Group)");
										mUserHashMap.put(lJSONObjData.optString("Name") + " (Group)",lJSONObjData.optString("Value") + "^"+"group"); 
										mUsersArray[i+1]=lJSONObjData.optString("Name") + " (Group)";
									}

									if(mShareUsers_LogActivity_Model_List!=null && mShareUsers_LogActivity_Model_List.size() >0)
									{
										mShareUsers_LogActivity_Model=new ShareUsers_LogActivity_Model();
										mShareUsers_LogActivity_Model.setID(lJSONObjData.optString("Value") + "^"+"group");
										mShareUsers_LogActivity_Model.setTitle(lJSONObjData.optString("Name") + " (Group)");
									}
									else
									{
										mShareUsers_LogActivity_Model_List=new ArrayList<ShareUsers_LogActivity_Model>();
										mShareUsers_LogActivity_Model=new ShareUsers_LogActivity_Model();
										mShareUsers_LogActivity_Model.setID(lJSONObjData.optString("Value") + "^"+"group");
										mShareUsers_LogActivity_Model.setTitle(lJSONObjData.optString("Name") + " (Group)");
									}
								}

								// Both lists receive the new entry after the branches above.
								mUsers_LogActivity_Model_List.add(mUsers_LogActivity_Model);
								mShareUsers_LogActivity_Model_List.add(mShareUsers_LogActivity_Model);
								
							}
						}
					}
				}
				
			} 
			catch (Exception e) 
			{
				
			}	
			
		}
	}
	
	/**
	 * Versioned type loader and first link of the loading chain. It opens the shared dialog, loads
	 * activity types and users, fills the spinners and contact fields, then starts the groups
	 * loader.
	 */
	private class AsynClassForLogActivityForBigVersion  extends AsyncTask<String, String, String> 
	{
		
		
		String lStatus = ""; 
		
		
		String lMessage = "";
		
		
		String lStatusCode = "";
		
		
		String JsonResponse = null;

		
		HttpURLConnection urlConnection = null;
		
		
		BufferedReader reader = null;
				
		
		@Override
		protected void onPreExecute()
		{
			// The dialog stays up after this task ends; the notification and share default loaders
			// dismiss it.
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}
				
		@Override
		protected String doInBackground(String... params) 
		{
			try {				
				
				SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity()
						.getApplicationContext();
				if(lApp!=null){
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}
				
				
				URL json = new URL(Constants.sURL+Constants.sVersionNumber+ "/BindActivityTypeV2/"
						+ lApp.getUserID_BigVersion());
				
				
				String line = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);
				
				
				if(line!=null && line.length() > 0){
					JsonResponse = line;
				}
				return JsonResponse;				
			} 
			catch (Exception e) {
				return null;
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
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (getActivity() == null) return;
			if(result != null && result.length() > 0){
				
				
				String[] parts = Utility.parseJSON(result).split(",");	
				
				lStatusCode = parts[0];	
				
				lStatus = parts[1];	
				
				lMessage = parts[2];	
				
			}			
			
			
			// Only "Failed" with code "100" is acted on here. On other failures the spinners are
			// still filled with whatever was already loaded.
			if((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && 
					lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0))
			{
				if(lStatus.equalsIgnoreCase("Failed"))
				{					
					if(lStatusCode.equalsIgnoreCase("100"))
					{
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
					
					Intent i=new Intent(getActivity(),LoginMain.class);
					
					
					startActivity(i);
					
					getActivity().overridePendingTransition(0,0);
					}
				}				
			}			
			
			if(result != null && result.length() > 0){
				if(lStatusCode.equalsIgnoreCase("0")){										
					parseAndSet(result);					
				}
			}
			
			// Shows today in the activity and resolution date views; the request dates were set
			// separately in onCreateView.
			UpdateCurrentDate();		
			
			
			if(mLocationArray!=null && mLocationArray.length > 0){
				
				
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 
						android.R.layout.simple_spinner_item, mLocationArray);				
				
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				// Setting the adapter selects the first location, the empty entry, which fires the
				// location listener and hides the free-text row.
				mLocationSpinner.setAdapter(adapter);
			}
			
			
			if(mActivityTypeArray!=null && mActivityTypeArray.length > 0){
				
				
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 
						android.R.layout.simple_spinner_item, mActivityTypeArray);				
				
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				// Setting the adapter selects the first type and fires the type listener, so the
				// visibility rules apply to the default type straight away.
				mSpinnerType.setAdapter(adapter);
			}
			
			
			// The contact name from the arguments, or empty text when none was passed.
			if(mContactName != null)
			{
				mContactNameTv.setText(mContactName);
			}
			else
			{
				mContactNameTv.setText("");
			}
			
			
			SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity()
					.getApplication();
			if(lApp != null)
			{
				// The originator row shows the versioned display name.
				mMeetingOriginator.setText(lApp.getmUserDisplayName());
			}
			
			new AsynClassForLogActivityGroupsForBigVersion().execute("");
		}
				
		private void UpdateCurrentDate() {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy");
			String formattedDate = df.format(c.getTime());
			mTodayDateTv.setText(formattedDate);
			mResolutionDate_TV.setText(formattedDate);
		}
		
		
		/**
		 * Data is an array of objects, each holding lstActivity and lstUser. Each object rebuilds
		 * every array and map, so the fields end with the contents of the last object. This runs
		 * on the UI thread, and only for code "0".
		 */
		private void parseAndSet(String result){
			try{				
				JSONObject lJsonResponse = new JSONObject(result);				
				if (lJsonResponse != null) {
					if (lJsonResponse != null) {						
						lStatus = lJsonResponse.optString("Status");
						lMessage = lJsonResponse.optString("Message");						
						JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
						if (lJSONLine != null) {
							for (int j = 0; j < lJSONLine.length(); j++) {								
								JSONObject lJSONObj = lJSONLine.optJSONObject(j);
								if (lJSONObj != null) {
									JSONArray lJSONListArr =
											lJSONObj.optJSONArray("lstActivity");
									
									if (lJSONListArr != null) {										
										mActivityTypeArray = new String[lJSONListArr.length()];
										
										Log_Activity_ArrayList = new ArrayList<Log_Activity_Model>();
										
										mActivityHashMap = new HashMap<String, String>();
										
										mSaveIDHashMap = new HashMap<String, String>();
										for (int i = 0; i < lJSONListArr.length(); i++) { 
											JSONObject lActionObject = lJSONListArr.optJSONObject(i);
											if (lActionObject != null) {
												mLog_Activity_Model = new Log_Activity_Model();
												mLog_Activity_Model.setActivityCount
												(lActionObject.optString("ActivityCount"));
												mLog_Activity_Model.setActivityID
												(lActionObject.optString("ActivityID"));
												mLog_Activity_Model.setActivityName
												(lActionObject.optString("ActivityName"));
												mLog_Activity_Model.setContactID
												(lActionObject.optString("ContactID"));
												mLog_Activity_Model.setFrequency
												(lActionObject.optString("Frequency"));
												
												
												mActivityHashMap.put(lActionObject.optString("ActivityName")
														,lActionObject.optString("ActivityID"));
												mSaveIDHashMap.put(lActionObject.optString("ActivityName")
														,lActionObject.optString("Frequency"));
												mActivityTypeArray[i] = 
														lActionObject.optString("ActivityName");
											}
											Log_Activity_ArrayList.add(mLog_Activity_Model);
											
											mLog_Activity_Model.setLogActivityUsers(mActivityHashMap);
											
											
											mLog_Activity_Model.setSavingID(mSaveIDHashMap);
										}										
									}
									
									
									JSONArray lJSONUserArr =
											lJSONObj.optJSONArray("lstUser");
									if (lJSONUserArr != null) {											
										
										// first entry stays empty
										mUsersArray = new String [lJSONUserArr.length()+1];
										
										mUserHashMap = new HashMap<String, String>();
										
										mPartcipantsHashMap = new HashMap<String, String>();
										
										
										mUsersArray[0] = "";
										
										mUsers_LogActivity_Participants_List = new 
												ArrayList<Users_LogActivity_Participants_Model>();
										
										mUsers_LogActivity_Model_List = new 
												ArrayList<Users_LogActivity_Model>();
										
										mAssign_LogActivity_List = new 
												ArrayList<Assign_LogActivity_Model>();
										
										mShareUsers_LogActivity_Model_List = new 
												ArrayList<ShareUsers_LogActivity_Model>();
										
										for (int i = 0; i < lJSONUserArr.length(); i++) { 
											JSONObject lUserObject = lJSONUserArr.optJSONObject(i);
											if (lUserObject != null) {												
												
												mShareUsers_LogActivity_Model 
												= new ShareUsers_LogActivity_Model();
												
												
												mUsers_LogActivity_Model = new
														Users_LogActivity_Model();
												
												
												mUsers_LogActivity_Participants_Model = new
														Users_LogActivity_Participants_Model();
												
												
												mAssign_LogActivity_Model = 
														new Assign_LogActivity_Model();
												
												
												mUsers_LogActivity_Participants_Model.setID
												(lUserObject.optString("ID"));
												
												mUsers_LogActivity_Model.setID
												(lUserObject.optString("ID"));
												
												mAssign_LogActivity_Model.setID
												(lUserObject.optString("ID"));
												
												mShareUsers_LogActivity_Model.setID
												(lUserObject.optString("ID"));
												
												mUsers_LogActivity_Participants_Model.setTitle
												(lUserObject.optString("Title"));
												
												mUsers_LogActivity_Model.setTitle
												(lUserObject.optString("Title"));
												
												mAssign_LogActivity_Model.setTitle
												(lUserObject.optString("Title"));
												
												mShareUsers_LogActivity_Model.setTitle
												(lUserObject.optString("Title"));												
												
												
												mUserHashMap.put
												(lUserObject.optString("Title")
														,lUserObject.optString("ID"));
												
												mPartcipantsHashMap.put
												(lUserObject.optString("Title"),
														lUserObject.optString("ID"));
												
												mUsersArray[i+1] = lUserObject.optString("Title");				
												
											}
											mUsers_LogActivity_Model_List.add
											(mUsers_LogActivity_Model);
											
											
											mUsers_LogActivity_Participants_List.add(
													mUsers_LogActivity_Participants_Model);
											
											
											mAssign_LogActivity_List.add(mAssign_LogActivity_Model);
											
											
											mShareUsers_LogActivity_Model_List.add
											(mShareUsers_LogActivity_Model);											
										}										
									}									
								}
							}
						}
					}
				}
			}
			catch(Exception e){
				
			}
		}
	}
	
	
	/**
	 * Tag lookup for the versioned path. It parses the reply on the worker thread, then attaches a
	 * new adapter to the tag field.
	 */
	private class AsyntaskForAutoCompleteTagForBigVersion extends 
	AsyncTask<String, String, String> 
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
			try {	

				
				SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity()
						.getApplicationContext();
				if(lApp!=null){
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}
				
				
				if(mSearch!= null && mSearch.length() > 0 && mSearch.contains(" "))
				{					
					// This rewrites mSearch itself, so "big deal" becomes "big%20deal". The URL
					// below encodes the text passed to execute instead.
					mSearch = mSearch.replaceAll(" ", "%20");
				}
			

				// The search text is encoded whole, so it stays one path segment.
				URL json = new URL(Constants.sURL+ Constants.sVersionNumber + "/searchInteractionTags/"+
						Uri.encode(params[0].trim())+"/"+lApp.getUserID_BigVersion());						

				String line = Utility.getHttpURLV2(json, mToken, mUserID,mainContext);
				
				if(line!=null && line.length() > 0){
					JsonResponse = line;
				}
				// The reply is parsed before the method returns, so the list is ready in
				// onPostExecute.
				parseAndSet(JsonResponse);
				return JsonResponse;

			} catch (Exception e) {
				
				return null;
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
		}

		@Override
		protected void onPostExecute(String result) {
			if (getActivity() == null) return;

			if(result != null && result.length() > 0){		
				String[] parts = Utility.parseJSON(result).split(",");
				lStatusCode = parts[0];		
				lStatus = parts[1];		
				lMessage = parts[2];					
			}
			
			if(result != null && result.length() > 0){
				String[] parts = Utility.parseJSON(result).split(",");
				lStatusCode = parts[0];		
				lStatus = parts[1];		
				lMessage = parts[2];			
			}
			
			
			if((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && 
					lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0))
			{
				if(lStatus.equalsIgnoreCase("Failed"))
				{					
					if(lStatusCode.equalsIgnoreCase("100"))
					{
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
					
					Intent i=new Intent(getActivity(),LoginMain.class);
					
					
					startActivity(i);
					
					getActivity().overridePendingTransition(0,0);
					}
				}				
			}
			
			if(result != null && result.length() > 0){
				if(lStatusCode.equalsIgnoreCase("0")){
					
				}
			}		
			// A new adapter is attached only while the field still has text. An empty reply
			// attaches an empty adapter, so older suggestions disappear.
			if(mAutoComplete_Tag_List != null && mAutoComplete_Tag_List.size() > 0)
			{
				
				if(mAutoCompleteTagEt != null && mAutoCompleteTagEt.getText() != null &&
								mAutoCompleteTagEt.getText().toString().length() > 0){				
					mAutoCompleteTagEt.setThreshold(1);	
					mAdapterTag = new	
							AutoComplete_Tag_Adapter(getActivity(),
									R.layout.log_activity_fragment, R.id.nameText, 
									mAutoComplete_Tag_List);					
					mAutoCompleteTagEt.setAdapter(mAdapterTag);
				}
			}
			else
			{
				if(mAutoCompleteTagEt != null && mAutoCompleteTagEt.getText() != null &&
						mAutoCompleteTagEt.getText().toString().length() > 0){
					
					mAutoComplete_Tag_List = new ArrayList<AutoComplete_Tag_Model>();
					mAutoCompleteTagEt.setThreshold(1);	
					mAdapterTag = new	
							AutoComplete_Tag_Adapter(getActivity(),
									R.layout.log_activity_fragment, R.id.nameText, 
									mAutoComplete_Tag_List);					
					mAutoCompleteTagEt.setAdapter(mAdapterTag);
				}
			}
			
			
			if(mAdapterTag != null)
			{			
				mAdapterTag.notifyDataSetChanged();
			}
		}		
		
		
		
		/**
		 * Data holds Name and ID pairs; each pair becomes a model, and all models share one
		 * name-to-ID map.
		 */
		private void parseAndSet(String result){
			try{				
				JSONObject lJsonResponse = new JSONObject(result);				
				if (lJsonResponse != null) {
					if (lJsonResponse != null) {						
						lStatus = lJsonResponse.optString("Status");
						lMessage = lJsonResponse.optString("Message");						
						JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
						if (lJSONLine != null) {
							
							mAutoComplete_Tag_List = new ArrayList<AutoComplete_Tag_Model>();
							
							mAutoCompleteTag_HashMap = new HashMap<String, String>();
							
							for (int i = 0; i < lJSONLine.length(); i++) {
								
								mAutoComplete_Tag_Model = new AutoComplete_Tag_Model();								
								JSONObject lJSONObj = lJSONLine.optJSONObject(i);
								if (lJSONObj != null) {									
									
									// commas are stripped from tag names
									String Name = lJSONObj.optString("Name");
									if(Name.contains(","))
									{										
										Name = Name.replaceAll(",", "");
									}									
									mAutoComplete_Tag_Model.setName(Name);										
									mAutoComplete_Tag_Model.setValue(lJSONObj.optString("ID"));
									
									mAutoCompleteTag_HashMap.put(Name,
											lJSONObj.optString("ID"));
									
									mAutoComplete_Tag_Model.setHashTags(mAutoCompleteTag_HashMap);
									
									mAutoComplete_Tag_List.add(mAutoComplete_Tag_Model);
									
								}
							}
						}
					}
				}				
			}
			catch (Exception e) {		
			}			
		}
	}
	/**
	 * Product lookup, shaped like the tag lookup but calling AutoCompleteProduct.
	 */
	private class AsyntaskForAutoCompleteProductForBigVersion extends // ForMultiAutoCompleteTextView
			AsyncTask<String, String, String> {

		String lStatus = "", lMessage = "",lStatusCode="";
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		@Override
		protected void onPreExecute() {

		}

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

				// The rewrite is stored back into mSearch. The URL below encodes the text passed
				// to execute instead.
				if (mSearch != null && mSearch.length() > 0
						&& mSearch.contains(" ")) {
					mSearch = mSearch.replaceAll(" ", "%20");
				}

				// A failure here makes the catch return null, and onPostExecute then skips the
				// status checks and the list is not reparsed.
				URL json = new URL(Constants.sURL + Constants.sVersionNumber
						+ "/AutoCompleteProduct/" + Uri.encode(params[0].trim()) + "/"
						+ lApp.getUserID_BigVersion());
				String line = null;

				line = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);
				if (line != null && line.length() > 0) {

					JsonResponse = line;
				}

				// Parsed on the worker thread before the method returns.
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

		@Override
		protected void onPostExecute(String result) {
			if (getActivity() == null) return;


			if (result != null && result.length() > 0) {
				String lTemp = Utility.parseJSON(result);
				String[] lTempU = lTemp.split(",");

					lStatusCode = lTempU[0];
					lStatus = lTempU[1];
					lMessage = lTempU[2];

			}

			if (result != null && result.length() > 0) {
				String lTemp = Utility.parseJSON(result);
				String[] lTempU = lTemp.split(",");
					lStatusCode = lTempU[0];
					lStatus = lTempU[1];
					lMessage = lTempU[2];

			}

			if ((lStatus != null && lStatus.length() > 0)
					|| (lStatusCode != null && lStatusCode.length() > 0
					&& lMessage != null && lMessage.length() > 0)) {
				if (lStatus.equalsIgnoreCase("Failed")
						&& lStatusCode.equalsIgnoreCase("100")) {
					Toast.makeText(getActivity(), lMessage,
							Toast.LENGTH_LONG).show();

					DataBaseAdapter dbAdapter = new DataBaseAdapter(
							getActivity());
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();

					} catch (SQLException ex) {

					} finally {
						dbAdapter.close();
					}

					Intent i = new Intent(getActivity(),
							LoginMain.class);
					startActivity(i);
					getActivity().overridePendingTransition(0, 0);
				}

			}

			if (result != null && result.length() > 0
					&& lStatusCode.equalsIgnoreCase("0")) {

			}

			// Same adapter rules as the tag lookup, applied to the product field.
			if (mAutoComplete_Product_List != null
					&& mAutoComplete_Product_List.size() > 0) {

				if(mAutoCompleteProductEt!=null&&mAutoCompleteProductEt.getText()!=null&&mAutoCompleteProductEt.getText().toString().length()>0){
					mAutoCompleteProductEt.setThreshold(1);
					mAdapterProduct = new AutoComplete_Product_Adapter(
							getActivity(), R.layout.log_activity_fragment,
							R.id.nameText, mAutoComplete_Product_List);
					mAutoCompleteProductEt.setAdapter(mAdapterProduct);

				}

			}else{
				if(mAutoCompleteProductEt!=null&&mAutoCompleteProductEt.getText()!=null&&mAutoCompleteProductEt.getText().toString().length()>0){
					mAutoComplete_Product_List = new ArrayList<AutoComplete_Product_Model>();
					mAutoCompleteProductEt.setThreshold(1);
					mAdapterProduct = new AutoComplete_Product_Adapter(
							getActivity(), R.layout.log_activity_fragment,
							R.id.nameText, mAutoComplete_Product_List);
					mAutoCompleteProductEt.setAdapter(mAdapterProduct);

				}
			}

			if (mAdapterProduct != null) {
				mAdapterProduct.notifyDataSetChanged();
			}
		}

		/**
		 * Data holds Name and ID pairs. Names lose their commas and go into a shared map together
		 * with their IDs.
		 */
		private void parseAndSet(String result) {
			try {
				JSONObject lJsonResponse = new JSONObject(result);

				if (lJsonResponse != null) {

					if (lJsonResponse != null) {

						lStatus = lJsonResponse.optString("Status");
						lMessage = lJsonResponse.optString("Message");
						JSONArray lJSONLine = lJsonResponse
								.optJSONArray("Data");
						if (lJSONLine != null) {
							mAutoComplete_Product_List = new ArrayList<AutoComplete_Product_Model>();
							mAutoCompleteProduct_HashMap = new HashMap<String, String>();
							for (int iLine = 0; iLine < lJSONLine.length(); iLine++) {


								mAutoComplete_Product_Model = new AutoComplete_Product_Model();
								JSONObject lJSONObj = lJSONLine
										.optJSONObject(iLine);
								if (lJSONObj != null) {
									// commas are stripped from the name
									String Name = lJSONObj
											.optString("Name");
									if(Name.contains(",")){
										Name =Name.replaceAll(",","");
									}
									mAutoComplete_Product_Model
											.setName(Name);
									mAutoComplete_Product_Model
											.setValue(lJSONObj
													.optString("ID"));
									mAutoCompleteProduct_HashMap.put(
											Name, lJSONObj
													.optString("ID"));
									mAutoComplete_Product_Model
											.setHashProducts(mAutoCompleteProduct_HashMap);

									mAutoComplete_Product_List
											.add(mAutoComplete_Product_Model);
								}

							}

						}

					}
				}
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Versioned contact lookup for the client field. mType, read when the URL is built, tells the
	 * server which kind of contact to search.
	 */
	private class AsyntaskForAutoCompleteClientContactForBigVersion extends
			AsyncTask<String, String, String> {

		String lStatus = "", lMessage = "",lStatusCode="";
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		@Override
		protected void onPreExecute() {

		}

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

				if (mSearch != null && mSearch.length() > 0
						&& mSearch.contains(" ")) {
					mSearch = mSearch.replaceAll(" ", "%20");
				}

				// The path is term, kind and user ID; the term is trimmed and encoded whole.
				URL json = new URL(Constants.sURL + Constants.sVersionNumber
						+ "/GetAutoCompleteContactV2/" + Uri.encode(params[0].trim()) + "/"
						+ mType + "/" + lApp.getUserID_BigVersion());
				String line = null;

				line  = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);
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

		@Override
		protected void onPostExecute(String result) {
			if (getActivity() == null) return;


			if (result != null && result.length() > 0) {
				String lTemp = Utility.parseJSON(result);
				String[] lTempU = lTemp.split(",");
					lStatusCode = lTempU[0];
					lStatus = lTempU[1];
					lMessage = lTempU[2];

			}

			if (result != null && result.length() > 0) {
				String lTemp = Utility.parseJSON(result);
				String[] lTempU = lTemp.split(",");
					lStatusCode = lTempU[0];
					lStatus = lTempU[1];
					lMessage = lTempU[2];

			}

			if ((lStatus != null && lStatus.length() > 0)
					|| (lStatusCode != null && lStatusCode.length() > 0
					&& lMessage != null && lMessage.length() > 0)) {
				if (lStatus.equalsIgnoreCase("Failed")
						&& lStatusCode.equalsIgnoreCase("100")) {
					Toast.makeText(getActivity(), lMessage,
							Toast.LENGTH_LONG).show();

					DataBaseAdapter dbAdapter = new DataBaseAdapter(
							getActivity());
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();

					} catch (SQLException ex) {

					} finally {
						dbAdapter.close();
					}

					Intent i = new Intent(getActivity(),
							LoginMain.class);
					startActivity(i);
					getActivity().overridePendingTransition(0, 0);
				}

			}

			if (result != null && result.length() > 0
					&& lStatusCode.equalsIgnoreCase("0")) {

			}

			// The reply updates only the client field; the corporate lookup has its own task.
			if (mAutoComplete_ClientContact_List != null
					&& mAutoComplete_ClientContact_List.size() > 0) {

				if(mAutoCompleteClientContactET!=null&&mAutoCompleteClientContactET.getText()!=null&&mAutoCompleteClientContactET.getText().toString().length()>0){
					mAutoCompleteClientContactET.setThreshold(1);
					mAdapterClientContact = new AutoComplete_ClientContact_Adapter(
							getActivity(), R.layout.log_activity_fragment,
							R.id.nameText, mAutoComplete_ClientContact_List);
					mAutoCompleteClientContactET.setAdapter(mAdapterClientContact);
				}

			}else{
				if(mAutoCompleteClientContactET!=null&&mAutoCompleteClientContactET.getText()!=null&&mAutoCompleteClientContactET.getText().toString().length()>0){
					mAutoComplete_ClientContact_List = new ArrayList<AutoComplete_ClientContact_Model>();
					mAutoCompleteClientContactET.setThreshold(1);
					mAdapterClientContact = new AutoComplete_ClientContact_Adapter(
							getActivity(), R.layout.log_activity_fragment,
							R.id.nameText, mAutoComplete_ClientContact_List);
					mAutoCompleteClientContactET.setAdapter(mAdapterClientContact);
				}
			}

			if (mAdapterClientContact != null) {
				mAdapterClientContact.notifyDataSetChanged();
			}
		}

		/**
		 * Contact entries carry Name and Value. Names lose their commas, and Value is the contact
		 * ID that GenerateXml sends.
		 */
		private void parseAndSet(String result) {
			try {
				JSONObject lJsonResponse = new JSONObject(result);

				if (lJsonResponse != null) {

					if (lJsonResponse != null) {

						lStatus = lJsonResponse.optString("Status");
						lMessage = lJsonResponse.optString("Message");
						JSONArray lJSONLine = lJsonResponse
								.optJSONArray("Data");
						if (lJSONLine != null) {
							mAutoComplete_ClientContact_List = new ArrayList<AutoComplete_ClientContact_Model>();
							mAutoCompleteClientContact_HashMap = new HashMap<String, String>();
							for (int iLine = 0; iLine < lJSONLine.length(); iLine++) {


								mAutoComplete_ClientContact_Model = new AutoComplete_ClientContact_Model();
								JSONObject lJSONObj = lJSONLine
										.optJSONObject(iLine);
								if (lJSONObj != null) {
									String Name = lJSONObj
											.optString("Name");
									if(Name.contains(",")){
										Name =Name.replaceAll(",","");
									}
									mAutoComplete_ClientContact_Model
											.setName(Name);
									mAutoComplete_ClientContact_Model
											.setValue(lJSONObj
													.optString("Value"));
									mAutoCompleteClientContact_HashMap.put(
											Name, lJSONObj
													.optString("Value"));
									mAutoComplete_ClientContact_Model
											.setHashClientContacts(mAutoCompleteClientContact_HashMap);

									mAutoComplete_ClientContact_List
											.add(mAutoComplete_ClientContact_Model);
								}

							}

						}

					}
				}
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Legacy client contact lookup, sent as a query string carrying the user name, password and
	 * domain from the application object.
	 */
	public class AsyntaskForAutoCompleteClientContact extends AsyncTask<String, String, String>
	{

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			URL aURL = null;
			try {

				if(mApp!=null)
				{
					// URLEncoder encodes a space as "+", which is then replaced by "%20": "a b"
					// becomes "a+b" and then "a%20b". A typed plus sign was already encoded as
					// "%2B", so the replacement leaves it alone.
					String lSearch = URLEncoder.encode(params[0].trim(), "UTF-8");

					if(lSearch!=null && lSearch.length()>0 && lSearch.contains("+"))
					{
						lSearch=lSearch.replace("+", "%20");
					}
					aURL = new URL(Constants.sURL+"GetAutoCompleteContact?"
							+"KeyWord="+lSearch+"&Type="+mType
							+"&UserName="+mApp.getUserName()+"&Pwd="+mApp.getPassword()+
							"&Domain="+mApp.getmDomain());
					String JsonResponse = Utility.getHttpURLV1(aURL, getActivity());
					// Parses on the worker thread. The method always returns null, and
					// onPostExecute works from the fields.
					parseandSetJSON(JsonResponse);
				}
			}
			catch (Exception e) {
				return null;
			}
			return null;
		}

		/**
		 * Reads the GetAutoCompleteContactResult array into the client suggestion list and map.
		 */
		private void parseandSetJSON(String line) {
			try
			{
				JSONObject lJsonResponse = new JSONObject(line);
				if(lJsonResponse!=null)
				{
					JSONArray lJSONAutoComplete = lJsonResponse.optJSONArray("GetAutoCompleteContactResult");
					if(lJSONAutoComplete!=null)
					{
						mAutoComplete_ClientContact_List = new ArrayList<AutoComplete_ClientContact_Model>();
						mAutoCompleteClientContact_HashMap = new HashMap<String, String>();
						for(int alpha=0;alpha<lJSONAutoComplete.length();alpha++)
						{
							mAutoComplete_ClientContact_Model = new AutoComplete_ClientContact_Model();
							JSONObject lJSONObj = lJSONAutoComplete.optJSONObject(alpha);
							if(lJSONObj!=null)
							{
								String Name = lJSONObj.optString("Name");
								if(Name.contains(","))
								{
									Name=Name.replaceAll(",", "");
								}
								mAutoComplete_ClientContact_Model.setName(Name);
								mAutoComplete_ClientContact_Model.setValue(lJSONObj.optString("Value"));
								mAutoCompleteClientContact_HashMap.put(Name, lJSONObj.optString("Value"));
								mAutoComplete_ClientContact_Model.setHashClientContacts(mAutoCompleteClientContact_HashMap);
								mAutoComplete_ClientContact_List.add(mAutoComplete_ClientContact_Model);
							}	
						}
					}
				}
			}
			catch(Exception ex)
			{

			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (getActivity() == null) return;
			// Same adapter rules as the versioned client lookup.
			if(mAutoComplete_ClientContact_List!=null && mAutoComplete_ClientContact_List.size()>0)
			{
				if(mAutoCompleteClientContactET!=null && mAutoCompleteClientContactET.getText()!=null && mAutoCompleteClientContactET.getText().toString().length()>0)
				{
					mAutoCompleteClientContactET.setThreshold(1); //will start working from first character
					mAdapterClientContact = new AutoComplete_ClientContact_Adapter
							(getActivity(),
									R.layout.log_activity_fragment,
									R.id.nameText, mAutoComplete_ClientContact_List);
					mAutoCompleteClientContactET.setAdapter(mAdapterClientContact);   //setting the adapter data into the AutoCompleteTextView
				}
				
			}
			else
			{
				if(mAutoCompleteClientContactET!=null && mAutoCompleteClientContactET.getText()!=null && mAutoCompleteClientContactET.getText().toString().length()>0)
				{
					mAutoComplete_ClientContact_List = new ArrayList<AutoComplete_ClientContact_Model>();
					mAutoCompleteClientContactET.setThreshold(1); //will start working from first character
					mAdapterClientContact = new AutoComplete_ClientContact_Adapter
							(getActivity(),
									R.layout.log_activity_fragment,
									R.id.nameText, mAutoComplete_ClientContact_List);
					mAutoCompleteClientContactET.setAdapter(mAdapterClientContact);   //setting the adapter data into the AutoCompleteTextView
				}
			}
			if(mAdapterClientContact!=null)
			{
				mAdapterClientContact.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Versioned corporate lookup, using the same endpoint as the client lookup with mType
	 * "Corporate", and filling the corporate list instead.
	 */
	private class AsyntaskForAutoCompleteCorporateContactForBigVersion extends AsyncTask<String, String, String>
	{
		String lStatus="",lMessage="",lStatusCode="",JsonResponse= null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			URL aURL = null;
			try {
				SmartBrokerApplication lApp=(SmartBrokerApplication)getActivity().getApplicationContext();
				if(lApp!=null)
				{
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}

				if(mSearch!=null && mSearch.length()>0 && mSearch.contains(" "))
				{
					mSearch=mSearch.replaceAll(" ", "%20");
				}
				aURL = new URL(Constants.sURL+Constants.sVersionNumber+"/GetAutoCompleteContactV2/"+Uri.encode(params[0].trim())+"/"+mType
						+"/"+lApp.getUserID_BigVersion());
				String line = Utility.getHttpURLV2(aURL, mToken, mUserID, mainContext);
				if(line!=null && line.length()>0)
				{
					JsonResponse = line;
				}
				parseAndSet(JsonResponse);
			}
			catch (Exception e) {
				return null;
			}finally{
				if(urlConnection!=null)
				{
					urlConnection.disconnect();
				}
				if(reader!=null)
				{
					try {
						reader.close();
					} catch (IOException ex) {
					}
				}
			}
			return JsonResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			if (getActivity() == null) return;
			if(result!=null && result.length()>0)
			{
				String lStringToBeParsed = Utility.parseJSON(result);
				String[] splitStrig = lStringToBeParsed.split(",");
				lStatusCode = splitStrig[0];
				lStatus = splitStrig[1];
				lMessage = splitStrig[2];
			}
			if(result!=null && result.length()>0)
			{
				String lStringToBeParsed = Utility.parseJSON(result);
				String[] splitStrig = lStringToBeParsed.split(",");
				lStatusCode = splitStrig[0];
				lStatus = splitStrig[1];
				lMessage = splitStrig[2];
			}
			// The same session-expiry handling as the other versioned tasks.
			if(((lStatus!=null && lStatus.length()>0) || (lStatusCode!=null && lStatusCode.length()>0 && lMessage!=null && lMessage.length()>0))
			&& lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
			{
				Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
				DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
				try
				{
					dbAdapter.open();
					dbAdapter.deleteTokenInfo();
					dbAdapter.deleteBigVersionInfo();
				}catch(SQLException sqlEx)
				{
				} finally {
					dbAdapter.close();
				}
				Intent i = new Intent(getActivity(), LoginMain.class);
				startActivity(i);
				getActivity().overridePendingTransition(0, 0);
			}
			if(result!=null && result.length()>0 && lStatusCode.equalsIgnoreCase("0"))
			{
			}
			if(mAutoComplete_CorporateContact_Model_List!=null && mAutoComplete_CorporateContact_Model_List.size()>0)
			{
				if(mAutoCompleteCorporateContactEt!=null && mAutoCompleteCorporateContactEt.getText()!=null && mAutoCompleteCorporateContactEt.getText().toString().length()>0)
				{
					mAutoCompleteCorporateContactEt.setThreshold(1); //will start working from first character
					mAutoComplete_CorporateContact_Adapter = new AutoComplete_CorporateContact_Adapter
							(getActivity(),
									R.layout.log_activity_fragment,
									R.id.nameText, mAutoComplete_CorporateContact_Model_List);

					mAutoCompleteCorporateContactEt.setAdapter(mAutoComplete_CorporateContact_Adapter);   //setting the adapter data into the AutoCompleteTextView
				}

			}
			else
			{
				if(mAutoCompleteCorporateContactEt!=null && mAutoCompleteCorporateContactEt.getText()!=null && mAutoCompleteCorporateContactEt.getText().toString().length()>0)
				{
					mAutoComplete_CorporateContact_Model_List = new ArrayList<AutoComplete_CorporateContact_Model>();
					mAutoCompleteCorporateContactEt.setThreshold(1); //will start working from first character
					mAutoComplete_CorporateContact_Adapter = new AutoComplete_CorporateContact_Adapter
							(getActivity(),
									R.layout.log_activity_fragment,
									R.id.nameText, mAutoComplete_CorporateContact_Model_List);
					mAutoCompleteCorporateContactEt.setAdapter(mAutoComplete_CorporateContact_Adapter);   //setting the adapter data into the AutoCompleteTextView
				}
			}
			
			if(mAutoComplete_CorporateContact_Adapter!=null)
			{
				mAutoComplete_CorporateContact_Adapter.notifyDataSetChanged();
			}
		}

		/**
		 * Fills the corporate list from Data, as the client parser does.
		 */
		private void parseAndSet(String result) {
			try
			{
				JSONObject lJsonResponse = new JSONObject(result);
				if(lJsonResponse!=null && lJsonResponse!=null)
				{
					lStatus = lJsonResponse.optString("Status");
					lMessage = lJsonResponse.optString("Message");
					JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
					if(lJSONLine!=null)
					{
						mAutoComplete_CorporateContact_Model_List = new ArrayList<AutoComplete_CorporateContact_Model>();
						mAutoCompleteCorporateContact_HashMap = new HashMap<String, String>();
						for(int krish=0;krish<lJSONLine.length();krish++)
						{
							mAutoComplete_CorporateContact_Model = new AutoComplete_CorporateContact_Model();
							JSONObject lJSONObj = lJSONLine.optJSONObject(krish);
							if(lJSONObj!=null)
							{
								String Name = lJSONObj.optString("Name");
								if(Name.contains(","))
								{
									Name=Name.replaceAll(",", "");
								}
								mAutoComplete_CorporateContact_Model.setName(Name);
								mAutoComplete_CorporateContact_Model.setValue(lJSONObj.optString("Value"));
								mAutoCompleteCorporateContact_HashMap.put(Name, lJSONObj.optString("Value"));
								mAutoComplete_CorporateContact_Model.setHashCorporateContacts(mAutoCompleteCorporateContact_HashMap);
								mAutoComplete_CorporateContact_Model_List.add(mAutoComplete_CorporateContact_Model);
							}	
						}
					}
				}
			}
			catch(Exception esample)
			{

			}
		}
	}

	/**
	 * Legacy type loader: one query-string request returns activity types and users,
	 * parseandSetJSON parses them on the worker thread, and then the spinners and contact fields
	 * are filled.
	 */
	public class AsynClassForLogActivity extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute()
		{
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			URL aURL = null;
			try
			{
				if(mApp!=null)
				{
					aURL = new URL(Constants.sURL+"BindActivityType?UserName="+mApp.getUserName()+"&Pwd="+mApp.getPassword()
							+"&Domain="+mApp.getmDomain());

					String JsonResponse = Utility.getHttpURLV1(aURL, getActivity());
					parseandSetJSON(JsonResponse);
				}
			}
			catch(Exception asas)
			{
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Closes the dialog before the activity check, so it does not stay up when the screen
			// has been detached.
			if(mDialog!=null && mDialog.isShowing())
			{
				mDialog.dismiss();
			}
			if (getActivity() == null) return;
			UpdateCurrentDate();
			if(mLocationArray!=null && mLocationArray.length>0)
			{
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_spinner_item, mLocationArray);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mLocationSpinner.setAdapter(dataAdapter);
			}
			if(mActivityTypeArray!=null && mActivityTypeArray.length>0)
			{
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_spinner_item, mActivityTypeArray);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mSpinnerType.setAdapter(dataAdapter);
			}
			if(mContactName!=null)
			{
				mContactNameTv.setText(mContactName);
			}
			else
			{
				mContactNameTv.setText("");
			}
			SmartBrokerApplication lApp=(SmartBrokerApplication)getActivity().getApplication();
			if(lApp!=null)
			{
				// The legacy path shows the login user name as the originator.
				mMeetingOriginator.setText(lApp.getUserName());
			}
		}

		/**
		 * Only today's date view is set here; the resolution date view is not touched.
		 */
		private void UpdateCurrentDate()
		{
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy");
			String formattedDate = df.format(c.getTime());
			mTodayDateTv.setText(formattedDate);
		}
	}
	/*
	 * AsyntaskForAutoCompleteCorporateContact is used for getting Corporate
	 * Contacts while we are going to type the corporate name in
	 * AutoCompleteCorporate EditText
	 */
	public class AsyntaskForAutoCompleteCorporateContact extends
			AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Legacy corporate lookup. The term is encoded with Uri.encode, and the credentials travel
		 * in the query string.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {

				
				if (mApp != null) {
					if (mSearch != null && mSearch.length() > 0) {
						if (mSearch.contains(" ")) {
							mSearch = mSearch.replaceAll(" ", "%20");
						}
					}
					URL url = new URL(Constants.sURL
							+ "GetAutoCompleteContact?KeyWord="
							+ Uri.encode(params[0].trim()) + "&Type="
							+ mType + "&UserName="
							+ mApp.getUserName() + "&Pwd="
							+ mApp.getPassword()
							+ "&Domain="
							+ mApp.getmDomain());
					String line = Utility.getHttpURLV1(url, getActivity());
					// Parsed on the worker thread; onPostExecute reads the fields.
					parseandSetJSONCorporateContact(line);
				}

			} catch (Exception e) {
			}
			return null;
		}

		/**
		 * Reads GetAutoCompleteContactResult into the corporate list and map, stripping commas
		 * from the names.
		 */
		private void parseandSetJSONCorporateContact(String line) {
			JSONObject lJsonResponse;
			JSONArray lJSONAutoComplete;
			JSONObject lJSONObj;

			try {
				lJsonResponse = new JSONObject(line);
				if (lJsonResponse != null) {

					lJSONAutoComplete = lJsonResponse
							.optJSONArray("GetAutoCompleteContactResult");
					if (lJSONAutoComplete != null) {
						mAutoComplete_CorporateContact_Model_List = new ArrayList<AutoComplete_CorporateContact_Model>();
						mAutoCompleteCorporateContact_HashMap = new HashMap<String, String>();
						for (int i = 0; i < lJSONAutoComplete.length(); i++) {
							mAutoComplete_CorporateContact_Model = new AutoComplete_CorporateContact_Model();
							lJSONObj = lJSONAutoComplete.optJSONObject(i);
							if (lJSONObj != null) {
								String Name = lJSONObj.optString("Name");
								if (Name.contains(",")) {
									Name = Name
											.replaceAll(",", "");
								}
								mAutoComplete_CorporateContact_Model
										.setName(Name);
								mAutoComplete_CorporateContact_Model
										.setValue(lJSONObj.optString("Value"));
								mAutoCompleteCorporateContact_HashMap
										.put(Name,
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

		@Override
		protected void onPostExecute(String result) {
			if (getActivity() == null) return;
			// Same adapter rules as the other contact lookups.
			if (mAutoComplete_CorporateContact_Model_List != null
					&& mAutoComplete_CorporateContact_Model_List.size() > 0) {
				if (mAutoCompleteCorporateContactEt != null
						&& mAutoCompleteCorporateContactEt.getText() != null
						&& mAutoCompleteCorporateContactEt.getText().toString()
								.length() > 0) {
					mAutoCompleteCorporateContactEt.setThreshold(1);
					mAutoComplete_CorporateContact_Adapter = new AutoComplete_CorporateContact_Adapter(
							getActivity(), R.layout.log_activity_fragment,
							R.id.nameText,
							mAutoComplete_CorporateContact_Model_List);
					mAutoCompleteCorporateContactEt
							.setAdapter(mAutoComplete_CorporateContact_Adapter);
				}
			} else {

				

				if (mAutoCompleteCorporateContactEt != null
						&& mAutoCompleteCorporateContactEt.getText() != null
						&& mAutoCompleteCorporateContactEt.getText().toString()
								.length() > 0) {
					mAutoComplete_CorporateContact_Model_List = new ArrayList<AutoComplete_CorporateContact_Model>();
					mAutoCompleteCorporateContactEt.setThreshold(1);
					mAutoComplete_CorporateContact_Adapter = new AutoComplete_CorporateContact_Adapter(
							getActivity(), R.layout.log_activity_fragment,
							R.id.nameText,
							mAutoComplete_CorporateContact_Model_List);
					mAutoCompleteCorporateContactEt
							.setAdapter(mAutoComplete_CorporateContact_Adapter);
				}
			}
			if (mAutoComplete_CorporateContact_Adapter != null) {
				mAutoComplete_CorporateContact_Adapter.notifyDataSetChanged();
			}

		}

	}

	/*
	 * AsynClassForPost is used for Saving Activity
	 */
	public class AsynClassForPost extends AsyncTask<String, String, String> {

		

		/**
		 * Legacy save: it shows a fixed dialog, posts the legacy XML with no headers, and judges
		 * success by HTTP 200 together with a "true" body.
		 */
		@Override
		protected void onPreExecute() {

			mDialog.setMessage("Please wait.");
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String resultString = null;
			String urlString = null;

			HttpURLConnection urlConnection = null;
			String methodType = "POST";
			InputStream inputStream;
			StringBuffer buffer;
			int intReadTimeout = (30 * 1000);
			int strConnectionTimeout = (300 * 1000);
			final int responseCode;

			// The request is built first. mText is cleared so that only this request's status can
			// set it.
			GenerateXml();
			urlString = mwriter.toString();
			mText = "";
			try {
				// The legacy endpoint takes the XML as the raw body, with no token headers.
				URL url = new URL(Constants.sURL + "SaveLogActivity/New");
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setReadTimeout(intReadTimeout);
				urlConnection.setConnectTimeout(strConnectionTimeout);
				urlConnection.setRequestMethod(methodType);
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				OutputStream os = new BufferedOutputStream(
						urlConnection.getOutputStream());
				os.write(urlString.getBytes());

				os.flush();
				responseCode = urlConnection.getResponseCode();

				// Only HTTP 200 sets the success text.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					mText = "Successfully submitted";
				}

				inputStream = urlConnection.getInputStream();
				buffer = new StringBuffer();

				if (inputStream == null) {
					// Nothing to do.
					return resultString;
				}

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				String line;
				while ((line = reader.readLine()) != null) {
					buffer.append(line + "\n");
				}

				if (buffer.length() == 0) {
					// Stream was empty. No point in parsing.
					return resultString;
				}
				resultString = buffer.toString();
				return resultString;
			} catch (final ProtocolException e1) {

				return resultString;
			} catch (final IOException e1) {

				return resultString;
			} finally {
				// The connection is closed on every path, including the early returns.
				urlConnection.disconnect();
			}
		}

		/*
		 * In this method we are going to generate a request xml for saving
		 * activity
		 */
		public String GenerateXml() {
			// Legacy request builder. User is the user name, password and domain joined by "|",
			// followed by details and FollowUp, with no product, stock, tag, time, query or file
			// elements.
			String xmlstring = "";
			try {
				if (mApp != null) {
					XmlSerializer xml = Xml.newSerializer();
					mwriter = new StringWriter();
					xml.setOutput(mwriter);
					xml.startTag("", "RequestData");
					xml.startTag("", "User");
					xml.text(mApp.getUserName() + "|" + mApp.getPassword()
							+ "|" + mApp.getmDomain());
					xml.endTag("", "User");
					xml.startTag("", "details");

					/*
					 * Formating Contactids
					 */
					String lSelectParticipants = "";

					// Unlike the versioned build, every clicked suggestion is appended without
					// being matched against the field text or checked for repeats. An empty
					// mContactID with picks 4 and 5 becomes ",4,5," and then "4,5" after the comma
					// trims below.
					if (mSelectedAutoCompleteClientContactList != null
							&& mSelectedAutoCompleteClientContactList.size() > 0) {
						if (!mContactID.contains(",")) {
							mContactID = mContactID + ",";
						}
						for (int i = 0; i < mSelectedAutoCompleteClientContactList
								.size(); i++) {
							mContactID = mContactID
									+ mSelectedAutoCompleteClientContactList
											.get(i).getValue() + ",";
						}
					}
					if (mSelectedAutoCompleteCorporateContactList != null
							&& mSelectedAutoCompleteCorporateContactList.size() > 0) {
						if (!mContactID.contains(",")) {
							mContactID = mContactID + ",";
						}
						for (int i = 0; i < mSelectedAutoCompleteCorporateContactList
								.size(); i++) {
							mContactID = mContactID
									+ mSelectedAutoCompleteCorporateContactList
											.get(i).getValue() + ",";
						}
					}
					if (mContactID != null && mContactID.length() > 0) {
						if (mContactID.charAt(mContactID.length() - 1) == ',') {
							mContactID = mContactID.substring(0,
									mContactID.length() - 1);
						}
					}
					if (mContactID != null && mContactID.length() > 0) {
						if (mContactID.startsWith(",")) {
							mContactID = mContactID.replaceFirst(",", "");
						}
					}
					/*
					 * To include participants
					 */
					if (mSelectParticipants.getTag() != null && mSelectParticipants.getTag().toString().length() > 0) {
						lSelectParticipants =  mSelectParticipants.getTag().toString();
					}
					if (lSelectParticipants != null && lSelectParticipants.length() > 0) {
						if (lSelectParticipants.charAt(lSelectParticipants.length() - 1) == ',') {
							lSelectParticipants = lSelectParticipants.substring(0, lSelectParticipants.length() - 1);
						}
					}
					/**
					 * to delete comma
					 */
					if (mSelectedParticipantsFinal != null && mSelectedParticipantsFinal.length() > 0) {
						if (mSelectedParticipantsFinal.charAt(mSelectedParticipantsFinal.length() - 1) == ',') {
							mSelectedParticipantsFinal = mSelectedParticipantsFinal.substring(0, mSelectedParticipantsFinal.length() - 1);
						}
					}
					/*
					 * final string
					 */
					xml.text(mContactID
							+ "|"
							+ mActivityDetailEt.getText()
							+ "|"
							+ mSubjectEt.getText()
							+ "|"
							+ mSelectedActivityType
							+ "|"
							+ mActivityHashMap.get(mSelectedActivityType)
							+ "|"
							+ mSelectedLocation
							+ "|"
							+ lSelectParticipants
							+ "|"
							+ mSelectedParticipantsFinal
							+ "|"
							+ mDateActivityTop);
					// The details text just written has nine "|"-separated fields: contact IDs,
					// detail text, subject, type name, type ID, location, participant IDs,
					// participant names and activity date.
					xml.endTag("", "details");
					xml.startTag("", "FollowUp");

					String lBool = "FALSE";
					/*
					 * Formatting boolean value
					 */
					if (!mIsChecked) {
						lBool = "FALSE";
					} else if (mIsChecked) {
						lBool = "TRUE";

					}
					if (mDateDueBottom == null) {
						mDateDueBottom = "0";
					}
					/*
					 * Formatting Nextstep
					 */
					String lNextStep = "0";
					if (mNextStepEt.getText().toString() != null
							&& mNextStepEt.getText().toString().length() > 0) {
						lNextStep = mNextStepEt.getText().toString();
					}
					/*
					 * Formatting Assigned to
					 */
					String lSelectAssign = "0";
					if (mAsignedToEt.getTag() != null && mAsignedToEt.getTag().toString().length() > 0) {
						if (mAsignedToEt.getTag() != null && mAsignedToEt.getTag().toString().length() > 0) {
							if (mAsignedToEt.getTag().toString().charAt(
									mAsignedToEt.getTag().toString().length() - 1) == ',') {
								lSelectAssign = mAsignedToEt.getTag()
										.toString()
										.substring(
												0,
												mAsignedToEt.getTag().toString()
														.length() - 1);
							}
						}
					}

					// FollowUp has the same five fields as in the versioned build: "flag|due
					// date|0|assignee IDs|next step".
					xml.text(lBool + "|" + mDateDueBottom + "|0|" + lSelectAssign
							+ "|" + lNextStep);
					xml.endTag("", "FollowUp");
					xml.endTag("", "RequestData");
					xml.endDocument();
					xmlstring = mwriter.toString();
				}

			} catch (Exception e) {
			}
			return xmlstring;
		}

		@Override
		protected void onPostExecute(String result) {

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			// The reply is read as a single XML element. "<boolean>true</boolean>" splits on ">"
			// into "<boolean" and "true</boolean", and splitting the second piece on "<" gives
			// "true".
			String returnStr = "";
			if (result != null && result.length() > 0) {
				String[] lresultstring = result.split(">");
				if (lresultstring[1] != null && lresultstring[1].length() > 0) {
					String[] lTemparray = lresultstring[1].split("<");

					if (lTemparray[0] != null && lTemparray[0].length() > 0) {
						returnStr = lTemparray[0];
					}
				}
			}

			if (mText != null && mText.length() > 0 && returnStr != null
					&& returnStr.length() > 0) {
				// Success needs both HTTP 200 and a "true" body; then the toast shows and the
				// screen closes.
				if (returnStr.equalsIgnoreCase("true")) {
					Toast.makeText(context, mText, Toast.LENGTH_SHORT).show();
					getActivity().getSupportFragmentManager().popBackStack();
				}
			}
		}

	}

}
