/*
 * Holds one client row for an event list: client id and name, contact name and id, pending and
 * request counts, and a request-check value. All are strings reached through getters and setters.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class EventClientListModel {
    String ClientId;
    String ClientName;
    /**
     * Both counts are kept as text and start null, so a caller comparing or summing them must
     * parse them first.
     */
    String PendingCount;
    String ReqCount;
    String ContName;
    /**
     * ContId and RequestCheck are declared in one statement; both start null like the other
     * fields.
     */
    String ContId,RequestCheck;

    public String getRequestCheck() {
        return RequestCheck;
    }

    public void setRequestCheck(String requestCheck) {
        RequestCheck = requestCheck;
    }

    public String getContName() {
        return ContName;
    }

    public void setContName(String contName) {
        ContName = contName;
    }

    public String getContId() {
        return ContId;
    }

    public void setContId(String contId) {
        ContId = contId;
    }

    public String getClientId() {
        return ClientId;
    }

    public void setClientId(String clientId) {
        ClientId = clientId;
    }

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public String getPendingCount() {
        return PendingCount;
    }

    public void setPendingCount(String pendingCount) {
        PendingCount = pendingCount;
    }

    public String getReqCount() {
        return ReqCount;
    }

    public void setReqCount(String reqCount) {
        ReqCount = reqCount;
    }
}
