package com.zendeno.frontend.config.trigger.types;

/**
 * A timer trigger fires repeatedly, or a fixed number of times.
 */
public enum TimerType {
    REPEATING("Repeat forever"),
    FIXED_COUNT("Repeat a fixed number of times");

    private final String label;

    TimerType(String label) {
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
