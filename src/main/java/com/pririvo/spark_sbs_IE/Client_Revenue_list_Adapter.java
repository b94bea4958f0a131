/*
 * Binds a list of revenue models to rows. Each row shows the time span, gross brokerage and net
 * brokerage.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.ClientRevenueModel;

import java.util.ArrayList;

public class Client_Revenue_list_Adapter extends ArrayAdapter<ClientRevenueModel> {
    private final Context context;
    private final ArrayList<ClientRevenueModel> mClientRevenueList;

    public Client_Revenue_list_Adapter(Context context, ArrayList<ClientRevenueModel> lModelList) {

        // The resource id is -1 because getView inflates client_revenue_row itself instead of
        // relying on a default layout.
        super(context, -1, lModelList);
        this.context = context;
        this.mClientRevenueList = lModelList;
    }

    /**
     * The count comes from the same list that is passed to the superclass.
     */
    public int getCount() {
        return mClientRevenueList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call and convertView is never reused. The true flag has
        // no effect because the root is null.
        final View rowView = inflater.inflate(R.layout.client_revenue_row, null, true);
        TextView lTimeSpan = (TextView) rowView.findViewById(R.id.type);
        TextView lGross = (TextView) rowView.findViewById(R.id.gross);
        TextView lNetBrokage = (TextView) rowView.findViewById(R.id.net);

        // Each text is set only when the value is non-empty, so an empty NetBrokerage leaves the
        // row's layout text in place. The percentage, target, actual and inactive values are not
        // displayed.
        if (mClientRevenueList.get(position).getTimeSpan() != null && mClientRevenueList.get(position).getTimeSpan().length() > 0) {
            lTimeSpan.setText(mClientRevenueList.get(position).getTimeSpan());
        }

        if (mClientRevenueList.get(position).getGrossBrokerage() != null && mClientRevenueList.get(position).getGrossBrokerage().length() > 0) {
            lGross.setText(mClientRevenueList.get(position).getGrossBrokerage());
        }

        if (mClientRevenueList.get(position).getNetBrokerage() != null && mClientRevenueList.get(position).getNetBrokerage().length() > 0) {
            lNetBrokage.setText(mClientRevenueList.get(position).getNetBrokerage());
        }

        return rowView;

    }
}
