package com.renlenex.social.export;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.renlenex.social.export.gif.RestClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExportServiceTest {

    private Activity activity;
    private ShadowPackageManager packages;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        packages = shadowOf(activity.getPackageManager());
    }

    @Test
    public void createReadsTheClientIdAndSecretMetaData() {
        Bundle metaData = new Bundle();
        metaData.putString("com.renlenex.social.export.api.clientId", "id-1");
        metaData.putString("com.renlenex.social.export.api.clientSecret", "secret-1");
        packages.getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;

        ExportService ex = ExportService.create(activity);

        assertEquals("id-1", ex.clientId);
        assertEquals("secret-1", ex.clientSecret);
    }

    @Test
    public void createWithoutMetaDataLeavesBothNull() {
        ExportService ex = ExportService.create(activity);

        assertNull(ex.clientId);
        assertNull(ex.clientSecret);
    }

    @Test
    public void isInstalledAndSharingPackagesFollowThePackageManager() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = SocialNetwork.WHATSAPP.getPackageName();
        packages.installPackage(whatsapp);
        takesImages(new ComponentName("com.whatsapp", "com.whatsapp.Send"));
        takesImages(new ComponentName("com.whatsapp", "com.whatsapp.SendToStatus"));
        takesImages(new ComponentName("com.other", "com.other.Share"));
        ExportService ex = ExportService.create(activity);

        assertTrue(ex.isInstalled(SocialNetwork.WHATSAPP));
        assertFalse(ex.isInstalled(SocialNetwork.INSTAGRAM));
        List<String> imagePackages = ex.getSharingPackages(MediaFormat.IMAGE);
        Collections.sort(imagePackages);
        assertEquals(Arrays.asList("com.other", "com.whatsapp", "com.whatsapp"), imagePackages);
        assertEquals(Collections.emptyList(), ex.getSharingPackages(MediaFormat.VIDEO));
    }

    @Test
    public void errorCodesMapToTheirMessagesAndToasts() {
        ExportService ex = ExportService.create(activity);

        assertEquals("This format is not supported", ex.getErrorMessage(1));
        assertEquals("No internet connection", ex.getErrorMessage(2));
        assertEquals("File not found", ex.getErrorMessage(3));
        assertEquals("App not found", ex.getErrorMessage(4));
        assertEquals("Share via", ex.getErrorMessage(5));
        assertNull(ex.getErrorMessage(6));

        ex.showError(2);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void containsFindsTheFormatInTheList() {
        assertTrue(ExportService.contains(Arrays.asList(MediaFormat.IMAGE, MediaFormat.VIDEO), MediaFormat.VIDEO));
        assertFalse(ExportService.contains(Arrays.asList(MediaFormat.IMAGE, MediaFormat.VIDEO), MediaFormat.GIF));
        assertFalse(ExportService.contains(Collections.<MediaFormat>emptyList(), MediaFormat.IMAGE));
    }

    @Test
    public void facebookFlowEndsWhenThePhotosApiIsUnreachable() throws IOException, InterruptedException {
        // no photos server runs for this class: the tests' setting points the API at 127.0.0.1:1
        File photo = new File(activity.getCacheDir(), "photo.gif");
        try (FileWriter out = new FileWriter(photo)) {
            out.write("GIF89a");
        }
        List<String> heard = new ArrayList<>();
        ExportCallback callback = new ExportCallback() {
            public void onSuccess() { heard.add("success"); }
            public void onCancel() { heard.add("cancel"); }
        };
        FacebookService service = new FacebookService(activity, null, photo.getPath(), "look", callback);

        service.upload(true);
        RestClient.getInstance(activity).photosApiService.requestSettings().enqueue(new FacebookGifRequestCallback(service, true));
        for (long end = System.currentTimeMillis() + 20000; heard.size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Arrays.asList("cancel", "cancel"), heard);
    }

    private void takesImages(ComponentName activity) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        packages.addActivityIfNotPresent(activity);
        packages.addIntentFilterForActivity(activity, filter);
    }
}
