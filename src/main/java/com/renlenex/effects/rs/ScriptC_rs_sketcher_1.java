/*
 * Wraps the rs_sketcher_1 raw script so callers can push its parameters and run its root kernel in
 * place over a single allocation. invoke_set_params_sketcher_1 packs a source allocation and two
 * ints for the script, and forEach_root checks the target's element before launching. Nothing in
 * this class checks that parameters were set before a launch.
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

public class ScriptC_rs_sketcher_1 extends ScriptC {
    private static final String __rs_resource_name = "rs_sketcher_1";

    private static final int __exportForEachIdxRoot = 0;
    private Element u8Element;
    private static final int __exportFuncIdxSetParamsSketcher1 = 0;
    public ScriptC_rs_sketcher_1(RenderScript rs) {
        // Finds the raw resource by name in the app package; getIdentifier returns 0 when no raw
        // resource has that name.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(__rs_resource_name, "raw", rs.b.getPackageName()));
    }
    public ScriptC_rs_sketcher_1(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        u8Element = Element.a(rs);
    }

    public Script.KernelID getKernelID_root() {
        return createKernelID(__exportForEachIdxRoot, 26, null, null);
    }
    public void forEach_root(Allocation ain) {
        // A null LaunchOptions runs the kernel over the whole allocation.
        forEach_root(ain, null);
    }
    public void forEach_root(Allocation ain, Script.LaunchOptions sc) {
        // The check against u8Element must pass before any launch, otherwise RSRuntimeException is
        // thrown and nothing runs.
        if (!ain.a.h.a(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        // The single allocation is passed in the output slot with a null input, so the kernel
        // writes into ain itself.
        forEach(0, (Allocation) null, ain, null, sc);
    }

    public void invoke_set_params_sketcher_1(Allocation src, int width, int height) {
        // The 12-byte buffer receives the three arguments in call order. Reordering them would
        // shift the values the script reads.
        FieldPacker __rs_fp_A = new FieldPacker(12);
        __rs_fp_A.a(src);
        __rs_fp_A.b(width);
        __rs_fp_A.b(height);
        invoke(__exportFuncIdxSetParamsSketcher1, __rs_fp_A);
    }

}
