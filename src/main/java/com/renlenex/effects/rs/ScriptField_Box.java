/*
 * Mirrors an array of boxes between Java Item objects and a RenderScript allocation; each box is
 * four pairs of signed 32-bit ints named rb, rt, lb and lt. Constructors and static factories
 * build the struct element and the allocation. Setters store Items or single fields in mItemArray
 * and, when copyNow is true, also pack them into the shared mIOBuffer and send them to the
 * allocation at once. copyAll repacks every stored Item and uploads the buffer in one call. The
 * array and buffer are created lazily, and every accessor is synchronized on the instance.
 */
package com.renlenex.effects.rs;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.Int2;
import android.support.v8.renderscript.RSIllegalArgumentException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.Type;

import java.lang.ref.WeakReference;

@SuppressWarnings("ALL")
public class ScriptField_Box extends Script.FieldBase {
    /**
     * Java-side copy of one box; sizeof is 32 because four Int2 corners of two 4-byte ints each
     * take 4 × 8 bytes.
     */
    static public class Item {
        Int2 rb;
        Int2 rt;
        Int2 lb;
        Int2 lt;
        /**
         * Every corner starts as a fresh Int2, so packing a new Item never meets a null field.
         */
        Item() {
            rb = new Int2();
            rt = new Int2();
            lb = new Int2();
            lt = new Int2();
        }
        static public final int sizeof = 32;

    }

    /**
     * The field order rb, rt, lb, lt set here fixes the offsets 0, 8, 16 and 24 that the field
     * setters write to.
     */
    public static Element createElement(RenderScript rs) {
        Element.Builder eb = new Element.Builder(rs);
        eb.a(Element.a(rs, Element.DataType.SIGNED_32, 2), "rb");
        eb.a(Element.a(rs, Element.DataType.SIGNED_32, 2), "rt");
        eb.a(Element.a(rs, Element.DataType.SIGNED_32, 2), "lb");
        eb.a(Element.a(rs, Element.DataType.SIGNED_32, 2), "lt");
        // build the struct element from the builder's collected fields
        eb.a.validate();
        // Copies only the first eb.e entries of the builder's three arrays, so the element's
        // arrays are exactly as long as the fields added.
        Element[] elements = new Element[eb.e];
        String[] names = new String[eb.e];
        int[] arraySizes = new int[eb.e];
        System.arraycopy(eb.b, 0, elements, 0, eb.e);
        System.arraycopy(eb.c, 0, names, 0, eb.e);
        System.arraycopy(eb.d, 0, arraySizes, 0, eb.e);
        long[] ids = new long[elements.length];
        for (int ct = 0; ct < elements.length; ct++) {
            ids[ct] = elements[ct].getID(eb.a);
        }
        long id = eb.a.a(ids, names, arraySizes);
        return new Element(id, eb.a, elements, names, arraySizes);
    }

    private Item[] mItemArray;
    private FieldPacker mIOBuffer;

    public ScriptField_Box(RenderScript rs, int count) {
        mItemArray = null;
        mIOBuffer = null;
        mElement = createElement(rs);
        init(rs, count);
    }

    public ScriptField_Box(RenderScript rs, int count, int usages) {
        mItemArray = null;
        mIOBuffer = null;
        mElement = createElement(rs);
        init(rs, count, usages);
    }

    private static WeakReference<Element> mElementCache = new WeakReference<Element>(null);

    /**
     * Leaves mAllocation unset; each static factory that calls this constructor assigns
     * mAllocation itself.
     */
    private ScriptField_Box(RenderScript rs) {
        mItemArray = null;
        mIOBuffer = null;
        mElement = createElement(rs);
    }

    static public ScriptField_Box create1D(RenderScript rs, int dimX, int usages) {
        ScriptField_Box obj = new ScriptField_Box(rs);
        obj.mAllocation = Allocation.a(rs, obj.mElement, dimX, usages);
        return obj;
    }

    static public ScriptField_Box create1D(RenderScript rs, int dimX) {
        return create1D(rs, dimX, 1);
    }

    static public ScriptField_Box create2D(RenderScript rs, int dimX, int dimY) {
        return create2D(rs, dimX, dimY, 1);
    }

    /**
     * The allocation holds dimX × dimY boxes; for example, 4 by 3 gives 12.
     */
    static public ScriptField_Box create2D(RenderScript rs, int dimX, int dimY, int usages) {
        ScriptField_Box obj = new ScriptField_Box(rs);
        Type.Builder b = new Type.Builder(rs, obj.mElement);
        b.setX(dimX);
        b.setY(dimY);
        Type t = b.create();
        obj.mAllocation = Allocation.a(rs, t, usages);
        return obj;
    }

    static public Type.Builder createTypeBuilder(RenderScript rs) {
        Element ele = createElement(rs);
        return new Type.Builder(rs, ele);
    }

    /**
     * Accepts a caller-built Type.Builder, such as one from createTypeBuilder, but throws if the
     * built type's element does not match a freshly made Box element.
     */
    static public ScriptField_Box createCustom(RenderScript rs, Type.Builder tb, int usages) {
        ScriptField_Box obj = new ScriptField_Box(rs);
        Type t = tb.create();
        if (!t.h.a(obj.mElement)) {
            throw new RSIllegalArgumentException("Type.Builder did not match expected element type.");
        }
        obj.mAllocation = Allocation.a(rs, t, usages);
        return obj;
    }

    /**
     * Packs the fields in the same order that createElement declares them; the two must change
     * together.
     */
    private void copyToArrayLocal(Item i, FieldPacker fp) {
        fp.b(i.rb);
        fp.b(i.rt);
        fp.b(i.lb);
        fp.b(i.lt);
    }

    /**
     * Moves the shared buffer to index × mElement.a before writing. On first use the buffer is
     * sized mElement.a × getType().a, and it is kept for copyAll.
     */
    private void copyToArray(Item i, int index) {
        if (mIOBuffer == null) {
            mIOBuffer = new FieldPacker(this.mElement.a * getType().a);
        }
        mIOBuffer.a(this.mElement.a * index);
        copyToArrayLocal(i, mIOBuffer);
    }

    /**
     * The Item is always recorded. With copyNow, it is also written into mIOBuffer and sent to the
     * allocation at once through a one-item packer. Without copyNow, only copyAll carries it to
     * the allocation.
     */
    synchronized public void set(Item i, int index, boolean copyNow) {
        if (mItemArray == null) {
            mItemArray = new Item[getType().a];
        }
        mItemArray[index] = i;
        if (copyNow) {
            copyToArray(i, index);
            FieldPacker fp = new FieldPacker(this.mElement.a);
            copyToArrayLocal(i, fp);
            mAllocation.a(index, fp);
        }
    }

    /**
     * Returns null before any set and for a slot never filled; the stored Item itself is returned,
     * not a copy.
     */
    synchronized public Item get(int index) {
        if (mItemArray == null)
            return null;
        return mItemArray[index];
    }

    /**
     * Creates the buffer, the array and the Item at index on demand, so one field can be set
     * before any whole Item exists.
     */
    synchronized public void set_rb(int index, Int2 v, boolean copyNow) {
        if (mIOBuffer == null) {
            mIOBuffer = new FieldPacker(this.mElement.a * getType().a);
        }
        if (mItemArray == null) {
            mItemArray = new Item[getType().a];
        }
        if (mItemArray[index] == null) {
            mItemArray[index] = new com.renlenex.effects.rs.ScriptField_Box.Item();
        }
        mItemArray[index].rb = v;
        if (copyNow) {
            // rb is the first field, so its offset within the item is 0 and its field number is 0.
            mIOBuffer.a(this.mElement.a * index + 0);
            mIOBuffer.b(v);
            FieldPacker fp = new FieldPacker(8);
            fp.b(v);
            mAllocation.a(index, 0, fp);
        }
    }

    synchronized public void set_rt(int index, Int2 v, boolean copyNow) {
        if (mIOBuffer == null) {
            mIOBuffer = new FieldPacker(this.mElement.a * getType().a);
        }
        if (mItemArray == null) {
            mItemArray = new Item[getType().a];
        }
        if (mItemArray[index] == null) {
            mItemArray[index] = new com.renlenex.effects.rs.ScriptField_Box.Item();
        }
        mItemArray[index].rt = v;
        if (copyNow) {
            // rt follows rb's 8 bytes: offset 8, field number 1.
            mIOBuffer.a(this.mElement.a * index + 8);
            mIOBuffer.b(v);
            FieldPacker fp = new FieldPacker(8);
            fp.b(v);
            mAllocation.a(index, 1, fp);
        }
    }

    synchronized public void set_lb(int index, Int2 v, boolean copyNow) {
        if (mIOBuffer == null) {
            mIOBuffer = new FieldPacker(this.mElement.a * getType().a);
        }
        if (mItemArray == null) {
            mItemArray = new Item[getType().a];
        }
        if (mItemArray[index] == null) {
            mItemArray[index] = new com.renlenex.effects.rs.ScriptField_Box.Item();
        }
        mItemArray[index].lb = v;
        if (copyNow) {
            // lb is third: offset 16, field number 2.
            mIOBuffer.a(this.mElement.a * index + 16);
            mIOBuffer.b(v);
            FieldPacker fp = new FieldPacker(8);
            fp.b(v);
            mAllocation.a(index, 2, fp);
        }
    }

    synchronized public void set_lt(int index, Int2 v, boolean copyNow) {
        if (mIOBuffer == null) {
            mIOBuffer = new FieldPacker(this.mElement.a * getType().a);
        }
        if (mItemArray == null) {
            mItemArray = new Item[getType().a];
        }
        if (mItemArray[index] == null) {
            mItemArray[index] = new com.renlenex.effects.rs.ScriptField_Box.Item();
        }
        mItemArray[index].lt = v;
        if (copyNow) {
            // lt is last: offset 24, field number 3, ending at Item.sizeof's 32 bytes.
            mIOBuffer.a(this.mElement.a * index + 24);
            mIOBuffer.b(v);
            FieldPacker fp = new FieldPacker(8);
            fp.b(v);
            mAllocation.a(index, 3, fp);
        }
    }

    /**
     * Returns null only while no array exists; after that, the slot at index must already hold an
     * Item.
     */
    synchronized public Int2 get_rb(int index) {
        if (mItemArray == null)
            return null;
        return mItemArray[index].rb;
    }

    synchronized public Int2 get_rt(int index) {
        if (mItemArray == null)
            return null;
        return mItemArray[index].rt;
    }

    synchronized public Int2 get_lb(int index) {
        if (mItemArray == null)
            return null;
        return mItemArray[index].lb;
    }

    synchronized public Int2 get_lt(int index) {
        if (mItemArray == null)
            return null;
        return mItemArray[index].lt;
    }

    /**
     * Needs mItemArray to exist with every slot filled, because each Item is packed. The whole
     * buffer is rebuilt from the Java-side Items and uploaded starting at position 0, so edits
     * made without copyNow reach the allocation here.
     */
    synchronized public void copyAll() {
        for (int ct = 0; ct < mItemArray.length; ct++) {
            copyToArray(mItemArray[ct], ct);
        }
        mAllocation.a(0, mIOBuffer);
    }

}
