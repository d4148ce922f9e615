/*
 * Sends an exception report and then a text report to a local ReportServer, and expects both to
 * have arrived when the calls return. The first must be a form-encoded POST to the given path,
 * with the token, version, package, model and stack trace intact, and with no ANDROID_VERSION
 * field for the null argument. The second must carry the bare message as its body.
 */
package com.renlenex.common.exceptions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import localserver.LocalServer;
import localserver.ReportServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExceptionReportServiceTest {

    private ReportServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reportsReachTheEndpointWithTheirFields() throws Exception {
        server = new ReportServer();
        // server.url() ends in a slash, so the path is appended without one.
        String url = server.url() + "services/exception.php";

        ExceptionReportService.sendExceptionReport(url, "token", "1.0", "com.example.app", "Pixel", null,
                "java.lang.IllegalStateException: boom\n\tat X.y(X.java:1)");
        ExceptionReportService.sendTextReport(url, "plain message");

        assertEquals(2, server.received.size());
        LocalServer.Received report = server.received.get(0);
        assertEquals("POST", report.method);
        assertEquals("/services/exception.php", report.uri);
        Map<String, String> fields = new HashMap<>();
        // Each pair is split only at its first '=', so values holding '=' stay whole; UTF-8
        // decoding restores the newline and tab in the trace.
        for (String pair : report.body.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals("token", fields.get("SECURITY_TOKEN"));
        assertEquals("1.0", fields.get("APPLICATION_VERSION"));
        assertEquals("com.example.app", fields.get("APPLICATION_PACKAGE"));
        assertEquals("Pixel", fields.get("PHONE_MODEL"));
        // The null sixth argument leaves the field out entirely rather than sending it empty.
        assertFalse(fields.containsKey("ANDROID_VERSION"));
        assertEquals("java.lang.IllegalStateException: boom\n\tat X.y(X.java:1)", fields.get("APPLICATION_STACKTRACE"));

        // The text report is sent as is, not as form fields.
        assertEquals("plain message", server.received.get(1).body);
    }
}
