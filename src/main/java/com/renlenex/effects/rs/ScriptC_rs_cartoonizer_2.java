/*
 * Connects Java code to the RenderScript script in raw resource rs_cartoonizer_2. It has no
 * invokable functions, only a kernel at export index 0. That kernel reads an input whose element
 * must match elemU8 and writes an output whose element must match elemU8_4. forEach_root also
 * requires the two Types to agree on four compared fields before launching.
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

public class ScriptC_rs_cartoonizer_2 extends ScriptC {
    private static final String __rs_resource_name = "rs_cartoonizer_2";
    public ScriptC_rs_cartoonizer_2(RenderScript rs) {
        // getIdentifier gives 0 when no raw resource named rs_cartoonizer_2 exists, and that value
        // is passed on without a check.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(__rs_resource_name, "raw", rs.b.getPackageName()));
    }
    /**
     * Two elements are held because the input and output use different ones.
     */
    private Element elemU8;
    private Element elemU8_4;
    public ScriptC_rs_cartoonizer_2(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        this.elemU8 = Element.a(rs);
        this.elemU8_4 = Element.n(rs);
    }

    private static final int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 3, null, null);
    }
    public void forEach_root(Allocation aIn, Allocation aOut) {
        forEach_root (aIn, aOut, null);
    }
    public void forEach_root(Allocation aIn, Allocation aOut, Script.LaunchOptions sc) {

        // The input is checked against elemU8 and the output against elemU8_4. Handing the same
        // allocation to both parameters fails one of the two checks.
        if (!aIn.a.h.a(this.elemU8)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        if (!aOut.a.h.a(this.elemU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type aInType = aIn.a;
        Type aOutType = aOut.a;
        // Only the four compared Type fields must match here; the differing elements do not count
        // as a dimension mismatch.
        if ((aInType.g != aOutType.g) || (aInType.a != aOutType.a) ||
            (aInType.b != aOutType.b) || (aInType.d != aOutType.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_root, aIn, aOut, null, sc);

    }

}
