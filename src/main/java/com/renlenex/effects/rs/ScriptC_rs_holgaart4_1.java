/*
 * Wraps a RenderScript script from a raw resource whose root kernel is launched with a single
 * allocation and no output allocation. It also has an invokable that hands the script three
 * allocations and an int. Because no second allocation exists, a launch only checks the element
 * against the one cached in the constructor before dispatching kernel slot 0.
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

public class ScriptC_rs_holgaart4_1 extends ScriptC {
    private static final String __rs_resource_name = "rs_holgaart4_1";
    // Constructor
    public  ScriptC_rs_holgaart4_1(RenderScript rs) {
        // Finds the script's raw resource id by name, using the package and resources reached
        // through rs.b.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier(
                 __rs_resource_name, "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_holgaart4_1(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        mExportForEachIdx_root = 0;
        mExportFuncIdx_set_params_holgaart4_1 = 0;

        mElementU8_4 = Element.n(rs);
    }

    private Element mElementU8_4;

 public Script.KernelID getKernelID_root() {
        // The signature value here is 25, not the 27 used by the two-allocation wrappers, and it
        // is passed unchanged.
        return createKernelID(mExportForEachIdx_root, 25, null, null);
    }

    private final int mExportForEachIdx_root;
    
    public void forEach_root(Allocation aout) {
        // The one allocation becomes the first argument of the two-argument overload, which sends
        // it to forEach as the kernel input.
        forEach_root(aout, null);
    }
    
       public void forEach_root(Allocation ain, Script.LaunchOptions sc) {
        // This is the only validation, because there is no second allocation to compare Types
        // against.
        if (!ain.a.h.a(mElementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        // The output slot is null, so this launch writes to no output allocation.
        forEach(mExportForEachIdx_root, ain, null, null, sc);
    }

    private final int mExportFuncIdx_set_params_holgaart4_1;
    public void invoke_set_params_holgaart4_1(Allocation vin, Allocation vlut,
            Allocation vtex, int vshadow) {
        // 16 bytes for four 4-byte slots: three allocations followed by the int.
        FieldPacker holgaart4_1_fp = new FieldPacker(16);
        holgaart4_1_fp.a(vin);
        holgaart4_1_fp.a(vlut);
        holgaart4_1_fp.a(vtex);
        holgaart4_1_fp.b(vshadow);
        invoke( mExportFuncIdx_set_params_holgaart4_1, holgaart4_1_fp);
    }

}
