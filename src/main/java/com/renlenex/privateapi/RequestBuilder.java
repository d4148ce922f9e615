/*
 * Lazily created singleton that builds the settings API request. It fills the query parameters,
 * sets the main and retry URLs and cache options, then passes the request to AsyncNet; when a
 * listener is given and a cached result exists, that result is delivered first. getInstance reads
 * the version code through PABaseApplicationInstance.getInstance(), so it must run after that
 * instance is constructed. The base and backup URLs start equal, and later calls use whatever the
 * setters last stored.
 */
package com.renlenex.privateapi;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renlenex.common.request.AsyncNet;
import com.renlenex.common.request.IAsyncNetTaskListener;
import com.renlenex.common.request.Request;
import com.renlenex.common.request.cache.CacheEntry;
import com.renlenex.common.request.cache.CacheManager;
import com.renlenex.privateapi.model.Settings;
import com.renlenex.privateapi.parsers.ResponseParserFactory;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

/**
 * Builds API requests and their parameters.
 */
public class RequestBuilder {
    private static RequestBuilder instance;
    private String apiBaseUrl;
    private String apiBackupUrl;
    private String apiKey;
    /**
     * Stays "0" when the package lookup fails.
     */
    static String versionCode = "0";
    private static final String GET_SETTINGS = "settings";

    private RequestBuilder(String apiBaseUrl) {
        this.apiBaseUrl = apiBaseUrl;
        // Retries go to the same base until setApiBackupUrl is called.
        this.apiBackupUrl = this.apiBaseUrl;
    }

    public static RequestBuilder getInstance() {
        if (instance == null) {
            // The instance is assigned before the lookup, so if
            // PABaseApplicationInstance.getInstance() throws, later calls return this instance and
            // never retry the version lookup.
            instance = new RequestBuilder("https://api.example/");
            try {
                versionCode = String.valueOf(PABaseApplicationInstance.getInstance().getContext().getPackageManager().getPackageInfo(PABaseApplicationInstance.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return instance;
    }

    public void setApiBaseUrl(String apiBaseUrl) {
        this.apiBaseUrl = apiBaseUrl;
    }

    public void setApiBackupUrl(String apiBackupUrl) {
        this.apiBackupUrl = apiBackupUrl;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiKeyParamStr(String apiKey) {
        // Uses the argument, not the stored field: "k1" gives "?key=k1", while null or empty gives
        // "?".
        return !TextUtils.isEmpty(apiKey) ? "?key=" + apiKey : "?";
    }

    /**
     * Returns the request id so the caller can match the request later; "type" is sent only when
     * non-null and "onAppStartup" only when true.
     */
    public int settings(String app, String market, String type, String tag, IAsyncNetTaskListener<Settings> listener, int cacheConfig, long validPeriod, boolean onAppStartup) {
        Request<Settings> settingsRequest = new ApiRequest<Settings>(apiBaseUrl + GET_SETTINGS, ResponseParserFactory.createSimpleResponseParser(Settings.class), "GET");
        settingsRequest.setRequestParam("app", app);
        settingsRequest.setRequestParam("market", market);
        settingsRequest.setRequestParam("platform", "android");
        settingsRequest.setCacheValidPeriod(validPeriod);
        settingsRequest.setCacheConfig(cacheConfig);
        if (type != null) {
            settingsRequest.setRequestParam("type", type);
        }
        if (onAppStartup) {
            settingsRequest.setRequestParam("onAppStartup", "true");
        }
        settingsRequest.setUrl(apiBaseUrl + GET_SETTINGS);
        // Failed attempts go to the backup URL, with a limit of 5 set on the next line.
        settingsRequest.setRetryUrl(apiBackupUrl + GET_SETTINGS);
        settingsRequest.setMaxRetries(5);
        prepare(settingsRequest);
        handleRequest(settingsRequest, tag, listener);
        return settingsRequest.getRequestId();
    }

    public void prepare(Request<?> request) {
    }

    /**
     * Nothing is sent when the listener is null, because all dispatch happens inside this check.
     */
    private <T> void handleRequest(@NonNull Request<T> request, String tag, IAsyncNetTaskListener<T> listener) {
        if (listener != null) {
            CacheEntry<T> entry = request.getCacheEntry();
            if (entry != null) {
                try {
                    // The cache key is the full URL with its parameters, so different parameter
                    // sets get separate entries; if the URL can't be built, the cache lookup is
                    // skipped and the request is only executed.
                    entry.setKey(request.constructURL());
                } catch (MalformedURLException | UnsupportedEncodingException e) {
                    AsyncNet.getInstance().execute(request, tag, listener);
                    return;
                }
                T entryData = CacheManager.getInstance().get(entry);
                if (entryData != null) {
                    // The cached result arrives synchronously and the network request still runs,
                    // so the listener may see onSuccess twice.
                    listener.onSuccess(entryData, request);
                }
            }
            AsyncNet.getInstance().execute(request, tag, listener);
        }
    }
}
