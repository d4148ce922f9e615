/*
 * Checks the library's guard on initialisation. Every public call made on PAanalytics.INSTANCE
 * before init must throw IllegalStateException. Once init has succeeded, a second init must throw
 * the same exception.
 */
package com.renlenex.analytics;

import android.app.Application;

import com.renlenex.analytics.data.Attribute;
import com.renlenex.analytics.event.AppOpenEvent;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ServiceHostShadow.class)
public class PAanalyticsInitTest {

    @Test
    public void everyCallBeforeInitThrowsAndASecondInitThrows() {
        final PAanalytics analytics = PAanalytics.INSTANCE;
        // Each entry wraps one call in a ThrowingRunnable, so the call runs only inside
        // assertThrows and its exception is caught there.
        final ThrowingRunnable[] calls = {
                () -> analytics.logEvent(new AppOpenEvent()),
                () -> analytics.logTimedEvent(new AppOpenEvent(), 1L),
                () -> analytics.logTimedEvent(new AppOpenEvent(), new TimeInterval()),
                () -> analytics.logAttribute(new Attribute()),
                () -> analytics.setUserId(5),
                () -> analytics.setSegment(new ArrayList<String>()),
                () -> analytics.setExperiments(new ArrayList<Experiment>()),
                analytics::startSession,
                analytics::stopSession,
                () -> analytics.setDebugMode(true),
                () -> analytics.setDirectSendMode(true),
                () -> analytics.setSessionTimeOut(30),
                () -> analytics.setConfigurableFromServer(true),
                () -> analytics.setEndpoint("http://127.0.0.1:1/"),
        };
        // Every entry must throw; one that returns normally fails the test.
        for (ThrowingRunnable call : calls) {
            assertThrows(IllegalStateException.class, call);
        }

        final Application app = RuntimeEnvironment.getApplication();
        // The first init succeeds. Since INSTANCE is shared, init can run only once, and the
        // repeat below must throw.
        analytics.init(app, "device-1", "US", "google", 0);
        assertThrows(IllegalStateException.class, () -> analytics.init(app, "device-1", "US", "google", 0));
    }
}
