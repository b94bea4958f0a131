/*
 * Shows one contact's details inside the DashBoard container and offers log-activity, research,
 * e-mail, SMS and call actions for that contact. onCreateView reads the stored API version from
 * the local database, wires the buttons, and, when online, starts one of two AsyncTasks that
 * download the contact. The "v1" path builds a query URL carrying user name, password and domain
 * and parses a ContactDetailResult object; the other path calls a ContactDetailV2 endpoint with a
 * token and reads a Data array. Both store the result in the static sContactDetailsModel and in
 * Constants.sContactDetailsModel, which the action handlers read, then fill the header and open
 * the Profile or Services tab in the inner container. The call and SMS helpers record the chosen
 * number and call start time in Constants and report sends to the server.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.SmsManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.ContactDetailsModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/************************************************************************************************
* Screen Name         	:  ContactDetails_Fragment
* Package        		:  com.pririvo.spark_sbs_IE
* Description       	:  This screen display all details of Particular Contact
*                        
*************************************************************************************************/

public class ContactDetails_Fragment extends Fragment
{
	DashBoard mainContext;
	/**
	 * Id of the contact to show, taken from the Constants.sContactsID argument. It stays null when
	 * the fragment has no arguments. It is passed to the download task and to the Services and
	 * Relationship tabs.
	 */
	String mContactID;
	ImageView mCalling,mSms,mEmail, mAlphabetImage;
	TextView sendResearchTV;
	/**
	 * Number last chosen for a call or SMS. It starts as an empty string and is overwritten by the
	 * call handler, the number chooser and the SMS dialog. onSaveInstanceState writes it into the
	 * saved state.
	 */
	String mPhoneNumber="";
	/**
	 * Call start time in the yyyy_MM_dd_HH_mm_ss pattern. The same string is copied to
	 * Constants.sCall_Start_Time and is sent as CallTime by AsynClassForCall.
	 */
	String mCallTime;
	/**
	 * Sent as the CallType query value by AsynClassForCall; this class never assigns it.
	 */
	String mCallType;
	protected SmartBrokerApplication mApp;
	/**
	 * The builder and the shown dialog for the number chooser are kept in fields so that
	 * AsynClassForCall can dismiss ad when it finishes.
	 */
	AlertDialog.Builder alert;
	AlertDialog ad;
	EditText editTextSMS;
	String mMessage;
	RelativeLayout mMainLayout;
	ContactDetails_Fragment myFragment;
	DashBoard lDashActivity;
	TextView mContactNameTV;
	/**
	 * Passed to Services_fragment as its mState argument. It is set to "Profile" here and is not
	 * changed anywhere in this class.
	 */
	String mState = "Profile";
	String mDuration;
	Button buttonService,buttonProfile,buttonRelationship;
	ImageView whatsappButtonTV;
	ArrayList<ContactDetailsModel> mContactDetailsModelList;
	View myView;
	/**
	 * Static, so the loaded contact outlives this fragment instance and is shared by every
	 * instance of the class. onCreateView drops it when a different contact id is opened. Most
	 * click handlers read it without a null check, so they need a finished download before they
	 * are used.
	 */
	static ContactDetailsModel sContactDetailsModel;

	/* Version, token and user info for the larger version */
	String mVersionCheck;
	/**
	 * Opened only long enough to read the token row in onCreateView, and closed again in that
	 * method's finally block.
	 */
	DataBaseAdapter mDataBase;
	/**
	 * mToken, mUserID and mDomain are filled from the application inside the V2 task, just before
	 * its request URL is built.
	 */
	String mToken;
	String mUserID;		
	String mDomain;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) 
	{
		// attachToRoot is false because the FragmentManager attaches the returned view to the
		// container itself.
		myView=inflater.inflate(R.layout.contact_detail_fragment, container, false);
		// Shows the shared DashBoard search, menu and back controls while this screen is visible.
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		// When there are no arguments, mContactID stays null and that null is what gets passed to
		// the download task.
		if (getArguments() != null) 
		{
			mContactID=getArguments().getString(Constants.sContactsID);
		}
		mContactNameTV = (TextView) myView.findViewById(R.id.contactListName);
		mAlphabetImage = (ImageView) myView.findViewById(R.id.alphabetImage);
		mMainLayout = (RelativeLayout) myView.findViewById(R.id.mainLayout);
		mCalling = (ImageView) myView.findViewById(R.id.callingImg);
		mSms     = (ImageView) myView.findViewById(R.id.smsButton);
		mEmail   = (ImageView) myView.findViewById(R.id.emailButton);
		sendResearchTV = (TextView) myView.findViewById(R.id.sendResearch);
		whatsappButtonTV = (ImageView) myView.findViewById(R.id.whatsappButton);
		// The cast assumes the host activity is a DashBoard. The application object is then told
		// about it through setmDashboardActivity.
		DashBoard lDashboardActivity = (DashBoard) getActivity();
		mApp = (SmartBrokerApplication)lDashboardActivity.getApplication();
		mApp.setmDashboardActivity(lDashboardActivity);

		/* Read the version from the database */
		Cursor cRegKeyVersion=null;
		try
		{				
			// Reuses an existing adapter and creates one only on the first call.
			if(mDataBase==null)
			{
				mDataBase=new DataBaseAdapter(getActivity());
			}
			mDataBase.open();
			cRegKeyVersion=mDataBase.getTokenInfo();
			// The column index is looked up before the null check on the cursor. A null cursor or
			// a missing Version column therefore throws into the empty catch, and mVersionCheck
			// keeps its earlier value.
			int Version=cRegKeyVersion.getColumnIndexOrThrow("Version");
			if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0) 
			{
				if (cRegKeyVersion.moveToFirst()) 
				{
					// When several rows exist, the loop keeps the Version value of the last row.
					do 
					{	
						mVersionCheck=cRegKeyVersion.getString(Version);
					}
					while (cRegKeyVersion.moveToNext());
				}
				cRegKeyVersion.close();
			}
		}
		catch (Exception e) {

		}
		finally
		{
			// Closes the cursor if the try block left early, and closes the database on every
			// path.
			if(cRegKeyVersion != null && !cRegKeyVersion.isClosed())
			{
				cRegKeyVersion.close();
			}
			if(mDataBase != null)
			{
				mDataBase.close();
			}
		}
		whatsappButtonTV.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				// The interaction setting is compared as the string "true" in any letter case. Any
				// other value makes this button do nothing.
				if(mApp.getInteraction().equalsIgnoreCase("true"))
				{
					// Opens Log_Activity_Fragment with the contact name and id. The transaction is
					// added to the back stack, so Back returns to this screen.
					Log_Activity_Fragment fragobj = new Log_Activity_Fragment();
					FragmentManager fragmentManager = getFragmentManager();
					Bundle args=new Bundle();
					args.putString("contact_Name", sContactDetailsModel.getContactName());
					args.putString(Constants.sContactsID, sContactDetailsModel.getContactId());
					fragobj.setArguments(args);
					FragmentTransaction fT = fragmentManager.beginTransaction();
					fT.addToBackStack(null);
					fT.replace(R.id.containerView, fragobj).commit();
				}
			}
		});


		sendResearchTV.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v) 
			{
				if(mApp.getInteraction().equalsIgnoreCase("true"))
				{
					// Send_Research_fragment gets the contact's e-mail id, contact id and name,
					// and is pushed on the back stack like the other actions.
					Send_Research_fragment fragobj = new Send_Research_fragment();
					FragmentManager fragmentManager = getFragmentManager();
					Bundle args=new Bundle();
					args.putString("EmailID",sContactDetailsModel.getEmailID().toString());
					args.putString(Constants.sContactsID, sContactDetailsModel.getContactId());
					args.putString("ContactName", sContactDetailsModel.getContactName());
					fragobj.setArguments(args);
					FragmentTransaction fT = fragmentManager.beginTransaction();
					fT.addToBackStack(null);
					fT.replace(R.id.containerView, fragobj).commit();
				}
			}
		});
		mEmail.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				if(mApp.getInteraction().equalsIgnoreCase("true"))
				{
					// Email_Fragment gets the contact's name, e-mail id and contact id. The name
					// is put under Constants.sContactsName rather than a literal key.
					Email_Fragment fragobj = new Email_Fragment();
					FragmentManager fragmentManager = getFragmentManager();
					Bundle args=new Bundle();
					args.putString(Constants.sContactsName,sContactDetailsModel.getContactName().toString());
					args.putString("EmailID",sContactDetailsModel.getEmailID().toString());
					args.putString(Constants.sContactsID, sContactDetailsModel.getContactId());
					fragobj.setArguments(args);
					FragmentTransaction fT = fragmentManager.beginTransaction();
					fT.addToBackStack(null);
					fT.replace(R.id.containerView, fragobj).commit();
				}
			}
		});

		mSms.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				if(mApp.getInteraction().equalsIgnoreCase("true"))
				{

					// SMS uses only the mobile number. Home, office and other numbers are ignored
					// here. An empty or missing mobile shows an alert instead of opening the
					// screen.
					if(sContactDetailsModel.getMobile() != null && sContactDetailsModel.getMobile().length()>0)
					{
						// Uses the activity's support FragmentManager directly, not
						// getFragmentManager as the other actions do, to push Send_SMS_Fragment.
						DashBoard mainActivity = (DashBoard) getContext();
						android.support.v4.app.FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
						Send_SMS_Fragment fragobj = new Send_SMS_Fragment();                    
						Bundle args=new Bundle();
						args.putString(Constants.sPhoneNO,sContactDetailsModel.getMobile());
						args.putString(Constants.sContactsID, sContactDetailsModel.getContactId());

						fragobj.setArguments(args);
						fragmentTransaction.replace(R.id.containerView, fragobj);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					}
					else
					{
						Utility.showAlert("Mobile no not registered ...", getActivity());
					}
				}
			}
		});
		mCalling.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(mApp.getInteraction().equalsIgnoreCase("true"))
				{
					// Counts the filled numbers. mPhoneNumber ends up holding the last filled one
					// in the order mobile, home, office, other. Example: with mobile and office
					// filled, the count is 2 and the chooser opens. With only home filled, the
					// count is 1 and home is dialled directly.
					int lNumberCount = 0;
					if(sContactDetailsModel.getMobile() != null && sContactDetailsModel.getMobile().length()>0)
					{
						mPhoneNumber = sContactDetailsModel.getMobile();
						lNumberCount ++;
					}
					if(sContactDetailsModel.getHomeNo() != null && sContactDetailsModel.getHomeNo().length()>0)
					{
						lNumberCount ++;
						mPhoneNumber = sContactDetailsModel.getHomeNo();
					}
					if(sContactDetailsModel.getOfficeNo() != null && sContactDetailsModel.getOfficeNo().length()>0)
					{
						lNumberCount ++;
						mPhoneNumber = sContactDetailsModel.getOfficeNo();
					}
					if(sContactDetailsModel.getOtherNo() != null && sContactDetailsModel.getOtherNo().length()>0)
					{
						lNumberCount ++;
						mPhoneNumber = sContactDetailsModel.getOtherNo();
					}
					if(lNumberCount>1)
					{
						// With two or more numbers, the user picks one in the chooser dialog, and
						// that dialog does the dialling.
						phoneCallingDialog(lNumberCount);
					}
					else if(mPhoneNumber != null && mPhoneNumber.length()>0)
					{
						// With a single number, the start time and the number are recorded in
						// Constants before the dialer opens. ACTION_DIAL only fills in the number;
						// the user still has to press call.
						Calendar c = Calendar.getInstance();
						// The pattern joins year, month, day, 24-hour hour, minute and second with
						// underscores. It contains no spaces or colons.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
						String strDate = sdf.format(c.getTime());
						mCallTime = strDate;
						Constants.sCall_Start_Time = mCallTime;
						Constants.sCall_Number = mPhoneNumber;
						Intent callIntent = new Intent(Intent.ACTION_DIAL);
						callIntent.setData(Uri.parse("tel:"+mPhoneNumber));
						startActivity(callIntent);
					}
				}
			}
		});
		DashBoard.sHeaderTextView.setText("Contact Details");
		lDashboardActivity.closeButtonClick();
		// Drops a cached model that belongs to a different contact, so that contact's data is not
		// shown or acted on while the new download runs. The same contact keeps its cached model
		// and can be shown right away.
		if (sContactDetailsModel != null && mContactID != null
				&& !mContactID.equals(sContactDetailsModel.getContactId()))
		{
			sContactDetailsModel = null;
		}
		// lDashActivity is set in onAttach. When offline, no download starts and only the cached
		// model, if any, is available.
		if (Utility.isConnectingToInternet(lDashActivity))
		{
			// Needs mVersionCheck from the token row. The value v1, in any letter case, selects
			// the query-string API; every other value selects the V2 API.
			if(mVersionCheck.equalsIgnoreCase("v1"))
			{
				AsynClassForContactDetails lAsynClassForContactDetails = new AsynClassForContactDetails();
				lAsynClassForContactDetails.execute(mContactID);
			}
			else
			{
				AsynClassForContactDetailsForBigVersion lAsynClassForContactDetailsForBigVersion = new AsynClassForContactDetailsForBigVersion();
				lAsynClassForContactDetailsForBigVersion.execute(mContactID);
			}
		}
		TextView view=(TextView) myView.findViewById(R.id.contactListName);
		buttonService =(Button) myView.findViewById(R.id.servicesBtn);	
		// The Services tab is shown only when the interaction setting is "true".
		if(mApp.getInteraction().equalsIgnoreCase("true"))
		{
			buttonService.setVisibility(View.VISIBLE);
		}
		else
		{
			buttonService.setVisibility(View.GONE);
		}
		buttonService.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Marks Services as selected and the other two tabs white, then replaces the inner
				// container. There is no back stack entry, so Back leaves the whole details screen
				// rather than switching tabs.
				buttonService.setBackgroundColor(Color.parseColor("#F0EEEE"));
				buttonProfile.setBackgroundColor(Color.WHITE);
				buttonRelationship.setBackgroundColor(Color.WHITE);
				Bundle bundle = new Bundle();
				bundle.putString(Constants.sContactsID,mContactID);
				bundle.putString("mState",mState);
				Services_fragment fragobjSecond = new Services_fragment();
				fragobjSecond.setArguments(bundle);
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.innerContainerView, fragobjSecond).commit();
			}
		});
		// The Relationship and Profile buttons are assigned after the Services listener is set.
		// The listeners read these fields only at click time, so all three are assigned by then.
		buttonRelationship =(Button) myView.findViewById(R.id.relationshipBtn);	
		buttonRelationship.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Same tab pattern as Services: highlight this tab, whiten the others, and replace
				// the inner container with RelatioshipFragment for mContactID.
				buttonRelationship.setBackgroundColor(Color.parseColor("#F0EEEE"));
				buttonProfile.setBackgroundColor(Color.WHITE);
				buttonService.setBackgroundColor(Color.WHITE);
				Bundle bundle = new Bundle();
				bundle.putString(Constants.sContactsID,mContactID);
				RelatioshipFragment fragobjSecond = new RelatioshipFragment();
				fragobjSecond.setArguments(bundle);
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.innerContainerView, fragobjSecond).commit();
			}
		});
		buttonProfile =(Button) myView.findViewById(R.id.profileBtn);
		buttonProfile.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				buttonProfile.setBackgroundColor(Color.parseColor("#F0EEEE"));
				buttonRelationship.setBackgroundColor(Color.WHITE);
				buttonService.setBackgroundColor(Color.WHITE);
				Bundle bundle = new Bundle();
				// Personal_Detail_Fragment gets an empty bundle; no contact id is passed here,
				// unlike the other two tabs.
				Personal_Detail_Fragment fragobjThird = new Personal_Detail_Fragment();
				fragobjThird.setArguments(bundle);
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.innerContainerView, fragobjThird).commit();    
			}        
		});
		// Sends the screen-view hit only after all views and listeners are wired.
		handleScreenTrackingAnalytics();
		return myView;
	}
	private void handleScreenTrackingAnalytics() {
		// Reports one analytics screen view named ContactDetails_Fragment through the
		// application's default tracker.
		mApp = (SmartBrokerApplication) getActivity().getApplication();
		Tracker mTracker = mApp.getDefaultTracker();
		mTracker.setScreenName("ContactDetails_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());		
	}

	/*******************************************************************************************
	 *Function Name       : parseandSetJSON
	 *Input parameter     : String
	 *Return Value        : void.	
	 *Description         : This function is used to parse JSON and set the contact details. 
	 ********************************************************************************************/
	private void parseandSetJSON(String result)
	{
		// Called from doInBackground of the v1 task, so it writes the shared static model off the
		// main thread. onPostExecute reads the model afterwards.
		try
		{
			// A constructor never returns null. Malformed or null input surfaces as an exception
			// that the empty catch swallows, leaving the previous model in place.
			JSONObject  lJsonResponse = new JSONObject(result);
			if(lJsonResponse != null)
			{
				JSONObject lContactObject;
				// optJSONObject gives null when the key is missing or is not an object. In that
				// case the model is not replaced, but it is still copied to Constants below.
				lContactObject = lJsonResponse.optJSONObject("ContactDetailResult");
				if(lContactObject != null)
				{
					// optString gives an empty string for a missing key, so absent fields become
					// "" rather than null. That is why the call and SMS handlers test length as
					// well as null.
					sContactDetailsModel = new ContactDetailsModel();
					sContactDetailsModel.setCompany(lContactObject.optString("Company"));
					sContactDetailsModel.setContactId(lContactObject.optString("ContactID"));
					sContactDetailsModel.setContactName(lContactObject.optString("ContactName"));
					sContactDetailsModel.setCreatedBy(lContactObject.optString("CreatedBy"));
					sContactDetailsModel.setEmailID(lContactObject.optString("EmailID"));
					sContactDetailsModel.setMobile(lContactObject.optString("MobileNo"));
					sContactDetailsModel.setOfficeNo(lContactObject.optString("OfficeNo"));
					sContactDetailsModel.setAddress(lContactObject.optString("Address"));
					sContactDetailsModel.setAlternateEmail(lContactObject.optString("AlternateEmail"));
					sContactDetailsModel.setDepartment(lContactObject.optString("Department"));
					sContactDetailsModel.setDesignation(lContactObject.optString("Designation"));
					sContactDetailsModel.setExtention(lContactObject.optString("Extention"));
					sContactDetailsModel.setHomeNo(lContactObject.optString("HomeNo"));
					sContactDetailsModel.setInteractionUser(lContactObject.optString("InteractionUser"));
					sContactDetailsModel.setMandated(lContactObject.optString("Mandated"));
					sContactDetailsModel.setOtherNo(lContactObject.optString("OtherNo"));
					sContactDetailsModel.setOwners(lContactObject.optString("Owners"));
					sContactDetailsModel.setRemarks(lContactObject.optString("Remarks"));
					sContactDetailsModel.setSecretaryEMail(lContactObject.optString("SecretaryEMail"));
					sContactDetailsModel.setSecretaryMobileNo(lContactObject.optString("SecretaryMobileNo"));
					sContactDetailsModel.setSecretaryName(lContactObject.optString("SecretaryName"));
				}
				// Publishes the same model object through Constants so other screens can read the
				// contact.
				Constants.sContactDetailsModel = sContactDetailsModel;
			}
		}
		catch(Exception e)
		{

		}
	}

	/**
	 * Builds a custom dialog with a title and one button per filled number, in the order mobile,
	 * office, home, other. The buttons are decided from the model itself.
	 */
	private void phoneCallingDialog(int lcount) 
	{
		alert = new AlertDialog.Builder(getActivity());    
		LinearLayout layout = new LinearLayout(getActivity());
		TextView lTitleTV = new TextView(getActivity());
		lTitleTV.setBackgroundColor(Color.parseColor("#EFA731"));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lTitleTV.setLayoutParams(lp);
		lTitleTV.setPadding(10, 15, 10, 15);
		lTitleTV.setTextSize(18);
		lTitleTV.setTextColor(Color.WHITE);
		lTitleTV.setText("Choose Number");
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.parseColor("#666666"));
		layout.addView(lTitleTV);
		// Each block adds a white left-aligned button whose text is the number, with the calling
		// icon on the right.
		if(sContactDetailsModel != null && sContactDetailsModel.getMobile() != null && sContactDetailsModel.getMobile().length()>0)
		{
			final Button buttonOption1 = new Button(getActivity());
			buttonOption1.setTextColor(Color.parseColor("#000000"));
			buttonOption1.setLayoutParams(lp);
			buttonOption1.setGravity(Gravity.LEFT);
			buttonOption1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			buttonOption1.setText(sContactDetailsModel.getMobile().toString());
			Drawable img = getContext().getResources().getDrawable( R.drawable.calling);
			buttonOption1.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
			layout.addView(buttonOption1);
			buttonOption1.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Each button dials its own text, so the label and the dialled number always
					// match. The start time and number go to Constants as in the single-number
					// path.
					if(buttonOption1 != null)
					{
						mPhoneNumber = buttonOption1.getText().toString();
						if(mPhoneNumber != null && mPhoneNumber.length()>0)
						{
							Calendar c = Calendar.getInstance();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
							String strDate = sdf.format(c.getTime());
							mCallTime = strDate;
							Constants.sCall_Start_Time = mCallTime;
							Constants.sCall_Number = mPhoneNumber;
							Intent callIntent = new Intent(Intent.ACTION_DIAL);
							callIntent.setData(Uri.parse("tel:"+mPhoneNumber));
							startActivity(callIntent); 
						}
					}
				}
			});
		}
		if(sContactDetailsModel != null && sContactDetailsModel.getOfficeNo() != null && sContactDetailsModel.getOfficeNo().length()>0)
		{
			final Button buttonOption1 = new Button(getActivity());
			buttonOption1.setTextColor(Color.parseColor("#000000"));
			buttonOption1.setLayoutParams(lp);
			buttonOption1.setGravity(Gravity.LEFT);
			buttonOption1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			buttonOption1.setText(sContactDetailsModel.getOfficeNo().toString());
			Drawable img = getContext().getResources().getDrawable( R.drawable.calling);
			buttonOption1.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
			layout.addView(buttonOption1);
			buttonOption1.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(buttonOption1 != null)
					{
						mPhoneNumber = buttonOption1.getText().toString();
						if(mPhoneNumber != null && mPhoneNumber.length()>0)
						{
							Calendar c = Calendar.getInstance();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
							String strDate = sdf.format(c.getTime());
							mCallTime = strDate;
							Constants.sCall_Start_Time = mCallTime;
							Constants.sCall_Number = mPhoneNumber;
							Intent callIntent = new Intent(Intent.ACTION_DIAL);
							callIntent.setData(Uri.parse("tel:"+mPhoneNumber));
							startActivity(callIntent); 
						}
					}
				}
			});
		}
		if(sContactDetailsModel != null && sContactDetailsModel.getHomeNo() != null && sContactDetailsModel.getHomeNo().length()>0)
		{
			final Button buttonOption1 = new Button(getActivity());
			buttonOption1.setTextColor(Color.parseColor("#000000"));
			buttonOption1.setLayoutParams(lp);
			buttonOption1.setGravity(Gravity.LEFT);
			buttonOption1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			buttonOption1.setText(sContactDetailsModel.getHomeNo().toString());
			Drawable img = getContext().getResources().getDrawable( R.drawable.calling);
			buttonOption1.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
			layout.addView(buttonOption1);
			buttonOption1.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(buttonOption1 != null)
					{
						mPhoneNumber = buttonOption1.getText().toString();
						if(mPhoneNumber != null && mPhoneNumber.length()>0)
						{
							Calendar c = Calendar.getInstance();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
							String strDate = sdf.format(c.getTime());
							mCallTime = strDate;
							Constants.sCall_Start_Time = mCallTime;
							Constants.sCall_Number = mPhoneNumber;
							Intent callIntent = new Intent(Intent.ACTION_DIAL);
							callIntent.setData(Uri.parse("tel:"+mPhoneNumber));
							startActivity(callIntent); 
						}
					}
				}
			});
		}
		if(sContactDetailsModel != null && sContactDetailsModel.getOtherNo() != null && sContactDetailsModel.getOtherNo().length()>0)
		{
			final Button buttonOption1 = new Button(getActivity());
			buttonOption1.setTextColor(Color.parseColor("#000000"));
			buttonOption1.setLayoutParams(lp);
			buttonOption1.setGravity(Gravity.LEFT);
			buttonOption1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			buttonOption1.setText(sContactDetailsModel.getOtherNo().toString());
			Drawable img = getContext().getResources().getDrawable( R.drawable.calling);
			buttonOption1.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
			layout.addView(buttonOption1);
			buttonOption1.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(buttonOption1 != null)
					{
						mPhoneNumber = buttonOption1.getText().toString();
						if(mPhoneNumber != null && mPhoneNumber.length()>0)
						{
							Calendar c = Calendar.getInstance();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
							String strDate = sdf.format(c.getTime());
							mCallTime = strDate;
							Constants.sCall_Start_Time = mCallTime;
							Constants.sCall_Number = mPhoneNumber;
							Intent callIntent = new Intent(Intent.ACTION_DIAL);
							callIntent.setData(Uri.parse("tel:"+mPhoneNumber));
							startActivity(callIntent); 
						}
					}
				}
			});
		}
		// ad is kept in the field so AsynClassForCall can close the chooser after the call is
		// reported.
		alert.setView(layout);
		ad = alert.show();
	}
	/**
	 * Downloads the contact through the V2 endpoint. The ProgressDialog is created when the task
	 * object is constructed, so the task must be created while the fragment still has a context.
	 */
	private class AsynClassForContactDetailsForBigVersion extends AsyncTask<String, String, String>
	{
		ProgressDialog mDialog = new ProgressDialog(getContext());
		String lStatus = "",lMessage = "",lStatusCode = "";
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		@Override
		protected void onPreExecute()
		{
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				URL json;
				// The application instance is reached through the activity's application context
				// and cast to SmartBrokerApplication.
				SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity().getApplicationContext();

				if(lApp != null)
				{
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}    
				// The path is sURL + sVersionNumber + "/ContactDetailV2/" + contact id + "/" + the
				// user id read again from the application.
				json = new URL(Constants.sURL+Constants.sVersionNumber+"/ContactDetailV2/"+params[0]+"/"+lApp.getUserID_BigVersion());
				// Utility.getHttpURLV2 gets the token and user id alongside the URL. An empty
				// reply leaves JsonResponse null.
				String line = Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
				if(line != null && line.length() > 0)
				{
					JsonResponse = line;
				}
				return JsonResponse;
			}
			catch (Exception e) 
			{
				// Any failure returns null, and onPostExecute then skips status handling and
				// parsing.
				return null;
			}

			finally 
			{
				if (urlConnection != null) 
				{
					urlConnection.disconnect();
				}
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
			// Closes the progress dialog before anything else, including when the fragment has
			// already been detached.
			if(mDialog != null && mDialog.isShowing())
			{
				mDialog.dismiss();
			}
			// Stops when the fragment has lost its activity by the time the reply arrives, because
			// every step below needs the activity or the views.
			if (getActivity() == null) return;
			if(result != null  && result.length() > 0)
			{
				// Utility.parseJSON is expected to return status code, status and message
				// separated by commas. The split needs at least three parts for these indexes.
				String[] parts = Utility.parseJSON(result).split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}
			if(result != null  && result.length() > 0)
			{
				String[] parts = Utility.parseJSON(result).split(",");
				lStatusCode = parts[0];
				lStatus = parts[1];
				lMessage = parts[2];
			}
			if((lStatus != null && lStatus.length()>0)||(lStatusCode != null && lStatusCode.length()>0 && lMessage != null && lMessage.length()>0))
			{
				// Status "Failed" with code 100 shows the server message, deletes the stored token
				// and big-version rows, and opens LoginMain with no transition animation.
				if(lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
				{
					Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();

					DataBaseAdapter dbAdapter =new DataBaseAdapter(getActivity());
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
			}
			// Only status code "0" leads to parsing. With a null result the && stops before
			// lStatusCode is read.
			if(result != null  && result.length() > 0 && lStatusCode.equalsIgnoreCase("0"))
			{
				parseAndSet(result);
			}
			// Renders from the static model even when this download failed, so a cached model for
			// the same contact is still shown.
			if(sContactDetailsModel != null)
			{
				mMainLayout.setVisibility(View.VISIBLE);
				// The avatar shows the first character of the trimmed name, which needs a
				// non-empty name, drawn in a fixed colour on a rounded-corner background.
				CharacterDrawable drawable =new CharacterDrawable(sContactDetailsModel.getContactName().trim().charAt(0), Color.parseColor("#805781"));
				mAlphabetImage.setImageDrawable(drawable);
				mAlphabetImage.setBackgroundResource(R.drawable.tags_rounded_corners);
				// The header shows the name in bold, a line break, then the company, rendered
				// through Html.fromHtml.
				String lStrToShow = "<b>"+sContactDetailsModel.getContactName()+"</b> <br />"+sContactDetailsModel.getCompany();
				mContactNameTV.setText(Html.fromHtml(lStrToShow));
				buttonProfile.setBackgroundColor(Color.parseColor("#F0EEEE"));
				buttonRelationship.setBackgroundColor(Color.WHITE);
				buttonService.setBackgroundColor(Color.WHITE);
				// DashBoard.mType picks the first tab. "Service" in any letter case opens
				// Services; everything else opens Profile. performClick runs the same listener a
				// tap would.
				if(DashBoard.mType.equalsIgnoreCase("Service"))
				{
					buttonService.performClick();
				}
				else
				{
					buttonProfile.performClick();
				}
			}
		}
		/**
		 * Reads Status, Message and the Data array. A new model is built for each array element,
		 * so with several elements the last one wins. Constants gets the model after each element.
		 */
		private void parseAndSet(String result)
		{
			try
			{
				JSONObject  lJsonResponse = new JSONObject(result);
				if(lJsonResponse != null)
				{
					if(lJsonResponse != null)
					{
						lStatus = lJsonResponse.optString("Status");
						lMessage = lJsonResponse.optString("Message");
						JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
						if(lJSONLine != null)
						{
							for(int j = 0; j < lJSONLine.length(); j++)
							{
								JSONObject lContactObject;
								lContactObject = lJSONLine.optJSONObject(j);
								if(lContactObject != null)
								{
									sContactDetailsModel = new ContactDetailsModel();
									sContactDetailsModel.setCompany(lContactObject.optString("Company"));
									sContactDetailsModel.setContactId(lContactObject.optString("ContactID"));
									sContactDetailsModel.setContactName(lContactObject.optString("ContactName"));
									sContactDetailsModel.setCreatedBy(lContactObject.optString("CreatedBy"));
									sContactDetailsModel.setEmailID(lContactObject.optString("EmailID"));
									sContactDetailsModel.setMobile(lContactObject.optString("MobileNo"));
									sContactDetailsModel.setOfficeNo(lContactObject.optString("OfficeNo"));
									sContactDetailsModel.setAddress(lContactObject.optString("Address"));
									sContactDetailsModel.setAlternateEmail(lContactObject.optString("AlternateEmail"));
									sContactDetailsModel.setDepartment(lContactObject.optString("Department"));
									sContactDetailsModel.setDesignation(lContactObject.optString("Designation"));
									sContactDetailsModel.setExtention(lContactObject.optString("Extention"));
									sContactDetailsModel.setHomeNo(lContactObject.optString("HomeNo"));
									sContactDetailsModel.setInteractionUser(lContactObject.optString("InteractionUser"));
									sContactDetailsModel.setMandated(lContactObject.optString("Mandated"));
									sContactDetailsModel.setOtherNo(lContactObject.optString("OtherNo"));
									sContactDetailsModel.setOwners(lContactObject.optString("Owners"));
									sContactDetailsModel.setRemarks(lContactObject.optString("Remarks"));
									sContactDetailsModel.setSecretaryEMail(lContactObject.optString("SecretaryEMail"));
									sContactDetailsModel.setSecretaryMobileNo(lContactObject.optString("SecretaryMobileNo"));
									sContactDetailsModel.setSecretaryName(lContactObject.optString("SecretaryName"));
								}
								Constants.sContactDetailsModel = sContactDetailsModel;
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
	public class AsynClassForCall extends AsyncTask<String, String, String>
	{
		/**
		 * Reports a call to the server's MakeCall endpoint with the number, contact id, call type,
		 * time, duration and login details, then closes the progress dialog and the number
		 * chooser.
		 */
		ProgressDialog mDialog = new ProgressDialog(getActivity());
		@Override
		protected void onPreExecute()
		{
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}
		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				mApp = (SmartBrokerApplication)getActivity().getApplication();
				URL json;
				if(params != null)
				{
					// Spaces become %20 and colons become dashes only when the time contains a
					// space. The yyyy_MM_dd_HH_mm_ss value set in this class has neither, so it is
					// sent unchanged.
					if(mCallTime != null && mCallTime.length()>0 && mCallTime.contains(" "))
					{
						mCallTime = mCallTime.replace(" ", "%20");
						if(mCallTime.contains(":"))
						{
							mCallTime = mCallTime.replace(":", "-");
						}
					}
					// Only spaces in the phone number are escaped. The other values are
					// concatenated into the query string as they are.
					json = new URL(Constants.sURL+"MakeCall?PhnNo="+mPhoneNumber.replace(" ", "%20")+"&ContactID="+sContactDetailsModel.getContactId()+"&CallType="+mCallType+"&CallTime="+mCallTime+"&Duration="+mDuration+"&UserName="+mApp.getUserName()+"&Pwd="+mApp.getPassword()+"&Domain="+mApp.getmDomain());
					Utility.getHttpURLV1(json,getActivity());
				}
			}
			catch (Exception e) 
			{

			}

			// The server reply is not read; the task always returns null.
			return null;
		}
		@Override
		protected void onPostExecute(String result) 
		{
			if(mDialog != null && mDialog.isShowing())
			{
				mDialog.dismiss();
			}
			if(ad != null && ad.isShowing())
			{
				ad.dismiss();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Writes the number, call time and duration under these literal keys. Code that reads them
		// back must use the same strings, spaces included.
		outState.putString("mobile no", mPhoneNumber);
		outState.putString("Call Time", mCallTime);
		outState.putString("Call Duration", mDuration);
	}
	/**
	 * Downloads the contact through the v1 query-string API and parses it inside doInBackground,
	 * unlike the V2 task, which parses in onPostExecute.
	 */
	public class AsynClassForContactDetails extends AsyncTask<String, String, String>
	{
		ProgressDialog mDialog = new ProgressDialog(getActivity());
		@Override
		protected void onPreExecute()
		{
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}
		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				mApp = (SmartBrokerApplication)getActivity().getApplication();
				URL json;
				if(mApp != null)
				{
					// ContactID, UserName, Pwd and Domain are concatenated into the query without
					// URL encoding.
					json = new URL(Constants.sURL+"ContactDetail?ContactID="+params[0]+"&UserName="+mApp.getUserName()+"&Pwd="+mApp.getPassword()+"&Domain="+mApp.getmDomain());
					String line = Utility.getHttpURLV1(json,getActivity());
					// Parsing here updates sContactDetailsModel before onPostExecute runs. A null
					// or failed reply leaves the previous model in place.
					parseandSetJSON(line);
				}
			}
			catch (Exception e) 
			{

			}		

			// Always returns null; onPostExecute uses the static model, not the result value.
			return null;
		}
		@Override
		protected void onPostExecute(String result) 
		{
			if(mDialog != null && mDialog.isShowing())
			{
				mDialog.dismiss();
			}
			if (getActivity() == null) return;
			// Same rendering and tab selection as the V2 task: avatar letter, bold name with
			// company, then Services or Profile depending on DashBoard.mType.
			if(sContactDetailsModel != null)
			{
				mMainLayout.setVisibility(View.VISIBLE);
				CharacterDrawable drawable =new CharacterDrawable(sContactDetailsModel.getContactName().trim().charAt(0), Color.parseColor("#805781"));
				mAlphabetImage.setImageDrawable(drawable);
				mAlphabetImage.setBackgroundResource(R.drawable.tags_rounded_corners);
				String lStrToShow = "<b>"+sContactDetailsModel.getContactName()+"</b> <br />"+sContactDetailsModel.getCompany();
				mContactNameTV.setText(Html.fromHtml(lStrToShow));
				buttonProfile.setBackgroundColor(Color.parseColor("#F0EEEE"));
				buttonRelationship.setBackgroundColor(Color.WHITE);
				buttonService.setBackgroundColor(Color.WHITE);

				if(DashBoard.mType.equalsIgnoreCase("Service"))
				{
					buttonService.performClick();
				}
				else
				{
					buttonProfile.performClick();
				}
			}
		}
	}

	/**
	 * Builds an SMS dialog with a title, a button showing the contact's mobile number, a message
	 * box 300 pixels high and a Send button. It needs a loaded model with a mobile number.
	 */
	private void sendSMSMessage() 
	{
		final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());    
		LinearLayout layout = new LinearLayout(getActivity());
		TextView lTitleTV = new TextView(getActivity());
		lTitleTV.setBackgroundColor(Color.parseColor("#EFA731"));
		LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lTitleTV.setLayoutParams(lp);
		lTitleTV.setPadding(10, 15, 10, 15);
		lTitleTV.setTextSize(18);
		lTitleTV.setTextColor(Color.WHITE);
		lTitleTV.setText("SMS");
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(lTitleTV);
		final Button buttonOption1 = new Button(getActivity());
		buttonOption1.setTextSize(18);
		buttonOption1.setTextColor(Color.parseColor("#666666"));
		buttonOption1.setLayoutParams(lp);
		buttonOption1.setGravity(10);
		editTextSMS = new EditText(getActivity());
		editTextSMS.setTextSize(18);
		editTextSMS.setTextColor(Color.parseColor("#666666"));
		editTextSMS.setHeight(300);
		editTextSMS.setGravity(Gravity.NO_GRAVITY);
		editTextSMS.setHint("Enter message ...");
		editTextSMS .setLayoutParams(lp);
		final Button buttonOption3 = new Button(getActivity());
		buttonOption3.setTextSize(18);
		buttonOption3.setTextColor(Color.parseColor("#000000"));
		buttonOption3.setLayoutParams(lp);
		buttonOption1.setText(sContactDetailsModel.getMobile().toString());
		buttonOption3.setText("Send");
		layout.addView(buttonOption1);
		layout.addView(editTextSMS);
		layout.addView(buttonOption3);
		alert.setView(layout);
		// This local ad is separate from the field, so AsynClassForCall never dismisses this
		// dialog.
		final AlertDialog ad=alert.show();
		buttonOption3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// Dismisses the dialog first, then reads the mobile number from the model again
				// and takes the typed text. An empty message is still sent.
				ad.dismiss();
				mPhoneNumber = sContactDetailsModel.getMobile().toString();
				mMessage =  editTextSMS.getText().toString();
				if(mPhoneNumber != null && mPhoneNumber != null)
				{
					sendSMS(mPhoneNumber, mMessage);
				}
			}
		});
	}
	/**
	 * Every call registers two new receivers for the SMS_SENT and SMS_DELIVERED broadcasts, then
	 * sends through SmsManager with matching PendingIntents. Request code 0 and flags 0 mean
	 * repeated calls reuse the same PendingIntent for each action.
	 */
	private void sendSMS(String phoneNumber, String message)
	{        
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";
		PendingIntent sentPI = PendingIntent.getBroadcast(getActivity(), 0, new Intent(SENT), 0);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(getActivity(), 0, new Intent(DELIVERED), 0);
		getActivity().registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// The sent receiver starts AsynClassForSMS on RESULT_OK and shows a toast naming
				// each listed SmsManager error. The delivered receiver also starts AsynClassForSMS
				// on RESULT_OK, so one delivered message leads to two server reports.
				switch (getResultCode())
				{
					case Activity.RESULT_OK:
						Toast.makeText(getActivity().getBaseContext(),"SMS sent", Toast.LENGTH_SHORT).show();
						AsynClassForSMS lAsynClassForSMS = new AsynClassForSMS();
						lAsynClassForSMS.execute(mMessage);
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						Toast.makeText(getActivity().getBaseContext(),"Generic failure", Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_NO_SERVICE:
						Toast.makeText(getActivity().getBaseContext(),"No service", Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						Toast.makeText(getActivity().getBaseContext(),"Null PDU", Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						Toast.makeText(getActivity().getBaseContext(),"Radio off", Toast.LENGTH_SHORT).show();
						break;
				}
			}
		}, new IntentFilter(SENT));
		getActivity().registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context arg0, Intent arg1) 
			{
				switch (getResultCode())
				{
					case Activity.RESULT_OK:
						Toast.makeText(getActivity().getBaseContext(),"SMS delivered",
								Toast.LENGTH_SHORT).show();
						AsynClassForSMS lAsynClassForSMS = new AsynClassForSMS();
						lAsynClassForSMS.execute(mMessage);
						break;
					case Activity.RESULT_CANCELED:
						Toast.makeText(getActivity().getBaseContext(),"SMS not delivered",
								Toast.LENGTH_SHORT).show();
						break;
				}
			}
		}, new IntentFilter(DELIVERED));        
		// sendTextMessage sends the text as a single message, with no splitting into parts.
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);        
	}
	/**
	 * Reports a sent SMS to the server's SendSMS endpoint with the contact name, number, text and
	 * login details, all passed as path segments.
	 */
	public class AsynClassForSMS extends AsyncTask<String, String, String>
	{
		ProgressDialog mDialog = new ProgressDialog(getActivity());
		@Override
		protected void onPreExecute()
		{
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}
		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				mApp = (SmartBrokerApplication)getActivity().getApplication();
				URL json;
				if(mMessage != null)
				{
					// Only spaces are escaped: "hi there" becomes hi%20there. mMessage itself is
					// changed, so the second report from the delivered receiver finds no space and
					// sends the already-escaped text as is.
					if(mMessage.contains(" "))
					{
						mMessage = mMessage.replace(" ", "%20");
					}
					String user  = sContactDetailsModel.getContactName();
					if(user != null && user.length()>0 && user.contains(" "))
					{
						user = user.replace(" ", "%20");
					}
					// The path is SendSMS/name/number/message/ContactID/user/password/domain,
					// where the ContactID segment is literal text.
					json = new URL(Constants.sURL+"SendSMS/"+user+"/"+mPhoneNumber+"/"+mMessage+"/ContactID/"+mApp.getUserName()+"/"+mApp.getPassword()+"/"+mApp.getmDomain());
					Utility.getHttpURLV1(json,getActivity());
				}
			}
			catch (Exception e) 
			{

			}

			return null;
		}
		@Override
		protected void onPostExecute(String result) 
		{
			if(mDialog != null && mDialog.isShowing())
			{
				mDialog.dismiss();
			}
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Passes straight through to the Fragment implementation.
		super.startActivityForResult(intent, requestCode);

	}

	@Override
	public void onAttach(Context context) 
	{
		super.onAttach(context);
		// Keeps the host as lDashActivity for the connectivity check in onCreateView. The cast
		// assumes any Activity host is a DashBoard.
		if (context instanceof Activity)
			lDashActivity=(DashBoard) context;
	}

}
