/*
 * Wraps the RenderScript kernel in raw resource rs_effect_4_1, which works on a single U8_4
 * allocation. forEach_root checks the element and then launches slot 0 with no separate input, so
 * the kernel works on the allocation it is given.
 */
package com.renlenex.effects.rs;

import android.content.res.Resources;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

public class ScriptC_rs_effect_4_1 extends ScriptC {
    private static final String RS_RESOURCE_NAME = "rs_effect_4_1";
    private static final int EXPORT_FOREACH_IDX_ROOT = 0;
    private Element elementU8_4;

    public ScriptC_rs_effect_4_1(RenderScript renderScript) {
        // Resolves rs_effect_4_1 as a raw resource through renderScript.b and passes its id on.
        this(renderScript, renderScript.b.getResources(), renderScript.b.getResources().getIdentifier("rs_effect_4_1", "raw", renderScript.b.getPackageName()));
    }

    public ScriptC_rs_effect_4_1(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        this.elementU8_4 = Element.n(rs);
    }

    public Script.KernelID getKernelID_root() {
        return createKernelID(0, 26, null, null);
    }

    public void forEach_root(Allocation ain) {
        forEach_root(ain, null);
    }

    public void forEach_root(Allocation ain, Script.LaunchOptions sc) {
        if (!ain.a.h.a(this.elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Under ScriptC.forEach's (slot, in, out, ...) order, ain goes in the output position with
        // no input, so its contents are what the kernel changes.
        forEach(0, null, ain, null, sc);
    }
}
