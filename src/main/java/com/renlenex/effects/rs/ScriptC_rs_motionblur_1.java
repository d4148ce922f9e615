/*
 * Wraps a RenderScript script from a raw resource, with a root kernel that maps an input
 * allocation onto a matching output allocation. It also has an invokable that passes three ints to
 * the script. Both launch overloads end in the three-argument one. That overload throws
 * RSRuntimeException when either allocation fails the element check against the cached element, or
 * when their Types differ. Otherwise it dispatches kernel slot 0 with the given options.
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

public class ScriptC_rs_motionblur_1 extends ScriptC {
    private static final String __rs_resource_name = "rs_motionblur_1";
    // Constructor
    public  ScriptC_rs_motionblur_1(RenderScript rs) {
        // Looks up the script's raw resource id using the resources and package name reached
        // through rs.b.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier(
                 __rs_resource_name, "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_motionblur_1(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // Slot 0 in the kernel and function export tables, which are indexed independently.
        mExportForEachIdx_root = 0;
        mExportFuncIdx_set_params_motionblur_1 = 0;

        mElementU8_4 = Element.n(rs);
    }

    private Element mElementU8_4;

    private final int mExportForEachIdx_root;

 public Script.KernelID getKernelID_root() {
        // Builds the KernelID for the root kernel from slot 0 and the signature value 27, for
        // script group linking.
        return createKernelID(mExportForEachIdx_root, 27, null, null);
    }
    public void forEach_root(Allocation ain, Allocation aout) {
        // Delegates with null launch options, leaving the launch range unrestricted.
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        if (!ain.a.h.a(mElementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // The output must pass the same element check as the input.
        if (!aout.a.h.a(mElementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        // Input and output must match in every dimension
        Type tIn = ain.a;
        Type tOut = aout.a;
        // The four Type fields are compared pair by pair, and the first difference throws.
        if (tIn.g != tOut.g || tIn.a != tOut.a || tIn.b != tOut.b || tIn.d != tOut.d) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        // Runs only after all three checks pass; no user data is attached.
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    private final int mExportFuncIdx_set_params_motionblur_1;

    public void invoke_set_params_motionblur_1(int vstep, int vcosx,
            int vsinx) {
        // 12 bytes hold the three ints at 4 bytes each, in parameter order.
        FieldPacker motionblur_1_fp = new FieldPacker(12);
        motionblur_1_fp.b(vstep);
        motionblur_1_fp.b(vcosx);
        motionblur_1_fp.b(vsinx);
        invoke( mExportFuncIdx_set_params_motionblur_1, motionblur_1_fp);
    }

}
