/*
 * Binds a list of ActionModel contacts to rows that each show the contact name, a letter avatar
 * and action icons, and wires those icons to fragment screens inside the DashBoard activity or to
 * the phone dialer. Most actions run only when the application's interaction setting equals
 * "true", ignoring case. Dialing goes through shared state: the call handler makes the tapped
 * contact current in mContactModel and mContactID, then either dials its single number or opens
 * phoneCallingDialog, and each dial records the number and a start timestamp in static fields. A
 * separate path, sendSMSMessage to sendSMS to the broadcast receivers, sends a text and reports it
 * to the server through AsynClassForSMS.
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
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pririvo.spark_sbs_IE.modelClasses.ActionModel;
import com.pririvo.spark_sbs_IE.modelClasses.ContactDetailsModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The constructor's context must be a DashBoard, because the fragment switches, dialogs and dialer
 * launches all run on that activity.
 */
public class ActionListListing_Adapter extends ArrayAdapter<ActionModel> 
{
    /**
     * Used for the inflater and the fragment manager lookups in getView; it is the same object
     * that mMainActivity holds.
     */
    private final Context context;
    /**
     * The same list is handed to the ArrayAdapter superclass, so getView reads the adapter's own
     * backing list by position.
     */
    ArrayList<ActionModel> mContactModelList;    
    
    /**
     * Set once in the constructor by casting the context; a context that is not a DashBoard fails
     * there with ClassCastException.
     */
    DashBoard mMainActivity = null;
    /**
     * Number most recently chosen for a call or SMS; the click handlers, the SMS dialog and
     * AsynClassForSMS all share it, and each call click resets it to empty first.
     */
    String mPhoneNumber = "";
    /**
     * Start time of the latest dial, formatted as year, month, day, 24-hour hour, minute and
     * second joined by underscores.
     */
    String mCallTime;
    /**
     * Contact being acted on. getView overwrites it with every row it builds, so the call handler
     * reassigns it from the tapped row before phoneCallingDialog or AsynClassForSMS read it.
     */
    ActionModel mContactModel;
    /**
     * ID of the contact picked by the last call click; the chooser buttons copy it into
     * ActionList_Listing_Fragment.mContactId.
     */
    String mContactID;
    /**
     * Builder for the number chooser, replaced on each phoneCallingDialog call.
     */
    AlertDialog.Builder alert;
    
    /**
     * Text of the last SMS, read from the dialog before sending and later uploaded by
     * AsynClassForSMS.
     */
    String mMessage;
    /**
     * Message box of the SMS dialog, kept as a field so the Send handler can read it after the
     * dialog is built.
     */
    EditText editTextSMS;
    
       
    /**
     * Passes -1 as the row layout resource because getView inflates contact_list_listing_row
     * itself and never calls the superclass's getView.
     */
    public ActionListListing_Adapter(Context context, ArrayList<ActionModel> lModelList) { 
        super(context, -1, lModelList);
        this.context = context;
        mContactModelList = lModelList;
        mMainActivity = (DashBoard)context;
        
    }
   
    /**
     * Builds a fresh row on every call and ignores convertView, so nothing carries over between
     * recycled rows. Each listener captures position and reads mContactModelList when tapped, so
     * it sees the list's contents at click time.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        final LayoutInflater inflater = (LayoutInflater) 
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The root is null, so the attach flag has no effect and the row gets its layout params
        // when the ListView adds it.
        final View rowView = inflater.inflate(R.layout.contact_list_listing_row, null, true);

        ImageView lLeftImage = (ImageView) rowView.findViewById(R.id.alphabetImage);
        
        final TextView contactName = (TextView) rowView.findViewById(R.id.contactListName);
        
        String lListName = mContactModelList.get(position).getContactName();
        // A missing or empty name leaves the text and avatar at their layout defaults; otherwise
        // the avatar draws the name's first character, so a name starting with K shows K.
        if(lListName != null && lListName.length() > 0)
        {
            contactName.setText(lListName);
            
            CharacterDrawable drawable = new CharacterDrawable(lListName.charAt(0), 0xff805781);
            lLeftImage.setImageDrawable(drawable);
            lLeftImage.setBackgroundResource(R.drawable.tags_rounded_corners);
        }
        final ImageView lCallingImg = (ImageView) rowView.findViewById(R.id.callingImg);
        
        ImageView lMessageImg = (ImageView) rowView.findViewById(R.id.messageButton);
        ImageView lSMSImg = (ImageView) rowView.findViewById(R.id.smsButton);
         ImageView lWatsapImg = (ImageView) rowView.findViewById(R.id.whatsappButton);
         TextView   lSendReserach=(TextView)rowView.findViewById(R.id.textViewbottomLeft);
        final SmartBrokerApplication lApp    = (SmartBrokerApplication)mMainActivity.getApplication();
        
        
        // Positions are stored as boxed integers and parsed back with Integer.valueOf in the call
        // and email handlers, so tag 3 becomes index 3 into mContactModelList.
        lMessageImg.setTag(position);
        lCallingImg.setTag(position);
        
        // This leaves mContactModel pointing at the row built last, not at a tapped row; handlers
        // that need the tapped contact read the list by position instead.
        mContactModel = mContactModelList.get(position);
        
        lWatsapImg.setOnClickListener(new OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				  // Opens Log_Activity_Fragment for this row's contact; toString() on the name and
				  // ID requires both to be non-null. replace plus addToBackStack lets Back return
				  // to this list.
				  if(lApp.getInteraction().equalsIgnoreCase("true"))
		            {
		            	DashBoard mainActivity = (DashBoard) context;
		            	FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
		            	Log_Activity_Fragment fragobj=new Log_Activity_Fragment();
		            	Bundle args = new Bundle();
		            	args.putString("contact_Name",mContactModelList.get(position).getContactName().toString());
		            	args.putString(Constants.sContactsID,mContactModelList.get(position).getContactID().toString());
		             	fragobj.setArguments(args);
		            	fragmentTransaction.replace(R.id.containerView,fragobj);
		            	fragmentTransaction.addToBackStack(null);
		 		        fragmentTransaction.commit();
		            }	
				   
			}
		});
        // Opens Send_Research_fragment with the contact ID and name; here the values go into the
        // Bundle without toString(), so a null name or ID is passed on as null.
        lSendReserach.setOnClickListener(new OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				 if(lApp.getInteraction().equalsIgnoreCase("true"))
		            {
						DashBoard mainActivity = (DashBoard) getContext();
		            	FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
		            	Send_Research_fragment fragobj=new Send_Research_fragment();
		            	 Bundle args = new Bundle();
		 			    	args.putString(Constants.sContactsID,mContactModelList.get(position).getContactID());
		 			    	args.putString("ContactName",mContactModelList.get(position).getContactName());
		 			       	fragobj.setArguments(args);
		 			    	fragmentTransaction.replace(R.id.containerView,fragobj);
		 			    	fragmentTransaction.addToBackStack(null);
		 			        fragmentTransaction.commit();
		            	
		            }
				  
				
				 
			}
		});
        
        // The mobile number is tagged only when present, but the SMS handler below reads the list
        // by position rather than this tag.
        if(mContactModelList.get(position).getMobile() != null && mContactModelList.get(position).getMobile().length() > 0)
        {
            lSMSImg.setTag(mContactModelList.get(position).getMobile());
        }
        
        if(lListName != null && lListName.length() > 0)
        {
            contactName.setText(lListName);
            
            CharacterDrawable drawable = new CharacterDrawable(lListName.charAt(0), 0xff805781);
            lLeftImage.setImageDrawable(drawable);
            lLeftImage.setBackgroundResource(R.drawable.tags_rounded_corners);
        }
        // Tapping the avatar opens ContactDetails_Fragment without checking the interaction
        // setting, so details stay reachable when the other actions are off.
        lLeftImage.setOnClickListener(new OnClickListener() 
        {            
            @Override
            public void onClick(View v) 
            {              
                  //Open Contact Details screen
                  DashBoard mainActivity = (DashBoard) getContext();  
                  FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                  
                  Bundle bundle = new Bundle();
                  bundle.putString(Constants.sContactsID,mContactModelList.get(position).getContactID());
                  bundle.putString("ContactName", mContactModelList.get(position).getContactName());
                  
                  ContactDetails_Fragment fragobj=new ContactDetails_Fragment();
                  fragobj.setArguments(bundle);
                  fragmentTransaction.replace(R.id.containerView,fragobj);
                  fragmentTransaction.addToBackStack(null);
                  fragmentTransaction.commit();
                     
            }
        });
        // The name opens the same details screen as the avatar, with the same arguments.
        contactName.setOnClickListener(new OnClickListener() 
        {            
            @Override
            public void onClick(View v) 
            {              
                  //Open Contact Details screen
                  DashBoard mainActivity = (DashBoard) getContext();  
                  FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                  
                  Bundle bundle = new Bundle();
                  bundle.putString(Constants.sContactsID,mContactModelList.get(position).getContactID());
                  bundle.putString("ContactName", mContactModelList.get(position).getContactName());
                  
                  ContactDetails_Fragment fragobj=new ContactDetails_Fragment();
                  fragobj.setArguments(bundle);
                  fragmentTransaction.replace(R.id.containerView,fragobj);
                  fragmentTransaction.addToBackStack(null);
                  fragmentTransaction.commit();
                     
            }
        });
        
        lCallingImg.setOnClickListener(new OnClickListener() 
        {            
            @Override
            public void onClick(View v) 
            {     
                // Reads the row index back from the icon's tag and makes that contact current, so
                // phoneCallingDialog and the call logging see the tapped contact rather than the
                // last row built.
                if(lApp.getInteraction().equalsIgnoreCase("true"))
                {               
                    int pos = Integer.valueOf(lCallingImg.getTag().toString());
                    
                    mContactModel = mContactModelList.get(pos);
                    mContactID    = mContactModel.getContactID();
                    // the call receiver logs the call against the contact in Constants.sContactDetailsModel
                    Constants.sContactDetailsModel = new ContactDetailsModel();
                    Constants.sContactDetailsModel.setContactId(mContactID);
                    // Cleared so a contact with no numbers cannot dial a number left over from an
                    // earlier click.
                    mPhoneNumber = "";
                       
                    if(lApp.getInteraction().equalsIgnoreCase("true"))
                    {
                        // Counts non-empty numbers while keeping the last one found, checked in
                        // the order mobile, home, office, other. With only a home number the count
                        // is 1 and that number is dialed directly; with mobile and office the
                        // count is 2 and the chooser opens; with none, nothing happens.
                        int lNumberCount = 0; 
                        
                        if(mContactModel.getMobile() != null && mContactModel.getMobile().length() > 0)
                        {
                            mPhoneNumber = mContactModel.getMobile();
                            lNumberCount++;
                        }
                        if(mContactModel.getHomePhone() != null && mContactModel.getHomePhone().length() > 0)
                        {
                            lNumberCount++;
                            mPhoneNumber = mContactModel.getHomePhone();
                        }
                        if(mContactModel.getOfficePhone() != null && mContactModel.getOfficePhone().length() > 0)
                        {
                            lNumberCount++;
                            mPhoneNumber = mContactModel.getOfficePhone();
                        }
                        if(mContactModel.getOtherPhone() != null && mContactModel.getOtherPhone().length() > 0)
                        {
                            lNumberCount++;
                            mPhoneNumber = mContactModel.getOtherPhone();
                        }
                        
                        if(lNumberCount > 1)
                        {
                            //Show dialog for number selection
                            phoneCallingDialog(lNumberCount);
                        }
                        else if(mPhoneNumber != null && mPhoneNumber.length() > 0)
                        {   
                        	
                        	 // Records the start time and number in Constants before the dialer
                        	 // opens, so both values belong to this dial; a later dial overwrites
                        	 // them.
                        	 Calendar c = Calendar.getInstance();
                        	 SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                        	 String strDate = sdf.format(c.getTime());
                         	 mCallTime=strDate;
                         	 Constants.sCall_Start_Time=mCallTime;
                        	 Constants.sCall_Number=mPhoneNumber;   
                           // ACTION_DIAL only fills in the dialer; the user still presses call,
                           // and no call permission is needed for it.
                           Intent callIntent = new Intent(Intent.ACTION_DIAL);
                           callIntent.setData(Uri.parse("tel:"+mPhoneNumber));
                           mMainActivity.startActivity(callIntent); 
                                                
                        }
                    }
                }
            }
        });
        lMessageImg.setOnClickListener(new OnClickListener() 
        {            
            @Override
            public void onClick(View v) 
            {
                 // Opens Email_Fragment for the tagged row; getEmail().toString() requires a
                 // non-null email. Calling addToBackStack before replace is fine because both take
                 // effect on commit.
                 if(lApp.getInteraction().equalsIgnoreCase("true"))
                {
                 FragmentManager fragmentManager ;
                 fragmentManager = mMainActivity.getSupportFragmentManager();
                 
                 Email_Fragment fragobj=new Email_Fragment();
                 Bundle args = new Bundle();
                 int pos = Integer.valueOf(lMessageImg.getTag().toString());
                 
                 args.putString("EmailID",mContactModelList.get(pos).getEmail().toString());
                 args.putString(Constants.sContactsID,mContactModelList.get(pos).getContactID().toString());
                 fragobj.setArguments(args);                 
                 FragmentTransaction fT;
                 fT = fragmentManager.beginTransaction();
                 fT.addToBackStack(null);
                 fT.replace(R.id.containerView,fragobj).commit(); 
                }
            }
        });
        	
        lSMSImg.setOnClickListener(new OnClickListener() 
        {            
            @Override
            public void onClick(View v) 
            {
                // Stores the mobile number in mPhoneNumber and opens Send_SMS_Fragment with it and
                // the contact ID; a contact without a mobile passes null under Constants.sPhoneNO.
                if(lApp.getInteraction().equalsIgnoreCase("true"))
                {
                    mPhoneNumber = mContactModelList.get(position).getMobile();
                    
                    DashBoard mainActivity = (DashBoard) getContext();
                    FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                    Send_SMS_Fragment fragobj=new Send_SMS_Fragment();
                    Bundle args = new Bundle();
                    args.putString(Constants.sPhoneNO,mContactModelList.get(position).getMobile());
                    args.putString(Constants.sContactsID,mContactModelList.get(position).getContactID());
                    fragobj.setArguments(args);
                    fragmentTransaction.replace(R.id.containerView,fragobj);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    
                }
            }
        });
        // The anonymous listeners hold a reference to this adapter, so they act on its fields as
        // they stand when tapped.
        return rowView;
    }    
    /**
     * Shows a chooser with one white button per non-empty number of mContactModel, in the order
     * mobile, office, home, other, under an orange title. Callers must set mContactModel and
     * mContactID first, as the call handler does.
     */
    private void phoneCallingDialog(int lcount)
    {
         alert = new AlertDialog.Builder(mMainActivity);
        
        LinearLayout layout = new LinearLayout(mMainActivity);
        
        TextView lTitleTV = new TextView(mMainActivity);
        lTitleTV.setBackgroundColor(Color.parseColor("#EFA731"));
        // FILL_PARENT is the older name for MATCH_PARENT, so the title and each button span the
        // dialog's width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lTitleTV.setLayoutParams(lp);
        lTitleTV.setPadding(10, 15, 10, 15);
        lTitleTV.setTextSize(18);
        lTitleTV.setTextColor(Color.WHITE);
        lTitleTV.setText("Choose Number");
        
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#666666"));        
        
        layout.addView(lTitleTV);      
        
        // Each button's handler takes its number from its own label, so the dialed text is exactly
        // what the button shows.
        if(mContactModel != null && mContactModel.getMobile() != null && mContactModel.getMobile().length() > 0)
        {
            final Button buttonOption1 = new Button(mMainActivity);
            buttonOption1.setTextColor(Color.parseColor("#000000"));
            buttonOption1.setLayoutParams(lp);
            buttonOption1.setGravity(Gravity.LEFT);
            buttonOption1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            buttonOption1.setText(mContactModel.getMobile().toString());
            
            Drawable img = getContext().getResources().getDrawable( R.drawable.calling );   
           
            buttonOption1.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
            layout.addView(buttonOption1);   
            
            buttonOption1.setOnClickListener(new OnClickListener() 
            {            
                @Override
                public void onClick(View v) 
                {
                    if(buttonOption1 != null)
                    {
                        // Besides Constants, copies the number, contact ID and start time into
                        // static fields of ActionList_Listing_Fragment, which also receives the
                        // dialog handle at the end of this method.
                        mPhoneNumber = buttonOption1.getText().toString();
                        if(mPhoneNumber != null && mPhoneNumber.length() > 0)
                        {
                            mPhoneNumber = buttonOption1.getText().toString();
                            ActionList_Listing_Fragment.mPhoneNo=mPhoneNumber;
                            ActionList_Listing_Fragment.mContactId=mContactID;
                            
                            Calendar c = Calendar.getInstance();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                            String strDate = sdf.format(c.getTime());
                            mCallTime=strDate;
                            ActionList_Listing_Fragment.mCallTime=strDate;
                            
                            Constants.sCall_Start_Time=mCallTime;
                            Constants.sCall_Number=mPhoneNumber;                    
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:"+mPhoneNumber));
                            mMainActivity.startActivity(callIntent);
                        }
                    }
                }
            }); 
        }
        
        // Same steps as the mobile button, except the start time is stored in
        // ActionList_Listing_Fragment before the empty check; the label is never empty because
        // this button is added only for a non-empty number.
        if(mContactModel != null && mContactModel.getOfficePhone() != null && mContactModel.getOfficePhone().length() > 0)
        {
            final Button buttonOption1 = new Button(mMainActivity);
            buttonOption1.setTextColor(Color.parseColor("#000000"));
            buttonOption1.setLayoutParams(lp);
            buttonOption1.setGravity(Gravity.LEFT);
            buttonOption1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            buttonOption1.setText(mContactModel.getOfficePhone().toString());
            
            Drawable img = getContext().getResources().getDrawable( R.drawable.calling);   
           
            buttonOption1.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
            
            layout.addView(buttonOption1);
            
            
            buttonOption1.setOnClickListener(new OnClickListener() 
            {            
                @Override
                public void onClick(View v) 
                {
                    if(buttonOption1 != null)
                    {
                        mPhoneNumber = buttonOption1.getText().toString();
                        
                        mPhoneNumber = buttonOption1.getText().toString();
                        ActionList_Listing_Fragment.mPhoneNo=mPhoneNumber;
                        ActionList_Listing_Fragment.mContactId=mContactID;
                        
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                        String strDate = sdf.format(c.getTime());
                        mCallTime=strDate;
                        ActionList_Listing_Fragment.mCallTime=strDate;
                        if(mPhoneNumber != null && mPhoneNumber.length() > 0)
                        {      
                       	 
                     	 Constants.sCall_Start_Time=mCallTime;
                     	 Constants.sCall_Number=mPhoneNumber; 
                            
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:"+mPhoneNumber));
                            mMainActivity.startActivity(callIntent);
                        }
                    }
                }
            }); 
        }
        
        // Home number button; its handler follows the office one step for step.
        if(mContactModel != null && mContactModel.getHomePhone() != null && mContactModel.getHomePhone().length() > 0)
        {
            final Button buttonOption1 = new Button(mMainActivity);
            buttonOption1.setTextColor(Color.parseColor("#000000"));
            buttonOption1.setLayoutParams(lp);
            buttonOption1.setGravity(Gravity.LEFT);
            buttonOption1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            buttonOption1.setText(mContactModel.getHomePhone().toString());
            
            Drawable img = getContext().getResources().getDrawable( R.drawable.calling);   
           
            buttonOption1.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
            layout.addView(buttonOption1);  
            
            buttonOption1.setOnClickListener(new OnClickListener() 
            {            
                @Override
                public void onClick(View v) 
                {
                    if(buttonOption1 != null)
                    {
                        mPhoneNumber = buttonOption1.getText().toString();
                        
                        mPhoneNumber = buttonOption1.getText().toString();
                        ActionList_Listing_Fragment.mPhoneNo=mPhoneNumber;
                        ActionList_Listing_Fragment.mContactId=mContactID;
                        
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                        String strDate = sdf.format(c.getTime());
                        mCallTime=strDate;
                        ActionList_Listing_Fragment.mCallTime=strDate;
                        if(mPhoneNumber != null && mPhoneNumber.length() > 0)
                        {
                        	 
                      	 Constants.sCall_Start_Time=mCallTime;
                      	 Constants.sCall_Number=mPhoneNumber; 
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:"+mPhoneNumber));
                            mMainActivity.startActivity(callIntent);
                        }
                    }
                }
            });       
        }
        // Other number button; the handler stores the number, contact ID and time, then dials as
        // the buttons above do.
        if(mContactModel != null && mContactModel.getOtherPhone() != null && mContactModel.getOtherPhone().length() > 0)
        {
            final Button buttonOption1 = new Button(mMainActivity);
            buttonOption1.setTextColor(Color.parseColor("#000000"));
            buttonOption1.setLayoutParams(lp);
            buttonOption1.setGravity(Gravity.LEFT);
            buttonOption1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            buttonOption1.setText(mContactModel.getOtherPhone().toString());
            
            Drawable img = getContext().getResources().getDrawable( R.drawable.calling);   
           
            buttonOption1.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
            layout.addView(buttonOption1); 
            
            
            buttonOption1.setOnClickListener(new OnClickListener() 
            {            
                @Override
                public void onClick(View v) 
                {
                    if(buttonOption1 != null)
                    {
                        mPhoneNumber = buttonOption1.getText().toString();
                        
                        ActionList_Listing_Fragment.mPhoneNo=mPhoneNumber;
                        ActionList_Listing_Fragment.mContactId=mContactID;
                        
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                        String strDate = sdf.format(c.getTime());
                        mCallTime=strDate;
                        ActionList_Listing_Fragment.mCallTime=strDate;
                        
                        if(mPhoneNumber != null && mPhoneNumber.length() > 0)
                        {
                            mCallTime=strDate;
                        	 Constants.sCall_Start_Time=mCallTime;
                        	 Constants.sCall_Number=mPhoneNumber; 
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:"+mPhoneNumber));
                            mMainActivity.startActivity(callIntent);
                        }
                    }
                }
            });       
        }
        
        // The shown dialog is kept in ActionList_Listing_Fragment.ad; the number buttons here
        // never call dismiss on it.
        alert.setView(layout);        
        ActionList_Listing_Fragment.ad = alert.show();
    }
    /**
     * Shows a dialog with the current mPhoneNumber as a button label, a 300-pixel-high message box
     * and a Send button. Send closes the dialog, stores the text in mMessage and passes the number
     * and text to sendSMS. The label is filled only when mContactModel is non-null.
     */
    private void sendSMSMessage() 
    {
        
        AlertDialog.Builder alert = new AlertDialog.Builder(mMainActivity);
        
        LinearLayout layout = new LinearLayout(mMainActivity);
        
        TextView lTitleTV = new TextView(mMainActivity);
        lTitleTV.setBackgroundColor(Color.parseColor("#EFA731"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lTitleTV.setLayoutParams(lp);
        lTitleTV.setPadding(10, 15, 10, 15);
        lTitleTV.setTextSize(18);
        lTitleTV.setTextColor(Color.WHITE);
        lTitleTV.setText("SMS");
        
        layout.setOrientation(LinearLayout.VERTICAL);
        
        layout.addView(lTitleTV);
        
        
        Button buttonOption1 = new Button(mMainActivity);
        buttonOption1.setTextSize(18);
        buttonOption1.setTextColor(Color.parseColor("#666666"));
        buttonOption1.setLayoutParams(lp);
        buttonOption1.setGravity(10);
        
        
        editTextSMS = new EditText(mMainActivity);
        editTextSMS.setTextSize(18);
        editTextSMS.setTextColor(Color.parseColor("#666666"));
        editTextSMS.setHeight(300);
        editTextSMS.setGravity(Gravity.NO_GRAVITY);
        editTextSMS.setHint("Enter message ...");
        editTextSMS.setLayoutParams(lp);
        
        final Button buttonOption3 = new Button(mMainActivity);
        buttonOption3.setTextSize(18);
        buttonOption3.setTextColor(Color.parseColor("#000000"));
        buttonOption3.setLayoutParams(lp);
        
        if(mContactModel != null)
        {
            buttonOption1.setText(mPhoneNumber);
        }
        
        
        buttonOption3.setText("Send");
        
        layout.addView(buttonOption1);
        
        layout.addView(editTextSMS);
        layout.addView(buttonOption3);
        
        
        alert.setView(layout); 
        
        // The Send listener is attached after show() because it needs the returned dialog to
        // dismiss it.
        final AlertDialog ad = alert.show(); 
        
        buttonOption3.setOnClickListener(new OnClickListener() 
        {            
            @Override
            public void onClick(View v) 
            {
                ad.dismiss();
                mMessage = editTextSMS.getText().toString();
                
                if(mPhoneNumber != null && mPhoneNumber != null)
                {
                    sendSMS(mPhoneNumber, mMessage); 
                    
                }
                
            }
        });
    }
    /**
     * Sends message to phoneNumber through SmsManager and listens for the sent and delivered
     * broadcasts; each RESULT_OK outcome starts an AsynClassForSMS report.
     */
    private void sendSMS(String phoneNumber, String message)
    
    {        
        
        // The PendingIntents broadcast these action strings and the IntentFilters below match
        // them, so both sides must use the same text.
        String SENT = "SMS_SENT";        
        String DELIVERED = "SMS_DELIVERED";
        
        
        // Request code and flags are 0, so PendingIntent.getBroadcast returns the existing
        // PendingIntent when a matching one for the same action is already pending.
        PendingIntent sentPI = PendingIntent.getBroadcast(mMainActivity, 0,
                
        new Intent(SENT), 0);
        
        
        
        PendingIntent deliveredPI = PendingIntent.getBroadcast(mMainActivity, 0,
                
        new Intent(DELIVERED), 0);
        
        
        
        //---when the SMS has been sent---
        
        mMainActivity.registerReceiver(new BroadcastReceiver(){        
            @Override        
            public void onReceive(Context arg0, Intent arg1) {            
                // Result code set by the SMS system for the sent broadcast; only RESULT_OK leads
                // to a server report, the listed errors show a toast, and any other code does
                // nothing.
                switch (getResultCode())            
                {                
                    case Activity.RESULT_OK:                    
                    Toast.makeText(mMainActivity.getBaseContext(), "SMS sent",                      
                        Toast.LENGTH_SHORT).show(); 
                    
                    // Runs with mMessage, but doInBackground reads the fields directly, so the
                    // upload uses whatever mMessage, mPhoneNumber and mContactModel hold when the
                    // task runs.
                    AsynClassForSMS lAsynClassForSMS = new AsynClassForSMS();                    
                    lAsynClassForSMS.execute(mMessage);                    
                    break;                
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:                    
                    Toast.makeText(mMainActivity.getBaseContext(), "Generic failure",                        
                        Toast.LENGTH_SHORT).show();                    
                    break;                
                case SmsManager.RESULT_ERROR_NO_SERVICE:                    
                    Toast.makeText(mMainActivity.getBaseContext(), "No service",                        
                        Toast.LENGTH_SHORT).show();                    
                    break;                
                case SmsManager.RESULT_ERROR_NULL_PDU:                    
                    Toast.makeText(mMainActivity.getBaseContext(), "Null PDU",                        
                        Toast.LENGTH_SHORT).show();                    
                    break;                
                case SmsManager.RESULT_ERROR_RADIO_OFF:                    
                    Toast.makeText(mMainActivity.getBaseContext(), "Radio off",                        
                        Toast.LENGTH_SHORT).show();                    
                    break;            
                }        
            }    
        }, new IntentFilter(SENT));
        
        //---when the SMS has been delivered---
        mMainActivity.registerReceiver(new BroadcastReceiver(){        
            @Override        
            public void onReceive(Context arg0, Intent arg1) {
                // A delivery report with RESULT_OK starts another AsynClassForSMS, separate from
                // the one started by the sent receiver.
                switch (getResultCode())            
                {                
                    case Activity.RESULT_OK:                    
                        AsynClassForSMS lAsynClassForSMS = new AsynClassForSMS();                    
                        lAsynClassForSMS.execute(mMessage);  
                        
                        break;                
                }        
            }    
        }, new IntentFilter(DELIVERED)); 
        
        // The null service center argument makes sendTextMessage use the device's default SMS
        // center.
        SmsManager sms = SmsManager.getDefault();
        
        sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);        
    }    
    
    
    // Reports a sent SMS to the server
    public class AsynClassForSMS extends AsyncTask<String, String, String> 
    {
        /**
         * Built with the activity as context when the task object is created.
         */
        ProgressDialog mDialog = new ProgressDialog(mMainActivity);
        
        @Override
        protected void onPreExecute() 
        { 
            
        }   
        
        /**
         * Builds a request path of the form Constants.sURL, then SendSMS, contact name, phone,
         * message, a fixed ContactID segment, user name, password and domain, each joined by a
         * slash. It reads the first response line and discards it. Any exception, including a null
         * mContactModel or a network failure, is caught and the task returns null.
         */
        @Override
        protected String doInBackground(String... params) 
        {    
            try
            {
                SmartBrokerApplication lApp = (SmartBrokerApplication)mMainActivity.getApplication();
                if(mMessage != null)
                {
                    String message = Uri.encode(mMessage);
                    
                    // An empty name stays empty and gives an empty path segment; a null name
                    // becomes the text "null" through string concatenation.
                    String user = mContactModel.getContactName();

                    
                    if(user != null && user.length() > 0)
                    {
                        user = Uri.encode(user);
                        
                    }
                    
                    // Uri.encode escapes slashes and spaces, so a message such as "a/b c" stays
                    // one path segment as a%2Fb%20c.
                    URL json = new URL(Constants.sURL+"SendSMS/"+user+"/"+Uri.encode(mPhoneNumber)+"/"+message+"/ContactID/"+Uri.encode(lApp.getUserName())+"/"+Uri.encode(lApp.getPassword())+"/"+Uri.encode(lApp.getmDomain()));

                    URLConnection jc = json.openConnection();

                    // The request is sent when the input stream is first requested; only the first
                    // line is read.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(jc.getInputStream()));
                    
                    reader.readLine();                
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
            
        } 
    }

}
