/*
 * Wraps the RenderScript resource rs_utils_mask_alpha_blend.
 * invoke_set_params_utils_mask_alpha_blend hands three allocations, in the order backImage,
 * fronImage, mask, to exported function slot 0, and forEach_root then launches kernel slot 0. The
 * one allocation forEach_root accepts is checked against the element from the constructor and goes
 * in the output position, so it is the launch's output even though the parameter is named ain.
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

public class ScriptC_rs_utils_mask_alpha_blend extends ScriptC {
    private static final String rsResourceName = "rs_utils_mask_alpha_blend";
    // Constructor
    public  ScriptC_rs_utils_mask_alpha_blend(RenderScript rs) {
        this(rs,
            rs.b.getResources(),
            rs.b.getResources().getIdentifier(
                rsResourceName, "raw",
                rs.b.getPackageName()));
    }

    public  ScriptC_rs_utils_mask_alpha_blend(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;

    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        // Signature value 26 is passed through unchanged, with no elements attached.
        return createKernelID(mExportForEachIdx_root, 26, null, null);
    }

    public void forEach_root(Allocation ain) {
        // Delegates with null launch options, so the launch spans the whole allocation.
        forEach_root(ain, null);
    }

    public void forEach_root(Allocation ain, Script.LaunchOptions sc) {
        // check ain
        if (!ain.a.h.a(__U8_4)) {
            // Every call checks against the same element made in the constructor, so an allocation
            // of any other element is refused before launching.
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        // ain goes in the output position with a null input, so this launch reads no input
        // allocation.
        forEach(mExportForEachIdx_root, null, ain, null, sc);
    }

    private final static int mExportFuncIdx_set_params_utils_mask_alpha_blend = 0;
    public void invoke_set_params_utils_mask_alpha_blend(Allocation backImage, Allocation fronImage, Allocation mask) {
        // 12 bytes hold the three allocations at 4 bytes each, and the order here is the order the
        // script receives them in.
        FieldPacker utils_mask_alpha_blend_fp = new FieldPacker(12);
        utils_mask_alpha_blend_fp.a(backImage);
        utils_mask_alpha_blend_fp.a(fronImage);
        utils_mask_alpha_blend_fp.a(mask);
        invoke(mExportFuncIdx_set_params_utils_mask_alpha_blend, utils_mask_alpha_blend_fp);
    }

}
