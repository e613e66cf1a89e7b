package com.zendeno.integrations.protocol;

import java.io.File;

/**
 * Profile an application that the IDE launched with the agent: the GUI connects to the agent's
 * port on the host (null for this machine).
 */
public class RemoteProfilingRequest extends AbstractProfilingRequest {
    private static final long serialVersionUID = 1L;

    private final String host;
    private final int port;

    public RemoteProfilingRequest(final int id, final String sessionName, final String externalKey, final boolean newWindow,
                                  final File[] classPath, final File[] sourcePath, final String host, final int port) {
        super(id, sessionName, externalKey, newWindow, classPath, sourcePath);
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }
}
