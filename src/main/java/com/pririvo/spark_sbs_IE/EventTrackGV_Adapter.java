/*
 * ArrayAdapter that binds EventTrack items into grid rows with a name, a date and a toggle button.
 * The button starts as "Request" when the item's request status is "pending" (any case) and
 * "Cancel" otherwise. Tapping flips the label and colour and writes the matching selection flag
 * into the static AddRequestEventFragment.mEventTrackList at the same position, so that list must
 * hold the items in the adapter's order. The constructor requires a DashBoard context.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.EventTrack;
import com.pririvo.spark_sbs_IE.modelClasses.RegisterDataModel;

import java.util.ArrayList;

public class EventTrackGV_Adapter extends ArrayAdapter<EventTrack> {

    private final Context context;
    private final ArrayList<EventTrack> mEventTrackModel;
    DashBoard mMainActivity;
    RegisterDataModel mRegisterDataModel;

    public EventTrackGV_Adapter(Context context,ArrayList<EventTrack> lModelList, RegisterDataModel lRegisterDataModel) {
        // Resource id -1 is passed because getView inflates its own row layout and never uses the
        // default.
        super(context, -1, lModelList);
        this.context = context;
        this.mEventTrackModel=lModelList;
        mMainActivity=(DashBoard)context;
        this.mRegisterDataModel = lRegisterDataModel;
    }

    /*
     * @see android.widget.ArrayAdapter#notifyDataSetChanged()
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /*
     * @see android.widget.ArrayAdapter#getCount()
     */
    @Override
    public int getCount() {
        // Counts the list given to the constructor, which is the same list handed to the
        // superclass.
        return mEventTrackModel.size();
    }

    /*
     * @see android.widget.ArrayAdapter#getItem(int)
     */
    @Override
    public EventTrack getItem(int position) {
        return mEventTrackModel.get(position);
    }

    /*
     * @see android.widget.ArrayAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row and its ViewHolder to avoid repeated inflation and lookups.
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.maintrack_grid_row, null, true);

            holder.lTrackNameTV = (TextView) row.findViewById(R.id.mainTrackNameTV);
            holder.lTrackDateTV = (TextView) row.findViewById(R.id.mainTrackChooseDateTV);
            holder.lTrackBtn = (Button) row.findViewById(R.id.trackrequestBtn);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        if (mEventTrackModel != null) {
            final EventTrack lEventModel = mEventTrackModel.get(position);
            if (lEventModel != null) {
                String lTrackName = lEventModel.getmTrackName();
                String lTrackDate = lEventModel.getmTrackDate();
                lEventModel.getmTrackId();
                final String lTrackStatus = lEventModel.getmRequestStatus();

                // Rows with an empty status skip all binding, including name and date, so a
                // recycled row keeps the text and listener it showed before.
                if (!TextUtils.isEmpty(lTrackStatus)) {

                    if (!TextUtils.isEmpty(lTrackStatus)) {

                        // The comparison ignores case, so "Pending" and "PENDING" both give
                        // "Request"; any other non-empty status gives "Cancel".
                        if (lTrackStatus.toLowerCase().equalsIgnoreCase("pending")) {
                            holder.lTrackBtn.setText("Request");
                            holder.lTrackBtn.setBackgroundColor(context.getResources().getColor(R.color.headerColor));
                        } else {
                            holder.lTrackBtn.setText("Cancel");
                            holder.lTrackBtn.setBackgroundColor(context.getResources().getColor(R.color.buttonColor));
                        }

                        // Captured for the listener; each bind replaces the listener, so a
                        // recycled row acts on its current position.
                        final ViewHolder finalHolder = holder;

                        holder.lTrackBtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    if (finalHolder.lTrackBtn != null) {

                                        // Toggles on the button's current text rather than the
                                        // model status, so repeated taps alternate between the two
                                        // states.
                                        if (finalHolder.lTrackBtn.getText().toString().toLowerCase().equalsIgnoreCase("Request")) {
                                            finalHolder.lTrackBtn.setText("Cancel");
                                            finalHolder.lTrackBtn.setBackgroundColor(context.getResources().getColor(R.color.buttonColor));

                                            if (AddRequestEventFragment.mEventTrackList != null) {
                                                // An index past the end of the shared list throws,
                                                // and the exception is swallowed after the label has
                                                // already changed.
                                                AddRequestEventFragment.mEventTrackList.get(position).setMisSelected(true);
                                            }
                                        } else {
                                            finalHolder.lTrackBtn.setText("Request");
                                            finalHolder.lTrackBtn.setBackgroundColor(context.getResources().getColor(R.color.headerColor));

                                            if (AddRequestEventFragment.mEventTrackList != null) {
                                                AddRequestEventFragment.mEventTrackList.get(position).setMisSelected(false);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }

                    if (!TextUtils.isEmpty(lTrackName)) {
                        holder.lTrackNameTV.setText(lTrackName);
                    }
                    if (!TextUtils.isEmpty(lTrackDate)) {
                        holder.lTrackDateTV.setText(lTrackDate);
                    }
                }
            }
        }

        return row;
    }

    /**
     * Caches the row's three views in the row tag so getView does not repeat findViewById on
     * recycled rows.
     */
    private static class ViewHolder {
        protected TextView lTrackNameTV, lTrackDateTV;
        protected Button lTrackBtn;
    }

}
