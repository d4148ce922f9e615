/*
 * Wraps the RenderScript resource rs_utils_draw_circular_gradient_mask.
 * invoke_set_params_utils_draw_circular_gradient_mask sends an allocation and six ints to exported
 * function slot 0. forEach_root then fills a single output allocation, checked against the element
 * created in the constructor, with no input allocation. Because the launch takes no input,
 * innerImage from the set call is the only image this call sequence gives the script.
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

public class ScriptC_rs_utils_draw_circular_gradient_mask extends ScriptC {
    private static final String rsResourceName = "rs_utils_draw_circular_gradient_mask";
    // Constructor
    public  ScriptC_rs_utils_draw_circular_gradient_mask(RenderScript rs) {
        this(rs,
            rs.b.getResources(),
            rs.b.getResources().getIdentifier(
                rsResourceName, "raw",
                rs.b.getPackageName()));
    }

    public  ScriptC_rs_utils_draw_circular_gradient_mask(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // Made once per instance and reused by every forEach_root check.
        __U8 = Element.a(rs);
    }

    private Element __U8;

    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        // Signature value 26, the same as the other wrappers here whose launch has no input,
        // passed through with no elements.
        return createKernelID(mExportForEachIdx_root, 26, null, null);
    }

    public void forEach_root(Allocation aout) {
        forEach_root(aout, null);
    }

    public void forEach_root(Allocation aout, Script.LaunchOptions sc) {
        // check aout
        if (!aout.a.h.a(__U8)) {
            // There is only one allocation, so after this element check no dimension comparison is
            // needed.
            throw new RSRuntimeException("Type mismatch with U8!");
        }

        // The null input slot makes this an output-only pass over aout.
        forEach(mExportForEachIdx_root, null, aout, null, sc);
    }

    private final static int mExportFuncIdx_set_params_utils_draw_circular_gradient_mask = 0;
    public void invoke_set_params_utils_draw_circular_gradient_mask(Allocation innerImage, int centerX, int centerY, int radiusX, int radiusY, int thetaX, int thetaY) {
        // 28 bytes hold one allocation and six ints at 4 bytes each, in the order innerImage,
        // centerX, centerY, radiusX, radiusY, thetaX, thetaY; changing the parameter list means
        // changing this size to match.
        FieldPacker utils_draw_circular_gradient_mask_fp = new FieldPacker(28);
        utils_draw_circular_gradient_mask_fp.a(innerImage);
        utils_draw_circular_gradient_mask_fp.b(centerX);
        utils_draw_circular_gradient_mask_fp.b(centerY);
        utils_draw_circular_gradient_mask_fp.b(radiusX);
        utils_draw_circular_gradient_mask_fp.b(radiusY);
        utils_draw_circular_gradient_mask_fp.b(thetaX);
        utils_draw_circular_gradient_mask_fp.b(thetaY);
        invoke(mExportFuncIdx_set_params_utils_draw_circular_gradient_mask, utils_draw_circular_gradient_mask_fp);
    }

}
