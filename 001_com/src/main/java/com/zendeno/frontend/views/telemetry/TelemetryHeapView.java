package com.zendeno.frontend.views.telemetry;

import com.zendeno.core.model.stats.ComparisonDescriptor;
import com.zendeno.frontend.views.TelemetryView;

/**
 * The chart of the heap: its committed, free and used size over time.
 */
public class TelemetryHeapView extends TelemetryChartView {

    public TelemetryHeapView(TelemetryView parent) {
        super(parent, ComparisonDescriptor.HEAP_MEMORY.createModel(parent.getSession().getListeners()), null, "Heap");
    }
}
