/*
 * Reads the monitor usage statistics reply. The reply header comes first, then an int count, then
 * that many entries, each parsed from the same reader by MonitorUsageStats.
 */
package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.Reply;
import com.zendeno.core.heap.MonitorUsageStats;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The monitor usage statistics. Layout: an int count, then the entries.
 */
public class StatisticsResponse extends Reply
{
    /**
     * read appends to this list without clearing it first, so reading twice into one object adds
     * the second batch after the first.
     */
    private ArrayList<MonitorUsageStats> entries = new ArrayList<MonitorUsageStats>();

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        int count = dr.readInt();
        for (int i = 0; i < count; i++)
        {
            MonitorUsageStats stats = new MonitorUsageStats();
            stats.read(dr);
            entries.add(stats);
        }
    }

    public ArrayList<MonitorUsageStats> getEntries()
    {
        return entries;
    }
}
