/*
 * View-switch action for incoming and outgoing references, named "references". It follows the same
 * pattern as AllocationsAction: refresh stores the dialog's reference mode, and the next click
 * shows the view and then applies that mode once. Through AbstractHeapViewAction, it also switches
 * to the selection notice when the owner view needs one.
 */
package com.zendeno.frontend.heap.views2;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.heapwalker.objectset.ViewChangeDialog;
import com.zendeno.frontend.heapwalker.objectview.ReferenceViewType;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ReferencesAction extends AbstractHeapViewAction {
    private static final Icon referencesIcon = FrontendApplication.loadIcon("heap_references_16.png");
    
    /**
     * Mode waiting to be applied; null leaves the references view's selected mode unchanged.
     */
    private ReferenceViewType referenceSet;
    
    public ReferencesAction(ViewHost objectSetController) {
        super(objectSetController, "references");
        
        putValue(NAME, "References");
        putValue(SHORT_DESCRIPTION, "Show all incoming and outgoing references for all objects in the current object set.");
        putValue(SMALL_ICON, referencesIcon);
    }
    
    public void refresh(ViewChangeDialog dialog) {
        super.refresh(dialog);
        referenceSet = dialog.getReferenceMode();
    }
    
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        
        // Applied only after super.actionPerformed has shown the view. It is then cleared, so
        // repeated clicks without a new refresh do not reset the mode the user picked.
        if (referenceSet != null) {
            getController().getReferencesView().setSelectedMode(referenceSet);
            referenceSet = null;
        }
    }
}
