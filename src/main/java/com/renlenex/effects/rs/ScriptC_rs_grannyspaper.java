/*
 * Wraps the RenderScript kernel in raw resource rs_grannyspaper. invoke_set_params_grannyspaper
 * hands the script three allocations and four ints through function slot 0. forEach_root checks
 * that ain and aout both match the U8_4 element and agree on four Type fields, then runs kernel
 * slot 0 from ain into aout.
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

public class ScriptC_rs_grannyspaper extends ScriptC {
    private static final String RS_RESOURCE_NAME = "rs_grannyspaper";
    private static final int EXPORT_FOREACH_IDX_ROOT = 0;
    private static final int EXPORT_FUNC_IDX_SET_PARAMS_GRANNYSPAPER = 0;
    private Element elementU8_4;

    public ScriptC_rs_grannyspaper(RenderScript renderScript) {
        // Resolves rs_grannyspaper among the raw resources reached via renderScript.b and passes
        // the id on.
        this(renderScript, renderScript.b.getResources(), renderScript.b.getResources().getIdentifier("rs_grannyspaper", "raw", renderScript.b.getPackageName()));
    }

    public ScriptC_rs_grannyspaper(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // The element that both allocations must match on every forEach_root call.
        this.elementU8_4 = Element.n(rs);
    }

    public Script.KernelID getKernelID_root() {
        return createKernelID(0, 27, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // The input is tested first; the same message is thrown for either allocation.
        if (!ain.a.h.a(this.elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        } else if (!aout.a.h.a(this.elementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        } else {
            Type t0 = ain.a;
            Type t1 = aout.a;
            // A difference in any of the four compared fields throws before the kernel starts.
            if (t0.g != t1.g || t0.a != t1.a || t0.b != t1.b || t0.d != t1.d) {
                throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
            }
            forEach(0, ain, aout, null, sc);
        }
    }

    public void invoke_set_params_grannyspaper(Allocation pattern, Allocation mask, Allocation overlay, int width, int height, int patternW, int patternH) {
        // 28 bytes: four ints take 16, leaving 12, or 4 for each of pattern, mask and overlay; the
        // three allocations come first and the ints follow in parameter order.
        FieldPacker fp = new FieldPacker(28);
        fp.a(pattern);
        fp.a(mask);
        fp.a(overlay);
        fp.b(width);
        fp.b(height);
        fp.b(patternW);
        fp.b(patternH);
        invoke(0, fp);
    }
}
