/*
 * Loads the signed-in user's contact lists and shows them in a ListView. onCreateView reads the
 * Version value from the local token table. If no list has been loaded yet and the device is
 * online, it starts one of two background tasks. For version "v1" it calls GetContactListHdr with
 * the user name, password and domain in the query string; for any other version it calls
 * GetContactListHdrV2 with the stored user ID and token. Both tasks fill the shared
 * mContactListModelList field, and their onPostExecute binds it to a ContactList_Fragment_Adapter
 * or hides the root view when it is empty.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.ContactListModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactList_Fragment extends Fragment
{
	View mRootView;
	ListView mContactListView;
	/**
	 * mVersionCheck picks which request format onCreateView uses; the V2 task fills user ID,
	 * domain and token just before it sends its request.
	 */
	String mVersionCheck, mUserID, mDomain, mToken;
	DashBoard mainContext;
	TextView mselectContactOnContactList;
	ContactListModel mContactListModel;
	/**
	 * Shared result of both tasks. Null means nothing has been loaded, so onCreateView fetches; a
	 * filled list left from an earlier onCreateView is rebound with no network call.
	 */
	ArrayList<ContactListModel> mContactListModelList;
	ContactList_Fragment_Adapter adapter;
	SmartBrokerApplication mApp;
	DataBaseAdapter mDataBase;
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mRootView = inflater.inflate(R.layout.contactlist_fragment, container, false);
		// The header controls are static views on DashBoard, so they are set again each time this
		// view is built.
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		DashBoard.sHeaderTextView.setText("My Contact Lists");
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
		// getActivity must be a DashBoard, or this cast throws ClassCastException.
		DashBoard lDashboardActivity = (DashBoard) getActivity();
		lDashboardActivity.closeButtonClick();
		mContactListView = (ListView) mRootView.findViewById(R.id.listViewOnContactList);
		mselectContactOnContactList = (TextView) mRootView.findViewById(R.id.selectContactOnContactList);

		try {
			if (mDataBase == null){
				mDataBase = new DataBaseAdapter(getActivity());
			}
			mDataBase.open();
			// Every row of the token cursor is visited and the last row's Version wins; with no
			// rows, mVersionCheck keeps its previous value.
			Cursor cRegKeyVersion = mDataBase.getTokenInfo();
			try {
			// A missing Version column throws here. The inner finally still closes the cursor, the
			// outer catch swallows the exception, and the outer finally closes the database.
			int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");

			if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0) {
				if (cRegKeyVersion.moveToFirst()) {
					do {
						mVersionCheck = cRegKeyVersion.getString(Version);
					} while (cRegKeyVersion.moveToNext());
				}
			}
			} finally {
				if (cRegKeyVersion != null) {
					cRegKeyVersion.close();
				}
			}
		} catch (Exception e) {
		} finally {
			if (mDataBase != null) {
				mDataBase.close();
			}

		}
		// Only a null list starts a fetch. An empty but non-null list matches neither branch, so
		// nothing is fetched and no adapter is set.
		if (mContactListModelList == null)
		{
			if (Utility.isConnectingToInternet(mainContext))
			{
				// The comparison ignores case, so "V1" also takes the first path; any other value,
				// such as "v2", takes the V2 path.
				if (mVersionCheck.equalsIgnoreCase("v1")) {
					ContactList_Fragment.AsynClassForContactListListing lAsynClassForContactListListing = new ContactList_Fragment.AsynClassForContactListListing();
					lAsynClassForContactListListing.execute();
				} else {
					AsynClassForContactListListingForBigVersion lAsynClassForContactListListingForBigVersion = new AsynClassForContactListListingForBigVersion();
					lAsynClassForContactListListingForBigVersion.execute();
				}
			}
		}
		else if (mContactListModelList != null && mContactListModelList.size() > 0)
		{
			ContactList_Fragment_Adapter mAdapter = new ContactList_Fragment_Adapter(getActivity(), mContactListModelList);
			mContactListView.setAdapter(mAdapter);
			mselectContactOnContactList.setText("You have " + mContactListModelList.size() + " Contact List");
			mRootView.setVisibility(View.VISIBLE);
		}
		// Row taps are handled by the listeners that the adapter sets on each row's child views.
		mContactListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{

			}
		});
		handleScreenTrackingAnalytics();
		return mRootView;

	}

	/**
	 * Keeps the host as DashBoard for the connectivity check and the V2 request. onAttach runs
	 * before onCreateView, so mainContext is set by the time it is used there.
	 */
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			mainContext = (DashBoard) context;
		}
	}

	private void handleScreenTrackingAnalytics()
	{
		mApp = (SmartBrokerApplication) getActivity().getApplication();
		Tracker lmTracker = mApp.getDefaultTracker();
		lmTracker.setScreenName("ContactList_Fragment");
		lmTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public void onPause() {
		super.onPause();

		Bundle savedInstanceState = new Bundle();
		onSaveInstanceState(savedInstanceState);

	}
    /**
     * The progress dialog is built when the task object is created, so the task must be created
     * while the fragment is attached.
     */
    public class AsynClassForContactListListing extends AsyncTask<String, String, String>
    {
        ProgressDialog mDialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute()
        {
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
	             mApp = (SmartBrokerApplication) getActivity().getApplication();
				 String line;
	             if (mApp != null)
	             {
	                 URL json = new URL(Constants.sURL + "GetContactListHdr?UserName=" + mApp.getUserName() + "&Pwd=" + mApp.getPassword() + "&Domain=" + mApp.getmDomain());
					 // parseandSetJSON replaces mContactListModelList on the background thread;
					 // onPostExecute reads the field on the main thread after this method returns.
					 line = Utility.getHttpURLV1(json, getActivity());
	                 parseandSetJSON(line);
	             }
            }
            catch (Exception e)
            {

            }

            // The result is always null here; onPostExecute works from the shared list, not from
            // its argument.
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (mDialog != null && mDialog.isShowing())
            {
                mDialog.dismiss();
            }
            // If the fragment has been detached by the time the request finishes, the views are
            // left untouched.
            if (getActivity() == null) return;

            if (mContactListModelList != null && mContactListModelList.size() > 0)
            {
                ContactList_Fragment_Adapter mAdapter = new ContactList_Fragment_Adapter(getActivity(), mContactListModelList);
                mContactListView.setAdapter(mAdapter);
                mselectContactOnContactList.setText("You have " + mContactListModelList.size() + " Contact List");
                 mRootView.setVisibility(View.VISIBLE);
            }
            else
            {
             mRootView.setVisibility(View.GONE);
            }
        }
    }

	/**
	 * Fetches the lists with the stored user ID and token. It checks the response status for an
	 * expired session before it parses the list.
	 */
	private class AsynClassForContactListListingForBigVersion extends AsyncTask<String, String, String> {
		ProgressDialog mDialog = new ProgressDialog(getContext());
		String JsonResponse = null, lStatus = "", lMessage = "", lStatusCode = "", line;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		@Override
		protected void onPreExecute() {
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {


			try {
				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
				if (lApp != null) {
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken   = lApp.getToken();
				}
				URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/GetContactListHdrV2/" + lApp.getUserID_BigVersion());
				line = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);
				// A null or empty response leaves JsonResponse null, so onPostExecute skips both
				// the status check and list parsing and only shows or hides the view.
				if (null!=line && !line.isEmpty() && line.length()>0)
					JsonResponse = line;
			} catch (Exception e) {
				return null;
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException ignored) {
					}
				}
			}

			return JsonResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (getActivity() == null) return;

			if (result != null && result.length() > 0) {
				// The first three comma-separated parts of Utility.parseJSON's output are taken,
				// in order, as status code, status and message.
				String[] line = Utility.parseJSON(result).split(",");
				lStatusCode = line[0];
				lStatus = line[1];
				lMessage = line[2];
			}
			// This branch runs only when the status is "Failed" and the code is "100", because
			// both equalsIgnoreCase checks must hold. Then the message is shown, the stored token
			// and V2 data are deleted, and the login screen opens. For example, code "0" with
			// status "Success" skips this branch.
			if (((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0)) && lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {
				Toast toast = Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG);
				toast.show();
				DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
				try {
					dbAdapter.open();
					dbAdapter.deleteTokenInfo();
					dbAdapter.deleteBigVersionInfo();
				} catch (SQLException e1) {
				} finally {
					dbAdapter.close();
				}
				Intent i = new Intent(getActivity(), LoginMain.class);
				startActivity(i);
				getActivity().overridePendingTransition(0, 0);
			}


			// A code of "0" marks success, and the whole response is parsed again as a JSONObject
			// by parseAndSet.
			if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
				parseAndSet(result);
			}

			// For example, a Data array with three entries produces "You have 3 Contact List" and
			// a visible root view.
			if (mContactListModelList != null && mContactListModelList.size() > 0) {
				ContactList_Fragment_Adapter mAdapter = new ContactList_Fragment_Adapter(getActivity(), mContactListModelList);
				mContactListView.setAdapter(mAdapter);
				mselectContactOnContactList.setText("You have " + mContactListModelList.size() + " Contact List");
				mRootView.setVisibility(View.VISIBLE);
			} else {
				mRootView.setVisibility(View.GONE);
			}

		}

		/**
		 * Builds a new list from the Data array. Each element adds one model, and a non-object
		 * element adds an empty model, so the list size equals the array length. If Data is
		 * missing, the previous list is kept. Status and Message overwrite this task's fields.
		 */
		private void parseAndSet(String result) {
			try {
				JSONObject lJsonResponse = new JSONObject(result);
				if (lJsonResponse != null)
					if (lJsonResponse != null) {
						this.lStatus = lJsonResponse.optString("Status");
						this.lMessage = lJsonResponse.optString("Message");
						JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
						if (lJSONLine != null) {
							mContactListModelList = new ArrayList<ContactListModel>();

							for (int i = 0; i < lJSONLine.length(); i++) {
								mContactListModel = new ContactListModel();

								JSONObject lContactListObj = lJSONLine.optJSONObject(i);
								if (lContactListObj != null) {
									mContactListModel.setCreatedBy(lContactListObj.optString("CreatedBy"));
									mContactListModel.setCreatedOn(lContactListObj.optString("CreatedOn"));
									mContactListModel.setListDetails(lContactListObj.optString("ListDetails"));
									mContactListModel.setListID(lContactListObj.optString("ListID"));
									mContactListModel.setListName(lContactListObj.optString("ListName"));
									mContactListModel.setCount(lContactListObj.optString("Count"));
								}
								mContactListModelList.add(mContactListModel);
							}
						}
					}
			} catch (Exception e) {
			}

		}
	}

    /**
     * Does the same mapping as parseAndSet, but reads the GetContactListHdrResult array of the v1
     * response. mContactListModel is reused as a scratch field, so after the loop it refers to the
     * last entry. If the array is missing, the existing list is left unchanged.
     */
    private void parseandSetJSON(String line)
    {
        try
        {
            JSONObject lJsonResponse = new JSONObject(line);
            if (lJsonResponse != null)
            {
                JSONArray lContactArr = lJsonResponse.optJSONArray("GetContactListHdrResult");
                if (lContactArr != null)
                {
                    mContactListModelList = new ArrayList<ContactListModel>();

                    for (int i = 0; i < lContactArr.length(); i++)
                    {
                        mContactListModel = new ContactListModel();

                        JSONObject lContactListObj = lContactArr.optJSONObject(i);
                        if (lContactListObj != null)
                        {
                            mContactListModel.setCreatedBy(lContactListObj.optString("CreatedBy"));
                            mContactListModel.setCreatedOn(lContactListObj.optString("CreatedOn"));
                            mContactListModel.setListDetails(lContactListObj.optString("ListDetails"));
                            mContactListModel.setListID(lContactListObj.optString("ListID"));
                            mContactListModel.setListName(lContactListObj.optString("ListName"));
                            mContactListModel.setCount(lContactListObj.optString("Count"));
                        }
                        mContactListModelList.add(mContactListModel);
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }
}
