package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.Reply;
import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.core.heap.PayloadWithAnnotations;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A reply that carries a call tree. Layout: the root node with its children; the nodes carry
 * annotations when isAllocation is true. The method table and the classes follow the frame.
 */
public abstract class CallTreeRecord extends Reply
{
    private CallTreeNode root;

    protected abstract boolean isAllocation();

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        if (isAllocation())
        {
            root = new PayloadWithAnnotations();
        }
        else
        {
            root = new CallTreeNode();
        }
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

    /**
     * The top level nodes, the children of the root.
     */
    public List<CallTreeNode> getNodes()
    {
        List<CallTreeNode> nodes = new ArrayList<CallTreeNode>();
        Iterator<CallTreeNode> children = root.getChildren();
        while (children.hasNext())
        {
            nodes.add(children.next());
        }
        return nodes;
    }
}
