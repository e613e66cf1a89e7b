package com.zendeno.core.comm;

/**
 * How the agent was started: waiting for the GUI before the profiled application runs, or with
 * the nowait option, where the GUI has to send its connect options.
 */
public enum ConnectionMode {
    WAIT(0),
    NOWAIT(1);

    private final int code;

    ConnectionMode(final int code) {
        this.code = code;
    }

    /**
     * Unknown codes are taken as NOWAIT, which asks the GUI for its connect options.
     */
    public static ConnectionMode fromCode(final int code) {
        for (final ConnectionMode mode : values()) {
            if (mode.code == code) {
                return mode;
            }
        }
        return NOWAIT;
    }
}
