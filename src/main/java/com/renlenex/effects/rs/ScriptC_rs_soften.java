/*
 * Wraps the rs_soften raw script. invoke_set_params_soften passes one allocation and a width.
 * forEach_root maps an input allocation onto an output allocation once both pass the u8x4Element
 * check and agree on dimensions. This wrapper performs no other validation, and it does not
 * require the parameters to be set before a launch.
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

public class ScriptC_rs_soften extends ScriptC {
    private static final String __rs_resource_name = "rs_soften";

    private static final int __exportForEachIdxRoot = 0;
    private Element u8x4Element;
    private static final int __exportFuncIdxSetParamsSoften = 0;
    public ScriptC_rs_soften(RenderScript rs) {
        // Resolves the raw resource by script name; getIdentifier gives 0 if it is absent.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(__rs_resource_name, "raw", rs.b.getPackageName()));
    }
    public ScriptC_rs_soften(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        u8x4Element = Element.n(rs);
    }

    public Script.KernelID getKernelID_root() {
        return createKernelID(__exportForEachIdxRoot, 27, null, null);
    }
    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }
    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // A failure on either allocation's element check throws before the kernel is started.
        if (!ain.a.h.a(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.a.h.a(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0 = ain.a, t1 = aout.a;
        // Any difference among the four compared type fields aborts the call with the
        // dimension-mismatch exception.
        if ((t0.g != t1.g) || (t0.a != t1.a) || (t0.b != t1.b) || (t0.d != t1.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // Kernel slot 0 matches __exportForEachIdxRoot.
        forEach(0, ain, aout, null, sc);
    }

    /**
     * Only a width is sent, with no height. blured_image is not checked here against ain or aout.
     */
    public void invoke_set_params_soften(Allocation blured_image, int w) {
        // The 8-byte buffer holds the allocation and then the width.
        FieldPacker __rs_fp_A = new FieldPacker(8);
        __rs_fp_A.a(blured_image);
        __rs_fp_A.b(w);
        invoke(__exportFuncIdxSetParamsSoften, __rs_fp_A);
    }

}
