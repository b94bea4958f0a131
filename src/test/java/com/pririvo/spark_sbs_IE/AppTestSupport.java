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
        Intent[] lNext = new Intent[1];
        waitFor(() -> (lNext[0] = shadowOf(pFrom).peekNextStartedActivity()) != null
                && lNext[0].getComponent().getClassName().equals(pClass.getName()));
        shadowOf(pFrom).getNextStartedActivity();
        return start(lNext[0]);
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
