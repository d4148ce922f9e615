/*
 * Wraps the compiled script in the raw resource rs_warming_amber_3, which has one integer
 * parameter and a root kernel that maps an input allocation to an output allocation.
 * invoke_set_params_warming_amber_3 hands the parameter to the script, and forEach_root runs the
 * kernel. Before launching, forEach_root checks that both allocations match the element built in
 * the constructor and that their types agree in four fields.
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
public class ScriptC_rs_warming_amber_3 extends ScriptC {
    // Constructor
    public  ScriptC_rs_warming_amber_3(RenderScript rs) {
        // Resolves the raw resource id by name in the package that rs.b reports; a missing
        // resource gives id 0.
        this(rs,
                rs.b.getResources(),
                rs.b.getResources().getIdentifier(
                        "rs_warming_amber_3", "raw",
                        rs.b.getPackageName()));
    }

    public  ScriptC_rs_warming_amber_3(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        u8Element = Element.n(rs);
    }

    private static final String __rs_resource_name = "rs_warming_amber_3";
    private Element u8Element;

    private static final int mExportFuncIdx_set_params_warming_amber_3 = 0;
    public void invoke_set_params_warming_amber_3(int brightness) {
        // A 4-byte buffer holds exactly one 32-bit int, so brightness fills it completely; it is
        // then sent to exported function 0.
        FieldPacker set_params_warming_amber_3_fp = new FieldPacker(4);
        set_params_warming_amber_3_fp.b(brightness);
        invoke(mExportFuncIdx_set_params_warming_amber_3, set_params_warming_amber_3_fp);
    }

    /**
     * @return KernelID for the script
     */
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 27, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        // Passes null options, so the whole allocation is processed.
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
        // Any difference in these four type fields throws, so the input and the output must share
        // one shape before the kernel runs.
        if ((ainType.g != aoutType.g)
                || (ainType.a != aoutType.a)
                || (ainType.b != aoutType.b)
                || (ainType.d != aoutType.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // Runs only after all three checks pass.
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    private static final int mExportForEachIdx_root = 0;
}
