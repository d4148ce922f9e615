/*
 * Wraps the rs_selective_adjustment_mask RenderScript kernel, which draws the mask. Its parameter
 * call carries an alpha value besides the sizes, segment count and maxRadius. Eight numbered
 * setters hand over the diff allocations, and four bind_ methods attach the circle arrays for
 * centres and radii. forEach_root checks the element and the dimensions of both allocations, then
 * launches. The export indices are fixed and follow this script's own table, apart from the
 * adjustment script's.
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

/**
 * Java side of the rs_selective_adjustment_mask script: sizes, alpha, up to eight diff allocations
 * and the circle arrays in, then forEach_root draws the mask.
 */
public class ScriptC_rs_selective_adjustment_mask extends ScriptC {
    private static final String __rs_resource_name = "rs_selective_adjustment_mask";
    public ScriptC_rs_selective_adjustment_mask(RenderScript rs) {
        // Looks up the raw resource named rs_selective_adjustment_mask; if it is missing,
        // getIdentifier gives an id of 0.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(__rs_resource_name, "raw", rs.b.getPackageName()));
    }

    public ScriptC_rs_selective_adjustment_mask(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // Set once per instance and used by every forEach_root check.
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;
    /**
     * Function indices 0..8: the parameters, then diff0..diff7. Unlike the adjustment script,
     * there is no calculation function here.
     */
    private static final int mExportFuncIdx_set_selective_adjustment_mask_params = 0;
    private static final int mExportFuncIdx_set_selective_adjustment_mask_diff0 = 1;
    private static final int mExportFuncIdx_set_selective_adjustment_mask_diff1 = 2;
    private static final int mExportFuncIdx_set_selective_adjustment_mask_diff2 = 3;
    private static final int mExportFuncIdx_set_selective_adjustment_mask_diff3 = 4;
    private static final int mExportFuncIdx_set_selective_adjustment_mask_diff4 = 5;
    private static final int mExportFuncIdx_set_selective_adjustment_mask_diff5 = 6;
    private static final int mExportFuncIdx_set_selective_adjustment_mask_diff6 = 7;
    private static final int mExportFuncIdx_set_selective_adjustment_mask_diff7 = 8;
    /**
     * Only the four circle arrays are exported as globals, at indices 0..3.
     */
    private static final int mExportVarIdx_centerXs = 0;
    private static final int mExportVarIdx_centerYs = 1;
    private static final int mExportVarIdx_radiuses = 2;
    private static final int mExportVarIdx_minRadiuses = 3;

    private static final int mExportForEachIdx_root = 0;
    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Both allocations are checked against __U8_4 and their Types compared field by field. Any
        // mismatch throws RSRuntimeException, and the kernel never starts.
        if (!ain.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.a;
        Type tOut = aout.a;
        if ((tIn.g != tOut.g) || (tIn.a != tOut.a) || (tIn.b != tOut.b) || (tIn.d != tOut.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    public void invoke_set_selective_adjustment_mask_params(int width, int height, int targetWidth, int targetHeight, int segmentsCount, int alpha, int maxRadius) {
        // 28 bytes hold the seven int arguments. alpha sits between segmentsCount and maxRadius,
        // as in the script's parameter list, so moving it here would shift every later value.
        FieldPacker fp = new FieldPacker(28);
        fp.b(width);
        fp.b(height);
        fp.b(targetWidth);
        fp.b(targetHeight);
        fp.b(segmentsCount);
        fp.b(alpha);
        fp.b(maxRadius);
        invoke(mExportFuncIdx_set_selective_adjustment_mask_params, fp);
    }

    public void invoke_set_selective_adjustment_mask_diff0(Allocation diff) {
        // One allocation per call, packed into a 4-byte buffer; each of the eight slots has its
        // own script function.
        FieldPacker fp = new FieldPacker(4);
        fp.a(diff);
        invoke(mExportFuncIdx_set_selective_adjustment_mask_diff0, fp);
    }

    public void invoke_set_selective_adjustment_mask_diff1(Allocation diff) {
        FieldPacker fp = new FieldPacker(4);
        fp.a(diff);
        invoke(mExportFuncIdx_set_selective_adjustment_mask_diff1, fp);
    }

    public void invoke_set_selective_adjustment_mask_diff2(Allocation diff) {
        FieldPacker fp = new FieldPacker(4);
        fp.a(diff);
        invoke(mExportFuncIdx_set_selective_adjustment_mask_diff2, fp);
    }

    public void invoke_set_selective_adjustment_mask_diff3(Allocation diff) {
        FieldPacker fp = new FieldPacker(4);
        fp.a(diff);
        invoke(mExportFuncIdx_set_selective_adjustment_mask_diff3, fp);
    }

    public void invoke_set_selective_adjustment_mask_diff4(Allocation diff) {
        FieldPacker fp = new FieldPacker(4);
        fp.a(diff);
        invoke(mExportFuncIdx_set_selective_adjustment_mask_diff4, fp);
    }

    public void invoke_set_selective_adjustment_mask_diff5(Allocation diff) {
        FieldPacker fp = new FieldPacker(4);
        fp.a(diff);
        invoke(mExportFuncIdx_set_selective_adjustment_mask_diff5, fp);
    }

    public void invoke_set_selective_adjustment_mask_diff6(Allocation diff) {
        FieldPacker fp = new FieldPacker(4);
        fp.a(diff);
        invoke(mExportFuncIdx_set_selective_adjustment_mask_diff6, fp);
    }

    public void invoke_set_selective_adjustment_mask_diff7(Allocation diff) {
        FieldPacker fp = new FieldPacker(4);
        fp.a(diff);
        invoke(mExportFuncIdx_set_selective_adjustment_mask_diff7, fp);
    }

    public void bind_centerXs(Allocation v) {
        // Attaches v to the centerXs global; the other bind_ methods do the same for their own
        // index.
        bindAllocation(v, mExportVarIdx_centerXs);
    }

    public void bind_centerYs(Allocation v) {
        bindAllocation(v, mExportVarIdx_centerYs);
    }

    public void bind_radiuses(Allocation v) {
        bindAllocation(v, mExportVarIdx_radiuses);
    }

    public void bind_minRadiuses(Allocation v) {
        bindAllocation(v, mExportVarIdx_minRadiuses);
    }
}
