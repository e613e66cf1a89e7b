// Stand-in for the maker's obfuscated graph library, written from the project's callers.
// How a node is drawn: a box at a position, with a fill colour and a text. G gives each new node a
// copy of its default, of the same class, so a subclass's state is copied too.
package com.ejt.obf.B.I;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

public class bA implements Cloneable
{
    private static final int PADDING = 6;

    /**
     * The centre, in world coordinates.
     */
    double x;
    double y;
    private double width = 60;
    private double height = 30;
    /**
     * The size that the text needs, set by fit.
     */
    private double textWidth;
    private double textHeight;
    private Color fill = Color.WHITE;
    private l label = new l();
    private boolean selected;

    /**
     * The least width; the box grows to fit its text.
     */
    public double D()
    {
        return width;
    }

    public void À(double width)
    {
        this.width = width;
    }

    public void I(Color fill)
    {
        this.fill = fill;
    }

    public l n()
    {
        return label;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    bA copy()
    {
        try
        {
            bA copy = (bA) clone();
            copy.label = new l();
            copy.label.p(label.text);
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    void fit(FontMetrics metrics)
    {
        String[] lines = label.text.split("\n", -1);
        textWidth = 0;
        for (String line : lines)
            textWidth = Math.max(textWidth, metrics.stringWidth(line) + 2 * PADDING);
        textHeight = lines.length * metrics.getHeight() + 2 * PADDING;
    }

    Rectangle2D bounds()
    {
        double w = Math.max(width, textWidth);
        double h = Math.max(height, textHeight);
        return new Rectangle2D.Double(x - w / 2, y - h / 2, w, h);
    }

    void paint(Graphics2D g)
    {
        Rectangle2D bounds = bounds();
        RoundRectangle2D box = new RoundRectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), 8, 8);
        g.setColor(fill);
        g.fill(box);
        g.setColor(selected ? Color.BLUE : Color.DARK_GRAY);
        g.setStroke(new BasicStroke(selected ? 3 : 1));
        g.draw(box);

        FontMetrics metrics = g.getFontMetrics();
        String[] lines = label.text.split("\n", -1);
        double baseline = y - lines.length * metrics.getHeight() / 2.0 + metrics.getAscent();
        g.setColor(Color.BLACK);
        for (String line : lines)
        {
            g.drawString(line, (float) (x - metrics.stringWidth(line) / 2.0), (float) baseline);
            baseline += metrics.getHeight();
        }
    }
}
