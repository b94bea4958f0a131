// Operations of the Log Activity form, part of the stand-in web service (see StubServer).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;


final class LogActivity {

    /** How the form sends the activity date. */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy_MM_dd_HH_mm_ss");

    private LogActivity() {
    }

    static void register(StubServer s) {
        // {uid}: the recommendations offered beside each stock.
        s.mV2.put("BindRecommendation", (u, a, q, b) -> {
            JSONArray lFound = new JSONArray();
            for (JSONObject r : s.rows("recommendations"))
                lFound.put(new JSONObject().put("Name", r.getString("Name")).put("ID", r.getString("ID")));
            return lFound;
        });
        // {uid}: the start and end times offered, every slot of the day's range.
        s.mV2.put("GetSlotRange", (u, a, q, b) -> {
            JSONObject lRange = s.mData.getJSONObject("slotRange");
            JSONArray lSlots = new JSONArray();
            DateTimeFormatter lShown = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
            for (LocalTime t = LocalTime.parse(lRange.getString("From")); !t.isAfter(LocalTime.parse(lRange.getString("To")));
                 t = t.plusMinutes(lRange.getInt("Minutes")))
                lSlots.put(t.format(lShown));
            return lSlots;
        });
        // {q}/{uid}: the corporates (stocks) whose name holds q, by name.
        s.mV2.put("AutoCompleteStock", (u, a, q, b) -> {
            JSONArray lFound = new JSONArray();
            for (JSONObject c : matching(s, "corporates", "CorporateName", a.get(0)))
                lFound.put(new JSONObject().put("CorporateID", c.getString("CorporateID")).put("CorporateName", c.getString("CorporateName")));
            return lFound;
        });
        // {q}/{uid}: the products whose name holds q, by name.
        s.mV2.put("AutoCompleteProduct", (u, a, q, b) -> named(matching(s, "products", "Name", a.get(0))));
        // {q}/{uid}: the interaction tags whose name holds q, by name.
        s.mV2.put("searchInteractionTags", (u, a, q, b) -> named(matching(s, "interactionTags", "Name", a.get(0))));
        // New: the form's XML. Stores one activity, and with a follow-up one to-do for each contact and assignee.
        s.mV2.put("SaveLogActivityV2", (u, a, q, b) -> {
            String[] lDetails = (StubServer.field(b, "details") + "|||||||||").split("\\|", -1);
            List<String> lContacts = csv(lDetails[0]);
            JSONObject lType = s.find("activityTypes", "ActivityID", lDetails[2]);
            if (lContacts.isEmpty())
                return StubServer.failed("1", "Select a contact");
            for (String c : lContacts)
                if (s.find("contacts", "ContactID", c) == null)
                    return StubServer.failed("1", "No contact " + c);
            if (lType == null)
                return StubServer.failed("1", "No activity type " + lDetails[2]);
            String[] lTime = (StubServer.field(b, "TimeDuration") + "||").split("\\|", -1);
            String[] lQuery = (StubServer.field(b, "ClientQuery") + "||").split("\\|", -1);
            String[] lFollowUp = (StubServer.field(b, "FollowUp") + "||||").split("\\|", -1);
            JSONArray lStocks = new JSONArray();
            for (String lPair : StubServer.field(b, "Stocks").split("\\|"))
                if (lPair.contains(","))
                    lStocks.put(new JSONObject().put("CorporateID", lPair.split(",")[0]).put("RecommendationID", lPair.split(",", -1)[1]));
            JSONObject lActivity = s.addActivity(lType.getString("ActivityID"), u.getString("UserID"), lContacts,
                    LocalDateTime.parse(lDetails[6], DATE), StubServer.field(b, "Subject"), StubServer.field(b, "Remarks"))
                    .put("Location", lDetails[3]).put("Participants", new JSONArray(csv(lDetails[4])))
                    .put("NotifyTo", new JSONArray(csv(lDetails[7]))).put("SharedWith", new JSONArray(csv(lDetails[8])))
                    .put("Products", new JSONArray(csv(StubServer.field(b, "Product")))).put("Stocks", lStocks)
                    .put("Tags", new JSONArray(csv(StubServer.field(b, "Tag")))).put("StartTime", lTime[0]).put("EndTime", lTime[1])
                    .put("Duration", lTime[2]).put("Attachments", new JSONArray(csv(StubServer.field(b, "FileName"))));
            if (lQuery[0].equals("TRUE"))
                lActivity.put("ClientQuery", lQuery[2]).put("ResolutionDate", lQuery[1].replace('_', '-'));
            if (lFollowUp[0].equals("TRUE")) {
                // The due time comes on a 12-hour clock without AM/PM: yyyy_MM_dd_hh_mm_ss.
                String[] d = lFollowUp[1].split("_");
                String lDue = StubServer.stamp(LocalDateTime.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]),
                        Integer.parseInt(d[3]) % 12, Integer.parseInt(d[4]), Integer.parseInt(d[5])));
                for (String c : lContacts)
                    for (String lTo : csv(lFollowUp[3]))
                        s.mData.getJSONArray("todos").put(new JSONObject().put("ContactID", c).put("TypeID", lActivity.getString("TypeID"))
                                .put("AssignedTo", lTo).put("Due", lDue).put("Remarks", lFollowUp[4]).put("ActivityID", lActivity.getString("ActivityID")));
            }
            return StubServer.reply("0", "Success", "Activity " + lActivity.getString("CommonKey") + " saved",
                    new JSONArray().put(lActivity.getString("CommonKey")));
        });
    }

    /** The records of a table whose field holds the text typed (any case), sorted by that field. */
    private static List<JSONObject> matching(StubServer s, String table, String field, String typed) throws Exception {
        List<JSONObject> lFound = new ArrayList<>();
        for (JSONObject r : s.rows(table))
            if (r.getString(field).toLowerCase().contains(typed.trim().toLowerCase()))
                lFound.add(r);
        lFound.sort((x, y) -> x.optString(field).compareToIgnoreCase(y.optString(field)));
        return lFound;
    }

    /** Records as the {ID, Name} pairs the autocompletes read. */
    private static JSONArray named(List<JSONObject> records) throws Exception {
        JSONArray lOut = new JSONArray();
        for (JSONObject r : records)
            lOut.put(new JSONObject().put("ID", r.getString("ID")).put("Name", r.getString("Name")));
        return lOut;
    }

    /** The non-empty, trimmed values of a comma list ("0" stands for none). */
    private static List<String> csv(String list) {
        List<String> lValues = new ArrayList<>();
        for (String v : list.split(","))
            if (!v.trim().isEmpty() && !v.trim().equals("0"))
                lValues.add(v.trim());
        return lValues;
    }
}
