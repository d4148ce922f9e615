/*
 * Lets Java code run one compiled RenderScript script whose root kernel maps an input allocation
 * to an output allocation, and send it a float and two ints through its function in slot 0.
 * forEach_root checks both allocations against __U8_4 and compares their Types, and throws
 * RSRuntimeException before launch on any failure.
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

public class ScriptC_rs_vintage extends ScriptC {
    private static final String __rs_resource_name = "rs_vintage";
    // Constructor
    public  ScriptC_rs_vintage(RenderScript rs) {
        // Resources.getIdentifier returns 0 if no raw resource carries this name, and that 0 is
        // passed on.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(
            __rs_resource_name, "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_vintage(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;
    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 3, null, null);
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
            // The output is checked only after the input, so when both fail the exception comes
            // from the input check.
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Verify dimensions
        Type tIn = ain.a;
        Type tOut = aout.a;
        // Passing the element checks is not enough; these four Type fields must also match.
        if ((tIn.g != tOut.g) ||
            (tIn.a != tOut.a) ||
            (tIn.b != tOut.b) ||
            (tIn.d != tOut.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    private final static int mExportFuncIdx_set_params_vintage = 0;
    public void invoke_set_params_vintage(float mv1, int mv2, int mv3) {
        // The buffer is 12 bytes: the float mv1, then the ints mv2 and mv3, at four bytes each.
        // The packing order must follow the signature.
        FieldPacker set_params_vintageVal = new FieldPacker(12);
        set_params_vintageVal.a(mv1);
        set_params_vintageVal.b(mv2);
        set_params_vintageVal.b(mv3);
        invoke(mExportFuncIdx_set_params_vintage, set_params_vintageVal);
    }

}
