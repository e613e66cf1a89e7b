/*
 * Reads a mode code and two flags after the base reply fields, starting from NONE and false until
 * read is called. Unlike the other replies shown, it reports itself as neither complete nor a
 * single batch.
 */
package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.Mode;
import com.zendeno.core.comm.Reply;

import java.io.IOException;

public class StatusReply extends Reply {
    private Mode mode;
    private boolean flagA;
    private boolean flagB;

    public StatusReply() {
        mode = Mode.NONE;
        flagA = false;
        flagB = false;
    }

    public void read(DataReader reader)
            throws IOException {
        super.read(reader);

        // The wire order is fixed: an int mode code, then flagA, then flagB, so the reads must
        // stay in this sequence.
        mode = Mode.fromValue(reader.readInt());
        flagA = reader.readBoolean();
        flagB = reader.readBoolean();
    }

    public Mode getMode() {
        return mode;
    }

    public boolean isFlagA() {
        return flagA;
    }

    public boolean isFlagB() {
        return flagB;
    }

    public boolean isComplete() {
        return false;
    }

    public boolean isSingleBatch() {
        return false;
    }
}
