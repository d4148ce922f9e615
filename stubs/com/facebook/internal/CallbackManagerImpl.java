// Stand-in for the Facebook SDK (com.facebook.*), the sign-in and posting service, written from its
// callers (called members only); see FacebookSdk.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {

    /** Takes the answer to one request code. */
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    /**
     * Starts a request of the Facebook app for the activity. That app is absent, so its answer
     * resultCode is given here: later on the main thread (after the caller has registered its
     * callback), through the activity's onActivityResult, as the app's answer would come.
     */
    public static void startForResult(final Activity activity, Intent request, final int requestCode, final int resultCode) {
        activity.startActivityForResult(request, requestCode);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    // The answer's Intent is always null here, while the Facebook app's answer
                    // carries its result data in one.
                    onActivityResult.invoke(activity, requestCode, resultCode, null);
                } catch (ReflectiveOperationException e) {
                    throw new FacebookException(e.toString());
                }
            }
        });
    }
}
