/*
 * Persists events and attributes in two SQLite tables through one process-wide helper, and reads
 * them back grouped by session. Callers write with addEvent and addAttribute, list the sessions
 * that still have rows with getSessionIds, load each session's rows in insertion order, then
 * remove rows by id with deleteItemsByIds. Each method opens the database through
 * getWritableDatabase or getReadableDatabase, and SQLiteOpenHelper calls onCreate on first use to
 * build the tables.
 */
package com.renlenex.analytics.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renlenex.analytics.data.Attribute;
import com.renlenex.analytics.data.Event;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one SQLite store of events and attributes not yet sent, each row tagged with its session.
 * Attribute values are stored as their {"value": x} JSON text.
 */
public class AnalyticsDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "renlenex_analytics.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Shared instance; getInstance is synchronized so two threads cannot build two helpers on the
     * same file.
     */
    private static AnalyticsDatabaseHelper instance;

    private AnalyticsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized AnalyticsDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so holding the singleton
            // does not pin an activity.
            instance = new AnalyticsDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables get an autoincrement id, so sorting by id returns rows in insertion order.
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, session_id TEXT, "
                + "event_id TEXT, data TEXT, timestamp INTEGER, duration INTEGER)");
        db.execSQL("CREATE TABLE attributes (id INTEGER PRIMARY KEY AUTOINCREMENT, session_id TEXT, "
                + "name TEXT, type TEXT, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addEvent(Event event) {
        final ContentValues values = new ContentValues();
        values.put("session_id", event.getSessionId());
        values.put("event_id", event.getEventId());
        values.put("data", event.getParameters());
        values.put("timestamp", event.getTimeStamp());
        values.put("duration", event.getDuration());
        getWritableDatabase().insert("events", null, values);
    }

    public void addAttribute(Attribute attribute) {
        final ContentValues values = new ContentValues();
        values.put("session_id", attribute.getSessionId());
        values.put("name", attribute.getAttributeName());
        values.put("type", attribute.getAttributeType());
        // Stored as the JSON text of the wrapped value, e.g. {"value":3}, which
        // getAttributesBySessionId parses back.
        values.put("value", attribute.getAttributeValue().toString());
        getWritableDatabase().insert("attributes", null, values);
    }

    public List<String> getSessionIds() {
        final List<String> sessionIds = new ArrayList<>();
        // UNION drops duplicates, so a session with rows in both tables is listed once; a NULL
        // session_id comes back as a null entry.
        final Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT session_id FROM events UNION SELECT session_id FROM attributes", null);
        try {
            while (cursor.moveToNext()) {
                sessionIds.add(cursor.getString(0));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading throws.
            cursor.close();
        }
        return sessionIds;
    }

    public List<Event> getEventsBySessionId(String sessionId) {
        final List<Event> events = new ArrayList<>();
        final Cursor cursor = getReadableDatabase().query("events",
                new String[]{"id", "event_id", "data", "timestamp", "duration"},
                "session_id = ?", new String[]{sessionId}, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                // The session id comes from the argument, not the row, because the query already
                // matched on it.
                events.add(new Event(sessionId, cursor.getString(1), cursor.getString(2),
                        cursor.getLong(3), cursor.getLong(4)).setId(cursor.getInt(0)));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    public List<Attribute> getAttributesBySessionId(String sessionId) {
        final List<Attribute> attributes = new ArrayList<>();
        final Cursor cursor = getReadableDatabase().query("attributes",
                new String[]{"id", "name", "type", "value"},
                "session_id = ?", new String[]{sessionId}, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                try {
                    attributes.add(new Attribute(sessionId, cursor.getString(1), cursor.getString(2),
                            new JSONObject(cursor.getString(3))).setId(cursor.getInt(0)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            cursor.close();
        }
        return attributes;
    }

    /**
     * table is "events" or "attributes"; ids are row ids as text.
     */
    public void deleteItemsByIds(String table, List<String> ids) {
        // Builds one ? placeholder per id, e.g. three ids give "id IN (?,?,?)", so the ids are
        // bound as arguments rather than pasted into the SQL.
        final StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            placeholders.append(i == 0 ? "?" : ",?");
        }
        getWritableDatabase().delete(table, "id IN (" + placeholders + ")", ids.toArray(new String[0]));
    }
}
