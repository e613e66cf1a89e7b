package com.common.util.platform;

/**
 * The operating system of a computer on which an application is profiled, such as the remote
 * computer of an application server: its name, its script and path conventions and where
 * software is typically installed there.
 */
public class PlatformType {

    public static final PlatformType WINDOWS = new PlatformType("Windows", "C:\\Program Files\\ZendeNo", "PATH");
    public static final PlatformType LINUX = new PlatformType("Linux", "/opt/zendeno", "LD_LIBRARY_PATH");
    public static final PlatformType MAC_OS = new PlatformType("Mac OS X", "/Applications/ZendeNo", "DYLD_LIBRARY_PATH");
    public static final PlatformType SOLARIS = new PlatformType("Solaris", "/opt/zendeno", "LD_LIBRARY_PATH");
    public static final PlatformType AIX = new PlatformType("AIX", "/opt/zendeno", "LIBPATH");
    public static final PlatformType HP_UX = new PlatformType("HP-UX", "/opt/zendeno", "SHLIB_PATH");

    /**
     * The platforms that a user can choose from, in the order shown.
     */
    public static final PlatformType[] ALL = {WINDOWS, LINUX, MAC_OS, SOLARIS, AIX, HP_UX};

    private final String displayName;
    private final String exampleInstallDir;
    private final String libraryPathVariable;

    private PlatformType(String displayName, String exampleInstallDir, String libraryPathVariable) {
        this.displayName = displayName;
        this.exampleInstallDir = exampleInstallDir;
        this.libraryPathVariable = libraryPathVariable;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getExampleInstallDir() {
        return exampleInstallDir;
    }

    public boolean isWindows() {
        return this == WINDOWS;
    }

    public String getPathSeparator() {
        return isWindows() ? ";" : ":";
    }

    public String getFileSeparator() {
        return isWindows() ? "\\" : "/";
    }

    /**
     * The environment variable with the search path for native libraries.
     */
    public String getLibraryPathVariable() {
        return libraryPathVariable;
    }

    /**
     * What starts a comment line in a start script: a batch file on Windows, a shell script
     * elsewhere.
     */
    public String getCommentPrefix() {
        return isWindows() ? "REM" : "#";
    }

    public String toString() {
        return displayName;
    }
}
