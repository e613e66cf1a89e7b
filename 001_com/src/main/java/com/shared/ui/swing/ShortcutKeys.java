package com.shared.ui.swing;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.InputEvent;

/**
 * Modifier masks for key strokes.
 */
public class ShortcutKeys {

    /**
     * The platform's menu shortcut modifier: Command on macOS, Ctrl elsewhere.
     */
    public static final int MENU_MASK = GraphicsEnvironment.isHeadless()
        ? InputEvent.CTRL_DOWN_MASK : Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();

    private ShortcutKeys() {
    }
}
