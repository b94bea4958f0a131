/*
 * Fills one list row per meeting: a coloured bar and date/time line chosen by meeting type, a
 * one-to-one or group icon, client and contact text rendered as HTML, and a one-letter badge.
 * getView reads every field from the list handed to the constructor and builds a new row on each
 * call. The constructor casts its context to DashBoard, so the adapter must be created from that
 * activity. Slot-type rendering runs twice, inside the Scheduled branch and again afterwards for
 * every row, so the later block's text is what the row finally shows.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.EventCorporateDetailMeetingModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EventCorporateDetailMeetingAdapter extends ArrayAdapter<EventCorporateDetailMeetingModel>
{
	private final Context context;
	DashBoard mMainActivity;
	private final ArrayList<EventCorporateDetailMeetingModel> mEventCorporateDetailMeetingModel;

	public EventCorporateDetailMeetingAdapter(Context context,ArrayList<EventCorporateDetailMeetingModel> lModelList)
	{
		// The -1 resource id is never used to build rows, because getView is overridden and
		// inflates its own layout.
		super(context, -1, lModelList);		
		
		this.context = context;
		this.mEventCorporateDetailMeetingModel = lModelList;
		// Throws ClassCastException if the adapter is created with any context other than
		// DashBoard.
		mMainActivity=(DashBoard) context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // convertView is ignored, so every call inflates a fresh row instead of recycling a
	    // scrolled-off one.
	    final  View rowView = inflater.inflate(R.layout.event_corporate_detail_meeting_row, null, true);
	    
	    TextView lDateTimeTV = (TextView)rowView.findViewById(R.id.DateTimeTV);
	    TextView lClientNameTV = (TextView)rowView.findViewById(R.id.ClientNameTV);
	    ImageView lSingleMeetingIV = (ImageView)rowView.findViewById(R.id.SingleMeetingIV);
	    ImageView lMultiMeetingIV = (ImageView)rowView.findViewById(R.id.MultiMeetingIV);
	    View lViewColor = rowView.findViewById(R.id.ViewColor);
	    TextView lAlphabetImg=(TextView)rowView.findViewById(R.id.alphabetImg);
	    
	    String lDate = mEventCorporateDetailMeetingModel.get(position).getDate();
	    String lSlotEnd = mEventCorporateDetailMeetingModel.get(position).getSlotEnd();
	    String lSlotStart = mEventCorporateDetailMeetingModel.get(position).getSlotStart();
	    String lSlotType = mEventCorporateDetailMeetingModel.get(position).getSlotType();
	    String lMeetingType =  mEventCorporateDetailMeetingModel.get(position).getMeetingType();
	    String lMeetingRep =  mEventCorporateDetailMeetingModel.get(position).getMeetingRep();
	    String lSlotStartChange = "";
	    String lSlotEndChange = "";
	    
	    // Only "Scheduled" and "Unscheduled" (in any letter case) set the colour bar; any other
	    // value leaves the layout defaults for the bar and date line.
	    if(lMeetingType != null && lMeetingType.length() > 0)
	    {
	    	if(lMeetingType.equalsIgnoreCase("Scheduled"))
		    {
	    		lViewColor.setBackgroundColor(Color.parseColor("#7ED321"));
	    		
	    		// Rewrites a yyyy-MM-dd date as d/M/yyyy, dropping leading zeros from day and
	    		// month, so a month of 03 becomes 3.
	    		if(lDate != null && lDate.length() > 0 && lDate.contains("-"))
	    		{
		    	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		    	    Date testDate = null;
		    	    try {
		    	      testDate = sdf.parse(lDate);
		    	    }
		    	    catch (Exception ex) {
		    	     
		    	    }
		    	    SimpleDateFormat formatter = new SimpleDateFormat("d/M/yyyy");
		    	    String newFormat = formatter.format(testDate);
		    	    lDate = newFormat;
	    		}
	    		
	    		// Expects at least three space-separated tokens and ignores the first. The second
	    		// token keeps only hours and minutes, and the third is appended, so "x 09:30:00
	    		// AM" becomes "09:30 AM".
	    		if(lSlotStart != null && lSlotStart.length() > 0)
				{
				    String[] SlotStartParts 	= 	lSlotStart.split(" ");
				    String TimeAMPM = "";
				    if(SlotStartParts != null && SlotStartParts.length > 0)
				    {
				    	if(SlotStartParts[1] != null)
				    	{
				    		String[] SlotAMPMParts 	= 	SlotStartParts[1].split(":");
					    	if(SlotAMPMParts != null)
					    		TimeAMPM = SlotAMPMParts[0]+":"+SlotAMPMParts[1];
				    	}
				    	
				    	lSlotStartChange = TimeAMPM +" "+SlotStartParts[2];
				    }
				}
				
				// Same reduction as for the start slot, applied to the end slot.
				if(lSlotEnd != null && lSlotEnd.length() > 0)
				{
				    String[] SlotEndParts 	= 	lSlotEnd.split(" ");
				    String TimeAMPM = "";
				    if(SlotEndParts != null && SlotEndParts.length > 0)
				    {
				    	if(SlotEndParts[1] != null)
				    	{
				    		String[] SlotAMPMParts 	= 	SlotEndParts[1].split(":");
					    	if(SlotAMPMParts != null)
					    		TimeAMPM = SlotAMPMParts[0]+":"+SlotAMPMParts[1];
				    	}
				    	
				    	lSlotEndChange = TimeAMPM +" "+SlotEndParts[2];
				    }
				}
				
				// The date line is written only when the date and both shortened times are
				// non-empty. A representative name, when present, goes on a second line through
				// the <br> tag.
				if(lDate != null && lDate.length() > 0 && lSlotStartChange != null && lSlotStartChange.length() > 0 && lSlotEndChange != null && lSlotEndChange.length() > 0)
				{
					if(lMeetingRep != null && lMeetingRep.length() > 0)
					{
						lMeetingRep = "<br>Representative - "+lMeetingRep;
						lDateTimeTV.setText(Html.fromHtml("<b>"+lDate+" ( "+lSlotStartChange+" - "+lSlotEndChange+" )</b>"+lMeetingRep));
					}
					else
						lDateTimeTV.setText(Html.fromHtml("<b>"+lDate+" ( "+lSlotStartChange+" - "+lSlotEndChange+" ) "));
				}
				
				// Within a scheduled meeting, the slot type picks the icon and the client text.
				// This output is later overwritten by the block that runs for every row.
				if(lSlotType != null && lSlotType.length() > 0)
			    {
			    	if(lSlotType.equalsIgnoreCase("OneToOne"))
			    	{
			    		lSingleMeetingIV.setVisibility(View.VISIBLE);
			    		lMultiMeetingIV.setVisibility(View.GONE);
			    		
			    		String lClientName =  mEventCorporateDetailMeetingModel.get(position).getClientName();
			    	    String lContactName =  mEventCorporateDetailMeetingModel.get(position).getContName();
			    	    if(lClientName != null && lClientName.length() > 0 && lContactName != null && lContactName.length() > 0)
			    	    	lClientNameTV.setText(Html.fromHtml("<B>"+lContactName+"</B>"+" - "+lClientName));
			    	}
			    	else if(lSlotType.equalsIgnoreCase("GroupMeeting") || lSlotType.equalsIgnoreCase("Group"))
			    	{
			    		lSingleMeetingIV.setVisibility(View.GONE);
			    		lMultiMeetingIV.setVisibility(View.VISIBLE);
			    		
			    		ArrayList<String> lClientContName = new ArrayList<String>();
			    		String lClientContStr = "";

						// Each contact entry is joined with newlines. The markers are then
						// converted: newline becomes <br>, @ opens bold, # closes bold and ~
						// becomes a bullet entity.
						lClientContName = mEventCorporateDetailMeetingModel.get(position).getClientContactName();
				    	for(int k=0; k<lClientContName.size(); k++)
				    	{
				    		lClientContStr = lClientContStr + lClientContName.get(k) + "\n";
				    	}
				    	
				    	if(lClientContStr != null && lClientContStr.length() > 0)
				    	{
				    		lClientContStr = lClientContStr.trim();
				    		lClientContStr = lClientContStr.replace("\n", "<br>");
				    		lClientContStr = lClientContStr.replace("@", "<B>");
				    		lClientContStr = lClientContStr.replace("#", "</B>");
				    		lClientContStr = lClientContStr.replace("~", "&#8226;");
				    		lClientNameTV.setText(Html.fromHtml(lClientContStr));
				    	}
			    	}
			    }
		    }
		    else if(lMeetingType.equalsIgnoreCase("Unscheduled"))
		    {
		    	// Unscheduled meetings get a yellow bar and a "Pending!" label with no times.
		    	lViewColor.setBackgroundColor(Color.parseColor("#ffff00"));
		    	lDateTimeTV.setText(Html.fromHtml("<b>Pending!</b>"));
		    }
	    }
	    
	    // Runs for every row, whatever the meeting type, so unscheduled meetings also get their
	    // icon, client text and badge.
	    if(lSlotType != null && lSlotType.length() > 0)
	    {
	    			    	if(lSlotType.equalsIgnoreCase("OneToOne"))
			    				    		{
			    	    lSingleMeetingIV.setVisibility(View.VISIBLE);
			    	    lMultiMeetingIV.setVisibility(View.GONE);
			    	    
			    	    String lClientName =  mEventCorporateDetailMeetingModel.get(position).getClientName();
			    	    String lContactName =  mEventCorporateDetailMeetingModel.get(position).getContName();
			    	    if(lClientName != null && lClientName.length() > 0 && lContactName != null && lContactName.length() > 0)
			    	    {
			    	    // The badge shows the first character of the contact name, and only when
			    	    // both the contact and client names are non-empty.
			    	    lAlphabetImg.setText(""+String.valueOf(lContactName.charAt(0)));
			    	    lClientNameTV.setText(Html.fromHtml("<B>"+lContactName+"</B>"+" - "+lClientName));
			    	    }
			    	    }
			    else if(lSlotType.equalsIgnoreCase("GroupMeeting") || lSlotType.equalsIgnoreCase("Group"))
			    	{
			    	    lSingleMeetingIV.setVisibility(View.GONE);
			    	    lMultiMeetingIV.setVisibility(View.VISIBLE);
			    	    
			    	    ArrayList<String> lClientContName = new ArrayList<String>();
			    		String lClientContStr = "";
		
						lClientContName = mEventCorporateDetailMeetingModel.get(position).getClientContactName();
				    	for(int k=0; k<lClientContName.size(); k++)
				    	{
				    		lClientContStr = lClientContStr + lClientContName.get(k) + "\n";
				    	}
				    	// The badge is taken from index 3 of the joined string before markers are
				    	// converted, so any marker characters at its start count toward that
				    	// index. A string of three or fewer characters leaves the badge unset.
				    	if(lClientContStr.length() > 3)
				    		lAlphabetImg.setText(String.valueOf(lClientContStr.charAt(3)));
		
				    	if(lClientContStr != null && lClientContStr.length() > 0)
				    	{
				    		lClientContStr = lClientContStr.trim();
				    		lClientContStr = lClientContStr.replace("\n", "<br>");
				    		lClientContStr = lClientContStr.replace("@", "<B>");
				    		lClientContStr = lClientContStr.replace("#", "</B>");
				    		// Here "~" is deleted rather than turned into a bullet. Because this
				    		// setText runs after the Scheduled branch, the group text left in the
				    		// row has no bullets.
				    		lClientContStr = lClientContStr.replace("~", "");
				    		lClientNameTV.setText(Html.fromHtml(lClientContStr));
				    	}
			    	}
	    }
	    
	    return rowView;
	}
	
}
