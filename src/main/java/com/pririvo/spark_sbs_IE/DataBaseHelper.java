/*
 * Sets up the app's SQLite database by copying a prebuilt V2 file out of the assets on first run.
 * If an older V1 database file is present at that point, its user and registration-key rows are
 * moved into the new file. The constructor drives the whole flow: when the V2 file is missing it
 * creates it, overwrites it from the assets, then opens both files and passes them to
 * checkDatabase, which copies the rows, closes the V1 handle and deletes the V1 file. Both files
 * sit in one directory, kept in DB_PATH and shared by the open and copy methods, and the open
 * handles are kept in the public fields myDataBase and myDataBaseV2.
 */
package com.pririvo.spark_sbs_IE;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * Version 1 is passed to SQLiteOpenHelper and onCreate and onUpgrade do nothing, so the tables
 * come entirely from the copied asset file.
 */
public class DataBaseHelper extends SQLiteOpenHelper 
{
    
    /**
     * Name of the older database file, used to open, copy and delete the V1 data.
     */
    private static String DB_NAME = "SmartBrokerSuiteDB.sqlite";
    private static String DB_NAME_V2 = "SmartBrokerSuiteDBSparkv2.sqlite";
	/**
	 * Directory of the database files with a trailing slash, set in the constructor; the open and
	 * copy methods append a file name to it, so it must be set before any of them runs.
	 */
	private String DB_PATH;
	
	public SQLiteDatabase myDataBase, myDataBaseV2;
	private Context mycontext;
    
    /**
     * Table and column names used by checkDatabase when inserting into V2; the reads from V1 use
     * the same column names as string literals.
     */
    String mReg_Key_ConfigureTable = "Reg_Key_Configure";
    String mReg_Key_Contact_Mgmt = "Contact_Mgmt";
    String mReg_Key_Contact = "Contact";
    String mReg_Key_Client = "Client";
    String mReg_Key_Corporate = "Corporate";
    String mReg_Key_Interaction = "Interaction";
    String mReg_key_Brokerage = "Brokerage";
    String mReg_Key_Events = "Events";
    String mReg_Key_Research = "Research";
    String mReg_Key_Url = "Url";
    
    String mUser_Table = "User";
    String mUser_UserName = "UserName";
    String mUser_Password = "Password";
    String mUser_IMEI = "IMEI";
    String mUser_Domain = "Domain";
    String mUser_GroupName = "GroupName";
    
	  /**
	   * An IOException from copying the asset is rethrown as a RuntimeException, while failures
	   * while opening or migrating are caught inside the constructor.
	   */
	  public DataBaseHelper(Context context) throws IOException
	  {
	    // Registers the V2 file name, so getReadableDatabase below creates that file.
	    super(context, DB_NAME_V2, null, 1);
	     mycontext=context;
	      File f_V2 = mycontext.getDatabasePath(DB_NAME_V2);
	      // For example, a database path of ".../databases/SmartBrokerSuiteDBSparkv2.sqlite" gives
	      // a DB_PATH of ".../databases/".
	      DB_PATH = f_V2.getParent() + "/";
	       // Only the run that finds no V2 file creates it and migrates; later runs take the else
	       // branch and just open it.
	       if (!f_V2.exists())
	       {
				try
				{
					//Create the empty database file before copying over it
					this.getReadableDatabase();
					//Close the database
					close();
					// Overwrites the empty file just created with the bundled asset; it runs after
					// close(), so the helper holds no open connection to the file while it is
					// rewritten.
					copyDatabaseV2(f_V2);
					
					//Migrate data from the old database if it is present
					File f_V1 = mycontext.getDatabasePath(DB_NAME);
					// Migration is only tried on the run that creates V2, and checkDatabase
					// deletes V1 once it is done, so V1 is not found again.
					if (f_V1.exists())
				      {
					try{
							opendatabase();
							opendatabaseV2();
							checkDatabase(myDataBase, myDataBaseV2);
							
					} catch (Exception e) {
						// A failure while opening or copying lands here, for example
						// getColumnIndexOrThrow finding a missing column; only the V1 handle is
						// closed, and rows already inserted into V2 stay there.
						if (myDataBase != null && myDataBase.isOpen())
							myDataBase.close();
					}
				      }
				}
				catch (IOException e) {
					throw new RuntimeException("Error creating source database", e);
				}
			}
	       else
	       {
	    	   try 
	    	   {
				// V2 already exists, so it is only opened read-write; an exception is swallowed
				// and myDataBaseV2 stays unassigned.
				opendatabaseV2();
	    	   } catch (Exception e) {}
	       }
	   }
	   
	   /**
	    * Opens V1 read-write from DB_PATH; if the file cannot be opened, openDatabase throws the
	    * unchecked SQLiteException.
	    */
	   public void opendatabase() throws SQLException
	   {
	       //Open the database
	       String mypath = DB_PATH + DB_NAME;
	       myDataBase = SQLiteDatabase.openDatabase(mypath, null, SQLiteDatabase.OPEN_READWRITE);

	   }
	   
	   /**
	    * Same as opendatabase, but stores the V2 handle in myDataBaseV2.
	    */
	   public void opendatabaseV2() throws SQLException
	   {
	       //Open the database
	       String mypath = DB_PATH + DB_NAME_V2;
	       myDataBaseV2 = SQLiteDatabase.openDatabase(mypath, null, SQLiteDatabase.OPEN_READWRITE);
	       
	   }

	   /**
	    * Streams the V1 asset of the same name into DB_PATH, replacing any existing file of that
	    * name.
	    */
	   private void copyDatabase(File dbFile) throws IOException
	   {
	       InputStream is = mycontext.getAssets().open(DB_NAME, AssetManager.ACCESS_BUFFER);
	       String outfilename = DB_PATH + DB_NAME;
	       OutputStream myoutput = new FileOutputStream(outfilename);
	       
	       byte[] buffer = new byte[1024];
	       int length;
	       // read returns -1 at end of stream, which ends the loop; each pass writes only the
	       // bytes actually read, so a final partial 1024-byte chunk is not padded.
	       while ((length = is.read(buffer))>0)
	       {
	           myoutput.write(buffer, 0, length);
	       }
	       
	       //Close the streams
	       myoutput.flush();
	       myoutput.close();
	       is.close();
	   }

	   //Copies the V2 database from the assets folder over the database file
	   private void copyDatabaseV2(File dbFile) throws IOException
	    {
	        // Opens the bundled asset with buffered access; an IOException here or while writing
	        // goes up to the constructor.
	        InputStream is = mycontext.getAssets().open(DB_NAME_V2, AssetManager.ACCESS_BUFFER);
	        String outfilename = DB_PATH + DB_NAME_V2;
	        // FileOutputStream truncates the empty file made by getReadableDatabase, and the loop
	        // below copies the asset into it the same way as in copyDatabase.
	        OutputStream myoutput = new FileOutputStream(outfilename);
	        
	        byte[] buffer = new byte[1024];
	        int length;
	        while ((length = is.read(buffer))>0)
	        {
	            myoutput.write(buffer, 0, length);
	        }
	        
	        //Close the streams
	        myoutput.flush();
	        myoutput.close();
	        is.close();
	    }
	   
	   /**
	    * The schema comes from the copied asset, so nothing is created here.
	    */
	   @Override
	   public void onCreate(SQLiteDatabase db) {}

	   /**
	    * With the version fixed at 1 this is not called for an upgrade; V1 data reaches V2 only
	    * through checkDatabase.
	    */
	   @Override
	   public void onUpgrade(SQLiteDatabase db, int oldVersion,
	           int newVersion) {}
	   
	   /**
	    * Copies every row of the User and Reg_Key_Configure tables from db1 to db2, then closes
	    * db1 and deletes the V1 file. Rows are appended with insert, so rows already in the
	    * asset's tables are kept and duplicates are not checked. The delete always targets
	    * DB_NAME, whatever db1 is.
	    */
	   private void checkDatabase(SQLiteDatabase db1, SQLiteDatabase db2){
		   	
		   
			String query = null;	
			
			query = "SELECT * FROM " + mUser_Table; 
			Cursor c1 =	db1.rawQuery(query, null);
			try {
			if (c1 != null)
				c1.moveToFirst();

			String lUserName = null, lPassword = null, lDomain = null, lGroup = null;
			String lIMEI = null;
			
			// getColumnIndexOrThrow throws IllegalArgumentException if V1's User table lacks one
			// of these columns, so nothing is copied and the constructor's catch takes over.
			int iGroupNameIndex = c1
					.getColumnIndexOrThrow("GroupName");

			int iUserNameIndex = c1
					.getColumnIndexOrThrow("UserName");
			
			int iDomainIndex = c1
					.getColumnIndexOrThrow("Domain");

			int iPassIndex = c1
					.getColumnIndexOrThrow("Password");
			
			int iIMEIIndex = c1
					.getColumnIndexOrThrow("IMEI");
		
		   // An empty table copies nothing, and the cursor is then closed by the finally block.
		   if (c1 != null && c1.getCount() > 0) {

				if (c1.moveToFirst()) {
					do {
						lGroup = c1.getString(iGroupNameIndex);
						lUserName = c1.getString(iUserNameIndex);
						lPassword = c1.getString(iPassIndex);
						lDomain = c1.getString(iDomainIndex);
						lIMEI = c1.getString(iIMEIIndex);
						
						
						ContentValues initialValues = new ContentValues();
		        	   
						initialValues.put(mUser_GroupName, lGroup);
						initialValues.put(mUser_UserName, lUserName);
						initialValues.put(mUser_Password, lPassword);
						initialValues.put(mUser_Domain, lDomain);
						initialValues.put(mUser_IMEI, lIMEI);
						
						// insert returns -1 for a row it cannot store instead of throwing, so that
						// row is skipped and the loop goes on.
						db2.insert(mUser_Table, null, initialValues);
					
					} while (c1.moveToNext());
				}
				
				// Closing and nulling here keeps the finally block from closing the cursor a
				// second time.
				c1.close();
				c1 = null;
		   }
			} finally {
				if (c1 != null)
					c1.close();
			}
		   
		   String lContactMgmt = null;
		   String lContact = null;
		   String lClient = null;
		   String lCorporate = null;
		   String lInteraction = null;
		   String lBrokerage = null;
		   String lEvents = null;
		   String lResearch = null;
		   String lURL = null;
		   
			query = "SELECT * FROM " + mReg_Key_ConfigureTable; 
					
			Cursor cRegKey =	db1.rawQuery(query, null);
			try {
	
			// Same pattern as the User copy: nine registration-key columns are read from V1 and
			// inserted under the same names into V2.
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
						lContactMgmt = cRegKey.getString(iContactMgmtIdx);
						lContact = cRegKey.getString(iContactIdx);
						lClient = cRegKey.getString(iClientIdx);
						lCorporate = cRegKey.getString(iCorporateIdx);
						lInteraction = cRegKey.getString(iInteractionIdx);
						lBrokerage = cRegKey.getString(iBrokerageIdx);
						lEvents = cRegKey.getString(iEventsIdx);
						lResearch = cRegKey.getString(iResearchIdx);
						lURL = cRegKey.getString(iURLIdx);
						
						
						ContentValues initialValues = new ContentValues();
		        	   
						initialValues.put(mReg_Key_Contact_Mgmt, lContactMgmt);
						initialValues.put(mReg_Key_Contact, lContact);
						initialValues.put(mReg_Key_Client, lClient);
						initialValues.put(mReg_Key_Corporate, lCorporate);
						initialValues.put(mReg_Key_Interaction, lInteraction);
						initialValues.put(mReg_key_Brokerage, lBrokerage);
						initialValues.put(mReg_Key_Events, lEvents);
						initialValues.put(mReg_Key_Research, lResearch);
						initialValues.put(mReg_Key_Url, lURL);
						
						db2.insert(mReg_Key_ConfigureTable, null, initialValues);
					
					} while (cRegKey.moveToNext());
				}
				
				cRegKey.close();
				cRegKey = null;
		   }
			} finally {
				if (cRegKey != null)
					cRegKey.close();
			}
		   
        // db1 is closed before deleteDatabase removes the V1 file; any exception from the delete
        // is ignored.
        db1.close();
        try {
        	mycontext.deleteDatabase(DB_NAME);
        } catch (Exception e) {
        }

	}

}
