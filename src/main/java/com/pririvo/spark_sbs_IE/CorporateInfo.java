/*
 * Shows one corporate's details (name, sector, city, website, primary account manager and status)
 * as a stack of text views under the profile layout. When the view is created, it reads the stored
 * Version from the local database and, if the device is online, starts one of two background
 * tasks. For "v1" the task sends a query-string request with the user's name, password and domain;
 * for any other version it sends a token-based request to a path-style endpoint. Both tasks fill
 * the shared mCorporateDetailModel field and then call addLayoutDynamically on the UI thread. The
 * token-based task also handles a failed status code of 100 by clearing stored token data and
 * opening the login screen.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.CorporateDetailModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CorporateInfo extends Fragment {
	/**
	 * Shared result of whichever task ran; addLayoutDynamically draws it only when it is non-null.
	 */
	CorporateDetailModel mCorporateDetailModel;
	LinearLayout mProfileLayout;
	View mRootView;
	ArrayList<CorporateDetailModel> mCorporateDetailModelList;
	/**
	 * Read from the fragment arguments under Constants.sCorporateID and sent as the first task
	 * parameter.
	 */
	String mCorporateId;
	/**
	 * Set in onAttach; passed to the connectivity check and to the V2 HTTP helper.
	 */
	DashBoard mainContext;
	/**
	 * mVersionCheck holds the Version column value from the token table: "v1" (any case) selects
	 * the query-string request, and every other value selects the token request.
	 */
	String mVersionCheck, mToken;
	DataBaseAdapter mDataBase;
	String mUserID, mDomain;
	SmartBrokerApplication mApp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.personal_detail_fragment,
				container, false);
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		mProfileLayout = (LinearLayout) mRootView
				.findViewById(R.id.profileLayout);

		// for finding the version number to find the login is Big or Small
		Cursor cRegKeyVersion = null;
		try {
			if (mDataBase == null)
				mDataBase = new DataBaseAdapter(getActivity());
			mDataBase.open();
			cRegKeyVersion = mDataBase.getTokenInfo();
			int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");
			if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0) {
				if (cRegKeyVersion.moveToFirst()) {
					// When the table holds several rows, the loop keeps the Version of the last
					// row.
					do {
						mVersionCheck = cRegKeyVersion.getString(Version);
					} while (cRegKeyVersion.moveToNext());
				}
			}
		} catch (Exception ex) {

		} finally {
			// Closing in finally releases the cursor and the database even when the lookup throws.
			if (cRegKeyVersion != null) {
				cRegKeyVersion.close();
			}
			if (mDataBase != null) {
				mDataBase.close();
			}
		}

		// The caller must set the arguments, as Corporate_Details_Fragment does with the same key.
		mCorporateId = getArguments().getString(Constants.sCorporateID);
		if (mCorporateDetailModelList == null) {
			// When the device is offline, no request is made.
			if (Utility.isConnectingToInternet(mainContext)) {
				if (mVersionCheck.equalsIgnoreCase("v1")) {
					AsynClassForCorporateDetail lAsynClassForRelationShip = new AsynClassForCorporateDetail();
					lAsynClassForRelationShip.execute(mCorporateId);
				} else {
					new AsynClassForCorporateDetailForBigVersion()
							.execute(mCorporateId);
				}
			}

		} else {
			addLayoutDynamically();
		}
		// On a new fragment the model is still null here, so nothing is drawn until a task's
		// onPostExecute calls this method again.
		addLayoutDynamically();
		handleScreenTrackingAnalytics();
		return mRootView;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		if (activity instanceof Activity) {
			// The host must be a DashBoard, or this cast throws.
			mainContext = (DashBoard) activity;
		}
	}

	/**
	 * Reports a screen view named "CorporateInfo" through the application's default tracker.
	 */
	private void handleScreenTrackingAnalytics() {
		mApp = (SmartBrokerApplication) getActivity().getApplication();
		Tracker mTracker = mApp.getDefaultTracker();
		mTracker.setScreenName("CorporateInfo");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onPause() {
		super.onPause();
		Bundle outState = new Bundle();
		this.onSaveInstanceState(outState);
	}

	/**
	 * Token-based request; onPostExecute splits the response into a status code, a status and a
	 * message to decide between logout, parsing or nothing.
	 */
	private class AsynClassForCorporateDetailForBigVersion extends
			AsyncTask<String, String, String> {
		ProgressDialog mDialog;
		String lStatus = "", lMessage = "", lStatusCode = "";

		public AsynClassForCorporateDetailForBigVersion() {
			// The dialog is built in the constructor, so the fragment must be attached when the
			// task is created.
			mDialog = new ProgressDialog(getContext());
		}

		@Override
		protected void onPreExecute() {
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// Will contain the raw JSON response as a string.
			String JsonResponse, line = null;

			HttpURLConnection urlConnection = null;
			BufferedReader reader = null;
			JsonResponse = null;
			try {

				// User id, domain and token come from the application object and are stored in
				// fragment fields for the request.
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
						.getApplicationContext();
				if (lApp != null) {
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}

				// Path-style URL: sURL, then sVersionNumber, then "/CorporateDetailV2/", the
				// corporate id, "/" and the user id; for example, id "42" and user "u7" end in
				// "/CorporateDetailV2/42/u7".
				URL json = new URL(Constants.sURL + Constants.sVersionNumber
						+ "/CorporateDetailV2/" + params[0] + "/"
						+ lApp.getUserID_BigVersion());

				line = Utility.getHttpURLV2(json, mToken, mUserID,
						mainContext);
				// A null or empty body leaves JsonResponse null.
				if (line != null && line.length() > 0) {
					JsonResponse = line;
				}
				return JsonResponse;

			} catch (Exception ex) {
				// Any failure returns null, which onPostExecute treats as no data.
				return null;
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (final IOException e) {
					}
				}
			}

		}

		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// The fragment can be detached by the time the request ends, so it stops before using
			// the activity.
			if (getActivity() == null) {
				return;
			}

			if (result != null && result.length() > 0) {
				// Utility.parseJSON output is split on commas into code, status and message; for
				// example, "0,Success,OK" gives code "0" and status "Success".
				String[] ResultCode = Utility.parseJSON(result).split(",");
				lStatusCode = ResultCode[0];
				lStatus = ResultCode[1];
				lMessage = ResultCode[2];
			}

			if (result != null && result.length() > 0) {
				String[] ResultCode = Utility.parseJSON(result).split(",");
				lStatusCode = ResultCode[0];
				lStatus = ResultCode[1];
				lMessage = ResultCode[2];
			}

			// Only status "Failed" together with code "100" counts as the logout case: the message
			// is shown, the token and big-version rows are deleted, and LoginMain opens without a
			// transition animation.
			if (((lStatus != null && lStatus.length() > 0) || (lStatusCode != null
					&& lStatusCode.length() > 0 && lMessage != null && lMessage
						.length() > 0))
					&& lStatus.equalsIgnoreCase("Failed")
					&& lStatusCode.equalsIgnoreCase("100")) {
				Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG)
						.show();
				DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
				try {
					dbAdapter.open();
					dbAdapter.deleteTokenInfo();
					dbAdapter.deleteBigVersionInfo();
				} catch (SQLException sqe) {

				} finally {
					// Closed in finally so the adapter is released even if a delete throws.
					dbAdapter.close();
				}
				Intent i = new Intent(getActivity(), LoginMain.class);
				startActivity(i);
				getActivity().overridePendingTransition(0, 0);

			}
			// Only code "0" leads to parsing of the body into the model.
			if (result != null && result.length() > 0
					&& lStatusCode.equalsIgnoreCase("0")) {
				parseAndSet(result);
			}
			if (mCorporateDetailModel != null) {
				addLayoutDynamically();
			}
		}

		/**
		 * Reads the "Data" array; each non-null entry replaces the model, so only the last entry
		 * is kept, and a missing or empty array leaves an empty model that is still drawn.
		 */
		private void parseAndSet(String result) {
			JSONObject lJsonResponse;
			try {
				lJsonResponse = new JSONObject(result);
				if (lJsonResponse == null || lJsonResponse == null)
					return;
				lStatus = lJsonResponse.optString("Status");
				lMessage = lJsonResponse.optString("Message");
				JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
				mCorporateDetailModel = new CorporateDetailModel();
				if (lJSONLine != null) {
					for (int j = 0; j < lJSONLine.length(); j++) {
						JSONObject lJSONArrObject = lJSONLine.optJSONObject(j);

						if (lJSONArrObject != null) {
							mCorporateDetailModel = new CorporateDetailModel();

							mCorporateDetailModel
									.setCorporateName(lJSONArrObject
											.optString("CorporateName"));
							mCorporateDetailModel.setCity(lJSONArrObject
									.optString("City"));
							mCorporateDetailModel
									.setCorporateID(lJSONArrObject
											.optString("CorporateID"));
							mCorporateDetailModel.setPrimaryAccountManager(lJSONArrObject
									.optString("PrimaryAccountManager"));
							mCorporateDetailModel.setSector(lJSONArrObject.optString("Sector"));
							mCorporateDetailModel.setStatus(lJSONArrObject.optString("Status"));
							mCorporateDetailModel
									.setWebsite(lJSONArrObject.optString("Website"));
						}
					}
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Query-string request used when the version is "v1"; it parses on the background thread
	 * straight into the shared model field.
	 */
	public class AsynClassForCorporateDetail extends
			AsyncTask<String, String, String> {

		ProgressDialog mDialog;

		public AsynClassForCorporateDetail() {
			mDialog = new ProgressDialog(getActivity());
		}

		@Override
		protected void onPreExecute() {
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				mApp = (SmartBrokerApplication) getActivity().getApplication();
				if (mApp != null) {
					// For example, corporate id "42" gives sURL +
					// "CorporateDetail?CorporateID=42&UserName=…&Pwd=…&Domain=…" with the stored
					// values concatenated in.
					URL json = new URL(Constants.sURL + "CorporateDetail"
							+ "?" + "CorporateID=" + params[0] + "&"
							+ "UserName=" + mApp.getUserName() + "&" + "Pwd="
							+ mApp.getPassword() + "&" + "Domain="
							+ mApp.getmDomain());

					String line = Utility.getHttpURLV1(json, getActivity());
					// Parsing here writes mCorporateDetailModel before onPostExecute runs, because
					// AsyncTask delivers onPostExecute after doInBackground returns.
					parseandSetJSON(line);
				}

			} catch (Exception ex) {

			}
			// The result is always null; onPostExecute reads the shared model instead.
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (getActivity() == null) {
				return;
			}

			if (mCorporateDetailModel != null) {
				addLayoutDynamically();
			}
		}
	}

	/**
	 * Expects the details under "CorporateDetailResult"; valid JSON without that key leaves an
	 * empty model, while invalid JSON throws before the assignment and keeps the earlier model.
	 */
	private void parseandSetJSON(String line) {
		JSONObject lJsonResponse;
		try {
			lJsonResponse = new JSONObject(line);
			mCorporateDetailModel = new CorporateDetailModel();
			if (lJsonResponse != null) {
				JSONObject lJSONArrObject = lJsonResponse
						.optJSONObject("CorporateDetailResult");

				if (lJSONArrObject != null) {
					mCorporateDetailModel = new CorporateDetailModel();

					mCorporateDetailModel.setCorporateName(lJSONArrObject
							.optString("CorporateName"));
					mCorporateDetailModel.setCity(lJSONArrObject
							.optString("City"));
					mCorporateDetailModel.setCorporateID(lJSONArrObject
							.optString("CorporateID"));
					mCorporateDetailModel
							.setPrimaryAccountManager(lJSONArrObject
									.optString("PrimaryAccountManager"));
					mCorporateDetailModel.setSector(lJSONArrObject
							.optString("Sector"));
					mCorporateDetailModel.setStatus(lJSONArrObject
							.optString("Status"));
					mCorporateDetailModel.setWebsite(lJSONArrObject
							.optString("Website"));

				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Each call appends a new vertical block of six text views to mProfileLayout and never removes
	 * earlier blocks, so a second call with a model shows the details twice.
	 */
	private void addLayoutDynamically() {
		if (mCorporateDetailModel != null) {
			LinearLayout lLayout = new LinearLayout(getActivity());
			LinearLayout.LayoutParams lDim = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lLayout.setOrientation(LinearLayout.VERTICAL);
			lLayout.setLayoutParams(lDim);

			TextView lContactName = new TextView(getActivity());
			lContactName.setLayoutParams(lDim);
			lContactName.setPadding(15, 15, 5, 5);

			// The name is shown in bold through Html.fromHtml and is not filtered for "null",
			// unlike the fields below.
			lContactName.setText(Html.fromHtml("<b>"
					+ mCorporateDetailModel.getCorporateName() + "</b>"));
			lLayout.addView(lContactName);

			TextView lSector = new TextView(getActivity());
			lSector.setLayoutParams(lDim);
			lSector.setPadding(15, 5, 5, 5);
			String str = mCorporateDetailModel.getSector();
			// JSON null values arrive as the text "null" from optString; they are shown as empty,
			// so "null" becomes "Sector : ".
			if (str != null && str.equalsIgnoreCase("null")) {
				str = "";
			}
			lSector.setText("Sector : " + str);
			lLayout.addView(lSector);

			TextView lCompanyName = new TextView(getActivity());
			lCompanyName.setLayoutParams(lDim);
			lCompanyName.setPadding(15, 5, 5, 5);
			str = mCorporateDetailModel.getCity();
			if (str != null && str.equalsIgnoreCase("null")) {
				str = "";
			}
			lCompanyName.setText("City : " + str);
			lLayout.addView(lCompanyName);

			TextView lWebSite = new TextView(getActivity());
			lWebSite.setLayoutParams(lDim);
			lWebSite.setPadding(15, 5, 5, 5);
			str = mCorporateDetailModel.getWebsite();
			if (str != null && str.equalsIgnoreCase("null")) {
				str = "";
			}
			lWebSite.setText("WebSite : " + str);
			lLayout.addView(lWebSite);

			TextView lPrimary = new TextView(getActivity());
			lPrimary.setLayoutParams(lDim);
			lPrimary.setPadding(15, 5, 5, 5);
			str = mCorporateDetailModel.getPrimaryAccountManager();
			if (str != null && str.equalsIgnoreCase("null")) {
				str = "";
			}
			lPrimary.setText("Primary Account Manager : " + str);
			lLayout.addView(lPrimary);

			TextView lStatus = new TextView(getActivity());
			lStatus.setLayoutParams(lDim);
			lStatus.setPadding(15, 5, 5, 5);
			str = mCorporateDetailModel.getStatus();
			if (str != null && str.equalsIgnoreCase("null")) {
				str = "";
			}
			lStatus.setText("Status : " + str);
			lLayout.addView(lStatus);

			// The finished block becomes the newest child of the profile layout from the inflated
			// view.
			mProfileLayout.addView(lLayout);
		}
	}
}
