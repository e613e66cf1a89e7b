package com.zendeno.frontend.config.general;

/**
 * Whether the GUI may use the network for help, web site and update calls.
 */
public enum Mode {
    ONLINE,
    OFFLINE
}
