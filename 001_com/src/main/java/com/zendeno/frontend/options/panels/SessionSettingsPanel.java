/*
 * Adds a time unit selector and three time check boxes to the inherited tree settings dialog,
 * copying their state between the widgets and the TreeSettings from getSettings. Each load and
 * save handles the base options through super and the time options here. The widgets are created
 * in createComponents, so it has to run before loadSettings or saveSettings touch them.
 */
package com.zendeno.frontend.options.panels;

import com.common.gui.components.ValueSelector;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.views.TreeSettings;
import com.zendeno.frontend.options.TimeUnit;

import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * View settings of the CPU call tree, which adds the times of the nodes to the call tree settings.
 */
public class SessionSettingsPanel extends TreeSettingsPanel
{
    private JCheckBox showTotal;
    private JCheckBox showAverage;
    private JCheckBox showInherent;
    private ValueSelector<TimeUnit> timeScale;

    public SessionSettingsPanel(SessionWindow window)
    {
        super(window);
    }

    protected void loadSettings()
    {
        super.loadSettings();
        TreeSettings settings = getSettings();
        showTotal.setSelected(settings.isShowTotal());
        showAverage.setSelected(settings.isShowAverage());
        showInherent.setSelected(settings.isShowInherent());
        timeScale.setSelectedValue(settings.getTimeUnit());
    }

    protected boolean saveSettings()
    {
        TreeSettings settings = getSettings();
        settings.setShowTotal(showTotal.isSelected());
        settings.setShowAverage(showAverage.isSelected());
        settings.setShowInherent(showInherent.isSelected());
        settings.setTimeUnit(timeScale.getSelectedValue());
        // The result comes from the base class, whose change flag looks only at the node filter,
        // so changing just the time options leaves hasChanges false.
        return super.saveSettings();
    }

    protected void createComponents()
    {
        super.createComponents();
        showTotal = new JCheckBox("Show total time");
        showAverage = new JCheckBox("Show average time");
        showInherent = new JCheckBox("Show inherent time");
        timeScale = new ValueSelector<TimeUnit>(TimeUnit.values());
    }

    protected void addRows(JPanel panel, GridBagConstraints gbc)
    {
        // The time scale takes the current row and gridy moves on, so the base rows and then the
        // Times panel follow below it.
        panel.add(createLabeledPanel("Time Scale", timeScale), gbc);
        gbc.gridy++;
        super.addRows(panel, gbc);
        JPanel timesPanel = createTitledPanel("Times");
        timesPanel.add(showTotal);
        timesPanel.add(showAverage);
        timesPanel.add(showInherent);
        panel.add(timesPanel, gbc);
        gbc.gridy++;
    }
}
