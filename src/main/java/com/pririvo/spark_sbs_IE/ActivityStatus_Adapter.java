/*
 * Builds one list row per ActivityStatus_Model, inflating a fresh row on every call. The row has
 * an HTML sentence with the user and contact in bold, the activity date with a midnight time
 * dropped, and HTML remarks that are hidden when empty.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.ActivityStatus_Model;

import java.util.ArrayList;
import java.util.Date;

public class ActivityStatus_Adapter extends
		ArrayAdapter<ActivityStatus_Model> {

	private final Context context;
	private final ArrayList<ActivityStatus_Model> mActivityStatus_ModelList;
	Date mDate;

	public ActivityStatus_Adapter(Context context, ArrayList<ActivityStatus_Model> lModelList) {
		// The resource id is -1 because getView inflates its own layout and never uses the base
		// class's row view.
		super(context, -1, lModelList);
		this.context = context;
		mActivityStatus_ModelList=lModelList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.activity_wall_row, null,
				true);

		
		TextView lActivity = (TextView) rowView
				.findViewById(R.id.activity);
		TextView lActivityDate = (TextView) rowView
				.findViewById(R.id.dateActivity);
		TextView lRemarks = (TextView) rowView
				.findViewById(R.id.remarks);
		
		String lDate = mActivityStatus_ModelList.get(position)
				.getDATE();
		
		// For user "Ann", activity "Call" and contact "Bob", the line reads Ann had a Call with
		// Bob, with both names in bold.
		lActivity.setText(Html.fromHtml("<b>" + mActivityStatus_ModelList.get(position).getUserName()
						+ "</b> had a "
						+ mActivityStatus_ModelList.get(position).getActivityName()
						+ " with <b>"
						+ mActivityStatus_ModelList.get(position).getContactName()
						+ " </b>"));
		
		if (!TextUtils.isEmpty(lDate)) {
			// Only the text " 12:00 AM" with its leading space is removed, so a date such as
			// "03/04 12:00 AM" shows as "03/04". A value that is exactly "12:00 AM" has no leading
			// space and stays unchanged, and any other time is shown in full.
			if (lDate.contains("12:00 AM")) {
				lDate = lDate.replace(" 12:00 AM", "");
				lActivityDate.setText(lDate);
			} else {
				lActivityDate.setText(lDate);
			}
		} else {
			lActivityDate.setText(lDate);
		}
		
		// Remarks are rendered as HTML, while null or empty remarks remove the TextView from the
		// row layout.
		if(mActivityStatus_ModelList.get(position).getREMARKS()!=null && mActivityStatus_ModelList.get(position).getREMARKS().length()>0){
			lRemarks.setText(Html.fromHtml(mActivityStatus_ModelList.get(position).getREMARKS()));
		}else{
			lRemarks.setVisibility(View.GONE);
		}

		return rowView;
	}
}
