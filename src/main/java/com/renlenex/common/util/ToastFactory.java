/*
 * Static helper that builds, but does not show, a short toast; the caller must call show().
 */
package com.renlenex.common.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastFactory {

    private ToastFactory() {
    }

    public static Toast makeText(String text, Context context) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }
}
