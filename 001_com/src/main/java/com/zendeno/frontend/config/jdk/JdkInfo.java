package com.zendeno.frontend.config.jdk;

/**
 * The layout of one kind of Java installation: where its runtime archive lies.
 */
public class JdkInfo {
    private final String runtimeArchive;

    public JdkInfo(String runtimeArchive) {
        this.runtimeArchive = runtimeArchive;
    }

    /**
     * The runtime archive for the given version, or null for versions from 9 on, which keep their
     * classes in a module image instead of a JAR.
     */
    public RtJarInfo getRuntimeArchive(String version) {
        if (!version.startsWith("1.")) {
            return null;
        }
        return new RtJarInfo(runtimeArchive, "");
    }
}
