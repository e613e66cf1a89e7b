/*
 * Allocation tree comparison dialog that adds a cumulate-allocations checkbox and a size scale
 * selector to the shared call tree comparison settings. Its options come from the ConfigStore
 * instance's IDE settings, not from the owner window. saveSettings and loadSettings handle the two
 * extra controls and then delegate to the base class for the rest. layoutExtras puts the extra
 * rows above the base rows.
 */
package com.zendeno.frontend.views.settings.comparison;

import com.common.gui.components.ValueSelector;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.config.views.comparison.AllocationTreeComparisonOptions;
import com.zendeno.frontend.config.views.comparison.CallTreeComparisonOptions;
import com.zendeno.frontend.config.views.ViewOptions;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.options.SizeUnit;

import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class AllocationTreeComparisonSettings extends CallTreeComparisonSettings {
    private static final String SETTINGS_KEY = "zendeno.comparisons.memory.calltree.settings";
    /**
     * These fields have no initializers. A field initializer would run after the super
     * constructor, whose initDialog call comes first, and would replace anything assigned by then.
     */
    private JCheckBox cumulateAllocations;
    private ValueSelector<SizeUnit> sizeScale;

    public AllocationTreeComparisonSettings(ComparisonWindow window) {
        super(window);
    }

    @Override
    protected String settingsKey() {
        return SETTINGS_KEY;
    }

    @Override
    protected String getCallTreeTitle() {
        return "Allocation Tree Comparison View Settings";
    }

    @Override
    protected String getDifferenceLabel() {
        return "Size Differences";
    }


    @Override
    protected boolean saveSettings() {
        // The two extra values are written before super.saveSettings(). The base class sets its
        // changed flag only from the difference measure and the common-stacks filter, so editing
        // these two never makes isChanged() true.
        AllocationTreeComparisonOptions settings = getSettings();
        settings.setCumulateAllocations(cumulateAllocations.isSelected());
        settings.setScale(sizeScale.getSelectedValue());
        return super.saveSettings();
    }

    @Override
    protected void loadSettings() {
        AllocationTreeComparisonOptions settings = getSettings();
        cumulateAllocations.setSelected(settings.isCumulateAllocations());
        // Reads the scale through a second getSettings() call. It reaches the same
        // ConfigStore-backed object as the local variable.
        sizeScale.setSelectedValue(getSettings().getScale());
        super.loadSettings();
    }

    public AllocationTreeComparisonOptions getSettings() {
        // The window passed to the constructor is not consulted here.
        return ConfigStore.getInstance().getIdeSettings().getAllocationTreeComparisonOptions();
    }


    @Override
    protected void createComponents() {
        super.createComponents();

        cumulateAllocations = new JCheckBox("Cumulate allocations");
        sizeScale = new ValueSelector<>(SizeUnit.values());
    }

    /**
     * Runs before the base class adds its node description row, and advances gbc.gridy after each
     * add so the base rows land below the view mode and size scale rows.
     */
    @Override
    protected void layoutExtras(JPanel panel, GridBagConstraints gbc) {
        panel.add(createViewModePanel(), gbc);
        gbc.gridy++;

        panel.add(createLabeledPanel("Size Scale", sizeScale), gbc);
        gbc.gridy++;
    }

    private JPanel createViewModePanel() {
        JPanel panel = createTitledPanel("View Mode");

        panel.add(cumulateAllocations);

        return panel;
    }

    /**
     * getCallTreeOptions and getOptions both hand back the object from getSettings(), so the base
     * class and callers edit the same options.
     */
    public CallTreeComparisonOptions getCallTreeOptions() {
        return getSettings();
    }

    public ViewOptions getOptions() {
        return getSettings();
    }

}
