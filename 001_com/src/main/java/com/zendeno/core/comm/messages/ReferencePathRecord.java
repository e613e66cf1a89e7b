package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.Reply;
import com.zendeno.core.heap.ReferenceEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The cumulated outgoing references of the current object set: per referring class and referenced class, the bytes and the number of references.
 * Layout: the entries, each preceded by a byte 1, ended by a byte 0.
 */
public class ReferencePathRecord extends Reply
{
    private List<ReferenceEntry> entries = new ArrayList<ReferenceEntry>();

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        while (dr.readByte() == 1)
        {
            ReferenceEntry entry = new ReferenceEntry();
            entry.read(dr);
            entries.add(entry);
        }
    }

    public List<ReferenceEntry> getEntries()
    {
        return entries;
    }
}
