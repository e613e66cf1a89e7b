package com.app.client.ui;

import com.app.client.util.Platform;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Icon buttons of tool bars and field rows: their disabled icon is derived from the current icon
 * again whenever the icon changes, and the helpers lay them out without stretching them.
 */
public class IconRefresher {
    private static final String REGISTERED_KEY = "iconRefresher.registered";

    private static final PropertyChangeListener iconListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            refresh((AbstractButton) evt.getSource());
        }
    };

    private IconRefresher() {
    }

    /**
     * Derives the disabled icon from the current icon and lays the button out again.
     */
    public static void refresh(AbstractButton button) {
        Icon icon = button.getIcon();
        button.setDisabledIcon(icon != null ? UIManager.getLookAndFeel().getDisabledIcon(button, icon) : null);
        button.revalidate();
        button.repaint();
    }

    /**
     * Refreshes the button on every later change of its icon.
     */
    public static void register(AbstractButton button) {
        if (button.getClientProperty(REGISTERED_KEY) == null) {
            button.putClientProperty(REGISTERED_KEY, Boolean.TRUE);
            button.addPropertyChangeListener(AbstractButton.ICON_CHANGED_PROPERTY, iconListener);
        }
    }

    /**
     * Makes a tool bar button of the button: not focusable, with small margins, refreshed on icon
     * changes.
     */
    public static void install(AbstractButton button) {
        button.setFocusable(false);
        button.setMargin(new Insets(1, 1, 1, 1));
        if (Platform.usesToolbarButtonType()) {
            button.putClientProperty("JButton.buttonType", "toolbar");
        }
        register(button);
        refresh(button);
    }

    /**
     * The small "..." button beside a text field.
     */
    public static JButton createButton() {
        JButton button = new JButton("...");
        button.setMargin(new Insets(0, 4, 0, 4));
        register(button);
        return button;
    }

    public static JButton createButton(Action action) {
        JButton button = new JButton(action);
        install(button);
        return button;
    }

    public static JButton createBrowseButton() {
        JButton button = new JButton("Browse...");
        register(button);
        return button;
    }

    /**
     * Wraps the component so that a box keeps it at its preferred size, aligned to the leading
     * edge.
     */
    public static JComponent wrap(Component component) {
        if (component instanceof AbstractButton) {
            register((AbstractButton) component);
        }
        JPanel panel = new JPanel(new BorderLayout()) {
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }
        };
        panel.setOpaque(false);
        panel.add(component, BorderLayout.CENTER);
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        return panel;
    }

    /**
     * A vertical tool bar; struts and glue are added as they are, everything else is wrapped.
     *
     * @param gap pixels between two wrapped components
     */
    public static Box createBox(Component[] components, int gap) {
        return fill(Box.createVerticalBox(), components, gap, false);
    }

    /**
     * A row of buttons from the leading edge.
     *
     * @param gap pixels between two wrapped components
     */
    public static Box createRow(Component[] components, int gap) {
        return fill(Box.createHorizontalBox(), components, gap, false);
    }

    /**
     * A row of buttons at the trailing edge, as at the bottom of a dialog.
     *
     * @param gap pixels between two wrapped components
     */
    public static Box createButtonRow(Component[] components, int gap) {
        return fill(Box.createHorizontalBox(), components, gap, true);
    }

    private static Box fill(Box box, Component[] components, int gap, boolean trailing) {
        boolean vertical = ((BoxLayout) box.getLayout()).getAxis() == BoxLayout.Y_AXIS;
        if (trailing) {
            box.add(Box.createHorizontalGlue());
        }
        boolean previousWrapped = false;
        for (Component component : components) {
            boolean filler = component instanceof Box.Filler;
            if (!filler && previousWrapped && gap > 0) {
                box.add(vertical ? Box.createVerticalStrut(gap) : Box.createHorizontalStrut(gap));
            }
            box.add(filler ? component : wrap(component));
            previousWrapped = !filler;
        }
        return box;
    }
}
