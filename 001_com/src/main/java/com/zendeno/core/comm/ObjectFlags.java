package com.zendeno.core.comm;

/**
 * Flags that the agent sends with classes.
 */
public final class ObjectFlags {
    private ObjectFlags() {
    }

    /**
     * Whether a class is profiled or excluded by the filters; sent as the ordinal byte.
     */
    public enum Category {
        INCLUDED,
        EXCLUDED
    }
}
