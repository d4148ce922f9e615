/*
 * Checks that TimeInterval counts only running time, in whole seconds: 1 s running then 1 s paused
 * gives 1, and 1 s more after resume gives 2. The few extra milliseconds from the sleeps must be
 * dropped, not rounded up.
 */
package com.renlenex.analytics;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeIntervalTest {

    @Test
    public void aPausedIntervalCountsOnlyItsRunningTime() throws Exception {
        final TimeInterval interval = new TimeInterval();
        Thread.sleep(1000);
        interval.pause();
        Thread.sleep(1000);
        assertEquals(1, interval.totalSec());
        interval.resume();
        Thread.sleep(1000);
        assertEquals(2, interval.totalSec());
    }
}
