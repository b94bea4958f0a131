/*
 * Builds each row of an event's client list, showing the client name with its first letter as a
 * badge, the requested and pending counts, and the contact name. Tapping a row's client area opens
 * EventClientDetailFragment in the DashBoard container, passing the event id held in
 * Constants.sEventID together with the row's contact id and request-check value, and adds the
 * change to the back stack.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.EventClientListModel;

import java.util.ArrayList;

public class EventClientListAdapter extends ArrayAdapter<EventClientListModel> {
	private final Context context;
	private final ArrayList<EventClientListModel> mEventClientListModel;
    DashBoard mMainActivity;
	
	public EventClientListAdapter(Context context, ArrayList<EventClientListModel> lModelList) {
		super(context, -1, lModelList);
		this.context = context;
		this.mEventClientListModel = lModelList;
		// Throws ClassCastException unless the adapter is created from a DashBoard; the click
		// handler also casts getContext() to DashBoard.
		this.mMainActivity = (DashBoard) context;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on each call, so a null or empty value leaves the layout's
		// default text in that view.
		View rowView = inflater.inflate(R.layout.event_client_list_row, null, true);
		TextView lInitialsTV = (TextView) rowView.findViewById(R.id.alphabetImageTV);
		TextView lClientNameTV = (TextView) rowView.findViewById(R.id.ClientNameTV);
		TextView lPendingTV = (TextView) rowView.findViewById(R.id.pendingTV);
		TextView lRequestTV = (TextView) rowView.findViewById(R.id.RequestTV);
		TextView lContactNameTV = (TextView) rowView.findViewById(R.id.ContactNameTV);
		RelativeLayout lClientLayout = (RelativeLayout) rowView.findViewById(R.id.ClientLayout);
		
		String lClientName = mEventClientListModel.get(position).getClientName();
		String lRequested = mEventClientListModel.get(position).getReqCount();
		String lPending = mEventClientListModel.get(position).getPendingCount();
		String lContactName = mEventClientListModel.get(position).getContName();
		// Declared final so that the click listener below can capture this row's contact id and
		// request check.
		final String lContactID = mEventClientListModel.get(position).getContId();
		final String lRequestCheck = mEventClientListModel.get(position).getRequestCheck();
		
		if(lClientName!=null && lClientName.length()>0){
			lClientNameTV.setText(lClientName);
			lInitialsTV.setText(String.valueOf(lClientName.charAt(0)));
		}
		
		if(lRequested!=null && lRequested.length()>0){
			lRequestTV.setText(lRequested);
		}
		
		if(lPending!=null && lPending.length()>0){
			lPendingTV.setText(lPending);
		}
		
		if(lContactName!=null && lContactName.length()>0){
			lContactNameTV.setText(lContactName);
		}
		
		// Only taps on the client layout open the details; the rest of the row has no listener
		// here.
		lClientLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DashBoard mainActivity = (DashBoard)getContext();
	        	FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
	        	EventClientDetailFragment fragobj = new EventClientDetailFragment(); 
	        	
	        	//ContID, EventID
	        	Bundle args = new Bundle();
	        	// The event id is read from the shared Constants field when the row is tapped, not
	        	// when it is bound, so it reflects the value at tap time.
	        	args.putString("EventID", Constants.sEventID);
	        	args.putString("ContID", lContactID);
	        	args.putString("RequestCheck", lRequestCheck);
	        	fragobj.setArguments(args);
	        	
	        	// replace swaps out whatever fragment is in containerView, and
	        	// addToBackStack(null) lets Back return to this list.
	        	fragmentTransaction.replace(R.id.containerView, fragobj);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
				
			}
		});
		
		return rowView;
	}
}
