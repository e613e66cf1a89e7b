/*
 * Monitor usage figures read from a stream: a name, a sample count, a total time, a maximum count
 * and a last time. Records of this type are only read; write throws UnsupportedOperationException.
 */
package com.zendeno.core.heap;

import com.zendeno.core.comm.DataWriter;

import java.io.IOException;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;

public class MonitorUsageStats implements BinaryStreamable {
    private String name;
    private int sampleCount;
    private long totalTime;
    private int maxCount;
    private long lastTime;

    public String getName() {
        return name;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void read(DataReader dataReader) throws IOException {
        name = dataReader.readUTF();
        sampleCount = dataReader.readInt();
        totalTime = dataReader.readLong();
        maxCount = dataReader.readInt();
        lastTime = dataReader.readLong();
        // The record ends with an int and a long that are not kept. They must still be read, so
        // that the stream is left at the start of the next record.
        dataReader.readInt();
        dataReader.readLong();
    }

    public void write(DataWriter dataWriter) throws IOException {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        return ("MonitorUsageStatsEntry (" + name + ")");
    }
}
