// Stand-in for the RenderScript support library (android.support.v8.renderscript), which is not
// served here. Compile-level only; see BaseObj. Shortened names: a(Allocation) = addObj,
// a(float) = addF32, a(boolean) = addBoolean, b(int) and b(Int2) = addI32, a() = padding, a(int) =
// reset to an offset.
package android.support.v8.renderscript;

/** Stands for FieldPacker, the byte block of script arguments. */
public class FieldPacker {
    /**
     * The library allocates a byte block of this length. This constructor throws, so no packer is
     * ever made.
     */
    public FieldPacker(int length) {
        throw BaseObj.unavailable();
    }

    public void a(Allocation allocation) {
        throw BaseObj.unavailable();
    }

    public void a(float value) {
        throw BaseObj.unavailable();
    }

    public void a(boolean value) {
        throw BaseObj.unavailable();
    }

    public void a() {
        throw BaseObj.unavailable();
    }

    public void a(int offset) {
        throw BaseObj.unavailable();
    }

    public void b(int value) {
        throw BaseObj.unavailable();
    }

    public void b(Int2 value) {
        throw BaseObj.unavailable();
    }
}
