package com.zendeno.core.comm;

import java.util.EventListener;

/**
 * Receives the messages of an AgentCommunication: connection state changes and received frames.
 */
public interface ClientListener extends EventListener {
    void onMessage(final Message message);
}
