// Stand-in for the RenderScript support library (android.support.v8.renderscript), which is not
// served here. Compile-level only; see BaseObj.
package android.support.v8.renderscript;

/** Stands for ScriptIntrinsicResize, the built-in resize kernel. */
public class ScriptIntrinsicResize extends Script {
    public RenderScript mRS;
    public Allocation inputAllocation;

    /**
     * Always throws here, where the support library returns a new resize intrinsic.
     */
    public static ScriptIntrinsicResize create(RenderScript rs) {
        throw unavailable();
    }
}
