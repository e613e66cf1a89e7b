package com.zendeno.core.comm;

import java.io.IOException;

/**
 * Base of the agent's reply frames. Every payload starts with a long time and the int event id
 * of the command that it answers.
 */
public abstract class Reply implements Frame {
    private int requestId;

    public void read(final DataReader in) throws IOException {
        in.readLong();
        this.requestId = in.readInt();
    }

    public boolean isSingleBatch() {
        return false;
    }

    public boolean isComplete() {
        return false;
    }

    public int getRequestId() {
        return this.requestId;
    }

    public int getFrameType() {
        return this.requestId;
    }
}
