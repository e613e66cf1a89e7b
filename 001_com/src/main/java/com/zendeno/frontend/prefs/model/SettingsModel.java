package com.zendeno.frontend.prefs.model;

import com.zendeno.frontend.config.views.ViewOptions;

/**
 * Gives a view settings dialog the options it edits.
 */
public interface SettingsModel
{
    ViewOptions getSettings();
}
