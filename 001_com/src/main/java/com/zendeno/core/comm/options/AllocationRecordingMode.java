package com.zendeno.core.comm.options;

/**
 * What allocation recording records besides the allocations: everything, no classes of the
 * allocated objects, or no garbage collection of recorded objects.
 */
public enum AllocationRecordingMode {
    FULL,
    WITHOUT_CLASS_RESOLUTION,
    WITHOUT_GC_RECORDING
}
