package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.Reply;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.ReferenceTreeNode;

import java.io.IOException;
import java.util.Map;

/**
 * The paths from the garbage collector roots to an object. Layout: a boolean that is true when
 * the search timed out, an int percentage of the roots that were processed, then the tree of
 * references.
 */
public class GcRootsResponse extends Reply
{
    private Map<Long, ClassInfo> objectsById;
    private boolean timedOut;
    private int percentProcessed;
    private ReferenceTreeNode tree;

    public GcRootsResponse(Map<Long, ClassInfo> objectsById)
    {
        this.objectsById = objectsById;
    }

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        timedOut = dr.readBoolean();
        percentProcessed = dr.readInt();
        tree = new ReferenceTreeNode();
        tree.read(dr, objectsById);
    }

    public boolean isTimedOut()
    {
        return timedOut;
    }

    public int getPercentProcessed()
    {
        return percentProcessed;
    }

    public ReferenceTreeNode getTree()
    {
        return tree;
    }
}
