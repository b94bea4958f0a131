/*
 * Tests the dashboards by logging in under Robolectric against the stub server and comparing what
 * each screen shows with values worked out again from the server's raw tables (rows) or fetched
 * again through the app's own V2 GET (data). The helpers mine and inSpan recount a user's
 * activities per Day, Week or Month tab, and rowTexts reads a list by building every adapter row
 * and collecting its texts. Every test starts with a login, and settle is called before a screen
 * is read so its loading has finished. A drill-down test taps a count on Dashboard_IFL, then
 * checks the header text and the rows of the fragment that opens.
 */
package com.pririvo.spark_sbs_IE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** The interaction and contact-management dashboards and their drill-downs, against the stub server's data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DashboardTest {

    /**
     * The layout of an activity's Date field, used to parse it before formatting it the way
     * drill-down rows show it.
     */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Before
    public void countTasks() {
        // Runs before each test, ahead of any login, so AppTestSupport's task counting is in
        // place.
        AppTestSupport.countTasks();
    }

    @Test
    public void theDashboardShowsTheUsersCountsChartsAndGauges() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        AppTestSupport.settle(lDash);
        // The counts are fetched before the two activities below are added, so the expected
        // inbound figure is this server count plus one.
        JSONObject lCounts = data(lDash, "GetDashboardCountsV2/11").getJSONObject(0);
        // A call the user logs today counts in Day, Week and Month; one by another user does not.
        addActivity("2", "11", "711", LocalDateTime.now().minusMinutes(1));
        addActivity("2", "13", "711", LocalDateTime.now().minusMinutes(1));
        // Drawer row 1 opens Dashboard_IFL again, so the board is rebuilt with the two new
        // activities.
        AppTestSupport.drawerRow(lDash, 1);
        AppTestSupport.settle(lDash);
        Dashboard_IFL lBoard = (Dashboard_IFL) AppTestSupport.shown(lDash);
        TextView[] lTabs = {lBoard.dayTv, lBoard.weekTv, lBoard.monthTv};
        // Tab index 0, 1 and 2 lines up both with the positions in InboundCallCount and with the
        // span argument of mine.
        for (int i = 0; i < 3; i++) {
            lTabs[i].performClick();
            assertEquals(String.valueOf(lCounts.getJSONArray("InboundCallCount").getInt(i) + 1), lBoard.inboundCountTv.getText().toString());
            // Outbound (type 3), meetings (type 1) and bespoke (type 4) are checked against a
            // recount of the raw activities, not against the counts endpoint.
            assertEquals(String.valueOf(mine("3", i)), lBoard.outboundCountTv.getText().toString());
            assertEquals(String.valueOf(mine("1", i)), lBoard.meetingsCountTv.getText().toString());
            assertEquals(String.valueOf(mine("4", i)), lBoard.bespokeCountTv.getText().toString());
        }
        // A to-do counts when it is assigned to user 11 and its date part (the first 10
        // characters) is today or earlier, so overdue to-dos are counted as well.
        int lDueToday = 0;
        for (JSONObject t : rows("todos"))
            if (t.getString("AssignedTo").equals("11") && !LocalDate.parse(t.getString("Due").substring(0, 10)).isAfter(LocalDate.now()))
                lDueToday++;
        int lEnteredToday = 0;
        // Activities entered today are counted for every user, not only for user 11.
        for (JSONObject a : rows("activities"))
            lEnteredToday += a.getString("EntryDate").startsWith(LocalDate.now().toString()) ? 1 : 0;
        assertEquals(String.valueOf(lEnteredToday), lBoard.todayActivitiesCountTv.getText().toString());
        // The login has already stored the minimum call duration, and it must equal the first Data
        // element of the config endpoint.
        assertEquals(data(lDash, "GetMinimumCallTimeConfig/11").getString(0), Constants.sMinimumCall_Duration);
        assertEquals("Activities To Do today", lBoard.activityToDoTv.getText().toString());
        assertEquals(String.valueOf(lDueToday), lBoard.activityToDoCountTv.getText().toString());

        // No-touch ageing: the mandated contacts first, the user's own contacts under Sector.
        JSONArray lAgeing = data(lDash, "GetNoTouchAgeingV2/11");
        // By default the board shows element 1 of the ageing data (the mandated contacts); after
        // Sector is tapped it shows element 0.
        assertEquals(chart(lAgeing.getJSONObject(1)), noTouch(lBoard));
        lBoard.mSectorTV.performClick();
        assertEquals(chart(lAgeing.getJSONObject(0)), noTouch(lBoard));
        // Contacts owned by user 11, compared below with the sum of the four Sector buckets, so
        // each owned contact must fall into exactly one bucket.
        int lOwned = 0;
        for (JSONObject c : rows("contacts"))
            lOwned += c.getString("Owner").equals("11") ? 1 : 0;
        int lSum = 0;
        for (String n : noTouch(lBoard).split(" "))
            lSum += Integer.parseInt(n);
        assertEquals(lOwned, lSum);

        // Revenue gauge and inactive clients, per tab.
        JSONArray lStats = data(lDash, "GetRevenueClientStatsV2/11");
        // Quarter tab: among the QTD rows, a row with one lstInactive entry carries the revenue
        // percentage, and a row with four entries carries the inactive buckets.
        lBoard.mQuaterTab.performClick();
        for (int i = 0; i < lStats.length(); i++) {
            JSONObject r = lStats.getJSONObject(i);
            if (r.getString("TimeSpan").equals("QTD") && r.getJSONArray("lstInactive").length() == 1)
                assertEquals(Float.parseFloat(r.getString("Percentage")), lBoard.mhalfRevenueChart, 0.01f);
            if (r.getString("TimeSpan").equals("QTD") && r.getJSONArray("lstInactive").length() == 4)
                assertEquals(r.getJSONArray("lstInactive").getJSONObject(0).getString("Value") + " "
                        + r.getJSONArray("lstInactive").getJSONObject(3).getString("Value"),
                        lBoard.mOneTothreePoints.getText() + " " + lBoard.mGreaterninePoints.getText());
        }
    }

    @Test
    public void aCountOfNothingOpensNothing() throws Exception {
        // Ravi logs few activities of these types.
        LoginMain lLogin = AppTestSupport.loginScreen(true);
        // This test goes through the login form itself, with Ravi's credentials, instead of the
        // logged-in shortcut.
        AppTestSupport.typeLogin(lLogin, "SBS\\ravi", "Ravi@123");
        DashBoard lRavi = (DashBoard) AppTestSupport.waitForActivity(lLogin, DashBoard.class);
        AppTestSupport.settle(lRavi);
        Dashboard_IFL lBoard = (Dashboard_IFL) AppTestSupport.shown(lRavi);
        // Each performClick on a tab returns true once its listener has run, so the tab is clicked
        // inside the condition before that tab's count is read; when lZero is set the
        // short-circuit stops any further clicks, leaving the matching tab selected.
        TextView lZero = null;
        for (TextView lTab : new TextView[]{lBoard.dayTv, lBoard.weekTv, lBoard.monthTv})
            for (TextView lCount : new TextView[]{lBoard.inboundCountTv, lBoard.outboundCountTv, lBoard.meetingsCountTv, lBoard.bespokeCountTv})
                if (lZero == null && lTab.performClick() && lCount.getText().toString().equals("0"))
                    lZero = lCount;
        // Tapping a count of zero shows a toast and keeps the dashboard on screen instead of
        // opening an empty drill-down.
        lZero.performClick();
        assertEquals("No data to display!", ShadowToast.getTextOfLatestToast());
        assertTrue(AppTestSupport.shown(lRavi) instanceof Dashboard_IFL);
    }

    @Test
    public void aCountOpensTheActivitiesItCounts() throws Exception {
        Dashboard_IFL lBoard = board();
        // Month tab, so the drill-down must list the same outbound activities that span 2 of
        // inSpan counts.
        lBoard.monthTv.performClick();
        String lCount = lBoard.outboundCountTv.getText().toString();
        lBoard.outboundCountTv.performClick();
        AppTestSupport.settle(lBoard.getActivity());
        ActivityStatus_Fragment lDrill = (ActivityStatus_Fragment) AppTestSupport.shown((DashBoard) lBoard.getActivity());
        assertEquals("Outbound Calls", DashBoard.sHeaderTextView.getText().toString());
        // The row count must equal the count that was tapped.
        List<String> lRows = rowTexts(lDrill.mCountLV);
        assertEquals(Integer.parseInt(lCount), lRows.size());
        List<String> lExpected = new ArrayList<>();
        for (JSONObject a : rows("activities"))
            if (a.getString("TypeID").equals("3") && a.getString("UserID").equals("11") && inSpan(a, 2))
                lExpected.add(LocalDateTime.parse(a.getString("Date"), STAMP).format(DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm a"))
                        + (a.getString("Remarks").isEmpty() ? "" : "\n" + a.getString("Remarks")));
        assertEquals(lExpected.size(), lRows.size());
        for (String lRow : lRows) {
            assertTrue(lRow, lRow.startsWith("Asha Varkey had a Outbound Call with "));
            // Everything after a row's first newline, trimmed, must be one of the expected date
            // and remarks texts; the part before it is the fixed phrase checked above.
            assertTrue(lRow, lExpected.contains(lRow.substring(lRow.indexOf('\n') + 1).trim()));
        }
    }

    @Test
    public void theRevenueGaugeOpensTargetAgainstActualPerClient() throws Exception {
        Dashboard_IFL lBoard = board();
        lBoard.mYearTab.performClick();
        // The gauge value is read on the Year tab before drilling down, so it can be compared with
        // the sum over the rows.
        float lGauge = lBoard.mhalfRevenueChart;
        lBoard.targetLinearLayout.performClick();
        AppTestSupport.settle(lBoard.getActivity());
        ActivityTargetActual_Fragment lDrill = (ActivityTargetActual_Fragment) AppTestSupport.shown((DashBoard) lBoard.getActivity());
        assertEquals("Target vs Actual", DashBoard.sHeaderTextView.getText().toString());
        double lActual = 0, lTarget = 0;
        List<String> lClients = new ArrayList<>();
        // The drill-down models are summed for Actual and Target, and their client names are kept
        // in the order they are listed.
        for (int i = 0; i < lDrill.mActivityTargetActual_ModelList.size(); i++) {
            lActual += Double.parseDouble(lDrill.mActivityTargetActual_ModelList.get(i).getActual());
            lTarget += Double.parseDouble(lDrill.mActivityTargetActual_ModelList.get(i).getTarget());
            lClients.add(lDrill.mActivityTargetActual_ModelList.get(i).getClientName());
        }
        // Every client of the user with a target, and the gauge is their sum.
        List<String> lExpected = new ArrayList<>();
        // Client order first, then target order, so a client of user 11 with two targets is
        // expected twice.
        for (JSONObject c : rows("clients"))
            for (JSONObject t : rows("targets"))
                if (c.getString("Owner").equals("11") && t.getString("ClientID").equals(c.getString("ClientID")))
                    lExpected.add(c.getString("ClientName"));
        assertEquals(lExpected, lClients);
        // The gauge is the percentage of actual to target across all rows: an actual of 45 against
        // a target of 60 gives 75.
        assertEquals(lActual * 100 / lTarget, lGauge, 0.01);
        double lKestrel = 0;
        for (JSONObject r : rows("revenue"))
            if (r.getString("ClientID").equals("201") && LocalDate.now().minusDays(r.getInt("DaysAgo")).getYear() == LocalDate.now().getYear())
                lKestrel += r.getDouble("Amount");
        String lRow = rowTexts(lDrill.mCountLV).get(0);
        assertTrue(lRow, lRow.startsWith("Kestrel Asset Management\n"));
        // Formatted with Locale.ROOT so the sum uses a dot as its decimal point, whatever the
        // default locale is.
        assertTrue(lRow, lRow.contains(String.format(java.util.Locale.ROOT, "%.2f", lKestrel)));
    }

    @Test
    public void anInactiveClientCountOpensThoseClients() throws Exception {
        Dashboard_IFL lBoard = board();
        // The count is read from the points view, but the tap goes to the label of the 3 to 6
        // month bucket.
        String lCount = lBoard.mThreeToSixPoints.getText().toString();
        lBoard.mThreeToSixtxt.performClick();
        AppTestSupport.settle(lBoard.getActivity());
        InactiveClient_DrillDown_Fragment lDrill = (InactiveClient_DrillDown_Fragment) AppTestSupport.shown((DashBoard) lBoard.getActivity());
        assertEquals("3-6months", DashBoard.sHeaderTextView.getText().toString());
        assertEquals("You have " + lCount + " Inactive Client(s)", lDrill.mselectContactOnSalesDrillDown.getText().toString());
        // The single inactive client expected in this bucket was last contacted 150 days ago in
        // the stub data.
        LocalDate lLast = LocalDate.now().minusDays(150);
        assertEquals(List.of("Family Office\nMonsoon Family Office\nLast Date: " + lLast.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + "\n"),
                rowTexts(lDrill.mSalesDrillDown));
    }

    @Test
    public void aNoTouchCountOpensItsContactsAndARowTheContact() throws Exception {
        Dashboard_IFL lBoard = board();
        // Sector is selected first, so the >60 count and the list it opens cover the user's own
        // contacts.
        lBoard.mSectorTV.performClick();
        String lCount = lBoard.greaterThanSixtyCountTv.getText().toString();
        lBoard.greaterThanSixtyTv.performClick();
        AppTestSupport.settle(lBoard.getActivity());
        DashBoard lDash = (DashBoard) lBoard.getActivity();
        Sales_DrillDown_Fragment lDrill = (Sales_DrillDown_Fragment) AppTestSupport.shown(lDash);
        assertEquals(">60 Days", DashBoard.sHeaderTextView.getText().toString());
        assertEquals("You have " + lCount + " Contact(s)", lDrill.mselectContactOnSalesDrillDown.getText().toString());
        List<String> lRows = rowTexts(lDrill.mSalesDrillDown);
        assertEquals(Integer.parseInt(lCount), lRows.size());
        // A contact with no interaction at all shows Never as its last contact.
        assertTrue(lRows.toString(), lRows.contains("Kabir Sethi\nTeakwood Endowment Fund\nLast Contact: Never\n"));
        assertTrue(lRows.toString(), lRows.contains("Sunita Rao\nMonsoon Family Office\nLast Contact: "
                + LocalDate.now().minusDays(150).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + "\n"));
        int lRow = lRows.indexOf("Kabir Sethi\nTeakwood Endowment Fund\nLast Contact: Never\n");
        // The row view is built fresh by getView rather than taken from the screen, and tapping
        // its topMainLayout still runs the adapter's listener; idling the main looper then lets
        // the fragment change complete.
        lDrill.mSalesDrillDown.getAdapter().getView(lRow, null, lDrill.mSalesDrillDown).findViewById(R.id.topMainLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The contact details screen is given the tapped row's contact ID in its arguments.
        assertEquals("713", AppTestSupport.shown(lDash).getArguments().getString(Constants.sContactsID));
        assertTrue(AppTestSupport.shown(lDash) instanceof ContactDetails_Fragment);
    }

    @Test
    public void theToDoCountOpensTheToDosAndARowTheContact() throws Exception {
        Dashboard_IFL lBoard = board();
        String lCount = lBoard.activityToDoCountTv.getText().toString();
        lBoard.activityToDoCountTv.performClick();
        AppTestSupport.settle(lBoard.getActivity());
        DashBoard lDash = (DashBoard) lBoard.getActivity();
        ActivitiesToDo_Fragment lDrill = (ActivitiesToDo_Fragment) AppTestSupport.shown(lDash);
        assertEquals("Activities To Do today", DashBoard.sHeaderTextView.getText().toString());
        assertEquals("You have " + lCount + " Activities to do", lDrill.mselectContactOnContactList.getText().toString());
        List<String> lRows = rowTexts(lDrill.mContactListView);
        int lPending = 0;
        for (String r : lRows)
            lPending += Integer.parseInt(r.replaceAll("(?s).*\\((\\d+)\\).*", "$1"));
        assertEquals(Integer.parseInt(lCount), lPending);
        int lRow = 0;
        // Finds the row for Nikhil Sarode; if no row matches, lRow ends equal to the size and the
        // get below throws.
        while (lRow < lRows.size() && !lRows.get(lRow).startsWith("Nikhil Sarode\nKestrel Asset Management\n"))
            lRow++;
        // Nikhil's row must end with a Meeting line followed by its count in parentheses.
        assertTrue(lRows.toString(), lRows.get(lRow).matches("(?s).*\\nMeeting\\(\\d+\\)\\n"));
        lDrill.mContactListView.getAdapter().getView(lRow, null, lDrill.mContactListView).findViewById(R.id.topMainLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppTestSupport.shown(lDash) instanceof ContactDetails_Fragment);
        assertEquals("101", AppTestSupport.shown(lDash).getArguments().getString(Constants.sContactsID));
    }

    @Test
    public void theContactManagementDashboardCountsTheContactsAndActionLists() throws Exception {
        // Logging in with false opens the contact-management dashboard instead of the interaction
        // dashboard.
        DashBoard lDash = AppTestSupport.login(false);
        AppTestSupport.settle(lDash);
        Contact_mgmt_dashboard lBoard = (Contact_mgmt_dashboard) AppTestSupport.shown(lDash);
        int lOwned = 0;
        for (JSONObject c : rows("contacts"))
            lOwned += c.getString("Owner").equals("11") ? 1 : 0;
        // The total counts every contact on the server; the second figure counts only those owned
        // by user 11.
        assertEquals("Total Count: " + rows("contacts").size() + "\n Owned by me: " + lOwned, lBoard.totalContacts.getText().toString());
        // The top progress bar's value is the owned count itself, not a percentage.
        assertEquals(lOwned, lBoard.progressBarTop.getProgress());
        int lLists = 0, lOwnLists = 0;
        // Action lists assigned to user 11; the own count keeps only those that user 11 also
        // created.
        for (JSONObject l : rows("actionLists"))
            if (l.getString("AssignedTo").equals("11")) {
                lLists++;
                lOwnLists += l.getString("CreatedBy").equals("11") ? 1 : 0;
            }
        assertEquals("Total Count: " + lLists + "\n Owned by me: " + lOwnLists, lBoard.totalActionable.getText().toString());
    }

    /** The interaction dashboard after login, its tasks done. */
    private Dashboard_IFL board() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        AppTestSupport.settle(lDash);
        return (Dashboard_IFL) AppTestSupport.shown(lDash);
    }

    /** The user 11's activities of a type in Day (0), Week (1) or Month (2), from the server's records. */
    private static int mine(String pType, int pSpan) throws Exception {
        int lCount = 0;
        for (JSONObject a : rows("activities"))
            if (a.getString("TypeID").equals(pType) && a.getString("UserID").equals("11") && inSpan(a, pSpan))
                lCount++;
        return lCount;
    }

    private static boolean inSpan(JSONObject pActivity, int pSpan) throws Exception {
        // Only the first 10 characters (the date) of Date are used; the time of day is ignored.
        LocalDate lToday = LocalDate.now(), lDay = LocalDate.parse(pActivity.getString("Date").substring(0, 10));
        // Day covers today only, Week runs from this week's Monday, and Month from the 1st; on a
        // Wednesday, Week covers Monday to Wednesday.
        LocalDate lFrom = pSpan == 0 ? lToday : pSpan == 1 ? lToday.with(DayOfWeek.MONDAY) : lToday.withDayOfMonth(1);
        // Both ends are inclusive, and a date after today falls outside every span.
        return !lDay.isBefore(lFrom) && !lDay.isAfter(lToday);
    }

    private static String chart(JSONObject pChart) throws Exception {
        JSONArray lCount = pChart.getJSONArray("NotouchCount");
        List<String> lValues = new ArrayList<>();
        for (int i = 0; i < lCount.length(); i++)
            lValues.add(lCount.getJSONObject(i).getString("value"));
        // The NotouchCount values are joined with single spaces in array order, for example "3 5 0
        // 2", the same form that noTouch builds.
        return String.join(" ", lValues);
    }

    private static String noTouch(Dashboard_IFL pBoard) {
        // The four buckets, in order: 7 days, 7 to 30, 31 to 60 and over 60 days, separated by
        // single spaces.
        return pBoard.sevenDaysCountTv.getText() + " " + pBoard.sevenToThirtyCountTv.getText() + " "
                + pBoard.ThirtyOneToSixtyCountTv.getText() + " " + pBoard.greaterThanSixtyCountTv.getText();
    }

    /** The visible texts of each row a list shows. */
    private static List<String> rowTexts(ListView pList) {
        List<String> lRows = new ArrayList<>();
        ListAdapter lAdapter = pList.getAdapter();
        // A list with no adapter gives an empty result instead of failing.
        for (int i = 0; lAdapter != null && i < lAdapter.getCount(); i++)
            lRows.add(AppTestSupport.texts(lAdapter.getView(i, null, pList)));
        return lRows;
    }

    /** The Data of the server's answer to a V2 GET, asked with the logged-in user's token as the app asks it. */
    private static JSONArray data(Activity pScreen, String pPath) throws Exception {
        SmartBrokerApplication lApp = (SmartBrokerApplication) pScreen.getApplication();
        // Asks the stub server's V2 path with the app's stored token and user ID, then returns the
        // Data array of the JSON answer; a missing Data key throws JSONException.
        return new JSONObject(Utility.getHttpURLV2(new URL(AppTestSupport.server().url() + "v2/" + pPath), lApp.getToken(),
                lApp.getUserID_BigVersion(), pScreen)).getJSONArray("Data");
    }

    /** The server's live records of a table. */
    private static List<JSONObject> rows(String pTable) throws Exception {
        // The rows are read live, so they include any activity that a test added earlier.
        return AppTestSupport.server().rows(pTable);
    }

    /** Stores an activity on the server as a logged one is stored (StubServer.addActivity). */
    private static void addActivity(String pType, String pUser, String pContact, LocalDateTime pDate) throws Exception {
        // Stores the activity against one contact, with a fixed title and remarks.
        AppTestSupport.server().addActivity(pType, pUser, List.of(pContact), pDate, "Test call", "Logged by DashboardTest");
    }
}
