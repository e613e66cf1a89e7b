package com.app.client.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel for wrapping text such as DescriptionArea. Wrapped text knows its height only once it has
 * a width, so the panel lays out a second time when a layout changed the width of a text child,
 * and asks for its preferred size after a layout at its current width.
 */
public class LayoutPanel extends JPanel {

    public LayoutPanel(LayoutManager layout) {
        super(layout);
    }

    public void doLayout() {
        int[] widths = childWidths();
        super.doLayout();
        int[] after = childWidths();
        for (int i = 0; i < widths.length; i++) {
            if (widths[i] != after[i]) {
                // the text children report new heights for their new widths
                invalidateTextChildren();
                super.doLayout();
                break;
            }
        }
    }

    public Dimension getPreferredSize() {
        if (!isPreferredSizeSet() && getWidth() > 0) {
            super.doLayout();
            invalidateTextChildren();
        }
        return super.getPreferredSize();
    }

    private int[] childWidths() {
        Component[] children = getComponents();
        int[] widths = new int[children.length];
        for (int i = 0; i < children.length; i++) {
            widths[i] = children[i].getWidth();
        }
        return widths;
    }

    private void invalidateTextChildren() {
        for (Component child : getComponents()) {
            if (child instanceof DescriptionArea) {
                child.invalidate();
            }
        }
    }
}
