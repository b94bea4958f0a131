// Operations of research: sending, readership, attachments and the library, part of the stand-in web service (see StubServer).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;


final class Research {

    /** How the app shows a report's Date. */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /** How reads are dated. */
    private static final DateTimeFormatter READ_ON = DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm a", Locale.US);
    /** Readership rows a page. */
    private static final int PAGE = 30;
    /** Library reports a page (the top ten, and each page after). */
    private static final int LIBRARY_PAGE = 10;

    private Research() {
    }

    static void register(StubServer s) {
        // {uid}: the content types, analysts and years of all research.
        s.mV2.put("GetUserContentComboListV2", (u, a, q, b) -> {
            List<JSONObject> lAll = pick(s, null, null, null, null, null);
            JSONArray lTypes = new JSONArray();
            for (String t : distinct(lAll, "ContentType"))
                lTypes.put(new JSONObject().put("Name", t).put("Value", t));
            return new JSONArray().put(new JSONObject().put("ContentType", lTypes).put("User", analysts(s, lAll)).put("Date", years(lAll)));
        });
        // {type}/{uid}: the corporates, sectors, reports, analysts and years of a content type.
        s.mV2.put("GetResearchViaTypeV2", (u, a, q, b) -> {
            List<JSONObject> lFound = pick(s, a.get(0), null, null, null, null);
            JSONArray lCorporates = new JSONArray(), lSectors = new JSONArray();
            for (String c : distinct(lFound, "CorporateID"))
                lCorporates.put(new JSONObject().put("Name", s.find("corporates", "CorporateID", c).getString("CorporateName")).put("Value", c));
            for (String c : distinct(lFound, "SectorID"))
                lSectors.put(new JSONObject().put("Name", s.find("researchSectors", "SectorID", c).getString("SectorName")).put("Value", c));
            return new JSONArray().put(choices(s, lFound, true).put("Corporate", lCorporates).put("Sector", lSectors));
        });
        // {type}/{sectorId}/{uid}: the reports, analysts and years of a type in a sector.
        s.mV2.put("GetAnalystViaSectorV2", (u, a, q, b) -> new JSONArray().put(choices(s, pick(s, a.get(0), a.get(1), null, null, null), true)));
        // {type}/{corporateId}/{uid}: the reports, analysts and years of a type on a corporate.
        s.mV2.put("GetAnalystViaCorporateV2", (u, a, q, b) -> new JSONArray().put(choices(s, pick(s, a.get(0), null, a.get(1), null, null), true)));
        // {type}/{Sector|Corporate}/{analystId}/{year}/{corporateId}/{sectorId}/{uid}: the reports of that year; the years without it.
        s.mV2.put("GetResearchViaYearV2", (u, a, q, b) -> {
            JSONObject lChoices = choices(s, pick(s, a.get(0), a.get(5), a.get(4), a.get(2), a.get(3)), false);
            return new JSONArray().put(lChoices.put("Date", years(pick(s, a.get(0), a.get(5), a.get(4), a.get(2), null))));
        });
        // {type}/{Sector|Corporate}/{analystId}/{corporateId}/{sectorId}/{uid}: the reports and years of an analyst.
        s.mV2.put("GetResearchViaAnalystV2", (u, a, q, b) -> new JSONArray().put(choices(s, pick(s, a.get(0), a.get(4), a.get(3), a.get(2), null), false)));
        // New: <ContactID> csv, <ResearchID>, <Content>. Stores the send as a "Research Sent" activity.
        s.mV2.put("SendResearchV2", (u, a, q, b) -> {
            List<String> lIds = new ArrayList<>();
            for (String c : StubServer.field(b, "ContactID").split(","))
                if (!c.trim().isEmpty() && !lIds.contains(c.trim()))
                    lIds.add(c.trim());
            return send(s, u, StubServer.field(b, "ResearchID"), lIds, StubServer.field(b, "Content"));
        });
        // New: <ListID>, <Type> Contact|Action|Mandate, <ResearchID>, <Content>. Stores one send to the list's members.
        s.mV2.put("SendResearchBlastV2", (u, a, q, b) -> {
            List<String> lIds = s.listMembers(StubServer.field(b, "Type"), StubServer.field(b, "ListID"), u.getString("UserID"));
            if (lIds == null)
                return StubServer.failed("1", "No such list");
            return send(s, u, StubServer.field(b, "ResearchID"), lIds, StubServer.field(b, "Content"));
        });
        // {uid}/{start}: per report the user sent, newest send first: the contacts it went to and those of them who read it.
        s.mV2.put("GetReadershipV2", (u, a, q, b) -> {
            Map<String, Set<String>> lSent = sent(s, u);
            JSONArray lPage = new JSONArray();
            int lStart = Integer.parseInt(a.get(1)), i = 0;
            for (Map.Entry<String, Set<String>> e : lSent.entrySet())
                if (i++ >= lStart && lPage.length() < PAGE)
                    lPage.put(new JSONObject().put("ProductID", e.getKey())
                            .put("ProductName", s.find("research", "ResearchID", e.getKey()).getString("ReportName"))
                            .put("ReadCount", String.valueOf(readers(s, e.getKey(), e.getValue()).size()))
                            .put("TotalCount", String.valueOf(e.getValue().size())));
            return lPage;
        });
        // {ProductID}/{uid}: the contacts the user sent the report to who read it, latest read first.
        s.mV2.put("GetReadershipDrillDownMobileV2", (u, a, q, b) -> {
            Set<String> lTo = sent(s, u).get(a.get(0));
            JSONArray lRows = new JSONArray();
            for (JSONObject r : readers(s, a.get(0), lTo == null ? Set.of() : lTo)) {
                JSONObject c = s.find("contacts", "ContactID", r.getString("ContactID"));
                String lLast = "";
                for (JSONObject act : s.rows("activities"))
                    if (strings(act.getJSONArray("ContactIDs")).contains(c.getString("ContactID")) && act.getString("Date").compareTo(lLast) > 0)
                        lLast = act.getString("Date");
                int lPending = 0;
                for (JSONObject t : s.rows("todos"))
                    lPending += t.getString("ContactID").equals(c.getString("ContactID")) ? 1 : 0;
                lRows.put(new JSONObject().put("Activityname", "Research Sent").put("CompanyName", c.getString("Company"))
                        .put("ContactName", c.getString("ContactName")).put("LastContact", lLast).put("MobPhn", c.getString("MobileNo"))
                        .put("OfficePhn", "").put("OtherPhn", "").put("PendingCount", String.valueOf(lPending))
                        .put("ReadOn", r.getString("ReadOn")).put("Source", r.getString("Source")).put("ContactID", c.getString("ContactID")));
            }
            return lRows;
        });
        // {uid}: the ten newest reports.
        s.mV2.put("GetSectorStockWiseReportsTop10", (u, a, q, b) -> reports(s, library(s), 0, LIBRARY_PAGE));
        // {uid}/{reportId}: that report first, then the ones after it in the library's order (a page of ten in all).
        s.mV2.put("GetRecentResearchBy", (u, a, q, b) -> {
            List<JSONObject> lAll = library(s);
            for (int i = 0; i < lAll.size(); i++)
                if (lAll.get(i).getString("ResearchID").equals(a.get(1)))
                    return reports(s, lAll, i, i + LIBRARY_PAGE);
            return new JSONArray();
        });
        // {uid}/{text}: the reports whose name, title, company, sector, type or analyst holds the text ("searchWith": all).
        s.mV2.put("GetPreferenceWiseReportsFilter", (u, a, q, b) -> {
            String lText = a.get(1).equals("searchWith") ? "" : a.get(1).toLowerCase();
            List<JSONObject> lFound = new ArrayList<>();
            for (JSONObject r : library(s))
                if (String.join(" ", r.getString("ReportName"), r.getString("Title"), r.getString("ContentType"),
                        report(s, r).getString("Company"), report(s, r).getString("Sector"), report(s, r).getJSONObject("Author").getString("Name"))
                        .toLowerCase().contains(lText))
                    lFound.add(r);
            return reports(s, lFound, 0, lFound.size());
        });
        // {uid}/{reportId}/{fileName}: the attachment's bytes, base64.
        s.mV2.put("ResearchReportDownload", (u, a, q, b) -> {
            for (JSONObject f : s.rows("researchFiles"))
                if (f.getString("ResearchID").equals(a.get(1)) && f.getString("FileName").equals(a.get(2)))
                    return new JSONArray().put(f.getString("Base64"));
            return StubServer.failed("1", "No such attachment");
        });
    }

    /** The reports matching each filter given (null, "", "null" or "0": any), newest first. */
    private static List<JSONObject> pick(StubServer s, String type, String sector, String corporate, String analyst, String year) throws Exception {
        List<JSONObject> lFound = new ArrayList<>();
        for (JSONObject r : library(s))
            if (any(type, r.getString("ContentType")) && any(sector, r.getString("SectorID")) && any(corporate, r.getString("CorporateID"))
                    && any(analyst, r.getString("AnalystID")) && any(year, r.getString("Date").substring(0, 4)))
                lFound.add(r);
        return lFound;
    }

    private static boolean any(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals("null") || wanted.equals("0") || wanted.equals(value);
    }

    /** All reports, newest first. */
    private static List<JSONObject> library(StubServer s) throws Exception {
        List<JSONObject> lAll = s.rows("research");
        lAll.sort(Comparator.comparing((JSONObject r) -> r.optString("Date")).thenComparing(r -> r.optString("ResearchID")).reversed());
        return lAll;
    }

    private static Set<String> distinct(List<JSONObject> rows, String key) throws Exception {
        Set<String> lValues = new LinkedHashSet<>();
        for (JSONObject r : rows)
            if (!r.getString(key).isEmpty())
                lValues.add(r.getString(key));
        return lValues;
    }

    /** The reports' names and ids, and (with analysts) their analysts, and their years. */
    private static JSONObject choices(StubServer s, List<JSONObject> found, boolean analysts) throws Exception {
        JSONArray lResearch = new JSONArray();
        for (JSONObject r : found)
            lResearch.put(new JSONObject().put("Name", r.getString("ReportName")).put("Value", r.getString("ResearchID")));
        JSONObject lChoices = new JSONObject().put("Research", lResearch).put("Date", years(found));
        return analysts ? lChoices.put("User", analysts(s, found)) : lChoices;
    }

    private static JSONArray analysts(StubServer s, List<JSONObject> found) throws Exception {
        JSONArray lAnalysts = new JSONArray();
        for (String id : distinct(found, "AnalystID"))
            lAnalysts.put(new JSONObject().put("Name", s.find("analysts", "AnalystID", id).getString("Name")).put("Value", id));
        return lAnalysts;
    }

    private static JSONArray years(List<JSONObject> found) throws Exception {
        TreeSet<String> lYears = new TreeSet<>(Comparator.reverseOrder());
        for (JSONObject r : found)
            lYears.add(r.getString("Date").substring(0, 4));
        return new JSONArray(lYears);
    }

    /** The library's REPORT records of rows from to to (exclusive). */
    private static JSONArray reports(StubServer s, List<JSONObject> rows, int from, int to) throws Exception {
        JSONArray lReports = new JSONArray();
        for (int i = from; i < Math.min(to, rows.size()); i++)
            lReports.put(report(s, rows.get(i)));
        return lReports;
    }

    private static JSONObject report(StubServer s, JSONObject r) throws Exception {
        JSONObject lAnalyst = s.find("analysts", "AnalystID", r.getString("AnalystID"));
        JSONObject lCorporate = s.find("corporates", "CorporateID", r.getString("CorporateID"));
        return new JSONObject().put("Id", r.getString("ResearchID")).put("Title", r.getString("Title")).put("ReportName", r.getString("ReportName"))
                .put("Company", lCorporate == null ? "" : lCorporate.getString("CorporateName"))
                .put("Sector", s.find("researchSectors", "SectorID", r.getString("SectorID")).getString("SectorName"))
                .put("Product", r.getString("ContentType")).put("ContentType", r.getString("ContentType"))
                .put("Recommendation", r.getString("Recommendation")).put("CurrentPrice", r.getString("CurrentPrice"))
                .put("TargetPrice", r.getString("TargetPrice")).put("Date", LocalDate.parse(r.getString("Date")).format(SHOWN))
                .put("Notes", r.getString("Notes")).put("SubAuthor", "").put("ThumbNail", "").put("VideoLink", "").put("NoteID", "")
                .put("isLiked", "false").put("Attachments", r.getJSONArray("Attachments"))
                .put("Author", new JSONObject().put("Title", lAnalyst.getString("Name")).put("Name", lAnalyst.getString("Name"))
                        .put("ID", lAnalyst.getString("AnalystID")).put("UserId", lAnalyst.getString("AnalystID"))
                        .put("Department", lAnalyst.getString("Department")).put("EmailId", lAnalyst.getString("EmailId"))
                        .put("Mobile", lAnalyst.getString("Mobile")).put("Status", lAnalyst.getString("Status"))
                        .put("Designation", lAnalyst.getString("Designation")));
    }

    /** Stores a send of a report to contacts as a "Research Sent" activity. */
    private static Object send(StubServer s, JSONObject u, String researchId, List<String> contactIds, String content) throws Exception {
        JSONObject lReport = s.find("research", "ResearchID", researchId);
        if (lReport == null)
            return StubServer.failed("1", "No such research report");
        if (contactIds.isEmpty())
            return StubServer.failed("1", "No contacts to send to");
        for (String c : contactIds)
            if (s.find("contacts", "ContactID", c) == null)
                return StubServer.failed("1", "No such contact: " + c);
        JSONObject lActivity = s.addActivity("7", u.getString("UserID"), contactIds, LocalDateTime.now(), lReport.getString("ReportName"), content)
                .put("ResearchID", researchId);
        return StubServer.reply("0", "Success", "Research sent successfully", new JSONArray().put(lActivity.getString("ActivityID")));
    }

    /** Per report the user sent (newest send first), the contacts it went to. */
    private static Map<String, Set<String>> sent(StubServer s, JSONObject u) throws Exception {
        List<JSONObject> lSends = new ArrayList<>();
        for (JSONObject act : s.rows("activities"))
            if (act.getString("TypeID").equals("7") && act.getString("UserID").equals(u.getString("UserID")) && act.has("ResearchID"))
                lSends.add(act);
        lSends.sort(Comparator.comparing((JSONObject act) -> act.optString("Date")).reversed());
        Map<String, Set<String>> lSent = new LinkedHashMap<>();
        for (JSONObject act : lSends)
            lSent.computeIfAbsent(act.getString("ResearchID"), k -> new LinkedHashSet<>()).addAll(strings(act.getJSONArray("ContactIDs")));
        return lSent;
    }

    /** The latest read of a report by each of these contacts who read it, latest first. */
    private static List<JSONObject> readers(StubServer s, String researchId, Set<String> contacts) throws Exception {
        List<JSONObject> lReads = new ArrayList<>(), lLatest = new ArrayList<>();
        for (JSONObject r : s.rows("researchReads"))
            if (r.getString("ResearchID").equals(researchId) && contacts.contains(r.getString("ContactID")))
                lReads.add(r);
        lReads.sort(Comparator.comparing((JSONObject r) -> LocalDateTime.parse(r.optString("ReadOn"), READ_ON)).reversed());
        Set<String> lSeen = new LinkedHashSet<>();
        for (JSONObject r : lReads)
            if (lSeen.add(r.getString("ContactID")))
                lLatest.add(r);
        return lLatest;
    }

    private static List<String> strings(JSONArray array) throws Exception {
        List<String> lValues = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            lValues.add(array.getString(i));
        return lValues;
    }
}
