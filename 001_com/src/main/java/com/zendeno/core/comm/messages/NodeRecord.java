package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.Reply;
import com.zendeno.core.heap.CallTreeNode;

import java.io.IOException;

/**
 * A reply that carries an allocation tree. Layout: the root node with its children.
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

    public CallTreeNode getRoot()
    {
        return root;
    }

    public CallTreeNode getRootNode()
    {
        return root;
    }
}
