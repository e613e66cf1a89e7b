package com.zendeno.core.comm;

import com.zendeno.agent.Agent;

public class OfflineCommunication extends SocketCommunication {
    /**
     * When creating this object, the listen port is opened and the agent's
     * offline listener is started on it.
     *
     * @param listener     the listener
     */
    public OfflineCommunication(final ClientListener listener) {
        super(listener, null, 0, 10000, true);
        this.initialize();
        Agent.startOfflineListener(this.getListenPort());
    }

    @Override
    protected void handshake() {
    }
}
