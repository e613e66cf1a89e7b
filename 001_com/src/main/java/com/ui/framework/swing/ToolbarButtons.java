package com.ui.framework.swing;

import java.awt.Insets;

import javax.swing.AbstractButton;

/**
 * Gives icon buttons beside lists and tables the look of toolbar buttons.
 */
public class ToolbarButtons {

    private ToolbarButtons() {
    }

    public static void configure(AbstractButton button) {
        button.setFocusable(false);
        button.setMargin(new Insets(2, 2, 2, 2));
        button.setRolloverEnabled(true);
    }
}
