/*
 * Robolectric tests that drive the Log Activity form inside DashBoard. Each test logs in, opens
 * the form from drawer row 9 or from a contact, and fills it through the select, pick and tick
 * helpers. The tests then tap Save and compare the newest records read back with
 * AppTestSupport.rows against what was entered. Speech and file-chooser answers are faked by
 * taking the activity the form started for a result off the DashBoard shadow and handing back an
 * Intent with receiveResult. Several tests then move to other screens (activity wall, services,
 * meetings, to-do tile) to check that the saved activity shows there too.
 */
package com.pririvo.spark_sbs_IE;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.ActivityWallModel;
import com.pririvo.spark_sbs_IE.modelClasses.My_Meeting_Model;
import com.pririvo.spark_sbs_IE.modelClasses.Users_LogActivity_Model;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;


/** Log Activity: from drawer row 9 and from a contact's icon, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LogActivityTest {

    /** An activity for contacts picked in the form, with participants, a stock, a tag and a product; a meeting shows among my meetings. */
    @Test
    public void logsAnActivityForAContactPickedInTheForm() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        View lForm = openFromDrawer(lDash);
        // assertEquals on two lists also compares order, so the spinners must offer the server's
        // ActivityName and Name values in table order.
        assertEquals(column("activityTypes", "ActivityName"), offered(lForm, R.id.spinnerType));
        assertEquals(column("recommendations", "Name"), offered(lForm, R.id.Stock_One_Spinner));
        // select idles the main looper after setSelection, so the form's selection listeners have
        // run before the next field is touched.
        select(lForm, R.id.spinnerType, "Meeting");
        // The client contact chosen here and the corporate contact below are stored later as
        // ContactIDs 102 and 105, in that order.
        AppTestSupport.pick(lForm.findViewById(R.id.autoCompletecontactNames), "fara", "Farah Qureshi - Kestrel Asset Management");
        AppTestSupport.pick(lForm.findViewById(R.id.autoCompleteCorporateContact), "tara", "Tara Menon - Tamarind Foods Ltd");
        select(lForm, R.id.spinnerlocation, "Client Office");
        select(lForm, R.id.StartTime_Spinner, "10:00 AM");
        select(lForm, R.id.EndTime_Spinner, "11:00 AM");
        // Duration is kept in seconds: 10:00 AM to 11:00 AM is 60 minutes, and 60 × 60 gives 3600.
        assertEquals("3600", AppTestSupport.text(lForm, R.id.Duration_ET));
        // Ticking one participant fills three fields, each with its own separator: participants
        // end in "," with no space, while notification and share-with end in ", ".
        tick(lForm.findViewById(R.id.sendPartcipantsName), "Ravi Dutta");
        assertEquals("Ravi Dutta,", AppTestSupport.text(lForm, R.id.sendPartcipantsName));
        assertEquals("Sales (Group), ", AppTestSupport.text(lForm, R.id.sendNotificationName));
        assertEquals("Ravi Dutta, ", AppTestSupport.text(lForm, R.id.ShareWithNameTV));
        AppTestSupport.pick(lForm.findViewById(R.id.Stock_One_ACTV), "tama", "Tamarind Foods Ltd");
        select(lForm, R.id.Stock_One_Spinner, "Accumulate");
        AppTestSupport.pick(lForm.findViewById(R.id.autoCompleteTag), "earn", "Earnings");
        AppTestSupport.pick(lForm.findViewById(R.id.autoCompleteProduct), "access", "Corporate Access");
        ((TextView) lForm.findViewById(R.id.subjectEdit)).setText("Consumer outlook");
        // The microphone click starts the recognizer for a result, and speak must come after it
        // because it reads that started activity off the shadow.
        lForm.findViewById(R.id.SpeechIV_Meeting).performClick();
        speak(lDash, "Went through the staples names");
        assertEquals("Went through the staples names", AppTestSupport.text(lForm, R.id.activityDetailEdit));
        // The count is taken before Save, so the +1 check below proves that exactly one record was
        // added.
        int lBefore = AppTestSupport.rows("activities").size();

        lForm.findViewById(R.id.saveBtn).performClick();
        // The form leaving the screen is the sign that the save finished; the stored rows are read
        // only after that.
        AppTestSupport.waitFor(() -> !(AppTestSupport.shown(lDash) instanceof Log_Activity_Fragment));

        List<JSONObject> lRows = AppTestSupport.rows("activities");
        assertEquals(lBefore + 1, lRows.size());
        JSONObject lStored = lRows.get(lRows.size() - 1);
        // The toast carries the CommonKey the server generated, so the expected text is built from
        // the stored record.
        assertEquals("Activity " + lStored.getString("CommonKey") + " saved", ShadowToast.getTextOfLatestToast());
        assertEquals("1", lStored.getString("TypeID"));
        assertEquals("11", lStored.getString("UserID"));
        assertEquals("[\"102\",\"105\"]", lStored.getJSONArray("ContactIDs").toString());
        assertEquals("[\"12\"]", lStored.getJSONArray("Participants").toString());
        // A group picked for notification is stored as its id with a "^group" suffix, here
        // 7^group.
        assertEquals("[\"7^group\"]", lStored.getJSONArray("NotifyTo").toString());
        assertEquals("[\"12\"]", lStored.getJSONArray("SharedWith").toString());
        // The stock pick (corporate 301) and its recommendation (Accumulate, 902) are stored
        // together as one object.
        assertEquals("[{\"CorporateID\":\"301\",\"RecommendationID\":\"902\"}]", lStored.getJSONArray("Stocks").toString());
        assertEquals("[\"921\"]", lStored.getJSONArray("Tags").toString());
        assertEquals("[\"913\"]", lStored.getJSONArray("Products").toString());
        assertEquals("Client Office", lStored.getString("Location"));
        assertEquals("3600", lStored.getString("Duration"));
        assertEquals("Consumer outlook", lStored.getString("Subject"));
        assertEquals("Went through the staples names", lStored.getString("Remarks"));

        // It shows on the activity wall (drawer row 2) and among the newest services of Farah Qureshi (102).
        AppTestSupport.drawerRow(lDash, 2);
        ActivityWall_Fragment lWall = AppTestSupport.shown(lDash, ActivityWall_Fragment.class);
        AppTestSupport.waitFor(() -> lWall.mActivityList.getAdapter() != null);
        int lRow = 0;
        // The scan stops at the first wall entry whose CommonKey matches; if none matches, lRow
        // ends equal to the count and the assert below fails.
        while (lRow < lWall.mActivityList.getCount()
                && !((ActivityWallModel) lWall.mActivityList.getAdapter().getItem(lRow)).getCommonKey().equals(lStored.getString("CommonKey")))
            lRow++;
        assertTrue("not on the wall", lRow < lWall.mActivityList.getCount());
        String lWallRow = AppTestSupport.texts(lWall.mActivityList.getAdapter().getView(lRow, null, lWall.mActivityList));
        // "2 Contacts" counts both stored ContactIDs, 102 and 105.
        assertTrue(lWallRow, lWallRow.startsWith("Asha Varkey had a Meeting with 2 Contacts"));
        ContactDetails_Fragment lContact = AppTestSupport.openContact(lDash, 4, 0, 1);
        // The services button of the opened contact loads Services_fragment into the inner
        // container, and the expected newest row names Farah Qureshi.
        lContact.buttonService.performClick();
        // A one-element array lets the lambda store the fragment it finds, because a lambda can
        // only capture effectively final locals.
        Services_fragment[] lServices = new Services_fragment[1];
        AppTestSupport.waitFor(() -> (lServices[0] = inner(lDash, Services_fragment.class)) != null
                && lServices[0].mRecentServicesLayout.getChildCount() > 0);
        String lNewest = AppTestSupport.texts(lServices[0].mRecentServicesLayout);
        // The newest service row starts with its summary line, then the stored Date, each ending
        // with a line break.
        assertTrue(lNewest, lNewest.startsWith("Asha Varkey had a Meeting with Farah Qureshi\n" + lStored.getString("Date") + "\n"));

        // Among today's meetings (drawer row 6) it shows at the start chosen, and so do its details.
        AppTestSupport.drawerRow(lDash, 6);
        ListView lMeetings = lDash.findViewById(R.id.MeetingList);
        // Same array device for the found index; the loop keeps the last row titled with the
        // subject.
        int[] lAt = {-1};
        AppTestSupport.waitFor(() -> {
            for (int i = 0; lMeetings.getAdapter() != null && i < lMeetings.getAdapter().getCount(); i++)
                if (((My_Meeting_Model) lMeetings.getAdapter().getItem(i)).getTitle().equals("Consumer outlook"))
                    lAt[0] = i;
            return lAt[0] >= 0;
        });
        LocalDate lToday = LocalDate.now();
        // The day is built without zero padding, so a single-digit month or day stays one digit,
        // as the meeting list prints it.
        String lDay = lToday.getMonthValue() + "/" + lToday.getDayOfMonth() + "/" + lToday.getYear();
        View lMeeting = AppTestSupport.row(lMeetings, lAt[0]);
        // The 10:00 AM start picked in the form shows here with seconds added.
        assertEquals(lDay + " 10:00:00 AM", AppTestSupport.text(lMeeting, R.id.startEndTime));
        // Tapping the row opens My_Meeting_Listing, whose first detail row must repeat the same
        // start.
        lMeeting.findViewById(R.id.actionListRowLayout).performClick();
        ListView lDetail = AppTestSupport.shown(lDash, My_Meeting_Listing.class).listView;
        AppTestSupport.waitFor(() -> lDetail.getAdapter() != null);
        assertEquals(lDay + " 10:00:00 AM", AppTestSupport.text(AppTestSupport.row(lDetail, 0), R.id.startEndTime));
    }

    /** From a contact's log-activity icon (the contact filled in), a client query with a follow-up. */
    @Test
    public void logsAnActivityFromAContactWithAFollowUp() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        ContactDetails_Fragment lContact = AppTestSupport.openContact(lDash, 4, 1, 0);
        // The static sContactDetailsModel holds the contact that was opened, here 103.
        assertEquals("103", ContactDetails_Fragment.sContactDetailsModel.getContactId());
        // The profile fragment is kept so the wait after Save can tell a reloaded profile apart by
        // identity.
        Personal_Detail_Fragment lProfile = inner(lDash, Personal_Detail_Fragment.class);
        // On the contact screen this button opens the Log Activity form with the contact already
        // filled in.
        lContact.whatsappButtonTV.performClick();
        Log_Activity_Fragment lFragment = AppTestSupport.shown(lDash, Log_Activity_Fragment.class);
        View lForm = lFragment.getView();
        waitLoaded(lForm);
        assertEquals("Daniel Mathew", AppTestSupport.text(lForm, R.id.contactName));
        select(lForm, R.id.spinnerType, "Client Query");
        AppTestSupport.pick(lForm.findViewById(R.id.autoCompletecontactNames), "dan", "Daniel Mathew - Bluefin Pension Trust");
        // Picking the prefilled contact again is refused with a toast rather than added twice.
        assertEquals("Contact is already been selected", ShadowToast.getTextOfLatestToast());
        lForm.findViewById(R.id.SpeechIV_ClientQuery).performClick();
        // Under Client Query the spoken words become the query (stored as ClientQuery), while the
        // detail text is typed separately below.
        speak(lDash, "Wants the cement dispatch numbers");
        ((TextView) lForm.findViewById(R.id.activityDetailEdit)).setText("Sent the monthly dispatch table");
        // Ticking follow-up turns on the due date, assigned-to and next-step checks that
        // checksTheInput walks through.
        lForm.findViewById(R.id.followUpCheck).performClick();
        LocalDate lDue = LocalDate.now();
        lForm.findViewById(R.id.dueDatecalender).performClick();
        setDate(lDue);
        // The due date is shown as dd/MM/yy, while the stored Due uses ISO form.
        assertEquals(lDue.format(DateTimeFormatter.ofPattern("dd/MM/yy")), AppTestSupport.text(lForm, R.id.dueDateSelect));
        // Asha Varkey is user 11, which the stored to-do carries as AssignedTo.
        tick(lForm.findViewById(R.id.asignedToEdit), "Asha Varkey");
        ((TextView) lForm.findViewById(R.id.nextStepEdit)).setText("Share the plant-wise split");
        int lTodos = AppTestSupport.rows("todos").size();

        lForm.findViewById(R.id.saveBtn).performClick();
        AppTestSupport.waitFor(() -> !(AppTestSupport.shown(lDash) instanceof Log_Activity_Fragment));
        // Back on the contact, which reloads and shows its profile again: let it, before leaving the screen.
        AppTestSupport.waitFor(() -> inner(lDash, Personal_Detail_Fragment.class) != null && inner(lDash, Personal_Detail_Fragment.class) != lProfile);

        List<JSONObject> lActivities = AppTestSupport.rows("activities");
        JSONObject lStored = lActivities.get(lActivities.size() - 1);
        assertEquals("Activity " + lStored.getString("CommonKey") + " saved", ShadowToast.getTextOfLatestToast());
        assertEquals("8", lStored.getString("TypeID"));
        assertEquals("[\"103\"]", lStored.getJSONArray("ContactIDs").toString());
        assertEquals("Wants the cement dispatch numbers", lStored.getString("ClientQuery"));
        // Without a chosen resolution date the record carries today's ISO date.
        assertEquals(LocalDate.now().toString(), lStored.getString("ResolutionDate"));
        List<JSONObject> lTodoRows = AppTestSupport.rows("todos");
        assertEquals(lTodos + 1, lTodoRows.size());
        JSONObject lTodo = lTodoRows.get(lTodoRows.size() - 1);
        assertEquals("103", lTodo.getString("ContactID"));
        assertEquals("8", lTodo.getString("TypeID"));
        assertEquals("11", lTodo.getString("AssignedTo"));
        assertEquals("Share the plant-wise split", lTodo.getString("Remarks"));
        // LocalDate.toString gives yyyy-MM-dd, and the stored Due must be that date followed by a
        // space and a time.
        assertTrue(lTodo.getString("Due"), lTodo.getString("Due").startsWith(lDue + " "));

        // Due today, it is among the activities to do: the dashboard's to-do tile (drawer row 1) lists it under the contact.
        int lDueToday = 0, lQueries = 0;
        // The expected tile count covers every to-do for user 11 due today or earlier, comparing
        // only the first ten characters, which hold the ISO date; lQueries counts those for
        // contact 103 with type 8.
        for (JSONObject t : lTodoRows)
            if (t.getString("AssignedTo").equals("11") && !LocalDate.parse(t.getString("Due").substring(0, 10)).isAfter(lDue)) {
                lDueToday++;
                lQueries += t.getString("ContactID").equals("103") && t.getString("TypeID").equals("8") ? 1 : 0;
            }
        AppTestSupport.drawerRow(lDash, 1);
        Dashboard_IFL lBoard = AppTestSupport.shown(lDash, Dashboard_IFL.class);
        String lCount = String.valueOf(lDueToday);
        // The tile is read only once its text equals the count worked out from the stored rows.
        AppTestSupport.waitFor(() -> lBoard.activityToDoCountTv.getText().toString().equals(lCount));
        lBoard.activityToDoCountTv.performClick();
        ActivitiesToDo_Fragment lToDos = AppTestSupport.shown(lDash, ActivitiesToDo_Fragment.class);
        AppTestSupport.waitFor(() -> lToDos.mContactListView.getAdapter() != null);
        assertEquals("You have " + lCount + " Activities to do", lToDos.mselectContactOnContactList.getText().toString());
        List<String> lRows = new ArrayList<>();
        for (int i = 0; i < lToDos.mContactListView.getCount(); i++)
            lRows.add(AppTestSupport.texts(lToDos.mContactListView.getAdapter().getView(i, null, lToDos.mContactListView)));
        // (?s) lets .* span line breaks; matches needs the whole row to be name, company,
        // anything, then "Client Query(n)" and a final line break.
        String lQueryRow = "(?s)Daniel Mathew\\nBluefin Pension Trust\\n.*\\nClient Query\\(" + lQueries + "\\)\\n";
        assertTrue(lRows.toString(), lRows.stream().anyMatch(r -> r.matches(lQueryRow)));
    }

    /** A file picked through the chooser is uploaded, and the stored activity names it. */
    @Test
    public void attachesAFile() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        View lForm = openFromDrawer(lDash);
        select(lForm, R.id.spinnerType, "Email");
        AppTestSupport.pick(lForm.findViewById(R.id.autoCompletecontactNames), "nikh", "Nikhil Sarode - Kestrel Asset Management");
        // The file goes in the app's cache directory, and its name has a space so the stored name
        // shows how that is handled.
        File lFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "visit notes.txt");
        byte[] lBytes = "Plant capacity 4.2 mtpa, utilisation 81%".getBytes(StandardCharsets.UTF_8);
        Files.write(lFile.toPath(), lBytes);
        lForm.findViewById(R.id.AttachmentBtn).performClick();
        // Tapping Attachment starts a chooser for a result, which the test answers with the file's
        // Uri instead of a real pick.
        ShadowActivity.IntentForResult lAsked = shadowOf(lDash).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, lAsked.intent.getAction());
        shadowOf(lDash).receiveResult(lAsked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lFile)));
        // The attachment list shows the file's own name, space included.
        assertEquals("visit notes.txt\n", AppTestSupport.texts(lForm.findViewById(R.id.multipleAttachmentsLayout)));
        // a save the checks refuse uploads nothing
        lForm.findViewById(R.id.followUpCheck).performClick();
        assertEquals("Please select followup due date", save(lForm));
        // A second click unticks follow-up, so the next Save passes the checks and uploads the
        // file.
        lForm.findViewById(R.id.followUpCheck).performClick();

        lForm.findViewById(R.id.saveBtn).performClick();
        AppTestSupport.waitFor(() -> !(AppTestSupport.shown(lDash) instanceof Log_Activity_Fragment));

        List<JSONObject> lActivities = AppTestSupport.rows("activities");
        JSONObject lStored = lActivities.get(lActivities.size() - 1);
        assertEquals("[\"101\"]", lStored.getJSONArray("ContactIDs").toString());
        assertEquals(1, lStored.getJSONArray("Attachments").length());
        String lName = lStored.getJSONArray("Attachments").getString(0);
        // The stored name replaces the space with an underscore and puts 36 hex digits and dashes
        // between the base name and ".txt".
        assertTrue(lName, lName.matches("visit_notes[0-9a-f-]{36}\\.txt"));
        // The bytes uploaded under that name must equal the bytes written to the file.
        assertArrayEquals(lBytes, AppTestSupport.files().get(lName));
    }

    /** The form's checks, each with its alert or toast, and nothing stored. */
    @Test
    public void checksTheInput() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        View lForm = openFromDrawer(lDash);
        int lBefore = AppTestSupport.rows("activities").size();
        select(lForm, R.id.spinnerType, "Meeting");
        // For a Meeting with no contact, the alert asks for a client or a corporate contact.
        assertEquals("Please Select Client or Corporate Contact .. ", save(lForm));
        lForm.findViewById(R.id.calender).performClick();
        // Picking tomorrow as the activity date is refused with a toast instead of an alert.
        setDate(LocalDate.now().plusDays(1));
        assertEquals("Log Activity date can't be future date.", ShadowToast.getTextOfLatestToast());
        select(lForm, R.id.spinnerType, "Outbound Call");
        // Outbound Call asks only for a client contact, unlike Meeting.
        assertEquals("Please Select Client Contact .. ", save(lForm));
        lForm.findViewById(R.id.followUpCheck).performClick();
        assertEquals("Please select followup due date", save(lForm));
        lForm.findViewById(R.id.dueDatecalender).performClick();
        // Yesterday as the due date is refused, so no due date is set and Save gives the same
        // alert again.
        setDate(LocalDate.now().minusDays(1));
        assertEquals("Log Activity date can't be previous date.", ShadowToast.getTextOfLatestToast());
        assertEquals("Please select followup due date", save(lForm));
        lForm.findViewById(R.id.dueDatecalender).performClick();
        // Tomorrow is accepted, so Save moves on to the next check, Assigned To.
        setDate(LocalDate.now().plusDays(1));
        assertEquals("Please select Assigned To", save(lForm));
        tick(lForm.findViewById(R.id.asignedToEdit), "Meera Pillai");
        assertEquals("Please enter next step", save(lForm));
        // None of the refused saves stored a record.
        assertEquals(lBefore, AppTestSupport.rows("activities").size());
    }

    /** The fragment of pClass a screen shows in R.id.innerContainerView, or null. */
    @SuppressWarnings("unchecked")
    private static <T> T inner(DashBoard pDash, Class<T> pClass) {
        Object lShown = pDash.getSupportFragmentManager().findFragmentById(R.id.innerContainerView);
        // isInstance is false for null, so an empty container and a fragment of another class both
        // give null.
        return pClass.isInstance(lShown) ? (T) lShown : null;
    }

    /** Taps Save and returns the alert it gives. */
    private static String save(View pForm) {
        // Clearing the dialogs shown so far keeps an older alert from being returned for this tap.
        ShadowDialog.reset();
        pForm.findViewById(R.id.saveBtn).performClick();
        // Idling runs the work Save posted to the main thread, so its alert or toast exists before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return AppTestSupport.alert();
    }

    /** Plays the speech recognizer the form started: it heard pWords. */
    private static void speak(DashBoard pDash, String pWords) {
        ShadowActivity.IntentForResult lAsked = shadowOf(pDash).getNextStartedActivityForResult();
        // The check makes sure the started activity was a speech request and not some other one.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, lAsked.intent.getAction());
        ArrayList<String> lHeard = new ArrayList<>();
        lHeard.add(pWords);
        // The recognizer answer has a single entry, so the form can only take pWords.
        shadowOf(pDash).receiveResult(lAsked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, lHeard));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the date picker the form opened to pDate and taps OK. */
    private static void setDate(LocalDate pDate) {
        // Idling first lets the click's picker dialog show, so getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog lPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, while getMonthValue gives 1 to 12, hence minus
        // one.
        lPicker.updateDate(pDate.getYear(), pDate.getMonthValue() - 1, pDate.getDayOfMonth());
        // Clicking OK runs the form's date listener, and the idle after it lets that listener's
        // toast or text update finish.
        lPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drawer row 9, with every list of the form loaded from the server. */
    private static View openFromDrawer(DashBoard pDash) {
        AppTestSupport.drawerRow(pDash, 9);
        View lForm = AppTestSupport.shown(pDash).getView();
        // The returned view is usable only once the lists loaded from the server have filled.
        waitLoaded(lForm);
        return lForm;
    }

    private static void waitLoaded(View pForm) {
        // Loading counts as done when the type, start-time and Stock_Ten spinners offer entries
        // and the share-with text is not empty.
        AppTestSupport.waitFor(() -> ((Spinner) pForm.findViewById(R.id.spinnerType)).getCount() > 0
                && ((Spinner) pForm.findViewById(R.id.StartTime_Spinner)).getCount() > 0
                && ((Spinner) pForm.findViewById(R.id.Stock_Ten_Spinner)).getCount() > 0
                && AppTestSupport.text(pForm, R.id.ShareWithNameTV).length() > 0);
    }

    /** The entries a spinner offers. */
    private static List<String> offered(View pForm, int pId) {
        Spinner lSpinner = pForm.findViewById(pId);
        List<String> lOffered = new ArrayList<>();
        for (int i = 0; i < lSpinner.getCount(); i++)
            lOffered.add(lSpinner.getItemAtPosition(i).toString());
        return lOffered;
    }

    /** One field of every record of a server table. */
    private static List<String> column(String pTable, String pField) throws Exception {
        List<String> lValues = new ArrayList<>();
        for (JSONObject r : AppTestSupport.rows(pTable))
            lValues.add(r.getString(pField));
        return lValues;
    }

    /** Selects the entry of a spinner that reads pValue. */
    private static void select(View pForm, int pId, String pValue) {
        Spinner lSpinner = pForm.findViewById(pId);
        // The first entry whose text equals pValue is selected; if none does, the AssertionError
        // names the missing value.
        for (int i = 0; i < lSpinner.getCount(); i++)
            if (lSpinner.getItemAtPosition(i).toString().equals(pValue)) {
                lSpinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError(pValue + " is not offered");
    }

    /** A multi-select list longer than its dialog: scrolling hands its rows back for the next users, each shown with its name. */
    @Test
    public void aMultiSelectListReusesItsRowsAsItScrolls() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        View lForm = openFromDrawer(lDash);
        lForm.findViewById(R.id.sendPartcipantsName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lList = ShadowDialog.getLatestDialog().findViewById(R.id.customDropDownList);
        // The height of one row becomes the list's height, so exactly one row is visible at a
        // time.
        int lHeight = lList.getChildAt(0).getHeight();
        // Measure and layout are forced by hand so the list has that size and can scroll inside
        // the test.
        lList.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(lHeight, View.MeasureSpec.EXACTLY));
        lList.layout(0, 0, 1000, lHeight);
        for (int i = 1; i < lList.getCount(); i++) {
            // Each step scrolls one row, so the last child on screen must be row i and show that
            // item's title; a recycled row that kept an old name fails here.
            lList.scrollListBy(lHeight);
            assertEquals(((Users_LogActivity_Model) lList.getItemAtPosition(i)).getTitle(),
                    AppTestSupport.text(lList.getChildAt(lList.getChildCount() - 1), R.id.rowId));
        }
    }

    /** Opens a multi-select dialog with pOpener, ticks the rows of pNames and confirms with OK. */
    private static void tick(View pOpener, String... pNames) {
        pOpener.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog lDialog = ShadowDialog.getLatestDialog();
        ListView lList = lDialog.findViewById(R.id.customDropDownList);
        for (String lName : pNames) {
            boolean lFound = false;
            // Only rows laid out as children are searched, so a name past the visible rows counts
            // as not offered, and every row with a matching name is clicked.
            for (int i = 0; i < lList.getChildCount(); i++) {
                TextView lRow = lList.getChildAt(i).findViewById(R.id.rowId);
                if (lRow.getText().toString().equals(lName)) {
                    lRow.performClick();
                    lFound = true;
                }
            }
            assertTrue(lName + " is not offered", lFound);
        }
        // OK confirms the ticked rows, and idling lets the form update its fields from them.
        lDialog.findViewById(R.id.okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
