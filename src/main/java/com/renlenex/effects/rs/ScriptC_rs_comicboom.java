/*
 * Connects Java code to the RenderScript script in raw resource rs_comicboom. forEach_root runs
 * the kernel at export index 0 from aIn into aOut once both pass the elemU8_4 check and their
 * Types agree on four compared fields. invoke_set_params_comicboom sends two allocations, mask and
 * background, and three ints, backgroundColor, drawColor and outline, in one call to the invokable
 * function at index 0.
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

public class ScriptC_rs_comicboom extends ScriptC {
    private static final String __rs_resource_name = "rs_comicboom";
    public ScriptC_rs_comicboom(RenderScript rs) {
        // getIdentifier returns 0 when the package has no raw resource named rs_comicboom; the id
        // is forwarded without a check.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(__rs_resource_name, "raw", rs.b.getPackageName()));
    }
    private static final int mExportFuncIdx_set_params_comicboom = 0;
    private Element elemU8_4;
    public ScriptC_rs_comicboom(RenderScript rs, Resources resources, int id) {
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

        // Each failing check throws RSRuntimeException, so the kernel is not launched on a
        // mismatched pair.
        if (!aIn.a.h.a(this.elemU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aOut.a.h.a(this.elemU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type aInType = aIn.a;
        Type aOutType = aOut.a;
        // The two Types must be equal in all four compared fields.
        if ((aInType.g != aOutType.g) || (aInType.a != aOutType.a) ||
            (aInType.b != aOutType.b) || (aInType.d != aOutType.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_root, aIn, aOut, null, sc);

    }

    public void invoke_set_params_comicboom(Allocation mask, Allocation background, int backgroundColor, int drawColor, int outline) {
        // Values are packed as mask, background, backgroundColor, drawColor, outline, which is the
        // order the script function takes them. The capacity 20 must cover all five.
        FieldPacker fp = new FieldPacker(20);
        fp.a(mask);
        fp.a(background);
        fp.b(backgroundColor);
        fp.b(drawColor);
        fp.b(outline);
        invoke(mExportFuncIdx_set_params_comicboom, fp);
    }
}
