/*
 * Drives the service report screen under Robolectric and checks its report rows against the fake
 * server's data. Each test logs in, opens the form from the drawer with form(), and fills it
 * through helpers that work the real widgets: spinner picks, checkbox ticks, date dialogs and
 * autocomplete dropdowns. It then waits on report() for the report list. The expected numbers are
 * recomputed by actual(), mandated() and find() straight from the server's activities, mandates,
 * contacts and activity-type tables. The helpers expect form() to have loaded the spinner adapter
 * and opened the panels first, because select(), tick() and pick() look up children that exist
 * only after that.
 */
package com.pririvo.spark_sbs_IE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/** The client service report (drawer row 11): a summary and a detail report against the server's activities, and the form's checks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ServiceReportTest {

    /**
     * Parallel to MANDATED and ACTUAL: index 0 is the first ticked type (Meeting, type 1) and
     * index 1 the second (Inbound Call, type 2), so a row's per-type views are read by the same
     * loop index t.
     */
    private static final int[] HEADING = {R.id.HeadingOneTV, R.id.HeadingTwoTV};
    private static final int[] MANDATED = {R.id.MandateOneTV, R.id.MandateTwoTV};
    private static final int[] ACTUAL = {R.id.ActualOneTV, R.id.ActualTwoTV};

    @Test
    public void summaryByClientAndContactCountsTheServersActivitiesAndMandates() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        LocalDate lToday = LocalDate.now();
        // Counted before the meeting is logged, so the final assertion can prove the save added
        // exactly one activity for contact 102.
        int lFarahMeetings = actual("1", "102", lToday, lToday);
        logMeetingWithFarah(lDash);
        View lForm = form(lDash);
        select(lForm, "Client");
        select(lForm, "Contact");
        tick(lForm, R.id.multipleClientServiceLayout, "Meeting");
        tick(lForm, R.id.multipleClientServiceLayout, "Inbound Call");
        tick(lForm, R.id.multipleClientTierLayout, "Gold");
        pick(lForm, R.id.ClientAutoComplete, "kestrel", "Kestrel Asset Management");
        lForm.findViewById(R.id.GenerateReportTV).performClick();

        // The summary rows are read through the adapter's getView with a null convert view, so
        // each row is inflated fresh and its text views reflect that position only.
        ListView lList = report(lDash, "Summary Report");
        List<String> lShown = new ArrayList<>();
        for (int i = 0; i < lList.getAdapter().getCount(); i++) {
            View lRow = lList.getAdapter().getView(i, null, lList);
            // With no employee or tier in the groups, each field shows in its own view and their views are hidden.
            String lContact = ((TextView) lRow.findViewById(R.id.ContactNameTV)).getText().toString();
            assertEquals(View.GONE, lRow.findViewById(R.id.EmployeeNameTV).getVisibility());
            lShown.add(lContact);
            String lContactId = find("contacts", "ContactName", lContact).getString("ContactID");
            assertEquals("Kestrel Asset Management", ((TextView) lRow.findViewById(R.id.ClientNameTV)).getText().toString());
            int lActual = 0, lMandated = 0;
            String[] lTypes = {"1", "2"}, lNames = {"Meeting", "Inbound Call"};
            for (int t = 0; t < 2; t++) {
                // Each per-type cell must equal the server count for that contact and type on
                // today's date alone, because both date fields keep their default of today in this
                // test.
                int lTypeActual = actual(lTypes[t], lContactId, lToday, lToday), lTypeMandated = mandated(lTypes[t], lContactId);
                assertEquals(lNames[t], ((TextView) lRow.findViewById(HEADING[t])).getText().toString());
                assertEquals(String.valueOf(lTypeActual), ((TextView) lRow.findViewById(ACTUAL[t])).getText().toString());
                assertEquals(String.valueOf(lTypeMandated), ((TextView) lRow.findViewById(MANDATED[t])).getText().toString());
                lActual += lTypeActual;
                lMandated += lTypeMandated;
            }
            // The footer sums both types, e.g. 2 meetings and 1 inbound call with 3 and 0 mandated
            // show "Mandated : 3  Actual : 3"; note the two spaces before "Actual".
            assertEquals("Mandated : " + lMandated + "  Actual : " + lActual, ((TextView) lRow.findViewById(R.id.MandatedActualTV)).getText().toString());
        }
        // Every Kestrel contact with a meeting or inbound call today, or a mandate for one, has its row, by name;
        // Farah's meetings count the one just logged.
        List<String> lExpected = new ArrayList<>();
        // Client 201 is the client picked above; a contact with no activity and no mandate for
        // either ticked type is expected to get no row at all.
        for (JSONObject c : AppTestSupport.rows("contacts"))
            if (c.optString("ClientID").equals("201") && actual("1", c.getString("ContactID"), lToday, lToday) + actual("2", c.getString("ContactID"), lToday, lToday)
                    + mandated("1", c.getString("ContactID")) + mandated("2", c.getString("ContactID")) > 0)
                lExpected.add(c.getString("ContactName"));
        // Natural string order: the report is expected to list its contact rows alphabetically by
        // name.
        lExpected.sort(null);
        assertEquals(lExpected, lShown);
        assertTrue(lShown.contains("Farah Qureshi") && actual("1", "102", lToday, lToday) >= 1);
        assertEquals(lFarahMeetings + 1, actual("1", "102", lToday, lToday));
    }

    @Test
    public void detailListsTheContactsActivitiesLatestFirstAndAnEmailsRemark() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        View lForm = form(lDash);
        addActivity("5", "102", LocalDateTime.now(), "Cement note", "<b>Shared</b> the cement volume note").put("Tags", new JSONArray().put("922"));
        lForm.findViewById(R.id.Details_RB).performClick();
        LocalDate lFrom = LocalDate.now().minusDays(30), lToday = LocalDate.now();
        date(lForm, R.id.StartDateTV, lFrom);
        pick(lForm, R.id.ContactAutoComplete, "far", "Farah Qureshi");
        lForm.findViewById(R.id.GenerateReportTV).performClick();

        ListView lList = report(lDash, "Detail Report");
        List<JSONObject> lExpected = new ArrayList<>();
        for (JSONObject a : AppTestSupport.rows("activities")) {
            // The first ten characters of Date are its yyyy-MM-dd part, so time of day is dropped
            // and the range check is by calendar day.
            LocalDate lDay = LocalDate.parse(a.getString("Date").substring(0, 10));
            // The quotes around 102 keep an ID such as 1102 from matching when the JSON array text
            // is searched; the from and to bounds are both inclusive.
            if (a.getString("UserID").equals("11") && a.getJSONArray("ContactIDs").toString().contains("\"102\"") && !lDay.isBefore(lFrom) && !lDay.isAfter(lToday))
                lExpected.add(a);
        }
        // Sorts newest first by comparing the Date strings, which follow date order because they
        // start with an ISO day.
        lExpected.sort((x, y) -> x.optString("Date").compareTo(y.optString("Date")) > 0 ? -1 : x.optString("Date").equals(y.optString("Date")) ? 0 : 1);
        // The detail list is expected to hold at most ten rows, the newest ones, which is why only
        // the first rows of lExpected are compared by index.
        assertEquals(Math.min(10, lExpected.size()), lList.getAdapter().getCount());
        View lEmail = null;
        for (int i = 0; i < lList.getAdapter().getCount(); i++) {
            View lRow = lList.getAdapter().getView(i, null, lList);
            JSONObject a = lExpected.get(i);
            String lType = find("activityTypes", "ActivityID", a.getString("TypeID")).getString("ActivityName");
            assertEquals(a.getString("Subject"), AppTestSupport.text(lRow, R.id.SubjectTV));
            assertEquals(lType, AppTestSupport.text(lRow, R.id.ActivityTV));
            // The row shows the activity day as dd/MM/yyyy, e.g. a Date starting 2020-03-07 shows
            // as 07/03/2020.
            assertEquals(LocalDate.parse(a.getString("Date").substring(0, 10)).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")), AppTestSupport.text(lRow, R.id.ActivityDateTV));
            assertEquals("Farah Qureshi", AppTestSupport.text(lRow, R.id.ContactNameTV));
            assertEquals("Kestrel Asset Management", AppTestSupport.text(lRow, R.id.ClientNameTV));
            assertEquals("Asha Varkey", AppTestSupport.text(lRow, R.id.EmployeeTV));
            if (a.getString("Subject").equals("Cement note")) {
                assertEquals("Sector view", AppTestSupport.text(lRow, R.id.TagsTV));
                lEmail = lRow;
            }
        }
        // The activity just stored is listed; an e-mail's remark opens from its info icon.
        assertTrue(lEmail != null);
        lEmail.findViewById(R.id.InfoIconIV).performClick();
        // The remark's HTML tags are expected to be stripped in the alert, so only the plain text
        // is compared.
        AppTestSupport.waitFor(() -> "Shared the cement volume note".equals(AppTestSupport.alert()));
    }

    @Test
    public void theFormsChecks() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        View lForm = form(lDash);
        LocalDate lToday = LocalDate.now();
        TextView lEnd = lForm.findViewById(R.id.EndDateTV);
        // An end date before the start is refused with a toast and the field is left empty, so the
        // next Generate fails on the missing end date.
        date(lForm, R.id.EndDateTV, lToday.minusDays(1));
        assertEquals("End Date must be greater or equal to Start Date!", ShadowToast.getTextOfLatestToast());
        assertEquals("", lEnd.getText().toString());
        lForm.findViewById(R.id.GenerateReportTV).performClick();
        assertEquals("Please select end date", ShadowToast.getTextOfLatestToast());
        assertEquals("Please select end date", lEnd.getError().toString());
        date(lForm, R.id.EndDateTV, lToday);
        // Moving the start past a set end date also clears the end field, so the range can never
        // stay inverted.
        date(lForm, R.id.StartDateTV, lToday.plusDays(1));
        assertEquals("End Date must be greater or equal to Start Date!", ShadowToast.getTextOfLatestToast());
        assertEquals("", lEnd.getText().toString());
        date(lForm, R.id.StartDateTV, lToday);
        date(lForm, R.id.EndDateTV, lToday);
        // Cleared so the toast checked below can only come from this click and not from the date
        // checks before it.
        ShadowToast.reset();
        lForm.findViewById(R.id.GenerateReportTV).performClick();
        assertEquals("Please select atleast one Summary By option", ShadowToast.getTextOfLatestToast());
        // With no Summary By option chosen, Generate keeps the user on the form.
        assertTrue(AppTestSupport.shown(lDash) instanceof ServiceReportGenerateFragment);
        select(lForm, "Client");
        select(lForm, "Contact");
        select(lForm, "Client");
        assertEquals("This has already been selected.", ShadowToast.getTextOfLatestToast());
        pick(lForm, R.id.ClientAutoComplete, "kes", "Kestrel Asset Management");
        pick(lForm, R.id.ClientAutoComplete, "kes", "Kestrel Asset Management");
        assertEquals("This client has already been selected.", ShadowToast.getTextOfLatestToast());
        pick(lForm, R.id.ContactAutoComplete, "nik", "Nikhil Sarode");
        pick(lForm, R.id.ContactAutoComplete, "nik", "Nikhil Sarode");
        assertEquals("This contact has already been selected.", ShadowToast.getTextOfLatestToast());
        // texts() joins each chosen row's text with a trailing newline; the repeated picks added
        // nothing.
        assertEquals("Client\nContact\n", AppTestSupport.texts(lForm.findViewById(R.id.multipleSummaryByLayout)));
        // The field last picked, removed with its close icon, can be picked again; as on a device, the spinner reports
        // a pick only when its selection changes.
        ViewGroup lClientRow = (ViewGroup) ((ViewGroup) ((ViewGroup) lForm.findViewById(R.id.multipleSummaryByLayout)).getChildAt(0)).getChildAt(0);
        // Set only around the remove-and-pick steps and cleared in finally, so other tests keep
        // the default spinner behaviour even if a step throws.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            lClientRow.getChildAt(3).performClick();
            // Lets the removal and the spinner's layout run, so the reset selection is in place
            // before the same option is picked again.
            frames();
            select(lForm, "Client");
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        // The re-added option goes to the end, after the one that was kept.
        assertEquals("Contact\nClient\n", AppTestSupport.texts(lForm.findViewById(R.id.multipleSummaryByLayout)));
        assertEquals("Kestrel Asset Management\n", AppTestSupport.texts(lForm.findViewById(R.id.multipleClientsLayout)));
        assertEquals("Nikhil Sarode\n", AppTestSupport.texts(lForm.findViewById(R.id.multipleContactLayout)));

        // A report with nothing in its dates says so, and OK goes back to the form.
        lForm.findViewById(R.id.Details_RB).performClick();
        // A day three years back has no activities, so the detail report is empty.
        date(lForm, R.id.StartDateTV, lToday.minusYears(3));
        date(lForm, R.id.EndDateTV, lToday.minusYears(3));
        lForm.findViewById(R.id.GenerateReportTV).performClick();
        AppTestSupport.waitFor(() -> "No record found!".equals(AppTestSupport.alert()));
        // The header has already switched to the report while the empty-result alert shows.
        assertEquals("Detail Report", DashBoard.sHeaderTextView.getText().toString());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> AppTestSupport.shown(lDash) instanceof ServiceReportGenerateFragment);
    }

    // ---- helpers: the form as a user fills it, and the server's data ----

    /** Opens the report form from the drawer, waits for its options, activities, tiers and employee to load, and opens its panels. */
    private static View form(DashBoard pDash) {
        // Drawer row 11 is the service report; shown() then returns the fragment that row put on
        // screen.
        AppTestSupport.drawerRow(pDash, 11);
        View lForm = AppTestSupport.shown(pDash).getView();
        // Each of these lists fills only after its data loads, and the helpers below index into
        // them.
        AppTestSupport.waitFor(() -> ((Spinner) lForm.findViewById(R.id.SummaryBySpinner)).getAdapter() != null
                && ((ViewGroup) lForm.findViewById(R.id.multipleClientServiceLayout)).getChildCount() > 0
                && ((ViewGroup) lForm.findViewById(R.id.multipleClientTierLayout)).getChildCount() > 0
                && ((ViewGroup) lForm.findViewById(R.id.multipleEmployeeLayout)).getChildCount() > 0);
        // Clicks each panel's expand control so its option rows are laid out and clickable.
        for (int lPanel : new int[]{R.id.SummaryLayoutDown, R.id.ClientServiceLayoutDown, R.id.ClientTierLayoutDown})
            lForm.findViewById(lPanel).performClick();
        frames();
        return lForm;
    }

    /** Logs a Meeting with Farah Qureshi (102) from Log Activity (drawer row 9), filling only what the form requires, and saves it. */
    private static void logMeetingWithFarah(DashBoard pDash) {
        // Drawer row 9 is Log Activity.
        AppTestSupport.drawerRow(pDash, 9);
        View lForm = AppTestSupport.shown(pDash).getView();
        Spinner lType = lForm.findViewById(R.id.spinnerType);
        // The save needs the type, start time and stock spinners filled and a share-with name set,
        // so all of them are awaited before anything is chosen.
        AppTestSupport.waitFor(() -> lType.getCount() > 0 && ((Spinner) lForm.findViewById(R.id.StartTime_Spinner)).getCount() > 0
                && ((Spinner) lForm.findViewById(R.id.Stock_Ten_Spinner)).getCount() > 0 && ((TextView) lForm.findViewById(R.id.ShareWithNameTV)).length() > 0);
        for (int i = 0; i < lType.getCount(); i++)
            if (lType.getItemAtPosition(i).toString().equals("Meeting"))
                lType.setSelection(i);
        // Runs the spinner's selection handling before the contact is picked.
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.pick(lForm.findViewById(R.id.autoCompletecontactNames), "fara", "Farah Qureshi - Kestrel Asset Management");
        lForm.findViewById(R.id.saveBtn).performClick();
        // Leaving the Log Activity screen is taken as proof that the save went through.
        AppTestSupport.waitFor(() -> !(AppTestSupport.shown(pDash) instanceof Log_Activity_Fragment));
    }

    /** Picks a "Summary by" option in the spinner. */
    private static void select(View pForm, String pOption) {
        Spinner lSpinner = pForm.findViewById(R.id.SummaryBySpinner);
        // Every position whose label equals pOption is selected, so a missing option leaves the
        // spinner unchanged.
        for (int i = 0; i < lSpinner.getAdapter().getCount(); i++)
            if (lSpinner.getAdapter().getItem(i).equals(pOption))
                lSpinner.setSelection(i);
        frames();
    }

    /** Opens a date field's picker and sets pDate in it. */
    private static void date(View pForm, int pField, LocalDate pDate) {
        pForm.findViewById(pField).performClick();
        DatePickerDialog lPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero and LocalDate months from one, so March (3) is passed
        // as 2.
        lPicker.updateDate(pDate.getYear(), pDate.getMonthValue() - 1, pDate.getDayOfMonth());
        // Confirming the dialog is what sends the date to the form's listener and its range
        // checks.
        lPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames();
    }

    /** Lets the screen draw its frames, as the spinner reports its selection when laid out. */
    private static void frames() {
        // Advances the main looper's clock by one second, running everything queued for that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Ticks the checkbox labelled pLabel in a list of checkboxes. */
    private static void tick(View pForm, int pList, String pLabel) {
        ViewGroup lList = pForm.findViewById(pList);
        for (int i = 0; i < lList.getChildCount(); i++) {
            // Each entry in the list is a row whose first child is the checkbox; its label is
            // trimmed before it is compared.
            CheckBox lBox = (CheckBox) ((ViewGroup) lList.getChildAt(i)).getChildAt(0);
            if (lBox.getText().toString().trim().equals(pLabel))
                lBox.performClick();
        }
    }

    /** Types pText into an autocomplete field and picks the suggestion pName from its dropdown. */
    private static void pick(View pForm, int pField, String pText, String pName) {
        AutoCompleteTextView lField = pForm.findViewById(pField);
        lField.setText(pText);
        // Typing starts the adapter's filtering; the dropdown is opened only once suggestions
        // exist.
        AppTestSupport.waitFor(() -> lField.getAdapter() != null && lField.getAdapter().getCount() > 0);
        lField.showDropDown();
        AppTestSupport.waitFor(() -> true);
        // The dropdown's list view is read from the field's private popup by reflection, so an
        // item click can be made as a user would.
        ListView lDropDown = ((android.widget.ListPopupWindow) ReflectionHelpers.getField(lField, "mPopup")).getListView();
        for (int i = 0; i < lField.getAdapter().getCount(); i++)
            if (((android.widget.Filterable) lField.getAdapter()).getFilter().convertResultToString(lField.getAdapter().getItem(i)).toString().equals(pName))
                lDropDown.performItemClick(lDropDown.getChildAt(i), i, i);
        // After a pick the form empties the field and keeps the choice in its own list, so an
        // empty field marks the pick as done.
        AppTestSupport.waitFor(() -> lField.getText().length() == 0);
    }

    /** Waits for the report screen and its rows. */
    private static ListView report(DashBoard pDash, String pHeader) {
        // Both the header and the list adapter are awaited, because the header changes before the
        // report rows arrive.
        AppTestSupport.waitFor(() -> AppTestSupport.shown(pDash).getView() != null && DashBoard.sHeaderTextView.getText().toString().equals(pHeader)
                && ((ListView) AppTestSupport.shown(pDash).getView().findViewById(R.id.ReportList)).getAdapter() != null);
        return AppTestSupport.shown(pDash).getView().findViewById(R.id.ReportList);
    }

    /** The activities of asha (11) of a type with the contact, on the server, dated from pFrom to pTo. */
    private static int actual(String pType, String pContact, LocalDate pFrom, LocalDate pTo) throws Exception {
        int lCount = 0;
        for (JSONObject a : AppTestSupport.rows("activities")) {
            LocalDate lDay = LocalDate.parse(a.getString("Date").substring(0, 10));
            // Counts activities of user 11 only, with both day bounds inclusive; the quoted ID
            // keeps, e.g., contact 10 from matching 102.
            if (a.getString("TypeID").equals(pType) && a.getString("UserID").equals("11") && a.getJSONArray("ContactIDs").toString().contains("\"" + pContact + "\"")
                    && !lDay.isBefore(pFrom) && !lDay.isAfter(pTo))
                lCount++;
        }
        return lCount;
    }

    /** The activities asha (11) is mandated to have of a type with the contact, for one period. */
    private static int mandated(String pType, String pContact) throws Exception {
        int lCount = 0;
        for (JSONObject m : AppTestSupport.rows("mandates"))
            if (m.getString("ActivityID").equals(pType) && m.getString("UserID").equals("11") && m.getString("ContactID").equals(pContact))
                lCount += m.optInt("ActivityCount");
        return lCount;
    }

    /**
     * Returns the first row whose field equals pValue as text, and fails the test with the table,
     * key and value named when none does.
     */
    private static JSONObject find(String pTable, String pKey, String pValue) throws Exception {
        for (JSONObject r : AppTestSupport.rows(pTable))
            if (r.optString(pKey).equals(pValue))
                return r;
        throw new AssertionError(pTable + " has no " + pKey + " " + pValue);
    }

    /** Stores an activity of asha (11) on the server, as the screens that log one do. */
    private static JSONObject addActivity(String pType, String pContact, LocalDateTime pDate, String pSubject, String pRemarks) throws Exception {
        // The user is fixed at 11, the same user actual() and the detail test filter on, so the
        // activity added here falls inside their counts.
        return AppTestSupport.server().addActivity(pType, "11", Arrays.asList(pContact), pDate, pSubject, pRemarks);
    }
}
