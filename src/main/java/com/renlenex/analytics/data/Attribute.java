/*
 * Holds one user attribute row: an optional database id, its session, the name, the update type
 * and the value wrapped in a JSONObject. Fluent setters return this so calls can be chained, and
 * the database helper rebuilds stored rows through the four-argument constructor followed by
 * setId.
 */
package com.renlenex.analytics.data;

import com.renlenex.analytics.PAanalytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user attribute: name, type ("$overwrite" unless set, or "$inc") and its value, kept as
 * {"value": x} so any JSON value travels as text and is read back with get("value").
 */
public class Attribute {

    /**
     * Row id from the attributes table; stays 0 until setId is called.
     */
    private int id;

    private String sessionId;

    private String attributeName;

    private String attributeType = PAanalytics.INSTANCE.OVERWRITE_ATTRIBUTE_TYPE;

    private JSONObject attributeValue = new JSONObject();

    public Attribute() {
    }

    /**
     * Takes the value already wrapped, as it is read back from storage, so it is not wrapped again
     * here.
     */
    public Attribute(String sessionId, String name, String type, JSONObject value) {
        this.sessionId = sessionId;
        this.attributeName = name;
        this.attributeType = type;
        this.attributeValue = value;
    }

    public Attribute setId(int id) {
        this.id = id;
        return this;
    }

    public Attribute setAttributeName(String name) {
        this.attributeName = name;
        return this;
    }

    public Attribute setAttributeType(String type) {
        this.attributeType = type;
        return this;
    }

    public Attribute setAttributeValue(Object value) {
        try {
            // If put throws (org.json refuses non-finite numbers), the catch below leaves the
            // previous value in place.
            this.attributeValue = new JSONObject().put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public int getId() {
        return id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getAttributeType() {
        return attributeType;
    }

    public JSONObject getAttributeValue() {
        return attributeValue;
    }
}
