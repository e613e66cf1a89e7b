package com.ui.framework.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Binds key strokes to buttons and formats key strokes for tooltips.
 */
public class KeyBindings {

    private KeyBindings() {
    }

    /**
     * Returns the key stroke as a tooltip suffix such as " (Alt+C)".
     */
    public static String getShortcutText(KeyStroke keyStroke) {
        String modifiers = InputEvent.getModifiersExText(keyStroke.getModifiers());
        String key = KeyEvent.getKeyText(keyStroke.getKeyCode());
        return " (" + (modifiers.length() > 0 ? modifiers + "+" + key : key) + ")";
    }

    /**
     * While the condition holds for the component, the key sends the listener an action event
     * whose source is the button, as a click would. A disabled button ignores the key.
     */
    public static void registerAction(int condition, final AbstractButton button, JComponent component,
                                      final ActionListener listener, int keyCode, int modifiers) {
        KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCode, modifiers);
        Object key = "keyBinding." + keyStroke;
        component.getInputMap(condition).put(keyStroke, key);
        component.getActionMap().put(key, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (button.isEnabled() && button.isVisible()) {
                    listener.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED,
                        button.getActionCommand(), e.getWhen(), e.getModifiers()));
                }
            }
        });
    }
}
