/*
 * A link from one id to another with a byte total and a reference count, read from a stream in
 * that order. It also has a data slot that the stream never fills and that callers set through
 * setData.
 */
package com.zendeno.core.heap;

import com.zendeno.core.comm.DataWriter;

import java.io.IOException;

import net.sf.retrotranslator.runtime.java.lang._Long;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;

public class ReferenceEntry implements BinaryStreamable {
    private Long fromId;
    private Long toId;
    private long bytes;
    private int references;
    private Object data;

    public void read(DataReader dataReader) throws IOException {
        fromId = _Long.valueOf(dataReader.readId());
        toId = _Long.valueOf(dataReader.readId());
        bytes = dataReader.readLong();
        references = dataReader.readInt();
    }

    public void write(DataWriter dataWriter) throws IOException {
        throw new UnsupportedOperationException();
    }

    public Long getFromId() {
        return fromId;
    }

    public Long getToId() {
        return toId;
    }

    public long getBytes() {
        return bytes;
    }

    public int getReferences() {
        return references;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object aData) {
        data = aData;
    }

    /**
     * A link from 12 to 34 with 512 bytes over 3 references prints "12 -> 34: 512 (3)".
     */
    public String toString() {
        return (fromId + " -> " + toId + ": " + bytes + " (" + references + ")");
    }
}
