/*
 * A pair of ints, streamed as two consecutive ints, with two comparators that order pairs by the
 * first value only. Both comparators read the first field through firstOf. The second value never
 * affects ordering, so pairs with equal first values compare as equal.
 */
package com.zendeno.core.heap;

import com.zendeno.core.comm.DataWriter;

import java.io.IOException;
import java.util.Comparator;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;

public class IntPair implements BinaryStreamable {

    private int first;
    private int second;

    public IntPair(int f, int s) {
        first = f;
        second = s;
    }

    public IntPair() {
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public void read(DataReader dataReader) throws IOException {
        first = dataReader.readInt();
        second = dataReader.readInt();
    }

    public void write(DataWriter dataWriter) throws IOException {
        dataWriter.writeInt(first);
        dataWriter.writeInt(second);
    }

    public String toString() {
        return first + ", " + second;
    }

    static int firstOf(IntPair pair) {
        return pair.first;
    }

    public static class DescendingFirstComparator implements Comparator {
        public int compareDescending(IntPair a, IntPair b) {
            // Larger first values sort earlier: for (5, 1) and (2, 9) this returns 2 - 5 = -3,
            // which puts (5, 1) first.
            return firstOf(b) - firstOf(a);
        }

        public int compare(Object obj, Object obj2) {
            return compareDescending((IntPair) obj, (IntPair) obj2);
        }
    }

    public static class AscendingFirstComparator implements Comparator {
        public int compareAscending(IntPair a, IntPair b) {
            // The reverse of the descending order: smaller first values sort earlier.
            return firstOf(a) - firstOf(b);
        }

        public int compare(Object obj, Object obj2) {
            return compareAscending((IntPair) obj, (IntPair) obj2);
        }
    }
}
