package com.zendeno.api.platform.structures;

/**
 * A node of profiling data, such as a hot spot.
 */
public interface ProfilingValue {
}
