// Stand-in for the RenderScript support library (android.support.v8.renderscript), which is not
// served here. Compile-level only; see BaseObj. Shortened names: field a = the type; a(...) =
// copyFrom (Allocation, Bitmap, int[], float[]), a(w, h, Allocation) = copy2DRangeFrom,
// a(Object, DataType, int) = copyFromUnchecked, b() = validateIsInt8, b(...) = copyTo (Bitmap,
// float[]), a(int, FieldPacker) and a(int, int, FieldPacker) = setFromFieldPacker; static
// a(rs, Bitmap) = createFromBitmap, a(rs, Type) = createTyped, a(rs, Type, int) = createTyped with
// usage, a(rs, Element, int) = createSized, a(rs, Element, int, int) = createSized with usage.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

/** Stands for Allocation, the memory a script reads and writes. */
public class Allocation extends BaseObj {
    /**
     * Nothing assigns a in this stub, so it stays null. getType throws here, where the library
     * returns the allocation's Type.
     */
    public Type a;

    public Type getType() {
        throw unavailable();
    }

    public void a(Allocation other) {
        throw unavailable();
    }

    public void a(Bitmap bitmap) {
        throw unavailable();
    }

    public void a(int[] data) {
        throw unavailable();
    }

    public void a(float[] data) {
        throw unavailable();
    }

    public void a(int w, int h, Allocation other) {
        throw unavailable();
    }

    public void a(Object array, Element.DataType dataType, int length) {
        throw unavailable();
    }

    public void a(int index, FieldPacker fp) {
        throw unavailable();
    }

    public void a(int index, int component, FieldPacker fp) {
        throw unavailable();
    }

    public void b() {
        throw unavailable();
    }

    public void b(Bitmap bitmap) {
        throw unavailable();
    }

    public void b(float[] data) {
        throw unavailable();
    }

    public void copyFrom(Allocation other) {
        throw unavailable();
    }

    public void copyFrom(Bitmap bitmap) {
        throw unavailable();
    }

    public void copyFrom(int w, int h, Allocation other) {
        throw unavailable();
    }

    public void copyTo(Bitmap bitmap) {
        throw unavailable();
    }

    public static Allocation a(RenderScript rs, Bitmap bitmap) {
        throw unavailable();
    }

    public static Allocation a(RenderScript rs, Type type) {
        throw unavailable();
    }

    public static Allocation a(RenderScript rs, Type type, int usage) {
        throw unavailable();
    }

    public static Allocation a(RenderScript rs, Element element, int count) {
        throw unavailable();
    }

    public static Allocation a(RenderScript rs, Element element, int count, int usage) {
        throw unavailable();
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        throw unavailable();
    }
}
