package com.zendeno.core.comm.options;

import com.zendeno.core.comm.ViewOptions.ViewMode;

/**
 * Which recorded objects a view or a comparison counts: those still alive on the heap, those
 * already garbage collected, or both. The views name the same three choices in their own words,
 * hence the aliases.
 */
public enum LivenessType {
    ALLOCATED("Live objects"),
    RETAINED("Garbage collected objects"),
    BOTH("Live and garbage collected objects");

    public static final LivenessType LIVE = ALLOCATED;
    public static final LivenessType OBJECTS = ALLOCATED;
    public static final LivenessType HEAP = RETAINED;
    public static final LivenessType OBJECTS_AND_HEAP = BOTH;
    public static final LivenessType DEFAULT = ALLOCATED;

    private final String description;

    LivenessType(String description) {
        this.description = description;
    }

    /**
     * The liveness of a memory view's mode: live, garbage collected (SNAPSHOT) or both
     * (COMBINED).
     */
    public static LivenessType of(ViewMode viewMode) {
        switch (viewMode) {
            case SNAPSHOT:
                return RETAINED;
            case COMBINED:
                return BOTH;
            default:
                return ALLOCATED;
        }
    }

    public String toString() {
        return description;
    }
}
