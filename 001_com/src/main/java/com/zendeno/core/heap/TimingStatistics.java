package com.zendeno.core.heap;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;

import java.io.IOException;

/**
 * Timing annotation of a call tree node. Layout: UTF description, int count, long start time
 * (relative to the VM start once subtracted), long total time.
 */
public class TimingStatistics implements BinaryStreamable {

    private String description;
    private int count;
    private long startTime;
    private long totalTime;

    public void read(DataReader in) throws IOException {
        description = in.readUTF();
        count = in.readInt();
        startTime = in.readLong();
        totalTime = in.readLong();
    }

    public void write(DataWriter out) throws IOException {
        throw new UnsupportedOperationException();
    }

    public void substractVmStartTime(long vmStartTime) {
        startTime -= vmStartTime;
    }

    public String getDescription() {
        return description;
    }

    public int getCount() {
        return count;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public String toString() {
        return new StringBuffer().append(description).append(": ").append(count).append(" calls, ").append(totalTime).append(" at ").append(startTime).toString();
    }
}
