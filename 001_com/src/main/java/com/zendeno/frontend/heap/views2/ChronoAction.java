/*
 * View-switch action for the time-resolved histogram, named "chrono". getNotice picks which view
 * name to show from the snapshot type and the recording settings. getStateValue always reports the
 * no-chrono notice name.
 */
package com.zendeno.frontend.heap.views2;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;

import javax.swing.Icon;

public class ChronoAction extends AbstractHeapViewAction {
    private static final Icon chronoIcon = FrontendApplication.loadIcon("heap_chrono_16.png");

    public ChronoAction(ViewHost objectSetController) {
        super(objectSetController, "chrono");
        
        putValue(NAME, "Time");
        putValue(SHORT_DESCRIPTION, "Show a time-resolved histogram of all objects in the current object set.");
        putValue(SMALL_ICON, chronoIcon);
    }

    /**
     * The checks run in order: an HPROF snapshot gives "chronohprofNotice"; recorded chrono data
     * falls through to the parent, which gives "chronoselectionNotice" or "chrono"; anything else
     * gives "noChronoNotice".
     */
    protected String getNotice() {
        SessionWindow session = getController().getOwnerView().getSessionWindow();
            
        if (session.getSnapshotController().isHprofSnapshot()) {
            return getViewName() + "hprofNotice";
        }
        
        if (session.getActiveSession().getRecordingSettings().isChronoAvailable()) {
            return super.getNotice();
        }
            
        return "noChronoNotice";
    }

    /**
     * Fixed value, returned whatever the current snapshot or settings are.
     */
    public Object getStateValue() {
        return "noChronoNotice";
    }
}
