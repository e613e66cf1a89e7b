package com.zendeno.frontend;

import java.awt.Component;
import java.awt.Container;
import java.util.function.Predicate;

import javax.swing.AbstractButton;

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
}
