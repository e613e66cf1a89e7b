package com.app.client.ui;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BorderFactory;

/**
 * Builds boxes from a row or column of components.
 */
public class BoxFactory {
    private BoxFactory() {
    }

    /**
     * @param border empty border in pixels around the components
     */
    public static Box createHorizontalBox(Component[] components, int border) {
        return fill(Box.createHorizontalBox(), components, border);
    }

    /**
     * @param border empty border in pixels around the components
     */
    public static Box createVerticalBox(Component[] components, int border) {
        return fill(Box.createVerticalBox(), components, border);
    }

    private static Box fill(Box box, Component[] components, int border) {
        for (Component component : components) {
            box.add(component);
        }
        if (border > 0) {
            box.setBorder(BorderFactory.createEmptyBorder(border, border, border, border));
        }
        return box;
    }
}
