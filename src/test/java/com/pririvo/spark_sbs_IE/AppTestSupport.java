package com.pririvo.spark_sbs_IE;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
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

    /** Runs the main looper until the condition holds (AsyncTasks run on real threads), or fails after 30 s (a slow machine loads and instruments classes on first use). */
    static void waitFor(BooleanSupplier pCondition) {
        long lEnd = System.currentTimeMillis() + 30000;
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

    /** The server's live records of a table (the test reads what the server stored). */
    static List<JSONObject> rows(String pTable) {
        try {
            return server().rows(pTable);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The server's record of a table whose key holds pId, or null. */
    static JSONObject find(String pTable, String pKey, String pId) throws Exception {
        return server().find(pTable, pKey, pId);
    }

    /** The attachments the server received, by file name. */
    static Map<String, byte[]> files() throws Exception {
        return server().mFiles;
    }

    /** Waits until DashBoard shows a fragment of pClass in R.id.containerView, and returns it. */
    @SuppressWarnings("unchecked")
    static <T> T shown(DashBoard pDash, Class<T> pClass) {
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> pClass.isInstance(shown(pDash)));
        return (T) shown(pDash);
    }

    /** Row i of a list, laid out as the screen shows it. */
    static View row(ListView pList, int i) {
        waitFor(() -> {
            pList.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            pList.layout(0, 0, 1000, 4000);
            return pList.getChildCount() > i;
        });
        return pList.getChildAt(i);
    }

    /** The visible texts of every row of a list's adapter. */
    static String listTexts(ListView pList) {
        StringBuilder lOut = new StringBuilder();
        for (int i = 0; i < pList.getCount(); i++)
            lOut.append(texts(pList.getAdapter().getView(i, null, pList)));
        return lOut.toString();
    }

    /** The text of the TextView pId in pView. */
    static String text(View pView, int pId) {
        return ((TextView) pView.findViewById(pId)).getText().toString();
    }

    /** Types into an autocomplete (the cursor left at the end, as typing leaves it) and taps the suggestion pShown once the server's list arrives. */
    static void pick(AutoCompleteTextView pField, String pTyped, String pShown) {
        pField.requestFocus();
        pField.setText(pTyped);
        pField.setSelection(pTyped.length());
        int[] lAt = {-1};
        waitFor(() -> {
            for (int i = 0; pField.getAdapter() != null && i < pField.getAdapter().getCount(); i++)
                if (pField.getAdapter().getItem(i) != null
                        && ((android.widget.Filterable) pField.getAdapter()).getFilter().convertResultToString(pField.getAdapter().getItem(i)).toString().equals(pShown))
                    lAt[0] = i;
            return lAt[0] >= 0;
        });
        pField.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        pField.setListSelection(lAt[0]);
        pField.performCompletion();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens contact list pList from the drawer's Contact List row pRow, then its member pMember, and waits for the details. */
    static ContactDetails_Fragment openContact(DashBoard pDash, int pRow, int pList, int pMember) {
        drawerRow(pDash, pRow);
        ContactList_Fragment lLists = shown(pDash, ContactList_Fragment.class);
        waitFor(() -> lLists.mContactListView.getAdapter() != null);
        row(lLists.mContactListView, pList).findViewById(R.id.contactListName).performClick();
        ContactList_Listing_Fragment lMembers = shown(pDash, ContactList_Listing_Fragment.class);
        waitFor(() -> lMembers.mContactListView.getAdapter() != null);
        row(lMembers.mContactListView, pMember).findViewById(R.id.contactListName).performClick();
        ContactDetails_Fragment lScreen = shown(pDash, ContactDetails_Fragment.class);
        waitFor(() -> lScreen.mMainLayout.getVisibility() == View.VISIBLE && ContactDetails_Fragment.sContactDetailsModel != null
                && ContactDetails_Fragment.sContactDetailsModel.getContactId().equals(lMembers.mContactModelList.get(pMember).getContactID()));
        shadowOf(Looper.getMainLooper()).idle();
        return lScreen;
    }

    /** The services summary rows: each activity type and how many of the activities are of it since pSince. */
    static String summary(List<JSONObject> pActs, LocalDateTime pSince) throws Exception {
        StringBuilder lOut = new StringBuilder();
        for (JSONObject t : rows("activityTypes")) {
            int n = 0;
            for (JSONObject a : pActs)
                if (a.getString("TypeID").equals(t.getString("ActivityID")) && time(a).isAfter(pSince))
                    n++;
            lOut.append(t.getString("ActivityName")).append('\n').append(n).append('\n');
        }
        return lOut.toString();
    }

    /** An activity's Date. */
    static LocalDateTime time(JSONObject a) throws Exception {
        return LocalDateTime.parse(a.getString("Date").replace(' ', 'T'));
    }

    /** The AsyncTasks counted and not finished, the first that threw, and the one thread that runs them. */
    static final AtomicInteger sRunning = new AtomicInteger();
    static volatile Throwable sCrash;
    static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    /** Requests held back while sHold is set, as a network slower than one frame holds them. */
    static final List<Runnable> sHeld = new ArrayList<>();
    static volatile boolean sHold;

    /** Runs the app's AsyncTasks one at a time on sExecutor, counted in sRunning (a test's @Before). */
    static void countTasks() {
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            sRunning.incrementAndGet();
            Runnable lRun = () -> {
                try {
                    r.run();
                } catch (Throwable e) {
                    sCrash = e;
                } finally {
                    sRunning.decrementAndGet();
                }
            };
            if (sHold)
                sHeld.add(lRun);
            else
                sExecutor.execute(lRun);
        });
    }

    /** Lets the AsyncTasks counted, and those their results start, finish, and the screen (and the drawer) finish moving. */
    static void settle(Activity pScreen) {
        waitFor(() -> sRunning.get() == 0);
        if (sCrash != null)
            throw new AssertionError(sCrash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pScreen.getWindow().getDecorView().draw(new Canvas());
        shadowOf(Looper.getMainLooper()).idle();
        if (sRunning.get() > 0)
            settle(pScreen);
    }
}
