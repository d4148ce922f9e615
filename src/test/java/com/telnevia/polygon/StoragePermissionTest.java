/*
 * Runs the storage permission flow five times, each on a fresh chooser: granted, denied with a
 * rationale then retried, denied with a rationale then refused, denied for good then sent to
 * settings, and denied for good then cancelled. answer builds the chooser and feeds its request a
 * result. click then presses a dialog button and lets the posted work run before the checks.
 */
package com.telnevia.polygon;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.telnevia.polygon.activities.PhotoChooserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.telnevia.polygon.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chooser asks for storage access; a denial leads to the rationale or the settings dialog. */
@RunWith(RobolectricTestRunner.class)
public class StoragePermissionTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void grantedDeniedAndDeniedForGood() {
        PhotoChooserActivity granted = answer(PackageManager.PERMISSION_GRANTED, false);
        // Because answer resets ShadowDialog, null here means this grant showed no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(granted.isFinishing());

        // With the rationale flag true, the denial brings up the explanation that offers to ask
        // again.
        PhotoChooserActivity askAgain = answer(PackageManager.PERMISSION_DENIED, true);
        ShadowActivity.PermissionsRequest first = shadowOf(askAgain).getLastRequestedPermission();
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("You won\u2019t be able to use this app"));
        click(DialogInterface.BUTTON_POSITIVE);
        // A new request object proves the positive button asked the system again rather than
        // reusing the first request.
        assertNotSame(first, shadowOf(askAgain).getLastRequestedPermission());
        assertFalse(askAgain.isFinishing());

        PhotoChooserActivity no = answer(PackageManager.PERMISSION_DENIED, true);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(no.isFinishing());

        // A denial with the rationale flag false counts as denied for good, so only the route to
        // settings is offered.
        PhotoChooserActivity settings = answer(PackageManager.PERMISSION_DENIED, false);
        assertEquals("In order to change your permissions go to settings.", message(ShadowDialog.getLatestDialog()));
        click(DialogInterface.BUTTON_POSITIVE);
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        // The data Uri names this app's package, so settings opens this app's own details page.
        assertEquals("package:com.telnevia.polygon", opened.getDataString());

        PhotoChooserActivity cancel = answer(PackageManager.PERMISSION_DENIED, false);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cancel.isFinishing());
    }

    /** Opens the chooser, which asks for storage access, and answers the system dialog. */
    private PhotoChooserActivity answer(int result, boolean rationale) {
        // Clears the previous round's dialog, so getLatestDialog sees only dialogs from this
        // round.
        ShadowDialog.reset();
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, rationale);
        PhotoChooserActivity chooser = Robolectric.buildActivity(PhotoChooserActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(chooser).getLastRequestedPermission();
        // Only the first requested permission is checked, and only it gets a result below, because
        // the array passed holds a single entry.
        assertEquals(STORAGE, request.requestedPermissions[0]);
        chooser.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        return chooser;
    }

    private static String message(Dialog dialog) {
        // The alert's message text sits in the platform view android.R.id.message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Lets work posted by the button, such as finish or a new permission request, run before
        // the caller checks for it.
        AppDriver.idle(0);
    }
}
