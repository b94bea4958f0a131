/*
 * Shared helpers for connectivity, HTTP calls, status parsing, messages, the service version and
 * the storage path. The three HTTP methods each go through openConnection, which sets 30-second
 * timeouts, and readBody, which reads the whole body as UTF-8 and disconnects. getHttpURLV2 turns
 * I/O failures into the text Unable to connect, which parseJSON then maps to code -1 and Failed.
 * parseWebResponseAndGetData treats StatusCode 0 as success.
 */
package com.pririvo.spark_sbs_IE;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;

public class Utility {

    /**
     * True only when an active network reports connected; no request is sent, so the server may
     * still be unreachable.
     */
    public static boolean isConnectingToInternet(Context pContext) {
        ConnectivityManager lManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo lInfo = lManager.getActiveNetworkInfo();
        return lInfo != null && lInfo.isConnected();
    }

    // HTTP errors propagate: a 404 arrives as FileNotFoundException
    public static String getHttpURLV1(URL pURL, Context pContext) throws IOException {
        return readBody(openConnection(pURL));
    }

    /**
     * Sends the token and user id as headers; instead of throwing IOException it returns the text
     * Unable to connect, which callers pass on to parseJSON.
     */
    public static String getHttpURLV2(URL pURL, String pToken, String pUserID, Context pContext) {
        try {
            HttpURLConnection lConnection = openConnection(pURL);
            lConnection.setUseCaches(false);
            lConnection.setRequestProperty("Accept", "application/json");
            lConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            lConnection.setRequestProperty("Token", pToken);
            lConnection.setRequestProperty("UserID", pUserID);
            return readBody(lConnection);
        } catch (IOException e) {
            return "Unable to connect";
        }
    }

    /**
     * Posts pJson as UTF-8 with no token headers; HTTP and I/O errors propagate to the caller.
     */
    public static String postHttpURLV2(URL pURL, String pJson) throws IOException {
        HttpURLConnection lConnection = openConnection(pURL);
        lConnection.setDoOutput(true);
        lConnection.setRequestMethod("POST");
        lConnection.setRequestProperty("Accept", "application/json");
        lConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        OutputStream lOut = lConnection.getOutputStream();
        lOut.write(pJson.getBytes("UTF-8"));
        lOut.close();
        return readBody(lConnection);
    }

    private static HttpURLConnection openConnection(URL pURL) throws IOException {
        HttpURLConnection lConnection = (HttpURLConnection) pURL.openConnection();
        lConnection.setConnectTimeout(30000);
        lConnection.setReadTimeout(30000);
        return lConnection;
    }

    /**
     * Reads until read returns -1 and decodes all bytes at once as UTF-8, so multi-byte characters
     * split across buffers stay whole; the connection is disconnected even when reading fails.
     */
    private static String readBody(HttpURLConnection pConnection) throws IOException {
        try {
            InputStream lIn = pConnection.getInputStream();
            ByteArrayOutputStream lOut = new ByteArrayOutputStream();
            byte[] lBuffer = new byte[4096];
            int lLength;
            while ((lLength = lIn.read(lBuffer)) > 0) {
                lOut.write(lBuffer, 0, lLength);
            }
            lIn.close();
            return lOut.toString("UTF-8");
        } finally {
            pConnection.disconnect();
        }
    }

    // "StatusCode,Status,Message"; never throws and always splits into three non-empty parts
    public static String parseJSON(String pResponse) {
        JSONObject lJson;
        try {
            lJson = new JSONObject(pResponse);
        } catch (Exception e) {
            // Non-JSON or null input becomes the Message, so Unable to connect yields
            // -1,Failed,Unable to connect.
            lJson = new JSONObject(Collections.singletonMap("Message", String.valueOf(pResponse)));
        }
        return part(lJson, "StatusCode", "-1") + "," + part(lJson, "Status", "Failed") + ","
                + part(lJson, "Message", "No message");
    }

    private static String part(JSONObject pJson, String pKey, String pDefault) {
        // Commas become spaces so the three-part split holds: a message of Saved, ok becomes Saved
        // ok. A value that is blank after trimming takes the default.
        String lValue = pJson.optString(pKey).replace(',', ' ').trim();
        return lValue.length() > 0 ? lValue : pDefault;
    }

    /**
     * Returns the Data array only when StatusCode is 0; any other code, a missing Data array or
     * unparseable JSON gives null.
     */
    public static JSONArray parseWebResponseAndGetData(String pResponse, Context pContext) {
        try {
            JSONObject lJson = new JSONObject(pResponse);
            if (lJson.optString("StatusCode").equals("0")) {
                return lJson.optJSONArray("Data");
            }
        } catch (JSONException e) {
        }
        return null;
    }

    public static void showAlert(String pMessage, Context pContext) {
        new AlertDialog.Builder(pContext).setMessage(pMessage).setPositiveButton("OK", null).show();
    }

    public static void showToast(String pMessage, Context pContext) {
        Toast.makeText(pContext, pMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * pContext must be a FragmentActivity; the top back-stack entry is popped.
     */
    public static void popFragment(Context pContext) {
        ((FragmentActivity) pContext).getSupportFragmentManager().popBackStack();
    }

    // Takes the service version stored at login, as SmartBrokerApplication does; v1 lacks these features
    public static void checkVersion(Context pContext) {
        String lVersion = ((SmartBrokerApplication) pContext.getApplicationContext()).getVersion();
        if (!TextUtils.isEmpty(lVersion)) {
            // Request URLs are built from Constants.sVersionNumber, so this switches the service
            // path; an empty or null stored version leaves the path unchanged.
            Constants.sVersionNumber = lVersion;
            if (lVersion.equalsIgnoreCase("v1")) {
                showToast(Constants.sCustomMessage, pContext);
            }
        }
    }

    public static String getPath(Context pContext) {
        // Uses the app's external files directory and falls back to internal storage when external
        // storage is unavailable; the subdirectory is created if missing, and its path is also
        // cached in Constants.sFullPath.
        File lDir = pContext.getExternalFilesDir(null);
        if (lDir == null) {
            lDir = pContext.getFilesDir();
        }
        lDir = new File(lDir, Constants.sDirectoryName);
        lDir.mkdirs();
        Constants.sFullPath = lDir.getAbsolutePath();
        return Constants.sFullPath;
    }

    public static String parseScheduleDate(String pDate, String pInPattern, String pOutPattern) {
        try {
            return new SimpleDateFormat(pOutPattern).format(new SimpleDateFormat(pInPattern).parse(pDate));
        } catch (ParseException e) {
            // On a parse failure the input is returned unchanged, so callers always get text to
            // show.
            return pDate;
        }
    }
}
