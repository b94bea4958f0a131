package com.pririvo.spark_sbs_IE;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_ClientContact_Model;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_CorporateContact_Model;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_Product_Model;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_Tag_Model;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

// Screen for logging an activity: sets the header, builds the views, and attaches the
// listeners, text watchers and date pickers used to log an activity.
public class Log_Activity_Fragment extends Fragment  
{
	Context context;
	ImageView mSpeechIV_Meeting,mSpeechIV_ClientQuery;
	SmartBrokerApplication mApp;
	TextView mSelectParticipants;
	LinearLayout mOriginatorLayout,mStartEndTime_Layout, mDurationLayout , mClientQuery_Layout;
	RelativeLayout mResolutionDate_Layout;
	String  mSelectedActivityType ;
	String mSearch;
	String mContactName,mContactID ;
	EditText mNextStepEt,mDuration_ET;
	Spinner mSpinnerType , mLocationSpinner, mStartTime_Spinner, mEndTime_Spinner , mSendNotificationSpinner;
	LinearLayout mStockRecLayoutTwo,mStockRecLayoutThree,mStockRecLayoutFour ,mStockRecLayoutFive , mStockRecLayoutSeven ,mStockRecLayoutSix,mStockRecLayoutNine,mStockRecLayoutTen,mStockRecLayoutEight;
	LinearLayout mLocationLayout;
	MultiAutoCompleteTextView mAutoCompleteClientContactET, mAutoCompleteCorporateContactEt ,mAutoCompleteProductEt , mAutoCompleteTagEt ;
	LinearLayout mClientcontactLayout , mCorporateContactLayout, mEnterLocation_Layout ;
	HashMap<String, String> mAutoCompleteClientContact_HashMap , mAutoCompleteCorporateContact_HashMap ,mAutoCompleteProduct_HashMap ,mAutoCompleteTag_HashMap;
	ArrayList<AutoComplete_ClientContact_Model> mAutoComplete_ClientContact_List;  
	ArrayList<AutoComplete_CorporateContact_Model> mAutoComplete_CorporateContact_Model_List; 
	ArrayList<AutoComplete_Product_Model> mAutoComplete_Product_List;
	ArrayList<AutoComplete_Tag_Model> mAutoComplete_Tag_List; 
	ArrayList<AutoComplete_ClientContact_Model> mSelectedAutoCompleteClientContactList;
	ArrayList<AutoComplete_CorporateContact_Model> mSelectedAutoCompleteCorporateContactList;
	ArrayList<AutoComplete_Product_Model> mSelectedAutoCompleteProductList;
	ArrayList<AutoComplete_Tag_Model> mSelectedAutoCompleteTagList;
	String mDateDueBottom;
	
	Button mSaveBtn,mCancelBtn,mAttachmentBtn;
	ImageView mAddStock_One_IV , mAddStock_Two_IV , mAddStock_Three_IV , mAddStock_Four_IV , mAddStock_Five_IV, mAddStock_Six_IV, mAddStock_Seven_IV, mAddStock_Eight_IV, mAddStock_Nine_IV ;
	
	ImageView mDeleteStock_Two_IV , mDeleteStock_Three_IV,mDeleteStock_Four_IV,mDeleteStock_Five_IV,mDeleteStock_Six_IV,mDeleteStock_Seven_IV , mDeleteStock_Eight_IV,mDeleteStock_Nine_IV,mDeleteStock_Ten_IV;
	TextView mAsignedToEt, mContactNameTv, mSendNotificationsNames,mShareWithNameTV,
	mDueDateTv , mTodayDateTv , mActivityDetail_Header, mResolutionDate_TV;
	HashMap<String, String> mSaveIDHashMap ,mStockHashMap;
	ImageView  mDueDatecalender , datePickerTop;
	ProgressDialog mDialog;
	RelativeLayout mDuedateLayout  ;
	CheckBox mFollowUpRequired; 
	LinearLayout mNextStepLayout,mAsignedLayout,mContactLayout,mNotificationsName,mShareWithLayout; 
	AutoCompleteTextView mStock_Five_ACTV,mStock_Eight_ACTV;
	Spinner mStock_Eight_Spinner;
	DataBaseAdapter mDataBase;
	
	String mDateActivityTop;
	DatePickerDialog.OnDateSetListener mDateTop;// date
    DatePickerDialog.OnDateSetListener mDateBottom;//due date 
    String mSearchStock;

	/**
	 * This builds the screen. It reads the contact from the arguments and the version from the
	 * database, then wires every listener and starts the initial loads. Later steps rely on
	 * mVersionCheck having been set by the database read.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{

		// myView is kept so that the save handler can take its window token to hide the keyboard.
		myView = inflater.inflate(R.layout.log_activity_fragment,container, false);
		mApp = (SmartBrokerApplication) getActivity().getApplication();
		context = getActivity();
	   // The header, search, menu and back views belong to the hosting DashBoard and are shared
	   // across screens, so each screen sets them again on creation.
	   DashBoard.sHeaderTextView.setText("Log Activity");
	    DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		
		instantiateViews();
		// A fresh attachment list is made each time the view is built.
		uriList = new ArrayList<>();
		if(getArguments() != null)
		{
			mContactName = getArguments().getString("contact_Name");
			mContactID = getArguments().getString(Constants.sContactsID);
			// The contact passed in is also kept as the duplicate-check id. Picking that same
			// contact again from either autocomplete list is refused.
			mCheckDuplicateContactID = getArguments().getString(Constants.sContactsID);
		}else
		{
			// Without arguments there is no fixed contact. The empty duplicate-check id turns the
			// duplicate test off in both item-click listeners.
			mContactLayout.setVisibility(View.GONE);
			mContactID= "";
			mCheckDuplicateContactID = "";
		}
		try {
			if(mDataBase == null){
				mDataBase = new DataBaseAdapter(getActivity()); 
			}
			mDataBase.open();
			// The Version value of the last row read wins. It decides every "v1" branch below:
			// which server tasks run, and whether the share, attachment, notification, product and
			// tag features are used.
			Cursor cRegKeyVersion = mDataBase.getTokenInfo();
			int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");
		if (cRegKeyVersion != null && cRegKeyVersion.getCount()>0) {
				if (cRegKeyVersion.moveToFirst()) {
					do {
						mVersionCheck = cRegKeyVersion.getString(Version);
					} while (cRegKeyVersion.moveToNext());
				}
				cRegKeyVersion.close();
		  }				
		} catch (Exception e) {
		} finally {
			// The adapter is closed even when the read throws. The exception is dropped, so
			// mVersionCheck keeps whatever value it already had.
			if (mDataBase != null) {
				mDataBase.close();
			}
		}
		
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
		
		// Under "v1", sharing, attachments and notification names are hidden, and the save skips
		// posting attachments.
		if (mVersionCheck.equalsIgnoreCase("v1")) {
			mShareWithLayout.setVisibility(View.GONE);
			mAttachmentBtn.setVisibility(View.GONE);
			mNotificationsName.setVisibility(View.GONE);
		} 
		mAutoCompleteClientContactET.setTokenizer(new 	MultiAutoCompleteTextView.CommaTokenizer());
		mAutoCompleteClientContactET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// mType records which contact field was edited last. The client and corporate
				// watchers both overwrite it on every change.
				mType = "Client";
				if (!TextUtils.isEmpty(s)) 
				{
					String newText = s.toString();
					// Only the text after the last comma is searched. For example "Ann, Bo"
					// searches "Bo". A trailing comma with spaces, as in "Ann, ", trims to an
					// empty segment and sends nothing. A bare trailing comma, as in "Ann,", splits
					// to just ["Ann"] because String.split drops trailing empty strings, so "Ann"
					// is searched again.
					if (!TextUtils.isEmpty(s) && s.toString().contains(",")) 
					{
						String parts[] = newText.split(",");
						if (parts != null && parts.length > 0) {
							String lastOne = parts[parts.length - 1];
							lastOne = lastOne.trim();
								if (lastOne.length() >= 1) 
								{
									// mSearch is shared by the client, corporate, product and tag
									// watchers, so it holds whatever was typed last in any of
									// them.
									mSearch = lastOne;									
									// The result list and map are replaced before every search, so
									// an item click's position indexes the list from the newest
									// search.
									mAutoComplete_ClientContact_List = new ArrayList<AutoComplete_ClientContact_Model>();
									mAutoCompleteClientContact_HashMap = new HashMap<String, String>();
									if (Utility.isConnectingToInternet(mainContext))
									{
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
	   
		mAutoCompleteClientContactET.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mAutoComplete_ClientContact_List != null && mAutoComplete_ClientContact_List.size()>0) 
				{
	  				// The id comparison ignores case. Any other pick is appended to the selected
	  				// list, and each pick adds one entry.
	  				if (!TextUtils.isEmpty(mCheckDuplicateContactID))
					{
				       if (mAutoComplete_ClientContact_List.get(position).getValue().equalsIgnoreCase(mCheckDuplicateContactID)) 
					    {
							Utility.showToast("Contact is already been selected", mainContext);
						} else {
							mSelectedAutoCompleteClientContactList.add(mAutoComplete_ClientContact_List.get(position));
						}
					}else {
								mSelectedAutoCompleteClientContactList.add(mAutoComplete_ClientContact_List.get(position));
					}
				}
			}
		});	
	
		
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
		
		
		mSpinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
			{
				mSelectedActivityType = mSpinnerType.getSelectedItem().toString();
				// These are substring tests, so any type containing "Call" or "Meeting" shows
				// times and duration. Only "Meeting" types also show location and originator.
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
				
				// Only an exact, case-insensitive "Client Query" shows the resolution date and
				// query fields. It also retitles the detail header.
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
				
				// mSaveIDHashMap maps an activity type to "Client", "Corporate" or "Client &
				// Corporate". Any other or missing value leaves both contact layouts as they were.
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
				
				mSelectedLocation = mLocationSpinner.getSelectedItem().toString();
				// Only "Others" reveals the free-text location entry.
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
	
		mAsignedToEt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The field is cleared before the picker opens, so a previous choice is not shown
				// while choosing again.
				mAsignedToEt.setText("");
				fillCustomAssigns();
			}
		});
		
		mSelectParticipants.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				mSelectParticipants.setText("");
				fillCustomParticipants();
				
			}
		});
		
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
		
			
		// Returning true consumes the touch, so the spinner's own list never opens and the custom
		// drop-down is shown instead.
		mSendNotificationSpinner.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				fillCustomDropDown();
					return true;
			}
		});
		
		// Today's day, month and year are captured once, when the view is created. Both date
		// checks compare against this day even if the screen stays open past midnight.
		final SimpleDateFormat current_date_formatter = new SimpleDateFormat( "dd-MM-yyyy");

		myCalendar = Calendar.getInstance();
		
		String formattedDate = current_date_formatter.format(myCalendar.getTime());
		 
		 if(formattedDate != null && formattedDate.length() > 0)
		 {
			 // The parts keep leading zeros, such as "07". Integer.parseInt drops them when the
			 // parts are compared later.
			 String[] parts = formattedDate.split("-");
			 mDayOfMonth = parts[0];
			 mMonthOfYear = parts[1];
			 mYear = parts[2];
		 }
		
		mDateTop = new DatePickerDialog.OnDateSetListener() {		 
	        @Override
	        public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
	            // myCalendar is changed before the range check. A rejected date therefore still
	            // becomes the starting point the next time either picker opens.
	            myCalendar.set(Calendar.YEAR, year);
	            myCalendar.set(Calendar.MONTH, monthOfYear);
	            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	            
	            int y = Integer.parseInt((String.valueOf(year)));
         	    // DatePicker months are 0-based and the stored month text is 1-based, so one is
         	    // added before comparing.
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
 
	      

			private void updateTodayActivity()
			{
				String myFormat = "dd/MM/yy";
	            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
	            mTodayDateTv.setText(sdf.format(myCalendar.getTime()));
	            // One pick sets both the activity date and the resolution date, shown as dd/MM/yy
	            // and stored as yyyy_MM_dd.
	            mResolutionDate_TV.setText(sdf.format(myCalendar.getTime()));
	            // HH gives a 24-hour clock. Calendar.set changed only the date fields, so the time
	            // part is the time at which myCalendar was created.
	            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                SimpleDateFormat formatResDate = new SimpleDateFormat("yyyy_MM_dd");
                mDateActivityTop = formatDate.format(myCalendar.getTime());
                mResolutionDate_Value = formatResDate.format(myCalendar.getTime());
                
			}  }; 
		
			
		datePickerTop.setOnClickListener(new View.OnClickListener() {	 
	        @Override
	        public void onClick(View v) {	       	 
	            // Both pickers share myCalendar, so each opens at the date last set by either one.
	            new DatePickerDialog(getActivity(), mDateTop, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
	           	myCalendar.get(Calendar.DAY_OF_MONTH)).show();
	        }
	    });
		
		
		
		mDueDatecalender.setOnClickListener(new View.OnClickListener() {
        
            @Override
            public void onClick(View v) {
            new DatePickerDialog(getActivity(), mDateBottom, myCalendar .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
			myCalendar.get(Calendar.DAY_OF_MONTH)).show() ;
            }  });
		
		
		// mDateBottom is assigned after the click listener above is attached. That works because
		// the listener reads the field only when the icon is tapped, by which time this assignment
		// has run.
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

		
		private void updateDueDate() {
            String myFormat = "dd/MM/yy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            mDueDateTv.setText(sdf.format(myCalendar.getTime()));
            // Unlike the activity date, hh is a 12-hour clock with no AM/PM marker. For example,
            // 15:20 yields _03_20_ in the stored text.
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
            mDateDueBottom = formatDate.format(myCalendar.getTime());
        }}; 
        
		
		mFollowUpRequired.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// mIsChecked is flipped on each click rather than read from the checkbox. It stays
				// in step only because every click passes through here.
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
					 getActivity().getSupportFragmentManager().popBackStack();
				}
			});
		
		
		mSaveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Attachments are posted before any of the checks below. They are sent even when a
				// check then stops the save.
				if (!mVersionCheck.equalsIgnoreCase("v1")) 		{
					getAttachmentPosted();}
				
				if (myView != null) 
				{
					 InputMethodManager imm = (InputMethodManager) getActivity().getSystemService (getActivity().getApplicationContext().INPUT_METHOD_SERVICE);
					 imm.hideSoftInputFromWindow(myView.getWindowToken(), 0);
				}
				
				if (Utility.isConnectingToInternet(getActivity()))
				{
					if (mDateActivityTop == null || mDateActivityTop.length() == 0) 
					{
						Utility.showAlert("Please Select Activity Date .. ", getActivity());
					} else if (mSelectedActivityType == null || mSelectedActivityType.length() == 0) 
					{
						Utility.showAlert("Please Select Activity Type .. ", getActivity());
					} 
					else {
						if (mIsChecked && mIsChecked) {
							if (mDateDueBottom == null) 
							{
								Utility.showAlert("Please select followup due date", getActivity());
								return;
							} 
							// The chosen assignee is carried in the view's tag, not its text. The
							// text alone does not satisfy this check.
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
						// With arguments the contact is fixed, so only its name is checked.
						// Without them, the contact fields required depend on the value
						// mSaveIDHashMap holds for the chosen type.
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
							
							// For "Client & Corporate", one filled field is enough. The alert
							// appears only when both fields are empty.
							if (mSaveIDHashMap.get(mSelectedActivityType).equals("Client & Corporate")) 
							{
								if ((mAutoCompleteClientContactET.getText() == null || mAutoCompleteClientContactET.getText().length() == 0) && (mAutoCompleteCorporateContactEt.getText() == null || mAutoCompleteCorporateContactEt.getText().length() == 0)) 
								{
									
									Utility.showAlert("Please Select Client or Corporate Contact .. ", getActivity());
									return;
									
								}}
   			             }
						
							// The post runs only while a connection is present. Offline,
							// validation passes silently and nothing is sent.
							if (Utility.isConnectingToInternet(mainContext)) 
							{
								if (mVersionCheck.equalsIgnoreCase("v1"))
								{
									 new AsynClassForPost().execute();
								}else
								{
									 new AsynClassForPostForBigVersion().execute();
								}}
					}
				}
					
		  }});
	 
     mDialog = new  ProgressDialog(getActivity());
    
     
     // Both dates default to now. Save can then pass the activity-date check without the picker
     // ever being opened.
     SimpleDateFormat formatDate = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
     SimpleDateFormat formatDateRes = new SimpleDateFormat("yyyy_MM_dd");
     mDateActivityTop = formatDate.format(myCalendar.getTime());
     mResolutionDate_Value = formatDateRes.format(myCalendar.getTime());
     
     
     // Offline, none of the initial data is requested. Non-"v1" versions also load the
     // recommendation and time spinner data.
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
            // The chooser accepts any MIME type. Its result comes back through request code 1.
            Intent intent = new Intent();
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent,"Select Picture"), 1);
     }     
    });
	
	mAddStock_One_IV.setOnClickListener(new View.OnClickListener() 
	{
		@Override
		public void onClick(View view)
		{
			// Add icon N reveals row N+1. That row is cleared only when it was hidden, so repeated
			// taps keep what a visible row already holds.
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
			mStockRecLayoutTen.setVisibility(View.VISIBLE);
		}});
   

	mDeleteStock_Two_IV.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Delete hides the row and resets its stock text and selection, so a hidden row keeps
			// no stale entry. Row one has no delete icon.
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
  mDeleteStock_Ten_IV.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			mStockRecLayoutTen.setVisibility(View.GONE);
			mStock_Ten_ACTV.setText("");
			mStock_Ten_Spinner.setSelection(0);
			
		}
	});
  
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
									// Product lookups run only on non-"v1" versions. Under "v1",
									// typing here never starts a search.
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
			// Each product pick appends to the selected list, with no duplicate check.
			if (mAutoComplete_Product_List  != null && mAutoComplete_Product_List .size()>0) 
			{
				mSelectedAutoCompleteProductList.add(mAutoComplete_Product_List.get(position));
		}
	  }
  });
  
  // The stock map is created before any stock watcher can fire.
  mStockHashMap = new HashMap<String, String>();
  mStock_One_ACTV.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every non-empty change starts a new lookup. The field itself is passed so the task
			// knows which box to fill, and mSearchStock is shared by all ten stock fields.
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
  
 
 	mStartTime_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			String lStartTime = mStartTime_Spinner.getSelectedItem().toString();
			 if(!TextUtils.isEmpty(mEndTime_Spinner.getSelectedItem().toString()))
				{
					String lEndTime = mEndTime_Spinner.getSelectedItem().toString();
			        
            	// A duration is computed only when isDateAfter accepts the pair. Otherwise the
            	// start is reset to the first entry and a toast is shown.
            	if(isDateAfter(lStartTime ,lEndTime))
            	{
            		try 
                    {
            			// Times parse as "h:mm a" using the default locale, so the AM/PM text must
            			// match that locale. For example, "9:00 AM" to "10:30 AM" gives 5,400,000
            			// ms, shown as 5400 seconds. A parse failure leaves the duration as it
            			// was.
            			SimpleDateFormat SDF = new SimpleDateFormat("h:mm a");  
                        Date Start = SDF.parse(lStartTime);  
                        Date End = SDF.parse(lEndTime);
                        long diffInMs = End.getTime() - Start.getTime(); 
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
 	
 	mEndTime_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			String EndDate = mEndTime_Spinner.getSelectedItem().toString();
			if(!TextUtils.isEmpty(mStartTime_Spinner.getSelectedItem().toString()))
			{
				String StartDate = mStartTime_Spinner.getSelectedItem().toString();
          	// This is the same rule as the start spinner, but here the end time is the one reset
          	// to the first entry.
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
									// Tag lookups, like product lookups, run only on non-"v1"
									// versions.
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
			// Each tag pick appends to the selected list, with no duplicate check.
			if (mAutoComplete_Tag_List  != null && mAutoComplete_Tag_List.size()>0) 
			{
			mSelectedAutoCompleteTagList.add(mAutoComplete_Tag_List.get(position));
			}
		}});
 	 // Screen analytics are reported only after every listener is attached.
 	 handleScreenTrackingAnalytics();
		return myView; }
}
