package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.AgentCommunication;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.Reply;
import com.zendeno.core.heap.SampleKind;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A batch of telemetry samples. Layout: an int sample count n; n times and n indices; the VM
 * arrays of n ints each (heap total, heap free, non-array and array objects, filtered and
 * unfiltered classes, freed and created objects, runnable, waiting, blocked and net I/O threads);
 * a boolean that is true when a new entry list follows (an int count, then per entry a byte kind,
 * the UTF class name and a long size in bytes), which the communication keeps for later batches;
 * then n ints of values for each entry of the list in force.
 */
public class SampleBatch extends Reply
{
    private AgentCommunication communication;
    private int[] times;
    private int[] indices;
    private int[] total;
    private int[] free;
    private int[] nonArrays;
    private int[] arrays;
    private int[] filteredClasses;
    private int[] unfilteredClasses;
    private int[] numFreedObjects;
    private int[] numCreatedObjects;
    private int[] runnable;
    private int[] waiting;
    private int[] blocked;
    private int[] netIo;
    private List<SampleEntry> entries;
    private List<int[]> entryValues;

    public SampleBatch(AgentCommunication communication)
    {
        this.communication = communication;
    }

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        int count = dr.readInt();
        times = readInts(dr, count);
        indices = readInts(dr, count);
        total = readInts(dr, count);
        free = readInts(dr, count);
        nonArrays = readInts(dr, count);
        arrays = readInts(dr, count);
        filteredClasses = readInts(dr, count);
        unfilteredClasses = readInts(dr, count);
        numFreedObjects = readInts(dr, count);
        numCreatedObjects = readInts(dr, count);
        runnable = readInts(dr, count);
        waiting = readInts(dr, count);
        blocked = readInts(dr, count);
        netIo = readInts(dr, count);

        if (dr.readBoolean())
        {
            int entryCount = dr.readInt();
            List<SampleEntry> list = new ArrayList<SampleEntry>(entryCount);
            for (int i = 0; i < entryCount; i++)
            {
                SampleKind kind = SampleKind.fromCode(dr.readByte());
                String className = dr.readUTF();
                list.add(new SampleEntry(kind, className, dr.readLong()));
            }
            communication.setCommandList(list);
        }
        entries = communication.getCommandList();
        entryValues = new ArrayList<int[]>();
        if (entries != null)
        {
            for (int i = 0; i < entries.size(); i++)
            {
                entryValues.add(readInts(dr, count));
            }
        }
    }

    private static int[] readInts(DataReader dr, int count) throws IOException
    {
        int[] values = new int[count];
        for (int i = 0; i < count; i++)
        {
            values[i] = dr.readInt();
        }
        return values;
    }

    public int[] getTimes()
    {
        return times;
    }

    public int[] getIndices()
    {
        return indices;
    }

    public int[] getTotal()
    {
        return total;
    }

    public int[] getFree()
    {
        return free;
    }

    public int[] getNonArrays()
    {
        return nonArrays;
    }

    public int[] getArrays()
    {
        return arrays;
    }

    public int[] getFilteredClasses()
    {
        return filteredClasses;
    }

    public int[] getUnfilteredClasses()
    {
        return unfilteredClasses;
    }

    public int[] getNumFreedObjects()
    {
        return numFreedObjects;
    }

    public int[] getNumCreatedObjects()
    {
        return numCreatedObjects;
    }

    public int[] getRunnable()
    {
        return runnable;
    }

    public int[] getWaiting()
    {
        return waiting;
    }

    public int[] getBlocked()
    {
        return blocked;
    }

    public int[] getNetIo()
    {
        return netIo;
    }

    /**
     * The entry descriptions, or null while the agent has sent none.
     */
    public List<SampleEntry> getEntries()
    {
        return entries;
    }

    public List<SampleEntry> getSampleEntries()
    {
        return entries;
    }

    /**
     * The values of each entry, in the order of getEntries.
     */
    public List<int[]> getEntryValues()
    {
        return entryValues;
    }

    public List getSampledData()
    {
        return entryValues;
    }

    public boolean isComplete()
    {
        return false;
    }

    public boolean isSingleBatch()
    {
        return false;
    }

    public static class SampleEntry
    {
        private SampleKind kind;
        private String className;
        private long sizeBytes;

        public SampleEntry(SampleKind kind, String className, long sizeBytes)
        {
            this.kind = kind;
            this.className = className;
            this.sizeBytes = sizeBytes;
        }

        public SampleKind getKind()
        {
            return kind;
        }

        public String getClassName()
        {
            return className;
        }

        public long getSizeBytes()
        {
            return sizeBytes;
        }
    }
}
