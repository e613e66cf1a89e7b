package com.zendeno.frontend.views;

import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.ui.recording.RecordToggleAction;

/**
 * The section of the memory views: its recording action switches allocation recording.
 */
public abstract class ViewHolder extends ViewContext {

    protected ViewHolder(SessionWindow window) {
        super(window);
    }

    public abstract RecordToggleAction getRecordingAction();
}
