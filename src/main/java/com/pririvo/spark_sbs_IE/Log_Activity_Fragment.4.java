package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_ClientContact_Model;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_CorporateContact_Model;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_Product_Model;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_Tag_Model;
import com.pririvo.spark_sbs_IE.modelClasses.ShareUsers_LogActivity_Model;
import com.pririvo.spark_sbs_IE.modelClasses.Users_LogActivity_Model;
import com.pririvo.spark_sbs_IE.modelClasses.Users_LogActivity_Participants_Model;
import java.util.ArrayList;

/**
 * Fragment behind the log-activity form. It binds its widgets in instantiateViews, records a
 * screen view, and filters the participant, user and share-with lists from a search field's text.
 */
public class Log_Activity_Fragment extends Fragment
	{

	TextView mContactNameTv,
	         mDueDateTv,
	         mAsignedToEt,
	         mSendNotificationsNames,
	         mSelectParticipants,
	         mShareWithNameTV,
	         mResolutionDate_TV,
	         mNextStepText,
	         mAsignedText,
	         mMeetingOriginator;

	MultiAutoCompleteTextView mAutoCompleteClientContactET,
	                          mAutoCompleteProductEt,
	                          mAutoCompleteTagEt,
	                          mAutoCompleteCorporateContactEt;

	Spinner mSpinnerContact,
	        mSpinnerType,
	        mSpinnerAction,
	        mStartTime_Spinner,
	        mEndTime_Spinner,
	        mParticipantsSpinner,
	        mSendNotificationSpinner,
	        mLocationSpinner;

	EditText mSubjectEt,
	         mDuration_ET,
	         mActivityDetailEt,
	         mNextStepEt,
	         mClientQuery_ET,
	         mEnterLocationET;

	LinearLayout mClientcontactLayout,
	             mDurationLayout,
	             mStartEndTime_Layout,
	             mOriginatorLayout,
	             mShareWithLayout,
	             mClientQuery_Layout,
	             mContactLayout,
	             mLocationLayout,
	             mNotificationsName,
	             mSpinnerLayout,
	             mNextStepLayout,
	             mAsignedLayout,
	             mCorporateContactLayout,
	             mEnterLocation_Layout;

	RelativeLayout mResolutionDate_Layout,
	               mDuedateLayout;

	ImageView mSpeechIV_ClientQuery,
	          datePickerTop,
	          mDueDatecalender;

	CheckBox mFollowUpRequired;

	Button mSaveBtn,
	       mCancelBtn,
	       mAttachmentBtn;

	/**
	 * These hold the items picked from the matching autocomplete fields. They stay null until
	 * instantiateViews runs.
	 */
	ArrayList<AutoComplete_CorporateContact_Model> mSelectedAutoCompleteCorporateContactList;
	ArrayList<AutoComplete_ClientContact_Model> mSelectedAutoCompleteClientContactList;
	ArrayList<AutoComplete_Product_Model> mSelectedAutoCompleteProductList;
	ArrayList<AutoComplete_Tag_Model> mSelectedAutoCompleteTagList;

	// These are for Stock Recommedation
	ImageView mAddStock_One_IV,
	          mDeleteStock_Two_IV,
	          mAddStock_Two_IV,
	          mDeleteStock_Three_IV,
	          mAddStock_Three_IV,
	          mDeleteStock_Four_IV,
	          mAddStock_Four_IV,
	          mDeleteStock_Five_IV,
	          mAddStock_Five_IV,
	          mDeleteStock_Six_IV,
	          mAddStock_Six_IV,
	          mDeleteStock_Seven_IV,
	          mAddStock_Seven_IV,
	          mDeleteStock_Eight_IV,
	          mAddStock_Eight_IV,
	          mDeleteStock_Nine_IV,
	          mAddStock_Nine_IV,
	          mDeleteStock_Ten_IV;

	AutoCompleteTextView mStock_One_ACTV,
	                     mStock_Three_ACTV,
	                     mStock_Four_ACTV,
	                     mStock_Five_ACTV,
	                     mStock_Six_ACTV,
	                     mStock_Seven_ACTV,
	                     mStock_Eight_ACTV,
	                     mStock_Nine_ACTV,
	                     mStock_Ten_ACTV;

	Spinner mStock_One_Spinner,
	        mStock_Three_Spinner,
	        mStock_Four_Spinner,
	        mStock_Five_Spinner,
	        mStock_Six_Spinner,
	        mStock_Seven_Spinner,
	        mStock_Eight_Spinner,
	        mStock_Nine_Spinner,
	        mStock_Ten_Spinner;

	LinearLayout mStockRecLayoutOne,
	             mStockRecLayoutTwo,
	             mStockRecLayoutThree,
	             mStockRecLayoutFour,
	             mStockRecLayoutFive,
	             mStockRecLayoutSix,
	             mStockRecLayoutSeven,
	             mStockRecLayoutEight,
	             mStockRecLayoutNine,
	             mStockRecLayoutTen;

	ImageView mSpeechIV_Meeting;

	TextView  mActivityDetail_Header;

	/**
	 * myView must already be inflated before this runs. Every cast must match the widget type
	 * declared in the layout. findViewById returns null for an id the layout lacks, and the
	 * failure then shows up only when that field is first used.
	 */
	private void instantiateViews() {
		mContactLayout = (LinearLayout) myView.findViewById(R.id.trContact);
		// The selection lists are created fresh on every call, so calling this again discards any
		// items already selected.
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

		// The ten stock rows are looked up one by one. Adding or removing a row means touching the
		// layout, the field declarations and this block together.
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

		// Row one has only an add icon and row ten only a delete icon. The loops are therefore
		// uneven: adds stop at Nine and deletes start at Two.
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

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// mainContext is set only when the host is an Activity. Such an Activity must be a
		// DashBoard, or the cast throws ClassCastException. A non-Activity context leaves
		// mainContext unchanged.
		if (context instanceof Activity) {
			mainContext = (DashBoard) context;
		}
	}

	/**
	 * Must run while the fragment is attached, because getActivity() is null otherwise. The
	 * application class must be SmartBrokerApplication, or the cast fails.
	 */
	private void handleScreenTrackingAnalytics() {

		SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();

		// The screen name is a fixed string, so renaming this class does not change how the screen
		// is reported.
		mTracker.setScreenName("Log_Activity_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Filters the participant list by a case-insensitive substring of each title, for example "an"
	 * matches both "Anita" and "Dan". Entries that are null or have an empty title are skipped.
	 * Matches keep their source order, and duplicates are kept. Any exception is swallowed and the
	 * method returns null, so callers must handle null. A null search field also ends up there.
	 */
	private ArrayList<Users_LogActivity_Participants_Model>  performSearchParticipants(EditText mSearchET) {
		try {
			if (mSearchET.getText() != null && mSearchET.getText().toString().length() > 0) {
				String lStrToSearch = mSearchET.getText().toString();
				// If the source list is null or empty, the search field is not reassigned.
				// Whatever it held from an earlier call is returned.
				if (mUsers_LogActivity_Participants_List != null && mUsers_LogActivity_Participants_List.size() > 0) {
					mUsersSearch_LogActivity_Participants_List = new ArrayList<Users_LogActivity_Participants_Model>();
					for (int i=0; i<mUsers_LogActivity_Participants_List.size(); i++) {
						Users_LogActivity_Participants_Model lModel= mUsers_LogActivity_Participants_List.get(i);
						if (lModel != null) {
							String lTitle = lModel.getTitle();
							if (!TextUtils.isEmpty(lTitle)) {
								// toLowerCase() uses the default locale on both sides, so matching
								// follows the device language's case rules.
								if (lTitle.toLowerCase().contains(lStrToSearch.toLowerCase())) {
									mUsersSearch_LogActivity_Participants_List.add(lModel);
								}
							}
						}
					}
				}
			} else {
				// With an empty query, the search field is pointed at the full list itself, not a
				// copy. Changes made through the returned list reach the source list.
				mUsersSearch_LogActivity_Participants_List = mUsers_LogActivity_Participants_List;
			}
			return mUsersSearch_LogActivity_Participants_List;
		} catch (Exception e) {}
		return null;
	}

	/**
	 * Same filtering rules as performSearchParticipants, applied to the user list. A failure
	 * returns null, and an empty query returns the full list by reference.
	 */
	private ArrayList<Users_LogActivity_Model>  performSearch(EditText mSearchET) {
		try {
			if (mSearchET.getText() != null && mSearchET.getText().toString().length() > 0) {
				String lStrToSearch = mSearchET.getText().toString();
				// A null or empty user list leaves the earlier search result in place, and that
				// result is returned.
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
	 * Same filtering rules as performSearchParticipants, applied to the share-with users. A
	 * failure returns null, and an empty query returns the full list by reference.
	 */
	private ArrayList<ShareUsers_LogActivity_Model>  performShareWithSearch(EditText mSearchET) {
		try {
			if (mSearchET.getText() != null && mSearchET.getText().toString().length() > 0) {
				String lStrToSearch = mSearchET.getText().toString();
				// A null or empty share list leaves the earlier search result in place, and that
				// result is returned.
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
}
