/*
 * Reads a heap usage message: the HeapValueRecord fields, then a set of per-class statistics
 * filled by readHeapUsages. It exposes that set, or the live usages from getLiveHeapUsages,
 * through HeapValueSet wrappers for the HeapValue views.
 */
package com.zendeno.core.comm.messages;

import com.zendeno.api.platform.data.RecordedHeapUsage;
import com.zendeno.api.platform.structures.HeapValue;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.adapter.HeapValueSet;
import com.zendeno.core.heap.ClassStats;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class HeapUsageRecord extends HeapValueRecord implements RecordedHeapUsage
{
    public Set<ClassStats> getHeapUsages()
    {
        return heapUsages;
    }

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        readHeapUsages(dr, heapUsages);
    }

    /**
     * Created empty with the instance, so getHeapUsages returns an empty set, not null, before
     * read runs.
     */
    private Set<ClassStats> heapUsages = new HashSet<ClassStats>();

    /**
     * Each call makes a new HeapValueSet over the current statistics set.
     */
    public Set<HeapValue> getHeapValuesGC() {
        return new HeapValueSet(getHeapUsages());
    }

    public Set<HeapValue> getHeapValuesLive() {
        return new HeapValueSet(getLiveHeapUsages());
    }

}
