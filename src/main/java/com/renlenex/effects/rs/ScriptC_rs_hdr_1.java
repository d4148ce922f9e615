/*
 * Wraps the RenderScript kernel in raw resource rs_hdr_1. invoke_set_params_hdr_1 packs a blur
 * allocation and one float for function slot 0. forEach_root checks that ain and aout match the
 * U8_4 element and agree on four Type fields, then runs kernel slot 0 from ain into aout.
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

public class ScriptC_rs_hdr_1 extends ScriptC {
    private static final String RS_RESOURCE_NAME = "rs_hdr_1";
    private static final int EXPORT_FOREACH_IDX_ROOT = 0;
    private static final int EXPORT_FUNC_IDX_SET_PARAMS_HDR_1 = 0;
    private Element elementU8_4;

    public ScriptC_rs_hdr_1(RenderScript renderScript) {
        // Resolves rs_hdr_1 as a raw resource through renderScript.b and delegates to the
        // three-argument constructor.
        this(renderScript, renderScript.b.getResources(), renderScript.b.getResources().getIdentifier("rs_hdr_1", "raw", renderScript.b.getPackageName()));
    }

    public ScriptC_rs_hdr_1(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // The element that each forEach_root call tests both allocations against.
        this.elementU8_4 = Element.n(rs);
    }

    public Script.KernelID getKernelID_root() {
        return createKernelID(0, 27, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // The input is tested first; both failures throw the same message.
        if (!ain.a.h.a(this.elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        } else if (!aout.a.h.a(this.elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        } else {
            Type t0 = ain.a;
            Type t1 = aout.a;
            // Any of the four compared fields differing throws before the launch.
            if (t0.g != t1.g || t0.a != t1.a || t0.b != t1.b || t0.d != t1.d) {
                throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
            }
            forEach(0, ain, aout, null, sc);
        }
    }

    public void invoke_set_params_hdr_1(Allocation blur, float normEdge) {
        // 8 bytes: the 4-byte float normEdge plus 4 for blur, packed with blur first.
        FieldPacker fp = new FieldPacker(8);
        fp.a(blur);
        fp.a(normEdge);
        invoke(0, fp);
    }
}
