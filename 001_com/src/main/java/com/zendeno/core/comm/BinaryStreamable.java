package com.zendeno.core.comm;

import java.io.IOException;

/**
 * A value that travels over the agent protocol.
 */
public interface BinaryStreamable {
    void read(DataReader in) throws IOException;

    void write(DataWriter out) throws IOException;
}
