package com.zendeno.frontend.model;

/**
 * The spec of a telemetry view.
 */
public class TelemetrySpec extends ViewSpec {
    public TelemetrySpec(String viewId) {
        super(viewId);
    }
}
