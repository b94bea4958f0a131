package com.pririvo.spark_sbs_IE;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_ClientContact_Model;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_CorporateContact_Model;
import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Log_Activity_Fragment extends Fragment {

	TextView mTodayDateTv, mMeetingOriginator, mContactNameTv;
	MultiAutoCompleteTextView mAutoCompleteClientContactET, mAutoCompleteCorporateContactEt;
	Spinner mSpinnerType, mLocationSpinner;
	String mDomain, mToken, mUserID, mType, mSearch, mContactName;
	ProgressDialog mDialog;
	DashBoard mainContext;
	AutoComplete_ClientContact_Adapter mAdapterClientContact;
	AutoComplete_CorporateContact_Adapter mAutoComplete_CorporateContact_Adapter;
	ArrayList<AutoComplete_ClientContact_Model> mAutoComplete_ClientContact_List;
	ArrayList<AutoComplete_CorporateContact_Model> mAutoComplete_CorporateContact_Model_List;
	AutoComplete_ClientContact_Model mAutoComplete_ClientContact_Model;
	AutoComplete_CorporateContact_Model mAutoComplete_CorporateContact_Model;
	String[] mActivityTypeArray;
	HashMap<String, String> mAutoCompleteClientContact_HashMap,  mAutoCompleteCorporateContact_HashMap;
	SmartBrokerApplication mApp;
	String[] mLocationArray = {"","Client Office","Company Office","Others"};

	public class AsyntaskForAutoCompleteClientContact extends AsyncTask<String, String, String>
	{

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			URL aURL = null;
			try {

				if(mApp!=null)
				{
					mSearch = mSearch.trim();

					if(mSearch!=null && mSearch.length()>0 && mSearch.contains(" "))
					{
						mSearch=mSearch.replaceAll(" ", "%20");
					}
					aURL = new URL(Constants.sURL+"GetAutoCompleteContact?"
							+"KeyWord="+mSearch.trim()+"&Type="+mType
							+"&UserName="+mApp.getUserName()+"&Pwd="+mApp.getPassword()+
							"&Domain="+mApp.getmDomain());
					String JsonResponse = Utility.getHttpURLV1(aURL, getActivity());
					parseandSetJSON(JsonResponse);
				}
			}
			catch (Exception e) {
				return null;
			}
			return null;
		}

		private void parseandSetJSON(String line) {
			try
			{
				JSONObject lJsonResponse = new JSONObject(line);
				if(lJsonResponse!=null)
				{
					JSONArray lJSONAutoComplete = lJsonResponse.optJSONArray("GetAutoCompleteContactResult");
					if(lJSONAutoComplete!=null)
					{
						mAutoComplete_ClientContact_List = new ArrayList<AutoComplete_ClientContact_Model>();
						mAutoCompleteClientContact_HashMap = new HashMap<String, String>();
						for(int alpha=0;alpha<lJSONAutoComplete.length();alpha++)
						{
							mAutoComplete_ClientContact_Model = new AutoComplete_ClientContact_Model();
							JSONObject lJSONObj = lJSONAutoComplete.optJSONObject(alpha);
							if(lJSONObj!=null)
							{
								String Name = lJSONObj.optString("Name");
								if(Name.contains(","))
								{
									Name=Name.replaceAll(",", "");
								}
								mAutoComplete_ClientContact_Model.setName(Name);
								mAutoComplete_ClientContact_Model.setValue(lJSONObj.optString("Value"));
								mAutoCompleteClientContact_HashMap.put(Name, lJSONObj.optString("Value"));
								mAutoComplete_ClientContact_Model.setHashClientContacts(mAutoCompleteClientContact_HashMap);
								mAutoComplete_ClientContact_List.add(mAutoComplete_ClientContact_Model);
							}	
						}
					}
				}
			}
			catch(Exception ex)
			{

			}
		}

		@Override
		protected void onPostExecute(String result) {
			if(mAutoComplete_ClientContact_List!=null && mAutoComplete_ClientContact_List.size()>0)
			{
				if(mAutoCompleteClientContactET!=null && mAutoCompleteClientContactET.getText()!=null && mAutoCompleteClientContactET.getText().toString().length()>0)
				{
					mAutoCompleteClientContactET.setThreshold(1); //will start working from first character
					mAdapterClientContact = new AutoComplete_ClientContact_Adapter
							(getActivity(),
									R.layout.log_activity_fragment,
									R.id.nameText, mAutoComplete_ClientContact_List);
					mAutoCompleteClientContactET.setAdapter(mAdapterClientContact);   //setting the adapter data into the AutoCompleteTextView
				}
				
			}
			else
			{
				if(mAutoCompleteClientContactET!=null && mAutoCompleteClientContactET.getText()!=null && mAutoCompleteClientContactET.getText().toString().length()>0)
				{
					mAutoComplete_ClientContact_List = new ArrayList<AutoComplete_ClientContact_Model>();
					mAutoCompleteClientContactET.setThreshold(1); //will start working from first character
					mAdapterClientContact = new AutoComplete_ClientContact_Adapter
							(getActivity(),
									R.layout.log_activity_fragment,
									R.id.nameText, mAutoComplete_ClientContact_List);
					mAutoCompleteClientContactET.setAdapter(mAdapterClientContact);   //setting the adapter data into the AutoCompleteTextView
				}
			}
			if(mAdapterClientContact!=null)
			{
				mAdapterClientContact.notifyDataSetChanged();
			}
		}

	}

	private class AsyntaskForAutoCompleteCorporateContactForBigVersion extends AsyncTask<String, String, String>
	{
		String lStatus="",lMessage="",lStatusCode="",JsonResponse= null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			URL aURL = null;
			try {
				SmartBrokerApplication lApp=(SmartBrokerApplication)getActivity().getApplicationContext();
				if(lApp!=null)
				{
					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();
				}

				if(mSearch!=null && mSearch.length()>0 && mSearch.contains(" "))
				{
					mSearch=mSearch.replaceAll(" ", "%20");
				}
				aURL = new URL(Constants.sURL+Constants.sVersionNumber+"/GetAutoCompleteContactV2/"+mSearch.trim()+"/"+mType
						+"/"+lApp.getUserID_BigVersion());
				String line = Utility.getHttpURLV2(aURL, mToken, mUserID, mainContext);
				if(line!=null && line.length()>0)
				{
					JsonResponse = line;
				}
				parseAndSet(JsonResponse);
			}
			catch (Exception e) {
				return null;
			}finally{
				if(urlConnection!=null)
				{
					urlConnection.disconnect();
				}
				if(reader!=null)
				{
					try {
						reader.close();
					} catch (IOException ex) {
					}
				}
			}
			return JsonResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			if(result!=null && result.length()>0)
			{
				String lStringToBeParsed = Utility.parseJSON(result);
				String[] splitStrig = lStringToBeParsed.split(",");
				lStatusCode = splitStrig[0];
				lStatus = splitStrig[1];
				lMessage = splitStrig[2];
			}
			if(result!=null && result.length()>0)
			{
				String lStringToBeParsed = Utility.parseJSON(result);
				String[] splitStrig = lStringToBeParsed.split(",");
				lStatusCode = splitStrig[0];
				lStatus = splitStrig[1];
				lMessage = splitStrig[2];
			}
			if(((lStatus!=null && lStatus.length()>0) || (lStatusCode!=null && lStatusCode.length()>0 && lMessage!=null && lMessage.length()>0))
			&& lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
			{
				Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
				DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
				try
				{
					dbAdapter.open();
					dbAdapter.deleteTokenInfo();
					dbAdapter.deleteBigVersionInfo();
				}catch(SQLException sqlEx)
				{
				}
				Intent i = new Intent(getActivity(), LoginMain.class);
				startActivity(i);
				getActivity().overridePendingTransition(0, 0);
			}
			if(result!=null && result.length()>0 && lStatusCode.equalsIgnoreCase("0"))
			{
			}
			if(mAutoComplete_CorporateContact_Model_List!=null && mAutoComplete_CorporateContact_Model_List.size()>0)
			{
				if(mAutoCompleteCorporateContactEt!=null && mAutoCompleteCorporateContactEt.getText()!=null && mAutoCompleteCorporateContactEt.getText().toString().length()>0)
				{
					mAutoCompleteCorporateContactEt.setThreshold(1); //will start working from first character
					mAutoComplete_CorporateContact_Adapter = new AutoComplete_CorporateContact_Adapter
							(getActivity(),
									R.layout.log_activity_fragment,
									R.id.nameText, mAutoComplete_CorporateContact_Model_List);

					mAutoCompleteCorporateContactEt.setAdapter(mAutoComplete_CorporateContact_Adapter);   //setting the adapter data into the AutoCompleteTextView
				}

			}
			else
			{
				if(mAutoCompleteCorporateContactEt!=null && mAutoCompleteCorporateContactEt.getText()!=null && mAutoCompleteCorporateContactEt.getText().toString().length()>0)
				{
					mAutoComplete_CorporateContact_Model_List = new ArrayList<AutoComplete_CorporateContact_Model>();
					mAutoCompleteCorporateContactEt.setThreshold(1); //will start working from first character
					mAutoComplete_CorporateContact_Adapter = new AutoComplete_CorporateContact_Adapter
							(getActivity(),
									R.layout.log_activity_fragment,
									R.id.nameText, mAutoComplete_CorporateContact_Model_List);
					mAutoCompleteCorporateContactEt.setAdapter(mAutoComplete_CorporateContact_Adapter);   //setting the adapter data into the AutoCompleteTextView
				}
			}
			
			if(mAutoComplete_CorporateContact_Adapter!=null)
			{
				mAutoComplete_CorporateContact_Adapter.notifyDataSetChanged();
			}
		}

		private void parseAndSet(String result) {
			try
			{
				JSONObject lJsonResponse = new JSONObject(result);
				if(lJsonResponse!=null && lJsonResponse!=null)
				{
					lStatus = lJsonResponse.optString("Status");
					lMessage = lJsonResponse.optString("Message");
					JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
					if(lJSONLine!=null)
					{
						mAutoComplete_CorporateContact_Model_List = new ArrayList<AutoComplete_CorporateContact_Model>();
						mAutoCompleteCorporateContact_HashMap = new HashMap<String, String>();
						for(int krish=0;krish<lJSONLine.length();krish++)
						{
							mAutoComplete_CorporateContact_Model = new AutoComplete_CorporateContact_Model();
							JSONObject lJSONObj = lJSONLine.optJSONObject(krish);
							if(lJSONObj!=null)
							{
								String Name = lJSONObj.optString("Name");
								if(Name.contains(","))
								{
									Name=Name.replaceAll(",", "");
								}
								mAutoComplete_CorporateContact_Model.setName(Name);
								mAutoComplete_CorporateContact_Model.setValue(lJSONObj.optString("Value"));
								mAutoCompleteCorporateContact_HashMap.put(Name, lJSONObj.optString("Value"));
								mAutoComplete_CorporateContact_Model.setHashCorporateContacts(mAutoCompleteCorporateContact_HashMap);
								mAutoComplete_CorporateContact_Model_List.add(mAutoComplete_CorporateContact_Model);
							}	
						}
					}
				}
			}
			catch(Exception esample)
			{

			}
		}
	}

	public class AsynClassForLogActivity extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute()
		{
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			URL aURL = null;
			try
			{
				if(mApp!=null)
				{
					aURL = new URL(Constants.sURL+"BindActivityType?UserName="+mApp.getUserName()+"&Pwd="+mApp.getPassword()
							+"&Domain="+mApp.getmDomain());

					String JsonResponse = Utility.getHttpURLV1(aURL, getActivity());
					parseandSetJSON(JsonResponse);
				}
			}
			catch(Exception asas)
			{
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			if(mDialog!=null && mDialog.isShowing())
			{
				mDialog.dismiss();
			}
			UpdateCurrentDate();
			if(mLocationArray!=null && mLocationArray.length>0)
			{
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_spinner_item, mLocationArray);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mLocationSpinner.setAdapter(dataAdapter);
			}
			if(mActivityTypeArray!=null && mActivityTypeArray.length>0)
			{
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_spinner_item, mActivityTypeArray);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mSpinnerType.setAdapter(dataAdapter);
			}
			if(mContactName!=null)
			{
				mContactNameTv.setText(mContactName);
			}
			else
			{
				mContactNameTv.setText("");
			}
			SmartBrokerApplication lApp=(SmartBrokerApplication)getActivity().getApplication();
			if(lApp!=null)
			{
				mMeetingOriginator.setText(lApp.getUserName());
			}
		}

		private void UpdateCurrentDate()
		{
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy");
			String formattedDate = df.format(c.getTime());
			mTodayDateTv.setText(formattedDate);
		}
	}
}
