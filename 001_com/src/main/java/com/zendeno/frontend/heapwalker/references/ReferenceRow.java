package com.zendeno.frontend.heapwalker.references;

import com.zendeno.frontend.heapwalker.references.tree.ReferenceNode;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.ui.panel.table.TableRow;

import javax.swing.Icon;

/**
 * Row of a cumulated reference table. A reference that leads back to an object of its own chain
 * shows the equivalent-ancestor icon of the subclass, every other reference the default icon.
 */
public abstract class ReferenceRow extends TableRow {
    public ReferenceRow(Object node, NodeModel model) {
        super(node, model);
    }

    protected abstract Icon getDefaultIcon();

    protected abstract Icon getEquivalentAncestorIcon();

    public Icon getIcon() {
        Object node = getValue();
        if (node instanceof ReferenceNode && ((ReferenceNode) node).isEquivalentAncestor()) {
            return getEquivalentAncestorIcon();
        }
        return getDefaultIcon();
    }
}
