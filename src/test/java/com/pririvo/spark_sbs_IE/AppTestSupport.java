package com.pririvo.spark_sbs_IE;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import srtekbox.cryptlib.CryptLib;
import stubserver.StubServer;

/** What the tests share: the stub server, the stored registration, and driving the app as a user does. */
public class AppTestSupport {

    static StubServer sServer;

    static StubServer server() throws Exception {
        if (sServer == null)
            sServer = StubServer.start();
        return sServer;
    }

    /** Stores what a registration leaves in the database, as RegistrationKey.setValues does, with Url at the stub server. */
    static void register(boolean interaction) throws Exception {
        CryptLib lCrypt = new CryptLib();
        String lTrue = lCrypt.encryptString("true");
        DataBaseAdapter lDb = new DataBaseAdapter(RuntimeEnvironment.getApplication());
        lDb.open();
        lDb.insertRegKeyValues(lTrue, lTrue, lTrue, lTrue, lCrypt.encryptString(String.valueOf(interaction)),
                lTrue, lTrue, lTrue, lCrypt.encryptString(server().url()));
        lDb.close();
    }

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
    static Activity launch() {
        Intent lIntent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(lIntent);
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent pIntent) {
        try {
            Class<? extends Activity> lClass = (Class<? extends Activity>) Class.forName(pIntent.getComponent().getClassName());
            return Robolectric.buildActivity(lClass, pIntent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (AsyncTasks run on real threads), or fails after 10 s. */
    static void waitFor(BooleanSupplier pCondition) {
        long lEnd = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pCondition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > lEnd)
                throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** LoginMain with the version check done, reached from the start behind the stored registration. */
    static LoginMain loginScreen(boolean interaction) throws Exception {
        register(interaction);
        LoginMain lLogin = (LoginMain) follow(launch());
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
        return lLogin;
    }

    /** Types the user and password into LoginMain and taps Login. */
    static void typeLogin(Activity pLogin, String pUser, String pPassword) {
        ((TextView) pLogin.findViewById(R.id.editText1)).setText(pUser);
        ((TextView) pLogin.findViewById(R.id.editText2)).setText(pPassword);
        pLogin.findViewById(R.id.button).performClick();
    }

    /** Logs the seed user SBS\\asha in from the start and returns the DashBoard that opens. */
    static DashBoard login(boolean interaction) throws Exception {
        LoginMain lLogin = loginScreen(interaction);
        typeLogin(lLogin, "SBS\\asha", "Asha@123");
        return (DashBoard) waitForActivity(lLogin, DashBoard.class);
    }

    /** Opens the drawer with the menu icon and taps row pRow of the menu. */
    static void drawerRow(DashBoard pDashBoard, int pRow) {
        pDashBoard.findViewById(R.id.menuiconBtn).performClick();
        android.support.v7.widget.RecyclerView lMenu = pDashBoard.findViewById(R.id.recyclerView);
        lMenu.scrollToPosition(pRow);
        shadowOf(Looper.getMainLooper()).idle();
        lMenu.findViewHolderForAdapterPosition(pRow).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment DashBoard shows in R.id.containerView. */
    static android.support.v4.app.Fragment shown(DashBoard pDashBoard) {
        return pDashBoard.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    /** Follows the activities the app starts from pFrom until it settles, and returns the last. */
    static Activity follow(Activity pFrom) {
        Activity lNow = pFrom;
        for (Intent lNext; (lNext = shadowOf(lNow).getNextStartedActivity()) != null; )
            if (lNext.getComponent() != null)
                lNow = start(lNext);
        return lNow;
    }

    /** Waits until pFrom starts an activity of pClass, and returns it started. */
    static Activity waitForActivity(Activity pFrom, Class<? extends Activity> pClass) {
        Intent[] lFound = new Intent[1];
        waitFor(() -> {
            for (Intent lNext; lFound[0] == null && (lNext = shadowOf(pFrom).getNextStartedActivity()) != null; )
                if (lNext.getComponent() != null && lNext.getComponent().getClassName().equals(pClass.getName()))
                    lFound[0] = lNext;
            return lFound[0] != null;
        });
        return start(lFound[0]);
    }

    /** The message of the latest dialog (Utility.showAlert), or null. */
    static String alert() {
        Dialog lDialog = ShadowDialog.getLatestDialog();
        if (lDialog == null || !lDialog.isShowing())
            return null;
        TextView lMessage = lDialog.findViewById(android.R.id.message);
        return lMessage == null ? null : lMessage.getText().toString();
    }

    /** The visible texts of a view tree, one a line. */
    static String texts(View pView) {
        StringBuilder lOut = new StringBuilder();
        collect(pView, lOut);
        return lOut.toString();
    }

    private static void collect(View pView, StringBuilder pOut) {
        if (pView.getVisibility() != View.VISIBLE)
            return;
        if (pView instanceof TextView) {
            TextView lText = (TextView) pView;
            CharSequence lShown = lText.getText().length() > 0 ? lText.getText() : lText.getHint();
            if (lShown != null && lShown.length() > 0)
                pOut.append(lShown).append('\n');
        }
        if (pView instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++)
                collect(((ViewGroup) pView).getChildAt(i), pOut);
    }
}
