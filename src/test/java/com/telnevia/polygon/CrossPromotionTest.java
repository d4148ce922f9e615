/*
 * Starts only the settings server and checks the share screen's cool-apps section built from its
 * stub. The header and list are visible with three items, and the second shows its name and
 * description and loads its icon. Tapping that row opens its web URL and logs its bundle id and
 * rank, and the first item's TRY IT button opens a market link. Settings must have been requested
 * exactly once.
 */
package com.telnevia.polygon;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlenex.privateapi.PABaseApplicationInstance;
import com.telnevia.polygon.activities.ShareActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import localserver.SettingsServer;

import static com.telnevia.polygon.AppDriver.app;
import static com.telnevia.polygon.AppDriver.lastEvent;
import static com.telnevia.polygon.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The share screen lists the settings server's apps with their icons; a tap opens one and is logged. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {

    /**
     * Shared by the whole class. Its received requests are checked at the end of the test.
     */
    private static SettingsServer settings;

    @BeforeClass
    public static void startSettingsServer() throws Exception {
        settings = new SettingsServer(new File("stubs/localserver/settings.json"));
        System.setProperty("polygon.api.url", settings.url());
    }

    @AfterClass
    public static void stopSettingsServer() {
        System.clearProperty("polygon.api.url");
        settings.stop();
    }

    @Test
    public void listsCoolAppsAndOpensTheTappedOne() {
        // The settings load in the background once the app starts. The share screen is built only
        // after crossPromotionItems is set, so it can list them.
        waitFor("the settings", () -> PABaseApplicationInstance.getInstance().getSettings().crossPromotionItems != null);
        // Built directly with the PolygonImage extra, in the form the editor sends it.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app(), ShareActivity.class).putExtra("PolygonImage", "/sdcard/Pictures/polygon_1.jpg")).setup().get();

        assertEquals(View.VISIBLE, share.findViewById(R.id.textViewCoolApps).getVisibility());
        RecyclerView apps = share.findViewById(R.id.recyclerViewCrossPromotion);
        assertEquals(View.VISIBLE, apps.getVisibility());
        // The stub settings give three items.
        assertEquals(3, apps.getAdapter().getItemCount());
        // Position 1 is logged below as rank 1, so the rank is the item's zero-based position.
        View second = apps.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Mosaic Maker", ((TextView) second.findViewById(R.id.textViewAppName)).getText().toString());
        assertEquals("Build tile mosaics from your pictures.", ((TextView) second.findViewById(R.id.textViewLoremipsum)).getText().toString());
        ImageView icon = second.findViewById(R.id.imageViewAppPhoto);
        // The icon loads in the background, so the test waits for its drawable.
        waitFor("the icon", () -> icon.getDrawable() != null);

        second.performClick();
        Intent opened = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/apps/mosaicmaker", opened.getDataString());
        // The tap logs the clicked item's bundle id and rank as JSON params.
        assertEquals("cross_promo_clicked {\"bundle_id\":\"com.example.mosaicmaker\",\"rank\":1}", lastEvent());

        apps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.buttonTRYIT).performClick();
        assertEquals("market://details?id=com.example.sketchlab", shadowOf(share).getNextStartedActivity().getDataString());
        // Only one /settings request has reached the server, so building the share screen didn't
        // fetch the settings again.
        assertEquals(1, settings.received.stream().filter(request -> request.uri.startsWith("/settings?")).count());
    }
}
