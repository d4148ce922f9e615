/*
 * Wraps the RenderScript script in the raw resource "rs_pastelperfect", exposing its root kernel
 * and a six-argument parameter function. invoke_set_params_pastelperfect sends two allocations and
 * four ints to the script in one packed buffer. forEach_root then runs the kernel from ain into
 * aout. Each launch first checks both allocations' elements against __U8_4 and requires four Type
 * fields to be equal between them. A failed check throws RSRuntimeException and nothing runs.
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

public class ScriptC_rs_pastelperfect extends ScriptC {
    private static final String __rs_resource_name = "rs_pastelperfect";
    // Constructor
    public  ScriptC_rs_pastelperfect(RenderScript rs) {
        // Resolves the resource id by name at run time; a missing "rs_pastelperfect" entry yields
        // id 0 from getIdentifier.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier("rs_pastelperfect",
                                   "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_pastelperfect(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // This element is the only one used by the forEach_root checks, so both input and output
        // must pass against it.
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;
    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        // The KernelID shares export index 0 with forEach_root, so it refers to that same kernel.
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
        // Compares four fields of the two Types; for example, if ain and aout pass the element
        // check but differ in any one field, the dimension-mismatch exception is thrown.
        if (t0.g != t1.g ||
            t0.a != t1.a ||
            t0.b != t1.b ||
            t0.d != t1.d) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        } 
        // With no LaunchOptions, nothing narrows the launch range.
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
        // sc goes to the runtime unchanged and may narrow the launch range.
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    /**
     * Index 0 in the invokable-function table, which is separate from the kernel table.
     */
    private final static int mExportFuncIdx_set_params_pastelperfect = 0;
    public void invoke_set_params_pastelperfect(Allocation _source_tex, Allocation _screen_tex, int _source_opacity, int _screen_opacity, int _light_opacity, int _alpha) {
        // 24 bytes must fit the six values packed below. The script reads them by position, so the
        // order must match its parameter list.
        FieldPacker set_params_pastelperfect_fp = new FieldPacker(24);
        set_params_pastelperfect_fp.a(_source_tex);
        set_params_pastelperfect_fp.a(_screen_tex);
        set_params_pastelperfect_fp.b(_source_opacity);
        set_params_pastelperfect_fp.b(_screen_opacity);
        set_params_pastelperfect_fp.b(_light_opacity);
        set_params_pastelperfect_fp.b(_alpha);
        invoke(mExportFuncIdx_set_params_pastelperfect, set_params_pastelperfect_fp);
    }

}
