/*
 * Wraps the RenderScript resource rs_utils_pst_selective_color_absolute, which is set up with 36
 * ints and then runs its root kernel from an input allocation to an output allocation.
 * invoke_set_params_utils_pst_selective_color_absolute sends all 36 values to exported function
 * slot 0 in one call. forEach_root checks that both allocations match the element built in the
 * constructor and agree in four type fields, then launches kernel slot 0. The parameters form nine
 * groups of four: each group is a prefix (c, r, y, g, cy, b, bm, w, k) followed by the suffixes c,
 * m, y and k, and the packing keeps that group order.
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

public class ScriptC_rs_utils_pst_selective_color_absolute extends ScriptC {
    private static final String rsResourceName = "rs_utils_pst_selective_color_absolute";
    // Constructor
    public  ScriptC_rs_utils_pst_selective_color_absolute(RenderScript rs) {
        this(rs,
            rs.b.getResources(),
            rs.b.getResources().getIdentifier(
                rsResourceName, "raw",
                rs.b.getPackageName()));
    }

    public  ScriptC_rs_utils_pst_selective_color_absolute(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // Created once per instance and reused for both allocation checks on every launch.
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;

    private final static int mExportFuncIdx_set_params_utils_pst_selective_color_absolute = 0;
    /**
     * Every argument is an int and there is no overload with fewer, so a caller must pass all 36
     * even to change one group; because all share one type, a swapped pair still compiles, and
     * callers must follow this exact order.
     */
    public void invoke_set_params_utils_pst_selective_color_absolute(int cc,
                                                                         int cm,
                                                                         int cy,
                                                                         int ck,
                                                                         int rc,
                                                                         int rm,
                                                                         int ry,
                                                                         int rk,
                                                                         int yc,
                                                                         int ym,
                                                                         int yy,
                                                                         int yk,
                                                                         int gc,
                                                                         int gm,
                                                                         int gy,
                                                                         int gk,
                                                                         int cyc,
                                                                         int cym,
                                                                         int cyy,
                                                                         int cyk,
                                                                         int bc,
                                                                         int bm,
                                                                         int by,
                                                                         int bk,
                                                                         int bmc,
                                                                         int bmm,
                                                                         int bmy,
                                                                         int bmk,
                                                                         int wc,
                                                                         int wm,
                                                                         int wy,
                                                                         int wk,
                                                                         int kc,
                                                                         int km,
                                                                         int ky,
                                                                         int kk) {
        // 144 bytes is 36 ints at 4 bytes each; a group of four takes 16 bytes, so group n starts
        // at byte 16 times n, e.g. the w group, n = 7, starts at byte 112.
        FieldPacker utils_pst_selective_color_absolute_fp = new FieldPacker(144);
        // Group 0, prefix c: bytes 0 to 15.
        utils_pst_selective_color_absolute_fp.b(cc);
        utils_pst_selective_color_absolute_fp.b(cm);
        utils_pst_selective_color_absolute_fp.b(cy);
        utils_pst_selective_color_absolute_fp.b(ck);
        // Group 1, prefix r: bytes 16 to 31.
        utils_pst_selective_color_absolute_fp.b(rc);
        utils_pst_selective_color_absolute_fp.b(rm);
        utils_pst_selective_color_absolute_fp.b(ry);
        utils_pst_selective_color_absolute_fp.b(rk);
        // Group 2, prefix y: bytes 32 to 47.
        utils_pst_selective_color_absolute_fp.b(yc);
        utils_pst_selective_color_absolute_fp.b(ym);
        utils_pst_selective_color_absolute_fp.b(yy);
        utils_pst_selective_color_absolute_fp.b(yk);
        // Group 3, prefix g: bytes 48 to 63.
        utils_pst_selective_color_absolute_fp.b(gc);
        utils_pst_selective_color_absolute_fp.b(gm);
        utils_pst_selective_color_absolute_fp.b(gy);
        utils_pst_selective_color_absolute_fp.b(gk);
        // Group 4, prefix cy: bytes 64 to 79; its names start with cy, not with the single c of
        // group 0.
        utils_pst_selective_color_absolute_fp.b(cyc);
        utils_pst_selective_color_absolute_fp.b(cym);
        utils_pst_selective_color_absolute_fp.b(cyy);
        utils_pst_selective_color_absolute_fp.b(cyk);
        // Group 5, prefix b: bytes 80 to 95.
        utils_pst_selective_color_absolute_fp.b(bc);
        utils_pst_selective_color_absolute_fp.b(bm);
        utils_pst_selective_color_absolute_fp.b(by);
        utils_pst_selective_color_absolute_fp.b(bk);
        // Group 6, prefix bm: bytes 96 to 111.
        utils_pst_selective_color_absolute_fp.b(bmc);
        utils_pst_selective_color_absolute_fp.b(bmm);
        utils_pst_selective_color_absolute_fp.b(bmy);
        utils_pst_selective_color_absolute_fp.b(bmk);
        // Group 7, prefix w: bytes 112 to 127.
        utils_pst_selective_color_absolute_fp.b(wc);
        utils_pst_selective_color_absolute_fp.b(wm);
        utils_pst_selective_color_absolute_fp.b(wy);
        utils_pst_selective_color_absolute_fp.b(wk);
        // Group 8, prefix k: bytes 128 to 143, the last 16 bytes, so the buffer is exactly full
        // after kk.
        utils_pst_selective_color_absolute_fp.b(kc);
        utils_pst_selective_color_absolute_fp.b(km);
        utils_pst_selective_color_absolute_fp.b(ky);
        utils_pst_selective_color_absolute_fp.b(kk);
        // The filled buffer goes to exported function slot 0; that numbering is separate from the
        // forEach slot below, which is also 0.
        invoke(mExportFuncIdx_set_params_utils_pst_selective_color_absolute, utils_pst_selective_color_absolute_fp);
    }

    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        // Signature value 3 is passed through unchanged, with no input or output element attached.
        return createKernelID(mExportForEachIdx_root, 3, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        // Null launch options, so the launch spans the whole allocation.
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.a.h.a(__U8_4)) {
            // Both element checks throw the same message, so the message alone does not tell
            // whether ain or aout failed; the input is checked first.
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.a.h.a(__U8_4)) {
            // The output must carry the same element as the input.
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Verify dimensions
        Type tIn = ain.a;
        Type tOut = aout.a;
        // The four compared fields must match pair by pair; otherwise the call throws before any
        // work is sent to the script.
        if ((tIn.g != tOut.g) ||
            (tIn.a != tOut.a) ||
            (tIn.b != tOut.b) ||
            (tIn.d != tOut.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        // ain is read and aout written with no user data; the 36 settings reach the script only
        // through the set call.
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

}
