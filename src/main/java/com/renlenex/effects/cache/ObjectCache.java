/*
 * Keeps objects in a four-entry LruCache under generated serial numbers, plus a table of rows
 * tying each number to the object's hashCode and a set of Hash keys. Lookups scan the table newest
 * first for a row whose keys include every requested key, then fetch the object by its number. The
 * table and the LruCache can drift apart, and the lookup path prunes rows whose object is gone.
 * ObjectMatch carries a found object and the position to resume the scan from.
 */
package com.renlenex.effects.cache;

import android.support.v4.util.LruCache;

import com.renlenex.effects.utils.Debug;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class ObjectCache implements Observer {
    private static final int CACHE_LIMIT = MemoryNotificationCenter.MEMORY_LIMIT;

    /**
     * Shared by every ObjectCache instance; numbers start at 0 and rise by one per add.
     */
    public static volatile long CACHE_OBJECT_LAST_NUMBER = 0;

    private static long genCacheObjectNumber() {
        return CACHE_OBJECT_LAST_NUMBER++;
    }

    private class ObjectCacheTableRow {
        private Long objectNumber;
        private Long objectHash;
        private Set<Hash> hashes = new HashSet<Hash>();
    }

    /**
     * Ordered newest first, since add inserts at index 0 and getMatch scans from the front.
     */
    private List<ObjectCacheTableRow> mHashArray = new ArrayList<ObjectCacheTableRow>();
    /**
     * The default LruCache sizeOf counts each entry as 1, so capacity 4 holds at most four
     * objects, the least recently put or read going first.
     */
    private LruCache<Long, Object> mCache = new LruCache<Long, Object>(4) {
        @Override
        protected void entryRemoved(boolean evicted, Long key, Object oldValue, Object newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);

            // Only a size eviction (evicted true, no replacement) reaches here; explicit remove
            // calls arrive with evicted false and dispose nothing. An evicted RCObject is disposed
            // and its row dropped, returning at once so the loop stops over the changed list;
            // other evicted values keep their row until getMatch prunes it.
            if (evicted && newValue == null) {
                Debug.Warning("entry from cache removed: {" + key + ": " + oldValue + "}");
                boolean disposed = false;
                if (oldValue != null) {
                    if (oldValue instanceof RCObject) {
                        ((RCObject) oldValue).dispose();
                        disposed = true;
                    }
                }

                if(disposed){
                    for (ObjectCacheTableRow row : mHashArray) {
                        if (key.equals(row.objectNumber)) {
                            mHashArray.remove(row);
                            return;
                        }
                    }
                }
            }
        }
    };

    /**
     * An object whose hashCode equals an existing row's replaces that row and its cache entry, so
     * equal-hash objects never coexist; the new row goes to the front with a fresh serial number.
     * The keys are copied into a set, so duplicates collapse.
     */
    public synchronized void add(Object object, List<Hash> hashes) {
        if (object == null) {
            throw new RuntimeException("Trying to add null object");
        }

        ObjectCacheTableRow newRecord = new ObjectCacheTableRow();
        newRecord.hashes.addAll(hashes);
        newRecord.objectHash = (long) object.hashCode();
        newRecord.objectNumber = ObjectCache.genCacheObjectNumber();
        int existIndex = -1;
        for (int i = 0; i < mHashArray.size(); i++) {
            ObjectCacheTableRow row = mHashArray.get(i);
            if (row != null) {
                if (newRecord.objectHash.equals(row.objectHash)) {
                    existIndex = i;
                    break;
                }
            }
        }

        if (existIndex != -1) {
            ObjectCacheTableRow row = mHashArray.get(existIndex);
            mCache.remove(row.objectNumber);
            mHashArray.remove(existIndex);
        }

        mHashArray.add(0, newRecord);
        mCache.put(newRecord.objectNumber, object);
    }

    /**
     * evictAll reports each entry as evicted, so cached RCObjects are disposed and their rows
     * removed through entryRemoved.
     */
    public synchronized void removeAll(){
        mCache.evictAll();
    }

    /**
     * Drops every row whose keys include all given keys, so an empty list removes every row;
     * returns the objects still cached, undisposed.
     */
    public synchronized List<Object> remove(List<Hash> hashes) {
        Set<Hash> hashList = new HashSet<Hash>(hashes);
        List<Object> removed = new ArrayList<Object>();
        for (int i = 0; i < mHashArray.size(); i++) {
            ObjectCacheTableRow row = mHashArray.get(i);
            if (row != null) {
                if (row.hashes.containsAll(hashList)) {
                    Object obj = mCache.get(row.objectNumber);
                    if (obj != null) {
                        removed.add(obj);
                    }

                    mCache.remove(row.objectNumber);
                    mHashArray.remove(i);
                    // Steps back so the row shifted into slot i is not skipped.
                    i--;
                }
            }
        }

        return removed;
    }

    /**
     * Removes every row matching the match's original query keys, not only the object that match
     * returned.
     */
    public <T> void removeMatch(ObjectMatch<T> toRemove){
        remove(toRemove.mCurrentHashArray);
    }

    public static final class ObjectMatch<T> {
        private int mIndex;
        private T mObject;
        private List<Hash> mHashArray = new ArrayList<Hash>();
        private List<Hash> mCurrentHashArray;
        private ObjectCache mCache;

        public final synchronized T getObject() {
            return mObject;
        }

        public final ObjectMatch<T> next() {
            return mCache.<T>getMatch(mCurrentHashArray, mIndex);
        }

        /**
         * Removes the objects matching this match's hashes from the owning ObjectCache.
         */

        public final synchronized void remove(){
            mCache.<T>removeMatch(this);
        }
    }

    public <T> ObjectCache.ObjectMatch<T> getMatch(List<Hash> hashes) {
        return getMatch(hashes, 0);
    }

    /**
     * Returns the first row from ind onward whose keys include all requested ones and whose object
     * is still cached, deleting rows whose object has left the cache. Example: rows A, B, C with
     * only B matching; getMatch(q, 0) returns B with mIndex 2, and next() scans from C.
     */
    public synchronized<T> ObjectCache.ObjectMatch<T> getMatch(List<Hash> hashes, int ind) {
        // The index must lie inside the list or just past its end, where the result is null.
        // When the list is empty, any non-negative index passes and the result is null.
        if (ind < 0 || (mHashArray.size() > 0 && ind > mHashArray.size())) {
            throw new IllegalArgumentException("not valid starting index: " + ind + ". Array size: " + mHashArray.size() + ".");
        }
        Set<Hash> hashList = new HashSet<Hash>(hashes);
        ObjectMatch<T> m = new ObjectMatch<T>();
        for (int i = ind; i < mHashArray.size(); i++) {
            ObjectCacheTableRow row = mHashArray.get(i);
            if (row != null && row.hashes.containsAll(hashList)) {
                T obj = (T)mCache.get(row.objectNumber);
                if (obj != null) {
                    m.mObject = (T) mCache.get(row.objectNumber);
                    m.mHashArray.addAll(row.hashes);
                    m.mCurrentHashArray = hashes;
                    m.mCache = this;
                    // next() resumes the scan after this row.
                    m.mIndex = i + 1;
                    // A disposed Disposable hit drops its row and ends the search with null
                    // instead of trying later rows.
                    if((m.getObject() instanceof Disposable) && ((Disposable) m.getObject()).isDisposed()){
                        m = null;
                        mHashArray.remove(row);
                    }
                    return m;
                } else {
                    mHashArray.remove(i);
                    i--;
                }
            }
        }
        return null;
    }

    public Object getAnyObject(List<Hash> hashes){
        ObjectCache.ObjectMatch<Object> match = getMatch(hashes);
        return match != null ? match.getObject() : null;
    }

    /**
     * Iterates a snapshot so removing from the LruCache does not disturb the loop; table rows are
     * left behind for later lookups to prune.
     */
    public void remove(Class<?> clazz) {
        Map<Long, Object> snapshot = mCache.snapshot();
        for(Long key : snapshot.keySet()){
            if(clazz.isInstance(snapshot.get(key))){
                mCache.remove(key);
            }
        }
    }

    public String toSimpleString() {
        StringBuilder sb = new StringBuilder();
        sb.append("count: ").append(this.mHashArray.size()).append("[\n");
        ArrayList<ObjectCacheTableRow> list = new ArrayList<ObjectCacheTableRow>(this.mHashArray);
        for (ObjectCacheTableRow row : list) {
            RCObject value = (RCObject) mCache.get(row.objectNumber);
            if (value != null) {
                sb.append(value);
                sb.append("\n");
            }
        }
        sb.append("\n]");
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("count: ").append(this.mHashArray.size()).append("[");
        ArrayList<ObjectCacheTableRow> list = new ArrayList<ObjectCacheTableRow>(this.mHashArray);
        for (ObjectCacheTableRow row : list) {
            Object value = mCache.get(row.objectNumber);
            if (value != null) {
                sb.append("\n\t{")
                        .append(value)
                        .append(" -> ").append(row.objectNumber)
                        .append("<").append(row.objectHash).append(">")
                        .append(row.hashes.toString()).append("}");
            }
        }
        sb.append("\n]");
        return sb.toString();
    }

    @Override
    public void update(Observable observable, Object data) {
    }

}
