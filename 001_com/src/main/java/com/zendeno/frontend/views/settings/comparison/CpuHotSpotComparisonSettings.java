/*
 * CPU hot spot comparison dialog that provides a time scale selector as the scale panel of the hot
 * spot comparison base. Its options come from the ConfigStore instance's IDE settings. The base
 * handles the signature checkbox and difference measure, while this class loads and saves the time
 * scale around the base calls.
 */
package com.zendeno.frontend.views.settings.comparison;

import com.common.gui.components.ValueSelector;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.config.views.comparison.ComparisonHotSpotOptions;
import com.zendeno.frontend.config.views.comparison.CpuHotSpotComparisonOptions;
import com.zendeno.frontend.config.views.ViewOptions;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.options.TimeUnit;

import javax.swing.JPanel;

public class CpuHotSpotComparisonSettings extends ComparisonHotSpotSettings {
    private static final String SETTINGS_KEY = "zendeno.comparisons.cpu.hotspots.settings";
    private ValueSelector<TimeUnit> timeScale;

    public CpuHotSpotComparisonSettings(ComparisonWindow window) {
        super(window);
    }

    public String settingsKey() {
        return SETTINGS_KEY;
    }

    public CpuHotSpotComparisonOptions getSettings() {
        // Looked up again on each call, so load and save both go through the current ConfigStore
        // object.
        return ConfigStore.getInstance().getIdeSettings().getCpuHotSpotComparisonOptions();
    }

    protected String getDifferenceLabel() {
        return "Time Differences";
    }

    protected String getHotSpotTitle() {
        return "CPU Hot Spot Comparison View Settings";
    }

    protected void loadSettings() {
        super.loadSettings();
        // Runs after the base load, so the base controls are filled first. The time scale control
        // is separate, so the order does not change the outcome.
        timeScale.setSelectedValue(getSettings().getTimeScale());
    }

    protected boolean saveSettings() {
        // The time scale is stored before the base writes its own fields. Both writes reach the
        // same options object.
        getSettings().setTimeScale(timeScale.getSelectedValue());
        return super.saveSettings();
    }

    protected void createComponents() {
        super.createComponents();
        timeScale = new ValueSelector<>(TimeUnit.values());
    }

    /**
     * Called from the base layoutComponents to fill the first row. It relies on timeScale having
     * been created in createComponents.
     */
    protected JPanel createScalePanel() {
        return createLabeledPanel("Time Scale", timeScale);
    }

    /**
     * getComparisonOptions and getOptions both return the getSettings() object, so the base and
     * callers share it.
     */
    public ComparisonHotSpotOptions getComparisonOptions() {
        return getSettings();
    }

    public ViewOptions getOptions() {
        return getSettings();
    }
}
