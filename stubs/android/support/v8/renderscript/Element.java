// Stand-in for the RenderScript support library (android.support.v8.renderscript), which is not
// served here. Compile-level only; see BaseObj. Shortened names: field a = size in bytes;
// a(Element) = isCompatible; static a(rs) = U8, b(rs) = the 256-entry table element, c = I32,
// d = F32, j = F32_3, n = U8_4, o = U32_3, p = I32_3, q = I32_4, a(rs, DataType, int) =
// createVector, a(rs, DataType, DataKind) = createPixel; Builder a(Element, String) = add, with
// fields a = rs, b = elements, c = names, d = array sizes, e = count.
package android.support.v8.renderscript;

/** Stands for Element, the type of one cell of an allocation. */
public class Element extends BaseObj {
    public int a;

    /**
     * Holds only three of the library's data types, so code naming another, such as FLOAT_32, does
     * not compile against this stub.
     */
    public enum DataType {
        SIGNED_8, SIGNED_32, UNSIGNED_8
    }

    /**
     * Keeps only PIXEL_A and PIXEL_RGBA of the library's data kinds.
     */
    public enum DataKind {
        PIXEL_A, PIXEL_RGBA
    }

    public Element(long id, RenderScript rs, Element[] elements, String[] names, int[] arraySizes) {
        throw unavailable();
    }

    public boolean a(Element other) {
        throw unavailable();
    }

    public boolean isCompatible(Element other) {
        throw unavailable();
    }

    public DataKind getDataKind() {
        throw unavailable();
    }

    public static Element a(RenderScript rs) {
        throw unavailable();
    }

    public static Element b(RenderScript rs) {
        throw unavailable();
    }

    public static Element c(RenderScript rs) {
        throw unavailable();
    }

    public static Element d(RenderScript rs) {
        throw unavailable();
    }

    public static Element j(RenderScript rs) {
        throw unavailable();
    }

    public static Element n(RenderScript rs) {
        throw unavailable();
    }

    public static Element o(RenderScript rs) {
        throw unavailable();
    }

    public static Element p(RenderScript rs) {
        throw unavailable();
    }

    public static Element q(RenderScript rs) {
        throw unavailable();
    }

    public static Element a(RenderScript rs, DataType dataType, int size) {
        throw unavailable();
    }

    public static Element a(RenderScript rs, DataType dataType, DataKind dataKind) {
        throw unavailable();
    }

    public static Element U8(RenderScript rs) {
        throw unavailable();
    }

    public static Element U8_2(RenderScript rs) {
        throw unavailable();
    }

    public static Element U8_3(RenderScript rs) {
        throw unavailable();
    }

    public static Element U8_4(RenderScript rs) {
        throw unavailable();
    }

    public static Element F32(RenderScript rs) {
        throw unavailable();
    }

    public static Element F32_2(RenderScript rs) {
        throw unavailable();
    }

    public static Element F32_3(RenderScript rs) {
        throw unavailable();
    }

    public static Element F32_4(RenderScript rs) {
        throw unavailable();
    }

    public static Element createAlpha8(RenderScript rs) {
        throw unavailable();
    }

    public static Element createRgba8888(RenderScript rs) {
        throw unavailable();
    }

    public static class Builder {
        public RenderScript a;
        public Element[] b;
        public String[] c;
        public int[] d;
        public int e;

        public Builder(RenderScript rs) {
            throw unavailable();
        }

        public Builder a(Element element, String name) {
            throw unavailable();
        }
    }
}
