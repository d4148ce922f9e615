/*
 * Sends nine integers to the rs_utils_apply_color_matrix script and runs its root kernel from one
 * input allocation into one output allocation. invoke_set_params_utils_apply_color_matrix packs
 * the nine values in name order, matrix00 through matrix22, for exported function 0. forEach_root
 * accepts the pair only if both pass the check against __U8_4 and share four Type fields.
 * Otherwise it throws RSRuntimeException without launching.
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

public class ScriptC_rs_utils_apply_color_matrix extends ScriptC {
    private static final String __rs_resource_name = "rs_utils_apply_color_matrix";
    // Constructor
    public  ScriptC_rs_utils_apply_color_matrix(RenderScript rs) {
        // The resource id is resolved by name in the raw folder. A missing resource yields 0 from
        // getIdentifier, and that 0 is passed on unchecked.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier(
                 __rs_resource_name, "raw",
                 rs.b.getPackageName()));
    }

    public  ScriptC_rs_utils_apply_color_matrix(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        __U8_4 = Element.n(rs);
    }

    private static final int mExportFuncIdx_set_params_utils_apply_color_matrix = 0;
    private Element __U8_4;

    private static final int mExportForEachIdx_root = 0;
    public Script.KernelID getKernelID_root() {
        // The returned id refers to root kernel slot 0 and can be used to link this kernel into a
        // script group.
        return createKernelID(mExportForEachIdx_root, 3, null, null);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Input and output are checked against the same element here, unlike the conversion
        // wrappers, which check them against different elements.
        if (!ain.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.a.h.a(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        Type ainType = ain.a;
        Type aoutType = aout.a;

        // The four compared Type fields must match pairwise; for example, allocations that are
        // equal in three of them and differ in the fourth still throw.
        if ((ainType.a != aoutType.a) || (ainType.b != aoutType.b) ||
            (ainType.d != aoutType.d) || (ainType.g != aoutType.g)) {
          throw new RSRuntimeException(
                  "Dimension mismatch between parameters ain and aout!");
        }

        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    public void invoke_set_params_utils_apply_color_matrix(int matrix00, int matrix01, int matrix02, int matrix10, int matrix11, int matrix12, int matrix20, int matrix21, int matrix22) {
        // 36 bytes are nine 4-byte ints in the order 00, 01, 02, 10, 11, 12, 20, 21, 22 of the
        // parameter names. Reordering the calls below changes which value lands in each slot.
        FieldPacker set_params_utils_apply_color_matrix_fp = new FieldPacker(36);
        set_params_utils_apply_color_matrix_fp.b(matrix00);
        set_params_utils_apply_color_matrix_fp.b(matrix01);
        set_params_utils_apply_color_matrix_fp.b(matrix02);
        set_params_utils_apply_color_matrix_fp.b(matrix10);
        set_params_utils_apply_color_matrix_fp.b(matrix11);
        set_params_utils_apply_color_matrix_fp.b(matrix12);
        set_params_utils_apply_color_matrix_fp.b(matrix20);
        set_params_utils_apply_color_matrix_fp.b(matrix21);
        set_params_utils_apply_color_matrix_fp.b(matrix22);
        invoke(mExportFuncIdx_set_params_utils_apply_color_matrix, set_params_utils_apply_color_matrix_fp);
    }

}
