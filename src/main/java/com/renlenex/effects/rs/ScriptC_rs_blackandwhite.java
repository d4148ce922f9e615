/*
 * Connects Java code to the RenderScript script in raw resource rs_blackandwhite. forEach_root
 * launches the kernel at export index 0 over an input and output allocation, after checking that
 * both match elemU8_4 and that their Types agree. invoke_set_params_blackandwhite passes two ints,
 * r and g, to the invokable function at export index 0. The two calls are independent here, so no
 * order between them is enforced.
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

public class ScriptC_rs_blackandwhite extends ScriptC {
    private static final String __rs_resource_name = "rs_blackandwhite";
    public ScriptC_rs_blackandwhite(RenderScript rs) {
        // When no raw resource named rs_blackandwhite exists, getIdentifier yields 0 and that id
        // goes to the other constructor as is.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(__rs_resource_name, "raw", rs.b.getPackageName()));
    }
    private static final int mExportFuncIdx_set_params_blackandwhite = 0;
    private Element elemU8_4;
    public ScriptC_rs_blackandwhite(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        this.elemU8_4 = Element.n(rs);
    }

    private static final int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 27, null, null);
    }
    public void forEach_root(Allocation aIn, Allocation aOut) {
        forEach_root (aIn, aOut, null);
    }
    public void forEach_root(Allocation aIn, Allocation aOut, Script.LaunchOptions sc) {

        // Input and output must both match elemU8_4; a failure throws before any work is queued.
        if (!aIn.a.h.a(this.elemU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aOut.a.h.a(this.elemU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type aInType = aIn.a;
        Type aOutType = aOut.a;
        // The two Types must agree on all four compared fields, or the launch is refused.
        if ((aInType.g != aOutType.g) || (aInType.a != aOutType.a) ||
            (aInType.b != aOutType.b) || (aInType.d != aOutType.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_root, aIn, aOut, null, sc);

    }

    public void invoke_set_params_blackandwhite(int r, int g) {
        // r is packed before g, matching the parameter order of the script function at index 0.
        // The capacity 8 must grow if more values are packed.
        FieldPacker fp = new FieldPacker(8);
        fp.b(r);
        fp.b(g);
        invoke(mExportFuncIdx_set_params_blackandwhite, fp);
    }
}
