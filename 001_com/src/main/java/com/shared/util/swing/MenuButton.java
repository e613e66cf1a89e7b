package com.shared.util.swing;

import com.app.client.ui.PopupButton;

import javax.swing.JMenu;

/**
 * Toolbar button that opens the popup of a menu, so the menu's current items are shown.
 */
public class MenuButton extends PopupButton {

    public MenuButton(JMenu menu) {
        super(menu.getText(), menu.getPopupMenu());
        setFocusable(false);
    }
}
