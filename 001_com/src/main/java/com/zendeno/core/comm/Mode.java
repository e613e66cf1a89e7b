package com.zendeno.core.comm;

/**
 * The state of the agent as reported by a StatusReply.
 */
public enum Mode {
    NONE(0),
    PROFILING(1),
    DETACHED(2),
    FROZEN(3);

    private final int value;

    Mode(final int value) {
        this.value = value;
    }

    /**
     * Unknown values give NONE.
     */
    public static Mode fromValue(final int value) {
        for (final Mode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return NONE;
    }
}
