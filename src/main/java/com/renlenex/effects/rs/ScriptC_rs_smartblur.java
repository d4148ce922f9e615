/*
 * Wraps the rs_smartblur raw script. invoke_set_params_smartblur passes two allocations plus a
 * width and height. forEach_root runs the root kernel from an input allocation to an output
 * allocation. Before launching, both allocations must pass the u8x4Element check and have matching
 * dimensions. Setting parameters and launching are separate calls, with no ordering enforced here.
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

public class ScriptC_rs_smartblur extends ScriptC {
    private static final String __rs_resource_name = "rs_smartblur";

    private static final int __exportForEachIdxRoot = 0;
    private Element u8x4Element;
    private static final int __exportFuncIdxSetParamsSmartblur = 0;
    public ScriptC_rs_smartblur(RenderScript rs) {
        // Finds the raw resource by name; a missing resource gives ID 0 from getIdentifier.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(__rs_resource_name, "raw", rs.b.getPackageName()));
    }
    public ScriptC_rs_smartblur(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        u8x4Element = Element.n(rs);
    }

    public Script.KernelID getKernelID_root() {
        return createKernelID(__exportForEachIdxRoot, 27, null, null);
    }
    public void forEach_root(Allocation ain, Allocation aout) {
        // Passing null LaunchOptions makes the kernel cover the full allocations.
        forEach_root(ain, aout, null);
    }
    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Both allocations are checked against the same element, so a failure on either one raises
        // an identical message.
        if (!ain.a.h.a(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.a.h.a(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0 = ain.a, t1 = aout.a;
        // The four compared type fields must match one for one; otherwise the call throws before
        // launching.
        if ((t0.g != t1.g) || (t0.a != t1.a) || (t0.b != t1.b) || (t0.d != t1.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(0, ain, aout, null, sc);
    }

    /**
     * The blurred and texture allocations are passed only to the script. This method does not
     * compare their element or dimensions against the forEach allocations.
     */
    public void invoke_set_params_smartblur(Allocation blurred, Allocation texture, int w, int h) {
        // The 16-byte buffer receives the four arguments in call order.
        FieldPacker __rs_fp_A = new FieldPacker(16);
        __rs_fp_A.a(blurred);
        __rs_fp_A.a(texture);
        __rs_fp_A.b(w);
        __rs_fp_A.b(h);
        invoke(__exportFuncIdxSetParamsSmartblur, __rs_fp_A);
    }

}
