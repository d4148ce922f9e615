/*
 * Wraps the RenderScript script "rs_pencil_2", which has a root kernel and no parameter function.
 * Unlike the other wrappers, its input and output are checked against different elements: ain
 * against __U8 and aout against __U8_4. Four Type fields must still be equal between the two
 * allocations. Either overload throws RSRuntimeException before launch if a check fails.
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

public class ScriptC_rs_pencil_2 extends ScriptC {
    private static final String __rs_resource_name = "rs_pencil_2";
    // Constructor
    public  ScriptC_rs_pencil_2(RenderScript rs) {
        // A missing "rs_pencil_2" resource makes getIdentifier return 0.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier("rs_pencil_2",
                                   "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_pencil_2(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // Two elements are built because ain and aout are checked against different ones.
        __U8 = Element.a(rs);
        __U8_4 = Element.n(rs);
    }

    private Element __U8;
    private Element __U8_4;
    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        // Same export index 0 as the forEach_root launches.
        return createKernelID(mExportForEachIdx_root, 3, null, null);
    }

    /**
     * The element checks differ for each side, so swapping ain and aout makes both checks fail to
     * line up and throws.
     */
    public void forEach_root(Allocation ain, Allocation aout) {
        // check ain
        if (!ain.a.h.a(__U8)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        // check aout
        if (!aout.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0 = ain.a;
        Type t1 = aout.a;
        // The four Type fields must be equal even though ain and aout are checked against
        // different elements.
        if (t0.g != t1.g ||
            t0.a != t1.a ||
            t0.b != t1.b ||
            t0.d != t1.d) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        } 
        forEach(mExportForEachIdx_root, ain, aout, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.a.h.a(__U8)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        // check aout
        if (!aout.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0 = ain.a;
        Type t1 = aout.a;
        if (t0.g != t1.g ||
            t0.a != t1.a ||
            t0.b != t1.b ||
            t0.d != t1.d) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // sc passes through to the runtime unchanged; null in the other overload leaves the range
        // unrestricted.
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

}
