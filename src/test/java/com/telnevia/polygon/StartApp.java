/*
 * Wraps AppRun in one JUnit test so it runs under Robolectric with ServiceHostShadow. The local
 * servers start once before the test and stop once after it, and the screens reached are printed
 * to standard output.
 */
package com.telnevia.polygon;

import com.renlenex.analytics.ServiceHostShadow;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app under Robolectric with the local servers and a media folder of a few pictures and
 * prints the screens it reaches: mvn test -Dtest=StartApp (not part of the plain test run).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceHostShadow.class)
public class StartApp {

    @BeforeClass
    public static void startServers() throws Exception {
        AppRun.startServers();
    }

    @AfterClass
    public static void stopServers() {
        AppRun.stopServers();
    }

    @Test
    public void run() throws Exception {
        AppRun.run(System.out);
    }
}
