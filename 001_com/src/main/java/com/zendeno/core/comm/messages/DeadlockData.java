package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.Reply;
import com.zendeno.core.heap.ThreadRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The threads that are deadlocked, with the monitors they hold. Layout: an int count, then the
 * thread records.
 */
public class DeadlockData extends Reply
{
    private List<ThreadRecord> threads = new ArrayList<ThreadRecord>();

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        int count = dr.readInt();
        for (int i = 0; i < count; i++)
        {
            ThreadRecord thread = new ThreadRecord();
            thread.read(dr);
            threads.add(thread);
        }
    }

    public List<ThreadRecord> getThreads()
    {
        return threads;
    }
}
