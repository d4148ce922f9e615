/*
 * Wraps the RenderScript resource rs_utils_pst_high_pass_filter.
 * invoke_set_params_utils_pst_high_pass_filter hands an original and a blured allocation to
 * exported function slot 0, and forEach_root launches kernel slot 0 on one allocation that must
 * match the element from the constructor. That allocation goes in the output position with no
 * input, so the two allocations from the set call are the only others this call sequence gives the
 * script.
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

public class ScriptC_rs_utils_pst_high_pass_filter extends ScriptC {
    private static final String rsResourceName = "rs_utils_pst_high_pass_filter";
    // Constructor
    public  ScriptC_rs_utils_pst_high_pass_filter(RenderScript rs) {
        this(rs,
            rs.b.getResources(),
            rs.b.getResources().getIdentifier(
                rsResourceName, "raw",
                rs.b.getPackageName()));
    }

    public  ScriptC_rs_utils_pst_high_pass_filter(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // Created once per instance and used by every forEach_root check.
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;

    private final static int mExportFuncIdx_set_params_utils_pst_high_pass_filter = 0;
    public void invoke_set_params_utils_pst_high_pass_filter(Allocation original, Allocation blured) {
        // 8 bytes for two allocations at 4 bytes each; original goes before blured, the reverse of
        // the order in the diff_blur_gray wrapper.
        FieldPacker utils_pst_high_pass_filter_fp = new FieldPacker(8);
        utils_pst_high_pass_filter_fp.a(original);
        utils_pst_high_pass_filter_fp.a(blured);
        invoke(mExportFuncIdx_set_params_utils_pst_high_pass_filter, utils_pst_high_pass_filter_fp);
    }

    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        // Signature value 26 with no elements, as in the other wrappers here whose launch has no
        // input.
        return createKernelID(mExportForEachIdx_root, 26, null, null);
    }

    public void forEach_root(Allocation ain) {
        // Null launch options run the kernel over the whole allocation.
        forEach_root(ain, null);
    }

    public void forEach_root(Allocation ain, Script.LaunchOptions sc) {
        // check ain
        if (!ain.a.h.a(__U8_4)) {
            // Any other element is refused before the launch.
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        // Despite its name, ain is the launch's output; the input slot is null.
        forEach(mExportForEachIdx_root, null, ain, null, sc);
    }

}
