package com.app.client.ui;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * A dialog owned by a main window or by another dialog; it opens centred on its owner and kept
 * on the screen.
 */
public class AppDialog extends PopupWindow implements PropertyChangeListener {

    private Rectangle storedBounds;

    public AppDialog(AppDialog owner) {
        super(owner);
    }

    public AppDialog(OwnerBase owner) {
        super(owner);
    }

    public void setVisible(boolean visible) {
        if (!visible && isShowing()) {
            storedBounds = getBounds();
        }
        super.setVisible(visible);
    }

    /**
     * The bounds the dialog had when it was last hidden, or the computed bounds before its first
     * show.
     */
    public Rectangle getStoredBounds() {
        return storedBounds != null ? storedBounds : computeBounds();
    }

    /**
     * Packs the finished content and places the dialog again.
     */
    protected void finishLayout() {
        pack();
        setBounds(computeBounds());
    }

    /**
     * A change reported by a panel of the dialog lays the dialog out again.
     */
    public void propertyChange(PropertyChangeEvent event) {
        validate();
        repaint();
    }

    public void setContentPanel(JPanel panel) {
        setContentPane(panel);
    }

    /**
     * The current size, at least the preferred size, centred on the owner and moved into the
     * usable area of the owner's screen.
     */
    protected Rectangle computeBounds() {
        Dimension preferred = getPreferredSize();
        int width = Math.max(getWidth(), preferred.width);
        int height = Math.max(getHeight(), preferred.height);

        Window owner = getOwner();
        GraphicsConfiguration configuration = owner != null && owner.isShowing()
            ? owner.getGraphicsConfiguration() : getGraphicsConfiguration();
        Rectangle screen = configuration.getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(configuration);
        screen = new Rectangle(screen.x + insets.left, screen.y + insets.top,
            screen.width - insets.left - insets.right, screen.height - insets.top - insets.bottom);

        width = Math.min(width, screen.width);
        height = Math.min(height, screen.height);
        Rectangle center = owner != null && owner.isShowing() ? owner.getBounds() : screen;
        int x = center.x + (center.width - width) / 2;
        int y = center.y + (center.height - height) / 2;
        x = Math.max(screen.x, Math.min(x, screen.x + screen.width - width));
        y = Math.max(screen.y, Math.min(y, screen.y + screen.height - height));
        return new Rectangle(x, y, width, height);
    }
}
