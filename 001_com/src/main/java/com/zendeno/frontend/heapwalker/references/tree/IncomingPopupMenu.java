/*
 * Adds the incoming view's tree options and tree view actions to the first group, after the base
 * popup's own first-group items; the owner view must be an IncomingTreeView.
 */
package com.zendeno.frontend.heapwalker.references.tree;

import com.ui.toolbar.PopupMenuBuilder;

public class IncomingPopupMenu extends ReferencesPopupMenu
{
    public IncomingPopupMenu(IncomingTree tree)
    {
        super(tree);
    }
    
    protected void populate(PopupMenuBuilder b)
    {
        super.populate(b);
        
        IncomingTreeView view = (IncomingTreeView) getTree().getOwnerView();
        b.addMenuItem(view.getTreeOptions(), PopupMenuBuilder.FIRST_GROUP);
        b.addMenuItem(view.getTreeView(), PopupMenuBuilder.FIRST_GROUP);
        b.addSeparator(PopupMenuBuilder.FIRST_GROUP);
    }
}
