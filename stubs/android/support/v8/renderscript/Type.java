// Stand-in for the RenderScript support library (android.support.v8.renderscript), which is not
// served here. Compile-level only; see BaseObj. Shortened names: fields a = X, b = Y, g = element
// count, d = faces flag, h = element.
package android.support.v8.renderscript;

/** Stands for Type, the shape and element of an allocation. */
public class Type extends BaseObj {
    public int a;
    public int b;
    public int g;
    public boolean d;
    public Element h;

    /**
     * These getters and the Builder always throw here; in the support library they return the
     * sizes, the element and a new Type.
     */
    public int getX() {
        throw unavailable();
    }

    public int getY() {
        throw unavailable();
    }

    public Element getElement() {
        throw unavailable();
    }

    public static class Builder {
        public Builder(RenderScript rs, Element element) {
            throw unavailable();
        }

        public Builder setX(int x) {
            throw unavailable();
        }

        public Builder setY(int y) {
            throw unavailable();
        }

        public Type create() {
            throw unavailable();
        }
    }
}
