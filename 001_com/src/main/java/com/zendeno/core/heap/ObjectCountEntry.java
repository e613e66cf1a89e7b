/*
 * A stream record that pairs an id key with a count and a size, read as an id followed by two ints
 * in that order. Records of this type can only be read, because write throws
 * UnsupportedOperationException.
 */
package com.zendeno.core.heap;

import com.zendeno.core.comm.DataWriter;

import java.io.IOException;

import net.sf.retrotranslator.runtime.java.lang._Long;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;

public class ObjectCountEntry implements BinaryStreamable {
    private Long key;
    private int count;
    private int size;

    public Long getKey() {
        return key;
    }

    public int getCount() {
        return count;
    }

    public int getSize() {
        return size;
    }

    public void read(DataReader dataReader) throws IOException {
        key = _Long.valueOf(dataReader.readId());
        count = dataReader.readInt();
        size = dataReader.readInt();
    }

    public void write(DataWriter dataWriter) throws IOException {
        throw new UnsupportedOperationException();
    }

}
