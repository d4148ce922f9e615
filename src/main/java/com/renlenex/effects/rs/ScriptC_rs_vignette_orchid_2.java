/*
 * Lets Java code run one compiled RenderScript script whose root kernel maps an input allocation
 * to an output allocation, and send it one int through its function in slot 0. forEach_root checks
 * both allocations against __U8_4 and compares their Types, and throws RSRuntimeException on any
 * failure.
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
import android.support.v8.renderscript.Type;

public class ScriptC_rs_vignette_orchid_2 extends ScriptC {
    private static final String __rs_resource_name = "rs_vignette_orchid_2";
    // Constructor
    public  ScriptC_rs_vignette_orchid_2(RenderScript rs) {
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(
            __rs_resource_name, "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_vignette_orchid_2(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // This is set after super, so the checks in forEach_root have it.
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;
    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        // This uses the same slot 0 that forEach_root launches.
        return createKernelID(mExportForEachIdx_root, 27, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        // A null LaunchOptions runs the kernel over the whole allocation.
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Verify dimensions
        Type tIn = ain.a;
        Type tOut = aout.a;
        // Four Type fields are compared in pairs, and any difference throws before the kernel is
        // queued.
        if ((tIn.g != tOut.g) ||
            (tIn.a != tOut.a) ||
            (tIn.b != tOut.b) ||
            (tIn.d != tOut.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        // ain fills the input slot and aout the output slot.
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    private final static int mExportFuncIdx_set_params_vignette_orchid_2 = 0;
    public void invoke_set_params_vignette_orchid_2(int mwidth) {
        // The 4 bytes hold the single int mwidth; no range check is made.
        FieldPacker set_params_vignette_orchid_2Val = new FieldPacker(4);
        set_params_vignette_orchid_2Val.b(mwidth);
        invoke(mExportFuncIdx_set_params_vignette_orchid_2, set_params_vignette_orchid_2Val);
    }

}
