/*
 * Builds the rows of a filter list; each row has a label, a left icon and a right check icon. The
 * selection lives in the shared string Search_Filter_Fragment.sFilterType. A row is drawn ticked
 * when that string contains its label, and tapping the row toggles the tick while appending or
 * removing ",label" in the string.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Search_Filter_Adapter extends ArrayAdapter<String>{

	private final Activity context;
	private final String[] filter;
	private final Integer[] filterimages;
	private final Integer[] filtercheck;

	public Search_Filter_Adapter(Activity context, String[] filter,Integer[] filterimages, Integer[] filtercheck) {
		super(context, -1, filter);
		this.context = context;
		this.filter = filter;
		this.filterimages = filterimages;
		this.filtercheck = filtercheck;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Each call inflates a fresh row, so a row's tick is rebuilt from sFilterType every time
		// it is drawn.
		View rowView = context.getLayoutInflater().inflate(R.layout.search_filter_fragment_row, null, true);
		final TextView lFilterType = (TextView) rowView.findViewById(R.id.filterType);
		ImageView lleftIcon = (ImageView) rowView.findViewById(R.id.leftIconImage);
		final ImageView lRightIcon = (ImageView) rowView.findViewById(R.id.rightIconImage);
		// The tag records which right icon is showing, and the click handler reads it to decide
		// which way to toggle.
		lRightIcon.setTag(R.drawable.blankfilter);
		RelativeLayout lRowLayout = (RelativeLayout) rowView.findViewById(R.id.searchFilterRowLayout);
		
		lFilterType.setText(filter[position]);
		lleftIcon.setImageResource(filterimages[position]);
		lRightIcon.setImageResource(filtercheck[position]);
		
		// Any substring match of the label inside sFilterType counts as selected.
		if(Search_Filter_Fragment.sFilterType != null && Search_Filter_Fragment.sFilterType.contains(lFilterType.getText().toString())){
			lRightIcon.setImageResource(R.drawable.tickgreen1);
			lRightIcon.setTag(R.drawable.tickgreen1);
		}
		
		lRowLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(lRightIcon.getTag().toString().equalsIgnoreCase(String.valueOf(R.drawable.blankfilter))){
					lRightIcon.setImageResource(R.drawable.tickgreen1);
					lRightIcon.setTag(R.drawable.tickgreen1);
					// Example: with sFilterType "Name", tapping an unticked "City" row gives
					// "Name,City"; tapping it again removes ",City" and gives back "Name".
					Search_Filter_Fragment.sFilterType =Search_Filter_Fragment.sFilterType+","+filter[position];
				}else{
					lRightIcon.setImageResource(R.drawable.blankfilter);
					Search_Filter_Fragment.sFilterType =Search_Filter_Fragment.sFilterType.replace(","+filter[position], "");
					lRightIcon.setTag(R.drawable.blankfilter);
				}
			}
		});
		

		return rowView;
	}
}
