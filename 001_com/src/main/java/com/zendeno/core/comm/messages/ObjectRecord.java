package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.heap.ClassInfo;

import java.io.IOException;
import java.util.Map;

/**
 * The allocation tree of the instances of a class. Layout: the tree as NodeRecord reads it, then
 * a long size threshold below which nodes are left out.
 */
public class ObjectRecord extends NodeRecord
{
    private long threshold;

    public ObjectRecord(Map<Long, ClassInfo> objectsById)
    {
        // the tree names its methods by id, so the class map is not needed
    }

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        threshold = dr.readLong();
    }

    public long getThreshold()
    {
        return threshold;
    }
}
