/*
 * ItemNode variant that differs only in showing the sub-item icon in the first column.
 */
package com.zendeno.frontend.ui.tree;

import com.zendeno.core.heap.ClassStats;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.calltree.Icons;

import javax.swing.Icon;

public class SubItemNode extends ItemNode {

    public SubItemNode(ClassStats item, NodeModel model) {
        super(item, model);
    }

    protected Icon getIcon() {
        return Icons.SUB_ITEM_ICON;
    }
}
