/*
 * Reads a NodeRecord followed by an int count and that many id-and-flags entries, and reports
 * itself as complete and as a single batch.
 */
package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.heap.IdWithFlags;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListRecord extends NodeRecord
{

    public boolean isSingleBatch()
    {
        return true;
    }

    public boolean isComplete()
    {
        return true;
    }

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        int itemCount = dr.readInt();
        // When the count is zero or negative, items is never assigned and getItems returns null
        // instead of an empty list.
        if (itemCount > 0)
        {
            // Sized to the announced count, so the entries are added without the list growing.
            items = new ArrayList<IdWithFlags>(itemCount);
            for (int i = 0; i < itemCount; i++)
            {
                IdWithFlags item = new IdWithFlags();
                item.read(dr);
                items.add(item);
            }
        }
    }

    public List<IdWithFlags> getItems()
    {
        return items;
    }

    private List<IdWithFlags> items;
}
