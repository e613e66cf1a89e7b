package com.zendeno.frontend.heapwalker.references;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.panel.table.NodeModel;

import javax.swing.Icon;

/**
 * Row for incoming references. Both icons are static, so they are loaded once at class
 * initialization and shared by every row.
 */
public class IncomingReferenceNode extends ReferenceRow {
    private static final Icon equivalentAncestorIcon = FrontendApplication.loadIcon("incoming_equivalent_ancestor_16.png");
    private static final Icon defaultIcon = FrontendApplication.loadIcon("incoming_default_16.png");

    public IncomingReferenceNode(Object node, NodeModel model) {
        super(node, model);
    }

    protected Icon getDefaultIcon() {
        return defaultIcon;
    }

    protected Icon getEquivalentAncestorIcon() {
        return equivalentAncestorIcon;
    }
}
