/*
 * Asks RequestBuilder for the app's settings with this controller as the listener. Any non-null
 * Settings is stored in PABaseApplicationInstance and marked changed, and every callback is then
 * forwarded to the optional outer listener. cacheConfig is read when doRequest runs and the
 * listener when an answer arrives, so set both before calling doRequest.
 */
package com.renlenex.privateapi.controllers;

import com.renlenex.common.request.IAsyncNetTaskListener;
import com.renlenex.common.request.Request;
import com.renlenex.privateapi.PABaseApplicationInstance;
import com.renlenex.privateapi.RequestBuilder;
import com.renlenex.privateapi.model.Settings;

/**
 * Fetches the settings through RequestBuilder and hands every received Settings to
 * PABaseApplicationInstance before the listener hears of it.
 */
public class CloudSettingsController implements IAsyncNetTaskListener<Settings> {

    /**
     * How old a cached answer may be and still be delivered: one day.
     */
    private static final long CACHE_VALID_PERIOD = 24 * 60 * 60 * 1000L;

    private final String tag;
    private IAsyncNetTaskListener<Settings> listener;
    /**
     * Passed to RequestBuilder unchanged; it stays 0 unless setCacheConfig is called.
     */
    private int cacheConfig = 0;

    /**
     * The request always runs on AsyncNet's pool: RequestBuilder has no path in the calling
     * thread, so runInNewThread changes nothing.
     */
    public CloudSettingsController(String tag, boolean runInNewThread) {
        this.tag = tag;
    }

    public void setRequestCompleteListener(IAsyncNetTaskListener<Settings> listener) {
        this.listener = listener;
    }

    public void setCacheConfig(int cacheConfig) {
        this.cacheConfig = cacheConfig;
    }

    public void doRequest() {
        // The package name comes from the shared application context, and CACHE_VALID_PERIOD works
        // out to 86,400,000 ms.
        RequestBuilder.getInstance().settings(PABaseApplicationInstance.getInstance().getContext().getPackageName(),
                PABaseApplicationInstance.market, null, tag, this, cacheConfig, CACHE_VALID_PERIOD, false);
    }

    @Override
    public void onSuccess(Settings result, Request<Settings> request) {
        // A null result leaves the stored settings as they were, but the listener still receives
        // null.
        if (result != null) {
            PABaseApplicationInstance.getInstance().setSettings(result);
            // The settings are marked changed only after the new ones are stored.
            PABaseApplicationInstance.getInstance().setValueChanged();
        }
        // Without a listener, every event ends here.
        if (listener != null) {
            listener.onSuccess(result, request);
        }
    }

    @Override
    public void onFailure(Exception error, Request<Settings> request) {
        // A failure leaves the stored settings untouched.
        if (listener != null) {
            listener.onFailure(error, request);
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.onProgressUpdate(values);
        }
    }

    @Override
    public void onCancelRequest(Settings result, Request<Settings> request) {
        // A cancelled request's result is passed on without being stored.
        if (listener != null) {
            listener.onCancelRequest(result, request);
        }
    }
}
