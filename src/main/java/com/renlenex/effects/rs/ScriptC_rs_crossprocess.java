/*
 * Connects Java code to the RenderScript script in raw resource rs_crossprocess. forEach_root
 * launches the kernel at export index 0 from aIn into aOut after three checks: both allocations
 * must match elemU8_4, and their Types must agree on four compared fields.
 * invoke_set_params_crossprocess passes two ints, redSource and blueSource, to the invokable
 * function at index 0. No order between setting parameters and launching is enforced here.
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

public class ScriptC_rs_crossprocess extends ScriptC {
    private static final String __rs_resource_name = "rs_crossprocess";
    public ScriptC_rs_crossprocess(RenderScript rs) {
        // getIdentifier returns 0 if the package has no raw resource named rs_crossprocess, and no
        // check is made on that id.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(__rs_resource_name, "raw", rs.b.getPackageName()));
    }
    private static final int mExportFuncIdx_set_params_crossprocess = 0;
    private Element elemU8_4;
    public ScriptC_rs_crossprocess(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        this.elemU8_4 = Element.n(rs);
    }

    private static final int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 3, null, null);
    }
    public void forEach_root(Allocation aIn, Allocation aOut) {
        forEach_root (aIn, aOut, null);
    }
    public void forEach_root(Allocation aIn, Allocation aOut, Script.LaunchOptions sc) {

        // Either element mismatch throws RSRuntimeException before forEach is called.
        if (!aIn.a.h.a(this.elemU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aOut.a.h.a(this.elemU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type aInType = aIn.a;
        Type aOutType = aOut.a;
        // All four compared Type fields must be equal, or the dimension-mismatch exception is
        // thrown.
        if ((aInType.g != aOutType.g) || (aInType.a != aOutType.a) ||
            (aInType.b != aOutType.b) || (aInType.d != aOutType.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_root, aIn, aOut, null, sc);

    }

    public void invoke_set_params_crossprocess(int redSource, int blueSource) {
        // redSource is packed before blueSource, which is the order the script function reads
        // them. The capacity 8 must grow if a parameter is added.
        FieldPacker fp = new FieldPacker(8);
        fp.b(redSource);
        fp.b(blueSource);
        invoke(mExportFuncIdx_set_params_crossprocess, fp);
    }
}
