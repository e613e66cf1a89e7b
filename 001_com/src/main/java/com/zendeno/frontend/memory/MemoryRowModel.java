package com.zendeno.frontend.memory;

import com.zendeno.core.comm.ViewOptions.ViewMode;
import com.zendeno.frontend.ui.panel.model.RowModel;

/**
 * The rows of the recorded objects view: the live objects, the garbage collected ones or both,
 * as the liveness mode of the view says.
 */
public class MemoryRowModel extends RowModel {
    private RecordedObjectsView view;
    private ViewMode viewMode = ViewMode.SNAPSHOT;

    public MemoryRowModel(RecordedObjectsView view) {
        this.view = view;
    }

    public void setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
    }
}
