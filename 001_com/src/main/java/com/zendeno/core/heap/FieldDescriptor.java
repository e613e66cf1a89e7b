/*
 * Reads one field descriptor from the stream in this order: an int index, a short kind code and a
 * UTF description. It exposes them through the payload descriptor getters, and writing throws
 * UnsupportedOperationException.
 */
package com.zendeno.core.heap;

import com.zendeno.api.platform.descriptors.PayloadDescriptor;
import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;

import java.io.IOException;

import net.sf.retrotranslator.runtime.java.lang._Integer;

public class FieldDescriptor implements BinaryStreamable, PayloadDescriptor {

    private Integer index;
    private short kind;
    private String description;

    public void read(DataReader in) throws IOException {
        index = _Integer.valueOf(in.readInt());
        kind = in.readShort();
        description = in.readUTF();
    }

    public void write(DataWriter out) throws IOException {
        throw new UnsupportedOperationException();
    }

    public Integer getIndex() {
        return index;
    }

    /**
     * Returns the short kind code widened to int. It stays 0 until read has run.
     */
    public int getType() {
        return kind;
    }

    public String getDescription() {
        return description;
    }

    public String toString() {
        return new StringBuffer().append(index.toString()).append(": ").append(kind).append(", ").append(description).toString();
    }

}
