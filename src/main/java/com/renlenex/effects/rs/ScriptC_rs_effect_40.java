/*
 * Wraps a compiled RenderScript kernel, loaded from the raw resource rs_effect_40, for Java
 * callers. forEach_root checks that both allocations match the U8_4 element and each other, then
 * runs kernel slot 0 from ain into aout. invoke_set_params_effect_40 packs three ints and sends
 * them to the script through function slot 0.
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

public class ScriptC_rs_effect_40 extends ScriptC {
    private static final String RS_RESOURCE_NAME = "rs_effect_40";
    private static final int EXPORT_FOREACH_IDX_ROOT = 0;
    private static final int EXPORT_FUNC_IDX_SET_PARAMS_EFFECT_40 = 0;
    private Element elementU8_4;

    public ScriptC_rs_effect_40(RenderScript renderScript) {
        // Finds the raw resource named rs_effect_40 through the resources and package name reached
        // via renderScript.b, then hands the id to the three-argument constructor.
        this(renderScript, renderScript.b.getResources(), renderScript.b.getResources().getIdentifier("rs_effect_40", "raw", renderScript.b.getPackageName()));
    }

    public ScriptC_rs_effect_40(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // Built once per instance; every launch checks both allocations against this element.
        this.elementU8_4 = Element.n(rs);
    }

    public Script.KernelID getKernelID_root() {
        return createKernelID(0, 27, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // The input is checked before the output, and both failures throw the same message, so the
        // text does not say which allocation was wrong.
        if (!ain.a.h.a(this.elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        } else if (!aout.a.h.a(this.elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        } else {
            Type t0 = ain.a;
            Type t1 = aout.a;
            // Four fields of the two Types must match pair by pair; one difference throws before
            // anything is launched.
            if (t0.g != t1.g || t0.a != t1.a || t0.b != t1.b || t0.d != t1.d) {
                throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
            }
            forEach(0, ain, aout, null, sc);
        }
    }

    public void invoke_set_params_effect_40(int blindColor, int dayOrNightColor, int time) {
        // 12 bytes is three 4-byte ints, packed in parameter order; swapping two of these calls
        // changes which value the script reads where.
        FieldPacker fp = new FieldPacker(12);
        fp.b(blindColor);
        fp.b(dayOrNightColor);
        fp.b(time);
        invoke(0, fp);
    }
}
