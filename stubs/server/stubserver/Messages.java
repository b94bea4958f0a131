// Operations of calls, SMS and e-mail, part of the stand-in web service (see StubServer).
// The server sends no SMS or mail: it records each send as an activity of its contacts (types 2/3 calls, 5 Email, 6 SMS).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Messages {

    private static final DateTimeFormatter CALL_TIME = DateTimeFormatter.ofPattern("yyyy_MM_dd_HH_mm_ss");

    private Messages() {
    }

    static void register(StubServer s) {
        // {PhnNo}/{ContactID}/{IN|OUT|MISSED}/{CallTime yyyy_MM_dd_HH_mm_ss}/{Duration s}/{uid}: logs a call of the contact.
        s.mV2.put("MakeCallV2", (u, a, q, b) -> {
            JSONObject c = s.find("contacts", "ContactID", a.get(1));
            if (c == null || !a.get(3).matches("\\d{4}(_\\d\\d){5}") || !a.get(4).matches("\\d+"))
                return StubServer.failed("1", c == null ? "Unknown contact" : "Wrong call time or duration");
            boolean lOut = a.get(2).equalsIgnoreCase("OUT");
            JSONObject lCall = s.addActivity(lOut ? "3" : "2", u.getString("UserID"), List.of(a.get(1)),
                    LocalDateTime.parse(a.get(3), CALL_TIME), (lOut ? "Call to " : "Call from ") + c.getString("ContactName"), "");
            lCall.put("PhoneNo", a.get(0)).put("CallType", a.get(2).toUpperCase()).put("Duration", Integer.parseInt(a.get(4)));
            return StubServer.reply("0", "Success", "Call logged", new JSONArray().put(lCall.getString("ActivityID")));
        });
        // New, body <MsgTo/><Msg/><ContactID/>: one SMS to a contact.
        s.mV2.put("SendSMSV2", (u, a, q, b) -> {
            JSONObject c = s.find("contacts", "ContactID", StubServer.field(b, "ContactID"));
            if (c == null || StubServer.field(b, "Msg").trim().isEmpty())
                return StubServer.failed("1", c == null ? "Unknown contact" : "The message is empty");
            return sent(s, "6", u, List.of(c.getString("ContactID")), "SMS to " + c.getString("ContactName"), StubServer.field(b, "Msg"),
                    new JSONObject().put("Recipients", new JSONArray().put(StubServer.field(b, "MsgTo"))));
        });
        // {ListID or 0}/{Contact|Action|Mandate}/{uid}: the mobile numbers of a list's contacts.
        s.mV2.put("GetListContactNumberV2", (u, a, q, b) -> {
            List<String> lIds = s.listMembers(a.get(1), a.get(0), u.getString("UserID"));
            return lIds == null ? StubServer.failed("1", "No such list") : field(s, lIds, "MobileNo");
        });
        // New, body <ListID/><Type/><Msg/>: one SMS to every contact of a list.
        s.mV2.put("SendSMSBlastV2", (u, a, q, b) -> {
            List<String> lIds = s.listMembers(StubServer.field(b, "Type"), StubServer.field(b, "ListID"), u.getString("UserID"));
            if (lIds == null || lIds.isEmpty() || StubServer.field(b, "Msg").trim().isEmpty())
                return StubServer.failed("1", lIds == null ? "No such list" : lIds.isEmpty() ? "The list has no contacts" : "The message is empty");
            return sent(s, "6", u, lIds, "SMS to " + listName(s, StubServer.field(b, "ListID"), StubServer.field(b, "Type")), StubServer.field(b, "Msg"),
                    new JSONObject().put("Recipients", field(s, lIds, "MobileNo")).put("ListID", StubServer.field(b, "ListID")).put("ListType", StubServer.field(b, "Type")));
        });
        // New, body <ContactID csv/><FileName csv/><Subject/><Content html/>: an e-mail to contacts.
        s.mV2.put("SendEmailV2", (u, a, q, b) -> email(s, u, b, csv(StubServer.field(b, "ContactID")), new JSONObject()));
        // New, body <ListID/><FileName csv/><Type/><Subject/><Content html/>: an e-mail to every contact of a list.
        s.mV2.put("SendEmailBlastV2", (u, a, q, b) -> {
            List<String> lIds = s.listMembers(StubServer.field(b, "Type"), StubServer.field(b, "ListID"), u.getString("UserID"));
            if (lIds == null)
                return StubServer.failed("1", "No such list");
            return email(s, u, b, lIds, new JSONObject().put("ListID", StubServer.field(b, "ListID")).put("ListType", StubServer.field(b, "Type")));
        });
        // {q}/{uid}: contacts whose name holds q (Type "Contact", ID the ContactID) and sectors of corporates (Type "Sector",
        // ID the sector's name, ContactCount its corporate contacts).
        s.mV2.put("GetAutoCompleteDataV2", (u, a, q, b) -> {
            String lText = a.get(0).trim().toLowerCase();
            JSONArray lFound = new JSONArray();
            for (JSONObject c : s.rows("contacts"))
                if (c.getString("ContactName").toLowerCase().contains(lText))
                    lFound.put(new JSONObject().put("CompanyId", c.optString("ClientID", c.optString("CorporateID")))
                            .put("CompanyName", c.getString("Company")).put("ContactCount", "1").put("Email", c.getString("EmailID"))
                            .put("ID", c.getString("ContactID")).put("Title", c.getString("ContactName").replace(",", "")).put("Type", "Contact"));
            Set<String> lSectors = new LinkedHashSet<>();
            for (JSONObject r : s.rows("corporates"))
                if (r.getString("Sector").toLowerCase().contains(lText))
                    lSectors.add(r.getString("Sector"));
            for (String lSector : lSectors)
                lFound.put(new JSONObject().put("CompanyId", "").put("CompanyName", "").put("ContactCount", String.valueOf(sector(s, lSector).size()))
                        .put("Email", "").put("ID", lSector).put("Title", lSector.replace(",", "")).put("Type", "Sector"));
            return lFound;
        });
        // New, body <ContactID csv/><SectorID csv/><FileName csv/><NotificationTo csv/><Subject/><Content html/>: an e-mail
        // to contacts and to the corporate contacts of sectors; the users and groups named are notified.
        s.mV2.put("SendEmailfromMenuV2", (u, a, q, b) -> {
            Set<String> lIds = new LinkedHashSet<>(csv(StubServer.field(b, "ContactID")));
            for (String lSector : csv(StubServer.field(b, "SectorID")))
                lIds.addAll(sector(s, lSector));
            return email(s, u, b, new ArrayList<>(lIds), new JSONObject().put("Sectors", new JSONArray(new LinkedHashSet<>(csv(StubServer.field(b, "SectorID")))))
                    .put("NotifyTo", new JSONArray(new LinkedHashSet<>(csv(StubServer.field(b, "NotificationTo"))))));
        });
    }

    /** Checks and stores an e-mail (type 5) to the contacts: subject, body, their addresses, the attachments received, and more fields. */
    private static JSONObject email(StubServer s, JSONObject u, String body, List<String> ids, JSONObject fields) throws Exception {
        for (String lId : ids)
            if (s.find("contacts", "ContactID", lId) == null)
                return StubServer.failed("1", "Unknown contact " + lId);
        List<String> lFiles = csv(StubServer.field(body, "FileName"));
        for (String lName : lFiles)
            if (!s.mFiles.containsKey(lName))
                return StubServer.failed("1", "Attachment not received: " + lName);
        if (ids.isEmpty() || StubServer.field(body, "Subject").trim().isEmpty())
            return StubServer.failed("1", ids.isEmpty() ? "No recipient" : "The subject is empty");
        return sent(s, "5", u, ids, StubServer.field(body, "Subject"), StubServer.field(body, "Content"),
                fields.put("Recipients", field(s, ids, "EmailID")).put("Attachments", new JSONArray(lFiles)));
    }

    /** Stores a send as an activity of its contacts: Remarks the body as plain text, Body as sent, and the fields of its kind. */
    private static JSONObject sent(StubServer s, String type, JSONObject u, List<String> ids, String subject, String body,
            JSONObject fields) throws Exception {
        JSONObject lSend = s.addActivity(type, u.getString("UserID"), ids, LocalDateTime.now(), subject, text(body)).put("Body", body);
        for (Iterator<String> k = fields.keys(); k.hasNext(); ) {
            String lKey = k.next();
            lSend.put(lKey, fields.get(lKey));
        }
        return StubServer.reply("0", "Success", "Sent successfully", new JSONArray().put(lSend.getString("ActivityID")));
    }

    private static String listName(StubServer s, String listId, String type) throws Exception {
        JSONObject lList = type.equalsIgnoreCase("Mandate") ? null
                : s.find(type.equalsIgnoreCase("Action") ? "actionLists" : "contactLists", "ListID", listId);
        return lList == null ? "mandated contacts" : lList.getString("ListName");
    }

    /** The corporate contacts of the corporates of a sector. */
    private static List<String> sector(StubServer s, String sector) throws Exception {
        List<String> lIds = new ArrayList<>();
        for (JSONObject r : s.rows("corporates"))
            if (r.getString("Sector").equalsIgnoreCase(sector))
                for (JSONObject c : s.rows("contacts"))
                    if (c.optString("CorporateID").equals(r.getString("CorporateID")))
                        lIds.add(c.getString("ContactID"));
        return lIds;
    }

    /** A field of each contact, where it is not empty. */
    private static JSONArray field(StubServer s, List<String> ids, String key) throws Exception {
        JSONArray lValues = new JSONArray();
        for (String lId : ids) {
            JSONObject c = s.find("contacts", "ContactID", lId);
            if (c != null && !c.optString(key).isEmpty())
                lValues.put(c.getString(key));
        }
        return lValues;
    }

    /** The non-empty values of a comma-separated list. */
    static List<String> csv(String values) {
        List<String> lValues = new ArrayList<>();
        for (String v : values.split(","))
            if (!v.trim().isEmpty() && !v.trim().equals("null"))
                lValues.add(v.trim());
        return lValues;
    }

    /** HTML as plain text. */
    private static String text(String html) {
        return html.replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&amp;", "&").replaceAll("\\s+", " ").trim();
    }
}
