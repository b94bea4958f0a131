/*
 * Shows one row per sales drill-down contact, with a letter avatar, the contact name, the date of
 * last contact and the company, and makes each row open that contact's details. getView builds
 * each row, and the row's click listener swaps a ContactDetails_Fragment, given the contact's id,
 * into the hosting DashBoard's container.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.Sales_DrillDown_Model;

import java.util.ArrayList;

public class Sales_DrillDown_Adapter extends ArrayAdapter<Sales_DrillDown_Model> {
	private final Context context;
	private final ArrayList<Sales_DrillDown_Model> mSalesDrillDownModelList;

	DashBoard mMainActivity;

	/**
	 * The context must be a DashBoard, because the cast throws ClassCastException otherwise. The
	 * same list is handed to ArrayAdapter, so adding or removing items through the adapter changes
	 * the list that getView reads.
	 */
	public Sales_DrillDown_Adapter(Context context,
			ArrayList<Sales_DrillDown_Model> lmodelList) {
		super(context, R.layout.sales_drill_down_row, lmodelList);
		this.context = context;
		mSalesDrillDownModelList = lmodelList;
		mMainActivity = (DashBoard) context;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on each call and convertView is not reused, so nothing from an
		// earlier row carries over.
		View rowView = inflater.inflate(R.layout.sales_drill_down_row, null,
				true);
		ImageView AlphaImageIv = (ImageView) rowView.findViewById(R.id.alphabetImage);
		TextView textviewContactName = (TextView) rowView
				.findViewById(R.id.contactname);
		TextView textviewDateLastContact = (TextView) rowView
				.findViewById(R.id.dateLastContact);
		TextView textviewCompany= (TextView) rowView
				.findViewById(R.id.companyname);
		LinearLayout mainLayout = (LinearLayout) rowView
				.findViewById(R.id.topMainLayout);


		String lListName = mSalesDrillDownModelList.get(position).getContactName();
		// A null or empty name leaves both the name text and the avatar at their layout defaults.
		// For a name such as "Kim", the avatar shows 'K'.
		if (lListName != null && lListName.length() > 0) {

			textviewContactName.setText(lListName);

			CharacterDrawable drawable = new CharacterDrawable(
					lListName.charAt(0), 0xff805781);

			AlphaImageIv.setImageDrawable(drawable);

			AlphaImageIv.setBackgroundResource(R.drawable.tags_rounded_corners);
		}
		// The prefix is always added, so a null last-contact value is shown as "Last Contact:
		// null".
		textviewDateLastContact.setText("Last Contact: "+mSalesDrillDownModelList.get(position).getLastContact());
		textviewCompany.setText(mSalesDrillDownModelList.get(position).getCompanyName());
		mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DashBoard mainActivity = (DashBoard) context;
				FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager()
						.beginTransaction();
				ContactDetails_Fragment fragobjwall = new ContactDetails_Fragment();
				Bundle largs = new Bundle();
				// The contact is looked up by the captured position when the row is clicked, not
				// when the row was built.
				largs.putString(Constants.sContactsID,mSalesDrillDownModelList.get(position).getContactID());
				fragobjwall.setArguments(largs);
				fragmentTransaction.replace(R.id.containerView, fragobjwall);
				// Adding the transaction to the back stack lets the Back button return from the
				// details screen to this list.
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});
		return rowView;
	}


	@Override
	public long getItemId(int position) {
		// The id is just the row index, so it does not stay with an item when the list changes.
		return position;
	}//End of getItemId()


}
