/*
 * Builds one list row per event, showing its name, a d/M/yyyy period, venue and type, plus a date
 * block with the start month and a day range coloured by event type. It also works out whether the
 * event's end date has passed. Tapping the row swaps containerView for an EventDetailFragment with
 * EventID and a RequestCheck flag. RequestCheck is "true" when the end date is today or later,
 * "false" when it has passed, and "" when the end date is missing or contains no "-".
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.EventListingModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EventListingAdapter extends ArrayAdapter<EventListingModel>
{
	private final Context context;
	DashBoard mMainActivity;
	private final ArrayList<EventListingModel> mEventListingModel;

	public EventListingAdapter(Context context,ArrayList<EventListingModel> lModelList)
	{
		super(context, -1, lModelList);		
		
		this.context = context;
		this.mEventListingModel = lModelList;
		// Throws ClassCastException unless the context is DashBoard.
		mMainActivity=(DashBoard) context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // A new row is inflated on every call; convertView is not reused.
	    final  View rowView = inflater.inflate(R.layout.event_listing_row, null, true);
	    
	    SmartBrokerApplication smartBrokerApplication = ((SmartBrokerApplication) mMainActivity.getApplication());
	    LinearLayout lEventListRowLayout = (LinearLayout)rowView.findViewById(R.id.EventListRowLayout);
	    TextView lEventNameTV = (TextView)rowView.findViewById(R.id.EventNameTV);
	    TextView lEventPeriodTV = (TextView)rowView.findViewById(R.id.EventPeriodTV);	    
	    TextView lEventVenueTV = (TextView)rowView.findViewById(R.id.EventVenueTV);
	    TextView lEventTypeTV = (TextView)rowView.findViewById(R.id.EventTypeTV);
	    TextView lMonthTV = (TextView)rowView.findViewById(R.id.MonthTV);
	    TextView lDateTV = (TextView)rowView.findViewById(R.id.DateTV);
	    
	    final String lEventID =  mEventListingModel.get(position).getEventID();
	    String lEventName =  mEventListingModel.get(position).getEventName();
	    String lEventStart = mEventListingModel.get(position).getStartDate();
	    String lEventEnd = mEventListingModel.get(position).getEndDate();
	    String lEventVenue =  mEventListingModel.get(position).getEventVenue();
	    String lEventType = mEventListingModel.get(position).getEventType();
	    
	   String lStartTime = "";
	   String lEndTime = "";
	   String lStartMonth = "";
	   String lRequestCheck = ""; 
	   
	    if(lEventName != null && lEventName.length() > 0)
		{
		    lEventNameTV.setText(lEventName);
		}
	    
	    if(lEventEnd != null && lEventEnd.length() > 0)
		{
	    	// Keeps only the text before the first space, which is the date part of a date-time
	    	// string.
	    	lEndTime = lEventEnd.split(" ")[0];
	    	
	    	if(lEndTime.contains("-"))
	    	{
	    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		    	Date strDate = null;
				try {
					strDate = sdf.parse(lEndTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				// Today is cut to midnight by formatting and reparsing with the date-only pattern.
				// An event ending today therefore compares equal rather than earlier, and gets
				// "true".
				Date today = new Date();
			    Date todayWithZeroTime = today;
			    try {
			      todayWithZeroTime = sdf.parse(sdf.format(today));
			    } catch (Exception e) {
			    }
			    // after() is strict, so only end dates before today give "false".
			    if(todayWithZeroTime.after(strDate))
			    {
			    	lRequestCheck ="false";
			    }
			    else
			    {
			    	lRequestCheck = "true";
			    }
	    	}
	    	
		}
	    
	    if(lEventStart != null && lEventStart.length() > 0)
		{
		    lStartTime = lEventStart.split(" ")[0];
		    
		    if(lStartTime.contains("-"))
		    {
			    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			    Date testDate = null;
			    try {
			      testDate = sdf.parse(lStartTime);
			    }
			    catch (Exception ex) {
			     
			    }
			    SimpleDateFormat formatter = new SimpleDateFormat("d/M/yyyy");
			    // The MMM pattern yields the month abbreviation in the default locale, such as
			    // "Mar"; the month label reads it from the middle slash-separated part.
			    SimpleDateFormat formatterMon = new SimpleDateFormat("d/MMM/yyyy");
			    String newFormat = formatter.format(testDate);
			    lStartTime = newFormat;
			    lStartMonth = formatterMon.format(testDate);
		    }
		}
	    
	    // lEndTime is rebuilt from the raw end string here. The earlier block only read it for the
	    // comparison and left it in yyyy-MM-dd form.
	    if(lEventEnd != null && lEventEnd.length() > 0)
		{
		    lEndTime = lEventEnd.split(" ")[0];
		    if(lEndTime.contains("-"))
		    {
			    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			    Date testDate = null;
			    try {
			      testDate = sdf.parse(lEndTime);
			    }
			    catch (Exception ex) {
			     
			    }
			    SimpleDateFormat formatter = new SimpleDateFormat("d/M/yyyy");
			    
			    String newFormat = formatter.format(testDate);
			    lEndTime = newFormat;
		    }
		}
	    
	    if(lStartTime != null && lStartTime.length() > 0 && lEndTime != null && lEndTime.length() > 0)
		{
	    	lEventPeriodTV.setText(lStartTime+" - "+lEndTime);
		}
	    
	    if(lEventVenue != null && lEventVenue.length() > 0)
		{
	    	lEventVenueTV.setText(lEventVenue);
		}
	    
	    // A literal "null" string is kept off the type label. It still reaches the colour choice
	    // below, where it falls through to the default colours.
	    if(lEventType != null && lEventType.length() > 0 && !lEventType.equalsIgnoreCase("null"))
		{
	    	lEventTypeTV.setText(lEventType);
		}
	    
	    if(lStartMonth != null && lStartMonth.length() > 0)
		{
	    	String[] parts = lStartMonth.split("/");
	    	if(parts[1] != null && parts[1].length() > 0)
			{
	    		parts[1] = parts[1].trim();
	    		lMonthTV.setText(parts[1]);
			} 
		}
	    
	    if(lStartTime != null && lStartTime.length() > 0 && lEndTime != null && lEndTime.length() > 0)
		{
	    	// Shows only the day numbers of the start and end dates, so "5/3/…" and "7/3/…" give
	    	// "5-7", even when the two dates fall in different months.
	    	String[] lStartParts = lStartTime.split("/");
	    	String[] lEndParts = lEndTime.split("/");
	    	
	    	if(lStartParts[0] != null && lStartParts[0].length() > 0 && lEndParts[0] != null && lEndParts[0].length() > 0)
			{
	    		lStartParts[0] = lStartParts[0].trim();
	    		lEndParts[0] = lEndParts[0].trim();
	    		lDateTV.setText(lStartParts[0]+"-"+lEndParts[0]);
			} 
		}
	    
	    if(lEventType != null && lEventType.length() > 0)
		{
    		// Three named types have their own colour pair, and every other non-empty type gets
    		// the fifth pair.
    		if(lEventType.toLowerCase().trim().equalsIgnoreCase("conference"))
			{
    			lMonthTV.setBackgroundResource(R.drawable.index_two_up_border);
    			lDateTV.setBackgroundResource(R.drawable.index_two_down_border);
			}
    		else if(lEventType.toLowerCase().trim().equalsIgnoreCase("corporate roadshow"))
    		{
    			lMonthTV.setBackgroundResource(R.drawable.index_three_up_border);
    			lDateTV.setBackgroundResource(R.drawable.index_three_down_border);
    		}
    		else if(lEventType.toLowerCase().trim().equalsIgnoreCase("analyst roadshow"))
    		{
    			lMonthTV.setBackgroundResource(R.drawable.index_four_up_border);
    			lDateTV.setBackgroundResource(R.drawable.index_four_down_border);
    		}
    		else
    		{
    			lMonthTV.setBackgroundResource(R.drawable.index_five_up_border);
    			lDateTV.setBackgroundResource(R.drawable.index_five_down_border);
    		}
		}
	    
	    // The flag is copied into a final variable so the click listener can capture it.
	    final String lBundleCheck = lRequestCheck;
	    // Rows whose event ID is null get no click listener and cannot open the detail screen.
	    if(lEventID != null)
	    {
		    lEventListRowLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{
					DashBoard mainActivity = (DashBoard) getContext();                                                                                            
					 
					FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
				    EventDetailFragment fragobj=new EventDetailFragment();
				    							    
				    Bundle args = new Bundle();
				    args.putString("EventID", lEventID);
				    args.putString("RequestCheck", lBundleCheck);
				    
				    fragobj.setArguments(args);
				    fragmentTransaction.replace(R.id.containerView,fragobj);
				    fragmentTransaction.addToBackStack(null);
				    fragmentTransaction.commit();

				}
			});
	    }
		
	    return rowView;
	}
}
