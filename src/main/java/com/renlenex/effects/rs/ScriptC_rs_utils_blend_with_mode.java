/*
 * Runs the root kernel of the rs_utils_blend_with_mode script over a single output allocation,
 * with no input allocation. The two images and an integer blendMode reach the script through
 * invoke_set_params_utils_blend_with_mode, which packs them for exported function 0. forEach_root
 * checks only the output against __U8_4 before launching.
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

public class ScriptC_rs_utils_blend_with_mode extends ScriptC {
    private static final String __rs_resource_name = "rs_utils_blend_with_mode";
    // Constructor
    public  ScriptC_rs_utils_blend_with_mode(RenderScript rs) {
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier(
                 __rs_resource_name, "raw",
                 rs.b.getPackageName()));
    }

    public  ScriptC_rs_utils_blend_with_mode(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // The element is built once here and compared against aout on every launch.
        __U8_4 = Element.n(rs);
    }

    private static final int mExportFuncIdx_set_params_utils_blend_with_mode = 0;
    private Element __U8_4;

    private static final int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 26, null, null);
    }

    public void forEach_root(Allocation aout) {
        forEach_root(aout, null);
    }

    public void forEach_root(Allocation aout, Script.LaunchOptions sc) {
        // Only aout is checked, because null is passed as the input. The only images this class
        // gives the script are backImage and foreImage from
        // invoke_set_params_utils_blend_with_mode.
        if (!aout.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        forEach(mExportForEachIdx_root, null, aout, null, sc);
    }

    public void invoke_set_params_utils_blend_with_mode(Allocation backImage, Allocation foreImage, int blendMode) {
        // Packs backImage, foreImage, then blendMode into 12 bytes. Swapping the two allocation
        // arguments still compiles but swaps what the script receives in each position.
        FieldPacker set_params_utils_blend_with_mode_fp = new FieldPacker(12);
        set_params_utils_blend_with_mode_fp.a(backImage);
        set_params_utils_blend_with_mode_fp.a(foreImage);
        set_params_utils_blend_with_mode_fp.b(blendMode);
        invoke(mExportFuncIdx_set_params_utils_blend_with_mode, set_params_utils_blend_with_mode_fp);
    }

}
