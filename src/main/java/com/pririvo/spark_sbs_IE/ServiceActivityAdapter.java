/*
 * Turns a list of imported-call models into checkable rows that show the call's name, or its
 * number when the name is blank, under a reformatted call date. Rows are recycled through a
 * ViewHolder kept in the view's tag. Each bind first attaches a checkbox listener that writes the
 * selection into the shared model list and recolours both text lines. It then restores the box
 * from the model's flag, so the check state comes from the model rather than from whichever row
 * the view held before.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.ImportCalls_Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ServiceActivityAdapter extends ArrayAdapter<ImportCalls_Model> {
    private final Context context;
    private final ArrayList<ImportCalls_Model> mCallModel;
    /**
     * Scratch holder for the date text of the row being bound; it is reset on every bind so that a
     * missing or unparsable date shows blank rather than the previous row's date.
     */
    String mDate = "";


    public ServiceActivityAdapter(Context context, ArrayList<ImportCalls_Model> values) {
        // The resource id is not used for rows, because getView inflates its own layout.
        super(context, -1, values);
        this.context = context;
        // The caller's list is held by reference, so getCount, getItem and the selection flags all
        // act on that same list.
        mCallModel = values;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCallModel.size();
    }

    @Override
    public ImportCalls_Model getItem(int position) {
        return mCallModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views cached only when there is no recycled view to
        // reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.import_calls_row, null);
            holder.textView = (TextView) convertView.findViewById(R.id.textViewimportcallsrow);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.imageViewrightimportcallsrow);
            holder.textViewDate = (TextView) convertView.findViewById(R.id.textViewDaterow);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.checkBox.setTag(mCallModel.get(position));

        // Selection toggles the model flag and the row's text colour
        final ViewHolder finalHolder = holder;
        // The listener is replaced on every bind so it always refers to the current position. It
        // is attached before setChecked further down, so when that call changes the box's state
        // this listener runs and sets the row's colours. When the state does not change, the
        // listener is not called.
        holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {

                    mCallModel.get(position).setmIsSelected(true);
                    finalHolder.textView.setTextColor(Color.parseColor("#1B3663"));
                    finalHolder.textViewDate.setTextColor(Color.parseColor("#1B3663"));

                } else {

                    mCallModel.get(position).setmIsSelected(false);
                    finalHolder.textView.setTextColor(Color.parseColor("#EFA731"));
                    finalHolder.textViewDate.setTextColor(Color.parseColor("#EFA731"));

                }
            }
        });

        mDate = "";
        // The server string uses underscores in the order year, month, day, hour, minute, second.
        // It is parsed with that pattern and printed as day-month-year with colons in the time, so
        // the same instant only changes its layout.
        if (mCallModel.get(position).getCall_date() != null && mCallModel.get(position).getCall_date().length() > 0) {
            try {

                String lMDate = mCallModel.get(position).getCall_date();

                SimpleDateFormat Serverformatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                Date ldate = Serverformatter.parse(lMDate);
                SimpleDateFormat Displayformatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                mDate = Displayformatter.format(ldate);


            } catch (ParseException e) {
                // On a parse failure mDate stays empty, so the date line is cleared.
                e.printStackTrace();
            }

        }

        // A blank or null name falls back to the number. Both branches set the same date text.
        if (mCallModel.get(position).getCall_name() != null && mCallModel.get(position).getCall_name().length() > 0) {
          holder.textView.setText(mCallModel.get(position).getCall_name());
            holder.textViewDate.setText(mDate);

        } else {
           holder.textView.setText(mCallModel.get(position).getNumber());
            holder.textViewDate.setText(mDate);


        }

        // The check state is restored from the model here, after the listener is attached.
        holder.checkBox.setChecked(mCallModel.get(position).ismIsSelected());


        return convertView;
    }

    /**
     * Caches the row's three child views so recycled rows skip findViewById.
     */
    private static class ViewHolder {

        protected TextView textView;
        protected CheckBox checkBox;
        protected TextView textViewDate;

    }
}
