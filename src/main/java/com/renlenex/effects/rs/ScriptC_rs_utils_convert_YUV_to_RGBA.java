/*
 * Runs the root kernel of the rs_utils_convert_yuv_to_rgba script, reading an input allocation
 * checked against __I32_3 and writing an output allocation checked against __U8_4. The element
 * checks are the reverse of the RGBA-to-YUV wrapper. This class has no invokable function, so
 * forEach_root is the only call that passes data, and it throws RSRuntimeException on any element
 * or Type mismatch.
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

public class ScriptC_rs_utils_convert_YUV_to_RGBA extends ScriptC {
    private static final String __rs_resource_name = "rs_utils_convert_yuv_to_rgba";
    // Constructor
    public  ScriptC_rs_utils_convert_YUV_to_RGBA(RenderScript rs) {
        // getIdentifier returns 0 when the raw resource is missing, and that id goes to the other
        // constructor unchecked.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier(
                 __rs_resource_name, "raw",
                 rs.b.getPackageName()));
    }

    public  ScriptC_rs_utils_convert_YUV_to_RGBA(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // Both elements are built once per instance, one for the input check and one for the
        // output check.
        __I32_3 = Element.p(rs);
        __U8_4 = Element.n(rs);
    }

    private Element __I32_3;
    private Element __U8_4;

    private static final int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 27, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // ain must pass the __I32_3 check and aout the __U8_4 check. Passing them in reversed
        // order throws here.
        if (!ain.a.h.a(__I32_3)) {
            throw new RSRuntimeException("Type mismatch with I32_3!");
        }
        if (!aout.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        Type ainType = ain.a;
        Type aoutType = aout.a;

        // The four compared Type fields must be equal between ain and aout, even though their
        // elements differ.
        if ((ainType.a != aoutType.a) || (ainType.b != aoutType.b) ||
            (ainType.d != aoutType.d) || (ainType.g != aoutType.g)) {
          throw new RSRuntimeException(
                  "Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

}
