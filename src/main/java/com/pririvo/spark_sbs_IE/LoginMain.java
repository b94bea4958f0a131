/*
 * Login screen that asks the server for its service version on each resume and then signs the user
 * in by one of two protocols. AsyncForVersionCheck compares the number after "v" in the server's
 * reply with the app's number. If the server is not newer, it stores the server version in
 * Constants.sVersionNumber and calls DirectFromRegistration; if it is newer, it offers an upgrade
 * instead. For version "v1", AsynClassForLogin sends a GET and parseandSetJSON handles the reply;
 * other versions post an encrypted JSON body through AsyncForLogInBigVersion, then parseAndSet and
 * setValues handle the reply. Both paths fill SmartBrokerApplication, write through
 * DataBaseAdapter and open DashBoard.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.spark_sbs_IE.modelClasses.LoginModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import srtekbox.cryptlib.CryptLib;

/**
 * Activity fields act as shared state between the click handler, the background tasks and their
 * result handlers, so a value written by one login attempt stays until another attempt overwrites
 * it.
 */
public class LoginMain extends Activity {
    EditText mLogin, mPassword;
    Button btnNext;
    Context mContext;
    SmartBrokerApplication mApp;
    /**
     * mResponse carries the v1 reply from doInBackground to onPostExecute; mUserName keeps the
     * part of the login after the backslash for parseandSetJSON to encrypt and store.
     */
    String mResponse = "", mUserName, mUserDisplayName;
    /**
     * mIsAuthenticated_str starts empty and is set only by parseAndSet, so the success check in
     * AsyncForLogInBigVersion fails unless a Data entry supplied it.
     */
    String mUserID_str = "", mStatus_code = "", mIsAuthenticated_str = "", mGroup;
    DataBaseAdapter mDatabase;
    /**
     * mAPKVersionNumber is copied from Constants.sVersionNumber, and mServiceVersionNumber is what
     * the server reported, defaulting to "v1" when the reply is empty.
     */
    String mAPKVersionNumber, mServiceVersionNumber;
    TextView mVersion_tv;
    /**
     * Numeric parts of the two version strings; both stay 0 until parsed, so a missing APK version
     * compares as 0.
     */
    int mServerVersionNo, mAPKVersionNo;
    /**
     * Intent extras read by DirectFromRegistration for the "Username" and "Password" keys.
     */
    Bundle bundle;
    LoginModel mLoginModel;
    ArrayList<LoginModel> mLoginModelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);
        mContext = this;
        mLogin = (EditText) findViewById(R.id.editText1);
        mPassword = (EditText) findViewById(R.id.editText2);
        btnNext = (Button) findViewById(R.id.button);
        mVersion_tv = (TextView) findViewById(R.id.version_no);
        mVersion_tv.setText("Version: " + getResources().getString(R.string.version));
        bundle = getIntent().getExtras();
        // Only a non-empty value is copied; otherwise mAPKVersionNumber stays null and the version
        // check leaves mAPKVersionNo at 0.
        if (Constants.sVersionNumber != null && Constants.sVersionNumber.length() > 0) {
            mAPKVersionNumber = Constants.sVersionNumber;
        }

        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both stay null unless the login text holds a backslash, and this handler
                // proceeds only in that case.
                String lDomain = null, lUserName = null;
                if (mLogin != null && mLogin.getText() != null) {
                    String lLoginInfo = mLogin.getText().toString();
                    if (lLoginInfo.length() > 0) {
                        // Login is entered as Domain\UserName
                        if (lLoginInfo.contains("\\")) {
                            // The -1 limit keeps trailing empty strings, so "CORP\jdoe" gives
                            // ["CORP","jdoe"] and "CORP\" gives ["CORP",""]. Because a backslash
                            // is present, index 1 always exists. For "A\B\C", only "A" and "B" are
                            // used.
                            String[] lLogin = lLoginInfo.split("\\\\", -1);
                            if (lLogin != null) {
                                lDomain = lLogin[0];
                                lUserName = lLogin[1];
                                mUserName = lLogin[1];
                            }
                            if (mPassword != null && mPassword.getText() != null) {
                                if (mPassword.getText().toString().length() > 0) {
                                    String lPwd = mPassword.getText().toString();
                                    // When offline or when no service version is known yet,
                                    // nothing is sent and no alert is shown.
                                    if (Utility.isConnectingToInternet(mContext) && Constants.sVersionNumber != null && Constants.sVersionNumber.length() > 0) {
                                        if (Constants.sVersionNumber.equalsIgnoreCase("v1")) {
                                            if (mDatabase == null) {
                                                mDatabase = new DataBaseAdapter(mContext);
                                            }
                                            try {
                                                mDatabase.open();
                                            } catch (SQLException e) {
                                            } catch (android.database.SQLException e) {
                                            }

                                            // Records a token row marked "v1" with blank
                                            // placeholders, so the stored version reflects the v1
                                            // service before the login reply arrives.
                                            mDatabase.insertTokenTable(" ", "v1", " ", " ", " ");

                                            if (mApp == null) {
                                                mApp = (SmartBrokerApplication) getApplication();
                                            }
                                            mApp.setVersion("v1");

                                            // The database is closed before the task starts;
                                            // parseandSetJSON opens it again when the login
                                            // succeeds.
                                            mDatabase.close();
                                            AsynClassForLogin lAsynClassForLogin = new AsynClassForLogin();
                                            // The three values are joined with commas.
                                            // AsynClassForLogin splits at the first and last
                                            // comma, so "jdoe,pa,ss,CORP" still yields the
                                            // password "pa,ss".
                                            lAsynClassForLogin.execute(lUserName + "," + lPwd + "," + lDomain);
                                        } else {

                                            if (mApp == null) {
                                                mApp = (SmartBrokerApplication) getApplication();
                                            }
                                            // The plain user name and domain go to the application
                                            // and to insertBigVersionTable before they are
                                            // replaced by their encrypted forms below.
                                            mApp.setUserNameBigVersion(lUserName);
                                            mApp.setDomainBigVersion(lDomain);

                                            if (mDatabase == null) {
                                                mDatabase = new DataBaseAdapter(mContext);
                                            }
                                            try {
                                                mDatabase.open();
                                            } catch (SQLException e) {
                                            } catch (android.database.SQLException e) {
                                            }
                                            mDatabase.insertBigVersionTable(lUserName, lDomain);
                                            mDatabase.close();

                                            JSONObject post_login = new JSONObject();
                                            try {
                                                // Each value is encrypted separately and trimmed
                                                // before it goes into the body. If an exception is
                                                // caught before the first put, post_login stays
                                                // empty and the length check below skips the
                                                // request.
                                                CryptLib _crypt = new CryptLib();
                                                lUserName = _crypt.encryptString(lUserName);
                                                lPwd = _crypt.encryptString(lPwd);
                                                lDomain = _crypt.encryptString(lDomain);
                                                post_login.put("User", lUserName.trim());
                                                post_login.put("Password", lPwd.trim());
                                                post_login.put("Domain", lDomain.trim());
                                            } catch (JSONException e) {
                                            } catch (NoSuchAlgorithmException e) {
                                            } catch (NoSuchPaddingException e) {
                                            }

                                            // Connectivity is checked again here because the
                                            // encryption and database work above happen between
                                            // the first check and the request.
                                            if (post_login != null && post_login.length() > 0 && Utility.isConnectingToInternet(mContext)) {
                                                new AsyncForLogInBigVersion().execute(String.valueOf(post_login));
                                            }
                                        }

                                    }
                                } else
                                    Utility.showAlert("Please Enter Password", LoginMain.this);
                            } else {
                                // Reached when the password field's text is null; the empty-text
                                // case falls into the else just above it.
                                Utility.showAlert("Please Enter Password", LoginMain.this);
                            }
                        } else
                            Utility.showAlert("Please check username again!", mContext);
                    } else {
                        // Empty login text and a null login field lead to the same alert.
                        Utility.showAlert("Please Enter UserName", LoginMain.this);
                    }
                } else {
                    Utility.showAlert("Please Enter UserName", LoginMain.this);
                }

            }
        });

        // Screen tracking runs once per onCreate, after the click listener is attached.
        handleScreenTrackingAnalytics();
    }

    @Override
    protected void onResume() {
        // AsyncForVersionCheck writes the server version into Constants.sVersionNumber, so on a
        // later resume that stored value becomes the APK version used for comparison.
        if (Constants.sVersionNumber != null && Constants.sVersionNumber.length() > 0) {
            mAPKVersionNumber = Constants.sVersionNumber;
        }
        // The version check runs on every online resume, and its result decides whether
        // DirectFromRegistration attempts an automatic login.
        if (Utility.isConnectingToInternet(mContext)) {
            new AsyncForVersionCheck().execute("");
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and the activities below it in the task, so back
        // leaves the app instead of returning to an earlier screen.
        finishAffinity();
    }

    /**
     * Fills the fields from the extras "Username" and "Password" and repeats the click-handler
     * login without a tap. It is called only from AsyncForVersionCheck, after
     * Constants.sVersionNumber has been set to a non-null value.
     */
    private void DirectFromRegistration() {
        if (bundle != null && !bundle.isEmpty()) {
            String bundleUsername = bundle.getString("Username");
            String bundlePassword = bundle.getString("Password");

            if (bundleUsername != null && bundleUsername.length() > 0) {
                mLogin.setText(bundleUsername);
            }
            if (bundlePassword != null && bundlePassword.length() > 0) {
                mPassword.setText(bundlePassword);
            }

            String lDomain = null, lUserName = null;
            if (mLogin != null && mLogin.getText() != null) {
                String lLoginInfo = mLogin.getText().toString();
                if (lLoginInfo.length() > 0) {
                    // Unlike the click handler, a login without a backslash is not rejected here.
                    // lUserName and lDomain stay null, so the v1 path sends the text "null" for
                    // both.
                    if (lLoginInfo.contains("\\")) {
                        String[] lLogin = lLoginInfo.split("\\\\", -1);
                        if (lLogin != null) {
                            lDomain = lLogin[0];
                            lUserName = lLogin[1];
                            mUserName = lLogin[1];
                        }
                    }
                    if (mPassword != null && mPassword.getText() != null) {
                        if (mPassword.getText().toString().length() > 0) {
                            String lPwd = mPassword.getText().toString();
                            if (Utility.isConnectingToInternet(mContext)) {
                                if (Constants.sVersionNumber.equalsIgnoreCase("v1")) {
                                    if (mDatabase == null) {
                                        mDatabase = new DataBaseAdapter(mContext);
                                    }
                                    try {
                                        mDatabase.open();
                                    } catch (SQLException e) {
                                    } catch (android.database.SQLException e) {
                                    }

                                    mDatabase.insertTokenTable(" ", "v1", " ", " ", " ");

                                    if (mApp == null) {
                                        mApp = (SmartBrokerApplication) getApplication();
                                    }
                                    mApp.setVersion("v1");


                                    mDatabase.close();
                                    AsynClassForLogin lAsynClassForLogin = new AsynClassForLogin();
                                    lAsynClassForLogin.execute(lUserName + "," + lPwd + "," + lDomain);
                                } else {

                                    if (mApp == null) {
                                        mApp = (SmartBrokerApplication) getApplication();
                                    }

                                    mApp.setUserNameBigVersion(lUserName);
                                    mApp.setDomainBigVersion(lDomain);

                                    if (mDatabase == null) {
                                        mDatabase = new DataBaseAdapter(mContext);
                                    }
                                    try {
                                        mDatabase.open();
                                    } catch (SQLException e) {
                                    } catch (android.database.SQLException e) {
                                    }
                                    mDatabase.insertBigVersionTable(lUserName, lDomain);
                                    mDatabase.close();

                                    JSONObject post_login = new JSONObject();
                                    try {
                                        CryptLib _crypt = new CryptLib();
                                        lUserName = _crypt.encryptString(lUserName);
                                        lPwd = _crypt.encryptString(lPwd);
                                        lDomain = _crypt.encryptString(lDomain);
                                        post_login.put("User", lUserName.trim());
                                        post_login.put("Password", lPwd.trim());
                                        post_login.put("Domain", lDomain.trim());
                                    } catch (JSONException e) {
                                    } catch (NoSuchAlgorithmException e) {
                                    } catch (NoSuchPaddingException e) {
                                    }

                                    if (post_login != null && post_login.length() > 0 && Utility.isConnectingToInternet(mContext)) {
                                        new AsyncForLogInBigVersion().execute(String.valueOf(post_login));
                                    }
                                }

                            }
                        } else
                            Utility.showAlert("Please Enter Password", this);
                    } else {
                        Utility.showAlert("Please Enter Password", this);
                    }
                } else
                    Utility.showAlert("Please Enter UserName", this);
            } else {
                Utility.showAlert("Please Enter UserName", this);
            }
        }
    }

    /**
     * Takes the shared tracker from the application, names the screen "LoginMain" and sends one
     * screen-view hit.
     */
    private void handleScreenTrackingAnalytics() {
        SmartBrokerApplication lApp = (SmartBrokerApplication) getApplication();
        Tracker mTracker = lApp.getDefaultTracker();
        mTracker.setScreenName("LoginMain");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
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
     * Posts the encrypted JSON body to Constants.sURL followed by the current version and
     * "/UserLoginV2", for example ".../v2/UserLoginV2". The result handler parses the reply into
     * the task's fields and the activity fields.
     */
    private class AsyncForLogInBigVersion extends AsyncTask<String, Integer, String> {

        /**
         * The dialog is created when the task is constructed on the UI thread; it is
         * non-cancelable, so the user waits for onPostExecute.
         */
        ProgressDialog mDialog = new ProgressDialog(LoginMain.this);
        /**
         * mToken comes from the reply's Message on success, mResult holds the Message on failure,
         * and mStatus holds the reply's Status.
         */
        String mResult, mStatus, mToken;


        @Override
        protected void onPreExecute() {
            mDialog.setMessage("Please wait.");
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String JsonDATA = params[0];
            String JsonResponse = null;
            try {
                URL url = new URL(Constants.sURL + Constants.sVersionNumber + "/UserLoginV2");
                // Utility.postHttpURLV2 performs the request and returns the reply body.
                JsonResponse = Utility.postHttpURLV2(url, JsonDATA);
            } catch (IOException e1) {
                // A null result skips parsing, and neither result branch below fires, so the
                // dialog simply closes.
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
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (result != null && result.length() > 0) {
                parseAndSet(result);

            }
            // Navigation needs a Status of "Success", an IsAuthenticated of "true" and a non-empty
            // token, all compared without regard to case.
            if (mStatus != null && mStatus.length() > 0
                    && mIsAuthenticated_str != null && mIsAuthenticated_str.length() > 0 && mToken != null && mToken.length() > 0
                    && mStatus.equalsIgnoreCase("Success") && mIsAuthenticated_str.equalsIgnoreCase("true")) {
                // setValues runs before DashBoard starts, so the application already holds the
                // decrypted token, group and version when the next screen opens.
                setValues();
                Intent i = new Intent(LoginMain.this, DashBoard.class);
                startActivity(i);
                finish();
            }
            // An alert appears only for Status "Failed". A "Success" status with a StatusCode
            // other than "0" stores mResult but shows nothing.
            if (mStatus != null && mStatus.length() > 0
                    && mResult != null && mResult.length() > 0 && mStatus.equalsIgnoreCase("Failed")) {
                Utility.showAlert(mResult, mContext);
            }

        }

        /**
         * Encrypts the token, user id, group and display name, and stores them with the plain
         * service version. It then reads the token rows back, decrypts them and loads the values
         * into the application. The fields mToken and the others hold the encrypted forms
         * afterwards.
         */
        private void setValues() {
            if (mDatabase == null) {
                mDatabase = new DataBaseAdapter(mContext);
            }
            try {
                mDatabase.open();
            } catch (SQLException e) {
            } catch (android.database.SQLException e) {
            }
            CryptLib _crypt;
            try {
                _crypt = new CryptLib();
                mToken = _crypt.encryptString(mToken);
                mUserID_str = _crypt.encryptString(mUserID_str);
                mGroup = _crypt.encryptString(mGroup);
                mUserDisplayName = _crypt.encryptString(mUserDisplayName);
                mDatabase.insertTokenTable(mToken, mServiceVersionNumber, mUserID_str, mGroup, mUserDisplayName);
                if (mApp == null) {
                    mApp = (SmartBrokerApplication) getApplication();
                }
                // Read the stored token row back and load the decrypted values into the application
                Cursor cRegKey = mDatabase.getTokenInfo();
                // These column names must exist in the cursor from getTokenInfo.
                // getColumnIndexOrThrow throws IllegalArgumentException otherwise, and the catch
                // below handles only the two crypto exceptions.
                int Token = cRegKey.getColumnIndexOrThrow("Token");
                int Version = cRegKey.getColumnIndexOrThrow("Version");
                int UserIDBig = cRegKey.getColumnIndexOrThrow("UserIDBig");
                int Group = cRegKey.getColumnIndexOrThrow("GroupName");
                int UserName = cRegKey.getColumnIndexOrThrow("UserName");
                if (cRegKey != null) {
                    if (cRegKey.moveToFirst()) {
                        // Each row overwrites the application values, so with several stored rows
                        // the last row's values remain.
                        do {
                            String lToken = cRegKey.getString(Token);
                            String lVersion = cRegKey.getString(Version);
                            String lUserIDBig = cRegKey.getString(UserIDBig);
                            String lGroup = cRegKey.getString(Group);
                            String lUserName = cRegKey.getString(UserName);

                            lToken = _crypt.decryptString(lToken);
                            lUserIDBig = _crypt.decryptString(lUserIDBig);
                            lGroup = _crypt.decryptString(lGroup);
                            lUserName = _crypt.decryptString(lUserName);

                            if (mApp == null) {
                                mApp = (SmartBrokerApplication) getApplication();
                            }
                            mApp.setToken(lToken);
                            // The version column is stored unencrypted, so it is used as read
                            // while the other columns are decrypted.
                            mApp.setVersion(lVersion);
                            mApp.setUserID_BigVersion(lUserIDBig);
                            mApp.setGroup(lGroup);
                            mApp.setGroup_BigVersion(lGroup);
                            mApp.setmUserDisplayName(lUserName);
                            // Later requests that build URLs from Constants.sVersionNumber use
                            // this stored version.
                            Constants.sVersionNumber = lVersion;
                        } while (cRegKey.moveToNext());
                    }
                    cRegKey.close();
                }
                mDatabase.close();

            } catch (NoSuchAlgorithmException | NoSuchPaddingException e1) {
            }

        }

        /**
         * getString throws JSONException when "Status", "StatusCode" or "Message" is missing; the
         * catch swallows it and leaves the fields as they were. optString yields "" for missing
         * keys in a Data entry. With several entries the last one wins.
         */
        private void parseAndSet(String result) {
            try {
                JSONObject lJsonResponse = new JSONObject(result);
                if (lJsonResponse != null) {
                    mStatus = lJsonResponse.getString("Status").toString();
                    mStatus_code = lJsonResponse.getString("StatusCode").toString();
                    // Success requires both Status "Success" and StatusCode "0"; any other
                    // combination takes the Message as the failure text.
                    if (mStatus != null && mStatus.length() > 0 && mStatus.equalsIgnoreCase("Success") && mStatus_code != null && mStatus_code.length() > 0 && mStatus_code.equalsIgnoreCase("0")) {
                        mToken = lJsonResponse.getString("Message").toString();
                        JSONArray lJSONArray = lJsonResponse.getJSONArray("Data");
                        if (lJSONArray != null && lJSONArray.length() > 0) {
                            for (int i = 0; i < lJSONArray.length(); i++) {
                                JSONObject lJSON = lJSONArray.optJSONObject(i);
                                if (lJSON != null) {
                                    mUserID_str = lJSON.optString("UserID");
                                    mIsAuthenticated_str = lJSON.optString("IsAuthenticated");
                                    mGroup = lJSON.optString("Group");
                                    mUserDisplayName = lJSON.optString("UserName");
                                }
                            }
                        }
                    } else {
                        mResult = lJsonResponse.getString("Message").toString();
                    }
                }

            } catch (Exception e) {
            }

        }

    }

    public class AsyncForVersionCheck extends AsyncTask<String, String, String> {

        ProgressDialog mDialog = new ProgressDialog(LoginMain.this);
        String line = "";

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("Please wait...");
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // Asks Constants.sURL followed by "sys/getCurrentVersion" for the current service
                // version.
                URL json = new URL(Constants.sURL + "sys/getCurrentVersion");
                line = Utility.getHttpURLV1(json, mContext);
            } catch (Exception e1) {
                // Services without the version endpoint are treated as v1
                if (e1.toString().contains("FileNotFoundException")) {
                    line = "v1";
                }
            }
            // Any other exception leaves line empty, and onPostExecute also maps an empty result
            // to "v1".
            return line;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }

            if (result != null && result.length() > 0) {
                // Removes one leading and one trailing double quote, so a JSON string reply such
                // as "\"v2\"" becomes v2.
                String s = result.replaceAll("^\"|\"$", "");
                mServiceVersionNumber = s;
            } else {
                mServiceVersionNumber = "v1";
            }

            if (mServiceVersionNumber != null && mServiceVersionNumber.length() > 0) {
                // Splitting "v2" on "v" gives ["", "2"], so index 1 parses to 2, and "v10" gives
                // 10. The string must start with "v" followed by digits, or the indexing or
                // parseInt throws.
                String[] lVersionArray = mServiceVersionNumber.split("v");
                String lServerVersion = lVersionArray[1];
                if (lServerVersion != null && lServerVersion.length() > 0) {
                    mServerVersionNo = Integer.parseInt(lServerVersion);
                }
            }

            // If mAPKVersionNumber is null, mAPKVersionNo keeps its previous value, which is 0 on
            // first use.
            if (mAPKVersionNumber != null && mAPKVersionNumber.length() > 0) {
                String[] lVersionArray = mAPKVersionNumber.split("v");
                String lAPKVersion = lVersionArray[1];
                if (lAPKVersion != null && lAPKVersion.length() > 0) {
                    mAPKVersionNo = Integer.parseInt(lAPKVersion);
                }
            }

            // The three conditions are mutually exclusive, so exactly one branch runs. An equal or
            // older server, such as server v1 with APK v2, adopts the server's version and
            // attempts the automatic login.
            if (mServerVersionNo == mAPKVersionNo) {
                Constants.sVersionNumber = mServiceVersionNumber;
                DirectFromRegistration();
            }
            if (mServerVersionNo < mAPKVersionNo) {
                Constants.sVersionNumber = mServiceVersionNumber;
                DirectFromRegistration();
            }
            // A newer server blocks login and offers an upgrade instead.
            if (mServerVersionNo > mAPKVersionNo) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginMain.this);
                builder.setTitle("New App Upgrade Available");
                builder.setMessage("Download now?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String appPackageName = getPackageName();
                        try {
                            // The market: URI opens the store app. If no activity handles it, the
                            // store web page is opened.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining closes this activity and sends the task to the background, so
                        // the app is not used with an outdated version.
                        finish();
                        moveTaskToBack(true);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            }
        }

    }

    /**
     * v1 login: splits the comma-joined credentials, encrypts each part and sends them as query
     * parameters in a GET. The raw reply travels through mResponse rather than the return value.
     */
    public class AsynClassForLogin extends AsyncTask<String, String, String> {
        /**
         * setCancelable is not called, so back can dismiss this dialog while touches outside
         * cannot.
         */
        ProgressDialog mDialog = new ProgressDialog(LoginMain.this);

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                String param = args[0].toString();
                String[] params = null;
                if (args[0] != null) {
                    // Splits at the first and last comma. For "jdoe,pa,ss,CORP" this gives user
                    // "jdoe", password "pa,ss" and domain "CORP". With fewer than two commas,
                    // substring throws and the catch below empties mResponse.
                    params = new String[]{param.substring(0, param.indexOf(',')), param.substring(param.indexOf(',') + 1, param.lastIndexOf(',')), param.substring(param.lastIndexOf(',') + 1)};
                }
                String luser, lpass, ldomain;

                CryptLib _crypt = new CryptLib();
                luser = _crypt.encryptString(params[0]);
                lpass = _crypt.encryptString(params[1]);
                ldomain = _crypt.encryptString(params[2]);

                String lmainStr = Constants.sURL + "UserLogin?UserName=" + luser + "&Pwd=" + lpass + "&Domain=" + ldomain;
                // Line breaks in the encrypted values are removed so that the query string stays
                // on one line.
                if (lmainStr.contains("\n")) {
                    lmainStr = lmainStr.replaceAll("\n", "");
                }
                URL json = new URL(Uri.parse(lmainStr).toString());
                mResponse = Utility.getHttpURLV1(json, mContext);
            } catch (Exception e) {
                // Any failure leaves mResponse empty, which onPostExecute reports as "Unable to
                // login. Please try again."
                mResponse = "";
            }
            // Always returns null; onPostExecute reads the mResponse field instead of its result
            // parameter.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (mResponse != null && mResponse.length() > 0) {
                parseandSetJSON(mResponse);
            } else {
                Utility.showAlert("Unable to login. Please try again.", mContext);
            }
        }

    }

    /**
     * Expects a "UserLoginResult" object holding IsAuthenticated, UserID, UserName, UserPwd and
     * Domain. If that object is missing, or any exception is caught, nothing happens and no alert
     * is shown.
     */
    private void parseandSetJSON(String line) {
        try {
            JSONObject lJsonResponse = new JSONObject(line);
            if (lJsonResponse != null) {
                JSONObject lLoginObject = lJsonResponse.optJSONObject("UserLoginResult");
                if (lLoginObject != null) {
                    String lAunthenticateUser = lLoginObject.optString("IsAuthenticated");
                    String lUserID = lLoginObject.optString("UserID");
                    // Login succeeds only when IsAuthenticated is "true" (any case) and UserID is
                    // not "0"; for example, UserID "0" with "true" still gets the not-authorised
                    // alert.
                    if (lAunthenticateUser.equalsIgnoreCase("true") && !lUserID.equalsIgnoreCase("0")) {
                        SmartBrokerApplication lApp = (SmartBrokerApplication) getApplication();
                        if (lApp != null) {

                            lApp.setUserId(lLoginObject.optString("UserID"));
                            lApp.setmUserDisplayName(lLoginObject.optString("UserName"));
                            CryptLib _crypt = new CryptLib();
                            // The user name comes from the login text via mUserName, while the
                            // password and domain come from the server reply, and all three are
                            // encrypted before storage.
                            String luser = _crypt.encryptString(mUserName);
                            String lpass = _crypt.encryptString(lLoginObject.optString("UserPwd"));
                            String ldomain = _crypt.encryptString(lLoginObject.optString("Domain"));

                            if (luser.contains("\n")) {
                                luser = luser.replaceAll("\n", "");
                            }
                            if (lpass.contains("\n")) {
                                lpass = lpass.replaceAll("\n", "");
                            }
                            if (ldomain.contains("\n")) {
                                ldomain = ldomain.replaceAll("\n", "");
                            }

                            lApp.setUserName(luser);
                            lApp.setPassword(lpass);
                            lApp.setmDomain(ldomain);

                            if (mDatabase==null){
                                mDatabase = new DataBaseAdapter(mContext);
                            }
                            // Unlike the other open calls, this one is not wrapped. A failure here
                            // jumps to the outer catch, so the values are not stored and DashBoard
                            // is not opened.
                            mDatabase.open();
                            // The group comes from whatever the application already holds, and the
                            // last column is stored as an empty string.
                            mDatabase.insertUserValues(lApp.getGroup(), lApp.getUserName(), lApp.getPassword(),lApp.getmDomain(),"");

                            mDatabase.close();

                            Intent i = new Intent(this, DashBoard.class);
                            startActivity(i);
                            finish();

                        }
                    } else {
                        // Shown when IsAuthenticated is not "true" or UserID is "0".
                        Utility.showAlert("You are not authorised Please contact your administrator.. ", this);
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }

    }
}
