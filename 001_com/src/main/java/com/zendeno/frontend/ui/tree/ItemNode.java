/*
 * Tree-table node wrapping a ClassStats item that shows a type-specific icon in the first column
 * by setting it on the model's shared primary renderer, and compares nodes by their items.
 */
package com.zendeno.frontend.ui.tree;

import com.zendeno.core.heap.ClassStats;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.calltree.Icons;
import com.zendeno.frontend.classbrowser.AbstractObjectTableModel;
import com.zendeno.frontend.classbrowser.ProfileNode;

import javax.swing.Icon;
import javax.swing.JLabel;

public class ItemNode extends ProfileNode {

    public ItemNode(ClassStats item, NodeModel model) {
        super(item, model);
    }

    public ClassStats getItem() {
        return (ClassStats)super.getUserObject();
    }

    public Object getColumnValue(int col) {
        if (col == 0) {
            // The icon is put on the one shared primary renderer just before column 0's value is
            // returned, so that renderer must be a JLabel.
            JLabel label = (JLabel)((AbstractObjectTableModel)getModel()).getPrimaryRenderer();
            label.setIcon(getIcon());
        }
        return super.getColumnValue(col);
    }

    protected Icon getIcon() {
        return Icons.ITEM_ICON;
    }

    public boolean equals(Object other) {
        // Requires an exact class match, so an ItemNode and a SubItemNode holding equal items are
        // never equal.
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        else {
            return getItem().equals(((ItemNode)other).getItem());
        }
    }

    public int hashCode() {
        return getItem().hashCode();
    }

    public Object getUserObject() {
        return getItem();
    }
}
