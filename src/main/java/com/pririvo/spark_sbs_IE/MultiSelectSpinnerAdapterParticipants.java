/*
 * Renders Users_LogActivity_Participants_Model items as CheckedTextView rows in a multi-select
 * list. Each tap toggles setmIsSelected on the model in the caller's list and updates the mark and
 * text color at once, and each bind repaints the row from ismIsSelected so recycled views match
 * their data. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.pririvo.spark_sbs_IE.modelClasses.Users_LogActivity_Participants_Model;

import java.util.ArrayList;

public class MultiSelectSpinnerAdapterParticipants extends ArrayAdapter<Users_LogActivity_Participants_Model> {
	private Context									context;
	DashBoard										mMainActivity;
	ArrayList<Users_LogActivity_Participants_Model>	mLog_Activity_Model_List;
	

	public MultiSelectSpinnerAdapterParticipants(
			Context ctx, int txtViewResourceId, ArrayList<Users_LogActivity_Participants_Model> objects){
		super(ctx, -1, objects);
		context = ctx;
		mLog_Activity_Model_List = objects;
		// A Context that is not a DashBoard makes this cast throw ClassCastException.
		mMainActivity = (DashBoard) ctx;

	}

	@Override
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount(){
		// Reads the size from the list stored here, the same object the superclass holds, so items
		// added to it show up after notifyDataSetChanged.
		return mLog_Activity_Model_List.size();
	}

	@Override
	public Users_LogActivity_Participants_Model getItem(int position){
		return mLog_Activity_Model_List.get(position);
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup lParent){
		final ViewHolder holder;

		// Only a null convertView triggers inflation; the new row stores its holder so later
		// reuses skip the lookup.
		if(convertView == null){
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.multi_select_spinner_row, lParent, false);
			holder.lCheckedTextView = (CheckedTextView) convertView.findViewById(R.id.rowId);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.lCheckedTextView.setTag(mLog_Activity_Model_List.get(position));

		// Set anew each bind since the listener captures position; the toggle treats the widget's
		// checked flag as the current state and writes the opposite to both model and widget.
		holder.lCheckedTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				if(holder.lCheckedTextView.isChecked()){
					mLog_Activity_Model_List.get(position).setmIsSelected(false);
					holder.lCheckedTextView.setTextColor(Color.parseColor("#1B3663"));
					holder.lCheckedTextView.setCheckMarkDrawable(R.drawable.unchecked);
					holder.lCheckedTextView.setChecked(false);
				}else{
					mLog_Activity_Model_List.get(position).setmIsSelected(true);
					holder.lCheckedTextView.setTextColor(Color.parseColor("#EFA731"));
					holder.lCheckedTextView.setCheckMarkDrawable(R.drawable.checked);
					holder.lCheckedTextView.setChecked(true);

				}

			}
		});
		// A null or empty title clears whatever text the row already showed.
		if(mLog_Activity_Model_List.get(position).getTitle() != null
				&& mLog_Activity_Model_List.get(position).getTitle().length() > 0){
			holder.lCheckedTextView.setText(mLog_Activity_Model_List.get(position).getTitle());
		}else{
			holder.lCheckedTextView.setText("");
		}

		// Comes last so it overrides stale state on reused views: an item with ismIsSelected true
		// always gets the checked drawable, selected color and checked flag, whatever the view
		// showed before.
		if(mLog_Activity_Model_List.get(position).ismIsSelected()){
			holder.lCheckedTextView.setTextColor(Color.parseColor("#EFA731"));
			holder.lCheckedTextView.setCheckMarkDrawable(R.drawable.checked);
			holder.lCheckedTextView.setChecked(true);
		}else{
			holder.lCheckedTextView.setTextColor(Color.parseColor("#1B3663"));
			holder.lCheckedTextView.setCheckMarkDrawable(R.drawable.unchecked);
			holder.lCheckedTextView.setChecked(false);
		}
		return convertView;

	}

	private static class ViewHolder{
		protected CheckedTextView	lCheckedTextView;
	}

}
