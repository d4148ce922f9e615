/*
 * Base for analytics events: it holds a lowercased id, a duration and parameters. The parameters
 * are kept twice, as strings in a map and as a JSON object, and addParam fills both together.
 */
package com.renlenex.analytics.event;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AnalyticsEvent {

    private final String id;

    private final HashMap<String, String> params;

    private final JSONObject jsonParams;

    private long duration;

    public AnalyticsEvent(final String id) {
        // Ids are stored lowercased, so "App_Open" becomes "app_open"; a null id stays null.
        this.id = id != null ? id.toLowerCase() : null;
        this.params = new HashMap<>();
        jsonParams = new JSONObject();
    }

    public void addParam(String name, Object value) {
        // Empty names, null values and values whose text is empty are dropped; the JSON object
        // gets the raw value and the map gets its toString().
        if (!TextUtils.isEmpty(name) && value != null && !TextUtils.isEmpty(value.toString())) {
            params.put(name, value.toString());
            try {
                jsonParams.put(name, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final String getId() {
        return id;
    }

    public AnalyticsEvent setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public final String getJsonParams() {
        return jsonParams.toString();
    }

    public final HashMap<String, String> getParams() {
        return params;
    }
}
