// Operations that several areas' screens call, part of the stand-in web service (see StubServer).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class Common {

    private Common() {
    }

    static void register(StubServer s) {
        // {uid}: the activity types and the users offered as participants, assignees and recipients.
        s.mV2.put("BindActivityTypeV2", (u, a, q, b) -> {
            JSONArray lTypes = new JSONArray(), lUsers = new JSONArray();
            for (JSONObject t : s.rows("activityTypes"))
                lTypes.put(new JSONObject(t.toString()).put("ActivityCount", "0").put("ContactID", ""));
            for (JSONObject r : s.rows("users"))
                lUsers.put(new JSONObject().put("ID", r.getString("UserID")).put("Title", r.getString("UserName")));
            return new JSONArray().put(new JSONObject().put("lstActivity", lTypes).put("lstUser", lUsers));
        });
        // {uid}
        s.mV2.put("getAllGroupsV2", (u, a, q, b) -> {
            JSONArray lGroups = new JSONArray();
            for (JSONObject g : s.rows("groups"))
                lGroups.put(new JSONObject().put("Name", g.getString("Name")).put("Value", g.getString("Value")));
            return lGroups;
        });
        // {uid}/{screen}: the recipients a screen starts with.
        s.mV2.put("getDefaultUsersGroupsByScreenV2", (u, a, q, b) -> {
            JSONArray lValues = new JSONArray(), lIds = s.mData.getJSONObject("defaultRecipients").optJSONArray(a.get(1));
            for (int i = 0; lIds != null && i < lIds.length(); i++)
                lValues.put(new JSONObject().put("Value", lIds.getString(i)));
            return lValues;
        });
        // {q}/{Client|Corporate}/{uid}: client contacts (with a ClientID) or corporate contacts (with a CorporateID).
        s.mV2.put("GetAutoCompleteContactV2", (u, a, q, b) -> {
            String lText = a.get(0).toLowerCase(), lKey = a.get(1).equalsIgnoreCase("Corporate") ? "CorporateID" : "ClientID";
            JSONArray lFound = new JSONArray();
            for (JSONObject c : s.rows("contacts"))
                if (c.has(lKey) && c.getString("ContactName").toLowerCase().contains(lText))
                    lFound.put(new JSONObject().put("Name", (c.getString("ContactName") + " - " + c.getString("Company")).replace(",", ""))
                            .put("Value", c.getString("ContactID")));
            return lFound;
        });
        // {names csv}/{byteLength}: one attachment's bytes. A caller that names every file of a send in each upload
        // sends them in that order, so the bytes go to the first name of the list not received yet.
        s.mV2.put("SendEmailAttachmentToinnerV2", (u, a, q, b) -> {
            for (String lName : a.get(0).split(","))
                if (!s.mFiles.containsKey(lName)) {
                    s.mFiles.put(lName, s.mRaw);
                    return new JSONArray().put(lName);
                }
            return StubServer.failed("1", "Every file of this send is received already");
        });
        // {uid}: the shortest call, in seconds, that is logged.
        s.mV2.put("GetMinimumCallTimeConfig", (u, a, q, b) -> new JSONArray().put(s.mData.getJSONObject("settings").getString("MinimumCallTime")));
    }
}
