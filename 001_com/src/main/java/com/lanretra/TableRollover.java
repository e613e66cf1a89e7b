/*
 * Shows a popup over a JTable cell after a delay when the cell's renderer content, or the cell
 * itself, does not fit in the visible part of the table. Mouse moves store the pointer in screen
 * coordinates and call updateCell, which finds the cell under it, measures it with computeOverflow
 * and restarts a one-shot timer. When the timer fires, TableHideListener calls showPopup to place
 * the popup one pixel up and left of the cell. The popup reaches the renderer, its size and the
 * table through TableDelegate, and sends its mouse events back through forwardEvent, which maps
 * them into table coordinates. resetCell clears the current cell when the editor or model changes,
 * and a cell pressed while its popup showed is remembered so the popup does not reopen there at
 * once.
 */
package com.lanretra;

import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTable;

import java.awt.Component;
import java.awt.Container;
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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Implementation of RolloverBehavior that provides rollover effects for cell
 * renderers in JTable components.
 */
public class TableRollover implements RolloverBehavior {

    private JTable table;
    private int direction = 3;
    /**
     * When true, the popup width is the renderer's preferred width plus the column margin, but
     * never less than the cell; when false it is the cell width.
     */
    private boolean widthFromContent = true;
    /**
     * Same choice for height; false keeps the popup at the cell's height.
     */
    private boolean heightFromContent = false;
    /**
     * Current cell under the pointer; row and column are both -1 when there is none.
     */
    private int row;
    private int column;
    /**
     * Cell that was current when the mouse was pressed with the popup open. If updateCell later
     * arrives at that cell after row and column were cleared, it schedules no popup; arriving at
     * any other cell resets these to -1.
     */
    private int lastRow = -1;
    private int lastColumn = -1;
    private RolloverPopup popup;
    private Timer timer;
    private boolean enabled = true;
    private Dimension popupSize;
    /**
     * Pixels by which the popup would reach past the visible part of the cell on each side; zeroed
     * when there is no renderer.
     */
    private Insets overflow = new Insets(0, 0, 0, 0);
    /**
     * Pointer position in screen coordinates, or null after the pointer has left or the table is
     * hidden.
     */
    private Point lastPoint;

    /**
     * Construct a new rollover implementation for the specified table.
     *
     * @param table the table to decorate
     */
    public TableRollover(JTable table) {
        this.table = table;
        installListeners();
    }

    private void installListeners() {
        // The grid is painted in the look and feel's "control" colour, and the colour is reapplied
        // when the look and feel changes.
        table.setGridColor(UIManager.getColor("control"));
        TableDelegate delegate = new TableDelegate();
        popup = new TableRolloverPopup(delegate);
        timer = new Timer(0, new TableHideListener());
        timer.setRepeats(false);

        // Starts with no current cell, so the first move counts as a change.
        resetCell();

        table.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                // Entering the table clears the current cell, so the first move inside measures
                // the cell afresh.
                if (isEnabled(TableRollover.this) && evt.getSource() == getTable(TableRollover.this)) {
                    setRow(TableRollover.this, -1);
                    setColumn(TableRollover.this, -1);
                }
            }

            public void mouseExited(MouseEvent evt) {
                if (isEnabled(TableRollover.this)) {
                    getTimer(TableRollover.this).stop();
                    // The popup lies over the cell, so an exit to a point still inside the visible
                    // rectangle is the pointer going onto the popup; only an exit beyond it hides
                    // the popup and drops lastPoint.
                    if (!getTable(TableRollover.this).getVisibleRect().contains(evt.getPoint())) {
                        hidePopup();
                        setLastPoint(TableRollover.this, null);
                    }
                }
            }

            public void mousePressed(MouseEvent evt) {
                // Pressing while the popup shows closes it and remembers the cell, so updateCell
                // does not reopen it for that cell right away.
                if (isEnabled(TableRollover.this) && getPopup(TableRollover.this).isShowing()) {
                    hidePopup();
                    setLastRow(TableRollover.this, getRow(TableRollover.this));
                    setLastColumn(TableRollover.this, getColumn(TableRollover.this));
                }
            }
        });

        table.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent evt) {
                if (isEnabled(TableRollover.this)) {
                    // Dragging closes the popup and cancels a pending one.
                    hidePopup();
                    getTimer(TableRollover.this).stop();
                }
            }

            public void mouseMoved(MouseEvent evt) {
                if (isEnabled(TableRollover.this)) {
                    setLastPoint(TableRollover.this, new Point(evt.getX(), evt.getY()));
                    // The stored point is converted in place to screen coordinates; updateCell
                    // converts a copy of it back into table coordinates.
                    SwingUtilities.convertPointToScreen(getLastPoint(TableRollover.this), evt.getComponent());
                    refreshCell(TableRollover.this);
                }
            }
        });

        table.addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent evt) {
                if (isEnabled(TableRollover.this)) {
                    // A component with its own wheel listener keeps wheel events from its
                    // ancestors, so they are handed to the parent to let an enclosing scroll pane
                    // scroll.
                    Container parent = getTable(TableRollover.this).getParent();
                    if (parent != null) {
                        parent.dispatchEvent(evt);
                    }
                }
            }
        });

        table.addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent evt) {
                if (isEnabled(TableRollover.this) && evt.getChanged() == getTable(TableRollover.this)) {
                    // Once the table stops showing, the popup is hidden and lastPoint cleared, so
                    // later resize or move events cannot reopen it.
                    if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && !getTable(TableRollover.this).isShowing()) {
                        getTimer(TableRollover.this).stop();
                        hidePopup();
                        setLastPoint(TableRollover.this, null);
                    }
                }
            }
        });

        table.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                if (isEnabled(TableRollover.this)) {
                    // The cell under a still pointer can change when the table moves or resizes;
                    // with no stored point, updateCell only hides the popup.
                    refreshCell(TableRollover.this);
                }
            }

            public void componentMoved(ComponentEvent evt) {
                if (isEnabled(TableRollover.this)) {
                    refreshCell(TableRollover.this);
                }
            }
        });

        table.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                String name = evt.getPropertyName();
                // Starting or ending an edit, or installing a new model, can change what the cell
                // shows, so the current cell is cleared and the popup hidden.
                if (name.equals("tableCellEditor") || name.equals("model")) {
                    resetState(TableRollover.this);
                }
            }
        });

        final PropertyChangeListener lookAndFeelListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals("lookAndFeel")) {
                    // The new look and feel brings a new "control" colour, and the popup is asked
                    // to refresh as well.
                    getTable(TableRollover.this).setGridColor(UIManager.getColor("control"));
                    if (getPopup(TableRollover.this) != null) {
                        getPopup(TableRollover.this).refresh();
                    }
                }
            }
        };
        UIManager.addPropertyChangeListener(lookAndFeelListener);
        // UIManager holds its listeners for good, so the table's one is held only while the table
        // is in a window that is displayable; a disposed window's table can then be collected.
        table.addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent evt) {
                // Each displayability change removes the listener first, so adding it back while
                // the table is displayable never registers it twice.
                if ((evt.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
                    UIManager.removePropertyChangeListener(lookAndFeelListener);
                    if (getTable(TableRollover.this).isDisplayable()) {
                        UIManager.addPropertyChangeListener(lookAndFeelListener);
                    }
                }
            }
        });

    }

    /**
     * Example: moving from cell (2, 1) to (2, 3) hides the popup, makes (2, 3) current and stops
     * the timer; since (2, 3) is not the pressed cell, lastRow and lastColumn are cleared and the
     * cell is measured. Moves within one cell change nothing, so a running timer keeps counting.
     */
    private void updateCell() {
        if (lastPoint == null) {
            hidePopup();
            return;
        }

        // A copy is converted so the stored screen point is not overwritten with table
        // coordinates.
        Point point = (Point)lastPoint.clone();
        SwingUtilities.convertPointFromScreen(point, table);
        // rowAtPoint and columnAtPoint return -1 outside the rows or columns, so the empty area
        // below the last row gives no cell.
        int newRow = table.rowAtPoint(point);
        int newColumn = table.columnAtPoint(point);

        if (row != newRow || column != newColumn) {
            hidePopup();
            row = newRow;
            column = newColumn;
            timer.stop();

            if (newRow == lastRow && newColumn == lastColumn) {
                return;
            }

            lastRow = -1;
            lastColumn = -1;

            if (newRow != -1 && newColumn != -1) {
                computeOverflow();
                if (overflows(overflow, direction)) {
                    // showPopup starts the popup one pixel up and left of the cell; this extra
                    // pixel keeps its far edges where they were: cell x 100, width 60 gives a
                    // popup from 99 with width 61, ending at 160.
                    popupSize.width++;
                    popupSize.height++;
                    timer.restart();
                }
            }
        }
    }

    private void resetCell() {
        row = -1;
        column = -1;
        hidePopup();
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
     * Check rollover enabled state.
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
     * Hide the rollover popup if it is showing.
     */
    public void hidePopup() {
        if (popup != null && popup.isShowing()) {
            popup.hide();
        }
    }

    /**
     * Fetch the renderer component for the current cell, or null when no cell
     * is current or the cell is being edited.
     *
     * @return component
     */
    Component getRendererComponent() {
        if (row == -1 || column == -1) {
            return null;
        }

        // Returning null for the cell being edited makes computeOverflow report no overflow, so no
        // popup covers an active editor.
        if (table.getEditingRow() == row && table.getEditingColumn() == column) {
            return null;
        }

        // Value and selection are taken just as the table would paint this cell.
        Object value = table.getValueAt(row, column);
        boolean isSelected = table.isCellSelected(row, column);
        // Focus is drawn only on the lead cell of both selection models, and only while the
        // table owns focus.
        boolean isFocused = table.isFocusOwner()
            && table.getSelectionModel().getLeadSelectionIndex() == row
            && table.getColumnModel().getSelectionModel().getLeadSelectionIndex() == column;

        return table.getCellRenderer(row, column).getTableCellRendererComponent(table,
            value, isSelected, isFocused, row, column);
    }

    /**
     * Forward a mouse event onto the table. This event should have coordinates
     * relative to the popup component being displayed.
     *
     * @param evt MouseEvent
     */
    void forwardEvent(MouseEvent evt) {
        // Events whose component is already the table need no translation and are not dispatched
        // again.
        if (evt.getComponent() == table) {
            return;
        }

        // Shifts by the cell origin minus one, since the popup sits one pixel up and left: a popup
        // point (10, 5) over a cell at (200, 48) becomes (209, 52).
        translateEvent(evt);

        if (evt.getID() == MouseEvent.MOUSE_ENTERED) {
            return;
        }

        // Leaving the popup onto a point still inside the table's visible area is dropped, so the
        // table does not see an exit while the pointer is still over it.
        if (evt.getID() == MouseEvent.MOUSE_EXITED && table.getVisibleRect().contains(evt.getPoint())) {
            return;
        }

        // A move beyond the visible area becomes an exit, which the table's exit handler turns
        // into hiding the popup.
        if (evt.getID() == MouseEvent.MOUSE_MOVED && !table.getVisibleRect().contains(evt.getPoint())) {
            evt = new MouseEvent(evt.getComponent(), MouseEvent.MOUSE_EXITED,
                evt.getWhen(), evt.getModifiers(), evt.getX(), evt.getY(), evt.getClickCount(), false);
        }

        // Wheel events go in the wheel wrapper so their wheel data is kept; all others use the
        // plain mouse wrapper, both addressed to the table.
        if (evt instanceof MouseWheelEvent) {
            table.dispatchEvent(new ForwardedWheelEvent((MouseWheelEvent)evt, table));
        } else {
            table.dispatchEvent(new ForwardedMouseEvent(evt, table));
        }
    }

    /** translate a mouse event with coordinates relative to the popup to the table */
    private void translateEvent(MouseEvent evt) {
        if (row != -1 && column != -1) {
            Rectangle cell = table.getCellRect(row, column, true);
            evt.translatePoint(cell.x - 1, cell.y - 1);
        }
    }

    /** shows the rollover popup for the current cell */
    private void showPopup() {
        if (enabled) {
            // Uses the overflow and popupSize from the last computeOverflow, widened by one pixel
            // in updateCell, so the popup covers the whole cell and spreads right and down.
            popup.setInsets(overflow.top, overflow.left, overflow.bottom, overflow.right);

            Rectangle cell = table.getCellRect(row, column, true);
            Point position = cell.getLocation();
            int x = position.x - 1;
            int y = position.y - 1;

            popup.setBounds(x, y, popupSize.width, popupSize.height);
        }
    }

    /** compute overflow for current cell */
    private void computeOverflow() {
        // With no renderer, because there is no cell or it is being edited, the overflow is zeroed
        // so overflows reports false.
        Component rendererComponent = getRendererComponent();
        if (rendererComponent == null) {
            overflow.left = 0;
            overflow.right = 0;
            overflow.top = 0;
            overflow.bottom = 0;
            return;
        }

        rendererComponent.invalidate();

        Rectangle rect = table.getCellRect(row, column, true);
        Rectangle visible = table.getVisibleRect();
        Dimension optimal = rendererComponent.getPreferredSize();
        int marginX = table.getColumnModel().getColumnMargin();
        int marginY = table.getRowMargin();
        // Example: preferred width 150, column margin 1 and cell width 80 give a width of 151; a
        // preferred width of 50 keeps the cell width of 80.
        int width = widthFromContent ? Math.max(optimal.width + marginX, rect.width) : rect.width;

        // Determine if cell has expand handle to take into consideration.
        if (table instanceof TreeTable && column == ((TreeTable)table).getExpandableColumnViewIndex()) {
            TreeTable treeTable = (TreeTable)table;
            Row rowObject = treeTable.getRowAt(row);
            // Ten pixels come off the width only when a handle can be drawn for this row: root
            // handles are shown or the row is nested below the top level.
            if (treeTable.getShowsRootHandles() || rowObject.getLevel() > 0) {
                width -= 10;
            }
        }

        int height = heightFromContent ? Math.max(optimal.height + marginY, rect.height) : rect.height;

        popupSize = new Dimension(width, height);

        // Right and bottom overflow are measured against the nearer of the visible edge and the
        // cell's own edge, so content that outgrows a fully visible cell still counts: cell x 0
        // and width 80, visible 0 to 500, popup width 151 give a right overflow of 151 - 80 = 71.
        overflow.left = Math.max(0, visible.x - rect.x);
        overflow.right = Math.max(0, rect.x + popupSize.width - Math.min(visible.x + visible.width, rect.x + rect.width));
        overflow.top = Math.max(0, visible.y - rect.y);
        overflow.bottom = Math.max(0, rect.y + popupSize.height - Math.min(visible.y + visible.height, rect.y + rect.height));
    }

    /** check for overflow in the given direction mode */
    private static boolean overflows(Insets overflow, int direction) {
        // Example: overflow with right 71 and all other sides 0 passes modes 1 and 3 but not 2;
        // add a bottom of 3 and mode 1 fails while 2 and 3 pass.
        if (direction == 1) {
            return (overflow.left > 0 || overflow.right > 0)
                && overflow.top == 0 && overflow.bottom == 0;
        } else if (direction == 2) {
            return overflow.top > 0 || overflow.bottom > 0;
        }
        return overflow.left > 0 || overflow.right > 0 || overflow.top > 0 || overflow.bottom > 0;
    }

    /**
     * When the delay ends, any popup showing is hidden and a new one is shown only if a cell is
     * still current, since mouseEntered or resetCell may have cleared it in the meantime.
     */
    private class TableHideListener implements ActionListener {
        final TableRollover rollover;

        private TableHideListener() {
            rollover = TableRollover.this;
        }

        public void actionPerformed(ActionEvent evt) {
            rollover.hidePopup();
            if (getRow(rollover) != -1 && getColumn(rollover) != -1) {
                showPopupFor(rollover);
            }
        }
    }

    /**
     * Lets the popup take the current renderer as its content, learn the computed popup size, send
     * its mouse events back through forwardEvent and find the table; it supplies no extra
     * component.
     */
    class TableDelegate implements RolloverHost {
        final TableRollover rollover;

        TableDelegate() {
            rollover = TableRollover.this;
        }

        public Component getComponent() {
            return rollover.getRendererComponent();
        }

        public Dimension getPopupSize() {
            return TableRollover.getPopupSize(rollover);
        }

        public void forwardEvent(MouseEvent evt) {
            rollover.forwardEvent(evt);
        }

        public JComponent getOwner() {
            return getTable(rollover);
        }

        public JComponent getExtraComponent() {
            return null;
        }
    }

    /**
     * Static accessors through which the listeners and inner classes reach this instance's private
     * state; each reads or assigns one field or calls one private method.
     */
    static boolean isEnabled(TableRollover rollover) {
        return rollover.enabled;
    }

    static JTable getTable(TableRollover rollover) {
        return rollover.table;
    }

    static int setRow(TableRollover rollover, int row) {
        return rollover.row = row;
    }

    static int setColumn(TableRollover rollover, int column) {
        return rollover.column = column;
    }

    static Timer getTimer(TableRollover rollover) {
        return rollover.timer;
    }

    static Point setLastPoint(TableRollover rollover, Point lastPoint) {
        return rollover.lastPoint = lastPoint;
    }

    static RolloverPopup getPopup(TableRollover rollover) {
        return rollover.popup;
    }

    static int setLastRow(TableRollover rollover, int row) {
        return rollover.lastRow = row;
    }

    static int getRow(TableRollover rollover) {
        return rollover.row;
    }

    static int setLastColumn(TableRollover rollover, int lastColumn) {
        return rollover.lastColumn = lastColumn;
    }

    static int getColumn(TableRollover rollover) {
        return rollover.column;
    }

    static Point getLastPoint(TableRollover rollover) {
        return rollover.lastPoint;
    }

    static void refreshCell(TableRollover rollover) {
        rollover.updateCell();
    }

    static void resetState(TableRollover rollover) {
        rollover.resetCell();
    }

    static void showPopupFor(TableRollover rollover) {
        rollover.showPopup();
    }

    static Dimension getPopupSize(TableRollover rollover) {
        return rollover.popupSize;
    }
}
