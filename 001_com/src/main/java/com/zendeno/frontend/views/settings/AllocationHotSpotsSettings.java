/*
 * Dialog panel for the allocation hot spot view, whose options object lives in the owner session
 * window's view settings. createComponents builds three checkboxes and three enum selectors, and
 * layoutComponents stacks them in a single column. loadSettings copies the stored options into the
 * controls, and saveSettings copies the control state back into that same options object. Both
 * methods use the controls that createComponents assigns, so they must run after it.
 */
package com.zendeno.frontend.views.settings;

import com.common.gui.components.ValueSelector;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.views.AllocationHotSpotOptions;
import com.zendeno.frontend.config.views.ViewOptions;
import com.zendeno.frontend.options.PathMode;
import com.zendeno.frontend.options.SizeUnit;
import com.zendeno.frontend.options.SortingMode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class AllocationHotSpotsSettings extends SettingsPanel<SessionWindow> {
    private JCheckBox showPercentageBar;
    private JCheckBox showSignature;
    private JCheckBox showFullyQualifiedNames;
    private ValueSelector<PathMode> percentageCalculation;
    private ValueSelector<SortingMode> differenceSorting;
    private ValueSelector<SizeUnit> sizeScale;

    /**
     * Key returned by settingsKey().
     */
    private static final String SETTINGS_KEY = "zendeno.views.memory.allocationHotspots.settings";

    public AllocationHotSpotsSettings(SessionWindow window) {
        super(window);
        setOptionFlag(false);
        // Called only after setOptionFlag(false), so that setting is in place before the dialog is
        // built.
        initDialog();
    }

    /**
     * Returns the same object as getSettings(), typed as the general ViewOptions.
     */
    public ViewOptions getOptions() {
        return getSettings();
    }

    @Override
    protected String settingsKey() {
        return SETTINGS_KEY;
    }

    /**
     * Looked up on each call rather than cached, so load and save always work on whatever options
     * object the window holds at that moment.
     */
    public AllocationHotSpotOptions getSettings() {
        return getOwnerWindow().getViewSettings().getAllocationHotSpotOptions();
    }

    /**
     * Writes straight into the live options object, one control per setter. It returns true
     * unconditionally: the checkboxes are booleans and the selectors only offer enum constants, so
     * no input is rejected.
     */
    protected boolean saveSettings() {
        AllocationHotSpotOptions options = getSettings();
        options.setShowPercentageBar(showPercentageBar.isSelected());
        options.setShowFullyQualifiedNames(showFullyQualifiedNames.isSelected());
        options.setShowSignature(showSignature.isSelected());
        options.setPercentageCalculation(percentageCalculation.getSelectedValue());
        options.setDifferenceSorting(differenceSorting.getSelectedValue());
        options.setScale(sizeScale.getSelectedValue());
        return true;
    }

    /**
     * Mirror of saveSettings: each stored value is pushed into its matching control.
     */
    protected void loadSettings() {
        AllocationHotSpotOptions options = getSettings();
        showPercentageBar.setSelected(options.isShowPercentageBar());
        showFullyQualifiedNames.setSelected(options.isShowFullyQualifiedNames());
        showSignature.setSelected(options.isShowSignature());
        percentageCalculation.setSelectedValue(options.getPercentageCalculation());
        differenceSorting.setSelectedValue(options.getDifferenceSorting());
        sizeScale.setSelectedValue(options.getScale());
    }

    protected void createComponents() {
        super.createComponents();

        showPercentageBar = new JCheckBox("Show percentage bar");
        showFullyQualifiedNames = new JCheckBox("Always show fully qualified names");
        showSignature = new JCheckBox("Always show signature");
        // Each selector offers every constant of its enum, in declaration order as given by
        // values().
        percentageCalculation = new ValueSelector<PathMode>(PathMode.values());
        differenceSorting = new ValueSelector<SortingMode>(SortingMode.values());
        sizeScale = new ValueSelector<SizeUnit>(SizeUnit.values());
    }

    protected void layoutComponents() {
        super.layoutComponents();

        setTitle("Allocation Hot Spots View Settings");

        JPanel panel = getContentPanel();
        // A single column (gridx 0) with weightx 1.0 and horizontal fill, so each row stretches to
        // the dialog width. gridy is bumped after each add so the next panel goes one row lower.
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        panel.add(createLabeledPanel("Size Scale", sizeScale), gbc);
        gbc.gridy++;
        panel.add(createNodeDescriptionPanel(), gbc);
        gbc.gridy++;
        panel.add(createLabeledPanel("Percentage Calculation", percentageCalculation), gbc);
        gbc.gridy++;
        panel.add(createLabeledPanel("Sorting of Difference Column", differenceSorting), gbc);
        gbc.gridy++;
        // Only this last row gets vertical weight and BOTH fill, so all extra height goes to it
        // instead of the real rows.
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(new JPanel(), gbc);    // filler to push all content to the top
    }

    /**
     * The three display checkboxes share one titled group, laid out by whatever layout
     * createTitledPanel gives the panel.
     */
    private JPanel createNodeDescriptionPanel() {
        JPanel panel = createTitledPanel("Node Description");

        panel.add(showPercentageBar);
        panel.add(showFullyQualifiedNames);
        panel.add(showSignature);

        return panel;
    }
}
