package com.zendeno.frontend.heapwalker.references.tree;

import com.zendeno.frontend.heap.views.ReferencesView;
import com.zendeno.frontend.heapwalker.objectview.AbstractObjectPanel;

import javax.swing.JComponent;

/**
 * Object panel whose component is the view's tree. Outgoing views need references; incoming views
 * need GC roots.
 */
public class ReferencesController extends AbstractObjectPanel
{
    protected AbstractReferenceTree createTreeView() {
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
        // The details toggle lives in the heap data source, not in this controller.
        return getHeapDataSource().isDetailsShown();
    }

    public void applySelection(final boolean value) {
        getHeapDataSource().setDetailsShown(value);
    }
    
    protected JComponent createComponent() {
        return createTreeView();
    }
}
