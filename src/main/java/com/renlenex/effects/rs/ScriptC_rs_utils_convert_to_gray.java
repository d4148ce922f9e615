/*
 * Runs the root kernel of the rs_utils_convert_to_gray script, reading an input allocation checked
 * against __U8_4 and writing an output allocation checked against __U8. The class has no
 * parameters and no invokable function, so the work is fully defined by the two allocations passed
 * to forEach_root. Element or Type mismatches throw RSRuntimeException before the launch.
 */
package com.renlenex.effects.rs;

import android.content.res.Resources;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;
import android.support.v8.renderscript.Type;

public class ScriptC_rs_utils_convert_to_gray extends ScriptC {
    private static final String __rs_resource_name = "rs_utils_convert_to_gray";
    // Constructor
    public  ScriptC_rs_utils_convert_to_gray(RenderScript rs) {
        // The raw resource id comes from getIdentifier and is 0 if the name is not found.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier(
                 __rs_resource_name, "raw",
                 rs.b.getPackageName()));
    }

    public  ScriptC_rs_utils_convert_to_gray(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        __U8_4 = Element.n(rs);
        // __U8 is built with Element.a, the same call the box_convolve_gray wrapper uses for its
        // output element.
        __U8 = Element.a(rs);
    }

    private Element __U8_4;
    private Element __U8;

    private static final int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 3, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // The input must pass the __U8_4 check and the output the __U8 check. Reversed arguments
        // fail here.
        if (!ain.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.a.h.a(__U8)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }

        Type ainType = ain.a;
        Type aoutType = aout.a;

        // Input and output differ in element but must match on all four compared Type fields.
        if ((ainType.a != aoutType.a) || (ainType.b != aoutType.b) ||
            (ainType.d != aoutType.d) || (ainType.g != aoutType.g)) {
          throw new RSRuntimeException(
                  "Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

}
