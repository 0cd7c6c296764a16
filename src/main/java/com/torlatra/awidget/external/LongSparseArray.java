/*
 * Maps long keys to objects using two parallel arrays whose first size slots hold keys in
 * ascending order, so lookups use binary search. A value identical to the DELETED sentinel counts
 * as absent: get ignores it, put reuses its slot, and gc compacts such slots away once garbage is
 * set and the arrays are full. Capacities come from ArrayUtils.idealArraySize.
 */
package com.torlatra.awidget.external;

public class LongSparseArray<E> {
    /**
     * Compared by identity; since it is private, no caller can store it as a real value.
     */
    private static final Object DELETED = new Object();
    /**
     * When true, put and append compact with gc before growing the arrays.
     */
    private boolean garbage = false;

    public LongSparseArray() {
        this(10);
    }

    public LongSparseArray(int initialCapacity) {
        // The default 10 becomes roundUpAllocSize(40) / 4. The first 2^i - 12 that is at least 40
        // is 52, giving 13 slots.
        initialCapacity = ArrayUtils.idealArraySize(initialCapacity);

        keys = new long[initialCapacity];
        values = new Object[initialCapacity];
        size = 0;
    }

    /**
     * Returns the index of key in a[start, start+len), or the bitwise complement of its insertion
     * point, which is always negative. For keys {10,20,30} and key 25, high settles at 2, a[2] is
     * 30, and the result is ~2 = -3.
     */
    private static int binarySearch(long[] a, int start, int len, long key) {
        int high = start + len, low = start - 1, guess;

        while (high - low > 1) {
            guess = (high + low) / 2;

            if (a[guess] < key)
                low = guess;
            else
                high = guess;
        }

        // When every key is smaller, the insertion point is the end, and this branch avoids
        // reading past the range.
        if (high == start + len)
            high = ~(start + len);
        else if (a[high] != key)
            high = ~high;

        return high;
    }

    /**
     * Slides live entries left in their existing order, so the keys stay sorted.
     */
    private void gc() {
        int n = size;
        int o = 0;
        long[] keys = this.keys;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                }

                o++;
            }
        }

        garbage = false;
        size = o;
    }

    public E get(long key) {
        return get(key, null);
    }

    public E get(long key, E valueIfKeyNotFound) {
        int i = binarySearch(keys, 0, size, key);

        // A sentinel slot counts as missing, so the default is returned.
        if (i < 0 || values[i] == DELETED) {
            return valueIfKeyNotFound;
        }
        else {
            // Unchecked cast that relies on only E values having been stored.
            return (E)values[i];
        }
    }

    public void put(long key, E value) {
        int i = binarySearch(keys, 0, size, key);

        if (i >= 0) {
            values[i] = value;
        }
        else {
            i = ~i;

            // Reusing a deleted slot at the insertion point keeps the order, since the previous
            // key is smaller and the following key larger.
            if (i < size && values[i] == DELETED) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            // Compacting may free room and avoid growth; slots move, so the insertion point is
            // searched again.
            if (garbage && size >= keys.length) {
                gc();

                // Search again because indices may have changed.
                i = ~binarySearch(keys, 0, size, key);
            }

            // Growth example: with 13 slots full, idealArraySize(14) is roundUpAllocSize(56) / 4 =
            // 116 / 4 = 29.
            if (size >= keys.length) {
                int n = ArrayUtils.idealArraySize(size + 1);

                long[] nkeys = new long[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            // Shifts the tail right by one to open slot i.
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    /**
     * Appends the specified key-value pair to the array. Keys that are not
     * greater than all of the existing keys are handed to {@link #put}.
     */
    public void append(long key, E value) {
        // Only a key larger than the last takes the fast path; equal or smaller keys go through
        // put, which replaces or inserts in order.
        if (size != 0 && key <= keys[size - 1]) {
            put(key, value);
            return;
        }

        if (garbage && size >= keys.length) {
            gc();
        }

        int pos = size;
        if (pos >= keys.length) {
            int n = ArrayUtils.idealArraySize(pos + 1);

            long[] nkeys = new long[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);

            keys = nkeys;
            values = nvalues;
        }

        keys[pos] = key;
        values[pos] = value;
        size = pos + 1;
    }

    /**
     * Only the first size slots are meaningful, and the keys there are strictly ascending.
     */
    private long[] keys;
    private Object[] values;
    private int size;

}
