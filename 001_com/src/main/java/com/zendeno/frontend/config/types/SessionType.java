package com.zendeno.frontend.config.types;

/**
 * What the application settings of a session are edited by: its class path, its source path, its
 * native library path, or the Java Web Start settings that start it.
 */
public enum SessionType {
    CLASS_PATH("Class path"),
    SOURCE_PATH("Source path"),
    LIBRARY_PATH("Library path"),
    WEB_START("Java Web Start");

    private final String label;

    SessionType(String label) {
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
