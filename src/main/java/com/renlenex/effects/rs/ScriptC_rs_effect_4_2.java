/*
 * Wraps the RenderScript kernel in raw resource rs_effect_4_2, which takes no parameters.
 * forEach_root accepts an input and an output allocation, rejects them unless both match the U8_4
 * element and their Types agree on four fields, and then launches kernel slot 0 from ain into
 * aout.
 */
package com.renlenex.effects.rs;

import android.content.res.Resources;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;
import android.support.v8.renderscript.Type;

public class ScriptC_rs_effect_4_2 extends ScriptC {
    private static final String RS_RESOURCE_NAME = "rs_effect_4_2";
    private static final int EXPORT_FOREACH_IDX_ROOT = 0;
    private Element elementU8_4;

    public ScriptC_rs_effect_4_2(RenderScript renderScript) {
        // Looks up rs_effect_4_2 among the raw resources reached through renderScript.b and
        // delegates.
        this(renderScript, renderScript.b.getResources(), renderScript.b.getResources().getIdentifier("rs_effect_4_2", "raw", renderScript.b.getPackageName()));
    }

    public ScriptC_rs_effect_4_2(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        this.elementU8_4 = Element.n(rs);
    }

    public Script.KernelID getKernelID_root() {
        // Names slot 0, the same kernel that forEach_root launches.
        return createKernelID(0, 27, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        if (!ain.a.h.a(this.elementU8_4)) {
            // The input is checked before the output; both failures share one message.
            throw new RSRuntimeException("Type mismatch with U8_4!");
        } else if (!aout.a.h.a(this.elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        } else {
            Type t0 = ain.a;
            Type t1 = aout.a;
            // Any of the four compared fields differing throws, so no launch starts with
            // mismatched allocations.
            if (t0.g != t1.g || t0.a != t1.a || t0.b != t1.b || t0.d != t1.d) {
                throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
            }
            forEach(0, ain, aout, null, sc);
        }
    }
}
