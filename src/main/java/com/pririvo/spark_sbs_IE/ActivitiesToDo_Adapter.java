/*
 * Renders each activities-to-do entry as a row with the contact's initial, name, activity name
 * with pending count, company and source. Tapping a row opens ContactDetails_Fragment for that
 * contact. The context passed in must be a DashBoard, because it is cast in the constructor and
 * used for the fragment transaction.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.ActivitiesToDo_Fragment_Model;

import java.util.ArrayList;

/*****************************
 * 
 * class to handle all the adapter functionalities of the Listview
 * 
 ***************************/
public class ActivitiesToDo_Adapter extends ArrayAdapter<ActivitiesToDo_Fragment_Model>{
	private final Context context;
	private final ArrayList<ActivitiesToDo_Fragment_Model> mContactListModelList;
	DashBoard mMainActivity;


	public ActivitiesToDo_Adapter(Context context, ArrayList<ActivitiesToDo_Fragment_Model> lmodelList) {
		super(context, R.layout.activitiestodo_row, lmodelList);
		this.context = context;
		this.mContactListModelList = lmodelList;
		// The cast throws ClassCastException for any context that is not a DashBoard.
		this.mMainActivity = (DashBoard) context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new row instead of reusing convertView.
		View rowView = inflater.inflate(R.layout.activitiestodo_row, null, true);
		ImageView lLeftImage = (ImageView) rowView.findViewById(R.id.alphabetImage);

		TextView textviewRowtop = (TextView) rowView.findViewById(R.id.contactname);
		TextView textviewRowright = (TextView) rowView.findViewById(R.id.activityType);
		TextView textviewCompany = (TextView) rowView.findViewById(R.id.companyname);
		TextView textviewSource = (TextView) rowView.findViewById(R.id.sourcename);

		String lListName = mContactListModelList.get(position).getContactName();	
		// show the contact name and its initial
		if(lListName != null && lListName.length() > 0)
		{
			textviewRowtop.setText(lListName);
			// Draws the name's first character on a fixed purple colour built from 0x80, 0x57,
			// 0x81.
			CharacterDrawable drawable = new CharacterDrawable(lListName.charAt(0), Color.rgb(0x80, 0x57, 0x81));
			lLeftImage.setImageDrawable(drawable);
			lLeftImage.setBackgroundResource(R.drawable.tags_rounded_corners);
		}
		
		// An activity "Call" with pending count 2, for example, shows "Call(2)".
		textviewRowright.setText(mContactListModelList.get(position).getActivityname()+"("+mContactListModelList.get(position).getPendingCount()+")");
		textviewCompany.setText(mContactListModelList.get(position).getCompanyName());
		textviewSource.setText(mContactListModelList.get(position).getSource());

		final LinearLayout topMainLayout = (LinearLayout) rowView.findViewById(R.id.topMainLayout);

		topMainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				DashBoard mainActivity = (DashBoard) getContext();
				FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
				Bundle bundle = new Bundle();
				// ContactDetails_Fragment receives the contact ID under Constants.sContactsID and
				// the name under "ContactName"; position is final so the listener reads this row's
				// entry.
				bundle.putString(Constants.sContactsID, mContactListModelList.get(position).getContactID());
				bundle.putString("ContactName", mContactListModelList.get(position).getContactName());
				ContactDetails_Fragment fragobj = new ContactDetails_Fragment();
				fragobj.setArguments(bundle);
				fragmentTransaction.replace(R.id.containerView, fragobj);
				// Adding the transaction to the back stack lets Back return to this list.
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});	

		return rowView;
	}

	@Override
	public long getItemId(int position) {
		// Item ids are the row positions, so they change whenever the list is reordered.
		return position;
	}

}
