/*
 * Supplies list rows for an array of client names, setting textOnClientRow to the name at each
 * position. getView inflates client_list_row again on every call and never reuses convertView. The
 * four buttons in the row are looked up but get no listeners or text.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

public class ClientAdapter extends ArrayAdapter<String>
{
    View myView;

    private final Context context;
    private final String[] clientNames;

    public ClientAdapter(Context context, String[] Names)
    {
        // -1 is passed as the resource because getView inflates each row itself instead of letting
        // ArrayAdapter do it.
        super(context,-1, Names);

        this.context=context;
        this.clientNames=Names;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        myView = inflater.inflate(R.layout.client_list_row, null, true);

        TextView textviewRowtop = (TextView) myView.findViewById(R.id.textOnClientRow);
        // textViewRowLeft is looked up by the same id as textviewRowtop, so both point to the same
        // view.
        TextView textViewRowLeft = (TextView) myView.findViewById(R.id.textOnClientRow);
        TextView textViewBottomleft = (TextView) myView.findViewById(R.id.textViewbottomLeft);
        Button messageBtn = (Button)myView.findViewById(R.id.messageButton);
        Button smsBtn = (Button)myView.findViewById(R.id.smsButton);
        Button whatsappBtn = (Button)myView.findViewById(R.id.whatsappButton);
        Button mDotBtn = (Button)myView.findViewById(R.id.threeDotsButton);




        textviewRowtop.setText(clientNames[position]);



        return  myView;
    }
}
