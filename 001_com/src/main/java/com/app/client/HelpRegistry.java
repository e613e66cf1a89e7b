/*
 * Holds one shared help viewer and routes help requests to it from help buttons and the F1 key.
 * The application sets the viewer on the single instance. Buttons and key bindings only capture
 * their help key and call showHelp when triggered, so they can be created before any viewer
 * exists.
 */
package com.app.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Connects help buttons and the F1 key to the help viewer that the application sets.
 */
public class HelpRegistry {
    private static final HelpRegistry instance = new HelpRegistry();

    /**
     * Shows the help topic of a key.
     */
    public interface HelpViewer {
        void showHelp(String helpKey);
    }

    /**
     * Read on each request, so a viewer set or replaced later also serves buttons made earlier.
     */
    private HelpViewer viewer;

    public static HelpRegistry getInstance() {
        return instance;
    }

    public void setHelpViewer(HelpViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Requests made while no viewer is set are dropped without notice.
     */
    public void showHelp(String helpKey) {
        if (viewer != null) {
            viewer.showHelp(helpKey);
        }
    }

    public JButton createHelpButton(final String helpKey) {
        JButton button = new JButton("Help");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showHelp(helpKey);
            }
        });
        return button;
    }

    /**
     * F1 anywhere in the window shows the help topic.
     */
    public void enableHelpKey(JRootPane rootPane, final String helpKey) {
        KeyStroke f1 = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
        // The action name "showHelp" is fixed, so a second call on the same root pane replaces the
        // earlier help key.
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(f1, "showHelp");
        rootPane.getActionMap().put("showHelp", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                showHelp(helpKey);
            }
        });
    }
}
