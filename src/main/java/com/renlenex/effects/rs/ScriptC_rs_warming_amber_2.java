/*
 * Wraps the compiled script stored as the raw resource rs_warming_amber_2 and exposes its root
 * kernel two ways: as a kernel ID, or as a direct launch over one allocation. The constructor
 * builds a reference element once, and every launch checks the allocation against it before
 * running.
 */
package com.renlenex.effects.rs;

import android.content.res.Resources;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

@SuppressWarnings("ALL")
public class ScriptC_rs_warming_amber_2 extends ScriptC {
    // Constructor
    public  ScriptC_rs_warming_amber_2(RenderScript rs) {
        // Finds the resource id by name at run time with getIdentifier, in the package that rs.b
        // reports; if no raw resource has that name, the id is 0 and that 0 goes to the
        // three-argument constructor.
        this(rs,
                rs.b.getResources(),
                rs.b.getResources().getIdentifier(
                        "rs_warming_amber_2", "raw",
                        rs.b.getPackageName()));
    }

    public  ScriptC_rs_warming_amber_2(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // Built once per instance so each launch can compare against it without rebuilding it.
        u8Element = Element.n(rs);
    }

    private static final String __rs_resource_name = "rs_warming_amber_2";
    private Element u8Element;

    /**
     * @return KernelID for the script
     */
    public Script.KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 26, null, null);
    }

    public void forEach_root(Allocation ain) {
        // Null launch options make the kernel cover the whole allocation.
        forEach_root(ain, null);
    }

    public void forEach_root(Allocation ain, Script.LaunchOptions sc) {
        // check ain
        if (!ain.a.h.a(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Only ain is passed, with null in the allocation slot before it.
        forEach(mExportForEachIdx_root, null, ain, null, sc);
    }

    private static final int mExportForEachIdx_root = 0;
}
