/*
 * Binds a compiled RenderScript script from a raw resource. It exposes a root kernel that maps an
 * input allocation onto a matching output allocation, and an invokable that sends one allocation
 * and three ints to the script. The short forEach_root overload delegates to the long one with
 * null launch options. The long overload rejects allocations whose element fails the check against
 * the cached element, and rejects pairs whose Types differ, before it dispatches slot 0.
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

public class ScriptC_rs_holgaart1 extends ScriptC {
    private static final String __rs_resource_name = "rs_holgaart1";
    // Constructor
    public  ScriptC_rs_holgaart1(RenderScript rs) {
        // Resolves the raw resource by its fixed name in the package reported by rs.b and passes
        // the id on to the full constructor.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier(
                 __rs_resource_name, "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_holgaart1(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // Kernel and invokable indices live in separate export tables, so both being 0 does not
        // collide.
        mExportForEachIdx_root = 0;
        mExportFuncIdx_set_params_holgaart1 = 0;

        mElementU8_4 = Element.n(rs);
    }

    private Element mElementU8_4;


    private final int mExportForEachIdx_root;

 public Script.KernelID getKernelID_root() {
        // Creates the root kernel's KernelID from its slot and a fixed signature value, with no
        // elements attached.
        return createKernelID(mExportForEachIdx_root, 27, null, null);
    }
    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Input and output are checked separately, so either one can trigger the same U8_4
        // message.
        if (!ain.a.h.a(mElementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.a.h.a(mElementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        // Input and output must match in every dimension
        Type tIn = ain.a;
        Type tOut = aout.a;
        // Compares four fields of each Type pairwise, and the first difference aborts the launch.
        if (tIn.g != tOut.g || tIn.a != tOut.a || tIn.b != tOut.b || tIn.d != tOut.d) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    private final int mExportFuncIdx_set_params_holgaart1;

    public void invoke_set_params_holgaart1(Allocation vhdr_2, int vshadow,
            int vlight, int vgrwidth) {
        // 16 bytes hold four values at 4 bytes each: the allocation first, then the three ints in
        // argument order.
        FieldPacker holgaart1_fp = new FieldPacker(16);
        holgaart1_fp.a(vhdr_2);
        holgaart1_fp.b(vshadow);
        holgaart1_fp.b(vlight);
        holgaart1_fp.b(vgrwidth);
        invoke( mExportFuncIdx_set_params_holgaart1, holgaart1_fp);
    }

}
