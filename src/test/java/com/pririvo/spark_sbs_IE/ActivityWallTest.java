/*
 * Robolectric tests that log in through AppTestSupport, open the activity wall from the drawer,
 * and check what it shows against the stub server's stored records. The first test seeds old
 * activities and checks the first page and the page a swipe up adds. It then switches the sort
 * order and checks that the server keeps the new order for the next visit. The second test adds a
 * meeting with two contacts, checks its row and contacts popup, then updates it through a long
 * press and checks the saved values on the server and on the wall. Expected sequences come from
 * order(), which sorts the server's rows; keys() reads what the wall's adapter holds.
 */
package com.pririvo.spark_sbs_IE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.pririvo.spark_sbs_IE.modelClasses.ActivityWallModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The activity wall: its pages, the sort choice, the contacts of a row and updating an activity by a long press. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ActivityWallTest {

    /**
     * Installs the counting AsyncTask executor before each test, so AppTestSupport.settle can wait
     * until the app's requests have finished.
     */
    @Before
    public void countTasks() {
        AppTestSupport.countTasks();
    }

    @Test
    public void theWallPagesTheActivitiesNewestFirstInTheChosenOrder() throws Exception {
        // Tops the server up to at least 20 activities, each 200+i days old so they sort after
        // recent ones; 20 rows give a second page beyond the 15 checked first. E.g. with 5 stored,
        // i runs 5 to 19 and adds 15 rows aged 205 to 219 days.
        for (int i = rows("activities").size(); i < 20; i++)
            addActivity("8", "12", List.of("711"), LocalDateTime.now().minusDays(200 + i));
        DashBoard lDash = AppTestSupport.login(true);
        AppTestSupport.settle(lDash);
        AppTestSupport.drawerRow(lDash, 2);
        AppTestSupport.settle(lDash);
        ActivityWall_Fragment lWall = (ActivityWall_Fragment) AppTestSupport.shown(lDash);
        String lSort = sort();
        // The checked radio button must match the order stored on the server for this user.
        assertEquals(lSort.equals("Activity"), lWall.mActivityDate_RB.isChecked());
        assertEquals(lSort.equals("Entry"), lWall.mLastModified_RB.isChecked());
        assertEquals(order(lSort).subList(0, 15), keys(lWall));

        // Swiping up at the end of the list brings the next page.
        ListView lList = lWall.mActivityList;
        // Row 14 is the last of the first 15, so the swipe starts at the end of the list.
        lList.setSelection(14);
        AppTestSupport.settle(lDash);
        long lNow = SystemClock.uptimeMillis();
        // A down at y 600 and an up at y 100, 100 ms later, make a 500 px upward gesture.
        lList.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_DOWN, 10, 600, 0));
        lList.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow + 100, MotionEvent.ACTION_UP, 10, 100, 0));
        AppTestSupport.settle(lDash);
        List<String> lOrder = order(lSort);
        // Math.min caps the expectation when fewer than 30 activities exist; e.g. 20 stored rows
        // expect all 20 after the second page.
        assertEquals(lOrder.subList(0, Math.min(30, lOrder.size())), keys(lWall));

        // The other order, chosen with its radio button and Sort, is kept by the server for the next visit.
        String lOther = lSort.equals("Entry") ? "Activity" : "Entry";
        (lOther.equals("Activity") ? lWall.mActivityDate_RB : lWall.mLastModified_RB).performClick();
        // While sHold is set, the sort request is queued, not run, so the wall's reaction in the
        // 100 ms after the tap comes before any reply, as on a network slower than one frame.
        AppTestSupport.sHold = true;
        lWall.mSortTV.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppTestSupport.sHold = false;
        // Hands the held tasks to the single executor in queue order; clearing the static list
        // stops a later settle or test from running them again.
        AppTestSupport.sHeld.forEach(AppTestSupport.sExecutor::execute);
        AppTestSupport.sHeld.clear();
        AppTestSupport.settle(lDash);
        assertEquals(order(lOther).subList(0, 15), keys(lWall));
        // Exactly 15 rows, against the 20 or more loaded before, shows the new order reloads from
        // the first page rather than keeping the earlier pages.
        assertEquals(15, lList.getAdapter().getCount());
        assertEquals(lOther, sort());
        // Reopening the wall from the drawer must bring back the stored order in both the radio
        // button and the first page.
        AppTestSupport.drawerRow(lDash, 2);
        AppTestSupport.settle(lDash);
        lWall = (ActivityWall_Fragment) AppTestSupport.shown(lDash);
        assertEquals(lOther.equals("Activity"), lWall.mActivityDate_RB.isChecked());
        assertEquals(order(lOther).subList(0, 15), keys(lWall));
    }

    @Test
    public void aRowShowsItsContactsAndALongPressUpdatesTheActivity() throws Exception {
        // A meeting five minutes old with two contacts; its CommonKey finds its row whatever else
        // the server holds.
        String lMeeting = addActivity("1", "13", List.of("103", "106"), LocalDateTime.now().minusMinutes(5));
        DashBoard lDash = AppTestSupport.login(true);
        AppTestSupport.settle(lDash);
        AppTestSupport.drawerRow(lDash, 2);
        AppTestSupport.settle(lDash);
        ActivityWall_Fragment lWall = (ActivityWall_Fragment) AppTestSupport.shown(lDash);
        ListView lList = lWall.mActivityList;

        // A row of several contacts reads "N Contacts"; a tap lists them.
        int lRow = keys(lWall).indexOf(lMeeting);
        // getView with a null convertView builds the row afresh from the adapter, without the list
        // being laid out.
        View lView = lList.getAdapter().getView(lRow, null, lList);
        // The row's full text is the failure message, so a mismatch shows what was rendered.
        assertTrue(AppTestSupport.texts(lView), AppTestSupport.texts(lView).startsWith("Meera Pillai had a Meeting with 2 Contacts"));
        lList.performItemClick(lView, lRow, lRow);
        AppTestSupport.settle(lDash);
        Dialog lPopup = ShadowDialog.getLatestDialog();
        // texts() ends every shown text with a newline, so the two names come one per line with a
        // trailing newline.
        assertEquals("Daniel Mathew\nJoel Fernandes\n", AppTestSupport.texts(lPopup.findViewById(R.id.Dynamic_Layout)));
        lPopup.dismiss();

        // A long press offers the update; the screen shows the stored activity and saves the change.
        String lKey = lMeeting;
        // Read before the update, so the form is compared with the values stored at that point.
        JSONObject lStored = find(lKey);
        // Calls the long-click listener directly, then clicks the LogActivity_TV option in the
        // dialog it opens.
        lList.getOnItemLongClickListener().onItemLongClick(lList, lView, lRow, lRow);
        ShadowDialog.getLatestDialog().findViewById(R.id.LogActivity_TV).performClick();
        AppTestSupport.settle(lDash);
        Update_Log_Activity_Fragment lUpdate = (Update_Log_Activity_Fragment) AppTestSupport.shown(lDash);
        assertEquals(lStored.getString("Subject"), lUpdate.mSubjectEt.getText().toString());
        assertEquals(lStored.getString("Remarks"), lUpdate.mRemarksEt.getText().toString());
        assertEquals("Meeting", lUpdate.mActivityTypeTV.getText().toString());
        // In the update form the contacts are joined by a comma and space, where the row shows a
        // count.
        assertEquals("Daniel Mathew, Joel Fernandes", lUpdate.mContactsTV.getText().toString());
        lUpdate.mSubjectEt.setText("Revised subject");
        // The ampersand checks that the remarks reach the server and come back unchanged.
        lUpdate.mRemarksEt.setText("Revised after the call & follow-up");
        lUpdate.mSaveBtn.performClick();
        AppTestSupport.settle(lDash);
        assertEquals("Activity updated successfully", ShadowToast.getTextOfLatestToast());
        // find reads the server's rows again, so these checks see the saved values rather than
        // lStored.
        assertEquals("Revised subject", find(lKey).getString("Subject"));
        assertEquals("Revised after the call & follow-up", find(lKey).getString("Remarks"));

        // Back on the wall, the changed activity shows its new remarks.
        AppTestSupport.settle(lDash);
        // The shown fragment is fetched again, since the earlier reference may no longer be the
        // one on screen.
        lWall = (ActivityWall_Fragment) AppTestSupport.shown(lDash);
        lRow = keys(lWall).indexOf(lKey);
        assertTrue(AppTestSupport.texts(lWall.mActivityList.getAdapter().getView(lRow, null, lWall.mActivityList))
                .contains("Revised after the call & follow-up"));
    }

    /** The user's wall order as the server keeps it. */
    private static String sort() throws Exception {
        // Takes the first wallSorting record for this user; with none stored, "Entry" is returned.
        for (JSONObject r : rows("wallSorting"))
            if (r.getString("UserID").equals("11"))
                return r.getString("Sort");
        return "Entry";
    }

    /** The CommonKeys of every stored activity, newest first by activity date ("Activity") or by last change ("Entry"). */
    private static List<String> order(String pSort) throws Exception {
        // "Activity" sorts by Date; any other value sorts by EntryDate.
        String lKey = pSort.equals("Activity") ? "Date" : "EntryDate";
        // Sorting a copy leaves the server's list in its own order.
        List<JSONObject> lAll = new ArrayList<>(rows("activities"));
        // Rows compare by the date string, then by ActivityID parsed as a number, and reversed()
        // flips both, so newest comes first and, on equal dates, the higher id. E.g. ids 9 and 10
        // on one date give 10 then 9, where comparing the ids as strings would give 9 then 10.
        lAll.sort(Comparator.comparing((JSONObject r) -> r.optString(lKey)).thenComparing(r -> Long.parseLong(r.optString("ActivityID"))).reversed());
        List<String> lKeys = new ArrayList<>();
        for (JSONObject r : lAll)
            lKeys.add(r.getString("CommonKey"));
        return lKeys;
    }

    /**
     * Reads the CommonKey of every item the wall's adapter holds, in display order, for comparing
     * with order().
     */
    private static List<String> keys(ActivityWall_Fragment pWall) {
        List<String> lKeys = new ArrayList<>();
        for (int i = 0; i < pWall.mActivityList.getAdapter().getCount(); i++)
            lKeys.add(((ActivityWallModel) pWall.mActivityList.getAdapter().getItem(i)).getCommonKey());
        return lKeys;
    }

    /**
     * Returns the first stored activity with this CommonKey, or null when none matches.
     */
    private static JSONObject find(String pKey) throws Exception {
        for (JSONObject r : rows("activities"))
            if (r.getString("CommonKey").equals(pKey))
                return r;
        return null;
    }

    /** The server's live records of a table. */
    private static List<JSONObject> rows(String pTable) throws Exception {
        // AppTestSupport.server() starts the stub server on first use.
        return AppTestSupport.server().rows(pTable);
    }

    /** Stores an activity on the server as a logged one is stored (StubServer.addActivity). */
    private static String addActivity(String pType, String pUser, List<String> pContacts, LocalDateTime pDate) throws Exception {
        // Returns just the stored record's CommonKey, which the tests match rows by; every seeded
        // activity gets the same two text values.
        return AppTestSupport.server().addActivity(pType, pUser, pContacts, pDate, "Desk hours", "Asked for the dealing desk's hours")
                .getString("CommonKey");
    }
}
