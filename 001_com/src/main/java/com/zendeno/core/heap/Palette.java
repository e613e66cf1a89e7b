package com.zendeno.core.heap;

import java.awt.Color;

/**
 * The colors of the thread states, shared by the thread charts and the thread telemetry.
 */
public class Palette {
    public static final Color RUNNABLE_COLOR = ProfileFlags.RUNNABLE.getColor();
    public static final Color WAITING_COLOR = ProfileFlags.WAITING.getColor();
    public static final Color BLOCKED_COLOR = ProfileFlags.BLOCKED.getColor();
    public static final Color NETIO_COLOR = ProfileFlags.NET_IO.getColor();
}
