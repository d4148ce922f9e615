/*
 * Wraps the RenderScript resource rs_utils_correct_saturation so Java code can send it one float
 * and run its root kernel from an input allocation to an output allocation.
 * invoke_set_params_utils_correct_saturation hands the value to exported function slot 0.
 * forEach_root checks both allocations against the element built in the constructor, then checks
 * that their types agree in four fields, and only then launches kernel slot 0.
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

public class ScriptC_rs_utils_correct_saturation extends ScriptC {
    private static final String rsResourceName = "rs_utils_correct_saturation";
    // Constructor
    public  ScriptC_rs_utils_correct_saturation(RenderScript rs) {
        // Looks up the raw resource id for rsResourceName in the package reported by rs.b and
        // delegates; getIdentifier yields 0 when no such resource exists, and that 0 is passed on
        // unchanged.
        this(rs,
            rs.b.getResources(),
            rs.b.getResources().getIdentifier(
                rsResourceName, "raw",
                rs.b.getPackageName()));
    }

    public  ScriptC_rs_utils_correct_saturation(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // Built once per instance, so every forEach_root call compares against the same element.
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;

    private final static int mExportFuncIdx_set_params_utils_correct_saturation = 0;
    /**
     * One 4-byte float fills the packer; exported function slot 0 is a separate table from the
     * forEach slot that is also 0.
     */
    public void invoke_set_params_utils_correct_saturation(float saturationCorrection) {
        FieldPacker utils_correct_saturation_fp = new FieldPacker(4);
        utils_correct_saturation_fp.a(saturationCorrection);
        invoke(mExportFuncIdx_set_params_utils_correct_saturation, utils_correct_saturation_fp);
    }

    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        // Signature value 3 is passed through unchanged, with no input or output element attached.
        return createKernelID(mExportForEachIdx_root, 3, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.a.h.a(__U8_4)) {
            // Thrown before any launch, so a wrongly typed input never reaches the kernel.
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Verify dimensions
        Type tIn = ain.a;
        Type tOut = aout.a;
        // A difference in any of the four compared fields rejects the pair, even when both carry
        // the right element.
        if ((tIn.g != tOut.g) ||
            (tIn.a != tOut.a) ||
            (tIn.b != tOut.b) ||
            (tIn.d != tOut.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        // Null user data; a null sc runs over the whole allocation.
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

}
