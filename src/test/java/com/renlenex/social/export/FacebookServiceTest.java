package com.renlenex.social.export;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.renlenex.social.export.gif.RestClient;
import com.renlenex.social.export.gif.model.Token;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;
import localserver.PhotosServer;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FacebookServiceTest {

    /** A screen that hands its activity results to its CallbackManager, as the SDK asks. */
    public static class Host extends Activity {
        final CallbackManager callbackManager = CallbackManager.Factory.create();

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Records what the share flow reports. */
    static class Recorder implements ExportCallback {
        final List<String> heard = new ArrayList<>();
        public void onSuccess() { heard.add("success"); }
        public void onCancel() { heard.add("cancel"); }
    }

    private static PhotosServer server;
    private Host host;
    private Recorder recorder;
    private FacebookService service;

    @BeforeClass
    public static void startServer() throws IOException {
        // RestClient is one per process and reads the setting on first use
        server = new PhotosServer();
        System.setProperty("polygon.photos.url", server.url());
    }

    @Before
    public void setUp() throws IOException {
        host = Robolectric.buildActivity(Host.class).setup().get();
        File photo = new File(host.getCacheDir(), "photo.gif");
        try (FileWriter out = new FileWriter(photo)) {
            out.write("GIF89a-pixels");
        }
        recorder = new Recorder();
        service = new FacebookService(host, host.callbackManager, photo.getPath(), "look", recorder);
        server.received.clear();
    }

    @After
    public void clearPreference() {
        service.preferences.edit().clear().commit();
    }

    private void awaitHeard() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; recorder.heard.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void uploadWithDialogSharesTheLinkTheApiAnswered() throws InterruptedException {
        service.upload(true);
        awaitHeard();

        LocalServer.Received upload = server.received.get(0);
        assertEquals("POST", upload.method);
        assertTrue(upload.body.contains("GIF89a-pixels"));
        ShadowActivity.IntentForResult dialog = shadowOf(host).getNextStartedActivityForResult();
        assertTrue(dialog.intent.getDataString().startsWith(server.url() + "photos/"));
        assertEquals(Arrays.asList("success"), recorder.heard);
    }

    @Test
    public void uploadWithoutDialogGoesThroughLoginWhichCancels() throws InterruptedException {
        service.upload(false);
        awaitHeard();

        assertEquals(Arrays.asList("publish_actions"),
                shadowOf(host).getNextStartedActivityForResult().intent.getStringArrayListExtra("permissions"));
        assertEquals(Arrays.asList("cancel"), recorder.heard);
    }

    @Test
    public void gifRequestStoresTheTokenAndUploadsWithIt() throws InterruptedException {
        RestClient.getInstance(host).photosApiService.requestSettings().enqueue(new FacebookGifRequestCallback(service, true));
        awaitHeard();

        String token = service.preferences.getString("com.renlenex.exportLib.export.pref", null);
        assertEquals("/settings", server.received.get(0).uri);
        assertEquals("/upload?token=" + token, server.received.get(1).uri);
        assertEquals(Arrays.asList("success"), recorder.heard);
    }

    @Test
    public void gifRequestAnsweredWithAnErrorEndsTheFlowWithoutUpload() {
        new FacebookGifRequestCallback(service, true).onResponse(null,
                Response.<Token>error(500, ResponseBody.create(null, "{}")));

        assertNull(service.preferences.getString("com.renlenex.exportLib.export.pref", null));
        assertTrue(server.received.isEmpty());
        assertEquals(Arrays.asList("cancel"), recorder.heard);
    }

    @Test
    public void loginAndShareErrorsEndTheFlow() {
        Uri link = Uri.parse(server.url() + "photos/1");
        FacebookLinkLoginCallback linkLogin = new FacebookLinkLoginCallback(service, link);
        FacebookPhotoLoginCallback photoLogin = new FacebookPhotoLoginCallback(service, link);
        FacebookVideoLoginCallback videoLogin = new FacebookVideoLoginCallback(service, link);
        FacebookException error = new FacebookException("denied");

        linkLogin.onError(error);
        photoLogin.onError(error);
        videoLogin.onError(error);
        new FacebookShareDialogCallback(service).onError(error);
        new FacebookLinkShareCallback(linkLogin).onError(error);
        new FacebookVideoShareCallback(videoLogin).onError(error);
        new FacebookPhotoShareCallback(photoLogin).onError(error);

        assertEquals(Arrays.asList("cancel", "cancel", "cancel", "cancel", "cancel", "cancel", "cancel"), recorder.heard);
    }
}
