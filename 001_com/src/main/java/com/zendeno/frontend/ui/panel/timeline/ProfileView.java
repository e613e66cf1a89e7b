package com.zendeno.frontend.ui.panel.timeline;

import com.app.client.ui.OwnerBase;
import com.zendeno.frontend.ui.panel.BaseView;
import com.zendeno.frontend.ui.panel.ValueColumn;
import com.zendeno.frontend.widget.BaseWindow;

/**
 * A view of a window whose data lies along a time axis. X is the kind of data the view shows.
 */
public abstract class ProfileView<F extends BaseWindow, X> extends BaseView<F>
{
    private TimeScale timeScale;

    public ProfileView(F window, ValueColumn<F> availability)
    {
        super(window, availability);
    }

    public F getWindow()
    {
        return getMainWindow();
    }

    /**
     * The window that owns the view's dialogs.
     */
    public OwnerBase getParentWindow()
    {
        return getMainWindow().getFrame();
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
