/*
 * Shows a left-aligned "Preparing call graph" label next to an icon label for a CallGraphFrame. A
 * component listener sets the spinner icon when the panel is shown and removes it when the panel
 * is hidden, so it is only present while the panel is visible.
 */
package com.zendeno.frontend.callgraph.wizard;

import com.shared.gui.widgets.Icons;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.ui.panel.base.OwnedPanel;

import java.awt.FlowLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;

public class PreparingPanel extends OwnedPanel<SessionWindow> {
    private JLabel iconLabel;

    public PreparingPanel(CallGraphFrame frame) {
        super(frame);

        createIconLabel();
        layoutPanel();
        addVisibilityListener();
    }

    private void createIconLabel() {
        iconLabel = new JLabel();
    }

    private void layoutPanel() {
        setLayout(new FlowLayout(FlowLayout.LEFT));
        add(iconLabel);
        add(new JLabel(" Preparing call graph"));
    }

    /**
     * componentShown and componentHidden fire on visibility changes of this panel, so the icon
     * label stays empty until the first show.
     */
    private void addVisibilityListener() {
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent event) {
                iconLabel.setIcon(Icons.SPINNER);
            }

            public void componentHidden(ComponentEvent event) {
                iconLabel.setIcon(null);
            }
        });
    }
}
