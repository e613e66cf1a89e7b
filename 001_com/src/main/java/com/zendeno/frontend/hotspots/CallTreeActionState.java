/*
 * Tree panel of the call tree view that decides whether the view's selection and expansion actions
 * are enabled. The selection action follows the tree's current selection, and the expansion action
 * follows a flag set by setExpansionEnabled. Both states are pushed to the owning CallTreeView
 * each time updateActionStates runs.
 */
package com.zendeno.frontend.hotspots;

import com.zendeno.frontend.calltree.Icons;
import com.zendeno.frontend.calltree.TreePanel;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class CallTreeActionState extends TreePanel
{
    private boolean expansionEnabled = false;

    public CallTreeActionState(FocusCallTreeModel model)
    {
        super(model);
    }

    public FocusCallTreeModel getCallTreeModel()
    {
        return (FocusCallTreeModel)getModel();
    }

    public void setExpansionEnabled(boolean expansionEnabled)
    {
        // The states are recomputed last, so they see the reset selection and the refreshed tree.
        this.expansionEnabled = expansionEnabled;
        resetSelection();
        refreshTree();
        updateActionStates();
    }

    public boolean isExpansionEnabled()
    {
        return expansionEnabled;
    }

    // Selection is possible for inner nodes that are not direct children of the root
    public void updateActionStates()
    {
        JTree tree = getTree();

        boolean selectionEnabled = false;
        TreePath path = tree.getSelectionPath();
        if (path != null)
        {
            // A selection that is not an Icons node leaves selection disabled.
            if (path.getLastPathComponent() instanceof Icons)
            {
                Icons node = (Icons)path.getLastPathComponent();
                // A leaf, or a child of the root, leaves selection disabled; an inner node two
                // levels below the root enables it.
                selectionEnabled = !node.isLeaf() && node.getParent() != getModel().getRoot();
            }
        }

        FocusCallTreeModel treeModel = getCallTreeModel();
        // The model's owner must be a CallTreeView for this cast to succeed.
        CallTreeView callTreeView = (CallTreeView)treeModel.getOwner();
        callTreeView.getSelectionModel().setEnabled(selectionEnabled);
        callTreeView.getExpansionModel().setEnabled(expansionEnabled);
    }
}
