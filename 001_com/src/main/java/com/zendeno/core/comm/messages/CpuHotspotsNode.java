/*
 * Reads a CPU hotspot message: a call tree through CallTreeRecord, then the total time. It offers
 * the direct children of that tree's root as the hotspot list, and answers false to isAllocation.
 */
package com.zendeno.core.comm.messages;

import com.zendeno.api.platform.data.CpuHotspots;
import com.zendeno.api.platform.structures.ProfilingValue;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.heap.CallTreeNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CpuHotspotsNode extends CallTreeRecord implements CpuHotspots
{
    public CallTreeNode getHotspotRoot()
    {
        return getRoot();
    }

    /**
     * Builds a new list holding only the first level under the root, in iterator order; deeper
     * nodes can be reached only through the children of each entry.
     */
    public List<ProfilingValue> getHotspots()
    {
        List<ProfilingValue> rootChildren = new ArrayList<ProfilingValue>();

        getHotspotRoot().getChildren();
        Iterator<CallTreeNode> children = getHotspotRoot().getChildren();
        while (children.hasNext())
        {
            rootChildren.add(children.next());
        }
        return rootChildren;
    }

    public long getTotalTime()
    {
        return totalTime;
    }

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        // The total time follows the tree in the stream, so it must be read after super.read.
        totalTime = dr.readLong();
    }

    private long totalTime;

    protected boolean isAllocation()
    {
        return false;
    }

}
