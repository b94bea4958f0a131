/*
 * Holds the signed-in user's session and configuration strings for the whole app, and fills them
 * lazily from the local database. Most getters check their field and, when it is null, run one of
 * four loaders. Each loader opens the DataBaseAdapter, reads every row of one query, passes most
 * columns through CryptLib, and pushes the results into the fields through the setters; the last
 * row read wins. The loaders also publish the version and the base URLs into Constants, so other
 * code sees those values only after a load has run. A shared analytics Tracker is built on first
 * request.
 */
package com.pririvo.spark_sbs_IE;

import android.app.Application;
import android.database.Cursor;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import srtekbox.cryptlib.CryptLib;

public class SmartBrokerApplication extends Application{

	/**
	 * Set only through setUserId and never loaded from the database, so getUserId_2 returns null
	 * until some caller sets it.
	 */
	String UserId;
	String mDomain;
	String UserName;
	String Password;
	String Contact_Mgmt;
	String Contact;
	String Client;
	String Corporate;
	String Interaction;
	String Brokerage;
	String Events;
	String Research;
	String URL;
	String Group;
	String Token;
	String Version;
	String mUserDisplayName;
	String UserID_BigVersion;
	String UserNameBigVersion;
	String DomainBigVersion;
	String Group_BigVersion;
	/**
	 * Set and read only by callers; no loader here fills or clears it.
	 */
	String CalledNumber;
	
	/**
	 * Created by whichever loader runs first and reused by all four. Each loader opens it before
	 * its query and closes it in finally, so it is closed again between loads.
	 */
	DataBaseAdapter mDataBase; 
	/**
	 * Stored for callers through setmDashboardActivity and returned unchanged; nothing in this
	 * class uses it.
	 */
	DashBoard mDashboardActivity;
	private Tracker tracker;
	
	public String getCalledNumber() {
		return CalledNumber;
	}
	public void setCalledNumber(String calledNumber) {
		CalledNumber = calledNumber;
	}
	public String getGroup_BigVersion() {
		// A null field triggers saveBigUserDetails, which refills Token, Version,
		// UserID_BigVersion, Group, Group_BigVersion and mUserDisplayName in one pass. If the
		// query yields no rows, or the load throws, the field stays null and the next call queries
		// again.
		if(Group_BigVersion == null)
			saveBigUserDetails();
		return Group_BigVersion;
	}
	public void setGroup_BigVersion(String group_BigVersion) {
		Group_BigVersion = group_BigVersion;
	}
	public String getUserID_BigVersion() {
		if(UserID_BigVersion == null)
			saveBigUserDetails();
		return UserID_BigVersion;
	}
	public void setUserID_BigVersion(String userID_BigVersion) {
		UserID_BigVersion = userID_BigVersion;
	}
	public String getUserNameBigVersion() {
		// saveBigUserDomainDetails fills both this field and DomainBigVersion from a single query,
		// so a miss on either reloads both.
		if(UserNameBigVersion == null)
			saveBigUserDomainDetails();
		return UserNameBigVersion;
	}
	public void setUserNameBigVersion(String userNameBigVersion) {
		UserNameBigVersion = userNameBigVersion;
	}
	public String getDomainBigVersion() {
		if(DomainBigVersion == null)
			saveBigUserDomainDetails();
		return DomainBigVersion;
	}
	public void setDomainBigVersion(String domainBigVersion) {
		DomainBigVersion = domainBigVersion;
	}
	public String getToken() {
		if(Token == null)
			saveBigUserDetails();
		return Token;
	}
	public void setToken(String token) {
		Token = token;
	}
	public String getVersion() {
		if(Version == null)
			saveBigUserDetails();
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}
	public DashBoard getmDashboardActivity() {
		return mDashboardActivity;
	}
	public void setmDashboardActivity(DashBoard mDashboardActivity) {
		this.mDashboardActivity = mDashboardActivity;
	}
	/**
	 * Synchronized so that two threads calling at once cannot each build a Tracker. The first call
	 * creates it from the R.xml.analytics configuration, and later calls return that same
	 * instance.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			tracker = analytics.newTracker(R.xml.analytics);
		}
		return tracker;
	}
	public String getGroup() {
		if(Group == null)
			saveBigUserDetails();
		return Group;
	}
	public void setGroup(String group) {
		Group = group;
	}
	public String getmUserDisplayName() {
		if(mUserDisplayName == null)
			saveBigUserDetails();
		return mUserDisplayName;
	}
	public void setmUserDisplayName(String mUserDisplayName) {
		this.mUserDisplayName = mUserDisplayName;
	}
	public String getUserId_2() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getmDomain() {
		// Domain, user name and password share saveUserDetails, so a miss on any one of them
		// reloads all three.
		if(mDomain == null)
			saveUserDetails();
		return mDomain;
	}
	public void setmDomain(String mDomain) {
		this.mDomain = mDomain;
	}
	public String getUserName() {
		if(UserName == null)
			saveUserDetails();
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getPassword() {
		if(Password == null)
			saveUserDetails();
		return Password;
	}
	public void setPassword(String password) {
		Password = password;
	}
	public String getContact_Mgmt() {
		// Each of the nine registration values, from Contact_Mgmt to URL, reloads through
		// setApplicationData when null. As a side effect this also rewrites the three base URLs in
		// Constants.
		if(Contact_Mgmt == null)
			setApplicationData();
		return Contact_Mgmt;
	}
	public void setContact_Mgmt(String contact_Mgmt) {
		Contact_Mgmt = contact_Mgmt;
	}
	public String getContact() {
		if(Contact == null)
			setApplicationData();
		return Contact;
	}
	public void setContact(String contact) {
		Contact = contact;
	}
	public String getClient() {
		if(Client == null)
			setApplicationData();
		return Client;
	}
	public void setClient(String client) {
		Client = client;
	}
	public String getCorporate() {
		if(Corporate == null)
			setApplicationData();
		return Corporate;
	}
	public void setCorporate(String corporate) {
		Corporate = corporate;
	}
	public String getInteraction() {
		if(Interaction == null)
			setApplicationData();
		return Interaction;
	}
	public void setInteraction(String interaction) {
		Interaction = interaction;
	}
	public String getBrokerage() {
		if(Brokerage == null)
			setApplicationData();
		return Brokerage;
	}
	public void setBrokerage(String brokerage) {
		Brokerage = brokerage;
	}
	public String getEvents() {
		if(Events == null)
			setApplicationData();
		return Events;
	}
	public void setEvents(String events) {
		Events = events;
	}
	public String getResearch() {
		if(Research == null)
			setApplicationData();
		return Research;
	}
	public void setResearch(String research) {
		Research = research;
	}
	public String getURL() {
		if(URL == null)
			setApplicationData();
		return URL;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}
	
	public void saveBigUserDomainDetails() {
		// Declared outside try so that finally can still close it when a column lookup throws.
		Cursor cRegKeyBigVersion = null;
		try {
			if(mDataBase == null)
				mDataBase = new DataBaseAdapter(getApplicationContext());
			mDataBase.open();
			cRegKeyBigVersion = mDataBase.getBigVersionInfo();
			// getColumnIndexOrThrow throws IllegalArgumentException when a column is absent. The
			// catch below then ends the load with both fields left as they were.
			int Username = cRegKeyBigVersion.getColumnIndexOrThrow("Username");
			int Domain =
					cRegKeyBigVersion.getColumnIndexOrThrow("Domain");
			if (cRegKeyBigVersion != null && cRegKeyBigVersion.getCount() > 0) {
				if(cRegKeyBigVersion.moveToFirst())
				{
					// Each row overwrites the values from the previous one, so when the query
					// returns several rows, the getters return the last row's values.
					do {
						String lUsername = cRegKeyBigVersion.getString(Username);
						String lDomain = cRegKeyBigVersion.getString(Domain);
						setUserNameBigVersion(lUsername);
						setDomainBigVersion(lDomain);
					} while (cRegKeyBigVersion.moveToNext());

				}
				cRegKeyBigVersion.close();
			}
		} catch (Exception e) {
		}
		finally {
			if(cRegKeyBigVersion != null)
				cRegKeyBigVersion.close();
			if(mDataBase!=null)
			{
				// Because the database is closed here, every getter miss opens and closes it anew.
				mDataBase.close();
			}
		}
	}
	
	
	public void saveBigUserDetails() {
		Cursor c1 = null;
		try {
			if(mDataBase == null)
				mDataBase = new DataBaseAdapter(getApplicationContext());
			mDataBase.open();
			c1 = mDataBase.fetchBigUserInfo();
			// These five column names must match what fetchBigUserInfo returns; a missing one
			// aborts the whole load before any setter runs.
			int iTokenIndex = c1.getColumnIndexOrThrow("Token");
			int iVersionIndex = c1.getColumnIndexOrThrow("Version");
			int iUserIDIndex = c1.getColumnIndexOrThrow("UserIDBig");
			int iGroupIndex = c1.getColumnIndexOrThrow("GroupName");
			int iUserNameIndex = c1.getColumnIndexOrThrow("UserName");
			if (c1 != null&&c1.getCount() > 0) {
				if(c1.moveToFirst())
				{
					do {
						String lToken = c1.getString(iTokenIndex);
						String lVersion = c1.getString(iVersionIndex);
						String lUSerID = c1.getString(iUserIDIndex);
						String lGroup = c1.getString(iGroupIndex);
						String lUserName = c1.getString(iUserNameIndex);
						// A new CryptLib is made for each row. Token, UserIDBig, GroupName and
						// UserName pass through decryptString, while Version is used exactly as
						// stored.
						CryptLib _crypt=new CryptLib();
						lToken = _crypt.decryptString(lToken);
						lUSerID = _crypt.decryptString(lUSerID);
						lGroup = _crypt.decryptString(lGroup);
						lUserName = _crypt.decryptString(lUserName);
						setToken(lToken);
						setVersion(lVersion);
						setUserID_BigVersion(lUSerID);
						setGroup(lGroup);
						// The same decrypted group name feeds both Group and Group_BigVersion, so
						// the two getters agree after a load.
						setGroup_BigVersion(lGroup);
						setmUserDisplayName(lUserName);
						// Published globally, so code reading Constants.sVersionNumber sees the
						// stored version only after this loader has run at least once.
						Constants.sVersionNumber = lVersion;
					} while (c1.moveToNext());

				}
				c1.close();
			}
		} catch (Exception e) {
		}
		finally
		{
			if(c1 != null)
				c1.close();
			if(mDataBase != null)
				mDataBase.close();
		}
	}

	/**
	 * Unlike the other two loaders that read encrypted columns, this one stores user name,
	 * password and domain exactly as read, with no decryptString step.
	 */
	public void saveUserDetails() {
		Cursor c1 = null;
		try {
			if(mDataBase == null)
				mDataBase = new DataBaseAdapter(getApplicationContext());
			mDataBase.open();
			c1 = mDataBase.fetchUserInfo();
			int iUserNameIndex = c1.getColumnIndexOrThrow("UserName");
			int iDomainIndex = c1.getColumnIndexOrThrow("Domain");
			int iPassIndex = c1.getColumnIndexOrThrow("Password");
			// With an empty result none of the setters runs, so the three fields stay null and
			// each later getter call repeats the query.
			if (c1 != null&&c1.getCount() > 0) {
				if(c1.moveToFirst())
				{
					do {
						String lUserName = c1.getString(iUserNameIndex);
						String lPassword = c1.getString(iPassIndex);
						String lDomain = c1.getString(iDomainIndex);
						setUserName(lUserName);
						setPassword(lPassword);
						setmDomain(lDomain);
					} while (c1.moveToNext());

				}
				c1.close();
			}
		} catch (Exception e) {
		}
		finally
		{
			if(c1 != null)
				c1.close();
			if(mDataBase != null)
				mDataBase.close();
		}
	}

	public void setApplicationData() {
		try {
			if(mDataBase == null)
				mDataBase = new DataBaseAdapter(getApplicationContext());
			mDataBase.open();
			// This cursor is local to the try block, so finally cannot reach it; it is closed only
			// inside the row-count branch below.
			Cursor cRegKey = mDataBase.fetchRegKeyValues();
			int iContactMgmtIdx = cRegKey
					.getColumnIndexOrThrow("Contact_Mgmt");
			int iContactIdx = cRegKey
					.getColumnIndexOrThrow("Contact");
			int iClientIdx = cRegKey
					.getColumnIndexOrThrow("Client");
			int iCorporateIdx = cRegKey
					.getColumnIndexOrThrow("Corporate");
			int iInteractionIdx = cRegKey
					.getColumnIndexOrThrow("Interaction");
			int iBrokerageIdx = cRegKey
					.getColumnIndexOrThrow("Brokerage");
			int iEventsIdx = cRegKey
					.getColumnIndexOrThrow("Events");
			int iResearchIdx = cRegKey
					.getColumnIndexOrThrow("Research");
			int iURLIdx = cRegKey
					.getColumnIndexOrThrow("Url");
			if (cRegKey != null && cRegKey.getCount() > 0) {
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
						// All nine columns, Url included, pass through decryptString before they
						// reach the setters.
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
						setContact_Mgmt(lContactMgmt);
						setContact(lContact);
						setClient(lClient);
						setCorporate(lCorporate);
						setInteraction(lInteraction);
						setBrokerage(lBrokerage);
						setEvents(lEvents);
						setResearch(lResearch);
						setURL(lURL);
						// Three Constants base URLs get the decrypted Url with a trailing slash
						// added: a stored Url that decrypts to base becomes base/ in each of them.
						// With several rows, the last row's Url is the one kept.
						Constants.sURL = lURL+"/";
						Constants.sCommonURL = lURL+"/";
						Constants.sRegKeyURL = lURL+"/";
					} while (cRegKey.moveToNext());
				}
					cRegKey.close();
			}
		} catch (Exception e) {
		}
		finally
		{
			// Only the database is closed here, which keeps open and close paired for each call
			// even when the query or a lookup throws.
			if(mDataBase != null)
				mDataBase.close();
		}
	}

}
