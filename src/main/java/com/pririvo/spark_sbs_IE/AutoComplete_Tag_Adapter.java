/*
 * Backs an auto-complete field with tag models. Each row shows a model's name, and the filter
 * keeps the models whose name contains the typed text, ignoring case. The filter always searches
 * tempItems, a snapshot taken at construction. It then rewrites the adapter's own list with
 * clear() and add(), so the rows shown change while the search source stays fixed. When a
 * suggestion is picked, convertResultToString puts the model's name into the text field.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_Tag_Model;

import java.util.ArrayList;

public class AutoComplete_Tag_Adapter extends ArrayAdapter<AutoComplete_Tag_Model> {
    Context context;
    int resource, textViewResourceId;
    /**
     * items is the list handed to the superclass, so clear() and add() in publishResults change
     * it, and getView reads the current matches from it.
     */
    ArrayList<AutoComplete_Tag_Model> items, tempItems, suggestions;

    public AutoComplete_Tag_Adapter(Context context, int resource, int textViewResourceId, ArrayList<AutoComplete_Tag_Model> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        // Separate copy so filtering is not affected by clear()/add() on the adapter's list
        tempItems = new ArrayList<AutoComplete_Tag_Model>(items);
        suggestions = new ArrayList<AutoComplete_Tag_Model>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given; auto_complete_row is inflated only when
        // there is none.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.auto_complete_row, parent, false);
        }
        AutoComplete_Tag_Model people = items.get(position);
        if (people != null) {
            TextView lblName = (TextView) convertView.findViewById(R.id.nameText);
            if (lblName != null)
                lblName.setText(people.getName());
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            String str = ((AutoComplete_Tag_Model) resultValue).getName();
            return str;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults;
            // A null constraint gives empty results with count 0, which publishResults ignores.
            // Example: the constraint "Ma" matches both "Mark" and "Emma", because both sides are
            // lowercased before contains().
            if (constraint != null) {
                ArrayList<AutoComplete_Tag_Model> suggestions = new ArrayList<AutoComplete_Tag_Model>();
                for (AutoComplete_Tag_Model people : tempItems) {
                    if (people.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(people);
                    }
                }
                filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            } else {
                filterResults = new FilterResults();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            @SuppressWarnings("unchecked")
            ArrayList<AutoComplete_Tag_Model> filterList = (ArrayList<AutoComplete_Tag_Model>) results.values;
            // The rows are replaced only when there is at least one match; when nothing matches,
            // the rows shown before stay.
            if (results != null && results.count > 0) {
                clear();
                for (AutoComplete_Tag_Model people : filterList) {
                    add(people);
                    notifyDataSetChanged();
                }
            }
        }
    };

}
