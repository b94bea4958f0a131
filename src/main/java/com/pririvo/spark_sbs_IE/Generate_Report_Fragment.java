/*
 * Builds the report-criteria screen: onCreateView wires the layout's two date fields, the
 * report-type spinner and the weekly, monthly and yearly filter buttons, sets the DashBoard header
 * controls and sends an analytics screen view. Both date fields and their calendar icons open a
 * DatePickerDialog seeded from the single shared myCalendar. The chosen date is written back into
 * that calendar and shown as dd/MM/yy in the matching text view. Each filter button highlights
 * itself and records its choice in mFilterType, and picking "Trend" in the spinner reveals the
 * filter row. AsynClassForServiceList fetches one response line from Constants.sURL behind a
 * progress dialog and hands it to parseandSetJSON.
 */
package com.pririvo.spark_sbs_IE;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Generate_Report_Fragment extends Fragment {

	SmartBrokerApplication mApp;
	LinearLayout mTrendLayout;
	TextView mStartDate, mEndDate;
	Spinner reportTypeSpinner;
	ImageView mStartDateCalendar, mEndDateCalendar;
	Context context;
	Button mMonthlyfilter, mWeeklyfilter, mYearlyfilter;
	ListView mServiceList;
	/**
	 * Shared by both pickers, so a dialog opens on whichever date was last picked for either
	 * field, not on that field's own date.
	 */
	Calendar myCalendar;
	DatePickerDialog.OnDateSetListener mStartPicker, mEndPicker;
	View myView;
	/**
	 * Stays "" until a filter button is pressed, then holds "Week", "Month" or "Year".
	 */
	String mFilterType = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.generate_report_fragment,
				container, false);
		mApp = (SmartBrokerApplication) getActivity().getApplication();
		context = getActivity();
		// These are static views on DashBoard, so that activity must have created them before this
		// fragment is inflated.
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		DashBoard.sHeaderTextView.setText("Reports");
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);

		mStartDate = (TextView) myView.findViewById(R.id.startdate);
		mEndDate = (TextView) myView.findViewById(R.id.enddate);
		mStartDateCalendar = (ImageView) myView.findViewById(R.id.datePickerStart);
		mEndDateCalendar = (ImageView) myView.findViewById(R.id.datePickerEnd);
		reportTypeSpinner = (Spinner) myView.findViewById(R.id.reportType);
		mTrendLayout = (LinearLayout) myView.findViewById(R.id.TrendLayout);
		mWeeklyfilter = (Button) myView.findViewById(R.id.weeklyfilter);
		mMonthlyfilter = (Button) myView.findViewById(R.id.monthlyfilter);
		mYearlyfilter = (Button) myView.findViewById(R.id.yearlyfilter);
		mServiceList = (ListView) myView.findViewById(R.id.serviceActivityList);
		StartdateDefault();
		// Each of the three filter listeners paints its own button with #EFA731 and the other two
		// with #f6cc88, so after any press only the pressed button carries the highlight colour.
		mWeeklyfilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mFilterType = "";
				mWeeklyfilter.setBackgroundColor(Color.parseColor("#EFA731"));
				mMonthlyfilter
						.setBackgroundColor(Color.parseColor("#f6cc88"));
				mYearlyfilter.setBackgroundColor(Color.parseColor("#f6cc88"));
				mFilterType = "Week";
			}
		});

		mMonthlyfilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mFilterType = "";
				mWeeklyfilter.setBackgroundColor(Color.parseColor("#f6cc88"));
				mMonthlyfilter
						.setBackgroundColor(Color.parseColor("#EFA731"));
				mYearlyfilter.setBackgroundColor(Color.parseColor("#f6cc88"));
				mFilterType = "Month";
			}
		});

		mYearlyfilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mFilterType = "";
				mWeeklyfilter.setBackgroundColor(Color.parseColor("#f6cc88"));
				mMonthlyfilter
						.setBackgroundColor(Color.parseColor("#f6cc88"));
				mYearlyfilter.setBackgroundColor(Color.parseColor("#EFA731"));
				mFilterType = "Year";

			}
		});


		reportTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView,int position, long id) {

				// Compares the selected item's text, so only an exact, case-sensitive "Trend"
				// label shows the filter row; every other item hides it and frees its space with
				// GONE.
				if (reportTypeSpinner.getSelectedItem().toString().equals("Trend")) {
					mTrendLayout.setVisibility(View.VISIBLE);
				} else {
					mTrendLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}

		});


		mStartDateCalendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// myCalendar and mStartPicker are only assigned further down this method, but
				// clicks cannot arrive until onCreateView has returned, so both are set by the
				// time any dialog opens.
				new DatePickerDialog(getActivity(), mStartPicker,
						myCalendar.get(Calendar.YEAR),
						myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();

			}
		});

		mStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new DatePickerDialog(getActivity(), mStartPicker,
						myCalendar.get(Calendar.YEAR),
						myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();

			}
		});

		// Starts at the current date and time, which is what the first dialog shows before
		// anything is picked.
		myCalendar = Calendar.getInstance();
		mStartPicker = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {

				// DatePicker reports the month zero-based, the same convention Calendar.MONTH
				// uses, so it is stored without adjustment.
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateTodayActivity();
			}

			private void updateTodayActivity() {
				// Two-digit day, month and year; Locale.US keeps the digits ASCII whatever the
				// device locale is.
				String myFormat = "dd/MM/yy";
				SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
				mStartDate.setText(sdf.format(myCalendar.getTime()));

			}

		};

		mEndDateCalendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new DatePickerDialog(getActivity(), mEndPicker,
						myCalendar.get(Calendar.YEAR),
						myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();

			}
		});

		mEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new DatePickerDialog(getActivity(), mEndPicker,
						myCalendar.get(Calendar.YEAR),
						myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();

			}
		});

		// Same as mStartPicker except that the result goes to the end-date text view.
		mEndPicker = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {

				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateDueDate();
			}

			private void updateDueDate() {
				String myFormat = "dd/MM/yy";
				SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
				mEndDate.setText(sdf.format(myCalendar.getTime()));

			}

		};

		handleScreenTrackingAnalytics();

		return myView;

	}

	// Reports this screen view to Google Analytics
	private void handleScreenTrackingAnalytics() {
		// Fetches the application again, so this works even if mApp had not been set.
		mApp = (SmartBrokerApplication) getActivity().getApplication();
		Tracker mTracker = mApp.getDefaultTracker();
		mTracker.setScreenName("Generate_Report_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private void StartdateDefault() {

	}

	/**
	 * The ProgressDialog is built when the task object is constructed, so the fragment must be
	 * attached to an activity at that point.
	 */
	public class AsynClassForServiceList extends
			AsyncTask<String, String, String> {
		ProgressDialog mDialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				if (mApp != null) {
					// When mApp is null no request is made; otherwise only the first line of the
					// response is read and passed to parseandSetJSON.
					URL json = new URL(Constants.sURL + "?UserName="
							+ mApp.getUserName() + "&Pwd=" + mApp.getPassword()
							+ "&Domain=" + mApp.getmDomain());
					URLConnection jc = json.openConnection();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(jc.getInputStream()));
					try {
						String line = reader.readLine();
						parseandSetJSON(line);
					} finally {
						reader.close();
					}
				}
			} catch (Exception e) {

			}
			// Any failure above is swallowed, and the result is always null, so onPostExecute only
			// has to close the dialog.
			return null;
		}

		private void parseandSetJSON(String line) {

		}

		@Override
		protected void onPostExecute(String result) {

			// The isShowing check avoids dismissing a dialog that is already gone.
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}

		}

	}

}
