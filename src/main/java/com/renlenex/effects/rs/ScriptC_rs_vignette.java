/*
 * Lets Java code run one compiled RenderScript script whose root kernel maps an input allocation
 * to an output allocation, and send six ints to the script function in slot 0. forEach_root checks
 * both allocations against __U8_4 and compares their Types. Any failure throws RSRuntimeException,
 * so failing arguments stop in Java.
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

public class ScriptC_rs_vignette extends ScriptC {
    private static final String __rs_resource_name = "rs_vignette";
    // Constructor
    public  ScriptC_rs_vignette(RenderScript rs) {
        // Resources.getIdentifier returns 0 when the raw resource named above is absent, and the
        // next constructor receives that 0.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(
            __rs_resource_name, "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_vignette(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;
    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 27, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.a.h.a(__U8_4)) {
            // Both type checks come before the dimension test, so a type failure is reported as a
            // type mismatch even when the sizes also differ.
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Verify dimensions
        Type tIn = ain.a;
        Type tOut = aout.a;
        // The four Type fields must match in pairs, and a single difference is enough to throw.
        if ((tIn.g != tOut.g) ||
            (tIn.a != tOut.a) ||
            (tIn.b != tOut.b) ||
            (tIn.d != tOut.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    private final static int mExportFuncIdx_set_params_vignette = 0;
    public void invoke_set_params_vignette(int pwidth, int pheight, int mline1, int mline2, int mcolor1, int mcolor2) {
        // The buffer is 24 bytes: six ints at four bytes each, in the order pwidth, pheight,
        // mline1, mline2, mcolor1, mcolor2.
        FieldPacker set_params_vignetteVal = new FieldPacker(24);
        set_params_vignetteVal.b(pwidth);
        set_params_vignetteVal.b(pheight);
        set_params_vignetteVal.b(mline1);
        set_params_vignetteVal.b(mline2);
        set_params_vignetteVal.b(mcolor1);
        set_params_vignetteVal.b(mcolor2);
        invoke(mExportFuncIdx_set_params_vignette, set_params_vignetteVal);
    }

}
