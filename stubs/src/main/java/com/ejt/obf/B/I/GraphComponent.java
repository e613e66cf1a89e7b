// Stand-in for the maker's obfuscated graph library, written from the project's callers.
// The view: a Swing component that paints a G inside a world rectangle at a zoom factor, and lays
// the graph out in layers. No caller names this class.
package com.ejt.obf.B.I;

import com.ejt.obf.B.A.E;
import com.ejt.obf.B.A.H;
import com.ejt.obf.B.A.X;
import com.ejt.obf.B.A.Y;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JViewport;

public class GraphComponent extends JComponent
{
    private static final double NODE_GAP = 20;
    private static final double LAYER_GAP = 50;

    private final G graph;
    private final Rectangle world = new Rectangle();
    private double zoom = 1;

    public GraphComponent(G graph)
    {
        this.graph = graph;
        setOpaque(true);
        setBackground(Color.WHITE);
        setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
    }

    public G B()
    {
        return graph;
    }

    /**
     * Paints the graph again.
     */
    public void D()
    {
        repaint();
    }

    /**
     * Sets the world rectangle, the part of the graph's plane that the component shows.
     */
    public void Ģ(int x, int y, int width, int height)
    {
        world.setBounds(x, y, width, height);
        revalidate();
        repaint();
    }

    /**
     * Widens the world rectangle to hold every node; an empty one becomes the nodes' bounds.
     */
    public void ń()
    {
        Rectangle bounds = null;
        E nodes = graph.Ý();
        while (nodes.C())
        {
            Rectangle box = graph.Ƙ(nodes.I()).bounds().getBounds();
            bounds = bounds == null ? box : bounds.union(box);
            nodes.B();
        }
        if (bounds != null)
        {
            if (!world.isEmpty())
                bounds = bounds.union(world);
            Ģ(bounds.x, bounds.y, bounds.width, bounds.height);
        }
    }

    public Rectangle ň()
    {
        return new Rectangle(world);
    }

    public double getZoom()
    {
        return zoom;
    }

    public void setZoom(double zoom)
    {
        this.zoom = zoom;
        revalidate();
        repaint();
    }

    /**
     * Sets the zoom so that the world rectangle fills the visible area.
     */
    public void fitContent()
    {
        Dimension visible = getParent() instanceof JViewport ? ((JViewport) getParent()).getExtentSize() : getSize();
        if (!world.isEmpty() && visible.width > 0 && visible.height > 0)
            setZoom(Math.min((double) visible.width / world.width, (double) visible.height / world.height));
    }

    /**
     * The topmost node at a point of the component, or null.
     */
    public X getNodeAt(Point point)
    {
        double x = point.x / zoom + world.x;
        double y = point.y / zoom + world.y;
        X found = null;
        E nodes = graph.Ý();
        while (nodes.C())
        {
            if (graph.Ƙ(nodes.I()).bounds().contains(x, y))
                found = nodes.I();
            nodes.B();
        }
        return found;
    }

    /**
     * Sizes each node to its text and places the nodes in rows: nodes without incoming edges
     * first, then each node one row below the first node found that points to it. Nodes only
     * reachable through a cycle start a row 0 of their own.
     */
    public void layoutGraph()
    {
        FontMetrics metrics = getFontMetrics(getFont());
        int count = graph.ú();
        X[] nodes = new X[count];
        int[] layers = new int[count];
        Arrays.fill(layers, -1);
        ArrayDeque<X> queue = new ArrayDeque<X>();
        E all = graph.Ý();
        while (all.C())
        {
            X node = all.I();
            nodes[node.o()] = node;
            graph.Ƙ(node).fit(metrics);
            if (node.F() == 0)
            {
                layers[node.o()] = 0;
                queue.add(node);
            }
            all.B();
        }
        for (int i = 0; i <= count; i++)
        {
            while (!queue.isEmpty())
            {
                X node = queue.poll();
                Y edges = node.Q();
                while (edges.C())
                {
                    X target = edges.K().u();
                    if (layers[target.o()] < 0)
                    {
                        layers[target.o()] = layers[node.o()] + 1;
                        queue.add(target);
                    }
                    edges.B();
                }
            }
            if (i < count && layers[i] < 0)
            {
                layers[i] = 0;
                queue.add(nodes[i]);
            }
        }

        List<List<bA>> rows = new ArrayList<List<bA>>();
        for (int i = 0; i < count; i++)
        {
            while (rows.size() <= layers[i])
                rows.add(new ArrayList<bA>());
            rows.get(layers[i]).add(graph.Ƙ(nodes[i]));
        }
        double[] rowWidths = new double[rows.size()];
        double widest = 0;
        for (int i = 0; i < rows.size(); i++)
        {
            for (bA realizer : rows.get(i))
                rowWidths[i] += realizer.bounds().getWidth() + NODE_GAP;
            widest = Math.max(widest, rowWidths[i]);
        }
        double top = 0;
        for (int i = 0; i < rows.size(); i++)
        {
            double rowHeight = 0;
            for (bA realizer : rows.get(i))
                rowHeight = Math.max(rowHeight, realizer.bounds().getHeight());
            double left = (widest - rowWidths[i]) / 2;
            for (bA realizer : rows.get(i))
            {
                double width = realizer.bounds().getWidth();
                realizer.x = left + width / 2;
                realizer.y = top + rowHeight / 2;
                left += width + NODE_GAP;
            }
            top += rowHeight + LAYER_GAP;
        }
    }

    public Dimension getPreferredSize()
    {
        return new Dimension((int) Math.ceil(world.width * zoom), (int) Math.ceil(world.height * zoom));
    }

    protected void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setFont(getFont());
        g2.scale(zoom, zoom);
        g2.translate(-world.x, -world.y);

        Y edges = graph.ħ().Ǧ();
        while (edges.C())
        {
            H edge = edges.K();
            Rectangle2D source = graph.Ƙ(edge.w()).bounds();
            Rectangle2D target = graph.Ƙ(edge.u()).bounds();
            graph.Ɓ(edge).paint(g2, source, target);
            edges.B();
        }
        E nodes = graph.Ý();
        while (nodes.C())
        {
            graph.Ƙ(nodes.I()).paint(g2);
            nodes.B();
        }
        g2.dispose();
    }
}
