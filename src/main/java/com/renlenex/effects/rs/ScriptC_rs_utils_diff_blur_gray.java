/*
 * Wraps the RenderScript resource rs_utils_diff_blur_gray. invoke_set_params_utils_diff_blur_gray
 * sends two allocations and an x and y value to exported function slot 0, and forEach_root then
 * launches kernel slot 0 over a single output allocation checked against the element built in the
 * constructor. The launch has no input allocation, so the blured and original allocations from the
 * set call are the only source images this call sequence gives the script.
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

public class ScriptC_rs_utils_diff_blur_gray extends ScriptC {
    private static final String rsResourceName = "rs_utils_diff_blur_gray";
    // Constructor
    public  ScriptC_rs_utils_diff_blur_gray(RenderScript rs) {
        // Resolves the raw resource id for rsResourceName in the package reported by rs.b;
        // getIdentifier returns 0 if the name is not found.
        this(rs,
            rs.b.getResources(),
            rs.b.getResources().getIdentifier(
                rsResourceName, "raw",
                rs.b.getPackageName()));
    }

    public  ScriptC_rs_utils_diff_blur_gray(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        __U8 = Element.a(rs);
    }

    private Element __U8;

    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        // Signature value 26 is passed through unchanged, with no elements attached.
        return createKernelID(mExportForEachIdx_root, 26, null, null);
    }

    public void forEach_root(Allocation aout) {
        forEach_root(aout, null);
    }

    public void forEach_root(Allocation aout, Script.LaunchOptions sc) {
        // check aout
        if (!aout.a.h.a(__U8)) {
            // Only the output is checked because there is no input, and no dimension comparison
            // follows.
            throw new RSRuntimeException("Type mismatch with U8!");
        }

        // Null in the input position makes this an output-only pass over aout.
        forEach(mExportForEachIdx_root, null, aout, null, sc);
    }

    private final static int mExportFuncIdx_set_params_utils_diff_blur_gray = 0;
    public void invoke_set_params_utils_diff_blur_gray(Allocation blured, Allocation original, int x, int y) {
        // 16 bytes hold two allocations and two ints at 4 bytes each, in the order blured,
        // original, x, y.
        FieldPacker utils_diff_blur_gray_fp = new FieldPacker(16);
        utils_diff_blur_gray_fp.a(blured);
        utils_diff_blur_gray_fp.a(original);
        utils_diff_blur_gray_fp.b(x);
        utils_diff_blur_gray_fp.b(y);
        invoke(mExportFuncIdx_set_params_utils_diff_blur_gray, utils_diff_blur_gray_fp);
    }

}
