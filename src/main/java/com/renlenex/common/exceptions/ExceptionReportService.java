/*
 * Sends reports as POST requests whose responses are read as text by the shared StringParser; each
 * request runs on the calling thread, and any exception is printed rather than passed on, so
 * callers never learn of a failure.
 */
package com.renlenex.common.exceptions;

import com.renlenex.common.parsers.StringParser;
import com.renlenex.common.request.Request;

public class ExceptionReportService {

    public static void sendExceptionReport(String url, String SECURITY_TOKEN,
                                           String APPLICATION_VERSION, String APPLICATION_PACKAGE,
                                           String PHONE_MODEL, String ANDROID_VERSION, String APPLICATION_STACKTRACE) {
        Request<String> request = new Request<String>(url, StringParser.instance(),
                "POST");
        // Each argument is sent under a key matching its parameter name.
        request.setRequestParam("SECURITY_TOKEN", SECURITY_TOKEN);
        request.setRequestParam("APPLICATION_VERSION", APPLICATION_VERSION);
        request.setRequestParam("APPLICATION_PACKAGE", APPLICATION_PACKAGE);
        request.setRequestParam("PHONE_MODEL", PHONE_MODEL);
        request.setRequestParam("ANDROID_VERSION", ANDROID_VERSION);
        request.setRequestParam("APPLICATION_STACKTRACE",APPLICATION_STACKTRACE);
        try {
            request.doRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendTextReport(String httpUrl, final String message) {
        Request<String> request = new Request<String>(httpUrl, StringParser.instance(),
                "POST");
        // The message is handed to send as the body rather than as named parameters, and the
        // response is discarded.
        request.send(message);
        try {
            request.doRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
