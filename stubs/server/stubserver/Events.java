// Operations of events and meeting requests, part of the stand-in web service (see StubServer).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Seed tables: events (DaysFromNow, Days: resolved into StartDate/EndDate), eventCorporates (Status, Days of the event
 * the corporate is there, Representatives: its contacts), eventContacts (client contacts attending), eventTracks,
 * eventSlots (scheduled meetings: Day, SlotStart/SlotEnd, SlotType, ContactIDs, RepIDs = users), eventRequests
 * (meeting requests of a contact with a corporate: Day or none, MeetingType), eventAvailability and
 * eventTrackRequests (what a contact asked for). A request is pending until a slot of its corporate holds its contact.
 * Days are offsets into the event and resolve into Date (yyyy-MM-dd) / TrackDate at start-up.
 */
final class Events {

    static final DateTimeFormatter DAY = DateTimeFormatter.ISO_LOCAL_DATE;
    /** How the client schedule gives dates and slot times, e.g. 3/7/2027 9:30:00 AM. */
    static final DateTimeFormatter US = DateTimeFormatter.ofPattern("M/d/yyyy h:mm:ss a", Locale.US);
    /** Slot and availability times, e.g. 09:30 AM. */
    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    private Events() {
    }

    static void register(StubServer s) throws Exception {
        // Dates are relative to today, so that upcoming and past events both have rows.
        for (JSONObject e : s.rows("events")) {
            LocalDate lStart = LocalDate.now().plusDays(e.optInt("DaysFromNow"));
            e.put("StartDate", StubServer.stamp(lStart.atStartOfDay()))
                    .put("EndDate", StubServer.stamp(lStart.plusDays(e.optInt("Days") - 1).atStartOfDay()));
        }
        for (String t : new String[]{"eventSlots", "eventRequests", "eventAvailability"})
            for (JSONObject r : s.rows(t))
                r.put("Date", r.has("Day") ? day(s, r.optString("EventID"), r.optInt("Day")).format(DAY) : "");
        for (JSONObject t : s.rows("eventTracks"))
            t.put("TrackDate", day(s, t.optString("EventID"), t.optInt("Day")).format(DAY));

        // {from}/{to}/{Upcoming|Passed}: events overlapping the window; Upcoming ends today or later, Passed before.
        s.mV2.put("viewEventsByDate", (u, a, q, b) -> {
            LocalDate lFrom = LocalDate.parse(a.get(0)), lTo = LocalDate.parse(a.get(1));
            boolean lUpcoming = a.get(2).equalsIgnoreCase("Upcoming");
            List<JSONObject> lFound = new ArrayList<>();
            for (JSONObject e : s.rows("events"))
                if (!start(e).isAfter(lTo) && !end(e).isBefore(lFrom) && end(e).isBefore(LocalDate.now()) != lUpcoming)
                    lFound.add(e);
            lFound.sort(Comparator.comparing(e -> e.optString("StartDate")));
            if (!lUpcoming)
                java.util.Collections.reverse(lFound);
            JSONArray lData = new JSONArray();
            for (JSONObject e : lFound)
                lData.put(pick(e, "EventID", "EventName", "EventType", "EventVenue", "StartDate", "EndDate"));
            return lData;
        });
        // {EventID}: the event with its coordinators and counts of attendees, requests and scheduled meetings.
        s.mV2.put("viewEventDetails", (u, a, q, b) -> {
            JSONObject e = s.find("events", "EventID", a.get(0));
            if (e == null)
                return StubServer.failed("1", "Event not found");
            JSONArray lCoordinators = new JSONArray();
            for (int i = 0; i < e.optJSONArray("Coordinators").length(); i++)
                lCoordinators.put(new JSONObject().put("Name", s.userById(e.optJSONArray("Coordinators").optString(i)).optString("UserName")));
            int lOneReq = 0, lGroupReq = 0, lOneSch = 0, lGroupSch = 0, lPending = 0, lCorps = 0, lConfirmed = 0, lReps = 0;
            for (JSONObject r : of(s, "eventRequests", e)) {
                if (group(r.optString("MeetingType"))) lGroupReq++; else lOneReq++;
                if (!scheduled(s, r)) lPending++;
            }
            for (JSONObject m : of(s, "eventSlots", e))
                if (group(m.optString("SlotType"))) lGroupSch++; else lOneSch++;
            for (JSONObject c : of(s, "eventCorporates", e)) {
                lCorps++;
                lReps += c.optJSONArray("Representatives").length();
                if (c.optString("Status").equals("Confirm")) lConfirmed++;
            }
            int lClients = of(s, "eventContacts", e).size();
            JSONObject lCounts = new JSONObject().put("ClientsCount", "" + lClients).put("CorpsCount", "" + lCorps)
                    .put("CorpsCountConfirmed", "" + lConfirmed).put("GroupRequests", "" + lGroupReq).put("GroupScheduled", "" + lGroupSch)
                    .put("OneToOneRequests", "" + lOneReq).put("OneToOneScheduled", "" + lOneSch).put("TotalRequests", "" + (lOneReq + lGroupReq))
                    .put("TotalScheduled", "" + (lOneSch + lGroupSch)).put("UnscheduledCount", "" + lPending).put("AttendeesCount", "" + (lClients + lReps));
            return new JSONArray().put(pick(e, "EventName", "EventType", "EventVenue", "StartDate", "EndDate", "EventDesc")
                    .put("EventCoordinators", lCoordinators).put("Counts", lCounts));
        });
        // {EventID}: the corporates at the event, by name, with their requests and pending requests.
        s.mV2.put("viewAllCorporates", (u, a, q, b) -> {
            List<JSONObject> lRows = new ArrayList<>();
            for (JSONObject c : of(s, "eventCorporates", s.find("events", "EventID", a.get(0)))) {
                int[] lCount = requests(s, a.get(0), r -> r.optString("CorporateID").equals(c.optString("CorporateID")));
                lRows.add(new JSONObject().put("CorpID", c.optString("CorporateID")).put("CorpName", corpName(s, c.optString("CorporateID")))
                        .put("ReqCount", "" + lCount[0]).put("PendingCount", "" + lCount[1]).put("Status", c.optString("Status")));
            }
            lRows.sort(Comparator.comparing(r -> r.optString("CorpName")));
            return new JSONArray(lRows);
        });
        // {EventID}: the client contacts at the event, by client and name, with their requests and pending requests.
        s.mV2.put("viewAllContacts", (u, a, q, b) -> {
            List<JSONObject> lRows = new ArrayList<>();
            for (JSONObject ec : of(s, "eventContacts", s.find("events", "EventID", a.get(0)))) {
                JSONObject c = s.find("contacts", "ContactID", ec.optString("ContactID"));
                int[] lCount = requests(s, a.get(0), r -> r.optString("ContactID").equals(c.optString("ContactID")));
                lRows.add(new JSONObject().put("ContName", c.optString("ContactName")).put("ContId", c.optString("ContactID"))
                        .put("Client", client(s, c).put("ReqCount", "" + lCount[0]).put("PendingCount", "" + lCount[1])));
            }
            lRows.sort(Comparator.comparing(r -> r.optJSONObject("Client").optString("ClientName") + "|" + r.optString("ContName")));
            return new JSONArray(lRows);
        });
        // {EventID}/{ContID}: the contact's scheduled meetings, by date and time.
        s.mV2.put("viewContactSchedule", (u, a, q, b) -> contactSchedule(s, a.get(0), a.get(1), true));
        // {EventID}/{ContID}: the contact's pending requests.
        s.mV2.put("viewPendingSchedule", (u, a, q, b) -> contactSchedule(s, a.get(0), a.get(1), false));
        // {EventID}/{CorpID}: the corporate's scheduled meetings, with its representatives.
        s.mV2.put("viewCorporateSchedule", (u, a, q, b) -> corporateSchedule(s, a.get(0), a.get(1), true));
        // {EventID}/{CorpID}: the requests pending with the corporate.
        s.mV2.put("viewCorpSchedulePending", (u, a, q, b) -> corporateSchedule(s, a.get(0), a.get(1), false));
        // {EventID}/{ContID}/{uid}: e-mails nothing; records the send as an Email activity with the contact.
        s.mV2.put("sendClientSchedule", (u, a, q, b) -> {
            JSONObject e = s.find("events", "EventID", a.get(0)), c = s.find("contacts", "ContactID", a.get(1));
            if (e == null || c == null || attending(s, "eventContacts", e, "ContactID", a.get(1)) == null)
                return StubServer.failed("1", "The contact is not attending this event");
            s.addActivity("5", u.optString("UserID"), List.of(c.optString("ContactID")), LocalDateTime.now(),
                    "Schedule: " + e.optString("EventName"), "Meeting schedule sent to " + c.optString("ContactName"))
                    .put("EventID", e.optString("EventID"));
            return StubServer.reply("0", "Success", "Schedule e-mail sent to " + c.optString("ContactName"), new JSONArray());
        });
        // {EventID}/{CorpID}/{Conference|Roadshow}/{uid}: e-mails nothing; records the send as an Email activity with the
        // corporate's representatives at the event.
        s.mV2.put("sendCorporateSchedule", (u, a, q, b) -> {
            JSONObject e = s.find("events", "EventID", a.get(0));
            JSONObject c = e == null ? null : attending(s, "eventCorporates", e, "CorporateID", a.get(1));
            if (c == null)
                return StubServer.failed("1", "The corporate is not attending this event");
            if (!e.optString("EventType").toLowerCase().contains(a.get(2).toLowerCase()))
                return StubServer.failed("1", "This event is not a " + a.get(2));
            List<String> lReps = new ArrayList<>();
            for (int i = 0; i < c.optJSONArray("Representatives").length(); i++)
                lReps.add(c.optJSONArray("Representatives").optString(i));
            s.addActivity("5", u.optString("UserID"), lReps, LocalDateTime.now(), "Schedule: " + e.optString("EventName"),
                    a.get(2) + " schedule sent to " + corpName(s, a.get(1))).put("EventID", e.optString("EventID")).put("CorporateID", a.get(1));
            return StubServer.reply("0", "Success", "Schedule e-mail sent to " + corpName(s, a.get(1)), new JSONArray());
        });
        // {EventID}/{ContactID}/{uid}: the event's tracks (Requested or Pending for the contact), its days with their
        // hours and slot interval, the corporates there with their days, and the contact's availability and requests.
        s.mV2.put("GetEventRequestV2", (u, a, q, b) -> {
            JSONObject e = s.find("events", "EventID", a.get(0));
            if (e == null || attending(s, "eventContacts", e, "ContactID", a.get(1)) == null)
                return StubServer.failed("1", "The contact is not attending this event");
            JSONArray lTracks = new JSONArray(), lDates = new JSONArray(), lCorps = new JSONArray(), lAvail = new JSONArray(), lMeetings = new JSONArray();
            for (JSONObject t : of(s, "eventTracks", e)) {
                boolean lAsked = !mine(s, "eventTrackRequests", e, a.get(1), r -> r.optString("TrackID").equals(t.optString("TrackID"))).isEmpty();
                lTracks.put(pick(t, "TrackID", "TrackName", "TrackDate").put("RequestStatus", lAsked ? "Requested" : "Pending"));
            }
            for (int d = 0; d < e.optInt("Days"); d++)
                lDates.put(new JSONObject().put("Date", day(s, e.optString("EventID"), d).format(DAY))
                        .put("Time", e.optString("DayStart") + " - " + e.optString("DayEnd")).put("Interval", e.optString("Interval")));
            for (JSONObject c : of(s, "eventCorporates", e))
                if (!c.optString("Status").equals("Cancelled")) {
                    JSONArray lDays = new JSONArray();
                    for (int i = 0; i < c.optJSONArray("Days").length(); i++)
                        lDays.put(day(s, e.optString("EventID"), c.optJSONArray("Days").optInt(i)).format(DAY));
                    lCorps.put(new JSONObject().put("CorpID", c.optString("CorporateID")).put("CorpName", corpName(s, c.optString("CorporateID"))).put("Dates", lDays));
                }
            for (JSONObject r : mine(s, "eventAvailability", e, a.get(1), r -> true))
                lAvail.put(pick(r, "Date", "StartTime", "EndTime"));
            for (JSONObject r : mine(s, "eventRequests", e, a.get(1), r -> true))
                lMeetings.put(new JSONObject().put("CorpID", r.optString("CorporateID")).put("Date", r.optString("Date")).put("MeetingType", r.optString("MeetingType")));
            return new JSONArray().put(new JSONObject().put("Tracks", lTracks).put("Dates", lDates).put("Corporates", lCorps)
                    .put("Availability", lAvail).put("Meetings", lMeetings));
        });
        // New; body <RequestData><User/><EventID/><ContactID/><Tracks>ids csv</Tracks><Availability><Date/><StartTime/>
        // <EndTime/></Availability>*<Meeting><CorpID/><Date/><MeetingType/></Meeting>*</RequestData>: replaces the
        // contact's tracks, availability and pending requests at the event (scheduled requests stay).
        s.mV2.put("SaveEventRequestV2", (u, a, q, b) -> {
            Element lRoot = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(s.mRaw)).getDocumentElement();
            JSONObject e = s.find("events", "EventID", text(lRoot, "EventID"));
            String lContact = text(lRoot, "ContactID");
            if (e == null || attending(s, "eventContacts", e, "ContactID", lContact) == null)
                return StubServer.failed("1", "The contact is not attending this event");
            if (end(e).isBefore(LocalDate.now()))
                return StubServer.failed("1", "You cannot add a meeting request for a past event!");
            List<JSONObject> lAvail = new ArrayList<>(), lMeetings = new ArrayList<>(), lTracks = new ArrayList<>();
            NodeList lNodes = lRoot.getElementsByTagName("Availability");
            for (int i = 0; i < lNodes.getLength(); i++) {
                Element n = (Element) lNodes.item(i);
                JSONObject r = new JSONObject().put("EventID", e.optString("EventID")).put("ContactID", lContact)
                        .put("Date", text(n, "Date")).put("StartTime", text(n, "StartTime")).put("EndTime", text(n, "EndTime"));
                LocalTime lStart = clock(r.optString("StartTime")), lEnd = clock(r.optString("EndTime"));
                if (lStart == null || lEnd == null || !lEnd.isAfter(lStart) || !eventDay(e, r.optString("Date")))
                    return StubServer.failed("1", "Please choose a start and an end time for " + r.optString("Date"));
                lAvail.add(r);
            }
            lNodes = lRoot.getElementsByTagName("Meeting");
            for (int i = 0; i < lNodes.getLength(); i++) {
                Element n = (Element) lNodes.item(i);
                JSONObject c = attending(s, "eventCorporates", e, "CorporateID", text(n, "CorpID"));
                if (c == null || c.optString("Status").equals("Cancelled"))
                    return StubServer.failed("1", "The corporate is not attending this event");
                String lDate = text(n, "Date");
                if (!lDate.isEmpty() && !holds(c.optJSONArray("Days"), "" + java.time.temporal.ChronoUnit.DAYS.between(start(e), LocalDate.parse(lDate))))
                    return StubServer.failed("1", corpName(s, c.optString("CorporateID")) + " is not at the event on " + lDate);
                lMeetings.add(new JSONObject().put("EventID", e.optString("EventID")).put("ContactID", lContact).put("CorporateID", c.optString("CorporateID"))
                        .put("Date", lDate).put("MeetingType", text(n, "MeetingType").contains("Group") ? "GroupMeeting" : "OneToOne").put("UserID", u.optString("UserID")));
            }
            for (String t : text(lRoot, "Tracks").split(","))
                if (s.find("eventTracks", "TrackID", t) != null)
                    lTracks.add(new JSONObject().put("EventID", e.optString("EventID")).put("ContactID", lContact).put("TrackID", t));
            Predicate<JSONObject> lTheirs = r -> r.optString("EventID").equals(e.optString("EventID")) && r.optString("ContactID").equals(lContact);
            drop(s, "eventAvailability", lTheirs);
            drop(s, "eventTrackRequests", lTheirs);
            drop(s, "eventRequests", r -> lTheirs.test(r) && !scheduled(s, r));
            for (JSONObject r : lAvail)
                s.mData.getJSONArray("eventAvailability").put(r);
            for (JSONObject r : lTracks)
                s.mData.getJSONArray("eventTrackRequests").put(r);
            for (JSONObject r : lMeetings)
                if (mine(s, "eventRequests", e, lContact, o -> o.optString("CorporateID").equals(r.optString("CorporateID"))).isEmpty())
                    s.mData.getJSONArray("eventRequests").put(r.put("RequestID", s.nextId("eventRequests", "RequestID")));
            return StubServer.reply("0", "Success", "Meeting request saved", new JSONArray());
        });
    }

    /** Day n of an event. */
    static LocalDate day(StubServer s, String eventId, int n) throws Exception {
        return start(s.find("events", "EventID", eventId)).plusDays(n);
    }

    static LocalDate start(JSONObject e) {
        return StubServer.time(e.optString("StartDate")).toLocalDate();
    }

    static LocalDate end(JSONObject e) {
        return StubServer.time(e.optString("EndDate")).toLocalDate();
    }

    static boolean eventDay(JSONObject e, String date) {
        try {
            LocalDate d = LocalDate.parse(date);
            return !d.isBefore(start(e)) && !d.isAfter(end(e));
        } catch (Exception ex) {
            return false;
        }
    }

    static LocalTime clock(String time) {
        try {
            return LocalTime.parse(time, CLOCK);
        } catch (Exception ex) {
            return null;
        }
    }

    /** Whether an array holds the value (compared as text). */
    static boolean holds(JSONArray values, String value) {
        for (int i = 0; i < values.length(); i++)
            if (values.optString(i).equals(value))
                return true;
        return false;
    }

    static boolean group(String type) {
        return type.contains("Group");
    }

    /** The rows of an event table that belong to event e (none when e is null). */
    static List<JSONObject> of(StubServer s, String table, JSONObject e) throws Exception {
        List<JSONObject> lRows = new ArrayList<>();
        for (JSONObject r : s.rows(table))
            if (e != null && r.optString("EventID").equals(e.optString("EventID")))
                lRows.add(r);
        return lRows;
    }

    /** The row of an event table of event e whose key holds id, or null. */
    static JSONObject attending(StubServer s, String table, JSONObject e, String key, String id) throws Exception {
        for (JSONObject r : of(s, table, e))
            if (r.optString(key).equals(id))
                return r;
        return null;
    }

    /** A contact's rows of an event table that pass the filter. */
    static List<JSONObject> mine(StubServer s, String table, JSONObject e, String contactId, Predicate<JSONObject> filter) throws Exception {
        List<JSONObject> lRows = new ArrayList<>();
        for (JSONObject r : of(s, table, e))
            if (r.optString("ContactID").equals(contactId) && filter.test(r))
                lRows.add(r);
        return lRows;
    }

    /** Whether a slot of the request's corporate holds the request's contact. */
    static boolean scheduled(StubServer s, JSONObject request) {
        try {
            for (JSONObject m : of(s, "eventSlots", s.find("events", "EventID", request.optString("EventID"))))
                if (m.optString("CorporateID").equals(request.optString("CorporateID"))
                        && holds(m.optJSONArray("ContactIDs"), request.optString("ContactID")))
                    return true;
            return false;
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** {requests, pending requests} of an event that pass the filter. */
    static int[] requests(StubServer s, String eventId, Predicate<JSONObject> filter) throws Exception {
        int[] lCount = new int[2];
        for (JSONObject r : of(s, "eventRequests", s.find("events", "EventID", eventId)))
            if (filter.test(r)) {
                lCount[0]++;
                if (!scheduled(s, r))
                    lCount[1]++;
            }
        return lCount;
    }

    static void drop(StubServer s, String table, Predicate<JSONObject> filter) throws Exception {
        JSONArray lRows = s.mData.getJSONArray(table);
        for (int i = lRows.length() - 1; i >= 0; i--)
            if (filter.test(lRows.optJSONObject(i)))
                lRows.remove(i);
    }

    static JSONObject pick(JSONObject r, String... keys) throws Exception {
        JSONObject lOut = new JSONObject();
        for (String k : keys)
            lOut.put(k, r.optString(k));
        return lOut;
    }

    static String text(Element parent, String tag) {
        NodeList l = parent.getElementsByTagName(tag);
        return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
    }

    static String corpName(StubServer s, String id) throws Exception {
        return s.find("corporates", "CorporateID", id).optString("CorporateName");
    }

    static JSONObject client(StubServer s, JSONObject contact) throws Exception {
        JSONObject c = s.find("clients", "ClientID", contact.optString("ClientID"));
        return new JSONObject().put("ClientId", c.optString("ClientID")).put("ClientName", c.optString("ClientName"));
    }

    /** A slot's time on its date, as the schedules give it: 3/7/2027 9:30:00 AM. */
    static String slotTime(JSONObject slot, String key) {
        return LocalDate.parse(slot.optString("Date")).atTime(LocalTime.parse(slot.optString(key), CLOCK)).format(US);
    }

    static JSONArray reps(StubServer s, JSONArray userIds) throws Exception {
        JSONArray lReps = new JSONArray();
        for (int i = 0; i < userIds.length(); i++)
            lReps.put(new JSONObject().put("RepName", s.userById(userIds.optString(i)).optString("UserName")));
        return lReps;
    }

    /** A contact's scheduled meetings or pending requests at an event. */
    static Object contactSchedule(StubServer s, String eventId, String contactId, boolean scheduled) throws Exception {
        JSONObject e = s.find("events", "EventID", eventId), c = s.find("contacts", "ContactID", contactId);
        if (e == null || c == null || attending(s, "eventContacts", e, "ContactID", contactId) == null)
            return new JSONArray();
        List<JSONObject> lMeetings = new ArrayList<>();
        if (scheduled) {
            for (JSONObject m : of(s, "eventSlots", e))
                if (holds(m.optJSONArray("ContactIDs"), contactId))
                    lMeetings.add(new JSONObject().put("Date", LocalDate.parse(m.optString("Date")).atStartOfDay().format(US))
                            .put("SlotStart", slotTime(m, "SlotStart")).put("SlotEnd", slotTime(m, "SlotEnd")).put("SlotType", m.optString("SlotType"))
                            .put("Corporate", new JSONObject().put("CorpID", m.optString("CorporateID")).put("CorpName", corpName(s, m.optString("CorporateID"))))
                            .put("REPLIST", reps(s, m.optJSONArray("RepIDs"))).put("Sort", m.optString("Date") + LocalTime.parse(m.optString("SlotStart"), CLOCK)));
        } else {
            for (JSONObject r : mine(s, "eventRequests", e, contactId, r -> !scheduled(s, r)))
                lMeetings.add(new JSONObject().put("Date", r.optString("Date")).put("SlotStart", "").put("SlotEnd", "").put("SlotType", r.optString("MeetingType"))
                        .put("Corporate", new JSONObject().put("CorpID", r.optString("CorporateID")).put("CorpName", corpName(s, r.optString("CorporateID"))))
                        .put("REPLIST", new JSONArray()).put("Sort", r.optString("RequestID")));
        }
        lMeetings.sort(Comparator.comparing(m -> m.optString("Sort")));
        lMeetings.forEach(m -> m.remove("Sort"));
        return new JSONArray().put(new JSONObject().put("ContName", c.optString("ContactName")).put("Client", client(s, c))
                .put("Meetings", new JSONArray(lMeetings)));
    }

    /** A corporate's scheduled meetings (with its representatives) or the requests pending with it at an event. */
    static Object corporateSchedule(StubServer s, String eventId, String corpId, boolean scheduled) throws Exception {
        JSONObject e = s.find("events", "EventID", eventId);
        JSONObject c = e == null ? null : attending(s, "eventCorporates", e, "CorporateID", corpId);
        if (c == null)
            return new JSONArray();
        JSONArray lReps = new JSONArray(), lPrimary = new JSONArray(), lSecondary = new JSONArray();
        for (int i = 0; i < c.optJSONArray("Representatives").length(); i++) {
            JSONObject r = new JSONObject().put("RepName", s.find("contacts", "ContactID", c.optJSONArray("Representatives").optString(i)).optString("ContactName"));
            lReps.put(r);
            (i == 0 ? lPrimary : lSecondary).put(r);
        }
        List<JSONObject> lMeetings = new ArrayList<>();
        if (scheduled) {
            for (JSONObject m : of(s, "eventSlots", e))
                if (m.optString("CorporateID").equals(corpId)) {
                    JSONArray lContacts = new JSONArray();
                    for (int i = 0; i < m.optJSONArray("ContactIDs").length(); i++)
                        lContacts.put(meetingContact(s, m.optJSONArray("ContactIDs").optString(i)));
                    lMeetings.add(new JSONObject().put("Date", m.optString("Date")).put("Location", m.optString("Location"))
                            .put("SlotStart", slotTime(m, "SlotStart")).put("SlotEnd", slotTime(m, "SlotEnd")).put("SlotType", m.optString("SlotType"))
                            .put("MeetingContacts", lContacts).put("REPLIST", reps(s, m.optJSONArray("RepIDs")))
                            .put("Sort", m.optString("Date") + LocalTime.parse(m.optString("SlotStart"), CLOCK)));
                }
        } else {
            for (JSONObject r : of(s, "eventRequests", e))
                if (r.optString("CorporateID").equals(corpId) && !scheduled(s, r))
                    lMeetings.add(new JSONObject().put("Date", r.optString("Date")).put("Location", "").put("SlotStart", "").put("SlotEnd", "")
                            .put("SlotType", r.optString("MeetingType")).put("MeetingContacts", new JSONArray().put(meetingContact(s, r.optString("ContactID"))))
                            .put("REPLIST", new JSONArray()).put("Sort", r.optString("RequestID")));
        }
        lMeetings.sort(Comparator.comparing(m -> m.optString("Sort")));
        lMeetings.forEach(m -> m.remove("Sort"));
        JSONObject lCorp = new JSONObject().put("CorpName", corpName(s, corpId)).put("Status", c.optString("Status"))
                .put("CorpRepresentatives", lReps).put("Meetings", new JSONArray(lMeetings));
        // The pending reply leaves out the primary and secondary lists: the app adds them to the names it has already.
        return new JSONArray().put(scheduled ? lCorp.put("PrimaryRepresentatives", lPrimary).put("SecondaryRepresentatives", lSecondary) : lCorp);
    }

    static JSONObject meetingContact(StubServer s, String contactId) throws Exception {
        JSONObject c = s.find("contacts", "ContactID", contactId);
        return new JSONObject().put("ContName", c.optString("ContactName")).put("Client", client(s, c));
    }
}
