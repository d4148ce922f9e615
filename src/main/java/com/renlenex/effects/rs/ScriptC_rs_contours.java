/*
 * Connects Java code to the RenderScript script in raw resource rs_contours. forEach_root checks
 * an input and output allocation against elemU8_4 and against each other, then launches the kernel
 * at export index 0. invoke_set_params_contours passes one allocation, background, and four
 * separate ints, r, g, b and a, to the invokable function at index 0. Nothing in this class
 * requires that call to come before the launch.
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

public class ScriptC_rs_contours extends ScriptC {
    private static final String __rs_resource_name = "rs_contours";
    public ScriptC_rs_contours(RenderScript rs) {
        // If no raw resource named rs_contours exists, getIdentifier gives 0 and that id is used
        // as is.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(__rs_resource_name, "raw", rs.b.getPackageName()));
    }
    private static final int mExportFuncIdx_set_params_contours = 0;
    private Element elemU8_4;
    public ScriptC_rs_contours(RenderScript rs, Resources resources, int id) {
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

        // Both allocations must match elemU8_4; a mismatch throws before anything runs.
        if (!aIn.a.h.a(this.elemU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aOut.a.h.a(this.elemU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type aInType = aIn.a;
        Type aOutType = aOut.a;
        // The four compared Type fields must be equal pairwise or the launch is refused.
        if ((aInType.g != aOutType.g) || (aInType.a != aOutType.a) ||
            (aInType.b != aOutType.b) || (aInType.d != aOutType.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_root, aIn, aOut, null, sc);

    }

    public void invoke_set_params_contours(Allocation background, int r, int g, int b, int a) {
        // background is packed first, then r, g, b and a as four separate ints in that order. The
        // capacity 20 has to match any change to this list.
        FieldPacker fp = new FieldPacker(20);
        fp.a(background);
        fp.b(r);
        fp.b(g);
        fp.b(b);
        fp.b(a);
        invoke(mExportFuncIdx_set_params_contours, fp);
    }
}
