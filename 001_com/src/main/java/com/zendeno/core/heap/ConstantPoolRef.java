package com.zendeno.core.heap;

import com.zendeno.core.comm.DataReader;

import java.io.IOException;

/**
 * A reference from the constant pool of a class. Layout: the int index of the constant pool
 * entry, then the target id.
 */
public class ConstantPoolRef extends ObjectRef {

    private int index;

    public void read(DataReader in) throws IOException {
        index = in.readInt();
        super.read(in);
    }

    public int getIndex() {
        return index;
    }
}
