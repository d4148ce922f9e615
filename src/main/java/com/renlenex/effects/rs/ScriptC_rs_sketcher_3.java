/*
 * Wraps the rs_sketcher_3 raw script, whose root kernel only produces output.
 * invoke_set_params_sketcher_3 hands the script two allocations, dimensions and a brush size.
 * forEach_root then fills one output allocation after checking its element. Because there is no
 * input allocation, no dimension comparison is made.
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

public class ScriptC_rs_sketcher_3 extends ScriptC {
    private static final String __rs_resource_name = "rs_sketcher_3";

    private static final int __exportForEachIdxRoot = 0;
    private Element u8x4Element;
    private static final int __exportFuncIdxSetParamsSketcher3 = 0;
    public ScriptC_rs_sketcher_3(RenderScript rs) {
        // Looks up the raw resource by name; a missing resource yields ID 0.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(__rs_resource_name, "raw", rs.b.getPackageName()));
    }
    public ScriptC_rs_sketcher_3(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        u8x4Element = Element.n(rs);
    }

    public Script.KernelID getKernelID_root() {
        return createKernelID(__exportForEachIdxRoot, 26, null, null);
    }
    public void forEach_root(Allocation aout) {
        forEach_root(aout, null);
    }
    public void forEach_root(Allocation aout, Script.LaunchOptions sc) {
        // A target that fails the u8x4Element check throws before any launch.
        if (!aout.a.h.a(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // A null input is passed, so the kernel has only aout to iterate over and write.
        forEach(0, (Allocation) null, aout, null, sc);
    }

    /**
     * Height comes before width here, which is the reverse of the other wrappers. Callers must
     * pass the values in this order or the two will be swapped.
     */
    public void invoke_set_params_sketcher_3(Allocation img, Allocation img_orig, int height, int width, int brushSize) {
        // The 20-byte buffer receives the five arguments in the order written below.
        FieldPacker __rs_fp_A = new FieldPacker(20);
        __rs_fp_A.a(img);
        __rs_fp_A.a(img_orig);
        __rs_fp_A.b(height);
        __rs_fp_A.b(width);
        __rs_fp_A.b(brushSize);
        invoke(__exportFuncIdxSetParamsSketcher3, __rs_fp_A);
    }

}
