package com.zendeno.frontend.heap.views2;

import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;

/**
 * Base class for heap view actions that show a selection notice when the
 * owning view asks for one.
 */
public abstract class AbstractHeapViewAction extends HeapViewAction {
    protected AbstractHeapViewAction(ViewHost objectSetController, String viewName) {
        super(objectSetController, viewName);
    }

    /**
     * When the owner view asks for a selection notice, the view name plus "selectionNotice" is
     * shown, e.g. "data" gives "dataselectionNotice".
     */
    protected String getNotice() {
        if (getController().getOwnerView().needsSelectionNotice()) {
            return getViewName() + "selectionNotice";
        }
        else {
            return super.getNotice();
        }
    }
}
