package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.Reply;
import com.zendeno.core.heap.ArrayContent;
import com.zendeno.core.heap.ClassInfo;

import java.io.IOException;
import java.util.Map;

/**
 * A reply about one heap object, whose class is looked up in the class map of the object tree.
 * Layout: a byte 1 followed by the object content, or a byte 0 when there is no object.
 */
public class ClassMappedRecord extends Reply
{
    private Map<Long, ClassInfo> objectsById;
    private ArrayContent content;

    public ClassMappedRecord(Map<Long, ClassInfo> objectsById)
    {
        this.objectsById = objectsById;
    }

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        if (dr.readByte() == 1)
        {
            content = ArrayContent.readContent(dr, objectsById);
        }
    }

    public ArrayContent getContent()
    {
        return content;
    }

    public ArrayContent getNode()
    {
        return content;
    }

    public ArrayContent getObjectInfo()
    {
        return content;
    }

    public ArrayContent getTarget()
    {
        return content;
    }
}
