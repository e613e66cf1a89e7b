package com.zendeno.core.comm.messages;

import com.zendeno.core.heap.ClassInfo;

import java.util.Map;

/**
 * The details of one heap object, the answer to a records request.
 */
public class ObjectDetail extends ClassMappedRecord
{
    public ObjectDetail(Map<Long, ClassInfo> objectsById)
    {
        super(objectsById);
    }
}
