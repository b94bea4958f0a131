/*
 * Fills a list with Research_DrillDownModel entries, showing contact name, company and read-on
 * text beside a letter avatar built from the name's first character. getView inflates a new row on
 * every call instead of reusing convertView, so no state carries over between rows.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.Research_DrillDownModel;

import java.util.ArrayList;

public class MyResearch_DrillDownAdapter extends BaseAdapter{

	Context												context;
	ArrayList<Research_DrillDownModel>	mResearchListModelList;
	EditText											editTextSMS;
	String												mMessage;
	DashBoard											mMainActivity;
	String												mListTypeContacts, mResearchName;
	int													mContactListID;

	public MyResearch_DrillDownAdapter(Context paramContext,
			ArrayList<Research_DrillDownModel> lmodelList){
		this.context = paramContext;
		mResearchListModelList = lmodelList;
		// Requires the Context to be a DashBoard, since the cast throws otherwise.
		mMainActivity = (DashBoard) context;

	}

	public int getCount(){
		return this.mResearchListModelList.size();
	}

	@Override
	public Research_DrillDownModel getItem(int position){
		return mResearchListModelList.get(position);
	}

	@Override
	public long getItemId(int arg0){
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup paramViewGroup){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh inflate per call means earlier bindings never leak into this row, at the cost of
		// an inflate and four lookups for every view shown.
		View rowView = inflater.inflate(R.layout.my_research_drilldown_row, null, true);

		TextView lContactName = (TextView) rowView.findViewById(R.id.contactName);
		TextView lCompanyName = (TextView) rowView.findViewById(R.id.companyName);
		TextView lReadOn = (TextView) rowView.findViewById(R.id.ReadOn);
		ImageView lalphabetImage = (ImageView) rowView.findViewById(R.id.alphabetImage);

		String lName = mResearchListModelList.get(position).getContactName();
		String lCompany = mResearchListModelList.get(position).getCompanyName();
		// The model values go to setText with no empty check; TextView shows a null as empty text.
		String lReadOnStr = mResearchListModelList.get(position).getReadOn();
		lContactName.setText(lName);
		lCompanyName.setText(lCompany);
		lReadOn.setText(lReadOnStr);

		// Letter avatar from the first character of the contact name
		CharacterDrawable drawable = new CharacterDrawable(lName.charAt(0), 0xff805781);
		lalphabetImage.setImageDrawable(drawable);

		// The background resource is drawn beneath the letter drawable set just above.
		lalphabetImage.setBackgroundResource(R.drawable.tags_rounded_corners);

		return rowView;
	}
}
