package com.zendeno.core.comm;

import java.io.DataInput;
import java.io.IOException;

/**
 * The input side of the agent protocol: the big-endian primitives of DataInput, plus object
 * ids and long values, which travel as eight-byte longs.
 */
public interface DataReader extends DataInput {
    long readId() throws IOException;

    long readLongValue() throws IOException;
}
