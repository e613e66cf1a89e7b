/*
 * Abstract base for hot spot comparison dialogs. Subclasses provide the options object, the
 * difference label, the title and a scale panel. The base adds an always-show-signature checkbox
 * and a difference measure selector, and it reads and writes both against the subclass options.
 * Rows go from top to bottom as scale panel, node description, difference measure, then a vertical
 * filler.
 */
package com.zendeno.frontend.views.settings.comparison;

import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.config.views.comparison.ComparisonHotSpotOptions;
import com.zendeno.frontend.config.views.ViewOptions;
import com.zendeno.frontend.views.settings.DifferenceMeasureSelector;
import com.zendeno.frontend.views.settings.SettingsPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public abstract class ComparisonHotSpotSettings extends SettingsPanel<ComparisonWindow> {
    private JCheckBox showSignatureCheckbox;
    private DifferenceMeasureSelector differenceMeasure;

    protected ComparisonHotSpotSettings(ComparisonWindow window) {
        super(window);
        setOptionFlag(false);
        initDialog();
    }

    public abstract ComparisonHotSpotOptions getComparisonOptions();
    protected abstract String getDifferenceLabel();

    protected void loadSettings() {
        ComparisonHotSpotOptions options = getComparisonOptions();
        showSignatureCheckbox.setSelected(options.isAlwaysShowSignature());
        differenceMeasure.readMeasure(options);
    }

    /**
     * Writes directly into the subclass options and returns true without tracking whether anything
     * changed.
     */
    protected boolean saveSettings() {
        ComparisonHotSpotOptions options = getComparisonOptions();
        options.setAlwaysShowSignature(showSignatureCheckbox.isSelected());
        differenceMeasure.writeMeasure(options);
        return true;
    }

    protected void createComponents() {
        super.createComponents();
        showSignatureCheckbox = new JCheckBox("Always show signature");
        // Called during component creation, so the subclass label must not depend on fields set
        // later.
        differenceMeasure = new DifferenceMeasureSelector(getDifferenceLabel());
    }

    protected void layoutComponents() {
        super.layoutComponents();

        // getHotSpotTitle() and createScalePanel() come from the subclass. Its scale selector must
        // already exist when layout runs, which its createComponents ensures by calling super
        // first and then creating the selector.
        setTitle(getHotSpotTitle());

        JPanel panel = getContentPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // The subclass scale panel takes the first row (gridy 0).
        panel.add(createScalePanel(), gbc);
        gbc.gridy++;
        panel.add(createNodeDescriptionPanel(), gbc);
        gbc.gridy++;
        panel.add(differenceMeasure, gbc);
        gbc.gridy++;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(new JPanel(), gbc);    // filler to push all content to the top
    }

    protected abstract String getHotSpotTitle();
    protected abstract JPanel createScalePanel();

    private JPanel createNodeDescriptionPanel() {
        JPanel panel = createTitledPanel("Node Description");

        panel.add(showSignatureCheckbox);

        return panel;
    }

    public ViewOptions getOptions() {
        return getComparisonOptions();
    }
}
