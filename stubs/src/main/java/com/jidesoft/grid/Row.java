// Stand-in for the commercial JIDE Grids library (com.jidesoft.grid), written from the project's callers.
package com.jidesoft.grid;

/**
 * A row of a {@link TreeTableModel}: one node of the tree, with one value per column.
 */
public interface Row {

    /**
     * The node that holds this row as a child, or null for the root.
     */
    Expandable getParent();

    void setParent(Expandable parent);

    /**
     * The depth below the root: 0 for the root's children.
     */
    int getLevel();

    Object getValueAt(int column);

    void setValueAt(Object value, int column);

    boolean isCellEditable(int column);
}
