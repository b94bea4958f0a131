/*
 * Supplies contact suggestions to an autocomplete field. Each row shows the contact name, followed
 * by the client name in brackets when one is present. The filter matches typed text only against
 * contact names, case-insensitively, and always searches a snapshot copied at construction.
 * publishResults replaces the adapter's contents with the matches, and picking a suggestion writes
 * the contact name alone into the field.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.ServiceReportContactAutoCompleteModel;

import java.util.ArrayList;

public class ServiceReportContactAutoComplete_Adapter extends ArrayAdapter<ServiceReportContactAutoCompleteModel> {
    Context context;
    /**
     * Handed to the super constructor; rows are inflated from a fixed layout in getView instead.
     */
    int resource, textViewResourceId;
    ArrayList<ServiceReportContactAutoCompleteModel> items, tempItems, suggestions;

    public ServiceReportContactAutoComplete_Adapter(Context context, int resource, int textViewResourceId, ArrayList<ServiceReportContactAutoCompleteModel> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        // Separate copy so filtering is not affected when the adapter's list is cleared
        tempItems = new ArrayList<ServiceReportContactAutoCompleteModel>(items);
        suggestions = new ArrayList<ServiceReportContactAutoCompleteModel>();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.clientcontact_autocomplete_row, parent, false);
        }
        // items is the list backing the adapter, so after filtering it holds only the current
        // matches.
        ServiceReportContactAutoCompleteModel people = items.get(position);
        if (people != null) {
            TextView lblName = (TextView) view.findViewById(R.id.nameText);
            if (lblName != null) {
                // With a client present the row reads "contact (client) ", with a trailing space.
                // Otherwise it shows the contact name alone.
                if (people.getClientName() != null && people.getClientName().length()>0){
                    lblName.setText(people.getContactName()+" ("+people.getClientName()+") ");

                }else {
                    lblName.setText(people.getContactName());

                }
            }

        }
        return view;
    }

    @Override
    public Filter getFilter() {
        // Returning this filter replaces ArrayAdapter's default filtering for the autocomplete
        // field.
        return nameFilter;
    }

    /**
     * Custom Filter implementation for custom suggestions we provide.
     */
    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Only the contact name is inserted into the field, even though the row also showed
            // the client.
            String str = ((ServiceReportContactAutoCompleteModel) (resultValue)).getContactName();
            return str;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results;
            if (constraint != null) {
                ArrayList<ServiceReportContactAutoCompleteModel> suggestions = new ArrayList<ServiceReportContactAutoCompleteModel>();
                for (ServiceReportContactAutoCompleteModel people : tempItems) {
                    if (people.getContactName().toLowerCase().contains(constraint.toString().toLowerCase())) {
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
            ArrayList<ServiceReportContactAutoCompleteModel> filterList = (ArrayList<ServiceReportContactAutoCompleteModel>) results.values;
            // A count of 0 leaves the existing suggestions in place instead of clearing them.
            // Otherwise the list is rebuilt from the matches, with a change notification after
            // each add.
            if (results != null && results.count > 0) {
                clear();
                for (ServiceReportContactAutoCompleteModel people : filterList) {
                    add(people);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
