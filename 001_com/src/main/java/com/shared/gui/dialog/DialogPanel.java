package com.shared.gui.dialog;

import java.awt.CardLayout;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * The page area of a wizard dialog; it shows one page at a time.
 */
public class DialogPanel extends JPanel {

    public DialogPanel() {
        super(new CardLayout());
    }

    /**
     * The panel's current location with its preferred size.
     */
    public Rectangle getPreferredBounds() {
        return new Rectangle(getLocation(), getPreferredSize());
    }

    public void showPage(String name) {
        ((CardLayout)getLayout()).show(this, name);
    }
}
