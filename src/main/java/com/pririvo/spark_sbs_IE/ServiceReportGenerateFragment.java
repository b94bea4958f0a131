/*
 * Collects report filters for a client service report and opens either a summary or a detail
 * result fragment with them. onCreateView inflates the form, binds its views, wires every listener
 * and, when online, starts three AsyncTasks that fill the summary-by spinner, the activity
 * checkboxes with the employee list, and the tier checkboxes; typing two or more characters in the
 * client or contact box starts a search task that refills that box's suggestions and name-to-ID
 * map. The listeners and tasks share state through fields: chip lists of picked names, maps that
 * turn those names into IDs, and model lists whose selected flags are flipped by checkbox clicks.
 * The Generate handler reads all of it, joins each selection into one delimited string, and passes
 * eleven strings in fixed order as a Bundle argument.
 */
package com.pririvo.spark_sbs_IE;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.ServiceReportActivityModel;
import com.pririvo.spark_sbs_IE.modelClasses.ServiceReportClientAutoCompleteModel;
import com.pririvo.spark_sbs_IE.modelClasses.ServiceReportContactAutoCompleteModel;
import com.pririvo.spark_sbs_IE.modelClasses.ServiceReportTierModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A support-library Fragment hosted by DashBoard; every form value lives in package-private fields
 * so the anonymous listeners and the inner AsyncTask classes can read and write the same state
 * without passing it as arguments.
 */
public class ServiceReportGenerateFragment extends Fragment {

    /**
     * Root of the inflated form; chip and checkbox containers are looked up through it each time
     * they are rebuilt, so it must be assigned before any listener fires or any task posts its
     * result.
     */
    View mRootView;
    /**
     * Two groups handled by hand: Actual, Mandated and Both uncheck each other on click, and
     * Summary and Details uncheck each other, so at most one button per group stays checked.
     */
    RadioButton mActual_RB,mMandated_RB,mBoth_RB,mSummary_RB,mDetails_RB;
    /**
     * mStartDate and mEndDate hold the yyyy_MM_dd text sent on Generate; mSearchClient and
     * mSearchContact hold the typed search text that the search tasks read from here;
     * mClientTierName is the comma-joined tier names for the client search and mClientIDSearch the
     * underscore-joined client IDs for the contact search.
     */
    String mReportType,mEndDate,mStartDate,mColumnType,mDomain,mToken,mUserID,mSummaryBy,mServiceActivityID,mClientTierID,
            mClientTierName,mEmpID,mClientID,mSearchClient,mSearchContact,mContactID,mClientIDSearch,mGroupName;
    /**
     * The date fields show d/M/yyyy text that both the pickers and the Generate handler parse;
     * mGenerateReportTV is a TextView used as the Generate button.
     */
    TextView mStartDateTV,mEndDateTV,mGenerateReportTV;
    /**
     * Each collapsible section has a Down header shown while collapsed and an Up header inside a
     * Complete…Up panel shown while expanded; clicking either swaps which one is visible.
     * mLayoutTag is the container for contact chips.
     */
    LinearLayout mSummaryLayoutDown,mSummaryLayoutUp,mCompleteSummaryLayoutUp,mClientServiceLayoutDown,mClientServiceLayoutUp,mCompleteClientServiceLayoutUp,
                 mClientTierLayoutDown,mClientTierLayoutUp,mCompleteClientTierLayoutUp,mLayoutTag;
    /**
     * Filled from mSummaryByList once the summary-by task succeeds; its selection listener turns
     * each pick into a removable chip.
     */
    Spinner mSummaryBySpinner;
    /**
     * mSummaryByList holds the server's options with the "Select Filter" placeholder at index 0;
     * mSummaryByDynamicList holds the options the user picked, in pick order, with duplicates
     * refused.
     */
    ArrayList<String> mSummaryByList,mSummaryByDynamicList;
    /**
     * Employee titles from the lstUser array; used as the plain ArrayAdapter source for the
     * employee box.
     */
    ArrayList<String> mEmployeeList;
    /**
     * Tier rows from the tier task; each model's selected flag is set by its checkbox and read
     * both by the client search and by Generate.
     */
    ArrayList<ServiceReportTierModel> mServiceReportTierModelList;
    /**
     * Scratch model reused while parsing the tier reply; each new row gets a fresh instance before
     * it is added to the list.
     */
    ServiceReportTierModel mServiceReportTierModel;
    /**
     * Activity rows from the activity task; the selected flags decide which activity IDs Generate
     * sends.
     */
    ArrayList<ServiceReportActivityModel> mServiceReportActivityModelList;
    /**
     * Suggestions from the latest client search that reached parsing; replaced by each such reply.
     */
    ArrayList<ServiceReportClientAutoCompleteModel> mServiceReportClientAutoCompleteModel_List;
    ServiceReportClientAutoCompleteModel mServiceReportClientAutoCompleteModel;
    ServiceReportClientAutoComplete_Adapter mServiceReportClientAutoComplete_Adapter;
    /**
     * Suggestions from the latest contact search that reached parsing; replaced by each such
     * reply.
     */
    ArrayList<ServiceReportContactAutoCompleteModel> mServiceReportContactAutoCompleteModel_List;
    ServiceReportContactAutoCompleteModel mServiceReportContactAutoCompleteModel;
    ServiceReportContactAutoComplete_Adapter mServiceReportContactAutoComplete_Adapter;
    /**
     * Chip lists holding display names, not IDs; Generate maps each name to its ID through the
     * matching hash map, so a name must be a key there by the time Generate runs.
     */
    ArrayList<String> mClientDynamicList,mContactDynamicList,mEmployeeDynamicList;
    /**
     * mEmployeeHashMap maps title to ID and mEmployeeIDGroupHashMap maps ID to title;
     * mClientHashmap and mContactHashmap map name to ID and are only added to by each search, so
     * earlier picks stay resolvable; the activity and tier maps map name to ID or value.
     */
    HashMap<String,String> mEmployeeHashMap,mEmployeeIDGroupHashMap,mClientServiceActivityHashMap,mClientHashmap,
                           mContactHashmap,mServiceReportTierHashMap;


    ServiceReportActivityModel mServiceReportActivityModel;
    /**
     * The employee box is enabled and given an item listener only for the admin groups; the client
     * and contact boxes drive the search tasks through their text watchers.
     */
    AutoCompleteTextView mEmployeeAutoComplete,mClientAutoComplete,mContactAutoComplete;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView; used for toasts,
     * connectivity checks and adapters, so the cast in onAttach means the host must be a
     * DashBoard.
     */
    DashBoard mainContext;

    /**
     * Sets up the whole form on each view creation. Returning from a result fragment runs this
     * again, so the chip lists and client and contact maps are recreated empty and the three
     * loading tasks run again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.service_report_generate_fragment, container, false);

        // Writes straight to static header views of DashBoard to set the title and show the back,
        // search and menu buttons for this screen.
        DashBoard.sHeaderTextView.setText("Client Service Report");
        DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
        DashBoard.lSearchBtn.setVisibility(View.VISIBLE);



        DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
        // The host is cast to DashBoard and asked to run its close-button routine before this form
        // is set up.
        DashBoard lDashboardActivity = (DashBoard) getActivity();
        lDashboardActivity.closeButtonClick();

        // Must run before any listener is wired below, since every view field is still null until
        // it is bound here.
        instantiateViews();


        // Clicking a button checks it and unchecks the other two, keeping the three mutually
        // exclusive.
        mActual_RB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMandated_RB.setChecked(false);
                mBoth_RB.setChecked(false);
            }
        });

        mMandated_RB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActual_RB.setChecked(false);
                mBoth_RB.setChecked(false);
            }
        });

        mBoth_RB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActual_RB.setChecked(false);
                mMandated_RB.setChecked(false);
            }
        });


        // Same hand-made exclusivity for the report type pair; whichever stays checked decides the
        // report type on Generate.
        mSummary_RB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDetails_RB.setChecked(false);
            }
        });

        mDetails_RB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSummary_RB.setChecked(false);
            }
        });

        // gets the current date

        Calendar c = Calendar.getInstance();
        // Pattern d/M/yyyy has no zero padding, so day 5 of month 3 reads as 5/3/ and the year;
        // the pickers write and the Generate handler parses the same pattern.
        SimpleDateFormat df = new SimpleDateFormat("d/M/yyyy");
        String formattedDate = df.format(c.getTime());

        // Both fields start at today so a report can be generated without opening a picker.
        mStartDateTV.setText(formattedDate);
        mEndDateTV.setText(formattedDate);

        //======== start date picker start here====
        mStartDateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog always opens on today's date rather than on the date already shown in
                // the field.
                Calendar now = Calendar.getInstance();
                int yy = now.get(Calendar.YEAR);
                int mm = now.get(Calendar.MONTH);
                int dd = now.get(Calendar.DAY_OF_MONTH);

                // lStartDate is the listener field defined further down; field initialisers have
                // already run by the time this click can happen, so it is not null.
                DatePickerDialog lDatePickerDialog = new DatePickerDialog(getActivity(), lStartDate, yy, mm, dd);
                // Clears the error badge that Generate sets when the start date is empty.
                mStartDateTV.setError(null);
                lDatePickerDialog.show();
            }
        });


        mEndDateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end picker opens only while the start field has text; otherwise a toast asks
                // for the start date first.
                if (mStartDateTV.getText().toString() != null && mStartDateTV.getText().toString().length() > 0) {
                    Calendar now = Calendar.getInstance();
                    int yy = now.get(Calendar.YEAR);
                    int mm = now.get(Calendar.MONTH);
                    int dd = now.get(Calendar.DAY_OF_MONTH);

                    // lEndDate is the end-date listener field, which re-checks the order of the
                    // two dates after every pick.
                    DatePickerDialog lDatePickerDialog = new DatePickerDialog(getActivity(), lEndDate, yy, mm, dd);
                    mEndDateTV.setError(null);
                    lDatePickerDialog.show();

                } else {
                    Toast.makeText(mainContext, "Select Start Date first!", Toast.LENGTH_LONG).show();
                }
            }
        });
     //=============== dropdown layout function here ===========================================

        mSummaryLayoutDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands the summary section by hiding the collapsed header and showing the full
                // panel; the Up header below reverses it.
                mSummaryLayoutDown.setVisibility(View.GONE);
                mCompleteSummaryLayoutUp.setVisibility(View.VISIBLE);
            }
        });
        mSummaryLayoutUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSummaryLayoutDown.setVisibility(View.VISIBLE);
                mCompleteSummaryLayoutUp.setVisibility(View.GONE);
            }
        });
        //============================ Fill summary by ==========================================================
       if(Utility.isConnectingToInternet(mainContext)) {
            new AsynClassForSummaryByList().execute();
       }
        // Created before the listener below so the first real pick can add to it.
        mSummaryByDynamicList = new ArrayList<String>();
        mSummaryBySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // count belongs to this listener instance and skips the first callback, which the
            // Spinner fires by itself after it gets an adapter, so setting the adapter does not
            // add a chip.
            int count = 0;
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

               // From the second callback on, each selection is handled; count grows on every
               // call, including the skipped first one.
               if (count >= 1) {
                   String selectedItem = parent.getItemAtPosition(position).toString();

                   if (selectedItem != null && selectedItem.length() > 0) {
                       // Hides the soft keyboard if some view holds focus, so the rebuilt chips
                       // are not covered.
                       View view1 = getActivity().getCurrentFocus();
                       if (view1 != null) {
                           InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                           inputManager.hideSoftInputFromWindow((null == view1 ? null : view1.getWindowToken()), InputMethodManager.HIDE_NOT_ALWAYS);
                       }

                       String match = selectedItem;
                       // The placeholder never becomes a chip; it arrives here after a chip
                       // removal resets the spinner to position 0. A repeated pick shows a toast
                       // instead of a second chip.
                       if(!match.equalsIgnoreCase("Select Filter")) {
                           if (match != null && match.length() > 0 && mSummaryByDynamicList.contains(match)) {
                               Toast.makeText(mainContext, "This has already been selected.", Toast.LENGTH_LONG).show();
                           } else {
                               mSummaryByDynamicList.add(match);
                           }
                       }
                       // Rebuilds every chip from the list each time, so the views always match
                       // the list order after additions.
                       if (mSummaryByDynamicList != null && mSummaryByDynamicList.size() > 0) {
                           // The container is found through the root each time; its old children
                           // are removed first so chips are not duplicated.
                           LinearLayout LayoutTag = (LinearLayout) mRootView.findViewById(R.id.multipleSummaryByLayout);
                           LayoutTag.setPadding(5, 5, 5, 5);

                           if (LayoutTag.getChildCount() > 0) {
                               LayoutTag.removeAllViews();

                           }
                           // Each chip is a vertical wrapper holding one horizontal row and a
                           // 2-pixel separator line below it.
                           for (int j = 0; j < mSummaryByDynamicList.size(); j++) {
                               LinearLayout layoutView = new LinearLayout(getActivity());
                               final View Separtor = new LinearLayout(getActivity());
                               LinearLayout.LayoutParams lParamView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                               layoutView.setLayoutParams(lParamView);
                               layoutView.setOrientation(LinearLayout.VERTICAL);

                               LinearLayout layout = new LinearLayout(getContext());
                               // The 2 passed here is this row's weight inside the wrapper; the
                               // widths of its children come from their own weights below.
                               LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
                               layout.setLayoutParams(lParam);
                               layout.setOrientation(LinearLayout.HORIZONTAL);
                               layout.setPadding(5, 5, 5, 5);

                               final TextView spaceTv = new TextView(getContext());
                               // Width 0 with a weight shares the row's width by weight: spacer
                               // 0.10, name 1.0, hidden spacer 0.675, close icon 0.075, hidden
                               // margin 0.15; these add to 2.0, so the name gets half the row.
                               LinearLayout.LayoutParams lParamSpaceTv = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                               lParamSpaceTv.weight = 0.10f;
                               spaceTv.setLayoutParams(lParamSpaceTv);
                               spaceTv.setSingleLine(true);
                               spaceTv.setEllipsize(TextUtils.TruncateAt.END);
                               spaceTv.setTextColor(Color.parseColor("#000000"));

                               final TextView participantNameTv = new TextView(getContext());
                               // The name cell has a fixed height of 90 pixels and its text is cut
                               // with an ellipsis past one line.
                               LinearLayout.LayoutParams lParamBtn = new LinearLayout.LayoutParams(0, 90);
                               lParamBtn.weight = 1.0f;
                               lParamBtn.setMargins(15, 0, 15, 0);
                               participantNameTv.setLayoutParams(lParamBtn);
                               participantNameTv.setSingleLine(true);
                               participantNameTv.setTextSize(13);
                               participantNameTv.setEllipsize(TextUtils.TruncateAt.END);
                               participantNameTv.setTextColor(Color.parseColor("#4A4A4A"));
                               String newText = mSummaryByDynamicList.get(j).toString();
                               participantNameTv.setText(newText);
                               participantNameTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


                               final TextView SpaceTv = new TextView(getContext());
                               LinearLayout.LayoutParams lParamSpace = new LinearLayout.LayoutParams(0, 90);
                               lParamSpace.weight = 0.675f;
                               lParamSpace.setMargins(15, 0, 15, 0);
                               SpaceTv.setLayoutParams(lParamSpace);
                               SpaceTv.setSingleLine(true);
                               SpaceTv.setTextSize(13);
                               SpaceTv.setEllipsize(TextUtils.TruncateAt.END);
                               SpaceTv.setTextColor(Color.parseColor("#000000"));
                               // INVISIBLE rather than GONE, so this cell still takes its weighted
                               // width and pushes the close icon right.
                               SpaceTv.setVisibility(View.INVISIBLE);

                               LinearLayout.LayoutParams lParamSepartor = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 2);
                               lParamSepartor.setMargins(50, 0, 50, 0);
                               Separtor.setLayoutParams(lParamSepartor);
                               Separtor.setBackgroundColor(Color.parseColor("#979797"));

                               // The only visible control for removing a chip; its click handler
                               // is set below.
                               final ImageView closeImage = new ImageView(getActivity());
                               LinearLayout.LayoutParams lParamClose = new LinearLayout.LayoutParams(0, 40);
                               lParamClose.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                               lParamClose.weight = 0.075f;
                               closeImage.setLayoutParams(lParamClose);
                               closeImage.setBackgroundResource(R.drawable.close_dynamic);

                               // Uses the close drawable but stays invisible, serving only to
                               // reserve the 0.15 share at the right edge.
                               final ImageView rightMarginImage = new ImageView(getActivity());
                               LinearLayout.LayoutParams lParamRightMargin = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                               lParamRightMargin.gravity = Gravity.CENTER;
                               lParamRightMargin.weight = 0.15f;
                               rightMarginImage.setLayoutParams(lParamRightMargin);
                               rightMarginImage.setBackgroundResource(R.drawable.close_dynamic);
                               rightMarginImage.setVisibility(View.INVISIBLE);
                               // Removes the chip's name from the list by matching its text, since
                               // positions shift after earlier removals, and hides the row's views
                               // instead of detaching them; the wrapper stays until the next
                               // rebuild.
                               closeImage.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       String match = participantNameTv.getText().toString();
                                       if (match != null && match.length() > 0 && mSummaryByDynamicList.contains(match)) {
                                           int position = mSummaryByDynamicList.indexOf(match);
                                           mSummaryByDynamicList.remove(position);
                                           // Moving the spinner back to the placeholder lets the
                                           // same option be picked again, because the Spinner only
                                           // fires when the position changes; the callback this
                                           // causes carries "Select Filter" and is ignored.
                                           mSummaryBySpinner.setSelection(0);
                                           participantNameTv.setVisibility(View.GONE);
                                           closeImage.setVisibility(View.GONE);
                                           rightMarginImage.setVisibility(View.GONE);
                                           SpaceTv.setVisibility(View.GONE);
                                           spaceTv.setVisibility(View.GONE);
                                           Separtor.setVisibility(View.GONE);
                                       }

                                   }
                               });

                               // Adding order sets the left-to-right order of the row: spacer,
                               // name, hidden spacer, close icon, hidden margin.
                               layoutView.addView(layout);
                               layout.addView(spaceTv);
                               layout.addView(participantNameTv);
                               layout.addView(SpaceTv);
                               layout.addView(closeImage);
                               layout.addView(rightMarginImage);
                               layoutView.addView(Separtor);
                               LayoutTag.addView(layoutView);
                           }
                       }
                   }

                }
                count++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Expand and collapse for the client service section, the same swap as the summary
        // section.
        mClientServiceLayoutDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClientServiceLayoutDown.setVisibility(View.GONE);
                mCompleteClientServiceLayoutUp.setVisibility(View.VISIBLE);
            }
        });
        mClientServiceLayoutUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClientServiceLayoutDown.setVisibility(View.VISIBLE);
                mCompleteClientServiceLayoutUp.setVisibility(View.GONE);
            }
        });
        //============================= Client Service ===================================================
       if(Utility.isConnectingToInternet(mainContext)) {
           new AsynClassForClientServiceActivityAndEmployee().execute();
       }

        // Expand and collapse for the client tier section.
        mClientTierLayoutDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClientTierLayoutDown.setVisibility(View.GONE);
                mCompleteClientTierLayoutUp.setVisibility(View.VISIBLE);
            }
        });
        mClientTierLayoutUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClientTierLayoutDown.setVisibility(View.VISIBLE);
                mCompleteClientTierLayoutUp.setVisibility(View.GONE);
            }
        });
        //======================== Fill Client Tier ================================================
        if(Utility.isConnectingToInternet(mainContext)) {
            new AsynClassForClientTier().execute();
        }

        //======================== Fill Client Name ===============================================
        mClientHashmap = new HashMap<String, String>();
        // Each text change of two or more characters first rebuilds the tier filter and then
        // starts a client search. Picking a suggestion puts the full name in the box, which also
        // passes through here and starts one more search before the item click clears the box.
        mClientAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newText = s.toString();

                // Two characters is the same threshold the client adapter is given, so searching
                // and suggesting start together.
                if(newText.length() >= 2){

                    // Changing the client search empties the contact box; that text change is
                    // shorter than two characters, so the contact watcher starts no search.
                    mContactAutoComplete.setText("");
                    // Joins the names of checked tiers with commas, e.g. tiers A and C checked
                    // gives "A,C"; with none checked the value is "All". If the tier list has not
                    // loaded, the previous value is kept.
                    if(mServiceReportTierModelList != null && mServiceReportTierModelList.size()>0){
                        mClientTierName = "";
                        for (int i = 0 ; i < mServiceReportTierModelList.size(); i++){
                            if(mServiceReportTierModelList.get(i).ismIsSelected()){
                                mClientTierName = mClientTierName + mServiceReportTierModelList.get(i).getName()+",";
                            }
                        }
                        if(mClientTierName != null && mClientTierName.length() > 0){
                            // Drops the trailing comma left by the loop, e.g. "A,C," becomes
                            // "A,C".
                            mClientTierName = mClientTierName.substring(0,mClientTierName.lastIndexOf(","));
                        }
                        else{
                            mClientTierName= "All";
                        }
                    }
                    // The task reads the search text from this field while building its URL, so it
                    // is stored before the task starts.
                    mSearchClient = newText;
                    if(Utility.isConnectingToInternet(mainContext)) {
                        // Starts a new search for every qualifying keystroke when a connection is
                        // found.
                        new AsynClassForClientList().execute(mSearchClient);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mClientDynamicList = new ArrayList<String>();
       // Turns the picked suggestion into a client chip, using the text now in the box rather than
       // the adapter item at the clicked position.
       mClientAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

               if (mClientAutoComplete.getText().toString() != null && mClientAutoComplete.getText().toString().length() > 0) {
                   View view1 = getActivity().getCurrentFocus();
                   if (view1 != null) {
                       InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                       inputManager.hideSoftInputFromWindow((null == view1 ? null : view1.getWindowToken()), InputMethodManager.HIDE_NOT_ALWAYS);
                   }

                   String match =  mClientAutoComplete.getText().toString();
                   // A name already in the chip list only shows a toast; otherwise the name is
                   // added and later mapped to its ID through mClientHashmap.
                   if(match != null && match.length() > 0 && mClientDynamicList.contains(match))
                   {
                       Toast.makeText(getActivity(),"This client has already been selected.",Toast.LENGTH_LONG).show();
                   }
                   else{
                       mClientDynamicList.add(mClientAutoComplete.getText().toString());
                   }
                   // Clearing the box lets the next client be searched; the text watcher sees an
                   // empty string and starts no search.
                   mClientAutoComplete.setText("");
                   mClientAutoComplete.setHint("Enter Client Name");

                   // Same rebuild-all chip scheme as the summary-by list, with smaller text and
                   // narrower separator margins.
                   if (mClientDynamicList != null && mClientDynamicList.size() > 0) {
                       LinearLayout LayoutTag = (LinearLayout)mRootView.findViewById(R.id.multipleClientsLayout);
                       LayoutTag.setPadding(5, 5, 5, 5);

                       if(LayoutTag.getChildCount()>0)
                       {
                           LayoutTag.removeAllViews();

                       }
                       for (int j = 0; j < mClientDynamicList.size(); j++) {
                           LinearLayout layoutView = new LinearLayout(getActivity());
                           final View Separtor = new LinearLayout(getActivity());
                           LinearLayout.LayoutParams lParamView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                           layoutView.setLayoutParams(lParamView);
                           layoutView.setOrientation(LinearLayout.VERTICAL);

                           LinearLayout layout = new LinearLayout(getContext());
                           // Row weights here are spacer 0.10, name 1.0, hidden spacer 0.725,
                           // close icon 0.075 and hidden margin 0.1, again totalling 2.0, so the
                           // name takes half the row.
                           LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
                           layout.setLayoutParams(lParam);
                           layout.setOrientation(LinearLayout.HORIZONTAL);
                           layout.setPadding(5, 5, 5, 5);

                           final TextView spaceTv = new TextView(getContext());
                           LinearLayout.LayoutParams lParamSpaceTv = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                           lParamSpaceTv.weight = 0.10f;
                           spaceTv.setLayoutParams(lParamSpaceTv);
                           spaceTv.setSingleLine(true);
                           spaceTv.setEllipsize(TextUtils.TruncateAt.END);
                           spaceTv.setTextColor(Color.parseColor("#000000"));

                           final TextView participantNameTv = new TextView(getContext());
                           LinearLayout.LayoutParams lParamBtn = new LinearLayout.LayoutParams(0, 90);
                           lParamBtn.weight = 1.0f;
                           lParamBtn.setMargins(0, 0, 0, 0);
                           participantNameTv.setLayoutParams(lParamBtn);
                           participantNameTv.setSingleLine(true);
                           participantNameTv.setTextSize(11);
                           participantNameTv.setEllipsize(TextUtils.TruncateAt.END);
                           participantNameTv.setTextColor(Color.parseColor("#4A4A4A"));
                           String newText = mClientDynamicList.get(j).toString();
                           participantNameTv.setText(newText);
                           participantNameTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                           final TextView SpaceTv = new TextView(getContext());
                           LinearLayout.LayoutParams lParamSpace = new LinearLayout.LayoutParams(0, 90);
                           lParamSpace.weight = 0.725f;
                           lParamSpace.setMargins(15, 0, 15, 0);
                           SpaceTv.setLayoutParams(lParamSpace);
                           SpaceTv.setSingleLine(true);
                           SpaceTv.setTextSize(13);
                           SpaceTv.setEllipsize(TextUtils.TruncateAt.END);
                           SpaceTv.setTextColor(Color.parseColor("#000000"));
                           SpaceTv.setVisibility(View.INVISIBLE);

                           LinearLayout.LayoutParams lParamSepartor = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 2);
                           lParamSepartor.setMargins(30, 0, 30, 0);
                           Separtor.setLayoutParams(lParamSepartor);
                           Separtor.setBackgroundColor(Color.parseColor("#979797"));

                           final ImageView closeImage = new ImageView(getActivity());
                           // The close icon is 35 pixels high here against 40 for summary-by
                           // chips.
                           LinearLayout.LayoutParams lParamClose = new LinearLayout.LayoutParams(0, 35);
                           lParamClose.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                           lParamClose.weight = 0.075f;
                           closeImage.setLayoutParams(lParamClose);
                           closeImage.setBackgroundResource(R.drawable.close_dynamic);

                           final ImageView rightMarginImage = new ImageView(getActivity());
                           LinearLayout.LayoutParams lParamRightMargin = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                           lParamRightMargin.gravity = Gravity.CENTER;
                           lParamRightMargin.weight = 0.1f;
                           rightMarginImage.setLayoutParams(lParamRightMargin);
                           rightMarginImage.setBackgroundResource(R.drawable.close_dynamic);
                           rightMarginImage.setVisibility(View.INVISIBLE);
                           // Removes the client by name and hides its row; when the last one goes,
                           // the hint becomes "All", which is also what Generate sends for an
                           // empty client list.
                           closeImage.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   String match = participantNameTv.getText().toString();
                                   if (match != null && match.length() > 0 && mClientDynamicList.contains(match)) {
                                       int position = mClientDynamicList.indexOf(match);
                                       mClientDynamicList.remove(position);
                                       participantNameTv.setVisibility(View.GONE);
                                       closeImage.setVisibility(View.GONE);
                                       rightMarginImage.setVisibility(View.GONE);
                                       SpaceTv.setVisibility(View.GONE);
                                       spaceTv.setVisibility(View.GONE);
                                       Separtor.setVisibility(View.GONE);

                                       if (mClientDynamicList == null || mClientDynamicList.size() <= 0) {
                                           mClientAutoComplete.setHint("All");
                                       }

                                   }

                               }
                           });

                           layoutView.addView(layout);
                           layout.addView(spaceTv);
                           layout.addView(participantNameTv);
                           layout.addView(SpaceTv);
                           layout.addView(closeImage);
                           layout.addView(rightMarginImage);
                           layoutView.addView(Separtor);
                           LayoutTag.addView(layoutView);
                       }
                   }
               }
           }
       });

        //======================== Fill Contact Name ===============================================
        mContactHashmap = new HashMap<String, String>();
        // Contact searches are narrowed by the picked clients: their IDs are joined and sent along
        // with the typed text.
        mContactAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newText = s.toString();

                if(newText.length() >= 2){


                    // Client names become IDs through mClientHashmap and are joined with
                    // underscores, e.g. chips whose IDs are 12 and 40 give "12_40"; with no client
                    // chips the value is "All".
                    if(mClientDynamicList != null && mClientDynamicList.size()>0){
                        mClientIDSearch = "";
                        for (int i = 0 ; i < mClientDynamicList.size(); i++){
                            String lClientName = mClientDynamicList.get(i);
                            mClientIDSearch = mClientIDSearch + mClientHashmap.get(lClientName)+"_";
                        }
                        if(mClientIDSearch != null && mClientIDSearch.length() > 0){
                            // Drops the trailing underscore, e.g. "12_40_" becomes "12_40".
                            mClientIDSearch = mClientIDSearch.substring(0,mClientIDSearch.lastIndexOf("_"));
                        }
                    }
                    else{
                        mClientIDSearch= "All";
                    }

                    // Stored in the field that the contact task reads while building its URL.
                    mSearchContact = newText;
                    if(Utility.isConnectingToInternet(mainContext)) {
                        new AsynClassForContactList().execute(mSearchContact);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Contact chips; Generate maps each name to its ID through mContactHashmap.
        mContactDynamicList = new ArrayList<String>();
        // Same chip flow as clients: refuse duplicates, clear the box, rebuild every contact chip
        // from the list.
        mContactAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (mContactAutoComplete.getText().toString() != null && mContactAutoComplete.getText().toString().length() > 0) {
                    View view1 = getActivity().getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow((null == view1 ? null : view1.getWindowToken()), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    String match = mContactAutoComplete.getText().toString();
                    if (match != null && match.length() > 0 && mContactDynamicList.contains(match)) {
                        Toast.makeText(getActivity(), "This contact has already been selected.", Toast.LENGTH_LONG).show();
                    } else {
                        mContactDynamicList.add(mContactAutoComplete.getText().toString());
                    }
                     mContactAutoComplete.setText("");
                     mContactAutoComplete.setHint("Enter Contact Name");


                    if (mContactDynamicList != null && mContactDynamicList.size() > 0) {
                        // Shows the contact container before filling it.
                        mLayoutTag.setVisibility(View.VISIBLE);
                        mLayoutTag.setPadding(5, 5, 5, 5);
                        if (mLayoutTag.getChildCount() > 0) {
                            mLayoutTag.removeAllViews();

                        }
                        for (int j = 0; j < mContactDynamicList.size(); j++) {
                            LinearLayout layoutView = new LinearLayout(getActivity());
                            final View Separtor = new LinearLayout(getActivity());
                            LinearLayout.LayoutParams lParamView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutView.setLayoutParams(lParamView);
                            layoutView.setOrientation(LinearLayout.VERTICAL);

                            LinearLayout layout = new LinearLayout(getContext());
                            LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
                            layout.setLayoutParams(lParam);
                            layout.setOrientation(LinearLayout.HORIZONTAL);
                            layout.setPadding(5, 5, 5, 5);

                            final TextView spaceTv = new TextView(getContext());
                            LinearLayout.LayoutParams lParamSpaceTv = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                            lParamSpaceTv.weight = 0.10f;
                            spaceTv.setLayoutParams(lParamSpaceTv);
                            spaceTv.setSingleLine(true);
                            spaceTv.setEllipsize(TextUtils.TruncateAt.END);
                            spaceTv.setTextColor(Color.parseColor("#000000"));

                            final TextView participantNameTv = new TextView(getContext());
                            LinearLayout.LayoutParams lParamBtn = new LinearLayout.LayoutParams(0, 90);
                            lParamBtn.weight = 1.0f;
                            lParamBtn.setMargins(0, 0, 0, 0);
                            participantNameTv.setLayoutParams(lParamBtn);
                            participantNameTv.setSingleLine(true);
                            participantNameTv.setTextSize(11);
                            participantNameTv.setEllipsize(TextUtils.TruncateAt.END);
                            participantNameTv.setTextColor(Color.parseColor("#4A4A4A"));
                            String newText = mContactDynamicList.get(j).toString();
                            participantNameTv.setText(newText);
                            participantNameTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                            final TextView SpaceTv = new TextView(getContext());
                            LinearLayout.LayoutParams lParamSpace = new LinearLayout.LayoutParams(0, 90);
                            lParamSpace.weight = 0.725f;
                            lParamSpace.setMargins(15, 0, 15, 0);
                            SpaceTv.setLayoutParams(lParamSpace);
                            SpaceTv.setSingleLine(true);
                            SpaceTv.setTextSize(13);
                            SpaceTv.setEllipsize(TextUtils.TruncateAt.END);
                            SpaceTv.setTextColor(Color.parseColor("#000000"));
                            SpaceTv.setVisibility(View.INVISIBLE);

                            LinearLayout.LayoutParams lParamSepartor = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 2);
                            lParamSepartor.setMargins(30, 0, 30, 0);
                            Separtor.setLayoutParams(lParamSepartor);
                            Separtor.setBackgroundColor(Color.parseColor("#979797"));

                            final ImageView closeImage = new ImageView(getActivity());
                            LinearLayout.LayoutParams lParamClose = new LinearLayout.LayoutParams(0, 35);
                            lParamClose.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                            lParamClose.weight = 0.075f;
                            closeImage.setLayoutParams(lParamClose);
                            closeImage.setBackgroundResource(R.drawable.close_dynamic);

                            final ImageView rightMarginImage = new ImageView(getActivity());
                            LinearLayout.LayoutParams lParamRightMargin = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                            lParamRightMargin.gravity = Gravity.CENTER;
                            lParamRightMargin.weight = 0.1f;
                            rightMarginImage.setLayoutParams(lParamRightMargin);
                            rightMarginImage.setBackgroundResource(R.drawable.close_dynamic);
                            rightMarginImage.setVisibility(View.INVISIBLE);
                            closeImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String match = participantNameTv.getText().toString();
                                    if (match != null && match.length() > 0 && mContactDynamicList.contains(match)) {
                                        int position = mContactDynamicList.indexOf(match);
                                        mContactDynamicList.remove(position);
                                        participantNameTv.setVisibility(View.GONE);
                                        closeImage.setVisibility(View.GONE);
                                        rightMarginImage.setVisibility(View.GONE);
                                        SpaceTv.setVisibility(View.GONE);
                                        spaceTv.setVisibility(View.GONE);
                                        Separtor.setVisibility(View.GONE);

                                        // When the last contact chip is removed the hint becomes
                                        // "All", the value Generate sends for an empty contact
                                        // list.
                                        if (mContactDynamicList == null || mContactDynamicList.size() <= 0) {
                                            mContactAutoComplete.setHint("All");
                                        }

                                    }

                                }
                            });

                            layoutView.addView(layout);
                            layout.addView(spaceTv);
                            layout.addView(participantNameTv);
                            layout.addView(SpaceTv);
                            layout.addView(closeImage);
                            layout.addView(rightMarginImage);
                            layoutView.addView(Separtor);
                            mLayoutTag.addView(layoutView);
                        }
                    }
                }
            }
        });

        // Validates that both dates are set, turns every selection into the string the report
        // expects, and opens the result fragment matching the report type; a missing date sets an
        // error on that field and stops.
        mGenerateReportTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow((null == view ? null : view.getWindowToken()), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // The column type is set to "Both" on every Generate, whichever of the Actual,
                // Mandated or Both buttons is checked.
                mColumnType = "Both";
                // The report type is the checked button's trimmed label and is later compared with
                // "Summary" and "Detail" ignoring case; if neither button is checked the field
                // keeps its earlier value, null on first use, and no fragment opens.
                if(mSummary_RB.isChecked()){
                    mReportType = mSummary_RB.getText().toString().trim();
                }
                else if(mDetails_RB.isChecked()){
                    mReportType = mDetails_RB.getText().toString().trim();
                }
                if (mStartDateTV.getText().toString() != null && mStartDateTV.getText().toString().length() > 0) {
                    mStartDate = mStartDateTV.getText().toString();

                    if(mStartDate != null && mStartDate.length()>0) {
                        // Re-parses the shown text and reformats it, e.g. day 5 of month 3 in
                        // d/M/yyyy becomes the year followed by _03_05.
                        SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy");
                        Date testDate = null;
                        try {
                            testDate = sdf.parse(mStartDate);
                        }catch (Exception e){

                        }
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd");
                        String newFormat = formatter.format(testDate);
                        mStartDate = newFormat;
                    }
                    if (mEndDateTV.getText().toString() != null && mEndDateTV.getText().toString().length() > 0) {
                        mEndDate = mEndDateTV.getText().toString();
                        if(mEndDate != null && mEndDate.length()>0) {
                            // Same conversion for the end date, giving the yyyy_MM_dd form that is
                            // sent on.
                            SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy");
                            Date testDate = null;
                            try {
                                testDate = sdf.parse(mEndDate);
                            }catch (Exception e){

                            }
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd");
                            String newFormat = formatter.format(testDate);
                            mEndDate = newFormat;
                        }
                        if(mReportType != null && mReportType.length()>0){
                            // A summary report needs at least one summary-by pick; the picks are
                            // joined with commas and "ActivityName" appended, e.g. picks A and B
                            // give "A,B,ActivityName".
                            if(mReportType.equalsIgnoreCase("Summary")){
                                if (mSummaryByDynamicList != null && mSummaryByDynamicList.size() > 0) {
                                    mSummaryBy = "";
                                    for (int j = 0; j < mSummaryByDynamicList.size(); j++) {
                                        mSummaryBy = mSummaryBy + mSummaryByDynamicList.get(j)+",";
                                    }
                                    if(mSummaryBy != null && mSummaryBy.length()>0){
                                        mSummaryBy = mSummaryBy.substring(0,mSummaryBy.lastIndexOf(","));
                                        mSummaryBy = mSummaryBy + "," + "ActivityName";
                                    }
                                }
                                else{
                                    // With no picks, the summary section is opened so the user
                                    // sees where to choose, and Generate returns without
                                    // navigating.
                                    Toast.makeText(mainContext, "Please select atleast one Summary By option", Toast.LENGTH_LONG).show();
                                    mSummaryLayoutDown.setVisibility(View.GONE);
                                    mCompleteSummaryLayoutUp.setVisibility(View.VISIBLE);
                                    return;
                                }
                            }
                            else if(mReportType.equalsIgnoreCase("Detail")){
                                // A detail report sends every server option after the placeholder
                                // plus "ActivityName", ignoring the user's picks; if the options
                                // never loaded, mSummaryBy keeps its earlier value.
                                if(mSummaryByList != null && mSummaryByList.size()>0){
                                    mSummaryBy = "";
                                    // index 0 is the "Select Filter" placeholder
                                    for (int j = 1; j < mSummaryByList.size(); j++) {
                                        mSummaryBy = mSummaryBy + mSummaryByList.get(j)+",";
                                    }
                                    if(mSummaryBy != null && mSummaryBy.length()>0){
                                        mSummaryBy = mSummaryBy.substring(0,mSummaryBy.lastIndexOf(","));
                                        mSummaryBy = mSummaryBy + "," + "ActivityName";
                                    }
                                }
                            }
                        }
                        // Sends the IDs of checked activities joined with commas; with none
                        // checked it sends every activity's ID, e.g. three activities with IDs 1,
                        // 2 and 3 and no checks give "1,2,3".
                        if (mServiceReportActivityModelList != null && mServiceReportActivityModelList.size() > 0) {
                            mServiceActivityID = "";
                            for (int j = 0; j < mServiceReportActivityModelList.size(); j++) {
                                if(mServiceReportActivityModelList.get(j).ismIsSelected()) {
                                    mServiceActivityID = mServiceActivityID + mServiceReportActivityModelList.get(j).getActivityID() +",";
                                }
                            }
                            if(mServiceActivityID != null && mServiceActivityID.length()>0){
                                mServiceActivityID = mServiceActivityID.substring(0,mServiceActivityID.lastIndexOf(","));
                            }
                            else{
                                for (int j = 0; j < mServiceReportActivityModelList.size(); j++) {
                                    mServiceActivityID = mServiceActivityID + mServiceReportActivityModelList.get(j).getActivityID() +",";
                                }
                                if(mServiceActivityID != null && mServiceActivityID.length()>0){
                                    mServiceActivityID = mServiceActivityID.substring(0,mServiceActivityID.lastIndexOf(","));
                                }
                            }
                        }
                        // Tier filtering sends tier names, not their values, joined with commas;
                        // with none checked it sends "All". If the tier list is empty or missing,
                        // the field keeps its earlier value.
                        if (mServiceReportTierModelList != null && mServiceReportTierModelList.size() > 0) {
                            mClientTierID = "";
                            for (int j = 0; j < mServiceReportTierModelList.size(); j++) {
                                if(mServiceReportTierModelList.get(j).ismIsSelected()) {
                                    mClientTierID = mClientTierID + mServiceReportTierModelList.get(j).getName() +",";
                                }
                            }
                            if(mClientTierID != null && mClientTierID.length() > 0){
                                mClientTierID = mClientTierID.substring(0,mClientTierID.lastIndexOf(","));
                            }
                            else{
                                mClientTierID= "All";
                            }
                        }
                        // Employee chip titles become IDs through mEmployeeHashMap; an empty chip
                        // list sends "All". For non-admin users fillEmployee has already put the
                        // user's own title in the list.
                        if (mEmployeeDynamicList != null && mEmployeeDynamicList.size() > 0) {
                            mEmpID = "";
                            for (int j = 0; j < mEmployeeDynamicList.size(); j++) {
                                String lEmpName = mEmployeeDynamicList.get(j);
                                mEmpID = mEmpID + mEmployeeHashMap.get(lEmpName) +",";
                            }
                            if(mEmpID != null && mEmpID.length() > 0){
                                mEmpID = mEmpID.substring(0,mEmpID.lastIndexOf(","));
                            }
                        }
                        else{
                            mEmpID = "All";
                        }
                        // Client names become IDs through mClientHashmap and are joined with
                        // commas, unlike the underscores used for the contact search; an empty
                        // list sends "All".
                        if (mClientDynamicList != null && mClientDynamicList.size() > 0) {
                            mClientID = "";
                            for (int j = 0; j < mClientDynamicList.size(); j++) {
                                String lClientName = mClientDynamicList.get(j);
                                mClientID = mClientID + mClientHashmap.get(lClientName) +",";
                            }
                            if(mClientID != null && mClientID.length() > 0){
                                mClientID = mClientID.substring(0,mClientID.lastIndexOf(","));
                            }
                        }
                        else{
                            mClientID = "All";
                        }
                        // Contact names become IDs through mContactHashmap, comma-joined; an empty
                        // list sends "All".
                        if (mContactDynamicList != null && mContactDynamicList.size() > 0) {
                            mContactID = "";
                            for (int j = 0; j < mContactDynamicList.size(); j++) {
                                String lContactName = mContactDynamicList.get(j);
                                mContactID = mContactID + mContactHashmap.get(lContactName) +",";
                            }
                            if(mContactID != null && mContactID.length() > 0){
                                mContactID = mContactID.substring(0,mContactID.lastIndexOf(","));
                            }
                        }
                        else{
                            mContactID = "All";
                        }
                        // The current user's ID comes from the application object and is sent as
                        // the last value.
                        SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
                        String lUserID = "";
                        if(lApp != null){
                            lUserID = lApp.getUserID_BigVersion();
                        }
                        // The eleven values are added in a fixed order: column type, report type,
                        // start, end, summary-by, activity IDs, tiers, employees, clients,
                        // contacts, user ID; their position is the only thing identifying them in
                        // the Bundle.
                        ArrayList<String> lPassingData = new ArrayList<>();
                        lPassingData.add(mColumnType);
                        lPassingData.add(mReportType);
                        lPassingData.add(mStartDate);
                        lPassingData.add(mEndDate);
                        lPassingData.add(mSummaryBy);
                        lPassingData.add(mServiceActivityID);
                        lPassingData.add(mClientTierID);
                        lPassingData.add(mEmpID);
                        lPassingData.add(mClientID);
                        lPassingData.add(mContactID);
                        lPassingData.add(lUserID);
                        // The list always holds eleven entries by this point, so only the report
                        // type decides whether a fragment opens.
                        if(lPassingData != null && lPassingData.size()>0 && mReportType != null && mReportType.length()>0){
                            if(mReportType.equalsIgnoreCase("Summary")){
                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                ServiceReportSummaryResponseFragment fragobjwall = new ServiceReportSummaryResponseFragment();
                                Bundle largs = new Bundle();
                                // ArrayList is Serializable, so the whole list travels as one
                                // Bundle entry under the key "DataResponse".
                                largs.putSerializable("DataResponse", lPassingData);
                                fragobjwall.setArguments(largs);
                                // Replaces this form in containerView and pushes the change on the
                                // back stack, so Back returns to a freshly created form.
                                fragmentTransaction.replace(R.id.containerView, fragobjwall);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            }
                            else if(mReportType.equalsIgnoreCase("Detail")) {
                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                ServiceReportDetailResponseFragment fragobjwall = new ServiceReportDetailResponseFragment();
                                Bundle largs = new Bundle();
                                largs.putSerializable("DataResponse", lPassingData);
                                fragobjwall.setArguments(largs);
                                fragmentTransaction.replace(R.id.containerView, fragobjwall);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            }
                        }
                    }
                    else {
                        mEndDateTV.setError("Please select end date");
                        Toast.makeText(mainContext, "Please select end date", Toast.LENGTH_LONG).show();
                    }
                } else {
                    mStartDateTV.setError("Please select start date");
                    Toast.makeText(mainContext, "Please select start date", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Records a screen view once the form is fully wired.
        handleScreenTrackingAnalytics();
        return mRootView;
    }

    //=============== Handle Google Analytics ===============================================================

    private void handleScreenTrackingAnalytics() {


        // Uses the shared tracker held by the application object and sends one screen-view hit
        // under this class's name.
        SmartBrokerApplication lApp = (SmartBrokerApplication)this.getActivity().getApplication();
        Tracker mTracker = lApp.getDefaultTracker();
        mTracker.setScreenName("ServiceReportGenerateFragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    //========== Fetching Activity From Activity ===============================================================
    @Override
    public void onAttach(Context context) {
        // Stores the host for later use; the cast requires the host activity to be a DashBoard.
        super.onAttach(context);
        if (context instanceof Activity){
            mainContext =(DashBoard) context;
        }
    }

    //======= initialize all view here==========================================================

    private void instantiateViews() {

        // Binds every static view of the form; the dynamic chip containers other than the contact
        // one are looked up later through mRootView.
        mActual_RB = (RadioButton) mRootView.findViewById(R.id.Actual_RB);
        mMandated_RB = (RadioButton) mRootView.findViewById(R.id.Mandated_RB);
        mBoth_RB = (RadioButton) mRootView.findViewById(R.id.Both_RB);

        mSummary_RB = (RadioButton)mRootView.findViewById(R.id.Summary_RB);
        mDetails_RB = (RadioButton) mRootView.findViewById(R.id.Details_RB);

        mStartDateTV = (TextView) mRootView.findViewById(R.id.StartDateTV);
        mEndDateTV = (TextView) mRootView.findViewById(R.id.EndDateTV);

        mSummaryLayoutDown = (LinearLayout) mRootView.findViewById(R.id.SummaryLayoutDown);
        mSummaryLayoutUp = (LinearLayout) mRootView.findViewById(R.id.SummaryLayoutUp);
        mCompleteSummaryLayoutUp = (LinearLayout) mRootView.findViewById(R.id.CompleteSummaryLayoutUp);

        mSummaryBySpinner = (Spinner)mRootView.findViewById(R.id.SummaryBySpinner);

        mClientServiceLayoutDown = (LinearLayout)mRootView.findViewById(R.id.ClientServiceLayoutDown);
        mClientServiceLayoutUp = (LinearLayout)mRootView.findViewById(R.id.ClientServiceLayoutUp);
        mCompleteClientServiceLayoutUp = (LinearLayout)mRootView.findViewById(R.id.CompleteClientServiceLayoutUp);

        mClientTierLayoutDown = (LinearLayout) mRootView.findViewById(R.id.ClientTierLayoutDown);
        mClientTierLayoutUp = (LinearLayout) mRootView.findViewById(R.id.ClientTierLayoutUp);
        mCompleteClientTierLayoutUp = (LinearLayout) mRootView.findViewById(R.id.CompleteClientTierLayoutUp);

        mEmployeeAutoComplete = (AutoCompleteTextView) mRootView.findViewById(R.id.EmployeeAutoComplete);
        mClientAutoComplete = (AutoCompleteTextView)mRootView.findViewById(R.id.ClientAutoComplete);
        mContactAutoComplete = (AutoCompleteTextView)mRootView.findViewById(R.id.ContactAutoComplete);
        // The contact chip container is kept in a field, while the summary-by, client, employee,
        // activity and tier containers are found on demand.
        mLayoutTag = (LinearLayout) mRootView.findViewById(R.id.multipleContactLayout);

        mGenerateReportTV = (TextView)mRootView.findViewById(R.id.GenerateReportTV);
    }

    // =========Start date picker Listner ========================================================
    Calendar startCalendar = Calendar.getInstance();
    /**
     * Field initialisers run when the fragment is constructed, so this listener exists before
     * onCreateView can open a picker.
     */
    DatePickerDialog.OnDateSetListener lStartDate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // startCalendar records the pick, but the order check and Generate both work from the
            // field text.
            startCalendar.set(Calendar.YEAR, year);
            startCalendar.set(Calendar.MONTH, monthOfYear);
            startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // monthOfYear counts from 0, so 1 is added to match the d/M/yyyy pattern, e.g. year y,
            // month 2, day 5 is written as 5/3/y.
            mStartDateTV.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);

            try {
                SimpleDateFormat formatter = new SimpleDateFormat("d/M/yyyy");
                Date lStartDate = null;
                Date lEndDate = null;


                // An empty end field makes parse throw ParseException, which skips the comparison,
                // so picking a start while the end is blank shows no warning.
                if (mStartDateTV.getText().toString() != null) {
                    String lStartDateStr = mStartDateTV.getText().toString();
                    lStartDate = formatter.parse(lStartDateStr);
                }
                if (mEndDateTV.getText().toString() != null) {
                    String lEndDateStr = mEndDateTV.getText().toString();
                    lEndDate = formatter.parse(lEndDateStr);
                }


                // before is strict, so equal dates pass; a later start clears the end date and the
                // user must pick it again.
                if (lStartDate != null && lEndDate != null) {
                    if (lEndDate.before(lStartDate)) {
                        Toast.makeText(mainContext, "End Date must be greater or equal to Start Date!", Toast.LENGTH_LONG).show();
                        mEndDateTV.setText("");
                    }
                }

            } catch (ParseException e) {
            }
        }
    };

    Calendar endCalendar = Calendar.getInstance();
    /**
     * Runs the same order check after an end pick, clearing the end field when it falls before the
     * start.
     */
    DatePickerDialog.OnDateSetListener lEndDate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            endCalendar.set(Calendar.YEAR, year);
            endCalendar.set(Calendar.MONTH, monthOfYear);
            endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // Writes the pick back with the same 0-based month correction as the start picker.
            mEndDateTV.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);

            try {
                SimpleDateFormat formatter = new SimpleDateFormat("d/M/yyyy");
                Date lStartDate = null;
                Date lEndDate = null;


                if (mStartDateTV.getText().toString() != null) {
                    String lStartDateStr = mStartDateTV.getText().toString();
                    lStartDate = formatter.parse(lStartDateStr);
                }
                if (mEndDateTV.getText().toString() != null) {
                    String lEndDateStr = mEndDateTV.getText().toString();
                    lEndDate = formatter.parse(lEndDateStr);
                }


                if (lStartDate != null && lEndDate != null) {
                    if (lEndDate.before(lStartDate)) {
                        Toast.makeText(mainContext, "End Date must be greater or equal to Start Date!", Toast.LENGTH_LONG).show();
                        mEndDateTV.setText("");
                    }
                }

            } catch (ParseException e) {
            }
        }
    };

    //=================== Called for Summary ById (type) of Service Report RDL ========================================

    private class AsynClassForSummaryByList extends AsyncTask<String, String, String> {

        /**
         * Status parts from the reply start as null here, so the checks below test for null before
         * comparing.
         */
        String lStatus, lMessage,lStatusCode;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonResponse = null;
        /**
         * Built when the task object is created on the main thread, shown in onPreExecute and
         * dismissed in onPostExecute.
         */
        ProgressDialog mDialog = new ProgressDialog(getContext());

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("Please wait.");
            // Touching outside the dialog does not close it while the request runs.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {

            // Copies the user ID, domain and token from the application into fields shared with
            // the other tasks before the request.
            try {
                SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity().getApplicationContext();
                if(lApp != null){
                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }
                // Request path is the base URL and version followed by /clientSummaryByDDLV2/ and
                // the user ID.
                URL json = new URL(Constants.sURL +Constants.sVersionNumber+"/clientSummaryByDDLV2/" + lApp.getUserID_BigVersion());
                // The body returned by Utility.getHttpURLV2 becomes the result only if it is
                // non-empty; otherwise the result stays null.
                String line = Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
                    if (line != null && line.length() > 0) {
                        JsonResponse = line;
                    }
                if(JsonResponse != null && JsonResponse.length() > 0){
                    // Only this reply has "&amp;" turned back into "&" before parsing. The other
                    // tasks use their replies as received.
                    if(JsonResponse.contains("&amp;")){
                        // "&amp;" has no regex special characters, so replaceAll here replaces the
                        // literal text.
                        JsonResponse = JsonResponse.replaceAll("&amp;","&");
                    }
                }
            }
            catch (Exception e){
                // Any exception makes the result null, so onPostExecute parses nothing and the
                // spinner gets no adapter.
                return null;
            }
            finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
            return JsonResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before the detach check, so it also closes when the fragment
            // has left its activity.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // Stops when the fragment is no longer attached, since everything below needs the
            // activity.
            if (getActivity() == null) return;


            if (result != null && result.length() > 0) {
                // Utility.parseJSON returns text split on commas into code, status and message at
                // positions 0, 1 and 2; only the part up to the next comma reaches lMessage.
                String getParsedStatusAndMessage = Utility.parseJSON(result);
                String[] statusAndMsg = getParsedStatusAndMessage.split(",");
                lStatusCode = statusAndMsg[0];
                lStatus = statusAndMsg[1];
                lMessage = statusAndMsg[2];
            }

            // Parsing starts on code "0"; parseAndSet itself also requires status "Success".
            if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
                parseAndSet(result);
            }
            if (lStatus != null && lStatus.length() > 0 && lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0) {
                // Status "Failed" with code "100" is handled as an ended session: the stored token
                // and user info are deleted from the local database and LoginMain is started with
                // no transition animation.
                if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {
                    Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                    DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
                    try {
                        dbAdapter.open();
                        dbAdapter.deleteTokenInfo();
                        dbAdapter.deleteBigVersionInfo();
                    } catch (SQLException e) {

                    } finally {
                        dbAdapter.close();
                    }
                    Intent i = new Intent(getActivity(), LoginMain.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(0, 0);
                }
            }
            // The spinner gets an adapter only on success with a non-empty list, which after
            // parsing always holds at least the placeholder.
            if (lStatus != null && lStatus.length() > 0 && lStatus.equalsIgnoreCase("Success") && lStatusCode != null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
                if(mSummaryByList != null && mSummaryByList.size() > 0){
                    // spinner_item_new draws the closed spinner and the platform dropdown item
                    // draws the open list; setting the adapter causes the first selection callback
                    // that the listener skips.
                    ArrayAdapter<String> adapterSummaryBy = new ArrayAdapter<String>(mainContext, R.layout.spinner_item_new,mSummaryByList);
                    adapterSummaryBy.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mSummaryBySpinner.setAdapter(adapterSummaryBy);
                }


            }
        }
        /**
         * Rebuilds the option list with "Select Filter" first and each Data entry after it as
         * text; a parse error leaves whatever was added before it.
         */
        private void parseAndSet(String result) {

            try {
                JSONObject lJsonResponse = new JSONObject(result);
                if (lJsonResponse != null && lStatus != null && lStatus.length() > 0 && lStatus.equalsIgnoreCase("Success") && lStatusCode != null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {

                    JSONArray lJSONListArr = lJsonResponse.optJSONArray("Data");
                    mSummaryByList = new ArrayList<String>();
                    mSummaryByList.add("Select Filter");
                    if(lJSONListArr != null){
                        for (int i = 0; i < lJSONListArr.length(); i++) {
                            mSummaryByList.add(lJSONListArr.get(i).toString());
                        }
                    }
                }

            } catch (Exception e) {
            }
        }
    }

    //============ Called for Activity and Employee of Client Service Activity ================================

    private class AsynClassForClientServiceActivityAndEmployee extends AsyncTask<String, String, String> {

        /**
         * Status parts start as empty strings here, so the equalsIgnoreCase calls below are safe
         * even when the reply was null.
         */
        String lStatus ="",lMessage="",lStatusCode="";
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonResponse = null;
        ProgressDialog mDialog = new ProgressDialog(getContext());

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity().getApplicationContext();
                if(lApp != null){
                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }
                // used for activity and employee
                URL json = new URL(Constants.sURL +Constants.sVersionNumber+"/BindActivityTypeV2/" + lApp.getUserID_BigVersion());
                // Same request helper as the other tasks; an empty reply leaves the result null.
                String line = Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
                if (line != null && line.length() > 0) {
                    JsonResponse = line;
                }
            }
            catch (Exception e){
                return null;
            }
            finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
            return JsonResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (getActivity() == null) return;


            if (result != null && result.length() > 0) {
                String getParsedStatusAndMessage = Utility.parseJSON(result);
                String[] statusAndMsg = getParsedStatusAndMessage.split(",");
                lStatusCode = statusAndMsg[0];
                lStatus = statusAndMsg[1];
                lMessage = statusAndMsg[2];
            }

            // Here the session-end check runs before parsing, the reverse of the summary-by task;
            // the two conditions cannot both hold for one reply.
            if (lStatus != null && lStatus.length() > 0 && lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0) {
                if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {
                    Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                    DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
                    try {
                        dbAdapter.open();
                        dbAdapter.deleteTokenInfo();
                        dbAdapter.deleteBigVersionInfo();
                    } catch (SQLException e) {

                    } finally {
                        dbAdapter.close();
                    }
                    Intent i = new Intent(getActivity(), LoginMain.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(0, 0);
                }
            }
            // Parses activities and users into the shared fields before the success branch builds
            // views from them.
            if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
                parseAndSet(result);
            }
            if (lStatus != null && lStatus.length() > 0 && lStatus.equalsIgnoreCase("Success") && lStatusCode != null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {

                // Builds one checkbox row per activity after clearing earlier rows, so a repeated
                // load does not duplicate them.
                if(mServiceReportActivityModelList != null){
                    LinearLayout LayoutTag = (LinearLayout)mRootView.findViewById(R.id.multipleClientServiceLayout);
                    if (LayoutTag.getChildCount() > 0) {
                        LayoutTag.removeAllViews();

                    }
                    for (int j = 0; j < mServiceReportActivityModelList.size(); j++) {
                        LinearLayout layout = new LinearLayout(getActivity());
                        // The model is captured as a final local so each checkbox writes to its
                        // own row's selected flag, which Generate reads.
                        final ServiceReportActivityModel lServiceReportActivityModel = mServiceReportActivityModelList.get(j);

                        // Each row is 100 pixels high with weight 5.6 in the container; the
                        // checkbox takes its width from a 1.5 weight and a 50-pixel left margin.
                        LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100,5.6f);

                        layout.setLayoutParams(lParam);
                        layout.setOrientation(LinearLayout.HORIZONTAL);


                        final CheckBox lActivity_CB = new CheckBox(getActivity());

                        LinearLayout.LayoutParams lParamCheckActivity = new LinearLayout.LayoutParams(0,  LinearLayout.LayoutParams.WRAP_CONTENT);
                        lParamCheckActivity.weight = 1.5f;
                        lParamCheckActivity.setMargins(50, 0, 0, 0);
                        lActivity_CB.setPadding(8, 8, 8, 8);
                        lParamCheckActivity.gravity = Gravity.CENTER;
                        lActivity_CB.setLayoutParams(lParamCheckActivity);
                        lActivity_CB.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        lActivity_CB.setTextSize(12f);
                        lActivity_CB.setTextColor(Color.parseColor("#4A4A4A"));
                        lActivity_CB.setSingleLine(true);
                        lActivity_CB.setButtonDrawable(R.drawable.checkbox_selector_new);
                        // Two leading spaces put a gap between the custom check drawable and the
                        // activity name.
                        lActivity_CB.setText("  "+mServiceReportActivityModelList.get(j).getActivityName());

                        layout.addView(lActivity_CB);
                        // A click listener rather than a checked-change listener; isChecked
                        // already reflects the new state when the click is delivered.
                        lActivity_CB.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(lActivity_CB.isChecked()){
                                    lServiceReportActivityModel.setmIsSelected(true);
                                }
                                else{
                                    lServiceReportActivityModel.setmIsSelected(false);
                                }
                            }
                        });

                        LayoutTag.addView(layout);
                    }

                }

                // Runs after parsing because it needs mEmployeeIDGroupHashMap to find the current
                // user's title.
                fillEmployee();
                if (mEmployeeList != null) {
                    // Suggestions appear from the second typed character onward.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mainContext,R.layout.autocomplete_item, mEmployeeList);
                    mEmployeeAutoComplete.setThreshold(2);
                    mEmployeeAutoComplete.setAdapter(adapter);
                }
            }
        }

        /**
         * Decides how the employee filter works from the user's group: outside "Top Management"
         * and "Admin Group" the box is disabled and pre-filled with the user's own title as a
         * fixed chip; in those groups, and when the group name is empty, picks from the box add
         * removable chips.
         */
        private void fillEmployee(){
            //------- check usre type group (admin , Top,Sub) ---------------

            SmartBrokerApplication lApp=(SmartBrokerApplication)getActivity().getApplicationContext();
            if(lApp != null){
                mGroupName = lApp.getGroup_BigVersion();
                mUserID = lApp.getUserID_BigVersion();
            }
            // Recreated on every call, which drops employee chips picked before a reload.
            mEmployeeDynamicList = new ArrayList<String>();
            // A null or empty group name fails this test and takes the admin path in the else
            // branch.
            if(mGroupName != null && mGroupName.length()>0 && (!mGroupName.equalsIgnoreCase("Top Management") && !mGroupName.equalsIgnoreCase("Admin Group"))){
                mEmployeeAutoComplete.setEnabled(false);
                // Looks up the user's own title by user ID in the map filled from lstUser.
                String lEmpName = mEmployeeIDGroupHashMap.get(mUserID);
                mEmployeeDynamicList.add(lEmpName);

                // The hint only labels the disabled box; the chip below shows the actual name.
                mEmployeeAutoComplete.setHint("Employee Name");
                if (mEmployeeDynamicList != null && mEmployeeDynamicList.size() > 0) {
                    LinearLayout LayoutTag = (LinearLayout)mRootView.findViewById(R.id.multipleEmployeeLayout);
                    LayoutTag.setPadding(5, 5, 5, 5);

                    if(LayoutTag.getChildCount()>0)
                    {
                        LayoutTag.removeAllViews();

                    }
                    for (int j = 0; j < mEmployeeDynamicList.size(); j++) {
                        LinearLayout layoutView = new LinearLayout(getActivity());
                        final View Separtor = new LinearLayout(getActivity());
                        LinearLayout.LayoutParams lParamView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutView.setLayoutParams(lParamView);
                        layoutView.setOrientation(LinearLayout.VERTICAL);

                        LinearLayout layout = new LinearLayout(getContext());
                        LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
                        layout.setLayoutParams(lParam);
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        layout.setPadding(5, 5, 5, 5);

                        final TextView spaceTv = new TextView(getContext());
                        LinearLayout.LayoutParams lParamSpaceTv = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lParamSpaceTv.weight = 0.10f;
                        spaceTv.setLayoutParams(lParamSpaceTv);
                        spaceTv.setSingleLine(true);
                        spaceTv.setEllipsize(TextUtils.TruncateAt.END);
                        spaceTv.setTextColor(Color.parseColor("#000000"));

                        final TextView participantNameTv = new TextView(getContext());
                        LinearLayout.LayoutParams lParamBtn = new LinearLayout.LayoutParams(0, 90);
                        lParamBtn.weight = 1.0f;
                        lParamBtn.setMargins(0, 0, 0, 0);
                        participantNameTv.setLayoutParams(lParamBtn);
                        participantNameTv.setSingleLine(true);
                        participantNameTv.setTextSize(11);
                        participantNameTv.setEllipsize(TextUtils.TruncateAt.END);
                        participantNameTv.setTextColor(Color.parseColor("#4A4A4A"));
                        String newText = mEmployeeDynamicList.get(j).toString();
                        participantNameTv.setText(newText);
                        participantNameTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                        final TextView SpaceTv = new TextView(getContext());
                        LinearLayout.LayoutParams lParamSpace = new LinearLayout.LayoutParams(0, 90);
                        lParamSpace.weight = 0.725f;
                        lParamSpace.setMargins(15, 0, 15, 0);
                        SpaceTv.setLayoutParams(lParamSpace);
                        SpaceTv.setSingleLine(true);
                        SpaceTv.setTextSize(13);
                        SpaceTv.setEllipsize(TextUtils.TruncateAt.END);
                        SpaceTv.setTextColor(Color.parseColor("#000000"));
                        SpaceTv.setVisibility(View.INVISIBLE);

                        LinearLayout.LayoutParams lParamSepartor = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 2);
                        lParamSepartor.setMargins(30, 0, 30, 0);
                        Separtor.setLayoutParams(lParamSepartor);
                        Separtor.setBackgroundColor(Color.parseColor("#979797"));

                        final ImageView closeImage = new ImageView(getActivity());
                        LinearLayout.LayoutParams lParamClose = new LinearLayout.LayoutParams(0, 35);
                        lParamClose.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                        lParamClose.weight = 0.075f;
                        closeImage.setLayoutParams(lParamClose);
                        closeImage.setBackgroundResource(R.drawable.close_dynamic);
                        // The close icon is invisible, so the user's own employee chip cannot be
                        // removed and Generate always sends that ID for these users.
                        closeImage.setVisibility(View.INVISIBLE);
                        final ImageView rightMarginImage = new ImageView(getActivity());
                        LinearLayout.LayoutParams lParamRightMargin = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lParamRightMargin.gravity = Gravity.CENTER;
                        lParamRightMargin.weight = 0.1f;
                        rightMarginImage.setLayoutParams(lParamRightMargin);
                        rightMarginImage.setBackgroundResource(R.drawable.close_dynamic);
                        rightMarginImage.setVisibility(View.INVISIBLE);
                        closeImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String match = participantNameTv.getText().toString();
                                if (match != null && match.length() > 0 && mEmployeeDynamicList.contains(match)) {
                                    int position = mEmployeeDynamicList.indexOf(match);
                                    mEmployeeDynamicList.remove(position);
                                    participantNameTv.setVisibility(View.GONE);
                                    closeImage.setVisibility(View.GONE);
                                    rightMarginImage.setVisibility(View.GONE);
                                    SpaceTv.setVisibility(View.GONE);
                                    spaceTv.setVisibility(View.GONE);
                                    Separtor.setVisibility(View.GONE);

                                    if (mEmployeeDynamicList == null || mEmployeeDynamicList.size() <= 0) {
                                        mEmployeeAutoComplete.setHint("All");
                                    }

                                }

                            }
                        });

                        layoutView.addView(layout);
                        layout.addView(spaceTv);
                        layout.addView(participantNameTv);
                        layout.addView(SpaceTv);
                        layout.addView(closeImage);
                        layout.addView(rightMarginImage);
                        layoutView.addView(Separtor);
                        LayoutTag.addView(layoutView);
                    }
                }
            }
            else {
                //================ if Admin group and Top Management group=================
                mEmployeeAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        if (mEmployeeAutoComplete.getText().toString() != null && mEmployeeAutoComplete.getText().toString().length() > 0) {
                            View view1 = getActivity().getCurrentFocus();
                            if (view1 != null) {
                                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.hideSoftInputFromWindow((null == view1 ? null : view1.getWindowToken()), InputMethodManager.HIDE_NOT_ALWAYS);
                            }

                            String match =  mEmployeeAutoComplete.getText().toString();
                            // A title already in the chip list only shows a toast; otherwise it is
                            // added and later mapped to an ID through mEmployeeHashMap.
                            if(match != null && match.length() > 0 && mEmployeeDynamicList.contains(match))
                            {
                                Toast.makeText(getActivity(),"This employee has already been selected.",Toast.LENGTH_LONG).show();
                            }
                            else{
                                mEmployeeDynamicList.add(mEmployeeAutoComplete.getText().toString());
                            }
                            // Clearing the box lets the next employee be typed; the hint reverts
                            // to a prompt.
                            mEmployeeAutoComplete.setText("");
                            mEmployeeAutoComplete.setHint("Enter Employee Name");

                            if (mEmployeeDynamicList != null && mEmployeeDynamicList.size() > 0) {
                                LinearLayout LayoutTag = (LinearLayout)mRootView.findViewById(R.id.multipleEmployeeLayout);
                                LayoutTag.setPadding(5, 5, 5, 5);

                                if(LayoutTag.getChildCount()>0)
                                {
                                    LayoutTag.removeAllViews();

                                }
                                for (int j = 0; j < mEmployeeDynamicList.size(); j++) {
                                    LinearLayout layoutView = new LinearLayout(getActivity());
                                    final View Separtor = new LinearLayout(getActivity());
                                    LinearLayout.LayoutParams lParamView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    layoutView.setLayoutParams(lParamView);
                                    layoutView.setOrientation(LinearLayout.VERTICAL);

                                    LinearLayout layout = new LinearLayout(getContext());
                                    LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
                                    layout.setLayoutParams(lParam);
                                    layout.setOrientation(LinearLayout.HORIZONTAL);
                                    layout.setPadding(5, 5, 5, 5);

                                    final TextView spaceTv = new TextView(getContext());
                                    LinearLayout.LayoutParams lParamSpaceTv = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    lParamSpaceTv.weight = 0.10f;
                                    spaceTv.setLayoutParams(lParamSpaceTv);
                                    spaceTv.setSingleLine(true);
                                    spaceTv.setEllipsize(TextUtils.TruncateAt.END);
                                    spaceTv.setTextColor(Color.parseColor("#000000"));

                                    final TextView participantNameTv = new TextView(getContext());
                                    LinearLayout.LayoutParams lParamBtn = new LinearLayout.LayoutParams(0, 90);
                                    lParamBtn.weight = 1.0f;
                                    lParamBtn.setMargins(0, 0, 0, 0);
                                    participantNameTv.setLayoutParams(lParamBtn);
                                    participantNameTv.setSingleLine(true);
                                    participantNameTv.setTextSize(11);
                                    participantNameTv.setEllipsize(TextUtils.TruncateAt.END);
                                    participantNameTv.setTextColor(Color.parseColor("#4A4A4A"));
                                    String newText = mEmployeeDynamicList.get(j).toString();
                                    participantNameTv.setText(newText);
                                    participantNameTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                                    final TextView SpaceTv = new TextView(getContext());
                                    LinearLayout.LayoutParams lParamSpace = new LinearLayout.LayoutParams(0, 90);
                                    lParamSpace.weight = 0.725f;
                                    lParamSpace.setMargins(15, 0, 15, 0);
                                    SpaceTv.setLayoutParams(lParamSpace);
                                    SpaceTv.setSingleLine(true);
                                    SpaceTv.setTextSize(13);
                                    SpaceTv.setEllipsize(TextUtils.TruncateAt.END);
                                    SpaceTv.setTextColor(Color.parseColor("#000000"));
                                    SpaceTv.setVisibility(View.INVISIBLE);

                                    LinearLayout.LayoutParams lParamSepartor = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 2);
                                    lParamSepartor.setMargins(30, 0, 30, 0);
                                    Separtor.setLayoutParams(lParamSepartor);
                                    Separtor.setBackgroundColor(Color.parseColor("#979797"));

                                    final ImageView closeImage = new ImageView(getActivity());
                                    LinearLayout.LayoutParams lParamClose = new LinearLayout.LayoutParams(0, 35);
                                    lParamClose.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                                    lParamClose.weight = 0.075f;
                                    closeImage.setLayoutParams(lParamClose);
                                    closeImage.setBackgroundResource(R.drawable.close_dynamic);

                                    final ImageView rightMarginImage = new ImageView(getActivity());
                                    LinearLayout.LayoutParams lParamRightMargin = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    lParamRightMargin.gravity = Gravity.CENTER;
                                    lParamRightMargin.weight = 0.1f;
                                    rightMarginImage.setLayoutParams(lParamRightMargin);
                                    rightMarginImage.setBackgroundResource(R.drawable.close_dynamic);
                                    rightMarginImage.setVisibility(View.INVISIBLE);
                                    closeImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String match = participantNameTv.getText().toString();
                                            if (match != null && match.length() > 0 && mEmployeeDynamicList.contains(match)) {
                                                int position = mEmployeeDynamicList.indexOf(match);
                                                mEmployeeDynamicList.remove(position);
                                                participantNameTv.setVisibility(View.GONE);
                                                closeImage.setVisibility(View.GONE);
                                                rightMarginImage.setVisibility(View.GONE);
                                                SpaceTv.setVisibility(View.GONE);
                                                spaceTv.setVisibility(View.GONE);
                                                Separtor.setVisibility(View.GONE);

                                                // When the last employee chip is removed the hint
                                                // becomes "All", matching the "All" Generate sends
                                                // for an empty list.
                                                if (mEmployeeDynamicList == null || mEmployeeDynamicList.size() <= 0) {
                                                    mEmployeeAutoComplete.setHint("All");
                                                }

                                            }

                                        }
                                    });

                                    layoutView.addView(layout);
                                    layout.addView(spaceTv);
                                    layout.addView(participantNameTv);
                                    layout.addView(SpaceTv);
                                    layout.addView(closeImage);
                                    layout.addView(rightMarginImage);
                                    layoutView.addView(Separtor);
                                    LayoutTag.addView(layoutView);
                                }
                            }
                        }
                    }
                });
            }
        }
        /**
         * Reads the Data array, where any object may carry lstActivity and lstUser arrays; each
         * one found recreates its list and maps, so only the last object's arrays remain.
         */
        private void parseAndSet(String result) {

            try {
                JSONObject lJsonResponse = new JSONObject(result);
                if (lJsonResponse != null) {

                    JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
                    if(lJSONLine != null){
                        for (int j = 0; j < lJSONLine.length(); j++){
                            JSONObject lJSONObj = lJSONLine.optJSONObject(j);
                            if(lJSONObj != null){
                                JSONArray lJSONListArr = lJSONObj.optJSONArray("lstActivity");
                                if(lJSONListArr != null){
                                    mServiceReportActivityModelList = new ArrayList<ServiceReportActivityModel>();
                                    mClientServiceActivityHashMap = new HashMap<String, String>();
                                    for (int i = 0; i < lJSONListArr.length(); i++) {
                                        JSONObject lActionObject = lJSONListArr.optJSONObject(i);
                                        if (lActionObject != null) {
                                            mServiceReportActivityModel = new ServiceReportActivityModel();
                                            // Activity name and ID are stored on the model and
                                            // also mapped name to ID.
                                            mServiceReportActivityModel.setActivityName(lActionObject.optString("ActivityName"));
                                            mServiceReportActivityModel.setActivityID(lActionObject.optString("ActivityID"));
                                            mClientServiceActivityHashMap.put(lActionObject.optString("ActivityName"), lActionObject.optString("ActivityID"));
                                        }
                                        mServiceReportActivityModelList.add(mServiceReportActivityModel);
                                    }
                                }

                                JSONArray lJSONUserArr = lJSONObj.optJSONArray("lstUser");
                                if(lJSONUserArr != null){
                                    mEmployeeList = new ArrayList<String>();
                                    mEmployeeHashMap = new HashMap<String, String>();
                                    mEmployeeIDGroupHashMap = new HashMap<String,String>();
                                    for (int i=0;i<lJSONUserArr.length();i++){
                                        JSONObject lUserObject = lJSONUserArr.optJSONObject(i);
                                        if(lUserObject != null){
                                            // getString throws on a missing Title or ID, which the
                                            // outer catch absorbs, leaving the users parsed so
                                            // far.
                                            mEmployeeList.add(lUserObject.getString("Title"));
                                            // Two maps from the same row: title to ID for Generate
                                            // and ID to title for fillEmployee; for a repeated
                                            // title the later ID wins.
                                            mEmployeeHashMap.put(lUserObject.getString("Title"),lUserObject.getString("ID"));
                                            mEmployeeIDGroupHashMap.put(lUserObject.getString("ID"),lUserObject.getString("Title"));
                                        }
                                    }
                                }
                            }
                        }
                    }

                }

            } catch (Exception e) {
            }
        }
    }

    //=============== called for Client Tier of Client Service Report ========================================

     private class AsynClassForClientTier extends AsyncTask<String, String, String> {

         String lStatus ="",lMessage="",lStatusCode="";
         HttpURLConnection urlConnection = null;
         BufferedReader reader = null;
         String JsonResponse = null;
         /**
          * Shown while tiers load and dismissed on the result, like the other loading tasks.
          */
         ProgressDialog mDialog = new ProgressDialog(getContext());

         @Override
         protected void onPreExecute() {
             mDialog.setMessage("Please wait.");
             mDialog.setCanceledOnTouchOutside(false);
             mDialog.show();

         }

         @Override
         protected String doInBackground(String... params) {

             try {
                 SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity().getApplicationContext();
                 if(lApp != null){
                     mUserID = lApp.getUserID_BigVersion();
                     mDomain = lApp.getDomainBigVersion();
                     mToken = lApp.getToken();
                 }
                 // Request path is the base URL and version followed by /getClientTiersV2/ and the
                 // user ID.
                 URL json = new URL(Constants.sURL +Constants.sVersionNumber+"/getClientTiersV2/" + lApp.getUserID_BigVersion());
                 String line = Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
                 if (line != null && line.length() > 0) {
                     JsonResponse = line;
                 }
             }
             catch (Exception e){
                 // Any exception gives a null result, so no tier checkboxes are built.
                 return null;
             }
             finally {
                 if (urlConnection != null) {
                     urlConnection.disconnect();
                 }
                 if (reader != null) {
                     try {
                         reader.close();
                     } catch (IOException e) {
                     }
                 }
             }
             return JsonResponse;
         }

         @Override
         protected void onPostExecute(String result) {
             if (mDialog != null && mDialog.isShowing()) {
                 mDialog.dismiss();
             }
             if (getActivity() == null) return;


             if (result != null && result.length() > 0) {
                 String getParsedStatusAndMessage = Utility.parseJSON(result);
                 String[] statusAndMsg = getParsedStatusAndMessage.split(",");
                 lStatusCode = statusAndMsg[0];
                 lStatus = statusAndMsg[1];
                 lMessage = statusAndMsg[2];
             }

             // Same session-end handling as the other tasks: clear the stored token and user info,
             // then open LoginMain.
             if (lStatus != null && lStatus.length() > 0 && lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0) {
                 if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {
                     Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                     DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
                     try {
                         dbAdapter.open();
                         dbAdapter.deleteTokenInfo();
                         dbAdapter.deleteBigVersionInfo();
                     } catch (SQLException e) {

                     } finally {
                         dbAdapter.close();
                     }
                     Intent i = new Intent(getActivity(), LoginMain.class);
                     startActivity(i);
                     getActivity().overridePendingTransition(0, 0);
                 }
             }
             // Parses into the tier fields only for code "0".
             if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
                 parseAndSet(result);
             }
             if (lStatus != null && lStatus.length() > 0 && lStatus.equalsIgnoreCase("Success") && lStatusCode != null && lStatusCode.length() > 0 && lStatusCode.equalsIgnoreCase("0") ) {
                 // Builds one checkbox row per tier, clearing earlier rows first, with the same
                 // layout as the activity rows.
                 if(mServiceReportTierModelList != null){
                     LinearLayout LayoutTag = (LinearLayout)mRootView.findViewById(R.id.multipleClientTierLayout);
                     if(LayoutTag.getChildCount()>0)
                     {
                         LayoutTag.removeAllViews();

                     }
                     for (int j = 0; j < mServiceReportTierModelList.size(); j++) {
                         LinearLayout layout = new LinearLayout(getActivity());
                         // Captured per row so its checkbox flips this tier's flag, read by the
                         // client search and by Generate.
                         final ServiceReportTierModel lServiceReportTierModel = mServiceReportTierModelList.get(j);

                         LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100,5.6f);

                         layout.setLayoutParams(lParam);
                         layout.setOrientation(LinearLayout.HORIZONTAL);


                         final CheckBox lActivity_CB = new CheckBox(getActivity());

                         LinearLayout.LayoutParams lParamCheckActivity = new LinearLayout.LayoutParams(0,  LinearLayout.LayoutParams.WRAP_CONTENT);
                         lParamCheckActivity.weight = 1.5f;
                         lParamCheckActivity.setMargins(50, 0, 0, 0);
                         lActivity_CB.setPadding(8, 8, 8, 8);
                         lParamCheckActivity.gravity = Gravity.CENTER;
                         lActivity_CB.setLayoutParams(lParamCheckActivity);
                         lActivity_CB.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                         lActivity_CB.setTextSize(12f);
                         lActivity_CB.setTextColor(Color.parseColor("#4A4A4A"));
                         lActivity_CB.setSingleLine(true);
                         lActivity_CB.setButtonDrawable(R.drawable.checkbox_selector_new);
                         // Shows the tier name, which is also what both the client search and
                         // Generate send for a checked tier.
                         lActivity_CB.setText("  "+mServiceReportTierModelList.get(j).getName());

                         layout.addView(lActivity_CB);
                         lActivity_CB.setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 if(lActivity_CB.isChecked()){
                                     lServiceReportTierModel.setmIsSelected(true);
                                 }
                                 else{
                                     lServiceReportTierModel.setmIsSelected(false);
                                 }
                             }
                         });

                         LayoutTag.addView(layout);
                     }

                 }
             }
         }
         /**
          * Recreates the tier list and map before reading Data, so a reply without Data leaves an
          * empty list and no checkboxes.
          */
         private void parseAndSet(String result) {

             try {
                 JSONObject lJsonResponse = new JSONObject(result);
                 if (lJsonResponse != null) {

                     JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
                     mServiceReportTierModelList = new ArrayList<ServiceReportTierModel>();
                     mServiceReportTierHashMap = new HashMap<String, String>();
                     if(lJSONLine != null){
                         for (int j = 0; j < lJSONLine.length(); j++){
                             JSONObject lJSONObj = lJSONLine.optJSONObject(j);
                             if(lJSONObj != null){

                                 mServiceReportTierModel = new ServiceReportTierModel();
                                 mServiceReportTierModel.setName(lJSONObj.optString("Name"));
                                 mServiceReportTierModel.setValue(lJSONObj.optString("Value"));
                                 // Maps each tier name to its value; the value is stored on the
                                 // model too.
                                 mServiceReportTierHashMap.put(lJSONObj.optString("Name"), lJSONObj.optString("Value"));
                                 mServiceReportTierModelList.add(mServiceReportTierModel);
                             }
                         }
                     }

                 }

             } catch (Exception e) {
             }
         }
     }

        //================= Called for Client Name ===============================================

        private class AsynClassForClientList extends AsyncTask<String, String, String> {

            /**
             * Runs for search keystrokes, so it shows no progress dialog.
             */
            String lStatus, lMessage,lStatusCode;
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String JsonResponse = null;

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(String... params) {

                try {
                    SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity().getApplicationContext();
                    if(lApp != null){
                        mUserID = lApp.getUserID_BigVersion();
                        mDomain = lApp.getDomainBigVersion();
                        mToken = lApp.getToken();
                    }
                    // /ClientSearchForRPTV2/{ClientName}/{Tier}/{UserId}
                    URL json = new URL(Constants.sURL +Constants.sVersionNumber+"/ClientSearchForRPTV2/"+ Uri.encode(mSearchClient)+"/"+Uri.encode(mClientTierName, ",")+"/" + lApp.getUserID_BigVersion());
                    String line = Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
                    if (line != null && line.length() > 0) {
                        JsonResponse = line;
                    }
                }
                catch (Exception e){
                    // Any exception gives a null result; the suggestion list from the previous
                    // successful search then stays in place.
                    return null;
                }
                finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                        }
                    }
                }
                return JsonResponse;
            }

            @Override
            protected void onPostExecute(String result) {
                if (getActivity() == null) return;


                if (result != null && result.length() > 0) {
                    String getParsedStatusAndMessage = Utility.parseJSON(result);
                    String[] statusAndMsg = getParsedStatusAndMessage.split(",");
                    lStatusCode = statusAndMsg[0];
                    lStatus = statusAndMsg[1];
                    lMessage = statusAndMsg[2];
                }

                // Only a code "0" reply replaces the suggestion list; other replies leave the
                // previous list in place for the adapter step below.
                if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
                    parseAndSet(result);
                }
                if (lStatus != null && lStatus.length() > 0 && lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0) {
                    if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {
                        Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                        DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
                        try {
                            dbAdapter.open();
                            dbAdapter.deleteTokenInfo();
                            dbAdapter.deleteBigVersionInfo();
                        } catch (SQLException e) {

                        } finally {
                            dbAdapter.close();
                        }
                        Intent i = new Intent(getActivity(), LoginMain.class);
                        startActivity(i);
                        getActivity().overridePendingTransition(0, 0);
                    }
                }
                // A non-empty list gets a new adapter with threshold 2; an empty list removes the
                // adapter so stale names are not suggested.
                if (mServiceReportClientAutoCompleteModel_List != null && mServiceReportClientAutoCompleteModel_List.size() > 0) {
                    mClientAutoComplete.setThreshold(2);
                    mServiceReportClientAutoComplete_Adapter = new ServiceReportClientAutoComplete_Adapter(getActivity(), R.layout.service_report_generate_fragment, R.id.nameText, mServiceReportClientAutoCompleteModel_List);
                    mClientAutoComplete.setAdapter(mServiceReportClientAutoComplete_Adapter);
                } else {
                    mClientAutoComplete.setAdapter(null);
                }
                // Notifies whichever adapter was last created, which is the new one when this
                // reply had results.
                if (mServiceReportClientAutoComplete_Adapter != null) {
                    mServiceReportClientAutoComplete_Adapter.notifyDataSetChanged();

                }
            }
            /**
             * Builds a fresh suggestion list per reply while adding to the long-lived name-to-ID
             * map, so a client picked from an older search can still be resolved on Generate.
             */
            private void parseAndSet(String result) {

                try {
                    JSONObject lJsonResponse = new JSONObject(result);
                    if (lJsonResponse != null) {


                        JSONArray lJSONArray = lJsonResponse.optJSONArray("Data");
                        if (lJSONArray != null && lJSONArray.length() > 0) {
                            mServiceReportClientAutoCompleteModel_List = new ArrayList<>();
                            for (int i = 0; i < lJSONArray.length(); i++) {
                                mServiceReportClientAutoCompleteModel = new ServiceReportClientAutoCompleteModel();
                                JSONObject lJSONObj = lJSONArray.optJSONObject(i);
                                if (lJSONObj != null) {
                                    mServiceReportClientAutoCompleteModel.setClientID(lJSONObj.optString("ClientID"));
                                    mServiceReportClientAutoCompleteModel.setClientName(lJSONObj.optString("ClientName"));
                                    // A repeated client name maps to the ID seen last.
                                    mClientHashmap.put(lJSONObj.optString("ClientName"), lJSONObj.optString("ClientID"));
                                    mServiceReportClientAutoCompleteModel.setHashClient(mClientHashmap);
                                    mServiceReportClientAutoCompleteModel_List.add(mServiceReportClientAutoCompleteModel);

                                }
                            }
                        } else {
                            // An empty or missing Data array yields an empty list, which removes
                            // the adapter in onPostExecute.
                            mServiceReportClientAutoCompleteModel_List = new ArrayList<>();
                        }
                    }

                } catch (Exception e) {

                }
            }
        }

   //================== Called For Contact Name ================================================

    private class AsynClassForContactList extends AsyncTask<String, String, String> {

        /**
         * Runs per contact keystroke and shows no progress dialog.
         */
        String lStatus, lMessage,lStatusCode;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String JsonResponse = null;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                SmartBrokerApplication lApp = (SmartBrokerApplication)getActivity().getApplicationContext();
                if(lApp != null){
                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }
                // Path is /ClientContactSearchV2/, the encoded search text, the user ID, then the
                // client filter built by the watcher: underscore-joined client IDs or "All".
                URL json = new URL(Constants.sURL +Constants.sVersionNumber+"/ClientContactSearchV2/"+ Uri.encode(mSearchContact)+"/" + lApp.getUserID_BigVersion()+"/"+mClientIDSearch);
                String line = Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
                if (line != null && line.length() > 0) {
                    JsonResponse = line;
                }
            }
            catch (Exception e){
                // Any exception gives a null result and the previous contact suggestions stay.
                return null;
            }
            finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
            return JsonResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            if (getActivity() == null) return;


            if (result != null && result.length() > 0) {
                String getParsedStatusAndMessage = Utility.parseJSON(result);
                String[] statusAndMsg = getParsedStatusAndMessage.split(",");
                lStatusCode = statusAndMsg[0];
                lStatus = statusAndMsg[1];
                lMessage = statusAndMsg[2];
            }

            // Parsing runs before the session-end check, as in the client search.
            if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
                parseAndSet(result);
            }
            if (lStatus != null && lStatus.length() > 0 && lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0) {
                if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {
                    Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                    DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
                    try {
                        dbAdapter.open();
                        dbAdapter.deleteTokenInfo();
                        dbAdapter.deleteBigVersionInfo();
                    } catch (SQLException e) {

                    } finally {
                        dbAdapter.close();
                    }
                    Intent i = new Intent(getActivity(), LoginMain.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(0, 0);
                }
            }
            // A non-empty list gets a new contact adapter with threshold 2; an empty list removes
            // it.
            if (mServiceReportContactAutoCompleteModel_List != null && mServiceReportContactAutoCompleteModel_List.size() > 0) {
                mContactAutoComplete.setThreshold(2);
                mServiceReportContactAutoComplete_Adapter = new ServiceReportContactAutoComplete_Adapter(getActivity(), R.layout.service_report_generate_fragment, R.id.nameText, mServiceReportContactAutoCompleteModel_List);
                mContactAutoComplete.setAdapter(mServiceReportContactAutoComplete_Adapter);
            } else {
                mContactAutoComplete.setAdapter(null);
            }
            if (mServiceReportContactAutoComplete_Adapter != null) {
                mServiceReportContactAutoComplete_Adapter.notifyDataSetChanged();

            }
        }
        /**
         * Builds a fresh contact list per reply and adds each name and ID to the map that Generate
         * uses for contact IDs.
         */
        private void parseAndSet(String result) {

            try {
                JSONObject lJsonResponse = new JSONObject(result);
                if (lJsonResponse != null) {


                    JSONArray lJSONArray = lJsonResponse.optJSONArray("Data");
                    if (lJSONArray != null && lJSONArray.length() > 0) {
                        mServiceReportContactAutoCompleteModel_List = new ArrayList<>();
                        for (int i = 0; i < lJSONArray.length(); i++) {
                            mServiceReportContactAutoCompleteModel = new ServiceReportContactAutoCompleteModel();
                            JSONObject lJSONObj = lJSONArray.optJSONObject(i);
                            if (lJSONObj != null) {
                                mServiceReportContactAutoCompleteModel.setContactID(lJSONObj.optString("ContactID"));
                                mServiceReportContactAutoCompleteModel.setContactName(lJSONObj.optString("ContactName"));
                                // A repeated contact name maps to the ID seen last.
                                mContactHashmap.put(lJSONObj.optString("ContactName"), lJSONObj.optString("ContactID"));
                                mServiceReportContactAutoCompleteModel.setHashContact(mContactHashmap);
                                mServiceReportContactAutoCompleteModel_List.add(mServiceReportContactAutoCompleteModel);

                            }
                        }
                    } else {
                        // An empty or missing Data array clears the suggestions, so the box shows
                        // none for this search.
                        mServiceReportContactAutoCompleteModel_List = new ArrayList<>();
                    }
                }

            } catch (Exception e) {

            }
        }
    }
}
