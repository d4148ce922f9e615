/*
 * Wraps a RenderScript script loaded from a raw resource. It exposes a root kernel that reads one
 * allocation and writes another, and an invokable that sends the script an allocation and a float.
 * Both launch overloads funnel into the three-argument forEach_root. That overload compares each
 * allocation's element against the one cached at construction, and compares the two Types, before
 * dispatching. A mismatch therefore surfaces as an RSRuntimeException on the Java side instead of
 * reaching the script.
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

public class ScriptC_rs_hdr_2 extends ScriptC {
    private static final String __rs_resource_name = "rs_hdr_2";
    // Constructor
    public  ScriptC_rs_hdr_2(RenderScript rs) {
        // Looks up the raw resource named by __rs_resource_name in the package reported by rs.b,
        // then hands the id to the three-argument constructor.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier(
                 __rs_resource_name, "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_hdr_2(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // Each export index counts slots only within its own kind of export, so the kernel and the
        // invokable can both sit at slot 0.
        mExportForEachIdx_root = 0;
        mExportFuncIdx_set_params_hdr_2 = 0;

        // Cached once here so every launch compares against the same element object.
        mElementU8_4 = Element.n(rs);
    }

    private Element mElementU8_4;

    private final int mExportForEachIdx_root;

 public Script.KernelID getKernelID_root() {
        // Returns a handle to the root kernel, used when linking it into a script group, built
        // from its slot and a fixed signature value.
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
        if (!aout.a.h.a(mElementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        // Input and output must match in every dimension
        Type tIn = ain.a;
        Type tOut = aout.a;
        if (tIn.g != tOut.g || tIn.a != tOut.a || tIn.b != tOut.b || tIn.d != tOut.d) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        // Reached only after both element checks and the Type comparison pass; no user data packer
        // is sent.
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    private final int mExportFuncIdx_set_params_hdr_2;

    public void invoke_set_params_hdr_2(Allocation vhdr_2, float vhdr) {
        // A capacity of 8 gives 4 bytes to each of the two values, which are packed in parameter
        // order.
        FieldPacker hdr_2_fp = new FieldPacker(8);
        hdr_2_fp.a(vhdr_2);
        hdr_2_fp.a(vhdr );
        invoke( mExportFuncIdx_set_params_hdr_2, hdr_2_fp);
    }

}
