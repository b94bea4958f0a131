/*
 * Turns the inactive-client models into list rows. Each row shows the client type with a letter
 * badge, the last date, and the client name. Items are identified by their position.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.Inactive_Client_DrillDown_Model;

import java.util.ArrayList;

public class Inactive_Client_DrillDown_Adapter extends ArrayAdapter<Inactive_Client_DrillDown_Model> {
    private final Context context;
    /**
     * This is the same list instance that the superclass uses as its backing data.
     */
    private final ArrayList<Inactive_Client_DrillDown_Model> mInactiveClientDrillDownModelList;
    DashBoard mMainActivity;

    public Inactive_Client_DrillDown_Adapter(Context context, ArrayList<Inactive_Client_DrillDown_Model> lmodelList) {
        super(context, R.layout.inactive_client_drill_down_row, lmodelList);
        this.context = context;
        this.mInactiveClientDrillDownModelList = lmodelList;
        // The context must be a DashBoard or this cast throws.
        mMainActivity = (DashBoard) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not read, so each call inflates and populates a fresh row.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.sales_drill_down_row, null, true);
        ImageView AlphaImageIv = (ImageView) rowView.findViewById(R.id.alphabetImage);
        TextView textviewContactName = (TextView) rowView.findViewById(R.id.contactname);
        TextView textviewDateLastContact = (TextView) rowView.findViewById(R.id.dateLastContact);
        TextView textviewCompany = (TextView) rowView.findViewById(R.id.companyname);
        LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.topMainLayout);

        // The client type fills the name view, and its first character is drawn on the badge in a
        // fixed colour.
        String lListName = mInactiveClientDrillDownModelList.get(position).getClientType();
        // A null or empty type leaves the name view and badge at their layout defaults.
        if (lListName != null && lListName.length() > 0) {
            textviewContactName.setText(lListName);
            CharacterDrawable drawable = new CharacterDrawable(lListName.charAt(0), 0xFF805781);
            AlphaImageIv.setImageDrawable(drawable);
            AlphaImageIv.setBackgroundResource(R.drawable.tags_rounded_corners);
        }

        // Models built with optString hold "" for a missing date, which shows as "Last Date: ".
        textviewDateLastContact.setText("Last Date: " + mInactiveClientDrillDownModelList.get(position).getLastDate());
        textviewCompany.setText(mInactiveClientDrillDownModelList.get(position).getClientName());
        return rowView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
