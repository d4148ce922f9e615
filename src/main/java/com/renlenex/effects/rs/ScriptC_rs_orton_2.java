/*
 * Wraps the RenderScript script stored as the raw resource "rs_orton_2" so Java code can run its
 * root kernel and call its one parameter function. invoke_set_params_orton_2 packs two allocations
 * and three ints into a buffer and passes it to the script. The forEach_root overloads launch the
 * kernel from ain into aout. Before launching, they check each allocation's element against __U8_4
 * and compare four Type fields of the pair, throwing RSRuntimeException on any mismatch.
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

public class ScriptC_rs_orton_2 extends ScriptC {
    private static final String __rs_resource_name = "rs_orton_2";
    // Constructor
    public  ScriptC_rs_orton_2(RenderScript rs) {
        // Finds the raw resource named "rs_orton_2" in the package reported by rs.b; getIdentifier
        // returns 0 when no such resource exists.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier("rs_orton_2",
                                   "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_orton_2(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // Built once per instance and reused by every element check in both forEach_root
        // overloads.
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;
    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        // Uses export index 0, the same index that forEach_root launches, so this KernelID refers
        // to that kernel.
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
        // Matching elements are not enough: the launch is refused if any of these four Type fields
        // differs between ain and aout.
        if (t0.g != t1.g ||
            t0.a != t1.a ||
            t0.b != t1.b ||
            t0.d != t1.d) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        } 
        // A null LaunchOptions leaves the launch range unrestricted.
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
        // sc is passed to the runtime unchanged, so a LaunchOptions range can narrow the cells the
        // kernel visits.
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    /**
     * Invokable functions are numbered separately from kernels, so this index 0 does not clash
     * with mExportForEachIdx_root.
     */
    private final static int mExportFuncIdx_set_params_orton_2 = 0;
    public void invoke_set_params_orton_2(Allocation _orton2, Allocation _screen, int _orton2_opacity, int _screen_opacity, int _alpha) {
        // The 20-byte buffer must fit the five values packed below. They are read back by
        // position, so the packing order must match the script's parameter order.
        FieldPacker set_params_orton_2_fp = new FieldPacker(20);
        set_params_orton_2_fp.a(_orton2);
        set_params_orton_2_fp.a(_screen);
        set_params_orton_2_fp.b(_orton2_opacity);
        set_params_orton_2_fp.b(_screen_opacity);
        set_params_orton_2_fp.b(_alpha);
        invoke(mExportFuncIdx_set_params_orton_2, set_params_orton_2_fp);
    }

}
