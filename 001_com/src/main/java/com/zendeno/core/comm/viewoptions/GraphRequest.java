package com.zendeno.core.comm.viewoptions;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;
import com.zendeno.core.comm.GroupMode;

import java.io.IOException;

/**
 * Asks for the call graph of a thread, 0 for all threads, at an aggregation level and for a
 * thread status. Layout: the thread id, the int ordinal of the aggregation level, the int ordinal
 * of the thread status.
 */
public class GraphRequest implements BinaryStreamable {
    private long threadId;
    private GroupMode aggregationLevel;
    private SelectionOption threadStatus;

    public GraphRequest(long threadId, GroupMode aggregationLevel, SelectionOption threadStatus) {
        this.threadId = threadId;
        this.aggregationLevel = aggregationLevel;
        this.threadStatus = threadStatus;
    }

    public void read(DataReader in) throws IOException {
        throw new UnsupportedOperationException();
    }

    public void write(DataWriter out) throws IOException {
        out.writeId(threadId);
        out.writeInt(aggregationLevel.ordinal());
        out.writeInt(threadStatus.ordinal());
    }
}
