// Stand-in for the RenderScript support library (android.support.v8.renderscript), which is not
// served here. Compile-level only; see BaseObj.
package android.support.v8.renderscript;

/** Stands for Script, a compiled kernel with its exported functions and variables. */
public class Script extends BaseObj {

    protected KernelID createKernelID(int slot, int signature, Element in, Element out) {
        throw unavailable();
    }

    protected void invoke(int slot, FieldPacker params) {
        throw unavailable();
    }

    public void forEach(int slot, Allocation in, Allocation out, FieldPacker params, LaunchOptions options) {
        throw unavailable();
    }

    public void bindAllocation(Allocation allocation, int slot) {
        throw unavailable();
    }

    public void setVar(int slot, BaseObj value) {
        throw unavailable();
    }

    public static final class KernelID extends BaseObj {
    }

    public static final class LaunchOptions {
        /**
         * The library's setY stores the row range and returns the options. This one throws.
         */
        public LaunchOptions setY(int yStart, int yEnd) {
            throw unavailable();
        }
    }

    public static class FieldBase {
        protected Element mElement;
        protected Allocation mAllocation;

        protected void init(RenderScript rs, int count) {
            throw unavailable();
        }

        protected void init(RenderScript rs, int count, int usages) {
            throw unavailable();
        }

        public Type getType() {
            throw unavailable();
        }

        public Allocation getAllocation() {
            throw unavailable();
        }
    }
}
