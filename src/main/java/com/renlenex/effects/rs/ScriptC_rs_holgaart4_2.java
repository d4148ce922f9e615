/*
 * Loads a RenderScript script from a raw resource and exposes its root kernel over an input and an
 * output allocation. It also has an invokable that passes two allocations and an int to the
 * script. Both launch overloads end in the three-argument form. That form rejects any allocation
 * whose element fails the check against the cached element, and rejects any pair whose Types
 * differ, then dispatches slot 0 with the given launch options.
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

public class ScriptC_rs_holgaart4_2 extends ScriptC {
    private static final String __rs_resource_name = "rs_holgaart4_2";
    // Constructor
    public  ScriptC_rs_holgaart4_2(RenderScript rs) {
        // Resolves the raw resource named by __rs_resource_name in the package of rs.b, then
        // defers to the explicit constructor.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier(
                 __rs_resource_name, "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_holgaart4_2(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // Slot 0 in both the kernel and the function export tables, which are indexed
        // independently.
        mExportForEachIdx_root = 0;
        mExportFuncIdx_set_params_holgaart4_2 = 0;

        mElementU8_4 = Element.n(rs);
    }

    private Element mElementU8_4;


    private final int mExportForEachIdx_root;

    public Script.KernelID getKernelID_root() {
        // Produces the KernelID for the root kernel from its slot and the fixed signature 27, for
        // use in script groups.
        return createKernelID(mExportForEachIdx_root, 27, null, null);
    }
  
    public void forEach_root(Allocation ain, Allocation aout) {
        // Null launch options leave the launch range unrestricted.
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        if (!ain.a.h.a(mElementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        // The output is checked with the same element as the input, so the kernel writes in the
        // format it reads.
        if (!aout.a.h.a(mElementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        // Input and output must match in every dimension
        Type tIn = ain.a;
        Type tOut = aout.a;
        // All four compared Type fields must agree, and any single difference throws before
        // forEach runs.
        if (tIn.g != tOut.g || tIn.a != tOut.a || tIn.b != tOut.b || tIn.d != tOut.d) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    private final int mExportFuncIdx_set_params_holgaart4_2;
    public void invoke_set_params_holgaart4_2(Allocation vhdr_2, Allocation vtex,
            int vgrwidth) {
        // Capacity 12 covers three 4-byte values: the two allocations, then the int.
        FieldPacker holgaart4_2_fp = new FieldPacker(12);
        holgaart4_2_fp.a(vhdr_2);
        holgaart4_2_fp.a(vtex);
        holgaart4_2_fp.b(vgrwidth);
        invoke( mExportFuncIdx_set_params_holgaart4_2, holgaart4_2_fp);
    }

}
