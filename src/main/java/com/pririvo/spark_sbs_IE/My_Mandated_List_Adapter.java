/*
 * Lists My_Mandated_List_Model contacts with name, company, designation and a letter avatar, and
 * opens a contact's details when its row is tapped. getView inflates a fresh row per call, fills
 * only the fields that are non-empty, and wires a click that swaps ContactDetails_Fragment into
 * the DashBoard container with the contact's ID and name as arguments.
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

import com.pririvo.spark_sbs_IE.modelClasses.My_Mandated_List_Model;

import java.util.ArrayList;

public class My_Mandated_List_Adapter extends ArrayAdapter<My_Mandated_List_Model> {
	private final Context								context;
	private final ArrayList<My_Mandated_List_Model>	mMyMandatedContactsModelList;

	public My_Mandated_List_Adapter(
			Context paramContext, ArrayList<My_Mandated_List_Model> lmodelList){
		// The layout id given to the superclass matches the one getView inflates by hand.
		super(paramContext, R.layout.my_mandated_list_row, lmodelList);
		this.context = paramContext;
		this.mMyMandatedContactsModelList = lmodelList;
	}

	public View getView(final int position, View convertView, ViewGroup paramViewGroup){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View myView = inflater.inflate(R.layout.my_mandated_list_row, null, true);

		TextView textviewRow = (TextView) myView.findViewById(R.id.contactname);
		TextView companynameTv = (TextView) myView.findViewById(R.id.companyname);
		LinearLayout topMainLayout = (LinearLayout) myView.findViewById(R.id.topMainLayout);

		// Company and designation are set only when non-empty; otherwise the freshly inflated row
		// keeps the text its layout defines.
		if(mMyMandatedContactsModelList.get(position).getCompany() != null
				&& mMyMandatedContactsModelList.get(position).getCompany().length() > 0){
			companynameTv.setText(mMyMandatedContactsModelList.get(position).getCompany());
		}

		TextView typeTv = (TextView) myView.findViewById(R.id.Contactstype);
		if(mMyMandatedContactsModelList.get(position).getDesignation() != null
				&& mMyMandatedContactsModelList.get(position).getDesignation().length() > 0){
			typeTv.setText(mMyMandatedContactsModelList.get(position).getDesignation());
		}

		ImageView lLeftImage = (ImageView) myView.findViewById(R.id.alphabetImage);

		String lListName = mMyMandatedContactsModelList.get(position).getContactName();

		// A null or empty name skips both the name text and the avatar, so the image keeps
		// whatever the layout provides.
		if(lListName != null && lListName.length() > 0){
			textviewRow.setText(lListName);

			// Letter avatar from the first character of the contact name
			CharacterDrawable drawable = new CharacterDrawable(lListName.charAt(0), 0xff805781);
			lLeftImage.setImageDrawable(drawable);

			lLeftImage.setBackgroundResource(R.drawable.tags_rounded_corners);
		}

		topMainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v){

				// getContext() returns the Context passed to the constructor, which must be a
				// DashBoard for this cast to succeed.
				DashBoard lMainActivity = (DashBoard) getContext();
				FragmentTransaction fragmentTransaction = lMainActivity.getSupportFragmentManager()
						.beginTransaction();
				Bundle bundle = new Bundle();
				// The bundle carries the tapped row's contact ID and name, read from the list at
				// click time through the captured position.
				bundle.putString(Constants.sContactsID,
						mMyMandatedContactsModelList.get(position).getContactID());

				bundle.putString("ContactName",
						mMyMandatedContactsModelList.get(position).getContactName());

				ContactDetails_Fragment fragobj = new ContactDetails_Fragment();
				fragobj.setArguments(bundle);

				fragmentTransaction.replace(R.id.containerView, fragobj);
				// Putting the replace on the back stack lets Back pop the details fragment and
				// restore the list.
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});

		return myView;
	}

}
