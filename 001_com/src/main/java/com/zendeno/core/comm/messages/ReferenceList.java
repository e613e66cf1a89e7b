/*
 * Reads a sequence of value references after the base reply fields, and builds each one against
 * the shared id-to-class map passed to the constructor. It reports itself as neither complete nor
 * a single batch.
 */
package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.Reply;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.ValueReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReferenceList extends Reply
{
    /**
     * Created empty, so a stream whose first marker is not 1 leaves an empty list rather than
     * null.
     */
    private List<ValueReference> references = new ArrayList<ValueReference>();
    private Map<Long, ClassInfo> objectsById;

    public ReferenceList(Map<Long, ClassInfo> objectsById)
    {
        this.objectsById = objectsById;
    }

    public List<ValueReference> getReferences()
    {
        return references;
    }

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        // A marker byte of 1 comes before each reference, and any other value ends the list;
        // entries accumulate in the order they are read.
        while (dr.readByte() == 1)
        {
            // use class mapping here
            ValueReference valueReference = new ValueReference(objectsById);
            valueReference.read(dr);
            references.add(valueReference);
        }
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
