/*
 * Drives the share screen's five rows through every outcome: a missing app, a cancelled Facebook
 * login, an unsupported format, a successful send, the system chooser, no network and a missing
 * file. Packages are added to Robolectric's package manager step by step, so the same row gives a
 * different answer as the test goes on. toastAfterTap reads what a tap shows, and row finds a
 * tapped row by adapter position. At the end every share_to event is collected and checked against
 * the full order of taps.
 */
package com.telnevia.polygon;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telnevia.polygon.activities.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.telnevia.polygon.AppDriver.acceptImages;
import static com.telnevia.polygon.AppDriver.app;
import static com.telnevia.polygon.AppDriver.events;
import static com.telnevia.polygon.AppDriver.idle;
import static com.telnevia.polygon.AppDriver.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Each share row sends the saved picture to its app, or says why it cannot. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Adapter positions of the rows. The label check below pins this order, so a reordered list
     * fails there first.
     */
    private static final int FACEBOOK = 0, INSTAGRAM = 1, MESSENGER = 2, WHATSAPP = 3, MORE = 4;

    @Test
    public void rowsShareOrExplain() throws Exception {
        File saved = picture(Environment.DIRECTORY_PICTURES, "Polygon/polygon_1.jpg", 1000000, Color.RED);
        ShareActivity share = open(saved.getPath());
        // The saved-to-gallery notice shows as soon as the screen opens and is gone once 800 ms
        // have been idled.
        assertEquals(View.VISIBLE, share.findViewById(R.id.saved_to_gallery).getVisibility());
        idle(800);
        assertEquals(View.GONE, share.findViewById(R.id.saved_to_gallery).getVisibility());
        List<String> labels = new ArrayList<>();
        for (int i = FACEBOOK; i <= MORE; i++) {
            labels.add(((TextView) row(share, i).findViewById(R.id.textViewShare)).getText().toString());
        }
        assertEquals(Arrays.asList("Facebook", "Instagram", "Messenger", "Whatsapp", "More"), labels);

        // Nothing is installed yet. Instagram answers App not found. Facebook starts an activity
        // for result with action com.facebook.login and toasts Cancelled.
        assertEquals("App not found", toastAfterTap(share, INSTAGRAM));
        assertEquals("Cancelled", toastAfterTap(share, FACEBOOK));
        assertEquals("com.facebook.login", shadowOf(share).getNextStartedActivityForResult().intent.getAction());

        // Instagram and WhatsApp get packages that accept images through acceptImages. Messenger
        // and Facebook are installed as bare packages with no handler.
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        acceptImages("com.instagram.android");
        acceptImages("com.whatsapp");
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        packages.installPackage(messenger);
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        packages.installPackage(facebook);

        // Messenger is installed but cannot take an image, so it refuses the format. acceptImages
        // then makes it a working target.
        assertEquals("This format is not supported", toastAfterTap(share, MESSENGER));
        acceptImages("com.facebook.orca");
        // Indexed by row position. FACEBOOK's slot is null and never read, because the loop starts
        // at INSTAGRAM.
        String[] targets = {null, "com.instagram.android", "com.facebook.orca", "com.whatsapp"};
        // Each send is an ACTION_SEND pinned to that app's package, and it carries the saved
        // file's Uri as EXTRA_STREAM.
        for (int i = INSTAGRAM; i <= WHATSAPP; i++) {
            row(share, i).performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(targets[i], sent.getPackage());
            assertEquals(Uri.fromFile(saved), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // More wraps an unpinned send in ACTION_CHOOSER with the title Share via.
        row(share, MORE).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        // This time the Facebook row starts com.facebook.share for result rather than the login
        // seen earlier.
        row(share, FACEBOOK).performClick();
        assertEquals("com.facebook.share", shadowOf(share).getNextStartedActivityForResult().intent.getAction());

        // Both WiFi and mobile are marked disconnected. WhatsApp is installed and accepts images,
        // yet it still reports No internet connection.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        assertEquals("No internet connection", toastAfterTap(share, WHATSAPP));
        // A fresh screen opened with a null image path gives File not found on its Instagram row.
        assertEquals("File not found", toastAfterTap(open(null), INSTAGRAM));

        // Takes the last quoted value of each share_to event. For an event ending :"WHATSAPP"},
        // the text runs from just past the first :" to the last quote, which gives WHATSAPP.
        List<String> shares = new ArrayList<>();
        for (String event : events()) {
            if (event.startsWith("share_to ")) {
                shares.add(event.substring(event.indexOf(":\"") + 2, event.lastIndexOf('"')));
            }
        }
        // Every tap logs once in tap order, failures included. The first three are the refusals,
        // then come the three sends, More and Facebook, and last the offline WhatsApp and the
        // file-less Instagram.
        assertEquals(Arrays.asList("INSTAGRAM", "FACEBOOK", "FACEBOOK_MESSENGER", "INSTAGRAM", "FACEBOOK_MESSENGER", "WHATSAPP", "MORE",
                "FACEBOOK", "WHATSAPP", "INSTAGRAM"), shares);
    }

    private static ShareActivity open(String path) {
        return Robolectric.buildActivity(ShareActivity.class,
                new Intent(app(), ShareActivity.class).putExtra("PolygonImage", path)).setup().get();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, and that would
     * throw here. setup in open makes sure the rows are laid out.
     */
    private static View row(ShareActivity share, int position) {
        return ((RecyclerView) share.findViewById(R.id.recyclerViewShare)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Toasts are cleared first, so a tap that shows none returns null rather than an older
     * message. idle(0) runs work posted by the click, so a toast shown from a posted task is still
     * counted.
     */
    private static String toastAfterTap(ShareActivity share, int position) {
        ShadowToast.reset();
        row(share, position).performClick();
        idle(0);
        return ShadowToast.getTextOfLatestToast();
    }
}
