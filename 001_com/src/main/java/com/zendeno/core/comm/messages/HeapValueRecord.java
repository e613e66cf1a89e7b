package com.zendeno.core.comm.messages;

import com.zendeno.core.heap.ClassStats;

import java.util.Set;

/**
 * Counts of the recorded objects that are alive on the heap. The methods and the classes that
 * the counts name follow the frame.
 */
public abstract class HeapValueRecord extends CountsMessage
{
    public boolean isSingleBatch()
    {
        return true;
    }

    public boolean isComplete()
    {
        return true;
    }

    public Set<ClassStats> getLiveHeapUsages()
    {
        return getObjects();
    }
}
