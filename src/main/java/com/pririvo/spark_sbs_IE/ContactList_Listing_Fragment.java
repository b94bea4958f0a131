/*
 * Shows the contacts of one contact list whose name and ID arrive as fragment arguments, and
 * reports the newest phone call to a web service. In onCreateView it reads the Version column from
 * the local token table, then fetches the list off the main thread through the V1 query-string
 * endpoint or the V2 token endpoint, chosen by that value. Each fetch task parses its JSON into
 * mContactModelList in the background and binds it to the ListView in onPostExecute. onResume
 * reads the call log whenever the static mPhoneNo is set, and sends calls longer than five seconds
 * through the matching V1 or V2 task. onAttach must run before onCreateView, because the
 * connectivity check and V2 requests use mainContext.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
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
import com.pririvo.spark_sbs_IE.modelClasses.ContactModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactList_Listing_Fragment extends Fragment {
    View mRootView;
    /**
     * ID of the list being shown, read from the arguments and passed as the only parameter to both
     * fetch tasks.
     */
    String mContactListId;
    ListView mContactListView;
    ContactList_Fragment_Adapter adapter;
    TextView mCountTV;
    /**
     * Null until a fetch parses a response. If the fragment instance survives while its view is
     * rebuilt, onCreateView shows this list again instead of fetching. It is written on the
     * background thread and read in onPostExecute, which runs after doInBackground returns.
     */
    ArrayList<ContactModel> mContactModelList;
    /**
     * Scratch model reused by both parsers. Each parsed JSON object gets a new instance here
     * before it is added to the list.
     */
    ContactModel mContactModel;
    SmartBrokerApplication mApp;
    DashBoard mMainActivity;
    int value=10;
    /**
     * These static call fields are shared by every instance. The call tasks read them to build the
     * report URL, and onSaveInstanceState writes three of them into the bundle.
     */
    static String mCallTime;
    static String mContactId;
    static String mPhoneNo;
    /**
     * Set by SavePhoneCall from the newest call log row, just before a report task is started.
     */
    static String mCallType;
    static String mDuration;
    /**
     * Static dialog that both call-report tasks dismiss once their request finishes.
     */
    static AlertDialog ad;
    /**
     * The host activity cast in onAttach. It is used for connectivity checks and as the context
     * for V2 requests.
     */
    DashBoard mainContext;
    
    /**
     * Filled from the application object at the start of every V2 request, then passed to
     * Utility.getHttpURLV2.
     */
    String mUserID;
    String mDomain;
    String mToken;
    
    /**
     * Version from the last row of the token table. "v1" in any letter case selects the V1
     * endpoints, and any other value selects V2.
     */
    String mVersionCheck;
    DataBaseAdapter mDataBase;
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        mRootView =inflater.inflate(R.layout.contact_list_listing_fragment, container, false);
        // The header controls are static fields on the host activity, so this fragment shows them
        // directly.
        DashBoard.sBackImageBtn.setVisibility(View.VISIBLE);
        DashBoard.lSearchBtn.setVisibility(View.VISIBLE);
        DashBoard.lhamburgerIcon.setVisibility(View.VISIBLE);
        // The arguments must carry both the list name and the list ID. The name becomes the header
        // title.
        String value=getArguments().getString(Constants.sListName);
        DashBoard.sHeaderTextView.setText(value);
        mContactListId=getArguments().getString(Constants.sListID);
        mContactListView=(ListView)mRootView.findViewById(R.id.listViewOnContactList);
        mCountTV=(TextView)mRootView.findViewById(R.id.countContactList);
        try {
            if(mDataBase==null)
                mDataBase=new DataBaseAdapter(getActivity());
            mDataBase.open();
            // The loop keeps only the last row's Version. With rows "v1" and then "v2",
            // mVersionCheck ends as "v2".
            Cursor cRegKeyVersion=mDataBase.getTokenInfo();
            try {
            // getColumnIndexOrThrow throws when the column is absent. The inner finally still
            // closes the cursor, and the outer catch leaves mVersionCheck unchanged.
            int Version=cRegKeyVersion.getColumnIndexOrThrow("Version");
            if(cRegKeyVersion!=null&&cRegKeyVersion.getCount()>0){
                if (cRegKeyVersion.moveToFirst()) {
                    do {
                        mVersionCheck=cRegKeyVersion.getString(Version);
                    } while (cRegKeyVersion.moveToNext());
                }
                cRegKeyVersion.close();
            }
            } finally {
                if(cRegKeyVersion!=null) cRegKeyVersion.close();
            }
        } catch (Exception e) {
        }finally{
            // The adapter is opened only for this read and is closed again whether or not the read
            // succeeded.
            if(mDataBase!=null){
                mDataBase.close();
            }
        }
        // Without a list, a fetch starts only when the device is online. When offline, the view
        // stays as inflated and no count is shown.
        if(mContactModelList==null){
            if(Utility.isConnectingToInternet(mainContext)){
                String[] lparam={mContactListId};
                if(mVersionCheck.equalsIgnoreCase("v1")){
                    AsynClassForContactList lAsynClassForContactList= new AsynClassForContactList();
                    lAsynClassForContactList.execute(lparam);
                }else{
                    new AsynClassForContactListForBigVersion().execute(lparam);
                }
                
            }
        }else if(mContactModelList!=null&&mContactModelList.size()>0){
            // Reuse path: the list kept from an earlier fetch is bound straight away, with no
            // network call.
            ContactListListing_Adapter mAdapter= new ContactListListing_Adapter(getActivity(), mContactModelList);
            mContactListView.setAdapter(mAdapter);
            mCountTV.setText("You have "+mContactModelList.size()+" contact(s) in this list");
            mRootView.setVisibility(View.VISIBLE);
        }

        // Rows have a click listener, but it takes no action.
        mContactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
            }
        }); 
        // One screen-view hit is sent each time the view is created, so returning from the back
        // stack counts again.
        handleScreenTrackingAnalytics();
        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Activity){
            // The host must be a DashBoard, because this cast throws ClassCastException for any
            // other activity.
            mainContext=(DashBoard) context;
        }
    }

    private void handleScreenTrackingAnalytics() {
        // Sends a screen-view hit under this fragment's name through the application's default
        // tracker.
        mApp = ((SmartBrokerApplication)getActivity().getApplication());
        Tracker mTracker=mApp.getDefaultTracker();
        mTracker.setScreenName("ContactList_Listing_Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * V1 fetch: shows a blocking dialog, sends a GET with the user name, password and domain as
     * query parameters, and parses the reply into mContactModelList.
     */
    public class AsynClassForContactList extends AsyncTask<String, String, String>{
        /**
         * The dialog is built when the task is constructed, so the task must be created while the
         * fragment is attached.
         */
        ProgressDialog mDialog=new ProgressDialog(getActivity());
        protected void onPreExecute() {
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

        }

        protected String doInBackground(String... params) {
            try {
                mApp=(SmartBrokerApplication)getActivity().getApplication();
                if(mApp!=null){
                    // Example: list ID 42 gives the URL sURL followed by
                    // GetContactListDetails?ContactListID=42&UserName=…&Pwd=…&Domain=…, with every
                    // value concatenated as it stands.
                    URL json=new URL(Constants.sURL +"GetContactListDetails?ContactListID="+params[0]+"&UserName="+ mApp.getUserName() + "&Pwd=" + mApp.getPassword()+"&Domain="+mApp.getmDomain());
                    String line=Utility.getHttpURLV1(json,getActivity());
                    // Any exception is swallowed, so mContactModelList keeps its earlier value,
                    // which is null if nothing was fetched before.
                    parseandSetJSON(line);
                }
            } catch (Exception e) {
            }

            // The result is always null. onPostExecute reads the field filled by parsing instead.
            return null;
        }
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) { 
                mDialog.dismiss(); 
            }
            // The dialog is dismissed first, then binding is skipped if the fragment has left its
            // activity in the meantime.
            if (getActivity() == null) return;
            // A null or empty list hides the whole root view, count text included.
            if(mContactModelList!=null&&mContactModelList.size()>0){
                ContactListListing_Adapter mAdapter= new ContactListListing_Adapter(getActivity(), mContactModelList);
                mContactListView.setAdapter(mAdapter);
                mCountTV.setText("You have  "+mContactModelList.size()+" contact(s) in this list");
                mRootView.setVisibility(View.VISIBLE);
            }else
                mRootView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces mContactModelList with a new list whenever the reply is valid JSON, even if the
     * array is missing; that gives an empty list and a hidden view. An array entry that is not an
     * object adds whatever mContactModel already holds.
     */
    private void parseandSetJSON(String line) {
        try {
            JSONObject lJsonResponse=new JSONObject(line);
            if(lJsonResponse!=null){
                // optJSONArray returns null when the key is missing or is not an array, and then
                // the list stays empty.
                JSONArray lJSONListArr =lJsonResponse.optJSONArray("GetContactListDetailsResult");
                mContactModelList = new ArrayList<ContactModel>();
                if(lJSONListArr!=null){
                    for (int i = 0; i < lJSONListArr.length(); i++) {
                        JSONObject lContactObject =lJSONListArr.optJSONObject(i);
                        if(lContactObject!=null){
                            mContactModel=new ContactModel();
                            // optString yields an empty string for any missing key, so every model
                            // field is non-null.
                            mContactModel.setCompany(lContactObject.optString("Company"));
                            mContactModel.setContactID(lContactObject.optString("ContactID"));
                            mContactModel.setContactName(lContactObject.optString("ContactName"));
                            mContactModel.setDesignation(lContactObject.optString("Designation"));
                            mContactModel.setEmail(lContactObject.optString("Email"));
                            mContactModel.setHomePhone(lContactObject.optString("HomePhone"));
                            mContactModel.setID(lContactObject.optString("ID"));
                            mContactModel.setListHdrID(lContactObject.optString("ListHdrID"));
                            mContactModel.setMobile(lContactObject.optString("Mobile"));
                            mContactModel.setOfficePhone(lContactObject.optString("OfficePhone"));
                            mContactModel.setOtherPhone(lContactObject.optString("OtherPhone"));
                            mContactModel.setStatus(lContactObject.optString("Status"));
                            mContactModel.setListName(lContactObject.optString("ListName"));
                        }
                        mContactModelList.add(mContactModel);
                    }
                }
            }

        } catch (Exception e) {
        }

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bundle keys contain spaces. Any code that restores these values must use the same
        // exact strings.
        outState.putString("mobile no", mPhoneNo);
        outState.putString("Contact Id", mContactId);
        outState.putString("Call Time", mCallTime);
    }
    @Override 
    public void onResume(){
        super.onResume();
        // The report runs only when a phone number has been recorded in the static field. An empty
        // string counts as none.
        if (mPhoneNo != null && mPhoneNo.length() > 0) {

            SavePhoneCall();
        }
    }
    // Reads the most recent call log entry and reports it when it lasted over five seconds
    private void SavePhoneCall(){
        // The fragment context must be a DashBoard. This field is also the context for the V1 call
        // task's dialog, so it is set before that task is built.
        mMainActivity=(DashBoard)getContext();
        Cursor c = null;
        String callDate;
        int duration;
        String lActivityType = null;
        int durationColumn;
        try {
            // Sorting by DATE descending makes the first row the most recent call. Without call
            // log access the query throws, and the outer catch ends the method with nothing sent.
            c = mMainActivity.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null,android.provider.CallLog.Calls.DATE + " DESC");
            // The activity manages the cursor while it is in use. The finally block stops managing
            // it and closes it on every path.
            mMainActivity.startManagingCursor(c);
            int numberColumn = c.getColumnIndex(android.provider.CallLog.Calls.NUMBER);
            int dateColumn = c.getColumnIndex(android.provider.CallLog.Calls.DATE);
            int typeColumn = c.getColumnIndex(android.provider.CallLog.Calls.TYPE);
            durationColumn =  c.getColumnIndex(android.provider.CallLog.Calls.DURATION);
            new ArrayList<String>();

            try {
                // On an empty call log moveToFirst fails, the reads below throw, and the outer
                // catch stops the report.
                c.moveToFirst();
            } catch (Exception e) {
            }

            c.getString(numberColumn);
            callDate = c.getString(dateColumn);
            new Date(Long.valueOf(callDate)).toString();
            int callTypeInt = c.getInt(typeColumn);
            c.getString(numberColumn);
            duration =  c.getInt(durationColumn);
            // Type 1 maps to IN, 2 to OUT and 3 to MISSED. Any other type leaves lActivityType
            // null, and null is what the report then sends.
            switch (callTypeInt) {
            case 1:
                lActivityType = "IN";
                break;
            case 2:
                lActivityType = "OUT";
                break;
            case 3:
                lActivityType = "MISSED";
                // Missed calls get duration 0, so the check below never reports them.
                duration=0;
                break;
            }
            mDuration=String.valueOf(duration);
            mCallType=lActivityType;
            // The threshold is strict. A 5-second call is not reported; a 6-second call is.
            if(duration>5) {
                if(Utility.isConnectingToInternet(mainContext)){
                    // Relies on mVersionCheck having been read in onCreateView, which runs before
                    // onResume.
                    if(mVersionCheck.equalsIgnoreCase("v1")){
                       AsynClassForCall lAsynClassForCall=new AsynClassForCall();
                       lAsynClassForCall.execute(new String[]{});
                    }else{
                       new AsynClassForCallForBigVersion().execute(new String[]{});
                    }
                }
            }
        } catch (Exception e1) {
        } finally {
            // The cursor is unmanaged before closing, so the activity does not act on a cursor
            // that is already closed.
            if (c != null) { mMainActivity.stopManagingCursor(c); c.close(); }
        }

    }

    /**
     * V1 call report: sends the static call fields plus credentials as query parameters. The
     * response body is ignored.
     */
    public class AsynClassForCall extends AsyncTask<String, String, String>{
        ProgressDialog mDialog=new ProgressDialog(mMainActivity);
        protected void onPreExecute() {
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

        }

        protected String doInBackground(String... params) {

            try {
                mApp=(SmartBrokerApplication)mMainActivity.getApplication();
                // execute is called with an empty array, so params is non-null and the request is
                // always built.
                if(params!=null){
                    
                    // Rewrites the static time in place. For example, "x y:z" becomes "x%20y_z". A
                    // colon is replaced only when a space is present, so "y:z" alone stays as is.
                    // On a second call no space is left, so the value is not changed again.
                    if(mCallTime!=null&&mCallTime.length()>0&&mCallTime.contains(" ")){
                        mCallTime=mCallTime.replace(" ", "%20");
                        if(mCallTime.contains(":")){
                            mCallTime=mCallTime.replace(":", "_");
                        }
                    }

                    // Only spaces in the phone number are escaped, as %20. The other values are
                    // appended as they stand.
                    URL json=new URL(Constants.sURL +"MakeCall?PhnNo="+ mPhoneNo.replace(" ", "%20") + "&ContactID=" + mContactId + "&CallType=" + mCallType + "&CallTime=" + mCallTime + "&Duration=" + mDuration + "&UserName=" + mApp.getUserName() + "&Pwd=" + mApp.getPassword()+"&Domain="+mApp.getmDomain());
                    Utility.getHttpURLV1(json,getActivity());
                }
            } catch (Exception e) {
            }
            return null;
        }
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) { 
                mDialog.dismiss(); 
            }
            // The shared dialog is closed once the request finishes, whatever its outcome.
            if (ad != null && ad.isShowing()) {
                ad.dismiss();
            }

        }
    }
    
    /**
     * V2 fetch: builds a path-style URL and authenticates with the stored token and user ID. It
     * returns the raw JSON, which onPostExecute checks for an expired session before parsing.
     */
    private class AsynClassForContactListForBigVersion extends AsyncTask<String, String, String>{
        ProgressDialog mDialog=new ProgressDialog(getContext());
        String lStatus="";
        String lMessage="";
        String lStatusCode="";

        String JsonResponse = null;

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        protected void onPreExecute() {
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // The application object is reached through getApplicationContext and cast. Its
                // user ID, domain and token are copied into the fragment fields.
                SmartBrokerApplication lApp=(SmartBrokerApplication)getActivity().getApplicationContext();
                if(lApp!=null){
                   mUserID=lApp.getUserID_BigVersion();
                   mDomain=lApp.getDomainBigVersion();
                   mToken=lApp.getToken();
                }
                // Example: list 42 for user 7 gives sURL + sVersionNumber +
                // "/GetContactListDetailsV2/42/7".
                URL json=new URL(Constants.sURL+Constants.sVersionNumber +"/GetContactListDetailsV2/"+params[0]+"/"+lApp.getUserID_BigVersion());
                String line=Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
                // An empty reply leaves JsonResponse null, so onPostExecute sees the same result
                // as a failed request.
                if(line!=null&&line.length()>0){
                    JsonResponse=line;
                }
                return JsonResponse;
            }catch(Exception e){
                return null;
            }
            finally{
                if(urlConnection!=null){
                    urlConnection.disconnect();
                }
                if(reader!=null){
                    try{
                        reader.close();
                    }catch(final IOException e){

                    }
                }   
            }
        }
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) { 
                mDialog.dismiss(); 
            }
            if (getActivity() == null) return;
            if (result != null && result.length() > 0) {
                // Utility.parseJSON returns one string that is read as status code, status and
                // message, split on commas. A string with fewer than two commas makes output[2]
                // throw on the main thread.
                String[] output=Utility.parseJSON(result).split(",");
                lStatusCode=output[0];
                lStatus=output[1];
                lMessage=output[2];
            }
            if (result != null && result.length() > 0) {
                String[] output=Utility.parseJSON(result).split(",");
                lStatusCode=output[0];
                lStatus=output[1];
                lMessage=output[2];
            }
            // && binds tighter than ||, so the check passes if the status is non-empty, or if both
            // the code and the message are non-empty.
            if ((lStatus != null && lStatus.length() > 0 || lStatusCode != null && lStatusCode.length() > 0 && lMessage != null&& lMessage.length() > 0)) {
                // Status "Failed" with code "100" shows the message, deletes the stored token and
                // version rows, and opens the login screen with no transition animation.
                if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {
                    Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                    DataBaseAdapter dbAdapter=new DataBaseAdapter(getActivity());
                    try {
                        dbAdapter.open();
                        dbAdapter.deleteTokenInfo();
                        dbAdapter.deleteBigVersionInfo();
                    } catch (SQLException e) {
                    } finally {
                        dbAdapter.close();
                    }

                    Intent i=new Intent(getActivity(),LoginMain.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(0, 0);
                }
            }
            // Parsing happens only for code "0". When the result is null, lStatusCode stays "" and
            // parsing is skipped.
            if (result != null && result.length() > 0&&lStatusCode.equalsIgnoreCase("0")) {
                parseAndSet(result);
            }
            // Uses the same binding rule as V1. If parsing was skipped, a list kept from an
            // earlier fetch is shown again.
            if(mContactModelList!=null&&mContactModelList.size()>0){
                ContactListListing_Adapter mAdapter= new ContactListListing_Adapter(getActivity(), mContactModelList);
                mContactListView.setAdapter(mAdapter);
                mCountTV.setText("You have  "+mContactModelList.size()+" contact(s) in this list");
                mRootView.setVisibility(View.VISIBLE);
            }else
                mRootView.setVisibility(View.GONE);
        }
        /**
         * Reads Status, Message and the Data array. It replaces mContactModelList even when Data
         * is missing, which leaves an empty list. The row fields match the V1 parser.
         */
        private void parseAndSet(String pResults){
            try{
                JSONObject line=new JSONObject(pResults);
                if(line!=null&&line!=null){
                    lStatus=line.optString("Status");
                    lMessage=line.optString("Message");
                    JSONArray lJSONLine=line.optJSONArray("Data");
                    mContactModelList = new ArrayList<ContactModel>();
                    if(lJSONLine!=null){
                        for (int i = 0; i < lJSONLine.length(); i++) {
                            JSONObject lContactObject =lJSONLine.optJSONObject(i);
                            if(lContactObject!=null){
                                mContactModel=new ContactModel();
                                mContactModel.setCompany(lContactObject.optString("Company"));
                                mContactModel.setContactID(lContactObject.optString("ContactID"));
                                mContactModel.setContactName(lContactObject.optString("ContactName"));
                                mContactModel.setDesignation(lContactObject.optString("Designation"));
                                mContactModel.setEmail(lContactObject.optString("Email"));
                                mContactModel.setHomePhone(lContactObject.optString("HomePhone"));
                                mContactModel.setID(lContactObject.optString("ID"));
                                mContactModel.setListHdrID(lContactObject.optString("ListHdrID"));
                                mContactModel.setMobile(lContactObject.optString("Mobile"));
                                mContactModel.setOfficePhone(lContactObject.optString("OfficePhone"));
                                mContactModel.setOtherPhone(lContactObject.optString("OtherPhone"));
                                mContactModel.setStatus(lContactObject.optString("Status"));
                                mContactModel.setListName(lContactObject.optString("ListName"));
                            }
                            mContactModelList.add(mContactModel);
                        }
                    }
                }

            }catch(Exception e){

            }
            
        }
    }
    
    /**
     * V2 call report: sends the static call fields as path segments with token authentication,
     * then handles the expired-session reply the same way as the V2 fetch.
     */
    private class AsynClassForCallForBigVersion extends AsyncTask<String, String, String>{
        ProgressDialog mDialog=new ProgressDialog(getContext());
        String lStatus="";
        String lMessage="";
        String lStatusCode="";

        String JsonResponse = null;

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        protected void onPreExecute() {
            mDialog.setMessage("Please wait.");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        protected String doInBackground(String... params) {

            try {
                SmartBrokerApplication lApp=(SmartBrokerApplication)getActivity().getApplicationContext();
                if(lApp!=null){
                   mUserID=lApp.getUserID_BigVersion();
                   mDomain=lApp.getDomainBigVersion();
                   mToken=lApp.getToken();
                }
                
                 
                // The same in-place time rewrite as the V1 task: a space becomes %20, and a colon
                // becomes _ only when a space was present.
                if(mCallTime!=null&&mCallTime.length()>0&&mCallTime.contains(" ")){
                    mCallTime=mCallTime.replace(" ", "%20");
                    if(mCallTime.contains(":")){
                        mCallTime=mCallTime.replace(":", "_");
                    }
                }

                // Only the phone number goes through Uri.encode. The ID, type, time and duration
                // are inserted as they stand.
                URL json=new URL(Constants.sURL +Constants.sVersionNumber+"/MakeCallV2/"+ Uri.encode(mPhoneNo) + "/" + mContactId + "/" + mCallType + "/" + mCallTime + "/" + mDuration + "/" + lApp.getUserID_BigVersion());
                String line=Utility.getHttpURLV2(json,mToken,mUserID,mainContext);
                if(line!=null&&line.length()>0){
                    JsonResponse=line;
                }
                return JsonResponse;
            }catch(Exception e){
                return null;
            }
            finally{
                if(urlConnection!=null){
                    urlConnection.disconnect();
                }
                if(reader!=null){
                    try{
                        reader.close();
                    }catch(final IOException e){

                    }
                }   
            }
        }
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing()) { 
                mDialog.dismiss(); 
            }
            if (getActivity() == null) return;
            if (result != null && result.length() > 0) {
                String[] output=Utility.parseJSON(result).split(",");
                lStatusCode=output[0];
                lStatus=output[1];
                lMessage=output[2];
            }
            if (result != null && result.length() > 0) {
                String[] output=Utility.parseJSON(result).split(",");
                lStatusCode=output[0];
                lStatus=output[1];
                lMessage=output[2];
            }
            if ((lStatus != null && lStatus.length() > 0 || lStatusCode != null && lStatusCode.length() > 0 && lMessage != null&& lMessage.length() > 0)) {
                // On an expired session the stored token and version rows are deleted before login
                // opens, so the next onCreateView reads no Version row.
                if (lStatus.equalsIgnoreCase("Failed") && lStatusCode.equalsIgnoreCase("100")) {
                    Toast.makeText(getActivity(), lMessage, Toast.LENGTH_LONG).show();
                    DataBaseAdapter dbAdapter=new DataBaseAdapter(getActivity());
                    try {
                        dbAdapter.open();
                        dbAdapter.deleteTokenInfo();
                        dbAdapter.deleteBigVersionInfo();
                    } catch (SQLException e) {
                    } finally {
                        dbAdapter.close();
                    }

                    Intent i=new Intent(getActivity(),LoginMain.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(0, 0);
                }
            }
            if (result != null && result.length() > 0&&lStatusCode.equalsIgnoreCase("0")) {
                parseAndSet(result);
            }
            // The shared static dialog is dismissed after the response is handled, including after
            // a redirect to login.
            if (ad != null && ad.isShowing()) {
                ad.dismiss();
            }

        }
        private void parseAndSet(String pResults){
            try{
                new JSONObject(pResults);
            }catch(Exception e){

            }
        }
    }
}
