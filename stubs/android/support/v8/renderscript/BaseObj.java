// Stand-in for the RenderScript support library (android.support.v8.renderscript), which is not
// served here. Compile-level only: the members are named as their callers call them (several under
// their shortened one-letter names); RenderScript never runs, because EffectsContext.isRSEnabled()
// returns false, so every member refuses with an RSRuntimeException.
package android.support.v8.renderscript;

/** Stands for BaseObj, the base of every RenderScript object. */
public class BaseObj {

    static RSRuntimeException unavailable() {
        return new RSRuntimeException("RenderScript is not available");
    }

    /**
     * The library's destroy releases the native object. This one always throws.
     */
    public void destroy() {
        throw unavailable();
    }

    public long getID(RenderScript rs) {
        throw unavailable();
    }
}
