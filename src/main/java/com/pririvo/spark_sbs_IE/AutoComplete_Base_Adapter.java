/*
 * ArrayAdapter base for autocomplete fields; subclasses supply only getName. The constructor
 * copies the starting items into tempItems, so every filter pass searches that fixed snapshot.
 * Meanwhile, publishResults clears and refills the adapter's backing list, and getView reads rows
 * from it. A picked suggestion is written into the text field as getName of that item.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

// AutoComplete_Tag_Adapter's logic for any model: filters in place on the caller's list by getName(item).
public abstract class AutoComplete_Base_Adapter<M> extends ArrayAdapter<M> {
    Context context;
    ArrayList<M> items, tempItems, suggestions;

    public AutoComplete_Base_Adapter(Context context, int resource, int textViewResourceId, ArrayList<M> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.items = items;
        // The snapshot is taken before any filtering, so clear() during publishing cannot lose the
        // originals.
        tempItems = new ArrayList<M>(items);
        suggestions = new ArrayList<M>();
    }

    abstract String getName(M item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as is, and only its name text is replaced.
            convertView = LayoutInflater.from(context).inflate(R.layout.auto_complete_row, parent, false);
        }
        M people = items.get(position);
        if (people != null) {
            TextView lblName = (TextView) convertView.findViewById(R.id.nameText);
            if (lblName != null)
                lblName.setText(getName(people));
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        @SuppressWarnings("unchecked")
        public CharSequence convertResultToString(Object resultValue) {
            // Makes the text field receive the display name instead of the model's toString().
            return getName((M) resultValue);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null constraint returns empty results with count 0, which publishResults ignores.
            if (constraint != null) {
                ArrayList<M> suggestions = new ArrayList<M>();
                for (M people : tempItems) {
                    // Case-insensitive substring match: "ann" matches "Joanna" as well as "Annie".
                    if (getName(people).toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(people);
                    }
                }
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            }
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // When there are no matches, the adapter keeps the previous suggestions rather than
            // being emptied.
            if (results != null && results.count > 0) {
                clear();
                for (M people : (ArrayList<M>) results.values) {
                    add(people);
                }
                notifyDataSetChanged();
            }
        }
    };
}
