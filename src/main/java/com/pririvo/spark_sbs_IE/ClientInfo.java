/*
 * Shows one client's profile, taken from DashBoard.sClientDetailsModel, as a vertical block of
 * text lines. onCreateView inflates the layout, finds the profile container and makes DashBoard's
 * shared search, menu and back buttons visible. It then builds the block and sends a screen view
 * to analytics. The block is a bold client name followed by label-and-value rows for type, tier
 * name, primary account manager, geography and status.
 */
package com.pririvo.spark_sbs_IE;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.ClientDetailsModel;

import java.util.ArrayList;

/**
 * A Fragment class for showing client details
 */
public class ClientInfo extends Fragment {

    SmartBrokerApplication mApp;
    View mRootView;
    String mClientId;
    LinearLayout mProfileLayout;
    ArrayList<ClientDetailsModel> mClientDetailModelList;
    ClientDetailsModel mClientDetailModel;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.personal_detail_fragment, container, false);
        // The arguments bundle is optional here, and mClientId is only stored, since the details
        // come from DashBoard's static model.
        if (getArguments() != null) {
            mClientId = getArguments().getString(Constants.sClientsID);
        }
        mProfileLayout = (LinearLayout) mRootView.findViewById(R.id.profileLayout);
        // If the static model is null, addLayoutDynamically adds nothing, and the profile area
        // stays as inflated.
        mClientDetailModel=DashBoard.sClientDetailsModel;
        DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
        DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
        DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
        addLayoutDynamically();
        handleScreenTrackingAnalytics();
        return mRootView;
    }
 /**
 * This method track screen names
 * */
    private void handleScreenTrackingAnalytics() {
        // Get tracker.
        mApp = (SmartBrokerApplication)getActivity().getApplication();
        Tracker mTracker = mApp.getDefaultTracker();
        // Set screen name.
        mTracker.setScreenName("ClientInfo");
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * This method adds the client details layout dynamically
     */
    private void addLayoutDynamically() {
        if (mClientDetailModel != null) {
                // Setting client details layout Starts
                LinearLayout lLayout = new LinearLayout(getActivity());
                LinearLayout.LayoutParams lDim = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                lLayout.setOrientation(LinearLayout.VERTICAL);

                lLayout.setLayoutParams(lDim);
                // Setting client details layout Ends
                // Setting Client Name Starts
                TextView lContactName = new TextView(getActivity());
                lContactName.setLayoutParams(lDim);
                lContactName.setPadding(15, 15, 5, 5);
                // The name is wrapped in <b> tags and passed through Html.fromHtml so it shows in
                // bold.
                lContactName.setText(Html.fromHtml("<b>" + mClientDetailModel.getClientName() + "</b>"));
                lLayout.addView(lContactName);
                // Setting Client Name Ends

                // Setting Type Starts
                TextView lSector = new TextView(getActivity());
                lSector.setLayoutParams(lDim);
                lSector.setPadding(15, 5, 5, 5);
                String value = mClientDetailModel.getClientType();
                // A value that is the text "null" in any case is shown as blank, for example "Type
                // : ". A real null is not replaced, and string concatenation then prints "Type :
                // null".
                if (value != null) {
                    if (value.equalsIgnoreCase("null")) {
                        value = "";
                    }
                }
                lSector.setText("Type" + " : " + value);
                lLayout.addView(lSector);
                // Setting Type Ends

                // Setting Tier Name Starts
                TextView lCompanyName = new TextView(getActivity());
                lCompanyName.setLayoutParams(lDim);
                lCompanyName.setPadding(15, 5, 5, 5);
                // The same value variable is reused for each row; each field gets the same
                // "null"-text check before its row is set.
                value = mClientDetailModel.getTierName();
                if (value != null) {
                    if (value.equalsIgnoreCase("null")) {
                        value = "";
                    }
                }
                lCompanyName.setText("Tier Name" + " : " + value);
                lLayout.addView(lCompanyName);
                // Setting Tier Name Ends
                // Setting Primary Account Manager Starts
                TextView lWebSite = new TextView(getActivity());
                lWebSite.setLayoutParams(lDim);
                lWebSite.setPadding(15, 5, 5, 5);
                value = mClientDetailModel.getPrimaryAccountManager();
                if (value != null) {
                    if (value.equalsIgnoreCase("null")) {
                        value = "";
                    }
                }
                // The label is written as one run-together word, unlike the spaced labels of the
                // other rows.
                lWebSite.setText("PrimaryAccountManager" + " : " + value);
                lLayout.addView(lWebSite);
                // Setting Primary Account Manager Ends
                // Setting Geography Starts
                TextView lPrimary = new TextView(getActivity());
                lPrimary.setLayoutParams(lDim);
                lPrimary.setPadding(15, 5, 5, 5);
                value = mClientDetailModel.getGeography();
                if (value != null) {
                    if (value.equalsIgnoreCase("null")) {
                        value = "";
                    }
                }
                lPrimary.setText("Geography" + " : " + value);
                lLayout.addView(lPrimary);
                // Setting Geography Ends
                // Setting Status Starts
                TextView lStatus = new TextView(getActivity());
                lStatus.setLayoutParams(lDim);
                lStatus.setPadding(15, 5, 5, 5);
                value = mClientDetailModel.getStatus();
                if (value != null) {
                    if (value.equalsIgnoreCase("null")) {
                        value = "";
                    }
                }
                lStatus.setText("Status" + " : " + value);
                lLayout.addView(lStatus);
                // Setting Status Ends
                // Adding client details layout
                mProfileLayout.addView(lLayout);
        }
    }
}
