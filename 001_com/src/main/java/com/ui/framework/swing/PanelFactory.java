package com.ui.framework.swing;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Creates the standard panels of dialogs and settings pages.
 */
public class PanelFactory {

    private PanelFactory() {
    }

    /**
     * A panel framed by an etched border that carries the title. The caller sets the layout.
     */
    public static JPanel createTitledPanel(String title) {
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title));
        return panel;
    }
}
