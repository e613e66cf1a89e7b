/*
 * A key with a running count. It is read from a stream as an id and an int, ordered by count, and
 * raised by addCount; write is unsupported.
 */
package com.zendeno.core.heap;

import com.zendeno.core.comm.DataWriter;

import java.io.IOException;

import net.sf.retrotranslator.runtime.java.lang._Long;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;

public class RankedCount implements Comparable, BinaryStreamable {
    private Long key;
    private int count;

    public RankedCount() {
    }

    public RankedCount(Long key) {
        this.key = key;
    }

    public void addCount(int d) {
        count += d;
    }

    /**
     * Ascending by count, with the key ignored: counts 3 and 7 give 3 - 7 = -4, so the smaller
     * count sorts first.
     */
    public int compareWith(RankedCount a) {
        return count - a.getCount();
    }

    public Long getKey() {
        return key;
    }

    public int getCount() {
        return count;
    }

    public void read(DataReader dataReader) throws IOException {
        key = _Long.valueOf(dataReader.readId());
        count = dataReader.readInt();
    }

    public void write(DataWriter dataWriter) throws IOException {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        return (key + "=" + count);
    }

    public int compareTo(Object obj) {
        return compareWith((RankedCount) obj);
    }
}
