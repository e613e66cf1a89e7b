package com.ui.toolkit.components;

import java.awt.GridBagConstraints;

import javax.swing.JPanel;

/**
 * Adds further controls to the end of a panel that is laid out with a GridBagLayout.
 */
public interface PanelExtension {

    /**
     * The constraints are those of the panel's last control; the extension moves them on.
     */
    void addComponents(JPanel panel, GridBagConstraints constraints);
}
