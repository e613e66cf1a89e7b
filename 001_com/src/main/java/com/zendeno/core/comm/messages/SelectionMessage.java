package com.zendeno.core.comm.messages;

import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.ObjectInfo;

import java.util.Map;

/**
 * The class object of a selected class, with its static values and references.
 */
public class SelectionMessage extends ClassMappedRecord
{
    public SelectionMessage(Map<Long, ClassInfo> objectsById)
    {
        super(objectsById);
    }

    public ObjectInfo getObjectInfo()
    {
        return (ObjectInfo)getContent();
    }
}
