package com.zendeno.core.comm.messages;

import com.zendeno.core.heap.ClassStats;

import java.util.Set;

/**
 * Counts of the recorded objects that are alive on the heap.
 */
public abstract class HeapValueRecord extends CountsMessage
{
    public Set<ClassStats> getLiveHeapUsages()
    {
        return getObjects();
    }
}
