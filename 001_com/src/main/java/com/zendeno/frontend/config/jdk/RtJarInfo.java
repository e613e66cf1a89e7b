package com.zendeno.frontend.config.jdk;

/**
 * Where the runtime classes of a JVM lie: an archive relative to the JVM home, and optionally an
 * archive inside that archive.
 */
public class RtJarInfo {
    private final String path;
    private final String subArchive;

    public RtJarInfo(String path, String subArchive) {
        this.path = path;
        this.subArchive = subArchive;
    }

    public String getPath() {
        return path;
    }

    /**
     * Empty when the classes lie directly in the archive.
     */
    public String getSubArchive() {
        return subArchive;
    }
}
