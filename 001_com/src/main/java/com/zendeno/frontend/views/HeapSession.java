package com.zendeno.frontend.views;

import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.SessionWindow;

/**
 * The heap walker section of the session window.
 */
public class HeapSession extends ViewContainer {

    public HeapSession(SessionWindow window) {
        super(window);
    }

    public ListenerRegistry getSnapshotController() {
        return getWindow().getSnapshotController();
    }
}
