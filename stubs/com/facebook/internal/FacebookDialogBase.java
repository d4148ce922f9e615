// Stand-in for the Facebook SDK (com.facebook.*), the sign-in and posting service, written from its
// callers (called members only); see FacebookSdk.
package com.facebook.internal;

import com.facebook.FacebookCallback;

/** A dialog whose outcome reaches the callback registered with the activity's CallbackManager. */
public abstract class FacebookDialogBase<CONTENT, RESULT> {

    public abstract void registerCallbackImpl(CallbackManagerImpl callbackManager, FacebookCallback<RESULT> callback);
}
