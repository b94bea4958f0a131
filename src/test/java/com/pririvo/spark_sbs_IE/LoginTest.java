/*
 * Drives the app's login, launch, log-off, session-expiry and upgrade paths and checks the screen
 * each one ends on. Each test builds on AppTestSupport helpers that log in, open drawer rows, wait
 * on conditions and relaunch the app. The server() object's version and tokens are shared by every
 * test in the run, so the two upgrade tests set the version back to "v2" in a finally block even
 * when an assertion fails. The private upgrade helper confirms the upgrade dialog and reads the
 * store address from the view intent it starts.
 */
package com.pririvo.spark_sbs_IE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import srtekbox.cryptlib.CryptLib;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginStoresTheSessionAndOpensTheInteractionDashboard() throws Exception {
        // Here login(true) ends on Dashboard_IFL, while login(false) in the next test ends on
        // Contact_mgmt_dashboard, so the flag decides which dashboard the user reaches.
        DashBoard lDashBoard = AppTestSupport.login(true);
        AppTestSupport.waitFor(() -> AppTestSupport.shown(lDashBoard) != null);
        assertTrue(AppTestSupport.shown(lDashBoard) instanceof Dashboard_IFL);
        DataBaseAdapter lDb = new DataBaseAdapter(RuntimeEnvironment.getApplication());
        lDb.open();
        Cursor lToken = lDb.getTokenInfo();
        // moveToLast reads the newest token row; the stored user id and token are encrypted, so
        // both are decrypted with CryptLib before being compared with user 11 and the
        // application's in-memory token.
        assertTrue(lToken.moveToLast());
        assertEquals("11", new CryptLib().decryptString(lToken.getString(lToken.getColumnIndexOrThrow("UserIDBig"))));
        assertEquals(((SmartBrokerApplication) lDashBoard.getApplication()).getToken(),
                new CryptLib().decryptString(lToken.getString(lToken.getColumnIndexOrThrow("Token"))));
        lToken.close();
        lDb.close();
    }

    @Test
    public void contactManagementOpensItsOwnDashboard() throws Exception {
        DashBoard lDashBoard = AppTestSupport.login(false);
        AppTestSupport.waitFor(() -> AppTestSupport.shown(lDashBoard) != null);
        assertTrue(AppTestSupport.shown(lDashBoard) instanceof Contact_mgmt_dashboard);
    }

    @Test
    public void wrongInputGetsItsAlertAndAWrongPasswordTheServersMessage() throws Exception {
        LoginMain lLogin = AppTestSupport.loginScreen(true);
        // Empty fields and a name without a domain are refused before any request, so their alerts
        // can be read at once; only the later tries need waitFor.
        AppTestSupport.typeLogin(lLogin, "", "");
        assertEquals("Please Enter UserName", AppTestSupport.alert());
        AppTestSupport.typeLogin(lLogin, "asha", "Asha@123");
        assertEquals("Please check username again!", AppTestSupport.alert());
        // a domain with no user name goes to the server, which refuses it
        AppTestSupport.typeLogin(lLogin, "SBS\\", "Asha@123");
        AppTestSupport.waitFor(() -> "Invalid user name or password".equals(AppTestSupport.alert()));
        // The refusal dialog is closed so that it does not stay up over the next attempt.
        ShadowDialog.getLatestDialog().dismiss();
        AppTestSupport.typeLogin(lLogin, "SBS\\asha", "");
        assertEquals("Please Enter Password", AppTestSupport.alert());
        AppTestSupport.typeLogin(lLogin, "SBS\\asha", "wrong");
        AppTestSupport.waitFor(() -> "Invalid user name or password".equals(AppTestSupport.alert()));
    }

    @Test
    public void aStoredLoginGoesStraightToTheDashboardAtLaunch() throws Exception {
        AppTestSupport.login(true);
        assertTrue(AppTestSupport.follow(AppTestSupport.launch()) instanceof DashBoard);
    }

    @Test
    public void logOffClearsTheLoginAndShowsLoginMain() throws Exception {
        DashBoard lDashBoard = AppTestSupport.login(false);
        AppTestSupport.drawerRow(lDashBoard, 4);
        assertTrue(AppTestSupport.shown(lDashBoard) instanceof LogOff_Fragment);
        lDashBoard.findViewById(R.id.okBtn).performClick();
        AppTestSupport.waitForActivity(lDashBoard, LoginMain.class);
        assertTrue(AppTestSupport.follow(AppTestSupport.launch()) instanceof LoginMain);
    }

    @Test
    public void anExpiredSessionOpensLoginMain() throws Exception {
        DashBoard lDashBoard = AppTestSupport.login(true);
        // Once the server rejects the stored token, the next request made by drawer row 2 sends
        // the user back to LoginMain.
        AppTestSupport.server().expireTokens();
        AppTestSupport.drawerRow(lDashBoard, 2);
        AppTestSupport.waitForActivity(lDashBoard, LoginMain.class);
        // The wall's other request ends here too, not in the next test.
        AppTestSupport.settle(lDashBoard);
        // Relaunching proves the stored login was cleared, since a stored login would otherwise
        // open DashBoard, as the launch test above shows.
        assertTrue(AppTestSupport.follow(AppTestSupport.launch()) instanceof LoginMain);
    }

    @Test
    public void aNewerServerAsksForTheUpgradeOnLoginAndOpensTheStore() throws Exception {
        AppTestSupport.server().mVersion = "v3";
        try {
            assertEquals("market://details?id=com.pririvo.spark_sbs_IE", upgrade(AppTestSupport.loginScreen(true)));
        } finally {
            AppTestSupport.server().mVersion = "v2";
        }
    }

    @Test
    public void aNewerServerAsksForTheUpgradeOnTheDashboard() throws Exception {
        AppTestSupport.login(true);
        AppTestSupport.server().mVersion = "v3";
        try {
            Activity lDashBoard = AppTestSupport.follow(AppTestSupport.launch());
            // The loading ProgressDialog shows first; the wait ends only when a different dialog,
            // the upgrade prompt, is showing.
            AppTestSupport.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
            assertEquals("market://details?id=com.pririvo.spark_sbs_IE", upgrade(lDashBoard));
        } finally {
            AppTestSupport.server().mVersion = "v2";
        }
    }

    /** Taps YES on the upgrade dialog and returns the address of the activity it opens. */
    private static String upgrade(Activity pScreen) {
        AlertDialog lDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(lDialog.isShowing());
        lDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the click's posted work so the started activity is recorded before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Started intents are drained one at a time, skipping any other activity started earlier;
        // the first ACTION_VIEW gives the store address, and null means none was started.
        for (Intent lNext; (lNext = shadowOf(pScreen).getNextStartedActivity()) != null; )
            if (Intent.ACTION_VIEW.equals(lNext.getAction()))
                return lNext.getDataString();
        return null;
    }
}
