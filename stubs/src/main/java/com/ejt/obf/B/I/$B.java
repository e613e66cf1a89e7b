// Stand-in for the maker's obfuscated graph library, written from the project's callers.
// How an edge is drawn: a line between the node boxes, with a colour, an arrow head and a text.
package com.ejt.obf.B.I;

import com.ejt.obf.B.A.H;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class $B
{
    private static final double LOOP_RADIUS = 10;

    private final H edge;
    private LA arrow;
    private Color color = Color.BLACK;
    private String labelText;

    $B(H edge, $B model)
    {
        this.edge = edge;
        if (model != null)
        {
            arrow = model.arrow;
            color = model.color;
        }
    }

    /**
     * The edge, null for G's default.
     */
    public H D()
    {
        return edge;
    }

    /**
     * The arrow head at the target end, none while null.
     */
    public void ć(LA arrow)
    {
        this.arrow = arrow;
    }

    public void ĭ(Color color)
    {
        this.color = color;
    }

    /**
     * The text drawn beside the edge, none while null.
     */
    public void setLabelText(String labelText)
    {
        this.labelText = labelText;
    }

    void paint(Graphics2D g, Rectangle2D source, Rectangle2D target)
    {
        g.setColor(color);
        g.setStroke(new BasicStroke(1));
        Point2D textPosition;
        if (edge.w() == edge.u())
        {
            g.draw(new Ellipse2D.Double(source.getMaxX() - LOOP_RADIUS, source.getY() - LOOP_RADIUS, 2 * LOOP_RADIUS, 2 * LOOP_RADIUS));
            textPosition = new Point2D.Double(source.getMaxX() + LOOP_RADIUS, source.getY() - LOOP_RADIUS);
        }
        else
        {
            Point2D start = border(source, target);
            Point2D end = border(target, source);
            g.draw(new Line2D.Double(start, end));
            if (arrow != null)
                arrow.paint(g, start, end);
            textPosition = new Point2D.Double((start.getX() + end.getX()) / 2 + 3, (start.getY() + end.getY()) / 2 - 3);
        }
        if (labelText != null)
            g.drawString(labelText, (float) textPosition.getX(), (float) textPosition.getY());
    }

    /**
     * Where the line from the centre of box towards the centre of other leaves box.
     */
    private static Point2D border(Rectangle2D box, Rectangle2D other)
    {
        double dx = other.getCenterX() - box.getCenterX();
        double dy = other.getCenterY() - box.getCenterY();
        double scale = Math.min(dx == 0 ? 1 : box.getWidth() / 2 / Math.abs(dx), dy == 0 ? 1 : box.getHeight() / 2 / Math.abs(dy));
        scale = Math.min(scale, 1);
        return new Point2D.Double(box.getCenterX() + dx * scale, box.getCenterY() + dy * scale);
    }
}
