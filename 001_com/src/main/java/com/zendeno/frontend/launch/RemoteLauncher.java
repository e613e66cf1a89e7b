package com.zendeno.frontend.launch;

import com.zendeno.frontend.config.SessionConfig;

/**
 * Starts the application of a session with its start command and ends it with its stop command.
 */
public interface RemoteLauncher {

    Process launch(SessionConfig sessionConfig);

    void stop();
}
