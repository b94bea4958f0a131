package com.pririvo.spark_sbs_IE;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Log_Activity_Fragment extends Fragment {


    Spinner mStock_One_Spinner;
    Spinner mStock_Two_Spinner;
    Spinner mStock_Three_Spinner;
    Spinner mStock_Four_Spinner;
    Spinner mStock_Five_Spinner;
    Spinner mStock_Six_Spinner;
    Spinner mStock_Seven_Spinner;
    Spinner mStock_Eight_Spinner;
    Spinner mStock_Nine_Spinner;
    Spinner mStock_Ten_Spinner;
    ProgressDialog mDialog;
    StringWriter mwriter;


    ArrayList<String> mRecommendation_List;
    HashMap<String, String> mRecommendation_List_HashMap;
    String mUserID;
    String mToken;
    String mDomain;
    DashBoard mainContext;
    /**
     * Loads the recommendation names for the big version user and fills the ten stock spinners
     * with them.
     */
    private class AsyncForRecommendationSpinnerForBigVersion extends AsyncTask<String, String, String> {

        String lStatus = "";
        String lMessage = "";
        String lStatusCode = "";

        String JsonResponse = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {


            try {

                SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
                if (lApp != null) {
                    mUserID = lApp.getUserID_BigVersion();
                    mDomain = lApp.getDomainBigVersion();
                    mToken = lApp.getToken();
                }

                URL url = new URL(Constants.sURL + Constants.sVersionNumber + "/BindRecommendation/" + lApp.getUserID_BigVersion());

                String response = Utility.getHttpURLV2(url, mToken, mUserID, mainContext);
                if (response != null && response.length() > 0) {
                    JsonResponse = response;
                }
                // Any parse failure, including a null response, is swallowed inside parseAndSet,
                // leaving the previous list and map untouched.
                parseAndSet(JsonResponse);

                return JsonResponse;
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

        }


        @Override
        protected void onPostExecute(String result) {
            if (result != null && result.length() > 0) {
                // parseJSON's output is split on commas into code, status and message, in that
                // order, so at least three fields are required, and a message containing a comma
                // is cut at its first comma.
                String[] parts = Utility.parseJSON(result).split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }

            if (result != null && result.length() > 0) {
                String[] parts = Utility.parseJSON(result).split(",");
                lStatusCode = parts[0];
                lStatus = parts[1];
                lMessage = parts[2];
            }

            if ((lStatus != null && lStatus.length() > 0) || (lStatusCode != null && lStatusCode.length() > 0 && lMessage != null && lMessage.length() > 0)) {
                // Only the pair status "Failed" and code "100" clears the stored token and big
                // version info and sends the user back to the login screen.
                if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {
                    Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                    DataBaseAdapter dbAdapter = new DataBaseAdapter(getActivity());

                    // open connection to local DB
                    try {
                        dbAdapter.open();

                        // truncate token info and big version info table
                        dbAdapter.deleteTokenInfo();
                        dbAdapter.deleteBigVersionInfo();

                    } catch (SQLException e) {
                    }

                    // go back to login screen
                    Intent i = new Intent(getActivity(), LoginMain.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(0, 0);
                }
            }
            // parseAndSet already ran in doInBackground, so the recommendation list is filled
            // before the ten spinners are bound; binding happens only for status code "0".
            if (result != null && result.length() > 0 && lStatusCode.equalsIgnoreCase("0")) {
                bindRecommendationSpinner(mStock_One_Spinner);
                bindRecommendationSpinner(mStock_Two_Spinner);
                bindRecommendationSpinner(mStock_Three_Spinner);
                bindRecommendationSpinner(mStock_Four_Spinner);
                bindRecommendationSpinner(mStock_Five_Spinner);
                bindRecommendationSpinner(mStock_Six_Spinner);
                bindRecommendationSpinner(mStock_Seven_Spinner);
                bindRecommendationSpinner(mStock_Eight_Spinner);
                bindRecommendationSpinner(mStock_Nine_Spinner);
                bindRecommendationSpinner(mStock_Ten_Spinner);
            }

        }

        /**
         * Reads Status, Message and the Data array of Name/ID pairs from the response body; runs
         * on the background thread.
         */
        private void parseAndSet(String result) {

            JSONObject lJsonResponse;

            try {
                lJsonResponse = new JSONObject(result);

                if (lJsonResponse == null || lJsonResponse == null) {
                    return;
                }

                lStatus = lJsonResponse.optString("Status");
                lMessage = lJsonResponse.optString("Message");

                JSONArray lJSONLine = lJsonResponse.optJSONArray("Data");
                if (lJSONLine != null) {
                    // The list and map are replaced only when a "Data" array is present. The map
                    // is keyed by Name, so for duplicate names the last ID wins while the list
                    // keeps every entry.
                    mRecommendation_List = new ArrayList<String>();
                    mRecommendation_List_HashMap = new HashMap<String, String>();

                    for (int i = 0; i < lJSONLine.length(); i++) {

                        JSONObject lJSONObj = lJSONLine.optJSONObject(i);

                        if (lJSONObj != null) {
                            mRecommendation_List.add(lJSONObj.optString("Name"));
                            mRecommendation_List_HashMap.put(lJSONObj.optString("Name"), lJSONObj.optString("ID"));
                        }
                    }
                }

            } catch (Exception e) {
            }

        }
    }

    /**
     * Serializes the log activity as XML, saves a local copy and posts it to SaveLogActivityV2,
     * returning the raw response text or null.
     */
    private class AsynClassForPostForBigVersion extends AsyncTask<String, Integer, String> {

        /**
         * Built when the task is constructed, so the fragment must be attached then; this field
         * shadows the fragment's own mDialog.
         */
        ProgressDialog mDialog = new ProgressDialog(getContext());
        String JsonResponse = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("Please wait.");
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }


        @Override
        protected String doInBackground(String... params) {

            SmartBrokerApplication lApp = (SmartBrokerApplication) getActivity().getApplicationContext();
            if (lApp != null) {
                mUserID = lApp.getUserID_BigVersion();
                mDomain = lApp.getDomainBigVersion();
                mToken = lApp.getToken();
            }
            // GenerateXml fills mwriter; when it produces nothing, the dialog is closed and no
            // request is made.
            GenerateXml();

            String data = mwriter.toString();
            if (TextUtils.isEmpty(data)) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                return null;
            }

            String lPath = Utility.getPath(getContext());

            // The payload is also written to "XML SBS IE/XML File.txt", overwritten on every post;
            // a write failure is ignored and does not stop the upload.
            File file = new File(lPath, "XML SBS IE");
            if (!file.exists()) {
                file.mkdir();
            }

            try {
                File gpxfile = new File(file, "XML File" + ".txt");
                FileWriter writer = null;

                writer = new FileWriter(gpxfile);

                writer.append(data);

                writer.flush();
                writer.close();
            } catch (Exception e) {

            }

            try {
                URL url = new URL(Constants.sURL + Constants.sVersionNumber  + "/SaveLogActivityV2/New");

                InputStream inputStream = null;
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setUseCaches(false);
                String lToken = mToken;
                urlConnection.addRequestProperty("Token", lToken);
                urlConnection.addRequestProperty("UserID", mUserID);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                urlConnection.setRequestProperty("Accept", "application/json");
                // Set Timeout and method
                urlConnection.setReadTimeout(30000); // 30 seconds
                urlConnection.setConnectTimeout(300000); // 5 minutes
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream output = new BufferedOutputStream(urlConnection.getOutputStream());
                // String.getBytes() uses the platform default charset, which is UTF-8 on Android
                // and matches the declared Content-Type.
                output.write(data.getBytes());
                output.flush();
                // Connect to server
                urlConnection.getResponseCode();

                inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));


                String inputLine;
                // Every line gets a trailing newline, so a non-empty response always ends with
                // one.
                while ((inputLine = reader.readLine()) != null)
                    buffer.append(inputLine + "\n");
                if (buffer.length() == 0) {
                    // Stream was empty. No point in parsing.
                    return null;
                }
                JsonResponse = buffer.toString();
                return JsonResponse;


            } catch (IOException e) {
                // Only IOException is caught here; other exceptions propagate out of
                // doInBackground.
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

    }

}
