/*
 * Reads at most one call tree node after the base reply fields. createsLeaf decides whether that
 * node is a PayloadWithAnnotations or a plain CallTreeNode, and the node then reads its own data
 * from the same stream.
 */
package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.Reply;
import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.core.heap.PayloadWithAnnotations;

import java.io.IOException;

public class TreeNodeRecord extends Reply
{
    private CallTreeNode child;

    public CallTreeNode getChild()
    {
        return child;
    }

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        // A count byte of exactly 1 means one node follows; any other value leaves child null.
        int childCount = dr.readByte();
        if (childCount == 1)
        {
            if (createsLeaf())
            {
                child = new PayloadWithAnnotations();
            }
            else
            {
                child = new CallTreeNode();
            }
            child.read(dr);
        }
    }

    /**
     * Returning true makes read build a PayloadWithAnnotations in place of a plain CallTreeNode.
     */
    protected boolean createsLeaf()
    {
        return false;
    }

    public boolean isSingleBatch()
    {
        return false;
    }

    public boolean isComplete()
    {
        return false;
    }
}
