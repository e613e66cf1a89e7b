package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;
import com.zendeno.core.comm.Reply;
import com.zendeno.core.heap.IntPair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Allocation counts over the allocation time of the selected objects, as pairs of a time and a
 * count; the first entry holds the count of objects without a recorded time. The agent sends it
 * as a reply, and a view sends parts of it back to select the objects of a time range. Layout of
 * the entries: an int count, then the pairs.
 */
public class Selection extends Reply implements BinaryStreamable
{
    private List<IntPair> entries;

    public Selection()
    {
        entries = new ArrayList<IntPair>();
    }

    public Selection(List<IntPair> entries)
    {
        this.entries = entries;
    }

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        int count = dr.readInt();
        for (int i = 0; i < count; i++)
        {
            IntPair entry = new IntPair();
            entry.read(dr);
            entries.add(entry);
        }
    }

    public void write(DataWriter dw) throws IOException
    {
        dw.writeInt(entries.size());
        for (IntPair entry : entries)
        {
            entry.write(dw);
        }
    }

    public List<IntPair> getEntries()
    {
        return entries;
    }
}
