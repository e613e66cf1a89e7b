package com.zendeno.core.comm;

import java.io.IOException;

/**
 * A frame sent by the agent. isSingleBatch means that a ReferenceTable follows it, isComplete
 * that an object tree follows it.
 */
public interface Frame {
    void read(DataReader in) throws IOException;

    boolean isSingleBatch();

    boolean isComplete();

    /**
     * The event id of the command that this frame answers.
     */
    int getRequestId();

    int getFrameType();
}
