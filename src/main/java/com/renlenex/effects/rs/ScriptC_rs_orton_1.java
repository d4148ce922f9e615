/*
 * Wraps a RenderScript script loaded from a raw resource whose only export used here is a root
 * kernel from an input allocation to an output allocation. The script takes no parameters through
 * this wrapper, since there is no invokable. Either launch overload ends in the three-argument
 * form, which checks both elements against the cached element and compares the two Types before
 * dispatching slot 0.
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

public class ScriptC_rs_orton_1 extends ScriptC {
    private static final String __rs_resource_name = "rs_orton_1";
    // Constructor
    public  ScriptC_rs_orton_1(RenderScript rs) {
        // Finds the raw resource named by __rs_resource_name in the package of rs.b and hands its
        // id to the explicit constructor.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier(
                 __rs_resource_name, "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_orton_1(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // The only export index set here, because the script exposes no invokable or variable
        // through this class.
        mExportForEachIdx_root = 0;

        mElementU8_4 = Element.n(rs);
    }

    private Element mElementU8_4;

    private final int mExportForEachIdx_root;

 public Script.KernelID getKernelID_root() {
        // Builds the KernelID from slot 0 and the signature value 3, which differs from the 27
        // used by the sibling wrappers.
        return createKernelID(mExportForEachIdx_root, 3, null, null);
    }
    public void forEach_root(Allocation ain, Allocation aout) {
        // Delegates with null launch options, so no launch range is imposed.
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        if (!ain.a.h.a(mElementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // The output is held to the same element as the input.
        if (!aout.a.h.a(mElementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        // Input and output must match in every dimension
        Type tIn = ain.a;
        Type tOut = aout.a;
        // A difference in any of the four compared Type fields aborts the launch.
        if (tIn.g != tOut.g || tIn.a != tOut.a || tIn.b != tOut.b || tIn.d != tOut.d) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        // No user data packer is passed, matching the absence of any parameter-setting call in
        // this class.
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

}
