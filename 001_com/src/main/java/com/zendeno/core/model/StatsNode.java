/*
 * Gives each node one StatsKind of parallel value and time arrays, which subclasses fill through
 * getData. write stores the entry count, then one value and time pair per entry, the layout
 * StatsKind.read expects. reset swaps in fresh, empty arrays instead of clearing the old ones.
 */
package com.zendeno.core.model;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Base for rows of time-stamped values: a value and a time per entry, kept in growing arrays.
 */
public abstract class StatsNode {

    private StatsKind data = new StatsKind();

    /**
     * getData and getStats return the same live object; a reference taken before reset keeps the
     * old entries.
     */
    public StatsKind getData() {
        return data;
    }

    public StatsKind getStats() {
        return data;
    }

    public void reset() {
        data = new StatsKind();
    }

    public void write(DataOutput out) throws IOException {
        data.write(out);
    }

    /**
     * Like Arrays.binarySearch over the first length elements: the index of key, or
     * -(insertion point) - 1 when it is missing.
     */
    public static int binarySearch(int[] array, int key, int length) {
        int low = 0;
        // The first length elements must be sorted ascending, and length must not exceed the
        // array's size; a length of 0 returns -1.
        int high = length - 1;
        while (low <= high) {
            // The unsigned shift keeps mid non-negative even when low + high overflows an int.
            int mid = (low + high) >>> 1;
            int value = array[mid];
            if (value < key) {
                low = mid + 1;
            } else if (value > key) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        // For example, searching 5 in {1, 3, 7} with length 3 ends with low at 2 and returns -3.
        return -(low + 1);
    }

    /**
     * Parallel arrays of values (flags) and times; only the first getCount() entries are used.
     */
    public static class StatsKind {
        private int[] values = new int[16];
        private int[] times = new int[16];
        private int count;

        public int getCount() {
            return count;
        }

        public int getLength() {
            return count;
        }

        public int[] getArray() {
            return values;
        }

        public int[] getFlags() {
            return values;
        }

        public int[] getTimes() {
            return times;
        }

        public void add(int value, int time) {
            // Only values is checked, because both arrays start at 16 and always double together,
            // so they keep the same length.
            if (count == values.length) {
                int[] newValues = new int[count * 2];
                int[] newTimes = new int[count * 2];
                System.arraycopy(values, 0, newValues, 0, count);
                System.arraycopy(times, 0, newTimes, 0, count);
                values = newValues;
                times = newTimes;
            }
            values[count] = value;
            times[count] = time;
            count++;
        }

        public void copyFrom(StatsKind other) {
            // The clones are independent, so later adds to either object leave the other
            // unchanged.
            values = other.values.clone();
            times = other.times.clone();
            count = other.count;
        }

        public void write(DataOutput out) throws IOException {
            out.writeInt(count);
            for (int i = 0; i < count; i++) {
                out.writeInt(values[i]);
                out.writeInt(times[i]);
            }
        }

        public void read(DataInput in) throws IOException {
            // Existing entries are dropped by resetting count; the current arrays are reused, not
            // shrunk.
            count = 0;
            int length = in.readInt();
            for (int i = 0; i < length; i++) {
                // Each pair holds the value first, then the time, matching the order write uses.
                int value = in.readInt();
                add(value, in.readInt());
            }
        }
    }
}
