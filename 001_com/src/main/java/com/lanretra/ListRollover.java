/*
 * Shows a popup over a JList cell whose rendered content is clipped by the list's visible area,
 * after a delay, so the whole cell can be read. Mouse moves pick the row under the pointer.
 * computeOverflow then measures how far the renderer's preferred size reaches past the visible
 * rectangle, and if that overflow matches the direction mode the one-shot timer is restarted. When
 * the timer fires, ListHideListener calls showPopup, which places the popup over the cell. The
 * popup gets its content and returns its mouse events through ListDelegate, and forwardEvent maps
 * them into list coordinates and dispatches them on the list. computeOverflow must have run for
 * the current row before showPopup, because showPopup reads the popupSize and overflow it leaves.
 */
package com.lanretra;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Implementation of RolloverBehavior to provide rollover effects for cell
 * renderers in JList components.
 */
public class ListRollover implements RolloverBehavior {

    private JList list;
    /**
     * Overflow mode read by overflows: 1 counts only horizontal overflow and requires none
     * vertically, 2 counts only vertical overflow, and any other value, such as this default of 3,
     * counts overflow on any side.
     */
    private int direction = 3;
    /**
     * Last pointer position in screen coordinates, so it stays meaningful after the list moves or
     * resizes; null once the pointer has left or the list is hidden, which stops the component
     * listener from recomputing.
     */
    private Point lastPoint;
    private RolloverPopup popup;
    /**
     * One-shot delay before the popup shows; each restart postpones it again, and the delay stays
     * 0 until setDelay is called.
     */
    private Timer timer;
    private boolean enabled = true;
    /**
     * Popup size set by computeOverflow and read by showPopup; null until some row has been
     * measured.
     */
    private Dimension popupSize;
    /**
     * Index of the row under the pointer, or -1 when there is none.
     */
    private int row = -1;
    /**
     * Pixels by which the current cell's content reaches past each side of the visible rectangle;
     * updated in place by computeOverflow and handed to the popup as insets.
     */
    private Insets overflow = new Insets(0, 0, 0, 0);

    /**
     * Construct a new rollover implementation for the specified list.
     *
     * @param list the list to decorate
     */
    public ListRollover(JList list) {
        this.list = list;
        installListeners();
    }

    private void installListeners() {
        ListDelegate delegate = new ListDelegate();
        popup = new RolloverPopup(delegate);
        timer = new Timer(0, new ListHideListener());
        // Without this the timer would keep reshowing the popup every delay period instead of once
        // per restart.
        timer.setRepeats(false);

        list.addMouseListener(new MouseAdapter() {
            public void mouseExited(MouseEvent evt) {
                getTimer(ListRollover.this).stop();
                // The popup lies over the cell, so an exit to a point still inside the visible
                // rectangle is the pointer moving onto the popup; row and popup are kept then, and
                // only an exit beyond the visible area clears them.
                if (!getList(ListRollover.this).getVisibleRect().contains(evt.getPoint())) {
                    hidePopup();
                    setRow(ListRollover.this, -1);
                    setLastPoint(ListRollover.this, null);
                }
            }

            public void mousePressed(MouseEvent evt) {
                if (getPopup(ListRollover.this) != null && getPopup(ListRollover.this).isShowing()) {
                    getPopup(ListRollover.this).fire();
                }
            }
        });

        list.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent evt) {
                if (isEnabled(ListRollover.this)) {
                    // The position is kept in screen coordinates so the component listener can map
                    // it back to the list after the list has shifted.
                    Point point = new Point(evt.getPoint());
                    SwingUtilities.convertPointToScreen(point, getList(ListRollover.this));
                    setLastPoint(ListRollover.this, point);
                    // locationToIndex returns the nearest row even for a point below the last
                    // cell, hence the bounds check on the last row further down.
                    int newRow = getList(ListRollover.this).locationToIndex(evt.getPoint());

                    // Going to another row, or off all rows, hides any popup and cancels a pending
                    // show before the new row is measured.
                    if (getRow(ListRollover.this) != newRow || newRow == -1) {
                        hidePopup();
                        getTimer(ListRollover.this).stop();
                    }

                    ListModel model = getList(ListRollover.this).getModel();
                    // Example: in a 5-row list with empty space below it, a point in that space
                    // maps to index 4; it fails the check against row 4's bounds and becomes -1,
                    // so no popup appears there.
                    if (newRow != -1 && model != null && newRow == model.getSize() - 1) {
                        if (!getList(ListRollover.this).getCellBounds(newRow, newRow).contains(evt.getX(), evt.getY())) {
                            newRow = -1;
                        }
                    }

                    if (newRow == -1) {
                        hidePopup();
                        getTimer(ListRollover.this).stop();
                        setRow(ListRollover.this, newRow);
                        return;
                    }

                    // Only a change of row triggers measuring; further moves inside the same row
                    // leave a running timer alone, so the delay counts from entering the row.
                    if (newRow != getRow(ListRollover.this)) {
                        setRow(ListRollover.this, newRow);
                        recomputeOverflow(ListRollover.this);
                        if (hasOverflow(getOverflow(ListRollover.this), getDirection(ListRollover.this))) {
                            // The popup itself appears only when the timer fires and
                            // ListHideListener calls showPopup.
                            getTimer(ListRollover.this).restart();
                        }
                    }
                }
            }

            public void mouseDragged(MouseEvent evt) {
                // Drags only record the position; they leave the row and the popup unchanged.
                if (isEnabled(ListRollover.this)) {
                    Point point = new Point(evt.getPoint());
                    SwingUtilities.convertPointToScreen(point, getList(ListRollover.this));
                    setLastPoint(ListRollover.this, point);
                }
            }
        });

        list.addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent evt) {
                // A component with its own wheel listener keeps wheel events from reaching its
                // ancestors, so they are passed to the parent to let an enclosing scroll pane
                // still scroll.
                getList(ListRollover.this).getParent().dispatchEvent(evt);
            }
        });

        list.addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent evt) {
                if (isEnabled(ListRollover.this) && evt.getChanged() == getList(ListRollover.this)) {
                    // Once the list stops showing, the popup is hidden and lastPoint cleared, so
                    // later resize or move events cannot reopen it.
                    if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && !getList(ListRollover.this).isShowing()) {
                        getTimer(ListRollover.this).stop();
                        hidePopup();
                        setLastPoint(ListRollover.this, null);
                    }
                }
            }
        });

        list.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                // The content under the pointer can shift without the mouse moving, so the saved
                // screen point is mapped back into list coordinates and the row there is
                // re-evaluated.
                if (isEnabled(ListRollover.this) && getLastPoint(ListRollover.this) != null) {
                    Point point = new Point(getLastPoint(ListRollover.this));
                    SwingUtilities.convertPointFromScreen(point, getList(ListRollover.this));
                    updateAtPoint(ListRollover.this, point.x, point.y);
                }
            }

            public void componentMoved(ComponentEvent evt) {
                if (isEnabled(ListRollover.this) && getLastPoint(ListRollover.this) != null) {
                    Point point = new Point(getLastPoint(ListRollover.this));
                    SwingUtilities.convertPointFromScreen(point, getList(ListRollover.this));
                    updateAtPoint(ListRollover.this, point.x, point.y);
                }
            }
        });
    }

    /**
     * Enable or disable rollover effects.
     *
     * @param b true to enable rollover effects
     */
    public void setEnabled(boolean b) {
        enabled = b;
        // Disabling hides the popup at once; enabling only lets the listeners react to the next
        // event.
        if (!enabled) {
            popup.hide();
        }
    }

    /**
     * Check rollover effects state.
     *
     * @return true if rollover effects are enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Get the overflow directions that trigger the rollover.
     *
     * @return direction  1 horizontal only, 2 vertical, otherwise any
     */
    public int getDirection() {
        return direction;
    }

    /**
     * Set the overflow directions that trigger the rollover.
     *
     * @param direction  1 horizontal only, 2 vertical, otherwise any
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Set the rollover popup delay in milliseconds.
     *
     * @param delay delay in milliseconds
     */
    public void setDelay(int delay) {
        // restart waits for the initial delay, so both values are set for the new delay to take
        // effect.
        timer.setDelay(delay);
        timer.setInitialDelay(delay);
    }

    /**
     * Hide the rollover popup if it is showing and repaint the list.
     */
    public void hidePopup() {
        if (popup != null && popup.isShowing()) {
            popup.hide();
            // The whole list is marked dirty so the area the popup covered is repainted.
            RepaintManager.currentManager(list).markCompletelyDirty(list);
        }
    }

    /**
     * Fetch the renderer component for the current cell.
     *
     * @return component
     */
    public Component getRendererComponent() {
        // Builds the renderer the way the list paints this row: the same value and selection, with
        // focus only when the list owns focus and this row is the lead selection.
        if (row == -1) {
            return null;
        }

        // The recorded row can be beyond the model's size after the model shrank; the popup is
        // then hidden and null returned.
        if (row >= list.getModel().getSize()) {
            hidePopup();
            return null;
        }

        Object value = list.getModel().getElementAt(row);
        boolean isSelected = list.getSelectionModel().isSelectedIndex(row);
        boolean hasFocus = list.isFocusOwner() && row == list.getLeadSelectionIndex();
        return list.getCellRenderer().getListCellRendererComponent(list, value, row, isSelected, hasFocus);
    }

    /**
     * Forward a mouse event onto the list. This event should have coordinates
     * relative to the popup component being displayed.
     * 
     * @param evt MouseEvent
     */
    void forwardEvent(MouseEvent evt) {
        // Events whose component is already the list need no translation and are not dispatched
        // again.
        if (evt.getComponent() == list) {
            return;
        }

        // Shifts popup-relative coordinates by the cell origin: a click at (5, 3) in the popup
        // over a cell at (0, 40) becomes (5, 43) on the list.
        translateEvent(evt);

        // Entering the popup is not passed on, since for the list the pointer is still over the
        // same cell.
        if (evt.getID() == MouseEvent.MOUSE_ENTERED) {
            return;
        }

        // Leaving the popup onto a point still inside the list's visible area is dropped, so the
        // list does not see an exit while the pointer is still over it.
        if (evt.getID() == MouseEvent.MOUSE_EXITED && list.getVisibleRect().contains(evt.getPoint())) {
            return;
        }

        // A move beyond the visible area becomes an exit, so the list's exit handler hides the
        // popup and clears the row.
        if (evt.getID() == MouseEvent.MOUSE_MOVED && !list.getVisibleRect().contains(evt.getPoint())) {
            evt = new MouseEvent(evt.getComponent(), MouseEvent.MOUSE_EXITED,
                evt.getWhen(), evt.getModifiers(), evt.getX(), evt.getY(), evt.getClickCount(), false);
        }

        // Wheel events go in the wheel wrapper so their wheel data is kept; all others use the
        // plain mouse wrapper, both addressed to the list.
        if (evt instanceof MouseWheelEvent) {
            list.dispatchEvent(new ForwardedWheelEvent((MouseWheelEvent)evt, list));
        } else {
            list.dispatchEvent(new ForwardedMouseEvent(evt, list));
        }
    }

    /** translate a mouse event onto the list */
    private void translateEvent(MouseEvent evt) {
        // With no current row the coordinates stay unchanged and only the source is switched to
        // the list.
        if (row != -1) {
            Rectangle rect = list.getCellBounds(row, row);
            Point loc = rect.getLocation();
            evt.translatePoint(loc.x, loc.y);
        }
        evt.setSource(list);
    }

    /** update row based on point */
    private void updateRowAt(int x, int y) {
        // Re-evaluates the row at a list-relative point after a move or resize, and then rebuilds,
        // schedules or closes the popup.
        Point point = new Point(x, y);
        int newRow = list.locationToIndex(point);
        if (newRow == -1) {
            hidePopup();
            timer.stop();
        } else {
            ListModel model = list.getModel();
            // A point in the empty space below the last cell is treated as no row, as in
            // mouseMoved.
            if (model != null && newRow == model.getSize() - 1) {
                if (!list.getCellBounds(newRow, newRow).contains(x, y)) {
                    newRow = -1;
                    hidePopup();
                    timer.stop();
                }
            }
        }

        // row is stored even when -1, so getRendererComponent then returns null.
        row = newRow;
        if (row != -1) {
            computeOverflow();
            if (overflows(overflow, direction)) {
                // A popup already showing is rebuilt at once for the new geometry; otherwise a
                // timer that is already running is left alone so its delay is not pushed back.
                if (popup.isShowing()) {
                    hidePopup();
                    showPopup();
                } else if (!timer.isRunning()) {
                    timer.restart();
                }
            } else if (popup.isShowing()) {
                hidePopup();
            }
        }
    }

    /** shows rollover popup for current cell */
    private void showPopup() {
        if (enabled) {
            // Reads the overflow and popupSize from the last computeOverflow; with the zero
            // lineInsets, the popup's corner is the cell origin, and it spreads right and down
            // over the clipped part.
            popup.setInsets(overflow.top, overflow.left, overflow.bottom, overflow.right);
            Insets lineInsets = new Insets(0, 0, 0, 0);
            Rectangle rect = list.getCellBounds(row, row);
            Point loc = rect.getLocation();
            int x = loc.x - lineInsets.left;
            int y = loc.y - lineInsets.top;
            popup.setBounds(x, y, popupSize.width, popupSize.height);
        }
    }

    /** compute overflow for current cell */
    private void computeOverflow() {
        Rectangle visible = list.getVisibleRect();
        Rectangle rect = list.getCellBounds(row, row);
        Point position = rect.getLocation();

        // The renderer is measured for the current row; a null renderer (no row, or a row past the
        // model) leaves overflow and popupSize as they were.
        Component rendererComponent = getRendererComponent();
        if (rendererComponent == null) {
            return;
        }
        // The same renderer serves every row, so it is invalidated before its preferred size is
        // read for this value.
        rendererComponent.invalidate();
        popupSize = rendererComponent.getPreferredSize();

        // When the cell starts at or left of the visible edge, the popup is widened to reach at
        // least the visible right edge: visible x 20 and width 100, cell x 0, preferred width 80
        // give max(80, 20 - 0 + 100) = 120.
        if (position.x <= visible.x) {
            popupSize.width = Math.max(popupSize.width, visible.x - position.x + visible.width);
        }

        // Continuing the example: left = 20 and right = max(0, 0 - 20 + 120 - 100) = 0, so only
        // the left side overflows; top and bottom work the same way vertically.
        overflow.left = Math.max(0, visible.x - position.x);
        overflow.right = Math.max(0, position.x - visible.x + popupSize.width - visible.width);
        overflow.top = Math.max(0, visible.y - position.y);
        overflow.bottom = Math.max(0, position.y - visible.y + popupSize.height - visible.height);
    }

    /** check for overflow in the given direction mode */
    private static boolean overflows(Insets overflow, int direction) {
        // Example: overflow with left 20 and all other sides 0 passes modes 1 and 3 but not 2; add
        // a top of 4 and mode 1 fails while 2 and 3 pass.
        if (direction == 1) {
            return (overflow.left > 0 || overflow.right > 0)
                && overflow.top == 0 && overflow.bottom == 0;
        } else if (direction == 2) {
            return overflow.top > 0 || overflow.bottom > 0;
        }
        return overflow.left > 0 || overflow.right > 0 || overflow.top > 0 || overflow.bottom > 0;
    }

    /**
     * When the delay ends, any popup showing is hidden and a new one is shown for the current row,
     * using the size and insets measured last.
     */
    private class ListHideListener implements ActionListener {
        final ListRollover rollover;

        private ListHideListener() {
            rollover = ListRollover.this;
        }

        public void actionPerformed(ActionEvent evt) {
            rollover.hidePopup();
            showPopupFor(rollover);
        }
    }

    /**
     * Lets the popup take the current renderer as its content, send its mouse events back through
     * forwardEvent and find the list it belongs to; it supplies no extra component.
     */
    class ListDelegate implements RolloverHost {
        final ListRollover rollover;

        ListDelegate() {
            rollover = ListRollover.this;
        }

        public Component getComponent() {
            return rollover.getRendererComponent();
        }

        public void forwardEvent(MouseEvent evt) {
            rollover.forwardEvent(evt);
        }

        public JComponent getOwner() {
            return getList(rollover);
        }

        public JComponent getExtraComponent() {
            return null;
        }
    }

    /**
     * Static accessors through which the listeners and inner classes reach this instance's private
     * state; each reads or assigns one field or calls one private method.
     */
    static boolean isEnabled(ListRollover rollover) {
        return rollover.enabled;
    }

    static Timer getTimer(ListRollover rollover) {
        return rollover.timer;
    }

    static JList getList(ListRollover rollover) {
        return rollover.list;
    }

    static int setRow(ListRollover rollover, int row) {
        return rollover.row = row;
    }

    static Point setLastPoint(ListRollover rollover, Point lastPoint) {
        return rollover.lastPoint = lastPoint;
    }

    static RolloverPopup getPopup(ListRollover rollover) {
        return rollover.popup;
    }

    static int getRow(ListRollover rollover) {
        return rollover.row;
    }

    static void recomputeOverflow(ListRollover rollover) {
        rollover.computeOverflow();
    }

    static Insets getOverflow(ListRollover rollover) {
        return rollover.overflow;
    }

    static int getDirection(ListRollover rollover) {
        return rollover.direction;
    }

    static boolean hasOverflow(Insets insets, int direction) {
        return overflows(insets, direction);
    }

    static Point getLastPoint(ListRollover rollover) {
        return rollover.lastPoint;
    }

    static void updateAtPoint(ListRollover rollover, int x, int y) {
        rollover.updateRowAt(x, y);
    }

    static void showPopupFor(ListRollover rollover) {
        rollover.showPopup();
    }
}
