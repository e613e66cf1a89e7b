/*
 * Reads one heap record summary: a root flag, a first count, a count and size with an extra count
 * and size, a depth, a reference count, an optional location and a flagged bit. Callers get the
 * base figures or the totals with the extras added, and can link records through previous and next
 * ids that are set after reading.
 */
package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.Reply;
import com.zendeno.core.heap.HeapObject;

import java.io.IOException;

import net.sf.retrotranslator.runtime.java.lang._Long;

public class RecordInfo extends Reply
{
    private int firstCount;
    private int count;
    private long size;
    private int depth;
    private Long referenceCount;
    private int extraCount;
    private long extraSize;
    private HeapObject location;
    private boolean flagged;
    /**
     * -1 until setPrevious or setNext assigns a value, since read never touches these links.
     */
    private long previous = -1;
    private long next = -1;
    private boolean root;

    public long getPrevious()
    {
        return previous;
    }

    public void setPrevious(long previous)
    {
        this.previous = previous;
    }

    public void setNext(long next)
    {
        this.next = next;
    }

    public long getNext()
    {
        return next;
    }

    public boolean isSingleBatch()
    {
        return false;
    }

    public boolean isComplete()
    {
        return true;
    }

    public int getFirstCount()
    {
        return firstCount;
    }

    /**
     * Adds the extra figures to the base ones; for example, count 3 with extraCount 2 gives 5.
     * getTotalSize adds size and extraSize the same way.
     */
    public int getTotalCount()
    {
        return count + extraCount;
    }

    public long getTotalSize()
    {
        return size + extraSize;
    }

    public int getCount()
    {
        return count;
    }

    public long getSize()
    {
        return size;
    }

    public int getDepth()
    {
        return depth;
    }

    /**
     * Unboxes referenceCount, so call it only after read has set that field; before read the field
     * is null.
     */
    public boolean isReferenced()
    {
        return referenceCount != 0;
    }

    public Long getReferenceCount()
    {
        return referenceCount;
    }

    public int getExtraCount()
    {
        return extraCount;
    }

    public long getExtraSize()
    {
        return extraSize;
    }

    public boolean hasLocation()
    {
        return location != null;
    }

    public HeapObject getLocation()
    {
        return location;
    }

    public boolean isFlagged()
    {
        return flagged;
    }

    public boolean isRoot()
    {
        return root;
    }

    /**
     * The fields must be read in exactly this order. The location object is present in the stream
     * only when the boolean before it is true, and otherwise location stays null.
     */
    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        root = dr.readBoolean();
        firstCount = dr.readInt();
        count = dr.readInt();
        size = dr.readLong();
        depth = dr.readInt();
        // The long value is boxed here so that getReferenceCount can return it as a Long.
        referenceCount = _Long.valueOf(dr.readLongValue());
        extraCount = dr.readInt();
        extraSize = dr.readLong();
        if (dr.readBoolean())
        {
            location = new HeapObject();
            location.read(dr);
        }
        flagged = dr.readBoolean();
    }
}
