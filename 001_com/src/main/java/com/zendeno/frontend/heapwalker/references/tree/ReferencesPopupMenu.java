/*
 * Builds the reference tree's popup from the owning view, its heap walker and its controller:
 * selected objects, expand and show-all actions in the first group, then GC root actions, the
 * details checkbox, the view's menu action and the window's view action in the second.
 */
package com.zendeno.frontend.heapwalker.references.tree;

import com.zendeno.frontend.heap.walker.views.objectview.actions.SelectionAction;
import com.zendeno.frontend.ui.panel.InitializableMenu;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

import com.ui.toolbar.PopupMenuBuilder;

public class ReferencesPopupMenu extends InitializableMenu
{
    private AbstractReferenceTree tree;

    public ReferencesPopupMenu(AbstractReferenceTree tree)
    {
        this.tree = tree;
        // Runs after the tree is assigned, because populate, including the incoming override,
        // reads it.
        initialize();
    }

    public AbstractReferenceTree getTree()
    {
        return tree;
    }
    
    protected void populate(PopupMenuBuilder b)
    {
        AbstractReferencesView view = tree.getOwnerView();
        
        b.addMenuItem(view.getHeapWalker().getSelectedObjectsAction(), PopupMenuBuilder.FIRST_GROUP);

        final ReferencesController controller = view.getController();
        b.addMenuItem(controller.getExpandAction(), PopupMenuBuilder.FIRST_GROUP);
        b.addMenuItem(controller.getCollapseAction(), PopupMenuBuilder.FIRST_GROUP);
        b.addSeparator(PopupMenuBuilder.FIRST_GROUP);
        
        b.addMenuItem(controller.getPathToGcRootsAction(), PopupMenuBuilder.SECOND_GROUP);
        b.addMenuItem(controller.getGcRootsAction(), PopupMenuBuilder.SECOND_GROUP);
        b.addSeparator(PopupMenuBuilder.SECOND_GROUP);
        
        SelectionAction selectionAction = controller.getSelectionAction();
        JMenuItem selectionItem = new JCheckBoxMenuItem(selectionAction);
        // The checkbox uses the action's button model, so every item built on it shows the same
        // checked state.
        selectionItem.setModel(selectionAction.getModel());
        b.append(selectionItem, PopupMenuBuilder.SECOND_GROUP);
        b.addSeparator(PopupMenuBuilder.SECOND_GROUP);

        b.addMenuItem(view.getMenuAction(), PopupMenuBuilder.SECOND_GROUP);
        b.addSeparator(PopupMenuBuilder.SECOND_GROUP);
        b.addMenuItem(controller.getHeapService().getWindow().getViewAction(), PopupMenuBuilder.SECOND_GROUP);
    }
}
