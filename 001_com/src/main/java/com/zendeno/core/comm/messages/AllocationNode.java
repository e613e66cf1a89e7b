/*
 * Reads an allocation hotspot message: the node record fields handled by NodeRecord, then a total
 * allocated size. It offers the direct children of the root node as the hotspot list, and it
 * always reports itself as complete and as a single batch.
 */
package com.zendeno.core.comm.messages;

import com.zendeno.api.platform.data.AllocationHotspots;
import com.zendeno.api.platform.structures.ProfilingValue;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.heap.CallTreeNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AllocationNode extends NodeRecord implements AllocationHotspots
{
    public long getTotalSize()
    {
        return totalSize;
    }

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        // The total size comes after the base record fields in the stream, so it can only be read
        // once super.read has returned.
        totalSize = dr.readLong();
    }

    private long totalSize;

    public boolean isComplete()
    {
        return true;
    }

    public boolean isSingleBatch()
    {
        return true;
    }

    /**
     * Copies the root's direct children into a new list in iterator order, so changing the
     * returned list does not change the tree; a root with no children gives an empty list.
     */
    public List<ProfilingValue> getAllocationHotspots()
    {
        List<ProfilingValue> rootChildren = new ArrayList<ProfilingValue>();

        getRootNode().getChildren();
        Iterator<CallTreeNode> children = getRootNode().getChildren();
        while (children.hasNext())
        {
            rootChildren.add(children.next());
        }
        return rootChildren;
    }
}
