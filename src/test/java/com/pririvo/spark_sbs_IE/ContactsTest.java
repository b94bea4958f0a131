/*
 * Walks the navigation drawer to contact lists and action lists, opens their entries and a
 * contact's detail screen, and checks each text against expectations rebuilt from the server rows
 * through AppTestSupport. The helpers contactLists, actionLists and services reach screens and
 * wait until their data is in, while service, activitiesOf, userName and typeName rebuild expected
 * rows. contactServices adds activities to the server before logging in and opening the contact.
 * The @After hook resets the static DashBoard.mType changed by "View more".
 */
package com.pririvo.spark_sbs_IE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Html;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/** My contact lists and action lists, their contacts, and a contact's profile, relationships and services. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ContactsTest {

    /** "View more" leaves the app opening contacts and clients on their services for the session: later tests start as the app does. */
    @After
    public void firstTab() {
        // DashBoard.mType is static and outlives the test, so the reset spares the next test the
        // value "View more" left behind.
        DashBoard.mType = "Profile";
    }

    @Test
    public void contactLists() throws Exception {
        DashBoard lDash = AppTestSupport.login(false);
        // Drawer row 2 opens the contact lists.
        ContactList_Fragment lScreen = contactLists(lDash, 2);
        List<JSONObject> lMine = new ArrayList<>();
        // Only lists whose Owner is 11 are expected, in file order; row i must show the list's
        // name and its member count.
        for (JSONObject l : AppTestSupport.rows("contactLists"))
            if (l.getString("Owner").equals("11"))
                lMine.add(l);
        assertEquals("You have " + lMine.size() + " Contact List", lScreen.mselectContactOnContactList.getText().toString());
        assertEquals(lMine.size(), lScreen.mContactListView.getCount());
        for (int i = 0; i < lMine.size(); i++)
            assertEquals(lMine.get(i).getString("ListName") + "\n" + lMine.get(i).getJSONArray("Members").length() + " contacts\n",
                    texts(AppTestSupport.row(lScreen.mContactListView, i), R.id.contactListName, R.id.contactListCount));
    }

    @Test
    public void contactListContacts() throws Exception {
        DashBoard lDash = AppTestSupport.login(false);
        ContactList_Fragment lLists = contactLists(lDash, 2);
        // Row 1 is expected to open list 802, whose name becomes the header.
        AppTestSupport.row(lLists.mContactListView, 1).findViewById(R.id.contactListName).performClick();
        ContactList_Listing_Fragment lScreen = AppTestSupport.shown(lDash, ContactList_Listing_Fragment.class);
        AppTestSupport.waitFor(() -> lScreen.mContactListView.getAdapter() != null);
        JSONArray lMembers = AppTestSupport.find("contactLists", "ListID", "802").getJSONArray("Members");
        assertEquals("Pension and insurance", DashBoard.sHeaderTextView.getText().toString());
        // The doubled space after "You have" matches the screen's text exactly.
        assertEquals("You have  " + lMembers.length() + " contact(s) in this list", lScreen.mCountTV.getText().toString());
        for (int i = 0; i < lMembers.length(); i++) {
            JSONObject c = AppTestSupport.find("contacts", "ContactID", lMembers.getString(i));
            // Member rows follow the order of the Members array, which holds contact id strings
            // here.
            assertEquals(c.getString("ContactName") + "( " + c.getString("Designation") + " )\n" + c.getString("Company") + "\n",
                    texts(AppTestSupport.row(lScreen.mContactListView, i), R.id.contactListName));
        }
    }

    @Test
    public void actionLists() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        // Action lists come from drawer row 3, and the expected ones are those AssignedTo 11.
        Action_List_Fragment lScreen = actionLists(lDash);
        List<JSONObject> lMine = new ArrayList<>();
        for (JSONObject l : AppTestSupport.rows("actionLists"))
            if (l.getString("AssignedTo").equals("11"))
                lMine.add(l);
        assertEquals("You have " + lMine.size() + " Action List", lScreen.mSelectContactOnActionList.getText().toString());
        assertEquals(lMine.size(), lScreen.mActionListView.getCount());
        for (int i = 0; i < lMine.size(); i++) {
            JSONObject l = lMine.get(i);
            // CreatedBy holds a user id, turned into a name through the users rows.
            assertEquals(l.getString("ListName") + "\n" + l.getJSONArray("Members").length() + " contacts\nCreated by: "
                            + userName(l.getString("CreatedBy")) + "\nCreated on: " + l.getString("CreatedOn")
                            + "\nDescription: " + l.getString("Details") + "\nCompletion Date: " + l.getString("ExpCompletionDate") + "\n",
                    texts(AppTestSupport.row(lScreen.mActionListView, i), R.id.actionListName, R.id.actionListCount, R.id.createdByName, R.id.createdOn,
                            R.id.descriptionTV, R.id.dateActionListCompletion));
        }
    }

    @Test
    public void actionListContacts() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        Action_List_Fragment lLists = actionLists(lDash);
        // Row 1 is expected to open action list 812.
        AppTestSupport.row(lLists.mActionListView, 1).findViewById(R.id.actionListRowLayout).performClick();
        ActionList_Listing_Fragment lScreen = AppTestSupport.shown(lDash, ActionList_Listing_Fragment.class);
        AppTestSupport.waitFor(() -> lScreen.mActionListView.getAdapter() != null);
        JSONArray lMembers = AppTestSupport.find("actionLists", "ListID", "812").getJSONArray("Members");
        assertEquals("Year-end meetings", DashBoard.sHeaderTextView.getText().toString());
        assertEquals("You have  " + lMembers.length() + " action(s) in this list", lScreen.mCountTV.getText().toString());
        for (int i = 0; i < lMembers.length(); i++)
            assertEquals(AppTestSupport.find("contacts", "ContactID", lMembers.getJSONObject(i).getString("ContactID")).getString("ContactName") + "\n",
                    texts(AppTestSupport.row(lScreen.mActionListView, i), R.id.contactListName));
    }

    /** A contact opened from a contact list: its name, profile and relationships; no Services tab outside Interaction. */
    @Test
    public void contactDetails() throws Exception {
        DashBoard lDash = AppTestSupport.login(false);
        ContactDetails_Fragment lScreen = AppTestSupport.openContact(lDash, 2, 0, 0);
        JSONObject c = AppTestSupport.find("contacts", "ContactID", "101");
        // The name field is the contact name, a space, a newline and the company; trim drops
        // padding at the ends.
        assertEquals(c.getString("ContactName") + " \n" + c.getString("Company"), lScreen.mContactNameTV.getText().toString().trim());
        // After login(false) the Services button is gone; contactServices finds it visible after
        // login(true).
        assertEquals(View.GONE, lScreen.buttonService.getVisibility());
        lScreen.buttonProfile.performClick();
        // Idling lets the profile tab's fragment attach before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        String lProfile = AppTestSupport.texts(lScreen.getView().findViewById(R.id.innerContainerView));
        // Containment is checked rather than equality, and the whole profile text is the failure
        // message.
        assertTrue(lProfile, lProfile.contains(c.getString("MobileNo") + "\n") && lProfile.contains(c.getString("EmailID") + "\n")
                && lProfile.contains("Designation : " + c.getString("Designation")) && lProfile.contains("Created By : Asha Varkey"));

        lScreen.buttonRelationship.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RelatioshipFragment lRelations = (RelatioshipFragment) lDash.getSupportFragmentManager().findFragmentById(R.id.innerContainerView);
        AppTestSupport.waitFor(() -> lRelations.mOwnerLayout.getChildCount() > 0);
        // 101 is owned by Asha, mandated to Asha, and had activities with Asha (and with whoever logged more since); a section opens on a tap
        assertTrue(AppTestSupport.texts(lRelations.mOwnerLayout), AppTestSupport.texts(lRelations.mOwnerLayout).contains("Asha Varkey"));
        // The mandate and interaction sections are read only after their headers are tapped.
        lRelations.mManContactsTV.performClick();
        assertTrue(AppTestSupport.texts(lRelations.mMandateLayout), AppTestSupport.texts(lRelations.mMandateLayout).contains("Asha Varkey"));
        lRelations.mInteractionContactsTV.performClick();
        // Each user with an activity on 101 must appear in the interaction section; a user with
        // several such activities is checked once per activity.
        for (JSONObject a : AppTestSupport.rows("activities"))
            if (a.getJSONArray("ContactIDs").toString().contains("\"101\""))
                assertTrue(AppTestSupport.texts(lRelations.mInteractionLayout).contains(userName(a.getString("UserID"))));
    }

    /** The Services tab: counts per activity type and period, the newest services, all of them, and a drill-down. */
    @Test
    public void contactServices() throws Exception {
        // Activities other screens log with 102 show here: three more meetings make more than a page of services
        for (int i = 0; i < 3; i++)
            addActivity("1", "13", "102", LocalDateTime.now().minusHours(i + 1), "Follow-up " + i);
        DashBoard lDash = AppTestSupport.login(true);
        ContactDetails_Fragment lScreen = AppTestSupport.openContact(lDash, 4, 0, 1);
        assertEquals(View.VISIBLE, lScreen.buttonService.getVisibility());
        lScreen.buttonService.performClick();
        Services_fragment lServices = services(lDash, null);
        // The expectations include the three added activities, since activitiesOf reads the same
        // server rows.
        List<JSONObject> lActs = activitiesOf("102");
        assertEquals(AppTestSupport.summary(lActs, LocalDateTime.now().minusDays(7)), AppTestSupport.texts(lServices.mServicesProvidedLayout));
        StringBuilder lNewest = new StringBuilder();
        // The three newest show on the tab without remarks and without the space the list rows put
        // before the newline.
        for (int i = 0; i < 3; i++)
            lNewest.append(userName(lActs.get(i).getString("UserID")) + " had a " + typeName(lActs.get(i).getString("TypeID"))
                    + " with Farah Qureshi\n" + lActs.get(i).getString("Date") + "\n");
        assertEquals(lNewest.toString(), AppTestSupport.texts(lServices.mRecentServicesLayout));

        // View more: every service of the contact, newest first, a page at a time
        lServices.mViewMoreTV.performClick();
        RecentServices_Fragment lMore = AppTestSupport.shown(lDash, RecentServices_Fragment.class);
        // The wait ends when the list holds every activity of 102, so all pages have arrived.
        AppTestSupport.waitFor(() -> lMore.mRecentServicesListView.getAdapter() != null && lMore.mRecentServicesListView.getCount() == lActs.size());
        StringBuilder lAll = new StringBuilder();
        for (JSONObject a : lActs)
            lAll.append(service(a));
        assertEquals(lAll.toString(), AppTestSupport.listTexts(lMore.mRecentServicesListView));

        // back on the contact, which now opens on its Services; a row of the year opens the drill-down of its type
        DashBoard.sBackImageBtn.performClick();
        Services_fragment lAgain = services(lDash, lServices);
        // Position 3 of the period menu is the last year, the cutoff used in the expected summary.
        lAgain.mServicesMenu.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppTestSupport.summary(lActs, LocalDateTime.now().minusYears(1)), AppTestSupport.texts(lAgain.mServicesProvidedLayout));
        lAgain.mServicesProvidedLayout.getChildAt(0).performClick();
        Service_Provided_DrillDown_Fragment lDrill = AppTestSupport.shown(lDash, Service_Provided_DrillDown_Fragment.class);
        AppTestSupport.waitFor(() -> lDrill.mRecentServicesListView.getAdapter() != null);
        StringBuilder lMeetings = new StringBuilder();
        for (JSONObject a : lActs)
            if (a.getString("TypeID").equals("1") && AppTestSupport.time(a).isAfter(LocalDateTime.now().minusYears(1)))
                lMeetings.append(service(a));
        assertEquals(lMeetings.toString(), AppTestSupport.listTexts(lDrill.mRecentServicesListView));
    }

    /** The contact's SMS icon, for a contact with no mobile number, gives its alert. */
    @Test
    public void contactWithoutMobile() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        ContactDetails_Fragment lScreen = AppTestSupport.openContact(lDash, 4, 1, 2);
        // Asserting an empty mobile first ties the alert below to the contact having no number.
        assertEquals("", ContactDetails_Fragment.sContactDetailsModel.getMobile());
        lScreen.mSms.performClick();
        assertEquals("Mobile no not registered ...", AppTestSupport.alert());
    }

    // ---- helpers

    /** The Services tab of the contact shown, other than pOld, once its summary and newest services are in. */
    private static Services_fragment services(DashBoard pDash, Services_fragment pOld) {
        Services_fragment[] lFound = new Services_fragment[1];
        AppTestSupport.waitFor(() -> {
            android.support.v4.app.Fragment f = pDash.getSupportFragmentManager().findFragmentById(R.id.innerContainerView);
            // Skipping pOld waits out the instance from before navigation; the contact screen
            // hosts its tabs in innerContainerView.
            lFound[0] = f instanceof Services_fragment && f != pOld ? (Services_fragment) f : null;
            return lFound[0] != null && lFound[0].mServicesProvidedLayout.getChildCount() > 0 && lFound[0].mRecentServicesLayout.getChildCount() > 0;
        });
        return lFound[0];
    }

    private static String userName(String pId) throws Exception {
        return AppTestSupport.find("users", "UserID", pId).getString("UserName");
    }

    private static ContactList_Fragment contactLists(DashBoard pDash, int pRow) {
        // drawerRow picks the drawer entry by index: contact lists use row 2, action lists row 3.
        AppTestSupport.drawerRow(pDash, pRow);
        ContactList_Fragment lScreen = AppTestSupport.shown(pDash, ContactList_Fragment.class);
        // Waiting for an adapter ensures rows exist before the test reads them.
        AppTestSupport.waitFor(() -> lScreen.mContactListView.getAdapter() != null);
        return lScreen;
    }

    private static Action_List_Fragment actionLists(DashBoard pDash) {
        AppTestSupport.drawerRow(pDash, 3);
        Action_List_Fragment lScreen = AppTestSupport.shown(pDash, Action_List_Fragment.class);
        AppTestSupport.waitFor(() -> lScreen.mActionListView.getAdapter() != null);
        return lScreen;
    }

    /** The texts of the given views of a row, one a line. */
    private static String texts(View pRow, int... pIds) {
        StringBuilder lOut = new StringBuilder();
        for (int lId : pIds)
            lOut.append(AppTestSupport.texts(pRow.findViewById(lId)));
        return lOut.toString();
    }

    /** A service row as RecentServices_Adapter shows it: remarks as HTML, no line when there are none. */
    private static String service(JSONObject a) throws Exception {
        // fromHtml removes the markup, so remarks compare as the list shows them; the contact name
        // is fixed text because only services of 102 are listed with it.
        String lRemarks = Html.fromHtml(a.getString("Remarks")).toString();
        return userName(a.getString("UserID")) + " had a " + typeName(a.getString("TypeID")) + " with Farah Qureshi \n"
                + a.getString("Date") + "\n" + (lRemarks.isEmpty() ? "" : lRemarks + "\n");
    }

    private static String typeName(String pId) throws Exception {
        return AppTestSupport.find("activityTypes", "ActivityID", pId).getString("ActivityName");
    }

    /** The activities with a contact, newest first. */
    private static List<JSONObject> activitiesOf(String pContact) throws Exception {
        List<JSONObject> lActs = new ArrayList<>();
        for (JSONObject a : AppTestSupport.rows("activities"))
            if (a.getJSONArray("ContactIDs").toString().contains("\"" + pContact + "\""))
                lActs.add(a);
        // Descending Date strings put the newest first, the order the screens are expected to
        // show.
        lActs.sort((x, y) -> y.optString("Date").compareTo(x.optString("Date")));
        return lActs;
    }

    private static void addActivity(String pType, String pUser, String pContact, LocalDateTime pDate, String pSubject) throws Exception {
        // Each added activity names one contact, with remarks "Logged for " followed by its
        // subject.
        AppTestSupport.server().addActivity(pType, pUser, List.of(pContact), pDate, pSubject, "Logged for " + pSubject);
    }
}
