/*
 * Lists a fixed array of three client names. Tapping a row shows a toast with that name and adds
 * Client_Detail_Fragment to the shared container with an empty bundle. A screen-view hit is sent
 * each time the view is created.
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

public class Client_Fragment extends Fragment {
    View myView;
    ListView listView;
    ClientAdapter clientAdapter;
    /**
     * The adapter and the click toast both index this one array, so a list position always matches
     * a name.
     */
    String[] clientNames = {"Airtel", "HDFC", "ICICI"};

    protected SmartBrokerApplication mApp;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.client_fragment, container, false);
        DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
        DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
        DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
        // This local variable shadows the clientAdapter field, which stays null.
        ClientAdapter clientAdapter = new ClientAdapter(getActivity(), clientNames);
        listView = (ListView) myView.findViewById(R.id.listViewOnClienthavingList);
        listView.setAdapter(clientAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The unary plus leaves the index unchanged. Position 1 shows the second name.
                Toast.makeText(getActivity(), "You Clicked at " + clientNames[+position], Toast.LENGTH_SHORT).show();

                Bundle bundle = new Bundle();
                Client_Detail_Fragment fragobjClient = new Client_Detail_Fragment();
                fragobjClient.setArguments(bundle);
                FragmentManager fragmentManagerClient = Client_Fragment.this.getFragmentManager();
                // The transaction uses add rather than replace, so this list stays in the
                // container beneath the detail screen.
                fragmentManagerClient.beginTransaction().add(R.id.containerView, fragobjClient).commit();
            }

        });
        handleScreenTrackingAnalytics();

        return myView;
    }

    private void handleScreenTrackingAnalytics() {
        mApp = (SmartBrokerApplication) (getActivity().getApplication());
        Tracker mTracker = mApp.getDefaultTracker();
        mTracker.setScreenName("Client_Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
