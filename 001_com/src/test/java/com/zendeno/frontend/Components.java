package com.zendeno.frontend;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Finds the components of a window's tree that the tests click or fill in, depth first.
 */
public final class Components {

    private Components() {
    }

    public static <T> T find(Container container, Class<T> type) {
        return find(container, type, component -> true);
    }

    /** The button with this text. */
    public static AbstractButton button(Container container, String text) {
        return find(container, AbstractButton.class, button -> text.equals(button.getText()));
    }

    public static <T> T find(Container container, Class<T> type, Predicate<T> accepted) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && accepted.test(type.cast(component))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container)component, type, accepted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits for a showing window of the type whose title, or one of whose labels or fields, is the
     * text; looked for on the event thread, which a modal dialog keeps running.
     */
    public static <T extends Window> T await(Class<T> type, String text) throws Exception {
        Predicate<Component> holdsText = component -> text.equals(component instanceof JLabel ? ((JLabel)component).getText()
                : component instanceof JTextComponent ? ((JTextComponent)component).getText() : null);
        Object[] found = new Object[1];
        for (int i = 0; i < 300 && found[0] == null; i++) {
            Thread.sleep(100L);
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (type.isInstance(window) && window.isShowing() && (window instanceof Dialog
                            && text.equals(((Dialog)window).getTitle()) || find(window, Component.class, holdsText) != null)) {
                        found[0] = window;
                    }
                }
            });
        }
        if (found[0] == null) {
            throw new AssertionError("no " + type.getSimpleName() + " shows " + text);
        }
        return type.cast(found[0]);
    }

    /** Clicks the button on the event thread, without waiting for what it shows. */
    public static void click(Container container, String text) {
        SwingUtilities.invokeLater(() -> button(container, text).doClick());
    }
}
