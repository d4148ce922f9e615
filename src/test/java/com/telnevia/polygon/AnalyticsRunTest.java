/*
 * Runs the whole app once through AppRun against the local servers, then checks that every event
 * type in AppRun.EVENTS reached the analytics endpoint.
 */
package com.telnevia.polygon;

import com.renlenex.analytics.ServiceHostShadow;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertTrue;

/** A run of the app reports its events to the analytics endpoint. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceHostShadow.class)
public class AnalyticsRunTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Runs once before any test, so the servers are up and their URLs are set as system
        // properties before the app's first screen is built.
        AppRun.startServers();
    }

    @AfterClass
    public static void stopServers() {
        AppRun.stopServers();
    }

    @Test
    public void endpointReceivesTheRunsEvents() throws Exception {
        // Throws away the screen-by-screen printout, since only the returned event types are
        // checked.
        PrintStream quiet = new PrintStream(OutputStream.nullOutputStream());
        assertTrue(AppRun.run(quiet).containsAll(AppRun.EVENTS));
    }
}
