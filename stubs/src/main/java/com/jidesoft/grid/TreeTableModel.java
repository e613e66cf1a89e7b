// Stand-in for the commercial JIDE Grids library (com.jidesoft.grid), written from the project's callers.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model over a tree of rows. The root is not shown; its children and, below each expanded
 * row, that row's children make up the table's rows. Subclasses supply the columns.
 */
public abstract class TreeTableModel<T extends Row> extends AbstractTableModel {

    private final Expandable root;
    private final List<T> rows = new ArrayList<T>();

    public TreeTableModel(Expandable root) {
        this.root = root;
        collectRows();
    }

    public int getRowCount() {
        return rows.size();
    }

    /**
     * The row shown at the index, or null if no row is shown there.
     */
    public T getRowAt(int index) {
        return index >= 0 && index < rows.size() ? rows.get(index) : null;
    }

    /**
     * The index where the row is shown, or -1 if it is not shown.
     */
    public int getRowIndex(Row row) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == row) {
                return i;
            }
        }
        return -1;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return rows.get(rowIndex).getValueAt(columnIndex);
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        rows.get(rowIndex).setValueAt(value, columnIndex);
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return rows.get(rowIndex).isCellEditable(columnIndex);
    }

    /**
     * The context by which {@link TreeTable} picks the cell's editor from
     * {@link CellEditorManager}; null for none.
     */
    public EditorContext getEditorContextAt(int rowIndex, int columnIndex) {
        return null;
    }

    /**
     * Shows the tree as it is now, after rows were added or removed or expanded states were set.
     */
    public void refresh() {
        collectRows();
        fireTableDataChanged();
    }

    /**
     * Expands or collapses the row shown at the index, and reports the rows that appear or
     * disappear below it.
     */
    void setExpanded(int index, boolean expanded) {
        int before = rows.size();
        ((Expandable) rows.get(index)).setExpanded(expanded);
        collectRows();
        int added = rows.size() - before;
        if (added > 0) {
            fireTableRowsInserted(index + 1, index + added);
        } else if (added < 0) {
            fireTableRowsDeleted(index + 1, index - added);
        }
        fireTableRowsUpdated(index, index);
    }

    private void collectRows() {
        rows.clear();
        collectChildren(root);
    }

    @SuppressWarnings("unchecked")
    private void collectChildren(Expandable parent) {
        for (Row child : parent.getChildren()) {
            rows.add((T) child);
            if (child instanceof Expandable && ((Expandable) child).isExpanded()) {
                collectChildren((Expandable) child);
            }
        }
    }
}
