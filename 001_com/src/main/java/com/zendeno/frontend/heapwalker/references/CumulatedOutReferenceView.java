package com.zendeno.frontend.heapwalker.references;

import com.zendeno.frontend.heap.views.ReferencesView;
import com.zendeno.frontend.heapwalker.objectset.HeapWalkerViewState;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.views.HeapSession;

/**
 * Cumulated outgoing-references view: the references that the objects of the current object set
 * hold, summed up per referring and referenced class.
 */
public class CumulatedOutReferenceView extends ReferenceView {
    private static final String CUMULATED_OUT_NAME = "cumulatedOut";

    public CumulatedOutReferenceView(ReferencesView view, HeapSession heapSession) {
        super(view, heapSession);
        setName("Cumulated outgoing references");
    }

    public void reloadReferences() {
        HeapWalkerViewState viewState = getWalker().getViewState();
        if (viewState != null)
            requestReferences(viewState.getCumulatedReferences());
    }

    public String getTitle() {
        return CUMULATED_OUT_NAME;
    }

    protected ReferenceRow createNode(Object node, NodeModel model) {
        return new OutgoingReferenceNode(node, model);
    }
}
