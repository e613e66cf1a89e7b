/*
 * Reads the reply that lists the profiled JVM's threads. The reply header comes first, then an int
 * count, then one ThreadRecord per entry, each read from the same stream.
 */
package com.zendeno.core.comm.messages;

import com.zendeno.api.platform.structures.ThreadInfo;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.Reply;
import com.zendeno.core.heap.ThreadRecord;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The threads of the profiled JVM. Layout: an int count, then the thread records.
 */
public class ThreadSnapshot extends Reply
{
    /**
     * A LinkedHashSet keeps the threads in the order they were read, and read never clears it.
     */
    private Set<ThreadInfo> threads = new LinkedHashSet<ThreadInfo>();

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        // A count of zero or less reads no records and leaves the set unchanged.
        int count = dr.readInt();
        for (int i = 0; i < count; i++)
        {
            ThreadRecord thread = new ThreadRecord();
            thread.read(dr);
            threads.add(thread);
        }
    }

    public Set<ThreadInfo> getThreads()
    {
        return threads;
    }
}
