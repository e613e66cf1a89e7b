package com.zendeno.frontend.ui.panel.table;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Stands in the place of a table view until the view is built.
 */
public class Placeholder extends JPanel
{
    public Placeholder()
    {
        super(new BorderLayout());
        setBackground(Color.white);
        add(new JLabel("Please wait ...", SwingConstants.CENTER), BorderLayout.CENTER);
    }
}
