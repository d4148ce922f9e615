/*
 * Connects Java code to the RenderScript script in raw resource rs_bleaching. forEach_root
 * validates an input and output allocation, first against elemU8_4 and then against each other,
 * and launches the kernel at export index 0. invoke_set_params_bleaching hands the script two
 * further allocations, layer and additionLayer, along with width, height, type and background. All
 * of these go in one call to the invokable function at index 0.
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

public class ScriptC_rs_bleaching extends ScriptC {
    private static final String __rs_resource_name = "rs_bleaching";
    public ScriptC_rs_bleaching(RenderScript rs) {
        // getIdentifier returns 0 if the package lacks a raw resource named rs_bleaching; no check
        // is made before passing it on.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(__rs_resource_name, "raw", rs.b.getPackageName()));
    }
    private static final int mExportFuncIdx_set_params_bleaching = 0;
    private Element elemU8_4;
    public ScriptC_rs_bleaching(RenderScript rs, Resources resources, int id) {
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

        // A mismatch on either side throws RSRuntimeException, so the kernel only ever sees a pair
        // that passed both element checks.
        if (!aIn.a.h.a(this.elemU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aOut.a.h.a(this.elemU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type aInType = aIn.a;
        Type aOutType = aOut.a;
        // Four fields of the two Types are compared pairwise; any inequality aborts with the
        // dimension-mismatch exception.
        if ((aInType.g != aOutType.g) || (aInType.a != aOutType.a) ||
            (aInType.b != aOutType.b) || (aInType.d != aOutType.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_root, aIn, aOut, null, sc);

    }

    public void invoke_set_params_bleaching(Allocation layer, Allocation additionLayer, int width, int height, int type, int background) {
        // Packing order is layer, additionLayer, width, height, type, background, and the script
        // side reads them in that sequence. The capacity 24 has to cover every packed value.
        FieldPacker fp = new FieldPacker(24);
        fp.a(layer);
        fp.a(additionLayer);
        fp.b(width);
        fp.b(height);
        fp.b(type);
        fp.b(background);
        invoke(mExportFuncIdx_set_params_bleaching, fp);
    }
}
