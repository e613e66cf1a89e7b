package com.zendeno.core.heap;

import java.awt.Color;

/**
 * Thread states as recorded in a thread's state history; the code is the ordinal. The end
 * marker closes the history of a thread that has ended.
 */
public enum ProfileFlags {
    RUNNABLE("Runnable", new Color(0, 192, 0)),
    WAITING("Waiting", new Color(255, 200, 0)),
    BLOCKED("Blocked", new Color(255, 0, 0)),
    NET_IO("Net I/O", new Color(100, 100, 255)),
    UNKNOWN("Unknown", new Color(192, 192, 192));

    public static final int END_MARKER = -1;

    private final String label;
    private final Color color;

    ProfileFlags(String label, Color color) {
        this.label = label;
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public static ProfileFlags fromCode(int code) {
        return code >= 0 && code < values().length ? values()[code] : UNKNOWN;
    }

    public String toString() {
        return label;
    }
}
