/*
 * Allocation hot spot comparison dialog that provides a size scale selector as the scale panel of
 * the hot spot comparison base. Its options come from the ConfigStore instance's IDE settings. The
 * base handles the signature checkbox and difference measure, while this class loads and saves the
 * size scale around the base calls.
 */
package com.zendeno.frontend.views.settings.comparison;

import com.common.gui.components.ValueSelector;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.config.views.comparison.ComparisonHotSpotOptions;
import com.zendeno.frontend.config.views.comparison.MemoryHotSpotComparisonOptions;
import com.zendeno.frontend.config.views.ViewOptions;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.options.SizeUnit;

import javax.swing.JPanel;

public class MemoryHotSpotComparisonSettings extends ComparisonHotSpotSettings {
    private static final String SETTINGS_KEY = "zendeno.comparisons.memory.hotspots.settings";
    private ValueSelector<SizeUnit> sizeScale;

    public MemoryHotSpotComparisonSettings(ComparisonWindow window) {
        super(window);
    }

    public String settingsKey() {
        return SETTINGS_KEY;
    }

    public MemoryHotSpotComparisonOptions getSettings() {
        // Looked up again on each call, so load and save both go through the current ConfigStore
        // object.
        return ConfigStore.getInstance().getIdeSettings().getMemoryHotSpotComparisonOptions();
    }

    protected String getDifferenceLabel() {
        return "Size Differences";
    }

    protected String getHotSpotTitle() {
        return "Allocation Hot Spot Comparison View Settings";
    }

    protected void loadSettings() {
        super.loadSettings();
        // Runs after the base load. It fills the separate size scale control, so the order has no
        // effect on the result.
        sizeScale.setSelectedValue(getSettings().getSizeScale());
    }

    protected boolean saveSettings() {
        // The size scale is stored before the base writes the signature and measure fields into
        // the same options object.
        getSettings().setSizeScale(sizeScale.getSelectedValue());
        return super.saveSettings();
    }

    protected void createComponents() {
        super.createComponents();
        sizeScale = new ValueSelector<>(SizeUnit.values());
    }

    /**
     * Called from the base layoutComponents for the top row. It relies on sizeScale being created
     * in createComponents.
     */
    protected JPanel createScalePanel() {
        return createLabeledPanel("Size Scale", sizeScale);
    }

    /**
     * getComparisonOptions and getOptions both return the getSettings() object, so the base and
     * callers edit one instance.
     */
    public ComparisonHotSpotOptions getComparisonOptions() {
        return getSettings();
    }

    public ViewOptions getOptions() {
        return getSettings();
    }
}
