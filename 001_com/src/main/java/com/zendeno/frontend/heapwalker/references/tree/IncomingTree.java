/*
 * Incoming-direction reference tree: nodes take the referenced object's own value as their field,
 * rows are drawn by IncomingCellRenderer, and each selection also enables the owning view's tree
 * view action exactly when a single path was searched.
 */
package com.zendeno.frontend.heapwalker.references.tree;

import com.zendeno.core.heap.ArrayContent;
import com.zendeno.core.heap.ValueReference;

import java.util.Set;

import javax.swing.tree.TreeCellRenderer;

public class IncomingTree extends AbstractReferenceTree
{
    public IncomingTree(IncomingTreeView view)
    {
        super(view);
    }
    
    @Override
    protected ReferenceNode createNode(ValueReference referencedObject,
            ArrayContent value)
    {
        // The value argument is not used; the field comes from the object itself, so a node is
        // expandable when its object has a value.
        return new ReferenceNode(referencedObject, referencedObject.getValue(), getReferenceView());
    }

    @Override
    protected TreeCellRenderer createCellRenderer()
    {
        return new IncomingCellRenderer(getReferenceView());
    }

    @Override
    protected void fireSelection(ArrayContent field, ValueReference referencedObject,
            Set<Long> visitedIds, boolean findSingle)
    {
        super.fireSelection(field, referencedObject, visitedIds,
                findSingle);
        
        // Runs after the base selection handling; findSingle false disables the tree view action.
        getReferenceView().getTreeView().setEnabled(findSingle);
    }
    
    public IncomingTreeView getReferenceView()
    {
        return (IncomingTreeView) super.getOwnerView();
    }

    protected ReferencesPopupMenu createPopupMenu()
    {
        return new IncomingPopupMenu(this);
    }

    public AbstractReferencesView getOwnerView()
    {
        return getReferenceView();
    }
}
