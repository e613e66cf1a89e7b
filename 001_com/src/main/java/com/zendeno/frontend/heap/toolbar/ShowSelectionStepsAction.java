/*
 * Toolbar action that asks the current heap walker view to show the selection steps behind the
 * current object set. Unlike the navigation actions, it holds a session controller and looks up
 * the heap walker view again on every click. It starts disabled.
 */
package com.zendeno.frontend.heap.toolbar;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ShowSelectionStepsAction extends ButtonAction {

    private static final Icon selectionSmallIcon = FrontendApplication.loadIcon("heap_selection_16.png");
    private static final Icon selectionLargeIcon = FrontendApplication.loadIcon("heap_selection_24.png");
    
    private HeapSessionController heapSessionController;
    
    public ShowSelectionStepsAction(HeapSessionController heapSessionController) {
        this.heapSessionController = heapSessionController;
        
        putValue(NAME, "Show Selection Steps");
        putValue(SHORT_DESCRIPTION, "Show all selection steps that lead to the current object set");
        putValue(SMALL_ICON, selectionSmallIcon);
        putValue("largeIcon", selectionLargeIcon);
        // Here the toolbar text is a two-word String array, not the plain string used by
        // BackwardAction, so this key carries either form.
        putValue("toolbarText", new String[] { "Show","Selection" });
        
        setEnabled(false);
    }
    
    /**
     * The view is fetched on each click rather than stored, so a view swapped into the session
     * controller later is still the one used.
     */
    public void actionPerformed(ActionEvent e) {
        heapSessionController.getHeapWalkerView().showSelectionSteps();
    }
}
