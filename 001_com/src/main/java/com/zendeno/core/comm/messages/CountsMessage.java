package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.Reply;
import com.zendeno.core.heap.ClassStats;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Instance counts and sizes per class. Layout: the class stats, each preceded by a byte 1, ended
 * by a byte 0. A frame that is read again replaces its counts.
 */
public abstract class CountsMessage extends Reply
{
    private Set<ClassStats> objects = new HashSet<ClassStats>();

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        readHeapUsages(dr, objects);
    }

    protected void readHeapUsages(DataReader dr, Set<ClassStats> target) throws IOException
    {
        // a frame that is read again brings the current counts
        target.clear();
        while (dr.readByte() == 1)
        {
            ClassStats classStats = new ClassStats();
            classStats.read(dr);
            target.add(classStats);
        }
    }

    public Set<ClassStats> getObjects()
    {
        return objects;
    }
}
