/*
 * Telemetry view whose content is a TelemetryChart of the view's statistics. The chart uses the
 * view's time scale and, through the view itself, its bookmark handler.
 */
package com.zendeno.frontend.views.telemetry;

import com.zendeno.core.model.stats.AbstractStats;
import com.zendeno.frontend.views.TelemetryView;
import com.zendeno.frontend.views.ViewAvailability;

import java.awt.BorderLayout;

/**
 * A telemetry view that draws its statistics as a chart over time.
 */
public class TelemetryChartView extends TelemetryViewBase {
    private TelemetryChart chart;

    public TelemetryChartView(TelemetryView parent, AbstractStats stats, ViewAvailability availability) {
        // Titled by the kind of the statistics.
        this(parent, stats, availability, titleOf(stats));
    }

    /**
     * Lets subclasses such as the heap and overview charts pass a fixed title.
     */
    protected TelemetryChartView(TelemetryView parent, AbstractStats stats, ViewAvailability availability, String title) {
        super(parent, stats, availability, title);
    }

    protected void createComponents() {
        super.createComponents();
        chart = new TelemetryChart(getStats(), getTimeScale(), this);
        // The window's view events reach the chart's handleEvent, which repaints it.
        getWindow().addListener(chart);
    }

    protected void layoutComponents() {
        super.layoutComponents();
        getContentPanel().add(chart, BorderLayout.CENTER);
    }
}
