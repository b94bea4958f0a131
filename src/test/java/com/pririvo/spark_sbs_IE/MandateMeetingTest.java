/*
 * Exercises three screens for the logged-in user 11: the mandated-contact list, the mandate set-up
 * form and the meetings-by-date screen. Each one's rows are compared with rows read from the test
 * server through AppTestSupport.rows. Each test opens a drawer row, then alternates clicks with
 * settle, which advances the main looper by 200 ms. It also uses waitFor conditions that poll
 * until server answers have filled the adapters. The private helpers build the expected values
 * straight from the server's tables, while rowTexts reads list rows only after waitRows has seen a
 * child view for every adapter item. The tall h2000dp screen lets each ListView lay out all its
 * rows at once, which that check depends on.
 */
package com.pririvo.spark_sbs_IE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.ServiceReportContactAutoCompleteModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** My mandated contacts, setting up a mandate, my meetings and a meeting's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MandateMeetingTest {

    /** Drawer row 5 lists the server's mandated contacts of the user; a row opens the contact, the buttons the list's screens. */
    @Test
    public void myMandatedContactsListAndOpen() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        AppTestSupport.drawerRow(lDash, 5);
        ListView lList = lDash.findViewById(R.id.list);
        // Rows arrive from a server answer, so the list is read only once every adapter item has
        // its own child view.
        waitRows(lList);
        List<String> lExpected = mandatedNames("11");
        assertEquals(lExpected, rowTexts(lList, R.id.contactname));
        // The count in the header is the number of distinct names, so several mandates on one
        // contact count once.
        assertEquals("You have " + lExpected.size() + " mandated contact(s)",
                ((TextView) lDash.findViewById(R.id.selectContactOnContactList)).getText().toString());

        // The first row holds the name that sorts first, the same one mandatedNames puts at index
        // 0.
        lList.getChildAt(0).findViewById(R.id.topMainLayout).performClick();
        settle();
        assertEquals(ContactDetails_Fragment.class, AppTestSupport.shown(lDash).getClass());
        // The opened contact screen receives the server's ContactID for that name as its argument.
        assertEquals(contactId(lExpected.get(0)), AppTestSupport.shown(lDash).getArguments().getString(Constants.sContactsID));
        // the contact's details are in before the screen is left (its answer opens a tab on the screen)
        ContactDetails_Fragment lContact = (ContactDetails_Fragment) AppTestSupport.shown(lDash);
        AppTestSupport.waitFor(() -> lContact.mMainLayout.getVisibility() == View.VISIBLE
                && lContact.mContactNameTV.getText().toString().startsWith(lExpected.get(0)));

        int[] lButtons = {R.id.smsButton, R.id.messageButton, R.id.textViewbottomLeft};
        Class<?>[] lScreens = {Bulk_SMS_Fragment.class, Bulk_Email_Fragment.class, Send_Research_fragment.class};
        // Each pass goes back to the list through the dashboard's shared back button, then opens
        // one of the list's three screens, and each of them must carry the list type "Mandate".
        for (int i = 0; i < lButtons.length; i++) {
            DashBoard.sBackImageBtn.performClick();
            settle();
            assertEquals(My_Mandated_List_Fragment.class, AppTestSupport.shown(lDash).getClass());
            lDash.findViewById(lButtons[i]).performClick();
            settle();
            Fragment lShown = AppTestSupport.shown(lDash);
            assertEquals(lScreens[i], lShown.getClass());
            assertEquals("Mandate", lShown.getArguments().getString(Constants.sListType));
        }
    }

    /** Drawer row 12: the form's checks as it is filled, then the save: the server stores it and my mandated contacts show it. */
    @Test
    public void setUpAMandate() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        AppTestSupport.drawerRow(lDash, 12);
        ViewGroup lActivities = lDash.findViewById(R.id.multipleActivities);
        Spinner lAssign = lDash.findViewById(R.id.AssignToSpinner);
        // Both the activity rows and the assignee spinner are filled from server answers, and the
        // save checks below would otherwise run against a half-built form.
        AppTestSupport.waitFor(() -> lActivities.getChildCount() > 0 && lAssign.getAdapter() != null);
        // The spinner holds one entry more than the server's users table, so 4 users would give 5
        // items.
        assertEquals(AppTestSupport.rows("users").size() + 1, lAssign.getAdapter().getCount());
        View lSave = lDash.findViewById(R.id.saveBtn);

        // Save checks run in a fixed order: contact, then assignee, then activity, then count. The
        // first gap stops the save with its own toast, so the form is filled one field at a time
        // to reach each message.
        lSave.performClick();
        assertEquals("Please enter contact to continue", ShadowToast.getTextOfLatestToast());

        AutoCompleteTextView lContact = lDash.findViewById(R.id.ContactAutoComplete);
        pickContact(lContact, "tara");
        assertEquals("Tara Menon\nChief Financial Officer @ Tamarind Foods Ltd\n",
                AppTestSupport.texts(lDash.findViewById(R.id.multipleContactLayout)));
        // Typing the full name offers the same contact again, and the form refuses it instead of
        // adding a second entry.
        pickContact(lContact, "tara menon");
        assertEquals("This contact has already been selected.", ShadowToast.getTextOfLatestToast());

        lSave.performClick();
        assertEquals("Please choose assign To to continue", ShadowToast.getTextOfLatestToast());
        // The assignee is found by its shown text because its position depends on the order of the
        // server's users.
        for (int i = 0; i < lAssign.getAdapter().getCount(); i++)
            if (lAssign.getAdapter().getItem(i).equals("Asha Varkey"))
                lAssign.setSelection(i);
        settle();

        lSave.performClick();
        assertEquals("Please choose atleast one activity to continue", ShadowToast.getTextOfLatestToast());
        ViewGroup lRow = null;
        for (int i = 0; i < lActivities.getChildCount(); i++) {
            // Each activity entry wraps a row whose child 0 is the checkbox, child 1 a layout
            // holding the frequency spinner and child 2 the count field, as indexed below.
            ViewGroup r = (ViewGroup) ((ViewGroup) lActivities.getChildAt(i)).getChildAt(0);
            if (((CheckBox) r.getChildAt(0)).getText().toString().equals("Outbound Call"))
                lRow = r;
        }
        lRow.getChildAt(0).performClick();

        // a count typed and then cleared is no count
        ((EditText) lRow.getChildAt(2)).setText("4");
        ((EditText) lRow.getChildAt(2)).setText("");
        lSave.performClick();
        assertEquals("Please enter activity count to continue", ShadowToast.getTextOfLatestToast());
        ((EditText) lRow.getChildAt(2)).setText("3");
        ((Spinner) ((ViewGroup) lRow.getChildAt(1)).getChildAt(0)).setSelection(1);
        settle();

        lSave.performClick();
        // The save goes through the server, so the test polls for the success toast before reading
        // the stored row.
        AppTestSupport.waitFor(() -> "saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject lStored = null;
        // Contact 105 is the Tara Menon picked above; the stored ActivityID "3" is the Outbound
        // Call row that was ticked.
        for (JSONObject m : AppTestSupport.rows("mandates"))
            if (m.getString("ContactID").equals("105") && m.getString("UserID").equals("11"))
                lStored = m;
        assertEquals("3", lStored.getString("ActivityID"));
        assertEquals("3", lStored.getString("ActivityCount"));
        assertEquals("Weekly", lStored.getString("Frequency"));

        // The save's remaining posted work runs here before the drawer switches screens.
        settle();
        AppTestSupport.drawerRow(lDash, 5);
        ListView lList = lDash.findViewById(R.id.list);
        waitRows(lList);
        assertTrue(rowTexts(lList, R.id.contactname).contains("Tara Menon"));
    }

    /** Drawer row 6: the user's meetings of today, then of another chosen date; a row opens that meeting's details. */
    @Test
    public void myMeetingsByDateAndDetails() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        AppTestSupport.drawerRow(lDash, 6);
        ListView lList = lDash.findViewById(R.id.MeetingList);
        TextView lDate = lDash.findViewById(R.id.MeetingDateTV);
        LocalDate lToday = LocalDate.now();
        waitRows(lList);
        // The date label shows the ISO form of today's date, the same text LocalDate.toString
        // gives.
        assertEquals(lToday.toString(), lDate.getText().toString());
        assertEquals(meetings(lToday, "Subject"), rowTexts(lList, R.id.titleofMeeting));

        LocalDate lDay = lToday.minusDays(2);
        lDate.performClick();
        DatePickerDialog lPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months run from 0 to 11, so the LocalDate month is lowered by one.
        lPicker.updateDate(lDay.getYear(), lDay.getMonthValue() - 1, lDay.getDayOfMonth());
        lPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<String> lTitles = meetings(lDay, "Subject");
        // The new day's list arrives from the server after the click, so each poll first settles
        // the looper and then checks both the label and the titles.
        AppTestSupport.waitFor(() -> {
            settle();
            return lDay.toString().equals(lDate.getText().toString()) && rowTexts(lList, R.id.titleofMeeting).equals(lTitles);
        });
        // This pins the chosen day's data: two titles that must appear and one that the meetings
        // filter leaves out.
        assertTrue(lTitles.contains("Results preview") && lTitles.contains("Insurance and cement outlook") && !lTitles.contains("Trustee briefing"));

        int lAt = lTitles.indexOf("Insurance and cement outlook");
        // Start times show month and day without leading zeros, so month 3 and day 5 give 3/5/
        // followed by the year and 2:00:00 PM.
        assertEquals(lDay.getMonthValue() + "/" + lDay.getDayOfMonth() + "/" + lDay.getYear() + " 2:00:00 PM",
                ((TextView) lList.getChildAt(lAt).findViewById(R.id.startEndTime)).getText().toString());
        lList.getChildAt(lAt).findViewById(R.id.actionListRowLayout).performClick();
        settle();
        assertEquals(My_Meeting_Listing.class, AppTestSupport.shown(lDash).getClass());
        ListView lDetail = lDash.findViewById(R.id.listViewOnMeetingsListing);
        waitRows(lDetail);
        // The single detail row lists the title, the time, the place, the description, the
        // participants and then the contacts.
        assertEquals("Insurance and cement outlook\n" + lDay.getMonthValue() + "/" + lDay.getDayOfMonth() + "/" + lDay.getYear()
                + " 2:00:00 PM\nClient Office\nJoint view on insurance flows into cement\nParticipants: Ravi Dutta\n"
                + "Contacts : Lata Ghosh, Joel Fernandes\n", AppTestSupport.texts(lDetail.getChildAt(0)));
    }

    /** Types into the contact search and taps the first suggestion the server's answer gives. */
    private static void pickContact(AutoCompleteTextView pContact, String pText) {
        pContact.setText(pText);
        // Only the suggestion's name is lowercased, so pText must already be lowercase: "tara"
        // matches "Tara Menon", but "Tara" never would.
        AppTestSupport.waitFor(() -> pContact.getAdapter() != null && pContact.getAdapter().getCount() > 0
                && ((ServiceReportContactAutoCompleteModel) pContact.getAdapter().getItem(0)).getContactName().toLowerCase().contains(pText));
        // Showing the drop-down, selecting position 0 and completing picks the first suggestion
        // the way a tap would.
        pContact.showDropDown();
        settle();
        pContact.setListSelection(0);
        pContact.performCompletion();
        settle();
    }

    /** Lets the looper run the screens' frames and posted work. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void waitRows(ListView pList) {
        AppTestSupport.waitFor(() -> {
            settle();
            // An adapter with no items and a list with no children also ends the wait.
            return pList.getAdapter() != null && pList.getChildCount() == pList.getAdapter().getCount();
        });
    }

    private static List<String> rowTexts(ListView pList, int pId) {
        List<String> lTexts = new ArrayList<>();
        for (int i = 0; i < pList.getChildCount(); i++)
            lTexts.add(((TextView) pList.getChildAt(i).findViewById(pId)).getText().toString());
        return lTexts;
    }

    /** The names, in name order, of the contacts the server holds a mandate of the user for. */
    private static List<String> mandatedNames(String pUser) throws Exception {
        List<String> lNames = new ArrayList<>();
        for (JSONObject m : AppTestSupport.rows("mandates")) {
            // get() throws if a mandate names a contact that the contacts table lacks.
            String lName = AppTestSupport.rows("contacts").stream().filter(c -> c.optString("ContactID").equals(m.optString("ContactID")))
                    .findFirst().get().optString("ContactName");
            // Several mandate rows for one contact and user add its name only once.
            if (m.getString("UserID").equals(pUser) && !lNames.contains(lName))
                lNames.add(lName);
        }
        // Sorting with null uses String's natural order, which is case-sensitive.
        lNames.sort(null);
        return lNames;
    }

    private static String contactId(String pName) throws Exception {
        for (JSONObject c : AppTestSupport.rows("contacts"))
            if (c.getString("ContactName").equals(pName))
                return c.getString("ContactID");
        // Null means no contact has that exact name.
        return null;
    }

    /** A field of the server's meetings (activities of type 1) of that day that user 11 organised or attends, by time. */
    private static List<String> meetings(LocalDate pDay, String pField) throws Exception {
        List<JSONObject> lFound = new ArrayList<>();
        for (JSONObject a : AppTestSupport.rows("activities"))
            if (a.getString("TypeID").equals("1") && a.getString("Date").startsWith(pDay.toString())
                    && (a.getString("UserID").equals("11") || a.optString("Participants").matches(".*\\b11\\b.*")))
                lFound.add(a);
        // Dates in one format sort as text in time order, which gives the list's top-to-bottom
        // order.
        lFound.sort((x, y) -> x.optString("Date").compareTo(y.optString("Date")));
        List<String> lValues = new ArrayList<>();
        for (JSONObject a : lFound)
            lValues.add(a.getString(pField));
        return lValues;
    }
}
