// Stand-in for the Facebook SDK (com.facebook.*), the sign-in and posting service, written from its
// callers (called members only); see FacebookSdk.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

/** Takes the activity results of logins and dialogs and hands them to the callbacks registered. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
