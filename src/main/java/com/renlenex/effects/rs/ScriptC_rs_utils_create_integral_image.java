/*
 * Wraps the RenderScript resource rs_utils_create_integral_image and exposes one call, which hands
 * a source allocation and a destination allocation to the script's exported function in slot 0.
 * The class exposes no kernel launch of its own, so this invoke is the only way this wrapper
 * drives the script.
 */
package com.renlenex.effects.rs;

import android.content.res.Resources;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

public class ScriptC_rs_utils_create_integral_image extends ScriptC {
    private static final String rsResourceName = "rs_utils_create_integral_image";
    // Constructor
    public  ScriptC_rs_utils_create_integral_image(RenderScript rs) {
        this(rs,
            rs.b.getResources(),
            rs.b.getResources().getIdentifier(
                rsResourceName, "raw",
                rs.b.getPackageName()));
    }

    public  ScriptC_rs_utils_create_integral_image(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
    }

    private final static int mExportFuncIdx_set_params_utils_image_integral = 0;
    public void invoke_set_params_utils_image_integral(Allocation src, Allocation dst) {
        // Sized 8 bytes for two allocation arguments at 4 bytes each, so adding an argument means
        // growing this size; src goes first and dst second, and swapping them would swap their
        // roles in the script.
        FieldPacker utils_image_integral_fp = new FieldPacker(8);
        utils_image_integral_fp.a(src);
        utils_image_integral_fp.a(dst);
        invoke(mExportFuncIdx_set_params_utils_image_integral, utils_image_integral_fp);
    }

}
