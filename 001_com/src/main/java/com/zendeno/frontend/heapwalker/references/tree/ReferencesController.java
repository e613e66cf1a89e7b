/*
 * Object panel controller that holds the reference tree as its component and asks its model, an
 * AbstractReferencesView, for the tree and for which data to request: references for outgoing
 * views, GC roots for incoming ones. The details default and setting both go through the heap data
 * source. The expand and show-all actions are created on first request and then reused.
 */
package com.zendeno.frontend.heapwalker.references.tree;

import com.zendeno.frontend.heap.views.ReferencesView;
import com.zendeno.frontend.heapwalker.objectview.AbstractObjectPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

public class ReferencesController extends AbstractObjectPanel
{
    private Action expandAction;
    private Action collapseAction;

    protected AbstractReferenceTree createTreeView() {
        // The model is the view passed to the constructor, so this cast holds for every controller
        // built by AbstractReferencesView.
        return ((AbstractReferencesView) getModel()).createTree();
    }

    protected boolean needsReferences() {
        return ((AbstractReferencesView) getModel()).isOutgoing();
    }

    protected boolean needsGcRoots() {
        return ((AbstractReferencesView) getModel()).isIncoming();
    }

    protected ReferencesController(ReferencesView heapWalker,
            AbstractReferencesView model)
    {
        super(heapWalker, model);
    }

    protected boolean isSelectedByDefault()
    {
        // The default follows the data source's details flag, which applySelection writes.
        return getHeapDataSource().isDetailsShown();
    }

    public void applySelection(final boolean value) {
        getHeapDataSource().setDetailsShown(value);
    }
    
    protected JComponent createComponent() {
        return createTreeView();
    }

    /**
     * Loads all references of the selected node into the tree.
     */
    public Action getExpandAction() {
        // Created once, so every menu shows the same action instance.
        if (expandAction == null) {
            expandAction = new AbstractAction("Expand Selected Node") {
                public void actionPerformed(ActionEvent e) {
                    ((AbstractReferencesView) getModel()).getTree().expandSelected();
                }
            };
        }
        return expandAction;
    }

    /**
     * Shows all references on the levels of the selected nodes, where only a single path to them
     * was shown.
     */
    public Action getCollapseAction() {
        // Acts on whichever tree is current when the action fires, not the one present at
        // creation.
        if (collapseAction == null) {
            collapseAction = new AbstractAction("Show All References On Selected Levels") {
                public void actionPerformed(ActionEvent e) {
                    ((AbstractReferencesView) getModel()).getTree().collapseSiblings();
                }
            };
        }
        return collapseAction;
    }
}
