/*
 * Toolbar action that moves the heap walker one step forward in its browsing history. It mirrors
 * BackwardAction: the constructor sets up its labels and icons, and each click calls the
 * controller's goForward. The action starts disabled, and this class never enables it.
 */
package com.zendeno.frontend.heap.toolbar;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.heapwalker.objectset.HeapWalkerController;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ForwardAction extends ButtonAction {

    /**
     * Loaded once at class initialisation and shared by all instances.
     */
    private static final Icon forwardSmallIcon = FrontendApplication.loadIcon("browser_forward_16.png");
    private static final Icon forwardLargeIcon = FrontendApplication.loadIcon("browser_forward_24.png");
    
    private HeapWalkerController heapWalker;
    
    public ForwardAction(HeapWalkerController heapWalker) {
        this.heapWalker = heapWalker;
        
        putValue(NAME, "Forward");
        putValue(SHORT_DESCRIPTION, "Go one step forward in the heap walker browsing history");
        putValue(SMALL_ICON, forwardSmallIcon);
        putValue("largeIcon", forwardLargeIcon);
        putValue("toolbarText", "Forward");
        
        setEnabled(false);
    }
    
    public void actionPerformed(ActionEvent e) {
        heapWalker.goForward();
    }

}
