package com.zendeno.core.comm;

import com.zendeno.api.platform.connection.Connection;
import com.zendeno.api.platform.descriptors.Descriptor;
import com.zendeno.core.heap.HeapKind;

/**
 * A connection of the API that describes the heap objects of the session.
 */
public interface DescriptorConnection extends Connection {
    Descriptor descriptor(HeapKind kind, Long id);
}
