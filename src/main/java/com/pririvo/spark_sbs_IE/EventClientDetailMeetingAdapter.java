/*
 * Builds each row of a list of a client's meetings from EventClientDetailMeetingModel items. A row
 * gets a colored bar and a date-and-time line by meeting type, a one-to-one or group icon by slot
 * type, and the corporate name with its first letter as a badge. For scheduled meetings, getView
 * swaps the date's day and month and drops the seconds from the slot start and end times before
 * joining them. The constructor casts the context to DashBoard, so the adapter must be created
 * from that activity.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.EventClientDetailMeetingModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EventClientDetailMeetingAdapter extends ArrayAdapter<EventClientDetailMeetingModel> {
	private final Context context;
	private final ArrayList<EventClientDetailMeetingModel> mEventClientDetailMeetingModel;
    DashBoard mMainActivity;
	
	public EventClientDetailMeetingAdapter(Context context, ArrayList<EventClientDetailMeetingModel> lModelList) {
		// Passing -1 as the layout does no harm here, because getView inflates its own row layout.
		super(context, -1, lModelList);
		this.context = context;
		this.mEventClientDetailMeetingModel = lModelList;
		// Throws ClassCastException unless the context is a DashBoard.
		this.mMainActivity = (DashBoard) context;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is not reused, so any view left
		// unset keeps the layout's defaults.
		View rowView = inflater.inflate(R.layout.event_client_detail_meeting_row, null, true);
		TextView lDateTimeTV = (TextView) rowView.findViewById(R.id.DateTimeTV);
		TextView lCorporateNameTV = (TextView) rowView.findViewById(R.id.CorporateNameTV);
		ImageView lSingleMeetingIV = (ImageView) rowView.findViewById(R.id.SingleMeetingIV);
		ImageView lMultiMeetingIV = (ImageView) rowView.findViewById(R.id.MultiMeetingIV);
		View lViewColor = rowView.findViewById(R.id.ViewColor);
		TextView lAlphabetImg = (TextView) rowView.findViewById(R.id.alphabetImg);
		TextView lRepTV = (TextView) rowView.findViewById(R.id.RepresentativesTV);
		
		String lDate = mEventClientDetailMeetingModel.get(position).getDate();
		String lSlotEnd = mEventClientDetailMeetingModel.get(position).getSlotEnd();
		String lSlotStart = mEventClientDetailMeetingModel.get(position).getSlotStart();
		String lSlotType = mEventClientDetailMeetingModel.get(position).getSlotType();
		String lSlotStartChange = "";
		String lSlotEndChange = "";
		String lCorporateName = mEventClientDetailMeetingModel.get(position).getCorpName();
		String lMeetingType = mEventClientDetailMeetingModel.get(position).getMeetingType();
		String lRepresenative = mEventClientDetailMeetingModel.get(position).getRepresentatives();
		
		// A null or empty representatives value hides the line so that it takes no space.
		if(!TextUtils.isEmpty(lRepresenative)){
			lRepTV.setText(lRepresenative);
			lRepTV.setVisibility(View.VISIBLE);
		}else{
			lRepTV.setVisibility(View.GONE);
		}
		
		// Meeting types other than Scheduled and Unscheduled (matched ignoring case) leave the bar
		// color and date text as the layout defines them.
		if(lMeetingType!=null && lMeetingType.length()>0){
			if(lMeetingType.equalsIgnoreCase("Scheduled")){

				lViewColor.setBackgroundColor(Color.parseColor("#7ED321"));
				
				//Convert the date from M/d/yyyy to d/M/yyyy
				if(lDate!=null && lDate.length()>0){
					// Only the first space-separated token is checked for a slash, but parse reads
					// from the start of the whole string and ignores any trailing time; e.g.
					// "3/7/2016 12:00:00 AM" parses as 7 March 2016 and is shown as "7/3/2016".
					String[] dateFormat = lDate.split(" ");
					if(dateFormat[0].contains("/")){
						SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy");
						Date testDate = null;
						try {
							testDate = sdf.parse(lDate);
						} catch (Exception e) {

						}
						SimpleDateFormat formatter = new SimpleDateFormat("d/M/yyyy");
						String newFormat = formatter.format(testDate);
						lDate = newFormat;
					}
				}

				if(lSlotStart!=null && lSlotStart.length()>0){
					// Expects at least three space-separated tokens: date, time and AM/PM marker;
					// e.g. "1/1/1900 9:30:00 AM" gives time parts 9, 30 and 00 and becomes "9:30
					// AM".
					String[] SlotStartParts = lSlotStart.split(" ");
					String TimeAMPM = "";
					if(SlotStartParts!=null && SlotStartParts.length > 0){
						if(SlotStartParts[1]!=null){
							String[] SlotAMPMParts = SlotStartParts[1]
									.split(":");

							if(SlotAMPMParts != null){
								TimeAMPM = SlotAMPMParts[0] + ":" + SlotAMPMParts[1];
							}
						}
						
						lSlotStartChange = TimeAMPM + " " + SlotStartParts[2];						
					}
				}
				if(lSlotEnd!=null && lSlotEnd.length()>0){
					// Same reduction as for the slot start, e.g. "1/1/1900 10:00:00 AM" becomes
					// "10:00 AM".
					String[] SlotEndParts = lSlotEnd.split(" ");
					String TimeAMPM = "";
					if(SlotEndParts!=null && SlotEndParts.length > 0){
						if(SlotEndParts[1]!=null){
							String[] SlotAMPMParts = SlotEndParts[1]
									.split(":");

							if(SlotAMPMParts != null){
								TimeAMPM = SlotAMPMParts[0] + ":" + SlotAMPMParts[1];
							}
						}
						
						lSlotEndChange = TimeAMPM + " " + SlotEndParts[2];						
					}
				}				
				// The line is only written when the date and both times are present, giving e.g.
				// "7/3/2016 ( 9:30 AM - 10:00 AM ) "; otherwise the layout's text stays.
				if(lDate!=null && lDate.length()>0 && lSlotStartChange!=null && lSlotStartChange.length()>0 && lSlotEndChange!=null && lSlotEndChange.length()>0){
					lDateTimeTV.setText(lDate + " ( "+lSlotStartChange+" - "+lSlotEndChange+" ) ");
				}
			}else if(lMeetingType.equalsIgnoreCase("Unscheduled")){

				// Unscheduled meetings skip all date and slot parsing and show a yellow bar with
				// "Pending!".
				lViewColor.setBackgroundColor(Color.parseColor("#ffff00"));
				lDateTimeTV.setText("Pending!");
			}
		}
		
		
		if(lSlotType!=null && lSlotType.length()>0){
			// OneToOne is matched exactly, ignoring case, while any slot type containing "Group"
			// (case-sensitive) shows the multi-meeting icon; other values leave both icons as in
			// the layout.
			if(lSlotType.equalsIgnoreCase("OneToOne")){
				lSingleMeetingIV.setVisibility(View.VISIBLE);
				lMultiMeetingIV.setVisibility(View.GONE);
			}else if(lSlotType.contains("Group")){
				lSingleMeetingIV.setVisibility(View.GONE);
				lMultiMeetingIV.setVisibility(View.VISIBLE);
			}
		}
		
		if (lCorporateName != null && lCorporateName.length() > 0)
		{
			lCorporateNameTV.setText(lCorporateName);
			// The badge shows the first character of the corporate name as stored, without
			// changing its case.
			lAlphabetImg.setText(String.valueOf(lCorporateName.charAt(0)));
		}
		
		return rowView;
	}
}
