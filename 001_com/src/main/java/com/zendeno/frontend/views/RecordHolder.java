package com.zendeno.frontend.views;

import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.comm.CommandEventListener;
import com.zendeno.core.comm.messages.HeapUsageRecord;
import com.zendeno.core.comm.messages.ObjectCountsMessage;
import com.zendeno.core.heap.ClassStats;
import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.classtracker.options.ClassTrackerView;
import com.zendeno.frontend.memory.AllObjectsView;
import com.zendeno.frontend.memory.MemoryView;
import com.zendeno.frontend.memory.RecordedObjectsView;
import com.zendeno.frontend.memory.allocation.AbstractAllocationView2;
import com.zendeno.frontend.memory.allocation.AllocationOptionsPanel2;
import com.zendeno.frontend.memory.allocation.AllocationTab;
import com.zendeno.frontend.memory.allocation.PreparingMainPanel;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.ui.recording.RecordToggleAction;
import com.zendeno.frontend.views.actions.MemoryRecordAction;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The live memory section of the session window: the object counts that its views show, and the
 * action that records allocations.
 */
public class RecordHolder extends ViewHolder {

    private final MemoryRecordAction memoryRecordAction;
    private boolean viewsCreated;
    private AllocationTab allocationTreeTab;
    private PreparingMainPanel allocationSpotsTab;
    private AllocationOptionsPanel2 optionsPanel;
    private volatile Set<ClassStats> allObjects = Collections.emptySet();
    private volatile Set<ClassStats> liveObjects = Collections.emptySet();
    private volatile Set<ClassStats> snapshotObjects = Collections.emptySet();

    public RecordHolder(SessionWindow window) {
        super(window);
        memoryRecordAction = new MemoryRecordAction(this);
        ListenerRegistry registry = window.getSnapshotController();
        registry.addListener(ObjectCountsMessage.class, new CommandEventListener() {
            public void onCommand(CommandEvent event) {
                allObjects = ((ObjectCountsMessage)event.getFrame()).getObjects();
                refreshViews(ViewIds.ALL_OBJECTS);
            }
        });
        registry.addListener(HeapUsageRecord.class, new CommandEventListener() {
            public void onCommand(CommandEvent event) {
                HeapUsageRecord record = (HeapUsageRecord)event.getFrame();
                liveObjects = record.getLiveHeapUsages();
                snapshotObjects = record.getHeapUsages();
                refreshViews(ViewIds.HEAP_USAGE);
            }
        });
    }

    /** Shows the new counts in the memory views that the frame of the listener key refreshes. */
    private void refreshViews(String listenerKey) {
        for (DockableView view : super.getViews()) {
            if (view instanceof MemoryView && ((MemoryView)view).isRefreshedBy(listenerKey)) {
                ((MemoryView)view).refreshObjects();
            }
        }
    }

    /**
     * The views of the section are built from the settings of the window's session, so they are
     * created when the section is first shown with a session.
     */
    private void ensureViews() {
        if (!viewsCreated && getWindow().getCurrentSession() != null) {
            viewsCreated = true;
            allocationTreeTab = new AllocationTab(this);
            allocationSpotsTab = new PreparingMainPanel(this);
            addView(new AllObjectsView(this));
            addView(new RecordedObjectsView(this));
            addView(allocationTreeTab);
            addView(allocationSpotsTab);
            registerPanel("Class Tracker", new ClassTrackerView(this));
        }
    }

    public List<DockableView> getViews() {
        ensureViews();
        return super.getViews();
    }

    public DockableView getCurrentView() {
        ensureViews();
        return super.getCurrentView();
    }

    public void reload() {
        ensureViews();
        super.reload();
    }

    /** Returns the allocation tab that shows where the objects of a selection were allocated. */
    public AbstractAllocationView2 getLiveView() {
        ensureViews();
        return allocationTreeTab;
    }

    /** Returns the allocation tab that shows the allocation spots of a selection, backwards. */
    public AbstractAllocationView2 getSnapshotView() {
        ensureViews();
        return allocationSpotsTab;
    }

    /** Drops the counts of the freed objects; the next live snapshot brings them anew. */
    public void resetGarbageCollected() {
        snapshotObjects = Collections.emptySet();
    }

    /** Returns the counts of all objects on the heap by class, as the last heap snapshot gave them. */
    public Set<ClassStats> getAllObjects() {
        return allObjects;
    }

    /** Returns the counts of the recorded objects that are alive. */
    public Set<ClassStats> getLiveObjects() {
        return liveObjects;
    }

    /** Returns the counts of the recorded objects that the garbage collector has freed. */
    public Set<ClassStats> getSnapshotObjects() {
        return snapshotObjects;
    }

    public MemoryRecordAction getMemoryRecordAction() {
        return memoryRecordAction;
    }

    public RecordToggleAction getRecordingAction() {
        return memoryRecordAction;
    }

    public MemoryRecordAction getRecordAction() {
        return memoryRecordAction;
    }

    /** Returns the class selection that the allocation views of the section share. */
    public AllocationOptionsPanel2 getOptionsPanel() {
        if (optionsPanel == null) {
            optionsPanel = new AllocationOptionsPanel2(getWindow());
        }
        return optionsPanel;
    }
}
