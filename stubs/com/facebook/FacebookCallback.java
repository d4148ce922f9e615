// Stand-in for the Facebook SDK (com.facebook.*), the sign-in and posting service, written from its
// callers (called members only); see FacebookSdk.
package com.facebook;

/** Hears the outcome of a login or a share. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
