/*
 * Loads a RenderScript script from a raw resource and exposes a root kernel that reads one
 * allocation and writes an equally shaped one. It also has an invokable that sends one allocation
 * and four ints. The launch path validates the elements of both allocations against the element
 * cached at construction, and compares their Types, before dispatching slot 0. Any mismatch
 * surfaces as an RSRuntimeException rather than a failed kernel run.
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

public class ScriptC_rs_motionblur_2 extends ScriptC {
    private static final String __rs_resource_name = "rs_motionblur_2";
    // Constructor
    public  ScriptC_rs_motionblur_2(RenderScript rs) {
        // Turns the fixed resource name into a raw resource id within the package of rs.b and
        // passes it on.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier(
                 __rs_resource_name, "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_motionblur_2(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // The kernel and the invokable both use slot 0, since each kind of export has its own
        // numbering.
        mExportForEachIdx_root = 0;
        mExportFuncIdx_set_params_motionblur_2 = 0;

        mElementU8_4 = Element.n(rs);
    }

    private Element mElementU8_4;


    private final int mExportForEachIdx_root;

 public Script.KernelID getKernelID_root() {
        // Returns a KernelID for the root kernel, built from its slot and the fixed signature
        // value 27.
        return createKernelID(mExportForEachIdx_root, 27, null, null);
    }
    public void forEach_root(Allocation ain, Allocation aout) {
        // Passes null launch options, so the launch range is not narrowed.
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        if (!ain.a.h.a(mElementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Validated separately from the input with the same cached element.
        if (!aout.a.h.a(mElementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        // Input and output must match in every dimension
        Type tIn = ain.a;
        Type tOut = aout.a;
        // All four compared fields of the two Types must match, or the launch is refused.
        if (tIn.g != tOut.g || tIn.a != tOut.a || tIn.b != tOut.b || tIn.d != tOut.d) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    private final int mExportFuncIdx_set_params_motionblur_2;
    public void invoke_set_params_motionblur_2(Allocation vkerneldata,
            int vkernelwidth, int vkernelheight, int vifinite, int vtiling) {
        // Capacity 20 fits five 4-byte values: the allocation, then the four ints in argument
        // order.
        FieldPacker motionblur_2_fp = new FieldPacker(20);
        motionblur_2_fp.a(vkerneldata);
        motionblur_2_fp.b(vkernelwidth);
        motionblur_2_fp.b(vkernelheight);
        motionblur_2_fp.b(vifinite);
        motionblur_2_fp.b(vtiling);
        invoke( mExportFuncIdx_set_params_motionblur_2, motionblur_2_fp);
    }

}
