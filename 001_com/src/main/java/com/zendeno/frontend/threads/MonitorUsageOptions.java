/*
 * Options dialog where the user picks one GroupingMode for monitor usage statistics, using one
 * radio button per mode. initComponents builds the button group and prefixes the labels.
 * createContentPanel stacks the monitors, threads and classes buttons vertically. The getter and
 * setter read and write the selection through the group.
 */
package com.zendeno.frontend.threads;

import com.zendeno.core.comm.options.GroupingMode;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.classbrowser.AbstractOptionsPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class MonitorUsageOptions extends AbstractOptionsPanel {
    private static final String viewId = "zendeno.views.threads.statistics.options";

    private static final int preferredWidth = 350;
    /**
     * Returned as the preferred height, unlike the fixed width of 350.
     */
    private static final int noHeight = -1;

    private com.common.lib.swing.RadioButtonGroup<GroupingMode> optionGroup;

    public MonitorUsageOptions(SessionWindow ownerWindow) {
        super(ownerWindow, "Monitor Usage Statistics Options");
    }

    /**
     * optionGroup exists only after initComponents, so this call and the setter must come after
     * it.
     */
    public GroupingMode getSelectedOption() {
        return optionGroup.getSelected();
    }

    public void setSelectedOption(GroupingMode option) {
        optionGroup.setSelected(option);
    }

    protected int getPreferredHeight() {
        return noHeight;
    }

    protected int getPreferredWidth() {
        return preferredWidth;
    }

    protected void initComponents() {
        super.initComponents();

        // The group is built from GroupingMode.values(), with each button's label taken from its
        // mode.
        optionGroup = new com.common.lib.swing.RadioButtonGroup(GroupingMode.values());

        for (JRadioButton button : optionGroup.getButtons())
            prefixButtonText(button);
    }

    /**
     * The existing label is trimmed and passed through StringUtil.formatLabel, then prefixed with
     * "Group by ".
     */
    private void prefixButtonText(JRadioButton button) {
        button.setText(new StringBuffer().append("Group by ").append(com.common.framework.util.StringUtil.formatLabel(button.getText().trim())).toString());
    }

    protected JComponent createContentPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // The weight lets the single column take extra width. With the northwest anchor, the
        // buttons stay aligned to the top-left.
        gbc.weightx = 1.0D;
        panel.add(optionGroup.getButton(GroupingMode.MONITORS), gbc);
        gbc.gridy += 1;
        panel.add(optionGroup.getButton(GroupingMode.THREADS), gbc);
        gbc.gridy += 1;
        panel.add(optionGroup.getButton(GroupingMode.CLASSES), gbc);

        return panel;
    }

    protected String getBorderTitle() {
        return "Select the desired monitor usage statistics:";
    }

    protected String getHelpId() {
        return viewId;
    }
}
