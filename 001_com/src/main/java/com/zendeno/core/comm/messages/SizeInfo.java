/*
 * Reads a count, a total size and a total time, in that order, after the base reply fields. It
 * reports itself as neither complete nor a single batch.
 */
package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.Reply;

import java.io.IOException;

public class SizeInfo extends Reply
{
    private int count;
    private long size;
    private long totalTime;

    public int getCount()
    {
        return count;
    }

    public long getTotalSize()
    {
        return size;
    }

    public long getTotalTime()
    {
        return totalTime;
    }

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        count = dr.readInt();
        size = dr.readLong();
        totalTime = dr.readLong();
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
