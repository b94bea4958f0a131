/*
 * Shows the contacts of the client held in DashBoard.sClientDetailsModel as a list of tappable
 * cards under a collapsible header. onCreateView inflates the layout and calls InstantiateViews
 * before anything else touches the two layouts. It then wires the header to show or hide the
 * contacts area and builds one card per contact, or a single message when there are none. Tapping
 * a card opens ContactDetails_Fragment for that contact on the back stack. The fragment also makes
 * DashBoard's shared search, menu and back buttons visible and sends a screen view to analytics.
 */
package com.pririvo.spark_sbs_IE;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.ClientDetailsModel;
import com.pririvo.spark_sbs_IE.modelClasses.ContactDetailsModel;

import java.util.ArrayList;

/**
 * A Fragment class for displaying Client Contacts
 */
public class ClientContacts extends Fragment {

    protected SmartBrokerApplication mApp;

    View mRootView;
    LinearLayout mClientInfoLayout;
    LinearLayout mContactsCollapseLayout,mContacts;
    String mClientID;
    ArrayList<ContactDetailsModel> mContactDetailsModelList;
    ClientDetailsModel mClientDetailModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.contacts_fragment, container, false);
        // These are static views owned by DashBoard, so this fragment assumes that activity has
        // already set them up.
        DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
        DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
        DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
        // Must run before the listener and addLayoutDynamically below, which both use the layouts
        // it looks up.
        InstantiateViews();
        mClientInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle contacts layout visibility on click
                if (mContactsCollapseLayout.getVisibility() == View.VISIBLE) {
                    mContactsCollapseLayout.setVisibility(View.GONE);
                } else {
                    mContactsCollapseLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // The contacts start expanded, so the first tap on the header hides them.
        mContactsCollapseLayout.setVisibility(View.VISIBLE);
        // getArguments() is used without a check, so this fragment must be created with an
        // arguments bundle; the contact list itself comes from DashBoard's static model, not from
        // this id.
        mClientID = getArguments().getString(Constants.sClientsID);
        mClientDetailModel = DashBoard.sClientDetailsModel;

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
        mTracker.setScreenName("ClientContacts");
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Adds a single full-width message line to the contacts area; it is called only when the
     * client has no contact list or an empty one.
     */
    private void addNoRecordFind() {
        android.widget.LinearLayout.LayoutParams dimTV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                .WRAP_CONTENT);
        // Setting no contacts message
        TextView lContactNameTextView = new TextView(getActivity());
        lContactNameTextView.setLayoutParams(dimTV);
        lContactNameTextView.setTextSize(14);
        lContactNameTextView.setPadding(20, 0, 0, 0);
        lContactNameTextView.setText("No Contact found for this corporate.");
        mContactsCollapseLayout.addView(lContactNameTextView);
    }

    /**
     * This method contains the logic for adding the layout dynamically based on the no of contacts present in the ContactModelList
     */
    private void addLayoutDynamically() {
        if (mClientDetailModel != null) {
            mContactDetailsModelList = mClientDetailModel.getmContactModelList();
            // This check and the one below cover opposite cases, so each call adds either the
            // message or the cards, never both.
            if (mContactDetailsModelList == null||mContactDetailsModelList.size()==0) {
                addNoRecordFind();
            }
            if (mContactDetailsModelList != null && mContactDetailsModelList.size() > 0) {
                for (int i = 0; i < mContactDetailsModelList.size(); i++) {
                    LinearLayout lContactLayout = new LinearLayout(getActivity());
                    lContactLayout.setOrientation(LinearLayout.VERTICAL);
                    lContactLayout.setPadding(0, 10, 10, 10);
                    lContactLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    // The border drawable replaces the white colour set on the line before as the
                    // card's background.
                    lContactLayout.setBackgroundResource(R.drawable.textview_border);
                    LinearLayout.LayoutParams dim = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    // One LayoutParams object is shared by every text line in this card: full
                    // width, height fitted to the text.
                    android.widget.LinearLayout.LayoutParams dimTV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                            .WRAP_CONTENT);
                    lContactLayout.setLayoutParams(dim);

                    // Setting Contact Name Starts
                    TextView lContactNameTextView = new TextView(getActivity());
                    lContactNameTextView.setLayoutParams(dimTV);
                    lContactNameTextView.setTextSize(14);
                    lContactNameTextView.setPadding(20, 0, 0, 0);
                    // The name line is always added, whatever the company value is, for example
                    // "Jane - (Acme)".
                    lContactNameTextView.setText(mContactDetailsModelList.get(i).getContactName() + " - (" + mContactDetailsModelList.get(i).getCompany() + ")");
                    lContactLayout.addView(lContactNameTextView);
                    // Setting Contact Name Ends
                    // Setting Contact Phone Number Starts
                    if (mContactDetailsModelList.get(i).getMobile() != null && mContactDetailsModelList.get(i).getMobile().length() > 0&&!mContactDetailsModelList.get(i)
                            .getMobile()
                            .equalsIgnoreCase("null")) {
                        TextView lContactphoneTextView = new TextView(getActivity());
                        lContactphoneTextView.setLayoutParams(dimTV);
                        lContactphoneTextView.setTextSize(14);
                        lContactphoneTextView.setPadding(20, 5, 5, 5);
                        lContactphoneTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone_contact, 0, 0, 0);
                        lContactphoneTextView.setCompoundDrawablePadding(10);
                        lContactphoneTextView.setText(mContactDetailsModelList.get(i).getMobile());
                        lContactLayout.addView(lContactphoneTextView);
                    }
                    // Setting Contact Phone Number Ends
                    // Setting Contact Email ID Starts
                    if (mContactDetailsModelList.get(i).getEmailID() != null && mContactDetailsModelList.get(i).getEmailID().length() > 0&&!mContactDetailsModelList
                            .get(i)
                            .getEmailID().equalsIgnoreCase("null")) {
                        TextView lContactEmailTextView = new TextView(getActivity());
                        lContactEmailTextView.setLayoutParams(dimTV);
                        lContactEmailTextView.setTextSize(14);
                        lContactEmailTextView.setPadding(20, 5, 5, 5);
                        lContactEmailTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mail_contact, 0, 0, 0);
                        lContactEmailTextView.setText(mContactDetailsModelList.get(i).getEmailID());
                        lContactEmailTextView.setCompoundDrawablePadding(10);
                        lContactLayout.addView(lContactEmailTextView);
                    }
                    // Setting Contact Email ID Ends
                    final String lContactId = mContactDetailsModelList.get(i).getContactId();
                    final String lContactName = mContactDetailsModelList.get(i).getContactName();
                    mContactsCollapseLayout.addView(lContactLayout);
                    lContactLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cast requires the hosting activity to be DashBoard.
                            DashBoard mainActivity = (DashBoard) (ClientContacts.this.getContext());
                            FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                            Bundle bundle=new Bundle();
                            bundle.putString(Constants.sContactsID,lContactId);
                            bundle.putString("ContactName",lContactName);
                            ContactDetails_Fragment fragobj=new ContactDetails_Fragment();
                            fragobj.setArguments(bundle);
                            // Replacing the container swaps this fragment out, and adding the
                            // transaction to the back stack lets the back button return to this
                            // list.
                            fragmentTransaction.replace(R.id.containerView, fragobj );
                            fragmentTransaction.addToBackStack( null );
                            fragmentTransaction.commit();
                        }
                    });
                }
            }
        }
    }
    /**
     * This method instantiating the Views
     * */
    private void InstantiateViews() {
        // Both views are looked up in mRootView, so this runs only after the layout is inflated.
        mClientInfoLayout = (LinearLayout)mRootView.findViewById(R.id.contactsLayout);
        mContactsCollapseLayout=(LinearLayout)mRootView.findViewById(R.id.conatctsCollapseLayout);

    }


}
