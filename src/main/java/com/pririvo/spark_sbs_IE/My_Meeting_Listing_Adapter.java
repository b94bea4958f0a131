/*
 * Renders meeting models as my_meeting_listing_row views for a ListView. getView fills in the
 * description, raw start time, title and location. It also builds a "Participants:" line from the
 * model's user list and a "Contacts :" line from contact names, joined with ", ".
 * parseDateToddMMyyyy is a separate helper that reorders the day and month of a timestamp string.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.Contact;
import com.pririvo.spark_sbs_IE.modelClasses.My_Meeting_DrillDown_Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class My_Meeting_Listing_Adapter extends ArrayAdapter<My_Meeting_DrillDown_Model> {

	private final Context context;
	/**
	 * The same list given to ArrayAdapter; getView indexes into it directly by position.
	 */
	private final ArrayList<My_Meeting_DrillDown_Model> mMyMeetingModelList;
	DashBoard mMainActivity;

	public My_Meeting_Listing_Adapter(Context context,ArrayList<My_Meeting_DrillDown_Model> lmodelList) {
		super(context, R.layout.my_meeting_listing_row, lmodelList);
		this.context = context;
		this.mMyMeetingModelList = lmodelList;
		// The cast means only a DashBoard context can be passed; any other context throws
		// ClassCastException here.
		this.mMainActivity = (DashBoard)context;
	}

	@Override
	public long getItemId(int position) {

		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context 
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// convertView is not reused, so every call inflates a new row.
		View rowView = inflater.inflate(R.layout.my_meeting_listing_row, null,
				true);
		TextView startEndTimeTv = (TextView) rowView.findViewById(R.id.startEndTime);
		TextView titleMeetingTv = (TextView) rowView.findViewById(R.id.titleofMeeting);
		TextView locationTv =     (TextView) rowView.findViewById(R.id.location);
		TextView descriptionTv =  (TextView) rowView.findViewById(R.id.descriptionMeeting);
		TextView participantsTv =  (TextView) rowView.findViewById(R.id.participants);
		TextView lContactsTV = (TextView) rowView.findViewById(R.id.Contact);

		descriptionTv.setText(mMyMeetingModelList.get(position).getDescription());
		String lStartTime = mMyMeetingModelList.get(position).getStartTime();
		startEndTimeTv.setText(lStartTime);
		titleMeetingTv.setText(mMyMeetingModelList.get(position).getTitle());
		locationTv.setText(mMyMeetingModelList.get(position).getLocation());

		ArrayList<String> lUsersList = mMyMeetingModelList.get(position).getUser();
		String users = "";
		// For users ["a","b"] the loop builds "Participants: a, b"; only the first entry gets the
		// label.
		if(lUsersList != null && lUsersList.size() >0 ){
			for (int i = 0; i < lUsersList.size(); i++) {
				if(i == 0){
					users = users + "Participants: "+ lUsersList.get(i);
				}
				else{
					users = users + ", " + lUsersList.get(i);
				}
			}
		}

		// With no users the participants view keeps the text from the layout.
		if( users != null && users.length() >0)
			participantsTv.setText(users);

		//Add Contact as well
		ArrayList<Contact> mContactList = mMyMeetingModelList.get(position).getContactList();
		String mContactsStr = "";
		// Null contacts are skipped; for names "x" and "y" the result is "Contacts : x, y".
		if(mContactList != null ){  
			   for (int i = 0; i < mContactList.size(); i++) {
				   Contact mContact = mContactList.get(i);
				  	if(mContact != null){ 
				  			if(i == 0){
				  				mContactsStr = mContactsStr + "Contacts : " +  mContact.getName();
				  			}
					  		else{
					  			mContactsStr = mContactsStr + ", " + mContact.getName();
					  		}
				  	}
			   }  
		   }

		// With no contacts the contact view keeps the text from the layout.
		if( mContactsStr != null && mContactsStr.length() >0) 
			lContactsTV.setText(mContactsStr);
		return rowView;
	}
	
	/**
	 * Returns "" for null or empty input and null when the input does not match the pattern.
	 * Otherwise it parses "M/dd/yyyy hh:mm:ss" and prints "dd/MM/yyyy hh:mm:ss", so the day moves
	 * first and a one-digit month gains a leading zero.
	 */
	public String parseDateToddMMyyyy(String time) {

	    String str;
	    if(TextUtils.isEmpty(time)){
	    	str = "";
	    } else { 
	    	String inputPattern  = "M/dd/yyyy hh:mm:ss";
	    	String outputPattern = "dd/MM/yyyy hh:mm:ss"; 
	    	 SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
	    	 SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
	    	 
	    	    Date date = null;
	    	    str = null;
	    	    
	    	    	try {
	        		    date = inputFormat.parse(time);
	        		    str = outputFormat.format(date);
	    		} catch (ParseException e) {
	    		   e.printStackTrace();
	    		}
	    	}
		return str;
	}
	
}
