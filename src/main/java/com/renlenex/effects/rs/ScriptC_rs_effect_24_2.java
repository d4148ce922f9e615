/*
 * Loads the compiled script named by __rs_resource_name from a raw resource and runs its kernel
 * over one allocation. forEach_root checks that allocation against the element in __U8_4, then
 * passes it in the output position with no input, so the kernel writes into the caller's
 * allocation. No parameter setter is exposed.
 */
package com.renlenex.effects.rs;

import android.content.res.Resources;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

public class ScriptC_rs_effect_24_2 extends ScriptC {
    private static final String __rs_resource_name = "rs_effect_24_2";
    // Constructor
    public  ScriptC_rs_effect_24_2(RenderScript rs) {
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier(
                 __rs_resource_name, "raw",
                 rs.b.getPackageName()));
    }

    public  ScriptC_rs_effect_24_2(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // Assigned once, after super, and read by each forEach_root check.
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;
    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 26, null, null);
    }

    public void forEach_root(Allocation in) {
        // Passes no launch options.
        forEach_root(in, null);
    }

    public void forEach_root(Allocation in, Script.LaunchOptions sc) {
        // check in
        if (!in.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // With only one allocation there is no second Type to compare, so only the element check
        // runs before the launch.
        forEach(mExportForEachIdx_root, null, in, null, sc);
    }

}
