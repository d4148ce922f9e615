/*
 * Runs the root kernel of the rs_utils_convert_rgba_to_yuv script, reading an input allocation
 * checked against __U8_4 and writing an output allocation checked against __I32_3.
 * invoke_set_params_RGBA_to_YUV sends three integers, lightness, thresholdRm and multi, through
 * exported function 0. Before any launch, forEach_root rejects mismatched elements or any
 * difference in four Type fields by throwing RSRuntimeException.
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

public class ScriptC_rs_utils_convert_RGBA_to_YUV extends ScriptC {
    private static final String __rs_resource_name = "rs_utils_convert_rgba_to_yuv";
    // Constructor
    public  ScriptC_rs_utils_convert_RGBA_to_YUV(RenderScript rs) {
        // The lowercase resource name is resolved with getIdentifier, which gives 0 when it is not
        // found, and the id is passed on unchecked.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier(
                 __rs_resource_name, "raw",
                 rs.b.getPackageName()));
    }

    public  ScriptC_rs_utils_convert_RGBA_to_YUV(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        __U8_4 = Element.n(rs);
        // __I32_3 comes from Element.p, the same call the YUV-to-RGBA wrapper uses for its input
        // element.
        __I32_3 = Element.p(rs);
    }

    private static final int mExportFuncIdx_set_params_RGBA_to_YUV = 0;
    private Element __U8_4;
    private Element __I32_3;

    private static final int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 27, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // The input and output checks use different elements. Swapping ain and aout fails at least
        // one check.
        if (!ain.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.a.h.a(__I32_3)) {
            throw new RSRuntimeException("Type mismatch with I32_3!");
        }

        Type ainType = ain.a;
        Type aoutType = aout.a;

        // Even though the element types differ, ain and aout must agree on the four compared Type
        // fields.
        if ((ainType.a != aoutType.a) || (ainType.b != aoutType.b) ||
            (ainType.d != aoutType.d) || (ainType.g != aoutType.g)) {
          throw new RSRuntimeException(
                  "Dimension mismatch between parameters ain and aout!");
        }

        // A null sc launches with default options, and the null argument is the user data.
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    public void invoke_set_params_RGBA_to_YUV(int lightness, int thresholdRm, int multi) {
        // 12 bytes hold three 4-byte ints in script order: lightness, thresholdRm, multi.
        // Swapping two of them still compiles but passes wrong values.
        FieldPacker set_params_RGBA_to_YUV_fp = new FieldPacker(12);
        set_params_RGBA_to_YUV_fp.b(lightness);
        set_params_RGBA_to_YUV_fp.b(thresholdRm);
        set_params_RGBA_to_YUV_fp.b(multi);
        invoke(mExportFuncIdx_set_params_RGBA_to_YUV, set_params_RGBA_to_YUV_fp);
    }

}
