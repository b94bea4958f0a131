/*
 * Renders each ActivityWallModel as a row holding a bold HTML activity sentence, an entry date and
 * optional remarks. Rows are read by position from the list passed to the constructor, and getView
 * inflates a fresh row layout on every call instead of reusing convertView.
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

import com.pririvo.spark_sbs_IE.modelClasses.ActivityWallModel;

import java.util.ArrayList;
import java.util.Date;

public class ActivityWall_Fragment_Adapter extends ArrayAdapter<ActivityWallModel> {

    private final Context context;
    private final ArrayList<ActivityWallModel> mActivityWallModelList;
    Date mDate;

    public ActivityWall_Fragment_Adapter(Context context, ArrayList<ActivityWallModel> lModelList) {
        // The resource ID is -1 because getView builds every row itself and never uses
        // ArrayAdapter's default view.
        super(context, -1, lModelList);
        this.context = context;
        this.mActivityWallModelList = lModelList;
    } // Method ends for the constructor

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.activity_wall_row, null, true);

        TextView lActivity = (TextView) rowView.findViewById(R.id.activity);
        TextView lActivityDate = (TextView) rowView.findViewById(R.id.dateActivity);
        TextView lRemarks = (TextView) rowView.findViewById(R.id.remarks);
        String lActivityMsg;
        String lDate = mActivityWallModelList.get(position).getEntryDate();

        // The company is appended in parentheses only when it is non-empty and not the text "null"
        // in any case. User "A", type "call", contact "B" and company "X" give "<b>A</b> had a
        // call with <b>B </b>(X)". Otherwise the sentence ends in " Contacts".
        if (mActivityWallModelList.get(position) != null &&
                mActivityWallModelList.get(position).getCompany() != null &&
                mActivityWallModelList.get(position).getCompany().length() > 0 &&
                !mActivityWallModelList.get(position).getCompany().equalsIgnoreCase("null")) {

            lActivityMsg = "<b>" + mActivityWallModelList.get(position).getUserName() + "</b> had a " +
                    mActivityWallModelList.get(position).getActivityDisplayType() + " with <b>" +
                    mActivityWallModelList.get(position).getContactName() + " </b>(" +
                    mActivityWallModelList.get(position).getCompany() + ")";
        } else {
            lActivityMsg = "<b>" + mActivityWallModelList.get(position).getUserName() + "</b> had a " +
                    mActivityWallModelList.get(position).getActivityDisplayType() + " with <b>" +
                    mActivityWallModelList.get(position).getContactName() + " Contacts </b>";
        }
        lActivity.setText(Html.fromHtml(lActivityMsg));

        // A midnight time is dropped, so "<date> 12:00 AM" shows as "<date>". Only the form with a
        // leading space is removed.
        if (!TextUtils.isEmpty(lDate) && lDate.contains("12:00 AM")) {
            lDate = lDate.replace(" 12:00 AM", "");
            lActivityDate.setText(lDate);
        } else {
            lActivityDate.setText(lDate);
        }

        // Remarks are set only when non-empty; otherwise the layout's own text stays.
        if (mActivityWallModelList.get(position).getRemarks() != null && mActivityWallModelList.get(position).getRemarks().length() > 0) {
            lRemarks.setText(mActivityWallModelList.get(position).getRemarks());
        }

        return rowView;
    } // Method ends for the getView(i, view, viewgroup)
}
