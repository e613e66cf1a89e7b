package com.zendeno.frontend.ui.panel.tabs;

import com.zendeno.frontend.ui.panel.timeline.ProfileView;
import com.zendeno.frontend.ui.panel.timeline.TimeScale;
import com.zendeno.frontend.widget.BaseWindow;

/**
 * The time axis of a tab of a telemetry view, together with the view whose data it shows.
 */
public abstract class AbstractViewTab<F extends BaseWindow> extends TimeScale
{
    private final ProfileView<F, ?> view;

    public AbstractViewTab(ProfileView<F, ?> view)
    {
        this.view = view;
    }

    /**
     * Shows the rows of the tab again after they changed.
     */
    public void refreshTable()
    {
        view.revalidate();
        view.repaint();
    }
}
