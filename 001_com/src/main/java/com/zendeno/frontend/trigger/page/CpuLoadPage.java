package com.zendeno.frontend.trigger.page;

import com.zendeno.frontend.trigger.TriggerWizard;

/**
 * A page that contains the threshold configuration for triggers
 * that use the CPU load.
 */
public class CpuLoadPage extends ThresholdPage {
    /**
     * The metric name fills the threshold labels, e.g. " % of CPU load".
     */
    private static final String DISPLAY_NAME = CpuLoadPage[].class.getComponentType().getName();

    public CpuLoadPage(TriggerWizard wizard) {
        super(wizard, DISPLAY_NAME);
    }

    protected String getMetricName() {
        return "CPU load";
    }
}
