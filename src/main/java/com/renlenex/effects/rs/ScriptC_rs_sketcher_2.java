/*
 * Wraps the rs_sketcher_2 raw script. invoke_set_params_sketcher_2 sends a width and height, and
 * forEach_root runs the root kernel from an input allocation into an output allocation. Before
 * launching, the input must pass the u8Element check, the output must pass the u8x4Element check,
 * and the two types must agree on their dimensions. Parameters are sent separately from the
 * launch, and nothing here links the two calls.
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

public class ScriptC_rs_sketcher_2 extends ScriptC {
    private static final String __rs_resource_name = "rs_sketcher_2";

    private static final int __exportForEachIdxRoot = 0;
    private Element u8Element;
    private Element u8x4Element;
    private static final int __exportFuncIdxSetParamsSketcher2 = 0;
    public ScriptC_rs_sketcher_2(RenderScript rs) {
        // Resolves the raw resource ID from the script name; getIdentifier gives 0 if the resource
        // is absent.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(__rs_resource_name, "raw", rs.b.getPackageName()));
    }
    public ScriptC_rs_sketcher_2(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        u8Element = Element.a(rs);
        u8x4Element = Element.n(rs);
    }

    public Script.KernelID getKernelID_root() {
        return createKernelID(__exportForEachIdxRoot, 27, null, null);
    }
    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }
    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Input and output are checked against different elements, so passing the allocations in
        // swapped order fails here.
        if (!ain.a.h.a(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        if (!aout.a.h.a(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0 = ain.a, t1 = aout.a;
        // All four compared fields of the two types must be equal pairwise. Any difference throws
        // the dimension-mismatch error before the kernel starts.
        if ((t0.g != t1.g) || (t0.a != t1.a) || (t0.b != t1.b) || (t0.d != t1.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // Slot 0 is the same index that getKernelID_root exposes through __exportForEachIdxRoot.
        forEach(0, ain, aout, null, sc);
    }

    public void invoke_set_params_sketcher_2(int width, int height) {
        // The 8 bytes hold width then height, in that order.
        FieldPacker __rs_fp_I32 = new FieldPacker(8);
        __rs_fp_I32.b(width);
        __rs_fp_I32.b(height);
        invoke(__exportFuncIdxSetParamsSketcher2, __rs_fp_I32);
    }

}
