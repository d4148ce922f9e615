/*
 * Wraps the compiled script in the raw resource rs_warming_amber_3's sibling rs_yestercolor, whose
 * exported function takes two allocations and an int, and whose root kernel maps an input
 * allocation to an output allocation. invoke_set_params_yestercolor passes the three arguments to
 * the script, and forEach_root runs the kernel after checking both allocations against the element
 * built in the constructor and comparing four fields of their types.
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

@SuppressWarnings("ALL")
public class ScriptC_rs_yestercolor extends ScriptC {
    // Constructor
    public  ScriptC_rs_yestercolor(RenderScript rs) {
        // Resolves the raw resource id by name through getIdentifier; a missing resource gives id
        // 0.
        this(rs,
                rs.b.getResources(),
                rs.b.getResources().getIdentifier(
                        "rs_yestercolor", "raw",
                        rs.b.getPackageName()));
    }

    public  ScriptC_rs_yestercolor(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        u8Element = Element.n(rs);
    }

    private static final String __rs_resource_name = "rs_yestercolor";
    private Element u8Element;

    private static final int mExportFuncIdx_set_params_yestercolor = 0;
    /**
     * Both allocations are handed to the script by reference in the packed arguments, not copied
     * into the buffer by this method.
     */
    public void invoke_set_params_yestercolor(Allocation vuserUL
            , Allocation vuserLL
            , int userLow) {
        // The 12-byte buffer is filled in the order vuserUL, vuserLL, userLow, which is the order
        // of this method's parameters; changing the order of the calls below would change what
        // reaches each script argument.
        FieldPacker set_params_yestercolor_fp = new FieldPacker(12);
        set_params_yestercolor_fp.a(vuserUL);
        set_params_yestercolor_fp.a(vuserLL);
        set_params_yestercolor_fp.b(userLow);
        invoke(mExportFuncIdx_set_params_yestercolor, set_params_yestercolor_fp);
    }

    /**
     * @return KernelID for the script
     */
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 27, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        // Delegates with null options, so the kernel covers every cell.
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.a.h.a(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.a.h.a(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        Type aoutType = aout.a;
        Type ainType = ain.a;
        // Throws if the two types differ in any of these four fields; for example, a 640-wide
        // input paired with a 320-wide output fails when that width is one of the compared fields.
        if ((ainType.g != aoutType.g)
                || (ainType.a != aoutType.a)
                || (ainType.b != aoutType.b)
                || (ainType.d != aoutType.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // Reached only when both element checks and the shape check pass.
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    private static final int mExportForEachIdx_root = 0;
}
