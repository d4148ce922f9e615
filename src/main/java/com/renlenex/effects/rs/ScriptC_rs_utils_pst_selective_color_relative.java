/*
 * Lets Java code run one compiled RenderScript script, loaded from a raw resource, whose root
 * kernel maps an input allocation to an output allocation. forEach_root checks both allocations
 * against __U8_4 and compares their Types before it launches anything, and it throws
 * RSRuntimeException in Java rather than letting the call reach the script. The parameter setter
 * packs 36 ints into one buffer for the script function in slot 0. getKernelID_root exposes the
 * same kernel for use in a ScriptGroup.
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

public class ScriptC_rs_utils_pst_selective_color_relative extends ScriptC {
    /**
     * The one-argument constructor finds the compiled script by this exact string, so it must
     * match the raw resource name.
     */
    private static final String __rs_resource_name = "rs_utils_pst_selective_color_relative";
    // Constructor
    public  ScriptC_rs_utils_pst_selective_color_relative(RenderScript rs) {
        // Resources.getIdentifier returns 0 when no raw resource of that name exists in the
        // package, and that 0 is passed on unchanged.
        this(rs, rs.b.getResources(), rs.b.getResources().getIdentifier(
            __rs_resource_name, "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_utils_pst_selective_color_relative(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;
    /**
     * This is 0, like the function slot below, but kernels and invokable functions are numbered
     * separately, so the two do not clash.
     */
    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 3, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.a.h.a(__U8_4)) {
            // Both checks run before anything is queued, so a wrongly typed allocation fails here
            // rather than inside the script.
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Verify dimensions
        Type tIn = ain.a;
        Type tOut = aout.a;
        // Four Type fields are compared in pairs, and if any one differs the method throws, even
        // after both element checks have passed.
        if ((tIn.g != tOut.g) ||
            (tIn.a != tOut.a) ||
            (tIn.b != tOut.b) ||
            (tIn.d != tOut.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    private final static int mExportFuncIdx_set_params_utils_pst_selective_color_relative = 0;
    /**
     * The 36 ints come in nine groups of four: the prefixes p, m, y and k are combined with the
     * suffixes r, g, b, c, m, y, k, w and a. No range is checked here.
     */
    public void invoke_set_params_utils_pst_selective_color_relative(int pr, int mr, int yr, int kr, int pg, int mg, int yg, int kg, int pb, int mb, int yb, int kb, int pc, int mc, int yc, int kc, int pm, int mm, int ym, int km, int py, int my, int yy, int ky, int pk, int mk, int yk, int kk, int pw, int mw, int yw, int kw, int pa, int ma, int ya, int ka) {
        // 36 ints at four bytes each gives 144 bytes, so a change to the parameter list means
        // changing this size and the calls below together.
        FieldPacker set_params_utils_pst_selective_color_relativeVal = new FieldPacker(36*4);
        // The calls follow the signature group by group; swapping two of them would give the
        // script values in positions other than the ones the Java names suggest.
        set_params_utils_pst_selective_color_relativeVal.b(pr);
        set_params_utils_pst_selective_color_relativeVal.b(mr);
        set_params_utils_pst_selective_color_relativeVal.b(yr);
        set_params_utils_pst_selective_color_relativeVal.b(kr);
        set_params_utils_pst_selective_color_relativeVal.b(pg);
        set_params_utils_pst_selective_color_relativeVal.b(mg);
        set_params_utils_pst_selective_color_relativeVal.b(yg);
        set_params_utils_pst_selective_color_relativeVal.b(kg);
        set_params_utils_pst_selective_color_relativeVal.b(pb);
        set_params_utils_pst_selective_color_relativeVal.b(mb);
        set_params_utils_pst_selective_color_relativeVal.b(yb);
        set_params_utils_pst_selective_color_relativeVal.b(kb);
        set_params_utils_pst_selective_color_relativeVal.b(pc);
        set_params_utils_pst_selective_color_relativeVal.b(mc);
        set_params_utils_pst_selective_color_relativeVal.b(yc);
        set_params_utils_pst_selective_color_relativeVal.b(kc);
        set_params_utils_pst_selective_color_relativeVal.b(pm);
        set_params_utils_pst_selective_color_relativeVal.b(mm);
        set_params_utils_pst_selective_color_relativeVal.b(ym);
        set_params_utils_pst_selective_color_relativeVal.b(km);
        set_params_utils_pst_selective_color_relativeVal.b(py);
        set_params_utils_pst_selective_color_relativeVal.b(my);
        set_params_utils_pst_selective_color_relativeVal.b(yy);
        set_params_utils_pst_selective_color_relativeVal.b(ky);
        set_params_utils_pst_selective_color_relativeVal.b(pk);
        set_params_utils_pst_selective_color_relativeVal.b(mk);
        set_params_utils_pst_selective_color_relativeVal.b(yk);
        set_params_utils_pst_selective_color_relativeVal.b(kk);
        set_params_utils_pst_selective_color_relativeVal.b(pw);
        set_params_utils_pst_selective_color_relativeVal.b(mw);
        set_params_utils_pst_selective_color_relativeVal.b(yw);
        set_params_utils_pst_selective_color_relativeVal.b(kw);
        set_params_utils_pst_selective_color_relativeVal.b(pa);
        set_params_utils_pst_selective_color_relativeVal.b(ma);
        set_params_utils_pst_selective_color_relativeVal.b(ya);
        set_params_utils_pst_selective_color_relativeVal.b(ka);
        // This class does not order this call relative to forEach_root.
        invoke(mExportFuncIdx_set_params_utils_pst_selective_color_relative, set_params_utils_pst_selective_color_relativeVal);
    }

}
