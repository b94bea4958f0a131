/*
 * Renders research items as my_research_row views showing name, shared-with count and read-by
 * count. A progress bar uses the shared count as its maximum and the read count as its progress.
 * Both counts arrive as strings and are parsed with Integer.valueOf.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.Research_Count;

import java.util.ArrayList;

public class My_Research_Adapter extends ArrayAdapter<Research_Count>{  

	Context context;
	DashBoard mMainActivity;
	ArrayList<Research_Count> mResearchListModelList;
	String mResearchName;
	int mContactListID;
	String mListTypeContacts;
	EditText editTextSMS;
	String mMessage;
	
	
	public My_Research_Adapter(Context context,ArrayList<Research_Count> lmodelList) {
		// The -1 resource id is never used for inflation, because getView inflates my_research_row
		// itself.
		super(context, -1, lmodelList);
		this.context = context;
		mResearchListModelList = lmodelList;
		mMainActivity = (DashBoard)context;
	}
	
	@Override
	public int getCount() {
	    return mResearchListModelList.size();
	}

	@Override
	public Research_Count getItem(int position) {

		return mResearchListModelList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context 
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
		// Each call inflates a new row; convertView is not reused.
		final View rowView = inflater.inflate(R.layout.my_research_row, null,
				true);
		TextView lName = (TextView) rowView.findViewById(R.id.ResearchName);
		ProgressBar lProgress = (ProgressBar) rowView.findViewById(R.id.researchProgressBar);
		TextView lSharedWithCount = (TextView) rowView.findViewById(R.id.sharedCount);
		TextView lReadbyCount = (TextView) rowView.findViewById(R.id.readCount);
		
		lName.setText(mResearchListModelList.get(position).getName());
		// The counts are Strings, so setText shows them as text rather than treating them as
		// resource ids.
		lSharedWithCount.setText(mResearchListModelList.get(position).getSharedWith());
		lReadbyCount.setText(mResearchListModelList.get(position).getReadby());
		
		// For sharedWith "10" and readby "4" the bar shows 4 of 10; a non-numeric or null count
		// throws NumberFormatException.
		lProgress.setMax(Integer.valueOf(mResearchListModelList.get(position).getSharedWith()));
		lProgress.setProgress(Integer.valueOf(mResearchListModelList.get(position).getReadby()));
		
		return rowView;

	}
	
	
}
