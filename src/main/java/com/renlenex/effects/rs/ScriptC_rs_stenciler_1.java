/*
 * Wraps the rs_stenciler_1 raw script. invoke_set_params_stenciler_1 sends dimensions, two float
 * settings and an int count. forEach_root runs the root kernel from an input that must pass the
 * u8x4Element check into an output that must pass the u8Element check. This is the reverse of
 * rs_sketcher_2. The two allocations must also agree on dimensions before the launch.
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

public class ScriptC_rs_stenciler_1 extends ScriptC {
    private static final String __rs_resource_name = "rs_stenciler_1";

    private static final int __exportForEachIdxRoot = 0;
    private Element u8Element;
    private Element u8x4Element;
    private static final int __exportFuncIdxSetParamsStenciler1 = 0;
    public ScriptC_rs_stenciler_1(RenderScript rs) {
        // Looks up the raw resource by name; getIdentifier returns 0 for a missing name.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(__rs_resource_name, "raw", rs.b.getPackageName()));
    }
    public ScriptC_rs_stenciler_1(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // The two element fields are independent, so the order in which they are created has no
        // effect on the checks.
        u8x4Element = Element.n(rs);
        u8Element = Element.a(rs);
    }

    public Script.KernelID getKernelID_root() {
        return createKernelID(__exportForEachIdxRoot, 27, null, null);
    }
    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }
    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // The input is checked against u8x4Element and the output against u8Element. Swapping the
        // allocations therefore fails one of the two checks.
        if (!ain.a.h.a(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.a.h.a(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        Type t0 = ain.a, t1 = aout.a;
        // The four compared type fields must be equal pairwise, even though the two elements
        // differ. Otherwise the call throws.
        if ((t0.g != t1.g) || (t0.a != t1.a) || (t0.b != t1.b) || (t0.d != t1.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(0, ain, aout, null, sc);
    }

    public void invoke_set_params_stenciler_1(int width, int height, float contrast, int compassesNumber, float colorSim) {
        // 20 bytes covers five 32-bit values: three ints and two floats. They are written in
        // signature order, so the int and float positions must stay as declared.
        FieldPacker __rs_fp_I32_I32_F32_I32_F32 = new FieldPacker(20);
        __rs_fp_I32_I32_F32_I32_F32.b(width);
        __rs_fp_I32_I32_F32_I32_F32.b(height);
        __rs_fp_I32_I32_F32_I32_F32.a(contrast);
        __rs_fp_I32_I32_F32_I32_F32.b(compassesNumber);
        __rs_fp_I32_I32_F32_I32_F32.a(colorSim);
        invoke(__exportFuncIdxSetParamsStenciler1, __rs_fp_I32_I32_F32_I32_F32);
    }

}
