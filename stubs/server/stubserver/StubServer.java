// A stand-in for the app's web service, written for this project: serves seed.json on 127.0.0.1.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import srtekbox.cryptlib.CryptLib;

public class StubServer {

    public static final String BASE = "/SBSWebService/MobileService.svc/";
    public static final String EXPIRED = "Your session has expired !!!! Please try login again";
    /** How the server keeps dates and times: activities' Date and EntryDate, to-dos' Due. */
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** An operation: returns a JSONArray (the Data of a success reply), a JSONObject (the whole reply) or a String (the raw body). */
    public interface Op {
        Object run(JSONObject user, List<String> args, Map<String, String> query, String body) throws Exception;
    }

    /** Operations without a token, by their path after BASE. */
    final Map<String, Op> mOpen = new HashMap<>();
    /** V2 operations behind the token check, by operation name. */
    final Map<String, Op> mV2 = new HashMap<>();
    final Map<String, String> mTokens = new ConcurrentHashMap<>();
    /** Uploaded attachments by file name. */
    public final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    /** The raw body of the request being served (the server serves one at a time). */
    byte[] mRaw;
    final JSONObject mData;
    /** The service version that sys/getCurrentVersion reports. */
    public volatile String mVersion = "v2";
    private final HttpServer mServer;

    private StubServer() throws Exception {
        mData = new JSONObject(new String(StubServer.class.getResourceAsStream("seed.json").readAllBytes(), StandardCharsets.UTF_8));
        mOpen.put("sys/getCurrentVersion", (u, a, q, b) -> "\"" + mVersion + "\"");
        mOpen.put("v2/newUserRegistrationV2", (u, a, q, b) -> failed("1", "Registration is not available on this server"));
        mOpen.put("v2/UserLoginV2", (u, a, q, b) -> login(new JSONObject(b)));
        // Seed dates are relative to today, so that day, week and month figures have something to count.
        for (JSONObject a : rows("activities"))
            a.put("Date", stamp(LocalDate.now().minusDays(a.getInt("DaysAgo")).atTime(java.time.LocalTime.parse(a.getString("Time")))))
                    .put("EntryDate", a.getString("Date"));
        for (JSONObject t : rows("todos"))
            t.put("Due", stamp(LocalDate.now().plusDays(t.getInt("DueInDays")).atTime(10, 0)));
        Common.register(this);
        Dashboards.register(this);
        Contacts.register(this);
        LogActivity.register(this);
        Messages.register(this);
        Research.register(this);
        Mandates.register(this);
        Events.register(this);
        ServiceReport.register(this);
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
    }

    public static StubServer start() throws Exception {
        StubServer lServer = new StubServer();
        lServer.mServer.start();
        return lServer;
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + BASE;
    }

    public void stop() {
        mServer.stop(0);
    }

    public void expireTokens() {
        mTokens.clear();
    }

    public static JSONObject reply(String code, String status, String message, JSONArray data) throws Exception {
        JSONObject lReply = new JSONObject().put("StatusCode", code).put("Status", status).put("Message", message);
        return data == null ? lReply : lReply.put("Data", data);
    }

    public static JSONObject failed(String code, String message) throws Exception {
        return reply(code, "Failed", message, null);
    }

    /** The seed user with these CryptLib-encrypted credentials, or null. */
    JSONObject user(String encDomain, String encUser, String encPwd) throws Exception {
        CryptLib lCrypt = new CryptLib();
        String lDomain = lCrypt.decryptString(encDomain), lUser = lCrypt.decryptString(encUser), lPwd = lCrypt.decryptString(encPwd);
        JSONArray lUsers = mData.getJSONArray("users");
        for (int i = 0; i < lUsers.length(); i++) {
            JSONObject u = lUsers.getJSONObject(i);
            if (u.getString("Domain").equalsIgnoreCase(lDomain) && u.getString("User").equalsIgnoreCase(lUser) && u.getString("Password").equals(lPwd))
                return u;
        }
        return null;
    }

    private JSONObject login(JSONObject body) throws Exception {
        JSONObject u = user(body.getString("Domain"), body.getString("User"), body.getString("Password"));
        if (u == null)
            return failed("1", "Invalid user name or password");
        String lToken = UUID.randomUUID().toString();
        mTokens.put(lToken, u.getString("UserID"));
        return reply("0", "Success", lToken, new JSONArray().put(new JSONObject().put("UserID", u.getString("UserID"))
                .put("IsAuthenticated", "true").put("Group", u.getString("Group")).put("UserName", u.getString("UserName"))));
    }

    /** The records of a seed table, live: what is changed or added here is what later requests read. */
    public List<JSONObject> rows(String table) throws Exception {
        JSONArray lRows = mData.getJSONArray(table);
        List<JSONObject> lList = new ArrayList<>();
        for (int i = 0; i < lRows.length(); i++)
            lList.add(lRows.getJSONObject(i));
        return lList;
    }

    /** The record of a table whose key holds id, or null. */
    public JSONObject find(String table, String key, String id) throws Exception {
        for (JSONObject r : rows(table))
            if (r.optString(key).equals(id))
                return r;
        return null;
    }

    /** One more than the largest numeric key of a table. */
    String nextId(String table, String key) throws Exception {
        long lMax = 0;
        for (JSONObject r : rows(table))
            lMax = Math.max(lMax, Long.parseLong(r.getString(key)));
        return String.valueOf(lMax + 1);
    }

    /** The contact ids of a list that a bulk send names: an action list's or a contact list's members, or for
     * Type "Mandate" the contacts mandated to the user; null when there is no such list. */
    public List<String> listMembers(String type, String listId, String userId) throws Exception {
        List<String> lIds = new ArrayList<>();
        if (type.equalsIgnoreCase("Mandate")) {
            for (JSONObject m : rows("mandates"))
                if (m.getString("UserID").equals(userId) && !lIds.contains(m.getString("ContactID")))
                    lIds.add(m.getString("ContactID"));
            return lIds;
        }
        JSONObject lList = find(type.equalsIgnoreCase("Action") ? "actionLists" : "contactLists", "ListID", listId);
        if (lList == null)
            return null;
        JSONArray lMembers = lList.getJSONArray("Members");
        for (int i = 0; i < lMembers.length(); i++)
            lIds.add(lMembers.optJSONObject(i) != null ? lMembers.getJSONObject(i).getString("ContactID") : lMembers.getString(i));
        return lIds;
    }

    /** The text of the first element of that name in an XML request body, or "" when there is none. */
    static String field(String body, String tag) throws Exception {
        org.w3c.dom.NodeList lNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).getElementsByTagName(tag);
        return lNodes.getLength() == 0 ? "" : lNodes.item(0).getTextContent();
    }

    String userName(String id) throws Exception {
        JSONObject lUser = userById(id);
        return lUser == null ? "" : lUser.getString("UserName");
    }

    String typeName(String id) throws Exception {
        JSONObject t = find("activityTypes", "ActivityID", id);
        return t == null ? "" : t.getString("ActivityName");
    }

    static String stamp(LocalDateTime t) {
        return t.format(STAMP);
    }

    static LocalDateTime time(String stamp) {
        return LocalDateTime.parse(stamp, STAMP);
    }

    /** Stores a new activity (entered now) and returns it, for the caller to add the fields of its kind. */
    public JSONObject addActivity(String typeId, String userId, List<String> contactIds, LocalDateTime date, String subject, String remarks) throws Exception {
        String lId = nextId("activities", "ActivityID");
        JSONObject a = new JSONObject().put("ActivityID", lId).put("CommonKey", "CK" + lId).put("TypeID", typeId)
                .put("UserID", userId).put("ContactIDs", new JSONArray(contactIds)).put("Date", stamp(date))
                .put("EntryDate", stamp(LocalDateTime.now())).put("Subject", subject).put("Remarks", remarks);
        mData.getJSONArray("activities").put(a);
        return a;
    }

    JSONObject userById(String id) throws Exception {
        JSONArray lUsers = mData.getJSONArray("users");
        for (int i = 0; i < lUsers.length(); i++)
            if (lUsers.getJSONObject(i).getString("UserID").equals(id))
                return lUsers.getJSONObject(i);
        return null;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) {
        try {
            String lPath = ex.getRequestURI().getRawPath();
            Object lResult = null;
            if (lPath.startsWith(BASE)) {
                Map<String, String> lQuery = new HashMap<>();
                String lRawQuery = ex.getRequestURI().getRawQuery();
                if (lRawQuery != null)
                    for (String p : lRawQuery.split("&")) {
                        int i = p.indexOf('=');
                        lQuery.put(decode(i < 0 ? p : p.substring(0, i)), i < 0 ? "" : decode(p.substring(i + 1)));
                    }
                mRaw = ex.getRequestBody().readAllBytes();
                String lBody = new String(mRaw, StandardCharsets.UTF_8);
                String lRest = lPath.substring(BASE.length()).replaceFirst("^/+", "");
                List<String> lArgs = new ArrayList<>();
                for (String s : lRest.split("/", -1))
                    lArgs.add(decode(s));
                Op lOp = mOpen.get(lRest);
                if (lOp != null) {
                    lResult = lOp.run(null, List.of(), lQuery, lBody);
                } else if (lArgs.size() > 1 && lArgs.get(0).equals("v2")) {
                    String lToken = ex.getRequestHeaders().getFirst("Token");
                    String lId = lToken == null ? null : mTokens.get(lToken);
                    if (lId == null || !lId.equals(ex.getRequestHeaders().getFirst("UserID"))) {
                        lResult = failed("100", EXPIRED);
                    } else if ((lOp = mV2.get(lArgs.get(1))) != null) {
                        lResult = lOp.run(userById(lId), lArgs.subList(2, lArgs.size()), lQuery, lBody);
                    }
                }
            }
            if (lResult instanceof JSONArray)
                lResult = reply("0", "Success", "Success", (JSONArray) lResult);
            if (lResult == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                byte[] lBytes = lResult.toString().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, lBytes.length);
                try (OutputStream lOut = ex.getResponseBody()) {
                    lOut.write(lBytes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start().url());
    }
}
