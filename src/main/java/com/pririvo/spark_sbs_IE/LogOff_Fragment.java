/*
 * Shows a log-off confirmation with the app version and hides the header controls. OK deletes the
 * stored user values and token info, finishes every activity in the task, and starts LoginMain.
 * Cancel uses two application flags to decide where to go. Contact_Mgmt "true" with Interaction
 * "false" starts DashBoard, Interaction "true" swaps in Dashboard_IFL, and any other combination
 * does nothing.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.sql.SQLException;

public class LogOff_Fragment extends Fragment {
    View myView;
    Button okButton;
    Button cancelButton;
    Context context;
    TextView mVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.log_off_fragment, container, false);
        // Clears the shared DashBoard header and hides search, menu and back so none of them can
        // be used from this screen.
        DashBoard.sHeaderTextView.setText("");
        DashBoard.lSearchBtn.setVisibility(View.GONE);
        DashBoard.lhamburgerIcon.setVisibility(View.GONE);
        DashBoard.sBackImageBtn.setVisibility(View.GONE);

        // The host must be a DashBoard; closeButtonClick is invoked on it before the buttons are
        // wired.
        DashBoard lDashboardActivity = (DashBoard) getActivity();
        lDashboardActivity.closeButtonClick();

        okButton = (Button) myView.findViewById(R.id.okBtn);
        cancelButton = (Button) myView.findViewById(R.id.cancelBtn);
        mVersion = myView.findViewById(R.id.version_no);
        // The version text comes from the string resource, not from the stored API version.
        mVersion.setText("Version: " + getResources().getString(R.string.version));


        // ok button click event
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Note: If click the logging out, delete the saved details from app data base
                deleteDataFromApp();

                // Note: Called finishAffinity() - It closes all the activities which are existing in back stack and finish the complete task.
                getActivity().finishAffinity();

                // Note: Open Login screen.
                Intent i = new Intent(getActivity(), LoginMain.class);
                startActivity(i);
            }

            // Opens the database, removes user values and then token info, and closes it in
            // finally; a SQLException is only printed, so logout continues even if a delete fails.
            private void deleteDataFromApp() {
                DataBaseAdapter mm = new DataBaseAdapter(getActivity());
                try {
                    mm.open();
                    mm.deleteUserValues();
                    mm.deleteTokenInfo();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    mm.close();
                }
            }
        });

        // cancel button click event
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flags are compared as strings without regard to case, so "TRUE" counts as true.
                SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplication();
                if (lApp != null) {
                    // If both flags are "false", or Contact_Mgmt is "false" while Interaction is
                    // not "true", neither branch runs and the button does nothing.
                    if (lApp.getContact_Mgmt().equalsIgnoreCase("true") && lApp.getInteraction().equalsIgnoreCase("false")) {
                        // Note: If only Contact Mgmt is applied for the user, show the Contact Mgmt Dashboard.
                        Intent i = new Intent(getActivity(), DashBoard.class);
                        startActivity(i);
                    } else if (lApp.getInteraction().equalsIgnoreCase("true")) {
                        // Note: If Interaction is applied for the user, show the IFL Dashboard.
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        Dashboard_IFL fragobj = new Dashboard_IFL();
                        // replace removes this fragment from the container, and no back-stack
                        // entry is added, so Back does not return here.
                        fragmentTransaction.replace(R.id.containerView, fragobj);
                        fragmentTransaction.commit();
                    }
                }
            }
        });
        handleScreenTrackingAnalytics();
        return myView;
    }

    /**
     * Sends one screen-view hit under this fragment's name each time the view is created.
     */
    private void handleScreenTrackingAnalytics() {
        SmartBrokerApplication lApp = (SmartBrokerApplication) (getActivity()).getApplication();
        Tracker mTracker = lApp.getDefaultTracker();
        mTracker.setScreenName("LogOff_Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
