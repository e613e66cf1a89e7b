package com.zendeno.frontend.views.settings;

import com.zendeno.core.model.stats.ComparisonDescriptor;
import com.zendeno.frontend.config.views.ComparisonOptions;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Settings of a comparison of telemetry data: the measure that differences are taken of, and
 * the rows that subclasses add below it. Subclasses call initDialog() from their constructor.
 */
public abstract class ComparisonSettingsBase<W extends BaseWindow> extends SettingsPanel<W> {
    private DifferenceMeasureSelector differenceMeasure;

    protected ComparisonSettingsBase(W window, ComparisonDescriptor comparisonDescriptor) {
        super(window);
        setOptionFlag(false);
    }

    protected abstract ComparisonOptions getComparisonOptions();

    protected abstract String getTelemetryTitle();

    protected void loadSettings() {
        differenceMeasure.readMeasure(getComparisonOptions());
    }

    protected boolean saveSettings() {
        differenceMeasure.writeMeasure(getComparisonOptions());
        return true;
    }

    protected void createComponents() {
        super.createComponents();
        differenceMeasure = new DifferenceMeasureSelector("Differences of Measure");
    }

    protected void layoutComponents() {
        super.layoutComponents();

        setTitle(getTelemetryTitle() + " View Settings");

        JPanel panel = getContentPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        layoutExtras(panel, gbc);

        gbc.gridy++;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(new JPanel(), gbc);    // filler to push all content to the top
    }

    /**
     * Adds the rows of the dialog and leaves gridy on the last row it used.
     */
    protected void layoutExtras(JPanel panel, GridBagConstraints gbc) {
        panel.add(differenceMeasure, gbc);
    }
}
