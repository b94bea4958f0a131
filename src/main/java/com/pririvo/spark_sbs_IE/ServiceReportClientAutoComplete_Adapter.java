/*
 * Supplies client suggestions to an autocomplete field, showing each client's name in a row. The
 * custom filter matches typed text as a case-insensitive substring of client names, searching a
 * snapshot taken at construction. publishResults swaps the adapter's contents for the matches.
 * convertResultToString puts the chosen client's name into the field.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.ServiceReportClientAutoCompleteModel;

import java.util.ArrayList;

public class ServiceReportClientAutoComplete_Adapter extends ArrayAdapter<ServiceReportClientAutoCompleteModel> {
    Context context;
    /**
     * Passed to the super constructor only; getView inflates its own fixed row layout.
     */
    int resource, textViewResourceId;
    ArrayList<ServiceReportClientAutoCompleteModel> items, tempItems, suggestions;

    public ServiceReportClientAutoComplete_Adapter(Context context, int resource, int textViewResourceId, ArrayList<ServiceReportClientAutoCompleteModel> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        // Separate copy so filtering is not affected when the adapter's list is cleared
        tempItems = new ArrayList<ServiceReportClientAutoCompleteModel>(items);
        suggestions = new ArrayList<ServiceReportClientAutoCompleteModel>();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.clientcontact_autocomplete_row, parent, false);
        }
        // items is the list given to the super constructor, so the clear and add calls in
        // publishResults change what this reads.
        ServiceReportClientAutoCompleteModel people = items.get(position);
        if (people != null) {
            TextView lblName = (TextView) view.findViewById(R.id.nameText);
            if (lblName != null)
                lblName.setText(people.getClientName());
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        // Returning the custom filter makes the autocomplete field use it in place of
        // ArrayAdapter's default filter.
        return nameFilter;
    }

    /**
     * Custom Filter implementation for custom suggestions we provide.
     */
    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            String str = ((ServiceReportClientAutoCompleteModel) (resultValue)).getClientName();
            return str;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results;
            if (constraint != null) {
                ArrayList<ServiceReportClientAutoCompleteModel> suggestions = new ArrayList<ServiceReportClientAutoCompleteModel>();
                for (ServiceReportClientAutoCompleteModel people : tempItems) {
                    if (people.getClientName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(people);
                    }
                }

                results = new FilterResults();
                results.values = suggestions;
                results.count = suggestions.size();
            } else {
                results = new FilterResults();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<ServiceReportClientAutoCompleteModel> filterList = (ArrayList<ServiceReportClientAutoCompleteModel>) results.values;
            // The adapter's contents are replaced only when there is at least one match. With no
            // matches the previous suggestions stay in the list. The adapter is notified after
            // each added item.
            if (results != null && results.count > 0) {
                clear();
                for (ServiceReportClientAutoCompleteModel people : filterList) {
                    add(people);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
