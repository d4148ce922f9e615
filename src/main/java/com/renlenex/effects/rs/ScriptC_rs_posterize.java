/*
 * Wraps the RenderScript script "rs_posterize", exposing its root kernel and a parameter function.
 * invoke_set_params_posterize packs one allocation and one int into a buffer and hands it to the
 * script. forEach_root runs the kernel from ain into aout. It first checks both allocations'
 * elements against __U8_4 and requires four Type fields to match between them, throwing
 * RSRuntimeException otherwise.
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

public class ScriptC_rs_posterize extends ScriptC {
    private static final String __rs_resource_name = "rs_posterize";
    // Constructor
    public  ScriptC_rs_posterize(RenderScript rs) {
        // Resolves the resource id from the name at run time; the id is 0 if "rs_posterize" does
        // not exist.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier("rs_posterize",
                                   "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_posterize(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // Shared by the input and output element checks in both forEach_root overloads.
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;
    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        // Index 0 is also the index forEach_root launches, so this KernelID names the same kernel.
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
        // If any one of these four Type fields differs between ain and aout, the launch is refused
        // with the dimension-mismatch exception.
        if (t0.g != t1.g ||
            t0.a != t1.a ||
            t0.b != t1.b ||
            t0.d != t1.d) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        } 
        // Passing null LaunchOptions means no range restriction.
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
        // sc reaches the runtime unchanged and can restrict the launch range.
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    /**
     * Invokable index 0, counted separately from the kernel index of the same value.
     */
    private final static int mExportFuncIdx_set_params_posterize = 0;
    public void invoke_set_params_posterize(Allocation _posterize_mask_tex, int _alpha) {
        // 8 bytes must fit the allocation and the int packed below. They are packed in the order
        // the script reads them.
        FieldPacker set_params_posterize_fp = new FieldPacker(8);
        set_params_posterize_fp.a(_posterize_mask_tex);
        set_params_posterize_fp.b(_alpha);
        invoke(mExportFuncIdx_set_params_posterize, set_params_posterize_fp);
    }

}
