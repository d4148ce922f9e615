// Stand-in for the Facebook SDK (com.facebook.*), the sign-in and posting service, written from its
// callers (called members only); see FacebookSdk.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    static final int REQUEST_CODE = 0xface;

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Asks for a login with the permissions; no account exists here, so it answers cancel. */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        Intent request = new Intent("com.facebook.login").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        CallbackManagerImpl.startForResult(activity, request, REQUEST_CODE, Activity.RESULT_CANCELED);
    }

    /**
     * The callback ignores the result code and always calls onCancel, where the SDK calls
     * onSuccess, onCancel or onError according to how the login ended.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                // the only answer a login has here
                callback.onCancel();
                return true;
            }
        });
    }
}
