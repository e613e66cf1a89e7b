package com.zendeno.core.comm;

import java.util.EventObject;

/**
 * A message of an AgentCommunication to its ClientListener. FRAME_RECEIVED messages carry the
 * received frame.
 */
public class Message extends EventObject {
    private final MessageType type;
    private final Frame frame;

    public Message(final Object source, final MessageType type, final Frame frame) {
        super(source);
        this.type = type;
        this.frame = frame;
    }

    public MessageType getType() {
        return this.type;
    }

    public Frame getFrame() {
        return this.frame;
    }

    public enum MessageType {
        AGENT_INFO,
        AGENT_STARTED,
        FRAME_RECEIVED,
        HANDSHAKE_FAILED,
        VERSION_MISMATCH,
        DISCONNECTED
    }
}
