/*
 * Builds one row for each service-report detail record, filling text views for contact, client,
 * date, duration, activity, remark, tags, subject, participants and employee. Each row is inflated
 * fresh, and blank fields are skipped so they keep the layout's defaults. The date's leading token
 * is reformatted when it parses. Email activities hide the remark behind an info icon that opens
 * it as HTML in a dialog. Other activities show the remark inline or a grey placeholder. The
 * constructor casts its context to DashBoard, so the adapter must be created from that activity.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.ServiceReportDetailResponseModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ServiceReportDetailResponseAdapter extends ArrayAdapter<ServiceReportDetailResponseModel> {
    private final Context context;
    private final ArrayList<ServiceReportDetailResponseModel> mServiceReportDetailResponseModel;

    DashBoard mMainActivity;


    public ServiceReportDetailResponseAdapter(Context context, ArrayList<ServiceReportDetailResponseModel> lModelList) {
        super(context, -1, lModelList);
        this.context = context;
        mServiceReportDetailResponseModel = lModelList;
        // The cast throws ClassCastException when the adapter is built with any other context.
        mMainActivity = (DashBoard) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored and a new row is inflated on every call. Because of this,
        // skipping a blank field leaves the layout's default rather than text from another record.
        View rowView = inflater.inflate(R.layout.service_report_detail_response_row, null, true);

        TextView lContactNameTV = (TextView) rowView.findViewById(R.id.ContactNameTV);
        TextView lActivityDateTV = (TextView) rowView.findViewById(R.id.ActivityDateTV);
        TextView lClientNameTV = (TextView) rowView.findViewById(R.id.ClientNameTV);
        TextView lDurationTV = (TextView) rowView.findViewById(R.id.DurationTV);
        TextView lRemarkTV = (TextView) rowView.findViewById(R.id.RemarkTV);
        TextView lActivityTV = (TextView) rowView.findViewById(R.id.ActivityTV);
        TextView lTagsTV = (TextView) rowView.findViewById(R.id.TagsTV);
        TextView lParticipantsTV = (TextView) rowView.findViewById(R.id.ParticipantsTV);
        TextView lEmployeeTV = (TextView) rowView.findViewById(R.id.EmployeeTV);
        TextView lEmpInitialTV = (TextView) rowView.findViewById(R.id.EmpInitialTV);
        ImageView lInfoIconIV = (ImageView) rowView.findViewById(R.id.InfoIconIV);
        TextView lSubjectTV = (TextView) rowView.findViewById(R.id.SubjectTV);


        String lContactName = mServiceReportDetailResponseModel.get(position).getContact();
        String lActivityDate = mServiceReportDetailResponseModel.get(position).getActivityDate();
        String lClientName = mServiceReportDetailResponseModel.get(position).getClient();
        String lDuration = mServiceReportDetailResponseModel.get(position).getDuration();
        String lRemark = mServiceReportDetailResponseModel.get(position).getRemarks();
        String lActivity = mServiceReportDetailResponseModel.get(position).getActivity();
        String lTags = mServiceReportDetailResponseModel.get(position).getTags();
        String lParticipants = mServiceReportDetailResponseModel.get(position).getParticipants();
        String lEmployee = mServiceReportDetailResponseModel.get(position).getEmployee();
        String lSubject = mServiceReportDetailResponseModel.get(position).getSubject();


        if (lContactName != null && lContactName.length() > 0){
            lContactNameTV.setText(lContactName);
        }

        if (lActivityDate != null && lActivityDate.length() > 0){

            // Only the first space-separated token is treated as the date, and only if it contains
            // "-". A value shaped like "yyyy-MM-dd HH:mm" therefore yields its "yyyy-MM-dd" part.
            String[] lActivityParts = lActivityDate.split(" ");

            if (lActivityParts[0] != null && lActivityParts[0].length()>0 && lActivityParts[0].contains("-")){


                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date testDate = null;
                try {
                    // A parse failure is ignored and testDate stays null, so the original string
                    // is shown unchanged.
                    testDate = sdf.parse(lActivityParts[0]);
                } catch (Exception ex) {

                }


                if (testDate != null) {
                    // On success the text becomes day/month/year and any time after the space is
                    // dropped.
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    String newFormat = formatter.format(testDate);


                    lActivityDate = newFormat;
                }

            }

            lActivityDateTV.setText(lActivityDate);


        }

        if (lClientName != null && lClientName.length() > 0){
            lClientNameTV.setText(lClientName);
        }


        if (lDuration != null && lDuration.length() > 0){
            lDurationTV.setText(lDuration);
        } else {
            // A blank duration removes its view from the layout, not just its text.
            lDurationTV.setVisibility(View.GONE);
        }


        if (lActivity != null && lActivity.length() > 0){
            lActivityTV.setText(lActivity);

            // The match ignores case, so "EMAIL" and "email" also take this branch.
            if (lActivity.equalsIgnoreCase("Email")){
                lRemarkTV.setVisibility(View.GONE);
                lInfoIconIV.setVisibility(View.VISIBLE);

                lInfoIconIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The remark is checked when the icon is tapped. For an empty remark the
                        // tap does nothing, and a non-empty one is rendered from HTML markup.
                        if (lRemark != null && lRemark.length() > 0){
                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                            alert.setTitle("Remark");
                            alert.setMessage(Html.fromHtml(lRemark));
                            alert.setPositiveButton("OK", null);

                            alert.show();
                        }
                    }
                });

            } else {
                // Visibility is set in both branches. If the activity is blank, neither branch
                // runs and the remark view and icon keep their layout visibility.
                lRemarkTV.setVisibility(View.VISIBLE);
                lInfoIconIV.setVisibility(View.GONE);
                if (lRemark != null && lRemark.length()>0){
                    lRemarkTV.setText(lRemark);
                }else {
                    lRemarkTV.setText("No Remarks available!");
                    // The grey colour marks the placeholder as distinct from a real remark.
                    lRemarkTV.setTextColor(Color.parseColor("#848484"));
                }

            }

        }

        if (lTags != null && lTags.length() > 0){
            lTagsTV.setText(lTags);
        }

        if (lSubject != null && lSubject.length() > 0){
            lSubjectTV.setText(lSubject);
        }

        if (lParticipants != null && lParticipants.length() > 0){
            lParticipantsTV.setText(lParticipants);
        }

        if (lEmployee != null && lEmployee.length() > 0){
            // The initial is the first character of the first space-separated word, so an employee
            // value "Xy Z" shows "X".
            String[] lEmpParts = lEmployee.split(" ");

            if (lEmpParts!=null && lEmpParts.length>0){
                lEmpInitialTV.setText(""+lEmpParts[0].charAt(0));
            }


            lEmployeeTV.setText(lEmployee);
        }


        return rowView;
    }

}
