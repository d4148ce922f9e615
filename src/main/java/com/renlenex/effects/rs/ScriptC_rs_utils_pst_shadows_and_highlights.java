/*
 * Lets Java code run one compiled RenderScript script over a single allocation and send it two
 * allocations and four floats. forEach_root checks the allocation against __U8_4 and throws
 * RSRuntimeException if the check fails; otherwise it launches the root kernel in slot 0. The
 * setter packs its arguments for the script function in slot 0.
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

public class ScriptC_rs_utils_pst_shadows_and_highlights extends ScriptC {
    private static final String __rs_resource_name = "rs_utils_pst_shadows_and_highlights";
    // Constructor
    public  ScriptC_rs_utils_pst_shadows_and_highlights(RenderScript rs) {
        // Resources.getIdentifier returns 0 if the raw resource named above is absent, and that
        // value goes to the next constructor unchanged.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(
            __rs_resource_name, "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_utils_pst_shadows_and_highlights(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;
    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 26, null, null);
    }

    public void forEach_root(Allocation aio) {
        forEach_root(aio, null);
    }

    public void forEach_root(Allocation aio, Script.LaunchOptions sc) {
        // check aio
        if (!aio.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        // aio fills the output slot and the input slot is null, so this launch is given no
        // separate input allocation.
        forEach(mExportForEachIdx_root, null, aio, null, sc);
    }

    private final static int mExportFuncIdx_set_params_utils_pst_shadows_and_highlights = 0;
    public void invoke_set_params_utils_pst_shadows_and_highlights(Allocation mxylum, Allocation excyo, float shadows, float highlights, float shadows_x, float highlights_x) {
        // The buffer is 24 bytes: six arguments at four bytes each, two allocations and then four
        // floats, packed in signature order below.
        FieldPacker set_params_utils_pst_shadows_and_highlightsVal = new FieldPacker(24);
        set_params_utils_pst_shadows_and_highlightsVal.a(mxylum);
        set_params_utils_pst_shadows_and_highlightsVal.a(excyo);
        set_params_utils_pst_shadows_and_highlightsVal.a(shadows);
        set_params_utils_pst_shadows_and_highlightsVal.a(highlights);
        set_params_utils_pst_shadows_and_highlightsVal.a(shadows_x);
        set_params_utils_pst_shadows_and_highlightsVal.a(highlights_x);
        invoke(mExportFuncIdx_set_params_utils_pst_shadows_and_highlights, set_params_utils_pst_shadows_and_highlightsVal);
    }

}
