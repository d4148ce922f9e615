// Stand-in for the Facebook SDK (com.facebook.*), the sign-in and posting service, written from its
// callers (called members only). No Facebook app or account exists here: a login answers cancel,
// and a share dialog or ShareApi.share takes the content and reports success. Dialog and login
// answers come back, as the SDK's do, through the activity's onActivityResult, which the caller
// hands to its CallbackManager (see CallbackManagerImpl.startForResult).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    /** Nothing to set up: no app id, account or Facebook app exists here. */
    public static void sdkInitialize(Context context) {
    }
}
