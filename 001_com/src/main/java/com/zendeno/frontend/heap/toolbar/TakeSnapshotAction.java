/*
 * Toolbar action that asks the session controller to take a new heap snapshot. The constructor
 * only sets labels and icons and leaves the action disabled. Each click makes exactly one
 * takeSnapshot call, and any follow-up, such as showing the snapshot in the heap walker, is left
 * to that controller.
 */
package com.zendeno.frontend.heap.toolbar;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class TakeSnapshotAction extends ButtonAction {

    private static final Icon snapshotSmallIcon = FrontendApplication.loadIcon("snapshot_16.png");
    private static final Icon snapshotLargeIcon = FrontendApplication.loadIcon("snapshot_24.png");
    
    private HeapSessionController heapSessionController;
    
    public TakeSnapshotAction(HeapSessionController heapSessionController) {
        this.heapSessionController = heapSessionController;
        
        putValue(NAME, "Take Heap Snapshot");
        putValue(SHORT_DESCRIPTION, "Take a new heap snapshot and browse it in the heap walker view");
        putValue(SMALL_ICON, snapshotSmallIcon);
        putValue("largeIcon", snapshotLargeIcon);
        // Two-element array form of the toolbar label, matching ShowSelectionStepsAction.
        putValue("toolbarText", new String[] { "Take", "Snapshot" });
        
        setEnabled(false);
    }
    
    public void actionPerformed(ActionEvent e) {
        heapSessionController.takeSnapshot();
    }
}
