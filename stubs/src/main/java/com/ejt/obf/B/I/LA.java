// Stand-in for the maker's obfuscated graph library, written from the project's callers.
// An arrow head drawn at the end of an edge.
package com.ejt.obf.B.I;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

public class LA
{
    public static final LA G = new LA(10, 4);

    private final double length;
    private final double halfWidth;

    private LA(double length, double halfWidth)
    {
        this.length = length;
        this.halfWidth = halfWidth;
    }

    void paint(Graphics2D g, Point2D from, Point2D tip)
    {
        double angle = Math.atan2(tip.getY() - from.getY(), tip.getX() - from.getX());
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        Path2D.Double head = new Path2D.Double();
        head.moveTo(tip.getX(), tip.getY());
        head.lineTo(tip.getX() - length * cos - halfWidth * sin, tip.getY() - length * sin + halfWidth * cos);
        head.lineTo(tip.getX() - length * cos + halfWidth * sin, tip.getY() - length * sin - halfWidth * cos);
        head.closePath();
        g.fill(head);
    }
}
