/*
 * String identifiers for the profiler's views plus a query for whether one is enabled;
 * TelemetryView requires every column it adds to implement this interface.
 */
package com.zendeno.frontend.views;

public interface ViewIds {
    String THREADS = "threads";
    String MONITOR_CURRENT = "monitorCurrent";
    String MONITOR_HISTORY = "monitorHistory";
    String CPU = "cpu";
    String CPU_INVOCATION = "cpuInvocation";
    String CPU_HOTSPOTS = "cpuHotspots";
    String HEAP_USAGE = "heapUsage";
    String ALL_OBJECTS = "allObjects";
    String TELEMETRY = "telemetry";

    boolean isViewEnabled(String viewId);
}
