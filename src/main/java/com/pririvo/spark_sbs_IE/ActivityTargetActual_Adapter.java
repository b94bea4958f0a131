/*
 * Builds one target-versus-actual row per ActivityTargetActual_Model by inflating a fresh layout
 * on every call. It writes each non-empty value into its TextView and sets that view's visibility
 * explicitly. A null or empty value leaves the view with the layout's own text and visibility.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.ActivityTargetActual_Model;

import java.util.ArrayList;
import java.util.Date;

public class ActivityTargetActual_Adapter extends
		ArrayAdapter<ActivityTargetActual_Model> {

	private final Context context;
	private final ArrayList<ActivityTargetActual_Model> mActivityTargetActual_ModelList;
	Date mDate;

	public ActivityTargetActual_Adapter(Context context, ArrayList<ActivityTargetActual_Model> lModelList) {
		// -1 is passed because getView inflates activity_target_actual_row itself.
		super(context, -1, lModelList);
		this.context = context;
		mActivityTargetActual_ModelList=lModelList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root, the attach flag has no effect and the inflated row itself is returned.
		View rowView = inflater.inflate(R.layout.activity_target_actual_row, null,
				true);

		TextView lClientNameTV = (TextView) rowView
				.findViewById(R.id.ClientNameTV1);
		TextView lClientTypeTV = (TextView) rowView
				.findViewById(R.id.ClientTypeTV);
		TextView lAchievementTV = (TextView) rowView
				.findViewById(R.id.AchievementTV1);
		TextView lActualTV = (TextView) rowView
				.findViewById(R.id.ActualTV1);
		TextView lTargetTV = (TextView) rowView
				.findViewById(R.id.TargetTV1);
		TextView lTargetTotalTV = (TextView) rowView
				.findViewById(R.id.TargetTotalTV);

		String lClientNameStr = mActivityTargetActual_ModelList.get(position)
				.getClientName();

		String lClientTypeStr = mActivityTargetActual_ModelList.get(position)
				.getClientType();
		
		String lAchievementStr = mActivityTargetActual_ModelList.get(position).getAchievement();
		
		String lActualStr = mActivityTargetActual_ModelList.get(position).getActual();
		
		String lTargetStr = mActivityTargetActual_ModelList.get(position).getTarget();
		
		String lTargetTotalStr= mActivityTargetActual_ModelList.get(position).getTargetTotal();
		
		// This check and the ones after it treat null and "" alike, so the matching view keeps
		// whatever the layout defines.
		if(lClientNameStr!=null && lClientNameStr.length()>0){
			lClientNameTV.setText(lClientNameStr);
			lClientNameTV.setVisibility(View.VISIBLE);
		}
		
		if(lTargetStr!=null && lTargetStr.length()>0){
			lTargetTV.setText(lTargetStr);
			lTargetTV.setVisibility(View.VISIBLE);
		}
		// The achievement value is shown with a percent sign appended, so "85" displays as "85%".
		if(lAchievementStr!=null && lAchievementStr.length()>0){
			lAchievementTV.setText(lAchievementStr+"%");
			lAchievementTV.setVisibility(View.VISIBLE);
		}
		if(lActualStr!=null && lActualStr.length()>0){
			lActualTV.setText(lActualStr);
			lActualTV.setVisibility(View.VISIBLE);
		}
		if(lTargetTotalStr!=null && lTargetTotalStr.length()>0){
			lTargetTotalTV.setText(lTargetTotalStr);
			lTargetTotalTV.setVisibility(View.GONE);
		}

		return rowView;
	}
}
