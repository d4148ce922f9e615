/*
 * Runs the root kernel of the rs_utils_box_convolve script over a single output allocation,
 * without an input allocation. invoke_set_params_utils_box_convolve hands the script two
 * allocations, bmp and bmp2, plus an integer radius through exported function 0. Before launching,
 * forEach_root checks the output against __U8_4 and throws RSRuntimeException on a mismatch.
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

public class ScriptC_rs_utils_box_convolve extends ScriptC {
    private static final String __rs_resource_name = "rs_utils_box_convolve";
    // Constructor
    public  ScriptC_rs_utils_box_convolve(RenderScript rs) {
        // getIdentifier returns 0 if no raw resource of that name exists, and the id is passed on
        // unchecked.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier(
                 __rs_resource_name, "raw",
                 rs.b.getPackageName()));
    }

    public  ScriptC_rs_utils_box_convolve(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        __U8_4 = Element.n(rs);
    }

    private static final int mExportFuncIdx_set_params_utils_box_convolve = 0;
    private Element __U8_4;

    private static final int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 26, null, null);
    }

    public void forEach_root(Allocation aout) {
        forEach_root(aout, null);
    }

    public void forEach_root(Allocation aout, Script.LaunchOptions sc) {
        // Only aout is checked. bmp and bmp2 are never checked against any element in this class.
        if (!aout.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        // The input argument is null, so the only images this class sends to the script are those
        // packed by invoke_set_params_utils_box_convolve.
        forEach(mExportForEachIdx_root, null, aout, null, sc);
    }

    public void invoke_set_params_utils_box_convolve(Allocation bmp, Allocation bmp2, int radius) {
        // Packs bmp, bmp2, then radius into 12 bytes, in parameter order.
        FieldPacker set_params_utils_box_convolve_fp = new FieldPacker(12);
        set_params_utils_box_convolve_fp.a(bmp);
        set_params_utils_box_convolve_fp.a(bmp2);
        set_params_utils_box_convolve_fp.b(radius);
        invoke(mExportFuncIdx_set_params_utils_box_convolve, set_params_utils_box_convolve_fp);
    }

}
