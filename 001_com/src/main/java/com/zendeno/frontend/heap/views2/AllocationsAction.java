/*
 * View-switch action for the allocation call tree, named "allocations". refresh stores the
 * dialog's allocation mode, and the next click shows the view and then applies that stored mode
 * once. For HPROF snapshots a separate notice name is shown instead.
 */
package com.zendeno.frontend.heap.views2;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.heapwalker.objectset.ViewChangeDialog;
import com.zendeno.frontend.heapwalker.allocations.AllocationViewType;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Extends HeapViewAction directly, so the selection-notice check in AbstractHeapViewAction does
 * not apply here.
 */
public class AllocationsAction extends HeapViewAction {

    private static final Icon allocationsIcon = FrontendApplication.loadIcon("heap_allocations_16.png");
    
    /**
     * Pending mode from the last refresh; null means the allocations view keeps its current mode.
     */
    private AllocationViewType allocationTree;
    
    public AllocationsAction(ViewHost objectSetController) {
        super(objectSetController, "allocations");
        
        putValue(NAME, "Allocations");
        putValue(SHORT_DESCRIPTION, "Show the call tree with annotated numbers of allocated objects in the current object set.");
        putValue(SMALL_ICON, allocationsIcon);
    }
    
    public void refresh(ViewChangeDialog dialog) {
        super.refresh(dialog);
        allocationTree = dialog.getAllocationMode();
    }
    
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        
        // Runs after super has shown the view, so setMode reaches a view that is already selected.
        // Clearing it means a later click without a new refresh leaves the mode alone.
        if (allocationTree != null) {
            getController().getAllocationsView().setMode(allocationTree);
            allocationTree = null;
        }
    }

    /**
     * With an HPROF snapshot this returns "allocationshprofNotice", since there is no separator;
     * otherwise it returns the plain view name "allocations".
     */
    protected String getNotice() {
        if (getController().getOwnerView().getSessionWindow().getSnapshotController().isHprofSnapshot()) {
            return getViewName() + "hprofNotice";
        }
        else {
            return super.getNotice();
        }
    }
}
