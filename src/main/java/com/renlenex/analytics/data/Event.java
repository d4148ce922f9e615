/*
 * Immutable record of one tracked event as stored in the events table; only the row id is set
 * after construction, when the database helper builds these from rows and chains setId.
 */
package com.renlenex.analytics.data;

/**
 * One stored event row: its session, id, JSON params text, time stamp in ms and duration.
 */
public class Event {

    /**
     * Row id from the events table; stays 0 until setId attaches the stored row's id.
     */
    private int id;

    private final String sessionId;

    private final String eventId;

    private final String parameters;

    private final long timeStamp;

    private final long duration;

    public Event(String sessionId, String eventId, String parameters, long timeStamp, long duration) {
        this.sessionId = sessionId;
        this.eventId = eventId;
        this.parameters = parameters;
        this.timeStamp = timeStamp;
        this.duration = duration;
    }

    public Event setId(int id) {
        this.id = id;
        return this;
    }

    public int getId() {
        return id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getParameters() {
        return parameters;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getDuration() {
        return duration;
    }
}
