package com.ui.toolkit.swing;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * Card layout that takes its preferred and minimum size from the visible card only, so that a
 * small card does not keep the room of a large hidden one.
 */
public class ExtendedCardLayout extends CardLayout {

    public Dimension preferredLayoutSize(Container parent) {
        Component card = getVisibleCard(parent);
        return card == null ? super.preferredLayoutSize(parent) : withInsets(parent, card.getPreferredSize());
    }

    public Dimension minimumLayoutSize(Container parent) {
        Component card = getVisibleCard(parent);
        return card == null ? super.minimumLayoutSize(parent) : withInsets(parent, card.getMinimumSize());
    }

    private Dimension withInsets(Container parent, Dimension size) {
        Insets insets = parent.getInsets();
        return new Dimension(size.width + insets.left + insets.right + getHgap() * 2,
            size.height + insets.top + insets.bottom + getVgap() * 2);
    }

    private static Component getVisibleCard(Container parent) {
        synchronized (parent.getTreeLock()) {
            for (Component component : parent.getComponents()) {
                if (component.isVisible()) {
                    return component;
                }
            }
        }
        return null;
    }
}
