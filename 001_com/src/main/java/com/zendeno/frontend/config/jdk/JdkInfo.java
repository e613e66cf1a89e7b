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
     * The runtime archive for the given version; versions from 9 on keep their classes in the
     * module image lib/modules instead of a JAR.
     */
    public RtJarInfo getRuntimeArchive(String version) {
        if (!version.startsWith("1.")) {
            return new RtJarInfo("lib/modules", "");
        }
        return new RtJarInfo(runtimeArchive, "");
    }
}
