package com.zendeno.core.comm.views;

/**
 * Whether the nodes of a call tree carry invocation counts.
 */
public enum ValueMode {
    NONE,
    COUNTS
}
