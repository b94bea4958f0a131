package com.pririvo.spark_sbs_IE;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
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
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Log activity screen. Holds the form widgets, data models, lookup maps and
 * working state used by that screen.
 */
public class Log_Activity_Fragment extends Fragment {

	/**
	 * All fields here have package access, so classes in com.pririvo.spark_sbs_IE can read or write
	 * them directly.
	 */
	Context context;
	DashBoard mainContext;
	View myView;
	Dialog dialogParticipants;
	Dialog dialogMulti;
	Dialog dialogAssign;
	Dialog dialogMultiShare;

	DataBaseAdapter mDataBase;
	
	String mUserID;
	String mToken;
	String mDomain;
	String mVersionCheck;
	String mSelectedActivityType;
	String mSelectedTransactionType;
	
	HashMap<String, String> mUserHashMap;
	HashMap<String, String> mPartcipantsHashMap;
	HashMap<String, String> mSaveIDHashMap;
	HashMap<String, String> mActivityHashMap;
	String[] mActivityTypeArray;
	String[] mUserArray;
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
	String mDateDueBottom;
	Spinner mSendNotificationSpinner;
	TextView mSendNotificationsNames;

	Spinner mParticipantsSpinner;
	TextView mMeetingOriginator;
	TextView mAsignedText;
	/**
	 * Participants, assignees and share users each have a pair of lists with the same model type.
	 * One list is full and one is for search, and both must keep the same element type.
	 */
	ArrayList<Users_LogActivity_Model> mUsers_LogActivity_Model_List;
	ArrayList<Users_LogActivity_Model> mUsersSearch_LogActivity_Model_List;
	ArrayList<Users_LogActivity_Participants_Model> mUsers_LogActivity_Participants_List;
	ArrayList<Users_LogActivity_Participants_Model> mUsersSearch_LogActivity_Participants_List;

	SmartBrokerApplication mApp;
	
	TextView mSelectParticipants;
	ImageView datePickerTop;
	LinearLayout mAsignedLayout;
	TextView mAsignedToEt;
	ArrayList<Assign_LogActivity_Model> mAssign_LogActivity_List;
	ArrayList<Assign_LogActivity_Model> mAssignSearch_LogActivity_List;
	
	/**
	 * Ten stock rows share one layout: a type spinner, a typeahead field and a container each. Row
	 * one has an add icon but no delete icon, so the first row cannot be removed.
	 */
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

	/**
	 * The tenth row has a delete icon but no add icon, so no row can be added after it and ten is
	 * the most rows the form holds.
	 */
	Spinner mStock_Ten_Spinner;
	AutoCompleteTextView mStock_Ten_ACTV;
	ImageView mDeleteStock_Ten_IV;
	LinearLayout mStockRecLayoutTen;

	// typeahead
	ArrayList<StockAutoCompleteModel> mStockAutoCompleteModel_List;
	StockAutoCompleteModel mStockAutoCompleteModel;
	StockAutoComplete_Adapter mStockAutoComplete_Adapter;
	HashMap<String, String> mStockHashMap;

	LinearLayout mClientcontactLayout;
	LinearLayout mContactLayout;
	MultiAutoCompleteTextView mAutoCompleteClientContactET;
	AutoComplete_ClientContact_Model mAutoComplete_ClientContact_Model;
	ArrayList<AutoComplete_ClientContact_Model> mAutoComplete_ClientContact_List;
	ArrayList<AutoComplete_ClientContact_Model> mSelectedAutoCompleteClientContactList;
	AutoComplete_ClientContact_Adapter mAdapterClientContact;
	
	TextView mTransactionType;

	
	TextView mShareWithNameTV;
	ArrayList<ShareUsers_LogActivity_Model> mShareUsers_LogActivity_Model_List;
	ArrayList<ShareUsers_LogActivity_Model> mShareUsersSearch_LogActivityModel_List;

	
	LinearLayout mSpinnerLayout;
	Spinner mSpinnerContact;

	/**
	 * These builders start as null, unlike the String fields below that start as "". They must be
	 * created before anything is appended to them.
	 */
	StringBuilder mSelcetedParticipantsID;
	StringBuilder mSelcetedAssignID;
	/**
	 * These start as "" so they can be joined or compared before any participant or assignee is
	 * chosen, without a null check.
	 */
	String mSelectedParticipantsFinal = "";
	String mSelectedAssignFinal = "";
	Log_Activity_Model mLog_Activity_Model;

	ArrayList<Log_Activity_Model> Log_Activity_ArrayList;

	Users_LogActivity_Participants_Model mUsers_LogActivity_Participants_Model;

	Users_LogActivity_Model mUsers_LogActivity_Model;
	Assign_LogActivity_Model mAssign_LogActivity_Model;
	ShareUsers_LogActivity_Model mShareUsers_LogActivity_Model;
	
	String mText = "";
	
	HashMap<String, String> mAutoCompleteClientContact_HashMap;
	HashMap<String, String> mRecommendation_List_HashMap;

	LinearLayout mCorporateContactLayout;
	MultiAutoCompleteTextView mAutoCompleteCorporateContactEt;
	HashMap<String, String> mAutoCompleteCorporateContact_HashMap;
	AutoComplete_CorporateContact_Model mAutoComplete_CorporateContact_Model;
	ArrayList<AutoComplete_CorporateContact_Model> mAutoComplete_CorporateContact_Model_List;
	ArrayList<AutoComplete_CorporateContact_Model> mSelectedAutoCompleteCorporateContactList;
	AutoComplete_CorporateContact_Adapter mAutoComplete_CorporateContact_Adapter;

	LinearLayout mLocationLayout;

	LinearLayout mEnterLocation_Layout;

	LinearLayout mClientQuery_Layout;

	LinearLayout mOriginatorLayout;
	LinearLayout mparticipantsLayout;
	String mDateActivityTop;
	/**
	 * This starts false, so the form begins in its unchecked state.
	 */
	boolean mIsChecked = false;
	

	LinearLayout mNextStepLayout;

	TextView mNextStepText;
	/**
	 * Four fixed choices, with a blank entry at index 0. Inserting or reordering entries shifts
	 * the position of every later choice.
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
	 * Date parts are kept as strings that start empty. Code that reads them must expect "" until a
	 * date has been picked.
	 */
	String mDayOfMonth = "";
	String mMonthOfYear = "";
	String mYear = "";
	private static final int SELECT_PICTURE = 1;

	String selectedImagePath;
	String uniqueID;
	StringWriter mwriter;

	String mSelectedLocation = "";

	LinearLayout mStartEndTime_Layout;

	Spinner mStartTime_Spinner;
	Spinner mEndTime_Spinner;

	ArrayList<String> mTimeSlot_List;

	Calendar myCalendar;
	String mSelectedNotificationTo;
	
	String mType;

	Button mAttachmentBtn;
	ArrayList<String> uriList;
	String mFileNames = "";
	
	String mContactID;
	
	String mSearch;
	ProgressDialog mDialog;
	Button mSaveBtn;
	Button mCancelBtn;
	String mSearchStock;

	/**
	 * These are the texts shown when a chosen date fails a check. The first is for a date later
	 * than allowed, the second for a date earlier than allowed.
	 */
	String mDate_Message = "Log Activity date can't be future date.";
	String mFdate_Message = "Log Activity date can't be previous date.";
	
	String mResolutionDate_Value = "";
	ArrayList<String> mRecommendation_List;
	
	LinearLayout mNotificationsName;
	
	/**
	 * This starts as "", so it can be compared before any contact has been checked.
	 */
	String mCheckDuplicateContactID = "";
	
}
