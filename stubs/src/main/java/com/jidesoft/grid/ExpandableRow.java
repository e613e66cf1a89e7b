// Stand-in for the commercial JIDE Grids library (com.jidesoft.grid), written from the project's callers.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree row that keeps its parent, its children and its expanded state. Subclasses supply the
 * column values.
 */
public abstract class ExpandableRow implements Expandable {

    private Expandable parent;
    private final List<Row> children = new ArrayList<Row>();
    private boolean expanded;

    public Expandable getParent() {
        return parent;
    }

    public void setParent(Expandable parent) {
        this.parent = parent;
    }

    public int getLevel() {
        // The root itself is not shown, so its children are at level 0.
        int level = 0;
        for (Expandable ancestor = parent; ancestor != null && ancestor.getParent() != null; ancestor = ancestor.getParent()) {
            level++;
        }
        return level;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<? extends Row> getChildren() {
        return children;
    }

    public void addChild(Row child) {
        child.setParent(this);
        children.add(child);
    }

    public boolean isCellEditable(int column) {
        return false;
    }

    public void setValueAt(Object value, int column) {
        throw new UnsupportedOperationException("Row is read-only");
    }
}
