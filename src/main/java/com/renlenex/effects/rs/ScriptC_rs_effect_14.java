/*
 * Loads the compiled script named by __rs_resource_name from a raw resource. It takes one int
 * through invoke_set_params_effect_14 and launches its kernel with forEach_root from an input
 * allocation into an output allocation. The launch proceeds only if both allocations match the
 * element in __U8_4 and share four Type fields; otherwise RSRuntimeException is thrown.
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

public class ScriptC_rs_effect_14 extends ScriptC {
    private static final String __rs_resource_name = "rs_effect_14";
    // Constructor
    public  ScriptC_rs_effect_14(RenderScript rs) {
        // Resolves the raw resource id by name in the app package; getIdentifier returns 0 for an
        // unknown name.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier(
                 __rs_resource_name, "raw",
                 rs.b.getPackageName()));
    }

    public  ScriptC_rs_effect_14(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // Assigned once, after super, and used by every forEach_root check.
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;
    /**
     * createKernelID and forEach both receive this index, so they address one kernel slot.
     */
    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 27, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.a.h.a(__U8_4)) {
            // Throws before any launch, without checking aout when ain has already failed.
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Verify dimensions
        Type tIn = ain.a;
        Type tOut = aout.a;
        // Runs only once both element checks pass; any single mismatch throws.
        if ((tIn.g != tOut.g) ||
            (tIn.a != tOut.a) ||
            (tIn.b != tOut.b) ||
            (tIn.d != tOut.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    private final static int mExportFuncIdx_set_params_effect_14 = 0;
    public void invoke_set_params_effect_14(int v1) {
        // A single int occupies the full 4 bytes.
        FieldPacker set_params_effect_14_fp = new FieldPacker(4);
        set_params_effect_14_fp.b(v1);
        // Index 0 selects the invokable function, distinct from the forEach slot.
        invoke(mExportFuncIdx_set_params_effect_14, set_params_effect_14_fp);
    }

}
