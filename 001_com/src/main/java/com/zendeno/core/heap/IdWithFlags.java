/*
 * Pairs an object id with a short of flags and streams them symmetrically. write emits the id and
 * then the flags, and read consumes them in the same order.
 */
package com.zendeno.core.heap;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;

import java.io.IOException;

import net.sf.retrotranslator.runtime.java.lang._Long;

public class IdWithFlags implements BinaryStreamable {

    private Long id;
    private short flags;

    public IdWithFlags() {
    }

    /**
     * The id is required here because write hands it to writeId. Only the no-argument constructor,
     * meant to be followed by read, leaves it unset.
     */
    public IdWithFlags(Long id, short flags) {
        if (id == null) {
            throw new IllegalArgumentException("id must not be null");
        }
        this.id = id;
        this.flags = flags;
    }

    public Long getId() {
        return id;
    }

    public short getFlags() {
        return flags;
    }

    public void read(DataReader in) throws IOException {
        id = _Long.valueOf(in.readId());
        flags = in.readShort();
    }

    public void write(DataWriter out) throws IOException {
        out.writeId(id);
        out.writeShort(flags);
    }

    public String toString() {
        return new StringBuffer().append(id).append(", ").append(flags).toString();
    }
}
