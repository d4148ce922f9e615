/*
 * Wraps the rs_tint_and_temperature raw script. invoke_set_params_tint_and_temperature sends two
 * float levels and an int level. forEach_root maps an input allocation onto an output allocation
 * once both pass the u8x4Element check and match in dimensions. The parameter call and the launch
 * are independent, and this class tracks no state between them beyond the cached element.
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

public class ScriptC_rs_tint_and_temperature extends ScriptC {
    private static final String __rs_resource_name = "rs_tint_and_temperature";

    private static final int __exportForEachIdxRoot = 0;
    private Element u8x4Element;
    private static final int __exportFuncIdxSetParamsTintAndTemperature = 0;
    public ScriptC_rs_tint_and_temperature(RenderScript rs) {
        // Resolves the raw resource by script name; getIdentifier gives 0 when it cannot be found.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(__rs_resource_name, "raw", rs.b.getPackageName()));
    }
    public ScriptC_rs_tint_and_temperature(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        u8x4Element = Element.n(rs);
    }

    public Script.KernelID getKernelID_root() {
        return createKernelID(__exportForEachIdxRoot, 27, null, null);
    }
    public void forEach_root(Allocation ain, Allocation aout) {
        // Passing null LaunchOptions makes the kernel cover the full allocations.
        forEach_root(ain, aout, null);
    }
    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Each allocation must pass the same element check; the first one to fail throws.
        if (!ain.a.h.a(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.a.h.a(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0 = ain.a, t1 = aout.a;
        // The four compared type fields must agree pairwise, or the call stops with the
        // dimension-mismatch exception.
        if ((t0.g != t1.g) || (t0.a != t1.a) || (t0.b != t1.b) || (t0.d != t1.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(0, ain, aout, null, sc);
    }

    /**
     * The levels are not clamped here, so out-of-range floats or ints reach the script as given.
     */
    public void invoke_set_params_tint_and_temperature(float tintLevel, float temperatureLevel, int desatLevel) {
        // 12 bytes covers three 32-bit values: two floats followed by an int. That float-float-int
        // order must match the calls below.
        FieldPacker __rs_fp_F32_F32_I32 = new FieldPacker(12);
        __rs_fp_F32_F32_I32.a(tintLevel);
        __rs_fp_F32_F32_I32.a(temperatureLevel);
        __rs_fp_F32_F32_I32.b(desatLevel);
        invoke(__exportFuncIdxSetParamsTintAndTemperature, __rs_fp_F32_F32_I32);
    }

}
