/*
 * Loads a compiled RenderScript script from a raw resource and exposes one kernel launch and one
 * parameter setter. A caller builds it from a RenderScript instance, can pass four values through
 * invoke_set_params_crossprocessing, and then runs forEach_root from an input allocation into an
 * output allocation. Before each launch, both allocations are checked against the element kept in
 * __U8_4, and four properties of their Types are compared; any mismatch throws RSRuntimeException.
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

public class ScriptC_rs_crossprocessing extends ScriptC {
    private static final String __rs_resource_name = "rs_crossprocessing";
    // Constructor
    public  ScriptC_rs_crossprocessing(RenderScript rs) {
        // Looks up the raw resource named by __rs_resource_name in the app package; getIdentifier
        // returns 0 when no such resource exists.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier(
                 __rs_resource_name, "raw",
                 rs.b.getPackageName()));
    }

    public  ScriptC_rs_crossprocessing(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // Assigned once, after super returns, so every later forEach_root check uses this element.
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;
    /**
     * Both createKernelID and forEach take this index, so the kernel ID and direct launches refer
     * to the same kernel slot.
     */
    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 3, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.a.h.a(__U8_4)) {
            // Throws before anything is launched, and aout is not checked when ain has already
            // failed.
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Verify dimensions
        Type tIn = ain.a;
        Type tOut = aout.a;
        // Runs only after both element checks pass; a difference in any one of the four fields
        // aborts the launch.
        if ((tIn.g != tOut.g) ||
            (tIn.a != tOut.a) ||
            (tIn.b != tOut.b) ||
            (tIn.d != tOut.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    private final static int mExportFuncIdx_set_params_crossprocessing = 0;
    public void invoke_set_params_crossprocessing(float v1, float v2, int v3, int v4) {
        // Two floats and two ints, at 4 bytes each, fill the 16 bytes. They are packed in
        // parameter order, which fixes the layout that invoke passes on.
        FieldPacker set_params_crossprocessing_fp = new FieldPacker(16);
        set_params_crossprocessing_fp.a(v1);
        set_params_crossprocessing_fp.a(v2);
        set_params_crossprocessing_fp.b(v3);
        set_params_crossprocessing_fp.b(v4);
        // Index 0 here selects the invokable function and is separate from the forEach slot that
        // has the same value.
        invoke(mExportFuncIdx_set_params_crossprocessing, set_params_crossprocessing_fp);
    }

}
