/*
 * Wraps the RenderScript script "rs_seafoam_light_cross", exposing its root kernel and a one-int
 * parameter function. invoke_set_params_seafoam_light_cross packs a single int into a buffer and
 * passes it to the script. forEach_root runs the kernel from ain into aout after checking both
 * allocations' elements against __U8_4 and comparing four of their Type fields. Any mismatch
 * throws RSRuntimeException before launch.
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

public class ScriptC_rs_seafoam_light_cross extends ScriptC {
    private static final String __rs_resource_name = "rs_seafoam_light_cross";
    // Constructor
    public  ScriptC_rs_seafoam_light_cross(RenderScript rs) {
        // getIdentifier returns 0 when no raw resource named "rs_seafoam_light_cross" is found.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier("rs_seafoam_light_cross",
                                   "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_seafoam_light_cross(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // Created once and used for the element checks on both ain and aout.
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;
    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        // Export index 0, matching the kernel that forEach_root launches.
        return createKernelID(mExportForEachIdx_root, 27, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        // check ain
        if (!ain.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0 = ain.a;
        Type t1 = aout.a;
        // Allocations that pass the element check can still be rejected here if any of the four
        // compared Type fields differs.
        if (t0.g != t1.g ||
            t0.a != t1.a ||
            t0.b != t1.b ||
            t0.d != t1.d) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        } 
        // Null LaunchOptions: the launch range is not narrowed.
        forEach(mExportForEachIdx_root, ain, aout, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0 = ain.a;
        Type t1 = aout.a;
        if (t0.g != t1.g ||
            t0.a != t1.a ||
            t0.b != t1.b ||
            t0.d != t1.d) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // sc goes to the runtime as given and can narrow the launch range.
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    /**
     * Index 0 among invokable functions, which are numbered apart from kernels.
     */
    private final static int mExportFuncIdx_set_params_seafoam_light_cross = 0;
    public void invoke_set_params_seafoam_light_cross(int _alpha) {
        // A 4-byte buffer for the single int, which is the only parameter this function sends.
        FieldPacker set_params_seafoam_light_cross_fp = new FieldPacker(4);
        set_params_seafoam_light_cross_fp.b(_alpha);
        invoke(mExportFuncIdx_set_params_seafoam_light_cross, set_params_seafoam_light_cross_fp);
    }

}
