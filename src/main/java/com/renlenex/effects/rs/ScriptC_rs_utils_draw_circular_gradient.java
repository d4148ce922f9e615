/*
 * Wraps the RenderScript resource rs_utils_draw_circular_gradient, which takes a center x and y, a
 * radius and a lightness value and then runs its root kernel from an input allocation to an output
 * allocation. invoke_set_params_utils_draw_circular_gradient sends the four values to exported
 * function slot 0. forEach_root checks that both allocations match the element built in the
 * constructor and have equal values in four type fields, then launches kernel slot 0. Both
 * allocations pass the same checks, so they must share element and shape.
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

public class ScriptC_rs_utils_draw_circular_gradient extends ScriptC {
    private static final String rsResourceName = "rs_utils_draw_circular_gradient";
    // Constructor
    public  ScriptC_rs_utils_draw_circular_gradient(RenderScript rs) {
        // Looks up the raw resource id for rsResourceName in the package reported by rs.b; a
        // missing resource gives id 0, which is passed on as is.
        this(rs,
            rs.b.getResources(),
            rs.b.getResources().getIdentifier(
                rsResourceName, "raw",
                rs.b.getPackageName()));
    }

    public  ScriptC_rs_utils_draw_circular_gradient(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;

    private final static int mExportFuncIdx_set_params_utils_draw_circular_gradient = 0;
    public void invoke_set_params_utils_draw_circular_gradient(int x, int y, int radius, float lightness) {
        // 16 bytes cover three 4-byte ints and one 4-byte float, in the order x, y, radius,
        // lightness.
        FieldPacker utils_draw_circular_gradient_fp = new FieldPacker(16);
        utils_draw_circular_gradient_fp.b(x);
        utils_draw_circular_gradient_fp.b(y);
        utils_draw_circular_gradient_fp.b(radius);
        utils_draw_circular_gradient_fp.a(lightness);
        invoke(mExportFuncIdx_set_params_utils_draw_circular_gradient, utils_draw_circular_gradient_fp);
    }

    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        // Signature value 27, unlike the 3 or 26 used by the other wrappers here, is passed
        // through unchanged with no elements attached.
        return createKernelID(mExportForEachIdx_root, 27, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.a.h.a(__U8_4)) {
            // The input is checked first, so when both allocations are wrong the exception comes
            // from this check.
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Verify dimensions
        Type tIn = ain.a;
        Type tOut = aout.a;
        // The first mismatch among the four compared fields ends the call with an exception and no
        // launch.
        if ((tIn.g != tOut.g) ||
            (tIn.a != tOut.a) ||
            (tIn.b != tOut.b) ||
            (tIn.d != tOut.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        // ain is the launch input and aout its output, with no user data; a null sc covers the
        // full extent.
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

}
