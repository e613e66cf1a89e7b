package com.zendeno.core.comm.options;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;

import java.io.IOException;

/**
 * The argument of a heap usages request: whether the agent first drops the freed objects that it
 * has counted so far, so that its answer counts those freed since then.
 */
public class RecordOptions implements BinaryStreamable {
    private boolean reset;

    public RecordOptions(boolean reset) {
        this.reset = reset;
    }

    public void read(DataReader in) throws IOException {
        reset = in.readBoolean();
    }

    public void write(DataWriter out) throws IOException {
        out.writeBoolean(reset);
    }
}
