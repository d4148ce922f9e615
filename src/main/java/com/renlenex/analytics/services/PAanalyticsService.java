/*
 * Runs as an Android background service that receives analytics intents, stores events and
 * attributes in a local database, and uploads them in batches. Intents arriving in onStartCommand
 * are either applied at once (session bookkeeping, configuration flags, user, segment and
 * experiment updates) or turned into Messages for a background HandlerThread, whose handleMessage
 * writes the rows. A main-thread Runnable runs every two minutes. It reads every stored session,
 * builds one JSON item per session with a shared header, and posts the array. Rows are deleted
 * only after the server answers with status OK. Session ids and timestamps live in shared
 * preferences. onBind supplies the device, country and market values that the headers carry.
 */
package com.renlenex.analytics.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.renlenex.analytics.Experiment;
import com.renlenex.analytics.PAanalytics;
import com.renlenex.analytics.data.Attribute;
import com.renlenex.analytics.data.Event;
import com.renlenex.analytics.database.AnalyticsDatabaseHelper;
import com.renlenex.analytics.event.AnalyticsEvent;
import com.renlenex.analytics.event.AppInstallEvent;
import com.renlenex.analytics.event.AppOpenEvent;
import com.renlenex.analytics.event.AppUpdateEvent;
import com.renlenex.analytics.networking.AsyncNet;
import com.renlenex.analytics.networking.IAsyncNetTaskListener;
import com.renlenex.analytics.networking.Request;
import com.renlenex.analytics.networking.parsers.StringParser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.renlenex.analytics.util.Utils.convertTimeStampToIso8601;
import static com.renlenex.analytics.util.Utils.logger;

/**
 * Implements Handler.Callback so that the service itself handles the messages posted to the
 * background logging thread created in onCreate.
 */
public final class PAanalyticsService extends Service implements Handler.Callback {
    public static final String TAG = "PAanalyticsService";
    public static final String ONLY_DEBUG_TAG = TAG + "_DEBUG";
    /**
     * Sent as the "v" field of every request header built by createHeader.
     */
    private static final String PROTOCOL_VERSION = "1.4";
    /**
     * Holds the session id, the last session stop time and the app start time. It is assigned in
     * onCreate, so helpers that read it or the shared editor must not run before onCreate.
     */
    private static SharedPreferences sessionPreferences;

    public static final String UPDATE_USER_ACTION = "renlenex.analytics.update.user.action";

    public static final String UPDATE_SEGMENT_ACTION = "renlenex.analytics.update.segment.action";

    public static final String UPDATE_EXPERIMENTS_ACTION = "renlenex.analytics.update.experiments.action";

    public static final String APP_RESUMED = "app_resumed";
    public static final String APP_STOPPED = "app_stoped";
    /**
     * Message codes handled by handleMessage on the logging thread; queueEvents, queueAttributes
     * and the APP_STOPPED branch post them.
     */
    private static final int MSG_WRITE_EVENT_TO_DB = 1;
    private static final int MSG_WRITE_ATTRIBUTE_TO_DB = 2;
    private static final int MSG_TRACK_TIME_IN_APP = 3;
    /**
     * Two minutes in milliseconds (1000 * 60 * 2 = 120000), the delay between batch uploads
     * scheduled by startScheduleTask.
     */
    private static final long EVENTS_BATCH_TIME = 1000 * 60 * 2;

    public static final String SESSION_ENDED_ACTION = "renlenex.analytics.end.session.action";
    public static final String APPLICATION_SESSION = "APPLICATION_SESSION";
    public static final String SESSION_TIMESTAMP = "SESSION_TIMESTAMP";
    public static final String APP_START_TIMESTAMP = "AP_START_TIMESTAMP";
    public static final String SESSION_ID = "SESSION_ID";
    public static final String SESSION_STARTED_ACTION = "renlenex.analytics.start.session.action";
    public static final String LOG_EVENT_ACTION = "renlenex.analytics.log.event.action";
    public static final String LOG_ATTRIBUTE_ACTION = "renlenex.analytics.log.attribute.action";
    public static final String ANALYTICS_PREFERENCES = "renlenex_analytics_preferences";
    public static final String DEBUG_MODE = "debug_mode";
    public static final String DIRECT_SEND_MODE = "direct_send";
    public static final String SET_DEBUG_MODE_ACTION = "renlenex.analytics.debug.mode.action";
    public static final String SET_DIRECT_SEND_MODE_ACTION = "renlenex.analytics.direct.send.action";
    public static final String SET_PA_ANALYTICS_CONFIGURABLE_ACTION = "renlenex.analytics.configurable.action";
    public static final String SET_PA_ANALYTICS_ENDPOINT_ACTION = "renlenex.analytics.endpoint.action";
    public static final String SET_PA_SESSION_TIME_OUT_ACTION = "renlenex.analytics.session.timeout.action";
    public static final String RENLENEX_QA_TESTING_REQUEST_ACTION = "renlenex.qa.testing.request.action";
    public static final String APP_VERSION_CODE_KEY = "renlenex_analytics_app_version_code_key";
    /**
     * Static header values: deviceId, countryCode and market come from onBind, and createHeader
     * reads them on every send.
     */
    private static String countryCode;
    private static String deviceId;
    private static String market;
    /**
     * Defaults to 1. createHeader adds user_id only when the value is greater than 1, so 1 means
     * no user field is sent.
     */
    private static long userId = 1;
    private static AnalyticsDatabaseHelper eventDb;
    /**
     * Replaced wholesale by update intents; null or empty lists are left out of the header.
     */
    private static List<String> segments;
    private static List<Experiment> experiments;
    /**
     * The recurring batch upload. It is kept static so that onDestroy can remove the pending
     * callback by reference.
     */
    private static Runnable requestSend;
    private static String analyticsUrl = "https://analytics.example/";
    static private SharedPreferences.Editor editor;
    /**
     * Set only when a new session id is generated; it is not reloaded from preferences, and
     * getSessionId reads preferences instead.
     */
    public String sessionID;
    public boolean running;
    /**
     * Session timeout in milliseconds; the default is 15 seconds. SET_PA_SESSION_TIME_OUT_ACTION
     * replaces it with its extra, which is given in seconds.
     */
    private int sessionTimeOut = 15 * 1000;
    private Handler handler;
    private Handler scheduleHandler;
    /**
     * Local row ids of events and attributes that have been serialized into a batch. sendRequest
     * snapshots and clears them, then deletes those rows when the upload succeeds.
     */
    private List<String> eventIds = new ArrayList<>();
    private List<String> attributeIds = new ArrayList<>();
    private String packageName;
    private long firstInstallTime;
    private long lastUpdateTime;
    private int versionCode;
    private String versionName;
    /**
     * Prevents overlapping uploads: it is set when a batch request starts and cleared in both the
     * success and failure callbacks.
     */
    private boolean sending = false;
    private boolean debugMode = false;
    private boolean directSendMode = false;
    private boolean isAnalyticsEnabled = true;

    /**
     * Lets a QA testing broadcast append the current database contents to a file without uploading
     * them or deleting any rows.
     */
    BroadcastReceiver qaTestingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case RENLENEX_QA_TESTING_REQUEST_ACTION:
                    new DumpEventsToFile().execute();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The order of steps matters: preferences and the shared editor must exist before any session
     * helper runs, and the handler thread must be started before its looper is used. A failed
     * package lookup is only logged, which leaves versionCode and both install times at 0.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        sessionPreferences = getApplicationContext().getSharedPreferences(APPLICATION_SESSION, Context.MODE_MULTI_PROCESS);
        editor = sessionPreferences.edit();
        final HandlerThread dbLoggingThread = new HandlerThread("EventLoggingThread", Process.THREAD_PRIORITY_BACKGROUND);
        dbLoggingThread.start();
        this.handler = new Handler(dbLoggingThread.getLooper(), this);
        final IntentFilter qaTestingFilter = new IntentFilter();
        qaTestingFilter.addAction(RENLENEX_QA_TESTING_REQUEST_ACTION);
        registerReceiver(qaTestingReceiver, qaTestingFilter);
        // The database helper is static and obtained through getInstance, so every helper method
        // below reaches the same database.
        eventDb = AnalyticsDatabaseHelper.getInstance(getApplicationContext());
        try {
            packageName = getPackageName();
            final PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            firstInstallTime = packageInfo.firstInstallTime;
            lastUpdateTime = packageInfo.lastUpdateTime;
        } catch (Exception e) {
            logger(this, TAG, e.getMessage());
        }
        // Starts the two-minute upload cycle on the looper of the thread that runs onCreate.
        startScheduleTask();

        // Logs an app-open event through the PAanalytics entry point every time the service is
        // created.
        PAanalytics.INSTANCE.logEvent(new AppOpenEvent());
    }

    /**
     * Copies the event extras into a Bundle and posts it to the logging thread, so the database
     * write happens there and not on the caller's thread. A missing duration extra becomes -1. The
     * method does nothing while the handler is unset, and it expects getExtras() to be non-null.
     */
    private void queueEvents(@NonNull final Intent intent) {
        if (handler != null) {
            final Message msg = handler.obtainMessage(MSG_WRITE_EVENT_TO_DB);
            final Bundle params = new Bundle();
            params.putString("event_id", intent.getExtras().getString("event_id"));
            params.putString("data", intent.getExtras().getString("data"));
            params.putLong("timeStamp", intent.getExtras().getLong("timeStamp"));
            params.putLong("duration", intent.getExtras().getLong("duration", -1));
            msg.setData(params);
            handler.sendMessage(msg);
        }
    }

    /**
     * Works like queueEvents for attributes. The value string is parsed as JSON only later, in
     * handleMessage.
     */
    private void queueAttributes(@NonNull final Intent intent) {
        if (handler != null) {
            final Message msg = handler.obtainMessage(MSG_WRITE_ATTRIBUTE_TO_DB);
            final Bundle params = new Bundle();
            params.putString("attribute_name", intent.getExtras().getString("attribute_name"));
            params.putString("attribute_type", intent.getExtras().getString("attribute_type"));
            params.putString("attribute_value", intent.getExtras().getString("attribute_value"));
            msg.setData(params);
            handler.sendMessage(msg);
        }
    }

    /**
     * A new session id is generated only when the time since the last stop reaches the timeout.
     * Otherwise the stored id is kept, so a short background-and-return stays within one session.
     */
    public void handleSessionStart() {
        if (hasSessionTimedOut()) {
            storeSessionId();
            logger(this, TAG, "Started new session " + sessionID);
        } else {
            logger(this, TAG, "Continuing previous session");
        }
    }

    /**
     * Records the stop time in seconds, which hasSessionTimedOut compares against on the next
     * start. commit() writes synchronously, so the value is stored before the method returns.
     */
    public void handleSessionStop() {
        editor.putLong(SESSION_TIMESTAMP, System.currentTimeMillis() / 1000);
        editor.commit();
        logger(this, TAG, "Sealing session");
    }

    /**
     * Replaces static header values. A missing user_id resets userId to 1, which drops user_id
     * from the header. A missing segment or experiments extra sets the list to null, which removes
     * that field.
     */
    public void handleParamsUpdate(@NonNull final Intent intent) {
        switch (intent.getAction()) {
            case UPDATE_USER_ACTION:
                userId = intent.getLongExtra("user_id", 1);
                break;
            case UPDATE_SEGMENT_ACTION:
                segments = intent.getStringArrayListExtra("segment");
                break;
            case UPDATE_EXPERIMENTS_ACTION:
                experiments = (ArrayList<Experiment>) intent.getSerializableExtra("experiments");
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches on the intent action and ignores null intents and null actions. Returning
     * START_NOT_STICKY means the system does not recreate the service with a null intent after
     * killing it.
     */
    @Override
    public int onStartCommand(@Nullable final Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case LOG_EVENT_ACTION:
                    queueEvents(intent);
                    break;
                case LOG_ATTRIBUTE_ACTION:
                    queueAttributes(intent);
                    break;
                case SESSION_STARTED_ACTION:
                    handleSessionStart();
                    break;
                case SESSION_ENDED_ACTION:
                    handleSessionStop();
                    break;
                case SET_DEBUG_MODE_ACTION:
                    debugMode = intent.getBooleanExtra("debug_mode", false);
                    // Only the debug flag is written to the analytics preferences. The direct
                    // send, timeout, enabled and endpoint settings below are kept in memory only.
                    final SharedPreferences preferences = getSharedPreferences(ANALYTICS_PREFERENCES, Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(DEBUG_MODE, debugMode);
                    editor.apply();
                    break;
                case SET_DIRECT_SEND_MODE_ACTION:
                    directSendMode = intent.getBooleanExtra("direct_send", false);
                    break;
                case SET_PA_SESSION_TIME_OUT_ACTION:
                    // Example: an extra of 30 gives 30000 ms. A missing extra gives 0, so any
                    // later session start is treated as timed out.
                    sessionTimeOut = intent.getExtras().getInt("session_timeout") * 1000;
                    break;
                case SET_PA_ANALYTICS_CONFIGURABLE_ACTION:
                    isAnalyticsEnabled = intent.getExtras().getBoolean("is_enabled");
                    break;
                case SET_PA_ANALYTICS_ENDPOINT_ACTION:
                    analyticsUrl = intent.getExtras().getString("analytics_url");
                    break;
                case UPDATE_USER_ACTION:
                case UPDATE_SEGMENT_ACTION:
                case UPDATE_EXPERIMENTS_ACTION:
                    handleParamsUpdate(intent);
                    break;
                case APP_RESUMED:
                    recordAppStartTimeStamp();
                    break;
                case APP_STOPPED:
                    // The time-in-app calculation runs on the logging thread, so its preference
                    // update and attribute logging stay off the thread that delivered the intent.
                    final Message msg = handler.obtainMessage(MSG_TRACK_TIME_IN_APP);
                    handler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        }
        return Service.START_NOT_STICKY;
    }

    /**
     * The bind intent carries the device identity. Device, country and market are stored for the
     * headers, a session id is created if none exists yet, and the previous app version decides
     * whether install or update tracking runs. It returns null, so no binder is given to clients.
     */
    @Nullable
    @Override
    public IBinder onBind(@Nullable final Intent intent) {
        if (intent != null) {
            deviceId = intent.getStringExtra("device_id");
            countryCode = intent.getStringExtra("country_code");
            market = intent.getStringExtra("market");
            // storeSessionId builds the id from deviceId, which is why this check runs only after
            // the extras above have been read.
            if (sessionPreferences != null && TextUtils.isEmpty(sessionPreferences.getString(SESSION_ID, null))) {
                storeSessionId();
            }
            defineInstallState(intent.getIntExtra("app_old_version", 0));
        }
        return null;
    }

    /**
     * Stops the upload loop and quits the logging looper. Messages still queued at that point are
     * not processed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(qaTestingReceiver);
        scheduleHandler.removeCallbacks(requestSend);
        handler.getLooper().quit();
        running = false;
    }

    /**
     * Runs on EventLoggingThread. Each write is tagged with the session id current at write time,
     * not the one current when the intent was queued.
     */
    @Override
    public boolean handleMessage(@NonNull final Message msg) {
        switch (msg.what) {
            case MSG_WRITE_EVENT_TO_DB:
                final Bundle eventBundle = msg.getData();
                final String session_ID = getSessionId();
                final String eventId = eventBundle.getString("event_id");
                final String event_data = eventBundle.getString("data");
                final long timeStamp = eventBundle.getLong("timeStamp");
                final long duration = eventBundle.getLong("duration");
                logger(this, TAG, "writing event to db " + eventId);

                // In direct send mode the event is also posted at once, and it is still written to
                // the database. sendRequest skips batches while this mode is on, so those rows
                // remain stored.
                if (directSendMode) {
                    sendEventDirectly(eventId, event_data, timeStamp);
                }
                writeEventToDb(new Event(session_ID, eventId, event_data, timeStamp, duration));
                break;

            case MSG_WRITE_ATTRIBUTE_TO_DB:
                final Bundle attributeBundle = msg.getData();
                final String pa_session_ID = getSessionId();
                final String attribute_name = attributeBundle.getString("attribute_name");
                final String attribute_type = attributeBundle.getString("attribute_type");
                final String attribute_value = attributeBundle.getString("attribute_value");
                logger(this, TAG, "writing attribute to db " + attribute_name + " [" + attribute_value + "]");
                try {
                    // The attribute value must be a JSON object string. Anything else throws here,
                    // is logged, and the attribute is not stored.
                    writeAttributeToDb(new Attribute(pa_session_ID, attribute_name, attribute_type, new JSONObject(attribute_value)));
                } catch (JSONException e) {
                    logger(this, TAG, e.getMessage());
                }
                break;
            case MSG_TRACK_TIME_IN_APP:
                trackTimeInAppAttribute();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * A stored version code overrides the value passed in. Example: nothing stored and
     * app_old_version 0 gives the install event plus install and common attributes. Stored 5 with
     * versionCode 7 gives the update event and update attributes. Stored 7 gives nothing. The
     * stored code is then raised to versionCode whenever versionCode is higher.
     */
    private void defineInstallState(int version) {
        SharedPreferences sharedPref = getSharedPreferences(ANALYTICS_PREFERENCES, Context.MODE_PRIVATE);
        if (sharedPref.getInt(APP_VERSION_CODE_KEY, 0) != 0) {
            version = sharedPref.getInt(APP_VERSION_CODE_KEY, 0);
        }
        if (version == 0) {
            trackInstall(new AppInstallEvent());
            sendCommonAttributes();
            sendInstallTimeAttributes();

        } else if (version < versionCode) {
            trackAppUpdate(new AppUpdateEvent());
            sendUpdateTimeAttributes();
            sendCommonAttributes();
        }
        if (version < versionCode) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt(APP_VERSION_CODE_KEY, versionCode);
            editor.apply();
        }
    }

    /**
     * Install events are stamped with the package's first install time instead of the current
     * time. The intent goes straight to queueEvents and does not pass through onStartCommand.
     */
    private void trackInstall(@NonNull final AnalyticsEvent event) {
        queueEvents(new Intent(getApplicationContext(), PAanalyticsService.class)
                .putExtra("data", event.getJsonParams())
                .putExtra("timeStamp", firstInstallTime)
                .putExtra("event_id", event.getId()));
    }

    /**
     * Update events are stamped with the package's last update time, which is read from
     * PackageInfo in onCreate.
     */
    private void trackAppUpdate(@NonNull final AnalyticsEvent event) {
        queueEvents(new Intent(getApplicationContext(), PAanalyticsService.class)
                .putExtra("data", event.getJsonParams())
                .putExtra("timeStamp", lastUpdateTime)
                .putExtra("event_id", event.getId()));
    }

    /**
     * Builds a one-event payload in the same shape as the scheduled upload: an array holding one
     * item with a header and an events array. It posts the payload with no deletion afterward, and
     * the outcome is only logged. A parameters string that is not valid JSON aborts the send.
     */
    private void sendEventDirectly(@NonNull final String eventId, @NonNull final String parameters, final long timeStamp) {
        final JSONObject itemObject = new JSONObject();
        final JSONArray requestBody = new JSONArray();
        try {
            final JSONObject header = new JSONObject();
            final JSONObject eventItem = new JSONObject();
            final JSONArray events = new JSONArray();

            createHeader(header, getSessionId());
            itemObject.put("header", header);
            eventItem.put("timestamp", timeStamp);
            eventItem.put("event_type", eventId);
            eventItem.put("data", new JSONObject(parameters));
            events.put(eventItem);
            itemObject.put("events", events);
            requestBody.put(itemObject);
        } catch (JSONException e) {
            logger(this, ONLY_DEBUG_TAG, e.getMessage());
            return;
        }
        final Request<String> r = new Request<>(analyticsUrl, StringParser.instance(), "POST");
        r.addBody(requestBody.toString());
        AsyncNet.instance().addRequest(r, new IAsyncNetTaskListener<String>() {
            @Override
            public void onSuccess(String result, Request<String> request) {
                logger(getApplicationContext(), ONLY_DEBUG_TAG, "DEBUG request succeded : " + result);
            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onCancelRequest(String message, Request<String> request) {

            }

            @Override
            public void onFailure(Exception e, Request<String> request) {
                logger(getApplicationContext(), ONLY_DEBUG_TAG, "DEBUG request failed : " + e.getMessage());
            }
        });
        logger(this, ONLY_DEBUG_TAG, "DEBUG EVENT : " + requestBody.toString());
    }

    /**
     * The Handler uses the looper of the calling thread, so batches are built there. The runnable
     * reposts itself after each run whether or not anything was sent, which keeps a two-minute
     * cycle until onDestroy removes it. Reading and serializing happen under the service lock, the
     * same lock the synchronized database helpers take.
     */
    public void startScheduleTask() {
        final Handler handler = scheduleHandler = new Handler();
        requestSend = new Runnable() {
            @Override
            public void run() {
                synchronized (PAanalyticsService.this) {
                    final JSONArray array = new JSONArray();
                    for (String sessionId : getSessionIds()) {
                        array.put(createBatchItemBySession(sessionId,
                                readEventsBySessionId(sessionId),
                                readAttributesBySessionId(sessionId)));
                    }
                    if (array.length() > 0) {
                        sendRequest(array.toString());
                    }
                }
                // Reposts the static field, so the callback that onDestroy removes is the one
                // pending.
                handler.postDelayed(requestSend, EVENTS_BATCH_TIME);
            }
        };
        handler.postDelayed(requestSend, EVENTS_BATCH_TIME);
    }

    /**
     * All read, write and delete helpers synchronize on the service and return empty lists when
     * the database is missing, so callers can loop without null checks.
     */
    @NonNull
    public synchronized List<String> getSessionIds() {
        if (eventDb == null) {
            return new ArrayList<>();
        }
        return eventDb.getSessionIds();
    }

    /**
     * Called from the logging thread. The lock keeps the insert from interleaving with a batch
     * being assembled on the upload thread.
     */
    private synchronized void writeEventToDb(@NonNull final Event event) {
        if (eventDb != null) {
            eventDb.addEvent(event);
        }
    }

    private synchronized void writeAttributeToDb(@NonNull final Attribute attribute) {
        if (eventDb != null) {
            eventDb.addAttribute(attribute);
        }
    }

    @NonNull
    public synchronized List<Event> readEventsBySessionId(@NonNull final String sessionId) {
        if (eventDb == null) {
            return new ArrayList<>();
        }
        return eventDb.getEventsBySessionId(sessionId);
    }

    @NonNull
    public synchronized List<Attribute> readAttributesBySessionId(@NonNull final String sessionId) {
        if (eventDb == null) {
            return new ArrayList<>();
        }
        return eventDb.getAttributesBySessionId(sessionId);
    }

    /**
     * Table names passed to the helper are "events" and "attributes"; ids are the stringified row
     * ids collected during serialization.
     */
    private synchronized void deleteEventsByIds(@NonNull final List<String> ids) {
        if (eventDb != null) {
            eventDb.deleteItemsByIds("events", ids);
        }
    }

    private synchronized void deleteAttributesIds(@NonNull final List<String> ids) {
        if (eventDb != null) {
            eventDb.deleteItemsByIds("attributes", ids);
        }
    }

    /**
     * Produces one request item: a header for the session, plus events and attributes arrays that
     * are added only when non-empty. Each row's id is recorded in eventIds or attributeIds even if
     * building its JSON threw, so that row is removed along with the others after a successful
     * send.
     */
    @SuppressWarnings("ConstantConditions")
    @NonNull
    private JSONObject createBatchItemBySession(@NonNull final String sessionId, @Nullable final List<Event> events, @Nullable final List<Attribute> attributes) {
        final JSONObject item = new JSONObject();
        final JSONObject header = new JSONObject();
        final JSONArray eventsArr = new JSONArray();
        final JSONArray attributesArr = new JSONArray();
        if (events != null) {
            for (Event event : events) {
                final JSONObject eventItem = new JSONObject();
                try {
                    eventItem.put("event_type", event.getEventId());
                    eventItem.put("data", new JSONObject(event.getParameters()));
                    eventItem.put("timestamp", event.getTimeStamp());
                    eventItem.put("duration", event.getDuration());
                } catch (JSONException jsone) {
                    logger(this, TAG, jsone.getMessage());
                }
                // The ids recorded here are consumed by the next sendRequest, which deletes those
                // rows once the server returns OK.
                eventIds.add(Integer.toString(event.getId()));
                eventsArr.put(eventItem);
            }
        }
        if (attributes != null) {
            for (Attribute attribute : attributes) {
                final JSONObject attributeItem = new JSONObject();
                try {
                    attributeItem.put("name", attribute.getAttributeName());
                    attributeItem.put("type", attribute.getAttributeType());
                    // Stored attribute values are JSON objects, and only their "value" entry goes
                    // into the request.
                    attributeItem.put("value", attribute.getAttributeValue().get("value"));
                } catch (JSONException jsone) {
                    logger(this, TAG, jsone.getMessage());
                }
                attributeIds.add(Integer.toString(attribute.getId()));
                attributesArr.put(attributeItem);
            }
        }

        try {
            createHeader(header, sessionId);
            item.put("header", header);
            if (eventsArr.length() > 0) {
                item.put("events", eventsArr);
            }
            if (attributesArr.length() > 0) {
                item.put("attributes", attributesArr);
            }
        } catch (JSONException jsone) {
            logger(this, TAG, jsone.getMessage());
        }
        return item;
    }

    /**
     * Reports the last update time as an ISO 8601 string, using the value read from PackageInfo in
     * onCreate.
     */
    private void sendUpdateTimeAttributes() {
        PAanalytics.INSTANCE.logAttribute(new Attribute()
                .setAttributeName("latest_update_date")
                .setAttributeValue(convertTimeStampToIso8601(lastUpdateTime))
        );
    }

    /**
     * Called for both fresh installs and updates. Country and language come from the current
     * resource locale and not from the onBind country code.
     */
    private void sendCommonAttributes() {
        final Context context = getApplicationContext();
        PAanalytics.INSTANCE.logAttribute(new Attribute()
                .setAttributeName("app_version")
                .setAttributeValue(versionName)
        );
        // versionCode stays 0 when the package lookup in onCreate failed, and in that case the
        // attribute is skipped.
        if (versionCode > 0) {
            PAanalytics.INSTANCE.logAttribute(new Attribute()
                    .setAttributeName("version")
                    .setAttributeValue(versionCode)
            );
        }
        PAanalytics.INSTANCE.logAttribute(new Attribute()
                .setAttributeName("os_version")
                .setAttributeValue(Build.VERSION.RELEASE)
        );
        PAanalytics.INSTANCE.logAttribute(new Attribute()
                .setAttributeName("country_code")
                .setAttributeValue(context.getResources().getConfiguration().locale.getCountry())
        );
        PAanalytics.INSTANCE.logAttribute(new Attribute()
                .setAttributeName("language_code")
                .setAttributeValue(context.getResources().getConfiguration().locale.getLanguage())
        );
    }

    /**
     * Called only from defineInstallState on a fresh install. Each value is passed to
     * PAanalytics.INSTANCE.logAttribute in the same way as any other attribute.
     */
    private void sendInstallTimeAttributes() {
        final Context context = getApplicationContext();
        PAanalytics.INSTANCE.logAttribute(new Attribute()
                .setAttributeName("app")
                .setAttributeValue(packageName)
        );
        PAanalytics.INSTANCE.logAttribute(new Attribute()
                .setAttributeName("device_id")
                .setAttributeValue(deviceId)
        );
        PAanalytics.INSTANCE.logAttribute(new Attribute()
                .setAttributeName("install_date")
                .setAttributeValue(convertTimeStampToIso8601(firstInstallTime))
        );
        PAanalytics.INSTANCE.logAttribute(new Attribute()
                .setAttributeName("platform")
                .setAttributeValue("android")
        );
        PAanalytics.INSTANCE.logAttribute(new Attribute()
                .setAttributeName("device_model")
                .setAttributeValue(Build.MODEL)
        );
        PAanalytics.INSTANCE.logAttribute(new Attribute()
                .setAttributeName("manufacturer")
                .setAttributeValue(Build.MANUFACTURER)
        );
        // Screen width and height come from the default display size in pixels, and dpi comes from
        // the resource display metrics.
        final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final Point screenSize = new Point();
        display.getSize(screenSize);
        PAanalytics.INSTANCE.logAttribute(new Attribute()
                .setAttributeName("screen_resolution_x")
                .setAttributeValue(screenSize.x)
        );
        PAanalytics.INSTANCE.logAttribute(new Attribute()
                .setAttributeName("screen_resolution_y")
                .setAttributeValue(screenSize.y)
        );
        PAanalytics.INSTANCE.logAttribute(new Attribute()
                .setAttributeName("dpi")
                .setAttributeValue(context.getResources().getDisplayMetrics().densityDpi)
        );
    }

    /**
     * Fills the header shared by batch and direct sends. Optional fields appear only when set:
     * debug when debug mode is on, version when versionCode is positive, segments and experiments
     * when their lists are non-empty, and user_id when it is above 1. JSONException is thrown to
     * callers, which log it.
     */
    private void createHeader(@NonNull final JSONObject header, @NonNull final String sessionId) throws JSONException {
        header.put("country_code", countryCode);
        header.put("app", packageName);
        header.put("device_id", deviceId);
        header.put("v", PROTOCOL_VERSION);
        header.put("session_id", sessionId);
        header.put("language_code", this.getApplicationContext().getResources().getConfiguration().locale.getLanguage());
        if (TimeZone.getDefault() != null) {
            header.put("timezone", TimeZone.getDefault().getID());
            TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        }

        if (debugMode) {
            header.put("debug", true);
        }

        if (versionCode > 0) {
            header.put("version", Integer.toString(versionCode));
        }

        header.put("platform", "android");
        header.put("market", market);
        final JSONArray segmentsArray = getSegmentsAsJsonArray();
        if (segmentsArray != null) {
            header.put("segments", segmentsArray);
        }

        if (userId > 1) {
            header.put("user_id", userId);
        }

        final JSONArray experimentsArray = getExperimentsAsJsonArray();
        if (experimentsArray != null) {
            header.put("experiments", experimentsArray);
        }
    }

    /**
     * Falls back to "0_" followed by deviceId when no session id has been stored.
     */
    private String getSessionId() {
        return sessionPreferences.getString(SESSION_ID, "0_" + deviceId);
    }

    /**
     * The id joins the current time in milliseconds and deviceId with an underscore, e.g.
     * 12345_dev. commit() stores it before any event is written with it.
     */
    private void storeSessionId() {
        sessionID = System.currentTimeMillis() + "_" + deviceId;
        editor.putString(SESSION_ID, sessionID);
        editor.commit();
    }

    /**
     * Compares whole seconds: the stored stop time is in seconds, and sessionTimeOut is
     * milliseconds divided by 1000. Example: with a timeout of 15000 ms and a stop at 100 s, a
     * start at 114 s gives 14 < 15 and continues the session; a start at 115 s begins a new one.
     * With no stored stop the value is 0, so the first start always times out.
     */
    private boolean hasSessionTimedOut() {
        final long currentTime = System.currentTimeMillis() / 1000;
        long sessionStopTimestamp = sessionPreferences.getLong(SESSION_TIMESTAMP, 0);
        return (currentTime - sessionStopTimestamp) >= (sessionTimeOut / 1000);
    }

    /**
     * Returns null instead of an empty array so that createHeader can leave the field out.
     */
    @Nullable
    public JSONArray getSegmentsAsJsonArray() {
        JSONArray segmentsArray = null;
        if (segments != null && segments.size() > 0) {
            segmentsArray = new JSONArray();
            for (String item : segments) {
                segmentsArray.put(item);
            }
        }
        return segmentsArray;
    }

    /**
     * Each experiment becomes an object with "variant" and "name". A null or empty list returns
     * null, so the header has no experiments field.
     */
    @Nullable
    public JSONArray getExperimentsAsJsonArray() throws JSONException {
        JSONArray experimentsArray = null;
        if (experiments != null && experiments.size() > 0) {
            experimentsArray = new JSONArray();
            for (Experiment item : experiments) {
                final JSONObject obj = new JSONObject();
                obj.put("variant", item.getVariant());
                obj.put("name", item.getName());
                experimentsArray.put(obj);
            }
        }
        return experimentsArray;
    }

    public boolean isAnalyticsEnabled() {
        return isAnalyticsEnabled;
    }

    public String getAnalyticsUrl() {
        return analyticsUrl;
    }

    public int getSessionTimeOut() {
        return sessionTimeOut;
    }

    public boolean isInDebugMode() {
        return debugMode;
    }

    public boolean isInDirectSendMode() {
        return directSendMode;
    }

    /**
     * Generates and stores a fresh session id in the same way as storeSessionId.
     */
    @SuppressWarnings("unused")
    public void setSessionIDForTest() {
        sessionID = System.currentTimeMillis() + "_" + deviceId;
        editor.putString(SESSION_ID, sessionID);
        editor.commit();
    }

    @Nullable
    @SuppressWarnings("unused")
    public List<String> getSegments() {
        return segments;
    }

    @Nullable
    @SuppressWarnings("unused")
    public List<Experiment> getExperiments() {
        return experiments;
    }

    /**
     * Skips the upload when one is already in flight, analytics is disabled, or direct send mode
     * is on. Before posting, the pending id lists are copied and cleared, so ids gathered for
     * later batches are not deleted by this response. Rows are deleted only when the response JSON
     * has status "OK". Any other status, a parse error or a failure leaves them stored to be read
     * and sent again on the next cycle.
     */
    @SuppressWarnings("ConstantConditions")
    public void sendRequest(@NonNull final String body) {
        if (!sending && isAnalyticsEnabled && !directSendMode) {
            sending = true;
            final List<String> sentEventIds = new ArrayList<>(eventIds);
            final List<String> sentAttributeIds = new ArrayList<>(attributeIds);
            eventIds.clear();
            attributeIds.clear();
            final Request<String> r = new Request<>(analyticsUrl, StringParser.instance(), "POST");
            r.addBody(body);
            logger(this, TAG, "Trying to send batch to server:");
            logger(this, TAG, body);
            AsyncNet.instance().addRequest(r, new IAsyncNetTaskListener<String>() {
                @Override
                @SuppressWarnings("unused")
                public void onSuccess(String result, Request<String> request) {
                    sending = false;
                    try {
                        final JSONObject response = new JSONObject(result);
                        if ("OK".equals(response.get("status"))) {
                            logger(getApplicationContext(), TAG, "request succeeded");
                            if (sentEventIds.size() > 0) {
                                deleteEventsByIds(sentEventIds);
                            }
                            if (sentAttributeIds.size() > 0) {
                                deleteAttributesIds(sentAttributeIds);
                            }
                        }
                    } catch (Exception e) {
                        logger(getApplicationContext(), TAG, "Could not parse malformed JSON: \"" + result + "\"");
                    }
                }

                @Override
                public void onProgressUpdate(Integer... values) {

                }

                @Override
                public void onCancelRequest(String message, Request<String> request) {

                }

                @Override
                public void onFailure(Exception e, Request<String> request) {
                    sending = false;
                }
            });
            // In debug mode each upload also appends the stored batch to the QA dump file.
            if (debugMode) {
                new DumpEventsToFile().execute();
            }
        }
    }

    /**
     * Keeps the earliest start: a nonzero stored value is left alone, so repeated resumes before a
     * stop do not reset the clock.
     */
    private void recordAppStartTimeStamp() {
        long timeStamp = sessionPreferences.getLong(APP_START_TIMESTAMP, 0);
        if (timeStamp == 0) {
            editor.putLong(APP_START_TIMESTAMP, System.currentTimeMillis());
            editor.commit();
            logger(this, TAG, "Putting app start time");
        }
    }

    /**
     * Clears the start time before logging, so a second stop without a resume logs nothing.
     * Example: a start at 10000 ms and a current time of 75500 ms give 65 seconds, logged as
     * time_in_app with type "$inc". Spans under one second round down to 0 and are not logged.
     */
    private void trackTimeInAppAttribute() {
        long startMilis = sessionPreferences.getLong(APP_START_TIMESTAMP, 0);
        if (startMilis != 0) {
            editor.putLong(APP_START_TIMESTAMP, 0);
            editor.commit();
            logger(this, TAG, "Clearing app start time");
            logger(this, TAG, "Tracking time in app");

            final long secondsInApp = (System.currentTimeMillis() - startMilis) / 1000;
            if (secondsInApp != 0) {
                PAanalytics.INSTANCE.logAttribute(new Attribute()
                        .setAttributeName("time_in_app")
                        .setAttributeType("$inc")
                        .setAttributeValue(secondsInApp));
            }
        }
    }
    /**
     * Appends the stored batch, followed by a comma, to the package-named QA file in the app's
     * files directory, working off the main thread. Building the items here also adds row ids to
     * eventIds and attributeIds.
     */
    private class DumpEventsToFile extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            final JSONArray array = new JSONArray();
            // Holds the service lock while reading, as the scheduled upload does, so no write or
            // delete interleaves with the snapshot.
            synchronized (PAanalyticsService.this) {
                for (String sessionId : getSessionIds()) {
                    array.put(createBatchItemBySession(sessionId,
                            readEventsBySessionId(sessionId),
                            readAttributesBySessionId(sessionId)));
                }
            }

            if (array.length() > 0) {
                FileOutputStream stream = null;

                try {
                    stream = new FileOutputStream(getFilesDir() +
                            "/" + packageName + "_qa_test_events.txt", true);
                    stream.write(array.toString().getBytes());
                    stream.write(",".getBytes());
                    stream.flush();
                } catch (IOException ex) {
                    logger(getApplicationContext(), TAG, ex.getMessage());
                } finally {
                    // The stream is closed in finally whether or not the write succeeded; a
                    // failure to close is only logged.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ex) {
                            logger(getApplicationContext(), TAG, ex.getMessage());
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }
}
