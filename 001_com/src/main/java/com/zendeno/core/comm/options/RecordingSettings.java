package com.zendeno.core.comm.options;

/**
 * The allocation recording settings of a session.
 */
public class RecordingSettings {
    private boolean recordAllocations = true;
    private AllocationRecordingMode allocationRecordingMode = AllocationRecordingMode.FULL;

    public boolean isRecordAllocations() {
        return recordAllocations;
    }

    public void setRecordAllocations(boolean recordAllocations) {
        this.recordAllocations = recordAllocations;
    }

    /**
     * The allocation times of objects, which the chrono view shows, are recorded with the
     * allocations.
     */
    public boolean isChronoAvailable() {
        return recordAllocations;
    }

    public AllocationRecordingMode getAllocationRecordingMode() {
        return allocationRecordingMode;
    }

    public void setAllocationRecordingMode(AllocationRecordingMode allocationRecordingMode) {
        this.allocationRecordingMode = allocationRecordingMode;
    }
}
