package com.zendeno.frontend.ui.panel.timeline;

import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.ui.panel.ItemListModel;
import com.zendeno.frontend.ui.panel.ValueColumn;
import com.zendeno.frontend.widget.BaseWindow;

/**
 * A view of a window whose data lies along a time axis. X is the kind of data the view shows.
 */
public abstract class ProfileView<F extends BaseWindow, X> extends DockableView<F>
{
    private TimeScale timeScale;

    /**
     * The section is where the view is shown, if it is a section of views.
     */
    public ProfileView(Object section, F window, ValueColumn<F> availability)
    {
        super(ItemListModel.of(section, window, availability), availability);
    }

    public TimeScale getTimeScale()
    {
        if (timeScale == null)
            timeScale = createTimeScale();
        return timeScale;
    }

    protected TimeScale createTimeScale()
    {
        return new TimeScale();
    }
}
