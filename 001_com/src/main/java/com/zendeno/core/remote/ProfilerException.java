package com.zendeno.core.remote;

/**
 * Reading or analyzing profiling data failed.
 */
public class ProfilerException extends Exception {
    public ProfilerException(final String message) {
        super(message);
    }

    public ProfilerException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
