/*
 * Binds a list of RecentServices records to rows of the activity_wall_row layout. Each row shows
 * an HTML sentence with the user and contact names in bold, the activity date, and the remarks as
 * HTML when they are present; the row image is hidden.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.RecentServices;

import java.util.ArrayList;
import java.util.Date;

public class RecentServices_Adapter extends ArrayAdapter<RecentServices> {
	
	Date mDate;
	private final ArrayList<RecentServices> mRecentServicesList;
	private final Context context;	
	
	public RecentServices_Adapter(Context context,
			ArrayList<RecentServices> lModelList) {
		// -1 is passed as the resource id because getView inflates its own layout instead of using
		// ArrayAdapter's default view.
		super(context, -1, lModelList);
		this.context = context;
		mRecentServicesList = lModelList;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, and convertView is ignored.
		View rowView = inflater.inflate(R.layout.activity_wall_row, null, true);
		TextView lActivity = (TextView) rowView
				.findViewById(R.id.activity);
		TextView lActivityDate = (TextView) rowView
				.findViewById(R.id.dateActivity);
		TextView lRemarks = (TextView) rowView
				.findViewById(R.id.remarks);	
		
		ImageView mImageView = (ImageView) rowView.findViewById(R.id.rowImg);
		mImageView.setVisibility(View.GONE);
		
		String strActivity = "<b>"+mRecentServicesList.get(position).getUserName() + "</b> had a "
				+ mRecentServicesList.get(position).getActivityName()
				+ " with <b>" + mRecentServicesList.get(position).getContactName() + " </b>";
		
	        lActivity.setText(Html.fromHtml(strActivity));
	      
		
		lActivityDate.setText(mRecentServicesList.get(position).getActivityDate());
		// Remarks are set only when non-empty, so a null or empty value leaves the text view as
		// the layout defines it.
		if(mRecentServicesList.get(position).getRemarks() != null && mRecentServicesList.get(position).getRemarks().length() >0){
			lRemarks.setText(Html.fromHtml(mRecentServicesList.get(position).getRemarks()));
		}
		
		return rowView;
	}
}
