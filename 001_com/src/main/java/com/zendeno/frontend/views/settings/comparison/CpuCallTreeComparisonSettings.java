/*
 * CPU call tree comparison dialog that adds a time scale selector to the shared call tree
 * comparison settings. Its options come from the ConfigStore instance's IDE settings. The selector
 * is placed above the base rows through layoutExtras, and it is loaded and saved around the base
 * class calls.
 */
package com.zendeno.frontend.views.settings.comparison;

import com.common.gui.components.ValueSelector;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.config.views.comparison.CallTreeComparisonOptions;
import com.zendeno.frontend.config.views.comparison.CpuCallTreeComparisonOptions;
import com.zendeno.frontend.config.views.ViewOptions;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.options.TimeUnit;

import java.awt.GridBagConstraints;

import javax.swing.JPanel;

public class CpuCallTreeComparisonSettings extends CallTreeComparisonSettings {
    private static final String SETTINGS_KEY = "zendeno.comparisons.cpu.calltree.settings";
    private ValueSelector<TimeUnit> timeScale;

    public CpuCallTreeComparisonSettings(ComparisonWindow window) {
        super(window);
    }

    @Override
    protected String settingsKey() {
        return SETTINGS_KEY;
    }

    @Override
    protected String getCallTreeTitle() {
        return "CPU Call Tree Comparison View Settings";
    }

    @Override
    protected String getDifferenceLabel() {
        return "Time Differences";
    }

    public CpuCallTreeComparisonOptions getSettings() {
        return ConfigStore.getInstance().getIdeSettings().getCpuCallTreeComparisonOptions();
    }


    @Override
    protected void loadSettings() {
        // The base controls are loaded first, then the time scale. These touch separate controls,
        // so their order does not affect the result.
        super.loadSettings();
        timeScale.setSelectedValue(getSettings().getScale());
    }

    protected boolean saveSettings() {
        // Written before the base save. The base changed flag ignores the scale, so a scale-only
        // edit leaves isChanged() false.
        getSettings().setScale(timeScale.getSelectedValue());
        return super.saveSettings();
    }


    @Override
    protected void createComponents() {
        super.createComponents();
        timeScale = new ValueSelector<>(TimeUnit.values());
    }

    @Override
    protected void layoutExtras(JPanel panel, GridBagConstraints gbc) {
        panel.add(createLabeledPanel("Time Scale", timeScale), gbc);
        gbc.gridy++;
    }

    /**
     * getCallTreeOptions and getOptions both return the ConfigStore object from getSettings().
     */
    public CallTreeComparisonOptions getCallTreeOptions() {
        return getSettings();
    }

    public ViewOptions getOptions() {
        return getSettings();
    }

}
