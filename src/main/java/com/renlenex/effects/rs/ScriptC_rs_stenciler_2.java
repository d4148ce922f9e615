/*
 * Wraps the rs_stenciler_2 raw script. invoke_set_params_stenciler_2 hands over two allocations
 * plus a width and height. forEach_root maps an input allocation onto an output allocation after
 * both pass the u8x4Element check and match in dimensions. Parameters and the launch are sent in
 * separate calls that this class does not coordinate.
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

public class ScriptC_rs_stenciler_2 extends ScriptC {
    private static final String __rs_resource_name = "rs_stenciler_2";

    private static final int __exportForEachIdxRoot = 0;
    private Element u8x4Element;
    private static final int __exportFuncIdxSetParamsStenciler2 = 0;
    public ScriptC_rs_stenciler_2(RenderScript rs) {
        // Resolves the raw resource ID by script name, which is 0 when no such resource exists.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(__rs_resource_name, "raw", rs.b.getPackageName()));
    }
    public ScriptC_rs_stenciler_2(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        u8x4Element = Element.n(rs);
    }

    public Script.KernelID getKernelID_root() {
        return createKernelID(__exportForEachIdxRoot, 27, null, null);
    }
    public void forEach_root(Allocation ain, Allocation aout) {
        // A null LaunchOptions means the whole of each allocation is processed.
        forEach_root(ain, aout, null);
    }
    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Both sides must pass the same element check; a failure on either one throws before
        // launching.
        if (!ain.a.h.a(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.a.h.a(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0 = ain.a, t1 = aout.a;
        // Equality on the four compared type fields is required; any mismatch raises the
        // dimension-mismatch exception.
        if ((t0.g != t1.g) || (t0.a != t1.a) || (t0.b != t1.b) || (t0.d != t1.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(0, ain, aout, null, sc);
    }

    /**
     * img_orig and contours go only to the script. Their shape is not compared here with the
     * forEach allocations.
     */
    public void invoke_set_params_stenciler_2(Allocation img_orig, Allocation contours, int width, int height) {
        // The 16-byte buffer receives the four arguments in call order.
        FieldPacker __rs_fp_A = new FieldPacker(16);
        __rs_fp_A.a(img_orig);
        __rs_fp_A.a(contours);
        __rs_fp_A.b(width);
        __rs_fp_A.b(height);
        invoke(__exportFuncIdxSetParamsStenciler2, __rs_fp_A);
    }

}
