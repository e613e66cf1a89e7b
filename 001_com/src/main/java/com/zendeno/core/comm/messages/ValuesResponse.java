package com.zendeno.core.comm.messages;

import com.zendeno.core.heap.ClassInfo;

import java.util.Map;

/**
 * The content of an object that a reference points to, asked for when a reference is expanded.
 */
public class ValuesResponse extends ClassMappedRecord
{
    public ValuesResponse(Map<Long, ClassInfo> objectsById)
    {
        super(objectsById);
    }
}
