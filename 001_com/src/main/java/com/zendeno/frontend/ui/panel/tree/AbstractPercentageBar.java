package com.zendeno.frontend.ui.panel.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * Shows the share of a tree node in its level as a bar.
 */
public abstract class AbstractPercentageBar extends JComponent implements TreeCellRenderer
{
    private static final int BAR_WIDTH = 50;
    private static final int BAR_HEIGHT = 10;
    private static final Color BAR_COLOR = new Color(200, 60, 60);

    private Object node;

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus)
    {
        node = value;
        return this;
    }

    /**
     * The node that is being painted.
     */
    protected Object getNode()
    {
        return node;
    }

    /**
     * The width that the bar needs at least.
     */
    protected abstract int getMinimumWidth();

    /**
     * The filled part of a bar of the given width.
     */
    protected abstract int getBarWidth(int totalCount);

    public Dimension getPreferredSize()
    {
        return new Dimension(Math.max(BAR_WIDTH, getMinimumWidth()) + 2, BAR_HEIGHT + 2);
    }

    protected void paintComponent(Graphics g)
    {
        int width = Math.max(BAR_WIDTH, getMinimumWidth());
        int y = (getHeight() - BAR_HEIGHT) / 2;
        int filled = Math.max(0, Math.min(width, getBarWidth(width)));
        g.setColor(BAR_COLOR);
        g.fillRect(0, y, filled, BAR_HEIGHT);
        g.setColor(Color.gray);
        g.drawRect(0, y, width, BAR_HEIGHT);
    }
}
