/*
 * Thin data layer over an SQLite database obtained from DataBaseHelper. It covers four tables:
 * registration-key settings, user login details, tokens and a username/domain record. open must be
 * called before any insert, delete or fetch, because those use the database field directly, and
 * close sets that field back to null. Fetches run SELECT * over the whole table and return the
 * cursor already moved to the first row; the caller owns it and must close it. Deletes remove
 * every row and report whether any existed.
 */
package com.pririvo.spark_sbs_IE;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

public class DataBaseAdapter {

    /**
     * Null until open succeeds, and set back to null by close.
     */
    private SQLiteDatabase database;
    private DataBaseHelper dbHelper;


    private Context mContext;

    // Reg Key Table and Column Names.
    private String mRegKey_TABLE = "Reg_Key_Configure";
    private String mRegKey_Contact_Mgmt_Col = "Contact_Mgmt";
    private String mRegKey_Contact_Col = "Contact";
    private String mRegKey_Client_Col = "Client";
    private String mRegKay_Corporate_Col = "Corporate";
    private String mRegKey_Interaction_Col = "Interaction";
    private String mRegKey_Brokerage_Col = "Brokerage";
    private String mRegKey_Events_Col = "Events";
    private String mRegKey_Research_Col = "Research";

    private String mRegKey_Url_Col = "Url";

    // User Table and Column Names.
    private String mUser_TABLE = "User";
    private String mUserName_Col = "UserName";
    private String mUserGroup_Col = "GroupName";
    private String mPassword_Col = "Password";
    private String mDomain_Col = "Domain";
    private String mIMEI_Col = "IMEI";

    /**
     * Column names shared with the token table; GROUP_COL matches the user table's GroupName
     * column.
     */
    public static final String TOKEN_TABLE_NAME = "TokenTable";
    public static final String USERID_BIG_COL = "UserIDBig";
    public static final String GROUP_COL = "GroupName";
    public static final String USERNAME_BIG_COL = "UserName";
    public static final String TOKEN_COL = "Token";
    public static final String VERSION_COL = "Version";

    public static final String BIG_VERSION_TABLE_NAME = "BigVersionDetailTable";
    /**
     * Column names for the version table; "Username" differs in case from the "UserName" used by
     * the user and token tables.
     */
    public static final String  USERNAME_COL = "Username";
    public static final String  DOMAIN_COL = "Domain";




    public DataBaseAdapter(Context context) {

        mContext = context;
    }

    /**
     * The helper is built once from the application context and kept across close and reopen. Any
     * failure is rethrown as java.sql.SQLException with the original as its cause.
     */
    public void open() throws SQLException {

        try {
            if (dbHelper == null) {
                dbHelper = new DataBaseHelper(mContext.getApplicationContext());
            }
            database = dbHelper.getReadableDatabase();

        } catch (Exception e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /**
     * Closes only an open database; calling it twice, or before open, does nothing.
     */
    public void close() {
        if (database != null) {
            if (database.isOpen()) {
                database.close();
                database = null;
            }
        }
    }


    /**
     * Inserts one settings row and returns the new row id, or -1 if the insert fails. Existing
     * rows stay, so callers clear the table with deleteRegKey first to keep a single row.
     */
    public long insertRegKeyValues(String lContactMgmt, String lContact, String lClient, String lCorporate,
                                   String lInteraction, String lBrokerage,String lEvents, String lResearch,
                                   String lURL) {

        ContentValues initialValues = new ContentValues();

        initialValues.put(mRegKey_Contact_Mgmt_Col, lContactMgmt);
        initialValues.put(mRegKey_Contact_Col, lContact);
        initialValues.put(mRegKey_Client_Col, lClient);
        initialValues.put(mRegKay_Corporate_Col, lCorporate);
        initialValues.put(mRegKey_Interaction_Col, lInteraction);
        initialValues.put(mRegKey_Brokerage_Col, lBrokerage);
        initialValues.put(mRegKey_Events_Col,lEvents);
        initialValues.put(mRegKey_Research_Col, lResearch);
        initialValues.put(mRegKey_Url_Col, lURL);

        return database.insert(mRegKey_TABLE, null, initialValues);
    }

    /**
     * Deletes all rows; true means at least one row was removed.
     */
    public boolean deleteRegKey() {

        return database.delete(mRegKey_TABLE, null, null) > 0;
    }

    /**
     * Stores one user row and returns the new row id, or -1 on failure.
     */
    public long insertUserValues(String lGroup, String lUserName, String lPass, String lDomain,String IMEI) {

        ContentValues initialValues = new ContentValues();

        initialValues.put(mUserGroup_Col, lGroup);
        initialValues.put(mUserName_Col, lUserName);
        initialValues.put(mPassword_Col, lPass);
        initialValues.put(mDomain_Col, lDomain);
        initialValues.put(mIMEI_Col, IMEI);

        return database.insert(mUser_TABLE, null, initialValues);
    }

    public boolean deleteUserValues() {

        return database.delete(mUser_TABLE, null, null) > 0;
    }

    /**
     * Returns every settings row with the cursor already on the first one; if the table is empty
     * the cursor holds no rows.
     */
    public Cursor fetchRegKeyValues() {

        Cursor mCursor = null;

        mCursor = database.rawQuery("SELECT * FROM " + mRegKey_TABLE, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    public Cursor fetchUserInfo() {

        Cursor mCursor = null;

        mCursor = database.rawQuery("SELECT * FROM " + mUser_TABLE, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }


    /**
     * Runs the same token-table query as getTokenInfo.
     */
    public Cursor fetchBigUserInfo() {

        Cursor mCursor = null;

        mCursor = database.rawQuery("SELECT * FROM " + TOKEN_TABLE_NAME, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    /**
     * Unlike the other inserts, this one catches its own exceptions and logs them instead of
     * throwing.
     */
    public long insertTokenTable(String Token, String Version, String UserID,
                                 String Group, String UserName)
    {
        // -1 signals a failed insert, as SQLiteDatabase.insert does
        long lResult = -1;

        try {
            ContentValues contentValues = new ContentValues();

            contentValues.put(TOKEN_COL, Token);
            contentValues.put(VERSION_COL, Version);
            contentValues.put(USERID_BIG_COL, UserID);
            contentValues.put(GROUP_COL, Group);
            contentValues.put(USERNAME_BIG_COL, UserName);

            lResult = database.insert(TOKEN_TABLE_NAME, null, contentValues);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return lResult;

    }

    public Cursor getTokenInfo() {
        Cursor mCursor = null;

        mCursor = database.rawQuery("SELECT * FROM " + TOKEN_TABLE_NAME, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    public boolean deleteTokenInfo() {

        return database.delete(TOKEN_TABLE_NAME, null, null) > 0;
    }



    /**
     * Stores one username/domain row and returns its id, or -1 on failure.
     */
    public long insertBigVersionTable(String Username, String Domain)
    {
        ContentValues contentValues = new ContentValues();

        contentValues.put(USERNAME_COL, Username);
        contentValues.put(DOMAIN_COL, Domain);

        return database.insert(BIG_VERSION_TABLE_NAME, null, contentValues);

    }


    public Cursor getBigVersionInfo() {
        Cursor mCursor = null;

        mCursor = database.rawQuery("SELECT * FROM " + BIG_VERSION_TABLE_NAME, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    /**
     * Clears the whole version table; true if it had rows.
     */
    public boolean deleteBigVersionInfo() {

        return database.delete(BIG_VERSION_TABLE_NAME, null, null) > 0;
    }


}
