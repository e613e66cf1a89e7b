package com.zendeno.frontend.prefs.model;

import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.views.ViewOptions;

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
}
