/*
 * Outgoing-direction reference tree: nodes keep the field passed in by the base tree, so
 * expandability follows that field, and rows are drawn by OutgoingCellRenderer.
 */
package com.zendeno.frontend.heapwalker.references.tree;

import com.zendeno.core.heap.ArrayContent;
import com.zendeno.core.heap.ValueReference;

import javax.swing.tree.TreeCellRenderer;

public class OutgoingTree extends AbstractReferenceTree
{
    public OutgoingTree(OutgoingView view)
    {
        super(view);
    }
    
    @Override
    protected ReferenceNode createNode(ValueReference referencedObject,
            ArrayContent value)
    {
        return new ReferenceNode(referencedObject, value, getOwnerView());
    }

    @Override
    protected TreeCellRenderer createCellRenderer()
    {
        return new OutgoingCellRenderer(getOwnerView());
    }
}
