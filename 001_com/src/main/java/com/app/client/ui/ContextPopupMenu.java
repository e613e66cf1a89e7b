package com.app.client.ui;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * Popup menu for context clicks. Before it shows, separators that would stand first, last or next
 * to another separator among the visible entries are hidden.
 */
public class ContextPopupMenu extends JPopupMenu {

    public void show(Component invoker, int x, int y) {
        hideSurplusSeparators();
        super.show(invoker, x, y);
    }

    private void hideSurplusSeparators() {
        JSeparator pending = null;
        boolean itemSeen = false;
        for (Component component : getComponents()) {
            if (component instanceof JSeparator) {
                component.setVisible(false);
                if (itemSeen) {
                    pending = (JSeparator) component;
                }
            }
            else if (component.isVisible()) {
                if (pending != null) {
                    pending.setVisible(true);
                    pending = null;
                }
                itemSeen = true;
            }
        }
    }
}
