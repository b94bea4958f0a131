package com.pririvo.spark_sbs_IE;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.Toast;
import com.pririvo.spark_sbs_IE.modelClasses.Assign_LogActivity_Model;
import com.pririvo.spark_sbs_IE.modelClasses.Log_Activity_Model;
import com.pririvo.spark_sbs_IE.modelClasses.ShareUsers_LogActivity_Model;
import com.pririvo.spark_sbs_IE.modelClasses.StockAutoCompleteModel;
import com.pririvo.spark_sbs_IE.modelClasses.Users_LogActivity_Model;
import com.pririvo.spark_sbs_IE.modelClasses.Users_LogActivity_Participants_Model;
import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for logging an activity; fills its spinners and the stock autocomplete field from the
 * API's JSON responses.
 */
public class Log_Activity_Fragment extends Fragment
{
    String mToken;
    String mDomain;
    DashBoard mainContext;
    String[] mActivityTypeArray;
    String[] mUsersArray;
    HashMap<String, String> mActivityHashMap, mUserHashMap, mPartcipantsHashMap, mStockHashMap;
    Spinner mStartTime_Spinner, mEndTime_Spinner;
    HashMap<String, String> mSaveIDHashMap;
    String mUserID, mSearchStock;
    ArrayList<Log_Activity_Model> Log_Activity_ArrayList;
    Log_Activity_Model mLog_Activity_Model;
    ArrayList<Users_LogActivity_Participants_Model> mUsers_LogActivity_Participants_List;
    Users_LogActivity_Participants_Model mUsers_LogActivity_Participants_Model;
    ArrayList<Users_LogActivity_Model> mUsers_LogActivity_Model_List;
    Users_LogActivity_Model mUsers_LogActivity_Model;
    ArrayList<Assign_LogActivity_Model> mAssign_LogActivity_List;
    Assign_LogActivity_Model mAssign_LogActivity_Model;
    ArrayList<ShareUsers_LogActivity_Model> mShareUsers_LogActivity_Model_List;
    ShareUsers_LogActivity_Model mShareUsers_LogActivity_Model;
    ArrayList<String> mTimeSlot_List, mRecommendation_List;
    StockAutoCompleteModel mStockAutoCompleteModel;
    ArrayList<StockAutoCompleteModel> mStockAutoCompleteModel_List;
    StockAutoComplete_Adapter mStockAutoComplete_Adapter;

    /**
     * Parses the BindActivityTypeResult response into activity names, users and lookup maps. If
     * the text is not valid JSON, the exception is swallowed and every field keeps its previous
     * value.
     */
    private void parseandSetJSON(String line)
    {
        try
        {
            JSONObject lJsonResponse = new JSONObject(line);
            if (lJsonResponse != null)
            {
                JSONObject lJSONObj = lJsonResponse.optJSONObject("BindActivityTypeResult");
                if (lJSONObj != null)
                {
                    JSONArray lJSONListArr = lJSONObj.optJSONArray("lstActivity");
                    if (lJSONListArr != null)
                    {
                        // Sized to the full list, so a slot whose JSON entry is not an object
                        // stays null.
                        mActivityTypeArray = new String[lJSONListArr.length()];
                        Log_Activity_ArrayList = new ArrayList<Log_Activity_Model>();
                        mActivityHashMap = new HashMap<String, String>();
                        mSaveIDHashMap = new HashMap<String, String>();
                        for (int i = 0; i < lJSONListArr.length(); i++)
                        {
                            JSONObject lActionObject = lJSONListArr.optJSONObject(i);
                            if (lActionObject != null)
                            {
                                mLog_Activity_Model = new Log_Activity_Model();
                                mLog_Activity_Model.setActivityCount(lActionObject.optString("ActivityCount"));
                                mLog_Activity_Model.setActivityID(lActionObject.optString("ActivityID"));
                                mLog_Activity_Model.setActivityName(lActionObject.optString("ActivityName"));
                                mLog_Activity_Model.setContactID(lActionObject.optString("ContactID"));
                                mLog_Activity_Model.setFrequency(lActionObject.optString("Frequency"));
                                // Keyed by activity name, so with duplicate names the later ID and
                                // Frequency overwrite the earlier ones.
                                mActivityHashMap.put(lActionObject.optString("ActivityName"), lActionObject.optString("ActivityID"));
                                mSaveIDHashMap.put(lActionObject.optString("ActivityName"), lActionObject.optString("Frequency"));
                                mActivityTypeArray[i] = lActionObject.optString("ActivityName");
                            }
                            Log_Activity_ArrayList.add(mLog_Activity_Model);
                            mLog_Activity_Model.setLogActivityUsers(mActivityHashMap);
                            mLog_Activity_Model.setSavingID(mSaveIDHashMap);
                        }
                    }
                    JSONArray lJSONUserArr = lJSONObj.optJSONArray("lstUser");
                    if (lJSONUserArr != null)
                    {
                        // One extra slot because index 0 holds a blank first entry. User i goes at
                        // i + 1, so 3 users give an array of length 4.
                        mUsersArray = new String[lJSONUserArr.length() + 1];
                        mUserHashMap = new HashMap<String, String>();
                        mPartcipantsHashMap = new HashMap<String, String>();
                        mUsersArray[0] = "";
                        mUsers_LogActivity_Participants_List = new ArrayList<Users_LogActivity_Participants_Model>();
                        mUsers_LogActivity_Model_List = new ArrayList<Users_LogActivity_Model>();
                        mAssign_LogActivity_List = new ArrayList<Assign_LogActivity_Model>();
                        mShareUsers_LogActivity_Model_List = new ArrayList<ShareUsers_LogActivity_Model>();
                        for (int i = 0; i < lJSONUserArr.length(); i++)
                        {
                            JSONObject lUserObject = lJSONUserArr.optJSONObject(i);
                            if (lUserObject != null)
                            {
                                mShareUsers_LogActivity_Model = new ShareUsers_LogActivity_Model();
                                mUsers_LogActivity_Model = new Users_LogActivity_Model();
                                mUsers_LogActivity_Participants_Model = new Users_LogActivity_Participants_Model();
                                mAssign_LogActivity_Model = new Assign_LogActivity_Model();
                                mUsers_LogActivity_Participants_Model.setID(lUserObject.optString("ID"));
                                mUsers_LogActivity_Model.setID(lUserObject.optString("ID"));
                                mAssign_LogActivity_Model.setID(lUserObject.optString("ID"));
                                mShareUsers_LogActivity_Model.setID(lUserObject.optString("ID"));
                                mUsers_LogActivity_Participants_Model.setTitle(lUserObject.optString("Title"));
                                mUsers_LogActivity_Model.setTitle(lUserObject.optString("Title"));
                                mAssign_LogActivity_Model.setTitle(lUserObject.optString("Title"));
                                mShareUsers_LogActivity_Model.setTitle(lUserObject.optString("Title"));
                                // Both maps are keyed by Title, so with duplicate titles only the
                                // last ID is kept.
                                mUserHashMap.put(lUserObject.optString("Title"), lUserObject.optString("ID"));
                                mPartcipantsHashMap.put(lUserObject.optString("Title"), lUserObject.optString("ID"));
                                mUsersArray[i + 1] = lUserObject.optString("Title");
                            }
                            mUsers_LogActivity_Model_List.add(mUsers_LogActivity_Model);
                            mUsers_LogActivity_Participants_List.add(mUsers_LogActivity_Participants_Model);
                            mAssign_LogActivity_List.add(mAssign_LogActivity_Model);
                            mShareUsers_LogActivity_Model_List.add(mShareUsers_LogActivity_Model);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {}
    }


    /* To Remove Duplicates from ArrayList Start */
    public static <T> ArrayList<T> removeDuplicates(ArrayList<T> list)
    {
        Set<T> set = new LinkedHashSet<T>();
        set.addAll(list);
        // Clearing is safe here because the set has already taken every element.
        list.clear();
        list.addAll(set);
        return list;
    }

    /*
     * Bind Recommendation Spinner
     */
    private void bindRecommendationSpinner(Spinner lSpinner)
    {
        // Binds only when there are entries. With a null or empty list the spinner keeps whatever
        // adapter it had.
        if (mRecommendation_List != null && mRecommendation_List.size() > 0)
        {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_new, mRecommendation_List);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            lSpinner.setAdapter(adapter);
        }
    }

    /*
     * Bind Time Spinner
     */
    private void bindTimeSpinner()
    {
        if (mTimeSlot_List != null && mTimeSlot_List.size() > 0)
        {
            // Start and end spinners share one adapter, so they always offer the same slots.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_new, mTimeSlot_List);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mStartTime_Spinner.setAdapter(adapter);
            mEndTime_Spinner.setAdapter(adapter);
        }
    }

	/*
     * To Get JSON from API Start
	 */
    private class AsyncForTimeSpinnerForBigVersion extends AsyncTask<String, String, String>
    {
        String lStatus = "", lMessage = "", lStatusCode = "";
        String JsonResponse = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected String doInBackground(String... params)
        {

            try
            {
                SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
                if (lApp != null)
                {
                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }
                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/GetSlotRange/" + lApp.getUserID_BigVersion());
                String line = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);
                if (line != null && line.length() > 0)
                    JsonResponse = line;
                // Parsing runs here so mTimeSlot_List is filled before onPostExecute binds it. For
                // an empty response JsonResponse stays null, the JSON constructor throws inside
                // parseAndSet, and the list is left unchanged.
                parseAndSet(JsonResponse);
                return JsonResponse;
            }
            catch (Exception e)
            {
                return null;
            }
            finally
            {
                if (urlConnection != null)
                    urlConnection.disconnect();
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (final IOException e)
                    {

                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (result != null && result.length() > 0)
            {
                // Needs at least three comma-separated fields: status code, status, message. Fewer
                // throws. A message that contains a comma keeps only the text before that comma.
                String[] parts = Utility.parseJSON(result).split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }

            if (result != null && result.length() > 0)
            {
                String[] parts = Utility.parseJSON(result).split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }

            // Status "Failed" with code "100" ends the session: the user sees the message, the
            // stored token and big-version info are deleted, and the login screen opens.
            if (((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0)) && lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
            {
                Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
                try
                {
                    dbAdapter.open();
                    dbAdapter.deleteTokenInfo();
                    dbAdapter.deleteBigVersionInfo();
                }
                catch (SQLException e)
                {
                }
                Intent i = new Intent(getActivity(), LoginMain.class);
                startActivity(i);
                // Passing 0, 0 turns off the transition animation to the login screen.
                getActivity().overridePendingTransition(0, 0);
            }
            // The spinners are rebound only on status code "0". Otherwise they keep their previous
            // items.
            if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0"))
                bindTimeSpinner();
        }

        private void parseAndSet(String result)
        {
            try
            {
                JSONObject lJsonResponse = new JSONObject(result);
                if (lJsonResponse != null && lJsonResponse != null)
                {
                    lStatus = lJsonResponse.optString("Status");
                    lMessage = lJsonResponse.optString("Message");
                    JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
                    String Value ="";
                    if (lJSONLine != null)
                    {
                        // Replaced only when Data is an array. Index 0 is a blank entry and empty
                        // values are skipped, so Data ["a", "", "b"] gives ["", "a", "b"].
                        mTimeSlot_List = new ArrayList<String>();
                        mTimeSlot_List.add("");
                        for (int i = 0; i < lJSONLine.length(); i++)
                        {
                             Value = lJSONLine.optString(i);
                            if(Value!=null && Value.length()>0)
                                mTimeSlot_List.add(Value);
                        }
                    }
                }
            }
            catch (Exception e)
            {

            }
        }
    }
	/*
     * To Get JSON from API End
	 */

	/*
     *  Load Stock Autocompletelist Async Task Start
	 */

    private class AsyncForStockList extends AsyncTask<AutoCompleteTextView, String, String>
    {
        AutoCompleteTextView lAC_TV;
        String lStatus, lMessage, lStatusCode;
        String JsonResponse = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected String doInBackground(AutoCompleteTextView... params)
        {

            try
            {
                lAC_TV = params[0];
                // The search text goes into the URL path, so spaces become %20. No other
                // characters are encoded. The field itself is overwritten with the encoded form.
                if (mSearchStock != null && mSearchStock.length() > 0 && mSearchStock.contains(" "))
                {
                    mSearchStock = mSearchStock.replaceAll(" ", "%20");
                }
                SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
                if (lApp != null)
                {
                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }
                URL json = new URL(Constants.sURL + Constants.sVersionNumber + "/AutoCompleteStock/" + mSearchStock + "/" + lApp.getUserID_BigVersion());
                String line = Utility.getHttpURLV2(json, mToken, mUserID, mainContext);
                if (line != null && line.length() > 0)
                    JsonResponse = line;
                return JsonResponse;
            }
            catch (Exception e)
            {
                return null;
            }
            finally
            {
                if (urlConnection != null)
                    urlConnection.disconnect();
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (final IOException e)
                    {

                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (result != null && result.length() > 0)
            {
                String[] parts = Utility.parseJSON(result).split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }

            if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0"))
            {
                // Results are parsed only on status code "0". On any other code the suggestion
                // list keeps its previous contents.
                parseAndSet(result);
            }

            if (lStatus != null && lStatus.length() > 0 && lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0 && lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100"))
            {
                Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());
                try
                {

                    dbAdapter.open();
                    dbAdapter.deleteTokenInfo();
                    dbAdapter.deleteBigVersionInfo();
                }
                catch (SQLException e)
                {
                }
                Intent i = new Intent(getActivity(), LoginMain.class);
                startActivity(i);
                getActivity().overridePendingTransition(0, 0);
            }
            if (mStockAutoCompleteModel_List != null && mStockAutoCompleteModel_List.size() > 0)
            {
                // Suggestions appear after one typed character.
                lAC_TV.setThreshold(1);
                mStockAutoComplete_Adapter = new StockAutoComplete_Adapter(getActivity(), R.layout.add_request_event_fragment, R.id.nameText, mStockAutoCompleteModel_List);
                lAC_TV.setAdapter(mStockAutoComplete_Adapter);
            }
            else
            {
                // With no results the adapter is removed so earlier suggestions are not shown.
                lAC_TV.setAdapter(null);
            }
            if (mStockAutoComplete_Adapter != null)
                mStockAutoComplete_Adapter.notifyDataSetChanged();
        }

        private void parseAndSet(String result)
        {

            try
            {
                JSONObject lJsonResponse = new JSONObject(result);
                if (lJsonResponse != null)
                {
                    JSONArray lJSONArray = lJsonResponse.optJSONArray("Data");
                    // An empty or missing Data array yields an empty list rather than keeping old
                    // results, which leads to the adapter being cleared.
                    if (lJSONArray != null && lJSONArray.length() > 0)
                    {
                        mStockAutoCompleteModel_List = new ArrayList<StockAutoCompleteModel>();
                        for (int i = 0; i < lJSONArray.length(); i++)
                        {
                            // A fresh model is made for each entry but added only when the entry
                            // is a JSON object.
                            mStockAutoCompleteModel = new StockAutoCompleteModel();
                            JSONObject lJSONObj = lJSONArray.optJSONObject(i);
                            if (lJSONObj != null)
                            {
                                mStockAutoCompleteModel.setStockID(lJSONObj.optString("CorporateID"));
                                mStockAutoCompleteModel.setStockName(lJSONObj.optString("CorporateName"));
                                // Keyed by CorporateName; a duplicate name keeps the last ID. This
                                // method never clears the map, so entries from earlier searches
                                // stay in it.
                                mStockHashMap.put(lJSONObj.optString("CorporateName"), lJSONObj.optString("CorporateID"));
                                mStockAutoCompleteModel.setHashStock(mStockHashMap);
                                mStockAutoCompleteModel_List.add(mStockAutoCompleteModel);
                            }
                        }
                    }
                    else
                    {
                        mStockAutoCompleteModel_List = new ArrayList<StockAutoCompleteModel>();
                    }
                }
            }
            catch (Exception e)
            {

            }
        }
    }

}
