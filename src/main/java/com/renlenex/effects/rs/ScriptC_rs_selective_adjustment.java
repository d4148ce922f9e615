/*
 * Wraps the rs_selective_adjustment RenderScript kernel for Java callers. The sizes go in through
 * invoke_set_selective_adjustment_params and each diff allocation through its own numbered setter.
 * The per-segment arrays are attached through the bind_ methods, and
 * invoke_calculate_highlight_shadows_temps calls a script function with no arguments. forEach_root
 * then launches the kernel once input and output pass the __U8_4 and dimension checks. Every call
 * reaches the script by a fixed export index, so these constants must follow the script's own
 * export order.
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
 * Java side of the rs_selective_adjustment script: sizes, up to eight diff allocations and the
 * per-segment arrays in, then forEach_root adjusts the image.
 */
public class ScriptC_rs_selective_adjustment extends ScriptC {
    private static final String __rs_resource_name = "rs_selective_adjustment";
    public ScriptC_rs_selective_adjustment(RenderScript rs) {
        // Finds the compiled script as a raw resource named by __rs_resource_name; getIdentifier
        // returns 0 when the package has no such resource.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(__rs_resource_name, "raw", rs.b.getPackageName()));
    }

    public ScriptC_rs_selective_adjustment(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // Set once per instance; every forEach_root call checks both allocations against it.
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;
    /**
     * Function indices: 0 for the parameters, 1..8 for the eight diff setters, 9 for the
     * calculation. An index that differs from the script's table calls the wrong function.
     */
    private static final int mExportFuncIdx_set_selective_adjustment_params = 0;
    private static final int mExportFuncIdx_set_selective_adjustment_diff0 = 1;
    private static final int mExportFuncIdx_set_selective_adjustment_diff1 = 2;
    private static final int mExportFuncIdx_set_selective_adjustment_diff2 = 3;
    private static final int mExportFuncIdx_set_selective_adjustment_diff3 = 4;
    private static final int mExportFuncIdx_set_selective_adjustment_diff4 = 5;
    private static final int mExportFuncIdx_set_selective_adjustment_diff5 = 6;
    private static final int mExportFuncIdx_set_selective_adjustment_diff6 = 7;
    private static final int mExportFuncIdx_set_selective_adjustment_diff7 = 8;
    private static final int mExportFuncIdx_calculate_highlight_shadows_temps = 9;
    /**
     * Global variable indices used by bindAllocation, one per array, 0..14 in the script's export
     * order.
     */
    private static final int mExportVarIdx_centerXs = 0;
    private static final int mExportVarIdx_centerYs = 1;
    private static final int mExportVarIdx_radiuses = 2;
    private static final int mExportVarIdx_minRadiuses = 3;
    private static final int mExportVarIdx_brightnesses = 4;
    private static final int mExportVarIdx_contrasts = 5;
    private static final int mExportVarIdx_saturations = 6;
    private static final int mExportVarIdx_hues = 7;
    private static final int mExportVarIdx_shadowses = 8;
    private static final int mExportVarIdx_highlightses = 9;
    private static final int mExportVarIdx_temps = 10;
    private static final int mExportVarIdx_shadowsLutYs = 11;
    private static final int mExportVarIdx_highlightsLutYs = 12;
    private static final int mExportVarIdx_mTes = 13;
    private static final int mExportVarIdx_kTes = 14;

    /**
     * Kernel index for root; forEach kernels are numbered apart from the invoke functions, so this
     * 0 does not clash with the params function's 0.
     */
    private static final int mExportForEachIdx_root = 0;
    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Both allocations must pass the __U8_4 check and agree in four Type fields. Otherwise
        // RSRuntimeException is thrown and nothing is launched.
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
        // No user data is passed; sc is handed on as the launch options.
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    public void invoke_set_selective_adjustment_params(int width, int height, int targetWidth, int targetHeight, int segmentsCount, int maxRadius) {
        // 24 bytes hold the six int arguments. The packing order must be the script's parameter
        // order, and a new parameter needs a larger buffer.
        FieldPacker fp = new FieldPacker(24);
        fp.b(width);
        fp.b(height);
        fp.b(targetWidth);
        fp.b(targetHeight);
        fp.b(segmentsCount);
        fp.b(maxRadius);
        invoke(mExportFuncIdx_set_selective_adjustment_params, fp);
    }

    public void invoke_set_selective_adjustment_diff0(Allocation diff) {
        // Each diff setter packs one allocation into a 4-byte buffer and calls its own script
        // function; the eight slots are separate calls, not one array.
        FieldPacker fp = new FieldPacker(4);
        fp.a(diff);
        invoke(mExportFuncIdx_set_selective_adjustment_diff0, fp);
    }

    public void invoke_set_selective_adjustment_diff1(Allocation diff) {
        FieldPacker fp = new FieldPacker(4);
        fp.a(diff);
        invoke(mExportFuncIdx_set_selective_adjustment_diff1, fp);
    }

    public void invoke_set_selective_adjustment_diff2(Allocation diff) {
        FieldPacker fp = new FieldPacker(4);
        fp.a(diff);
        invoke(mExportFuncIdx_set_selective_adjustment_diff2, fp);
    }

    public void invoke_set_selective_adjustment_diff3(Allocation diff) {
        FieldPacker fp = new FieldPacker(4);
        fp.a(diff);
        invoke(mExportFuncIdx_set_selective_adjustment_diff3, fp);
    }

    public void invoke_set_selective_adjustment_diff4(Allocation diff) {
        FieldPacker fp = new FieldPacker(4);
        fp.a(diff);
        invoke(mExportFuncIdx_set_selective_adjustment_diff4, fp);
    }

    public void invoke_set_selective_adjustment_diff5(Allocation diff) {
        FieldPacker fp = new FieldPacker(4);
        fp.a(diff);
        invoke(mExportFuncIdx_set_selective_adjustment_diff5, fp);
    }

    public void invoke_set_selective_adjustment_diff6(Allocation diff) {
        FieldPacker fp = new FieldPacker(4);
        fp.a(diff);
        invoke(mExportFuncIdx_set_selective_adjustment_diff6, fp);
    }

    public void invoke_set_selective_adjustment_diff7(Allocation diff) {
        FieldPacker fp = new FieldPacker(4);
        fp.a(diff);
        invoke(mExportFuncIdx_set_selective_adjustment_diff7, fp);
    }

    public void invoke_calculate_highlight_shadows_temps() {
        // Takes no arguments, so no FieldPacker is passed.
        invoke(mExportFuncIdx_calculate_highlight_shadows_temps, null);
    }

    public void bind_centerXs(Allocation v) {
        // bindAllocation attaches v to the script global at this export index; binding again
        // replaces the earlier allocation.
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

    public void bind_brightnesses(Allocation v) {
        bindAllocation(v, mExportVarIdx_brightnesses);
    }

    public void bind_contrasts(Allocation v) {
        bindAllocation(v, mExportVarIdx_contrasts);
    }

    public void bind_saturations(Allocation v) {
        bindAllocation(v, mExportVarIdx_saturations);
    }

    public void bind_hues(Allocation v) {
        bindAllocation(v, mExportVarIdx_hues);
    }

    public void bind_shadowses(Allocation v) {
        bindAllocation(v, mExportVarIdx_shadowses);
    }

    public void bind_highlightses(Allocation v) {
        bindAllocation(v, mExportVarIdx_highlightses);
    }

    public void bind_temps(Allocation v) {
        bindAllocation(v, mExportVarIdx_temps);
    }

    public void bind_shadowsLutYs(Allocation v) {
        bindAllocation(v, mExportVarIdx_shadowsLutYs);
    }

    public void bind_highlightsLutYs(Allocation v) {
        bindAllocation(v, mExportVarIdx_highlightsLutYs);
    }

    public void bind_mTes(Allocation v) {
        bindAllocation(v, mExportVarIdx_mTes);
    }

    public void bind_kTes(Allocation v) {
        bindAllocation(v, mExportVarIdx_kTes);
    }
}
