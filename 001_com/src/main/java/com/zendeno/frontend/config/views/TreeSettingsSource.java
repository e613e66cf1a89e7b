package com.zendeno.frontend.config.views;

/**
 * Options of a tree view, stored under a config key; a change of that key refreshes the view.
 */
public interface TreeSettingsSource
{
    String getConfigKey();
}
