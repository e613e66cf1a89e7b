/*
 * Builds a popup menu for tree views. It adds the owning view's sort-state item to the first
 * group, then a separator in the group right after it.
 */
package com.zendeno.frontend.calltree;

import com.ui.toolbar.PopupMenuBuilder;
import com.zendeno.frontend.ui.panel.tree.AbstractTreePopup;
import com.zendeno.frontend.ui.panel.tree.TreeViewBase;

import net.sf.retrotranslator.runtime.java.lang._Integer;

public class CountColumn extends AbstractTreePopup {
    public CountColumn(AbstractTreeView owner) {
        super(owner);
    }

    protected CountColumn(TreeViewBase other, boolean older) {
        super(other, older);
    }

    protected void addMenuItems(PopupMenuBuilder builder) {
        super.addMenuItems(builder);
        // The view is cast to AbstractTreeView, so this popup only works with such a view.
        builder.addMenuItem(((AbstractTreeView) getView()).getSortState(), PopupMenuBuilder.FIRST_GROUP);
        builder.addSeparator(_Integer.valueOf(PopupMenuBuilder.FIRST_GROUP.intValue() + 1));
    }
}
