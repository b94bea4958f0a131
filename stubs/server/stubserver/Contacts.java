// Operations of contacts, contact lists, action lists, clients, corporates and search, part of the stand-in web service (see StubServer).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class Contacts {

    /** The periods of the services summary, as the app names them in drill-downs, and the keys of the summary. */
    static final String[] VIEWS = {"Week", "Month", "Quarter", "Year"}, PERIODS = {"Weekly", "Monthly", "Quarterly", "Yearly"};

    private Contacts() {
    }

    /**
     * Each handler reads the server's tables through s.rows and s.find when it is called, so it
     * sees records stored by a test or an earlier call. u is the calling user's record, whose
     * UserID scopes the list operations, and a holds the arguments in the order given in the
     * comment above each operation.
     */
    static void register(StubServer s) {
        // {uid}: the contact lists the user owns, with their member counts.
        s.mV2.put("GetContactListHdrV2", (u, a, q, b) -> {
            JSONArray lLists = new JSONArray();
            // Only lists whose Owner equals the caller's UserID are returned. Count is the number
            // of member IDs, so a list with an empty Members array reports "0".
            for (JSONObject l : s.rows("contactLists"))
                if (l.getString("Owner").equals(u.getString("UserID")))
                    lLists.put(new JSONObject().put("ListID", l.getString("ListID")).put("ListName", l.getString("ListName"))
                            .put("ListDetails", l.getString("ListDetails")).put("CreatedBy", s.userName(l.getString("Owner")))
                            .put("CreatedOn", l.getString("CreatedOn")).put("Count", String.valueOf(l.getJSONArray("Members").length())));
            return lLists;
        });
        // {ListID}/{uid}: the contacts of a contact list.
        s.mV2.put("GetContactListDetailsV2", (u, a, q, b) -> {
            JSONObject l = s.find("contactLists", "ListID", a.get(0));
            JSONArray lMembers = new JSONArray();
            // An unknown ListID leaves l null, and the null check in the loop condition turns that
            // into an empty array rather than an error.
            for (int i = 0; l != null && i < l.getJSONArray("Members").length(); i++)
                lMembers.put(member(s, l, l.getJSONArray("Members").getString(i), i));
            return lMembers;
        });
        // {uid}: the action lists assigned to the user.
        s.mV2.put("GetActionListHdrV2", (u, a, q, b) -> {
            JSONArray lLists = new JSONArray();
            for (JSONObject l : s.rows("actionLists"))
                if (l.getString("AssignedTo").equals(u.getString("UserID"))) {
                    // A TreeSet keeps each type name once and in sorted order, so members due
                    // Call, Meeting and Call give ActivityTypeCSV "Call,Meeting".
                    Set<String> lTypes = new TreeSet<>();
                    for (int i = 0; i < l.getJSONArray("Members").length(); i++)
                        lTypes.add(s.typeName(l.getJSONArray("Members").getJSONObject(i).getString("TypeID")));
                    lLists.put(new JSONObject().put("ListID", l.getString("ListID")).put("ListName", l.getString("ListName"))
                            .put("Details", l.getString("Details")).put("ActivityTypeCSV", String.join(",", lTypes))
                            .put("AssignedTo", s.userName(l.getString("AssignedTo"))).put("CreatedBy", s.userName(l.getString("CreatedBy")))
                            .put("CreatedOn", l.getString("CreatedOn")).put("ExpCompletionDate", l.getString("ExpCompletionDate"))
                            .put("Periodicity", l.getString("Periodicity")).put("Tasks", String.valueOf(l.getJSONArray("Members").length()))
                            .put("DeleteFlag", "0").put("Count", String.valueOf(l.getJSONArray("Members").length())));
                }
            return lLists;
        });
        // {ListID}/{uid}: the contacts of an action list, each with the activity due.
        s.mV2.put("GetActionListDetailsV2", (u, a, q, b) -> {
            JSONObject l = s.find("actionLists", "ListID", a.get(0));
            JSONArray lMembers = new JSONArray();
            for (int i = 0; l != null && i < l.getJSONArray("Members").length(); i++) {
                JSONObject m = l.getJSONArray("Members").getJSONObject(i);
                // member builds the row shared with contact lists. Each action-list member also
                // carries its own TypeID, so two rows for the same contact can show different due
                // activities.
                lMembers.put(member(s, l, m.getString("ContactID"), i).put("ActivityID", m.getString("TypeID"))
                        .put("ActivityType", s.typeName(m.getString("TypeID"))));
            }
            return lMembers;
        });
        // {ContactID}/{uid}
        s.mV2.put("ContactDetailV2", (u, a, q, b) -> {
            JSONObject c = s.find("contacts", "ContactID", a.get(0));
            // Unlike the list operations, an unknown ContactID gives a failed reply with code "1"
            // instead of an empty array.
            return c == null ? StubServer.failed("1", "No such contact") : new JSONArray().put(contact(s, c));
        });
        // {ContactID}/{uid}: the users covering a contact: its owner, its mandates and whoever had activities with it.
        s.mV2.put("GetRelationshipV2", (u, a, q, b) -> {
            JSONObject c = s.find("contacts", "ContactID", a.get(0));
            JSONArray lRels = new JSONArray();
            // An unknown contact gives an empty array here, not a failed reply.
            if (c == null)
                return lRels;
            // Rows come in a fixed order: the owner first, then one row per mandate, then one per
            // user with activities. The same user can appear under more than one Type.
            lRels.put(relation(s, c.getString("Owner"), "Owner", c.optString("CreatedOn")));
            for (JSONObject m : s.rows("mandates"))
                if (m.getString("ContactID").equals(c.getString("ContactID")))
                    lRels.put(relation(s, m.getString("UserID"), "Mandate", ""));
            Map<String, String> lLast = new LinkedHashMap<>();
            // activities returns the newest first, so putIfAbsent keeps each user's latest Date.
            // The LinkedHashMap then lists users by their latest interaction, most recent first.
            for (JSONObject act : activities(s, Set.of(c.getString("ContactID"))))
                lLast.putIfAbsent(act.getString("UserID"), act.getString("Date"));
            for (Map.Entry<String, String> e : lLast.entrySet())
                lRels.put(relation(s, e.getKey(), "Interaction", e.getValue()));
            return lRels;
        });
        // FromDate/EndDate/{ContactID}/{uid}: the contact's activities counted per type, in each period.
        s.mV2.put("ContactServiceSummaryV2", (u, a, q, b) -> new JSONArray().put(summary(s, activities(s, Set.of(a.get(2))))));
        // {ContactID}/{start}/{end}/{uid}, or {ContactID}/{start}/{end}/{UserName}/{Domain} with the reply wrapped:
        // the contact's activities, newest first, from the 1-based start.
        s.mV2.put("ContactServiceDetailV2", (u, a, q, b) -> services(s, "ContactServiceDetailV2Result", Set.of(a.get(0)), a));
        // {ContactID}/{ActivityTypeID}/{Week|Month|Quarter|Year}/{Count}/{uid}: the activities of one type in the period.
        s.mV2.put("ContactServiceDrillDownV2", (u, a, q, b) -> drillDown(s, Set.of(a.get(0)), a.get(1), a.get(2)));
        // {text or searchWith}/{All or Contact,Corporate,Client}/{uid}: contacts, clients and corporates whose name holds the text.
        s.mV2.put("SearchAllV2", (u, a, q, b) -> {
            // The placeholder searchWith stands for no text. Since an empty string is contained in
            // every name, it then matches every row of the kinds the filter turns on.
            String lText = a.get(0).equals("searchWith") ? "" : a.get(0).toLowerCase(), lFilter = a.get(1);
            // The filter is matched by substring, so "Contact,Corporate" turns on those two groups
            // and leaves clients out. An empty filter, or one holding All, turns on all three.
            boolean lAll = lFilter.isEmpty() || lFilter.contains("All");
            JSONArray lContacts = new JSONArray(), lClients = new JSONArray(), lCorporates = new JSONArray();
            if (lAll || lFilter.contains("Contact"))
                for (JSONObject c : s.rows("contacts"))
                    if (c.getString("ContactName").toLowerCase().contains(lText))
                        lContacts.put(new JSONObject().put("ContactID", c.getString("ContactID")).put("ContactName", c.getString("ContactName"))
                                .put("Company", c.getString("Company")).put("Designation", c.optString("Designation"))
                                .put("MobileNo", c.optString("MobileNo")).put("HomeNo", c.optString("HomeNo"))
                                .put("OfficeNo", c.optString("OfficeNo")).put("OtherNo", c.optString("OtherNo")));
            if (lAll || lFilter.contains("Client"))
                for (JSONObject c : s.rows("clients"))
                    if (c.getString("ClientName").toLowerCase().contains(lText))
                        lClients.put(client(s, c));
            if (lAll || lFilter.contains("Corporate"))
                for (JSONObject c : s.rows("corporates"))
                    if (c.getString("CorporateName").toLowerCase().contains(lText))
                        lCorporates.put(corporate(s, c));
            // All three arrays are always present in the reply, and are empty when their kind is
            // filtered out or nothing matches.
            return new JSONArray().put(new JSONObject().put("Contacts", lContacts).put("Clients", lClients).put("Corporates", lCorporates));
        });
        // {ClientID}/{uid}: the client with its contacts.
        s.mV2.put("ClientDetailV2", (u, a, q, b) -> {
            JSONObject c = s.find("clients", "ClientID", a.get(0));
            // An unknown ClientID gives a failed reply with code "1". The client row gains a
            // ContactList built from the contacts whose ClientID matches.
            return c == null ? StubServer.failed("1", "No such client")
                    : new JSONArray().put(client(s, c).put("ContactList", members(s, "ClientID", a.get(0))));
        });
        // FromDate/EndDate/{ClientID}/{uid}: the activities with the client's contacts counted per type, in each period.
        s.mV2.put("ClientServiceSummaryV2", (u, a, q, b) -> new JSONArray().put(summary(s, activities(s, clientContacts(s, a.get(2))))));
        // {ClientID}/{start}/{end}/{uid}, or {ClientID}/{start}/{end}/{UserName}/{Domain} with the reply wrapped.
        s.mV2.put("ClientServiceDetailV2", (u, a, q, b) -> services(s, "ClientServiceDetailV2Result", clientContacts(s, a.get(0)), a));
        // {ClientID}/{ActivityTypeID}/{Week|Month|Quarter|Year}/{Count}/{uid}
        s.mV2.put("ClientServiceDrillDownV2", (u, a, q, b) -> drillDown(s, clientContacts(s, a.get(0)), a.get(1), a.get(2)));
        // {ClientID}/{WTD|MTD|QTD|YTD}/{uid}: the client's brokerage to date, a row a day (WTD, MTD) or a month (QTD, YTD),
        // against the client's yearly target spread over the days.
        s.mV2.put("GetClientRevenueV2", (u, a, q, b) -> {
            LocalDate lToday = LocalDate.now(), lFrom;
            // lFrom is the first day of the period. WTD goes back to Monday: a Wednesday, day 3,
            // goes back 2 days. QTD sets day 1 and then the quarter's first month, so any day in
            // May gives (5 - 1) / 3 * 3 + 1 = April 1. YTD takes January 1. MTD and any other
            // value take the first of the current month.
            switch (a.get(1)) {
                case "WTD": lFrom = lToday.minusDays(lToday.getDayOfWeek().getValue() - 1); break;
                case "QTD": lFrom = lToday.withDayOfMonth(1).withMonth((lToday.getMonthValue() - 1) / 3 * 3 + 1); break;
                case "YTD": lFrom = lToday.withDayOfYear(1); break;
                default: lFrom = lToday.withDayOfMonth(1);
            }
            // An empty period argument is grouped by day too, in line with the default branch's
            // month-to-date start.
            boolean lByDay = a.get(1).equals("WTD") || a.get(1).equals("MTD") || a.get(1).isEmpty();
            JSONObject lTarget = s.find("revenueTargets", "ClientID", a.get(0));
            // Each key is a formatted label for a day or a month. Its array holds the gross sum,
            // the net sum and the number of calendar days the label covers. This loop fills only
            // the day counts, so a past 31-day month counts 31, while the current month counts
            // only the days up to today.
            Map<String, long[]> lRows = new LinkedHashMap<>();
            for (LocalDate d = lFrom; !d.isAfter(lToday); d = d.plusDays(1))
                lRows.computeIfAbsent(d.format(DateTimeFormatter.ofPattern(lByDay ? "dd MMM yyyy" : "MMM yyyy")), k -> new long[3])[2]++;
            // Revenue records carry DaysAgo rather than a date, and their day is worked out back
            // from today on each call. Records of other clients, or dated before lFrom, are
            // skipped; the rest are added to the row of their day or month.
            for (JSONObject r : s.rows("clientRevenue")) {
                LocalDate d = lToday.minusDays(r.getInt("DaysAgo"));
                if (r.getString("ClientID").equals(a.get(0)) && !d.isBefore(lFrom)) {
                    long[] lSums = lRows.get(d.format(DateTimeFormatter.ofPattern(lByDay ? "dd MMM yyyy" : "MMM yyyy")));
                    lSums[0] += r.getLong("GrossBrokerage");
                    lSums[1] += r.getLong("NetBrokerage");
                }
            }
            JSONArray lData = new JSONArray();
            for (Map.Entry<String, long[]> e : lRows.entrySet()) {
                // The yearly target is spread by the row's day count using integer division. A
                // Yearly of 365000 and a 31-day row give 365000 * 31 / 365 = 31000, and a net of
                // 15500 then gives Percentage 15500 * 100 / 31000 = 50. With no target, Target and
                // Percentage are both 0, and the zero check avoids dividing by it.
                long lDue = lTarget == null ? 0 : lTarget.getLong("Yearly") * e.getValue()[2] / 365;
                lData.put(new JSONObject().put("TimeSpan", e.getKey()).put("GrossBrokerage", String.valueOf(e.getValue()[0]))
                        .put("NetBrokerage", String.valueOf(e.getValue()[1])).put("Actual", String.valueOf(e.getValue()[1]))
                        .put("Target", String.valueOf(lDue)).put("Percentage", String.valueOf(lDue == 0 ? 0 : e.getValue()[1] * 100 / lDue))
                        .put("lstInactive", ""));
            }
            return lData;
        });
        // {CorporateID}/{uid}: the corporate with its contacts.
        s.mV2.put("CorporateDetailV2", (u, a, q, b) -> {
            JSONObject c = s.find("corporates", "CorporateID", a.get(0));
            // An unknown CorporateID gives a failed reply with code "1". Otherwise the corporate's
            // contacts come from members, keyed by CorporateID.
            return c == null ? StubServer.failed("1", "No such corporate")
                    : new JSONArray().put(corporate(s, c).put("ContactList", members(s, "CorporateID", a.get(0))));
        });
    }



    /** A contact as the detail screens read it. */
    static JSONObject contact(StubServer s, JSONObject c) throws Exception {
        // Users are collected by name in a TreeSet, so InteractionUser lists each user once,
        // sorted and joined with ", ". A contact with no activities gives an empty string.
        Set<String> lUsers = new TreeSet<>();
        for (JSONObject act : activities(s, Set.of(c.getString("ContactID"))))
            lUsers.add(s.userName(act.getString("UserID")));
        boolean lMandated = false;
        for (JSONObject m : s.rows("mandates"))
            lMandated |= m.getString("ContactID").equals(c.getString("ContactID"));
        // Owners and CreatedBy both take the name of the contact's Owner.
        JSONObject lOut = new JSONObject().put("ContactID", c.getString("ContactID")).put("ContactName", c.getString("ContactName"))
                .put("Company", c.getString("Company")).put("Owners", s.userName(c.getString("Owner")))
                .put("CreatedBy", s.userName(c.getString("Owner"))).put("InteractionUser", String.join(", ", lUsers))
                .put("Mandated", lMandated ? "Yes" : "No");
        // Optional fields are copied with optString, so a field missing from the record is sent as
        // an empty string rather than being left out.
        for (String k : new String[]{"EmailID", "MobileNo", "OfficeNo", "HomeNo", "OtherNo", "Address", "AlternateEmail", "Department",
                "Designation", "Extention", "Remarks", "SecretaryName", "SecretaryEMail", "SecretaryMobileNo"})
            lOut.put(k, c.optString(k));
        return lOut;
    }

    /** The contacts whose key (ClientID or CorporateID) is id, as a client's or corporate's ContactList. */
    static JSONArray members(StubServer s, String key, String id) throws Exception {
        JSONArray lList = new JSONArray();
        // optString lets contacts without this key simply not match. CallFlag is "1" only when the
        // contact has a non-empty MobileNo.
        for (JSONObject c : s.rows("contacts"))
            if (c.optString(key).equals(id))
                lList.put(contact(s, c).put("BusinessFax ", c.optString("BusinessFax")).put("CallFlag", c.optString("MobileNo").isEmpty() ? "0" : "1")
                        .put("ContactStatus", "Active"));
        return lList;
    }

    /** A member row of a contact or action list. */
    static JSONObject member(StubServer s, JSONObject list, String contactId, int index) throws Exception {
        JSONObject c = s.find("contacts", "ContactID", contactId);
        // The row ID is the ListID with the 1-based position appended as text, so member 0 of list
        // L7 gets ID L71. The contact must be in the contacts table, because its name and company
        // are read from the found record.
        return new JSONObject().put("ID", list.getString("ListID") + (index + 1)).put("ListHdrID", list.getString("ListID"))
                .put("ListName", list.getString("ListName")).put("ContactID", contactId).put("ContactName", c.getString("ContactName"))
                .put("Company", c.getString("Company")).put("Designation", c.optString("Designation")).put("Email", c.optString("EmailID"))
                .put("Mobile", c.optString("MobileNo")).put("HomePhone", c.optString("HomeNo")).put("OfficePhone", c.optString("OfficeNo"))
                .put("OtherPhone", c.optString("OtherNo")).put("Status", "Active");
    }

    static JSONObject relation(StubServer s, String userId, String type, String modifiedOn) throws Exception {
        // A user ID missing from the users table still yields a row: the name comes from userName
        // and the employee fields are empty strings.
        JSONObject lUser = s.userById(userId);
        return new JSONObject().put("Type", type).put("Employee", s.userName(userId)).put("BusinessUnit", lUser == null ? "" : lUser.getString("Group"))
                .put("EmployeeDesignation", lUser == null ? "" : lUser.optString("Designation")).put("EmployeeEmail", lUser == null ? "" : lUser.optString("EmailID"))
                .put("EmployeeMobile", lUser == null ? "" : lUser.optString("MobileNo")).put("ModifiedOn", modifiedOn).put("Status", "active");
    }

    static JSONObject client(StubServer s, JSONObject c) throws Exception {
        return new JSONObject().put("ClientID", c.getString("ClientID")).put("ClientName", c.getString("ClientName"))
                .put("ClientCode", c.getString("ClientCode")).put("ClientType", c.getString("ClientType")).put("Geography", c.getString("Geography"))
                .put("PrimaryAccountManager", s.userName(c.getString("Owner"))).put("Status", c.getString("Status")).put("TierName", c.getString("Tier"));
    }

    static JSONObject corporate(StubServer s, JSONObject c) throws Exception {
        // Unlike client, this reads City, Website, Status and Owner with optString, so a corporate
        // record may lack them.
        return new JSONObject().put("CorporateID", c.getString("CorporateID")).put("CorporateName", c.getString("CorporateName"))
                .put("Sector", c.getString("Sector")).put("City", c.optString("City")).put("Website", c.optString("Website"))
                .put("Status", c.optString("Status")).put("PrimaryAccountManager", s.userName(c.optString("Owner")));
    }

    static Set<String> clientContacts(StubServer s, String clientId) throws Exception {
        // Returns the IDs of contacts whose ClientID equals clientId. The client operations pass
        // this set to activities, services and drillDown, so a client's figures cover all of its
        // contacts.
        Set<String> lIds = new TreeSet<>();
        for (JSONObject c : s.rows("contacts"))
            if (c.optString("ClientID").equals(clientId))
                lIds.add(c.getString("ContactID"));
        return lIds;
    }

    /** The activities with any of these contacts, newest first. */
    static List<JSONObject> activities(StubServer s, Set<String> contactIds) throws Exception {
        List<JSONObject> lFound = new ArrayList<>();
        // An activity is added only once, even when several of its ContactIDs are in the set,
        // because of the break. String.valueOf accepts IDs stored either as numbers or as strings.
        for (JSONObject act : s.rows("activities"))
            for (int i = 0; i < act.getJSONArray("ContactIDs").length(); i++)
                if (contactIds.contains(String.valueOf(act.getJSONArray("ContactIDs").get(i)))) {
                    lFound.add(act);
                    break;
                }
        // Dates are compared as text, newest first. This matches time order only while every Date
        // shares one fixed-width, year-first format; a missing Date compares as empty and sorts
        // last.
        lFound.sort((x, y) -> y.optString("Date").compareTo(x.optString("Date")));
        return lFound;
    }

    /** The start of a period that ends now: the last 7 days, month, quarter or year. */
    static LocalDateTime since(String view) {
        LocalDateTime lNow = LocalDateTime.now();
        // Week is a rolling 7 days, and the other views step back whole months or a year from now,
        // not from the start of a calendar week or month. Any other view name falls through to a
        // year.
        switch (view) {
            case "Week": return lNow.minusDays(7);
            case "Month": return lNow.minusMonths(1);
            case "Quarter": return lNow.minusMonths(3);
            default: return lNow.minusYears(1);
        }
    }

    static JSONObject summary(StubServer s, List<JSONObject> acts) throws Exception {
        JSONObject lSummary = new JSONObject();
        // VIEWS and PERIODS are paired by index, so the Week count goes under Weekly, and so on.
        // Every activity type appears in each period, with Count "0" when no activity matches.
        for (int p = 0; p < VIEWS.length; p++) {
            JSONArray lTypes = new JSONArray();
            for (JSONObject t : s.rows("activityTypes")) {
                int n = 0;
                for (JSONObject act : acts)
                    if (act.getString("TypeID").equals(t.getString("ActivityID")) && StubServer.time(act.getString("Date")).isAfter(since(VIEWS[p])))
                        n++;
                lTypes.put(new JSONObject().put("ID", t.getString("ActivityID")).put("Title", t.getString("ActivityName")).put("Count", String.valueOf(n)));
            }
            lSummary.put(PERIODS[p], new JSONObject().put("lstActType", lTypes));
        }
        return lSummary;
    }

    /** An activity as a service row, naming those of its contacts that are among contactIds. */
    static JSONObject service(StubServer s, JSONObject act, Set<String> contactIds) throws Exception {
        List<String> lNames = new ArrayList<>(), lCompanies = new ArrayList<>();
        for (int i = 0; i < act.getJSONArray("ContactIDs").length(); i++) {
            JSONObject c = s.find("contacts", "ContactID", String.valueOf(act.getJSONArray("ContactIDs").get(i)));
            // Only contacts that are both found and in contactIds are named. Companies are kept
            // once each, in first-seen order, so two contacts of the same company give a single
            // ClientName.
            if (c != null && contactIds.contains(c.getString("ContactID"))) {
                lNames.add(c.getString("ContactName"));
                if (!lCompanies.contains(c.getString("Company")))
                    lCompanies.add(c.getString("Company"));
            }
        }
        return new JSONObject().put("ActivityId", act.getString("ActivityID")).put("ActivityName", s.typeName(act.getString("TypeID")))
                .put("ActivityDate", act.getString("Date")).put("ContactName", String.join(", ", lNames)).put("ClientName", String.join(", ", lCompanies))
                .put("UserName", s.userName(act.getString("UserID"))).put("Remarks", act.optString("Remarks")).put("lstActType", "");
    }

    /** Up to 5 service rows from the 1-based start (args: id, start, end, then uid, or user name and domain for the wrapped reply). */
    static Object services(StubServer s, String wrapper, Set<String> contactIds, List<String> args) throws Exception {
        List<JSONObject> lActs = activities(s, contactIds);
        // start is raised to at least 1 and end is capped at start + 4, so one call returns at
        // most 5 rows: start 6 and end 20 give rows 6 to 10. The loop also stops at the last
        // activity.
        int lStart = Math.max(1, Integer.parseInt(args.get(1))), lEnd = Math.min(Integer.parseInt(args.get(2)), lStart + 4);
        JSONArray lRows = new JSONArray();
        // i is 1-based, which is why the list is read at i - 1.
        for (int i = lStart; i <= lEnd && i <= lActs.size(); i++)
            lRows.put(service(s, lActs.get(i - 1), contactIds));
        // Five arguments mean the UserName/Domain form, whose rows are wrapped in a reply object
        // under the operation's result name. Otherwise the bare array is returned.
        return args.size() == 5 ? new JSONObject().put(wrapper, StubServer.reply("0", "Success", "Success", lRows)) : lRows;
    }

    static JSONArray drillDown(StubServer s, Set<String> contactIds, String typeId, String view) throws Exception {
        JSONArray lRows = new JSONArray();
        // Rows keep the newest-first order from activities, and are filtered only by type and by
        // the rolling period from since.
        for (JSONObject act : activities(s, contactIds))
            if (act.getString("TypeID").equals(typeId) && StubServer.time(act.getString("Date")).isAfter(since(view)))
                lRows.put(service(s, act, contactIds));
        return lRows;
    }
}
