/*
 * Wraps the RenderScript resource rs_utils_pst_black_and_white, which is set up with six ints and
 * then runs its root kernel from an input allocation to an output allocation.
 * invoke_set_params_utils_pst_black_and_white sends rc, gc, bc, w, h and color to exported
 * function slot 0. forEach_root checks that both allocations match the element built in the
 * constructor and agree in four type fields, then launches kernel slot 0. The ints travel only
 * through the set call, since forEach_root passes no user data.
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

public class ScriptC_rs_utils_pst_black_and_white extends ScriptC {
    private static final String rsResourceName = "rs_utils_pst_black_and_white";
    // Constructor
    public  ScriptC_rs_utils_pst_black_and_white(RenderScript rs) {
        this(rs,
            rs.b.getResources(),
            rs.b.getResources().getIdentifier(
                rsResourceName, "raw",
                rs.b.getPackageName()));
    }

    public  ScriptC_rs_utils_pst_black_and_white(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // Built once and shared by the input and output checks.
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;

    private final static int mExportFuncIdx_set_params_utils_pst_black_and_white = 0;
    public void invoke_set_params_utils_pst_black_and_white( int rc,  int gc,  int bc,  int w,  int h, int color) {
        // 24 bytes are six 4-byte ints in parameter order; color is sent as a single int alongside
        // the others.
        FieldPacker utils_pst_black_and_white_fp = new FieldPacker(24);
        utils_pst_black_and_white_fp.b(rc);
        utils_pst_black_and_white_fp.b(gc);
        utils_pst_black_and_white_fp.b(bc);
        utils_pst_black_and_white_fp.b(w);
        utils_pst_black_and_white_fp.b(h);
        utils_pst_black_and_white_fp.b(color);
        invoke(mExportFuncIdx_set_params_utils_pst_black_and_white, utils_pst_black_and_white_fp);
    }

    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        // Signature value 3, the same as correct_saturation, photo_filter and
        // selective_color_absolute, passed through with no elements attached.
        return createKernelID(mExportForEachIdx_root, 3, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.a.h.a(__U8_4)) {
            // A mismatched input is refused before the output is examined.
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.a.h.a(__U8_4)) {
            // The output must carry the same element that the input check used.
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Verify dimensions
        Type tIn = ain.a;
        Type tOut = aout.a;
        // A matching element is not enough: both types must also agree in these four fields, or
        // nothing is launched.
        if ((tIn.g != tOut.g) ||
            (tIn.a != tOut.a) ||
            (tIn.b != tOut.b) ||
            (tIn.d != tOut.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        // Launch with no user data; a null sc covers the full allocation.
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

}
