/*
 * Shows one client's details screen inside the DashBoard activity: it finds the client's name in
 * the dashboard's search results, loads full client and contact details from the server, and swaps
 * child fragments into the inner container. onCreateView reads the stored API version from the
 * local database, and that value picks one of two background tasks. Both tasks fill the shared
 * mClientDetailModel, publish it through DashBoard.sClientDetailsModel and then open either the
 * services or the info tab. The V2 task can also log the user out when the server reports status
 * code "100".
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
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
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.ClientDetailsModel;
import com.pririvo.spark_sbs_IE.modelClasses.ContactDetailsModel;
import com.pririvo.spark_sbs_IE.modelClasses.SearchResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Client_Detail_Fragment extends Fragment
{
	View		Myview;
	Button		btnContact, btnInfo, btnServices, mRevenueBtn;
	TextView	mCompanyTV;
	/**
	 * mVersionCheck holds the Version column from the token table; it selects the request task and
	 * decides whether the revenue button responds.
	 */
	String		mClientID, mClientId, mToken, mUserID, mDomain, mVersionCheck;

	protected SmartBrokerApplication mApp;

	ArrayList<SearchResult>	mSearchResultList;
	SearchResult			mSearchResult;
	RelativeLayout			mClientLayout;
	DataBaseAdapter			mDataBase;
	ArrayList<ClientDetailsModel> mClientDetailModelList;
	/**
	 * Built by whichever task runs. onPostExecute reads this field rather than the task result, so
	 * it must be set before the task finishes.
	 */
	ClientDetailsModel              mClientDetailModel;
	/**
	 * The host activity, assigned in onAttach; used for the connectivity check and passed to the
	 * V2 request helper.
	 */
	DashBoard mainContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view is inflated first because every findViewById call below depends on it.
		Myview = inflater.inflate(R.layout.client_detail_fragment, container, false);

		// The header, back, search and hamburger controls are static views on DashBoard, so this
		// fragment only works while that activity is showing.
		DashBoard.sHeaderTextView.setText("Client Details");
		DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
		DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
		DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
		// The cast requires the host to be DashBoard; any other activity throws
		// ClassCastException.
		DashBoard lDashboardActivity = (DashBoard) getActivity();
		lDashboardActivity.closeButtonClick();
		// Callers must supply the client ID under Constants.sClientsID, or getArguments() returns
		// null and this line throws.
		mClientID = getArguments().getString(Constants.sClientsID);

		btnContact = (Button) Myview.findViewById(R.id.revenuebutton);
		btnInfo = (Button) Myview.findViewById(R.id.clientinfobutton);
		btnServices = (Button) Myview.findViewById(R.id.servicesBtn);
		mCompanyTV = (TextView) Myview.findViewById(R.id.companyName);

		mClientLayout = (RelativeLayout) Myview.findViewById(R.id.mainCorporateLayout);

		mRevenueBtn = (Button) Myview.findViewById(R.id.revenueBtn);

		// Shares the dashboard's search list and does not copy it; it is read only for the client
		// name.
		mSearchResultList = DashBoard.sSearchResultList;
		
			// Any exception in this block, including a missing Version column, is swallowed and
			// leaves mVersionCheck unchanged.
			Cursor cRegKeyVersion = null;
			try{
				if (mDataBase == null)
				{
					mDataBase = new DataBaseAdapter(getActivity());
				}

				// The database is opened for this single read and closed again in the finally
				// block.
				mDataBase.open();

				cRegKeyVersion = mDataBase.getTokenInfo();
				// The column index is looked up once, before the loop, and reused for every row.
				int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");

				if (cRegKeyVersion != null && cRegKeyVersion.getCount() > 0)
				{
					if (cRegKeyVersion.moveToFirst())
					{
						do
						{
						
						  // Each row overwrites the last, so with rows "v1" then "v2" the value
						  // ends up as "v2".
						  mVersionCheck = cRegKeyVersion.getString(Version);
						} while (cRegKeyVersion.moveToNext());

					}
				}

			} catch (Exception e)
			{
			
			} finally
			{
				// The cursor and the database are both closed whether or not the read succeeded.
				if (cRegKeyVersion != null)
					cRegKeyVersion.close();

				if (mDataBase != null)
				{
					mDataBase.close();
				}

			}
		
		// The corporate layout is shown only when search results exist, even if none of them
		// matches this client.
		if (mSearchResultList != null)
		{
			mClientLayout.setVisibility(View.VISIBLE);

			// Scans the whole list without breaking, so when several entries match, the last one
			// wins.
			for (int i = 0; i < mSearchResultList.size(); i++)
			{
				String lClientID = mSearchResultList.get(i).getClient_ID();
				if (lClientID != null && lClientID.length() > 0)
				{
					// The match ignores case; for example "c12" matches an argument of "C12", and
					// null or empty IDs are skipped.
					if (lClientID.equalsIgnoreCase(mClientID))
					{
						mSearchResult = mSearchResultList.get(i);
					}
				}
			}
		}

		if (mSearchResult != null && mSearchResult.getClient_Name() != null)
		{
			// The name is wrapped in <b> tags and rendered through Html.fromHtml so it displays in
			// bold.
			String strCmpny = "<b>" + mSearchResult.getClient_Name() + "</b>";
			mCompanyTV.setText(Html.fromHtml(strCmpny));
		}

		// No request is made while offline; the screen then shows only the name taken from the
		// search results.
		if (Utility.isConnectingToInternet(mainContext))
		{
			
		 // Only the exact value "v1", in any case, uses the legacy endpoint; every other stored
		 // value goes to the V2 task.
		 if(mVersionCheck.equalsIgnoreCase("v1"))
		 {
			AsynClassForClientDetail lAsynClassForClientDetail = new AsynClassForClientDetail();
			lAsynClassForClientDetail.execute(mClientID);
		 }
		 else
		 {
		   AsynClassForClientDetailForBigVersion lAsynClassForClientDetailForBigVersion = new AsynClassForClientDetailForBigVersion (); 
		   lAsynClassForClientDetailForBigVersion.execute(mClientID);
		 }
			
		}

		// The revenue tab opens ClientRevenueFragment with the same client ID argument, but only
		// when the stored version is "v2".
		mRevenueBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if(mVersionCheck.equalsIgnoreCase("v2"))
				{
				// The selected tab gets the light grey #F0EEEE and the contact and info buttons
				// are reset to white.
				mRevenueBtn.setBackgroundColor(Color.parseColor("#F0EEEE"));
				btnContact.setBackgroundColor(Color.parseColor("#ffffff"));
				btnInfo.setBackgroundColor(Color.parseColor("#ffffff"));

				Bundle bundle = new Bundle();
				bundle.putString(Constants.sClientsID, mClientID);
				ClientRevenueFragment fragobj = new ClientRevenueFragment();
				fragobj.setArguments(bundle);
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.innerContainer, fragobj).commit();
				}
				
			}
		});

		// The contact tab highlights itself, whites out info and replaces the inner container with
		// ClientContacts for this client.
		btnContact.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				btnContact.setBackgroundColor(Color.parseColor("#F0EEEE"));
				btnInfo.setBackgroundColor(Color.parseColor("#ffffff"));

				Bundle bundle = new Bundle();
				bundle.putString(Constants.sClientsID, mClientID);
				ClientContacts fragobj = new ClientContacts();
				fragobj.setArguments(bundle);
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.innerContainer, fragobj).commit();
			}
		});

		// The info tab highlights itself, whites out contact and shows ClientInfo for this client.
		btnInfo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				btnContact.setBackgroundColor(Color.parseColor("#ffffff"));
				btnInfo.setBackgroundColor(Color.parseColor("#F0EEEE"));

				Bundle bundle = new Bundle();
				bundle.putString(Constants.sClientsID, mClientID);
				ClientInfo fragobj = new ClientInfo();
				fragobj.setArguments(bundle);
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.innerContainer, fragobj).commit();
			}
		});

		// The services tab greys itself and whites out contact and info. The tasks trigger it
		// through performClick when DashBoard.mType is "Services".
		btnServices.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				btnContact.setBackgroundColor(Color.parseColor("#ffffff"));
				btnInfo.setBackgroundColor(Color.parseColor("#ffffff"));
				btnServices.setBackgroundColor(Color.parseColor("#F0EEEE"));

				Bundle bundle = new Bundle();
				bundle.putString(Constants.sClientsID, mClientID);
				Client_Services fragobj = new Client_Services();
				fragobj.setArguments(bundle);
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.innerContainer, fragobj).commit();
			}
		});

		// A screen-view hit is sent each time the view is created.
		handleScreenTrackingAnalytics();
		return Myview;
	}
	/**
	 * The fragment lifecycle calls onAttach before onCreateView, so mainContext is set before the
	 * connectivity check uses it.
	 */
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof Activity)
		{
			mainContext = (DashBoard) context;
		}
	}

	/**
	 * Sends one screen-view hit named "Client_Detail_Fragment" through the application's default
	 * Google Analytics tracker.
	 */
	private void handleScreenTrackingAnalytics()
	{
		mApp = (SmartBrokerApplication) getActivity().getApplication();
		Tracker mTracker = mApp.getDefaultTracker();
		mTracker.setScreenName("Client_Detail_Fragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Loads client details from the legacy ClientDetail endpoint. It parses the response on the
	 * background thread, fills mClientDetailModel and always returns null, so onPostExecute relies
	 * only on that field.
	 */
	public class AsynClassForClientDetail extends AsyncTask<String, String, String>
	{
		/**
		 * The dialog is built when the task is constructed, on the UI thread inside onCreateView,
		 * using the activity at that moment.
		 */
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
				if (mApp != null)
				{
					// The query string carries the client ID plus the user name, password and
					// domain held by the application object.
					URL json = new URL(Constants.sURL + "ClientDetail?ClientID=" + params[0] + "&UserName=" + mApp.getUserName()
							+ "&Pwd=" + mApp.getPassword() + "&Domain=" + mApp.getmDomain());

					String line = Utility.getHttpURLV1(json,getActivity());
					// Parsing runs here, off the UI thread; any failure lands in the empty catch
					// and leaves the model as it was.
					parseandSetJSON(line);
				}
			} catch (Exception e)
			{
			}
			return null;
		}

		/**
		 * Dismisses the dialog, then returns early if the fragment has been detached while the
		 * request ran.
		 */
		@Override
		protected void onPostExecute(String result)
		{
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			if (getActivity() == null) return;
			// Nothing is shown unless parsing produced a model; on the first load a network or
			// JSON failure leaves it null.
			if (mClientDetailModel != null)
			{
				DashBoard.sClientDetailsModel = mClientDetailModel;
				// When DashBoard.mType is "Services", the services tab is opened by simulating its
				// click; any other type opens ClientInfo directly.
				if (DashBoard.mType.equalsIgnoreCase("Services"))
				{
					btnServices.performClick();
				} else
				{
					Bundle bundle = new Bundle();
					bundle.putString(Constants.sClientsID, mClientID);
					ClientInfo fragobj = new ClientInfo();
					fragobj.setArguments(bundle);
					FragmentManager fragmentManager = getFragmentManager();
					fragmentManager.beginTransaction().replace(R.id.innerContainer, fragobj).commit();
				}
			}
		}
	}

	/**
	 * V2 request task: it fetches the detail JSON with a bearer-style token and user ID, reads a
	 * status triple from it, logs out on status code "100" and parses the data on status code "0".
	 */
	private class AsynClassForClientDetailForBigVersion extends AsyncTask<String, String, String>
	{

		ProgressDialog	mDialog		= new ProgressDialog(getContext());
		/**
		 * The status fields start as empty strings so the equality checks in onPostExecute do not
		 * meet null when the response is empty.
		 */
		String			lStatus		= "";
		String			lMessage	= "";
		String			lStatusCode	= "";

		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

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
				SmartBrokerApplication lApp = ((SmartBrokerApplication) getActivity().getApplicationContext());
				if (lApp != null)
				{
					// The user ID, domain and token are copied into the fragment's fields; the
					// request below uses the token and user ID.
					mUserID=lApp.getUserID_BigVersion();
					mDomain=lApp.getDomainBigVersion();
					mToken=lApp.getToken();
				}
				
				// The URL path is the version segment, then "/ClientDetailV2/", the client ID, "/"
				// and the user ID.
				URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/ClientDetailV2/" + params[0] + "/"
						+ lApp.getUserID_BigVersion());
						
			    String line=	Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
					
				// Only a non-empty response is kept; an empty or null reply leaves JsonResponse
				// null.
				if (line != null && line.length() > 0)
				{
					JsonResponse = line;
				}
                         
			} catch (Exception e)
			{
				// Any failure makes the task return null, so onPostExecute skips both parsing and
				// logout.
				JsonResponse = null;
			}

			finally
			{
				if (urlConnection != null)
				{
					urlConnection.disconnect();
				}
				if (reader != null)
				{
					try
					{
						reader.close();
					} catch (final IOException ignored)
					{
					}
				}
			}
			return JsonResponse;
		}

		@Override
		protected void onPostExecute(String result)
		{
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			if (getActivity() == null) return;

			// Utility.parseJSON gives a comma-separated string whose first three parts are taken
			// as status code, status and message, in that order.
			if (result != null && result.length() > 0)
			{
				String lValues = Utility.parseJSON(result);
				String[] arrOflValues = lValues.split(",");

				lStatusCode = arrOflValues[0];
				lStatus = arrOflValues[1];
				lMessage = arrOflValues[2];
			}

			if (result != null && result.length() > 0)
			{
				String lValues = Utility.parseJSON(result);
				String[] arrOflValues = lValues.split(",");

				lStatusCode = arrOflValues[0];
				lStatus = arrOflValues[1];
				lMessage = arrOflValues[2];
			}

			// In practice the branch needs status "Failed" and code "100" together; for example
			// "100,Failed,Session expired" would show that message and log the user out.
			if (((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage
					.length() > 0)) && lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
			{

				Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();

				// The stored token and big-version rows are deleted so that the next login starts
				// without old credentials; SQL errors are ignored and the adapter is closed either
				// way.
				DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
				try
				{
					dbAdapter.open();
					dbAdapter.deleteTokenInfo();
					dbAdapter.deleteBigVersionInfo();
				} catch (SQLException e)
				{

				} finally
				{
					dbAdapter.close();
				}

				// LoginMain is started with no transition animation.
				Intent i = new Intent(getActivity(), LoginMain.class);
				startActivity(i);
				getActivity().overridePendingTransition(0, 0);
			}
			// Detail data is parsed only when the status code is exactly "0".
			if (result != null && result.length() > 0)
			{
				if (lStatusCode.equalsIgnoreCase("0"))
				{
					parseAndSet(result);
				}
			}
			// A model left over from an earlier successful parse would still be published and
			// shown here.
			if (mClientDetailModel != null)
			{
				DashBoard.sClientDetailsModel = mClientDetailModel;
				if (DashBoard.mType.equalsIgnoreCase("Services"))
				{
					btnServices.performClick();
				} else
				{
					
                          Bundle bundle = new Bundle();
						bundle.putString(Constants.sClientsID, mClientID);
						ClientInfo fragobj = new ClientInfo();
						fragobj.setArguments(bundle);
						FragmentManager fragmentManager = getFragmentManager();
						fragmentManager.beginTransaction().replace(R.id.innerContainer, fragobj).commit();
				}
			}
		}

		/**
		 * Fills a new mClientDetailModel from the "Data" array of a V2 response. Each array entry
		 * rewrites the same model, so with two entries the client fields end up holding the second
		 * entry's values.
		 */
		private void parseAndSet(String result)
		{
			try
			{
				JSONObject lJsonResponse = new JSONObject(result);

				if (lJsonResponse != null)
				{

					if (lJsonResponse != null)
					{

						lStatus = lJsonResponse.optString("Status");
						lMessage = lJsonResponse.optString("Message");
                         // The model is created as soon as the JSON parses, so a "0" response with
                         // no Data array still yields an empty, non-null model.
                         mClientDetailModel = new ClientDetailsModel();

						JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
						if (lJSONLine != null)
						{
							for (int j = 0; j < lJSONLine.length(); j++)
							{
								JSONObject lJSONObject = lJSONLine.optJSONObject(j);
								if (lJSONObject != null)
								{
									
									mClientDetailModel.setClientCode(lJSONObject.optString("ClientCode"));
									mClientDetailModel.setClientID(lJSONObject.optString("ClientID"));
									mClientDetailModel.setClientName(lJSONObject.optString("ClientName"));
									mClientDetailModel.setClientType(lJSONObject.optString("ClientType"));
									mClientDetailModel.setGeography(lJSONObject.optString("Geography"));
									mClientDetailModel.setPrimaryAccountManager(lJSONObject.optString("PrimaryAccountManager"));
									mClientDetailModel.setStatus(lJSONObject.optString("Status"));
									mClientDetailModel.setTierName(lJSONObject.optString("TierName"));
									
									// A fresh contact list is built for each entry, and null
									// entries in Data are skipped.
									JSONArray lContactArr =lJSONObject.optJSONArray("ContactList");
									ArrayList<ContactDetailsModel> lContactDetailsModelList= new ArrayList<ContactDetailsModel>();
									
									// setmContactModelList is called only for a non-empty
									// ContactList, so an entry without contacts leaves the model's
									// list unchanged.
									if(lContactArr!=null && lContactArr.length()>0)
									{
										for(int i=0; i<lContactArr.length();  i++)
										{
											ContactDetailsModel lContactModel= new ContactDetailsModel();
											lContactModel.setContactName(lContactArr.optJSONObject(i).optString("ContactName"));
											lContactModel.setOfficeNo(lContactArr.optJSONObject(i).optString("OfficeNo"));
											lContactModel.setEmailID(lContactArr.optJSONObject(i).optString("EmailID"));
											lContactModel.setCompany(lContactArr.optJSONObject(i).optString("Company"));
											lContactModel.setDesignation(lContactArr.optJSONObject(i).optString("Designation"));
											lContactModel.setContactId(lContactArr.optJSONObject(i).optString("ContactID"));
											lContactModel.setCompany(lContactArr.optJSONObject(i).optString("Company"));
											lContactModel.setContactName(lContactArr.optJSONObject(i).optString("ContactName"));
											lContactModel.setCreatedBy(lContactArr.optJSONObject(i).optString("CreatedBy"));
											lContactModel.setEmailID(lContactArr.optJSONObject(i).optString("EmailID"));
											lContactModel.setMobile(lContactArr.optJSONObject(i).optString("MobileNo"));
											lContactModel.setOfficeNo(lContactArr.optJSONObject(i).optString("OfficeNo"));
											lContactModel.setAddress(lContactArr.optJSONObject(i).optString("Address"));
											lContactModel.setAlternateEmail(lContactArr.optJSONObject(i).optString("AlternateEmail"));
											lContactModel.setBusinessFax(lContactArr.optJSONObject(i).optString("BusinessFax "));
											lContactModel.setCallFlag(lContactArr.optJSONObject(i).optString("CallFlag"));
											lContactModel.setContactStatus(lContactArr.optJSONObject(i).optString("ContactStatus"));
											lContactModel.setDepartment(lContactArr.optJSONObject(i).optString("Department"));
											lContactModel.setDesignation(lContactArr.optJSONObject(i).optString("Designation"));
											lContactModel.setExtention(lContactArr.optJSONObject(i).optString("Extention"));
											lContactModel.setHomeNo(lContactArr.optJSONObject(i).optString("HomeNo"));
											lContactModel.setInteractionUser(lContactArr.optJSONObject(i).optString("InteractionUser"));
											lContactModel.setMandated(lContactArr.optJSONObject(i).optString("Mandated"));
											lContactModel.setOtherNo(lContactArr.optJSONObject(i).optString("OtherNo"));
											lContactModel.setOwners(lContactArr.optJSONObject(i).optString("Owners"));
											lContactModel.setRemarks(lContactArr.optJSONObject(i).optString("Remarks"));
											lContactModel.setSecretaryEMail(lContactArr.optJSONObject(i).optString("SecretaryEMail"));
											lContactModel.setSecretaryMobileNo(lContactArr.optJSONObject(i).optString("SecretaryMobileNo"));
											lContactModel.setSecretaryName(lContactArr.optJSONObject(i).optString("SecretaryName"));
											lContactDetailsModelList.add(lContactModel);
										}
										mClientDetailModel.setmContactModelList(lContactDetailsModelList);
									}
									
									
								}

							}
						}

					}
				}

			} catch (Exception e)
			{
				
			}
		}

	

}
	/**
	 * Parses the legacy response, whose details sit under "ClientDetailResult", into
	 * mClientDetailModel with the same field and contact mapping as the V2 parser.
	 */
	private void parseandSetJSON(String line)
	{
		try
		{
			JSONObject lJsonResponse = new JSONObject(line);
			
			
			// The model is replaced before the key check, so valid JSON that lacks
			// ClientDetailResult still gives an empty model and the info tab still opens. If the
			// JSON itself fails to parse, the earlier model is kept.
			mClientDetailModel= new ClientDetailsModel();

			if (lJsonResponse != null)
			{
				JSONObject lJSONObject= lJsonResponse.optJSONObject("ClientDetailResult");
				if (lJSONObject != null)
				{
						mClientDetailModel.setClientCode(lJSONObject.optString("ClientCode"));
						mClientDetailModel.setClientID(lJSONObject.optString("ClientID"));
						mClientDetailModel.setClientName(lJSONObject.optString("ClientName"));
						mClientDetailModel.setClientType(lJSONObject.optString("ClientType"));
						mClientDetailModel.setGeography(lJSONObject.optString("Geography"));
						mClientDetailModel.setPrimaryAccountManager(lJSONObject.optString("PrimaryAccountManager"));
						mClientDetailModel.setStatus(lJSONObject.optString("Status"));
						mClientDetailModel.setTierName(lJSONObject.optString("TierName"));
						
						// Contacts come from the ContactList array inside ClientDetailResult, one
						// ContactDetailsModel per element, in array order.
						JSONArray lContactArr =lJSONObject.optJSONArray("ContactList");
						ArrayList<ContactDetailsModel> lContactDetailsModelList= new ArrayList<ContactDetailsModel>();
						
						if(lContactArr!=null && lContactArr.length()>0)
						{
							for(int i=0; i<lContactArr.length();  i++)
							{
								ContactDetailsModel lContactModel= new ContactDetailsModel();
								lContactModel.setContactName(lContactArr.optJSONObject(i).optString("ContactName"));
								lContactModel.setOfficeNo(lContactArr.optJSONObject(i).optString("OfficeNo"));
								lContactModel.setEmailID(lContactArr.optJSONObject(i).optString("EmailID"));
								lContactModel.setCompany(lContactArr.optJSONObject(i).optString("Company"));
								lContactModel.setDesignation(lContactArr.optJSONObject(i).optString("Designation"));
								lContactModel.setContactId(lContactArr.optJSONObject(i).optString("ContactID"));
								lContactModel.setCompany(lContactArr.optJSONObject(i).optString("Company"));
								lContactModel.setContactName(lContactArr.optJSONObject(i).optString("ContactName"));
								lContactModel.setCreatedBy(lContactArr.optJSONObject(i).optString("CreatedBy"));
								lContactModel.setEmailID(lContactArr.optJSONObject(i).optString("EmailID"));
								lContactModel.setMobile(lContactArr.optJSONObject(i).optString("MobileNo"));
								lContactModel.setOfficeNo(lContactArr.optJSONObject(i).optString("OfficeNo"));
								lContactModel.setAddress(lContactArr.optJSONObject(i).optString("Address"));
								lContactModel.setAlternateEmail(lContactArr.optJSONObject(i).optString("AlternateEmail"));
								lContactModel.setBusinessFax(lContactArr.optJSONObject(i).optString("BusinessFax "));
								lContactModel.setCallFlag(lContactArr.optJSONObject(i).optString("CallFlag"));
								lContactModel.setContactStatus(lContactArr.optJSONObject(i).optString("ContactStatus"));
								lContactModel.setDepartment(lContactArr.optJSONObject(i).optString("Department"));
								lContactModel.setDesignation(lContactArr.optJSONObject(i).optString("Designation"));
								lContactModel.setExtention(lContactArr.optJSONObject(i).optString("Extention"));
								lContactModel.setHomeNo(lContactArr.optJSONObject(i).optString("HomeNo"));
								lContactModel.setInteractionUser(lContactArr.optJSONObject(i).optString("InteractionUser"));
								lContactModel.setMandated(lContactArr.optJSONObject(i).optString("Mandated"));
								lContactModel.setOtherNo(lContactArr.optJSONObject(i).optString("OtherNo"));
								lContactModel.setOwners(lContactArr.optJSONObject(i).optString("Owners"));
								lContactModel.setRemarks(lContactArr.optJSONObject(i).optString("Remarks"));
								lContactModel.setSecretaryEMail(lContactArr.optJSONObject(i).optString("SecretaryEMail"));
								lContactModel.setSecretaryMobileNo(lContactArr.optJSONObject(i).optString("SecretaryMobileNo"));
								lContactModel.setSecretaryName(lContactArr.optJSONObject(i).optString("SecretaryName"));
								lContactDetailsModelList.add(lContactModel);
							}
							// An empty or missing ContactList never reaches this call, so the
							// model keeps its default contact list.
							mClientDetailModel.setmContactModelList(lContactDetailsModelList);
						}
						
						
					}

				}
			}

		catch (Exception e)
			{
			
			}
		}
		
		}
