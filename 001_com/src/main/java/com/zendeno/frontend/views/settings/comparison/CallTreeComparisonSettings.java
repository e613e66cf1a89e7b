/*
 * Abstract base for call tree comparison dialogs. Subclasses supply the options object, title and
 * difference label, and may add rows at the top through layoutExtras. The base manages the node
 * description checkboxes, a difference measure selector and a filter for call stacks common to
 * both snapshots. It also records whether the last save changed the difference measure or that
 * filter, and callers read this through isChanged().
 */
package com.zendeno.frontend.views.settings.comparison;

import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.config.views.comparison.CallTreeComparisonOptions;
import com.zendeno.frontend.config.views.ViewOptions;
import com.zendeno.frontend.views.settings.DifferenceMeasureSelector;
import com.zendeno.frontend.views.settings.SettingsPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public abstract class CallTreeComparisonSettings extends SettingsPanel<ComparisonWindow> {
    private JCheckBox showPercentageBar;
    private JCheckBox showSignature;
    private JCheckBox showFullyQualifiedNames;
    private DifferenceMeasureSelector differenceMeasure;
    private JCheckBox onlyCommonCallStacks;
    /**
     * True only if the most recent saveSettings since the dialog was last shown altered the
     * difference measure or the common-stacks setting.
     */
    private boolean changed;

    protected CallTreeComparisonSettings(ComparisonWindow window) {
        super(window);
        setOptionFlag(false);
        initDialog();
    }

    public abstract CallTreeComparisonOptions getCallTreeOptions();
    protected abstract String getCallTreeTitle();
    protected abstract String getDifferenceLabel();


    /**
     * The flag is cleared only when the dialog is shown, not when it is hidden. After closing,
     * isChanged() still reports the outcome of the save made while it was open, and stays false if
     * no save happened.
     */
    public void setVisible(boolean b) {
        if (b) changed = false;
        super.setVisible(b);
    }

    public boolean isChanged() {
        return changed;
    }

    protected boolean saveSettings() {
        CallTreeComparisonOptions settings = getCallTreeOptions();
        // Compared before anything is written. Once writeMeasure and setOnlyCommonCallStacks run,
        // the stored values equal the controls and the comparison would always be false. Changes
        // to the three display checkboxes are deliberately not counted.
        changed = differenceMeasure.isMeasureChanged(settings) || (onlyCommonCallStacks.isSelected() != settings.isOnlyCommonCallStacks());
        settings.setShowPercentageBar(showPercentageBar.isSelected());
        settings.setShowFullyQualifiedNames(showFullyQualifiedNames.isSelected());
        settings.setShowSignature(showSignature.isSelected());
        differenceMeasure.writeMeasure(settings);
        settings.setOnlyCommonCallStacks(onlyCommonCallStacks.isSelected());
        return true;
    }

    protected void loadSettings() {
        CallTreeComparisonOptions settings = getCallTreeOptions();
        showPercentageBar.setSelected(settings.isShowPercentageBar());
        showFullyQualifiedNames.setSelected(settings.isShowFullyQualifiedNames());
        showSignature.setSelected(settings.isShowSignature());
        differenceMeasure.readMeasure(settings);
        onlyCommonCallStacks.setSelected(settings.isOnlyCommonCallStacks());
    }

    protected void createComponents() {
        super.createComponents();

        showPercentageBar = new JCheckBox("Show percentage bar");
        showFullyQualifiedNames = new JCheckBox("Always show fully qualified names");
        showSignature = new JCheckBox("Always show signature");
        // getDifferenceLabel() is called during component creation, so a subclass override should
        // return a value that does not depend on its own fields. The subclasses shown return
        // constants.
        differenceMeasure = new DifferenceMeasureSelector(getDifferenceLabel());
        onlyCommonCallStacks = new JCheckBox("Only show call stacks that appear in both snapshots");
    }

    protected void layoutComponents() {
        super.layoutComponents();

        setTitle(getCallTreeTitle());

        JPanel panel = getContentPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // Hook that runs first so subclass rows appear above the shared ones. The default does
        // nothing.
        layoutExtras(panel, gbc);

        panel.add(createNodeDescriptionPanel(), gbc);
        gbc.gridy++;
        panel.add(differenceMeasure, gbc);
        gbc.gridy++;
        // The checkbox goes inside the difference measure panel rather than into its own grid row.
        differenceMeasure.add(onlyCommonCallStacks);
        gbc.gridy++;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(new JPanel(), gbc);    // filler to push all content to the top
    }

    /**
     * Subclasses that add rows must increment gbc.gridy after each one, because the base class
     * adds its next row at the current gridy.
     */
    protected void layoutExtras(JPanel panel, GridBagConstraints gbc) {
        ;
    }

    private JPanel createNodeDescriptionPanel() {
        JPanel panel = createTitledPanel("Node Description");

        panel.add(showPercentageBar);
        panel.add(showFullyQualifiedNames);
        panel.add(showSignature);

        return panel;
    }

    /**
     * Same object as getCallTreeOptions(), exposed as ViewOptions.
     */
    public ViewOptions getOptions() {
        return getCallTreeOptions();
    }
}
