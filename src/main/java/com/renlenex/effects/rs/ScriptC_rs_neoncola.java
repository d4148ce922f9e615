/*
 * Wraps a RenderScript script loaded from a raw resource. It exposes a root kernel from an input
 * allocation to a matching output allocation, and an invokable that sends one allocation and four
 * ints. Calls to either forEach_root overload end in the three-argument version. That version
 * checks each allocation's element against the cached one and compares the two Types field by
 * field, then dispatches kernel slot 0 with the supplied launch options.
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

public class ScriptC_rs_neoncola extends ScriptC {
    private static final String __rs_resource_name = "rs_neoncola";
    // Constructor
    public  ScriptC_rs_neoncola(RenderScript rs) {
        // Resolves the script's raw resource by name in the package reported by rs.b, then calls
        // the full constructor.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier(
                 __rs_resource_name, "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_neoncola(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // These indices count within separate export tables, so sharing the value 0 does not
        // conflict.
        mExportForEachIdx_root = 0;
        mExportFuncIdx_set_params_neoncola = 0;

        mElementU8_4 = Element.n(rs);
    }

    private Element mElementU8_4;


    private final int mExportForEachIdx_root;

 public Script.KernelID getKernelID_root() {
        // Creates the root kernel's KernelID from slot 0 and the signature 27, for linking into
        // script groups.
        return createKernelID(mExportForEachIdx_root, 27, null, null);
    }
    public void forEach_root(Allocation ain, Allocation aout) {
        // Null launch options leave the full allocation in range.
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        if (!ain.a.h.a(mElementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // The output gets its own element check, so a mismatched output is caught even when the
        // input passes.
        if (!aout.a.h.a(mElementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        // Input and output must match in every dimension
        Type tIn = ain.a;
        Type tOut = aout.a;
        // Throws if any of the four compared Type fields differs.
        if (tIn.g != tOut.g || tIn.a != tOut.a || tIn.b != tOut.b || tIn.d != tOut.d) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

private final int mExportFuncIdx_set_params_neoncola;

    public void invoke_set_params_neoncola(Allocation vhdr_2, int vlev,
            int vpow, int vcont, int vgrwidth) {
        // 20 bytes hold five 4-byte values: the allocation first, then the four ints in order.
        FieldPacker neoncola_fp = new FieldPacker(20);
        neoncola_fp.a(vhdr_2);
        neoncola_fp.b(vlev);
        neoncola_fp.b(vpow);
        neoncola_fp.b(vcont);
        neoncola_fp.b(vgrwidth);
        invoke( mExportFuncIdx_set_params_neoncola, neoncola_fp);
    }

}
