/*
 * Dialog for the objects comparison view that edits a size unit, a comparison scope and a
 * difference measure. All three are stored in one options object taken from the ConfigStore
 * instance's IDE settings. loadSettings and saveSettings pass that object to each selector, which
 * reads or writes its own part. The controls come from createComponents, so loading and saving
 * must happen after it.
 */
package com.zendeno.frontend.views.settings.comparison;

import com.common.gui.components.ValueSelector;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.config.views.comparison.ObjectsComparisonOptions;
import com.zendeno.frontend.config.views.ViewOptions;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.options.SizeUnit;
import com.zendeno.frontend.views.settings.ComparisonScopeSelector;
import com.zendeno.frontend.views.settings.DifferenceMeasureSelector;
import com.zendeno.frontend.views.settings.SettingsPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class ObjectsComparisonSettings extends SettingsPanel<ComparisonWindow> {
    private static final String SETTINGS_KEY = "zendeno.comparisons.memory.objects.settings";
    private ValueSelector<SizeUnit> sizeScale;
    private ComparisonScopeSelector scopeSelector;
    private DifferenceMeasureSelector differenceMeasure;

    public ObjectsComparisonSettings(ComparisonWindow window) {
        super(window);
        // setOptionFlag(false) is applied before initDialog builds the dialog.
        setOptionFlag(false);
        initDialog();
    }

    public ViewOptions getOptions() {
        return getSettings();
    }

    public String settingsKey() {
        return SETTINGS_KEY;
    }

    /**
     * Fetched on each call and not cached, so load and save reach whatever options object
     * ConfigStore holds at the time.
     */
    public ObjectsComparisonOptions getSettings() {
        return ConfigStore.getInstance().getIdeSettings().getObjectsComparisonOptions();
    }

    /**
     * Each selector copies its own values from the same options object.
     */
    protected void loadSettings() {
        ObjectsComparisonOptions options = getSettings();
        sizeScale.setSelectedValue(options.getSizeUnit());
        differenceMeasure.readMeasure(options);
        scopeSelector.readScope(options);
    }

    /**
     * Returns true unconditionally: the selectors only offer fixed choices, so nothing is
     * rejected.
     */
    protected boolean saveSettings() {
        ObjectsComparisonOptions options = getSettings();
        options.setSizeUnit(sizeScale.getSelectedValue());
        differenceMeasure.writeMeasure(options);
        scopeSelector.writeScope(options);
        return true;
    }

    protected void createComponents() {
        super.createComponents();
        sizeScale = new ValueSelector<>(SizeUnit.values());
        // Unlike the call tree and hot spot dialogs, the label here is fixed rather than supplied
        // by a subclass.
        differenceMeasure = new DifferenceMeasureSelector("Differences of Primary Measure");
        scopeSelector = new ComparisonScopeSelector();
    }

    protected void layoutComponents() {
        super.layoutComponents();

        setTitle("Objects Comparison View Settings");

        JPanel panel = getContentPanel();
        panel.setLayout(new GridBagLayout());
        // One stretched column holds, from top to bottom, the size scale, scope selector and
        // difference measure, followed by the filler row that takes the spare height.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        panel.add(createLabeledPanel("Size Scale", sizeScale), gbc);
        gbc.gridy++;
        panel.add(scopeSelector, gbc);
        gbc.gridy++;
        panel.add(differenceMeasure, gbc);
        gbc.gridy++;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(new JPanel(), gbc);    // filler to push all content to the top
    }
}
