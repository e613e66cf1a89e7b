/*
 * Edits the browser and mail command settings with a check box and two text fields. The
 * constructor keeps a copy of the stored values, fills the fields from it and lays out the panel.
 * The check box's listener and load() both call updateEnabledState, so the two fields are enabled
 * exactly while the check box is selected. The panel changes the shared settings only when apply()
 * or revert() is called.
 */
package com.zendeno.frontend.ui.ide;

import com.app.client.util.Platform;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.settings.BrowserSettings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The web browser and mail commands of the general settings. Without a command of its own the
 * desktop's browser and mail client are used. apply() stores the fields in the settings;
 * revert() restores the settings that were there when the panel was created.
 */
public class BrowserPanel extends JPanel implements ActionListener
{
    private final JCheckBox enabledCheckBox = new JCheckBox("Use these commands instead of the desktop's browser and mail client");
    private final JTextField browserCommandField = new JTextField(30);
    private final JTextField mailCommandField = new JTextField(30);

    /**
     * Taken once in the constructor and never updated, so revert() after several apply() calls
     * goes back to the values from before the first one, not to the last applied.
     */
    private final boolean savedEnabled;
    private final String savedBrowserCommand;
    private final String savedMailCommand;

    public BrowserPanel()
    {
        super(new GridBagLayout());
        BrowserSettings settings = getSettings();
        savedEnabled = settings.isEnabled();
        savedBrowserCommand = settings.getBrowserCommand();
        savedMailCommand = settings.getMailCommand();
        load(savedEnabled, savedBrowserCommand, savedMailCommand);
        enabledCheckBox.addActionListener(this);
        layoutComponents();
    }

    public void apply()
    {
        BrowserSettings settings = getSettings();
        // Trimming stores a command made only of spaces as an empty string.
        settings.setBrowserCommand(browserCommandField.getText().trim());
        settings.setMailCommand(mailCommandField.getText().trim());
        // The check box is stored separately from the commands, and disabled fields are still
        // written, so commands typed earlier are kept while the option is off.
        settings.setEnabled(enabledCheckBox.isSelected());
    }

    public void revert()
    {
        // The fields are reloaded before the settings are written, so the panel shows the same
        // values the settings end up holding.
        load(savedEnabled, savedBrowserCommand, savedMailCommand);
        BrowserSettings settings = getSettings();
        settings.setBrowserCommand(savedBrowserCommand);
        settings.setMailCommand(savedMailCommand);
        settings.setEnabled(savedEnabled);
    }

    public void actionPerformed(ActionEvent e)
    {
        updateEnabledState();
    }

    private static BrowserSettings getSettings()
    {
        return ConfigStore.getInstance().getBrowserSettings();
    }

    private void load(boolean enabled, String browserCommand, String mailCommand)
    {
        enabledCheckBox.setSelected(enabled);
        browserCommandField.setText(browserCommand);
        mailCommandField.setText(mailCommand);
        // setSelected does not fire an action event, so the fields are enabled or disabled here
        // rather than by the listener.
        updateEnabledState();
    }

    private void updateEnabledState()
    {
        boolean enabled = enabledCheckBox.isSelected();
        browserCommandField.setEnabled(enabled);
        mailCommandField.setEnabled(enabled);
    }

    private void layoutComponents()
    {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 2;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(2, 0, 2, 0);
        add(enabledCheckBox, constraints);
        // GridBagLayout copies the constraints on each add, so changing this shared object
        // afterwards only affects the components added later. Row 0 holds the check box, the two
        // addRow calls fill rows 1 and 2 and leave gridy at 3 for the hint label.
        constraints.gridy++;
        constraints.gridwidth = 1;
        addRow("Browser command:", browserCommandField, constraints);
        addRow("Mail command:", mailCommandField, constraints);
        // The hint sits in column 1 under the fields, keeping the left inset of 5 and weightx of 1
        // left over from the last addRow.
        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(new JLabel(Platform.URL_PLACEHOLDER + " stands for the address"), constraints);
    }

    private void addRow(String label, JTextField field, GridBagConstraints constraints)
    {
        constraints.gridx = 0;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 20;
        add(new JLabel(label), constraints);
        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = 5;
        add(field, constraints);
        constraints.gridy++;
    }
}
