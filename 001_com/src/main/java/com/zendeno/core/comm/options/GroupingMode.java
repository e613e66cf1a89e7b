package com.zendeno.core.comm.options;

/**
 * How the monitor usage statistics are grouped.
 */
public enum GroupingMode {
    MONITORS,
    THREADS,
    CLASSES;

    public String toString() {
        return name().toLowerCase();
    }
}
