/*
 * Keeps one process-wide instance built from the Application, records the app's version code when
 * it is built, and creates a device identifier on demand. Other code reaches it through
 * getInstance, which throws until the constructor has run; building a second one also throws.
 * Settings start as Settings.emptySettings and are replaced through setSettings, and
 * setValueChanged then tells registered Observers. Each initSettings overload builds a
 * CloudSettingsController for "settings" with cache config 3 and starts it; they differ in the
 * listener attached and the boolean given to the controller.
 */
package com.renlenex.privateapi;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.renlenex.common.L;
import com.renlenex.common.constants.CommonConstants;
import com.renlenex.common.exceptions.PAException;
import com.renlenex.common.request.IAsyncNetTaskListener;
import com.renlenex.common.request.Request;
import com.renlenex.privateapi.controllers.CloudSettingsController;
import com.renlenex.privateapi.model.Settings;

import java.util.Observable;
import java.util.UUID;

public class PABaseApplicationInstance extends Observable implements CommonConstants, IAsyncNetTaskListener<Settings> {
    public static final String LOG_TAG = PABaseApplicationInstance.class.getCanonicalName();
    /**
     * Public and static, but the constructor sets it back to "google" each time, so any value set
     * earlier is overwritten.
     */
    public static String market = "google";
    public static final String APP_SETTINGS_RECEIVED = "app.settings.received";
    private static PABaseApplicationInstance instance;
    private Settings settings = Settings.emptySettings;
    private final String cache;
    private Application context;
    private int versionCode = 0;
    private String deviceId;

    public PABaseApplicationInstance(Application context) {
        // A second construction throws here, before any field is touched, so the first instance
        // stays in place.
        if (instance != null) {
            throw new PAException("instance !=null", "trying to reinit with not null instance", "settings get instance");
        }
        this.context = context;
        PABaseApplicationInstance.market = "google";
        // For package "a.b" this gives the external storage path followed by
        // "/Android/data/a.b/.cache/".
        this.cache = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/.cache/";

        // The instance is stored before the package lookup, so it is registered even if the lookup
        // fails.
        instance = this;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            versionCode = pinfo.versionCode;
        } catch (Exception e) {
            L.debugWithTag(LOG_TAG, new Object[]{e});
        }
    }

    /**
     * With a null listener the controller is started with no listener set; the controller is
     * always given true here.
     */
    public void initSettings(IAsyncNetTaskListener<Settings> listener) {
        CloudSettingsController controller = new CloudSettingsController("settings", true);
        if (listener != null) {
            controller.setRequestCompleteListener(listener);
        }
        controller.setCacheConfig(3);
        controller.doRequest();
    }

    /**
     * Uses this object as the listener and passes false to the controller.
     */
    public void initSettings() {
        CloudSettingsController controller = new CloudSettingsController("settings", false);
        controller.setRequestCompleteListener(this);
        controller.setCacheConfig(3);
        controller.doRequest();
    }

    public void initSettings(IAsyncNetTaskListener<Settings> listener, boolean runInNewThread) {
        CloudSettingsController controller = new CloudSettingsController("settings", runInNewThread);
        if (listener != null) {
            controller.setRequestCompleteListener(listener);
        }
        controller.setCacheConfig(3);
        controller.doRequest();
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public static PABaseApplicationInstance getInstance() {
        if (instance == null) {
            throw new PAException("instance == null", "getInstance() when instance == null", "instance not created yet");
        }
        return instance;
    }

    public Application getContext() {
        return context;
    }

    /**
     * The id is kept in the field after the first call, so shared preferences are read at most
     * once per instance.
     */
    public String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        }
        // The same string names both the preferences file and the entry; package "a.b" gives
        // "a.b.deviceid.key".
        String key = context.getPackageName() + ".deviceid.key";
        deviceId = getContext().getSharedPreferences(key, 0).getString(key, "");
        // A missing or empty stored value counts as absent and triggers a new id.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "andy-" + UUID.randomUUID().toString();
            // commit writes synchronously, so the generated id is on disk before it is returned
            // and later starts reuse it.
            getContext().getSharedPreferences(key, 0).edit().putString(key, deviceId).commit();
        }
        return deviceId;
    }

    public int getVersionCode() {
        return versionCode;
    }


    @Override
    public void onSuccess(Settings result, Request<Settings> request) {

    }

    @Override
    public void onFailure(Exception exception, Request<Settings> request) {

    }

    @Override
    public void onProgressUpdate(Integer... xs) {

    }

    @Override
    public void onCancelRequest(Settings result, Request<Settings> request) {

    }

    public void setValueChanged(){
        // Observable sends nothing unless setChanged is called first.
        this.setChanged();
        this.notifyObservers();
    }

}
