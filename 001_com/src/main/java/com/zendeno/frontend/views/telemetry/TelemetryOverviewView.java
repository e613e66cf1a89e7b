package com.zendeno.frontend.views.telemetry;

import com.zendeno.core.model.stats.ComparisonDescriptor;
import com.zendeno.frontend.views.TelemetryView;

/**
 * The first view of the telemetry section: the chart of the memory of the profiled JVM.
 */
public class TelemetryOverviewView extends TelemetryChartView {

    public TelemetryOverviewView(TelemetryView parent) {
        super(parent, ComparisonDescriptor.DEFAULT.createModel(parent.getSession().getListeners()), null, "Overview");
    }
}
