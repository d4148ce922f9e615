// Stand-in for the RenderScript support library (android.support.v8.renderscript), which is not
// served here. Compile-level only; see BaseObj.
package android.support.v8.renderscript;

import android.content.res.Resources;

/** Stands for ScriptC, a script loaded from a raw resource. */
public class ScriptC extends Script {
    /**
     * Always throws in this stub, where the support library loads the script from the raw
     * resource.
     */
    protected ScriptC(RenderScript rs, Resources resources, int resourceID) {
        throw unavailable();
    }
}
