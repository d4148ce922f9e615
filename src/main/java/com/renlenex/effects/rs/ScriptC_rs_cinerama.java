/*
 * Connects Java code to the RenderScript script in raw resource rs_cinerama. forEach_root checks
 * that input and output both match elemU8_4 and agree on four Type fields, then launches the
 * kernel at export index 0. invoke_set_params_cinerama gives the script two extra allocations,
 * mask and background, plus one int, backgroundColor, through the invokable function at index 0.
 * No order between the two calls is enforced here.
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

public class ScriptC_rs_cinerama extends ScriptC {
    private static final String __rs_resource_name = "rs_cinerama";
    public ScriptC_rs_cinerama(RenderScript rs) {
        // A missing raw resource named rs_cinerama makes getIdentifier return 0, which is passed
        // straight to the other constructor.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(__rs_resource_name, "raw", rs.b.getPackageName()));
    }
    private static final int mExportFuncIdx_set_params_cinerama = 0;
    private Element elemU8_4;
    public ScriptC_rs_cinerama(RenderScript rs, Resources resources, int id) {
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

        // Both sides are checked against the same element; either mismatch throws before forEach.
        if (!aIn.a.h.a(this.elemU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aOut.a.h.a(this.elemU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type aInType = aIn.a;
        Type aOutType = aOut.a;
        // Any difference among the four compared fields throws instead of launching.
        if ((aInType.g != aOutType.g) || (aInType.a != aOutType.a) ||
            (aInType.b != aOutType.b) || (aInType.d != aOutType.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_root, aIn, aOut, null, sc);

    }

    public void invoke_set_params_cinerama(Allocation mask, Allocation background, int backgroundColor) {
        // mask, background and backgroundColor are packed in that order to match the script
        // function's parameters. The capacity 12 must grow with them.
        FieldPacker fp = new FieldPacker(12);
        fp.a(mask);
        fp.a(background);
        fp.b(backgroundColor);
        invoke(mExportFuncIdx_set_params_cinerama, fp);
    }
}
