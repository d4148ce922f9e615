// Stand-in for the Facebook SDK (com.facebook.*), the sign-in and posting service, written from its
// callers (called members only); see FacebookSdk.
package com.facebook.share;

public interface Sharer {

    /** A share that was made. */
    final class Result {
    }
}
