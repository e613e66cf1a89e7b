package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.Reply;
import com.zendeno.core.heap.CallTreeNode;

import java.io.IOException;

/**
 * A reply that carries an allocation tree. Layout: the root node with its children. The method
 * table and the classes follow the frame.
 */
public class NodeRecord extends Reply
{
    private CallTreeNode root;

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        root = new CallTreeNode();
        root.read(dr);
    }

    /**
     * The method names and the classes of the tree follow the frame.
     */
    public boolean isSingleBatch()
    {
        return true;
    }

    public boolean isComplete()
    {
        return true;
    }

    public CallTreeNode getRoot()
    {
        return root;
    }

    public CallTreeNode getRootNode()
    {
        return root;
    }
}
