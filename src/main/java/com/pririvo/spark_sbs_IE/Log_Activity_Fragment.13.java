package com.pririvo.spark_sbs_IE;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Xml;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_ClientContact_Model;
import com.pririvo.spark_sbs_IE.modelClasses.AutoComplete_CorporateContact_Model;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class Log_Activity_Fragment extends Fragment {

	Context context;
	SmartBrokerApplication mApp;
	StringWriter mwriter;
	String mText = "";
	String mSearch;
	String mType;

	HashMap<String, String> mAutoCompleteCorporateContact_HashMap;
	ArrayList<AutoComplete_CorporateContact_Model> mAutoComplete_CorporateContact_Model_List;
	AutoComplete_CorporateContact_Model mAutoComplete_CorporateContact_Model;
	AutoComplete_CorporateContact_Adapter mAutoComplete_CorporateContact_Adapter;

	String mSelectedParticipantsFinal = "";
	
	HashMap<String, String> mActivityHashMap;
	ArrayList<AutoComplete_ClientContact_Model> mSelectedAutoCompleteClientContactList;
	ArrayList<AutoComplete_CorporateContact_Model> mSelectedAutoCompleteCorporateContactList;
	String mContactID;
	String mSelectedActivityType;
	ProgressDialog mDialog;
	String mDateActivityTop;
	String mDateDueBottom;
	
	EditText mActivityDetailEt;
	EditText mSubjectEt;
	
	MultiAutoCompleteTextView mAutoCompleteCorporateContactEt;
	
	TextView mSelectParticipants;
	
	EditText mNextStepEt;
	TextView mAsignedToEt;
	
	boolean mIsChecked = false;
	String mSelectedLocation = "";
	
	/*
	 * AsyntaskForAutoCompleteCorporateContact is used for getting Corporate
	 * Contacts while we are going to type the corporate name in
	 * AutoCompleteCorporate EditText
	 */
	public class AsyntaskForAutoCompleteCorporateContact extends
			AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			try {

				
				if (mApp != null) {
					if (mSearch != null && mSearch.length() > 0) {
						if (mSearch.contains(" ")) {
							mSearch = mSearch.replaceAll(" ", "%20");
						}
					}
					URL url = new URL(Constants.sURL
							+ "GetAutoCompleteContact?KeyWord="
							+ mSearch.trim() + "&Type="
							+ mType + "&UserName="
							+ mApp.getUserName() + "&Pwd="
							+ mApp.getPassword()
							+ "&Domain="
							+ mApp.getmDomain());
					String line = Utility.getHttpURLV1(url, getActivity());
					parseandSetJSONCorporateContact(line);
				}

			} catch (Exception e) {
			}
			return null;
		}

		private void parseandSetJSONCorporateContact(String line) {
			JSONObject lJsonResponse;
			JSONArray lJSONAutoComplete;
			JSONObject lJSONObj;

			try {
				lJsonResponse = new JSONObject(line);
				if (lJsonResponse != null) {

					lJSONAutoComplete = lJsonResponse
							.optJSONArray("GetAutoCompleteContactResult");
					if (lJSONAutoComplete != null) {
						mAutoComplete_CorporateContact_Model_List = new ArrayList<AutoComplete_CorporateContact_Model>();
						mAutoCompleteCorporateContact_HashMap = new HashMap<String, String>();
						for (int i = 0; i < lJSONAutoComplete.length(); i++) {
							mAutoComplete_CorporateContact_Model = new AutoComplete_CorporateContact_Model();
							lJSONObj = lJSONAutoComplete.optJSONObject(i);
							if (lJSONObj != null) {
								String Name = lJSONObj.optString("Name");
								if (Name.contains(",")) {
									Name = Name
											.replaceAll(",", "");
								}
								mAutoComplete_CorporateContact_Model
										.setName(Name);
								mAutoComplete_CorporateContact_Model
										.setValue(lJSONObj.optString("Value"));
								mAutoCompleteCorporateContact_HashMap
										.put(Name,
												lJSONObj.optString("Value"));
								mAutoComplete_CorporateContact_Model
										.setHashCorporateContacts(mAutoCompleteCorporateContact_HashMap);
								mAutoComplete_CorporateContact_Model_List
										.add(mAutoComplete_CorporateContact_Model);
							}
						}
					}
				}

			} catch (Exception e) {
			}

		}

		@Override
		protected void onPostExecute(String result) {
			if (mAutoComplete_CorporateContact_Model_List != null
					&& mAutoComplete_CorporateContact_Model_List.size() > 0) {
				if (mAutoCompleteCorporateContactEt != null
						&& mAutoCompleteCorporateContactEt.getText() != null
						&& mAutoCompleteCorporateContactEt.getText().toString()
								.length() > 0) {
					mAutoCompleteCorporateContactEt.setThreshold(1);
					mAutoComplete_CorporateContact_Adapter = new AutoComplete_CorporateContact_Adapter(
							getActivity(), R.layout.log_activity_fragment,
							R.id.nameText,
							mAutoComplete_CorporateContact_Model_List);
					mAutoCompleteCorporateContactEt
							.setAdapter(mAutoComplete_CorporateContact_Adapter);
				}
			} else {

				

				if (mAutoCompleteCorporateContactEt != null
						&& mAutoCompleteCorporateContactEt.getText() != null
						&& mAutoCompleteCorporateContactEt.getText().toString()
								.length() > 0) {
					mAutoComplete_CorporateContact_Model_List = new ArrayList<AutoComplete_CorporateContact_Model>();
					mAutoCompleteCorporateContactEt.setThreshold(1);
					mAutoComplete_CorporateContact_Adapter = new AutoComplete_CorporateContact_Adapter(
							getActivity(), R.layout.log_activity_fragment,
							R.id.nameText,
							mAutoComplete_CorporateContact_Model_List);
					mAutoCompleteCorporateContactEt
							.setAdapter(mAutoComplete_CorporateContact_Adapter);
				}
			}
			if (mAutoComplete_CorporateContact_Adapter != null) {
				mAutoComplete_CorporateContact_Adapter.notifyDataSetChanged();
			}

		}

	}

	/*
	 * AsynClassForPost is used for Saving Activity
	 */
	public class AsynClassForPost extends AsyncTask<String, String, String> {

		

		@Override
		protected void onPreExecute() {

			mDialog.setMessage("Please wait.");
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String resultString = null;
			String urlString = null;

			HttpURLConnection urlConnection = null;
			String methodType = "POST";
			InputStream inputStream;
			StringBuffer buffer;
			int intReadTimeout = (30 * 1000);
			int strConnectionTimeout = (300 * 1000);
			final int responseCode;

			GenerateXml();
			urlString = mwriter.toString();
			mText = "";
			try {
				URL url = new URL(Constants.sURL + "SaveLogActivity/New");
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setReadTimeout(intReadTimeout);
				urlConnection.setConnectTimeout(strConnectionTimeout);
				urlConnection.setRequestMethod(methodType);
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				OutputStream os = new BufferedOutputStream(
						urlConnection.getOutputStream());
				os.write(urlString.getBytes());

				os.flush();
				responseCode = urlConnection.getResponseCode();

				if (responseCode == HttpURLConnection.HTTP_OK) {
					mText = "Successfully submitted";
				}

				inputStream = urlConnection.getInputStream();
				buffer = new StringBuffer();

				if (inputStream == null) {
					// Nothing to do.
					return resultString;
				}

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				String line;
				while ((line = reader.readLine()) != null) {
					buffer.append(line + "\n");
				}

				if (buffer.length() == 0) {
					// Stream was empty. No point in parsing.
					return resultString;
				}
				resultString = buffer.toString();
				return resultString;
			} catch (final ProtocolException e1) {

				return resultString;
			} catch (final IOException e1) {

				return resultString;
			} finally {
				urlConnection.disconnect();
			}
		}

		/*
		 * In this method we are going to generate a request xml for saving
		 * activity
		 */
		public String GenerateXml() {
			String xmlstring = "";
			try {
				if (mApp != null) {
					XmlSerializer xml = Xml.newSerializer();
					mwriter = new StringWriter();
					xml.setOutput(mwriter);
					xml.startTag("", "RequestData");
					xml.startTag("", "User");
					xml.text(mApp.getUserName() + "|" + mApp.getPassword()
							+ "|" + mApp.getmDomain());
					xml.endTag("", "User");
					xml.startTag("", "details");

					/*
					 * Formating Contactids
					 */
					String lSelectParticipants = "";

					if (mSelectedAutoCompleteClientContactList != null
							&& mSelectedAutoCompleteClientContactList.size() > 0) {
						if (!mContactID.contains(",")) {
							mContactID = mContactID + ",";
						}
						for (int i = 0; i < mSelectedAutoCompleteClientContactList
								.size(); i++) {
							mContactID = mContactID
									+ mSelectedAutoCompleteClientContactList
											.get(i).getValue() + ",";
						}
					}
					if (mSelectedAutoCompleteCorporateContactList != null
							&& mSelectedAutoCompleteCorporateContactList.size() > 0) {
						if (!mContactID.contains(",")) {
							mContactID = mContactID + ",";
						}
						for (int i = 0; i < mSelectedAutoCompleteCorporateContactList
								.size(); i++) {
							mContactID = mContactID
									+ mSelectedAutoCompleteCorporateContactList
											.get(i).getValue() + ",";
						}
					}
					if (mContactID != null && mContactID.length() > 0) {
						if (mContactID.charAt(mContactID.length() - 1) == ',') {
							mContactID = mContactID.substring(0,
									mContactID.length() - 1);
						}
					}
					if (mContactID != null && mContactID.length() > 0) {
						if (mContactID.startsWith(",")) {
							mContactID = mContactID.replaceFirst(",", "");
						}
					}
					/*
					 * To include participants
					 */
					if (mSelectParticipants.getTag() != null && mSelectParticipants.getTag().toString().length() > 0) {
						lSelectParticipants =  mSelectParticipants.getTag().toString();
					}
					if (lSelectParticipants != null && lSelectParticipants.length() > 0) {
						if (lSelectParticipants.charAt(lSelectParticipants.length() - 1) == ',') {
							lSelectParticipants = lSelectParticipants.substring(0, lSelectParticipants.length() - 1);
						}
					}
					/**
					 * to delete comma
					 */
					if (mSelectedParticipantsFinal != null && mSelectedParticipantsFinal.length() > 0) {
						if (mSelectedParticipantsFinal.charAt(mSelectedParticipantsFinal.length() - 1) == ',') {
							mSelectedParticipantsFinal = mSelectedParticipantsFinal.substring(0, mSelectedParticipantsFinal.length() - 1);
						}
					}
					/*
					 * final string
					 */
					xml.text(mContactID
							+ "|"
							+ mActivityDetailEt.getText()
							+ "|"
							+ mSubjectEt.getText()
							+ "|"
							+ mSelectedActivityType
							+ "|"
							+ mActivityHashMap.get(mSelectedActivityType)
							+ "|"
							+ mSelectedLocation
							+ "|"
							+ lSelectParticipants
							+ "|"
							+ mSelectedParticipantsFinal
							+ "|"
							+ mDateActivityTop);
					xml.endTag("", "details");
					xml.startTag("", "FollowUp");

					String lBool = "FALSE";
					/*
					 * Formatting boolean value
					 */
					if (!mIsChecked) {
						lBool = "FALSE";
					} else if (mIsChecked) {
						lBool = "TRUE";

					}
					if (mDateDueBottom == null) {
						mDateDueBottom = "0";
					}
					/*
					 * Formatting Nextstep
					 */
					String lNextStep = "0";
					if (mNextStepEt.getText().toString() != null
							&& mNextStepEt.getText().toString().length() > 0) {
						lNextStep = mNextStepEt.getText().toString();
					}
					/*
					 * Formatting Assigned to
					 */
					String lSelectAssign = "0";
					if (mAsignedToEt.getTag() != null && mAsignedToEt.getTag().toString().length() > 0) {
						if (mAsignedToEt.getTag() != null && mAsignedToEt.getTag().toString().length() > 0) {
							if (mAsignedToEt.getTag().toString().charAt(
									mAsignedToEt.getTag().toString().length() - 1) == ',') {
								lSelectAssign = mAsignedToEt.getTag()
										.toString()
										.substring(
												0,
												mAsignedToEt.getTag().toString()
														.length() - 1);
							}
						}
					}

					xml.text(lBool + "|" + mDateDueBottom + "|0|" + lSelectAssign
							+ "|" + lNextStep);
					xml.endTag("", "FollowUp");
					xml.endTag("", "RequestData");
					xml.endDocument();
					xmlstring = mwriter.toString();
				}

			} catch (Exception e) {
			}
			return xmlstring;
		}

		@Override
		protected void onPostExecute(String result) {

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			String returnStr = "";
			if (result != null && result.length() > 0) {
				String[] lresultstring = result.split(">");
				if (lresultstring[1] != null && lresultstring[1].length() > 0) {
					String[] lTemparray = lresultstring[1].split("<");

					if (lTemparray[0] != null && lTemparray[0].length() > 0) {
						returnStr = lTemparray[0];
					}
				}
			}

			if (mText != null && mText.length() > 0 && returnStr != null
					&& returnStr.length() > 0) {
				if (returnStr.equalsIgnoreCase("true")) {
					Toast.makeText(context, mText, Toast.LENGTH_SHORT).show();
					getActivity().getSupportFragmentManager().popBackStack();
				}
			}
		}

	}

}
