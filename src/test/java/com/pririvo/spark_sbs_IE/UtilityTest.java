/*
 * Exercises Utility's reply parsing and HTTP helpers under Robolectric, against the stub web
 * service that AppTestSupport.server() provides. Every parsed reply goes through parts, which
 * requires parseJSON's comma-joined result to split into exactly three fields, because callers
 * index [0] to [2] with no length check. The V2 test logs in first and reuses the token and user
 * ID from that reply in its later calls.
 */
package com.pririvo.spark_sbs_IE;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.net.ServerSocket;
import java.net.URL;

import srtekbox.cryptlib.CryptLib;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    /**
     * A failure reply whose Message is StubServer.EXPIRED; it is used both as parseJSON input and
     * as the case for which data must be null.
     */
    private static final String EXPIRED = "{\"StatusCode\":\"100\",\"Status\":\"Failed\",\"Message\":\"" + StubServer.EXPIRED + "\"}";

    /** parseJSON as callers use it: split(",") and index [0], [1], [2]. */
    private static String[] parts(String pResponse) {
        String[] lParts = Utility.parseJSON(pResponse).split(",");
        // Any other count fails the test here rather than as an index error later.
        assertEquals(3, lParts.length);
        return lParts;
    }

    @Test
    public void parseJSONAlwaysGivesThreeParts() {
        assertArrayEquals(new String[]{"0", "Success", "OK"},
                parts("{\"StatusCode\":\"0\",\"Status\":\"Success\",\"Message\":\"OK\",\"Data\":[]}"));
        assertArrayEquals(new String[]{"100", "Failed", StubServer.EXPIRED}, parts(EXPIRED));
        // String.split drops trailing empty strings, so an empty Message must still come back as a
        // non-empty third field to pass this check.
        parts("{\"StatusCode\":\"0\",\"Status\":\"Success\",\"Message\":\"\"}");
        // Text that is not JSON must still give three fields: a StatusCode other than 0, and the
        // raw text as the message.
        String[] lFailed = parts("Unable to connect");
        assertNotEquals("0", lFailed[0]);
        assertEquals("Unable to connect", lFailed[2]);
        // For empty text and HTML, only the count of three is checked.
        parts("");
        parts("<html>Error</html>");
    }

    @Test
    public void parseWebResponseAndGetDataGivesDataOfSuccessOnly() {
        Context lContext = RuntimeEnvironment.getApplication();
        assertEquals(2, Utility.parseWebResponseAndGetData(
                "{\"StatusCode\":\"0\",\"Status\":\"Success\",\"Message\":\"OK\",\"Data\":[{\"Id\":\"1\"},{\"Id\":\"2\"}]}", lContext).length());
        // A failure status and non-JSON text both give null rather than data.
        assertNull(Utility.parseWebResponseAndGetData(EXPIRED, lContext));
        assertNull(Utility.parseWebResponseAndGetData("Unable to connect", lContext));
    }

    @Test
    public void getHttpURLV2SendsTokenAndUserAndReportsNoConnection() throws Exception {
        Context lContext = RuntimeEnvironment.getApplication();
        String lUrl = AppTestSupport.server().url();
        CryptLib lCrypt = new CryptLib();
        JSONObject lLogin = new JSONObject().put("User", lCrypt.encryptString("asha"))
                .put("Password", lCrypt.encryptString("Asha@123")).put("Domain", lCrypt.encryptString("SBS"));
        // The login reply's Message is the token, and Data[0].UserID is the user passed to each V2
        // call below.
        JSONObject lReply = new JSONObject(Utility.postHttpURLV2(new URL(lUrl + "v2/UserLoginV2"), lLogin.toString()));
        String lToken = lReply.getString("Message");
        String lUserID = lReply.getJSONArray("Data").getJSONObject(0).getString("UserID");

        URL lV2 = new URL(lUrl + "v2/getAllGroupsV2");
        // Only checks that the status is not the 100 that a rejected token gives in the next
        // assertion.
        assertNotEquals("100", parts(Utility.getHttpURLV2(lV2, lToken, lUserID, lContext))[0]);
        assertArrayEquals(new String[]{"100", "Failed", StubServer.EXPIRED},
                parts(Utility.getHttpURLV2(lV2, "not-a-token", lUserID, lContext)));

        // Binding port 0 takes a free port; closing it at once leaves a port that no one should be
        // listening on, so the connection is refused.
        ServerSocket lSocket = new ServerSocket(0);
        int lPort = lSocket.getLocalPort();
        lSocket.close();
        assertEquals("Unable to connect", Utility.getHttpURLV2(new URL("http://127.0.0.1:" + lPort + "/v2/getAllGroupsV2"), lToken, lUserID, lContext));
    }

    @Test
    public void getHttpURLV1LetsA404Surface() throws Exception {
        Context lContext = RuntimeEnvironment.getApplication();
        String lUrl = AppTestSupport.server().url();
        // The body comes back as is, with its JSON quotes.
        assertEquals("\"v2\"", Utility.getHttpURLV1(new URL(lUrl + "sys/getCurrentVersion"), lContext));
        // The test expects a 404 for an unknown method; HttpURLConnection reports a 404 as
        // FileNotFoundException when the body is read, and getHttpURLV1 lets it propagate.
        assertThrows(FileNotFoundException.class, () -> Utility.getHttpURLV1(new URL(lUrl + "sys/NoSuchMethod"), lContext));
    }
}
