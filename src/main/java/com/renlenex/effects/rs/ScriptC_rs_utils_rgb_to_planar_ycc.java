/*
 * Lets Java code run one compiled RenderScript script whose root kernel takes a single allocation
 * as input, and hand the script three allocations through its function in slot 0. forEach_root
 * throws RSRuntimeException when the check of that allocation against __U8_4 fails.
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

public class ScriptC_rs_utils_rgb_to_planar_ycc extends ScriptC {
    private static final String __rs_resource_name = "rs_utils_rgb_to_planar_ycc";
    // Constructor
    public  ScriptC_rs_utils_rgb_to_planar_ycc(RenderScript rs) {
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(
            __rs_resource_name, "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_utils_rgb_to_planar_ycc(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // This is set after super, so it exists before forEach_root checks rgb against it.
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;
    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 25, null, null);
    }

    public void forEach_root(Allocation rgb) {
        forEach_root(rgb, null);
    }

    public void forEach_root(Allocation rgb, Script.LaunchOptions sc) {
        // check rgb
        if (!rgb.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        // rgb fills the input slot and the output slot is null, which is the reverse of the
        // output-only wrappers in this package.
        forEach(mExportForEachIdx_root, rgb, null, null, sc);
    }

    private final static int mExportFuncIdx_set_params_utils_rgb_to_planar_ycc = 0;
    public void invoke_set_params_utils_rgb_to_planar_ycc(Allocation argb, Allocation ay, Allocation acrcb) {
        // The buffer is 12 bytes: three allocations at four bytes each, packed in the order argb,
        // ay, acrcb.
        FieldPacker set_params_utils_rgb_to_planar_yccVal = new FieldPacker(12);
        set_params_utils_rgb_to_planar_yccVal.a(argb);
        set_params_utils_rgb_to_planar_yccVal.a(ay);
        set_params_utils_rgb_to_planar_yccVal.a(acrcb);
        invoke(mExportFuncIdx_set_params_utils_rgb_to_planar_ycc, set_params_utils_rgb_to_planar_yccVal);
    }

}
