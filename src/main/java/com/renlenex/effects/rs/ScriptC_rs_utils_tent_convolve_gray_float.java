/*
 * Lets Java code run one compiled RenderScript script whose root kernel targets a single
 * allocation checked against __F32. The script also receives an allocation, an int and a boolean
 * through its function in slot 0. A failed check throws RSRuntimeException before launch.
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

public class ScriptC_rs_utils_tent_convolve_gray_float extends ScriptC {
    private static final String __rs_resource_name = "rs_utils_tent_convolve_gray_float";
    // Constructor
    public  ScriptC_rs_utils_tent_convolve_gray_float(RenderScript rs) {
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(
            __rs_resource_name, "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_utils_tent_convolve_gray_float(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // Element.d fills this field, not Element.n as in the neighbouring wrappers, which matches
        // the F32 name used in the check and its message.
        __F32 = Element.d(rs);
    }

    private Element __F32;
    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 26, null, null);
    }

    public void forEach_root(Allocation ymap) {
        forEach_root(ymap, null);
    }

    public void forEach_root(Allocation ymap, Script.LaunchOptions sc) {
        // check ymap
        if (!ymap.a.h.a(__F32)) {
            throw new RSRuntimeException("Type mismatch with F32!");
        }

        // ymap fills the output slot, with a null input.
        forEach(mExportForEachIdx_root, null, ymap, null, sc);
    }

    private final static int mExportFuncIdx_set_params_utils_tent_convolve_gray_float = 0;
    /**
     * Nothing here checks pradius; it and phorizontal are forwarded as given.
     */
    public void invoke_set_params_utils_tent_convolve_gray_float(Allocation ain, int pradius, boolean phorizontal) {
        // 12 bytes are reserved for an allocation, an int and a boolean, packed in that order, and
        // a further no-argument call follows before invoke.
        FieldPacker set_params_utils_tent_convolve_gray_floatVal = new FieldPacker(12);
        set_params_utils_tent_convolve_gray_floatVal.a(ain);
        set_params_utils_tent_convolve_gray_floatVal.b(pradius);
        set_params_utils_tent_convolve_gray_floatVal.a(phorizontal);
        set_params_utils_tent_convolve_gray_floatVal.a();
        invoke(mExportFuncIdx_set_params_utils_tent_convolve_gray_float, set_params_utils_tent_convolve_gray_floatVal);
    }

}
