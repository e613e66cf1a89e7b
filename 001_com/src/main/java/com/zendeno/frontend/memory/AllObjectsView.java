/*
 * Memory view that lists every class from the heap data's all-objects set and has no live mode. It
 * is refreshed by the "allObjects" listener key while showing. Resetting garbage collection
 * refreshes the objects and then requests an object snapshot, unless recording is off or a
 * snapshot is pending. The row limit comes from getRowLimit. The tables it creates are
 * DifferenceTable instances that differ only in their showDifference flag.
 */
package com.zendeno.frontend.memory;

import com.zendeno.core.comm.ViewOptions.ViewMode;
import com.zendeno.core.heap.ClassStats;
import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.options.ObjectFilter;
import com.zendeno.frontend.views.RecordHolder;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.ui.panel.model.RowModel;
import com.zendeno.frontend.views.settings.AbstractViewSettings;
import com.zendeno.frontend.views.settings.AllObjectsSettings;

import java.util.Set;

public class AllObjectsView extends MemoryView {
    private static final String allObjectsId = "zendeno.views.memory.allObjects";

    // counts above 10 are used directly, smaller ones are scaled by the row multiplier and capped at 10
    public static int getRowLimit(SessionWindow sessionWindow) {
        int sessionCount = sessionWindow.getSessionCount();
        if (sessionCount > 10) {
            return sessionCount;
        }
        int rowMultiplier = sessionWindow.getSnapshotController().getRowMultiplier();
        // With 3 sessions and a multiplier of 2 the limit is 6, with 3 and 5 it is min(10, 15) =
        // 10, with 12 sessions it is 12, and 0 sessions give 0.
        return Math.min(10, sessionCount * rowMultiplier);
    }

    // Construction and Activation
    // =========================================================================

    public AllObjectsView(RecordHolder heapData) {
        super(heapData);
        setTitle("All Objects");
    }

    public String getViewId() {
        return allObjectsId;
    }

    public boolean isRefreshedBy(String listenerKey) {
        // Only the "allObjects" key refreshes this view, and only while it is showing.
        return listenerKey.equals("allObjects") && isShowing();
    }

    public void onActivated() {
        super.onActivated();
        // The live controls are enabled on every activation, without checking session or recording
        // state.
        setLiveControlsEnabled(true);
    }

    // Construction and Activation
    // =========================================================================

    // Selection handling + refreshing
    // =========================================================================

    public String getLabel() {
        return "AllObjects";
    }

    // Selection handling + refreshing
    // =========================================================================

    // Recording
    // =========================================================================

    protected void resetGarbageCollection() {
        SessionWindow sessionWindow = (SessionWindow)getWindow();
        ListenerRegistry snapshotController = sessionWindow.getSnapshotController();
        // Nothing happens while recording is disabled or an earlier snapshot request is still
        // pending.
        if (!snapshotController.isRecordingEnabled() || snapshotController.isSnapshotPending()) {
            return;
        }

        // The objects are refreshed before a new object snapshot is requested from the controller.
        refreshObjects();
        snapshotController.requestObjectSnapshot();
    }

    public int getMaxObjectCount() {
        SessionWindow sessionWindow = (SessionWindow)getWindow();
        // The limit follows the session count as computed in getRowLimit, so it is never more than
        // 10 unless there are more than 10 sessions.
        return getRowLimit(sessionWindow);
    }

    public boolean supportsLiveMode() {
        return false;
    }

    // Recording
    // =========================================================================

    // Object set access
    // =========================================================================

    protected Set<ClassStats> getObjectSet() {
        // The current and the default set are both the all-objects set, so no liveness mode
        // changes what is listed here.
        return getHeapData().getAllObjects();
    }

    protected Set<ClassStats> getDefaultObjectSet() {
        return getHeapData().getAllObjects();
    }

    // Object set access
    // =========================================================================

    // Table creation
    // =========================================================================

    protected AbstractViewSettings createDataProvider() {
        return new AllObjectsSettings((SessionWindow)getWindow());
    }

    protected DifferenceTable createLiveTable() {
        // The live table is built with showDifference false, so isSortable lets it sort; the
        // snapshot table passes true and cannot be sorted.
        return new DifferenceTable(this, false);
    }

    protected DifferenceTable createSnapshotTable() {
        return new DifferenceTable(this, true);
    }

    protected RowModel createRowModel() {
        return new AllObjectsRowModel(this);
    }

    protected ObjectFilter getTableStyle() {
        return ObjectFilter.ALL_OBJECTS;
    }

    // Table creation
    // =========================================================================

    protected ViewMode getViewMode() {
        // This view has no liveness mode, so null is returned.
        return null;
    }

    protected NodeModel createLiveTableModel() {
        return createSnapshotTable();
    }

    protected NodeModel createSnapshotTableModel() {
        return createLiveTable();
    }
}
