/*
 * Edits the licence holder's name and licence key held in the global settings. The constructor
 * lays out the two rows and then fills them through reload(). isLicenseValid() and verify() both
 * reject a key only when KeyCodeParser.parseKeyCode returns -3 and accept any other result.
 * verify() stores the values by writing the settings to a JDOM element, changing two attributes
 * and reading the element back.
 */
package com.zendeno.frontend.ui.license;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.GlobalSettings;
import com.zendeno.frontend.config.KeyCodeParser;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdom.Element;

/**
 * Name and licence key fields. A key is only stored when KeyCodeParser accepts it.
 */
public class LicensePanel extends JPanel
{
    private final Component parentComponent;
    private final JTextField nameField = new JTextField(30);
    private final JTextField keyField = new JTextField(30);

    public LicensePanel(Component parentComponent)
    {
        super(new GridBagLayout());
        this.parentComponent = parentComponent;
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        // gridy starts at 0 and each addRow advances it, so the name goes in row 0 and the key in
        // row 1; the right inset of 5 keeps each label apart from its field.
        constraints.insets = new Insets(2, 0, 2, 5);
        addRow("Name:", nameField, constraints);
        addRow("License key:", keyField, constraints);
        reload();
    }

    /**
     * Checks the entered key and tells the user when it is not valid.
     */
    public boolean isLicenseValid()
    {
        // The key is trimmed first, so spaces around a pasted key do not make it fail.
        if (KeyCodeParser.parseKeyCode(getKey()) == -3) {
            FrontendApplication.showMessage(parentComponent, "The license key is not valid.\n" +
                    "Please check that you have entered the key exactly as you received it.", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Stores the name and the key in the global settings if the key is valid.
     */
    public void verify()
    {
        String key = getKey();
        if (KeyCodeParser.parseKeyCode(key) == -3) {
            // Returns without a message, so callers that want the user told must call
            // isLicenseValid() first.
            return;
        }
        GlobalSettings globalSettings = ConfigStore.getInstance().getGlobalSettings();
        // The name and key go in as the name and licenseKey attributes of the global child that
        // writeToElement produces; the other values it wrote are read back along with them.
        Element root = new Element("config");
        globalSettings.writeToElement(root);
        Element global = root.getChild("global");
        // The name is trimmed here; the key was already trimmed by getKey().
        global.setAttribute("name", nameField.getText().trim());
        global.setAttribute("licenseKey", key);
        globalSettings.readFromElement(root);
    }

    /**
     * Shows the name and the key that are stored.
     */
    public void reload()
    {
        GlobalSettings globalSettings = ConfigStore.getInstance().getGlobalSettings();
        nameField.setText(globalSettings.getName());
        keyField.setText(globalSettings.getLicenseKey());
    }

    private String getKey()
    {
        return keyField.getText().trim();
    }

    private void addRow(String label, JTextField field, GridBagConstraints constraints)
    {
        constraints.gridx = 0;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        add(new JLabel(label), constraints);
        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(field, constraints);
        constraints.gridy++;
    }
}
