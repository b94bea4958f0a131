/*
 * Backs a list of request rows, each showing a date, a start-time spinner, an end-time spinner and
 * an availability check box, and writes the user's choices back into that row's
 * AddRequestDateTimeModel. getView turns the row's "start - end" time range and minute interval
 * into a list of slot times and offers the same list to both spinners. When the RegisterDataModel
 * holds an entry for the same date, getView preselects that entry's event start and end times.
 * Listeners attached on every bind store each new choice in the model. The end listener refuses an
 * end that is not after the start, and choosing a new start clears the end. The models are the
 * lasting state: each bind rebuilds the spinners and the check box from them, so choices survive
 * view recycling.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pririvo.spark_sbs_IE.modelClasses.AddRequestDateTimeModel;
import com.pririvo.spark_sbs_IE.modelClasses.RegisterDataModel;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AddRequestDateTimeAdapter extends ArrayAdapter<AddRequestDateTimeModel> {
    /**
     * Used to inflate rows, build the spinner adapters and show toasts.
     */
    private final Context context;
    /**
     * The same list object handed to the base class; every listener reads and writes the model at
     * its row's position here, so this is where selections are kept.
     */
    private final ArrayList<AddRequestDateTimeModel> mAddRequestDateTimeModel;
    DashBoard mMainActivity;
    /**
     * May be null; when set, its list supplies event start and end times to preselect for rows
     * whose date matches.
     */
    RegisterDataModel mRegisterDataModel;

    public AddRequestDateTimeAdapter(Context context, ArrayList<AddRequestDateTimeModel> lModelList,RegisterDataModel lRegisterDataModel) {
        // No layout resource is passed, because getView inflates each row itself.
        super(context, -1, lModelList);
        this.context = context;
        mAddRequestDateTimeModel = lModelList;
        // The context must be a DashBoard instance, otherwise this cast throws ClassCastException
        // and the adapter is never built.
        mMainActivity = (DashBoard) context;
        this.mRegisterDataModel = lRegisterDataModel;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reads the size from the same list object that was given to the base class.
        return mAddRequestDateTimeModel.size();
    }

    @Override
    public AddRequestDateTimeModel getItem(int position) {
        return mAddRequestDateTimeModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Stays null unless every step below succeeds; any exception, such as an unparsable date
        // or a time range without " - ", is swallowed and getView returns null.
        View view1 = null;
        try {
            ViewHolder viewHolder;
            // A recycled row already carries its ViewHolder in its tag; only a new row is inflated
            // and has its child views looked up.
            if (convertView == null) {
                // inflate the layout
                viewHolder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // With a null root the attach flag has no effect and the inflated row is returned
                // unattached.
                convertView = inflater.inflate(R.layout.add_request_datetime_row, null, true);
                viewHolder.lDateTV = convertView.findViewById(R.id.DateTV);
                viewHolder.lStartTimeRangeTV = convertView.findViewById(R.id.StartTimeRangeTV);
                viewHolder.lEndTimeRangeTV = convertView.findViewById(R.id.EndTimeRangeTV);
                viewHolder.lAvailabilityCB = convertView.findViewById(R.id.AvailabilityCB);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //Date Set
            String lFullDate = mAddRequestDateTimeModel.get(position).getDate();
            // The date is read as "yyyy-MM-dd" or "d/M/yyyy", optionally followed by a space and
            // more text, the time as "start - end", and the interval as a whole number of minutes.
            String lTimeRange = mAddRequestDateTimeModel.get(position).getTime();
            String lInterval = mAddRequestDateTimeModel.get(position).getInterval();
            String lStartTime = "";
            ArrayList<String> lStartTimeList = new ArrayList<>();
            ArrayList<String> lEndTimeList = new ArrayList<>();
            // Stays 0 when the time range or interval is empty, leaving each list with just the
            // placeholder and lStartTime, which is then an empty string.
            int lIntervalRange = 0;
            String lMeetingStartTime = "";
            String lMeetingEndTime = "";
            if(lFullDate != null && lFullDate.length()>0) {
                // Only the first space-separated token is used as the date.
                String[] StartTimeParts = lFullDate.split(" ");
                String lDate = StartTimeParts[0];
                // A dashed date is parsed as yyyy-MM-dd and shown as d/M/yyyy without leading
                // zeros; if parsing fails, testDate stays null, format throws, and the outer catch
                // turns that into a null row.
                if(lDate.contains("-")) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date testDate = null;
                    try {
                        testDate = sdf.parse(lDate);
                    } catch (Exception ex) {

                    }
                    SimpleDateFormat formatter = new SimpleDateFormat("d/M/yyyy");
                    String newFormat = formatter.format(testDate);
                    lDate = newFormat;
                }
                if(mRegisterDataModel != null){
                    ArrayList<AddRequestDateTimeModel> lDateTimeList = mRegisterDataModel.getmAddReqDateTimeModelList();
                    if(lDateTimeList != null) {
                        for (int i = 0; i < lDateTimeList.size(); i++) {
                            String lModelDate = lDateTimeList.get(i).getDate();
                            // Matches on the raw first token, not the reformatted lDate; there is
                            // no break, so if several entries share the date, the last one's times
                            // win.
                            if(!TextUtils.isEmpty(lModelDate) && lModelDate.equalsIgnoreCase(StartTimeParts[0])) {
                                lMeetingStartTime = lDateTimeList.get(i).getEventStartTime();
                                lMeetingEndTime = lDateTimeList.get(i).getEventEndTime();
                            }
                        }
                    }
                }
                viewHolder.lDateTV.setText(lDate);
            }

            // The range must contain " - "; without it lTimeRangeParts[1] throws and the row is
            // lost.
            if(lTimeRange != null && lTimeRange.length()>0) {
                String[] lTimeRangeParts = lTimeRange.split(" - ");
                lStartTime = lTimeRangeParts[0];
                String lEndTime = lTimeRangeParts[1];
                Date date1 = null,date2 = null;
                // HH:mm reads only the leading digits, so "02:00 PM" parses as 02:00; the PM
                // offset is added separately below.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                try {
                    date1 = simpleDateFormat.parse(lStartTime);
                } catch (ParseException ex) {

                }

                try {
                    date2 = simpleDateFormat.parse(lEndTime);
                } catch (ParseException ex) {

                }

                long difference;
                // Twelve hours in milliseconds, added to a PM time unless its hour is 12. Example:
                // "10:00 AM - 02:00 PM" gives 02:00 + 12h = 14:00 minus 10:00, a difference of 240
                // minutes.
                long lext = 12*60*60*1000;
                long lStartExt = (lStartTime.contains("PM") && !lStartTime.startsWith("12")) ? lext : 0;
                long lEndExt = (lEndTime.contains("PM") && !lEndTime.startsWith("12")) ? lext : 0;
                difference = (date2.getTime()+lEndExt) - (date1.getTime()+lStartExt);
                int minutes = (int)(difference/(60*1000));
                if(lInterval != null && lInterval.length()>0){
                    // Integer division drops a partial last slot: 240 minutes at interval "30"
                    // gives 8 extra slots, and 250 minutes also gives 8.
                    lIntervalRange = minutes/Integer.parseInt(lInterval);
                }
            }

            // Index 0 of both lists is the "Select Time" placeholder, which the listeners treat as
            // no choice; index 1 is the range start.
            lStartTimeList.add("Select Time");
            lEndTimeList.add("Select Time");
            lStartTimeList.add(lStartTime);
            // The end list receives exactly the same entries as the start list, so any slot can be
            // chosen as either.
            lEndTimeList.add(lStartTime);
            // Each pass converts the previous slot's text to milliseconds after midnight, adds one
            // interval and formats the next slot. Example with interval 30: "11:30 AM" becomes
            // 12:00 and is written "12:00 PM"; "12:30 PM" keeps hour 12, becomes 13:00 and is
            // written "01:00 PM".
            for(int i=0;i<lIntervalRange;i++){
                int TimeInMS = 0;
                // PM hours other than 12 get 12 added; any other text keeps its hour as written,
                // so "12:15 AM" counts as hour 12.
                if(lStartTime.contains("PM")) {
                    String[] lTimeParts = lStartTime.split(":");
                    if (lTimeParts != null && lTimeParts.length > 0) {
                        int lHrsPart = Integer.parseInt(lTimeParts[0]);
                        if (lHrsPart != 12) {
                            lHrsPart =  lHrsPart + 12;
                        }
                        // The minutes are the text after the colon, up to the space before the
                        // AM/PM marker.
                        int lMinPart = Integer.parseInt(lTimeParts[1].split(" ")[0]);
                        TimeInMS = (lHrsPart * 60 * 60 * 1000) + (lMinPart * 60 * 1000);
                    }
                }else{
                    String[] lTimeParts = lStartTime.split(":");
                    if (lTimeParts != null && lTimeParts.length > 0) {
                        int lHrsPart = Integer.parseInt(lTimeParts[0]);
                        int lMinPart = Integer.parseInt(lTimeParts[1].split(" ")[0]);
                        TimeInMS = (lHrsPart * 60 * 60 * 1000) + (lMinPart * 60 * 1000);
                    }
                }

                long NewTimeInterval = TimeInMS + Integer.parseInt(lInterval) * 60 * 1000;
                int i1 = (int) (NewTimeInterval / 1000 % 60);
                int minute = (int) (NewTimeInterval / (60 * 1000) % 60);
                // The hour wraps modulo 24 and the minute modulo 60.
                int hour = (int) (NewTimeInterval / (60 * 60 * 1000) % 24);
                // Pads the hour and minute to two digits, so 9 becomes "09".
                DecimalFormat formatter = new DecimalFormat("00");
                // Hours past 12 are written as PM after subtracting 12; hour 12 becomes "12:mm PM"
                // and lower hours keep the previous slot's AM or PM marker, but only when that
                // slot carries a marker, otherwise lStartTime is left as it was.
                if(hour>12){
                    lStartTime = formatter.format(hour-12)+":"+formatter.format(minute)+" PM";
                }else if(hour == 12) {
                    if(lStartTime.contains("AM")){
                        lStartTime = formatter.format(12)+":"+formatter.format(minute)+" PM";
                    }else if(lStartTime.contains("PM")){
                        lStartTime = formatter.format(12)+":"+formatter.format(minute)+" PM";
                    }
                }else {
                    if(lStartTime.contains("AM")){
                        lStartTime = formatter.format(hour)+":"+formatter.format(minute)+" AM";
                    }else if(lStartTime.contains("PM")){
                        lStartTime = formatter.format(hour)+":"+formatter.format(minute)+" PM";
                    }
                }


                lStartTimeList.add(lStartTime);
                lEndTimeList.add(lStartTime);
            }





            // Adding items to the spinners
            final ArrayAdapter<String> adapterStart = new ArrayAdapter<String> (context, R.layout.spinner_item, lStartTimeList);
            adapterStart.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // This adapter and the end one are replaced further down, once the stored selections
            // are known.
            viewHolder.lStartTimeRangeTV.setAdapter(adapterStart);

            final ArrayAdapter<String> adapterEnd = new ArrayAdapter<String> (context, R.layout.spinner_item, lEndTimeList);
            adapterEnd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            viewHolder.lEndTimeRangeTV.setAdapter(adapterEnd);

            viewHolder.lStartTimeRangeTV.setTag(mAddRequestDateTimeModel.get( position ) );

            // Preselects the matching event start only while the model has no start of its own, so
            // a choice stored in the model takes precedence on rebind; if the event time is not in
            // the list, index 0 stays selected, yet the model still records the event time.
            if(!TextUtils.isEmpty(lMeetingStartTime) && mAddRequestDateTimeModel.get(position).getSelectedStartTime() == null) {
                int index = 0;
                if(lStartTimeList != null && lStartTimeList.size()>0) {
                    for (int j = 0; j < lStartTimeList.size(); j++) {
                        if (lMeetingStartTime.equalsIgnoreCase(lStartTimeList.get(j))) {
                            index = j;
                            break;
                        }
                    }
                }
                viewHolder.lStartTimeRangeTV.setSelection(index);
                mAddRequestDateTimeModel.get(position).setSelectedStartTime(lMeetingStartTime);
            }

            // The same for the end time; a preset end also marks the model as selected, which
            // setChecked further down turns into a ticked box, since setSelected here changes only
            // the view's selected state, not its checked state.
            if(!TextUtils.isEmpty(lMeetingEndTime) && mAddRequestDateTimeModel.get(position).getSelectedEndTime() == null) {
                int index = 0;
                if(lEndTimeList != null && lEndTimeList.size()>0) {
                    for (int j = 0; j < lEndTimeList.size(); j++) {
                        if (lMeetingEndTime.equalsIgnoreCase(lEndTimeList.get(j))) {
                            index = j;
                            break;
                        }
                    }
                }
                viewHolder.lEndTimeRangeTV.setSelection(index);
                mAddRequestDateTimeModel.get(position).setSelectedEndTime(lMeetingEndTime);
                mAddRequestDateTimeModel.get(position).setmIsSelected(true);
                viewHolder.lAvailabilityCB.setSelected(true);
            }

            // A final copy, so the anonymous listeners can reach this row's views.
            final ViewHolder holder = viewHolder;
            // A fresh listener replaces the previous one on every bind, so its counter restarts at
            // zero each time a row is shown.
            viewHolder.lStartTimeRangeTV.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
                // the first callback comes from the initial selection, not from the user, and a
                // callback that repeats the stored start is no change either
                int count = 0;
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int lposition, long id) {
                    // A new start resets the end to the placeholder, so the end has to be picked
                    // again and rechecked against the new start.
                    if (count >= 1 && !parent.getItemAtPosition(lposition).toString().equals(mAddRequestDateTimeModel.get(position).getSelectedStartTime())) {
                        mAddRequestDateTimeModel.get( position ).setSelectedStartTime( parent.getItemAtPosition( lposition ).toString() );
                        holder.lEndTimeRangeTV.setSelection(0);
                    }
                    count++;
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            } );
            viewHolder.lEndTimeRangeTV.setTag( mAddRequestDateTimeModel.get( position ) );


            // Also ignores its first callback after each bind.
            viewHolder.lEndTimeRangeTV.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
                int count = 0;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int lposition, long id) {
                    if (count >= 1) {

                        String StartTimeText = holder.lStartTimeRangeTV.getSelectedItem().toString();
                        int StartTimeInMS = 0;
                        int EndTimeInMS = 0;
                        if(StartTimeText != null && StartTimeText.length()>0) {
                            // Choosing an end before any start is refused, and the end is reset to
                            // the placeholder.
                            if(StartTimeText.equalsIgnoreCase("Select Time")){
                                Toast.makeText(context, "Select Start Time first!", Toast.LENGTH_LONG).show();
                                holder.lEndTimeRangeTV.setSelection(0);
                            }else {
                                String EndTimeText = holder.lEndTimeRangeTV.getSelectedItem().toString();

                                // Both texts become milliseconds after midnight: PM adds 12 to
                                // hours other than 12, while "12" with AM becomes hour 24, so
                                // "12:30 AM" sorts after every other slot of the day. A text with
                                // neither marker, such as the placeholder, leaves its value at 0.
                                if (StartTimeText.contains("PM")) {
                                    String[] lTimeParts = StartTimeText.split(":");
                                    if (lTimeParts != null && lTimeParts.length > 0) {
                                        int lHrsPart = 0;
                                        if(lTimeParts[0].equalsIgnoreCase("12")){
                                            lHrsPart = Integer.parseInt(lTimeParts[0]);
                                        }else {
                                            lHrsPart = Integer.parseInt(lTimeParts[0]);
                                            lHrsPart = lHrsPart + 12;
                                        }
                                        int lMinPart = Integer.parseInt(lTimeParts[1].split(" ")[0]);
                                        StartTimeInMS = (lHrsPart * 60 * 60 * 1000) + (lMinPart * 60 * 1000);
                                    }
                                } else if (StartTimeText.contains("AM")) {
                                    String[] lTimeParts = StartTimeText.split(":");
                                    if (lTimeParts != null && lTimeParts.length > 0) {
                                        int lHrsPart = 0;
                                        if(lTimeParts[0].equalsIgnoreCase("12")){
                                            lHrsPart = Integer.parseInt(lTimeParts[0]);
                                            lHrsPart = lHrsPart + 12;
                                        }else {
                                            lHrsPart = Integer.parseInt(lTimeParts[0]);
                                        }
                                        int lMinPart = Integer.parseInt(lTimeParts[1].split(" ")[0]);
                                        StartTimeInMS = (lHrsPart * 60 * 60 * 1000) + (lMinPart * 60 * 1000);
                                    }
                                }

                                if (EndTimeText.contains("PM")) {
                                    String[] lTimeParts = EndTimeText.split(":");
                                    if (lTimeParts != null && lTimeParts.length > 0) {
                                        int lHrsPart = 0;
                                        if(lTimeParts[0].equalsIgnoreCase("12")){
                                            lHrsPart = Integer.parseInt(lTimeParts[0]);
                                        }else {
                                            lHrsPart = Integer.parseInt(lTimeParts[0]);
                                            lHrsPart = lHrsPart + 12;
                                        }
                                        int lMinPart = Integer.parseInt(lTimeParts[1].split(" ")[0]);
                                        EndTimeInMS = (lHrsPart * 60 * 60 * 1000) + (lMinPart * 60 * 1000);
                                    }
                                } else if (EndTimeText.contains("AM")) {
                                    String[] lTimeParts = EndTimeText.split(":");
                                    if (lTimeParts != null && lTimeParts.length > 0) {
                                        int lHrsPart = 0;
                                        if(lTimeParts[0].equalsIgnoreCase("12")){
                                            lHrsPart = Integer.parseInt(lTimeParts[0]);
                                            lHrsPart = lHrsPart + 12;
                                        }else {
                                            lHrsPart = Integer.parseInt(lTimeParts[0]);
                                        }
                                        int lMinPart = Integer.parseInt(lTimeParts[1].split(" ")[0]);
                                        EndTimeInMS = (lHrsPart * 60 * 60 * 1000) + (lMinPart * 60 * 1000);
                                    }
                                }

                                // The order check runs only when both values are non-zero, so the
                                // placeholder on either side is never refused. Example: start
                                // "02:00 PM" (14:00) and end "01:30 PM" (13:30) fail, and the end
                                // is reset.
                                if (StartTimeInMS > 0 && EndTimeInMS > 0) {
                                    if (StartTimeInMS >= EndTimeInMS) {
                                        Toast.makeText(context, "End Time must be greater than Start Time!", Toast.LENGTH_LONG).show();
                                        holder.lEndTimeRangeTV.setSelection(0);
                                    }
                                }
                            }
                        }
                        // Runs after the check whichever branch ran, storing the item this
                        // callback reported as the row's end time.
                        mAddRequestDateTimeModel.get( position ).setSelectedEndTime( parent.getItemAtPosition( lposition ).toString() );

                    }
                    count++;
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            } );

            viewHolder.lAvailabilityCB.setTag( mAddRequestDateTimeModel.get( position ) );
            // The listener is replaced before setChecked below, so on a recycled row the
            // programmatic change writes into this row's model and not into the model of the row
            // the view showed before.
            viewHolder.lAvailabilityCB.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                mAddRequestDateTimeModel.get( position ).setmIsSelected( true );
                            } else {
                                mAddRequestDateTimeModel.get( position ).setmIsSelected( false );
                            }
                        }
                    });

            // Restores the tick from the model; the listener just attached writes the same value
            // back.
            viewHolder.lAvailabilityCB.setChecked( mAddRequestDateTimeModel.get(position).ismIsSelected() );

            // Selects the stored start by matching its text against the slot list, so the choice
            // reappears when the row is rebound or recycled.
            if (mAddRequestDateTimeModel.get(position).getSelectedStartTime() != null) {
                String compareValue = mAddRequestDateTimeModel.get(position).getSelectedStartTime();
                final ArrayAdapter<String> adapterStartNew = new ArrayAdapter<String>(context, R.layout.spinner_item, lStartTimeList);
                adapterStartNew.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                viewHolder.lStartTimeRangeTV.setAdapter(adapterStartNew);

                if (!compareValue.equals(null)) {
                    int spinnerPosition = adapterStartNew.getPosition(compareValue);
                    viewHolder.lStartTimeRangeTV.setSelection(spinnerPosition);
                }
            } else {
                // With no stored start, the new adapter leaves the placeholder at index 0
                // selected.
                final ArrayAdapter<String> adapterStartNew = new ArrayAdapter<String>(context, R.layout.spinner_item, lStartTimeList);
                adapterStartNew.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                viewHolder.lStartTimeRangeTV.setAdapter(adapterStartNew);
            }

            // The same restoration for the end spinner, from the stored end time.
            if (mAddRequestDateTimeModel.get(position).getSelectedEndTime() != null) {
                String compareValue = mAddRequestDateTimeModel.get(position).getSelectedEndTime();
                final ArrayAdapter<String> adapterEndNew = new ArrayAdapter<String>(context, R.layout.spinner_item, lEndTimeList);
                adapterEndNew.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                viewHolder.lEndTimeRangeTV.setAdapter(adapterEndNew);

                if (!compareValue.equals(null)) {
                    int spinnerPosition = adapterEndNew.getPosition(compareValue);
                    viewHolder.lEndTimeRangeTV.setSelection(spinnerPosition);
                }
            } else {
                final ArrayAdapter<String> adapterEndNew = new ArrayAdapter<String>(context, R.layout.spinner_item, lEndTimeList);
                adapterEndNew.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                viewHolder.lEndTimeRangeTV.setAdapter(adapterEndNew);
            }
            // Reached only when nothing above threw.
            view1 = convertView;
        } catch (Exception ex){

        }
        return view1;
    }



    /**
     * Caches a row's four child views on its tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        protected TextView lDateTV;
        protected Spinner lStartTimeRangeTV;
        protected Spinner lEndTimeRangeTV;
        protected CheckBox lAvailabilityCB;
    }
}
