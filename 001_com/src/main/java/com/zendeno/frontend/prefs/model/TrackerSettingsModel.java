package com.zendeno.frontend.prefs.model;

import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.views.ViewOptions;
import com.zendeno.frontend.options.SizeUnit;

/**
 * The options of the class tracker are those of the session that is current in the window.
 */
public class TrackerSettingsModel implements SettingsModel
{
    private final SessionWindow window;

    public TrackerSettingsModel(SessionWindow window)
    {
        this.window = window;
    }

    public ViewOptions getSettings()
    {
        return window.getCurrentSession().getClassTrackerSettings();
    }

    /**
     * Sizes are shown in the unit of the view settings of the window.
     */
    public SizeUnit getSizeUnit()
    {
        return window.getViewSettings().getSizeUnit();
    }
}
