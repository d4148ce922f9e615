/*
 * Connects Java code to the RenderScript script in raw resource rs_cartoonizer_1, whose kernel
 * writes an output allocation without reading an input one. forEach_root checks aOut against
 * elemU8 and launches with a null input. invoke_set_params_cartoonizer_1 supplies the allocation
 * the script reads from, together with w and h, through the invokable function at index 0.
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

public class ScriptC_rs_cartoonizer_1 extends ScriptC {
    private static final String __rs_resource_name = "rs_cartoonizer_1";
    public ScriptC_rs_cartoonizer_1(RenderScript rs) {
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(__rs_resource_name, "raw", rs.b.getPackageName()));
    }
    private static final int mExportFuncIdx_set_params_cartoonizer_1 = 0;
    private Element elemU8;
    public ScriptC_rs_cartoonizer_1(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        this.elemU8 = Element.a(rs);
    }

    private static final int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 26, null, null);
    }
    public void forEach_root(Allocation aOut) {
        forEach_root (aOut, null);
    }
    public void forEach_root(Allocation aOut, Script.LaunchOptions sc) {
        // With no input allocation there is nothing to compare dimensions against, so this element
        // check is the only validation.
        if (!aOut.a.h.a(this.elemU8)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        // Passing null as the input means the launch is driven by aOut alone.
        forEach(mExportForEachIdx_root, null, aOut, null, sc);

    }

    public void invoke_set_params_cartoonizer_1(Allocation inputAlloc, int w, int h) {
        // inputAlloc is packed first, followed by w and h. The capacity 12 must cover all three
        // values.
        FieldPacker fp = new FieldPacker(12);
        fp.a(inputAlloc);
        fp.b(w);
        fp.b(h);
        invoke(mExportFuncIdx_set_params_cartoonizer_1, fp);
    }
}
