/*
 * Carries what the GUI sends to the IDE to show a source location: class and method name, jar,
 * source path, filter, the id of the profiling request it belongs to and an incremental flag. The
 * constructor stores each argument in a final field, and each getter returns one of them as
 * stored.
 */
package com.zendeno.integrations.protocol;

/**
 * The GUI asks the IDE to show the source of a class or method, for the profiling request with the
 * given id.
 */
public class NavigationRequest extends AbstractRequest {
    /**
     * Fixed, so both ends compute the same class version; changing it makes requests written with
     * the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private final String className;
    private final String methodName;
    private final String jar;
    private final String[] sourcePath;
    private final String filter;
    private final int id;
    private final boolean incremental;

    public NavigationRequest(final String className, final String methodName, final String jar, final String[] sourcePath,
                             final String filter, final int id, final boolean incremental) {
        this.className = className;
        this.methodName = methodName;
        this.jar = jar;
        this.sourcePath = sourcePath;
        this.filter = filter;
        this.id = id;
        this.incremental = incremental;
    }

    public String getClassName() {
        return this.className;
    }

    public String getMethodName() {
        return this.methodName;
    }

    public String getJar() {
        return this.jar;
    }

    public String[] getSourcePath() {
        return this.sourcePath;
    }

    public String getFilter() {
        return this.filter;
    }

    public int getId() {
        return this.id;
    }

    public boolean isIncremental() {
        return this.incremental;
    }
}
