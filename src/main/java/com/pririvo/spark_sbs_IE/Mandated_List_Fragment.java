/*
 * Lists four fixed names. Tapping a row shows a toast with that name and adds a
 * ContactDetails_Fragment with empty arguments on top of the container.
 */
package com.pririvo.spark_sbs_IE;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Mandated_List_Fragment extends Fragment {
	View myView;
	ListView listView;
	ContactListAdapter adapter;
	/**
	 * Fixed names; click positions index this array directly, so the adapter rows must stay in the
	 * same order.
	 */
	String[] Names = { "Mark Litt", "John Adam", "Micke Don", "Calvin Doe" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater
				.inflate(R.layout.mandated_list_fragment, container, false);

		ContactListAdapter adapter = new ContactListAdapter(getActivity(),
				Names);
		listView = (ListView) myView.findViewById(R.id.listViewOnContactList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				Toast.makeText(getActivity(),
						"You Clicked at " + Names[position], Toast.LENGTH_SHORT)
						.show();

				// The bundle is empty, so the details fragment receives no data about the chosen
				// name.
				Bundle bundle = new Bundle();
				ContactDetails_Fragment fragobjComplete = new ContactDetails_Fragment();
				fragobjComplete.setArguments(bundle);
				FragmentManager fragmentManager = getFragmentManager();
				// add rather than replace keeps this list under the details view, and no
				// back-stack entry is recorded.
				fragmentManager.beginTransaction()
						.add(R.id.containerView, fragobjComplete)
						.commit();
			}
		});
		handleScreenTrackingAnalytics();
        return myView;
	}
	/**
	 * Records one screen view under this fragment's name each time the view is created.
	 */
	private void handleScreenTrackingAnalytics(){
		SmartBrokerApplication lApp = (SmartBrokerApplication)(getActivity()).getApplication();
		Tracker mTracker = lApp.getDefaultTracker();

		mTracker.setScreenName("Mandated_List_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
