/*
 * Toolbar action that sends the heap walker back to its start view. Each click calls the
 * controller's showStartView; according to the description text, that is the classes view showing
 * all objects on the heap. The action is created disabled, with both icon sizes shared by all
 * instances.
 */
package com.zendeno.frontend.heap.toolbar;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.heapwalker.objectset.HeapWalkerController;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class StartHeapWalkerAction extends ButtonAction {

    private static final Icon homeSmallIcon = FrontendApplication.loadIcon("home_16.png");
    private static final Icon homeLargeIcon = FrontendApplication.loadIcon("home_24.png");
    
    private HeapWalkerController heapWalker;
    
    public StartHeapWalkerAction(HeapWalkerController heapWalker) {
        this.heapWalker = heapWalker;
        
        putValue(NAME, "Heap Walker Start View");
        putValue(SHORT_DESCRIPTION, "Go to to the classes view of the heap walker and set the " +
                    "current object set to all objects on the heap");
        putValue(SMALL_ICON, homeSmallIcon);
        putValue("largeIcon", homeLargeIcon);
        // A two-element array, as in the other multi-word toolbar labels, rather than a single
        // string.
        putValue("toolbarText", new String[] { "Go To", "Start" });
        
        setEnabled(false);
    }
    
    public void actionPerformed(ActionEvent e) {
        heapWalker.showStartView();
    }

}
