/*
 * Wraps the RenderScript kernel in raw resource rs_halftonedots_2.
 * invoke_set_params_halftonedots_2 packs a mask allocation and two ints for function slot 0.
 * forEach_root rejects ain and aout unless both match the U8_4 element and agree on four Type
 * fields, then runs kernel slot 0 from ain into aout.
 */
package com.renlenex.effects.rs;

import android.content.res.Resources;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;
import android.support.v8.renderscript.Type;

public class ScriptC_rs_halftonedots_2 extends ScriptC {
    private static final String RS_RESOURCE_NAME = "rs_halftonedots_2";
    private static final int EXPORT_FOREACH_IDX_ROOT = 0;
    private static final int EXPORT_FUNC_IDX_SET_PARAMS_HALFTONEDOTS_2 = 0;
    private Element elementU8_4;

    public ScriptC_rs_halftonedots_2(RenderScript renderScript) {
        // Finds rs_halftonedots_2 in the raw resources reached through renderScript.b and forwards
        // its id.
        this(renderScript, renderScript.b.getResources(), renderScript.b.getResources().getIdentifier("rs_halftonedots_2", "raw", renderScript.b.getPackageName()));
    }

    public ScriptC_rs_halftonedots_2(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // Both allocations are compared against this element on every launch.
        this.elementU8_4 = Element.n(rs);
    }

    public Script.KernelID getKernelID_root() {
        return createKernelID(0, 27, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // The input is checked before the output; the message does not say which one failed.
        if (!ain.a.h.a(this.elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        } else if (!aout.a.h.a(this.elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        } else {
            Type t0 = ain.a;
            Type t1 = aout.a;
            // The four field pairs must all be equal; otherwise the launch is refused with an
            // exception.
            if (t0.g != t1.g || t0.a != t1.a || t0.b != t1.b || t0.d != t1.d) {
                throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
            }
            forEach(0, ain, aout, null, sc);
        }
    }

    public void invoke_set_params_halftonedots_2(Allocation mask, int backgroundColor, int dotsColor) {
        // 12 bytes: two 4-byte ints take 8, leaving 4 for mask; the script gets mask, then
        // backgroundColor, then dotsColor.
        FieldPacker fp = new FieldPacker(12);
        fp.a(mask);
        fp.b(backgroundColor);
        fp.b(dotsColor);
        invoke(0, fp);
    }
}
