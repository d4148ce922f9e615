/*
 * Drives one full user session against local settings, analytics and photo servers, and prints
 * what each screen shows along the way. startServers must run before the app's first screen is
 * built, and stopServers undoes it afterwards. run seeds four pictures and goes splash → chooser →
 * editor → share → chooser using AppDriver. It then moves the fake clock forward until the
 * analytics server has received every type in EVENTS or 30 s of real time have passed. It returns
 * whatever arrived, and the caller decides whether that is complete.
 */
package com.telnevia.polygon;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlenex.privateapi.PABaseApplicationInstance;
import com.telnevia.polygon.activities.PhotoChooserActivity;
import com.telnevia.polygon.activities.PolygonEffectActivity;
import com.telnevia.polygon.activities.ShareActivity;
import com.telnevia.polygon.adapters.PhotoAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.AnalyticsServer;
import localserver.PhotosServer;
import localserver.SettingsServer;
import mediastore.MediaStoreProvider;

import static com.telnevia.polygon.AppDriver.acceptImages;
import static com.telnevia.polygon.AppDriver.app;
import static com.telnevia.polygon.AppDriver.follow;
import static com.telnevia.polygon.AppDriver.idle;
import static com.telnevia.polygon.AppDriver.picture;
import static com.telnevia.polygon.AppDriver.tap;
import static com.telnevia.polygon.AppDriver.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * One run of the app as a user: from the launcher to the chooser, the editor, the share screen and
 * back, with the local servers and a media folder of a few pictures. Prints what each screen shows.
 */
final class AppRun {

    /**
     * The event types one run must produce. The caller's containsAll check ignores their order and
     * any duplicates.
     */
    static final List<String> EVENTS = Arrays.asList("app_install", "app_open", "editor_open", "editor_save", "share_to",
            "share_closed", "cross_promo_clicked");

    /**
     * Assigned in startServers and used by run and stopServers. They stay null until startServers
     * has run.
     */
    static SettingsServer settings;
    static AnalyticsServer analytics;
    static PhotosServer photos;

    /** Starts the servers and points the app at them; before the app starts. */
    static void startServers() throws Exception {
        // The stub path is relative to the working directory, so tests must run from the directory
        // that holds stubs.
        settings = new SettingsServer(new File("stubs/localserver/settings.json"));
        analytics = new AnalyticsServer();
        photos = new PhotosServer();
        System.setProperty("polygon.api.url", settings.url());
        System.setProperty("polygon.analytics.url", analytics.url());
        System.setProperty("polygon.photos.url", photos.url());
    }

    static void stopServers() {
        // Clears the same three properties that startServers set, so later test classes start
        // without them.
        for (String property : new String[]{"polygon.api.url", "polygon.analytics.url", "polygon.photos.url"}) {
            System.clearProperty(property);
        }
        settings.stop();
        analytics.stop();
        photos.stop();
    }

    /** Runs the app and returns the event types the analytics endpoint received. */
    @SuppressWarnings("unchecked")
    static List<String> run(PrintStream out) throws Exception {
        // Registers the fake media store under the media authority so the chooser's queries reach
        // it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The timestamps rise from beach to forest, so forest.png is the newest. party.gif sits in
        // Pictures, and ChooserListTest shows GIFs are left out of the chooser.
        picture(Environment.DIRECTORY_DCIM, "beach.jpg", 1000000, Color.rgb(240, 200, 120));
        picture(Environment.DIRECTORY_DCIM, "city.jpg", 2000000, Color.rgb(90, 90, 110));
        picture(Environment.DIRECTORY_PICTURES, "party.gif", 3000000, Color.MAGENTA);
        picture(Environment.DIRECTORY_DCIM, "forest.png", 4000000, Color.rgb(30, 120, 40));
        out.println("media folder: " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParent());

        // Looks up the launcher activity from the manifest instead of naming it, so whatever
        // screen opens first gets driven.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The cast is unchecked because the class comes from a name. That is why the method
        // suppresses the warning.
        Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<Activity> splash = Robolectric.buildActivity(launcher, launch).setup();
        show(out, splash.get());
        // 800 ms of fake time, after which the splash is expected to have started the chooser that
        // follow reads next.
        idle(800);
        PhotoChooserActivity chooser = follow(splash.get(), PhotoChooserActivity.class).get();
        // Moves the splash to the background, as the system does when the chooser covers it.
        splash.pause().stop();
        showChooser(out, chooser);
        // The cross-promotion items come from the settings server in the background. The share
        // screen later lists them.
        waitFor("the settings", () -> PABaseApplicationInstance.getInstance().getSettings().crossPromotionItems != null);

        RecyclerView grid = chooser.findViewById(R.id.recyclerViewPhotoChooser);
        // Position 0 is the camera tile, so position 1 holds the newest photo, which is forest.png
        // here.
        View firstPhoto = grid.findViewHolderForAdapterPosition(1).itemView;
        waitFor("the photo tiles", () -> ((ImageView) firstPhoto.findViewById(R.id.imageViewPhoto)).getDrawable() != null);
        tap(firstPhoto);
        PolygonEffectActivity editor = follow(chooser, PolygonEffectActivity.class).get();
        View progress = editor.findViewById(R.id.progressBarEffect);
        ViewGroup tiles = editor.findViewById(R.id.scrollBlendmode);
        // Picks the third blend-mode tile. The density change on the next line starts another
        // render, which is awaited below.
        tiles.getChildAt(2).performClick();
        ((SeekBar) editor.findViewById(R.id.seekBarDensity)).setProgress(30);
        // The progress bar goes INVISIBLE when rendering finishes, so the editor is printed in its
        // finished state.
        waitFor("the rendering", () -> progress.getVisibility() == View.INVISIBLE);
        show(out, editor);

        editor.findViewById(R.id.imageButtonOKEffect).performClick();
        // Saving happens off the main thread. The share screen's start is polled with peek, which
        // doesn't consume it, so follow can still take it.
        waitFor("the share screen", () -> shadowOf(editor).peekNextStartedActivity() != null);
        ShareActivity share = follow(editor, ShareActivity.class).get();
        show(out, share);
        // Gives the share screen's delayed work 800 ms of fake time before its rows are tapped.
        idle(800);
        RecyclerView rows = share.findViewById(R.id.recyclerViewShare);
        // Installs a fake app under this package before row 1 is tapped, so that row's image send
        // intent has a target.
        acceptImages("com.instagram.android");
        // Rows 1 and 4 are the ones the printout labels as the app's send and More.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        out.println("  Instagram sends: " + sent + " " + sent.getParcelableExtra(Intent.EXTRA_STREAM));
        rows.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent more = shadowOf(share).getNextStartedActivity();
        // More gives a chooser intent, with its title in EXTRA_TITLE and the wrapped send intent
        // in EXTRA_INTENT.
        out.println("  More opens: " + more.getStringExtra(Intent.EXTRA_TITLE) + " " + more.getParcelableExtra(Intent.EXTRA_INTENT));
        RecyclerView apps = share.findViewById(R.id.recyclerViewCrossPromotion);
        // Taps the first cross-promotion item. The printout shows the data URI of the screen it
        // starts.
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        out.println("  a cool app opens: " + shadowOf(share).getNextStartedActivity().getDataString());
        // OK on the share screen goes back to the chooser, which is printed again.
        share.findViewById(R.id.imageButtonOKShare).performClick();
        PhotoChooserActivity back = follow(share, PhotoChooserActivity.class).get();
        showChooser(out, back);

        List<String> received = new ArrayList<>();
        // A 30 s real-time cap. On timeout the partial list is returned, and the caller's
        // containsAll check fails.
        long end = System.currentTimeMillis() + 30000;
        while (!received.containsAll(EVENTS) && System.currentTimeMillis() < end) {
            // the analytics service sends its batch every 120 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
            // Gives the upload real time to reach the local server.
            Thread.sleep(200);
            // Rebuilt from every item on each pass, so events counted on an earlier pass aren't
            // added twice.
            received.clear();
            for (JSONObject item : analytics.items) {
                // optJSONArray gives null for an item without an events array, and such an item
                // adds nothing.
                JSONArray events = item.optJSONArray("events");
                for (int i = 0; events != null && i < events.length(); i++) {
                    received.add(events.getJSONObject(i).getString("event_type"));
                }
            }
        }
        out.println("analytics endpoint received: " + received);
        return received;
    }

    private static void showChooser(PrintStream out, PhotoChooserActivity chooser) {
        // Reads the adapter's path list rather than its views, so tiles that are off screen are
        // included too.
        PhotoAdapter adapter = (PhotoAdapter) ((RecyclerView) chooser.findViewById(R.id.recyclerViewPhotoChooser)).getAdapter();
        List<String> tiles = new ArrayList<>();
        // The camera tile has no path and always comes first, so it is printed as [camera].
        tiles.add("[camera]");
        for (String path : adapter.photoPaths) {
            tiles.add(new File(path).getName());
        }
        out.println("PhotoChooserActivity: " + String.join(" | ", tiles));
    }

    /** Prints the screen's name and the texts it shows, top to bottom. */
    private static void show(PrintStream out, Activity activity) {
        List<String> texts = new ArrayList<>();
        // Starts at the window's decor view so the whole screen is covered.
        collect(activity.getWindow().getDecorView(), texts);
        out.println(activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
    }

    private static void collect(View view, List<String> texts) {
        // A view that isn't VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view with non-empty text adds that text. Otherwise, if it has a content description,
        // that description is added in brackets.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view.getContentDescription() != null) {
            texts.add("[" + view.getContentDescription() + "]");
        }
        // Walks depth-first, with children in index order, which gives the printed order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
