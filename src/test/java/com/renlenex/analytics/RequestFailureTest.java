/*
 * Checks AsyncNet's failure path. A request to a port with nothing listening must reach the
 * listener's onFailure exactly once and never onSuccess. The analytics service is not involved;
 * the request is queued directly.
 */
package com.renlenex.analytics;

import android.app.Application;

import com.renlenex.analytics.networking.AsyncNet;
import com.renlenex.analytics.networking.IAsyncNetTaskListener;
import com.renlenex.analytics.networking.Request;
import com.renlenex.analytics.networking.parsers.StringParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.renlenex.analytics.AnalyticsTestSupport.settle;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestFailureTest {

    @Test
    public void aRequestThatCannotConnectReportsFailure() throws Exception {
        final List<String> outcomes = new ArrayList<>();
        // Loopback port 1 has no listener, so the connection fails and the request ends in
        // failure.
        AsyncNet.instance().addRequest(new Request<>("http://127.0.0.1:1/", StringParser.instance(), "POST"),
                new IAsyncNetTaskListener<String>() {
                    // Progress and cancel callbacks are ignored; only success and failure are
                    // recorded.
                    @Override
                    public void onProgressUpdate(Integer... values) {
                    }

                    @Override
                    public void onSuccess(String result, Request<String> request) {
                        outcomes.add("success");
                    }

                    @Override
                    public void onFailure(Exception e, Request<String> request) {
                        outcomes.add("failure");
                    }

                    @Override
                    public void onCancelRequest(String result, Request<String> request) {
                    }
                });
        // Waits for the network pool and idles the loopers, so the listener has been called before
        // the assertion.
        settle();
        // Exact list equality: a single failure, with no success and no duplicate.
        assertEquals(List.of("failure"), outcomes);
    }
}
