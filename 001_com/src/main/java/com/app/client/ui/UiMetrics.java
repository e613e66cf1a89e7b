package com.app.client.ui;

import javax.swing.JButton;

/**
 * Sizes taken from the current look and feel.
 */
public class UiMetrics {
    /**
     * Height of a default button with text, so that icon-only buttons in a button row can match it.
     */
    public static final int buttonHeight = new JButton("OK").getPreferredSize().height;

    private UiMetrics() {
    }
}
