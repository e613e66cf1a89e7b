package com.zendeno.frontend.config.types;

/**
 * Which Java Web Start a Web Start session uses: the one of the chosen JVM, or one installed in a
 * directory of its own.
 */
public enum WebStartMode {
    DEFAULT("Java Web Start of the JVM"),
    INSTALL_DIR("Java Web Start in an installation directory");

    private final String label;

    WebStartMode(String label) {
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
