// Stand-in for the RenderScript support library (android.support.v8.renderscript), which is not
// served here. Compile-level only; see BaseObj. Shortened names: b = the application context,
// a(long[], String[], int[]) = the struct element create call.
package android.support.v8.renderscript;

import android.content.Context;

/** Stands for RenderScript, the context every script and allocation belongs to. */
public class RenderScript {
    public Context b;

    /**
     * The library builds a context here. This stub throws, so no RenderScript object ever exists.
     */
    public static RenderScript create(Context context) {
        throw BaseObj.unavailable();
    }

    public void finish() {
        throw BaseObj.unavailable();
    }

    public void destroy() {
        throw BaseObj.unavailable();
    }

    public void validate() {
        throw BaseObj.unavailable();
    }

    public long a(long[] ids, String[] names, int[] arraySizes) {
        throw BaseObj.unavailable();
    }
}
