package com.zendeno.core.comm;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The output side of the agent protocol, the mirror of DataReader.
 */
public interface DataWriter extends DataOutput {
    void writeId(long id) throws IOException;
}
