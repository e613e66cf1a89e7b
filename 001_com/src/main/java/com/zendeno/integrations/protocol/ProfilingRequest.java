package com.zendeno.integrations.protocol;

import java.io.File;

/**
 * Profile an application that the GUI launches: main class or jar, its arguments, the JVM
 * arguments, the working directory (null for the default) and the Java home to run it with.
 */
public class ProfilingRequest extends AbstractProfilingRequest {
    private static final long serialVersionUID = 1L;

    private final String mainClassOrJar;
    private final String arguments;
    private final String jvmArguments;
    private final File workingDirectory;
    private final File javaHome;

    public ProfilingRequest(final int id, final String sessionName, final String externalKey, final boolean newWindow,
                            final File[] classPath, final File[] sourcePath, final String mainClassOrJar, final String arguments,
                            final String jvmArguments, final File workingDirectory, final File javaHome) {
        super(id, sessionName, externalKey, newWindow, classPath, sourcePath);
        this.mainClassOrJar = mainClassOrJar;
        this.arguments = arguments;
        this.jvmArguments = jvmArguments;
        this.workingDirectory = workingDirectory;
        this.javaHome = javaHome;
    }

    public String getMainClassOrJar() {
        return this.mainClassOrJar;
    }

    public String getArguments() {
        return this.arguments;
    }

    public String getJVMArguments() {
        return this.jvmArguments;
    }

    public File getWorkingDirectory() {
        return this.workingDirectory;
    }

    public File getJavaHome() {
        return this.javaHome;
    }
}
