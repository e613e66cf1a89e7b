package com.zendeno.api.platform.data;

import com.zendeno.api.platform.structures.HeapValue;

import java.util.Set;

/**
 * The heap usage of the recorded objects: the garbage collected and the live ones.
 */
public interface RecordedHeapUsage {
    Set<HeapValue> getHeapValuesGC();

    Set<HeapValue> getHeapValuesLive();
}
