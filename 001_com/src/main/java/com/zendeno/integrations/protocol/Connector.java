package com.zendeno.integrations.protocol;

/**
 * The link between an IDE plug-in and the GUI: the plug-in listens on a loopback port, the GUI
 * connects, and both exchange serialized requests. The plug-in first writes its protocol version
 * as an Integer, the GUI answers with a Boolean, then the plug-in writes two Booleans (agent and
 * debug enabled).
 */
public final class Connector {
    public static final int PROTOCOL_VERSION = 1;

    private Connector() {
    }
}
