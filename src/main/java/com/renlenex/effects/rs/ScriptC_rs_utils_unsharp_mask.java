/*
 * Lets Java code run one compiled RenderScript script over a single allocation and give it two
 * more allocations plus a float amount through its function in slot 0. forEach_root checks aorig
 * against __U8_4 and throws RSRuntimeException on failure before launching.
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

public class ScriptC_rs_utils_unsharp_mask extends ScriptC {
    private static final String __rs_resource_name = "rs_utils_unsharp_mask";
    // Constructor
    public  ScriptC_rs_utils_unsharp_mask(RenderScript rs) {
        // Resources.getIdentifier returns 0 if the named raw resource is missing, and that 0 is
        // passed on as is.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(
            __rs_resource_name, "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_utils_unsharp_mask(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // This is set after super, before forEach_root can use it.
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;
    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 26, null, null);
    }

    public void forEach_root(Allocation aorig) {
        forEach_root(aorig, null);
    }

    public void forEach_root(Allocation aorig, Script.LaunchOptions sc) {
        // check aorig
        if (!aorig.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        // aorig fills the output slot with a null input; ablur and aout reach the script only
        // through the setter.
        forEach(mExportForEachIdx_root, null, aorig, null, sc);
    }

    private final static int mExportFuncIdx_set_params_utils_unsharp_mask = 0;
    public void invoke_set_params_utils_unsharp_mask(Allocation ablur, Allocation aout, float amount) {
        // The buffer is 12 bytes: two allocations and one float at four bytes each, in signature
        // order.
        FieldPacker set_params_utils_unsharp_maskVal = new FieldPacker(12);
        set_params_utils_unsharp_maskVal.a(ablur);
        set_params_utils_unsharp_maskVal.a(aout);
        set_params_utils_unsharp_maskVal.a(amount);
        invoke(mExportFuncIdx_set_params_utils_unsharp_mask, set_params_utils_unsharp_maskVal);
    }

}
