/*
 * Wraps the RenderScript kernel in raw resource rs_halftonedots_1, which works on a single U8
 * allocation. invoke_set_params_halftonedots_1 sends one int threshold through function slot 0.
 * forEach_root launches kernel slot 0 with ain as the output and no separate input.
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

public class ScriptC_rs_halftonedots_1 extends ScriptC {
    private static final String RS_RESOURCE_NAME = "rs_halftonedots_1";
    private static final int EXPORT_FOREACH_IDX_ROOT = 0;
    private static final int EXPORT_FUNC_IDX_SET_PARAMS_HALFTONEDOTS_1 = 0;
    private Element elementU8;

    public ScriptC_rs_halftonedots_1(RenderScript renderScript) {
        // Looks up rs_halftonedots_1 as a raw resource through renderScript.b and delegates.
        this(renderScript, renderScript.b.getResources(), renderScript.b.getResources().getIdentifier("rs_halftonedots_1", "raw", renderScript.b.getPackageName()));
    }

    public ScriptC_rs_halftonedots_1(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // A U8 element, matching the "Type mismatch with U8!" check in forEach_root.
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
        // Null input and ain as output mean the kernel writes its result into ain.
        forEach(0, null, ain, null, sc);
    }

    public void invoke_set_params_halftonedots_1(int thresh) {
        // 4 bytes: exactly the one int thresh.
        FieldPacker fp = new FieldPacker(4);
        fp.b(thresh);
        invoke(0, fp);
    }
}
