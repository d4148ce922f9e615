// Stand-in for the Facebook SDK (com.facebook.*), the sign-in and posting service, written from its
// callers (called members only); see FacebookSdk.
package com.facebook.login;

/** A login that succeeded; none does here. */
public final class LoginResult {
}
