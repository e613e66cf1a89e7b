package com.zendeno.frontend.ui.panel.base.buttons;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.panel.base.AbstractStateView;

import java.awt.event.ActionEvent;

/**
 * Starts the calculation of a view's data. It is enabled while the view can record data.
 */
public class RecordButton extends ButtonAction
{
    private final AbstractStateView<?> owner;

    public RecordButton(AbstractStateView<?> owner)
    {
        this.owner = owner;
        putValue(NAME, "Calculate");
        putValue(SHORT_DESCRIPTION, "Calculate the data of the view");
        putValue(SMALL_ICON, FrontendApplication.loadIcon("calculate_16.png"));
        putValue(LARGE_ICON_KEY, FrontendApplication.loadIcon("calculate_24.png"));
        refresh();
    }

    /**
     * Enables the action as the recording state of the view allows.
     */
    public void refresh()
    {
        setEnabled(AbstractStateView.ENABLED_STATE.equals(owner.getRecordingState()));
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.beginRecording();
    }
}
