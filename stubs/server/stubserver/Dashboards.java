// Operations of the dashboards, their drill-downs and the activity wall, part of the stand-in web service (see StubServer).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Dashboards {

    /** How the app shows dates of activities and last contacts. */
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm a", Locale.ENGLISH);
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.ENGLISH);
    /** The no-touch buckets: the chart's keys and the drill-down's ages, by days since the last activity. */
    static final String[] NO_TOUCH_KEYS = {"< 7 Days", "7 To 30 Days", "31 to 60 Days", "> 60 Days"};
    static final String[] NO_TOUCH_AGES = {"7 days", "7 to 30", "30 to 60", "More 60"};
    /** The inactive-client buckets, by whole months since the last activity with any of the client's contacts. */
    static final String[] INACTIVE_AGES = {"1-3", "3-6", "6-9", "More-9"};
    static final String[] SPANS = {"MTD", "QTD", "YTD"};
    /** The to-do periods of the dashboard tile, by OrderId 1..5. */
    static final String[] TODO_TEXTS = {"Today", "This Week", "This Month", "This Quarter", "This Year"};
    /** The tile drill-downs and the activity type each lists. */
    static final Map<String, String> TILES = Map.of("getInboundCallDrillDownV2", "2", "getOutboundCallDrillDownV2", "3",
            "getMeetingsDrillDownV2", "1", "getBespokeDrillDownV2", "4");

    private Dashboards() {
    }

    static void register(StubServer s) {
        // {uid}: the tile counts [day, week, month] of the user's activities by type, today's new activities and the to-dos.
        s.mV2.put("GetDashboardCountsV2", (u, a, q, b) -> {
            JSONObject lCounts = new JSONObject();
            String[] lKeys = {"MeetingsCount", "InboundCallCount", "OutboundCallCount", "BespokeCount"};
            for (int t = 0; t < lKeys.length; t++) {
                JSONArray lSpans = new JSONArray();
                for (String lSpan : new String[]{"daily", "weekly", "monthly"})
                    lSpans.put(ofType(s, u, String.valueOf(t + 1), lSpan).size());
                lCounts.put(lKeys[t], lSpans);
            }
            int lToday = 0;
            for (JSONObject r : s.rows("activities"))
                if (StubServer.time(r.getString("EntryDate")).toLocalDate().equals(LocalDate.now()))
                    lToday++;
            lCounts.put("TodaysActivityCount", lToday);
            // Only the first entry is shown: the shortest period with something to do comes first.
            List<JSONObject> lTodos = new ArrayList<>();
            for (int i = 1; i <= TODO_TEXTS.length; i++)
                lTodos.add(new JSONObject().put("Count", todos(s, u, i).size()).put("OrderId", i).put("Text", TODO_TEXTS[i - 1]));
            lTodos.sort(Comparator.comparing(t -> t.optInt("Count") == 0));
            return new JSONArray().put(lCounts.put("ActivitytodoCount", new JSONArray(lTodos)));
        });
        // {span}/{uid}, span daily|weekly|monthly: the activities a tile counts, newest first.
        for (Map.Entry<String, String> e : TILES.entrySet())
            s.mV2.put(e.getKey(), (u, a, q, b) -> {
                JSONArray lRows = new JSONArray();
                for (JSONObject r : ofType(s, u, e.getValue(), a.get(0)))
                    lRows.put(new JSONObject().put("ACTIVITY", new JSONObject().put("ActivityName", s.typeName(r.getString("TypeID"))))
                            .put("CONTACT", new JSONObject().put("ContactName", contactNames(s, r, ", ")))
                            .put("DATE", StubServer.time(r.getString("Date")).format(SHOWN)).put("REMARKS", r.getString("Remarks"))
                            .put("USER", new JSONObject().put("Title", s.userById(r.getString("UserID")).getString("UserName"))));
                return lRows;
            });
        // {uid}: no-touch ageing of the user's contacts ("Sector": those the user owns) and of the user's mandated contacts.
        s.mV2.put("GetNoTouchAgeingV2", (u, a, q, b) -> {
            JSONArray lCharts = new JSONArray();
            for (String lType : new String[]{"Sector", "Mandate"}) {
                int[] lCounts = new int[4];
                List<JSONObject> lContacts = covered(s, u, lType);
                for (JSONObject c : lContacts)
                    lCounts[noTouchBucket(lastTouch(s, c.getString("ContactID")))]++;
                JSONArray lCount = new JSONArray(), lPer = new JSONArray();
                for (int i = 0; i < 4; i++) {
                    lCount.put(new JSONObject().put("key", NO_TOUCH_KEYS[i]).put("value", String.valueOf(lCounts[i])));
                    lPer.put(new JSONObject().put("key", NO_TOUCH_KEYS[i])
                            .put("value", String.format(Locale.ROOT, "%.2f", lContacts.isEmpty() ? 0f : lCounts[i] * 100f / lContacts.size())));
                }
                lCharts.put(new JSONObject().put("NotouchCount", lCount).put("NotouchPer", lPer));
            }
            return lCharts;
        });
        // {Sector|Mandate|Sales}/{age}/{uid}: the contacts of one no-touch bucket, longest untouched first.
        s.mV2.put("GetNoTouchDrillDownV2", (u, a, q, b) -> {
            JSONArray lRows = new JSONArray();
            List<JSONObject> lContacts = covered(s, u, a.get(0));
            lContacts.sort(Comparator.comparing(c -> lastTouchDate(s, c.optString("ContactID"))));
            for (JSONObject c : lContacts) {
                JSONObject lLast = lastTouch(s, c.getString("ContactID"));
                if (!NO_TOUCH_AGES[noTouchBucket(lLast)].equalsIgnoreCase(a.get(1)))
                    continue;
                int lPending = 0;
                for (JSONObject t : s.rows("todos"))
                    if (t.getString("ContactID").equals(c.getString("ContactID")) && t.getString("AssignedTo").equals(u.getString("UserID")))
                        lPending++;
                lRows.put(new JSONObject().put("ID", c.getString("ContactID")).put("ContactID", c.getString("ContactID"))
                        .put("ContactName", c.getString("ContactName")).put("CompanyName", c.getString("Company"))
                        .put("Activityname", lLast == null ? "" : s.typeName(lLast.getString("TypeID")))
                        .put("LastContact", lLast == null ? "Never" : StubServer.time(lLast.getString("Date")).format(DAY))
                        .put("MobPhn", c.optString("MobileNo")).put("OfficePhn", c.optString("OfficeNo")).put("OtherPhn", c.optString("OtherNo"))
                        .put("PendingCount", String.valueOf(lPending)).put("ReadOn", "").put("Source", a.get(0)));
            }
            return lRows;
        });
        // {uid}: per MTD, QTD and YTD a revenue row (revenue against target of the user's clients) and a client row
        // (clients with an activity in the span against all the user's clients, and the inactive clients by age).
        s.mV2.put("GetRevenueClientStatsV2", (u, a, q, b) -> {
            JSONArray lRows = new JSONArray();
            List<JSONObject> lClients = clients(s, u);
            JSONArray lInactive = new JSONArray();
            for (String lAge : INACTIVE_AGES)
                lInactive.put(new JSONObject().put("Name", lAge).put("Value", String.valueOf(inactive(s, u, lAge).size())));
            for (String lSpan : SPANS) {
                double lActual = 0, lTarget = 0;
                for (JSONObject c : lClients) {
                    lActual += revenue(s, c.getString("ClientID"), lSpan);
                    lTarget += target(s, c.getString("ClientID"), lSpan);
                }
                lRows.put(stat(lSpan, lActual, lTarget).put("lstInactive", new JSONArray().put(new JSONObject().put("Name", "NA").put("Value", "0"))));
                int lActive = 0;
                for (JSONObject c : lClients) {
                    LocalDateTime lLast = lastClientTouch(s, c.getString("ClientID"));
                    if (lLast != null && !lLast.toLocalDate().isBefore(spanStart(lSpan)))
                        lActive++;
                }
                lRows.put(stat(lSpan, lActive, lClients.size()).put("lstInactive", lInactive));
            }
            return lRows;
        });
        // {MTD|QTD|YTD}/{uid}: revenue against target for each of the user's clients with a target.
        s.mV2.put("getTargetVsActualDrillDownV2", (u, a, q, b) -> {
            JSONArray lRows = new JSONArray();
            double lTotal = 0;
            for (JSONObject c : clients(s, u))
                lTotal += target(s, c.getString("ClientID"), a.get(0));
            for (JSONObject c : clients(s, u)) {
                double lTarget = target(s, c.getString("ClientID"), a.get(0)), lActual = revenue(s, c.getString("ClientID"), a.get(0));
                if (lTarget > 0)
                    lRows.put(new JSONObject().put("ClientName", c.getString("ClientName")).put("ClientType", c.getString("ClientType"))
                            .put("Target", money(lTarget)).put("Actual", money(lActual)).put("TargetTotal", money(lTotal))
                            .put("Achievement", String.format(Locale.ROOT, "%.1f", lActual * 100 / lTarget)));
            }
            return lRows;
        });
        // {1-3|3-6|6-9|More-9}/{uid}: the user's clients whose last activity falls in that age.
        s.mV2.put("GetInactiveClientDrillDownV2", (u, a, q, b) -> {
            JSONArray lRows = new JSONArray();
            for (JSONObject c : inactive(s, u, a.get(0))) {
                LocalDateTime lLast = lastClientTouch(s, c.getString("ClientID"));
                lRows.put(new JSONObject().put("ClientName", c.getString("ClientName")).put("ClientType", c.getString("ClientType"))
                        .put("AccountManager", s.userById(c.getString("Owner")).getString("UserName"))
                        .put("LastDate", lLast == null ? "Never" : lLast.format(DAY)));
            }
            return lRows;
        });
        // {OrderID}/{uid}: the user's open to-dos due by the end of that period, one row a contact and type.
        s.mV2.put("GetActivityDrillDownV2", (u, a, q, b) -> {
            Map<String, JSONObject> lRows = new LinkedHashMap<>();
            for (JSONObject t : todos(s, u, Integer.parseInt(a.get(0)))) {
                JSONObject c = s.find("contacts", "ContactID", t.getString("ContactID"));
                JSONObject lRow = lRows.computeIfAbsent(t.getString("ContactID") + "/" + t.getString("TypeID"), k -> new JSONObject());
                lRow.put("ContactID", c.getString("ContactID")).put("ContactName", c.getString("ContactName"))
                        .put("CompanyName", c.getString("Company")).put("MobPhn", c.optString("MobileNo")).put("OfficePhn", c.optString("OfficeNo"))
                        .put("Activityname", s.typeName(t.getString("TypeID"))).put("Source", lRow.optString("Source", t.getString("Remarks")))
                        .put("PendingCount", String.valueOf(Integer.parseInt(lRow.optString("PendingCount", "0")) + 1));
            }
            return new JSONArray(lRows.values());
        });
        // {uid}: [all contacts, contacts the user owns, action lists assigned to the user, those of them the user created].
        s.mV2.put("ContactsCountV2", (u, a, q, b) -> {
            int lOwned = 0, lLists = 0, lOwnLists = 0;
            for (JSONObject c : s.rows("contacts"))
                if (c.getString("Owner").equals(u.getString("UserID")))
                    lOwned++;
            for (JSONObject l : s.rows("actionLists"))
                if (l.getString("AssignedTo").equals(u.getString("UserID"))) {
                    lLists++;
                    lOwnLists += l.getString("CreatedBy").equals(u.getString("UserID")) ? 1 : 0;
                }
            return new JSONArray().put(s.rows("contacts").size()).put(lOwned).put(lLists).put(lOwnLists);
        });
        // {uid}: the user's wall order, "Entry" (last modified) unless the user chose another.
        s.mV2.put("GetActivityWallSorting", (u, a, q, b) -> new JSONArray().put(wallSort(s, u).getString("Sort")));
        // {start}/{uid}/{Activity|Entry|""}: 15 activities of everyone from start, newest first by activity date or by
        // last change; a sort given is kept as the user's choice.
        s.mV2.put("RecentActivitiesV2", (u, a, q, b) -> {
            String lSort = a.size() > 2 && !a.get(2).isEmpty() ? a.get(2) : wallSort(s, u).getString("Sort");
            wallSort(s, u).put("Sort", lSort);
            String lKey = lSort.equalsIgnoreCase("Activity") ? "Date" : "EntryDate";
            List<JSONObject> lAll = s.rows("activities");
            lAll.sort(Comparator.comparing((JSONObject r) -> r.optString(lKey)).thenComparing(r -> Long.parseLong(r.optString("ActivityID"))).reversed());
            JSONArray lRows = new JSONArray();
            for (int i = Integer.parseInt(a.get(0)); i < lAll.size() && lRows.length() < 15; i++) {
                JSONObject r = lAll.get(i);
                JSONArray lIds = r.getJSONArray("ContactIDs");
                JSONObject c = lIds.length() == 1 ? s.find("contacts", "ContactID", lIds.getString(0)) : null;
                lRows.put(new JSONObject().put("UserName", s.userById(r.getString("UserID")).getString("UserName"))
                        .put("ContactName", c == null ? String.valueOf(lIds.length()) : c.getString("ContactName"))
                        .put("CompanyName", c == null ? "" : c.getString("Company"))
                        .put("EntryDate", StubServer.time(r.getString(lKey)).format(SHOWN)).put("Remarks", r.getString("Remarks"))
                        .put("ActivityDisplayType", s.typeName(r.getString("TypeID"))).put("CommonKey", r.getString("CommonKey")));
            }
            return lRows;
        });
        // {CommonKey}/{uid}: the names of an activity's contacts.
        s.mV2.put("GetContactsByCommonKey", (u, a, q, b) -> {
            JSONObject r = s.find("activities", "CommonKey", a.get(0));
            return r == null ? StubServer.failed("1", "No activity has this key") : new JSONArray(List.of(contactNames(s, r, "\n").split("\n")));
        });
        // {CommonKey}/{uid}: the stored activity.
        s.mV2.put("GetLogActivityV2", (u, a, q, b) -> {
            JSONObject r = s.find("activities", "CommonKey", a.get(0));
            if (r == null)
                return StubServer.failed("1", "No activity has this key");
            return new JSONArray().put(new JSONObject(r.toString()).put("ActivityDisplayType", s.typeName(r.getString("TypeID")))
                    .put("EntryDate", StubServer.time(r.getString("EntryDate")).format(SHOWN)));
        });
        // New, body <RequestData><User/><CommonKey/><Subject/><Remarks/></RequestData>: changes the activity's subject and remarks.
        s.mV2.put("UpdateLogActivityV2", (u, a, q, b) -> {
            JSONObject r = s.find("activities", "CommonKey", StubServer.field(b, "CommonKey"));
            if (r == null)
                return StubServer.failed("1", "No activity has this key");
            r.put("Subject", StubServer.field(b, "Subject")).put("Remarks", StubServer.field(b, "Remarks")).put("EntryDate", StubServer.stamp(LocalDateTime.now()));
            return StubServer.reply("0", "Success", "Activity updated successfully", new JSONArray().put(r.getString("CommonKey")));
        });
    }


    static String contactNames(StubServer s, JSONObject activity, String separator) throws Exception {
        List<String> lNames = new ArrayList<>();
        JSONArray lIds = activity.getJSONArray("ContactIDs");
        for (int i = 0; i < lIds.length(); i++) {
            JSONObject c = s.find("contacts", "ContactID", lIds.getString(i));
            if (c != null)
                lNames.add(c.getString("ContactName"));
        }
        return String.join(separator, lNames);
    }

    /** The first day a span counts: daily, weekly (from Monday), monthly, MTD, QTD, YTD. */
    static LocalDate spanStart(String span) {
        LocalDate lToday = LocalDate.now();
        switch (span.toLowerCase()) {
            case "daily": return lToday;
            case "weekly": return lToday.with(DayOfWeek.MONDAY);
            case "qtd": return lToday.withDayOfMonth(1).withMonth((lToday.getMonthValue() - 1) / 3 * 3 + 1);
            case "ytd": return lToday.withDayOfYear(1);
            default: return lToday.withDayOfMonth(1);
        }
    }

    /** The user's activities of a type dated from the span's first day to today, newest first. */
    static List<JSONObject> ofType(StubServer s, JSONObject u, String typeId, String span) throws Exception {
        List<JSONObject> lFound = new ArrayList<>();
        for (JSONObject r : s.rows("activities")) {
            LocalDate lDay = StubServer.time(r.getString("Date")).toLocalDate();
            if (r.getString("TypeID").equals(typeId) && r.getString("UserID").equals(u.getString("UserID"))
                    && !lDay.isBefore(spanStart(span)) && !lDay.isAfter(LocalDate.now()))
                lFound.add(r);
        }
        lFound.sort(Comparator.comparing((JSONObject r) -> r.optString("Date")).reversed());
        return lFound;
    }

    /** The user's to-dos due by the end of period OrderId 1..5 (today, this week, month, quarter, year). */
    static List<JSONObject> todos(StubServer s, JSONObject u, int orderId) throws Exception {
        LocalDate lToday = LocalDate.now(), lEnd;
        switch (orderId) {
            case 1: lEnd = lToday; break;
            case 2: lEnd = lToday.with(DayOfWeek.SUNDAY); break;
            case 3: lEnd = lToday.withDayOfMonth(lToday.lengthOfMonth()); break;
            case 4: lEnd = spanStart("QTD").plusMonths(3).minusDays(1); break;
            default: lEnd = lToday.withDayOfYear(lToday.lengthOfYear());
        }
        List<JSONObject> lFound = new ArrayList<>();
        for (JSONObject t : s.rows("todos"))
            if (t.getString("AssignedTo").equals(u.getString("UserID")) && !StubServer.time(t.getString("Due")).toLocalDate().isAfter(lEnd))
                lFound.add(t);
        return lFound;
    }

    /** The contacts a no-touch chart covers: the user's mandated contacts, or ("Sector", "Sales") those the user owns. */
    static List<JSONObject> covered(StubServer s, JSONObject u, String type) throws Exception {
        List<JSONObject> lFound = new ArrayList<>();
        if (type.equalsIgnoreCase("Mandate")) {
            for (String lId : s.listMembers("Mandate", "", u.getString("UserID")))
                lFound.add(s.find("contacts", "ContactID", lId));
        } else {
            for (JSONObject c : s.rows("contacts"))
                if (c.getString("Owner").equals(u.getString("UserID")))
                    lFound.add(c);
        }
        return lFound;
    }

    /** The latest activity up to now with the contact, or null. */
    static JSONObject lastTouch(StubServer s, String contactId) throws Exception {
        JSONObject lLast = null;
        for (JSONObject r : s.rows("activities"))
            if (has(r.getJSONArray("ContactIDs"), contactId) && !StubServer.time(r.getString("Date")).isAfter(LocalDateTime.now())
                    && (lLast == null || r.getString("Date").compareTo(lLast.getString("Date")) > 0))
                lLast = r;
        return lLast;
    }

    static boolean has(JSONArray ids, String id) {
        for (int i = 0; i < ids.length(); i++)
            if (ids.optString(i).equals(id))
                return true;
        return false;
    }

    static String lastTouchDate(StubServer s, String contactId) {
        try {
            JSONObject r = lastTouch(s, contactId);
            return r == null ? "" : r.getString("Date");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static int noTouchBucket(JSONObject last) throws Exception {
        if (last == null)
            return 3;
        long lDays = ChronoUnit.DAYS.between(StubServer.time(last.getString("Date")).toLocalDate(), LocalDate.now());
        return lDays < 7 ? 0 : lDays <= 30 ? 1 : lDays <= 60 ? 2 : 3;
    }

    static List<JSONObject> clients(StubServer s, JSONObject u) throws Exception {
        List<JSONObject> lFound = new ArrayList<>();
        for (JSONObject c : s.rows("clients"))
            if (c.getString("Owner").equals(u.getString("UserID")))
                lFound.add(c);
        return lFound;
    }

    /** The date of the latest activity up to now with any contact of the client, or null. */
    static LocalDateTime lastClientTouch(StubServer s, String clientId) throws Exception {
        LocalDateTime lLast = null;
        for (JSONObject c : s.rows("contacts"))
            if (c.optString("ClientID").equals(clientId)) {
                JSONObject r = lastTouch(s, c.getString("ContactID"));
                if (r != null && (lLast == null || StubServer.time(r.getString("Date")).isAfter(lLast)))
                    lLast = StubServer.time(r.getString("Date"));
            }
        return lLast;
    }

    /** The user's clients without an activity for a month or more, in one age bucket; never touched counts as More-9. */
    static List<JSONObject> inactive(StubServer s, JSONObject u, String age) throws Exception {
        List<JSONObject> lFound = new ArrayList<>();
        for (JSONObject c : clients(s, u)) {
            LocalDateTime lLast = lastClientTouch(s, c.getString("ClientID"));
            long lMonths = lLast == null ? 99 : ChronoUnit.MONTHS.between(lLast.toLocalDate(), LocalDate.now());
            String lAge = lMonths < 1 ? "" : lMonths < 3 ? "1-3" : lMonths < 6 ? "3-6" : lMonths < 9 ? "6-9" : "More-9";
            if (lAge.equals(age))
                lFound.add(c);
        }
        return lFound;
    }

    /** The client's revenue (seed table revenue) booked from the span's first day to today. */
    static double revenue(StubServer s, String clientId, String span) throws Exception {
        double lSum = 0;
        for (JSONObject r : s.rows("revenue")) {
            LocalDate lDay = LocalDate.now().minusDays(r.getInt("DaysAgo"));
            if (r.getString("ClientID").equals(clientId) && !lDay.isBefore(spanStart(span)))
                lSum += r.getDouble("Amount");
        }
        return lSum;
    }

    /** The client's target for the span (seed table targets), or 0. */
    static double target(StubServer s, String clientId, String span) throws Exception {
        JSONObject t = s.find("targets", "ClientID", clientId);
        return t == null ? 0 : t.optDouble(span.toUpperCase(), 0);
    }

    static JSONObject stat(String span, double actual, double target) throws Exception {
        return new JSONObject().put("TimeSpan", span).put("Actual", money(actual)).put("Target", money(target))
                .put("Percentage", String.format(Locale.ROOT, "%.2f", target == 0 ? 0 : actual * 100 / target));
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    /** The user's record of the seed table wallSorting, added with "Entry" when the user has none. */
    static JSONObject wallSort(StubServer s, JSONObject u) throws Exception {
        JSONObject r = s.find("wallSorting", "UserID", u.getString("UserID"));
        if (r == null)
            s.mData.getJSONArray("wallSorting").put(r = new JSONObject().put("UserID", u.getString("UserID")).put("Sort", "Entry"));
        return r;
    }
}
