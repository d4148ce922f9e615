/*
 * Checks SocialUtils.isPinterestInstalled against packages added to Robolectric's package manager.
 * The com.pinterest package counts from version code 16 up, 15 does not count, and no package
 * counts as not installed. Each test gets a fresh application, so one test's install does not
 * carry into another.
 */
package com.renlenex.commonsui.utils;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocialUtilsTest {

    /**
     * Only the package name and version code are set, since those are all the check is expected to
     * read.
     */
    private static void installPinterest(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.pinterest";
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void pinterestCountsFromVersion16() {
        installPinterest(16);
        assertTrue(SocialUtils.isPinterestInstalled(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void pinterestBelowVersion16IsNotCounted() {
        installPinterest(15);
        assertFalse(SocialUtils.isPinterestInstalled(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void missingPinterestIsNotInstalled() {
        assertFalse(SocialUtils.isPinterestInstalled(RuntimeEnvironment.getApplication()));
    }
}
