package com.zendeno.frontend.views;

import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;

/**
 * The heap walker section of the session window.
 */
public class HeapSession extends ViewContext {

    private final HeapSessionController objectSetController;

    public HeapSession(SessionWindow window) {
        super(window);
        objectSetController = new HeapSessionController(window, this);
        add(objectSetController.getViewHost(), "heapWalker");
    }

    public ListenerRegistry getSnapshotController() {
        return getWindow().getSnapshotController();
    }

    /** Returns the heap walker, which takes heap snapshots and selects the object sets. */
    public HeapSessionController getObjectSetController() {
        return objectSetController;
    }

    /** Drops the heap snapshot of the session before another session or snapshot opens. */
    public void clear() {
        super.clear();
        objectSetController.clear();
    }

    /** Returns the panel with the views of the heap walker. */
    public ViewHost getViewHost() {
        return objectSetController.getViewHost();
    }
}
