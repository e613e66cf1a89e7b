/*
 * Reads one call tree node's timing record from a stream and serves its fields to views. The start
 * time is relative to the VM start only after substractVmStartTime has been called on the freshly
 * read record. That call should happen once, because each call subtracts again. getTime picks CPU
 * or total time by the requested time type.
 */
package com.zendeno.core.heap;

import com.zendeno.api.platform.structures.Payload;
import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;
import com.zendeno.core.comm.ViewOptions.TimeType;

import java.io.IOException;

/**
 * Timing annotation of a call tree node. Layout: UTF description, int count, long start time
 * (relative to the VM start once subtracted), long total time, long CPU time.
 */
public class TimingStatistics implements BinaryStreamable, Payload {

    private String description;
    private int count;
    private long startTime;
    private long totalTime;
    private long cpuTime;

    public void read(DataReader in) throws IOException {
        description = in.readUTF();
        count = in.readInt();
        startTime = in.readLong();
        totalTime = in.readLong();
        cpuTime = in.readLong();
    }

    public void write(DataWriter out) throws IOException {
        // Records are only read from the stream; any attempt to write one throws.
        throw new UnsupportedOperationException();
    }

    /**
     * Shifts in place; for example, a start of 5000 read from the stream with a vmStartTime of
     * 1200 becomes 3800.
     */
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

    public long getTime(TimeType timeType) {
        // Any time type other than CPU_TIME, null included, yields the total time.
        return timeType == TimeType.CPU_TIME ? cpuTime : totalTime;
    }

    public String toString() {
        // Reports the total time only, not the CPU time.
        return new StringBuffer().append(description).append(": ").append(count).append(" calls, ").append(totalTime).append(" at ").append(startTime).toString();
    }
}
