/*
 * Toolbar action that moves the heap walker one step back in its browsing history. The constructor
 * sets up its labels and icons, and each click is handed straight to the controller's goBackward.
 * The action starts disabled, and nothing in this class ever enables it.
 */
package com.zendeno.frontend.heap.toolbar;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.heapwalker.objectset.HeapWalkerController;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class BackwardAction extends ButtonAction {

    /**
     * Static, so each icon size is loaded once for the class and shared by every instance.
     */
    private static final Icon backwardSmallIcon = FrontendApplication.loadIcon("browser_backward_16.png");
    private static final Icon backwardLargeIcon = FrontendApplication.loadIcon("browser_backward_24.png");
    
    private HeapWalkerController heapWalker;
    
    public BackwardAction(HeapWalkerController heapWalker) {
        this.heapWalker = heapWalker;
        
        putValue(NAME, "Backward");
        putValue(SHORT_DESCRIPTION, "Go one step backward in the heap walker browsing history");
        putValue(SMALL_ICON, backwardSmallIcon);
        putValue("largeIcon", backwardLargeIcon);
        putValue("toolbarText", "Back");
        
        setEnabled(false);
    }
    
    public void actionPerformed(ActionEvent e) {
        heapWalker.goBackward();
    }
}
