/*
 * Lets Java code run one compiled RenderScript script's root kernel over a single allocation; the
 * script takes no parameters from Java. forEach_root throws RSRuntimeException when the check of
 * the allocation against __U8_4 fails, and otherwise launches slot 0 with that allocation as
 * output.
 */
package com.renlenex.effects.rs;

import android.content.res.Resources;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

public class ScriptC_rs_vignette_orchid_1 extends ScriptC {
    private static final String __rs_resource_name = "rs_vignette_orchid_1";
    // Constructor
    public  ScriptC_rs_vignette_orchid_1(RenderScript rs) {
        // Resources.getIdentifier yields 0 if the raw resource is missing.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(
            __rs_resource_name, "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_vignette_orchid_1(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;
    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 26, null, null);
    }

    public void forEach_root(Allocation aio) {
        forEach_root(aio, null);
    }

    public void forEach_root(Allocation aio, Script.LaunchOptions sc) {
        // check aio
        if (!aio.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        // aio fills the output slot, with a null input and no FieldPacker.
        forEach(mExportForEachIdx_root, null, aio, null, sc);
    }

}
