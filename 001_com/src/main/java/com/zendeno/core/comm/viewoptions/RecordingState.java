package com.zendeno.core.comm.viewoptions;

/**
 * Whether CPU recording is available in a session's profiling settings.
 */
public enum RecordingState {
    ENABLED,
    DISABLED
}
