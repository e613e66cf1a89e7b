/*
 * Event carrying a received Frame; getFrameType returns -1 when no frame is attached, otherwise
 * the frame's own type.
 */
package com.zendeno.core.comm;

import java.util.EventObject;

public class CommandEvent extends EventObject {
    private Frame frame;

    public CommandEvent(final Object source, final Frame frame) {
        super(source);
        this.frame = frame;
    }

    public Frame getFrame() {
        return this.frame;
    }

    public int getFrameType() {
        if (this.frame == null) {
            return -1;
        }
        return this.frame.getFrameType();
    }
}
