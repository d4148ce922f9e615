/*
 * Runs the root kernel of the rs_utils_box_convolve_gray script over a single output allocation,
 * with no input allocation. It follows the same pattern as the box convolve wrapper, but it checks
 * the output against the __U8 element rather than __U8_4.
 * invoke_set_params_utils_box_convolve_gray packs bmp, bmp2 and radius for exported function 0.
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

public class ScriptC_rs_utils_box_convolve_gray extends ScriptC {
    private static final String __rs_resource_name = "rs_utils_box_convolve_gray";
    // Constructor
    public  ScriptC_rs_utils_box_convolve_gray(RenderScript rs) {
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier(
                 __rs_resource_name, "raw",
                 rs.b.getPackageName()));
    }

    public  ScriptC_rs_utils_box_convolve_gray(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // __U8 is built here from Element.a, not Element.n as in the four-channel wrappers. An
        // allocation that passes their __U8_4 check can still fail here.
        __U8 = Element.a(rs);
    }

    private static final int mExportFuncIdx_set_params_utils_box_convolve_gray = 0;
    private Element __U8;

    private static final int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 26, null, null);
    }

    public void forEach_root(Allocation aout) {
        forEach_root(aout, null);
    }

    public void forEach_root(Allocation aout, Script.LaunchOptions sc) {
        // Only aout is checked. A failing check throws the U8 mismatch message before any launch.
        if (!aout.a.h.a(__U8)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }

        // A null input means the script reads no per-launch input allocation from this call.
        forEach(mExportForEachIdx_root, null, aout, null, sc);
    }

    public void invoke_set_params_utils_box_convolve_gray(Allocation bmp, Allocation bmp2, int radius) {
        // Packs bmp, bmp2, then radius into 12 bytes, in parameter order. Reordering the calls
        // below changes what the script receives in each position.
        FieldPacker set_params_utils_box_convolve_gray_fp = new FieldPacker(12);
        set_params_utils_box_convolve_gray_fp.a(bmp);
        set_params_utils_box_convolve_gray_fp.a(bmp2);
        set_params_utils_box_convolve_gray_fp.b(radius);
        invoke(mExportFuncIdx_set_params_utils_box_convolve_gray, set_params_utils_box_convolve_gray_fp);
    }

}
