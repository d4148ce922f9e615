/*
 * Runs the root kernel of the rs_utils_convert_rgba_to_lab script, reading an input allocation
 * checked against __U8_4 and writing an output allocation checked against __F32_3. The class
 * exports no invokable function, so forEach_root is its only way to pass data. Mismatched
 * elements, or any difference in four Type fields, throw RSRuntimeException before the launch.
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

public class ScriptC_rs_utils_convert_RGBA_to_LAB extends ScriptC {
    /**
     * The resource name is all lower case although the class name is mixed case. Only this string
     * is used for the lookup.
     */
    private static final String __rs_resource_name = "rs_utils_convert_rgba_to_lab";
    // Constructor
    public  ScriptC_rs_utils_convert_RGBA_to_LAB(RenderScript rs) {
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier(
                 __rs_resource_name, "raw",
                 rs.b.getPackageName()));
    }

    public  ScriptC_rs_utils_convert_RGBA_to_LAB(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        __U8_4 = Element.n(rs);
        // Two elements are kept because input and output are checked against different ones.
        __F32_3 = Element.j(rs);
    }

    private Element __U8_4;
    private Element __F32_3;

    private static final int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 27, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // ain is checked against __U8_4 and aout against __F32_3. Passing them in swapped order
        // fails one of the checks.
        if (!ain.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.a.h.a(__F32_3)) {
            throw new RSRuntimeException("Type mismatch with F32_3!");
        }

        Type ainType = ain.a;
        Type aoutType = aout.a;

        // The elements differ, but the four compared Type fields must still be equal between ain
        // and aout.
        if ((ainType.a != aoutType.a) || (ainType.b != aoutType.b) ||
            (ainType.d != aoutType.d) || (ainType.g != aoutType.g)) {
          throw new RSRuntimeException(
                  "Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

}
