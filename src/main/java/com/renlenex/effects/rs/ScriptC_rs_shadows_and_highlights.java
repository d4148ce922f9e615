/*
 * Wraps the rs_shadows_and_highlights RenderScript kernel with two calls.
 * invoke_set_params_shadows_and_highlights sends strength, lastMode and edge, and forEach_root
 * runs the kernel from ain into aout. Both allocations must match __U8_4 and each other, or
 * RSRuntimeException is thrown before launch.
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

/**
 * Java side of the rs_shadows_and_highlights script: strength, lastMode and edge in through
 * invoke_set_params_shadows_and_highlights, pixels through forEach_root.
 */
public class ScriptC_rs_shadows_and_highlights extends ScriptC {
    private static final String __rs_resource_name = "rs_shadows_and_highlights";
    public ScriptC_rs_shadows_and_highlights(RenderScript rs) {
        // Finds the compiled script as the raw resource named rs_shadows_and_highlights; a missing
        // resource gives id 0.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(__rs_resource_name, "raw", rs.b.getPackageName()));
    }

    public ScriptC_rs_shadows_and_highlights(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;
    /**
     * The script's only exported function. The root kernel also has index 0, but it sits in the
     * separate forEach table.
     */
    private static final int mExportFuncIdx_set_params_shadows_and_highlights = 0;

    private static final int mExportForEachIdx_root = 0;
    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Every check runs before forEach, so a mismatched pair throws without launching anything.
        if (!ain.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type tIn = ain.a;
        Type tOut = aout.a;
        if ((tIn.g != tOut.g) || (tIn.a != tOut.a) || (tIn.b != tOut.b) || (tIn.d != tOut.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    public void invoke_set_params_shadows_and_highlights(int strength, boolean lastMode, int edge) {
        // 12 bytes hold the three arguments, packed in the script's parameter order: strength,
        // lastMode, edge.
        FieldPacker fp = new FieldPacker(12);
        fp.b(strength);
        fp.a(lastMode);
        fp.b(edge);
        invoke(mExportFuncIdx_set_params_shadows_and_highlights, fp);
    }
}
