package com.zendeno.frontend.views;

import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;
import com.zendeno.frontend.ui.panel.AbstractItemList;
import com.zendeno.frontend.ui.panel.ItemListModel;

import java.io.File;
import java.io.PrintWriter;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

/**
 * The heap walker section of the session window.
 */
public class HeapSession extends ViewContext {

    private final HeapSessionController objectSetController;
    private final AbstractItemList<SessionWindow> heapWalkerExport;

    public HeapSession(SessionWindow window) {
        super(window);
        objectSetController = new HeapSessionController(window, this);
        add(objectSetController.getViewHost(), "heapWalker");
        heapWalkerExport = new AbstractItemList<SessionWindow>(ItemListModel.of(this, window, null)) {
            public String getName() {
                return "HeapWalker";
            }

            protected boolean exportTo(PrintWriter out, File file) {
                return getViewHost().getOwnerView().exportView(out, file);
            }
        };
    }

    /**
     * While the heap walker is on the screen, Export View exports the view that it shows of a heap
     * snapshot; the heap walker has no view settings, and its buttons are on its own toolbar.
     */
    public void reload() {
        super.reload();
        if (isShowing()) {
            getWindow().getToggleAction().setExportAction(objectSetController.hasSnapshot() ? heapWalkerExport.getExportAction() : null);
            getWindow().getViewAction().setView(null);
            getWindow().setToolBarButtons(new AbstractButton[0]);
            getWindow().setMenuItems(new JMenuItem[0]);
        }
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
