package com.zendeno.core.comm.messages;

import com.zendeno.core.heap.ClassInfo;

import java.util.Map;

/**
 * A summary of one heap object, the answer to an object request.
 */
public class ObjectSummary extends ClassMappedRecord
{
    public ObjectSummary(Map<Long, ClassInfo> objectsById)
    {
        super(objectsById);
    }
}
