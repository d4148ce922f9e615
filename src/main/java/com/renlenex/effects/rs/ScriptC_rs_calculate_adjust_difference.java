/*
 * Connects Java code to the RenderScript script in raw resource rs_calculate_adjust_difference.
 * Its kernel reads an input whose element must match elemF32_3 and writes an output whose element
 * must match elemF32. The elements therefore differ, yet the two Types must still agree on four
 * compared fields. The script exposes two invokable functions: set_calculate_diff_params at index
 * 0, which takes w, h and an allocation bc, and debugDiffs at index 1, which takes six ints.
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

public class ScriptC_rs_calculate_adjust_difference extends ScriptC {
    private static final String __rs_resource_name = "rs_calculate_adjust_difference";
    public ScriptC_rs_calculate_adjust_difference(RenderScript rs) {
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(__rs_resource_name, "raw", rs.b.getPackageName()));
    }
    /**
     * These indices select functions by their export position in the script. Swapping them would
     * deliver each packed buffer to the other function.
     */
    private static final int mExportFuncIdx_set_calculate_diff_params = 0;
    private static final int mExportFuncIdx_debugDiffs = 1;
    private Element elemF32_3;
    private Element elemF32;
    /**
     * Two element fields are kept because the input and output are checked against different
     * elements.
     */
    public ScriptC_rs_calculate_adjust_difference(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        this.elemF32_3 = Element.j(rs);
        this.elemF32 = Element.d(rs);
    }

    private static final int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 27, null, null);
    }
    public void forEach_root(Allocation aIn, Allocation aOut) {
        forEach_root (aIn, aOut, null);
    }
    public void forEach_root(Allocation aIn, Allocation aOut, Script.LaunchOptions sc) {

        // Input and output are each validated against their own element, so passing the same
        // allocation for both fails one of the checks.
        if (!aIn.a.h.a(this.elemF32_3)) {
            throw new RSRuntimeException("Type mismatch with F32_3!");
        }
        if (!aOut.a.h.a(this.elemF32)) {
            throw new RSRuntimeException("Type mismatch with F32!");
        }
        Type aInType = aIn.a;
        Type aOutType = aOut.a;
        // This comparison looks only at the Types' compared fields, not the elements. An F32_3
        // input and an F32 output of equal shape therefore pass.
        if ((aInType.g != aOutType.g) || (aInType.a != aOutType.a) ||
            (aInType.b != aOutType.b) || (aInType.d != aOutType.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_root, aIn, aOut, null, sc);

    }

    public void invoke_set_calculate_diff_params(int w, int h, Allocation bc) {
        // Here the two ints are packed before the allocation: w, h, then bc. The order must match
        // the script function's parameters, and the capacity 12 must cover all three.
        FieldPacker fp = new FieldPacker(12);
        fp.b(w);
        fp.b(h);
        fp.a(bc);
        invoke(mExportFuncIdx_set_calculate_diff_params, fp);
    }

    public void invoke_debugDiffs(int targetLeft, int targetTop, int targetWidth, int targetHeight, int factor, int canvasCount) {
        // Six ints are packed in this order: targetLeft, targetTop, targetWidth, targetHeight,
        // factor, canvasCount. The capacity 24 must grow if a parameter is added.
        FieldPacker fp = new FieldPacker(24);
        fp.b(targetLeft);
        fp.b(targetTop);
        fp.b(targetWidth);
        fp.b(targetHeight);
        fp.b(factor);
        fp.b(canvasCount);
        invoke(mExportFuncIdx_debugDiffs, fp);
    }
}
