package com.zendeno.core.heap;

/**
 * A growing list of primitive longs that is reused for reading, so that reading many records
 * does not create a list for each.
 */
public class LongListPool {

    private long[] values = new long[16];
    private int size;

    public void add(long value) {
        if (size == values.length) {
            long[] grown = new long[size * 2];
            System.arraycopy(values, 0, grown, 0, size);
            values = grown;
        }
        values[size++] = value;
    }

    public void clear() {
        size = 0;
    }

    /**
     * A copy of the values added since the last clear.
     */
    public long[] toArray() {
        long[] result = new long[size];
        System.arraycopy(values, 0, result, 0, size);
        return result;
    }
}
