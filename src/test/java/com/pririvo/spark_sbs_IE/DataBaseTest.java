/*
 * Writes a user row with a DataBaseAdapter, closes it, checks that the database file exists at the
 * app's database path, and then reads the row back through a second adapter. The row must
 * therefore live in that file and persist after the first adapter is closed.
 */
package com.pririvo.spark_sbs_IE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

    /** A fresh app gets the asset database where getDatabasePath points, and rows stay for the next adapter. */
    @Test
    public void assetDatabaseIsCopiedAndKeepsRows() throws Exception {
        Context lContext = RuntimeEnvironment.getApplication();
        DataBaseAdapter lDb = new DataBaseAdapter(lContext);
        lDb.open();
        lDb.insertUserValues("Sales", "asha", "pwd", "SBS", "imei");
        lDb.close();
        // The file is checked only after close, once the first adapter has finished with it.
        assertTrue(lContext.getDatabasePath("SmartBrokerSuiteDBSparkv2.sqlite").exists());

        DataBaseAdapter lAgain = new DataBaseAdapter(lContext);
        lAgain.open();
        Cursor lUser = lAgain.fetchUserInfo();
        // Exactly one user row is expected, which is the one inserted above.
        assertEquals(1, lUser.getCount());
        // getString is called without moving the cursor, so the test relies on fetchUserInfo
        // returning the cursor already on its first row.
        assertEquals("asha", lUser.getString(lUser.getColumnIndexOrThrow("UserName")));
        lUser.close();
        lAgain.close();
    }
}
