package com.zendeno.integrations.protocol;

import java.io.File;

/**
 * An IDE asks the GUI to profile something. The id names the request in the answers of the GUI;
 * the external key identifies the IDE's launch configuration, so that its session settings are
 * reused.
 */
public abstract class AbstractProfilingRequest extends AbstractRequest {
    private static final long serialVersionUID = 1L;

    private final int id;
    private final String sessionName;
    private final String externalKey;
    private final boolean newWindow;
    private final File[] classPath;
    private final File[] sourcePath;

    protected AbstractProfilingRequest(final int id, final String sessionName, final String externalKey, final boolean newWindow,
                                       final File[] classPath, final File[] sourcePath) {
        this.id = id;
        this.sessionName = sessionName;
        this.externalKey = externalKey;
        this.newWindow = newWindow;
        this.classPath = classPath;
        this.sourcePath = sourcePath;
    }

    public int getId() {
        return this.id;
    }

    public String getSessionName() {
        return this.sessionName;
    }

    public String getExternalKey() {
        return this.externalKey;
    }

    public boolean isNewWindow() {
        return this.newWindow;
    }

    public File[] getClassPath() {
        return this.classPath;
    }

    public File[] getSourcePath() {
        return this.sourcePath;
    }
}
