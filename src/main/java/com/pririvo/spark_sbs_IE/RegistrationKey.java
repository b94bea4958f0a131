/*
 * Runs a registration screen that takes a username, a password and an encrypted registration key,
 * then gates entry to LoginMain. A tap on the button decrypts the key with CryptLib. setValues
 * then splits the key on '-' into module flags and a service base URL, puts them on the
 * SmartBrokerApplication object and writes them, encrypted, into the local database.
 * AsyncForVersionCheck then reads the service version. "v1" goes straight to LoginMain; any other
 * version builds an encrypted JSON body for AsyncForNewUserRegistration. The fields mUsername,
 * mPassword and mServiceVersionNumber are written by earlier steps in this chain and read by the
 * later background tasks.
 */
package com.pririvo.spark_sbs_IE;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

import srtekbox.cryptlib.CryptLib;

public class RegistrationKey extends Activity {

    Context mContext;

    static String mTextToDecrypt;
    DataBaseAdapter mDbAdapter;
    Button btnLogin;
    EditText mRegKeyET;

    // variables for getting APK version and ServiceName version..
    int mServerVersionNo;
    /**
     * Service version text as returned by sys/getCurrentVersion with surrounding quotes removed,
     * e.g. "v3". It is also used as the path segment of the registration endpoint.
     */
    String mServiceVersionNumber;
    int mAPKVersionNo;
    /**
     * Copied from Constants.sVersionNumber in onCreate when that is non-empty; if it stays null,
     * mAPKVersionNo keeps its default of 0 in the version comparison.
     */
    String mAPKVersionNumber;
    String mDeviceName;
    String mDeviceOS;
    String mDeviceOSVersion;
    String mDeviceIMEI;
    String mAPKVersion;

    // variables for User Validation process....
    EditText mUserNameET;
    EditText mPasswordET;
    String mUsername;
    String mPassword;
    /**
     * Starts as "" rather than null; it only becomes "0" or another code once parseAndSet reads a
     * StatusCode from the registration response.
     */
    String mStatusCode="";

    /**
     * Request code passed to requestPermissions so the READ_PHONE_STATE result can be told apart
     * from other permission requests.
     */
    private static final int REQUEST_PHONE_STATE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registration_key);

        mContext = this;

        mRegKeyET = (EditText) findViewById(R.id.regKey);
        btnLogin = (Button) findViewById(R.id.nextBtnOnRegKey);

        mUserNameET = (EditText) findViewById(R.id.editText1);
        mPasswordET = (EditText) findViewById(R.id.editText2);

        // Runs on every creation; the button handler below neither waits for nor checks the
        // outcome of this request.
        checkForPhoneStatePermission();

        // A stored version such as "v3" is kept for the later comparison with the server version;
        // an empty value is ignored.
        if (Constants.sVersionNumber != null
                && Constants.sVersionNumber.length() > 0) {
            mAPKVersionNumber = Constants.sVersionNumber;
        }

        mDeviceName = android.os.Build.MODEL;
        mDeviceOS = "Android";
        mDeviceOSVersion = android.os.Build.VERSION.RELEASE;

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException nnfe) {

        }

        // versionName from the manifest, sent to the service as APKVersion in the registration
        // JSON.
        mAPKVersion = pInfo.versionName;

        try {

            String lTestRegKey = "111000-100000-100000-100000-100000-https://service.example/SBSWrapperService/WrapperServ.svc";

            CryptLib _crypt = new CryptLib();
            String EncryptKey = _crypt.encryptString(lTestRegKey);
        } catch (Exception ex) {

        }

        // Fields are checked in a fixed order (username, then password, then key), and only the
        // first empty one is reported. Only when all three are filled is the key decrypted and
        // passed to setValues, which starts the network steps.
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("static-access")
            @Override
            public void onClick(View arg0) {

                try {

                    if (mUserNameET.getText().toString() != null
                            && mUserNameET.getText().toString().length() > 0) {
                        mUsername = mUserNameET.getText().toString();

                        if (mPasswordET.getText().toString() != null
                                && mPasswordET.getText().toString().length() > 0) {
                            mPassword = mPasswordET.getText().toString();

                            if (mRegKeyET.getText().toString().length() > 0
                                    && !mRegKeyET.getText().toString()
                                    .equals("")) {

                                if (mRegKeyET.getText().toString() != null
                                        && mRegKeyET.getText().toString()
                                        .length() > 0) {
                                    try {

                                        String lTest = mRegKeyET.getText()
                                                .toString();

                                        CryptLib _crypt = new CryptLib();
                                        // decryptString turns the typed key into its
                                        // dash-separated plain form. Any exception here, such as a
                                        // mistyped key, ends the click with the "correct key"
                                        // alert, so setValues never runs.
                                        lTest = _crypt.decryptString(lTest);

                                        String output = new String(lTest);

                                        setValues(output);

                                    } catch (Exception ex) {

                                        Utility.showAlert("Please Enter Correct Registration Key.. ",
                                                RegistrationKey.this);
                                        return;
                                    }
                                }
                            } else {

                                Utility.showAlert("Please Enter Registration Key.. ",
                                        RegistrationKey.this);
                            }
                        } else {

                            Utility.showAlert("Please Enter Password.. ",
                                    RegistrationKey.this);
                        }

                    } else {

                        Utility.showAlert("Please Enter Username.. ",
                                RegistrationKey.this);
                    }

                } catch (IllegalArgumentException iae) {
                    // An IllegalArgumentException that escapes the inner block is also reported to
                    // the user as a wrong registration key rather than only logged.
                    try {
                        Utility.showAlert("Please Enter Correct Registration Key.. ",
                                RegistrationKey.this);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception ex) {
                    try {
                        ex.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });

        handleScreenTrackingAnalytics();
    }


    /**
     * Runtime permission prompts only exist from API 23 on; on older versions the manifest grant
     * is enough and nothing is asked.
     */
    private void checkForPhoneStatePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The rationale flag is true after the user has denied once, so an explanation
                // dialog is shown first and the request is made from its button.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_PHONE_STATE)) {
                    showPermissionMessage();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);
                }
            }
        }
    }

    private void showPermissionMessage() {
        new AlertDialog.Builder(this)
                .setTitle("Read phone state")
                .setMessage("This app requires the permission to read phone state to continue")
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ActivityCompat.requestPermissions(RegistrationKey.this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);
                    }
                })
                .create()
                .show();
    }

    /**
     * Sends one screen-view hit named "RegistrationKey" per onCreate through the application's
     * shared analytics tracker.
     */
    private void handleScreenTrackingAnalytics() {
        // Obtain the shared Tracker instance.
        SmartBrokerApplication lApp = (SmartBrokerApplication) getApplication();
        Tracker mTracker = lApp.getDefaultTracker();
        mTracker.setScreenName("RegistrationKey");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Field i of the dash-split key drives one setting, e.g. "110000-1-0-1-1-X": field 0 gives
     * Contact_Mgmt, Contact and Client true and Corporate false; fields 1 to 4 give Interaction
     * true, Brokerage false, Events true and Research true; field 5 becomes the base URL "X/".
     */
    private void setValues(String lKey) {

        SmartBrokerApplication lApp = (SmartBrokerApplication) getApplication();

        if (lKey != null && lKey.length() > 0) {

            // A decrypted key without '-' sets no flags, but the database write and version check
            // below still run with whatever the application object already holds.
            if (lKey.contains("-")) {
                String[] lArr = lKey.split("-");

                if (lArr != null && lArr.length > 0) {

                    for (int i = 0; i < lArr.length; i++) {

                        if (i == 0) {
                            String lContactMgmtStr = lArr[i];

                            // Contact_Mgmt is true when any character of field 0 is '1', so
                            // "001000" yields Contact_Mgmt true while Contact and Client are
                            // false.
                            if (lContactMgmtStr.contains("1")) {
                                lApp.setContact_Mgmt("true");
                            } else {
                                lApp.setContact_Mgmt("false");
                            }
                            // The three flags below are read by position 0, 1 and 2, so field 0
                            // needs at least three characters.
                            char lContact = lContactMgmtStr.charAt(0);

                            if (lContact == '1') {
                                lApp.setContact("true");
                            } else {
                                lApp.setContact("false");
                            }

                            char lClient = lContactMgmtStr.charAt(1);

                            if (lClient == '1') {
                                lApp.setClient("true");
                            } else {
                                lApp.setClient("false");
                            }

                            char lCorporate = lContactMgmtStr.charAt(2);

                            if (lCorporate == '1') {
                                lApp.setCorporate("true");
                            } else {
                                lApp.setCorporate("false");
                            }

                        }

                        if (i == 1) {
                            String lInteractionStr = lArr[i];

                            // Only the first character of fields 1 to 4 is examined; anything
                            // after it is ignored.
                            char lInteraction = lInteractionStr.charAt(0);

                            if (lInteraction == '1') {
                                lApp.setInteraction("true");
                            } else {
                                lApp.setInteraction("false");
                            }
                        }

                        if (i == 2) {
                            String lBrokerageStr = lArr[i];

                            if (lBrokerageStr.charAt(0) == '1') {
                                lApp.setBrokerage("true");
                            } else {
                                lApp.setBrokerage("false");
                            }
                        }

                        if (i == 3) {
                            String lEventsStr = lArr[i];

                            char lEvents = lEventsStr.charAt(0);

                            if (lEvents == '1') {
                                lApp.setEvents("true");
                            } else {
                                lApp.setEvents("false");
                            }
                        }

                        if (i == 4) {
                            String lResearchStr = lArr[i];

                            char lResearch = lResearchStr.charAt(0);

                            if (lResearch == '1') {
                                lApp.setResearch("true");
                            } else {
                                lApp.setResearch("false");
                            }
                        }

                        if (i == 5) {

                            // The trailing slash lets later code append relative paths such as
                            // "sys/getCurrentVersion" directly.
                            lApp.setURL(lArr[i] + "/");
                            // The same base URL is copied into three Constants fields, which other
                            // screens read instead of the application object.
                            Constants.sURL = lApp.getURL();


                            Constants.sCommonURL = lApp.getURL();

                            Constants.sRegKeyURL = lApp.getURL();
                        }

                    }
                }

            }

            // setting the values in database table and access it from
            // corresponding modules...
            if (mDbAdapter == null) {
                // Created lazily and kept in the field, so repeated button taps reuse one adapter.
                mDbAdapter = new DataBaseAdapter(mContext);
            }

            try {

                mDbAdapter.open();

                // The delete runs before the insert within the same open/close pair, so stored
                // values are rewritten on each registration attempt.
                mDbAdapter.deleteRegKey();

                CryptLib _crypt = new CryptLib();

                // Each flag and the URL are read straight from the application object's fields set
                // above and encrypted one by one before storage.
                String lEncContact_Mgmt = _crypt
                        .encryptString(lApp.Contact_Mgmt);
                String lEncContact = _crypt.encryptString(lApp.Contact);
                String lEncClient = _crypt.encryptString(lApp.Client);
                String lEncCorporate = _crypt.encryptString(lApp.Corporate);
                String lEncInteraction = _crypt.encryptString(lApp.Interaction);
                String lEncBrokerage = _crypt.encryptString(lApp.Brokerage);
                String lEncEvents = _crypt.encryptString(lApp.Events);
                String lEncResearch = _crypt.encryptString(lApp.Research);
                String lEncURL = _crypt.encryptString(lApp.URL);

                mDbAdapter.insertRegKeyValues(lEncContact_Mgmt, lEncContact,
                        lEncClient, lEncCorporate, lEncInteraction,
                        lEncBrokerage, lEncEvents, lEncResearch, lEncURL);

                mDbAdapter.close();

            } catch (Exception e) {

            }

            // The version check only starts when a connection is available; offline, the user
            // stays on this screen with no further message.
            if (Utility.isConnectingToInternet(mContext)) {
                new AsyncForVersionCheck().execute("");
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
    }

    /**
     * Reads the first line of Constants.sURL + "sys/getCurrentVersion" in the background.
     * onPostExecute compares that version with the app's version and either opens LoginMain or
     * starts registration.
     */
    public class AsyncForVersionCheck extends AsyncTask<String, String, String> {

        ProgressDialog mDialog = new ProgressDialog(RegistrationKey.this);
        String line;

        protected void onPreExecute() {
        }

        @SuppressWarnings("unused")
        @Override
        protected String doInBackground(String... params) {

            try {

                URL json = new URL(Constants.sURL + "sys/getCurrentVersion");
                URLConnection jc = json.openConnection();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(jc.getInputStream()));

                try {
                    line = reader.readLine();
                } finally {
                    reader.close();
                }

            } catch (Exception e) {
                // if the file version is not found that means it is first
                // service..
                if (e.toString().contains("FileNotFoundException")) {
                    // A FileNotFoundException, which HttpURLConnection raises for a 404 response,
                    // is taken to mean the oldest service, "v1". Other failures leave line null,
                    // which onPostExecute reports as an alert.
                    line = "v1";
                }
            }
            return line;
        }

        @Override
        protected void onPostExecute(String result) {

            String s;

            if (result != null && result.length() > 0) {
                // Removes one leading and one trailing double quote, so a JSON string response
                // "\"v3\"" becomes v3.
                s = result.replaceAll("^\"|\"$", "");

                mServiceVersionNumber = s;
            } else {
                Utility.showAlert("Unable to check the service version. Please try again.. ",
                        mContext);
                return;
            }

            if (mServiceVersionNumber != null
                    && mServiceVersionNumber.length() > 0) {

                // split the array for getting the 1st index and get the
                // version number of the service....
                String lServerVersion = mServiceVersionNumber.split("v")[1];

                if (lServerVersion != null && lServerVersion.length() > 0) {
                    mServerVersionNo = Integer.parseInt(lServerVersion);
                }
            }

            if (mAPKVersionNumber != null && mAPKVersionNumber.length() > 0) {

                // split the array for getting the 1st index and get the
                // version number of the APK...
                String lAPKVersion = mAPKVersionNumber.split("v")[1];

                if (lAPKVersion != null && lAPKVersion.length() > 0) {
                    mAPKVersionNo = Integer.parseInt(lAPKVersion);
                }

            }

            if (mServiceVersionNumber != null
                    && mServiceVersionNumber.length() > 0) {

                // When the numbers are equal or the server is lower, e.g. server v2 and app v3,
                // Constants.sVersionNumber takes the server value "v2"; a higher server version
                // leaves it unchanged.
                if (mServerVersionNo == mAPKVersionNo) {
                    // No need to implement new app version,
                    // only update the version number.
                    Constants.sVersionNumber = mServiceVersionNumber;
                }

                if (mServerVersionNo < mAPKVersionNo) {
                    Constants.sVersionNumber = mServiceVersionNumber;
                }

                // A "v1" service skips server-side registration and passes the plain credentials
                // to LoginMain as intent extras.
                if (mServiceVersionNumber.equalsIgnoreCase("v1")) {

                    Intent login = new Intent(RegistrationKey.this,
                            LoginMain.class);

                    login.putExtra("Username", mUsername);
                    login.putExtra("Password", mPassword);
                    startActivity(login);
                    RegistrationKey.this.finish();

                } else {

                    JSONObject post_regValues = new JSONObject();

                    String lDomain = null;
                    String lUserName = null;
                    String lRegistrationKey = null;

                    // The key is sent exactly as typed, still in its encrypted form, not the
                    // decrypted text used by setValues.
                    if (mRegKeyET.getText().toString() != null
                            && mRegKeyET.getText().toString()
                            .length() > 0) {
                        lRegistrationKey = mRegKeyET.getText()
                                .toString();
                    }

                    // split the array for getting the domain name and
                    // username....
                    if (mUsername.length() > 0) {
                        if (!mUsername.contains("\\")) {
                            Toast.makeText(mContext, "Please check username again!", Toast.LENGTH_LONG).show();
                            return;
                        }
                        String[] lLogin = mUsername.split("\\\\", -1);
                        if (lLogin != null) {
                            lDomain = lLogin[0];
                            lUserName = lLogin[1];
                        }

                    }


                    try {
                        CryptLib _crypt = new CryptLib();

                        // encrypting the username, password and domain and
                        // sending it to service....
                        String lUser = _crypt.encryptString(lUserName.trim());
                        String lPass = _crypt.encryptString(mPassword.trim());
                        String lDoma = _crypt.encryptString(lDomain.trim());

                        post_regValues.put("APKVersion", mAPKVersion);
                        post_regValues.put("DeviceName", mDeviceName);
                        post_regValues.put("DeviceOS", mDeviceOS);
                        post_regValues.put("DeviceOSVersion", mDeviceOSVersion);
                        post_regValues.put("Domain", lDoma);
                        post_regValues.put("IMEINumber", "");
                        post_regValues.put("Password", lPass);
                        post_regValues.put("RegistrationKey",
                                lRegistrationKey);
                        post_regValues.put("User", lUser);

                    } catch (JSONException e) {

                    } catch (NoSuchAlgorithmException nsae) {

                    } catch (NoSuchPaddingException nspe) {

                    }

                    // If encryption throws before any put, the object stays empty and no
                    // registration request is made.
                    if (post_regValues != null && post_regValues.length() > 0) {
                        if (Utility.isConnectingToInternet(mContext)) {
                            // The JSON object's string form is passed as the single parameter that
                            // doInBackground reads as params[0].
                            new AsyncForNewUserRegistration()
                                    .execute(String.valueOf(post_regValues));
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a non-cancellable dialog, posts the JSON body to Constants.sURL + version +
     * "/newUserRegistrationV2" (e.g. base + "v3/newUserRegistrationV2"), then parses Status,
     * StatusCode and Message. Only a successful response opens LoginMain.
     */
    private class AsyncForNewUserRegistration extends
            AsyncTask<String, Integer, String> {

        ProgressDialog mDialog = new ProgressDialog(RegistrationKey.this);
        String mMessage;
        String mStatus;

        @Override
        protected void onPreExecute() {

            mDialog.setMessage("Please wait.");
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // These two need to be declared outside the try/catch
            // so that they can be closed in the finally block.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            // Contains the JSON response as a string.
            String JsonResponse = null;

            // Http Request parameters

            String JsonDATA = params[0];

            try {
                URL url = new URL(Constants.sURL + mServiceVersionNumber
                        + "/newUserRegistrationV2");

                // Utility.postHttpURLV2 carries out the request and returns the response body as
                // text.
                JsonResponse = Utility.postHttpURLV2(url, JsonDATA);

            } catch (IOException e) {

                // A network failure returns null, which onPostExecute treats as a failed
                // registration.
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

            // The dialog is dismissed before any outcome handling so it cannot stay on screen over
            // the next activity or the alert.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }

            if (result != null && result.length() > 0) {

                parseAndSet(result);
            }

            // Both Status "Success" and StatusCode "0" are required, case-insensitively; a
            // response missing either shows the service's Message instead.
            if (mStatus != null
                    && mStatus.length() > 0
                    && mStatus.equalsIgnoreCase("Success")
                    && mStatusCode != null
                    && mStatusCode.length() > 0
                    && mStatusCode
                    .equalsIgnoreCase("0")) {

                Intent _intForOTP = new Intent(RegistrationKey.this,
                        LoginMain.class);
                _intForOTP.putExtra("Username", mUsername);
                _intForOTP.putExtra("Password", mPassword);

                startActivity(_intForOTP);
                RegistrationKey.this.finish();
            } else {

                Utility.showAlert(mMessage, mContext);
            }

        }

        /**
         * Expects a body such as {"Status":"Success","StatusCode":"0","Message":"..."}. getString
         * throws for a missing key and the exception is swallowed, so fields read before the
         * missing key keep their new values.
         */
        private void parseAndSet(String result) {

            try {

                JSONObject lJsonResponse = new JSONObject(result);

                if (lJsonResponse != null) {

                    mStatus = lJsonResponse.getString("Status").toString();

                    mStatusCode = lJsonResponse.getString("StatusCode")
                            .toString();

                    mMessage = lJsonResponse.getString("Message").toString();

                }
            } catch (Exception e) {

            }

        }
    }
}
