/*
 * A thread's identity, names, start, end and CPU times, per-state durations and held monitors,
 * read from a stream and exposed through ThreadInfo. Two public constructors build placeholder
 * records with empty state arrays and zero times: one is keyed by thread id, and the other takes a
 * name and group and uses id 0. Equality and hashing use only the thread id, so all records from
 * the name-and-group constructor compare equal to each other.
 */
package com.zendeno.core.heap;

import com.zendeno.api.platform.structures.ThreadInfo;
import com.zendeno.core.comm.DataWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.retrotranslator.runtime.java.lang._Long;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;

public class ThreadRecord implements BinaryStreamable, ThreadInfo {

    /**
     * Stream durations are divided by this using integer division, so 25000 becomes 2 and anything
     * under 10000 becomes 0.
     */
    public static final long TIME_DIVISOR = 10000L;

    private Long threadId;
    private String threadName;
    private String groupName;
    private String parentName;
    private String displayName;
    private long startTime;
    private long endTime;
    private long cpuTime;
    private int[] states;
    private int[] stateDurations;
    private Long parentId;

    /**
     * Filled only by read; the placeholder constructors leave it empty.
     */
    private List<IdWithFlags> monitors = new ArrayList<IdWithFlags>();

    public ThreadRecord() {
    }

    public ThreadRecord(Long aThreadId, String aThreadName) {
        this(aThreadId, aThreadName, "", "", 0L, 0L, 0L, new int[0], new int[0], 0L);
    }

    public ThreadRecord(String aThreadName, String aGroupName) {
        this(_Long.valueOf(0L), aThreadName, aGroupName, "", 0L, 0L, 0L, new int[0], new int[0], 0L);
    }

    private ThreadRecord(Long aThreadId, String aThreadName, String aGroupName, String aParentName, long aStartTime, long anEndTime, long aCpuTime,
                         int[] aStates, int[] aStateDurations, long aParentId) {
        threadId = aThreadId;
        threadName = aThreadName;
        groupName = aGroupName;
        parentName = aParentName;
        startTime = aStartTime;
        endTime = anEndTime;
        states = aStates;
        stateDurations = aStateDurations;
        cpuTime = aCpuTime;
        parentId = _Long.valueOf(aParentId);
    }

    public Long getThreadId() {
        return threadId;
    }

    public String getThreadName() {
        return threadName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getParentName() {
        return parentName;
    }

    public long getThreadStartTime() {
        return startTime;
    }

    public long getThreadEndTime() {
        return endTime;
    }

    public long getThreadCPUTime() {
        return cpuTime;
    }

    public int[] getStates() {
        return states;
    }

    public int[] getStateDurations() {
        return stateDurations;
    }

    public Long getParentId() {
        return parentId;
    }

    /**
     * Makes both times relative to baseTime and clamps them at zero: with a base of 800, a start
     * of 500 becomes 0 and a start of 1300 becomes 500.
     */
    public void rebaseTimes(long baseTime) {
        startTime -= baseTime;
        if (startTime < 0L) {
            startTime = 0L;
        }
        endTime -= baseTime;
        if (endTime < 0L) {
            endTime = 0L;
        }
    }

    public List<IdWithFlags> getMonitors() {
        return monitors;
    }

    public boolean equals(Object o) {
        if (o != null && o instanceof ThreadRecord) {
            return ((ThreadRecord) o).getThreadId().equals(threadId);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return threadId.hashCode();
    }

    public void setEndTime(long aTime) {
        endTime = aTime;
    }

    public void write(DataWriter dataWriter) throws IOException {
        throw new UnsupportedOperationException();
    }

    public void read(DataReader dataReader) throws IOException {
        threadId = _Long.valueOf(dataReader.readId());
        threadName = dataReader.readUTF();
        groupName = dataReader.readUTF();
        parentName = dataReader.readUTF();
        startTime = dataReader.readLong();
        endTime = dataReader.readLong();
        cpuTime = dataReader.readLong();
        // One count sizes both arrays. Each entry is a byte state followed by its long duration,
        // and the two are stored at the same index.
        int length = dataReader.readInt();
        states = new int[length];
        stateDurations = new int[length];
        for (int s = 0; s < length; s++) {
            states[s] = dataReader.readByte();
            stateDurations[s] = (int) (dataReader.readLong() / TIME_DIVISOR);
        }
        // After the states come the parent id and then a count of monitor records.
        parentId = _Long.valueOf(dataReader.readId());
        length = dataReader.readInt();
        // Appends to the existing list, so reading twice into one record adds both sets of
        // monitors.
        for (int s = 0; s < length; s++) {
            IdWithFlags monitor = new IdWithFlags();
            monitor.read(dataReader);
            monitors.add(monitor);
        }
    }

    public String toString() {
        // The combined "name [group]" form is built once and cached. With a null group, only the
        // thread name is returned and nothing is cached.
        if (displayName == null) {
            if (groupName == null) {
                return threadName;
            }
            displayName = threadName + " [" + groupName + "]";
        }
        return displayName;
    }

}
