/*
 * Wraps the RenderScript script "rs_pencil_1". Its root kernel takes only an input allocation, and
 * a parameter function takes three allocations. invoke_set_params_pencil_1 packs the three
 * allocations and passes them to the script. forEach_root checks only ain's element against __U8
 * before launching, because there is no output allocation to compare dimensions with.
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

public class ScriptC_rs_pencil_1 extends ScriptC {
    private static final String __rs_resource_name = "rs_pencil_1";
    // Constructor
    public  ScriptC_rs_pencil_1(RenderScript rs) {
        // Finds the raw resource id by name; getIdentifier gives 0 if "rs_pencil_1" is absent.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier("rs_pencil_1",
                                   "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_pencil_1(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // The one element that both forEach_root overloads compare ain against.
        __U8 = Element.a(rs);
    }

    private Element __U8;
    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        // Same export index 0 that forEach_root passes to forEach.
        return createKernelID(mExportForEachIdx_root, 25, null, null);
    }

    public void forEach_root(Allocation ain) {
        // check ain
        if (!ain.a.h.a(__U8)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        // The null output argument matches a kernel with an input only, which is why no dimension
        // check comes before this call.
        forEach(mExportForEachIdx_root, ain, null, null, null);
    }

    public void forEach_root(Allocation ain, Script.LaunchOptions sc) {
        // check ain
        if (!ain.a.h.a(__U8)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }

        // sc is passed through so a LaunchOptions range can limit the cells visited.
        forEach(mExportForEachIdx_root, ain, null, null, sc);
    }

    private final static int mExportFuncIdx_set_params_pencil_1 = 0;
    public void invoke_set_params_pencil_1(Allocation _src_tex, Allocation _back_tex, Allocation _angle_tex) {
        // 12 bytes hold the three allocations packed below, in the order the script's parameters
        // are read.
        FieldPacker set_params_pencil_1_fp = new FieldPacker(12);
        set_params_pencil_1_fp.a(_src_tex);
        set_params_pencil_1_fp.a(_back_tex);
        set_params_pencil_1_fp.a(_angle_tex);
        invoke(mExportFuncIdx_set_params_pencil_1, set_params_pencil_1_fp);
    }

}
