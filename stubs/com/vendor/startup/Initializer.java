/*
 * Stand-in: the vendor start-up SDK that the splash screen calls. Its maker and its work are
 * unknown, so it does nothing; the app's own start (analytics, settings) is in PolygonApplication.
 */
package com.vendor.startup;

import android.content.Context;

public final class Initializer {

    public static void init(Context context) {
    }
}
