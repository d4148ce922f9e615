/*
 * Wraps the rs_sketchup raw script. invoke_set_params_sketchup supplies two auxiliary allocations
 * and four ints. forEach_root then maps an input allocation onto an output allocation of the same
 * element and dimensions. Both allocations are validated in the Java code, so a mismatch throws
 * before the kernel starts. The parameter call and the launch are independent, and neither one
 * checks the other.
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

public class ScriptC_rs_sketchup extends ScriptC {
    private static final String __rs_resource_name = "rs_sketchup";

    private static final int __exportForEachIdxRoot = 0;
    private Element u8x4Element;
    private static final int __exportFuncIdxSetParamsSketchup = 0;
    public ScriptC_rs_sketchup(RenderScript rs) {
        // Resolves the raw resource ID from the script name; getIdentifier returns 0 when it is
        // not found.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(__rs_resource_name, "raw", rs.b.getPackageName()));
    }
    public ScriptC_rs_sketchup(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        u8x4Element = Element.n(rs);
    }

    public Script.KernelID getKernelID_root() {
        return createKernelID(__exportForEachIdxRoot, 27, null, null);
    }
    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }
    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Input and output are both checked against u8x4Element, so either one can fail with the
        // same message.
        if (!ain.a.h.a(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.a.h.a(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0 = ain.a, t1 = aout.a;
        // Equality is required on all four compared type fields. If any pair differs, the
        // dimension-mismatch exception is thrown.
        if ((t0.g != t1.g) || (t0.a != t1.a) || (t0.b != t1.b) || (t0.d != t1.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // Kernel slot 0 matches the index used by getKernelID_root.
        forEach(0, ain, aout, null, sc);
    }

    /**
     * div and depth are not range-checked here, so zero or negative values reach the script
     * unchanged.
     */
    public void invoke_set_params_sketchup(Allocation blurred, Allocation texture, int w, int h, int div, int depth) {
        // The 24-byte buffer holds the six arguments in call order; changing that order would
        // misplace them for the script.
        FieldPacker __rs_fp_A = new FieldPacker(24);
        __rs_fp_A.a(blurred);
        __rs_fp_A.a(texture);
        __rs_fp_A.b(w);
        __rs_fp_A.b(h);
        __rs_fp_A.b(div);
        __rs_fp_A.b(depth);
        invoke(__exportFuncIdxSetParamsSketchup, __rs_fp_A);
    }

}
