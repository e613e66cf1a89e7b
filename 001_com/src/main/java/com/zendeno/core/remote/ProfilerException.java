/*
 * Passes a message, and optionally the underlying cause, to ComparisonException; Snapshot throws
 * it when a file cannot be read or a request cannot be answered.
 */
package com.zendeno.core.remote;

import com.zendeno.core.compare.ComparisonException;

/**
 * Reading or analyzing profiling data failed.
 */
public class ProfilerException extends ComparisonException {
    public ProfilerException(final String message) {
        super(message);
    }

    public ProfilerException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
