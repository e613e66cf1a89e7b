/*
 * Telemetry comparison dialog built on ComparisonSettingsBase that adds a marker shape selector
 * for snapshot points. One options object from the ConfigStore instance's IDE settings is handed
 * to the base both as SharedOptions and as ComparisonOptions. The shape selector is loaded after
 * the base controls and saved before the base save. Its row is appended below the base extras.
 */
package com.zendeno.frontend.views.settings.comparison;

import com.common.gui.components.ValueSelector;
import com.zendeno.core.model.stats.ComparisonDescriptor;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.config.views.ComparisonOptions;
import com.zendeno.frontend.config.views.TelemetryComparisonOptions;
import com.zendeno.frontend.config.views.SharedOptions;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.options.MarkerShape;
import com.zendeno.frontend.views.settings.ComparisonSettingsBase;

import java.awt.GridBagConstraints;

import javax.swing.JPanel;

public class TelemetryComparisonSettings extends ComparisonSettingsBase<ComparisonWindow> {
    private static final String SETTINGS_KEY = "zendeno.comparisons.telemetry.settings";
    private ValueSelector<MarkerShape> symbolScale;

    public TelemetryComparisonSettings(ComparisonWindow window, ComparisonDescriptor comparisonDescriptor) {
        super(window, comparisonDescriptor);
        // The descriptor goes to the base constructor before initDialog, so it is available while
        // the dialog is being built.
        initDialog();
    }

    public String settingsKey() {
        return SETTINGS_KEY;
    }

    protected void loadSettings() {
        super.loadSettings();
        // Base controls are loaded first, then the marker shape from the same ConfigStore options.
        symbolScale.setSelectedValue(getSettings().getSnapshotSymbol());
    }

    protected boolean saveSettings() {
        // The symbol is written first, then the base save runs against the same object and
        // supplies the result that is returned.
        TelemetryComparisonOptions options = getSettings();
        options.setSnapshotSymbol(symbolScale.getSelectedValue());
        return super.saveSettings();
    }

    protected TelemetryComparisonOptions getSettings() {
        return ConfigStore.getInstance().getIdeSettings().getTelemetryComparisonOptions();
    }

    protected String getTelemetryTitle() {
        return "Telemetry comparison";
    }

    protected boolean supportsSnapshotPoints() {return true;}

    protected void createComponents() {
        super.createComponents();
        symbolScale = new ValueSelector<>(MarkerShape.values());
    }

    protected void layoutExtras(JPanel panel, GridBagConstraints gbc) {
        // The base rows are added first. gridy is then advanced before adding, so the symbol row
        // goes one row below wherever the base left gridy.
        super.layoutExtras(panel, gbc);

        gbc.gridy++;
        panel.add(createLabeledPanel("Symbol for Snapshot Points", symbolScale), gbc);
    }

    /**
     * getSharedOptions and getComparisonOptions both return the getSettings() object, so every
     * part of the dialog edits a single instance.
     */
    protected SharedOptions getSharedOptions() {
        return getSettings();
    }

    protected ComparisonOptions getComparisonOptions() {
        return getSettings();
    }
}
