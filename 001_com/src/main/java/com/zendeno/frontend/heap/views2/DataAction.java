/*
 * View-switch action for the "data" view. Through AbstractHeapViewAction, it shows
 * "dataselectionNotice" when the owner view asks for a selection notice.
 */
package com.zendeno.frontend.heap.views2;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;

import javax.swing.Icon;

public class DataAction extends AbstractHeapViewAction {
    public DataAction(ViewHost objectSetController) {
        super(objectSetController, "data");
        
        putValue(NAME, "Data");
        putValue(SHORT_DESCRIPTION, "Show single objects of the current object set with their data.");
        putValue(SMALL_ICON, dataIcon);
    }
    
    /**
     * Like the classes icon, it is initialised before the constructor can run, despite where it is
     * placed.
     */
    private static final Icon dataIcon = FrontendApplication.loadIcon("heap_data_16.png");      
}
