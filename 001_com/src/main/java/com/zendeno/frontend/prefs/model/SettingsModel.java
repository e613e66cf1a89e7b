package com.zendeno.frontend.prefs.model;

import com.zendeno.frontend.config.data.DataModel;
import com.zendeno.frontend.config.views.ViewOptions;

/**
 * Gives a view settings dialog the options it edits, and the views the unit of their sizes.
 */
public interface SettingsModel extends DataModel
{
    ViewOptions getSettings();
}
