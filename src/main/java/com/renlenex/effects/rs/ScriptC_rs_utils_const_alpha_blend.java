/*
 * Runs the root kernel of the rs_utils_const_alpha_blend script over a single output allocation,
 * with no input allocation. invoke_set_params_utils_const_alpha_blend hands the script two image
 * allocations and an integer alpha through exported function 0. forEach_root checks only the
 * output against __U8_4, throws RSRuntimeException on a mismatch, and otherwise launches with a
 * null input.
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

public class ScriptC_rs_utils_const_alpha_blend extends ScriptC {
    private static final String __rs_resource_name = "rs_utils_const_alpha_blend";
    // Constructor
    public  ScriptC_rs_utils_const_alpha_blend(RenderScript rs) {
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier(
                 __rs_resource_name, "raw",
                 rs.b.getPackageName()));
    }

    public  ScriptC_rs_utils_const_alpha_blend(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // The element is built once per instance and reused on every launch.
        __U8_4 = Element.n(rs);
    }

    private static final int mExportFuncIdx_set_params_utils_const_alpha_blend = 0;
    private Element __U8_4;

    private static final int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 26, null, null);
    }

    public void forEach_root(Allocation aout) {
        forEach_root(aout, null);
    }

    public void forEach_root(Allocation aout, Script.LaunchOptions sc) {
        // backImage and foreImage are not checked here or in the invoke method, so only aout is
        // validated.
        if (!aout.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        // The only source images this class gives the script are those packed by the invoke
        // method, because the input here is null.
        forEach(mExportForEachIdx_root, null, aout, null, sc);
    }

    public void invoke_set_params_utils_const_alpha_blend(Allocation backImage, Allocation foreImage, int alpha) {
        // Packs backImage, foreImage, then alpha into 12 bytes, in parameter order.
        FieldPacker set_params_utils_const_alpha_blend_fp = new FieldPacker(12);
        set_params_utils_const_alpha_blend_fp.a(backImage);
        set_params_utils_const_alpha_blend_fp.a(foreImage);
        set_params_utils_const_alpha_blend_fp.b(alpha);
        invoke(mExportFuncIdx_set_params_utils_const_alpha_blend, set_params_utils_const_alpha_blend_fp);
    }

}
