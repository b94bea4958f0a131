/*
 * Drives the research features of the logged-in dashboard and checks each screen against
 * expectations recomputed from the test server's tables. It covers the cascading picker, sends to
 * one contact and to the mandated list, the My Research readership screens, and the library with
 * its detail view. One group of helpers navigates and waits: contactRow, picker, pickAndOk,
 * waitShown, waitDetail, select and fling. Another queries the tables to build expected values:
 * values, years, names, sentBy11, sharedWith, readers, find and library. Spinner choices are
 * compared as sorted TreeSets, so the order a spinner lists them in does not matter.
 */
package com.pririvo.spark_sbs_IE;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;


/** Research: the picker, sends to a contact and to a list, readership, and the research library. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ResearchTest {

    /** From a contact list's row (drawer, list, member), the picker offers the server's choices step by step, with its alerts, and hands the contact on. */
    @Test
    public void pickResearchForAContact() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        // The research button of a contact list row opens the picker for that contact.
        View lPicker = picker(lDash, contactRow(lDash, "101").findViewById(R.id.textViewbottomLeft));
        View lOk = lPicker.findViewById(R.id.okBtn);
        // The type spinner offers every ContentType found in the research table.
        assertEquals(values(r -> true, "ContentType"), offered(lPicker, R.id.spinnerType));
        // OK with nothing chosen reports the type first. Each later alert names the next step
        // still missing.
        lOk.performClick();
        assertEquals("Please Select Type .. ", AppTestSupport.alert());

        select(lPicker, R.id.spinnerType, "Company Report");
        Predicate<JSONObject> lType = r -> r.optString("ContentType").equals("Company Report");
        // Once a type is chosen, the report spinner narrows to that type's reports and the
        // corporate spinner to the corporates that have such reports.
        AppTestSupport.waitFor(() -> offered(lPicker, R.id.spinnerReaserch).equals(values(lType, "ReportName")));
        assertEquals(names("corporates", "CorporateID", "CorporateName", values(lType, "CorporateID")), offered(lPicker, R.id.spinnerCorporate));
        lOk.performClick();
        assertEquals("Plese Select Filter By .. ", AppTestSupport.alert());
        select(lPicker, R.id.spinnerFilterBy, "Corporate");
        // Choosing "Corporate" as the filter shows the corporate layout.
        assertEquals(View.VISIBLE, lPicker.findViewById(R.id.corporateLayout).getVisibility());
        lOk.performClick();
        assertEquals("Plese Select Corporate .. ", AppTestSupport.alert());

        select(lPicker, R.id.spinnerCorporate, "Tamarind Foods Ltd");
        // Each predicate extends the one before it, so each spinner is checked against the records
        // left by all choices made so far.
        Predicate<JSONObject> lOnCorporate = lType.and(r -> r.optString("CorporateID").equals("301"));
        AppTestSupport.waitFor(() -> offered(lPicker, R.id.spinnerReaserch).equals(values(lOnCorporate, "ReportName")));
        assertEquals(names("analysts", "AnalystID", "Name", values(lOnCorporate, "AnalystID")), offered(lPicker, R.id.spinneranalyst));
        lOk.performClick();
        assertEquals("Plese Select Analyst .. ", AppTestSupport.alert());

        select(lPicker, R.id.spinneranalyst, "Kavya Rao");
        Predicate<JSONObject> lByAnalyst = lOnCorporate.and(r -> r.optString("AnalystID").equals("1111"));
        // Years are the four-character prefixes of the matching reports' Date values.
        AppTestSupport.waitFor(() -> offered(lPicker, R.id.spinnerYear).equals(years(lByAnalyst)));
        lOk.performClick();
        assertEquals("Plese Select Year .. ", AppTestSupport.alert());
        // first() is the earliest year, since the TreeSet sorts the strings ascending.
        String lYear = years(lByAnalyst).first();
        select(lPicker, R.id.spinnerYear, lYear);
        AppTestSupport.waitFor(() -> offered(lPicker, R.id.spinnerReaserch).equals(values(lByAnalyst.and(r -> r.optString("Date").startsWith(lYear)), "ReportName")));
        lOk.performClick();
        assertEquals("Plese Select Research Name .. ", AppTestSupport.alert());

        select(lPicker, R.id.spinnerReaserch, "Tamarind Foods: Initiating Coverage");
        lOk.performClick();
        // OK opens the send screen with the row's contact prefilled as "name, " and the chosen
        // report's name on its attachment button.
        View lSend = waitShown(lDash, SendResearch.class);
        assertEquals("Nikhil Sarode, ", AppTestSupport.text(lSend, R.id.autoCompletecontactNames));
        assertEquals("Tamarind Foods: Initiating Coverage", AppTestSupport.text(lSend, R.id.addResearchButton));
    }

    /** From the contact's details, a report sent to the contact and a client contact picked before a look at its attachments is stored as a Research Sent activity and counted in My Research. */
    @Test
    public void sendResearchToAContact() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        String lName = "Sonora Pharma: Pipeline Review";
        // The set of contacts already sent this report is taken before the send, so the expected
        // shared count can be computed afterwards.
        Set<String> lSharedWith = sharedWith("1123");
        contactRow(lDash, "101").findViewById(R.id.contactListName).performClick();
        View lContact = waitShown(lDash, ContactDetails_Fragment.class);
        AppTestSupport.waitFor(() -> lContact.findViewById(R.id.mainLayout).getVisibility() == View.VISIBLE);
        View lSend = pickAndOk(lDash, picker(lDash, lContact.findViewById(R.id.sendResearch)), "Company Report", "Healthcare", lName, SendResearch.class);
        // The typed fragment follows the prefilled contact's text, so the pick appends a second
        // recipient.
        AppTestSupport.pick(lSend.findViewById(R.id.autoCompletecontactNames), "Nikhil Sarode, Far", "Farah Qureshi - Kestrel Asset Management");
        // a look at the report's attachments and back: the picked contact stays picked
        lSend.findViewById(R.id.addResearchButton).performClick();
        waitShown(lDash, AttachmentView_Fragment.class);
        DashBoard.sBackImageBtn.performClick();
        // The send screen is looked up again after the back step, because the view shown on return
        // is the one to fill.
        lSend = waitShown(lDash, SendResearch.class);
        ((EditText) lSend.findViewById(R.id.messageText)).setText("Pipeline note for you");
        int lBefore = AppTestSupport.rows("activities").size();
        lSend.findViewById(R.id.sendBtn).performClick();

        // After the send the app returns to the picker screen.
        AppTestSupport.waitFor(() -> AppTestSupport.shown(lDash) instanceof Send_Research_fragment);
        assertEquals("Research sent successfully", ShadowToast.getTextOfLatestToast());
        List<JSONObject> lActivities = AppTestSupport.rows("activities");
        // Exactly one row is added, even though the report goes to two contacts.
        assertEquals(lBefore + 1, lActivities.size());
        JSONObject lStored = lActivities.get(lBefore);
        assertEquals("7", lStored.getString("TypeID"));
        assertEquals("11", lStored.getString("UserID"));
        assertEquals("1123", lStored.getString("ResearchID"));
        // The prefilled contact comes first and the picked one second.
        assertEquals(new JSONArray().put("101").put("102").toString(), lStored.getJSONArray("ContactIDs").toString());
        assertEquals(lName, lStored.getString("Subject"));
        assertEquals("Pipeline note for you", lStored.getString("Remarks"));

        // The set ignores contacts that had already received the report, so the shared count grows
        // only by new recipients.
        lSharedWith.add("101");
        lSharedWith.add("102");
        AppTestSupport.drawerRow(lDash, 7);
        // Index 1 of a readership row is its shared-with count.
        assertEquals(String.valueOf(lSharedWith.size()), readershipRows(lDash).get(lName)[1]);
    }

    /** A report sent to my mandated contacts, its attachments listed on the way; the send is stored for each member. */
    @Test
    public void sendResearchToMyMandatedList() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        AppTestSupport.drawerRow(lDash, 5);
        // The mandated list's research button opens the picker without a contact.
        AppTestSupport.shown(lDash).getView().findViewById(R.id.textViewbottomLeft).performClick();
        String lName = "Tamarind Foods: Initiating Coverage";
        View lBulk = pickAndOk(lDash, waitShown(lDash, Send_Research_fragment.class), "Company Report", "Consumer", lName,
                Bulk_Send_Research_Fragment.class);
        assertEquals(lName, AppTestSupport.text(lBulk, R.id.addResearchButton));

        lBulk.findViewById(R.id.addResearchButton).performClick();
        View lAttachments = waitShown(lDash, AttachmentView_Fragment.class);
        ListView lList = lAttachments.findViewById(R.id.AttachmentList);
        // Report 1121's attachment names as the server holds them; the screen must list them in
        // the same order.
        JSONArray lServed = find("research", "ResearchID", "1121").getJSONArray("Attachments");
        AppTestSupport.waitFor(() -> lList.getAdapter() != null);
        assertEquals(lServed.length(), lList.getAdapter().getCount());
        for (int i = 0; i < lServed.length(); i++)
            assertEquals(lServed.getString(i), lList.getAdapter().getItem(i));

        DashBoard.sBackImageBtn.performClick();
        // The bulk screen's view is fetched again after returning from the attachment list.
        lBulk = waitShown(lDash, Bulk_Send_Research_Fragment.class);
        ((EditText) lBulk.findViewById(R.id.messageText)).setText("Initiation for my mandated clients");
        int lBefore = AppTestSupport.rows("activities").size();
        lBulk.findViewById(R.id.sendBtn).performClick();
        AppTestSupport.waitFor(() -> AppTestSupport.shown(lDash) instanceof Send_Research_fragment);

        // Every mandated contact of user 11, in table order, is expected in ContactIDs.
        JSONArray lMembers = new JSONArray();
        for (JSONObject m : AppTestSupport.rows("mandates"))
            if (m.getString("UserID").equals("11"))
                lMembers.put(m.getString("ContactID"));
        JSONObject lStored = AppTestSupport.rows("activities").get(lBefore);
        assertEquals("7", lStored.getString("TypeID"));
        assertEquals("1121", lStored.getString("ResearchID"));
        assertEquals(lMembers.toString(), lStored.getJSONArray("ContactIDs").toString());
        assertEquals("Initiation for my mandated clients", lStored.getString("Remarks"));
        assertEquals("Research sent successfully", ShadowToast.getTextOfLatestToast());
    }

    /** My Research shows per report I sent its readers and recipients; a report drills into its readers, and a reader opens the contact. */
    @Test
    public void readershipOfMyResearch() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        AppTestSupport.drawerRow(lDash, 7);
        Map<String, String[]> lShown = readershipRows(lDash);
        Map<String, String[]> lExpected = new LinkedHashMap<>();
        // For each report user 11 has sent, the expected entry is {read count, shared-with count},
        // both computed from the tables.
        for (String lId : sentBy11())
            lExpected.put(find("research", "ResearchID", lId).getString("ReportName"),
                    new String[]{String.valueOf(readers(lId).size()), String.valueOf(sharedWith(lId).size())});
        // The key sets are compared as sets, so the row order on screen does not matter here.
        assertEquals(lExpected.keySet(), lShown.keySet());
        for (String lName : lExpected.keySet())
            assertArrayEquals(lExpected.get(lName), lShown.get(lName));
        // The header text is matched verbatim, including the double space before the count.
        assertEquals("Total Reserach  " + lExpected.size(), AppTestSupport.text(AppTestSupport.shown(lDash).getView(), R.id.selectContactOnContactList));

        ListView lList = AppTestSupport.shown(lDash).getView().findViewById(R.id.listViewOnContactList);
        clickRow(lList, "Tamarind Foods: Initiating Coverage");
        View lDrill = waitShown(lDash, My_Research_DrillDown_Fragment.class);
        ListView lReaders = lDrill.findViewById(R.id.listViewOnContactList);
        AppTestSupport.waitFor(() -> lReaders.getChildCount() > 0);
        StringBuilder lExpectedReaders = new StringBuilder();
        // Each reader row's joined texts are the contact's name, company and ReadOn value, each
        // followed by a newline, in the order of the researchReads table.
        for (JSONObject r : readers("1121")) {
            JSONObject c = find("contacts", "ContactID", r.getString("ContactID"));
            lExpectedReaders.append(c.getString("ContactName")).append('\n').append(c.getString("Company")).append('\n')
                    .append(r.getString("ReadOn")).append('\n');
        }
        assertEquals(lExpectedReaders.toString(), AppTestSupport.texts(lReaders));

        // Tapping the first reader opens that contact's details, with its id passed in the
        // fragment's arguments.
        lReaders.performItemClick(lReaders.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppTestSupport.shown(lDash) instanceof ContactDetails_Fragment);
        assertEquals(readers("1121").get(0).getString("ContactID"), AppTestSupport.shown(lDash).getArguments().getString(Constants.sContactsID));
    }

    /** The Research row opens the library: the ten newest reports, whose search rows open their own reports, the rest on
     * a swipe up at the end, and a search; closed, the full list's rows open their reports again. */
    @Test
    public void researchLibraryPagesAndSearches() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        // Drawer row 14 opens the research library.
        AppTestSupport.drawerRow(lDash, 14);
        View lFirst = waitShown(lDash, Research_Listing.class);
        AppTestSupport.waitFor(() -> ((ListView) lFirst.findViewById(R.id.LazyLoadingLV)).getChildCount() > 0);
        // while only the first ten are loaded, a search's last row opens its own report
        ((EditText) lFirst.findViewById(R.id.searchET)).setText("e");
        ((EditText) lFirst.findViewById(R.id.searchET)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView lE = lFirst.findViewById(R.id.researchListView);
        AppTestSupport.waitFor(() -> lE.getVisibility() == View.VISIBLE && lE.getChildCount() > 10);
        // The last row of the results is the one beyond the loaded page, and it must open its own
        // report.
        int lLast = lE.getChildCount() - 1;
        String lLastName = AppTestSupport.text(lE.getChildAt(lLast), R.id.researchTitle);
        lE.performItemClick(lE.getChildAt(lLast), lLast, 0);
        waitDetail(lDash, lLastName);
        DashBoard.sBackImageBtn.performClick();

        View lLibrary = waitShown(lDash, Research_Listing.class);
        // Closing the search shows the paged list again.
        lLibrary.findViewById(R.id.closeBtn).performClick();
        ListView lList = lLibrary.findViewById(R.id.LazyLoadingLV);
        List<String> lAll = library();
        AppTestSupport.waitFor(() -> lList.getChildCount() > 0);
        assertEquals(lAll.subList(0, 10), titles(lList));

        // Four events 20 ms apart swipe upward: DOWN at y 500, MOVE at 350 and 200, UP at 50,
        // which at the list's end loads the rest.
        long lT = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++)
            lList.dispatchTouchEvent(MotionEvent.obtain(lT, lT + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE, 100, 500 - i * 150, 0));
        AppTestSupport.waitFor(() -> lList.getAdapter().getCount() == lAll.size());
        // titles reads only the rows the ListView has laid out as children, so this check holds
        // only while the whole library fits the screen height set on the class.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(lAll, titles(lList));

        EditText lSearch = lLibrary.findViewById(R.id.searchET);
        lSearch.setText("cement");
        lSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView lFound = lLibrary.findViewById(R.id.researchListView);
        AppTestSupport.waitFor(() -> lFound.getVisibility() == View.VISIBLE && lFound.getChildCount() > 0);
        // The expected results are the library names that contain "cement", ignoring case, kept in
        // library order.
        List<String> lCement = new ArrayList<>();
        for (String lName : lAll)
            if (lName.toLowerCase().contains("cement"))
                lCement.add(lName);
        assertEquals(lCement, titles(lFound));
        // While results show, the full list is hidden.
        assertEquals(View.GONE, lList.getVisibility());

        lLibrary.findViewById(R.id.closeBtn).performClick();
        assertEquals(View.VISIBLE, lList.getVisibility());
        // a row of the full list shown again opens its own report
        lList.performItemClick(lList.getChildAt(0), 0, 0);
        waitDetail(lDash, lAll.get(0));
    }

    /** A report's detail, the next and previous report by a swipe, its download saved and opened, and "No Attachment Found". */
    @Test
    public void researchDetailAndDownload() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        AppTestSupport.drawerRow(lDash, 14);
        ListView lList = waitShown(lDash, Research_Listing.class).findViewById(R.id.LazyLoadingLV);
        AppTestSupport.waitFor(() -> lList.getChildCount() > 0);
        List<String> lAll = library();
        lList.performItemClick(lList.getChildAt(0), 0, 0);
        View lDetail = waitDetail(lDash, lAll.get(0));
        // The newest report's detail is checked against research 1121, so 1121 must sort first in
        // library().
        JSONObject lReport = find("research", "ResearchID", "1121");
        assertEquals("Tamarind Foods Ltd", AppTestSupport.text(lDetail, R.id.researcCorptName));
        assertEquals(find("analysts", "AnalystID", lReport.getString("AnalystID")).getString("Name"), AppTestSupport.text(lDetail, R.id.researchAuthor));
        // The stored "yyyy-MM-dd" date is shown as "MMM dd, yyyy", with a two-digit day.
        assertEquals(new SimpleDateFormat("MMM dd, yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(lReport.getString("Date"))),
                AppTestSupport.text(lDetail, R.id.researchDate));

        lDetail.findViewById(R.id.sharePDFTV).performClick();
        // The download is saved under the app's path, named after the report's first attachment.
        File lFile = new File(Utility.getPath(lDash), lReport.getJSONArray("Attachments").getString(0));
        AppTestSupport.waitFor(lFile::exists);
        // The saved bytes must equal the Base64-decoded file the server serves for 1121; flag 0 is
        // Base64.DEFAULT.
        assertArrayEquals(Base64.decode(find("researchFiles", "ResearchID", "1121").getString("Base64"), 0), Files.readAllBytes(lFile.toPath()));
        // The saved file is then opened with its file URI and the PDF MIME type.
        Intent lOpened = shadowOf(lDash).getNextStartedActivity();
        assertEquals(Uri.fromFile(lFile), lOpened.getData());
        assertEquals("application/pdf", lOpened.getType());

        // A right-to-left swipe goes to the next report in library order, and a left-to-right
        // swipe back to the previous one.
        fling(lDetail, 600, 100);
        lDetail = waitDetail(lDash, lAll.get(1));
        fling(lDetail, 100, 600);
        waitDetail(lDash, lAll.get(0));

        DashBoard.sBackImageBtn.performClick();
        ListView lAgain = waitShown(lDash, Research_Listing.class).findViewById(R.id.LazyLoadingLV);
        AppTestSupport.waitFor(() -> lAgain.getChildCount() > 0);
        // find compares each value's toString, so "[]" matches the first report whose Attachments
        // array is empty.
        int lBare = lAll.indexOf(find("research", "Attachments", "[]").getString("ReportName"));
        lAgain.performItemClick(lAgain.getChildAt(lBare), lBare, 0);
        waitDetail(lDash, lAll.get(lBare)).findViewById(R.id.sharePDFTV).performClick();
        // Sharing a report with no attachment shows a toast instead of downloading anything.
        assertEquals("No Attachment Found", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------------------------------------

    /** Drawer row 4 "Contact List", my first list holding seed contact pId, and that contact's row in the list's screen. */
    private static View contactRow(DashBoard pDash, String pId) throws Exception {
        AppTestSupport.drawerRow(pDash, 4);
        waitShown(pDash, ContactList_Fragment.class);
        ContactList_Fragment lLists = (ContactList_Fragment) AppTestSupport.shown(pDash);
        AppTestSupport.waitFor(() -> lLists.mContactListView.getAdapter() != null);
        int lList = 0;
        // The quotes make the match exact within the JSON text, so "101" does not match a member
        // "1011".
        while (!find("contactLists", "ListID", lLists.mContactListModelList.get(lList).getListID()).getJSONArray("Members").toString().contains('"' + pId + '"'))
            lList++;
        AppTestSupport.row(lLists.mContactListView, lList).findViewById(R.id.contactListName).performClick();
        waitShown(pDash, ContactList_Listing_Fragment.class);
        ContactList_Listing_Fragment lMembers = (ContactList_Listing_Fragment) AppTestSupport.shown(pDash);
        AppTestSupport.waitFor(() -> lMembers.mContactListView.getAdapter() != null);
        int lRow = 0;
        // Walks the screen's member models until the contact's row is found; the row index equals
        // the model index.
        while (!lMembers.mContactModelList.get(lRow).getContactID().equals(pId))
            lRow++;
        return AppTestSupport.row(lMembers.mContactListView, lRow);
    }

    /** Taps a send-research button and waits for the picker's content types. */
    private static View picker(DashBoard pDash, View pButton) {
        pButton.performClick();
        View lPicker = waitShown(pDash, Send_Research_fragment.class);
        // More than one item means choices have loaded, since position 0 is the spinner's blank.
        AppTestSupport.waitFor(() -> ((Spinner) lPicker.findViewById(R.id.spinnerType)).getCount() > 1);
        return lPicker;
    }

    /** In the picker: type, Sector, the sector and the report, then OK; returns the screen it opens. */
    private static View pickAndOk(DashBoard pDash, View pPicker, String pType, String pSector, String pName, Class<?> pNext) throws Exception {
        AppTestSupport.waitFor(() -> ((Spinner) pPicker.findViewById(R.id.spinnerType)).getCount() > 1);
        select(pPicker, R.id.spinnerType, pType);
        // The sector choices arrive only after the type's fetch, so the test waits for the sector
        // before switching the filter to "Sector".
        AppTestSupport.waitFor(() -> offered(pPicker, R.id.spinnerSector).contains(pSector));
        select(pPicker, R.id.spinnerFilterBy, "Sector");
        select(pPicker, R.id.spinnerSector, pSector);
        // Reports are tied to sectors by SectorID, so the sector name is turned into its id to
        // build the expected report names.
        String lSectorId = find("researchSectors", "SectorName", pSector).getString("SectorID");
        TreeSet<String> lNames = values(r -> r.optString("ContentType").equals(pType) && r.optString("SectorID").equals(lSectorId), "ReportName");
        AppTestSupport.waitFor(() -> offered(pPicker, R.id.spinnerReaserch).equals(lNames));
        select(pPicker, R.id.spinnerReaserch, pName);
        pPicker.findViewById(R.id.okBtn).performClick();
        return waitShown(pDash, pNext);
    }

    private static View waitShown(DashBoard pDash, Class<?> pClass) {
        // The fragment can be current before its view exists, so both conditions are awaited.
        AppTestSupport.waitFor(() -> pClass.isInstance(AppTestSupport.shown(pDash)) && AppTestSupport.shown(pDash).getView() != null);
        return AppTestSupport.shown(pDash).getView();
    }

    private static View waitDetail(DashBoard pDash, String pName) {
        // The title must match too, so a detail screen still showing an earlier report is not
        // accepted.
        AppTestSupport.waitFor(() -> AppTestSupport.shown(pDash) instanceof Research_Detailing_Fragment && AppTestSupport.shown(pDash).getView() != null
                && AppTestSupport.text(AppTestSupport.shown(pDash).getView(), R.id.researchTitle).equals(pName));
        return AppTestSupport.shown(pDash).getView();
    }

    /** A horizontal swipe across pView at its top. */
    private static void fling(View pView, float pFromX, float pToX) {
        long lT = SystemClock.uptimeMillis();
        // Six events 10 ms apart at y 20 move x in five equal steps; for example, 600 to 100
        // passes 600, 500, 400, 300, 200 and 100.
        for (int i = 0; i <= 5; i++)
            pView.dispatchTouchEvent(MotionEvent.obtain(lT, lT + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE, pFromX + (pToX - pFromX) * i / 5, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The choices of a spinner, without its leading blank, sorted. */
    private static TreeSet<String> offered(View pView, int pId) {
        Spinner lSpinner = pView.findViewById(pId);
        TreeSet<String> lItems = new TreeSet<>();
        // Starts at 1 to skip the blank entry at position 0.
        for (int i = 1; i < lSpinner.getCount(); i++)
            lItems.add(lSpinner.getItemAtPosition(i).toString());
        return lItems;
    }

    /** Picks pValue; the spinner tells its listener at once and again on its next layout: both fetches are let finish. */
    private static void select(View pView, int pId, String pValue) {
        Spinner lSpinner = pView.findViewById(pId);
        for (int i = 0; i < lSpinner.getCount(); i++)
            if (lSpinner.getItemAtPosition(i).toString().equals(pValue)) {
                lSpinner.setSelection(i);
                // Idling 100 ms lets the second listener call run on the next layout. Waiting on
                // every shown progress dialog, not only the latest, lets both fetches finish.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                AppTestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
                return;
            }
        // Fails loudly when the value is not among the spinner's items.
        throw new AssertionError(pValue + " is not offered");
    }

    /** My Research's rows on screen: report name to {read by, shared with}. */
    private static Map<String, String[]> readershipRows(DashBoard pDash) {
        View lView = waitShown(pDash, My_Research_Fragment.class);
        ListView lList = lView.findViewById(R.id.listViewOnContactList);
        AppTestSupport.waitFor(() -> lList.getChildCount() > 0);
        Map<String, String[]> lRows = new LinkedHashMap<>();
        // Only rows laid out as children are read, so the list must fit on screen.
        for (int i = 0; i < lList.getChildCount(); i++)
            lRows.put(AppTestSupport.text(lList.getChildAt(i), R.id.ResearchName),
                    new String[]{AppTestSupport.text(lList.getChildAt(i), R.id.readCount), AppTestSupport.text(lList.getChildAt(i), R.id.sharedCount)});
        return lRows;
    }

    private static void clickRow(ListView pList, String pName) {
        for (int i = 0; i < pList.getChildCount(); i++)
            if (AppTestSupport.text(pList.getChildAt(i), R.id.ResearchName).equals(pName)) {
                // The looper is idled so the tap's fragment change happens before the caller
                // checks it.
                pList.performItemClick(pList.getChildAt(i), i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError(pName + " is not listed");
    }

    private static List<String> titles(ListView pList) {
        List<String> lTitles = new ArrayList<>();
        for (int i = 0; i < pList.getChildCount(); i++)
            lTitles.add(AppTestSupport.text(pList.getChildAt(i), R.id.researchTitle));
        return lTitles;
    }

    /** The report names of the server's research, newest first (the library's order). */
    private static List<String> library() throws Exception {
        List<JSONObject> lRows = new ArrayList<>(AppTestSupport.rows("research"));
        // Sorts on Date followed by ResearchID, then reverses, so reports with the same date put
        // the larger id string first; for example, "1123" comes before "1121".
        lRows.sort(Comparator.comparing((JSONObject r) -> r.optString("Date") + r.optString("ResearchID")).reversed());
        List<String> lNames = new ArrayList<>();
        for (JSONObject r : lRows)
            lNames.add(r.getString("ReportName"));
        return lNames;
    }

    /** The values of a key over the research records that match. */
    private static TreeSet<String> values(Predicate<JSONObject> pWhich, String pKey) {
        TreeSet<String> lValues = new TreeSet<>();
        try {
            for (JSONObject r : AppTestSupport.rows("research"))
                if (pWhich.test(r) && !r.getString(pKey).isEmpty())
                    lValues.add(r.getString(pKey));
        } catch (Exception e) {
            // The checked JSON exception is rethrown as an AssertionError, so values can be called
            // inside lambdas.
            throw new AssertionError(e);
        }
        return lValues;
    }

    private static TreeSet<String> years(Predicate<JSONObject> pWhich) {
        TreeSet<String> lYears = new TreeSet<>();
        for (String lDate : values(pWhich, "Date"))
            lYears.add(lDate.substring(0, 4));
        return lYears;
    }

    private static TreeSet<String> names(String pTable, String pKey, String pName, Set<String> pIds) throws Exception {
        TreeSet<String> lNames = new TreeSet<>();
        for (String lId : pIds)
            lNames.add(find(pTable, pKey, lId).getString(pName));
        return lNames;
    }

    /** The reports asha (user 11) has sent. */
    private static Set<String> sentBy11() throws Exception {
        Set<String> lIds = new TreeSet<>();
        for (JSONObject a : AppTestSupport.rows("activities"))
            if (a.getString("TypeID").equals("7") && a.getString("UserID").equals("11") && a.has("ResearchID"))
                lIds.add(a.getString("ResearchID"));
        return lIds;
    }

    /** The contacts asha has sent a report to. */
    private static Set<String> sharedWith(String pResearchId) throws Exception {
        Set<String> lContacts = new TreeSet<>();
        for (JSONObject a : AppTestSupport.rows("activities"))
            if (a.getString("TypeID").equals("7") && a.getString("UserID").equals("11") && a.optString("ResearchID").equals(pResearchId))
                for (int i = 0; i < a.getJSONArray("ContactIDs").length(); i++)
                    lContacts.add(a.getJSONArray("ContactIDs").getString(i));
        return lContacts;
    }

    /** The reads of a report by contacts asha sent it to. */
    private static List<JSONObject> readers(String pResearchId) throws Exception {
        List<JSONObject> lReads = new ArrayList<>();
        for (JSONObject r : AppTestSupport.rows("researchReads"))
            if (r.getString("ResearchID").equals(pResearchId) && sharedWith(pResearchId).contains(r.getString("ContactID")))
                lReads.add(r);
        return lReads;
    }

    private static JSONObject find(String pTable, String pKey, String pValue) throws Exception {
        for (JSONObject r : AppTestSupport.rows(pTable))
            if (r.get(pKey).toString().equals(pValue))
                return r;
        // No matching row fails the test with the table, key and value named.
        throw new AssertionError("no " + pTable + " with " + pKey + " " + pValue);
    }
}
