// Stand-in for the RenderScript support library (android.support.v8.renderscript), which is not
// served here. Compile-level only; see BaseObj.
package android.support.v8.renderscript;

/** Stands for Int2, a pair of ints. */
public class Int2 {
    public int x;
    public int y;

    /**
     * The library also has an Int2(x, y) constructor; this stub lacks it.
     */
    public Int2() {
    }
}
