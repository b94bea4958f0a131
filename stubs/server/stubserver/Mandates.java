// Operations of mandates and meetings, part of the stand-in web service (see StubServer).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Mandates {

    /** How meeting times are shown: the service's own date-time text. */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("M/d/yyyy h:mm:ss a", Locale.US);
    /** How Log Activity's start and end times come: its time slots. */
    private static final DateTimeFormatter SLOT = DateTimeFormatter.ofPattern("h:mm a", Locale.US);

    private Mandates() {
    }

    static void register(StubServer s) {
        // {uid}: the contacts with a mandate assigned to the user, by name.
        s.mV2.put("GetMandatedContactsV2", (u, a, q, b) -> {
            List<JSONObject> lContacts = new ArrayList<>();
            for (String lId : s.listMembers("Mandate", "", u.getString("UserID")))
                if (s.find("contacts", "ContactID", lId) != null)
                    lContacts.add(s.find("contacts", "ContactID", lId));
            lContacts.sort(Comparator.comparing(c -> c.optString("ContactName")));
            JSONArray lRows = new JSONArray();
            for (JSONObject c : lContacts)
                lRows.put(contact(c).put("MobileNo", c.optString("MobileNo")).put("OtherNo", c.optString("OtherNo")));
            return lRows;
        });
        // {uid}
        s.mV2.put("getMandateFrequencies", (u, a, q, b) -> new JSONArray(s.mData.getJSONArray("mandateFrequencies").toString()));
        // {uid}: every user, by name.
        s.mV2.put("getUsersForMandate", (u, a, q, b) -> {
            List<JSONObject> lUsers = s.rows("users");
            lUsers.sort(Comparator.comparing(r -> r.optString("UserName")));
            JSONArray lRows = new JSONArray();
            for (JSONObject r : lUsers)
                lRows.put(new JSONObject().put("Title", r.getString("UserName")).put("ID", r.getString("UserID")));
            return lRows;
        });
        // {uid}/{q}: the contacts whose name holds the text, by name.
        s.mV2.put("searchContactForMandate", (u, a, q, b) -> {
            String lText = a.size() > 1 ? a.get(1).toLowerCase() : "";
            List<JSONObject> lFound = new ArrayList<>();
            for (JSONObject c : s.rows("contacts"))
                if (c.getString("ContactName").toLowerCase().contains(lText))
                    lFound.add(c);
            lFound.sort(Comparator.comparing(c -> c.optString("ContactName")));
            JSONArray lRows = new JSONArray();
            for (JSONObject c : lFound)
                lRows.put(contact(c));
            return lRows;
        });
        // JSON body {UserId, contactIDs csv, lstActivity[{ActivityID, ActivityCount, Frequency}]}: one mandate a contact
        // and activity, replacing the assignee's earlier one for that pair.
        s.mV2.put("SaveMandateNewV2", (u, a, q, b) -> {
            JSONObject lBody = new JSONObject(b);
            String lUser = lBody.optString("UserId");
            JSONArray lActivities = lBody.optJSONArray("lstActivity");
            List<String> lContacts = new ArrayList<>(Arrays.asList(lBody.optString("contactIDs").split(",")));
            lContacts.removeIf(String::isEmpty);
            if (s.userById(lUser) == null)
                return StubServer.failed("1", "Choose whom the mandate is assigned to");
            if (lContacts.isEmpty() || lActivities == null || lActivities.length() == 0)
                return StubServer.failed("1", "A mandate needs contacts and activities");
            for (String lId : lContacts)
                if (s.find("contacts", "ContactID", lId) == null)
                    return StubServer.failed("1", "Unknown contact " + lId);
            int lSaved = 0;
            for (String lId : lContacts)
                for (int i = 0; i < lActivities.length(); i++) {
                    JSONObject lAct = lActivities.getJSONObject(i), lMandate = null;
                    for (JSONObject m : s.rows("mandates"))
                        if (m.getString("ContactID").equals(lId) && m.getString("UserID").equals(lUser)
                                && m.getString("ActivityID").equals(lAct.getString("ActivityID")))
                            lMandate = m;
                    if (lMandate == null)
                        s.mData.getJSONArray("mandates").put(lMandate = new JSONObject().put("ContactID", lId).put("UserID", lUser)
                                .put("ActivityID", lAct.getString("ActivityID")));
                    lMandate.put("ActivityCount", lAct.optString("ActivityCount")).put("Frequency", lAct.optString("Frequency"));
                    lSaved++;
                }
            return new JSONArray().put(String.valueOf(lSaved));
        });
        // {yyyy-MM-dd}/{uid}: the meetings (activities of type 1) of that day the user organised or attends, by time.
        s.mV2.put("GetMyMeetingsV2", (u, a, q, b) -> {
            LocalDate lDay = LocalDate.parse(a.get(0));
            List<JSONObject> lMeetings = new ArrayList<>();
            for (JSONObject m : s.rows("activities"))
                if (m.getString("TypeID").equals("1") && StubServer.time(m.getString("Date")).toLocalDate().equals(lDay)
                        && (m.getString("UserID").equals(u.getString("UserID")) || participants(m).contains(u.getString("UserID"))))
                    lMeetings.add(m);
            lMeetings.sort(Comparator.comparing(m -> m.optString("Date")));
            JSONArray lRows = new JSONArray();
            for (JSONObject m : lMeetings)
                lRows.put(meeting(m));
            return lRows;
        });
        // {MeetID}/{uid}: one meeting with its organiser, attending users and contacts.
        s.mV2.put("GetMeetingDetlV2", (u, a, q, b) -> {
            JSONObject m = s.find("activities", "ActivityID", a.get(0));
            if (m == null || !m.getString("TypeID").equals("1"))
                return StubServer.failed("1", "No such meeting");
            JSONArray lUsers = new JSONArray(), lContacts = new JSONArray();
            for (String lId : participants(m))
                if (s.userById(lId) != null)
                    lUsers.put(s.userById(lId).getString("UserName"));
            JSONArray lIds = m.getJSONArray("ContactIDs");
            for (int i = 0; i < lIds.length(); i++) {
                JSONObject c = s.find("contacts", "ContactID", lIds.getString(i));
                if (c != null)
                    lContacts.put(new JSONObject().put("key", c.getString("ContactName")).put("value", c.getString("Company")));
            }
            JSONObject lOrganizer = s.userById(m.getString("UserID"));
            return new JSONArray().put(meeting(m).put("EndTime", SHOWN.format(end(m)))
                    .put("Organizer", lOrganizer == null ? "" : lOrganizer.getString("UserName")).put("User", lUsers).put("Contacts", lContacts));
        });
    }

    private static JSONObject contact(JSONObject c) throws Exception {
        return new JSONObject().put("ContactID", c.getString("ContactID")).put("ContactName", c.getString("ContactName"))
                .put("Designation", c.optString("Designation")).put("Company", c.optString("Company"));
    }

    private static JSONObject meeting(JSONObject m) throws Exception {
        return new JSONObject().put("ID", m.getString("ActivityID")).put("Title", m.getString("Subject"))
                .put("StartTime", SHOWN.format(start(m))).put("Location", m.optString("Location"))
                .put("Description", m.optString("Remarks"));
    }

    /** The participating users' IDs of an activity: its Participants, a list or a comma-separated text. */
    private static List<String> participants(JSONObject m) throws Exception {
        List<String> lIds = new ArrayList<>();
        JSONArray lList = m.optJSONArray("Participants");
        for (String lId : lList != null ? lList.join(",").replace("\"", "").split(",") : m.optString("Participants").split(","))
            if (!lId.trim().isEmpty())
                lIds.add(lId.trim());
        return lIds;
    }

    /** When a meeting starts: on its day, at the StartTime slot Log Activity stores ("h:mm a"); at its Date when it has none. */
    private static LocalDateTime start(JSONObject m) throws Exception {
        LocalDateTime lDate = StubServer.time(m.getString("Date"));
        return m.optString("StartTime").isEmpty() ? lDate : lDate.toLocalDate().atTime(LocalTime.parse(m.getString("StartTime"), SLOT));
    }

    /** When a meeting ends: its start plus its Duration in seconds, as Log Activity stores it (the leading number; none is 0). */
    private static LocalDateTime end(JSONObject m) throws Exception {
        String lDigits = m.optString("Duration").replaceAll("^\\D*(\\d*).*$", "$1");
        return start(m).plusSeconds(lDigits.isEmpty() ? 0 : Long.parseLong(lDigits));
    }
}
