/*
 * Wraps the RenderScript resource rs_utils_pst_photo_filter, which takes nine floats and a boolean
 * and then runs its root kernel from an input allocation to an output allocation.
 * invoke_set_params_utils_pst_photo_filter sends the settings to exported function slot 0.
 * forEach_root checks both allocations against the element built in the constructor and checks
 * that their types agree in four fields before launching kernel slot 0. The settings reach the
 * script only through the set call, since the launch passes no user data.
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

public class ScriptC_rs_utils_pst_photo_filter extends ScriptC {
    private static final String rsResourceName = "rs_utils_pst_photo_filter";
    // Constructor
    public  ScriptC_rs_utils_pst_photo_filter(RenderScript rs) {
        // Resolves the raw resource id for rsResourceName in the package reported by rs.b; an
        // unknown name yields 0, which is handed on unchanged.
        this(rs,
            rs.b.getResources(),
            rs.b.getResources().getIdentifier(
                rsResourceName, "raw",
                rs.b.getPackageName()));
    }

    public  ScriptC_rs_utils_pst_photo_filter(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        __U8_4 = Element.n(rs);
    }

    private Element __U8_4;

    private final static int mExportFuncIdx_set_params_utils_pst_photo_filter = 0;
    public void invoke_set_params_utils_pst_photo_filter(float rcolor,float gcolor,float bcolor,float lcolor,float rmid,float gmid,float bmid,float lmid,float threshold, boolean preserveLuminosity) {
        // 40 bytes: the nine 4-byte floats, rcolor through threshold in parameter order, take 36,
        // leaving 4 for preserveLuminosity and the call that follows it.
        FieldPacker utils_pst_photo_filter_fp = new FieldPacker(40);
        utils_pst_photo_filter_fp.a(rcolor);
        utils_pst_photo_filter_fp.a(gcolor);
        utils_pst_photo_filter_fp.a(bcolor);
        utils_pst_photo_filter_fp.a(lcolor);
        utils_pst_photo_filter_fp.a(rmid);
        utils_pst_photo_filter_fp.a(gmid);
        utils_pst_photo_filter_fp.a(bmid);
        utils_pst_photo_filter_fp.a(lmid);
        utils_pst_photo_filter_fp.a(threshold);
        utils_pst_photo_filter_fp.a(preserveLuminosity);
        // Made with no argument right after the boolean and before invoke; it is part of the
        // sequence that fills the 40-byte buffer, so it must keep its place if the parameters
        // change.
        utils_pst_photo_filter_fp.a();
        invoke(mExportFuncIdx_set_params_utils_pst_photo_filter, utils_pst_photo_filter_fp);
    }

    private final static int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        // Signature value 3 is passed through unchanged, with no elements attached.
        return createKernelID(mExportForEachIdx_root, 3, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.a.h.a(__U8_4)) {
            // The input is rejected first if it does not carry the constructor's element.
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.a.h.a(__U8_4)) {
            // The output gets the same element check as the input.
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Verify dimensions
        Type tIn = ain.a;
        Type tOut = aout.a;
        // The four compared fields must be equal pair by pair; a single difference throws and
        // nothing is launched.
        if ((tIn.g != tOut.g) ||
            (tIn.a != tOut.a) ||
            (tIn.b != tOut.b) ||
            (tIn.d != tOut.d)) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        // ain is read and aout written with no user data; a null sc spans the full allocation.
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

}
