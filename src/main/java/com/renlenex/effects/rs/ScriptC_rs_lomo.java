/*
 * Wraps a RenderScript script loaded from a raw resource. It exposes a root kernel from an input
 * allocation to a matching output allocation, and an invokable whose seven parameters mix ints and
 * floats and include no allocation. Launches go through the three-argument forEach_root. That
 * overload checks both allocations' elements against the one cached at construction and compares
 * their Types, then dispatches slot 0. Parameters reach the script only through a separate invoke
 * call.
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

public class ScriptC_rs_lomo extends ScriptC {
    private static final String __rs_resource_name = "rs_lomo";
    // Constructor
    public  ScriptC_rs_lomo(RenderScript rs) {
        // Resolves the raw resource for this script by name in the package of rs.b.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier(
                 __rs_resource_name, "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_lomo(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // Both indices are 0 because kernel and function exports are numbered separately.
        mExportForEachIdx_root = 0;
        mExportFuncIdx_set_params_lomo = 0;

        mElementU8_4 = Element.n(rs);
    }

    private Element mElementU8_4;

    private final int mExportForEachIdx_root;
	public Script.KernelID getKernelID_root() {
        // The KernelID for the root kernel, built from its slot and the fixed signature 27.
        return createKernelID(mExportForEachIdx_root, 27, null, null);
    }
 
  public void forEach_root(Allocation ain, Allocation aout) {
        // Forwards with null launch options, so the whole allocation is covered.
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        if (!ain.a.h.a(mElementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Checked apart from the input check, so one bad allocation is enough to abort.
        if (!aout.a.h.a(mElementU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        // Input and output must match in every dimension
        Type tIn = ain.a;
        Type tOut = aout.a;
        // Throws when any of the four compared Type fields differs between input and output.
        if (tIn.g != tOut.g || tIn.a != tOut.a || tIn.b != tOut.b || tIn.d != tOut.d) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }
    
    private final int mExportFuncIdx_set_params_lomo;
    
    public void invoke_set_params_lomo(int vscale, int voffset,
            float vdark, float vbright, float vsat, int votex, int vgrwidth) {
        // 28 bytes give 4 bytes to each of the seven values. Ints and floats go in the same order
        // as the parameters, for example vscale then voffset, then the three floats, then votex
        // and vgrwidth.
        FieldPacker set_params_lomo_fp = new FieldPacker(28);
        set_params_lomo_fp.b(vscale);
        set_params_lomo_fp.b(voffset);
        set_params_lomo_fp.a(vdark);
        set_params_lomo_fp.a(vbright);
        set_params_lomo_fp.a(vsat);
        set_params_lomo_fp.b(votex);
        set_params_lomo_fp.b(vgrwidth);
        invoke( mExportFuncIdx_set_params_lomo, set_params_lomo_fp);
    }

}
