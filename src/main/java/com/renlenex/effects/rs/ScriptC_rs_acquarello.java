/*
 * Connects Java code to a RenderScript script loaded from the raw resource rs_acquarello.
 * forEach_root runs the script's kernel at export index 0 from aIn into aOut.
 * invoke_set_params_acquarello sends three allocations and four ints to the script's invokable
 * function at export index 0. Before any launch, both allocations are checked against elemU8_4 and
 * against each other. Nothing in this class makes a caller set the parameters before running the
 * kernel.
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

public class ScriptC_rs_acquarello extends ScriptC {
    private static final String __rs_resource_name = "rs_acquarello";
    public ScriptC_rs_acquarello(RenderScript rs) {
        // The script id comes from a lookup by name. getIdentifier returns 0 when the package has
        // no raw resource called rs_acquarello, and that 0 is passed on unchanged to the
        // three-argument constructor.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(__rs_resource_name, "raw", rs.b.getPackageName()));
    }
    private static final int mExportFuncIdx_set_params_acquarello = 0;
    private Element elemU8_4;
    public ScriptC_rs_acquarello(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        this.elemU8_4 = Element.n(rs);
    }

    private static final int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 27, null, null);
    }
    public void forEach_root(Allocation aIn, Allocation aOut) {
        forEach_root (aIn, aOut, null);
    }
    public void forEach_root(Allocation aIn, Allocation aOut, Script.LaunchOptions sc) {

        // Each of these checks throws RSRuntimeException before forEach is reached, so a
        // mismatched pair never starts the kernel.
        if (!aIn.a.h.a(this.elemU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aOut.a.h.a(this.elemU8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type aInType = aIn.a;
        Type aOutType = aOut.a;
        // All four compared fields must be equal pairwise; one difference throws the
        // dimension-mismatch exception.
        if ((aInType.g != aOutType.g) || (aInType.a != aOutType.a) ||
            (aInType.b != aOutType.b) || (aInType.d != aOutType.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(mExportForEachIdx_root, aIn, aOut, null, sc);

    }

    public void invoke_set_params_acquarello(Allocation inputAllocation, Allocation corAllocation, Allocation paperAllocation, int hasPaper, int hasCor, int w, int h) {
        // The script reads the values in packing order: inputAllocation, corAllocation,
        // paperAllocation, then hasPaper, hasCor, w and h. Adding or reordering a parameter means
        // changing this order and the capacity 28 together.
        FieldPacker fp = new FieldPacker(28);
        fp.a(inputAllocation);
        fp.a(corAllocation);
        fp.a(paperAllocation);
        fp.b(hasPaper);
        fp.b(hasCor);
        fp.b(w);
        fp.b(h);
        invoke(mExportFuncIdx_set_params_acquarello, fp);
    }
}
