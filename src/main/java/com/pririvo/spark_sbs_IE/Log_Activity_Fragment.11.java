package com.pririvo.spark_sbs_IE;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Toast;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_ClientContact_Model;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_Product_Model;
import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the shared autocomplete fields and two background tasks that fetch autocomplete
 * lists (products and client contacts) and push the results into their text fields.
 */
public class Log_Activity_Fragment extends Fragment {
	String mToken, mDomain, mUserID, mSearch, mType ;

	MultiAutoCompleteTextView mAutoCompleteClientContactET, mAutoCompleteProductEt ;
	AutoComplete_ClientContact_Adapter mAdapterClientContact ;
	AutoComplete_Product_Adapter mAdapterProduct ;
	ArrayList<AutoComplete_ClientContact_Model> mAutoComplete_ClientContact_List ;
	ArrayList<AutoComplete_Product_Model> mAutoComplete_Product_List ;
	HashMap<String,String> mAutoCompleteProduct_HashMap,mAutoCompleteClientContact_HashMap ;
	AutoComplete_Product_Model mAutoComplete_Product_Model ;
	AutoComplete_ClientContact_Model mAutoComplete_ClientContact_Model ;
	DashBoard mainContext;

	/**
	 * Fetches product suggestions for mSearch and binds them to the product field; the client
	 * contact task below follows the same steps.
	 */
	private class AsyntaskForAutoCompleteProductForBigVersion extends // ForMultiAutoCompleteTextView
			AsyncTask<String, String, String> {

		String lStatus = "", lMessage = "",lStatusCode="";
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {

			try {

				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
						.getApplicationContext();
				if (lApp != null) {

					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();

				}

				// Spaces are replaced before trim, so a leading or trailing space stays in the
				// path as %20: "ab c " becomes "ab%20c%20". The rewrite is stored back into
				// mSearch. Only spaces are encoded.
				if (mSearch != null && mSearch.length() > 0
						&& mSearch.contains(" ")) {
					mSearch = mSearch.replaceAll(" ", "%20");
				}

				// A null mSearch throws here; the catch returns null, and onPostExecute then skips
				// the status checks and the list is not reparsed.
				URL json = new URL(Constants.sURL + Constants.sVersionNumber
						+ "/AutoCompleteProduct/" + mSearch.trim() + "/"
						+ lApp.getUserID_BigVersion());
				String line = null;

				line = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);
				if (line != null && line.length() > 0) {

					JsonResponse = line;
				}

				parseAndSet(JsonResponse);

			} catch (Exception e) {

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

			return JsonResponse;

		}

		@Override
		protected void onPostExecute(String result) {


			if (result != null && result.length() > 0) {
				String lTemp = Utility.parseJSON(result);
				// The split result is read as code, status and message, in that order, so fewer
				// than three comma-separated parts throws.
				String[] lTempU = lTemp.split(",");

					lStatusCode = lTempU[0];
					lStatus = lTempU[1];
					lMessage = lTempU[2];

			}

			if (result != null && result.length() > 0) {
				String lTemp = Utility.parseJSON(result);
				String[] lTempU = lTemp.split(",");
					lStatusCode = lTempU[0];
					lStatus = lTempU[1];
					lMessage = lTempU[2];

			}

			// These values overwrite the Status and Message that parseAndSet read, since the block
			// above runs after doInBackground.
			if ((lStatus != null && lStatus.length() > 0)
					|| (lStatusCode != null && lStatusCode.length() > 0
					&& lMessage != null && lMessage.length() > 0)) {
				// Status "Failed" with code "100" clears the stored token and version info, then
				// opens the login screen with no transition animation.
				if (lStatus.equalsIgnoreCase("Failed")
						&& lStatusCode.equalsIgnoreCase("100")) {
					Toast.makeText(getActivity(), lMessage,
							Toast.LENGTH_LONG).show();

					DataBaseAdapter dbAdapter = new DataBaseAdapter(
							getActivity());
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();

					} catch (SQLException ex) {

					}

					Intent i = new Intent(getActivity(),
							LoginMain.class);
					startActivity(i);
					getActivity().overridePendingTransition(0, 0);
				}

			}

			if (result != null && result.length() > 0
					&& lStatusCode.equalsIgnoreCase("0")) {

			}

			// The adapter is only rebuilt while the field has text. A threshold of 1 shows
			// suggestions after the first character.
			if (mAutoComplete_Product_List != null
					&& mAutoComplete_Product_List.size() > 0) {

				if(mAutoCompleteProductEt!=null&&mAutoCompleteProductEt.getText()!=null&&mAutoCompleteProductEt.getText().toString().length()>0){
					mAutoCompleteProductEt.setThreshold(1);
					mAdapterProduct = new AutoComplete_Product_Adapter(
							getActivity(), R.layout.log_activity_fragment,
							R.id.nameText, mAutoComplete_Product_List);
					mAutoCompleteProductEt.setAdapter(mAdapterProduct);

				}

			}else{
				// With no results, an empty list replaces the old one, so suggestions from an
				// earlier search are not shown again.
				if(mAutoCompleteProductEt!=null&&mAutoCompleteProductEt.getText()!=null&&mAutoCompleteProductEt.getText().toString().length()>0){
					mAutoComplete_Product_List = new ArrayList<AutoComplete_Product_Model>();
					mAutoCompleteProductEt.setThreshold(1);
					mAdapterProduct = new AutoComplete_Product_Adapter(
							getActivity(), R.layout.log_activity_fragment,
							R.id.nameText, mAutoComplete_Product_List);
					mAutoCompleteProductEt.setAdapter(mAdapterProduct);

				}
			}

			if (mAdapterProduct != null) {
				mAdapterProduct.notifyDataSetChanged();
			}
		}

		/**
		 * Runs on the background thread and writes the shared list and map fields that
		 * onPostExecute reads later. The list is replaced only when "Data" is an array; otherwise
		 * the previous list stays. A parse error stops the loop and keeps the entries added so
		 * far.
		 */
		private void parseAndSet(String result) {
			try {
				JSONObject lJsonResponse = new JSONObject(result);

				if (lJsonResponse != null) {

					if (lJsonResponse != null) {

						lStatus = lJsonResponse.optString("Status");
						lMessage = lJsonResponse.optString("Message");
						JSONArray lJSONLine = lJsonResponse
								.optJSONArray("Data");
						if (lJSONLine != null) {
							mAutoComplete_Product_List = new ArrayList<AutoComplete_Product_Model>();
							mAutoCompleteProduct_HashMap = new HashMap<String, String>();
							for (int iLine = 0; iLine < lJSONLine.length(); iLine++) {


								mAutoComplete_Product_Model = new AutoComplete_Product_Model();
								JSONObject lJSONObj = lJSONLine
										.optJSONObject(iLine);
								if (lJSONObj != null) {
									// commas are stripped from the name
									String Name = lJSONObj
											.optString("Name");
									// The name is also the key in the shared map, so two entries
									// whose names match once commas are gone keep only the later
									// ID; "A, B" and "A B" both become "A B".
									if(Name.contains(",")){
										Name =Name.replaceAll(",","");
									}
									mAutoComplete_Product_Model
											.setName(Name);
									mAutoComplete_Product_Model
											.setValue(lJSONObj
													.optString("ID"));
									// Every model in this response gets the same map instance, so
									// each one ends up seeing the full name-to-ID map once the
									// loop finishes.
									mAutoCompleteProduct_HashMap.put(
											Name, lJSONObj
													.optString("ID"));
									mAutoComplete_Product_Model
											.setHashProducts(mAutoCompleteProduct_HashMap);

									mAutoComplete_Product_List
											.add(mAutoComplete_Product_Model);
								}

							}

						}

					}
				}
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Fetches client contact suggestions for mSearch and mType and binds them to the contact
	 * field.
	 */
	private class AsyntaskForAutoCompleteClientContactForBigVersion extends
			AsyncTask<String, String, String> {

		String lStatus = "", lMessage = "",lStatusCode="";
		String JsonResponse = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {

			try {

				SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity()
						.getApplicationContext();
				if (lApp != null) {

					mUserID = lApp.getUserID_BigVersion();
					mDomain = lApp.getDomainBigVersion();
					mToken = lApp.getToken();

				}

				if (mSearch != null && mSearch.length() > 0
						&& mSearch.contains(" ")) {
					mSearch = mSearch.replaceAll(" ", "%20");
				}

				// Unlike the product request, the path also carries mType between the search text
				// and the user ID.
				URL json = new URL(Constants.sURL + Constants.sVersionNumber
						+ "/GetAutoCompleteContactV2/" + mSearch.trim() + "/"
						+ mType + "/" + lApp.getUserID_BigVersion());
				String line = null;

				line  = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);
				if (line != null && line.length() > 0) {

					JsonResponse = line;
				}

				parseAndSet(JsonResponse);

			} catch (Exception e) {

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

			return JsonResponse;

		}

		@Override
		protected void onPostExecute(String result) {


			if (result != null && result.length() > 0) {
				String lTemp = Utility.parseJSON(result);
				String[] lTempU = lTemp.split(",");
					lStatusCode = lTempU[0];
					lStatus = lTempU[1];
					lMessage = lTempU[2];

			}

			if (result != null && result.length() > 0) {
				String lTemp = Utility.parseJSON(result);
				String[] lTempU = lTemp.split(",");
					lStatusCode = lTempU[0];
					lStatus = lTempU[1];
					lMessage = lTempU[2];

			}

			if ((lStatus != null && lStatus.length() > 0)
					|| (lStatusCode != null && lStatusCode.length() > 0
					&& lMessage != null && lMessage.length() > 0)) {
				if (lStatus.equalsIgnoreCase("Failed")
						&& lStatusCode.equalsIgnoreCase("100")) {
					Toast.makeText(getActivity(), lMessage,
							Toast.LENGTH_LONG).show();

					DataBaseAdapter dbAdapter = new DataBaseAdapter(
							getActivity());
					try {
						dbAdapter.open();
						dbAdapter.deleteTokenInfo();
						dbAdapter.deleteBigVersionInfo();

					} catch (SQLException ex) {

					}

					Intent i = new Intent(getActivity(),
							LoginMain.class);
					startActivity(i);
					getActivity().overridePendingTransition(0, 0);
				}

			}

			if (result != null && result.length() > 0
					&& lStatusCode.equalsIgnoreCase("0")) {

			}

			if (mAutoComplete_ClientContact_List != null
					&& mAutoComplete_ClientContact_List.size() > 0) {

				if(mAutoCompleteClientContactET!=null&&mAutoCompleteClientContactET.getText()!=null&&mAutoCompleteClientContactET.getText().toString().length()>0){
					mAutoCompleteClientContactET.setThreshold(1);
					mAdapterClientContact = new AutoComplete_ClientContact_Adapter(
							getActivity(), R.layout.log_activity_fragment,
							R.id.nameText, mAutoComplete_ClientContact_List);
					mAutoCompleteClientContactET.setAdapter(mAdapterClientContact);
				}

			}else{
				// With no results, an empty list replaces the old one, so contacts from an earlier
				// search are not shown again.
				if(mAutoCompleteClientContactET!=null&&mAutoCompleteClientContactET.getText()!=null&&mAutoCompleteClientContactET.getText().toString().length()>0){
					mAutoComplete_ClientContact_List = new ArrayList<AutoComplete_ClientContact_Model>();
					mAutoCompleteClientContactET.setThreshold(1);
					mAdapterClientContact = new AutoComplete_ClientContact_Adapter(
							getActivity(), R.layout.log_activity_fragment,
							R.id.nameText, mAutoComplete_ClientContact_List);
					mAutoCompleteClientContactET.setAdapter(mAdapterClientContact);
				}
			}

			if (mAdapterClientContact != null) {
				mAdapterClientContact.notifyDataSetChanged();
			}
		}

		private void parseAndSet(String result) {
			try {
				JSONObject lJsonResponse = new JSONObject(result);

				if (lJsonResponse != null) {

					if (lJsonResponse != null) {

						lStatus = lJsonResponse.optString("Status");
						lMessage = lJsonResponse.optString("Message");
						JSONArray lJSONLine = lJsonResponse
								.optJSONArray("Data");
						if (lJSONLine != null) {
							mAutoComplete_ClientContact_List = new ArrayList<AutoComplete_ClientContact_Model>();
							mAutoCompleteClientContact_HashMap = new HashMap<String, String>();
							for (int iLine = 0; iLine < lJSONLine.length(); iLine++) {


								mAutoComplete_ClientContact_Model = new AutoComplete_ClientContact_Model();
								JSONObject lJSONObj = lJSONLine
										.optJSONObject(iLine);
								if (lJSONObj != null) {
									String Name = lJSONObj
											.optString("Name");
									if(Name.contains(",")){
										Name =Name.replaceAll(",","");
									}
									mAutoComplete_ClientContact_Model
											.setName(Name);
									// Contacts take their value from "Value", while products take
									// it from "ID".
									mAutoComplete_ClientContact_Model
											.setValue(lJSONObj
													.optString("Value"));
									mAutoCompleteClientContact_HashMap.put(
											Name, lJSONObj
													.optString("Value"));
									mAutoComplete_ClientContact_Model
											.setHashClientContacts(mAutoCompleteClientContact_HashMap);

									mAutoComplete_ClientContact_List
											.add(mAutoComplete_ClientContact_Model);
								}

							}

						}

					}
				}
			} catch (Exception ex) {

			}
		}
	}
}
