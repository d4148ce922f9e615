/*
 * Passes three integer parameters to the rs_tranquil script and runs its root kernel from one
 * input allocation into one output allocation. invoke_set_params_tranquil packs factor, maxHeight
 * and alpha and sends them to exported function 0. forEach_root launches only if both allocations
 * pass the check against __U8_4 and agree on four Type fields. Otherwise it throws
 * RSRuntimeException before anything runs.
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

public class ScriptC_rs_tranquil extends ScriptC {
    private static final String __rs_resource_name = "rs_tranquil";
    // Constructor
    public  ScriptC_rs_tranquil(RenderScript rs) {
        // getIdentifier returns 0 when the package has no raw resource of that name, and this id
        // goes on to the other constructor without being checked.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier(
                 __rs_resource_name, "raw",
                 rs.b.getPackageName()));
    }

    public  ScriptC_rs_tranquil(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        __U8_4 = Element.n(rs);
    }

    private static final int mExportFuncIdx_set_params_tranquil = 0;
    private Element __U8_4;

    private static final int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 3, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Both checks run before the launch, so a wrong allocation fails here with an exception
        // and never reaches the script.
        if (!ain.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        Type ainType = ain.a;
        Type aoutType = aout.a;

        if ((ainType.a != aoutType.a) || (ainType.b != aoutType.b) ||
            (ainType.d != aoutType.d) || (ainType.g != aoutType.g)) {
          throw new RSRuntimeException(
                  "Dimension mismatch between parameters ain and aout!");
        }

        // A null sc launches with default options.
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    public void invoke_set_params_tranquil(int factor, int maxHeight, int alpha) {
        // 12 bytes are three 4-byte ints, packed in parameter order: factor, maxHeight, alpha.
        FieldPacker set_params_tranquil_fp = new FieldPacker(12);
        set_params_tranquil_fp.b(factor);
        set_params_tranquil_fp.b(maxHeight);
        set_params_tranquil_fp.b(alpha);
        invoke(mExportFuncIdx_set_params_tranquil, set_params_tranquil_fp);
    }

}
