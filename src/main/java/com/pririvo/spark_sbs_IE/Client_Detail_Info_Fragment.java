/*
 * Builds a client detail screen in code from fixed text, with two headers, each above a
 * collapsible panel. onCreateView creates the views first, then wires the click handlers and
 * finally adds the views to the layout. This order matters because the later steps use fields set
 * by InstantiateViews. Tapping a header toggles its panel, and the relationship row inside the
 * contacts panel swaps this screen for RelatioshipFragment.
 */
package com.pririvo.spark_sbs_IE;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Client_Detail_Info_Fragment extends Fragment {
    View myview;
    /**
     * The first two containers are always visible and hold the headers. The collapse containers
     * hold the detail rows and start hidden.
     */
    LinearLayout linearLayoutDynamicTextViewOnClientInfoFragment, linearLayoutDynamicListViewOnClientInfoFragment,
            linearLayoutCollapseContacts, linearLayoutCollapseServices;
    protected SmartBrokerApplication mApp;
    TextView textviewDynamicContacts, collapsetextviewDynamicContactstop, collapsetextviewDynamicContactsbottom,
            textviewDynamicServices, collapsetextviewDynamicServicestop, collapsetextviewDynamicServicesbottom,
            collapsetextviewDynamicContactsrelationshipbottom;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myview = inflater.inflate(R.layout.client_detail_info_fragment, container, false);

        DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
        DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
        DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
        // InstantiateViews has to run first, because CollapseExpand and the view-building method
        // both dereference the views it creates.
        InstantiateViews();
        CollapseExpand();
        ShowDynamicViewOnCompleteClientInformationPage();

        handleScreenTrackingAnalytics();

        return myview;
    }

    private void handleScreenTrackingAnalytics() {
        mApp = (SmartBrokerApplication) (getActivity().getApplication());
        Tracker mTracker = mApp.getDefaultTracker();
        mTracker.setScreenName("Client_Detail_Info_Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Four containers come from the inflated layout and seven TextViews are created with the
     * activity context. None of the TextViews is on screen until
     * ShowDynamicViewOnCompleteClientInformationPage adds it.
     */
    private void InstantiateViews() {
        linearLayoutDynamicTextViewOnClientInfoFragment = (LinearLayout) myview.findViewById(R.id.linearlayoutbottomcontactsclientinfo);
        linearLayoutDynamicListViewOnClientInfoFragment = (LinearLayout) myview.findViewById(R.id.linearLayoutrecentbottom);
        linearLayoutCollapseContacts = (LinearLayout) myview.findViewById(R.id.linearlayoutcollapseContacts);
        linearLayoutCollapseServices = (LinearLayout) myview.findViewById(R.id.linearlayoutcollapsablerecent);
        textviewDynamicContacts = new TextView(getActivity());
        collapsetextviewDynamicContactstop = new TextView(getActivity());
        collapsetextviewDynamicContactsbottom = new TextView(getActivity());
        textviewDynamicServices = new TextView(getActivity());
        collapsetextviewDynamicServicestop = new TextView(getActivity());
        collapsetextviewDynamicServicesbottom = new TextView(getActivity());
        collapsetextviewDynamicContactsrelationshipbottom = new TextView(getActivity());

    }

    private void CollapseExpand() {
        // Each panel is hidden before its header listener is set, so every panel starts collapsed.
        linearLayoutCollapseContacts.setVisibility(View.GONE);

        textviewDynamicContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown() is true only when the panel and all its ancestors are visible, so a
                // collapsed panel reads false and is set to VISIBLE. Another tap sets it back to
                // GONE.
                linearLayoutCollapseContacts.setVisibility(linearLayoutCollapseContacts.isShown()
                        ? View.GONE
                        : View.VISIBLE);
            }
        });

        linearLayoutCollapseServices.setVisibility(View.GONE);

        textviewDynamicServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayoutCollapseServices.setVisibility(linearLayoutCollapseServices.isShown()
                        ? View.GONE
                        : View.VISIBLE);
            }
        });


        // This row sits inside the contacts panel, so it can be tapped only after that panel is
        // expanded.
        collapsetextviewDynamicContactsrelationshipbottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                RelatioshipFragment fragobj = new RelatioshipFragment();
                fragobj.setArguments(bundle);
                FragmentManager fragmentManager = Client_Detail_Info_Fragment.this.getFragmentManager();
                // There is no addToBackStack call, so pressing back does not return from the
                // relationship screen to this one.
                fragmentManager.beginTransaction().replace(R.id.containerView, fragobj).commit();
            }
        });
    }

    /**
     * Header TextViews go into the always-visible containers and detail TextViews into the
     * collapsible ones. All texts are fixed literals.
     */
    private void ShowDynamicViewOnCompleteClientInformationPage() {
        //Dynamic TextView
        LinearLayout.LayoutParams dim = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full-width, content-height params let the whole header row take taps.
        textviewDynamicContacts.setLayoutParams(dim);
        textviewDynamicContacts.setText("Alex: ");
        linearLayoutDynamicTextViewOnClientInfoFragment.addView(textviewDynamicContacts);

        //Dynamic TextView
        LinearLayout.LayoutParams dimCollapsetop = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        collapsetextviewDynamicContactstop.setLayoutParams(dimCollapsetop);
        collapsetextviewDynamicContactstop.setText("5550100123");
        linearLayoutCollapseContacts.addView(collapsetextviewDynamicContactstop);

        //Dynamic TextView
        collapsetextviewDynamicContactsbottom.setLayoutParams(dimCollapsetop);
        collapsetextviewDynamicContactsbottom.setText("user.one@mail.example");
        linearLayoutCollapseContacts.addView(collapsetextviewDynamicContactsbottom);

        //Dynamic TextView
        collapsetextviewDynamicContactsrelationshipbottom.setLayoutParams(dimCollapsetop);
        collapsetextviewDynamicContactsrelationshipbottom.setText("Show Relatioship");
        // The relationship row is added last, so it appears below the contact details in the
        // panel.
        linearLayoutCollapseContacts.addView(collapsetextviewDynamicContactsrelationshipbottom);


        //Dynamic TextView
        LinearLayout.LayoutParams dimList = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textviewDynamicServices.setLayoutParams(dimList);
        textviewDynamicServices.setText("Sam: ");
        // The services header and its panel follow the same header-plus-collapsible-panel pattern
        // as the contacts section.
        linearLayoutDynamicListViewOnClientInfoFragment.addView(textviewDynamicServices);

        //Dynamic TextView
        LinearLayout.LayoutParams dimCollapsebottom = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        collapsetextviewDynamicServicestop.setLayoutParams(dimCollapsebottom);
        collapsetextviewDynamicServicestop.setText("9999999999");
        linearLayoutCollapseServices.addView(collapsetextviewDynamicServicestop);

        //Dynamic TextView
        collapsetextviewDynamicServicesbottom.setLayoutParams(dimCollapsebottom);
        collapsetextviewDynamicServicesbottom.setText("user.two@mail.example");
        linearLayoutCollapseServices.addView(collapsetextviewDynamicServicesbottom);
    }
}
