/*
 * Shows objects in a tree table whose columns come from a NodeModel: RowModel takes the column
 * count and names from it, and applyColumns copies its widths and renderers onto the table's
 * columns at construction. Callers pass the top rows to setRows, which replaces the children of an
 * expanded root and refreshes the tree, and they call refreshRows after rows below change.
 * getRowIndex finds a heap object by id among the rows the table now has.
 */
package com.zendeno.frontend.ui.panel.table;

import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.ui.panel.grid.RenderableColumn;

import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The tree table of a table view: rows of objects with child rows below them, and the columns of
 * a NodeModel.
 */
public class RowTable extends TreeTable
{
    private final NodeModel columns;

    public RowTable(NodeModel columns)
    {
        super(new RowModel(columns));
        this.columns = columns;
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setShowGrid(false);
        // This runs after super has set RowModel, so the columns that count produced can be
        // styled.
        applyColumns();
    }

    /**
     * Replaces the rows below the root.
     */
    public void setRows(List<? extends Row> rows)
    {
        RowModel model = (RowModel)getModel();
        // The old rows are dropped first, so an empty list leaves the root with no children.
        model.root.getChildren().clear();
        for (Row row : rows)
            model.root.addChild(row);
        model.refresh();
    }

    /**
     * Shows the tree again after rows were added or expanded.
     */
    public void refreshRows()
    {
        ((RowModel)getModel()).refresh();
    }

    /**
     * The index of the row whose heap object has the id, or -1.
     */
    public int getRowIndex(Long id)
    {
        for (int i = 0; i < getRowCount(); i++)
        {
            Row row = getRowAt(i);
            // Only TableRow rows carry an object; other rows and a null id never match, and the
            // first match in table order wins.
            if (row instanceof TableRow)
            {
                Object value = ((TableRow)row).getRowObject();
                if (value instanceof HeapObject && id != null && id.equals(((HeapObject)value).getId()))
                    return i;
            }
        }
        return -1;
    }

    private void applyColumns()
    {
        // Bounded by both counts, so neither column list is read past its end when they differ.
        for (int i = 0; i < getColumnModel().getColumnCount() && i < columns.getColumnCount(); i++)
        {
            TableColumn column = getColumnModel().getColumn(i);
            column.setPreferredWidth(columns.getColumnWidth(i));
            TableCellRenderer renderer = columns.getCellRenderer(i);
            if (renderer != null)
                column.setCellRenderer(renderer);
            // A RenderableColumn renderer is also handed the TableColumn it renders.
            if (renderer instanceof RenderableColumn)
                ((RenderableColumn)renderer).setColumn(column);
        }
    }

    private static class RowModel extends TreeTableModel<Row>
    {
        /**
         * Kept so setRows can replace the root's children directly.
         */
        final ExpandableRow root;
        private final NodeModel columns;

        RowModel(NodeModel columns)
        {
            this(new Root(), columns);
        }

        private RowModel(ExpandableRow root, NodeModel columns)
        {
            super(root);
            this.root = root;
            this.columns = columns;
        }

        public int getColumnCount()
        {
            return columns.getColumnCount();
        }

        public String getColumnName(int column)
        {
            return columns.getColumnName(column);
        }
    }

    private static class Root extends ExpandableRow
    {
        Root()
        {
            // The root starts expanded, so the rows added below it are expanded under it.
            setExpanded(true);
        }

        public Object getValueAt(int column)
        {
            // The root has no cells of its own.
            return null;
        }
    }
}
