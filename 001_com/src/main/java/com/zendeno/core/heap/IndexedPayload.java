/*
 * Reads an int index followed by an optional call tree node. A marker byte of 1 means node data
 * follows and is read into the node. Any other marker leaves a fresh, unread node. Writing is not
 * supported.
 */
package com.zendeno.core.heap;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;

import java.io.IOException;

import net.sf.retrotranslator.runtime.java.lang._Integer;

public class IndexedPayload implements BinaryStreamable {

    private Integer index;
    private CallTreeNode payload;

    public void read(DataReader in) throws IOException {
        index = _Integer.valueOf(in.readInt());
        // The node is created before the marker is checked, so after read getPayload and toString
        // never see a null payload.
        payload = new CallTreeNode();
        if (in.readByte() == 1) {
            payload.read(in);
        }
    }

    public void write(DataWriter out) throws IOException {
        throw new UnsupportedOperationException();
    }

    public Integer getIndex() {
        return index;
    }

    public CallTreeNode getPayload() {
        return payload;
    }

    public String toString() {
        return new StringBuffer().append(index).append(":\n").append(payload.toString()).append("\n").toString();
    }
}
