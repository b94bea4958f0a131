/*
 * Builds one list row per corporate in an event, showing its name, requested and pending counts,
 * and a status label with a matching coloured indicator. Tapping the row swaps containerView for
 * an EventCorporateDetailFragment that receives EventID, CorpID and CorpName, and puts the swap on
 * the back stack. The constructor casts its context to DashBoard, and the click handler casts
 * getContext() to DashBoard again to reach the fragment manager.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.EventCorporateListModel;

import java.util.ArrayList;

public class EventCorporateListAdapter extends ArrayAdapter<EventCorporateListModel>
{
	private final Context context;
	DashBoard mMainActivity;
	private final ArrayList<EventCorporateListModel> mEventCorporateListModel;

	public EventCorporateListAdapter(Context context,ArrayList<EventCorporateListModel> lModelList)
	{
		super(context, -1, lModelList);		
		
		this.context = context;
		this.mEventCorporateListModel = lModelList;
		// Throws ClassCastException unless the context is DashBoard.
		mMainActivity=(DashBoard) context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // A new row is inflated on every call; convertView is not reused.
	    final  View rowView = inflater.inflate(R.layout.event_corporate_list_row, null, true);
	    
	    TextView lCorporateNameTV = (TextView)rowView.findViewById(R.id.CorporateNameTV);
	    TextView lStatusTV = (TextView)rowView.findViewById(R.id.statusTV);	    
	    TextView lRequestTV = (TextView)rowView.findViewById(R.id.RequestTV);
	    TextView lPendingTV = (TextView)rowView.findViewById(R.id.pendingTV);
	    RelativeLayout lCorporateLayout = (RelativeLayout)rowView.findViewById(R.id.CorporateLayout);
	    ImageView indicatorIV=(ImageView)rowView.findViewById(R.id.statusIV);
	    
	    // The name and ID are final so the click listener created below can capture them.
	    final String lCorporateName = mEventCorporateListModel.get(position).getCorpName();
	    final String lCorporateID = mEventCorporateListModel.get(position).getCorpID();
	    String lRequested = mEventCorporateListModel.get(position).getReqCount();
	    String lPending = mEventCorporateListModel.get(position).getPendingCount();
	    String lStatus = mEventCorporateListModel.get(position).getStatus();
	    final String lEventId=mEventCorporateListModel.get(position).getEventId();
	    
	    // Null or empty values leave the layout's default text in place instead of clearing it.
	    if(lCorporateName != null && lCorporateName.length() > 0 )
	    	lCorporateNameTV.setText(lCorporateName);
	    
	    if(lRequested !=null && lRequested.length()>0 )
	    	lRequestTV.setText(lRequested);
	    
	    if(lPending !=null && lPending.length()>0 )
		    lPendingTV.setText(lPending);
	    
	    if(lStatus != null && lStatus.length() > 0)
	    {
	    	
	    	// Only the four listed statuses (matched in any letter case) restyle the label and
	    	// indicator; any other value keeps the layout's defaults.
	    	if(lStatus.equalsIgnoreCase("Confirm"))
	    	{
	    		lStatusTV.setBackgroundResource(R.drawable.confirmed_border);
	    		lStatusTV.setText("Confirm");
				indicatorIV.setBackgroundResource(R.drawable.green);
				
			}
	    	else if(lStatus.equalsIgnoreCase("Tentative"))
	    	{
	    		lStatusTV.setBackgroundResource(R.drawable.tentative_border);
	    		lStatusTV.setText("Tentative");
				indicatorIV.setBackgroundResource(R.drawable.purple);

			}
	    	else if(lStatus.equalsIgnoreCase("Invited"))
	    	{
	    		lStatusTV.setBackgroundResource(R.drawable.invited_border);
	    		lStatusTV.setText("Invited");
				indicatorIV.setBackgroundResource(R.drawable.orange);
	    	}
	    	else if(lStatus.equalsIgnoreCase("Cancelled"))
	    	{
	    		lStatusTV.setBackgroundResource(R.drawable.cancelled_border);
	    		lStatusTV.setText("Cancelled");
				indicatorIV.setBackgroundResource(R.drawable.red);

	    	}
	    }
	    
	    lCorporateLayout.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v)
			{
				 DashBoard mainActivity = (DashBoard) getContext();                                                                                            
				 
				    FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
				    
				    EventCorporateDetailFragment fragobj=new EventCorporateDetailFragment();
				    
				    Bundle args = new Bundle();
				    // The detail fragment reads these three keys from its arguments.
				    args.putString("EventID", lEventId);
				    args.putString("CorpID", lCorporateID);
				    args.putString("CorpName", lCorporateName);				    
				    fragobj.setArguments(args);
				    
				    fragmentTransaction.replace(R.id.containerView,fragobj);
				    // Adding to the back stack lets the Back button return to this list.
				    fragmentTransaction.addToBackStack(null);
				    fragmentTransaction.commit();
			}
	    	
	    });

	    
	    
	    return rowView;
	}
	
}
