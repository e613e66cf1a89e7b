/*
 * Shows the current cell's renderer in a lightweight component on the popup layer of the owner's
 * root pane. setBounds converts owner coordinates into the layered pane and adds the component
 * there when it is not yet there; hide removes it and repaints the area it covered. Each paint
 * asks the host for the renderer and an optional extra component, and draws a border line on each
 * side whose inset is positive. One MouseForwarder built with the host listens for clicks, motion
 * and wheel on the component.
 */
package com.lanretra;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Lightweight popup in the owner's layered pane that paints the renderer component of the current
 * cell at its full size. Mouse events on it are handed back to the owner through the host.
 */
class RolloverPopup {
    private RolloverHost host;
    private PopupComponent component;
    /**
     * Sides on which the cell is cut off; a border is drawn on those sides only.
     */
    private Insets insets = new Insets(0, 0, 0, 0);

    /**
     * With these listeners, events over the popup are delivered to it and not to the cell beneath,
     * so the forwarder must pass them on.
     */
    RolloverPopup(RolloverHost host) {
        this.host = host;
        component = new PopupComponent();
        MouseForwarder forwarder = new MouseForwarder(host);
        component.addMouseListener(forwarder);
        component.addMouseMotionListener(forwarder);
        component.addMouseWheelListener(forwarder);
    }

    /**
     * A hidden popup is detached from its parent, so a parent plus visibility means it is on
     * screen.
     */
    public boolean isShowing() {
        return component.getParent() != null && component.isVisible();
    }

    public void hide() {
        JComponent parent = (JComponent) component.getParent();
        if (parent != null) {
            // The bounds are read before removal so that the area it covered can be repainted;
            // removing a child does not repaint the parent.
            Rectangle bounds = component.getBounds();
            parent.remove(component);
            parent.repaint(bounds);
        }
    }

    /**
     * A press on the owner dismisses the popup.
     */
    public void fire() {
        hide();
    }

    /**
     * Only whether each value is above zero matters to paintComponent; the change shows at the
     * next paint.
     */
    public void setInsets(int top, int left, int bottom, int right) {
        insets = new Insets(top, left, bottom, right);
    }

    /**
     * Shows the popup at the given bounds, in the coordinates of the owner.
     */
    public void setBounds(int x, int y, int width, int height) {
        JComponent owner = host.getOwner();
        JRootPane rootPane = SwingUtilities.getRootPane(owner);
        // Without a root pane the owner is in no window, and without a current cell there is
        // nothing to paint, so both cases hide the popup.
        if (rootPane == null || host.getComponent() == null) {
            hide();
            return;
        }
        JLayeredPane layeredPane = rootPane.getLayeredPane();
        Point location = SwingUtilities.convertPoint(owner, x, y, layeredPane);
        // The component is re-added only when it is hidden or sits in another layered pane, for
        // example after the owner moved to another window.
        if (component.getParent() != layeredPane) {
            hide();
            layeredPane.add(component, JLayeredPane.POPUP_LAYER);
        }
        component.setBounds(location.x, location.y, width, height);
        component.setVisible(true);
        // The repaint is needed even when the bounds are unchanged, because the next cell may have
        // the same size but different content.
        component.repaint();
    }

    /**
     * Picks up a new look and feel.
     */
    public void refresh() {
        // While hidden the component is outside any window, so a look and feel change to the
        // window does not reach it.
        SwingUtilities.updateComponentTreeUI(component);
    }

    /**
     * TableRolloverPopup returns the size the table computed here; paintComponent clips the width
     * to the popup width either way.
     */
    protected Dimension getContentSize(Component renderer) {
        return component.getSize();
    }

    private class PopupComponent extends JComponent {
        /**
         * The CellRendererPane lets the owner's renderer be painted here without being made a
         * lasting child of this popup.
         */
        private CellRendererPane rendererPane = new CellRendererPane();

        PopupComponent() {
            add(rendererPane);
        }

        protected void paintComponent(Graphics g) {
            Component renderer = host.getComponent();
            if (renderer == null) {
                return;
            }
            int width = getWidth();
            int height = getHeight();
            JComponent extra = host.getExtraComponent();
            int extraWidth = extra != null ? extra.getPreferredSize().width : 0;
            Dimension size = getContentSize(renderer);
            // Example: popup width 200, extra width 16, content width 250 paints the renderer over
            // 0 to 184 and the extra at 184; content width 150 paints the renderer only up to 134.
            rendererPane.paintComponent(g, renderer, this, 0, 0, Math.min(size.width, width) - extraWidth, height, true);
            if (extra != null) {
                rendererPane.paintComponent(g, extra, this, width - extraWidth, 0, extraWidth, height, true);
            }
            Color color = UIManager.getColor("controlShadow");
            // Gray is used when the look and feel defines no controlShadow.
            g.setColor(color != null ? color : Color.gray);
            if (insets.top > 0) {
                g.drawLine(0, 0, width - 1, 0);
            }
            if (insets.left > 0) {
                g.drawLine(0, 0, 0, height - 1);
            }
            if (insets.bottom > 0) {
                g.drawLine(0, height - 1, width - 1, height - 1);
            }
            if (insets.right > 0) {
                g.drawLine(width - 1, 0, width - 1, height - 1);
            }
        }
    }
}
