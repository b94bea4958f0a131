/*
 * Shows the header for one corporate: it finds the SearchResult in DashBoard's shared search list
 * whose id matches the argument, shows its name in bold, and loads CorporateInfo into the inner
 * container. Two buttons switch the inner container between Contacts_Fragment and CorporateInfo,
 * shade the chosen button and pass the same corporate id to the new fragment. It also sets the
 * dashboard header and reports a screen view to analytics.
 */
package com.pririvo.spark_sbs_IE;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.SearchResult;

import java.util.ArrayList;

public class Corporate_Details_Fragment extends Fragment {

	View Myview;
	Button btnContact, btnInfo;
	TextView mCompanyTV;
	SearchResult mSearchResult;
	ArrayList<SearchResult> mSearchResultList;
	String mCorporateId;
	RelativeLayout mCorporateLayout;
	SmartBrokerApplication mApp;
	public Corporate_Details_Fragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Myview = inflater.inflate(R.layout.corporate_details_fragment,
				container, false);
		DashBoard.sHeaderTextView.setText("My Corporate Details");
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		DashBoard lDashboardActivity = (DashBoard) getActivity();
		// Asks the hosting DashBoard to run its close-button handling; the host must be a
		// DashBoard for this cast.
		lDashboardActivity.closeButtonClick();

		// Compared case-insensitively against each search result id, and passed on unchanged to
		// the child fragments.
		mCorporateId = getArguments().getString(Constants.sCorporateID);
		btnContact = (Button) Myview.findViewById(R.id.revenuebutton);
		btnInfo = (Button) Myview.findViewById(R.id.clientinfobutton);
		mSearchResultList = DashBoard.sSearchResultList;
		mCompanyTV = (TextView) Myview.findViewById(R.id.companyName);
		mCorporateLayout = (RelativeLayout) Myview
				.findViewById(R.id.mainCorporateLayout);

		if (mSearchResultList != null) {
			mCorporateLayout.setVisibility(View.VISIBLE);
			// The loop does not stop at the first match, so when several entries share the id the
			// last one is used.
			for (int i = 0; i < mSearchResultList.size(); i++) {
				String lCorporateId = mSearchResultList.get(i)
						.getCorporateID();
				if (lCorporateId != null && lCorporateId.length() > 0
						&& lCorporateId.equalsIgnoreCase(mCorporateId)) {
					mSearchResult = mSearchResultList.get(i);
				}
			}
		}
		// CorporateInfo is loaded by default only when the matched entry has a name.
		if (mSearchResult.getCorporate_Name() != null) {
			String strCmpny = "<b>" + mSearchResult.getCorporate_Name()
					+ "</b>";
			mCompanyTV.setText(Html.fromHtml(strCmpny));

			Bundle bundle = new Bundle();
			bundle.putString(Constants.sCorporateID, mCorporateId);

			CorporateInfo fragobj = new CorporateInfo();
			fragobj.setArguments(bundle);

			FragmentManager fragmentManager = getFragmentManager();
			// Using replace keeps a single child fragment in innerContainer.
			fragmentManager.beginTransaction()
					.replace(R.id.innerContainer, fragobj).commit();
		}

		btnContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The chosen button is shaded #F0EEEE and the other is reset to white.
				btnContact.setBackgroundColor(Color.parseColor("#F0EEEE"));
				btnInfo.setBackgroundColor(Color.parseColor("#ffffff"));

				Bundle bundle = new Bundle();
				bundle.putString(Constants.sCorporateID, mCorporateId);

				Contacts_Fragment fragobj = new Contacts_Fragment();
				fragobj.setArguments(bundle);

				FragmentManager fragmentManager = getFragmentManager();
				// Replaces the current inner fragment with the contacts view for the same
				// corporate.
				fragmentManager.beginTransaction()
						.replace(R.id.innerContainer, fragobj).commit();

			}
		});
		btnInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnContact.setBackgroundColor(Color.parseColor("#ffffff"));
				btnInfo.setBackgroundColor(Color.parseColor("#F0EEEE"));
				Bundle bundle = new Bundle();
				bundle.putString(Constants.sCorporateID, mCorporateId);

				CorporateInfo fragobj = new CorporateInfo();
				fragobj.setArguments(bundle);

				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction()
						.replace(R.id.innerContainer, fragobj).commit();
			}
		});
		
		handleScreenTrackingAnalytics();
		return Myview;
	}
	/**
	 * Reports a screen view named "Corporate_Details_Fragment" through the application's default
	 * tracker.
	 */
	private void handleScreenTrackingAnalytics() {
		mApp = (SmartBrokerApplication) getActivity().getApplication();
		Tracker mTracker = mApp.getDefaultTracker();
		mTracker.setScreenName("Corporate_Details_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
