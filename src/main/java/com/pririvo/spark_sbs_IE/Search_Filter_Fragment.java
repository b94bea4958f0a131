/*
 * Shows a filter screen for a search: it reads the found-result text and the search text from the
 * fragment arguments, lists two or three filter options depending on the application's interaction
 * setting, and lets the user apply or cancel. Apply passes the search text and the shared static
 * sFilterType to a new Search_result_fragment, which replaces the container and is pushed on the
 * back stack. Cancel pops the back stack. A screen view goes to the analytics tracker each time
 * the view is created.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Search_Filter_Fragment extends Fragment {

	/**
	 * The context argument is ignored and no arguments are set, so a fragment made here leaves
	 * mFoundText and mSearchText null.
	 */
	public static Fragment newInstance(Context context) {
		Search_Filter_Fragment f = new Search_Filter_Fragment();
		return f;
	}
	String[] filter;
	Integer[] filterimages,filtercheck;
	Button mApplyBtn,mCancelBtn;
	/**
	 * Static, so every instance shares one value; Apply reads it at click time and sends an empty
	 * string if nothing has assigned it.
	 */
	public static String sFilterType="";
	Search_Filter_Adapter adapter;
	TextView mfoundTextView;
	View mrootView;
	String mSearchText,mFoundText;
	ListView mListView;
	@Override
	public View onCreateView(final LayoutInflater inflater,final ViewGroup container, Bundle savedInstanceState) 
	{
		Bundle args = getArguments(); //Get the argument
		// Without arguments both strings stay null, so the found label is blank and Apply sends a
		// null search text.
		if(args!=null){
			mFoundText=args.getString(Constants.sFoundText); 
			mSearchText=args.getString(Constants.sSearchText);     
		}

		mrootView=inflater.inflate(R.layout.search_filter_fragment, null);

		SmartBrokerApplication lApp=(SmartBrokerApplication) getActivity().getApplication();
		// Only an interaction value of "true", in any case, adds the third Client row, which
		// reuses the corporate icon. The three arrays must stay the same length because the
		// adapter takes them together by index.
		if(lApp!=null&&lApp.getInteraction().equalsIgnoreCase("true")){
			filter=new String[3];
			filterimages=new Integer[3];
			filtercheck=new Integer[3];
			filter[0]="Contact";
			filter[1]="Corporate";
			filter[2]="Client";
			filterimages[0]=R.drawable.contact;
			filterimages[1]=R.drawable.corporate;
			filterimages[2]=R.drawable.corporate;
			filtercheck[0]=R.drawable.blankfilter;
			filtercheck[1]=R.drawable.blankfilter;
			filtercheck[2]=R.drawable.blankfilter;	
		}else{
			filter=new String[2];
			filterimages=new Integer[2];
			filtercheck=new Integer[2];
			filter[0]="Contact";
			filter[1]="Corporate";
			filterimages[0]=R.drawable.contact;
			filterimages[1]=R.drawable.corporate;
			filtercheck[0]=R.drawable.blankfilter;
			filtercheck[1]=R.drawable.blankfilter;

		}



		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		mfoundTextView=(TextView)mrootView.findViewById(R.id.foundResultOnFilterFragment);
		mfoundTextView.setText(mFoundText);
		mListView=(ListView)mrootView.findViewById(R.id.searchFilterListView);
		mApplyBtn=(Button)mrootView.findViewById(R.id.applyBtn);
		mCancelBtn=(Button)mrootView.findViewById(R.id.cancelBtn);
		mApplyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				bundle.putString(Constants.sSearchText, mSearchText);
				bundle.putString(Constants.sSearchType, sFilterType);
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				Search_result_fragment fragobj = new Search_result_fragment();
				fragobj.setArguments(bundle);
				// Adding to the back stack lets Back return from the results screen to this filter
				// screen.
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.replace(R.id.containerView, fragobj).commit();

			}
		});
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try{ 
					// Returns to the screen that opened this filter; any exception is only
					// printed.
					getActivity().getSupportFragmentManager().popBackStack();

				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		final Search_Filter_Adapter adapter = new Search_Filter_Adapter(getActivity(), filter,filterimages,filtercheck);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Row clicks only show a toast with that row's filter name and do not change
				// sFilterType.
				Toast.makeText(getActivity(), "You Clicked at " +filter[+ position], Toast.LENGTH_SHORT).show();				
			}

		});

		handleScreenTrackingAnalytics();

		return mrootView;
	}

	private void handleScreenTrackingAnalytics(){
		SmartBrokerApplication lApp=(SmartBrokerApplication) getActivity().getApplication();
		// Get tracker.
		Tracker mTracker = lApp.getDefaultTracker();
		// Set screen name.
		mTracker.setScreenName("Search_Filter_Fragment");
		// Send a screen view.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

}
