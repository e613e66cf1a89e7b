package com.zendeno.frontend.config.modes;

/**
 * The VM that a JVM installation starts, chosen by a command line switch.
 */
public enum JvmMode {
    DEFAULT("Default", ""),
    CLIENT("Client", "-client"),
    SERVER("Server", "-server");

    private final String label;
    private final String option;

    JvmMode(String label, String option) {
        this.label = label;
        this.option = option;
    }

    /**
     * The switch that selects this mode; empty for the default mode.
     */
    public String getOption() {
        return option;
    }

    public String toString() {
        return label;
    }
}
