package com.ui.swing.components.rows;

import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;

import java.util.LinkedList;

/**
 * The path of a tree table row: the row and its ancestors below the hidden root.
 */
public class RowHelper {

    private final Row row;

    private RowHelper(Row row) {
        this.row = row;
    }

    public static RowHelper forRow(Row row) {
        return new RowHelper(row);
    }

    /**
     * Returns the path from the top-level row down to the row itself.
     */
    public ExpandableRow[] getRows() {
        LinkedList<ExpandableRow> path = new LinkedList<ExpandableRow>();
        Row current = row;
        while (current instanceof ExpandableRow && current.getParent() != null) {
            path.addFirst((ExpandableRow)current);
            Expandable parent = current.getParent();
            current = parent;
        }
        return path.toArray(new ExpandableRow[path.size()]);
    }
}
