/*
 * Drives the Events screens after an interaction login and compares what they show with the stub
 * server's event tables, each filtered by EventID; sends and saves are checked by reading back the
 * rows they add. The screen helpers (list, row, names, text) always look inside the fragment
 * currently shown and wait until its list has an adapter and no progress dialog is up. Navigation
 * builds up in steps: events opens the list, openEvent an event's detail, openClient a client's
 * schedule. The data helpers work out the expected names, dates and counts from the same tables
 * the screens read.
 */
package com.pririvo.spark_sbs_IE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;


/** Events (drawer row 10): the list, an event's attendees, client and corporate schedules with their sends, meeting requests. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class EventsTest {

    @Test
    public void upcomingAndPastEventsOpenTheirDetail() throws Exception {
        DashBoard lDash = events();
        // The upcoming list must match expectedEvents(true), in the same order.
        assertEquals(expectedEvents(true), names(list(lDash, R.id.EventList), R.id.EventNameTV));
        // The past list loads after the tap, so the test waits until its names match instead of
        // reading them at once.
        lDash.findViewById(R.id.PastUnselectedTV).performClick();
        AppTestSupport.waitFor(() -> names(list(lDash, R.id.EventList), R.id.EventNameTV).equals(expectedEvents(false)));
        // The first past event is the one that started most recently, because expectedEvents sorts
        // past events newest first.
        JSONObject lPast = event(expectedEvents(false).get(0));
        row(lDash, R.id.EventList, lPast.getString("EventName")).findViewById(R.id.EventListRowLayout).performClick();
        // The detail counts as loaded once EventDetailFragment is shown and its MainLayout is
        // visible.
        AppTestSupport.waitFor(() -> AppTestSupport.shown(lDash) instanceof EventDetailFragment
                && lDash.findViewById(R.id.MainLayout).getVisibility() == View.VISIBLE);
        assertEquals(lPast.getString("EventName"), text(lDash, R.id.EventNameTV));
        // The period shows as start - end, each date in d/M/yyyy.
        assertEquals(period(lPast), text(lDash, R.id.EventDurationTV));
        // The three counts are the numbers of contacts, corporates and meeting requests stored for
        // this event.
        assertEquals(String.valueOf(rows("eventContacts", lPast).size()), text(lDash, R.id.clientCount));
        assertEquals(String.valueOf(rows("eventCorporates", lPast).size()), text(lDash, R.id.corporateCount));
        assertEquals(String.valueOf(rows("eventRequests", lPast).size()), text(lDash, R.id.meetingCount));
        // A past event offers no Add Request.
        assertEquals(View.GONE, lDash.findViewById(R.id.AddRequestBT).getVisibility());
    }

    @Test
    public void anEventListsItsCorporatesAndClientsAndSearchesThem() throws Exception {
        DashBoard lDash = openEvent("Consumer & Retail Conference");
        JSONObject lEvent = event("Consumer & Retail Conference");
        lDash.findViewById(R.id.CorporateLayout).performClick();
        ListView lList = list(lDash, R.id.ClientCorporateList);
        List<String> lCorps = new ArrayList<>();
        for (JSONObject c : rows("eventCorporates", lEvent))
            lCorps.add(corpName(c.getString("CorporateID")));
        // The corporate list is expected in String.sort order, which is case-sensitive.
        java.util.Collections.sort(lCorps);
        assertEquals(lCorps, names(lList, R.id.CorporateNameTV));
        View lTamarind = row(lDash, R.id.ClientCorporateList, "Tamarind Foods Ltd");
        // Tamarind is corporate 301; its request count is the number of this event's requests made
        // for it.
        assertEquals(String.valueOf(requests(lEvent, "CorporateID", "301").size()), ((TextView) lTamarind.findViewById(R.id.RequestTV)).getText().toString());
        assertEquals("Confirm", ((TextView) lTamarind.findViewById(R.id.statusTV)).getText().toString());
        // A lowercase query still finds the name, so the search ignores case.
        search(lDash, "veltra");
        assertEquals(List.of("Veltra Cement Ltd"), names(lList, R.id.CorporateNameTV));
        // A query that matches nothing shows the no-result view.
        search(lDash, "nobody");
        assertEquals(View.VISIBLE, lDash.findViewById(R.id.NoResultSwipeToRefresh).getVisibility());
        // A match after an empty search must bring the list back and hide the no-result view
        // again.
        search(lDash, "veltra");
        assertFound(lDash);

        DashBoard.sBackImageBtn.performClick();
        // Idling the main looper lets the back step complete before the client tab is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        lDash.findViewById(R.id.ClientLayout).performClick();
        ListView lClients = list(lDash, R.id.ClientCorporateList);
        // The client list has one row per contact of the event.
        assertEquals(rows("eventContacts", lEvent).size(), lClients.getAdapter().getCount());
        View lDaniel = row(lDash, R.id.ClientCorporateList, "Daniel Mathew");
        // In a client row, ClientNameTV holds the firm name, not the contact's name.
        assertEquals("Bluefin Pension Trust", ((TextView) lDaniel.findViewById(R.id.ClientNameTV)).getText().toString());
        assertEquals(String.valueOf(requests(lEvent, "ContactID", "103").size()), ((TextView) lDaniel.findViewById(R.id.RequestTV)).getText().toString());
        // a client found after a search that found nothing shows, and its Request opens the request screen
        search(lDash, "nobody");
        search(lDash, "daniel");
        assertFound(lDash);
        // Tapping a client row's ClientLayout opens that contact's schedule.
        row(lDash, R.id.ClientCorporateList, "Daniel Mathew").findViewById(R.id.ClientLayout).performClick();
        AppTestSupport.waitFor(() -> AppTestSupport.shown(lDash) instanceof EventClientDetailFragment
                && lDash.findViewById(R.id.MainLayout).getVisibility() == View.VISIBLE);
        // On an upcoming event the schedule's Request opens the add-request screen.
        lDash.findViewById(R.id.RequestTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppTestSupport.shown(lDash) instanceof AddRequestEventFragment);
    }

    /** The search's results show in the list, and the no-result view is hidden. */
    private static void assertFound(DashBoard pDash) {
        assertEquals(View.VISIBLE, pDash.findViewById(R.id.swipeToRefresh).getVisibility());
        assertEquals(View.GONE, pDash.findViewById(R.id.NoResultSwipeToRefresh).getVisibility());
    }

    @Test
    public void aClientsScheduleShowsMeetingsAndPendingRequestsAndIsSent() throws Exception {
        DashBoard lDash = openClient("Consumer & Retail Conference", "Daniel Mathew");
        JSONObject lEvent = event("Consumer & Retail Conference");
        String lShown = AppTestSupport.texts(lDash.findViewById(R.id.MainLayout));
        assertTrue(lShown, lShown.contains("Bluefin Pension Trust\nContact - Daniel Mathew\n"));
        ListView lMeetings = list(lDash, R.id.ClientMeetingList);
        // The slot of Sonora (corporate 303) that holds Daniel (contact 103), whose date the
        // scheduled row must show.
        JSONObject lSlot = slotOf(lEvent, "303", "103");
        View lScheduled = row(lDash, R.id.ClientMeetingList, "Sonora Pharma Ltd");
        // A scheduled row shows the date and the time range, with a trailing space.
        assertEquals(dmy(lSlot.getString("Date")) + " ( 11:00 AM - 12:00 PM ) ", ((TextView) lScheduled.findViewById(R.id.DateTimeTV)).getText().toString());
        assertEquals("Asha Varkey, Meera Pillai", ((TextView) lScheduled.findViewById(R.id.RepresentativesTV)).getText().toString());
        // A corporate that was requested but has no slot shows Pending! in place of a time.
        assertEquals("Pending!", ((TextView) row(lDash, R.id.ClientMeetingList, "Veltra Cement Ltd").findViewById(R.id.DateTimeTV)).getText().toString());
        // Exactly two rows: the scheduled meeting and the pending request.
        assertEquals(2, lMeetings.getAdapter().getCount());

        // Counting the activities before the send lets the test expect exactly one new row.
        int lBefore = AppTestSupport.rows("activities").size();
        lDash.findViewById(R.id.SendEmailTV).performClick();
        // The confirmation text ends with a space, and yes compares it exactly before tapping Yes.
        yes("Do you want to send schedule Email ");
        // The toast comes after the send completes, so the test waits for it.
        AppTestSupport.waitFor(() -> "Schedule e-mail sent to Daniel Mathew".equals(ShadowToast.getTextOfLatestToast()));
        List<JSONObject> lActivities = AppTestSupport.rows("activities");
        // The newest activity is the last row of the table.
        JSONObject lSent = lActivities.get(lActivities.size() - 1);
        assertEquals(lBefore + 1, lActivities.size());
        // The send is stored as type 5, for contact 103 alone and for this event.
        assertEquals("5", lSent.getString("TypeID"));
        assertEquals("[\"103\"]", lSent.getJSONArray("ContactIDs").toString());
        assertEquals(lEvent.getString("EventID"), lSent.getString("EventID"));
        // After the send the screen goes back to the event's client and corporate list.
        AppTestSupport.waitFor(() -> AppTestSupport.shown(lDash) instanceof EventClientCorporateList);
    }

    @Test
    public void aCorporatesScheduleShowsMeetingsAndPendingRequestsAndIsSent() throws Exception {
        DashBoard lDash = openEvent("Consumer & Retail Conference");
        JSONObject lEvent = event("Consumer & Retail Conference");
        lDash.findViewById(R.id.CorporateLayout).performClick();
        // Called only to wait until the corporate list has its adapter before its rows are
        // searched.
        list(lDash, R.id.ClientCorporateList);
        row(lDash, R.id.ClientCorporateList, "Tamarind Foods Ltd").findViewById(R.id.CorporateLayout).performClick();
        AppTestSupport.waitFor(() -> AppTestSupport.shown(lDash) instanceof EventCorporateDetailFragment
                && lDash.findViewById(R.id.MainLayout).getVisibility() == View.VISIBLE);
        assertEquals("Tamarind Foods Ltd", text(lDash, R.id.CorporateNameTV));
        assertEquals("Tara Menon", text(lDash, R.id.RepNameTV));
        // The Confirm control is shown on this corporate's schedule.
        assertEquals(View.VISIBLE, lDash.findViewById(R.id.ConfirmTV).getVisibility());
        JSONObject lSlot = slotOf(lEvent, "301", "101");
        // Meeting rows on a corporate's schedule are titled contact - firm.
        View lScheduled = row(lDash, R.id.CorporateMeetingList, "Nikhil Sarode - Kestrel Asset Management");
        // Here the date and time are followed by the representative on a new line, unlike on a
        // client's schedule.
        assertEquals(dmy(lSlot.getString("Date")) + " ( 9:30 AM - 10:15 AM )\nRepresentative - Asha Varkey",
                ((TextView) lScheduled.findViewById(R.id.DateTimeTV)).getText().toString());
        // A request is pending when its contact has no slot with corporate 301, so the list holds
        // one row per pending request plus the one scheduled meeting.
        int lPending = 0;
        for (JSONObject r : requests(lEvent, "CorporateID", "301"))
            if (slotOf(lEvent, "301", r.getString("ContactID")) == null)
                lPending++;
        assertEquals(1 + lPending, list(lDash, R.id.CorporateMeetingList).getAdapter().getCount());
        assertEquals("Pending!", ((TextView) row(lDash, R.id.CorporateMeetingList, "Farah Qureshi - Kestrel Asset Management")
                .findViewById(R.id.DateTimeTV)).getText().toString());

        int lBefore = AppTestSupport.rows("activities").size();
        // On the corporate screen the send control is SendEmailIV, whereas the client screen uses
        // SendEmailTV.
        lDash.findViewById(R.id.SendEmailIV).performClick();
        yes("Do you want to send schedule Email ");
        AppTestSupport.waitFor(() -> "Schedule e-mail sent to Tamarind Foods Ltd".equals(ShadowToast.getTextOfLatestToast()));
        List<JSONObject> lActivities = AppTestSupport.rows("activities");
        JSONObject lSent = lActivities.get(lActivities.size() - 1);
        assertEquals(lBefore + 1, lActivities.size());
        assertEquals("301", lSent.getString("CorporateID"));
        // The stored activity carries contact 105 and remarks that name the corporate.
        assertEquals("[\"105\"]", lSent.getJSONArray("ContactIDs").toString());
        assertEquals("Conference schedule sent to Tamarind Foods Ltd", lSent.getString("Remarks"));
    }

    @Test
    public void aMeetingRequestIsSavedAndShowsInTheClientsPendingSchedule() throws Exception {
        DashBoard lDash = openClient("Consumer & Retail Conference", "Nikhil Sarode");
        JSONObject lEvent = event("Consumer & Retail Conference");
        lDash.findViewById(R.id.RequestTV).performClick();
        // Idling lets the add-request screen replace the schedule before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppTestSupport.shown(lDash) instanceof AddRequestEventFragment);
        // The screen opens already set to the contact whose schedule it came from.
        assertEquals("Nikhil Sarode - Kestrel Asset Management", text(lDash, R.id.ContactNameTV));
        ListView lCorps = list(lDash, R.id.CorporateList);
        // Tracks: the one asked for already offers Cancel, the other Request.
        android.widget.GridView lTracks = lDash.findViewById(R.id.TrackGV);
        // One grid cell per track of the event.
        assertEquals(rows("eventTracks", lEvent).size(), lTracks.getAdapter().getCount());
        // Cell 1 is the Retail track (13012), not yet requested, so its button reads Request; this
        // same view is tapped later to request it.
        View lRetail = lTracks.getAdapter().getView(1, null, lTracks);
        assertEquals("Retail & QSR\n" + track("13012").getString("TrackDate") + "\nRequest\n", AppTestSupport.texts(lRetail));
        // Cell 0 is a track that was already asked for, so it offers Cancel.
        assertEquals("Cancel", ((TextView) lTracks.getAdapter().getView(0, null, lTracks).findViewById(R.id.trackrequestBtn)).getText().toString());
        // Dates: one a day of the event, with the contact's saved availability on the first.
        ListView lDates = list(lDash, R.id.DateTimeList);
        // One date row per day of the event, taken from its Days field.
        assertEquals(lEvent.getInt("Days"), lDates.getAdapter().getCount());
        View lFirstDay = lDates.getAdapter().getView(0, null, lDates);
        // The first row is the event's start day, filled from the contact's saved availability of
        // 09:00 AM to 01:00 PM and ticked.
        assertEquals(dmy(eventDay(lEvent, 0)), ((TextView) lFirstDay.findViewById(R.id.DateTV)).getText().toString());
        assertEquals("09:00 AM", ((android.widget.Spinner) lFirstDay.findViewById(R.id.StartTimeRangeTV)).getSelectedItem());
        assertEquals("01:00 PM", ((android.widget.Spinner) lFirstDay.findViewById(R.id.EndTimeRangeTV)).getSelectedItem());
        assertTrue(((android.widget.CheckBox) lFirstDay.findViewById(R.id.AvailabilityCB)).isChecked());
        // The slots pass noon as 12:00, 12:30 and 01:00 PM; the times picked on the first day stay when it is drawn again.
        android.widget.Spinner lStart = lDates.getChildAt(0).findViewById(R.id.StartTimeRangeTV), lEnd = lDates.getChildAt(0).findViewById(R.id.EndTimeRangeTV);
        List<String> lSlots = new ArrayList<>();
        for (int i = 0; i < lStart.getCount(); i++)
            lSlots.add((String) lStart.getItemAtPosition(i));
        int lNoon = lSlots.indexOf("12:00 PM");
        // Around noon the slots run 12:00 PM, 12:30 PM, 01:00 PM, so the 12-hour labels turn over
        // correctly at noon.
        assertEquals(List.of("12:00 PM", "12:30 PM", "01:00 PM"), lSlots.subList(lNoon, lNoon + 3));
        lStart.setSelection(lSlots.indexOf("10:00 AM"));
        lEnd.setSelection(lSlots.indexOf("12:30 PM"));
        shadowOf(Looper.getMainLooper()).idle();
        // A freshly built view of the first row must show the new choice, so the choice is kept in
        // the adapter's data and not only in the old view.
        View lRedrawn = lDates.getAdapter().getView(0, null, lDates);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10:00 AM", ((android.widget.Spinner) lRedrawn.findViewById(R.id.StartTimeRangeTV)).getSelectedItem());
        assertEquals("12:30 PM", ((android.widget.Spinner) lRedrawn.findViewById(R.id.EndTimeRangeTV)).getSelectedItem());
        // Corporates: those not cancelled; the ones requested already offer Cancel.
        assertEquals(List.of("Tamarind Foods Ltd", "Veltra Cement Ltd", "Sonora Pharma Ltd"), names(lCorps, R.id.CorporateNameTV));
        View lVeltra = row(lDash, R.id.CorporateList, "Veltra Cement Ltd");
        // Veltra has not been requested yet, so it offers Request and has no date chosen.
        assertEquals("Request", ((TextView) lVeltra.findViewById(R.id.corprequestBtn)).getText().toString());
        assertEquals("Choose Specific Date", ((TextView) lVeltra.findViewById(R.id.ChooseDateTV)).getText().toString());
        View lTamarind = row(lDash, R.id.CorporateList, "Tamarind Foods Ltd");
        assertEquals("Cancel", ((TextView) lTamarind.findViewById(R.id.corprequestBtn)).getText().toString());
        // each requested row shows its own request's type on every draw
        assertEquals(View.VISIBLE, lTamarind.findViewById(R.id.OneToOneMeetIV).getVisibility());
        // The one-to-one icon must show both in the view built earlier and in a newly built one.
        assertEquals(View.VISIBLE, row(lDash, R.id.CorporateList, "Tamarind Foods Ltd").findViewById(R.id.OneToOneMeetIV).getVisibility());
        View lSonora = row(lDash, R.id.CorporateList, "Sonora Pharma Ltd");
        // Sonora's request is a group meeting, so its multi-meeting icon shows.
        assertEquals(View.VISIBLE, lSonora.findViewById(R.id.MultiMeetIV).getVisibility());
        // OK without a tap keeps the preselected date of Sonora's request
        lSonora.findViewById(R.id.ChooseDateTV).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing OK without a tap keeps Sonora's saved date, day 1 of the event.
        assertEquals(dmy(eventDay(lEvent, 1)), ((TextView) lSonora.findViewById(R.id.ChooseDateTV)).getText().toString());

        // This sets up the request: ask for the Retail track, request Veltra, make it one-to-one,
        // then open its date dialog.
        lRetail.findViewById(R.id.trackrequestBtn).performClick();
        lVeltra.findViewById(R.id.corprequestBtn).performClick();
        lVeltra.findViewById(R.id.OneToOneGreyIV).performClick();
        lVeltra.findViewById(R.id.ChooseDateTV).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String lChosen = ((TextView) lVeltra.findViewById(R.id.ChooseDateTV)).getText().toString();
        // For a row with no date yet, OK without a tap picks day 0, the event's first day.
        assertEquals(dmy(eventDay(lEvent, 0)), lChosen);
        lDash.findViewById(R.id.SaveBtn).performClick();
        // Saving is asynchronous, so the test waits for the confirmation toast.
        AppTestSupport.waitFor(() -> "Meeting request saved".equals(ShadowToast.getTextOfLatestToast()));

        // The map is keyed by corporate ID, so if a corporate had two requests the later row would
        // replace the earlier one.
        java.util.Map<String, JSONObject> lStored = new java.util.HashMap<>();
        for (JSONObject r : requests(lEvent, "ContactID", "101"))
            lStored.put(r.getString("CorporateID"), r);
        // Veltra (302) is stored as a one-to-one meeting on day 0; Tamarind (301) stays
        // one-to-one, and Sonora (303) stays a group meeting on day 1.
        assertEquals(eventDay(lEvent, 0), lStored.get("302").getString("Date"));
        assertEquals("OneToOne", lStored.get("302").getString("MeetingType"));
        assertEquals("OneToOne", lStored.get("301").getString("MeetingType"));
        assertEquals(eventDay(lEvent, 1), lStored.get("303").getString("Date"));
        assertEquals("GroupMeeting", lStored.get("303").getString("MeetingType"));
        String lDay = eventDay(lEvent, 0);
        // The contact's availability for day 0 must hold the times chosen above; get throws if no
        // such row exists.
        JSONObject lFirst = rows("eventAvailability", lEvent).stream()
                .filter(r -> r.optString("ContactID").equals("101") && r.optString("Date").equals(lDay)).findFirst().get();
        assertEquals("10:00 AM-12:30 PM", lFirst.getString("StartTime") + "-" + lFirst.getString("EndTime"));
        List<String> lAsked = new ArrayList<>();
        for (JSONObject r : rows("eventTrackRequests", lEvent))
            if (r.getString("ContactID").equals("101"))
                lAsked.add(r.getString("TrackID"));
        // Both tracks are now requested for contact 101, in table order: the earlier one and the
        // one just added.
        assertEquals(List.of("13011", "13012"), lAsked);
        // Back on the client's schedule, the request is pending.
        AppTestSupport.waitFor(() -> AppTestSupport.shown(lDash) instanceof EventClientDetailFragment
                && list(lDash, R.id.ClientMeetingList).getAdapter() != null);
        // The new Veltra request has no slot yet, so it shows as pending.
        assertEquals("Pending!", ((TextView) row(lDash, R.id.ClientMeetingList, "Veltra Cement Ltd").findViewById(R.id.DateTimeTV)).getText().toString());
    }

    @Test
    public void requestsAreRefusedForPastEventsAndWithoutAContactOrTimes() throws Exception {
        DashBoard lDash = events();
        lDash.findViewById(R.id.PastUnselectedTV).performClick();
        // Healthcare Analyst Roadshow is expected in the past list; this waits for that list to
        // load.
        AppTestSupport.waitFor(() -> names(list(lDash, R.id.EventList), R.id.EventNameTV).equals(expectedEvents(false)));
        row(lDash, R.id.EventList, "Healthcare Analyst Roadshow").findViewById(R.id.EventListRowLayout).performClick();
        AppTestSupport.waitFor(() -> lDash.findViewById(R.id.MainLayout) != null && lDash.findViewById(R.id.MainLayout).getVisibility() == View.VISIBLE);
        lDash.findViewById(R.id.ClientLayout).performClick();
        list(lDash, R.id.ClientCorporateList);
        row(lDash, R.id.ClientCorporateList, "Lata Ghosh").findViewById(R.id.ClientLayout).performClick();
        AppTestSupport.waitFor(() -> AppTestSupport.shown(lDash) instanceof EventClientDetailFragment
                && lDash.findViewById(R.id.MainLayout).getVisibility() == View.VISIBLE);
        lDash.findViewById(R.id.RequestTV).performClick();
        // For a past event, Request shows a toast and opens nothing.
        assertEquals("You cannot add a meeting request for a past event!", ShadowToast.getTextOfLatestToast());

        // Add Request from an upcoming event's detail: no contact chosen yet.
        AppTestSupport.drawerRow(lDash, 10);
        DashBoard lDash2 = openEvent(lDash, "Consumer & Retail Conference");
        lDash2.findViewById(R.id.AddRequestBT).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving before a contact is chosen is refused at once with a toast, without waiting.
        lDash2.findViewById(R.id.SaveBtn).performClick();
        assertEquals("Please select contact!", ShadowToast.getTextOfLatestToast());
        // A contact chosen and a day ticked without its times: the server's message.
        android.widget.Spinner lContacts = lDash2.findViewById(R.id.ContactSpinner);
        AppTestSupport.waitFor(() -> lContacts.getAdapter() != null);
        // The spinner has one entry more than the event's contacts.
        assertEquals(rows("eventContacts", event("Consumer & Retail Conference")).size() + 1, lContacts.getAdapter().getCount());
        lContacts.setSelection(indexOf(lContacts, "Farah Qureshi - Kestrel Asset Management"));
        ListView lDates = list(lDash2, R.id.DateTimeList);
        ((android.widget.CheckBox) lDates.getAdapter().getView(1, null, lDates).findViewById(R.id.AvailabilityCB)).setChecked(true);
        // The request count must stay the same, since the save is refused.
        int lBefore = AppTestSupport.rows("eventRequests").size();
        lDash2.findViewById(R.id.SaveBtn).performClick();
        // The message names the day as yyyy-MM-dd, the format eventDay returns.
        String lDay = eventDay(event("Consumer & Retail Conference"), 1);
        AppTestSupport.waitFor(() -> ("Please choose a start and an end time for " + lDay).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(lBefore, AppTestSupport.rows("eventRequests").size());
        assertTrue(AppTestSupport.shown(lDash2) instanceof AddRequestEventFragment);
    }

    // --- driving the screens

    /** Logs in and opens Events from the drawer, waiting for the upcoming list. */
    private static DashBoard events() throws Exception {
        DashBoard lDash = AppTestSupport.login(true);
        // Row 10 of the interaction drawer is Events; list then waits for the upcoming events to
        // load.
        AppTestSupport.drawerRow(lDash, 10);
        assertTrue(AppTestSupport.shown(lDash) instanceof EventListingFragment);
        list(lDash, R.id.EventList);
        return lDash;
    }

    /** Opens an upcoming event's detail from the list. */
    private static DashBoard openEvent(String pName) throws Exception {
        return openEvent(events(), pName);
    }

    private static DashBoard openEvent(DashBoard lDash, String pName) throws Exception {
        // This overload reuses a DashBoard that already shows the events list.
        row(lDash, R.id.EventList, pName).findViewById(R.id.EventListRowLayout).performClick();
        AppTestSupport.waitFor(() -> AppTestSupport.shown(lDash) instanceof EventDetailFragment
                && lDash.findViewById(R.id.MainLayout).getVisibility() == View.VISIBLE);
        return lDash;
    }

    /** Opens a client contact's schedule from the event's client list. */
    private static DashBoard openClient(String pEvent, String pContact) throws Exception {
        DashBoard lDash = openEvent(pEvent);
        // Client tab first, then a wait for its list before the contact's row is looked up.
        lDash.findViewById(R.id.ClientLayout).performClick();
        list(lDash, R.id.ClientCorporateList);
        row(lDash, R.id.ClientCorporateList, pContact).findViewById(R.id.ClientLayout).performClick();
        AppTestSupport.waitFor(() -> AppTestSupport.shown(lDash) instanceof EventClientDetailFragment
                && lDash.findViewById(R.id.MainLayout).getVisibility() == View.VISIBLE);
        return lDash;
    }

    /** The list of the shown screen, once it has its adapter. */
    private static ListView list(DashBoard pDash, int pId) {
        // Checks the fragment shown right now on every try, so a fragment that replaced an earlier
        // one is handled; the list counts as ready only once it has an adapter and no progress
        // dialog is showing.
        AppTestSupport.waitFor(() -> {
            Fragment lShown = AppTestSupport.shown(pDash);
            ListView lList = lShown == null || lShown.getView() == null ? null : lShown.getView().findViewById(pId);
            return lList != null && lList.getAdapter() != null && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog
                    && ShadowDialog.getLatestDialog().isShowing());
        });
        // Looks the list up again after the wait, from the fragment shown at that moment.
        return AppTestSupport.shown(pDash).getView().findViewById(pId);
    }

    /** The text of the view pId in each row of a list. */
    private static List<String> names(ListView pList, int pId) {
        List<String> lNames = new ArrayList<>();
        ListAdapter lAdapter = pList.getAdapter();
        // A list with no adapter gives an empty result.
        for (int i = 0; lAdapter != null && i < lAdapter.getCount(); i++)
            lNames.add(((TextView) lAdapter.getView(i, null, pList).findViewById(pId)).getText().toString());
        return lNames;
    }

    /** The row of a list of the shown screen whose texts hold pText. */
    private static View row(DashBoard pDash, int pListId, String pText) {
        ListView lList = list(pDash, pListId);
        for (int i = 0; i < lList.getAdapter().getCount(); i++) {
            // The row is built fresh by getView; a test taps views inside it, and they run the
            // row's listeners.
            View lRow = lList.getAdapter().getView(i, null, lList);
            // Matches on a substring of all the row's texts, so the first row that contains pText
            // anywhere is returned.
            if (AppTestSupport.texts(lRow).contains(pText))
                return lRow;
        }
        // Fails the test when no row holds the text.
        throw new AssertionError(pText + " not in the list");
    }

    private static String text(DashBoard pDash, int pId) {
        return ((TextView) AppTestSupport.shown(pDash).getView().findViewById(pId)).getText().toString();
    }

    /** Types into the list's search box and presses the search key; the list changes a second later. */
    private static void search(DashBoard pDash, String pText) {
        EditText lSearch = AppTestSupport.shown(pDash).getView().findViewById(R.id.SearchET);
        lSearch.setText(pText);
        lSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Moves the main looper's clock 1100 ms forward, past the one-second delay before the list
        // changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Answers Yes to the confirmation showing pMessage. */
    private static void yes(String pMessage) {
        // The alert's message must equal pMessage exactly, including any trailing space.
        assertEquals(pMessage, AppTestSupport.alert());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static int indexOf(android.widget.Spinner pSpinner, String pText) {
        for (int i = 0; i < pSpinner.getAdapter().getCount(); i++)
            if (pSpinner.getAdapter().getItem(i).toString().equals(pText))
                return i;
        throw new AssertionError(pText);
    }

    // --- the server's data

    private static JSONObject event(String pName) throws Exception {
        return AppTestSupport.find("events", "EventName", pName);
    }

    private static JSONObject track(String pId) throws Exception {
        return AppTestSupport.find("eventTracks", "TrackID", pId);
    }

    private static String corpName(String pId) throws Exception {
        return AppTestSupport.find("corporates", "CorporateID", pId).getString("CorporateName");
    }

    /** The rows of an event table for one event. */
    private static List<JSONObject> rows(String pTable, JSONObject pEvent) throws Exception {
        List<JSONObject> lRows = new ArrayList<>();
        for (JSONObject r : AppTestSupport.rows(pTable))
            if (r.getString("EventID").equals(pEvent.getString("EventID")))
                lRows.add(r);
        return lRows;
    }

    private static List<JSONObject> requests(JSONObject pEvent, String pKey, String pId) throws Exception {
        List<JSONObject> lRows = new ArrayList<>();
        for (JSONObject r : rows("eventRequests", pEvent))
            if (r.getString(pKey).equals(pId))
                lRows.add(r);
        return lRows;
    }

    /** The scheduled meeting of a corporate that holds a contact, or null. */
    private static JSONObject slotOf(JSONObject pEvent, String pCorpId, String pContactId) throws Exception {
        for (JSONObject m : rows("eventSlots", pEvent))
            if (m.getString("CorporateID").equals(pCorpId) && m.getJSONArray("ContactIDs").toString().contains("\"" + pContactId + "\""))
                return m;
        return null;
    }

    /** The names of the events within 15 days of today, upcoming (ending today or later) or past, in the server's order. */
    private static List<String> expectedEvents(boolean pUpcoming) {
        try {
            List<JSONObject> lFound = new ArrayList<>();
            LocalDate lToday = LocalDate.now();
            for (JSONObject e : AppTestSupport.rows("events")) {
                LocalDate lStart = LocalDate.parse(e.getString("StartDate").substring(0, 10)), lEnd = LocalDate.parse(e.getString("EndDate").substring(0, 10));
                // An event is kept when it starts no later than 15 days from today and ends no
                // earlier than 15 days ago; it is upcoming when it ends today or later, so an
                // event that ended yesterday counts as past.
                if (!lStart.isAfter(lToday.plusDays(15)) && !lEnd.isBefore(lToday.minusDays(15)) && lEnd.isBefore(lToday) != pUpcoming)
                    lFound.add(e);
            }
            // Upcoming events sort oldest start first and past events newest first; comparing
            // StartDate as text gives date order because it begins yyyy-MM-dd.
            lFound.sort((a, b) -> (pUpcoming ? 1 : -1) * a.optString("StartDate").compareTo(b.optString("StartDate")));
            List<String> lNames = new ArrayList<>();
            for (JSONObject e : lFound)
                lNames.add(e.getString("EventName"));
            return lNames;
        } catch (Exception e) {
            // Checked exceptions come back as AssertionError, so this method declares none and can
            // be called inside the waitFor lambdas.
            throw new AssertionError(e);
        }
    }

    /** Day n of an event, yyyy-MM-dd. */
    private static String eventDay(JSONObject pEvent, int pDay) throws Exception {
        // Day 0 is the event's start date, and day 1 the date after it.
        return LocalDate.parse(pEvent.getString("StartDate").substring(0, 10)).plusDays(pDay).toString();
    }

    /** yyyy-MM-dd as the screens show it, d/M/yyyy. */
    private static String dmy(String pDate) throws Exception {
        // Day and month show without leading zeros: the 5th of March appears as 5/3 followed by
        // the year.
        return new SimpleDateFormat("d/M/yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(pDate.substring(0, 10)));
    }

    private static String period(JSONObject pEvent) throws Exception {
        // The period as the screens show it, start and end joined by " - ".
        return dmy(pEvent.getString("StartDate")) + " - " + dmy(pEvent.getString("EndDate"));
    }
}
