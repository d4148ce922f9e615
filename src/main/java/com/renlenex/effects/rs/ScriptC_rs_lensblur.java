/*
 * Wraps a RenderScript script from a raw resource. Its root kernel only writes an output
 * allocation, with no input allocation. The script also has a global bound through a
 * ScriptField_Box wrapper, and an invokable that sends one allocation and four ints. The wrapper
 * keeps the last bound ScriptField_Box so that get_box_array returns it. A launch checks only the
 * output's element against the cached one before dispatching slot 0.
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

public class ScriptC_rs_lensblur extends ScriptC {
    private static final String __rs_resource_name = "rs_lensblur";
    // Constructor
    public  ScriptC_rs_lensblur(RenderScript rs) {
        // Builds the resource id from the fixed script name and the package reported by rs.b, then
        // calls the full constructor.
        this(rs,
             rs.b.getResources(),
             rs.b.getResources().getIdentifier(
                 __rs_resource_name, "raw", rs.b.getPackageName()));
    }

    public  ScriptC_rs_lensblur(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        // The variable, kernel and function indices each count within their own export table, so
        // all three can be 0 at once.
        mExportVarIdx_box_array = 0;
        mExportForEachIdx_root = 0;
        mExportFuncIdx_create_shape = 0;

        // The element every output allocation is compared against on launch.
        mElementI32_3 = Element.p(rs);
    }

    private Element mElementI32_3;

    /**
     * A Java-side copy of the last value passed to bind_box_array, and null until then.
     */
    private ScriptField_Box mExportVar_box_array;
    public void bind_box_array(ScriptField_Box v) {
        mExportVar_box_array = v;
        // A null argument binds a null allocation to the variable slot, and the stored reference
        // also becomes null.
        if (v == null) bindAllocation(null, mExportVarIdx_box_array);
        else bindAllocation(v.getAllocation(), mExportVarIdx_box_array);
    }
    
    public ScriptField_Box get_box_array() {
        return mExportVar_box_array;
    }

    private final int mExportVarIdx_box_array;

    private final int mExportForEachIdx_root;

   public Script.KernelID getKernelID_root() {
        // Returns the root kernel's KernelID built from slot 0 and the fixed signature value 26.
        return createKernelID(mExportForEachIdx_root, 26, null, null);
    }
 
  public void forEach_root(Allocation aout) {
        forEach_root(aout, null);
    }

   
    public void forEach_root(Allocation aout, Script.LaunchOptions sc) {
        // Only the output is validated, because this kernel takes no input allocation.
        if (!aout.a.h.a(mElementI32_3)) {
            throw new RSRuntimeException("Type mismatch with I32_3!");
        }

        // The input slot is null, so the kernel writes to aout without reading from an input
        // allocation.
        forEach(mExportForEachIdx_root, null, aout, null, sc);
    }



    private final int mExportFuncIdx_create_shape;
    public void invoke_create_shape(Allocation vintegralImage, int vblurRadius,
            int vsampleSize, int vshape, int vdiskRadius) {
        // 20 bytes hold five 4-byte values: the allocation first, then the four ints in argument
        // order.
        FieldPacker create_shape_fp = new FieldPacker(20);
        create_shape_fp.a(vintegralImage);
        create_shape_fp.b(vblurRadius);
        create_shape_fp.b(vsampleSize);
        create_shape_fp.b(vshape);
        create_shape_fp.b(vdiskRadius);
        invoke( mExportFuncIdx_create_shape, create_shape_fp);
    }

}
