/*
 * Edits the call tree options through a GridBag dialog laid out as a single column, one row per
 * gridy step. Every load and save fetches the options again through getSettings, so they act on
 * whichever session is current at that moment. saveSettings compares the stored filter values with
 * the widgets before writing them, and keeps the result for hasChanges. addRows is the hook
 * through which a subclass places its rows above the node filter.
 */
package com.zendeno.frontend.options.panels;

import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.views.TreeSettings;
import com.zendeno.frontend.views.settings.SettingsPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * View settings of a call tree: the node values shown, and whether nodes below a share of the root
 * are hidden. The options are the call tree options of the window's current session.
 */
public class TreeSettingsPanel extends SettingsPanel<SessionWindow>
{
    private static final String SETTINGS_KEY = "zendeno.views.callTree.settings";

    private JCheckBox showValues;
    private JCheckBox compressed;
    private JSpinner minimumPercent;
    private boolean changes;

    public TreeSettingsPanel(SessionWindow window)
    {
        super(window);
        initDialog();
    }

    protected TreeSettings getSettings()
    {
        return getOwnerWindow().getCurrentSession().getCallTreeOptions();
    }

    /**
     * Whether the last OK changed how the tree is built, so that it must be loaded again.
     */
    public boolean hasChanges()
    {
        return changes;
    }

    protected String settingsKey()
    {
        return SETTINGS_KEY;
    }

    protected void loadSettings()
    {
        TreeSettings settings = getSettings();
        showValues.setSelected(settings.isShowValues());
        compressed.setSelected(settings.isCompressed());
        minimumPercent.setValue(Double.valueOf(settings.getMinimumPercent()));
    }

    protected boolean saveSettings()
    {
        TreeSettings settings = getSettings();
        float percent = ((Number)minimumPercent.getValue()).floatValue();
        // The comparison must come before the setters below, which would otherwise make old and
        // new values equal; showValues is left out, so toggling only it gives no change. For
        // example, a stored 0.5 and a spinner at 0.5 with the same compressed state give false.
        changes = settings.isCompressed() != compressed.isSelected() || settings.getMinimumPercent() != percent;
        settings.setShowValues(showValues.isSelected());
        settings.setCompressed(compressed.isSelected());
        settings.setMinimumPercent(percent);
        // Saving cannot fail here, so the result is always true.
        return true;
    }

    protected void createComponents()
    {
        super.createComponents();
        showValues = new JCheckBox("Show invocation counts");
        compressed = new JCheckBox("Hide nodes below a share of the root");
        // Starts at 0.5 and allows 0 to 100 in steps of 0.1; the values are Doubles, which is why
        // loadSettings passes a Double.
        minimumPercent = new JSpinner(new SpinnerNumberModel(0.5, 0.0, 100.0, 0.1));
    }

    protected void layoutComponents()
    {
        super.layoutComponents();
        setTitle("Call Tree View Settings");

        JPanel panel = getContentPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        addRows(panel, gbc);

        JPanel filterPanel = createTitledPanel("Node Filter");
        filterPanel.add(compressed);
        filterPanel.add(createLabeledPanel("Minimum percentage", minimumPercent));
        panel.add(filterPanel, gbc);
        gbc.gridy++;
        // An empty last row takes all extra vertical space, so the rows above stay at the top.
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(new JPanel(), gbc);
    }

    /**
     * Adds the rows of the node description, one below the other.
     */
    protected void addRows(JPanel panel, GridBagConstraints gbc)
    {
        JPanel descriptionPanel = createTitledPanel("Node Description");
        descriptionPanel.add(showValues);
        panel.add(descriptionPanel, gbc);
        gbc.gridy++;
    }
}
