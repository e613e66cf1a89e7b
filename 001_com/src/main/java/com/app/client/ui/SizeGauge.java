package com.app.client.ui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Bracket that ties a group of options to the text beside them: a bar runs along the group, and a
 * pointer leads from the chosen option to the bar and on to the text.
 */
public class SizeGauge extends JComponent implements SwingConstants {
    private int orientation;
    private int start;
    private int length = -1;
    private int offset;

    /**
     * @param orientation VERTICAL for options above each other, HORIZONTAL for options side by side
     */
    public SizeGauge(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Where the bar begins, along the options.
     */
    public void setStartPosition(int start) {
        this.start = start;
        repaint();
    }

    /**
     * Where the pointer meets the bar: the position of the chosen option.
     */
    public void setEndPosition(int end) {
        setOffset(end);
    }

    public void setOffset(int offset) {
        this.offset = offset;
        repaint();
    }

    /**
     * Length of the bar from its start; without it the bar reaches the pointer.
     */
    public void setLength(int length) {
        this.length = length;
        repaint();
    }

    protected void paintComponent(Graphics g) {
        boolean vertical = orientation == VERTICAL;
        int across = vertical ? getWidth() : getHeight();
        int from = Math.min(start, offset);
        int to = Math.max(length >= 0 ? start + length : start, offset);
        int bar = across / 2;
        int middle = (from + to) / 2;
        Color color = UIManager.getColor("Separator.foreground");
        g.setColor(color != null ? color : Color.gray);
        line(g, vertical, offset, 0, offset, bar);
        line(g, vertical, from, bar, to, bar);
        line(g, vertical, middle, bar, middle, across - 1);
    }

    /**
     * Draws from (along1, across1) to (along2, across2).
     */
    private static void line(Graphics g, boolean vertical, int along1, int across1, int along2, int across2) {
        if (vertical) {
            g.drawLine(across1, along1, across2, along2);
        }
        else {
            g.drawLine(along1, across1, along2, across2);
        }
    }
}
