/*
 * Stand-in: the report endpoint that ExceptionReportService posts exception and text reports to.
 * Accepts POSTs on any path and keeps them in `received`. Hand its url() (plus a path) to the report calls.
 */
package localserver;

import java.io.IOException;

public class ReportServer extends LocalServer {

    public ReportServer() throws IOException {
    }

    @Override
    protected String answer(Received request) throws IOException {
        if (!request.method.equals("POST")) {
            // no answer: the connection is closed and the client fails
            throw new IOException("reports are POSTed, not " + request.method);
        }
        return "OK";
    }
}
