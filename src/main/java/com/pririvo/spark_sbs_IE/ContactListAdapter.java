/*
 * Binds an array of contact names to a list. Each row is inflated from contact_list_row, and its
 * top text view shows the name at that position.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

@SuppressWarnings("deprecation")
public class ContactListAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final String[] Names;
    View myView;

    public ContactListAdapter(Context context, String[] names) {
        // The superclass receives the filterrow layout and the array that sets the row count;
        // getView overrides row creation, so rows actually use contact_list_row.
        super(context, R.layout.filterrow, names);
        this.context = context;
        this.Names = names;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no recycled view is
        // reused.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the attach flag has no effect, and the row's root layout params are
        // not resolved against the list.
        myView = inflater.inflate(R.layout.contact_list_row, null, true);
        TextView textviewRowtop = (TextView) myView
                .findViewById(R.id.textViewtop);
        TextView textviewRowsubTop = (TextView) myView
                .findViewById(R.id.textViewtopright);
        TextView textviewRowbtLeft = (TextView) myView
                .findViewById(R.id.textViewbottomLeft);

        Button messageBtn = (Button) myView
                .findViewById(R.id.messageButton);
        Button smsBtn = (Button) myView
                .findViewById(R.id.smsButton);
        Button whatsappBtn = (Button) myView
                .findViewById(R.id.whatsappButton);
        Button threeDotsBtn = (Button) myView
                .findViewById(R.id.threeDotsButton);

        // position indexes Names directly and stays in range because the adapter's count comes
        // from the same array.
        textviewRowtop.setText(Names[position]);
        return myView;
    }
}
