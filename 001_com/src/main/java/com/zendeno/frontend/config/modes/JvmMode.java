package com.zendeno.frontend.config.modes;

/**
 * The VM that a JVM installation starts: its default, the client or the server VM.
 */
public enum JvmMode {
    DEFAULT("Default"),
    CLIENT("Client"),
    SERVER("Server");

    private final String label;

    JvmMode(String label) {
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
