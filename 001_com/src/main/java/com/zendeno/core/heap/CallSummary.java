/*
 * Holds timing totals for one call key. The key, total time and inherited time come from the
 * stream, and reference entries are added afterwards. read fills only the key, totalTime and
 * inheritedTime. callCount never comes from the stream: addEntry builds it from the entries added
 * after construction or reading. An attachment slot lets callers hang their own object on the
 * summary. Writing is not supported.
 */
package com.zendeno.core.heap;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import net.sf.retrotranslator.runtime.java.lang._Long;

public class CallSummary implements BinaryStreamable {

    /**
     * The key that each added entry's target id is compared against. It is null when the
     * no-argument constructor is used and read has not yet run.
     */
    private Long key;

    private Collection<ReferenceEntry> entries = new ArrayList<ReferenceEntry>();
    private long totalTime;
    private int callCount;
    private long inheritedTime;
    private Object attachment;

    public CallSummary() {
    }

    public CallSummary(Long key) {
        this.key = key;
    }

    public Long getKey() {
        return key;
    }

    public Collection<ReferenceEntry> getEntries() {
        return entries;
    }

    /**
     * Every entry is stored, but only entries whose target id equals the key add their reference
     * count to callCount. For example, two entries to the key with 3 and 2 references plus one
     * entry to another id give a call count of 5.
     */
    public void addEntry(ReferenceEntry entry) {
        entries.add(entry);
        if (entry.getToId().equals(key)) {
            callCount += entry.getReferences();
        }
    }

    public long getTotalTime() {
        return totalTime;
    }

    public int getCallCount() {
        return callCount;
    }

    public long getInheritedTime() {
        return inheritedTime;
    }

    public Object getAttachment() {
        return attachment;
    }

    public void setAttachment(Object attachment) {
        this.attachment = attachment;
    }

    public void setInheritedTime(long inheritedTime) {
        this.inheritedTime = inheritedTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void read(DataReader in) throws IOException {
        key = _Long.valueOf(in.readId());
        totalTime = in.readLong();
        inheritedTime = in.readLong();
    }

    public void write(DataWriter out) throws IOException {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        return new StringBuffer().append(key).append(": total: ").append(totalTime).append(", inh: ").append(inheritedTime).append(", calls: ").append(callCount).toString();
    }
}
