package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.Reply;
import com.zendeno.core.heap.ClassStats;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The instance counts and sizes per class of the current object set. Layout: an int count, then
 * the class stats.
 */
public class ResultsMessage extends Reply
{
    private ArrayList<ClassStats> entries = new ArrayList<ClassStats>();

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        int count = dr.readInt();
        for (int i = 0; i < count; i++)
        {
            ClassStats classStats = new ClassStats();
            classStats.read(dr);
            entries.add(classStats);
        }
    }

    public ArrayList<ClassStats> getEntries()
    {
        return entries;
    }
}
