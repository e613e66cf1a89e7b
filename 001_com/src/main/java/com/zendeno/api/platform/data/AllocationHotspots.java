/*
 * Hands out the allocation hot spots as a list of profiling values.
 */
package com.zendeno.api.platform.data;

import com.zendeno.api.platform.structures.ProfilingValue;

import java.util.List;

/**
 * The allocation hot spots.
 */
public interface AllocationHotspots {
    List<ProfilingValue> getAllocationHotspots();
}
