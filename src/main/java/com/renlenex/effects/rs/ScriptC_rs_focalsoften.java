/*
 * Wraps the RenderScript kernel in raw resource rs_focalsoften, which works on a single U8
 * allocation. invoke_set_params_focalsoften packs an allocation and four ints for function slot 0.
 * forEach_root launches kernel slot 0 with ain as the output and no input, so the kernel changes
 * ain itself.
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

public class ScriptC_rs_focalsoften extends ScriptC {
    private static final String RS_RESOURCE_NAME = "rs_focalsoften";
    private static final int EXPORT_FOREACH_IDX_ROOT = 0;
    private static final int EXPORT_FUNC_IDX_SET_PARAMS_FOCALSOFTEN = 0;
    private Element elementU8;

    public ScriptC_rs_focalsoften(RenderScript renderScript) {
        // Resolves rs_focalsoften as a raw resource through renderScript.b and forwards its id.
        this(renderScript, renderScript.b.getResources(), renderScript.b.getResources().getIdentifier("rs_focalsoften", "raw", renderScript.b.getPackageName()));
    }

    public ScriptC_rs_focalsoften(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // This wrapper checks against a U8 element rather than the U8_4 one the other effect
        // wrappers use.
        this.elementU8 = Element.a(rs);
    }

    public Script.KernelID getKernelID_root() {
        return createKernelID(0, 26, null, null);
    }

    public void forEach_root(Allocation ain) {
        forEach_root(ain, null);
    }

    public void forEach_root(Allocation ain, Script.LaunchOptions sc) {
        if (!ain.a.h.a(this.elementU8)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        // With the input slot null and ain in the output slot, ain is both read target and result.
        forEach(0, null, ain, null, sc);
    }

    public void invoke_set_params_focalsoften(Allocation mat, int x, int y, int cx, int cy) {
        // 20 bytes: four ints take 16, leaving 4 for the mat reference that is packed first; the
        // order here is the layout the script receives.
        FieldPacker fp = new FieldPacker(20);
        fp.a(mat);
        fp.b(x);
        fp.b(y);
        fp.b(cx);
        fp.b(cy);
        invoke(0, fp);
    }
}
