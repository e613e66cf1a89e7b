/*
 * A single boolean that is written as one byte with writeBoolean and read back with readBoolean.
 */
package com.zendeno.core.comm.args;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;

import java.io.IOException;

/**
 * A command argument that is a single boolean.
 */
public class BooleanArgument implements BinaryStreamable {
    private boolean value;

    public BooleanArgument(boolean value) {
        this.value = value;
    }

    public void read(DataReader in) throws IOException {
        // Reading overwrites whatever value the constructor was given.
        value = in.readBoolean();
    }

    public void write(DataWriter out) throws IOException {
        out.writeBoolean(value);
    }
}
