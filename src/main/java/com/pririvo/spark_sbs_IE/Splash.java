/*
 * Splash screen that decides which screen to open at launch, using the registration, token and
 * user tables behind DataBaseAdapter. On a device that passes the root check and is online,
 * onCreate calls setRegKeyData. That method decrypts the stored registration values into
 * SmartBrokerApplication and the Constants URLs, then branches on the stored Version: setToken for
 * token-based data, checkUserDetails for "v1", or the login screen when no version exists.
 * checkUserDetails starts AsynClassForLoginSplash, whose response goes through mResponse to
 * parseandSetJSON. The methods share mDataBase, opening it on entry and closing it in finally,
 * plus mApp, mUserName and mVersionCheck.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

import srtekbox.cryptlib.CryptLib;

public class Splash extends Activity {
	
	/**
	 * Created on first use in onPreExecute and reused after that; shown while the login request
	 * runs and dismissed in onPostExecute.
	 */
	ProgressDialog mDialog;
	
	/**
	 * Written on the background thread, then read on the UI thread in onPostExecute. If the
	 * request fails on the first run it stays "", so parsing throws and parseandSetJSON opens
	 * LoginMain.
	 */
	String mResponse = "";
	
	SmartBrokerApplication mApp;
	
	DataBaseAdapter mDataBase;
	
	Context mContext;
	/**
	 * Set from the stored user row in checkUserDetails; parseandSetJSON copies it into the
	 * application after a successful re-login.
	 */
	String mUserName;
	/**
	 * The Version from the last token row read by setRegKeyData. It selects the startup branch and
	 * is stored again on re-login.
	 */
	String mVersionCheck;
	
    
    @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.splash);
	    
	    
	    // Only this call leads to any navigation. On a rooted or offline device the splash layout
	    // stays up, and only the screen view below is reported.
	    if(!RootUtils.isDeviceRooted() && Utility.isConnectingToInternet(this))
			setRegKeyData();
	    
	    handleScreenTrackingAnalytics();
	    
	  }
    
    /**
     * Path for stored versions other than "v1". Copies the big-version username and domain, then
     * the token row data, into the application. The Version column is read as plain text, while
     * token, user id, group and name are decrypted. With token rows it opens DashBoard; with none
     * it clears user values and opens LoginMain; on any exception it opens LoginMain.
     */
    private void setToken(){
		
		Cursor cRegKeyBigVersion = null;
		Cursor cRegKey = null;
    	try{
    		if(mDataBase == null)
				mDataBase = new DataBaseAdapter(getApplicationContext());
			
			mDataBase.open();
			
			
			cRegKeyBigVersion = mDataBase.getBigVersionInfo();
			
			int Username = cRegKeyBigVersion.getColumnIndexOrThrow("Username");
			int Domain = cRegKeyBigVersion.getColumnIndexOrThrow("Domain");
			// Each row overwrites the previous values, so the last row's username and domain
			// remain.
			if (cRegKeyBigVersion != null && cRegKeyBigVersion.getCount()>0)
			{
				if (cRegKeyBigVersion.moveToFirst()) {
		            do {
		            	String lUsername = cRegKeyBigVersion.getString(Username);
		              
		                String lDomain = cRegKeyBigVersion.getString(Domain);
		                
		                if(mApp == null)
							mApp = (SmartBrokerApplication)getApplication();
						
						mApp.setUserNameBigVersion(lUsername);
						mApp.setDomainBigVersion(lDomain);
						
		            } while (cRegKeyBigVersion.moveToNext());
					}
				
			}
			
			cRegKey = mDataBase.getTokenInfo();
			
			int Token = cRegKey.getColumnIndexOrThrow("Token");
			int Version = cRegKey.getColumnIndexOrThrow("Version");
			int UserIDBig = cRegKey.getColumnIndexOrThrow("UserIDBig");
			int Group = cRegKey.getColumnIndexOrThrow("GroupName");
			int UserName = cRegKey.getColumnIndexOrThrow("UserName");
			if (cRegKey != null)
			{
				if(cRegKey.getCount()>0)
				{
					if (cRegKey.moveToFirst()) {
			            do {
			            	String lToken = cRegKey.getString(Token);
			              
			                String lVersion = cRegKey.getString(Version);
			                
			                String lUserIDBig = cRegKey.getString(UserIDBig);
			              
			                String lGroup = cRegKey.getString(Group);
			                String lUserName = cRegKey.getString(UserName);
			                
			                CryptLib _crypt = new CryptLib();
			                
			                lToken = _crypt.decryptString(lToken);
			                lUserIDBig = _crypt.decryptString(lUserIDBig);
			                lGroup = _crypt.decryptString(lGroup);
			                lUserName = _crypt.decryptString(lUserName);
			                
				            if(mApp == null)
								mApp = (SmartBrokerApplication)getApplication();
							
							mApp.setToken(lToken);
							mApp.setVersion(lVersion);
							mApp.setUserID_BigVersion(lUserIDBig);
							mApp.setGroup_BigVersion(lGroup);
							mApp.setmUserDisplayName(lUserName);
							
							// Also published in a static field, so code that does not hold the
							// application object can read the version.
							Constants.sVersionNumber = lVersion;
							
							
			            } while (cRegKey.moveToNext());
						}
					
					// Runs once after the loop, however many rows there were.
					Intent j = new Intent(Splash.this, DashBoard.class);
					startActivity(j);
					finish(); 

				}else{
					clearDB();
					Intent j = new Intent(Splash.this, LoginMain.class);
					startActivity(j);
					finish(); 
				}
			}
			

    	}catch(Exception e){
    		// Reached on a missing column or a decryption error. Unlike the empty-table branch, it
    		// does not clear stored user values.
    		Intent j = new Intent(Splash.this, LoginMain.class);
    		startActivity(j);
    		finish();
    		
    	}finally{
			// finish() does not end this method, so the cursors and database are still closed
			// after navigation starts.
			if (cRegKeyBigVersion != null)
				cRegKeyBigVersion.close();
			if (cRegKey != null)
				cRegKey.close();
			if (mDataBase != null)
				mDataBase.close();
		}
	}
    
    /**
     * Deletes the stored user values. Errors are swallowed so that the navigation following each
     * call still happens.
     */
    private void clearDB(){
		try{
			if(mDataBase == null)
				mDataBase = new DataBaseAdapter(mContext);
			if(mDataBase != null)
			{
				mDataBase.open();
				mDataBase.deleteUserValues();
				mDataBase.close();
			}
		}catch(Exception e){
			
		}
	}
    
    /**
     * Sends a "Splash" screen view on every creation, whichever branch runs.
     */
    private void handleScreenTrackingAnalytics(){
    	
    	SmartBrokerApplication lApp;
    	lApp = (SmartBrokerApplication) getApplication();
    	
    	Tracker mTracker = lApp.getDefaultTracker();
    	mTracker.setScreenName("Splash");
    	mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    	
    	
    }
    
    /**
     * Re-login request. args[0] is "user,password,domain" joined by commas. The background step
     * issues a GET to the UserLogin endpoint and stores the first response line in mResponse; the
     * UI-thread step dismisses the dialog and hands that field to parseandSetJSON.
     */
    private class AsynClassForLoginSplash extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			if(mDialog == null)
				mDialog = new ProgressDialog(Splash.this);
			mDialog.setMessage("Please wait.");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(false);
			mDialog.show();
		}
		
		@Override
		protected String doInBackground(String... args) {
			try {
				
				// Fields are positional after splitting on commas. For "ann,pw,dom" the query
				// becomes UserName=ann&Pwd=pw&Domain=dom, so a value containing a comma would
				// shift the later fields.
				String abc = args[0];
				String strTempAry[] = null;
				
				if (args[0] != null)
					strTempAry = abc.split(",");
				
				String lStr = Constants.sURL +"UserLogin?UserName="+strTempAry[0]+"&Pwd="+strTempAry[1]+"&Domain="+strTempAry[2];
	    		
	    		if (lStr.contains("\n"))
	        	{
	        		// replaceAll treats "\n" as a regex, which matches every newline. This removes
	        		// newlines anywhere in the URL, including inside stored values.
	        		lStr = lStr.replaceAll("\n", "");
	        	}
	        	
	        	URL json = new URL(Uri.parse(lStr).toString());

				URLConnection jc = json.openConnection();
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(jc.getInputStream()));
				try {
					// Only the first line is kept, so the JSON is expected on a single line.
					mResponse = reader.readLine();
				} finally {
					reader.close();
				}
			
			 } catch (Exception e) {
	            
	        }
			
			// The result is not used; onPostExecute reads the mResponse field instead.
			return null;
		}
		
		protected void onPostExecute(String result) {

			if (mDialog != null && mDialog.isShowing())
            {
            	mDialog.dismiss();
            }
			
			parseandSetJSON(mResponse);
		}
			
	}
    
    /**
     * Expects an object whose "UserLoginResult" holds "IsAuthenticated", "UserID", "UserPwd",
     * "Domain" and "UserName". When authenticated, it encrypts the returned password and domain,
     * stores them with the ids and names, and opens DashBoard. Any other flag value clears user
     * data and opens LoginMain. With no "UserLoginResult" object, no navigation happens; a parse
     * error opens LoginMain.
     */
    private void parseandSetJSON(String line){
		
		try{
			
			JSONObject lJsonResponse;
			
			lJsonResponse = new JSONObject(line);
			if(lJsonResponse != null){
				JSONObject lLoginObject =lJsonResponse.optJSONObject("UserLoginResult");
				if(lLoginObject != null ){
					// optString returns "" for a missing key, so an absent flag counts as not
					// authenticated. Matching ignores case, so "True" is accepted.
					if(lLoginObject.optString("IsAuthenticated").equalsIgnoreCase("true")){
						
						mApp = (SmartBrokerApplication)getApplication();
						
						if(null != mApp){
							
							CryptLib _crypt = new CryptLib();
							
							String lpass = _crypt.encryptString(lLoginObject.optString("UserPwd"));
							String ldomain = _crypt.encryptString(lLoginObject.optString("Domain")); 
							
							// Newlines are stripped from the encrypted text before it is stored,
							// the same way the request URL strips them.
							if (lpass.contains("\n"))
				        	{
								lpass = lpass.replaceAll("\n", "");
				        	}
							if (ldomain.contains("\n"))
				        	{
								ldomain = ldomain.replaceAll("\n", "");
				        	}
							
							mApp.setUserId(lLoginObject.optString("UserID"));
							mApp.setUserName(mUserName);
							mApp.setVersion(mVersionCheck);
							mApp.setPassword(lpass);
							mApp.setmDomain(ldomain);
							mApp.setmUserDisplayName(lLoginObject.optString("UserName"));
							
						Intent j = new Intent(Splash.this, DashBoard.class);
						startActivity(j);
						finish(); 
						}
						
					}else{
						clearDB();
						Intent j = new Intent(Splash.this, LoginMain.class);
						startActivity(j);
						finish(); 
					}
				}
			}
		}catch(Exception e){
			Intent j = new Intent(Splash.this, LoginMain.class);
			startActivity(j);
			finish();
			
		}
	}
    
    /**
     * Path for stored version "v1". It reads the stored user rows and starts one login task per
     * row, passing the stored password and domain as read without decrypting them here. With no
     * rows it clears user data and opens LoginMain. Exceptions are swallowed, which leaves the
     * splash screen showing.
     */
    private void checkUserDetails(){
		
		Cursor c1 = null;
		try{
			if(mDataBase == null)
				mDataBase = new DataBaseAdapter(getApplicationContext());
			
			mDataBase.open();
			
			c1 = mDataBase.fetchUserInfo();
			
			int iUserNameIndex = c1.getColumnIndexOrThrow("UserName");
			int iDomainIndex = c1.getColumnIndexOrThrow("Domain");
			int iPassIndex = c1.getColumnIndexOrThrow("Password");
			
			if (c1 != null)
			{
				
				if(c1.getCount()>0)
				{
					if (c1.moveToFirst()) {
			            do {
					             
			                String lUserName = c1.getString(iUserNameIndex);
			                // With several rows, each row overwrites this field and starts its own
			                // task. Those tasks share mResponse and mDialog.
			                mUserName = lUserName;
			                
			                String lPassword = c1.getString(iPassIndex);
			             
			                String lDomain = c1.getString(iDomainIndex);
				                
			                AsynClassForLoginSplash lAsynClassForLoginSplash = new AsynClassForLoginSplash();
			                // The task runs after this method returns and its finally closes the
			                // database; the task itself does not touch the database.
			                lAsynClassForLoginSplash.execute(lUserName+","+lPassword+","+lDomain);               
			              
			            } while (c1.moveToNext());
					}
					
				}else{
					clearDB();
					Intent j = new Intent(Splash.this, LoginMain.class);
					startActivity(j);
					finish(); 
					
				}
			}
			

		}catch(Exception e){
			
		}finally{
			if (c1 != null)
				c1.close();
			if (mDataBase != null)
				mDataBase.close();
		}
		
	}
    
    /**
     * Entry point for routing. The nine registration columns are each decrypted before they are
     * stored.
     */
    private void setRegKeyData(){
		
		Cursor cRegKey = null;
		try{
			if(mDataBase == null)
				mDataBase = new DataBaseAdapter(getApplicationContext());
			
			mDataBase.open();
			
			cRegKey = mDataBase.fetchRegKeyValues();
			
			int iContactMgmtIdx = cRegKey.getColumnIndexOrThrow("Contact_Mgmt");
			int iContactIdx = cRegKey.getColumnIndexOrThrow("Contact");
			int iClientIdx = cRegKey.getColumnIndexOrThrow("Client");
			int iCorporateIdx = cRegKey.getColumnIndexOrThrow("Corporate");
			int iInteractionIdx = cRegKey.getColumnIndexOrThrow("Interaction");
			int iBrokerageIdx = cRegKey.getColumnIndexOrThrow("Brokerage");
			int iEventsIdx = cRegKey.getColumnIndexOrThrow("Events");
			int iResearchIdx = cRegKey.getColumnIndexOrThrow("Research");
			int iURLIdx = cRegKey.getColumnIndexOrThrow("Url");
			
			if (cRegKey != null)
			{
				if(cRegKey.getCount()>0)
				{
					if (cRegKey.moveToFirst()) {
			            do {
			            	
			            	String lContactMgmt = cRegKey.getString(iContactMgmtIdx);
				            String lContact = cRegKey.getString(iContactIdx);
				            String lClient = cRegKey.getString(iClientIdx);
				            String lCorporate = cRegKey.getString(iCorporateIdx);
				            String lInteraction = cRegKey.getString(iInteractionIdx);
			                String lBrokerage = cRegKey.getString(iBrokerageIdx);
			                String lEvents = cRegKey.getString(iEventsIdx);
			                String lResearch = cRegKey.getString(iResearchIdx);
			                String lURL = cRegKey.getString(iURLIdx);
			            	
			                
			                CryptLib _crypt = new CryptLib();
			                
			                lContactMgmt = _crypt.decryptString(lContactMgmt);
			                lContact = _crypt.decryptString(lContact);
			                lClient = _crypt.decryptString(lClient);
			                lCorporate = _crypt.decryptString(lCorporate);
			                lInteraction = _crypt.decryptString(lInteraction);
			                lBrokerage = _crypt.decryptString(lBrokerage);
			                lEvents = _crypt.decryptString(lEvents);
			                lResearch = _crypt.decryptString(lResearch);
			                lURL = _crypt.decryptString(lURL);
			                
				            if(mApp == null)
								mApp = (SmartBrokerApplication)getApplication();
				            
				            mApp.setContact_Mgmt(lContactMgmt);
				            mApp.setContact(lContact);
				            mApp.setClient(lClient);
				            mApp.setCorporate(lCorporate);
				            mApp.setInteraction(lInteraction);
				            mApp.setBrokerage(lBrokerage);
				            mApp.setEvents(lEvents);
				            mApp.setResearch(lResearch);
				            mApp.setURL(lURL);
							
							// A trailing slash is added to the base URL, so a stored value X
							// becomes X/ and the login request reads X/UserLogin?...
							Constants.sURL = lURL + "/";
							Constants.sCommonURL = lURL + "/";
							Constants.sRegKeyURL = lURL + "/";
							
							// This nested block reopens the database and closes it in its own
							// finally. setToken and checkUserDetails open it again themselves.
							Cursor cRegKeyVersion = null;
							try{
								
								if(mDataBase == null)
									mDataBase = new DataBaseAdapter(getApplicationContext());
								
								mDataBase.open();
								
								cRegKeyVersion = mDataBase.getTokenInfo();
								
								int Version = cRegKeyVersion.getColumnIndexOrThrow("Version");
								// With no token rows, mVersionCheck keeps its earlier value, which
								// is null on a first launch; the null branch below then opens
								// LoginMain.
								if (cRegKeyVersion != null && cRegKeyVersion.getCount()>0)
								{
									if (cRegKeyVersion.moveToFirst()) {
							            do {
							            	
							                 mVersionCheck = cRegKeyVersion.getString(Version);
							                
							            } while (cRegKeyVersion.moveToNext());
										}
									
								}
							
							}catch(Exception e){
								
							}finally{
								if (cRegKeyVersion != null)
									cRegKeyVersion.close();
								if (mDataBase != null)
									mDataBase.close();
							}
							
							// Routes on the version: null goes to login, "v1" (any case) re-logs
							// in over the network, and anything else uses the stored token data.
							if (mVersionCheck == null) {
								clearDB();
								Intent j = new Intent(Splash.this, LoginMain.class);
								startActivity(j);
								finish(); 

							}else if (mVersionCheck.equalsIgnoreCase("v1")) {
								checkUserDetails();
							}else {
								setToken();
							}
							
			            } while (cRegKey.moveToNext());
						}
					
				}else{
					
					// No registration rows means the device is not registered yet, so the
					// registration key screen opens instead.
					Intent j = new Intent(Splash.this, RegistrationKey.class);
					startActivity(j);
					finish(); 

				}
			}
			

		}catch(Exception e){
			
		}finally{
			if (cRegKey != null)
				cRegKey.close();
			if (mDataBase != null)
				mDataBase.close();
		}
		
	}

	public void onConfigurationChanged(Configuration newConfig) {
	   super.onConfigurationChanged(newConfig);
	   if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
	   {    
	     
	   }else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
	   {  
	     
	   }
	}
    
    
   
}
