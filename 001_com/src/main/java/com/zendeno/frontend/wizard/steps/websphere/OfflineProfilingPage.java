/*
 * Shows a purely informational wizard page that explains offline profiling and has no input
 * controls. The public OFFLINE_INFO text can be used by other code. This page appends a warning
 * that the generated start script cannot be reached from a remote session.
 */
package com.zendeno.frontend.wizard.steps.websphere;

import com.zendeno.frontend.wizard.steps.WizardStep;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;

import java.awt.GridBagConstraints;

public class OfflineProfilingPage extends WizardStep {
    /**
     * The text ends with a blank line, so any text appended after it, as offlineInfoText does,
     * starts a new paragraph.
     */
    public static final String OFFLINE_INFO =
            "\"Offline profiling\" means that the profiled application runs without the ZendeNo GUI." +
            " For offline profiling, you have to use the offline profiling API to programmatically" +
            " record and save profiling data. Please see the API documentation for ZendeNo" +
            " for more information.\n" +
            "\n";

    private static final String className = OfflineProfilingPage.class.getName();

    private static final String offlineInfoText =
            OFFLINE_INFO +
            "Please note that when you start the generated start script, you will not" +
            " be able to connect to it with a remote session.\n";

    public OfflineProfilingPage(IntegrationWizard wizard) {
        super(wizard, className);
        buildPage();
    }

    public String getTitle() {
        return "Offline profiling";
    }

    /**
     * Only the explanatory text is placed. The constraints are then left set up for a
     * left-aligned, unstretched row below it.
     */
    protected void layoutComponents(GridBagConstraints constraints) {
        addText(offlineInfoText, constraints);
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridy++;
    }

    protected String getSubtitle() {
        return "Offline profiling explained";
    }
}
