/*
 * Binds meeting models to rows of my_meeting_row that show start time, title, location and
 * description, and makes each row open My_Meeting_Listing for that meeting. The constructor
 * context must be the DashBoard activity, because the constructor and the row click both cast it
 * to reach the fragment manager.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.My_Meeting_Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class My_Meeting_Adapter extends ArrayAdapter<My_Meeting_Model>
{
    private final Context context;
    private final ArrayList<My_Meeting_Model> mMyMeetingModelList;
    String mSelectionDate;
    DashBoard mMainActivity;


    public My_Meeting_Adapter(Context context, ArrayList<My_Meeting_Model> lmodelList, String lSelectionDate)
    {
        super(context, R.layout.my_meeting_row, lmodelList);
        this.context = context;
        mMyMeetingModelList = lmodelList;
        mSelectionDate = lSelectionDate;
        mMainActivity = (DashBoard) context;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the recycled rowView is never reused, so no
        // views carry over between positions.
        View view = inflater.inflate(R.layout.my_meeting_row, null, true);
        TextView startEndTimeTv = (TextView) view.findViewById(R.id.startEndTime);
        TextView titleMeetingTv = (TextView) view.findViewById(R.id.titleofMeeting);
        TextView locationTv = (TextView) view.findViewById(R.id.location);
        TextView descriptionTv = (TextView) view.findViewById(R.id.descriptionMeeting);
        String ldate;

        // Start times are parsed with the pattern M/d/yyyy. A failure is only logged, and the row
        // shows the raw start-time string in either case.
        if (mMyMeetingModelList.get(position).getStartTime() != null && mMyMeetingModelList.get(position).getStartTime().length() > 0)
        {

            SimpleDateFormat formatter = new SimpleDateFormat("M/d/yyyy");
            ldate = mMyMeetingModelList.get(position).getStartTime().toString();

            try
            {
                Date date = formatter.parse(ldate);
                formatter.format(date);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }

        view.setVisibility(View.VISIBLE);
        descriptionTv.setText(mMyMeetingModelList.get(position).getDescription());
        String lStartTime = mMyMeetingModelList.get(position).getStartTime();
        startEndTimeTv.setText(lStartTime);
        titleMeetingTv.setText(mMyMeetingModelList.get(position).getTitle());
        locationTv.setText(mMyMeetingModelList.get(position).getLocation());
        RelativeLayout rLClick = (RelativeLayout) view.findViewById(R.id.actionListRowLayout);

        // The listener captures this call's position, so a click opens the meeting that was bound
        // to this row.
        rLClick.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                DashBoard mainActivity = (DashBoard) getContext();
                FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();


                Bundle bundle = new Bundle();
                // The meeting is passed to the detail screen under the key "MyMeetingId" as its
                // string ID.
                bundle.putString("MyMeetingId", mMyMeetingModelList.get(position).getID());

                My_Meeting_Listing fragobj = new My_Meeting_Listing();

                fragobj.setArguments(bundle);

                fragmentTransaction.replace(R.id.containerView, fragobj);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });


        return view;
    }

    /**
     * Row IDs are list positions, so they change when the list order changes.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }


    /**
     * Reorders M/dd/yyyy hh:mm:ss text into dd/MM/yyyy hh:mm:ss with the 12-hour field kept as is.
     * It returns an empty string for empty or null input and null when parsing fails.
     */
    public String parseDateToddMMyyyy(String time)
    {

        if (TextUtils.isEmpty(time))
            return "";

        String inputPattern = "M/dd/yyyy hh:mm:ss";
        String outputPattern = "dd/MM/yyyy hh:mm:ss";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try
        {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return str;
    }

}
