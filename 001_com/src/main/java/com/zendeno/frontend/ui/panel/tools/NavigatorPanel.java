/*
 * Shows a miniature of a graph view's component in a dialog that is created on the first click and
 * reused afterwards. The overview paints the graph scaled uniformly to fit its area and frames the
 * viewport's visible rectangle in red. A mouse press scrolls the real graph so that the pressed
 * point becomes the center of the view. setTarget changes which graph is mirrored and repaints a
 * dialog that already exists.
 */
package com.zendeno.frontend.ui.panel.tools;

import com.app.client.ui.ButtonAction;
import com.ejt.obf.B.I.GraphComponent;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.panel.graph.GraphView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Opens a small window with an overview of the whole graph of a graph view. The visible part is
 * framed in red, and a click moves it.
 */
public class NavigatorPanel extends ButtonAction
{
    private static final int SIZE = 240;

    private GraphView<?> target;
    private JDialog dialog;

    public NavigatorPanel()
    {
        putValue(NAME, "Navigator");
        putValue(SHORT_DESCRIPTION, "Show an overview of the whole graph");
        putValue(SMALL_ICON, FrontendApplication.loadIcon("navigator_16.png"));
        setEnabled(false);
    }

    public void setTarget(GraphView<?> target)
    {
        this.target = target;
        setEnabled(target != null);
        if (dialog != null)
            dialog.repaint();
    }

    public void actionPerformed(ActionEvent e)
    {
        if (target == null)
            return;
        // Built only on first use, owned by the target's window and placed near it. Later clicks
        // reuse it even if the target has changed.
        if (dialog == null)
        {
            Window owner = SwingUtilities.getWindowAncestor(target);
            dialog = new JDialog(owner, "Navigator");
            dialog.setContentPane(new Overview());
            dialog.pack();
            dialog.setLocationRelativeTo(target);
        }
        dialog.setVisible(true);
    }

    /**
     * The graph scaled to fit, with the visible part framed.
     */
    private class Overview extends JComponent
    {
        Overview()
        {
            setPreferredSize(new Dimension(SIZE, SIZE));
            addMouseListener(new MouseAdapter()
            {
                public void mousePressed(MouseEvent e)
                {
                    moveTo(e.getX(), e.getY());
                }
            });
        }

        private double scale(GraphComponent graph)
        {
            Dimension size = graph.getPreferredSize();
            if (size.width <= 0 || size.height <= 0)
                return 1;
            // One factor fits both dimensions while keeping the proportions, and an empty graph
            // size gets 1 so nothing is divided by zero. A 960x480 graph in a 240x240 overview
            // gives min(0.25, 0.5) = 0.25.
            return Math.min((double)getWidth() / size.width, (double)getHeight() / size.height);
        }

        protected void paintComponent(Graphics g)
        {
            g.setColor(Color.white);
            g.fillRect(0, 0, getWidth(), getHeight());
            if (target == null)
                return;
            GraphComponent graph = target.getGraphComponent();
            double scale = scale(graph);
            // The scale is applied to a copy of the context, so the red frame below is drawn in
            // overview coordinates.
            Graphics2D g2 = (Graphics2D)g.create();
            g2.scale(scale, scale);
            graph.paint(g2);
            g2.dispose();
            if (graph.getParent() instanceof JViewport)
            {
                Rectangle visible = ((JViewport)graph.getParent()).getViewRect();
                g.setColor(Color.red);
                g.drawRect((int)(visible.x * scale), (int)(visible.y * scale),
                           (int)(visible.width * scale), (int)(visible.height * scale));
            }
        }

        private void moveTo(int x, int y)
        {
            if (target == null)
                return;
            GraphComponent graph = target.getGraphComponent();
            if (!(graph.getParent() instanceof JViewport))
                return;
            JViewport viewport = (JViewport)graph.getParent();
            double scale = scale(graph);
            Rectangle visible = viewport.getViewRect();
            // Converts the click back to graph coordinates and subtracts half the visible size to
            // center on it. With scale 0.25, a click at (100, 60) and a 400x200 view give (200,
            // 140).
            int centerX = (int)(x / scale) - visible.width / 2;
            int centerY = (int)(y / scale) - visible.height / 2;
            // Origins are clamped to 0 near the top and left edges.
            graph.scrollRectToVisible(new Rectangle(Math.max(0, centerX), Math.max(0, centerY), visible.width, visible.height));
            repaint();
        }
    }
}
