/*
 * Passes four integer parameters to the rs_unitedcolors script and runs its root kernel from one
 * input allocation into one output allocation. invoke_set_params_unitedcolors packs height, width,
 * maxHeight and alpha for exported function 0. forEach_root first checks both allocations against
 * the __U8_4 element and compares four fields of their Types. Any mismatch throws
 * RSRuntimeException and nothing is launched.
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

public class ScriptC_rs_unitedcolors extends ScriptC {
    private static final String __rs_resource_name = "rs_unitedcolors";
    // Constructor
    public  ScriptC_rs_unitedcolors(RenderScript rs) {
        // The raw resource id comes from __rs_resource_name through getIdentifier, which gives 0
        // if no such resource exists.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier(
                 __rs_resource_name, "raw",
                 rs.b.getPackageName()));
    }

    public  ScriptC_rs_unitedcolors(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // __U8_4 is set once per instance and reused on every forEach_root call as the element
        // both allocations must match.
        __U8_4 = Element.n(rs);
    }

    private static final int mExportFuncIdx_set_params_unitedcolors = 0;
    private Element __U8_4;

    private static final int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 3, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        if (!ain.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        Type ainType = ain.a;
        Type aoutType = aout.a;

        // ain and aout must be equal in all four compared Type fields; a difference in any one
        // throws before the launch.
        if ((ainType.a != aoutType.a) || (ainType.b != aoutType.b) ||
            (ainType.d != aoutType.d) || (ainType.g != aoutType.g)) {
          throw new RSRuntimeException(
                  "Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    public void invoke_set_params_unitedcolors(int height, int width, int maxHeight, int alpha) {
        // 16 bytes are four 4-byte ints in the order height, width, maxHeight, alpha. height and
        // width are the caller's values, and nothing in this class derives them from the
        // allocations passed to forEach_root.
        FieldPacker set_params_unitedcolors_fp = new FieldPacker(16);
        set_params_unitedcolors_fp.b(height);
        set_params_unitedcolors_fp.b(width);
        set_params_unitedcolors_fp.b(maxHeight);
        set_params_unitedcolors_fp.b(alpha);
        invoke(mExportFuncIdx_set_params_unitedcolors, set_params_unitedcolors_fp);
    }

}
