package com.zendeno.frontend.trigger.page;

import com.zendeno.frontend.trigger.TriggerWizard;

/**
 * A page that contains the threshold configuration for triggers
 * that use the current heap size in percent of max heap size.
 */
public class HeapSizePage extends ThresholdPage {
    /**
     * The metric name fills the threshold labels, e.g. " % of maximum heap size".
     */
    private static final String DISPLAY_NAME = HeapSizePage[].class.getComponentType().getName();

    public HeapSizePage(TriggerWizard wizard) {
        super(wizard, DISPLAY_NAME);
    }

    protected String getMetricName() {
        return "maximum heap size";
    }
}
