package com.shared.swing.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Paints a list of icons side by side, each centered vertically. The list may be changed at any
 * time; the size follows it.
 */
public class CompositeIcon implements Icon {

    private static final int GAP = 2;

    private final List<Icon> icons = new ArrayList<Icon>();

    public List<Icon> getIcons() {
        return icons;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        int height = getIconHeight();
        for (Icon icon : icons) {
            icon.paintIcon(c, g, x, y + (height - icon.getIconHeight()) / 2);
            x += icon.getIconWidth() + GAP;
        }
    }

    public int getIconWidth() {
        int width = 0;
        for (Icon icon : icons) {
            width += icon.getIconWidth();
        }
        return icons.isEmpty() ? 0 : width + GAP * (icons.size() - 1);
    }

    public int getIconHeight() {
        int height = 0;
        for (Icon icon : icons) {
            height = Math.max(height, icon.getIconHeight());
        }
        return height;
    }
}
