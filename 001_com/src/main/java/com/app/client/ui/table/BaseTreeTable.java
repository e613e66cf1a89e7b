package com.app.client.ui.table;

import com.jidesoft.grid.TreeTable;

import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A tree table whose columns are described by getColumns(). With double clicks enabled, a double
 * click on a row that can't be edited expands or collapses it, and dragging the mouse does not
 * extend the row selection.
 */
public abstract class BaseTreeTable extends TreeTable {

    private boolean doubleClickEnabled;
    private boolean selectionLocked;
    private boolean selectionSuspended;

    protected BaseTreeTable(TableModel model) {
        super(model);
    }

    /**
     * The columns in the order of the table model.
     */
    protected abstract Column[] getColumns();

    public void setDoubleClickEnabled(boolean doubleClickEnabled) {
        this.doubleClickEnabled = doubleClickEnabled;
    }

    /**
     * Gives each column its name and width: the saved width where there is one, the column's
     * preferred width otherwise.
     *
     * @param columnWidths the saved widths by column name, or null
     */
    public void applyTableSettings(Map<String, Integer> columnWidths) {
        Column[] columns = getColumns();
        TableColumnModel columnModel = getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn tableColumn = columnModel.getColumn(i);
            int modelIndex = tableColumn.getModelIndex();
            if (modelIndex < columns.length) {
                Column column = columns[modelIndex];
                Integer width = columnWidths == null ? null : columnWidths.get(column.getName());
                tableColumn.setHeaderValue(column.getName());
                tableColumn.setPreferredWidth(width != null ? width.intValue() : column.getWidth());
            }
        }
    }

    public boolean isRowSelectionMode() {
        return getRowSelectionAllowed() && !getColumnSelectionAllowed();
    }

    /**
     * True while a right button press on a selected row is handled, so that the press keeps the
     * selection that a context menu acts on.
     */
    public boolean isSelectionSuspended() {
        return selectionSuspended;
    }

    /**
     * True while the mouse is dragged with double clicks enabled.
     */
    public boolean isSelectionLocked() {
        return selectionLocked;
    }

    protected void processMouseEvent(MouseEvent e) {
        int row = rowAtPoint(e.getPoint());
        selectionSuspended = e.getID() == MouseEvent.MOUSE_PRESSED && SwingUtilities.isRightMouseButton(e)
                && row >= 0 && isRowSelected(row);
        if (e.getID() == MouseEvent.MOUSE_RELEASED) {
            selectionLocked = false;
        }
        try {
            super.processMouseEvent(e);
        } finally {
            selectionSuspended = false;
        }
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_DRAGGED && doubleClickEnabled) {
            selectionLocked = true;
        }
        super.processMouseMotionEvent(e);
    }

    protected void handleMouseEvent(MouseEvent e) {
        super.handleMouseEvent(e);
        if (doubleClickEnabled && !e.isConsumed() && e.getID() == MouseEvent.MOUSE_PRESSED
                && e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
            int row = rowAtPoint(e.getPoint());
            int column = columnAtPoint(e.getPoint());
            if (row >= 0 && column >= 0 && !isCellEditable(row, column) && toggleRow(getRowAt(row))) {
                e.consume();
            }
        }
    }

    /**
     * A column of the table: its header name and preferred width.
     */
    public static class Column {
        private final String name;
        private final int width;

        public Column(String name, int width) {
            this.name = name;
            this.width = width;
        }

        public String getName() {
            return name;
        }

        public int getWidth() {
            return width;
        }
    }
}
