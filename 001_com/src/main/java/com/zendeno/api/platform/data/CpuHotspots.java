/*
 * Hands out the CPU hot spots as a list of profiling values.
 */
package com.zendeno.api.platform.data;

import com.zendeno.api.platform.structures.ProfilingValue;

import java.util.List;

/**
 * The CPU hot spots.
 */
public interface CpuHotspots {
    List<ProfilingValue> getHotspots();
}
