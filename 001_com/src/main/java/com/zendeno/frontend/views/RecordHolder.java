package com.zendeno.frontend.views;

import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.memory.allocation.AllocationOptionsPanel2;
import com.zendeno.frontend.ui.recording.RecordToggleAction;
import com.zendeno.frontend.views.actions.MemoryRecordAction;

/**
 * The live memory section of the session window, with the action that records allocations.
 */
public class RecordHolder extends ViewHolder {

    private final MemoryRecordAction memoryRecordAction;
    private AllocationOptionsPanel2 optionsPanel;

    public RecordHolder(SessionWindow window) {
        super(window);
        memoryRecordAction = new MemoryRecordAction(this);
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
