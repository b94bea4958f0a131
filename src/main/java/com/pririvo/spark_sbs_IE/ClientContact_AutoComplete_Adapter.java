/*
 * Supplies drop-down suggestions for an auto-complete field of client contacts. The constructor
 * keeps a full copy of the given list in tempItems, and each typed constraint is matched against
 * that copy, so earlier filtering never shrinks the set being searched. publishResults moves the
 * matches into the adapter's own list, and getView reads that list to show each row as the contact
 * name followed by the client name in brackets. Picking a row puts only the contact name into the
 * text field.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.ClientContact_AutoComplete_Model;

import java.util.ArrayList;

/**
 * This is auto complete adapter which filters contacts by name
 */
public class ClientContact_AutoComplete_Adapter extends ArrayAdapter<ClientContact_AutoComplete_Model> {
    Context context;
    int resource, textViewResourceId;
    ArrayList<ClientContact_AutoComplete_Model> items, tempItems, suggestions;

    public ClientContact_AutoComplete_Adapter(Context context, int resource, int textViewResourceId, ArrayList<ClientContact_AutoComplete_Model> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        // Copy of the full list, used as the filtering source
        tempItems = new ArrayList<ClientContact_AutoComplete_Model>(items);
        suggestions = new ArrayList<ClientContact_AutoComplete_Model>();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.clientcontact_autocomplete_row, parent, false);
        }
        // items is the list handed to ArrayAdapter, so after clear() and add() in publishResults
        // it holds the current matches, and position indexes into those.
        ClientContact_AutoComplete_Model people = items.get(position);
        if (people != null) {
            TextView lblName = (TextView) view.findViewById(R.id.nameText);
            if (lblName != null){
                lblName.setText(people.getContName()+" ( "+ people.getClientName()+" )");}
            // The row's tag holds the client name on its own, apart from the combined text shown.
            lblName.setTag(people.getClientName());
        }
        return view;
    }
/**
 * Returns the filter used for the suggestions
 * */
    @Override
    public Filter getFilter() {
        return nameFilter;
    }
    /**
     * This is the custom filter for tracking the text as we type and filters the names by the text
     */
    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Called when a suggestion is picked, so only the contact name goes into the text
            // field, without the bracketed client name shown in the row.
            String str = ((ClientContact_AutoComplete_Model)(resultValue)).getContName();
            return str;
        }
 @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if(constraint != null) {
                // Each pass builds and returns its own suggestions list, so a list already handed
                // to publishResults is never changed afterwards.
                ArrayList<ClientContact_AutoComplete_Model> suggestions = new ArrayList<ClientContact_AutoComplete_Model>();
                for (ClientContact_AutoComplete_Model people : tempItems) {
                    // Both sides are lower-cased before a substring test, so typing "an" matches
                    // "Dan" and "ANNA" alike.
                    if(people.getContName().toLowerCase().contains(constraint.toString().toLowerCase())){
                        suggestions.add(people);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // An empty FilterResults has count 0, so publishResults leaves the current list as
                // it is.
                return new FilterResults();
            }
        }
 @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<ClientContact_AutoComplete_Model> filterList = (ArrayList<ClientContact_AutoComplete_Model>) results.values;
            // When nothing matches or the constraint was null, count is 0 and the adapter is left
            // unchanged, so the earlier suggestions stay on screen rather than the list emptying.
            if(results != null && results.count > 0) {
                // Clearing first keeps suggestions from a previous constraint from mixing with the
                // new matches.
                clear();
                for (ClientContact_AutoComplete_Model people : filterList) {
                    add(people);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
