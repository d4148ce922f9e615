/*
 * A single enum instance exposes the library's public calls and forwards each one to
 * PAanalyticsService as an Intent. init must run exactly once before anything else: it stores the
 * context, binds the service with the device details, and registers activity callbacks that report
 * app resume and app stop. Every other method checks the shared static flag, builds an Intent with
 * an action string and extras, and hands it to startService. No binder object is used for calls,
 * so requests reach the service only through these Intents.
 */
package com.renlenex.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.renlenex.analytics.data.Attribute;
import com.renlenex.analytics.event.AnalyticsEvent;
import com.renlenex.analytics.services.PAanalyticsService;

import java.util.ArrayList;
import java.util.List;

/**
 * An enum with one constant gives a single process-wide instance that the runtime creates lazily
 * and that cannot be subclassed.
 */
public enum PAanalytics {
    INSTANCE;

    /**
     * Static and shared by every call; once set by init it is never cleared, so init cannot be
     * repeated.
     */
    private static boolean isInitialized = false;

    final public String INCREMENTAL_ATTRIBUTE_TYPE = "$inc";
    final public String OVERWRITE_ATTRIBUTE_TYPE = "$overwrite";

    /**
     * Set by init and used by every later call to build and start Intents; it must be the
     * Application, because init casts it.
     */
    private Context context;

    public final void init(Context ctx, String deviceId, String countryCode, String market, int oldAppVersion) {
        // The flag is set before binding or registering, so a second call throws even if the first
        // one failed partway.
        if (isInitialized) {
            throw new IllegalStateException("PAanalyticsService is already initialized!!");
        } else {
            isInitialized = true;
        }

        this.context = ctx;

        // Device id, country, market and previous app version reach the service only through this
        // binding Intent.
        Intent service = new Intent( ctx, PAanalyticsService.class)
	            .putExtra("device_id", deviceId)
                .putExtra("country_code", countryCode)
                .putExtra("market", market)
                .putExtra("app_old_version", oldAppVersion);
        
        // Both connection callbacks are empty; the binding serves only to create the service with
        // BIND_AUTO_CREATE and keep it bound.
        ctx.bindService(service, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {}

            @Override
            public void onServiceDisconnected(ComponentName componentName) {}
        }, Context.BIND_AUTO_CREATE);

        ((Application) ctx).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // These counts never reset. The app counts as backgrounded when stops catch up with
            // starts.
            private long started = 0;
            private long stopped = 0;


            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {
                started++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Fires on every activity resume, including moves between the app's own
                // activities, not only on return from background.
                Intent resumedIntent = new Intent(context, PAanalyticsService.class).setAction("app_resumed");
                context.startService(resumedIntent);
            }


            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {
                stopped++;
                // Switching from A to B gives A started (1), B started (2), A stopped (1), so no
                // event is sent. When B stops (2) the counts match and "app_stoped" goes out,
                // spelled exactly so.
                if (started == stopped) {
                    Intent stopedIntent = new Intent(context, PAanalyticsService.class).setAction("app_stoped");
                    context.startService(stopedIntent);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    /**
     * The id goes as a long extra; callers cannot pass null here, unlike the list-based setters.
     */
    public final void setUserId(long userId) {
        if(!isInitialized) {
            throw new IllegalStateException("PAanalyticsService is not initialized!!");
        }
        Intent service = new Intent( context, PAanalyticsService.class)
            .setAction("renlenex.analytics.update.user.action")
            .putExtra("user_id", userId);
        context.startService(service);
    }

    public final void setSegment(List<String> segment) {
        if(!isInitialized) {
            throw new IllegalStateException("PAanalyticsService is not initialized!!");
        }

        // Any List type is copied into the ArrayList the intent carries.
        Intent service = new Intent( context, PAanalyticsService.class)
                .setAction("renlenex.analytics.update.segment.action")
                .putStringArrayListExtra("segment", segment == null ? null : new ArrayList<String>(segment));
        // A null list is sent as a null extra rather than being rejected.
        context.startService(service);
    }

    public final void setExperiments(List<Experiment> experiments) {
        if(!isInitialized) {
            throw new IllegalStateException("PAanalyticsService is not initialized!!");
        }

        // experiments are copied into an ArrayList sent as a Serializable extra, so each Experiment
        // has to serialize too.
        Intent service = new Intent( context, PAanalyticsService.class)
                .setAction("renlenex.analytics.update.experiments.action")
                .putExtra("experiments", experiments == null ? null : new ArrayList<Experiment>(experiments));
        context.startService(service);
    }

    public final void logEvent(AnalyticsEvent event) {
        if(!isInitialized) {
            throw new IllegalStateException("PAanalyticsService is not initialized!!");
        }

        // The timestamp is taken at call time, so it records when the event was logged, not when
        // the service processes it; a null event throws NullPointerException at getJsonParams.
        Intent service = new Intent( context, PAanalyticsService.class)
                .setAction("renlenex.analytics.log.event.action")
                .putExtra("data", event.getJsonParams())
                .putExtra("timeStamp", System.currentTimeMillis())
                .putExtra("event_id", event.getId())
                .putExtra("duration", event.getDuration());
        context.startService(service);
    }

    public final void logTimedEvent(AnalyticsEvent event, Long duration) {
        if(!isInitialized) {
            throw new IllegalStateException("PAanalyticsService is not initialized!!");
        }

        // setDuration returns the event, so the updated event goes straight into logEvent with a
        // fresh timestamp.
        logEvent(event.setDuration(duration));
    }

    public final void logTimedEvent(AnalyticsEvent event, TimeInterval time) {
        if(!isInitialized) {
            throw new IllegalStateException("PAanalyticsService is not initialized!!");
        }

        // Durations from a TimeInterval are whole seconds, truncated, so a timer read at 999 ms
        // logs 0.
        logEvent(event.setDuration(time.totalSec()));
    }

    public final void logAttribute(Attribute attribute) {
        if(!isInitialized) {
            throw new IllegalStateException("PAanalyticsService is not initialized!!");
        }

        Intent service = new Intent( context, PAanalyticsService.class)
                .setAction("renlenex.analytics.log.attribute.action")
                .putExtra("attribute_name", attribute.getAttributeName())
                .putExtra("attribute_type", attribute.getAttributeType())
                .putExtra("attribute_value", attribute.getAttributeValue().toString());
        context.startService(service);
    }

    public final void startSession() {
        if(!isInitialized) {
            throw new IllegalStateException("PAanalyticsService is not initialized!!");
        }

        // Session start and end carry no extras; only the action tells them apart.
        Intent service = new Intent( context, PAanalyticsService.class)
                .setAction("renlenex.analytics.start.session.action");
        context.startService(service);
    }

    public final void stopSession() {
        if(!isInitialized) {
            throw new IllegalStateException("PAanalyticsService is not initialized!!");
        }

        Intent service = new Intent( context, PAanalyticsService.class)
                .setAction("renlenex.analytics.end.session.action");
        context.startService(service);
    }

    public final void setDebugMode(boolean enabled) {
        if(!isInitialized) {
            throw new IllegalStateException("PAanalyticsService is not initialized!!");
        }

        // The order of putExtra and setAction does not matter; both just modify the same Intent.
        Intent service = new Intent( context, PAanalyticsService.class)
                .putExtra("debug_mode", enabled)
                .setAction("renlenex.analytics.debug.mode.action");
        context.startService(service);
    }

    public final void setDirectSendMode(boolean enabled) {
        if(!isInitialized) {
            throw new IllegalStateException("PAanalyticsService is not initialized!!");
        }

        Intent service = new Intent( context, PAanalyticsService.class)
                .putExtra("direct_send", enabled)
                .setAction("renlenex.analytics.direct.send.action");
        context.startService(service);
    }

    public final void setSessionTimeOut(int secs) {
        if(!isInitialized) {
            throw new IllegalStateException("PAanalyticsService is not initialized!!");
        }

        // The timeout is passed as given, in seconds; no range check is made here.
        Intent service = new Intent( context, PAanalyticsService.class)
                .putExtra("session_timeout", secs)
                .setAction("renlenex.analytics.session.timeout.action");
        context.startService(service);
    }

    public final void setConfigurableFromServer(boolean enabled) {
        if(!isInitialized) {
            throw new IllegalStateException("PAanalyticsService is not initialized!!");
        }

        Intent service = new Intent( context, PAanalyticsService.class)
                .putExtra("is_enabled", enabled)
                .setAction("renlenex.analytics.configurable.action");
        context.startService(service);
    }

    public final void setEndpoint(String url) {
        if(!isInitialized) {
            throw new IllegalStateException("PAanalyticsService is not initialized!!");
        }

        Intent service = new Intent( context, PAanalyticsService.class)
                .putExtra("analytics_url", url)
                .setAction("renlenex.analytics.endpoint.action");
        context.startService(service);
    }
}
