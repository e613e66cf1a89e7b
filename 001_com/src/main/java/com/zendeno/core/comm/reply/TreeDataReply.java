package com.zendeno.core.comm.reply;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.messages.CallTreeRecord;
import com.zendeno.core.heap.CallTreeNode;

import java.io.IOException;

/**
 * The allocation call tree with the totals of its value columns, against which the nodes show
 * their percentages. Layout: the tree as CallTreeRecord reads it, without annotations, an int
 * column count, then one long total per column.
 */
public class TreeDataReply extends CallTreeRecord
{
    private long[] totals;

    protected boolean isAllocation()
    {
        return false;
    }

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        totals = new long[dr.readInt()];
        for (int i = 0; i < totals.length; i++)
        {
            totals[i] = dr.readLong();
        }
    }

    public CallTreeNode getTree()
    {
        return getRoot();
    }

    public long[] getTotals()
    {
        return totals;
    }
}
