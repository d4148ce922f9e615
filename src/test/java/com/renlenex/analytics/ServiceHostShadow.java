/*
 * Every start and bind is queued under the queue's own lock, and then a drain is posted to the
 * main looper. Each drain runs the queued deliveries in the order they were asked for. A nested
 * drain returns at once, so the outer loop keeps that order. The map of controllers by class name,
 * the queue, the reentrancy flag, the owning application and the start id are all static and
 * shared by every call. They are reset when a call arrives under a different application.
 */
package com.renlenex.analytics;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the system's service host (test only).
 * Robolectric only records startService and bindService calls. This shadow does what the system
 * does: on the main looper it creates the named service once, then calls onStartCommand for each
 * start and onBind for a bind, so PAanalytics' intents reach PAanalyticsService.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ServiceHostShadow extends ShadowContextImpl {

    /**
     * One controller per service class name, so later starts and binds reach the instance already
     * created.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Guarded by its own monitor, because starts may be asked for from any thread while the drain
     * runs on the main looper.
     */
    private static final ArrayDeque<Runnable> deliveries = new ArrayDeque<>();
    /**
     * Read and written only by deliver, which runs only from handlers on the main looper, so it
     * needs no lock.
     */
    private static boolean delivering;
    /**
     * Compared by identity with the current application to tell that a new test has begun.
     */
    private static Application owner;
    /**
     * Pre-incremented, so the first start gets id 1; it is never reset between tests.
     */
    private static int startId;

    @Implementation
    protected ComponentName startService(final Intent service) {
        post(new Runnable() {
            @Override
            public void run() {
                // Looking up the controller creates the service on its first use; startCommand
                // then runs with flags 0 and the next start id.
                controller(service).withIntent(service).startCommand(0, ++startId);
            }
        });
        // Still calls super, so Robolectric's own record of started services is kept as well.
        return super.startService(service);
    }

    @Implementation
    protected boolean bindService(final Intent service, ServiceConnection conn, int flags) {
        post(new Runnable() {
            @Override
            public void run() {
                controller(service).withIntent(service).bind();
            }
        });
        // Returns true but never calls the ServiceConnection, so callers get no onServiceConnected
        // from this shadow.
        return true;
    }

    /**
     * Deliveries run in the order asked, one at a time, as the system does: create() idles the
     * main looper, and a start queued meanwhile must wait until the bind that created the service
     * is done.
     */
    private static void post(Runnable delivery) {
        synchronized (deliveries) {
            if (owner != RuntimeEnvironment.getApplication()) {
                // A new test's application: nothing of the last one is delivered or kept.
                owner = RuntimeEnvironment.getApplication();
                deliveries.clear();
                services.clear();
            }
            deliveries.add(delivery);
        }
        // One drain is posted per delivery; a drain that runs after the queue is already empty
        // does nothing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        });
    }

    private static void deliver() {
        // A call re-entered while a delivery runs (create() idles the looper) returns here,
        // leaving its item for the outer loop.
        if (delivering) {
            return;
        }
        delivering = true;
        try {
            // next() polls under the lock, so deliveries added from other threads during the drain
            // run in this same loop.
            for (Runnable delivery; (delivery = next()) != null; ) {
                delivery.run();
            }
        } finally {
            // Cleared in finally, so a delivery that throws does not block every later drain.
            delivering = false;
        }
    }

    private static Runnable next() {
        synchronized (deliveries) {
            return deliveries.poll();
        }
    }

    /** Destroys a running service, as the system does once it is stopped and unbound. */
    static void destroy(Class<? extends Service> service) {
        // The service must have been created by an earlier delivery; otherwise remove returns null
        // and this throws NullPointerException.
        services.remove(service.getName()).destroy();
    }

    @SuppressWarnings("unchecked")
    private static ServiceController<? extends Service> controller(Intent intent) {
        // The intent must name an explicit component, whose class is loaded by name.
        final String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            try {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            // Kept before create(), which idles the main looper and so may deliver starts at once.
            services.put(name, controller);
            controller.create();
        }
        return controller;
    }
}
