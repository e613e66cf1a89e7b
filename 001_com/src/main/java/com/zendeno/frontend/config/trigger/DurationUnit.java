package com.zendeno.frontend.config.trigger;

/**
 * The unit of a duration in a trigger.
 */
public enum DurationUnit {
    MILLISECONDS("milliseconds"),
    SECONDS("seconds"),
    MINUTES("minutes"),
    HOURS("hours");

    private final String label;

    DurationUnit(String label) {
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
