/*
 * Reads a record that ClassMappedRecord builds against the shared id-to-class map, followed by a
 * boolean flag and an int index in that order. It reports itself as neither complete nor a single
 * batch.
 */
package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.heap.ClassInfo;

import java.io.IOException;
import java.util.Map;

public class FieldRecord extends ClassMappedRecord
{
    private boolean flag = false;
    private int index;

    public FieldRecord(Map<Long, ClassInfo> objectsById)
    {
        super(objectsById);
    }

    public boolean isFlag()
    {
        return flag;
    }

    public int getIndex()
    {
        return index;
    }

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        flag = dr.readBoolean();
        index = dr.readInt();
    }

    public boolean isSingleBatch()
    {
        return false;
    }

    public boolean isComplete()
    {
        return false;
    }
}
