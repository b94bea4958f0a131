// Operations of the client service report, part of the stand-in web service (see StubServer).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class ServiceReport {

    /** Rows of a detail report a request returns. */
    static final int PAGE = 10;
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy_MM_dd");

    private ServiceReport() {
    }

    static void register(StubServer s) {
        // {uid}: the fields a summary can be grouped by.
        s.mV2.put("clientSummaryByDDLV2", (u, a, q, b) -> s.mData.getJSONArray("serviceReportSummaryBy"));
        // {uid}: the tiers the clients have, in the order they first appear.
        s.mV2.put("getClientTiersV2", (u, a, q, b) -> {
            Set<String> lTiers = new LinkedHashSet<>();
            for (JSONObject c : s.rows("clients"))
                if (!c.optString("Tier").isEmpty())
                    lTiers.add(c.getString("Tier"));
            JSONArray lFound = new JSONArray();
            for (String t : lTiers)
                lFound.put(new JSONObject().put("Name", t).put("Value", String.valueOf(lFound.length() + 1)));
            return lFound;
        });
        // {q}/{tier names csv|All}/{uid}: clients whose name holds q, of those tiers, by name.
        s.mV2.put("ClientSearchForRPTV2", (u, a, q, b) -> {
            String lText = a.get(0).toLowerCase();
            TreeMap<String, JSONObject> lFound = new TreeMap<>();
            for (JSONObject c : s.rows("clients"))
                if (c.getString("ClientName").toLowerCase().contains(lText) && in(a.get(1), c.optString("Tier")))
                    lFound.put(c.getString("ClientName") + c.getString("ClientID"),
                            new JSONObject().put("ClientID", c.getString("ClientID")).put("ClientName", c.getString("ClientName")));
            return new JSONArray(lFound.values());
        });
        // {q}/{uid}/{client ids joined by _|All}: client contacts whose name holds q, of those clients, by name.
        s.mV2.put("ClientContactSearchV2", (u, a, q, b) -> {
            String lText = a.get(0).toLowerCase();
            TreeMap<String, JSONObject> lFound = new TreeMap<>();
            for (JSONObject c : s.rows("contacts"))
                if (c.has("ClientID") && c.getString("ContactName").toLowerCase().contains(lText) && in(a.get(2).replace('_', ','), c.getString("ClientID")))
                    lFound.put(c.getString("ContactName") + c.getString("ContactID"),
                            new JSONObject().put("ContactID", c.getString("ContactID")).put("ContactName", c.getString("ContactName")));
            return new JSONArray(lFound.values());
        });
        // POST {Columns, ReportType, FromDate, ToDate (yyyy_MM_dd), SummaryBy, ActivityIDs, ClientTier, Employees, ClientID,
        // Contacts (csv or All), StartIndex (1-based), UserID}: the activities of the clients' contacts in the dates, as a
        // summary (one row per SummaryBy group, with each activity type's actual and mandated counts) or a detail (one row
        // per activity, latest first, a page from StartIndex).
        s.mV2.put("GetClientServiceRptV2", (u, a, q, b) -> {
            JSONObject r = new JSONObject(b);
            LocalDate lFrom = LocalDate.parse(r.getString("FromDate"), DAY), lTo = LocalDate.parse(r.getString("ToDate"), DAY);
            List<String> lTypes = new ArrayList<>();
            for (JSONObject t : s.rows("activityTypes"))
                if (in(r.optString("ActivityIDs", "All"), t.getString("ActivityID")))
                    lTypes.add(t.getString("ActivityID"));
            List<String> lAsked = csv(r.optString("ActivityIDs", "All"));
            if (!lAsked.contains("All"))
                lTypes.sort((x, y) -> lAsked.indexOf(x) - lAsked.indexOf(y));
            int lStart = Math.max(1, Integer.parseInt(r.optString("StartIndex", "1")));
            if (r.getString("ReportType").equalsIgnoreCase("Detail")) {
                List<JSONObject> lRows = new ArrayList<>();
                for (JSONObject act : s.rows("activities")) {
                    LocalDate lDay = StubServer.time(act.getString("Date")).toLocalDate();
                    List<JSONObject> lContacts = contacts(s, r, contactIds(act));
                    if (lDay.isBefore(lFrom) || lDay.isAfter(lTo) || !lTypes.contains(act.getString("TypeID"))
                            || !in(r.optString("Employees", "All"), act.getString("UserID")) || lContacts.isEmpty())
                        continue;
                    Set<String> lClients = new LinkedHashSet<>(), lNames = new LinkedHashSet<>();
                    for (JSONObject c : lContacts) {
                        lClients.add(s.find("clients", "ClientID", c.getString("ClientID")).getString("ClientName"));
                        lNames.add(c.getString("ContactName"));
                    }
                    lRows.add(new JSONObject().put("Activity", s.find("activityTypes", "ActivityID", act.getString("TypeID")).getString("ActivityName"))
                            .put("ActivityDate", act.getString("Date")).put("Remarks", act.optString("Remarks"))
                            .put("Client", String.join(", ", lClients)).put("Contact", String.join(", ", lNames))
                            .put("Duration", text(s, act.opt("Duration"))).put("Employee", s.userName(act.getString("UserID")))
                            .put("Participants", text(s, act.opt("Participants"))).put("Tags", text(s, act.opt("Tags"), "interactionTags"))
                            .put("Subject", act.optString("Subject")));
                }
                lRows.sort((x, y) -> y.optString("ActivityDate").compareTo(x.optString("ActivityDate")));
                return new JSONArray().put(new JSONObject().put("detailReport",
                        new JSONArray(lRows.subList(Math.min(lStart - 1, lRows.size()), Math.min(lStart - 1 + PAGE, lRows.size())))));
            }
            // Summary: group key (the SummaryBy fields' values) -> activity type -> {actual, mandated}.
            List<String> lBy = csv(r.optString("SummaryBy", "ActivityName"));
            TreeMap<String, JSONObject> lGroups = new TreeMap<>();
            for (JSONObject act : s.rows("activities")) {
                LocalDate lDay = StubServer.time(act.getString("Date")).toLocalDate();
                if (lDay.isBefore(lFrom) || lDay.isAfter(lTo) || !lTypes.contains(act.getString("TypeID"))
                        || !in(r.optString("Employees", "All"), act.getString("UserID")))
                    continue;
                // An activity counts once in each group its contacts put it in.
                Set<JSONObject> lCounted = new LinkedHashSet<>();
                for (JSONObject c : contacts(s, r, contactIds(act)))
                    lCounted.add(group(s, lGroups, lBy, lTypes, c, act.getString("UserID")));
                for (JSONObject g : lCounted)
                    add(g, act.getString("TypeID"), "actualCount", 1);
            }
            for (JSONObject m : s.rows("mandates")) {
                List<JSONObject> lContact = contacts(s, r, new JSONArray().put(m.getString("ContactID")));
                if (lTypes.contains(m.getString("ActivityID")) && in(r.optString("Employees", "All"), m.getString("UserID")) && !lContact.isEmpty())
                    add(group(s, lGroups, lBy, lTypes, lContact.get(0), m.getString("UserID")), m.getString("ActivityID"), "mandatedCount",
                            m.optInt("ActivityCount") * periods(m.optString("Frequency"), lFrom, lTo));
            }
            JSONArray lRows = new JSONArray();
            for (JSONObject g : lGroups.values()) {
                int lActual = 0, lMandate = 0;
                JSONArray lActivities = g.getJSONArray("Activities");
                for (int i = 0; i < lActivities.length(); i++) {
                    lActual += lActivities.getJSONObject(i).getInt("actualCount");
                    lMandate += lActivities.getJSONObject(i).getInt("mandatedCount");
                }
                lRows.put(g.put("TotalActual", String.valueOf(lActual)).put("TotalMandate", String.valueOf(lMandate)));
            }
            JSONArray lPage = new JSONArray();
            for (int i = lStart - 1; i < lRows.length(); i++)
                lPage.put(lRows.get(i));
            return new JSONArray().put(new JSONObject().put("summaryReport", lPage));
        });
    }

    /** The items of a comma-separated list. */
    static List<String> csv(String list) {
        return Arrays.asList(list.split(","));
    }

    /** Whether a value is in a comma-separated list, "All" (or nothing) holding every value. */
    static boolean in(String list, String value) {
        return list == null || list.isEmpty() || list.equalsIgnoreCase("All") || csv(list).contains(value);
    }

    static JSONArray contactIds(JSONObject activity) {
        JSONArray lIds = activity.optJSONArray("ContactIDs");
        return lIds == null ? new JSONArray() : lIds;
    }

    /** The client contacts among ids that pass the request's contact, client and tier filters. */
    static List<JSONObject> contacts(StubServer s, JSONObject r, JSONArray ids) throws Exception {
        List<JSONObject> lFound = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject c = s.find("contacts", "ContactID", ids.getString(i));
            JSONObject lClient = c == null || !c.has("ClientID") ? null : s.find("clients", "ClientID", c.getString("ClientID"));
            if (lClient != null && in(r.optString("Contacts", "All"), c.getString("ContactID"))
                    && in(r.optString("ClientID", "All"), lClient.getString("ClientID")) && in(r.optString("ClientTier", "All"), lClient.optString("Tier")))
                lFound.add(c);
        }
        return lFound;
    }

    /** The summary row of a contact's and an employee's group, made with zero counts for each type when new. */
    static JSONObject group(StubServer s, Map<String, JSONObject> groups, List<String> by, List<String> types, JSONObject contact, String userId) throws Exception {
        JSONObject lClient = s.find("clients", "ClientID", contact.getString("ClientID"));
        JSONObject lRow = new JSONObject().put("Client", by.contains("Client") ? lClient.getString("ClientName") : "")
                .put("ClientTier", by.contains("ClientTier") ? lClient.optString("Tier") : "")
                .put("Contact", by.contains("Contact") ? contact.getString("ContactName") : "")
                .put("Employee", by.contains("Employee") ? s.userName(userId) : "");
        StringBuilder lKey = new StringBuilder();
        for (String f : by)
            lKey.append(lRow.optString(f)).append('\u0001');
        JSONObject g = groups.get(lKey.toString());
        if (g == null) {
            JSONArray lActivities = new JSONArray();
            for (String t : types)
                lActivities.put(new JSONObject().put("ActivityID", t).put("activityName", s.find("activityTypes", "ActivityID", t).getString("ActivityName"))
                        .put("actualCount", 0).put("mandatedCount", 0));
            groups.put(lKey.toString(), g = lRow.put("Activities", lActivities));
        }
        return g;
    }

    static void add(JSONObject group, String typeId, String key, int n) throws Exception {
        JSONArray lActivities = group.getJSONArray("Activities");
        for (int i = 0; i < lActivities.length(); i++)
            if (lActivities.getJSONObject(i).getString("ActivityID").equals(typeId))
                lActivities.getJSONObject(i).put(key, lActivities.getJSONObject(i).getInt(key) + n);
    }

    /** How many periods of a mandate's frequency the dates touch (a frequency not known here: one). */
    static int periods(String frequency, LocalDate from, LocalDate to) {
        Set<String> lPeriods = new LinkedHashSet<>();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1))
            switch (frequency.toLowerCase().replace(" ", "").replace("-", "")) {
                case "daily": lPeriods.add(d.toString()); break;
                case "weekly": lPeriods.add(d.get(IsoFields.WEEK_BASED_YEAR) + "w" + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)); break;
                case "fortnightly": lPeriods.add(d.get(IsoFields.WEEK_BASED_YEAR) + "f" + (d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) + 1) / 2); break;
                case "monthly": lPeriods.add(d.getYear() + "m" + d.getMonthValue()); break;
                case "quarterly": lPeriods.add(d.getYear() + "q" + d.get(IsoFields.QUARTER_OF_YEAR)); break;
                case "halfyearly": lPeriods.add(d.getYear() + "h" + (d.getMonthValue() + 5) / 6); break;
                case "yearly": case "annually": lPeriods.add(String.valueOf(d.getYear())); break;
                default: lPeriods.add("");
            }
        return Math.max(1, lPeriods.size());
    }


    /** A stored field as text: a list joined by ", ", user ids by their names. */
    static String text(StubServer s, Object value) throws Exception {
        return text(s, value, "users");
    }

    /** The same, with ids of the given table (users, or interactionTags) by their names. */
    static String text(StubServer s, Object value, String table) throws Exception {
        if (value == null || value == JSONObject.NULL)
            return "";
        if (!(value instanceof JSONArray))
            return value.toString();
        List<String> lItems = new ArrayList<>();
        for (int i = 0; i < ((JSONArray) value).length(); i++) {
            String lItem = ((JSONArray) value).get(i).toString();
            JSONObject lNamed = table.equals("users") ? s.userById(lItem) : s.find(table, "ID", lItem);
            lItems.add(lNamed == null ? lItem : lNamed.getString(table.equals("users") ? "UserName" : "Name"));
        }
        return String.join(", ", lItems);
    }
}
