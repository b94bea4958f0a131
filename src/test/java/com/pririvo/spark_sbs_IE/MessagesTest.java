/*
 * Drives the logged-in dashboard through calls, SMS and e-mail as a user would. For each send it
 * checks two things: the intent handed to the device's dialer or SMS app, and the activity row the
 * test server stored for it. Each test navigates by drawer rows and list rows, notes the size of
 * the "activities" table before the send, and reads the row at that index afterwards, so the
 * send's row must be the first one appended. settle, shown and nextStarted wait for progress
 * dialogs to close, for a fragment class to show and for started intents. call and phoneState play
 * a whole phone call through the receiver the manifest declares.
 */
package com.pririvo.spark_sbs_IE;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.pririvo.spark_sbs_IE.modelClasses.ActivityWallModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Calls, SMS and e-mail: each send is stored by the server as an activity of its contacts; the device's apps get their intents. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rIN-h2000dp")
public class MessagesTest {

    @Test
    public void aCallFromAContactIsLoggedWhenItEnds() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        // The server's minimum call time arrives after login, and call() relies on the call
        // falling under it so that the short-call prompt appears; until the value is loaded there
        // is nothing to compare against.
        AppTestSupport.waitFor(() -> !Constants.sMinimumCall_Duration.isEmpty());
        contactScreen(lDash, "103");
        lDash.findViewById(R.id.callingImg).performClick();
        JSONObject lCall = call(lDash, "103");
        // call() sleeps 6.5 s between off-hook and idle, so a logged duration above 5 shows the
        // measured time reached the stored row.
        assertTrue(lCall.getInt("Duration") > 5);
        // Once the call is logged the pending number must be cleared, so a later call made outside
        // the app is not attributed to this contact.
        assertEquals("", Constants.sCall_Number);
    }

    /** A call from a contact list's row and from an action list's row is logged for the row's contact, not the one opened before. */
    @Test
    public void aCallFromAListRowIsLoggedForItsContact() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        AppTestSupport.waitFor(() -> !Constants.sMinimumCall_Duration.isEmpty());
        // Contact 104 is opened first, so the calls below pass only if they are logged for the
        // tapped row's contact and not for the screen opened earlier.
        contactScreen(lDash, "104");
        AppTestSupport.drawerRow(lDash, 4);
        // Opens the first contact list and then taps the call button of its first member.
        AppTestSupport.row(shown(lDash, ContactList_Fragment.class).mContactListView, 0).findViewById(R.id.contactListName).performClick();
        AppTestSupport.row(shown(lDash, ContactList_Listing_Fragment.class).mContactListView, 0).findViewById(R.id.callingImg).performClick();
        // The expected contact is the first member of the server's first contact list, which
        // assumes the screens list lists and members in table order.
        call(lDash, AppTestSupport.rows("contactLists").get(0).getJSONArray("Members").getString(0));
        AppTestSupport.drawerRow(lDash, 3);
        // Drawer row 3 holds the action lists. Their members are objects with a ContactID field,
        // not the plain id strings used by contact lists, hence the different lookup below.
        AppTestSupport.row(shown(lDash, Action_List_Fragment.class).mActionListView, 0).findViewById(R.id.actionListRowLayout).performClick();
        AppTestSupport.row(shown(lDash, ActionList_Listing_Fragment.class).mActionListView, 1).findViewById(R.id.callingImg).performClick();
        call(lDash, AppTestSupport.rows("actionLists").get(0).getJSONArray("Members").getJSONObject(1).getString("ContactID"));
    }

    @Test
    public void anSmsToAContactIsLoggedAndOpensTheSmsApp() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        JSONObject lContact = contactScreen(lDash, "101");
        lDash.findViewById(R.id.smsButton).performClick();
        settle();
        assertTrue(AppTestSupport.shown(lDash) instanceof Send_SMS_Fragment);
        assertEquals(lContact.getString("MobileNo"), ((TextView) lDash.findViewById(R.id.toText)).getText().toString());
        // An empty message raises an alert before anything is stored or started, which the
        // activity count taken after the dismiss relies on.
        lDash.findViewById(R.id.sendBtn).performClick();
        assertEquals("Plese Enter Text To Send .. ", AppTestSupport.alert());
        ShadowDialog.getLatestDialog().dismiss();
        int lBefore = AppTestSupport.rows("activities").size();
        ((TextView) lDash.findViewById(R.id.messageText)).setText("Results call at 4 pm");
        lDash.findViewById(R.id.sendBtn).performClick();
        Intent lSms = nextStarted(lDash);
        assertEquals(Intent.ACTION_SENDTO, lSms.getAction());
        // A single recipient uses the "sms:" scheme followed by the contact's mobile number, and
        // the text travels in the sms_body extra.
        assertEquals("sms:" + lContact.getString("MobileNo"), lSms.getDataString());
        assertEquals("Results call at 4 pm", lSms.getStringExtra("sms_body"));
        JSONObject lSent = AppTestSupport.rows("activities").get(lBefore);
        assertEquals("6", lSent.getString("TypeID"));
        assertEquals("[\"101\"]", lSent.getJSONArray("ContactIDs").toString());
        assertEquals("Results call at 4 pm", lSent.getString("Remarks"));
        // Recipients stores the number the SMS was addressed to, alongside the contact id in
        // ContactIDs.
        assertEquals("[\"" + lContact.getString("MobileNo") + "\"]", lSent.getJSONArray("Recipients").toString());
        // After the send the app returns to the contact's details once its progress dialog has
        // closed.
        settle();
        assertTrue(AppTestSupport.shown(lDash) instanceof ContactDetails_Fragment);
        // The send shows on the activity wall (drawer row 2), as the server lists it.
        AppTestSupport.drawerRow(lDash, 2);
        // The row is found by the send's CommonKey, not by position, because the wall may list
        // other activities first.
        String lRow = wallRow(shown(lDash, ActivityWall_Fragment.class), lSent.getString("CommonKey"));
        // The wall row reads "<user> had a <activity name> with <contact>", built from the
        // server's user and activity-type tables rather than from fixed text.
        assertTrue(lRow, lRow.startsWith(AppTestSupport.server().find("users", "UserID", "11").getString("UserName") + " had a "
                + AppTestSupport.server().find("activityTypes", "ActivityID", "6").getString("ActivityName") + " with " + lContact.getString("ContactName")));
        // The remarks sit on a line of their own within the row's joined texts.
        assertTrue(lRow, lRow.contains("\nResults call at 4 pm\n"));

        // From a list row, a contact without a mobile (807, the third of the second list): stored, and the SMS app opens without a number.
        AppTestSupport.drawerRow(lDash, 4);
        // Row 1 is the second list, and row 2 of its members is the third contact, the one without
        // a mobile.
        AppTestSupport.row(shown(lDash, ContactList_Fragment.class).mContactListView, 1).findViewById(R.id.contactListName).performClick();
        AppTestSupport.row(shown(lDash, ContactList_Listing_Fragment.class).mContactListView, 2).findViewById(R.id.smsButton).performClick();
        shown(lDash, Send_SMS_Fragment.class);
        // With no mobile number the To field stays empty, yet the send is still allowed.
        assertEquals("", ((TextView) lDash.findViewById(R.id.toText)).getText().toString());
        ((TextView) lDash.findViewById(R.id.messageText)).setText("Fund review");
        int lBeforeList = AppTestSupport.rows("activities").size();
        lDash.findViewById(R.id.sendBtn).performClick();
        // The SMS app is opened with a bare "sms:" URI, and the row is still stored against
        // contact 807.
        assertEquals("sms:", nextStarted(lDash).getDataString());
        assertEquals("[\"807\"]", AppTestSupport.rows("activities").get(lBeforeList).getJSONArray("ContactIDs").toString());
    }

    @Test
    public void aBulkSmsToTheMandatedContactsIsLoggedAndOpensTheSmsAppWithTheirNumbers() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        // Drawer row 5 opens the user's mandated list; its SMS button opens the bulk screen with
        // "Mandated" as the recipient label.
        AppTestSupport.drawerRow(lDash, 5);
        settle();
        lDash.findViewById(R.id.smsButton).performClick();
        settle();
        assertTrue(AppTestSupport.shown(lDash) instanceof Bulk_SMS_Fragment);
        assertEquals("Mandated", ((TextView) lDash.findViewById(R.id.toText)).getText().toString());
        lDash.findViewById(R.id.sendBtn).performClick();
        assertEquals("Plese Enter Text To Send .. ", AppTestSupport.alert());
        ShadowDialog.getLatestDialog().dismiss();
        // Expected ids and numbers follow the mandates table's order for user 11, which is the
        // order the app must use both for the URI and for ContactIDs.
        List<String> lIds = new ArrayList<>(), lNumbers = new ArrayList<>();
        for (JSONObject m : AppTestSupport.rows("mandates"))
            if (m.getString("UserID").equals("11")) {
                lIds.add(m.getString("ContactID"));
                lNumbers.add(contact(m.getString("ContactID")).getString("MobileNo"));
            }
        int lBefore = AppTestSupport.rows("activities").size();
        ((TextView) lDash.findViewById(R.id.messageText)).setText("Markets open late tomorrow");
        lDash.findViewById(R.id.sendBtn).performClick();
        Intent lSms = nextStarted(lDash);
        assertEquals(Intent.ACTION_SENDTO, lSms.getAction());
        // Several recipients share one "smsto:" URI joined by ";". For example, two mandates with
        // numbers A and B give "smsto:A;B".
        assertEquals("smsto:" + String.join(";", lNumbers), lSms.getDataString());
        assertEquals("Markets open late tomorrow", lSms.getStringExtra("sms_body"));
        JSONObject lSent = AppTestSupport.rows("activities").get(lBefore);
        assertEquals("6", lSent.getString("TypeID"));
        assertEquals(new JSONArray(lIds).toString(), lSent.getJSONArray("ContactIDs").toString());
        // A mandated-list send is stored with ListType "Mandate" instead of a list id.
        assertEquals("Mandate", lSent.getString("ListType"));
        assertEquals("Markets open late tomorrow", lSent.getString("Remarks"));
    }

    @Test
    public void aBulkSmsToAContactListGoesToItsContacts() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        JSONObject lList = AppTestSupport.rows("contactLists").get(0);
        // The expected members come from the server's own member query for this Contact list and
        // user 11, so the test follows whatever the seed holds.
        JSONArray lMembers = new JSONArray(AppTestSupport.server().listMembers("Contact", lList.getString("ListID"), "11"));
        AppTestSupport.drawerRow(lDash, 4);
        AppTestSupport.row(shown(lDash, ContactList_Fragment.class).mContactListView, 0).findViewById(R.id.smsButton).performClick();
        shown(lDash, Bulk_SMS_Fragment.class);
        assertEquals(lList.getString("ListName"), ((TextView) lDash.findViewById(R.id.toText)).getText().toString());
        List<String> lNumbers = new ArrayList<>();
        for (int i = 0; i < lMembers.length(); i++)
            lNumbers.add(contact(lMembers.getString(i)).getString("MobileNo"));
        int lBefore = AppTestSupport.rows("activities").size();
        ((TextView) lDash.findViewById(R.id.messageText)).setText("Consumer note out today");
        lDash.findViewById(R.id.sendBtn).performClick();
        // The numbers must appear in the same order as the server returns the members.
        assertEquals("smsto:" + String.join(";", lNumbers), nextStarted(lDash).getDataString());
        JSONObject lSent = AppTestSupport.rows("activities").get(lBefore);
        assertEquals(lMembers.toString(), lSent.getJSONArray("ContactIDs").toString());
        assertEquals(lList.getString("ListID"), lSent.getString("ListID"));
        assertEquals("Contact", lSent.getString("ListType"));
    }

    @Test
    public void aBulkEmailToAnActionListGoesToItsContacts() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        JSONObject lList = AppTestSupport.rows("actionLists").get(0);
        JSONArray lMembers = new JSONArray(AppTestSupport.server().listMembers("Action", lList.getString("ListID"), "11"));
        AppTestSupport.drawerRow(lDash, 3);
        // The message button of an action-list row opens the bulk e-mail screen directly, with no
        // intent to another app.
        AppTestSupport.row(shown(lDash, Action_List_Fragment.class).mActionListView, 0).findViewById(R.id.messageButton).performClick();
        shown(lDash, Bulk_Email_Fragment.class);
        ((TextView) lDash.findViewById(R.id.subjectText)).setText("Cement volumes");
        ((TextView) lDash.findViewById(R.id.messageText)).setText("The volume data you asked for.");
        int lBefore = AppTestSupport.rows("activities").size();
        lDash.findViewById(R.id.sendBtn).performClick();
        // The e-mail is stored asynchronously and no intent is started, so the test polls the
        // table until the row appears.
        AppTestSupport.waitFor(() -> AppTestSupport.rows("activities").size() > lBefore);
        JSONObject lSent = AppTestSupport.rows("activities").get(lBefore);
        JSONArray lMails = new JSONArray();
        for (int i = 0; i < lMembers.length(); i++)
            lMails.put(contact(lMembers.getString(i)).getString("EmailID"));
        assertEquals(lMembers.toString(), lSent.getJSONArray("ContactIDs").toString());
        assertEquals(lMails.toString(), lSent.getJSONArray("Recipients").toString());
        assertEquals(lList.getString("ListID"), lSent.getString("ListID"));
        assertEquals("Action", lSent.getString("ListType"));
        // With nothing attached, Attachments is stored as an empty array and not left out.
        assertEquals("[]", lSent.getJSONArray("Attachments").toString());
    }

    @Test
    public void anEmailToAContactWithAPickedContactAndAnAttachmentIsStored() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        contactScreen(lDash, "103");
        lDash.findViewById(R.id.emailButton).performClick();
        settle();
        assertTrue(AppTestSupport.shown(lDash) instanceof Email_Fragment);
        // A fully empty form alerts about the subject first; once a subject is set, the content
        // alert comes next.
        lDash.findViewById(R.id.sendBtn).performClick();
        assertEquals("Plese Enter Subject .. ", AppTestSupport.alert());
        ShadowDialog.getLatestDialog().dismiss();
        ((TextView) lDash.findViewById(R.id.subjectText)).setText("Allocation note");
        lDash.findViewById(R.id.sendBtn).performClick();
        assertEquals("Plese Enter Content .. ", AppTestSupport.alert());
        ShadowDialog.getLatestDialog().dismiss();
        // Appends a second recipient to the opened contact, chosen from the suggestions.
        pick(lDash, R.id.autoCompletecontactNames, "Far", "Farah Qureshi");
        byte[] lBytes = attach(lDash, "allocation.txt");
        lDash.findViewById(R.id.sendBtn).performClick();
        // A picked contact and an attachment do not replace the body, so the content alert still
        // shows.
        assertEquals("Plese Enter Content .. ", AppTestSupport.alert());
        ShadowDialog.getLatestDialog().dismiss();
        ((TextView) lDash.findViewById(R.id.messageText)).setText("Please find the note attached.");
        int lBefore = AppTestSupport.rows("activities").size();
        lDash.findViewById(R.id.sendBtn).performClick();
        AppTestSupport.waitFor(() -> AppTestSupport.rows("activities").size() > lBefore);
        settle();
        JSONObject lSent = AppTestSupport.rows("activities").get(lBefore);
        assertEquals("5", lSent.getString("TypeID"));
        // The opened contact comes first and the picked one second, in both ContactIDs and
        // Recipients.
        assertEquals("[\"103\",\"102\"]", lSent.getJSONArray("ContactIDs").toString());
        assertEquals("Allocation note", lSent.getString("Subject"));
        assertEquals("Please find the note attached.", lSent.getString("Remarks"));
        assertEquals(new JSONArray().put(contact("103").getString("EmailID")).put(contact("102").getString("EmailID")).toString(),
                lSent.getJSONArray("Recipients").toString());
        assertEquals(1, lSent.getJSONArray("Attachments").length());
        String lFile = lSent.getJSONArray("Attachments").getString(0);
        // The stored name keeps the picked file's stem and extension but may carry more text
        // between them, so only the start and end are checked.
        assertTrue(lFile, lFile.startsWith("allocation") && lFile.endsWith(".txt"));
        // The bytes the server holds under that name must equal the file the picker returned.
        assertArrayEquals(lBytes, AppTestSupport.files().get(lFile));
        assertEquals("Sent successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(AppTestSupport.shown(lDash) instanceof ContactDetails_Fragment);
    }

    @Test
    public void aBulkEmailToTheMandatedContactsWithAnAttachmentIsStored() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        AppTestSupport.drawerRow(lDash, 5);
        settle();
        lDash.findViewById(R.id.messageButton).performClick();
        settle();
        assertTrue(AppTestSupport.shown(lDash) instanceof Bulk_Email_Fragment);
        lDash.findViewById(R.id.sendBtn).performClick();
        // The bulk screen's alerts are matched verbatim, and their texts differ from
        // Email_Fragment's.
        assertEquals("Please Enter Subject .. ", AppTestSupport.alert());
        ShadowDialog.getLatestDialog().dismiss();
        ((TextView) lDash.findViewById(R.id.subjectText)).setText("Monthly review");
        lDash.findViewById(R.id.sendBtn).performClick();
        assertEquals("Please Enter Text To Send .. ", AppTestSupport.alert());
        ShadowDialog.getLatestDialog().dismiss();
        byte[] lBytes = attach(lDash, "review.txt");
        ((TextView) lDash.findViewById(R.id.messageText)).setText("Our monthly review is attached.");
        int lBefore = AppTestSupport.rows("activities").size();
        lDash.findViewById(R.id.sendBtn).performClick();
        AppTestSupport.waitFor(() -> AppTestSupport.rows("activities").size() > lBefore);
        settle();
        List<String> lIds = new ArrayList<>();
        for (JSONObject m : AppTestSupport.rows("mandates"))
            if (m.getString("UserID").equals("11"))
                lIds.add(m.getString("ContactID"));
        JSONObject lSent = AppTestSupport.rows("activities").get(lBefore);
        assertEquals("5", lSent.getString("TypeID"));
        assertEquals(new JSONArray(lIds).toString(), lSent.getJSONArray("ContactIDs").toString());
        // A mandated-list send has no list of its own, so ListID is stored as "0" next to ListType
        // "Mandate".
        assertEquals("0", lSent.getString("ListID"));
        assertEquals("Mandate", lSent.getString("ListType"));
        assertEquals("Monthly review", lSent.getString("Subject"));
        assertArrayEquals(lBytes, AppTestSupport.files().get(lSent.getJSONArray("Attachments").getString(0)));
        // After the send the app goes back to the mandated list it came from.
        assertTrue(AppTestSupport.shown(lDash) instanceof My_Mandated_List_Fragment);
    }

    @Test
    public void aBulkEmailSendsAFileWithoutAnExtension() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        AppTestSupport.drawerRow(lDash, 5);
        settle();
        lDash.findViewById(R.id.messageButton).performClick();
        settle();
        byte[] lBytes = attach(lDash, "review");
        ((TextView) lDash.findViewById(R.id.subjectText)).setText("Monthly review");
        ((TextView) lDash.findViewById(R.id.messageText)).setText("Our monthly review is attached.");
        int lBefore = AppTestSupport.rows("activities").size();
        lDash.findViewById(R.id.sendBtn).performClick();
        AppTestSupport.waitFor(() -> AppTestSupport.rows("activities").size() > lBefore);
        String lFile = AppTestSupport.rows("activities").get(lBefore).getJSONArray("Attachments").getString(0);
        // A name with no extension is stored as the name followed by 36 characters of lowercase
        // hex digits and hyphens, the length of a UUID's text form, with nothing after it.
        assertTrue(lFile, lFile.matches("review[0-9a-f-]{36}"));
        assertArrayEquals(lBytes, AppTestSupport.files().get(lFile));
    }

    @Test
    public void anEmailFromTheMenuToAContactAndASectorNotifiesTheDefaultUsers() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        // Drawer row 8 opens the free e-mail screen, where contacts and sectors are typed into one
        // field.
        AppTestSupport.drawerRow(lDash, 8);
        settle();
        assertTrue(AppTestSupport.shown(lDash) instanceof Send_Email_Fragment);
        String lDefault = AppTestSupport.rows("users").stream().filter(u -> u.optString("UserID").equals("13")).findFirst().get().optString("UserName");
        // The default notify users load asynchronously into the field as "name, ", so the test
        // waits for user 13's name to appear.
        AppTestSupport.waitFor(() -> ((TextView) lDash.findViewById(R.id.sendNotificationName)).getText().toString().equals(lDefault + ", "));
        lDash.findViewById(R.id.sendBtn).performClick();
        assertEquals("Please Enter Recipient .. ", AppTestSupport.alert());
        ShadowDialog.getLatestDialog().dismiss();
        pick(lDash, R.id.autoText, "Lata", "Lata Ghosh");
        // A sector is picked in the same field right after the contact, so the contact's text
        // stays in front of it.
        pick(lDash, R.id.autoText, "Mater", "Materials");
        lDash.findViewById(R.id.sendBtn).performClick();
        assertEquals("Please Enter Subject .. ", AppTestSupport.alert());
        ShadowDialog.getLatestDialog().dismiss();
        ((TextView) lDash.findViewById(R.id.subjectText)).setText("Cement outlook");
        lDash.findViewById(R.id.sendBtn).performClick();
        assertEquals("Please Enter Message .. ", AppTestSupport.alert());
        ShadowDialog.getLatestDialog().dismiss();
        ((TextView) lDash.findViewById(R.id.messageText)).setText("Our cement outlook for the quarter.");
        byte[] lBytes = attach(lDash, "outlook.txt");
        int lBefore = AppTestSupport.rows("activities").size();
        lDash.findViewById(R.id.sendBtn).performClick();
        AppTestSupport.waitFor(() -> AppTestSupport.rows("activities").size() > lBefore);
        settle();
        // Expected ids are the picked contact 104 first, then every contact of each Materials
        // corporate, in the table order of corporates and then contacts.
        List<String> lIds = new ArrayList<>(List.of("104"));
        for (JSONObject r : AppTestSupport.rows("corporates"))
            if (r.getString("Sector").equals("Materials"))
                for (JSONObject c : AppTestSupport.rows("contacts"))
                    if (c.optString("CorporateID").equals(r.getString("CorporateID")))
                        lIds.add(c.getString("ContactID"));
        JSONObject lSent = AppTestSupport.rows("activities").get(lBefore);
        assertEquals("5", lSent.getString("TypeID"));
        assertEquals(new JSONArray(lIds).toString(), lSent.getJSONArray("ContactIDs").toString());
        assertEquals("[\"Materials\"]", lSent.getJSONArray("Sectors").toString());
        // NotifyTo holds the default user's id, 13, that was prefilled earlier.
        assertEquals("[\"13\"]", lSent.getJSONArray("NotifyTo").toString());
        assertEquals("Cement outlook", lSent.getString("Subject"));
        assertArrayEquals(lBytes, AppTestSupport.files().get(lSent.getJSONArray("Attachments").getString(0)));
        assertEquals("Email sent successfully", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the contact as a user does: drawer row 4 "Contact List", the first of the user's lists that holds it, its row there. */
    private static JSONObject contactScreen(DashBoard pDash, String pId) throws Exception {
        // lList counts user 11's lists up to and including the first one that holds pId, and
        // lMember is pId's index in that list. The lMember < 0 test stops the counting once it is
        // found. For example, lists [101,102] and [103] with pId 103 give lList 1 and lMember 0.
        int lList = -1, lMember = -1;
        for (JSONObject l : AppTestSupport.rows("contactLists"))
            if (lMember < 0 && l.getString("Owner").equals("11")) {
                lList++;
                for (int i = 0; i < l.getJSONArray("Members").length(); i++)
                    if (l.getJSONArray("Members").getString(i).equals(pId))
                        lMember = i;
            }
        // The row indexes assume the screens list the user's own lists and their members in the
        // server's table order.
        AppTestSupport.drawerRow(pDash, 4);
        AppTestSupport.row(shown(pDash, ContactList_Fragment.class).mContactListView, lList).findViewById(R.id.contactListName).performClick();
        AppTestSupport.row(shown(pDash, ContactList_Listing_Fragment.class).mContactListView, lMember).findViewById(R.id.contactListName).performClick();
        ContactDetails_Fragment lScreen = shown(pDash, ContactDetails_Fragment.class);
        // Waits both for the layout to be visible and for the static details model to hold pId, so
        // a model left over from a previously opened contact is not accepted.
        AppTestSupport.waitFor(() -> lScreen.mMainLayout.getVisibility() == View.VISIBLE && ContactDetails_Fragment.sContactDetailsModel != null
                && ContactDetails_Fragment.sContactDetailsModel.getContactId().equals(pId));
        return contact(pId);
    }

    @SuppressWarnings("unchecked")
    private static <T> T shown(DashBoard pDash, Class<T> pClass) {
        // Progress dialogs are let close first, then the test waits until the shown fragment has
        // the asked class, which the unchecked cast relies on.
        settle();
        AppTestSupport.waitFor(() -> pClass.isInstance(AppTestSupport.shown(pDash)));
        return (T) AppTestSupport.shown(pDash);
    }

    /** The texts of the wall's row of the activity with that CommonKey, once the wall lists it. */
    private static String wallRow(ActivityWall_Fragment pWall, String pKey) {
        // A one-element array holds the index because the lambda can only capture effectively
        // final locals.
        int[] lAt = {-1};
        AppTestSupport.waitFor(() -> {
            // Rescans the adapter on every poll until it exists and lists the key; if the key
            // appears more than once, the last match wins.
            for (int i = 0; pWall.mActivityList.getAdapter() != null && i < pWall.mActivityList.getAdapter().getCount(); i++)
                if (((ActivityWallModel) pWall.mActivityList.getAdapter().getItem(i)).getCommonKey().equals(pKey))
                    lAt[0] = i;
            return lAt[0] >= 0;
        });
        // getView with a null convert view builds a fresh row for that position, whose texts are
        // then joined.
        return AppTestSupport.texts(pWall.mActivityList.getAdapter().getView(lAt[0], null, pWall.mActivityList));
    }

    /** Types into an autocomplete field and picks the suggestion with that name, as a tap on it does. */
    private static void pick(DashBoard pDash, int pField, String pText, String pName) {
        MultiAutoCompleteTextView lField = pDash.findViewById(pField);
        // The new text is appended to what is already there, so earlier picks in a multi-token
        // field stay.
        String lBefore = lField.getText().toString();
        lField.setText(lBefore + pText);
        // With the cursor at the end, the field's tokenizer filters on the newly typed token only.
        lField.setSelection(lField.getText().length());
        int[] lAt = {-1};
        AppTestSupport.waitFor(() -> {
            ListAdapter lItems = lField.getAdapter();
            for (int i = 0; lItems != null && i < lItems.getCount(); i++)
                if (((android.widget.Filterable) lItems).getFilter().convertResultToString(lItems.getItem(i)).toString().startsWith(pName))
                    lAt[0] = i;
            return lAt[0] >= 0;
        });
        // The drop-down is shown and the main looper idled so that the commit below finds the list
        // populated.
        lField.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // Committing the completion at the found position does what a tap on that suggestion does.
        lField.onCommitCompletion(new CompletionInfo(0, lAt[0], pName));
        // The field must now start with the earlier text followed by the full name, not the typed
        // fragment.
        assertTrue(lField.getText().toString(), lField.getText().toString().startsWith(lBefore + pName));
    }

    /** Taps the attachment button and plays the document picker returning a new file; returns its bytes. */
    private static byte[] attach(DashBoard pDash, String pName) throws Exception {
        // Each call gets its own temporary directory, so equal names across calls or tests cannot
        // collide.
        File lFile = new File(Files.createTempDirectory("att").toFile(), pName);
        byte[] lBytes = ("Contents of " + pName).getBytes(StandardCharsets.UTF_8);
        Files.write(lFile.toPath(), lBytes);
        pDash.findViewById(R.id.addResearchButton).performClick();
        // The attachment button must start a chooser that wraps a GET_CONTENT intent, the document
        // picker.
        Intent lChooser = shadowOf(pDash).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, lChooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) lChooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Returns RESULT_OK with the file's URI as data, just as the picker would.
        shadowOf(pDash).receiveResult(lChooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lFile)));
        settle();
        // The attachments layout then lists the file name followed by a newline.
        assertEquals(pName + "\n", AppTestSupport.texts(pDash.findViewById(R.id.multipleAttachmentsLayout)));
        return lBytes;
    }

    /**
     * Plays the phone: the system delivers PHONE_STATE to the receiver the manifest names, and the listener it registers
     * then hears the new call state (on a phone after onReceive returns; the shadow calls a new listener at once with the
     * state it holds, so the state changes after the delivery).
     */
    private static void phoneState(int pState) throws Exception {
        Context lApp = RuntimeEnvironment.getApplication();
        // Only IDLE is mapped to the idle extra; any other state is sent as OFFHOOK.
        Intent lState = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE,
                pState == TelephonyManager.CALL_STATE_IDLE ? TelephonyManager.EXTRA_STATE_IDLE : TelephonyManager.EXTRA_STATE_OFFHOOK);
        // The receiver is resolved from the manifest, so the test fails if
        // PhoneStateBroadcastReceiver stops being declared for PHONE_STATE.
        List<ResolveInfo> lReceivers = lApp.getPackageManager().queryBroadcastReceivers(lState, 0);
        assertEquals(PhoneStateBroadcastReceiver.class.getName(), lReceivers.get(0).activityInfo.name);
        ((BroadcastReceiver) Class.forName(lReceivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(lApp, lState);
        // The call state is changed only after delivery, so the listener registered in onReceive
        // first hears the old state and then the new one.
        shadowOf((TelephonyManager) lApp.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(pState);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The dial the app started for contact pId, then the call: answered, lasting past the 5 s the app logs at least but
     * under the server's minimum call time, so the app asks whether to log it, and ended; YES logs it. Returns the stored call.
     */
    private static JSONObject call(DashBoard pDash, String pId) throws Exception {
        String lNumber = contact(pId).getString("MobileNo");
        Intent lDial = nextStarted(pDash);
        assertEquals(Intent.ACTION_DIAL, lDial.getAction());
        assertEquals("tel:" + lNumber, lDial.getDataString());
        int lBefore = AppTestSupport.rows("activities").size();
        phoneState(TelephonyManager.CALL_STATE_OFFHOOK);
        // Sleeps 6.5 s in real time, which is past the 5 s logging threshold but under the server
        // minimum, so the short-call prompt is expected.
        Thread.sleep(6500);
        phoneState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals("It seems to be a very short call, do you still want to log it?", AppTestSupport.alert());
        // Clears earlier toasts so the wait below can only be satisfied by this call's "Call
        // logged".
        ShadowToast.reset();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> "Call logged".equals(ShadowToast.getTextOfLatestToast()));
        // The call row is the first row appended after the dial.
        JSONObject lCall = AppTestSupport.rows("activities").get(lBefore);
        assertEquals("3", lCall.getString("TypeID"));
        assertEquals("11", lCall.getString("UserID"));
        assertEquals("[\"" + pId + "\"]", lCall.getJSONArray("ContactIDs").toString());
        assertEquals(lNumber, lCall.getString("PhoneNo"));
        return lCall;
    }

    /** Waits for the activity the app starts next (an intent to another app), past DashBoard's permission request. */
    private static Intent nextStarted(Activity pFrom) {
        Intent[] lNext = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so a permission request is
        // dropped and the loop polls again for the next intent.
        AppTestSupport.waitFor(() -> (lNext[0] = shadowOf(pFrom).getNextStartedActivity()) != null
                && !lNext[0].getAction().equals("android.content.pm.action.REQUEST_PERMISSIONS"));
        return lNext[0];
    }

    /** Waits until no progress dialog shows. */
    private static void settle() {
        AppTestSupport.waitFor(() -> {
            // Only the latest dialog is checked; the wait passes once it is not a showing progress
            // dialog.
            Dialog d = ShadowDialog.getLatestDialog();
            return !(d instanceof ProgressDialog && d.isShowing());
        });
    }

    private static JSONObject contact(String pId) throws Exception {
        // Returns the first seed contact with that id; get() throws if there is none.
        return AppTestSupport.rows("contacts").stream().filter(c -> c.optString("ContactID").equals(pId)).findFirst().get();
    }
}
