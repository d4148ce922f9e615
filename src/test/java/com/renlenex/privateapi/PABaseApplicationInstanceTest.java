package com.renlenex.privateapi;

import android.app.Application;
import android.os.Looper;

import com.renlenex.common.request.IAsyncNetTaskListener;
import com.renlenex.common.request.Request;
import com.renlenex.privateapi.model.CrossPromotionItem;
import com.renlenex.privateapi.model.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import localserver.SettingsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PABaseApplicationInstanceTest {

    /** Records what a listener hears, in order. */
    static class Recorder implements IAsyncNetTaskListener<Settings> {
        final List<Object> heard = new ArrayList<>();
        public void onProgressUpdate(Integer... values) { }
        public void onCancelRequest(Settings result, Request<Settings> r) { heard.add("cancel"); }
        public void onSuccess(Settings result, Request<Settings> r) { heard.add(result); }
        public void onFailure(Exception error, Request<Settings> r) { heard.add(error); }
    }

    private SettingsServer server;
    private PABaseApplicationInstance app;

    @Before
    public void setUp() throws Exception {
        server = new SettingsServer(new File("stubs/localserver/settings.json"));
        app = new PABaseApplicationInstance(RuntimeEnvironment.getApplication());
        RequestBuilder.getInstance().setApiBaseUrl(server.url());
        RequestBuilder.getInstance().setApiBackupUrl(server.url());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // a new process each test: the instance is a process-wide singleton
        Field instance = PABaseApplicationInstance.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void awaitHeard(Recorder recorder, int count) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; recorder.heard.size() < count && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, recorder.heard.size());
    }

    private static String deadUrl() throws Exception {
        SettingsServer dead = new SettingsServer(new File("none"));
        dead.stop();
        return dead.url();
    }

    @Test
    public void initSettingsFetchesTheCrossPromotionItems() throws Exception {
        Recorder recorder = new Recorder();
        app.initSettings(recorder);
        awaitHeard(recorder, 1);

        ArrayList<CrossPromotionItem> items = app.getSettings().crossPromotionItems;
        assertSame(recorder.heard.get(0), app.getSettings());
        assertEquals(3, items.size());
        CrossPromotionItem item = items.get(1);
        assertEquals("Mosaic Maker", item.title);
        assertEquals("Build tile mosaics from your pictures.", item.text);
        assertEquals(server.url() + "icons/mosaicmaker.png", item.iconUrl);
        assertEquals("http://127.0.0.1/apps/mosaicmaker", item.actionUrl);
        assertEquals("com.example.mosaicmaker", item.bundleId);
        String uri = server.received.get(0).uri;
        assertTrue(uri, uri.startsWith("/settings?"));
        assertTrue(uri, uri.contains("app=" + RuntimeEnvironment.getApplication().getPackageName()) && uri.contains("market=google") && uri.contains("platform=android"));
    }

    @Test
    public void unreachableServerLeavesEmptySettingsAndFails() throws Exception {
        RequestBuilder.getInstance().setApiBaseUrl(deadUrl());
        RequestBuilder.getInstance().setApiBackupUrl(deadUrl());
        Recorder recorder = new Recorder();
        app.initSettings(recorder);
        awaitHeard(recorder, 1);

        assertTrue(recorder.heard.get(0) instanceof Exception);
        assertSame(Settings.emptySettings, app.getSettings());
    }

    @Test
    public void failedRequestIsRetriedOnTheBackupUrl() throws Exception {
        RequestBuilder.getInstance().setApiBaseUrl(deadUrl());
        Recorder recorder = new Recorder();
        app.initSettings(recorder);
        awaitHeard(recorder, 1);

        assertEquals(3, app.getSettings().crossPromotionItems.size());
        assertEquals(1, server.received.size());
    }

    @Test
    public void cachedAnswerIsDeliveredWhenTheRequestAsksForIt() throws Exception {
        Recorder first = new Recorder();
        app.initSettings(first);
        awaitHeard(first, 1);
        server.stop();
        app.setSettings(Settings.emptySettings);

        // cache asked for (initSettings sets cache config 3): the cached answer comes at once,
        // then the network request fails
        Recorder cached = new Recorder();
        app.initSettings(cached);
        assertEquals(1, cached.heard.size());
        assertEquals(3, app.getSettings().crossPromotionItems.size());
        awaitHeard(cached, 2);
        assertTrue(cached.heard.get(1) instanceof Exception);

        // no cache asked for: only the failed network request is heard
        Recorder uncached = new Recorder();
        RequestBuilder.getInstance().settings(RuntimeEnvironment.getApplication().getPackageName(), "google", null, "settings", uncached, 0, 60000, false);
        assertEquals(0, uncached.heard.size());
        awaitHeard(uncached, 1);
        assertTrue(uncached.heard.get(0) instanceof Exception);
    }

    @Test
    public void deviceIdIsMadeOnceAndKept() {
        String id = app.getDeviceId();
        assertTrue(id, id.startsWith("andy-"));
        assertEquals(id, app.getDeviceId());
        String key = RuntimeEnvironment.getApplication().getPackageName() + ".deviceid.key";
        assertEquals(id, RuntimeEnvironment.getApplication().getSharedPreferences(key, 0).getString(key, null));
    }
}
