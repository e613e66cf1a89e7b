/*
 * Reads a count-prefixed list of object records but keeps at most MAX_ITEMS of them, and the kept
 * ones are the last in the stream. It reports itself as complete and as a single batch.
 */
package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.Reply;
import com.zendeno.core.heap.ObjectRecord;

import java.io.IOException;
import java.util.ArrayList;

public class TruncatedList extends Reply
{
    public ArrayList<ObjectRecord> getItems()
    {
        return items;
    }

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
        // A new list is made on each read, so a count of zero gives an empty list, not null.
        items  = new ArrayList<ObjectRecord>();
        int itemCount = dr.readInt();
        // only the last MAX_ITEMS records are kept, the leading ones are read and discarded
        int skip = 0;
        if (itemCount > MAX_ITEMS)
        {
            skip = itemCount - MAX_ITEMS;
        }
        // One scratch record is reused for all skipped entries through readWithoutArrays, so they
        // are consumed from the stream without being stored; for example, 7000 items skip 2000 and
        // keep the last 5000.
        ObjectRecord unbuffered = new ObjectRecord();
        for (int i = 0; i < skip; i++)
        {
            unbuffered.readWithoutArrays(dr);
        }
        for (int j = 0; j < itemCount - skip; j++)
        {
            ObjectRecord objectRecord = new ObjectRecord();
            objectRecord.read(dr);
            items.add(objectRecord);
        }
    }

    private static final int MAX_ITEMS = 5000;

    private ArrayList<ObjectRecord> items;

}
