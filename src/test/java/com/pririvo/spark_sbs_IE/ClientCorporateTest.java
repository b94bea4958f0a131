/*
 * Drives the dashboard under Robolectric from toolbar search into the result, client and corporate
 * screens, and checks each screen's text against expectations rebuilt from the same server rows
 * through AppTestSupport. The helpers search, openClient, inner and services walk the UI and hand
 * back the fragment shown, each passing AppTestSupport.waitFor the condition that marks its screen
 * as ready. The helpers found, revenue, service and activitiesOf rebuild the text the screens
 * should show. The @After hook resets the static DashBoard.mType, which outlives each test in the
 * same process.
 */
package com.pririvo.spark_sbs_IE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Search from the toolbar, and the client and corporate screens it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ClientCorporateTest {

    /** "View more" leaves the app opening contacts and clients on their services for the session: later tests start as the app does. */
    @After
    public void firstTab() {
        // DashBoard.mType is static, so without this reset the next test would start with whatever
        // value "View more" left behind.
        DashBoard.mType = "Profile";
    }

    @Test
    public void search() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        // Empty text gives no results screen; the app answers with an alert instead, which the
        // next line reads.
        search(lDash, "");
        assertEquals("Please Enter Text To Search..", AppTestSupport.alert());
        Search_result_fragment lResults = search(lDash, "ra");
        // All three kinds are asked for, so lAll holds clients, then contacts, then corporates
        // whose names contain "ra" in any case.
        List<String> lAll = found("ra", true, true, true);
        assertEquals("Found " + lAll.size() + " results", lResults.mFoundResultsTV.getText().toString());
        // rows lays out the RecyclerView and joins the texts of the rows it shows, so both the
        // order and the content must match found.
        assertEquals(String.join("", lAll), rows(lResults.mRecyclerView));

        // the filter keeps the kinds ticked: contacts only
        lResults.mFilterBtn.performClick();
        Search_Filter_Fragment lFilter = AppTestSupport.shown(lDash, Search_Filter_Fragment.class);
        assertEquals("Found " + lAll.size() + " results", lFilter.mfoundTextView.getText().toString());
        assertEquals("Contact\nCorporate\nClient\n", AppTestSupport.texts(lFilter.mListView));
        // Row 0 is the Contact entry, as the list text asserted just above shows; after the tap
        // and Apply the expected rows are contacts only.
        AppTestSupport.row(lFilter.mListView, 0).findViewById(R.id.searchFilterRowLayout).performClick();
        lFilter.mApplyBtn.performClick();
        Search_result_fragment lContacts = AppTestSupport.shown(lDash, Search_result_fragment.class);
        List<String> lFound = found("ra", true, false, false);
        // The header changes only after the new results arrive, so the test waits for the exact
        // count text before comparing rows.
        AppTestSupport.waitFor(() -> lContacts.mFoundResultsTV.getText().toString().equals("Found " + lFound.size() + " results"));
        assertEquals(String.join("", lFound), rows(lContacts.mRecyclerView));

        // a contact row opens the contact
        tap(lContacts.mRecyclerView, 0);
        ContactDetails_Fragment lContact = AppTestSupport.shown(lDash, ContactDetails_Fragment.class);
        // A contact row starts with the contact name followed by a newline, so the name is
        // everything before the first '\n'.
        String lName = lFound.get(0).substring(0, lFound.get(0).indexOf('\n'));
        AppTestSupport.waitFor(() -> lContact.mMainLayout.getVisibility() == View.VISIBLE
                && lContact.mContactNameTV.getText().toString().startsWith(lName));
    }

    /** A client from search: its details, its contacts (a contact opens), and its revenue by period. */
    @Test
    public void client() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        Client_Detail_Fragment lClient = openClient(lDash, "Kestrel");
        // The JSON row of client 201, the client this search opens, supplies the expected info
        // lines.
        JSONObject c = AppTestSupport.find("clients", "ClientID", "201");
        lClient.btnInfo.performClick();
        ClientInfo lInfo = inner(lDash, ClientInfo.class);
        assertEquals(c.getString("ClientName") + "\nType : " + c.getString("ClientType") + "\nTier Name : " + c.getString("Tier")
                        + "\nPrimaryAccountManager : Asha Varkey\nGeography : " + c.getString("Geography") + "\nStatus : " + c.getString("Status") + "\n",
                AppTestSupport.texts(lInfo.mProfileLayout));

        lClient.mRevenueBtn.performClick();
        ClientRevenueFragment lRevenue = inner(lDash, ClientRevenueFragment.class);
        // The adapter is set only once revenue has arrived; comparing earlier would read an empty
        // list.
        AppTestSupport.waitFor(() -> lRevenue.mRevenue_lv.getAdapter() != null);
        assertEquals(revenue("201", "WTD"), AppTestSupport.listTexts(lRevenue.mRevenue_lv));
        // Position 3 of the period menu must give the rows of revenue("201", "YTD"); the wait also
        // requires the loading dialog gone, so the match is not taken in the middle of a fetch.
        lRevenue.mServicesMenu.setSelection(3);
        AppTestSupport.waitFor(() -> {
            try {
                return AppTestSupport.listTexts(lRevenue.mRevenue_lv).equals(revenue("201", "YTD")) && !loading();
            } catch (Exception e) {
                // A JSON failure while building the expectation is rethrown unchecked because the
                // lambda cannot throw checked exceptions.
                throw new AssertionError(e);
            }
        });

        lClient.btnContact.performClick();
        ClientContacts lContacts = inner(lDash, ClientContacts.class);
        StringBuilder lExpected = new StringBuilder();
        // Expected contacts are the rows whose ClientID is 201, in file order, each shown as name
        // with company, then mobile, then email.
        for (JSONObject k : AppTestSupport.rows("contacts"))
            if (k.optString("ClientID").equals("201"))
                lExpected.append(k.getString("ContactName")).append(" - (").append(k.getString("Company")).append(")\n")
                        .append(k.getString("MobileNo")).append('\n').append(k.getString("EmailID")).append('\n');
        assertEquals(lExpected.toString(), AppTestSupport.texts(lContacts.mContactsCollapseLayout));
        // The second child of the collapse layout is tapped; the contact screen that opens must
        // show the matching name.
        lContacts.mContactsCollapseLayout.getChildAt(1).performClick();
        ContactDetails_Fragment lContact = AppTestSupport.shown(lDash, ContactDetails_Fragment.class);
        AppTestSupport.waitFor(() -> lContact.mMainLayout.getVisibility() == View.VISIBLE
                && lContact.mContactNameTV.getText().toString().startsWith("Farah Qureshi"));
    }

    /** A client's services: counts per type and period over its contacts' activities, the newest, more, and a drill-down. */
    @Test
    public void clientServices() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        Client_Detail_Fragment lClient = openClient(lDash, "Kestrel");
        lClient.btnServices.performClick();
        Client_Services lServices = services(lDash, null);
        // Activities involving contact 101 or 102 make up the client's services; activitiesOf
        // returns them newest first.
        List<JSONObject> lActs = activitiesOf("101", "102");
        assertEquals(AppTestSupport.summary(lActs, LocalDateTime.now().minusDays(7)), AppTestSupport.texts(lServices.mServicesProvidedLayout));
        StringBuilder lNewest = new StringBuilder();
        // The Services tab lists the three newest, without the space the list rows put before the
        // newline.
        for (int i = 0; i < 3; i++)
            lNewest.append(service(lActs.get(i), false));
        assertEquals(lNewest.toString(), AppTestSupport.texts(lServices.mRecentServicesLayout));

        lServices.mViewMoreTV.performClick();
        ClientRecentServices lMore = AppTestSupport.shown(lDash, ClientRecentServices.class);
        // every service, a page of five at a time as the user scrolls to the list's end; no page is asked for after a short one
        ListView lList = lMore.mRecentServicesListView;
        // Each pass scrolls to the last item, which is what asks for the next page; the wait ends
        // once every activity is listed and no dialog remains.
        AppTestSupport.waitFor(() -> {
            if (lList.getAdapter() != null)
                lList.setSelection(lList.getCount() - 1);
            return lList.getAdapter() != null && lList.getCount() == lActs.size() && !loading();
        });
        StringBuilder lAll = new StringBuilder();
        for (JSONObject a : lActs)
            lAll.append(service(a, true));
        assertEquals(lAll.toString(), AppTestSupport.listTexts(lList));
        // Laying out the full list once more brings its end into view again; loading() staying
        // false shows that this started no further fetch.
        layout(lList);
        assertFalse(loading());

        // back on the client, which now opens on its Services; a row of the quarter opens the drill-down of its type
        DashBoard.sBackImageBtn.performClick();
        // Passing the old instance makes services wait for the new Client_Services created on
        // return, not the one shown before.
        Client_Services lAgain = services(lDash, lServices);
        lAgain.mServicesMenu.setSelection(2);
        // Idling the main looper delivers the spinner's selection so the summary is rebuilt for
        // the three-month window.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppTestSupport.summary(lActs, LocalDateTime.now().minusMonths(3)), AppTestSupport.texts(lAgain.mServicesProvidedLayout));
        lAgain.mServicesProvidedLayout.getChildAt(0).performClick();
        Client_Service_Provided_DrillDown_Fragment lDrill = AppTestSupport.shown(lDash, Client_Service_Provided_DrillDown_Fragment.class);
        AppTestSupport.waitFor(() -> lDrill.mRecentServicesListView.getAdapter() != null);
        StringBuilder lMeetings = new StringBuilder();
        for (JSONObject a : lActs)
            if (a.getString("TypeID").equals("1") && AppTestSupport.time(a).isAfter(LocalDateTime.now().minusMonths(3)))
                lMeetings.append(service(a, true));
        assertEquals(lMeetings.toString(), AppTestSupport.listTexts(lDrill.mRecentServicesListView));
    }

    /** A corporate from search: its details and its contacts; a contact opens. */
    @Test
    public void corporate() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        Search_result_fragment lResults = search(lDash, "Veltra Cement");
        // Waiting for an adapter ensures rows exist before rows() lays them out.
        AppTestSupport.waitFor(() -> lResults.mRecyclerView.getAdapter() != null);
        // The expectation covers every kind whose name contains the search text; tapping row 0
        // must then open the corporate screen.
        assertEquals(String.join("", found("Veltra Cement", true, true, true)), rows(lResults.mRecyclerView));
        tap(lResults.mRecyclerView, 0);
        Corporate_Details_Fragment lCorporate = AppTestSupport.shown(lDash, Corporate_Details_Fragment.class);
        // Corporate 302 is the one the first row opens; its JSON row supplies the expected profile
        // lines.
        JSONObject c = AppTestSupport.find("corporates", "CorporateID", "302");
        // The corporate screen opens on its info tab without a click, so the test only waits for
        // CorporateInfo in the inner container.
        CorporateInfo lInfo = inner(lDash, CorporateInfo.class);
        AppTestSupport.waitFor(() -> lInfo.mProfileLayout.getChildCount() > 0);
        assertEquals(c.getString("CorporateName") + "\nSector : " + c.getString("Sector") + "\nCity : " + c.getString("City")
                        + "\nWebSite : " + c.getString("Website") + "\nPrimary Account Manager : Meera Pillai\nStatus : " + c.getString("Status") + "\n",
                AppTestSupport.texts(lInfo.mProfileLayout));

        lCorporate.btnContact.performClick();
        Contacts_Fragment lContacts = inner(lDash, Contacts_Fragment.class);
        StringBuilder lExpected = new StringBuilder();
        for (JSONObject k : AppTestSupport.rows("contacts"))
            if (k.optString("CorporateID").equals("302"))
                lExpected.append(k.getString("ContactName")).append(" - (").append(k.getString("Company")).append(")\n")
                        .append(k.getString("MobileNo")).append('\n').append(k.getString("EmailID")).append('\n');
        // Children are added once contacts load; comparing before that would see an empty layout.
        AppTestSupport.waitFor(() -> lContacts.mContactsCollapseLayout.getChildCount() > 0);
        assertEquals(lExpected.toString(), AppTestSupport.texts(lContacts.mContactsCollapseLayout));
        lContacts.mContactsCollapseLayout.getChildAt(0).performClick();
        ContactDetails_Fragment lContact = AppTestSupport.shown(lDash, ContactDetails_Fragment.class);
        AppTestSupport.waitFor(() -> lContact.mMainLayout.getVisibility() == View.VISIBLE
                && lContact.mContactNameTV.getText().toString().startsWith("Joel Fernandes"));
    }

    // ---- helpers

    /** Taps the search icon, types pText and presses the keyboard's search key; returns the results screen when there is text. */
    private static Search_result_fragment search(DashBoard pDash, String pText) {
        DashBoard.lSearchBtn.performClick();
        DashBoard.mSearchText.setText(pText);
        // Calling onEditorAction with IME_ACTION_SEARCH runs the field's editor action handling,
        // as the keyboard's search key would.
        DashBoard.mSearchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With empty text no results screen appears, so callers get null and read the alert
        // instead.
        if (pText.isEmpty())
            return null;
        Search_result_fragment lResults = AppTestSupport.shown(pDash, Search_result_fragment.class);
        // The header begins with "Found" only once the search has answered, so the caller gets a
        // filled screen.
        AppTestSupport.waitFor(() -> lResults.mFoundResultsTV.getText().toString().startsWith("Found"));
        return lResults;
    }

    /**
     * Searches pText, taps the first result and returns the client screen once its inner container
     * holds ClientInfo or Client_Services; both are accepted because after "View more" the client
     * opens on Services.
     */
    private static Client_Detail_Fragment openClient(DashBoard pDash, String pText) {
        Search_result_fragment lResults = search(pDash, pText);
        tap(lResults.mRecyclerView, 0);
        Client_Detail_Fragment lClient = AppTestSupport.shown(pDash, Client_Detail_Fragment.class);
        AppTestSupport.waitFor(() -> {
            Fragment f = pDash.getSupportFragmentManager().findFragmentById(R.id.innerContainer);
            return f instanceof ClientInfo || f instanceof Client_Services;
        });
        return lClient;
    }

    /** The search rows the server's data gives for pText, as the result list shows them: clients, contacts, corporates. */
    private static List<String> found(String pText, boolean pContacts, boolean pClients, boolean pCorporates) throws Exception {
        List<String> lRows = new ArrayList<>();
        // Both the names and pText are lower-cased, so "ra" also matches a name containing "Ra";
        // each kind is scanned on its own, so a name can appear under several kinds.
        String lText = pText.toLowerCase();
        for (JSONObject c : AppTestSupport.rows("clients"))
            if (pClients && c.getString("ClientName").toLowerCase().contains(lText))
                lRows.add(c.getString("ClientName") + "\nClient\n");
        for (JSONObject c : AppTestSupport.rows("contacts"))
            if (pContacts && c.getString("ContactName").toLowerCase().contains(lText))
                lRows.add(c.getString("ContactName") + "\n" + c.getString("Company") + "\nContact\n");
        for (JSONObject c : AppTestSupport.rows("corporates"))
            if (pCorporates && c.getString("CorporateName").toLowerCase().contains(lText))
                lRows.add(c.getString("CorporateName") + "\nCorporate\n");
        return lRows;
    }

    /** The revenue rows of a client for a period: a day (WTD, MTD) or a month (QTD, YTD) to date, gross and net. */
    private static String revenue(String pClient, String pPeriod) throws Exception {
        LocalDate lToday = LocalDate.now();
        // WTD starts on this week's Monday and keys rows by day; any other period starts on 1
        // January and keys rows by the first of each month.
        LocalDate lFrom = pPeriod.equals("WTD") ? lToday.with(DayOfWeek.MONDAY) : lToday.withDayOfYear(1);
        DateTimeFormatter lSpan = DateTimeFormatter.ofPattern(pPeriod.equals("WTD") ? "dd MMM yyyy" : "MMM yyyy");
        Map<LocalDate, long[]> lRows = new TreeMap<>();
        // A zero row is made for each key in the span, so days or months with no revenue still
        // show 0 and 0; putIfAbsent keeps one entry per month when many days map to it, so YTD on
        // 15 March gives January, February and March.
        for (LocalDate d = lFrom; !d.isAfter(lToday); d = d.plusDays(1))
            lRows.putIfAbsent(pPeriod.equals("WTD") ? d : d.withDayOfMonth(1), new long[2]);
        for (JSONObject r : AppTestSupport.rows("clientRevenue")) {
            // Each revenue row is dated DaysAgo days before today; rows of other clients or dated
            // before the span's start are skipped.
            LocalDate d = lToday.minusDays(r.getInt("DaysAgo"));
            if (r.getString("ClientID").equals(pClient) && !d.isBefore(lFrom)) {
                long[] lSums = lRows.get(pPeriod.equals("WTD") ? d : d.withDayOfMonth(1));
                lSums[0] += r.getLong("GrossBrokerage");
                lSums[1] += r.getLong("NetBrokerage");
            }
        }
        StringBuilder lOut = new StringBuilder();
        // TreeMap iterates its keys in ascending order, so the expected text runs oldest period
        // first, each as label, gross and net on three lines.
        for (Map.Entry<LocalDate, long[]> e : lRows.entrySet())
            lOut.append(e.getKey().format(lSpan)).append('\n').append(e.getValue()[0]).append('\n').append(e.getValue()[1]).append('\n');
        return lOut.toString();
    }

    /** The Services of the client shown, other than pOld, once its summary and newest services are in. */
    private static Client_Services services(DashBoard pDash, Client_Services pOld) {
        // A one-element array lets the lambda hand the found fragment out, since captured locals
        // must be effectively final.
        Client_Services[] lFound = new Client_Services[1];
        AppTestSupport.waitFor(() -> {
            Fragment f = pDash.getSupportFragmentManager().findFragmentById(R.id.innerContainer);
            // Excluding pOld skips the instance from before navigation; the wait ends only when
            // both the summary and the newest-services layouts have children.
            lFound[0] = f instanceof Client_Services && f != pOld ? (Client_Services) f : null;
            return lFound[0] != null && lFound[0].mServicesProvidedLayout.getChildCount() > 0 && lFound[0].mRecentServicesLayout.getChildCount() > 0;
        });
        return lFound[0];
    }

    /** A service row: in a list (RecentServices_Adapter, remarks as HTML) or among the newest on the Services tab (remarks as
     * they are); empty remarks show no line. */
    private static String service(JSONObject a, boolean pInList) throws Exception {
        List<String> lNames = new ArrayList<>();
        // Only contacts of client 201 are named: ids whose lookup gives null or a contact of
        // another client are dropped, and the rest are joined with ", ".
        for (int i = 0; i < a.getJSONArray("ContactIDs").length(); i++) {
            JSONObject c = AppTestSupport.find("contacts", "ContactID", a.getJSONArray("ContactIDs").getString(i));
            if (c != null && "201".equals(c.optString("ClientID")))
                lNames.add(c.getString("ContactName"));
        }
        String lUser = AppTestSupport.find("users", "UserID", a.getString("UserID")).getString("UserName");
        String lType = AppTestSupport.find("activityTypes", "ActivityID", a.getString("TypeID")).getString("ActivityName");
        // Html.fromHtml turns the markup into text, so list rows show remarks as plain text while
        // the Services tab compares the raw string.
        String lRemarks = pInList ? Html.fromHtml(a.getString("Remarks")).toString() : a.getString("Remarks");
        // List rows put a space before the newline after the names; the Services tab does not, and
        // empty remarks add no line in either.
        return lUser + " had a " + lType + " with " + String.join(", ", lNames) + (pInList ? " \n" : "\n") + a.getString("Date") + "\n"
                + (lRemarks.isEmpty() ? "" : lRemarks + "\n");
    }

    private static List<JSONObject> activitiesOf(String... pContacts) throws Exception {
        List<JSONObject> lActs = new ArrayList<>();
        for (JSONObject a : AppTestSupport.rows("activities"))
            for (String c : pContacts)
                if (a.getJSONArray("ContactIDs").toString().contains("\"" + c + "\"")) {
                    lActs.add(a);
                    break;
                }
        // Comparing y to x sorts by the Date string in descending order, the newest-first order
        // the screens are expected to use.
        lActs.sort((x, y) -> y.optString("Date").compareTo(x.optString("Date")));
        return lActs;
    }

    @SuppressWarnings("unchecked")
    private static <T> T inner(DashBoard pDash, Class<T> pClass) {
        AppTestSupport.waitFor(() -> pClass.isInstance(pDash.getSupportFragmentManager().findFragmentById(R.id.innerContainer)));
        // The cast matches pClass because the condition just waited on checked isInstance against
        // the same container.
        return (T) pDash.getSupportFragmentManager().findFragmentById(R.id.innerContainer);
    }

    /** Whether a screen's "Please wait." is still up: a fetch not finished. */
    private static boolean loading() {
        // Any dialog still showing counts as loading, whatever its text.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing())
                return true;
        return false;
    }

    private static void layout(View pView) {
        // Exact 1000 by 4000 px specs give the view a size, so a RecyclerView creates and
        // positions its rows without a real window.
        pView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        pView.layout(0, 0, 1000, 4000);
    }

    private static String rows(RecyclerView pList) {
        layout(pList);
        StringBuilder lOut = new StringBuilder();
        // Only rows laid out as children are read, so rows beyond the 4000 px height would be left
        // out.
        for (int i = 0; i < pList.getChildCount(); i++)
            lOut.append(AppTestSupport.texts(pList.getChildAt(i)));
        return lOut.toString();
    }

    /** Taps row i of a result list as a finger does: down and up on it. */
    private static void tap(RecyclerView pList, int i) {
        layout(pList);
        View lRow = pList.getChildAt(i);
        // The touch point is the row's centre: a row at top 200 with height 100 gives y = 250.
        float x = lRow.getLeft() + lRow.getWidth() / 2f, y = lRow.getTop() + lRow.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event 50 ms after the down, at the same point, makes a tap rather than a drag or
        // a long press.
        pList.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click handling posted to the main looper, so the next screen is in place
        // when tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
