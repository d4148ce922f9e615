/*
 * Wraps the rs_sunlesstan raw script. invoke_set_params_sunlesstan passes two int settings, and
 * forEach_root runs the root kernel from an input allocation into an output allocation. Before
 * launching, both allocations must pass the u8x4Element check and agree on dimensions. No
 * dimensions are sent to the script, unlike most of the other wrappers.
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

public class ScriptC_rs_sunlesstan extends ScriptC {
    private static final String __rs_resource_name = "rs_sunlesstan";

    private static final int __exportForEachIdxRoot = 0;
    private Element u8x4Element;
    private static final int __exportFuncIdxSetParamsSunlesstan = 0;
    public ScriptC_rs_sunlesstan(RenderScript rs) {
        // Finds the raw resource by name; getIdentifier yields 0 if it is missing.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(__rs_resource_name, "raw", rs.b.getPackageName()));
    }
    public ScriptC_rs_sunlesstan(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        u8x4Element = Element.n(rs);
    }

    public Script.KernelID getKernelID_root() {
        return createKernelID(__exportForEachIdxRoot, 3, null, null);
    }
    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }
    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // An allocation that fails the u8x4Element check makes the call throw before the kernel
        // runs.
        if (!ain.a.h.a(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.a.h.a(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0 = ain.a, t1 = aout.a;
        // All four compared fields of the two types must match, or the dimension-mismatch
        // exception is raised.
        if ((t0.g != t1.g) || (t0.a != t1.a) || (t0.b != t1.b) || (t0.d != t1.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // Kernel slot 0 is the same index that getKernelID_root uses.
        forEach(0, ain, aout, null, sc);
    }

    /**
     * factor and tint are passed through without any range check, so any int value reaches the
     * script.
     */
    public void invoke_set_params_sunlesstan(int factor, int tint) {
        // The 8 bytes hold two ints, factor then tint.
        FieldPacker __rs_fp_I32_I32 = new FieldPacker(8);
        __rs_fp_I32_I32.b(factor);
        __rs_fp_I32_I32.b(tint);
        invoke(__exportFuncIdxSetParamsSunlesstan, __rs_fp_I32_I32);
    }

}
