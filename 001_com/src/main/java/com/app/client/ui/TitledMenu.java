package com.app.client.ui;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.InputEvent;

import javax.swing.JMenu;

/**
 * Menu whose mnemonic is the first letter of its title.
 */
public class TitledMenu extends JMenu {
    /**
     * The platform's menu shortcut modifier: Command on Mac OS X, Ctrl elsewhere.
     */
    public static final int SHORTCUT_MASK = GraphicsEnvironment.isHeadless() ? InputEvent.CTRL_MASK
        : Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

    public TitledMenu(String title) {
        super(title);
        if (title != null && title.length() > 0) {
            setMnemonic(Character.toUpperCase(title.charAt(0)));
        }
    }
}
